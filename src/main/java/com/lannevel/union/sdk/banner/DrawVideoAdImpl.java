/*
 * Wraps one draw video ad behind UnionDrawVideoAd. The ad is one of five ad object types under
 * four source tags: "adx", "tt" (draw feed or express), "ks" and "gdt". The constructor used sets
 * the tag and one ad field, and most methods branch on the tag plus a null check of that field.
 * setInteractionListener is the render step: it builds or fetches the view, wires the per-source
 * listener classes of this package, which reach back into these package-private fields, and
 * reports render success. Those listeners send show, click, completion and errors to
 * AdEventReporter and the caller's listeners, and run a per-second countdown on a timer kept in a
 * static field. release drops ads, views, timer and listeners.
 */
package com.lannevel.union.sdk.banner;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public final class DrawVideoAdImpl implements UnionDrawVideoAd {

    /**
     * Only the ad field matching the constructor used is set. source tells each method which of
     * them to read.
     */
    private LiquidDrawVideoAd adxDrawAd;
    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private KsDrawAd ksDrawAd;
    AdInfo adInfo;
    private NativeUnifiedADData gdtData;
    /**
     * Defaults to "tt", so the TTDrawFeedAd and TTNativeExpressAd constructors leave it unchanged.
     * Every other constructor overwrites it.
     */
    private String source = "tt";

    /**
     * Holds the inflated layout for the tt draw feed and gdt cases; getDrawView returns it for
     * those sources. It is null until setInteractionListener has built it.
     */
    private View adView;
    /**
     * drawHolder serves tt draw feed ads outside scenes 1 to 3. ttHolder serves scenes 1 to 3,
     * gdtHolder serves gdt, and the ks countdown timers write into ksHolder.
     */
    DrawVideoAdViewHolder drawHolder;
    private GDTDrawVideoAdViewHolder gdtHolder;
    KSDrawVideoAdViewHolder ksHolder;
    TTDrawVideoAdViewHolder ttHolder;
    /**
     * The detail animation loaded by render. render cancels the previous one before loading
     * another, and release cancels it.
     */
    private Animator animator;
    /**
     * Assigned once. setInteractionListener returns early while it is non-null, and only release
     * sets it back to null.
     */
    InteractionListener interactionListener;
    VideoListener videoListener;
    CustomItemClickListener customItemClickListener;
    /**
     * Static, so one timer is shared by every instance. Starting a countdown for any ad cancels
     * whatever timer another ad had running, and release on any ad cancels it too.
     */
    static CountDownTimer videoCountDownTimer;
    /**
     * Milliseconds left on the scene 1 countdown. A play start sets it to adInfo.videoDuration,
     * each tick lowers it by 1000, and resume starts a new timer of this length. Example: a 15000
     * ms video paused after five ticks resumes with a 10000 ms timer. It stays 0 unless a scene 1
     * start set it.
     */
    long remainingDuration;
    /**
     * Set when play starts or resumes and reset to 0 on pause. The pause handlers report the
     * current time minus this value as play duration.
     */
    long playStartTime = 0;
    /**
     * Construction time in ms. isValid and getCacheTime measure the ad's age from it.
     */
    private long createTime = 0;
    UnionAdSlot slot;
    /**
     * Only the TTDrawFeedAd constructor (from the slot) and the ks and gdt constructors (from a
     * parameter) set scene. The adx and express constructors leave it at 0.
     */
    int scene;

    public DrawVideoAdImpl(TTDrawFeedAd ad, AdInfo adInfo, UnionAdSlot slot) {
        this.ttDrawFeedAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.slot = slot;

        // For a tt draw feed ad, scenes 1 to 3 later get the compact ttHolder layout, and any
        // other value gets the detail card layout that render animates.
        scene = slot.getScene();
    }

    public DrawVideoAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot slot) {
        ttExpressAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.slot = slot;
    }

    public DrawVideoAdImpl(KsDrawAd ksDrawAd, AdInfo adInfo, int scene, UnionAdSlot slot) {
        this.source = "ks";
        this.ksDrawAd = ksDrawAd;
        this.adInfo = adInfo;
        this.scene = scene;
        this.createTime = System.currentTimeMillis();
        this.slot = slot;
    }

    public DrawVideoAdImpl(LiquidDrawVideoAd ad, AdInfo adInfo, UnionAdSlot slot) {
        this.source = "adx";
        this.adxDrawAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.slot = slot;
    }

    public DrawVideoAdImpl(NativeUnifiedADData ad, AdInfo adInfo, int scene, UnionAdSlot slot) {
        this.source = "gdt";
        this.gdtData = ad;
        this.adInfo = adInfo;
        this.scene = scene;
        this.slot = slot;
        createTime = System.currentTimeMillis();
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setAdInfo(AdInfo adInfo){
        this.adInfo = adInfo;
    }

    /**
     * Returns the adx ad's own id, or adInfo.id for the other sources. Gives an empty string when
     * the matching object is null.
     */
    @Override
    public String getId() {
        if("adx".equalsIgnoreCase(source)) {
            if(adxDrawAd != null) {
                return adxDrawAd.getId();
            }
        }
        if("tt".equalsIgnoreCase(source)){
            if(adInfo != null) {
                return adInfo.id;
            }
        }
        if("ks".equalsIgnoreCase(source)){
            if(adInfo != null) {
                return adInfo.id;
            }
        }
        if("gdt".equalsIgnoreCase(source)){
            if(adInfo != null) {
                return adInfo.id;
            }
        }
        return "";
    }

    /**
     * adx returns its ad's duration unchanged. The other sources divide adInfo.videoDuration by
     * 1000, so 15000 gives 15. Gives 0 when the matching object is null.
     */
    @Override
    public double getVideoDuration(){
        if("adx".equalsIgnoreCase(source)) {
            if(adxDrawAd != null) {
                return adxDrawAd.getDuration();
            }
        }
        if("tt".equalsIgnoreCase(source)){
            if(adInfo != null) {
                return adInfo.videoDuration/1000;
            }
        }
        if("ks".equalsIgnoreCase(source)){
            if(adInfo != null) {
                return adInfo.videoDuration/1000;
            }
        }
        if("gdt".equalsIgnoreCase(source)){
            if(adInfo != null) {
                return adInfo.videoDuration/1000;
            }
        }
        return 0;
    }

    /**
     * adx reads the title from its ad, and the others read adInfo.title. Gives an empty string
     * when the matching object is null.
     */
    @Override
    public String getTitle() {
        if("adx".equalsIgnoreCase(source)) {
            if(adxDrawAd != null) {
                return adxDrawAd.getTitle();
            }
        }
        if("tt".equalsIgnoreCase(source)){
            if(adInfo != null) {
                return adInfo.title;
            }
        }
        if("ks".equalsIgnoreCase(source)){
            if(adInfo != null) {
                return adInfo.title;
            }
        }
        if("gdt".equalsIgnoreCase(source)){
            if(adInfo != null) {
                return adInfo.title;
            }
        }
        return "";
    }

    @Override
    public boolean isValid() {
        // The default lifetime is 1200 × 1000 = 1200000 ms (20 minutes). A positive
        // adInfo.validTime replaces it. Example: created 1000000 ms ago with no validTime gives
        // true, and 1300000 ms ago gives false.
        long validTime = 1200 * 1000;

        if(adInfo != null && adInfo.validTime > 0) {
            validTime = adInfo.validTime;
        }

        return (System.currentTimeMillis() - createTime) < validTime;
    }

    @Override
    public String getCpm(){
        // Without adInfo, getCpm gives "0", getProType -1, getWfSort an empty string and source()
        // null.
        if(adInfo != null) {
            return adInfo.cpm;
        }
        return "0";
    }

    @Override
    public int getProType(){
        if(adInfo == null) {
            return -1;
        }
        return adInfo.proType;
    }

    @Override
    public String getWfSort(){
        if(adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public String source() {
        if (adInfo != null) {
            return adInfo.source;
        }
        return null;
    }

    @Override
    public void render() {
        // adx posts startVideo through a Handler on the main looper, so playback starts on the
        // main thread whichever thread calls render. Only these two branches act; express, ks and
        // gdt ads ignore render.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // Scenes 1 to 3 built ttHolder and not drawHolder in setInteractionListener, so there
            // is no detail card to reset. For the other scenes, setInteractionListener must run
            // first or drawHolder is null here.
            if(scene == 1 || scene == 2 || scene == 3) {
                return;
            }
            // Cancelling before the reset below means any end callback fired by the cancel runs
            // before the views are put back.
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            // Puts the views in the pre-show state: action button hidden and unselected, card
            // hidden at -1000 px, detail block at 0. ShowAnimatorListener and its two delayed
            // runnables undo these in order.
            drawHolder.btn_video_ad_action.setVisibility(View.GONE);
            drawHolder.rl_ad_detail_card.setVisibility(View.GONE);
            drawHolder.rl_ad_detail_card.setTranslationX(-1000);
            drawHolder.rl_ad_detail_card.clearAnimation();
            drawHolder.ll_ad_detail.setTranslationX(0);
            drawHolder.ll_ad_detail.clearAnimation();
            drawHolder.btn_video_ad_action.setSelected(false);
            // The animator targets ll_ad_detail. Its ShowAnimatorListener shows the button 3 s
            // after start, selects it after 5 s, and slides the card in when the animation ends.
            animator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
            animator.setTarget(drawHolder.ll_ad_detail);
            animator.addListener(new ShowAnimatorListener(this));
            animator.start();
        }
    }

    @Override
    public void resume() {
        // Only the gdt ad is resumed; the other sources ignore this call.
        if (gdtData != null) {
            gdtData.resume();
        }
    }

    @Override
    public View getDrawView() {
        // ks calls getDrawView with the current activity each time this runs. Express ads return
        // the SDK's express view.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getView();
        } else if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            return adView;
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        } else if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        } else if ("gdt".equalsIgnoreCase(source) && gdtData != null) {
            return adView;
        }

        return null;
    }

    @Override
    public void setCustomItemClickListener(CustomItemClickListener customItemClickListener){
        this.customItemClickListener = customItemClickListener;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds as a string. For example, 65432 ms after construction gives "65".
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    private static int dpToPx(Context context, float dpValue) {
        // Adds 0.5 before the cast to round to the nearest pixel. For example, 28 dp at density
        // 2.625 gives 73.5 + 0.5 = 74.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * In scene 3 the hidden ad info container slides in 3 seconds after the ad is shown.
     */
    static void slideInAdInfo(DrawVideoAdImpl drawVideoAd, RelativeLayout layout) {
        // Callers pass null when their holder is missing, so a show before the layout exists does
        // nothing.
        if (layout == null) {
            return;
        }
        try {
            if (drawVideoAd.scene == 3) {
                // Only scene 3 slides. SlideInRunnable waits another 500 ms before its 400 ms
                // animation, so the container starts moving about 3.5 s after the show callback.
                // Scene 3 layouts hid the container when they were built.
                layout.postDelayed(new SlideInRunnable(drawVideoAd, layout), 3000);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Builds the ad view for the source and wires its callbacks; this is the render step. adx
     * forwards only render success and then renders. tt draw feed builds one of two layouts by
     * scene and reports success at once. gdt builds its view in createGdtView. Express renders
     * inside the SDK and reports later through TTExpressInteractionListener. ks reports success
     * with the screen size before its interaction listener is set.
     */
    @Override
    public void setInteractionListener(final InteractionListener listener) {
        // Later calls are ignored until release clears the listener, so the views are not rebuilt
        // and the callbacks are not wired twice.
        if (interactionListener != null) {
            return;
        }
        interactionListener = listener;
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            // Show, click and render failure from the adx ad reach no caller listener; only
            // onRenderSuccess is forwarded.
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener(){

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }
            });
            adxDrawAd.render();
        } else if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // Scenes other than 1, 2 and 3 use the detail card layout (drawHolder), which render
            // later animates.
            if(scene != 1 && scene != 2 && scene != 3) {
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    // Inflated with no parent, so the root's layout params are ignored until the
                    // caller adds adView to a container.
                    adView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                    drawHolder = new DrawVideoAdViewHolder(adView);

                    drawHolder.video_layout.setVisibility(View.VISIBLE);

                    // The SDK's video view, moved into video_layout further down after the old
                    // children are removed.
                    View videoAdView = ttDrawFeedAd.getAdView();

                    ttDrawFeedAd.setCanInterruptVideoPlay(true);

                    // The same icon fills both the head and app icon views. Without an icon or its
                    // URL, both fall back to the ad logo bitmap.
                    if (ttDrawFeedAd.getIcon() != null && ttDrawFeedAd.getIcon().getImageUrl() != null) {
                        Glide.with(context)
                                .load(ttDrawFeedAd.getIcon().getImageUrl())
                                .into(drawHolder.iv_head_icon);
                        Glide.with(context)
                                .load(ttDrawFeedAd.getIcon().getImageUrl())
                                .into(drawHolder.iv_app_icon);
                    } else {
                        drawHolder.iv_head_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                        drawHolder.iv_app_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                    }

                    // Without a cover URL, img_thumb keeps what the layout gave it.
                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context)
                                .load(ttDrawFeedAd.getVideoCoverImage().getImageUrl())
                                .into(drawHolder.img_thumb);
                    }
                    drawHolder.user_nick_name.setText(ttDrawFeedAd.getTitle());
                    drawHolder.tv_app_name.setText(ttDrawFeedAd.getTitle());
                    drawHolder.tv_desc.setText(ttDrawFeedAd.getDescription());
                    drawHolder.tv_app_desc.setText(ttDrawFeedAd.getDescription());
                    // Appends the logo after the description. The span covers characters 1 to 3 of
                    // " ad", so the text shows a space followed by the 28 × 16 dp logo instead of
                    // the letters.
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                    drawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    SpannableString spannableString = new SpannableString(" ad");
                    spannableString.setSpan(imageSpan, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    drawHolder.tv_desc.append(spannableString);

                    drawHolder.video_layout.removeAllViews();
                    drawHolder.video_layout.addView(videoAdView);

                    // The progress bar max is the duration times 1000, so a duration of 15.2 gives
                    // 15200.
                    drawHolder.pb_ad.setMax((int) (ttDrawFeedAd.getVideoDuration() * 1000));
                    drawHolder.iv_close.setOnClickListener(new CloseClickListener(this));

                    drawHolder.tv_video_ad_action.setSelected(true);
                    // When the button text equals the view_detail string, both action views add "
                    // >"; any other text is used unchanged.
                    if (context.getResources().getString(R.string.view_detail).equals(ttDrawFeedAd.getButtonText())) {
                        drawHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                        drawHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                    } else {
                        drawHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                        drawHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                    }
                    // The container and both action views go in the click list; the creative list
                    // stays empty. Clicks reach AdEventReporter through onAdCreativeClick in
                    // TTDrawAdInteractionListener.
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(drawHolder.layout_container_ad);
                    ArrayList<View> creativeViewList = new ArrayList<>();
                    clickViewList.add(drawHolder.btn_video_ad_action);
                    clickViewList.add(drawHolder.tv_video_ad_action);

                    ttDrawFeedAd.registerViewForInteraction(drawHolder.layout_container_ad, clickViewList, creativeViewList, new TTDrawAdInteractionListener(this));

                    ttDrawFeedAd.setVideoAdListener(new TTFeedAdVideoListener(this));
                    // For interaction type 4, TTSelfRenderDownloadListener reports download start
                    // and finish once each and hands the package to ApkInstallHelper.
                    if (ttDrawFeedAd.getInteractionType() == 4) {
                        ttDrawFeedAd.setDownloadListener(new TTSelfRenderDownloadListener(this));
                    }
                }
            } else {
                // Scenes 1, 2 and 3 use the compact layout in ttHolder. Scene 3 keeps the info
                // container hidden until slideInAdInfo brings it in after the show.
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    adView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttHolder = new TTDrawVideoAdViewHolder(adView);

                    if(scene == 3) {
                        ttHolder.adInfoContainer.setVisibility(View.GONE);
                    } else {
                        ttHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }

                    ttHolder.video_layout.setVisibility(View.VISIBLE);

                    View videoAdView = ttDrawFeedAd.getAdView();

                    ttDrawFeedAd.setCanInterruptVideoPlay(true);

                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context)
                                .load(ttDrawFeedAd.getVideoCoverImage().getImageUrl())
                                .into(ttHolder.img_thumb);
                    }
                    ttHolder.ad_title.setText(ttDrawFeedAd.getTitle());
                    ttHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    // Only scene 1 shows the countdown text, and only with a positive
                    // adInfo.videoDuration; TTDrawFeedVideoListener then updates it every second.
                    // Scene 1 also uses the ad_draw_reward_desc text, and scenes 2 and 3 show the
                    // title.
                    if(scene == 1) {
                        if (adInfo != null) {
                            if (adInfo.videoDuration > 0) {
                                ttHolder.ad_video_time.setVisibility(View.VISIBLE);
                            } else {
                                ttHolder.ad_video_time.setVisibility(View.GONE);
                            }
                        } else {
                            ttHolder.ad_video_time.setVisibility(View.GONE);
                        }

                        ttHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                    } else {
                        ttHolder.ad_video_time.setVisibility(View.GONE);
                        ttHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
                    }

                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(ttHolder.layout_container_ad);
                    ArrayList<View> creativeViewList = new ArrayList<>();
                    // When the type is not 4, the title row is an ad click view. When it is 4, the
                    // title row opens the download confirm dialog through TitleClickListener, and
                    // the dialog's confirm clicks layoutAction.
                    if (ttDrawFeedAd.getInteractionType() != 4) {
                        clickViewList.add(ttHolder.layoutTitle);
                    } else {
                        ttHolder.layoutTitle.setOnClickListener(new TitleClickListener(this, context, ttDrawFeedAd));
                    }
                    clickViewList.add(ttHolder.layoutAction);
                    // TTDrawFeedAdInteractionListener also calls slideInAdInfo on show, which the
                    // detail card branch's listener does not.
                    ttDrawFeedAd.registerViewForInteraction(ttHolder.layout_container_ad, clickViewList, creativeViewList, new TTDrawFeedAdInteractionListener(this));

                    ttDrawFeedAd.setVideoAdListener(new TTDrawFeedVideoListener(this));
                    if (ttDrawFeedAd.getInteractionType() == 4) {
                        ttDrawFeedAd.setDownloadListener(new TTDrawDownloadListener(this));
                    }
                    ttHolder.video_layout.removeAllViews();
                    ttHolder.video_layout.addView(videoAdView);
                }
            }
            // Both draw feed layouts are built synchronously above, so success is reported here
            // with width and height 0 in every scene.
            interactionListener.onRenderSuccess(adView, 0, 0);
        } else if("gdt".equalsIgnoreCase(source) && gdtData != null) {
            adView = createGdtView(gdtData);
            // listener is the same object just stored in interactionListener.
            listener.onRenderSuccess(adView, 0, 0);
        } else if("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            // render returns before the express view is ready. Success or failure arrives later
            // through TTExpressInteractionListener, which forwards it to interactionListener.
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTExpressInteractionListener(this));
            ttExpressAd.setVideoAdListener(new TTExpressVideoListener(this));

            if (ttExpressAd.getInteractionType() == 4) {
                ttExpressAd.setDownloadListener(new TTTemplateDownloadListener(this));
            }
            ttExpressAd.render();
        } else if("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            // Passes the screen width from getScreenWidthDp and the height from UIUtils.getHeight.
            // The ks interaction listener is attached only after success is reported.
            if(listener != null) {
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                View drawView = ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(drawView, width, height);
            }
            ksDrawAd.setAdInteractionListener(new KsDrawInteractionListener(this));
        }
    }

    /**
     * Inflates the gdt layout into gdtHolder, fills texts by scene and binds the click views. For
     * ad pattern type 2 it also binds the video into video_layout with a listener that times play
     * and runs the scene 1 countdown. The event listener reports exposure, clicks and errors, and
     * rewrites the action labels when the app status changes. Returns null only for null data.
     */
    private View createGdtView(final NativeUnifiedADData nativeUnifiedADData) {
        if(nativeUnifiedADData == null) {
            return null;
        }
        final Context context = AdUnionTool.getAdTool().getContext();
        View adView = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtHolder = new GDTDrawVideoAdViewHolder(adView);

        // Setup errors are logged and dropped. The inflated view is still returned, and the media
        // and event listeners below are still attached.
        try {
            // Scene 3 hides the info container for slideInAdInfo. Scene 1 shows it with the reward
            // text and, for a positive adInfo.videoDuration, the countdown. Other scenes show the
            // title and no countdown.
            if(scene == 3) {
                gdtHolder.adInfoContainer.setVisibility(View.GONE);
            }
            if(scene == 1) {
                gdtHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if(adInfo != null) {
                    if(adInfo.videoDuration > 0) {
                        gdtHolder.ad_video_time.setVisibility(View.VISIBLE);
                    } else {
                        gdtHolder.ad_video_time.setVisibility(View.GONE);
                    }
                } else {
                    gdtHolder.ad_video_time.setVisibility(View.GONE);
                }

                gdtHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtHolder.ad_video_time.setVisibility(View.GONE);
                gdtHolder.tv_ad_desc.setText(nativeUnifiedADData.getTitle());
            }

            List<View> clickableViews = new ArrayList<>();
            List<View> customViews = new ArrayList<>();
            // Scene 0 swaps the info container for the detail card. The app name comes from
            // getAppMiitInfo, falling back to adInfo.appName when that is empty. The close icon
            // only hides the card.
            if(scene == 0) {
                gdtHolder.adInfoContainer.setVisibility(View.GONE);
                gdtHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                String appName = "";
                if (nativeUnifiedADData.getAppMiitInfo() != null) {
                    appName = nativeUnifiedADData.getAppMiitInfo().getAppName();
                }
                if (TextUtils.isEmpty(appName)) {
                    if (adInfo != null) {
                        appName = adInfo.appName;
                    }
                }
                gdtHolder.tv_app_name.setText(appName);
                gdtHolder.tv_app_desc.setText(nativeUnifiedADData.getTitle());
                gdtHolder.tv_video_ad_action.setText(nativeUnifiedADData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // In scene 0 the action text is the only clickable view, and the app icon goes in
                // the custom view list.
                customViews.add(gdtHolder.iv_app_icon);
                clickableViews.add(gdtHolder.tv_video_ad_action);
                Glide.with(context)
                        .load(nativeUnifiedADData.getIconUrl())
                        .into(gdtHolder.iv_app_icon);
                gdtHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                gdtHolder.ad_title.setText(nativeUnifiedADData.getTitle());
                gdtHolder.ad_action.setText(nativeUnifiedADData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                adInfo.iconUrl = nativeUnifiedADData.getIconUrl();
                // Non-app ads put the title row in the custom views. App ads instead open the
                // download confirm dialog, whose confirm clicks layoutAction, the registered
                // clickable view.
                if (!nativeUnifiedADData.isAppAd()) {
                    customViews.add(gdtHolder.layoutTitle);
                } else {
                    gdtHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //获取dialog
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onDownload() {
                                    gdtHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }
                            }, adInfo);
                            // The custom listener hears the title click even when the dialog stays
                            // hidden. The dialog shows only while the current activity exists and
                            // is neither destroyed nor finishing.
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(nativeUnifiedADData.getAdPatternType());
                            }
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                }
                clickableViews.add(gdtHolder.layoutAction);
            }

            nativeUnifiedADData.bindAdToView(context, gdtHolder.layout_container_ad, null, clickableViews, customViews);
        } catch (Exception e) {
            Log.d("uad", "gdtAdViewHolder.exception=" + e.getMessage());
        }

        // Only pattern type 2 binds a media view; for other types no media listener is set here.
        if(nativeUnifiedADData.getAdPatternType() == 2) {
            // Options: auto play policy value 1, sound on in the feed, muted on the detail page,
            // no progress bar.
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            nativeUnifiedADData.bindMediaView(gdtHolder.video_layout, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoStart() {
                    // Each start resets the play time mark. In scene 1 with a positive duration,
                    // it also replaces the shared static timer, even one another ad started, with
                    // a countdown of the full duration.
                    playStartTime = System.currentTimeMillis();
                    if(videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    if(scene == 1) {
                        if(adInfo != null) {
                            if (adInfo.videoDuration > 0) {
                                if(videoCountDownTimer != null) {
                                    videoCountDownTimer.cancel();
                                    videoCountDownTimer = null;
                                }
                                remainingDuration = (long)adInfo.videoDuration;
                                BLogger.d("UAD_LOG", "onVideoStart");
                                videoCountDownTimer = new CountDownTimer(remainingDuration, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            // Each tick takes exactly 1000 ms off
                                            // remainingDuration, whatever the real time left.
                                            // CountDownTimer also ticks once right at start, so
                                            // the carried value runs ahead of playback by up to a
                                            // second.
                                            remainingDuration = remainingDuration - 1000;
                                            if(millisUntilFinished < 0) {
                                                gdtHolder.ad_video_time.setText("0s");
                                            } else {
                                                // The division truncates, so 14800 ms left shows
                                                // "14s". onFinish is empty, so "0s" comes only from
                                                // onVideoCompleted.
                                                gdtHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                            }
                                        } catch (Exception ignore) {

                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                };
                                videoCountDownTimer.start();
                            }
                        }
                    }
                }

                @Override
                public void onVideoPause() {
                    // Reports the ms since the last start or resume. The timer is cancelled but
                    // kept in the static field; resume replaces it.
                    AdEventReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if(videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    BLogger.d("UAD_LOG", "onVideoPause");
                    if(videoCountDownTimer != null) {
                        videoCountDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    if(videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoResume");
                    // Rebuilds the countdown from remainingDuration in any scene, but
                    // remainingDuration is only positive after a scene 1 start. Example: 6000 ms
                    // left gives a new 6000 ms timer.
                    playStartTime = System.currentTimeMillis();
                    if(videoCountDownTimer != null) {
                        videoCountDownTimer.cancel();
                        videoCountDownTimer = null;
                    }
                    if(remainingDuration > 0) {
                        videoCountDownTimer = new CountDownTimer(remainingDuration, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingDuration = remainingDuration - 1000;
                                    if(millisUntilFinished < 0) {
                                        gdtHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception ignore) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        videoCountDownTimer.start();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    AdEventReporter.reportVideoComplete(adInfo);
                    if(videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    if(gdtHolder != null && gdtHolder.ad_video_time != null) {
                        gdtHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoError(AdError adError) {
                    if(videoListener != null) {
                        // The error code is passed twice, as both code and extra code.
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    // Reported with source "gdt", code 60009 (the same code the tt and ks video
                    // errors use) and an "errorCode:errorMsg" detail.
                    AdEventReporter.reportError(adInfo.slotId,
                            "gdt", 60009, adError.getErrorCode()+":"+adError.getErrorMsg());
                }

                @Override
                public void onVideoLoaded(int duration) {
                    if(videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoClicked() {

                }

                @Override
                public void onVideoStop() {

                }
            });
        }
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if(interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdEventReporter.reportShow(adInfo);
                AdEventReporter.reportImpression(adInfo);
                AdPreloadManager.getInstance().preloadDrawAdWf(slot);
                slideInAdInfo(DrawVideoAdImpl.this, gdtHolder != null ? gdtHolder.adInfoContainer : null);
            }

            @Override
            public void onADClicked() {
                if(interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdEventReporter.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError adError) {
                if(interactionListener != null) {
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            @Override
            public void onADStatusChanged() {
                // Non-app ads always show the landing label. App ads map getAppStatus: 0 and 32
                // show the download label, 1 the open label, 4 the progress percent, 8 and 16
                // fixed texts, and any other status the landing label. Both action views change
                // together, and any exception is dropped.
                try {
                    if (!nativeUnifiedADData.isAppAd()) {
                        gdtHolder.ad_action.setText(R.string.feed_ad_action_landing);
                    } else {
                        switch (nativeUnifiedADData.getAppStatus()) {
                            case 0:
                            case 32:
                                gdtHolder.ad_action.setText(R.string.feed_ad_action_download);
                                gdtHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                                break;
                            case 1:
                                gdtHolder.ad_action.setText(R.string.draw_ad_action_open);
                                gdtHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                                break;
                            case 4:
                                gdtHolder.ad_action.setText("下载" + nativeUnifiedADData.getProgress() + "%");
                                gdtHolder.tv_video_ad_action.setText("下载" + nativeUnifiedADData.getProgress() + "%");
                                break;
                            case 8:
                                gdtHolder.ad_action.setText("安装");
                                gdtHolder.tv_video_ad_action.setText("安装");
                                break;
                            case 16:
                                gdtHolder.ad_action.setText("下载失败，重新下载");
                                gdtHolder.tv_video_ad_action.setText("下载失败，重新下载");
                                break;
                            default:
                                gdtHolder.ad_action.setText(R.string.feed_ad_action_landing);
                                gdtHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                                break;
                        }
                    }
                } catch (Exception ignore) {

                }
            }
        });
        return adView;
    }

    @Override
    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void destroy() {
        // destroy calls through only for gdt and tt draw feed ads and keeps every field. release
        // is the wider cleanup.
        if (gdtData != null) {
            gdtData.destroy();
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

    @Override
    public void release() {
        // adx and express ads are destroyed. The tt draw feed and ks references are only set to
        // null here.
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }

        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }

        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }

        if (ksDrawAd != null) {
            ksDrawAd = null;
        }

        drawHolder = null;
        gdtHolder = null;
        adView = null;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // The field is static, so this cancels whichever ad's countdown is running, not only this
        // one's.
        if(videoCountDownTimer != null) {
            videoCountDownTimer.cancel();
            videoCountDownTimer = null;
        }
        // Clearing interactionListener lets a later setInteractionListener call run again.
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }
}
