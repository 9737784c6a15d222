package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT ad network SDK's registration info of an app ad.
 */
public interface AppMiitInfo {
    String getAppName();
}
