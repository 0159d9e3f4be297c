// Stand-in for MaterialIntroView's MaterialIntroListener (not served), as the app calls it:
// co.mobiwise.materialintro.a.c, whose a(usageId) is called when the user taps the intro.
package co.mobiwise.materialintro.a;

public interface c {
    void a(String materialIntroViewId);
}
