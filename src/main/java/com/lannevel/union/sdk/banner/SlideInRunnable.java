/*
 * Slides a hidden scene 3 info container into view. slideInAdInfo posts this 3000 ms after the
 * show. It then waits another 500 ms, makes the layout visible and plays a 400 ms upward
 * translation into place.
 */
package com.lannevel.union.sdk.banner;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

class SlideInRunnable implements Runnable {
    final DrawVideoAdImpl outer;
    final RelativeLayout layout;

    SlideInRunnable(DrawVideoAdImpl outer, RelativeLayout layout) {
        this.outer = outer;
        this.layout = layout;
    }

    @Override
    public void run() {
        if(layout == null) {
            return;
        }
        // RELATIVE_TO_SELF with y going from 1.0 to 0.0 means a 120 px tall container starts 120
        // px below its place and ends there.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(400);
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.setVisibility(View.VISIBLE);
                layout.startAnimation(translateAnimation);
            }
        }, 500);
    }

}
