/*
 * Gives each draw ad test the library running as it would in an app, with AdEventReporter's
 * requests landing on a local server that the test can read. Tests drive the main looper with idle
 * and wait for a report with await, because reports arrive on the server's own thread rather than
 * the test's. After each test the server stops and DrawVideoAdImpl's static countdown timer is
 * cleared.
 */
package com.lannevel.union.sdk.banner;

import static org.junit.Assert.assertNotNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionDrawVideoAd.AdInfo;
import com.lannevel.union.sdk.UnionDrawVideoAd.InteractionListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Starts the library as an app does: AdUnionTool with a report URL on a loopback server of the
 * test's own, and an activity. Every request the server gets is kept, with its path under "path".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    /**
     * CopyOnWriteArrayList, since the server thread adds entries while the test thread iterates.
     */
    final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    final InteractionListener listener = mock(InteractionListener.class);
    HttpServer server;
    ActivityController<Activity> controller;
    Activity activity;

    @Before
    public void startLibrary() throws Exception {
        // With Choreographer paused, a frame comes only when the looper clock moves, every 1 ms
        // here, so animation times in the tests match idle counts exactly.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            Map<String, String> request = new HashMap<>();
            request.put("path", uri.getPath());
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    // Split at the first = only and then decoded, so values come back as the
                    // library passed them to the encoder.
                    request.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            requests.add(request);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // init comes before the activity is built, so that the UnionActivityUtils callbacks it
        // registers see the activity created and resumed.
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), url("/report"));
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        idle(50); // draws the activity's first frames
    }

    @After
    public void stopServer() {
        server.stop(0);
        DrawVideoAdImpl.videoCountDownTimer = null;
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The first request whose key has that value, waiting up to 5 s for it while the main looper runs. */
    Map<String, String> await(String key, String value) throws InterruptedException {
        // Each of the 500 rounds advances the looper by 1 ms and sleeps 10 ms, so the wait ends
        // after about 5 s. Moving the looper lets countdowns that end in a report fire.
        for (int i = 0; i < 500; i++) {
            for (Map<String, String> request : requests) {
                if (value.equals(request.get(key))) {
                    return request;
                }
            }
            idle(1);
            Thread.sleep(10);
        }
        throw new AssertionError("no request with " + key + "=" + value + " in " + requests);
    }

    long count(String event) {
        return requests.stream().filter(r -> event.equals(r.get("event"))).count();
    }

    static AdInfo adInfo(String source) {
        AdInfo info = new AdInfo();
        info.id = source + "-ad";
        info.title = source + " title";
        info.source = source;
        info.slotId = "slot-" + source;
        info.cpm = "12.5";
        info.wfSort = "2";
        info.proType = 3;
        // In milliseconds. The tests read it back as 15.0 from getVideoDuration and see the
        // countdown at 14s after one second of play.
        info.videoDuration = 15000;
        info.appName = source + " app";
        return info;
    }

    /**
     * A TT draw ad mock with a fresh view, a title, a description and a 15.0 video duration; the
     * tests use interaction types 3 and 4.
     */
    TTDrawFeedAd ttAd(int interactionType) {
        TTDrawFeedAd ad = mock(TTDrawFeedAd.class);
        View video = new View(activity);
        when(ad.getAdView()).thenReturn(video);
        when(ad.getTitle()).thenReturn("Title");
        when(ad.getDescription()).thenReturn("Desc");
        when(ad.getInteractionType()).thenReturn(interactionType);
        when(ad.getVideoDuration()).thenReturn(15.0);
        return ad;
    }

    /** What the library handed to a mock, e.g. c -> verify(ad).setVideoAdListener(c.capture()). */
    static <T> T captured(Class<T> type, Consumer<ArgumentCaptor<T>> verification) {
        ArgumentCaptor<T> captor = ArgumentCaptor.forClass(type);
        verification.accept(captor);
        assertNotNull(captor.getValue());
        return captor.getValue();
    }

    /** Moves the main looper's clock on a millisecond at a time, so that frames come as they fall due. */
    static void idle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // idle first runs what is already due. Then each 1 ms step lets a frame and any timer due
        // at that moment run, so idle(3000) lands exactly on a 3000 ms delay.
        looper.idle();
        for (long i = 0; i < millis; i++) {
            looper.idleFor(Duration.ofMillis(1));
        }
    }
}
