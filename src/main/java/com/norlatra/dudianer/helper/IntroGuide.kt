/*
 * Builds and shows a MaterialIntroView highlight around contentView, keyed by the given usage id
 * and reporting to the optional listener.
 */
package com.norlatra.dudianer.helper

import android.app.Activity
import android.view.View
import co.mobiwise.materialintro.animation.MaterialIntroListener
import co.mobiwise.materialintro.shape.Focus
import co.mobiwise.materialintro.shape.FocusGravity
import co.mobiwise.materialintro.view.MaterialIntroView

class IntroGuide {
    companion object {
        fun showIntro(activity: Activity?, id: String, contentView: View?, targetView: View?, listener: MaterialIntroListener?) {
            // Both the activity and the view to highlight are required; if either is null, no
            // intro is shown and the listener is never called.
            if (contentView != null && activity != null) {
                val builder = MaterialIntroView.Builder(activity)
                        .dismissOnTouch(false).enableDotAnimation(false).setFocusGravity(FocusGravity.CENTER)
                        .setFocusType(Focus.MINIMUM)
                        .setDelayMillis(450).setTargetPadding(60).enableDotAnimation(true).setInfoTextSize(18).enableFadeAnimation(true)
                        .enableIcon(false).setTarget(contentView)
                        .setUsageId(id)
                        .setListener(listener)
                // An optional targetView is set as the custom view; otherwise the builder's
                // default is used.
                if (targetView != null) {
                    builder.setCustomView(targetView)
                }
                builder.show()
            }
        }
    }
}
