/*
 * Launches GameActivity with Robolectric and plays the web page: it calls the JavaScript
 * interfaces the activity registered on its WebView and reads back the JavaScript evaluated on it.
 * launch wraps the bridge's JsActions in a proxy that logs each call into answers before passing
 * it on. It also hands the proxy to GameManager, so answers sent from either place are recorded.
 * waitUntil and waitForPage poll while idling the main looper, because answers may come from
 * background threads.
 */
package com.web.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.valrira.commonlib.interfaces.JsActions;
import com.web.game.bridge.GameJsBridge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Launches GameActivity and plays the page: its calls go through the registered interfaces. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;
    protected ShadowWebView page;
    /** Every answer to the page, in order, as "name[args]". */
    protected final List<String> answers = Collections.synchronizedList(new ArrayList<String>());

    protected GameActivity launch() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        page = shadowOf((WebView) activity.webView.getView());
        final GameJsBridge bridge = bridge();
        final JsActions real = bridge.jsActions;
        // The proxy is installed both on the bridge and in GameManager, so that answers sent
        // through either of them are recorded.
        bridge.jsActions = (JsActions) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{JsActions.class}, (proxy, method, args) -> {
            // Each call is logged before it is forwarded, so the order in answers follows the
            // order of calls even if the real call then fails.
            answers.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return method.invoke(real, args);
        });
        GameManager.getInstance().attachJsActions(bridge.jsActions);
        return activity;
    }

    protected static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected GameJsBridge bridge() {
        return (GameJsBridge) page.getJavascriptInterface("android");
    }

    protected void callAndroid(String json) {
        bridge().callAndroid(json);
    }

    /** The page's dsBridge.call(method, data[, callback]): returns what the page reads as the result. */
    protected Object dsCall(String method, Object data, String... callback) throws Exception {
        Object dsbridge = page.getJavascriptInterface("_dsbridge");
        // The dsbridge object's call method is looked up by reflection, and setAccessible lets it
        // be invoked even when its class is not public.
        Method call = dsbridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // This is the argument dsbridge sends: data plus the callback stub name. In org.json,
        // putting null removes the key, so a sync call carries no _dscbstub at all.
        JSONObject arg = new JSONObject().put("data", data).put("_dscbstub", callback.length > 0 ? callback[0] : null);
        // call returns a JSON string whose "data" field is the result, and opt gives null when
        // that field is absent.
        return new JSONObject((String) call.invoke(dsbridge, method, arg.toString())).opt("data");
    }

    protected void waitUntil(BooleanSupplier condition) {
        // The loop runs up to 1000 rounds with about 10 ms of sleep each, roughly ten seconds plus
        // idle time. After that it fails and shows the answers so far.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out; answers: " + answers);
    }

    /** Waits until the page's NativeToJS handler gets the action; returns its [action, {"params": ...}]. */
    protected JSONArray waitForPage(final String action) throws Exception {
        waitUntil(() -> {
            String js = page.getLastEvaluatedJavascript();
            // The message to the page is evaluated as a handler call whose data is a JSON string
            // of the [action, ...] array. Inside that script the quotes around the action
            // therefore appear backslash-escaped.
            return js != null && js.contains("\"method\":\"NativeToJS\"") && js.contains("[\\\"" + action + "\\\"");
        });
        String js = page.getLastEvaluatedJavascript();
        // The text between the first "(" and the last ")" is the request object, and its data
        // string parses to the array.
        String info = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        return new JSONArray(new JSONObject(info).getString("data"));
    }
}
