/*
 * Drives the detail reveal that render starts on ll_ad_detail. When the animation starts, it
 * schedules the action button to appear after 3000 ms and be selected after 5000 ms. When it ends,
 * it shows the detail card and slides it from -1000 to 0 over 300 ms.
 */
package com.lannevel.union.sdk.banner;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

class ShowAnimatorListener implements Animator.AnimatorListener {
    final DrawVideoAdImpl outer;

    ShowAnimatorListener(DrawVideoAdImpl outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // new Handler() binds to the looper of the thread running this callback. Both delays count
        // from the animation start, not its end.
        new Handler().postDelayed(new ShowButtonRunnable(this), 3000);
        new Handler().postDelayed(new ShowSelectedRunnable(this), 5000);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        outer.drawHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
        outer.drawHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
