/*
 * Only declares methods, so it does nothing unless a test mocks it.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the TT ad network SDK's self-render video ad.
 */
public interface TTFeedAd extends TTNativeAd {

    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onVideoAdComplete(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);
    }

    View getAdView();

    TTImage getVideoCoverImage();

    /** Seconds. */
    double getVideoDuration();

    void setVideoAdListener(VideoAdListener listener);
}
