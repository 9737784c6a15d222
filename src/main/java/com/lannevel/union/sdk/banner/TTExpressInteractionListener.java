/*
 * Passes the express tt ad's callbacks to the caller's interaction listener, which
 * setInteractionListener stores before calling render. Render success and failure arrive only here
 * for express ads. Show adds show and impression reports and a preload request for the slot, and
 * click adds a click report. When release has cleared the listener, forwarding is skipped but
 * reporting still runs.
 */
package com.lannevel.union.sdk.banner;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.report.AdEventReporter;

class TTExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    final DrawVideoAdImpl outer;

    TTExpressInteractionListener(DrawVideoAdImpl outer) {
        this.outer = outer;
    }

    @Override
    public void onAdClicked(View view, int type) {
        if(outer.interactionListener != null) {
            outer.interactionListener.onAdClick(view, type);
        }
        // The caller hears the click before it is reported, the reverse of the draw feed
        // listeners.
        AdEventReporter.reportClick(outer.adInfo);
    }

    @Override
    public void onAdShow(View view, int type) {
        if(outer.interactionListener != null) {
            outer.interactionListener.onAdShow(view, type);
        }
        AdEventReporter.reportShow(outer.adInfo);
        AdEventReporter.reportImpression(outer.adInfo);
        AdPreloadManager.getInstance().preloadDrawAdWf(outer.slot);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        if(outer.interactionListener != null) {
            outer.interactionListener.onRenderFail(view, msg, code);
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        if(outer.interactionListener != null) {
            outer.interactionListener.onRenderSuccess(view, width, height);
        }
    }
}
