/*
 * Two 300 ms alpha animations: fadeOut hides a view at the end, and showIn makes it visible from
 * fully transparent.
 */
package com.raltevo.urduturkish.utils;

import android.view.View;

public class ViewAnimation {

    /**
     * Fades the view out, then hides it.
     */
    public static void fadeOut(final View v) {
        v.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                // GONE is set only after the fade ends, so the view keeps its layout space during
                // the animation. Its alpha is left at 0.
                v.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the view with a short fade in.
     */
    public static void showIn(View v) {
        // Alpha is reset to 0 first, so a view left at 0 by fadeOut, or one still opaque, always
        // fades in from transparent.
        v.setAlpha(0f);
        v.setVisibility(View.VISIBLE);
        v.animate().alpha(1f).setDuration(300);
    }
}
