package com.lannevel.union.sdk.preload;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionDrawVideoAd.AdInfo;
import com.lannevel.union.sdk.banner.DrawVideoAdImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the next draw ad of each slot ready, one a slot. Called and answered on the main thread.
 */
public final class AdPreloadManager {

    private static final AdPreloadManager INSTANCE = new AdPreloadManager();

    private final Map<String, DrawVideoAdImpl> drawAds = new HashMap<>();

    private AdPreloadManager() {
    }

    public static AdPreloadManager getInstance() {
        return INSTANCE;
    }

    public void preloadDrawAdWf(final UnionAdSlot slot) {
        DrawVideoAdImpl held = drawAds.get(slot.getSlotId());
        if (held != null && held.isValid()) {
            return;
        }
        AdTool.getAdTool().loadDrawVideoAd(slot.getSlotId(), new AdTool.DrawVideoAdListener() {
            @Override
            public void onDrawVideoAdLoad(LiquidDrawVideoAd ad) {
                AdInfo adInfo = new AdInfo();
                adInfo.source = "adx";
                adInfo.slotId = slot.getSlotId();
                drawAds.put(slot.getSlotId(), new DrawVideoAdImpl(ad, adInfo, slot));
            }

            @Override
            public void onError(int code, String msg) {
                BLogger.d("UAD_LOG", "preload draw ad for " + slot.getSlotId() + " failed: " + code + " " + msg);
            }
        });
    }

    /**
     * Hands out the ad held for the slot and forgets it; null when there is none or it expired.
     */
    public UnionDrawVideoAd getDrawAd(UnionAdSlot slot) {
        DrawVideoAdImpl ad = drawAds.remove(slot.getSlotId());
        return ad != null && ad.isValid() ? ad : null;
    }
}
