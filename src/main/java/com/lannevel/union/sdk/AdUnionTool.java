/*
 * Holds, for the whole process, the application context and report URL that the other library
 * classes read. Its init also starts the adx AdTool and registers UnionActivityUtils for activity
 * callbacks. init has to run before any report or install follow-up, since those read these
 * fields.
 */
package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The library's entry point: init it once with the application and the report server's URL.
 */
public final class AdUnionTool {

    private static final AdUnionTool INSTANCE = new AdUnionTool();

    private Context context;
    private String reportUrl;

    private AdUnionTool() {
    }

    public static AdUnionTool getAdTool() {
        return INSTANCE;
    }

    public void init(Context context, String reportUrl) {
        this.context = context.getApplicationContext();
        this.reportUrl = reportUrl;
        AdTool.getAdTool().init(this.context);
        ((Application) this.context).registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
    }

    public Context getContext() {
        return context;
    }

    public String getReportUrl() {
        return reportUrl;
    }
}
