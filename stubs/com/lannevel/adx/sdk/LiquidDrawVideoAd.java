/*
 * getView() gives null until render() runs. render reports the screen size in dp, pixels divided
 * by density, only to a listener set beforehand. destroy() clears both the view and the listener.
 */
package com.lannevel.adx.sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ADX SDK's draw video ad: its view is a plain placeholder that shows the title,
 * and playing is only a flag.
 */
public class LiquidDrawVideoAd {

    public interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    private final Context context;
    private final String id;
    private final String title;
    private final double duration;
    private InteractionListener listener;
    private View view;
    private boolean playing;

    LiquidDrawVideoAd(Context context, String id, String title, double duration) {
        this.context = context;
        this.id = id;
        this.title = title;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getDuration() {
        return duration;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.DKGRAY);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        layout.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        view = layout;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (listener != null) {
            listener.onRenderSuccess(view, metrics.widthPixels / metrics.density,
                    metrics.heightPixels / metrics.density);
        }
    }

    public View getView() {
        return view;
    }

    public void startVideo() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void destroy() {
        view = null;
        listener = null;
    }
}
