/*
 * Runs 3000 ms after the detail animation starts and makes the action button visible, reading
 * drawHolder at run time.
 */
package com.lannevel.union.sdk.banner;

import android.view.View;

class ShowButtonRunnable implements Runnable {
    final ShowAnimatorListener listener;

    ShowButtonRunnable(ShowAnimatorListener showAnimatorListener) {
        this.listener = showAnimatorListener;
    }

    @Override
    public void run() {
        listener.outer.drawHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
    }
}
