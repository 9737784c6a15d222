/*
 * Remembers the AdInfo of each package handed to install. When the system broadcasts that package
 * as added, it removes the entry and reports install_finish through AdEventReporter. The map and a
 * single receiver, registered lazily on the context from AdUnionTool, are static and shared under
 * the class lock.
 */
package com.lannevel.union.sdk.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionDrawVideoAd.AdInfo;
import com.lannevel.union.sdk.report.AdEventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows up an APK that a network SDK downloaded and installs: once the package is added, its
 * install is reported.
 */
public final class ApkInstallHelper {

    /**
     * Keyed by package name. Installing the same package twice before it is added keeps only the
     * later AdInfo, and added packages with no entry are ignored.
     */
    private static final Map<String, AdInfo> PENDING = new HashMap<>();
    private static BroadcastReceiver packageAddedReceiver;

    private ApkInstallHelper() {
    }

    public static synchronized void install(String pkg, AdInfo adInfo) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        PENDING.put(pkg, adInfo);
        if (packageAddedReceiver == null) {
            packageAddedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    AdInfo added;
                    synchronized (ApkInstallHelper.class) {
                        added = PENDING.remove(intent.getData().getSchemeSpecificPart());
                    }
                    if (added != null) {
                        AdEventReporter.reportInstallFinish(added);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // ACTION_PACKAGE_ADDED carries a package: URI, so without this scheme the filter would
            // match no broadcast.
            filter.addDataScheme("package");
            AdUnionTool.getAdTool().getContext().registerReceiver(packageAddedReceiver, filter);
        }
    }
}
