/*
 * Drives GameJsBridge the way the page would: through callAndroid on the "android" interface and
 * through the dsbridge "call" entry. Each test then checks the effect on the activity, the device,
 * the files or the JavaScript evaluated back to the page. Each test starts from a freshly launched
 * activity from GameTestSupport, whose answers list records every call the bridge makes towards
 * the page. Work posted to the main looper only runs when a test idles the Robolectric looper, so
 * most tests idle or wait before asserting.
 */
package com.web.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.valrira.commonlib.utils.UniversalID;
import com.web.game.bridge.OnReturnValue;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The page's calls through GameJsBridge, and the dsbridge protocol they travel on. */
public class BridgeTest extends GameTestSupport {

    @Before
    public void setUp() {
        launch();
    }

    @Test
    public void hideFirstLoadingHidesMaskAfterOneSecond() {
        // The mask is hidden by a delayed post. Idling 900 ms leaves it visible, and the next 100
        // ms reaches the one-second mark where it becomes GONE.
        callAndroid("{\"action\":\"hideFirstLoading\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(View.VISIBLE, activity.maskView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, activity.maskView.getVisibility());
    }

    @Test
    public void lifecycleReachesThePage() {
        // Only pause and destroy produce page answers; stop is needed to reach destroy but adds
        // none, so the list holds exactly those two names in order.
        controller.pause().stop().destroy();
        assertEquals("[onPause, onDestroy]", answers.toString());
    }

    @Test
    public void syncCallReturnsAndAsyncCallCompletesToPageCallback() throws Exception {
        String add = "{\"action\":\"addValue\",\"params\":{\"v1\":3,\"v2\":4}}";
        // A sync call returns the handler's value in the "data" field that dsCall unwraps, so 3
        // plus 4 gives 7.
        assertEquals(7, dsCall("synHasReturn", add));
        // With a callback stub name the result is not returned. It is delivered by evaluating
        // JavaScript that calls the page function named by the stub with the result's data and
        // then deletes that global.
        dsCall("async", add, "dscb0");
        assertEquals("dscb0({\"code\":0,\"data\":7}.data);delete window.dscb0", page.getLastEvaluatedJavascript());
        // An unknown method name returns an empty string instead of failing.
        assertEquals("", dsCall("noSuchMethod", add));
    }

    @Test
    public void callHandlerHandsPageReturnValueOn() throws Exception {
        final AtomicReference<Integer> got = new AtomicReference<>();
        // callHandler asks the page to run a JS handler. The request is evaluated as JavaScript
        // whose argument, between the first "(" and the last ")", is a JSON object holding the
        // method, its data as a JSON string and a callback id.
        activity.webView.callHandler("addValueT", new Object[]{3, 4}, new OnReturnValue<Integer>() {
            @Override
            public void onValue(Integer retValue) {
                got.set(retValue);
            }
        });
        String js = page.getLastEvaluatedJavascript();
        JSONObject info = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        assertEquals("addValueT", info.getString("method"));
        assertEquals("[3,4]", info.getString("data"));
        // This plays the page's answer: _dsb.returnValue with the same id, complete set and data
        // 7. The idle that follows runs the delivery posted to the main thread, which hands 7 to
        // the OnReturnValue.
        dsCall("_dsb.returnValue", new JSONObject().put("id", info.getInt("callbackId")).put("complete", true).put("data", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(7), got.get());
    }

    @Test
    public void idsComeFromChannelAndDevice() throws Exception {
        // The universal ID and the device ID are both expected to equal the same UniversalID
        // value. The platform name is a fixed string from the channel build.
        String id = UniversalID.getUniversalID(activity);
        assertEquals(id, dsCall("synHasReturn", "{\"action\":\"getUniversalID\"}"));
        assertEquals(id, dsCall("synHasReturn", "{\"action\":\"getDeviceID\"}"));
        assertEquals("vivo", dsCall("synHasReturn", "{\"action\":\"getPlatName\"}"));
    }

    @Test
    public void getAppInfoReadsDeviceAndApp() throws Exception {
        // ANDROID_ID is set first so the reply can be matched against a known value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        callAndroid("{\"action\":\"getAppInfo\"}");
        // waitForPage returns [action, {"params": ...}], so index 1 holds the payload object.
        JSONObject info = waitForPage("onAppInfoResult").getJSONObject(1).getJSONObject("params");
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), info.getString("androidVersionCode"));
        // The version, name and package values come from the test build's manifest and resources.
        assertEquals("1", info.getString("appVersionCode"));
        assertEquals("1.0", info.getString("appVersionName"));
        assertEquals("Game", info.getString("appName"));
        assertEquals("com.web.game", info.getString("packageName"));
        assertEquals("a1b2c3", info.getString("androidId"));
        assertEquals("YOUR_GAME_ID", info.getString("gameId"));
        assertEquals("YOUR_PLAT_ID", info.getString("platId"));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, info.getInt("screenWidth"));
        assertEquals(UniversalID.getUniversalID(activity), info.getString("uuid"));
        // Only a lower bound is checked for openTimes.
        assertTrue(info.getInt("openTimes") >= 1);
        assertFalse(info.getBoolean("hasNotch"));
        // assetPath ends with a separator so that relative file names can be appended to it
        // directly.
        assertEquals(new File(activity.getFilesDir(), "web_asset").getPath() + "/", info.getString("assetPath"));
        // These keys vary with the environment, so only their presence is checked.
        for (String key : new String[]{"sdkVersionName", "sdkVersionCode", "platform", "manufacture", "androidVersionName",
                "imei", "mac", "screenHeight", "screenIsPortrait", "networkType", "displayFrame"}) {
            assertTrue(key, info.has(key));
        }
    }

    @Test
    public void copyToClipAnswersBothWays() throws Exception {
        // A copy puts the text on the clipboard and answers onCopySuccess. An empty content string
        // answers onCopyFailed instead.
        callAndroid("{\"action\":\"copyToClip\",\"params\":{\"content\":\"abc\"}}");
        waitForPage("onCopySuccess");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        callAndroid("{\"action\":\"copyToClip\",\"params\":{\"content\":\"\"}}");
        waitForPage("onCopyFailed");
    }

    @Test
    public void runtimeStartLoadsStoredPack() throws Exception {
        // A pack lives at web/<version>/index.html under the files dir. Storing its path and
        // version is what runtimeStart reads to choose the page to load.
        File index = new File(activity.getFilesDir(), "web/3/index.html");
        index.getParentFile().mkdirs();
        index.createNewFile();
        GameApplication.putGameVersion(activity, new GameApplication.GameVersion(index.getPath(), "3"));
        callAndroid("{\"action\":\"runtimeStart\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The pack is loaded as a file URL whose query string starts with gameId.
        assertTrue(page.getLastLoadedUrl().startsWith("file:///" + index.getPath() + "?gameId="));
    }

    @Test
    public void clearCachesDeleteOldPacksAndWebCache() throws Exception {
        final File cached = new File(activity.getCacheDir(), "page.cache");
        cached.createNewFile();
        final File oldPack = new File(activity.getFilesDir(), "web/1/index.html");
        File current = new File(activity.getFilesDir(), "web/2/index.html");
        oldPack.getParentFile().mkdirs();
        current.getParentFile().mkdirs();
        oldPack.createNewFile();
        current.createNewFile();
        // Version 2 is recorded as current, so clearFileCache is expected to remove the web/1
        // directory but keep web/2. clearWebCache is expected to empty the cache dir.
        GameApplication.putGameVersion(activity, new GameApplication.GameVersion(current.getPath(), "2"));
        callAndroid("{\"action\":\"clearWebCache\"}");
        callAndroid("{\"action\":\"clearFileCache\"}");
        // The deletions may finish off the main thread, so the test polls until both are visible.
        waitUntil(() -> !cached.exists() && !oldPack.getParentFile().exists());
        assertTrue(current.exists());
    }

    @Test
    public void delFileDeletesOnlyUnderWebAsset() throws Exception {
        // delFile resolves names against files/web_asset.
        File asset = new File(activity.getFilesDir(), "web_asset/a.png");
        asset.getParentFile().mkdirs();
        asset.createNewFile();
        File outside = new File(activity.getFilesDir(), "x");
        outside.createNewFile();
        callAndroid("{\"action\":\"delFile\",\"params\":{\"file\":\"a.png\"}}");
        assertEquals(0, waitForPage("onDelFileComplete").getJSONObject(1).getJSONObject("params").getInt("code"));
        assertFalse(asset.exists());
        // A missing file, a name that climbs out with "..", and missing params each answer code 1.
        // The waits count answers because each reply adds one entry.
        callAndroid("{\"action\":\"delFile\",\"params\":{\"file\":\"missing.png\"}}");
        waitUntil(() -> answers.size() == 2);
        callAndroid("{\"action\":\"delFile\",\"params\":{\"file\":\"../x\"}}");
        waitUntil(() -> answers.size() == 3);
        callAndroid("{\"action\":\"delFile\",\"params\":{}}");
        waitUntil(() -> answers.size() == 4);
        assertTrue(answers.get(1).contains("\"code\":1"));
        assertTrue(answers.get(2).contains("\"code\":1"));
        assertTrue(answers.get(3).contains("\"code\":1"));
        // The file outside web_asset and the web_asset directory itself both survive, so only the
        // named file was deleted.
        assertTrue(outside.exists());
        assertTrue(asset.getParentFile().exists());
    }

    @Test
    public void updateApkOpensUrlOrMarket() {
        // With a url, updateApk starts an ACTION_VIEW of it. Without one, it opens the main
        // activity of an app market.
        callAndroid("{\"action\":\"updateApk\",\"params\":{\"url\":\"https://example.com/game.apk\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/game.apk", view.getDataString());
        callAndroid("{\"action\":\"updateApk\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, market.getAction());
        assertTrue(market.hasCategory(Intent.CATEGORY_APP_MARKET));
    }

    @Test
    public void showPrivacyOpensDialog() throws Exception {
        // The dsbridge call is made from a separate thread, as WebView calls JavaScript interfaces
        // off the main thread. The dialog is posted to the main looper and shows on the idle after
        // join.
        Thread bridgeThread = new Thread(() -> {
            try {
                dsCall("synNoReturn", "{\"action\":\"showPrivacy\"}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.privacy_policy), shadowOf(dialog).getMessage().toString());
    }
}
