/*
 * Drives ads end to end under Robolectric. Each test launches the game through GameTestSupport and
 * sends page actions through dsCall to synNoReturn or synHasReturn. It then drains the main looper
 * and checks page answers, views, log lines or AdManager fields read with field. The tests cover
 * rewarded video readiness and counting, moving to the next position id on failure, the
 * interstitial, banner placement and toggling, native ads, and how the splash activity finishes.
 */
package com.valrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valrira.splash.SplashActivity;
import com.web.game.GameTestSupport;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Ads played from the page through synNoReturn and synHasReturn, on the vivo stand-in. */
public class AdTest extends GameTestSupport {

    @Before
    public void setUp() {
        // Every test begins with launch, so activity and bridge are ready before any action is
        // sent.
        launch();
    }

    /**
     * Sends a display action with placement "p" and one id, then idles the main looper so posted
     * UI work and page callbacks finish before the asserts.
     */
    private void show(String action) throws Exception {
        dsCall("synNoReturn", "{\"action\":\"" + action + "\",\"params\":{\"placementName\":\"p\",\"ids\":[\"a\"]}}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardedVideoLoadsCountsAndRewardsOnClose() throws Exception {
        String count = "{\"action\":\"getVideoCount\",\"params\":{\"placementName\":\"p\"}}";
        // loadVideo alone does not make a video countable; the count stays 0 until
        // onRewardedVideoReady reaches the page.
        dsCall("synNoReturn", "{\"action\":\"loadVideo\"}");
        assertEquals(0, dsCall("synHasReturn", count));
        // Item 1 of the recorded page call carries params, which is true for a ready video.
        assertEquals(true, waitForPage("onRewardedVideoReady").getJSONObject(1).getBoolean("params"));
        assertEquals(1, dsCall("synHasReturn", count));
        // Showing uses the video up: the page hears onRewardedVideoClose with true, and the count
        // drops back to 0.
        show("showRewardedVideo");
        assertEquals(Arrays.asList("onRewardedVideoClose[true]"), answers);
        assertEquals(0, dsCall("synHasReturn", count));
    }

    @Test
    public void failedVideoIsNotCountedAndMovesToNextIdAndStopsAtLast() throws Exception {
        AdRewardVideo failing = new AdRewardVideo();
        // A separate AdRewardVideo built outside AdManager, with "" as its last argument, so its
        // load is expected to fail.
        failing.InitData(activity, bridge().jsActions, "");
        failing.LoadAd();
        // After NoVideoAd, AdManager's rewarded video is expected to sit on the position id
        // asserted below, while the failed instance counts 0.
        AdManager.getInstance().NoVideoAd();
        waitForPage("onRewardedVideoReady");
        assertEquals(0, failing.GetVideoCount("p"));
        assertEquals("1c7af3cb7eb84717a229a5e006319411", ((AdBase) field(AdManager.getInstance(), "adRewardVideo")).posId);
    }

    @Test
    public void interstitialShows() throws Exception {
        show("showInterstitial");
        boolean shown = false;
        // The interstitial is checked only through an "onAdShow" log line under the tag AdBase.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdBase")) {
            shown |= item.msg.equals("onAdShow");
        }
        assertTrue(shown);
    }

    @Test
    public void bannerShowsAtBottomAndHides() throws Exception {
        show("showBanner");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner container is expected as the last child of the content view, with BOTTOM
        // gravity and one ad view inside.
        FrameLayout banner = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        show("hideBanner");
        assertEquals(View.GONE, banner.getVisibility());
        show("showBanner");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Showing again reuses the same container rather than adding another, and that container
        // stays the last child.
        assertEquals(content.getChildCount() - 1, content.indexOfChild(banner));
    }

    @Test
    public void nativeAdsLoadAndHideDropsThem() throws Exception {
        show("createNativeAd");
        // showNativeAd takes posX and posY instead of the placement params that show sends.
        dsCall("synNoReturn", "{\"action\":\"showNativeAd\",\"params\":{\"posX\":1,\"posY\":2}}");
        shadowOf(Looper.getMainLooper()).idle();
        Object nativeAd = field(AdManager.getInstance(), "curAdNative");
        assertNotNull(field(nativeAd, "nativeResponseList"));
        show("hideNativeAd");
        // hideNativeAd clears the loaded responses instead of only hiding a view.
        assertNull(field(nativeAd, "nativeResponseList"));
    }

    @Test
    public void nativeWithoutAdMovesToNextPositionAndStopsAtLast() throws Exception {
        // commit rather than apply, so the empty native id is stored before createNativeAd reads
        // it.
        activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("native_stream_position_id", "").commit();
        show("createNativeAd");
        Object first = field(AdManager.getInstance(), "curAdNative");
        show("showNativeAd");
        Object[] natives = (Object[]) field(AdManager.getInstance(), "adNatives");
        // When the first position has no ad, the current native ad moves to the second entry of
        // adNatives.
        assertEquals(natives[1], field(AdManager.getInstance(), "curAdNative"));
        assertTrue(first != natives[1]);
    }

    @Test
    public void splashAdOpensAndFinishesWhenDismissed() {
        // Launching the game is expected to have started SplashActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertFalse(splash.isFinishing());
        // Three seconds of main-looper time lets the splash finish without user input.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void emptySplashIdFinishesAtOnce() {
        // With an empty splash id, SplashActivity should finish during create, without any delay.
        activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("splash_position_id", "").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
