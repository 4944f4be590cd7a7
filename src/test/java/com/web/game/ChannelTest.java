/*
 * Plays the channel flows from the page: login, the real-name check, pay, exit confirmation and
 * data reporting. For each it checks the answer sent back to the page, as recorded in the answers
 * list from GameTestSupport. It also checks that ad position IDs come from the "setting" shared
 * preferences when present and from resources otherwise. Each test launches a fresh activity.
 */
package com.web.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.valrira.commonlib.utils.UniversalID;
import com.valrira.util.FileUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Login, real name, pay, exit and report through the channel's stand-in, played from the page. */
public class ChannelTest extends GameTestSupport {

    @Before
    public void setUp() {
        launch();
    }

    @Test
    public void loginAndRealNameAnswerThePage() throws Exception {
        callAndroid("{\"action\":\"login\"}");
        JSONObject login = waitForPage("onLoginSuccess").getJSONObject(1).getJSONObject("params");
        // Login answers with the device's universal ID as the openId.
        assertEquals(UniversalID.getUniversalID(activity), login.getString("openId"));
        callAndroid("{\"action\":\"realName\"}");
        // The real-name answer carries an age of 0.
        assertEquals(0, waitForPage("onRealName").getJSONObject(1).getJSONObject("params").getInt("age"));
    }

    @Test
    public void payIsAnsweredUnpaidWithItsParams() throws Exception {
        // Pay is answered as failed, echoing the request's params. With no params the answer
        // carries an empty object, as the second call shows.
        callAndroid("{\"action\":\"pay\",\"params\":{\"orderId\":\"o1\",\"price\":6}}");
        JSONObject failed = waitForPage("onPayFailed").getJSONObject(1).getJSONObject("params");
        assertEquals("o1", failed.getString("orderId"));
        assertEquals(6, failed.getInt("price"));
        callAndroid("{\"action\":\"pay\"}");
        waitUntil(() -> answers.size() == 2);
        assertEquals("onPayFailed[{}]", answers.get(1));
    }

    @Test
    public void exitConfirmFinishesAndCancelStays() {
        callAndroid("{\"action\":\"exit\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The exit dialog's negative button answers onExitCancel and leaves the activity running.
        // The positive button finishes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onExitCancel", answers.get(0));
        assertFalse(activity.isFinishing());

        callAndroid("{\"action\":\"exit\"}");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportDataReachesTheChannel() {
        callAndroid("{\"action\":\"reportData\",\"params\":{\"roleId\":\"r7\",\"serverName\":\"s1\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        boolean reported = false;
        // Reporting is seen only through the log: a "GameLog" entry that starts with "report " and
        // contains both the role and the server.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameLog")) {
            reported |= item.msg.startsWith("report ") && item.msg.contains("r7") && item.msg.contains("s1");
        }
        assertTrue(reported);
    }

    @Test
    public void adIdsFollowStoredSettingsElseDefaults() {
        assertEquals("YOUR_BANNER_POSITION_ID", FileUtil.from().getBannerId());
        // commit writes synchronously, so the next reads see the values. Keys with no stored
        // value, such as the splash ID here, fall back to the resource default.
        activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putString("banner_position_id", "b1").putString("native_stream_position_id", "n1").commit();
        assertEquals("b1", FileUtil.from().getBannerId());
        assertEquals("n1", FileUtil.from().getNativeId());
        assertEquals("YOUR_SPLASH_POSITION_ID", FileUtil.from().getSplashId());
    }
}
