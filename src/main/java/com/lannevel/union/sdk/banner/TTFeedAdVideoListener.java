/*
 * Video callbacks of the tt draw feed ad in the detail card layout, used outside scenes 1 to 3. It
 * forwards load, error, start, pause, continue, progress and completion to the caller's video
 * listener, reports errors and completion, and times play through playStartTime. No countdown runs
 * for this layout, so remainingDuration and the shared timer are untouched.
 */
package com.lannevel.union.sdk.banner;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.union.sdk.report.AdEventReporter;

class TTFeedAdVideoListener implements TTFeedAd.VideoAdListener {
    final DrawVideoAdImpl outer;

    TTFeedAdVideoListener(DrawVideoAdImpl outer) {
        this.outer = outer;
    }

    @Override
    public void onVideoLoad(TTFeedAd ttFeedAd) {
        if(outer.videoListener != null) {
            outer.videoListener.onVideoLoad();
        }
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        if(outer.videoListener != null) {
            outer.videoListener.onVideoError(errorCode, extraCode);
        }
        // Reported with source "tt", code 60009 and "errorCode:extraCode", so codes 3 and 1 give
        // "3:1".
        AdEventReporter.reportError(outer.adInfo.slotId,
                "tt",  60009, errorCode+":"+extraCode);
    }

    @Override
    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
        // Marks play start for the next pause report. A replay overwrites it.
        outer.playStartTime = System.currentTimeMillis();
        if(outer.videoListener != null) {
            outer.videoListener.onVideoAdStartPlay();
        }
    }

    @Override
    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
        // Reports the time since the last start or continue, then zeroes the start time.
        AdEventReporter.reportPlayDuration(outer.adInfo, System.currentTimeMillis() - outer.playStartTime);
        outer.playStartTime = 0;
        if(outer.videoListener != null) {
            outer.videoListener.onVideoAdPaused();
        }
    }

    @Override
    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
        outer.playStartTime = System.currentTimeMillis();
        if(outer.videoListener != null) {
            outer.videoListener.onVideoAdContinuePlay();
        }
    }

    @Override
    public void onVideoAdComplete(TTFeedAd ttFeedAd) {
        // Completion is reported before the video listener hears it.
        AdEventReporter.reportVideoComplete(outer.adInfo);
        if(outer.videoListener != null) {
            outer.videoListener.onVideoAdComplete();
        }
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        if(outer.videoListener != null) {
            outer.videoListener.onProgressUpdate(current, duration);
        }
    }
}
