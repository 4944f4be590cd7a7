/*
 * Implements a two-way JSON bridge on top of the com.tencent.smtt WebView. The page calls
 * _dsbridge.call with "namespace.method" and a JSON argument string. dispatch then finds the
 * object registered for that namespace and invokes its @JavascriptInterface method taking (Object)
 * or (Object, CompletionHandler). It answers {"code":0,"data":...} or code -1. In the other
 * direction, callHandler files the OnReturnValue under a new call id, and the page answers through
 * _dsb.returnValue, which finds the handler by id and runs it on the main thread. Every script
 * evaluation goes through the main thread.
 */
package com.web.game.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    /**
     * Maps each namespace to its bridge object, with "" as the default namespace for method names
     * that have no dot. The map is concurrent because page calls arrive on a bridge thread.
     */
    private final Map<String, Object> javascriptObjects = new ConcurrentHashMap<>();
    /**
     * Pending native-to-page calls by callback id; an entry leaves only when the page answers with
     * complete set.
     */
    private final Map<Integer, OnReturnValue> handlerMap = new ConcurrentHashMap<>();
    /**
     * Starts at 0, and incrementAndGet hands out 1, 2, 3 and so on, so ids are unique within this
     * view.
     */
    private final AtomicInteger callId = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The bridge depends on JavaScript; DOM storage gives the page localStorage.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Registered under "_dsb", so the page reaches these as "_dsb.returnValue" and
        // "_dsb.dsinit".
        addJavascriptObject(new InnerJavascriptObject(), "_dsb");
        // Only this object's call method is exposed to the page as _dsbridge.call; all routing
        // after that happens in dispatch.
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return dispatch(methodName, argStr);
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        // A null namespace maps to the default one; a null object is ignored, and a repeated
        // namespace replaces the earlier object.
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javascriptObjects.put(namespace, object);
        }
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        // An id is taken even without a handler, so the page always receives a callbackId.
        int id = callId.incrementAndGet();
        if (handler != null) {
            handlerMap.put(id, handler);
        }
        JSONArray array = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                // Each argument keeps its JSON type; for example, args {1, "a"} are sent as the
                // data string "[1,\"a\"]".
                array.put(arg);
            }
        }
        try {
            JSONObject info = new JSONObject().put("method", method).put("callbackId", id).put("data", array.toString());
            // The JSONObject prints as a JS literal, for example
            // window._handleMessageFromNative({"method":"m","callbackId":3,"data":"[1]"}).
            evaluateJavascript("window._handleMessageFromNative(" + info + ")");
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + method, e);
        }
    }

    private String dispatch(String methodName, String argStr) {
        // Returned for an unknown namespace, a missing method or a failed invocation.
        String error = "{\"code\":-1,\"data\":\"\"}";
        // Splits on the last dot: "a.b.show" gives namespace "a.b" and method "show", while "show"
        // alone goes to the default namespace.
        int i = methodName.lastIndexOf('.');
        String name = methodName.substring(i + 1);
        Object jsb = javascriptObjects.get(i < 0 ? "" : methodName.substring(0, i));
        if (jsb == null) {
            Log.e(TAG, "no Java object for namespace of " + methodName);
            return error;
        }
        boolean async = true;
        // The async form is tried first, so if a class declares both forms under one name, the
        // async one is used.
        Method method = findMethod(jsb, name, true);
        if (method == null) {
            async = false;
            method = findMethod(jsb, name, false);
        }
        if (method == null) {
            Log.e(TAG, "method " + methodName + " not found or not @JavascriptInterface");
            return error;
        }
        try {
            // argStr has to be a JSON object; a malformed string throws JSONException and ends in
            // the error answer.
            JSONObject args = new JSONObject(argStr);
            Object data = args.opt("data");
            // JSON null becomes Java null, so bridge methods never receive the JSONObject.NULL
            // sentinel.
            if (data == JSONObject.NULL) {
                data = null;
            }
            Object ret = null;
            // Needed because a public method on a non-public or anonymous class still fails
            // reflective invoke without it.
            method.setAccessible(true);
            if (async) {
                // _dscbstub names a page-side global function; without one, async results and
                // progress are dropped.
                final String cb = args.isNull("_dscbstub") ? null : args.getString("_dscbstub");
                method.invoke(jsb, data, new CompletionHandler<Object>() {
                    @Override
                    public void complete(Object retValue) {
                        send(retValue, true);
                    }

                    @Override
                    public void complete() {
                        send(null, true);
                    }

                    @Override
                    public void setProgressData(Object value) {
                        send(value, false);
                    }

                    private void send(Object value, boolean complete) {
                        if (cb == null) {
                            return;
                        }
                        try {
                            // Example: value 5 with cb "cb1" gives cb1({"code":0,"data":5}.data);
                            // completion also appends delete window.cb1, while progress calls keep
                            // the function alive.
                            String script = cb + "(" + new JSONObject().put("code", 0).put("data", value) + ".data);";
                            if (complete) {
                                script += "delete window." + cb;
                            }
                            evaluateJavascript(script);
                        } catch (JSONException e) {
                            Log.e(TAG, "complete " + cb, e);
                        }
                    }
                });
            } else {
                // A sync method's return value goes into data. An async call returns at once with
                // data null, and its result arrives later through the callback.
                ret = method.invoke(jsb, data);
            }
            return new JSONObject().put("code", 0).put("data", ret).toString();
        } catch (Exception e) {
            // Unwraps InvocationTargetException, so the log shows the bridge method's own
            // exception.
            Log.e(TAG, "call " + methodName, e instanceof InvocationTargetException ? e.getCause() : e);
        }
        return error;
    }

    private static Method findMethod(Object object, String name, boolean async) {
        try {
            Method method = async ? object.getClass().getMethod(name, Object.class, CompletionHandler.class)
                    : object.getClass().getMethod(name, Object.class);
            // Only annotated methods count, so a public method without @JavascriptInterface cannot
            // be reached from the page.
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private void evaluateJavascript(final String script) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                DWebView.super.evaluateJavascript(script, null);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Runs at once when already on the main thread, which keeps calls made there in order;
        // other threads post to the main queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private class InnerJavascriptObject {
        @JavascriptInterface
        public Object returnValue(Object obj) throws JSONException {
            // The page sends an object with id, data and complete, which dispatch passes here as
            // data.
            JSONObject json = (JSONObject) obj;
            int id = json.getInt("id");
            // A progress answer keeps the handler for later values, while a complete one removes
            // it, so any later answer for that id finds nothing.
            final OnReturnValue handler = json.optBoolean("complete") ? handlerMap.remove(id) : handlerMap.get(id);
            final Object data = json.isNull("data") ? null : json.opt("data");
            if (handler != null) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handler.onValue(data);
                        } catch (Exception e) {
                            Log.e(TAG, "onValue", e);
                        }
                    }
                });
            }
            return null;
        }

        /**
         * The page's dsbridge calls this once loaded; calls to the page are sent at once, so none wait for it.
         */
        @JavascriptInterface
        public Object dsinit(Object args) {
            return null;
        }
    }
}
