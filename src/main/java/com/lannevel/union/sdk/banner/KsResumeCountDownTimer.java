/*
 * Per-second countdown created when a scene 1 ks video resumes. Each tick takes 1000 ms off the
 * wrapper's remainingDuration, so a later pause and resume can continue from there. It then writes
 * the whole seconds left into ksHolder.ad_video_time. Errors in the update, such as a null holder,
 * are dropped, and the tick is still logged.
 */
package com.lannevel.union.sdk.banner;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

class KsResumeCountDownTimer extends CountDownTimer {
    final KsDrawInteractionListener listener;

    KsResumeCountDownTimer(KsDrawInteractionListener listener, long millisInFuture) {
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
                // The division truncates: 11900 ms left shows "11s".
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
