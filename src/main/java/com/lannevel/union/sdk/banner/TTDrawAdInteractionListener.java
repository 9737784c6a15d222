/*
 * Relays interaction events of a tt draw feed ad in the detail card layout. A creative click
 * reports to AdEventReporter and then passes the clicked view to the caller; the plain click
 * callback is empty. A show notifies the caller, reports show and impression, and asks
 * AdPreloadManager to preload for the slot. There is no slide-in, since this layout has no scene
 * 3.
 */
package com.lannevel.union.sdk.banner;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.report.AdEventReporter;

class TTDrawAdInteractionListener implements TTNativeAd.AdInteractionListener {
    final DrawVideoAdImpl outer;

    TTDrawAdInteractionListener(DrawVideoAdImpl outer) {
        this.outer = outer;
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        AdEventReporter.reportClick(outer.adInfo);
        if(outer.interactionListener != null) {
            outer.interactionListener.onAdClick(view, 0);
        }
    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {
        if(outer.interactionListener != null) {
            outer.interactionListener.onAdShow(null, 0);
        }
        AdEventReporter.reportShow(outer.adInfo);
        AdEventReporter.reportImpression(outer.adInfo);
        AdPreloadManager.getInstance().preloadDrawAdWf(outer.slot);
    }
}
