/*
 * Runs 5000 ms after the detail animation starts and selects the action button, which render had
 * reset to unselected.
 */
package com.lannevel.union.sdk.banner;

class ShowSelectedRunnable implements Runnable {
    final ShowAnimatorListener listener;

    ShowSelectedRunnable(ShowAnimatorListener showAnimatorListener) {
        this.listener = showAnimatorListener;
    }

    @Override
    public void run() {
        listener.outer.drawHolder.btn_video_ad_action.setSelected(true);
    }
}
