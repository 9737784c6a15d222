/*
 * Tracks the app download of a tt draw feed ad in the detail card layout, set only for interaction
 * type 4. Two flags make start and finish each reported at most once per listener, however often
 * the SDK repeats the callback. The first finish also hands adInfo.packageName and adInfo to
 * ApkInstallHelper.install when adInfo is set. Failures are only logged, and idle, pause and
 * installed do nothing.
 */
package com.lannevel.union.sdk.banner;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.install.ApkInstallHelper;
import com.lannevel.union.sdk.report.AdEventReporter;

class TTSelfRenderDownloadListener implements TTAppDownloadListener {
    final DrawVideoAdImpl outer;

    private boolean downloadActive = false;

    private boolean downloadFinished = false;

    TTSelfRenderDownloadListener(DrawVideoAdImpl outer) {
        this.outer = outer;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // The first progress callback counts as the start. Later ones, including those after a
        // pause or a failed attempt, report nothing.
        if(!downloadActive) {
            Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
            AdEventReporter.reportDownloadStart(outer.adInfo);
            downloadActive = true;
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if(!downloadFinished) {
            Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
            AdEventReporter.reportDownloadFinish(outer.adInfo);
            if(outer.adInfo != null) {
                String pkg = outer.adInfo.packageName;
                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + pkg);
                ApkInstallHelper.install(pkg, outer.adInfo);
            }
            // Set even when adInfo is null, so a later finish callback neither reports nor
            // installs again.
            downloadFinished = true;
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {

    }
}
