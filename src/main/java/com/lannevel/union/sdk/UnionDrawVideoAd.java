/*
 * Declares what callers see of a draw video ad whatever network serves it: identity and waterfall
 * data, a validity check, a view to place, and the render, resume, release and destroy calls.
 * Three listener types carry show, click and render results, video playback, and the caller's
 * title and download choices.
 */
package com.lannevel.union.sdk;

import android.view.View;

/**
 * One draw video ad, whatever network it comes from.
 */
public interface UnionDrawVideoAd {

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClick(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onProgressUpdate(long current, long duration);
    }

    interface CustomItemClickListener {
        void onTitleClick(int type);

        void onDownload();

        void onCancel();
    }

    /**
     * What the waterfall knows of an ad. videoDuration and validTime are in milliseconds.
     */
    class AdInfo {
        /**
         * The fields are public, mutable and unset until someone fills them. AdEventReporter sends
         * slotId, source, id, cpm, wfSort and proType, skipping nulls. ApkInstallHelper keeps the
         * whole object per package, and UnionSDKDialog shows iconUrl and appName.
         */
        public String id;
        public String title;
        public String cpm;
        public String wfSort;
        public String source;
        public String slotId;
        public String packageName;
        public String appName;
        public String iconUrl;
        public double videoDuration;
        public long validTime;
        public int proType;
    }

    String getSource();

    void setAdInfo(AdInfo adInfo);

    String getId();

    double getVideoDuration();

    String getTitle();

    boolean isValid();

    String getCpm();

    int getProType();

    String getWfSort();

    String source();

    void render();

    void resume();

    View getDrawView();

    void setCustomItemClickListener(CustomItemClickListener customItemClickListener);

    AdInfo getAdInfo();

    String getCacheTime();

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener videoListener);

    void destroy();

    void release();
}
