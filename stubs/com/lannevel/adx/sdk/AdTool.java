package com.lannevel.adx.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the ADX SDK's entry point: it keeps the application context and answers draw ad
 * requests with a plain local ad instead of asking the ADX service.
 */
public final class AdTool {

    public interface DrawVideoAdListener {
        void onDrawVideoAdLoad(LiquidDrawVideoAd ad);

        void onError(int code, String msg);
    }

    /** A stand-in ad plays for this long, in seconds. */
    private static final double AD_DURATION = 15;

    private static final AdTool INSTANCE = new AdTool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private int requestCount;

    private AdTool() {
    }

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void loadDrawVideoAd(final String slotId, final DrawVideoAdListener listener) {
        final int request = ++requestCount;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context == null || TextUtils.isEmpty(slotId)) {
                    listener.onError(40001, context == null ? "AdTool not initialised" : "empty slot id");
                    return;
                }
                listener.onDrawVideoAdLoad(new LiquidDrawVideoAd(context, slotId + "-" + request,
                        "ADX " + slotId, AD_DURATION));
            }
        });
    }
}
