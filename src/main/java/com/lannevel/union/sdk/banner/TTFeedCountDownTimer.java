/*
 * Countdown for the tt compact scene 1 layout. TTDrawFeedVideoListener starts it with the full
 * duration or with the remainder after a pause. It ticks every 1000 ms, lowers remainingDuration
 * by 1000 so a resume can carry on, and writes the whole seconds left into ttHolder.ad_video_time.
 * Update errors are dropped, and onFinish is empty.
 */
package com.lannevel.union.sdk.banner;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

class TTFeedCountDownTimer extends CountDownTimer {
    final TTDrawFeedVideoListener listener;

    TTFeedCountDownTimer(TTDrawFeedVideoListener listener, long millisInFuture) {
        super(millisInFuture, 1000);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            listener.outer.remainingDuration = listener.outer.remainingDuration - 1000;
            if (millisUntilFinished < 0) {
                listener.outer.ttHolder.ad_video_time.setText("0s");
            } else {
                // The division truncates: 9500 ms left shows "9s".
                listener.outer.ttHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
            }
        } catch (Exception ignore) {

        }
        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
    }

    @Override
    public void onFinish() {

    }
}
