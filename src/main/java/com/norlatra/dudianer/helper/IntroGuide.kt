package com.norlatra.dudianer.helper

import android.app.Activity
import android.view.View
import co.mobiwise.materialintro.a.c
import co.mobiwise.materialintro.shape.Focus
import co.mobiwise.materialintro.shape.FocusGravity

class IntroGuide {
    companion object {
        /**
         * Does nothing if activity or contentView is null. The id is handed to the builder along
         * with the fixed options.
         */
        fun showIntro(activity: Activity?, id: String, contentView: View?, targetView: View?, listener: c?) {
            if (contentView != null && activity != null) {
                val builder = co.mobiwise.materialintro.e.a.a(activity)
                        .b(false).c(false).a(FocusGravity.CENTER)
                        .a(Focus.MINIMUM)
                        .a(450).b(60).c(true).c(18).a(true)
                        .d(false).a(contentView)
                        .a(id)
                        .a(listener)
                // The target is optional; without it the builder keeps only the settings above.
                if (targetView != null) {
                    builder.b(targetView)
                }
                builder.b()
            }
        }
    }
}
