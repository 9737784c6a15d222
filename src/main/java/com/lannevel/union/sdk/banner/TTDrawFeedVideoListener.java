/*
 * Video listener of a tt draw feed ad in the compact scene 1 to 3 layout. It forwards load, error,
 * progress and completion to the video listener, reports errors and completion, and tracks play
 * time through playStartTime. In scene 1 it also runs the countdown shown in ttHolder, using the
 * static timer shared by all ads and remainingDuration as the time carried across a pause.
 */
package com.lannevel.union.sdk.banner;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.union.sdk.report.AdEventReporter;

class TTDrawFeedVideoListener implements TTFeedAd.VideoAdListener {
    final DrawVideoAdImpl outer;

    TTDrawFeedVideoListener(DrawVideoAdImpl outer) {
        this.outer = outer;
    }

    @Override
    public void onVideoLoad(TTFeedAd ttFeedAd) {
        if (outer.videoListener != null) {
            outer.videoListener.onVideoLoad();
        }
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        if (outer.videoListener != null) {
            outer.videoListener.onVideoError(errorCode, extraCode);
        }
        // Reported with source "tt", code 60009 and an "errorCode:extraCode" detail, so codes 5
        // and 2 give "5:2".
        AdEventReporter.reportError(outer.adInfo.slotId,
                "tt", 60009, errorCode + ":" + extraCode);
    }

    @Override
    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
        outer.playStartTime = System.currentTimeMillis();
        if (outer.videoListener != null) {
            outer.videoListener.onVideoAdStartPlay();
        }

        // A scene 1 start with a positive duration resets remainingDuration to the whole
        // adInfo.videoDuration, so a replay starts the countdown over. For example, 20000 ms gives
        // a new 20000 ms timer.
        if (outer.scene == 1) {
            if (outer.adInfo != null) {
                if (outer.adInfo.videoDuration > 0) {
                    if (DrawVideoAdImpl.videoCountDownTimer != null) {
                        DrawVideoAdImpl.videoCountDownTimer.cancel();
                        DrawVideoAdImpl.videoCountDownTimer = null;
                    }
                    outer.remainingDuration = (long) outer.adInfo.videoDuration;
                    DrawVideoAdImpl.videoCountDownTimer = new TTFeedCountDownTimer(this, outer.remainingDuration);
                    DrawVideoAdImpl.videoCountDownTimer.start();
                }
            }
        }
    }

    @Override
    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
        // For example, a start at 1000 and a pause at 6500 report 5500 ms.
        AdEventReporter.reportPlayDuration(outer.adInfo, System.currentTimeMillis() - outer.playStartTime);
        outer.playStartTime = 0;
        if (outer.videoListener != null) {
            outer.videoListener.onVideoAdPaused();
        }
        // Pause cancels the shared timer and keeps it; continuing play replaces it.
        if (DrawVideoAdImpl.videoCountDownTimer != null) {
            DrawVideoAdImpl.videoCountDownTimer.cancel();
        }
    }

    @Override
    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
        outer.playStartTime = System.currentTimeMillis();
        if (outer.videoListener != null) {
            outer.videoListener.onVideoAdContinuePlay();
        }
        // The countdown goes on from remainingDuration, which only a scene 1 start sets.
        if (outer.remainingDuration > 0) {
            if (DrawVideoAdImpl.videoCountDownTimer != null) {
                DrawVideoAdImpl.videoCountDownTimer.cancel();
            }
            // Unlike the start path, scene and adInfo are not checked here. A 6000 ms remainder
            // gives a new 6000 ms TTFeedCountDownTimer.
            DrawVideoAdImpl.videoCountDownTimer = new TTFeedCountDownTimer(this, outer.remainingDuration);
            DrawVideoAdImpl.videoCountDownTimer.start();
        }
    }

    @Override
    public void onVideoAdComplete(TTFeedAd ttFeedAd) {
        // Completion is reported before the video listener hears it, and the countdown timer is
        // left running.
        AdEventReporter.reportVideoComplete(outer.adInfo);
        if (outer.videoListener != null) {
            outer.videoListener.onVideoAdComplete();
        }
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        if (outer.videoListener != null) {
            outer.videoListener.onProgressUpdate(current, duration);
        }
    }
}
