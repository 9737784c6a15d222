/*
 * Countdown created when a scene 1 ks video starts, with the full duration. It ticks every 1000
 * ms, lowers remainingDuration so a later resume can continue, and shows the whole seconds left in
 * ksHolder. onFinish does nothing.
 */
package com.lannevel.union.sdk.banner;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

class KsStartCountDownTimer extends CountDownTimer {
    final KsDrawInteractionListener listener;

    KsStartCountDownTimer(KsDrawInteractionListener listener, long millisInFuture) {
        super(millisInFuture, 1000);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            listener.outer.remainingDuration = listener.outer.remainingDuration - 1000;
            if (millisUntilFinished < 0) {
                listener.outer.ksHolder.ad_video_time.setText("0s");
            } else {
                // The division truncates, so 4999 ms left shows "4s".
                listener.outer.ksHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
            }
        } catch (Exception ignore) {

        }
        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
    }

    @Override
    public void onFinish() {

    }
}
