// Stand-in for MaterialIntroView's FocusGravity (not served): where on the target the lit
// circle sits. CENTER puts it on the target's centre.
package co.mobiwise.materialintro.shape;

public enum FocusGravity {
    CENTER
}
