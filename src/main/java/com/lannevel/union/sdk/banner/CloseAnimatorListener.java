/*
 * Finishes the detail card's close step. When the card's slide-out ends, it slides the ad detail
 * block back to translation 0. Only onAnimationEnd does anything.
 */
package com.lannevel.union.sdk.banner;

import android.animation.Animator;

class CloseAnimatorListener implements Animator.AnimatorListener {
    final CloseClickListener listener;

    CloseAnimatorListener(CloseClickListener closeClickListener) {
        this.listener = closeClickListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The listener stays attached to the card's ViewPropertyAnimator, so it also fires after
        // later card animations, such as the slide back to 0. The exact -1000 check ignores those
        // and acts only once the card sits at the close offset.
        if (listener.outer.drawHolder.rl_ad_detail_card.getTranslationX() == -1000) {
            listener.outer.drawHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
