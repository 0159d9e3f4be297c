// Stand-in for MaterialIntroView's MaterialIntroListener (not served): onUserClicked(usageId) is called when
// the user taps the intro.
package co.mobiwise.materialintro.animation;

public interface MaterialIntroListener {
    void onUserClicked(String materialIntroViewId);
}
