/*
 * Turns each ad event into a query holding the event name plus the ad's slot, source, id, cpm,
 * waterfall sort and pro type, and sends it as a GET from a background thread. Every public method
 * ends in send, which reads the report URL from AdUnionTool when called, so AdUnionTool.init must
 * have run first.
 */
package com.lannevel.union.sdk.report;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionDrawVideoAd.AdInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each ad event as one GET to the report URL given to AdUnionTool.init, on one background
 * thread. The answer is ignored and a failure is only logged.
 */
public final class AdEventReporter {

    /**
     * A single thread, so requests leave in the order the report methods were called, and one slow
     * request holds back all later ones.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    private AdEventReporter() {
    }

    public static void reportShow(AdInfo adInfo) {
        report("show", adInfo);
    }

    public static void reportImpression(AdInfo adInfo) {
        report("impression", adInfo);
    }

    public static void reportClick(AdInfo adInfo) {
        report("click", adInfo);
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        report("video_complete", adInfo);
    }

    public static void reportPlayDuration(AdInfo adInfo, long duration) {
        Map<String, String> params = params("play_duration", adInfo);
        params.put("duration", String.valueOf(duration));
        send(params);
    }

    /**
     * There is no AdInfo here, so after event the query carries only the keys added below; a null
     * msg is left out.
     */
    public static void reportError(String slotId, String source, int code, String msg) {
        Map<String, String> params = params("error", null);
        params.put("slot_id", slotId);
        params.put("source", source);
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        send(params);
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        report("download_start", adInfo);
    }

    public static void reportDownloadFinish(AdInfo adInfo) {
        report("download_finish", adInfo);
    }

    public static void reportInstallFinish(AdInfo adInfo) {
        report("install_finish", adInfo);
    }

    private static void report(String event, AdInfo adInfo) {
        send(params(event, adInfo));
    }

    /**
     * LinkedHashMap keeps insertion order, so event is always the first pair. proType always
     * appears as a number, while the string fields may be null and are then skipped by send.
     */
    private static Map<String, String> params(String event, AdInfo adInfo) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("event", event);
        if (adInfo != null) {
            params.put("slot_id", adInfo.slotId);
            params.put("source", adInfo.source);
            params.put("ad_id", adInfo.id);
            params.put("cpm", adInfo.cpm);
            params.put("wf_sort", adInfo.wfSort);
            params.put("pro_type", String.valueOf(adInfo.proType));
        }
        return params;
    }

    private static void send(final Map<String, String> params) {
        final String reportUrl = AdUnionTool.getAdTool().getReportUrl();
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Appends & to a URL that already has a query and ? otherwise. A null URL
                    // throws here and, like any network error, only reaches the log below.
                    StringBuilder url = new StringBuilder(reportUrl).append(reportUrl.contains("?") ? '&' : '?');
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        if (param.getValue() != null) {
                            url.append(param.getKey()).append('=')
                                    .append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
                        }
                    }
                    // Drops the trailing &. Event is never null, so at least one pair ends in &:
                    // for example, base?event=show& becomes base?event=show.
                    url.setLength(url.length() - 1);
                    connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                    // HttpURLConnection sends the request only when a response is asked for, so
                    // this call is what issues the GET; the code it returns is not checked.
                    connection.getResponseCode();
                } catch (Exception e) {
                    BLogger.d("UAD_LOG", "report " + params.get("event") + " failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
