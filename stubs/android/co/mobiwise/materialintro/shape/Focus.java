// Stand-in for MaterialIntroView's Focus (not served): how large the lit circle is.
// MINIMUM fits the circle to the target's shorter side.
package co.mobiwise.materialintro.shape;

public enum Focus {
    MINIMUM
}
