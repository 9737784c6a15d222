/*
 * Declares just the self-render ad methods this program calls, fewer than the real GDT SDK
 * interface declares.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * Stand-in for the GDT ad network SDK's self-render ad. Whoever loads a network ad hands it in.
 */
public interface NativeUnifiedADData {
    String getTitle();

    String getIconUrl();

    boolean isAppAd();

    int getAppStatus();

    int getProgress();

    int getAdPatternType();

    AppMiitInfo getAppMiitInfo();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams,
                      List<View> clickViews, List<View> customClickViews);

    void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener);

    void setNativeAdEventListener(NativeADEventListener listener);

    void resume();

    void destroy();
}
