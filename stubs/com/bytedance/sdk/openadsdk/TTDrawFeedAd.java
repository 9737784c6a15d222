package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT ad network SDK's self-render draw video ad.
 */
public interface TTDrawFeedAd extends TTFeedAd {
    void setCanInterruptVideoPlay(boolean canInterrupt);
}
