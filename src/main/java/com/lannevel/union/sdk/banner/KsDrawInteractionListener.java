/*
 * Relays ks draw ad events to the wrapper. Show and click go to the caller's interaction listener
 * and AdEventReporter, and show also asks for a preload for the slot. Video events go to the video
 * listener and keep playStartTime for the pause report. In scene 1, start and resume put a
 * KsStartCountDownTimer or KsResumeCountDownTimer in the static timer, pause cancels it, and both
 * timers write into ksHolder.
 */
package com.lannevel.union.sdk.banner;

import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.report.AdEventReporter;

class KsDrawInteractionListener implements KsDrawAd.AdInteractionListener {
    final DrawVideoAdImpl outer;

    KsDrawInteractionListener(DrawVideoAdImpl outer) {
        this.outer = outer;
    }

    @Override
    public void onAdClicked() {
        if(outer.interactionListener != null) {
            outer.interactionListener.onAdClick(null, 0);
        }
        AdEventReporter.reportClick(outer.adInfo);
    }

    @Override
    public void onAdShow() {
        if(outer.interactionListener != null) {
            outer.interactionListener.onAdShow(null, 0);
        }
        AdEventReporter.reportShow(outer.adInfo);
        AdEventReporter.reportImpression(outer.adInfo);
        AdPreloadManager.getInstance().preloadDrawAdWf(outer.slot);
    }

    @Override
    public void onVideoPlayEnd() {
        AdEventReporter.reportVideoComplete(outer.adInfo);
        if(outer.videoListener != null) {
            outer.videoListener.onVideoAdComplete();
        }
    }

    @Override
    public void onVideoPlayError() {
        if(outer.videoListener != null) {
            // The ks error callback carries no code, so 403 fills both code and extra code and the
            // report detail "403:403", with code 60009 and source "ks".
            outer.videoListener.onVideoError(403, 403);
        }
        AdEventReporter.reportError(outer.adInfo.slotId,
                "ks",  60009, 403+":"+403);
    }

    @Override
    public void onVideoPlayPause() {
        BLogger.d("UAD_LOG", "onVideoPlayPause");
        AdEventReporter.reportPlayDuration(outer.adInfo, System.currentTimeMillis() - outer.playStartTime);
        outer.playStartTime = 0;
        if(outer.videoListener != null) {
            outer.videoListener.onVideoAdPaused();
        }
        // Cancelled but left in the static field; resume replaces it.
        if(DrawVideoAdImpl.videoCountDownTimer != null) {
            DrawVideoAdImpl.videoCountDownTimer.cancel();
        }
    }

    @Override
    public void onVideoPlayResume() {
        BLogger.d("UAD_LOG", "onVideoPlayResume");
        outer.playStartTime = System.currentTimeMillis();
        if(outer.videoListener != null) {
            outer.videoListener.onVideoAdContinuePlay();
        }
        // Restarts only in scene 1 with time left. Example: after eight ticks of a 15000 ms video,
        // remainingDuration is 7000, so resume builds a 7000 ms timer.
        if(outer.scene == 1) {
            if (outer.adInfo != null) {
                if(outer.remainingDuration > 0) {
                    if (DrawVideoAdImpl.videoCountDownTimer != null) {
                        DrawVideoAdImpl.videoCountDownTimer.cancel();
                        DrawVideoAdImpl.videoCountDownTimer = null;
                    }
                    DrawVideoAdImpl.videoCountDownTimer = new KsResumeCountDownTimer(this, outer.remainingDuration);
                    DrawVideoAdImpl.videoCountDownTimer.start();
                }
            }
        }
    }

    @Override
    public void onVideoPlayStart() {
        outer.playStartTime = System.currentTimeMillis();
        if(outer.videoListener != null) {
            outer.videoListener.onVideoAdStartPlay();
        }
        BLogger.d("UAD_LOG", "onVideoPlayStart");

        if(outer.scene == 1) {
            if (outer.adInfo != null) {
                // Each start resets remainingDuration to the full adInfo.videoDuration in ms and
                // replaces any running shared timer, even one another ad started.
                if (outer.adInfo.videoDuration > 0) {
                    if (DrawVideoAdImpl.videoCountDownTimer != null) {
                        DrawVideoAdImpl.videoCountDownTimer.cancel();
                        DrawVideoAdImpl.videoCountDownTimer = null;
                    }
                    outer.remainingDuration = (long) outer.adInfo.videoDuration;
                    DrawVideoAdImpl.videoCountDownTimer = new KsStartCountDownTimer(this, outer.remainingDuration);
                    DrawVideoAdImpl.videoCountDownTimer.start();
                }
            }
        }
    }
}
