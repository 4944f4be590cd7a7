/*
 * Checks app start-up under Robolectric. One test advances the main looper 2 seconds after
 * SplashActivity is set up. It then builds GameActivity from the intent that was started and
 * compares the URL its WebView loaded with the bundled page. The other test stores an empty
 * files-dir index.html as version 2 and expects getGameVersion to return it until the file is
 * deleted, and then the bundled page with version 0.
 */
package com.web.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;


import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher, its 2 s, then GameActivity and the page it loads. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensGameActivityWithBundledPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs delayed main-looper tasks that fall due within 2 s; if nothing has been started by
        // then, next is null and the following assertion throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        // The cast lets shadowOf return the WebView shadow, which records the last URL passed to
        // loadUrl.
        String url = shadowOf((WebView) game.webView.getView()).getLastLoadedUrl();
        System.out.println("GameActivity loaded " + url);
        assertEquals("file:///android_asset/web/index.html?gameId=YOUR_GAME_ID&plat=YOUR_PLAT_ID&channel=vivo", url);
    }

    @Test
    public void storedPackLoadsUntilDeleted() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        File index = new File(app.getFilesDir(), "web/2/index.html");
        // The parent folders must exist before createNewFile, which throws when they are missing;
        // createNewFile also returns false, failing the test, if the file already exists.
        index.getParentFile().mkdirs();
        assertTrue(index.createNewFile());
        GameApplication.putGameVersion(app, new GameApplication.GameVersion(index.getPath(), "2"));

        GameApplication.GameVersion stored = GameApplication.getGameVersion(app);
        assertTrue(stored.gamePath.startsWith("file:///" + index.getPath() + "?gameId="));
        assertEquals("2", stored.gameVersion);

        assertTrue(index.delete());
        GameApplication.GameVersion bundled = GameApplication.getGameVersion(app);
        assertTrue(bundled.gamePath.startsWith("file:///android_asset/web/index.html?"));
        assertEquals("0", bundled.gameVersion);
    }
}
