/*
 * Relays interaction events of a tt draw feed ad in the compact scene 1 to 3 layout. A creative
 * click reports and notifies the caller, while the plain click is ignored. A show notifies the
 * caller, reports show and impression, requests a preload, and passes ttHolder's info container to
 * slideInAdInfo, which acts only in scene 3.
 */
package com.lannevel.union.sdk.banner;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.report.AdEventReporter;

class TTDrawFeedAdInteractionListener implements TTNativeAd.AdInteractionListener {
    final DrawVideoAdImpl outer;

    TTDrawFeedAdInteractionListener(DrawVideoAdImpl outer) {
        this.outer = outer;
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        AdEventReporter.reportClick(outer.adInfo);
        if (outer.interactionListener != null) {
            outer.interactionListener.onAdClick(view, 0);
        }
    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {
        if (outer.interactionListener != null) {
            outer.interactionListener.onAdShow(null, 0);
        }
        AdEventReporter.reportShow(outer.adInfo);
        AdEventReporter.reportImpression(outer.adInfo);
        AdPreloadManager.getInstance().preloadDrawAdWf(outer.slot);
        // A null ttHolder becomes a null layout, which slideInAdInfo skips.
        DrawVideoAdImpl.slideInAdInfo(outer, outer.ttHolder != null ? outer.ttHolder.adInfoContainer : null);
    }
}
