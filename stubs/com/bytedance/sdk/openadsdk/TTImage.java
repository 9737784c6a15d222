package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT ad network SDK's image of an ad.
 */
public interface TTImage {
    String getImageUrl();
}
