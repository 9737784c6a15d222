/*
 * Video callbacks of the express tt ad. It forwards each one to the wrapper's video listener when
 * set, reports errors and completion to AdEventReporter, and keeps playStartTime for the pause
 * report. Unlike the draw feed listener, it runs no countdown and leaves the shared timer alone.
 * onClickRetry is empty.
 */
package com.lannevel.union.sdk.banner;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.report.AdEventReporter;

class TTExpressVideoListener implements TTNativeExpressAd.ExpressVideoAdListener {
    final DrawVideoAdImpl outer;

    TTExpressVideoListener(DrawVideoAdImpl outer) {
        this.outer = outer;
    }

    @Override
    public void onVideoLoad() {
        if(outer.videoListener != null) {
            outer.videoListener.onVideoLoad();
        }
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        if(outer.videoListener != null) {
            outer.videoListener.onVideoError(errorCode, extraCode);
        }
        // The error detail joins both codes, so codes 2 and 5 are sent as "2:5", with code 60009
        // and source "tt".
        AdEventReporter.reportError(outer.adInfo.slotId,
                "tt",  60009, errorCode+":"+extraCode);
    }

    @Override
    public void onVideoAdStartPlay() {
        // Start and continue both set playStartTime, so each pause measures only the stretch since
        // the latest of them. Example: start at 1000 and pause at 4000 report 3000; continue at
        // 9000 and pause at 10000 report 1000.
        outer.playStartTime = System.currentTimeMillis();
        if(outer.videoListener != null) {
            outer.videoListener.onVideoAdStartPlay();
        }
    }

    @Override
    public void onVideoAdPaused() {
        // Reports the time since the last start or continue, then zeroes the start time.
        AdEventReporter.reportPlayDuration(outer.adInfo, System.currentTimeMillis() - outer.playStartTime);
        outer.playStartTime = 0;
        if(outer.videoListener != null) {
            outer.videoListener.onVideoAdPaused();
        }
    }

    @Override
    public void onVideoAdContinuePlay() {
        outer.playStartTime = System.currentTimeMillis();
        if(outer.videoListener != null) {
            outer.videoListener.onVideoAdContinuePlay();
        }
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        if(outer.videoListener != null) {
            outer.videoListener.onProgressUpdate(current, duration);
        }
    }

    @Override
    public void onVideoAdComplete() {
        // Completion is reported to AdEventReporter before the video listener is told.
        AdEventReporter.reportVideoComplete(outer.adInfo);
        if(outer.videoListener != null) {
            outer.videoListener.onVideoAdComplete();
        }
    }

    @Override
    public void onClickRetry() {

    }
}
