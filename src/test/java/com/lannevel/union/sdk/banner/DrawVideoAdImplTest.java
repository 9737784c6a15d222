/*
 * Exercises DrawVideoAdImpl for each network type against the live library set up by AdTestBase.
 * It checks which values come from the network ad and which from AdInfo, expiry under the
 * Robolectric clock, and the layout, views and listeners each kind of ad binds. It also follows
 * the timed show sequences driven by idle and the play_duration and video_complete reports that
 * reach the local server. Timings are exact because idle advances the paused frame clock one
 * millisecond at a time.
 */
package com.lannevel.union.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd.AdInfo;
import com.lannevel.union.sdk.UnionDrawVideoAd.InteractionListener;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.qq.e.ads.nativ.AppMiitInfo;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

public class DrawVideoAdImplTest extends AdTestBase {

    /**
     * The adx constructor takes id, title and duration from the LiquidDrawVideoAd, 12.0 here, and
     * not from its AdInfo. The TT, KS and GDT constructors take them from AdInfo, whose
     * videoDuration of 15000 comes back as 15.0.
     */
    @Test
    public void adInfoComesFromTheAdxAdAndFromAdInfoForTheOthers() {
        UnionAdSlot slot = new UnionAdSlot("slot-info", 0);
        LiquidDrawVideoAd adx = mock(LiquidDrawVideoAd.class);
        when(adx.getId()).thenReturn("liquid-1");
        when(adx.getTitle()).thenReturn("liquid title");
        when(adx.getDuration()).thenReturn(12.0);
        DrawVideoAdImpl adxAd = new DrawVideoAdImpl(adx, adInfo("adx"), slot);
        assertEquals("liquid-1", adxAd.getId());
        assertEquals("liquid title", adxAd.getTitle());
        assertEquals(12.0, adxAd.getVideoDuration(), 0);

        // The KS and GDT constructors take an extra int, which in every call in these tests equals
        // the slot's scene.
        for (DrawVideoAdImpl ad : Arrays.asList(new DrawVideoAdImpl(ttAd(3), adInfo("tt"), slot),
                new DrawVideoAdImpl(mock(KsDrawAd.class), adInfo("ks"), 0, slot),
                new DrawVideoAdImpl(mock(NativeUnifiedADData.class), adInfo("gdt"), 0, slot))) {
            String source = ad.getSource();
            assertEquals(source + "-ad", ad.getId());
            assertEquals(source + " title", ad.getTitle());
            assertEquals(15.0, ad.getVideoDuration(), 0);
            assertEquals("12.5", ad.getCpm());
            assertEquals(3, ad.getProType());
            assertEquals("2", ad.getWfSort());
            // getSource gives the same name that adInfo was built with, and source() matches it.
            assertEquals(source, ad.source());
        }

        // A null AdInfo is accepted and each getter has its own fallback; source() alone gives
        // null rather than an empty string.
        DrawVideoAdImpl bare = new DrawVideoAdImpl(mock(TTNativeExpressAd.class), null, slot);
        assertEquals("", bare.getId());
        assertEquals(0, bare.getVideoDuration(), 0);
        assertEquals("0", bare.getCpm());
        assertEquals(-1, bare.getProType());
        assertEquals("", bare.getWfSort());
        assertNull(bare.source());
    }

    @Test
    public void adExpiresAfterTwentyMinutesOrAfterItsOwnValidTime() {
        UnionAdSlot slot = new UnionAdSlot("slot-expiry", 0);
        AdInfo minute = adInfo("gdt");
        // validTime counts from construction on the Robolectric clock. A value of 60_000 ends the
        // GDT ad at exactly 60_000 ms, while the KS ad, with validTime 0, gets the 1_200_000 ms
        // default.
        minute.validTime = 60_000;
        DrawVideoAdImpl own = new DrawVideoAdImpl(mock(NativeUnifiedADData.class), minute, 0, slot);
        DrawVideoAdImpl byDefault = new DrawVideoAdImpl(mock(KsDrawAd.class), adInfo("ks"), 0, slot);
        ShadowSystemClock.advanceBy(Duration.ofMillis(59_999));
        assertTrue(own.isValid());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(own.isValid());
        // 1_200_000 - 60_000 - 1 brings the clock to 1_199_999 ms since construction, 1 ms before
        // the default runs out.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1_200_000 - 60_000 - 1));
        assertTrue(byDefault.isValid());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(byDefault.isValid());
    }

    /**
     * Slot scene 0 with a TTDrawFeedAd uses the full layout in drawHolder; after render, the test
     * follows its timed sequence through idle.
     */
    @Test
    public void ttFullLayoutFillsTheRowThenSwapsItForTheCard() throws Exception {
        TTDrawFeedAd tt = ttAd(3);
        Bitmap logo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        when(tt.getAdLogo()).thenReturn(logo);
        when(tt.getButtonText()).thenReturn(activity.getString(R.string.view_detail));
        DrawVideoAdImpl ad = new DrawVideoAdImpl(tt, adInfo("tt"), new UnionAdSlot("slot-tt", 0));
        ad.setInteractionListener(listener);
        DrawVideoAdViewHolder h = ad.drawHolder;

        // Self-render layouts report success with 0 by 0 synchronously inside
        // setInteractionListener.
        verify(listener).onRenderSuccess(ad.getDrawView(), 0, 0);
        assertEquals("Title", h.user_nick_name.getText().toString());
        assertEquals("Title", h.tv_app_name.getText().toString());
        assertEquals("Desc", h.tv_app_desc.getText().toString());
        // The description gets " ad" appended, and exactly one ImageSpan lies within those seven
        // characters.
        assertEquals("Desc ad", h.tv_desc.getText().toString());
        assertEquals(1, ((Spanned) h.tv_desc.getText()).getSpans(0, 7, ImageSpan.class).length);
        assertSame(logo, ((BitmapDrawable) h.iv_head_icon.getDrawable()).getBitmap());
        assertSame(logo, ((BitmapDrawable) h.iv_app_icon.getDrawable()).getBitmap());
        // A view_detail button text is shown with " >" appended in both action views, while the
        // download ad's button text is shown as it is.
        assertEquals("查看详情 >", h.btn_video_ad_action.getText().toString());
        assertEquals("查看详情 >", h.tv_video_ad_action.getText().toString());
        assertSame(tt.getAdView(), h.video_layout.getChildAt(0));
        assertEquals(15000, h.pb_ad.getMax());
        // The container is the root and, together with the two action views, a click view; there
        // are no creative views.
        verify(tt).registerViewForInteraction(eq(h.layout_container_ad),
                eq(Arrays.asList(h.layout_container_ad, h.btn_video_ad_action, h.tv_video_ad_action)),
                eq(Collections.emptyList()), any(TTNativeAd.AdInteractionListener.class));
        // Interaction type 3 gets no download listener, while the type 4 ad below gets one.
        verify(tt, never()).setDownloadListener(any());

        TTDrawFeedAd download = ttAd(4);
        when(download.getButtonText()).thenReturn("立即下载");
        DrawVideoAdImpl other = new DrawVideoAdImpl(download, adInfo("tt"), new UnionAdSlot("slot-tt", 0));
        other.setInteractionListener(mock(InteractionListener.class));
        assertEquals("立即下载", other.drawHolder.btn_video_ad_action.getText().toString());
        verify(download).setDownloadListener(any(TTAppDownloadListener.class));

        activity.setContentView(ad.getDrawView());
        // From render, the button and card start hidden, and the button shows at exactly 3000 ms
        // and is selected at 5000. The card is still hidden at 7000 and visible at 7400 with
        // ll_ad_detail at -1000, then reaches translation 0 at 7800.
        ad.render();
        assertEquals(View.GONE, h.btn_video_ad_action.getVisibility());
        assertEquals(View.GONE, h.rl_ad_detail_card.getVisibility());
        idle(2999);
        assertEquals(View.GONE, h.btn_video_ad_action.getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, h.btn_video_ad_action.getVisibility());
        assertFalse(h.btn_video_ad_action.isSelected());
        idle(2000);
        assertTrue(h.btn_video_ad_action.isSelected());
        idle(2000);
        assertEquals(View.GONE, h.rl_ad_detail_card.getVisibility());
        idle(400);
        assertEquals(View.VISIBLE, h.rl_ad_detail_card.getVisibility());
        assertEquals(-1000, h.ll_ad_detail.getTranslationX(), 0);
        idle(400);
        assertEquals(0, h.rl_ad_detail_card.getTranslationX(), 0);

        // Clicking close reverses the swap: the card reaches -1000 within 400 ms and ll_ad_detail
        // is back at 0 within 400 ms more.
        h.iv_close.performClick();
        idle(400);
        assertEquals(-1000, h.rl_ad_detail_card.getTranslationX(), 0);
        idle(400);
        assertEquals(0, h.ll_ad_detail.getTranslationX(), 0);

        TTFeedAd.VideoAdListener video = captured(TTFeedAd.VideoAdListener.class,
                c -> verify(tt).setVideoAdListener(c.capture()));
        // Play time runs from start or continue to pause. The 300 looper ms between continue and
        // the second pause arrive as a play_duration report with duration 300.
        video.onVideoAdStartPlay(tt);
        video.onVideoAdPaused(tt);
        video.onVideoAdContinuePlay(tt);
        idle(300);
        video.onVideoAdPaused(tt);
        await("duration", "300");
    }

    /**
     * Scene 1 or 3 with a TTDrawFeedAd uses the compact layout in ttHolder. The scene decides the
     * label, the description, the countdown and which views take clicks.
     */
    @Test
    public void ttCompactLayoutSetsActionCountdownAndDelayedInfo() throws Exception {
        TTDrawFeedAd download = ttAd(4);
        DrawVideoAdImpl scene1 = new DrawVideoAdImpl(download, adInfo("tt"), new UnionAdSlot("slot-tt", 1));
        scene1.setInteractionListener(listener);
        TTDrawVideoAdViewHolder h = scene1.ttHolder;
        verify(listener).onRenderSuccess(scene1.getDrawView(), 0, 0);
        // Type 4 in scene 1 shows the download label and the reward description, with the info
        // block and countdown visible.
        assertEquals(activity.getString(R.string.feed_ad_action_download), h.ad_action.getText().toString());
        assertEquals(activity.getString(R.string.ad_draw_reward_desc), h.tv_ad_desc.getText().toString());
        assertEquals(View.VISIBLE, h.adInfoContainer.getVisibility());
        assertEquals(View.VISIBLE, h.ad_video_time.getVisibility());
        assertSame(download.getAdView(), h.video_layout.getChildAt(0));
        verify(download).registerViewForInteraction(eq(h.layout_container_ad),
                eq(Arrays.asList(h.layout_container_ad, h.layoutAction)), eq(Collections.emptyList()), any());
        TTFeedAd.VideoAdListener video = captured(TTFeedAd.VideoAdListener.class,
                c -> verify(download).setVideoAdListener(c.capture()));
        video.onVideoAdStartPlay(download);
        idle(1000);
        // One second into a 15000 ms video the countdown reads 14s.
        assertEquals("14s", h.ad_video_time.getText().toString());
        video.onVideoAdPaused(download);
        video.onVideoAdContinuePlay(download);
        idle(400);
        video.onVideoAdPaused(download);
        // Only the 400 ms after continue count, as in the full layout.
        await("duration", "400");

        TTDrawFeedAd landing = ttAd(3);
        DrawVideoAdImpl scene3 = new DrawVideoAdImpl(landing, adInfo("tt"), new UnionAdSlot("slot-tt", 3));
        scene3.setInteractionListener(mock(InteractionListener.class));
        TTDrawVideoAdViewHolder h3 = scene3.ttHolder;
        // Type 3 in scene 3 shows the landing label, uses the title as the description, and hides
        // the countdown and info block.
        assertEquals(activity.getString(R.string.feed_ad_action_landing), h3.ad_action.getText().toString());
        assertEquals("Title", h3.tv_ad_desc.getText().toString());
        assertEquals(View.GONE, h3.ad_video_time.getVisibility());
        assertEquals(View.GONE, h3.adInfoContainer.getVisibility());
        activity.setContentView(scene3.getDrawView());
        // The network's onAdShow starts the delay after which the info block appears: it is still
        // hidden at 3499 ms and visible at 3500.
        captured(TTNativeAd.AdInteractionListener.class, c -> verify(landing).registerViewForInteraction(
                eq(h3.layout_container_ad), eq(Arrays.asList(h3.layout_container_ad, h3.layoutTitle, h3.layoutAction)),
                any(), c.capture())).onAdShow(landing);
        idle(3499);
        assertEquals(View.GONE, h3.adInfoContainer.getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, h3.adInfoContainer.getVisibility());
    }

    /**
     * An express ad is rendered by the network: render is called on it, success is not reported
     * until the network's callback, and its express view is the draw view.
     */
    @Test
    public void ttExpressRendersThroughTheNetworkAndForwardsShowAndClick() {
        TTNativeExpressAd express = mock(TTNativeExpressAd.class);
        View view = new View(activity);
        when(express.getExpressAdView()).thenReturn(view);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(express, adInfo("tt"), new UnionAdSlot("slot-tt", 0));
        ad.setInteractionListener(listener);
        verify(express).render();
        verify(listener, never()).onRenderSuccess(any(), anyFloat(), anyFloat());
        assertSame(view, ad.getDrawView());

        TTNativeExpressAd.ExpressAdInteractionListener network = captured(
                TTNativeExpressAd.ExpressAdInteractionListener.class,
                c -> verify(express).setExpressInteractionListener(c.capture()));
        network.onRenderSuccess(view, 360, 640);
        verify(listener).onRenderSuccess(view, 360, 640);
        network.onRenderFail(view, "bad template", 107);
        verify(listener).onRenderFail(view, "bad template", 107);
        network.onAdShow(view, 2);
        verify(listener).onAdShow(view, 2);
        // The network's onAdClicked reaches the caller as onAdClick; the other callbacks keep
        // their names and arguments.
        network.onAdClicked(view, 2);
        verify(listener).onAdClick(view, 2);
    }

    /**
     * xhdpi fixes the density at 2.0, so the width reported in dp differs from the width in
     * pixels.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void ksRendersItsDrawViewAndResumesTheCountdownWhereItPaused() throws Exception {
        KsDrawAd ks = mock(KsDrawAd.class);
        View drawView = new View(activity);
        when(ks.getDrawView(activity)).thenReturn(drawView);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(ks, adInfo("ks"), 1, new UnionAdSlot("slot-ks", 1));
        ad.setInteractionListener(listener);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // A KS ad reports success at once, with the screen width in dp and the height in pixels,
        // the two UIUtils values.
        verify(listener).onRenderSuccess(drawView, metrics.widthPixels / metrics.density, metrics.heightPixels);

        KsDrawAd.AdInteractionListener network = captured(KsDrawAd.AdInteractionListener.class,
                c -> verify(ks).setAdInteractionListener(c.capture()));
        network.onVideoPlayStart();
        idle(3000);
        // remainingDuration starts from 15000 and is 11000 after 3000 ms of play. It stays 11000
        // across the 5000 ms pause and is 8000 after 2000 ms more; the report carries 2000, the
        // time since resume.
        assertEquals(11000, ad.remainingDuration);
        network.onVideoPlayPause();
        idle(5000);
        assertEquals(11000, ad.remainingDuration);
        network.onVideoPlayResume();
        idle(2000);
        assertEquals(8000, ad.remainingDuration);
        network.onVideoPlayPause();
        await("duration", "2000");
    }

    /**
     * Slot scene 0 with a GDT ad builds the app card: the card is visible and the info block gone.
     * The name comes from AppMiitInfo when there is one, and the title serves as the card
     * description.
     */
    @Test
    public void gdtBuildsItsCardBindsItsViewsAndFollowsTheAppStatus() throws Exception {
        NativeUnifiedADData gdt = gdtAd();
        AppMiitInfo miit = mock(AppMiitInfo.class);
        when(miit.getAppName()).thenReturn("Miit app");
        when(gdt.getAppMiitInfo()).thenReturn(miit);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(gdt, adInfo("gdt"), 0, new UnionAdSlot("slot-gdt", 0));
        ad.setInteractionListener(listener);
        verify(listener).onRenderSuccess(ad.getDrawView(), 0, 0);
        GDTDrawVideoAdViewHolder h = new GDTDrawVideoAdViewHolder(ad.getDrawView());
        assertEquals(View.VISIBLE, h.rl_ad_detail_card.getVisibility());
        assertEquals(View.GONE, h.adInfoContainer.getVisibility());
        assertEquals("Miit app", h.tv_app_name.getText().toString());
        assertEquals("Gdt title", h.tv_app_desc.getText().toString());
        verify(gdt).bindAdToView(any(), eq(h.layout_container_ad), isNull(),
                eq(Collections.singletonList(h.tv_video_ad_action)), eq(Collections.singletonList(h.iv_app_icon)));

        NativeADEventListener events = captured(NativeADEventListener.class,
                c -> verify(gdt).setNativeAdEventListener(c.capture()));
        when(gdt.getProgress()).thenReturn(42);
        String download = activity.getString(R.string.feed_ad_action_download);
        String landing = activity.getString(R.string.feed_ad_action_landing);
        int[] statuses = {0, 32, 1, 4, 8, 16, 64};
        String[] texts = {download, download, activity.getString(R.string.draw_ad_action_open), "下载42%", "安装",
                "下载失败，重新下载", landing};
        // Each app status value maps to one label, written to both action views; the label for
        // status 4 embeds getProgress, 42 here.
        for (int i = 0; i < statuses.length; i++) {
            when(gdt.getAppStatus()).thenReturn(statuses[i]);
            events.onADStatusChanged();
            assertEquals(texts[i], h.ad_action.getText().toString());
            assertEquals(texts[i], h.tv_video_ad_action.getText().toString());
        }
        when(gdt.isAppAd()).thenReturn(false);
        // Clearing the label first shows that a status change rewrites it; with isAppAd false the
        // label is the landing one.
        h.ad_action.setText("");
        events.onADStatusChanged();
        assertEquals(landing, h.ad_action.getText().toString());

        DrawVideoAdImpl noMiit = new DrawVideoAdImpl(gdtAd(), adInfo("gdt"), 0, new UnionAdSlot("slot-gdt", 0));
        noMiit.setInteractionListener(mock(InteractionListener.class));
        // Without AppMiitInfo, the card name falls back to AdInfo's appName.
        assertEquals("gdt app", new GDTDrawVideoAdViewHolder(noMiit.getDrawView()).tv_app_name.getText().toString());

        NativeUnifiedADData video = gdtAd();
        DrawVideoAdImpl scene1 = new DrawVideoAdImpl(video, adInfo("gdt"), 1, new UnionAdSlot("slot-gdt", 1));
        scene1.setInteractionListener(mock(InteractionListener.class));
        // In scene 1 the video is bound to the media view. Its listener drives the same countdown
        // and play time as the other networks: 14s after 1000 ms, and 600 reported.
        NativeADMediaListener media = captured(NativeADMediaListener.class,
                c -> verify(video).bindMediaView(any(), any(), c.capture()));
        media.onVideoStart();
        idle(1000);
        assertEquals("14s", new GDTDrawVideoAdViewHolder(scene1.getDrawView()).ad_video_time.getText().toString());
        media.onVideoPause();
        media.onVideoResume();
        idle(600);
        media.onVideoPause();
        await("duration", "600");
    }

    /**
     * Setting a listener renders only the first time until release. release also stops the
     * countdown, yet later video events are still reported.
     */
    @Test
    public void releaseStopsTheCountdownAndLetsTheViewBeBuiltAgain() throws Exception {
        NativeUnifiedADData gdt = gdtAd();
        DrawVideoAdImpl ad = new DrawVideoAdImpl(gdt, adInfo("gdt"), 1, new UnionAdSlot("slot-gdt", 1));
        ad.setInteractionListener(listener);
        InteractionListener second = mock(InteractionListener.class);
        ad.setInteractionListener(second);
        verify(second, never()).onRenderSuccess(any(), anyFloat(), anyFloat());
        NativeADMediaListener media = captured(NativeADMediaListener.class,
                c -> verify(gdt).bindMediaView(any(), any(), c.capture()));
        media.onVideoStart();
        idle(1000);
        // The countdown reads 13000 after 1000 ms of play; with the static timer cleared by
        // release, it stays 13000 for 3000 ms more.
        assertEquals(13000, ad.remainingDuration);

        ad.release();
        media.onVideoCompleted();
        await("event", "video_complete");
        assertNull(DrawVideoAdImpl.videoCountDownTimer);
        idle(3000);
        assertEquals(13000, ad.remainingDuration);
        ad.setInteractionListener(second);
        // After release the view is built again, so the same listener now gets onRenderSuccess.
        verify(second).onRenderSuccess(any(View.class), eq(0f), eq(0f));

        // resume and destroy are passed on to the network ad, for GDT and TT alike.
        ad.resume();
        verify(gdt).resume();
        TTDrawFeedAd tt = ttAd(3);
        DrawVideoAdImpl ttAd = new DrawVideoAdImpl(tt, adInfo("tt"), new UnionAdSlot("slot-tt", 1));
        ad.destroy();
        ttAd.destroy();
        verify(gdt).destroy();
        verify(tt).destroy();
    }

    /**
     * Every GDT mock is an app ad with pattern type 2, the setup under which the scene 1 tests
     * find bindMediaView called.
     */
    private NativeUnifiedADData gdtAd() {
        NativeUnifiedADData gdt = mock(NativeUnifiedADData.class);
        when(gdt.getTitle()).thenReturn("Gdt title");
        when(gdt.isAppAd()).thenReturn(true);
        when(gdt.getAdPatternType()).thenReturn(2);
        return gdt;
    }
}
