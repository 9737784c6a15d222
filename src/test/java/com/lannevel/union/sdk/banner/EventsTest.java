/*
 * Drives DrawVideoAdImpl wrappers around mocked network ads and checks what comes out: the app
 * listeners called and the reported events with their fields. Each test captures the listener the
 * wrapper registered on the network ad and fires its callbacks by hand. Time moves only through
 * idle and the system clock, so figures such as a 2500 ms play duration come straight from the
 * idle amounts. The preload tests share the AdPreloadManager singleton, and ADX ads are numbered
 * by AdTool's running request count, so one test measures against a probe request rather than a
 * fixed number.
 */
package com.lannevel.union.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionDrawVideoAd.AdInfo;
import com.lannevel.union.sdk.UnionDrawVideoAd.CustomItemClickListener;
import com.lannevel.union.sdk.UnionDrawVideoAd.InteractionListener;
import com.lannevel.union.sdk.UnionDrawVideoAd.VideoListener;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;

public class EventsTest extends AdTestBase {

    /**
     * A KS show makes the wrapper call onAdShow(null, 0) and send both a show and an impression
     * report. Note the expected slot_id is slot-ks, not the slot-ks-show this UnionAdSlot was
     * built with. After one tick, a next ad for the same slot is ready in the preload manager.
     */
    @Test
    public void ksShowReportsShowAndImpressionAndPreloadsTheNextAd() throws Exception {
        UnionAdSlot slot = new UnionAdSlot("slot-ks-show", 0);
        KsDrawAd ks = mock(KsDrawAd.class);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(ks, adInfo("ks"), 0, slot);
        ad.setInteractionListener(listener);
        // Capturing the wrapper's listener from the verified setter gives the hook through which
        // network callbacks are fired.
        KsDrawAd.AdInteractionListener network = captured(KsDrawAd.AdInteractionListener.class,
                c -> verify(ks).setAdInteractionListener(c.capture()));
        network.onAdShow();
        verify(listener).onAdShow(null, 0);
        for (String event : new String[]{"show", "impression"}) {
            Map<String, String> report = await("event", event);
            assertEquals("slot-ks", report.get("slot_id"));
            assertEquals("ks", report.get("source"));
            assertEquals("ks-ad", report.get("ad_id"));
            assertEquals("12.5", report.get("cpm"));
        }
        // One tick lets the posted load of the next ad answer before the manager is asked for it.
        idle(1);
        assertNotNull(AdPreloadManager.getInstance().getDrawAd(slot));
        network.onAdClicked();
        verify(listener).onAdClick(null, 0);
        assertEquals("ks-ad", await("event", "click").get("ad_id"));
    }

    /**
     * Play time runs from start or resume to pause, giving one report per stretch. Here 2500 ms of
     * idle gives 2500, and after resuming, 1500 ms gives a separate 1500 rather than a running
     * 4000.
     */
    @Test
    public void ttExpressVideoReportsPlayDurationCompletionAndErrors() throws Exception {
        TTNativeExpressAd express = mock(TTNativeExpressAd.class);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(express, adInfo("tt"), new UnionAdSlot("slot-tt", 0));
        VideoListener videoListener = mock(VideoListener.class);
        ad.setVideoListener(videoListener);
        ad.setInteractionListener(listener);
        TTNativeExpressAd.ExpressVideoAdListener video = captured(TTNativeExpressAd.ExpressVideoAdListener.class,
                c -> verify(express).setVideoAdListener(c.capture()));
        video.onVideoAdStartPlay();
        idle(2500);
        video.onVideoAdPaused();
        verify(videoListener).onVideoAdPaused();
        assertEquals("2500", await("event", "play_duration").get("duration"));
        video.onVideoAdContinuePlay();
        idle(1500);
        video.onVideoAdPaused();
        await("duration", "1500");
        video.onVideoAdComplete();
        verify(videoListener).onVideoAdComplete();
        assertEquals("tt-ad", await("event", "video_complete").get("ad_id"));
        // Error codes (3, 7) reach the video listener unchanged, while the report carries code
        // 60009 and a msg of errorCode:extraCode.
        video.onVideoError(3, 7);
        verify(videoListener).onVideoError(3, 7);
        Map<String, String> error = await("event", "error");
        assertEquals("slot-tt", error.get("slot_id"));
        assertEquals("tt", error.get("source"));
        assertEquals("60009", error.get("code"));
        assertEquals("3:7", error.get("msg"));
    }

    /**
     * With interaction type 4 and a package name set, repeats collapse to one report each. The two
     * active callbacks give one download_start, the two finished callbacks give one
     * download_finish, and of three package-added broadcasts the unrelated package is ignored and
     * the repeated game package gives one install_finish.
     */
    @Test
    public void appDownloadIsReportedOnceAndItsInstallOnceTheFollowUpSeesIt() throws Exception {
        TTNativeExpressAd express = mock(TTNativeExpressAd.class);
        when(express.getInteractionType()).thenReturn(4);
        AdInfo info = adInfo("tt");
        info.packageName = "com.example.game";
        DrawVideoAdImpl ad = new DrawVideoAdImpl(express, info, new UnionAdSlot("slot-tt", 0));
        ad.setInteractionListener(listener);
        TTAppDownloadListener download = captured(TTAppDownloadListener.class,
                c -> verify(express).setDownloadListener(c.capture()));
        download.onDownloadActive(100, 10, "game.apk", "Game");
        download.onDownloadActive(100, 50, "game.apk", "Game");
        download.onDownloadFinished(100, "game.apk", "Game");
        download.onDownloadFinished(100, "game.apk", "Game");
        // Each broadcast is followed by one tick so its receiver runs before the next one is sent.
        for (String pkg : new String[]{"com.example.other", "com.example.game", "com.example.game"}) {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
            idle(1);
        }
        // Counts are taken only after the click report has arrived.
        captured(TTNativeExpressAd.ExpressAdInteractionListener.class,
                c -> verify(express).setExpressInteractionListener(c.capture())).onAdClicked(null, 0);

        await("event", "click");
        assertEquals(1, count("download_start"));
        assertEquals(1, count("download_finish"));
        assertEquals(1, count("install_finish"));
        assertEquals("tt-ad", await("event", "install_finish").get("ad_id"));
    }

    /**
     * A title tap reports onTitleClick with the ad's interaction type and opens a dialog naming
     * the app. Download closes the dialog, forwards the click to the action layout's listener and
     * calls onDownload. Cancel calls onCancel and forwards nothing.
     */
    @Test
    public void ttAppTitleTapAsksBeforeTheDownload() {
        TTDrawFeedAd tt = ttAd(4);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(tt, adInfo("tt"), new UnionAdSlot("slot-tt", 1));
        CustomItemClickListener custom = mock(CustomItemClickListener.class);
        ad.setCustomItemClickListener(custom);
        ad.setInteractionListener(listener);
        View.OnClickListener networkClick = mock(View.OnClickListener.class);
        // A mock takes the place of the action layout's click listener, so the test sees whether
        // the dialog forwards to it.
        ad.ttHolder.layoutAction.setOnClickListener(networkClick);

        Dialog dialog = tapTitle(ad.ttHolder.layoutTitle);
        verify(custom).onTitleClick(4);
        assertEquals("tt app", ((TextView) dialog.findViewById(R.id.tv_dialog_app_name)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_download).performClick();
        assertFalse(dialog.isShowing());
        verify(networkClick).onClick(ad.ttHolder.layoutAction);
        verify(custom).onDownload();

        tapTitle(ad.ttHolder.layoutTitle).findViewById(R.id.btn_dialog_cancel).performClick();
        verify(custom).onCancel();
        // times(1) across both dialogs confirms that the cancelled one forwarded nothing.
        verify(networkClick, times(1)).onClick(any());

        // Once the activity has finished, a tap still reports onTitleClick but shows no new
        // dialog, so the latest dialog stays the cancelled one.
        Dialog last = ShadowDialog.getLatestDialog();
        activity.finish();
        ad.ttHolder.layoutTitle.performClick();
        assertSame(last, ShadowDialog.getLatestDialog());
        verify(custom, times(3)).onTitleClick(4);
    }

    /**
     * For GDT, the value passed to onTitleClick matches getAdPatternType. The dialog fetches the
     * icon from getIconUrl, which the await on path /icon.png sees as a request.
     */
    @Test
    public void gdtAppTitleTapAsksWithTheAppIcon() throws Exception {
        NativeUnifiedADData gdt = mock(NativeUnifiedADData.class);
        when(gdt.isAppAd()).thenReturn(true);
        when(gdt.getAdPatternType()).thenReturn(2);
        when(gdt.getIconUrl()).thenReturn(url("/icon.png"));
        DrawVideoAdImpl ad = new DrawVideoAdImpl(gdt, adInfo("gdt"), 1, new UnionAdSlot("slot-gdt", 1));
        CustomItemClickListener custom = mock(CustomItemClickListener.class);
        ad.setCustomItemClickListener(custom);
        ad.setInteractionListener(listener);
        // A new holder over the wrapper's draw view reaches the same title and action views that
        // the wrapper wired.
        GDTDrawVideoAdViewHolder h = new GDTDrawVideoAdViewHolder(ad.getDrawView());
        View.OnClickListener networkClick = mock(View.OnClickListener.class);
        h.layoutAction.setOnClickListener(networkClick);

        Dialog dialog = tapTitle(h.layoutTitle);
        verify(custom).onTitleClick(2);
        assertEquals("gdt app", ((TextView) dialog.findViewById(R.id.tv_dialog_app_name)).getText().toString());
        await("path", "/icon.png");
        dialog.findViewById(R.id.btn_dialog_download).performClick();
        verify(networkClick).onClick(h.layoutAction);
        verify(custom).onDownload();
        tapTitle(h.layoutTitle).findViewById(R.id.btn_dialog_cancel).performClick();
        verify(custom).onCancel();
    }

    /**
     * A preloaded ad reports onRenderSuccess with the full screen size in dp, pixels divided by
     * density, and release() leaves it with no draw view. An ADX ad wrapped by hand starts playing
     * one tick after render(), not during it.
     */
    @Test
    public void readmeCallsShowAPreloadedAdAndAWrappedOne() {
        UnionAdSlot slot = new UnionAdSlot("slot-readme", 0);
        AdPreloadManager.getInstance().preloadDrawAdWf(slot);
        idle(1);
        UnionDrawVideoAd ad = AdPreloadManager.getInstance().getDrawAd(slot);
        ad.setInteractionListener(listener);
        FrameLayout container = new FrameLayout(activity);
        container.addView(ad.getDrawView());
        activity.setContentView(container);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        verify(listener).onRenderSuccess(ad.getDrawView(), metrics.widthPixels / metrics.density,
                metrics.heightPixels / metrics.density);
        assertSame(container, ad.getDrawView().getParent());
        ad.render();
        idle(1);
        ad.release();
        assertNull(ad.getDrawView());

        // The one-element array lets the anonymous listener hand the loaded ad back to the test
        // method.
        LiquidDrawVideoAd[] loaded = new LiquidDrawVideoAd[1];
        AdTool.getAdTool().loadDrawVideoAd("slot-readme", new AdTool.DrawVideoAdListener() {
            @Override
            public void onDrawVideoAdLoad(LiquidDrawVideoAd liquid) {
                loaded[0] = liquid;
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        idle(1);
        DrawVideoAdImpl wrapped = new DrawVideoAdImpl(loaded[0], adInfo("adx"), slot);
        wrapped.setInteractionListener(mock(InteractionListener.class));
        wrapped.render();
        // Playing is still false right after render() and true after one tick, so the wrapper
        // starts the video from a posted step.
        assertFalse(loaded[0].isPlaying());
        idle(1);
        assertTrue(loaded[0].isPlaying());
    }

    /**
     * A preload for a slot that already holds a valid ad sends no request. After 20 minutes the
     * held ad is no longer valid, and getDrawAd gives null.
     */
    @Test
    public void preloadAsksOnlyWhileNoValidAdIsHeld() {
        UnionAdSlot slot = new UnionAdSlot("slot-held", 0);
        UnionAdSlot probe = new UnionAdSlot("slot-probe", 0);
        AdPreloadManager preload = AdPreloadManager.getInstance();
        assertNull(preload.getDrawAd(slot));
        preload.preloadDrawAdWf(probe);
        idle(1);
        // The probe fixes the current request count, because AdTool numbers every load it answers,
        // not just those of one slot.
        int lastRequest = requestNumber(preload.getDrawAd(probe));
        preload.preloadDrawAdWf(slot);
        idle(1);
        preload.preloadDrawAdWf(slot);
        idle(1);
        // Being exactly one past the probe means only the first of the two preloads reached
        // AdTool.
        assertEquals(lastRequest + 1, requestNumber(preload.getDrawAd(slot)));

        preload.preloadDrawAdWf(slot);
        idle(1);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(20));
        assertNull(preload.getDrawAd(slot));
    }

    /** The stand-in numbers its answers: "slot-held-7" came for the seventh request. */
    private static int requestNumber(UnionDrawVideoAd ad) {
        // Reading after the last hyphen keeps the hyphens inside the slot id itself from being
        // parsed.
        return Integer.parseInt(ad.getId().substring(ad.getId().lastIndexOf('-') + 1));
    }

    /**
     * Fails at once unless the tap left a showing dialog, and returns that dialog so the caller
     * can click its buttons.
     */
    private Dialog tapTitle(View title) {
        title.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
