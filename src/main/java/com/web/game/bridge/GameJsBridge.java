/*
 * Connects the game's web page to native Android features. The page calls the @JavascriptInterface
 * methods with a JSON string holding an "action" and optional "params". Each action goes either to
 * GameManager (login, pay, ads, exit) or to a local method that downloads, unzips, deletes, copies
 * or reports data. Results go back through jsActions, a dynamic proxy that turns every JsActions
 * call into a callJs with the method name and a JSON object. The AndroidActions methods read the
 * activity field, which only synNoReturn and callAndroid assign, so one of those entry points must
 * run first. Downloaded game versions live under files/web/<version> and loose assets under
 * files/web_asset, and isWithin checks each path the page supplies against those roots.
 */
package com.web.game.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.web.game.GameActivity;
import com.web.game.GameApplication;
import com.web.game.GameManager;
import com.web.game.UdpManager;
import com.web.game.util.PermissionsChecker;
import com.web.game.util.UnzipUtil;
import com.web.game.util.Util;
import com.valrira.commonlib.Config;
import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.entity.PayData;
import com.valrira.commonlib.interfaces.AndroidActions;
import com.valrira.commonlib.interfaces.JsActions;
import com.valrira.commonlib.interfaces.UdpListener;
import com.valrira.commonlib.screen.INotchScreen;
import com.valrira.commonlib.screen.NotchScreenManager;
import com.valrira.commonlib.screen.utils.ScreenUtil;
import com.valrira.commonlib.utils.CopyUtils;
import com.valrira.commonlib.utils.DeviceInfoUtils;
import com.valrira.commonlib.utils.JsonConvertUtils;
import com.valrira.commonlib.utils.LogUtils;
import com.valrira.commonlib.utils.UDPSocket;
import com.valrira.commonlib.utils.UniversalID;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves two roles: as AndroidActions it performs the requests the page makes, and as UdpListener
 * it receives socket events that it forwards to the page as onUdpMessage, onUdpClose and
 * onUdpError.
 */
public class GameJsBridge implements AndroidActions, UdpListener {
    /**
     * Holds the application context so that long-running work such as downloads and disk jobs does
     * not pin the activity. The activity and web view are held weakly so the bridge does not keep
     * them alive after they are destroyed.
     */
    private final Context context;
    private final WeakReference<Activity> activityWeakReference;
    private final WeakReference<WebView> webViewWeakReference;
    private final GameManager gameManager;
    /**
     * Built once in the constructor and shared with GameManager and the ad SDK, so their callbacks
     * reach the page through the same proxy.
     */
    public JsActions jsActions;
    private HashMap<String, UDPSocket> sockets;
    /**
     * Root folder files/web_asset. loadFile writes under it, delFile deletes under it, and
     * getAppInfo reports its path to the page as assetPath.
     */
    File webFile;
    private PayData lastPayData;
    /**
     * Used by getAppInfo to leave imei, mac and networkType empty when READ_PHONE_STATE is not
     * granted.
     */
    private PermissionsChecker mPermissionsChecker;
    /**
     * The last live activity seen by synNoReturn or callAndroid. It stays null until one of them
     * runs, and every AndroidActions method below passes or uses it.
     */
    private Activity activity;

    /**
     * The order matters here. createJsActions must run before attachJsActions and adSdk.init,
     * because both receive the jsActions field, which is null until the proxy is built.
     */
    public GameJsBridge(Activity context, WebView webView) {
        this.context = context.getApplicationContext();
        sockets = new HashMap<>();
        webFile = new File(this.context.getFilesDir(), "web_asset");
        mPermissionsChecker = new PermissionsChecker(this.context);
        activityWeakReference = new WeakReference<>(context);
        webViewWeakReference = new WeakReference<>(webView);
        createJsActions(context);
        gameManager = GameManager.getInstance();
        gameManager.attachJsActions(jsActions);
        // The ad SDK is optional, so it is initialised only when GameManager holds one.
        if (GameManager.getInstance().adSdk != null) {
            GameManager.getInstance().adSdk.init(jsActions);
        }
    }

    /**
     * Entry point for actions that return nothing. The argument is cast to String and parsed as
     * JSON. A missing or finishing activity makes the call a no-op. An unknown action falls
     * through the switch and does nothing. Any exception, including bad JSON or a missing params
     * object for actions that read it, is logged and swallowed.
     */
    @JavascriptInterface
    public void synNoReturn(Object object) {
        Activity activity = activityWeakReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Refreshes the shared activity field so that the methods dispatched below work with this
        // live activity.
        this.activity = activity;
        try {
            JSONObject jsonObject = new JSONObject(((String) object));
            String action = jsonObject.optString("action");
            JSONObject params = jsonObject.optJSONObject("params");
            switch (action) {
                case "login":
                    login();
                    break;
                case "realName":
                    realName();
                    break;
                case "showBanner":
                    gameManager.showBanner();
                    break;
                case "hideBanner":
                    gameManager.hideBanner();
                    break;
                case "createNativeAd":
                    // For params {"ids":["a","b"]} this builds a String array of length 2. A
                    // missing params object or ids array throws, and the catch below logs it.
                    JSONArray array = params.optJSONArray("ids");
                    int length = array.length();
                    String[] ids = new String[length];
                    for (int i = 0; i < length; i++) {
                        ids[i] = array.getString(i);
                    }
                    gameManager.createNativeAd(ids);
                    break;
                case "showNativeAd":
                    // optDouble returns NaN for a missing key, so an absent posX or posY reaches
                    // showNativeAd as Float.NaN.
                    gameManager.showNativeAd((float) params.optDouble("posX"), (float) params.optDouble("posY"));
                    break;
                case "hideNativeAd":
                    gameManager.hideNativeAd();
                    break;
                case "clcikNativeAd":
                    gameManager.clickNativeAd();
                    break;
                case "showInterstitial":
                    gameManager.showInterstitial(params.optString("placementName"));
                    break;
                case "showRewardedVideo":
                    gameManager.showRewardedVideo(params.optString("placementName"), jsActions);
                    break;
                case "loadVideo":
                    gameManager.loadVideo();
                    break;
                case "showPrivacy":
                    gameManager.showPrivacy(activity);
                    break;
                // Without params the upgrade is skipped silently, and no error callback reaches
                // the page.
                case "upgradePack":
                    /*
                    升级包下载完成自动更新
                     */
                    if (params != null) {
                        String version = params.optString("version");
                        String url = params.optString("url");
                        int id = params.optInt("id");
                        upgradePack(version, url, id);
                    }
                    break;
                case "runtimeStart":
                    //运行gameDir中的web工程
                    runtimeStart();
                    break;
                case "showMoreGame":
                    gameManager.showMoreGame();
                    break;
                case "hideFirstLoading":
                    hideFirstLoading();

                    // The cast requires the activity to be a GameActivity. If it is not, the
                    // ClassCastException is caught and logged by the outer catch.
                    GameActivity gameActivity = (GameActivity) activity;

                    // Calls the page handler "addValueT" with the arguments 3 and 4, and logs the
                    // Integer it returns.
                    gameActivity.webView.callHandler("addValueT", new Object[]{3, 4}, new OnReturnValue<Integer>() {
                        @Override
                        public void onValue(Integer retValue) {
                            LogUtils.d("addValueT===" + retValue);
                        }
                    });

                    // Namespaced handlers are called with no arguments. Each string they return is
                    // only logged.
                    gameActivity.webView.callHandler("test.test1", new OnReturnValue<String>() {
                        @Override
                        public void onValue(String retValue) {
                            LogUtils.d("jsbridge", "Namespace test.test1: " + retValue);
                        }
                    });

                    gameActivity.webView.callHandler("test.test2", new OnReturnValue<String>() {
                        @Override
                        public void onValue(String retValue) {
                            LogUtils.d("jsbridge", "Namespace test.test2: " + retValue);
                        }
                    });

                    break;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Synchronous entry point whose return value goes straight back to the page. It has no
     * activity check and no catch, so malformed JSON, a missing params object, or a missing length
     * or offset (read with getInt) throws to the caller. An action not listed here returns the
     * input string unchanged.
     */
    @JavascriptInterface
    public Object synHasReturn(Object s) throws JSONException {
        JSONObject jsonObject = new JSONObject(((String) s));
        String action = jsonObject.optString("action");
        JSONObject params = jsonObject.optJSONObject("params");
        switch (action) {
            case "getVideoCount":
                return gameManager.getVideoCount(params.optString("placementName"));
            case "getUniversalID":
                return UniversalID.getUniversalID(context);
            // Missing keys read as 0 through optInt. For example, {"v1":2,"v2":5} returns 7, and
            // {"v1":2} returns 2.
            case "addValue":
                int v1 = params.optInt("v1");
                int v2 = params.optInt("v2");
                return v1+v2;
            case "getPlatName":
                return gameManager.getPlatName();
            case "connectUdp":
                // Passes this bridge as the listener, so messages, closes and errors on the socket
                // come back through recevieMsg, udpStop and udpError. The call returns true
                // whatever happens to the connection.
                UdpManager.getInstance().getSocket(params.optString("ip"), params.optInt("port"), GameJsBridge.this);
                return true;
            case "sendUdpMsg":
                // Fetches the socket for this ip and port, registering this bridge as its listener
                // in the same way as connectUdp.
                UDPSocket socket = UdpManager.getInstance().getSocket(params.optString("ip"), params.optInt("port"), GameJsBridge.this);
                // Unlike the optInt reads, getInt throws JSONException when length or offset is
                // absent, and that exception escapes synHasReturn.
                int length = params.getInt("length");
                int offset = params.getInt("offset");
                socket.sendMessage(params.optString("msg"), length, offset);
                return true;
            case "closeUdp":
                UdpManager.getInstance().closeSocket(params.optString("ip"), params.optInt("port"));
                return true;
            case "getDeviceID":
                return gameManager.getDeviceID();
        }
        return s;
    }

    /**
     * Asynchronous entry point that answers through the handler o instead of a return value. Only
     * addValue calls o.complete. For any other action, or when parsing fails, o is not called.
     */
    @JavascriptInterface
    public void async(Object s, CompletionHandler o) {
        try {
            JSONObject jsonObject = new JSONObject((String) s);
            String action = jsonObject.optString("action");
            JSONObject params = jsonObject.optJSONObject("params");
            switch (action) {
                case "addValue":
                    int v1 = params.optInt("v1");
                    int v2 = params.optInt("v2");
                    o.complete(v1+v2);
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Delivers one native event to the page by calling the JS handler "NativeToJS" with the action
     * name and params. The event is dropped when the activity is gone or finishing. The Integer
     * the page returns is ignored.
     */
    private void callJs(String actionName, JSONObject params) {
        Activity activity = activityWeakReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        GameActivity gameActivity = ((GameActivity) activity);
        Object[] args = new Object[]{actionName, params};

        gameActivity.webView.callHandler("NativeToJS", args, new OnReturnValue<Integer>() {
            @Override
            public void onValue(Integer retValue) {

            }
        });
    }

    /**
     * Second string-based entry point, with the same activity guard and catch-all as synNoReturn.
     * It also covers app info, payment, exit, reporting, file transfer and cache actions.
     */
    @JavascriptInterface
    public void callAndroid(String s) {
        Activity activity = activityWeakReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.activity = activity;
        try {
            JSONObject jsonObject = new JSONObject(s);
            String action = jsonObject.optString("action");
            JSONObject params = jsonObject.optJSONObject("params");
            switch (action) {
                case "getAppInfo":
                    getAppInfo();
                    break;
                case "login":
                    login();
                    break;
                case "realName":
                    realName();
                    break;
                case "pay":
                    // When the params cannot be converted, the page still gets an answer, through
                    // onPayFailed with an empty object. On success the raw params ride along in
                    // jsParams.
                    PayData data = JsonConvertUtils.jsonToBean(params, PayData.class);
                    if (data == null) {
                        LogUtils.e("解析payData失败");
                        jsActions.onPayFailed(new JSONObject());
                    } else {
                        data.jsParams = params;
                        pay(data);
                    }
                    break;
                case "exit":
                    exit();
                    break;
                case "upgradePack":
                    /*
                    升级包下载完成自动更新
                     */
                    if (params != null) {
                        String version = params.optString("version");
                        String url = params.optString("url");
                        int id = params.optInt("id");
                        upgradePack(version, url, id);
                    }
                    break;
                case "reportData":
                    // A conversion failure here is only logged, and the page receives no callback.
                    GameData gameData = JsonConvertUtils.jsonToBean(params, GameData.class);
                    if (gameData == null) {
                        LogUtils.e("解析gameData失败");
                    } else {
                        reportData(gameData);
                    }
                    break;
                case "runtimeStart":
                    //运行gameDir中的web工程
                    runtimeStart();
                    break;
                case "clearFileCache":
                    clearFileCache();
                    break;
                case "copyToClip":
                    if (params != null) {
                        copyToClip(params.optString("content"));
                    }
                    break;
                case "hideFirstLoading":
                    hideFirstLoading();
                    break;
                case "updateApk":
                    // With no params the url stays empty, and updateApk treats an empty url as
                    // having no url.
                    String url = "";
                    if (params != null) {
                        url = params.optString("url");
                    }
                    updateApk(url);
                    break;
                case "clearWebCache":
                    clearWebCache();
                    break;
                case "loadFile":
                    if (params != null) {
                        String fileUrl = params.optString("url");
                        String filePath = params.optString("savePath");
                        // The request id is read from the top-level message, not from params. For
                        // example,
                        // {"action":"loadFile","id":7,"params":{"url":"…","savePath":"a.png"}}
                        // gives loadId 7.
                        int loadId = jsonObject.optInt("id");
                        loadFile(fileUrl, filePath, loadId);
                    }
                    break;
                case "delFile":
                    if (params != null) {
                        String delPath = params.optString("file");
                        delFile(delPath);
                    }
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Builds jsActions as a java.lang.reflect.Proxy. Each interface call becomes
     * callJs(methodName, {"params": firstArg}). For example, onUpgradeProgress(x) sends
     * "onUpgradeProgress" with {"params": x}. The handler returns null, so only JsActions methods
     * with void or object return types can go through it. A primitive return type would fail when
     * the null is unboxed.
     */
    private void createJsActions(Activity context) {
        // The guard means the proxy is created once per bridge.
        if (jsActions == null) {
            jsActions = (JsActions) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{JsActions.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    JSONObject params = new JSONObject();
                    if (args != null && args.length > 0) {
                        params.put("params", args[0]);
                    }
                    String methodName = method.getName();
                    // onLoadFileComplete is the one method that carries a second argument. It is
                    // added as "id" so the page can match the result to its loadFile request.
                    if ("onLoadFileComplete".equals(method.getName())) {
                        params.put("id", args[1]);
                    }
                    callJs(methodName, params);
                    // After the page has been told about onExitConfirm, the activity passed to the
                    // constructor is finished.
                    if (methodName.equals("onExitConfirm")) {
                        context.finish();
                    }
                    LogUtils.d("jsActions json = " + params);
                    return null;
                }
            });
        }
    }

    @Override
    public void hideFirstLoading() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((GameActivity) activity).maskView.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void login() {
        gameManager.login(activity, jsActions);
    }

    @Override
    public void reportData(GameData gameData) {
        gameManager.report(activity, gameData);
    }

    @Override
    public void realName() {
        gameManager.realName(activity, jsActions);
    }

    @Override
    public void pay(PayData payData) {
        this.lastPayData = payData;
        gameManager.pay(activity, payData, jsActions);
    }

    @Override
    public void exit() {
        gameManager.exit(activity, jsActions);
    }

    @Override
    public void getAppInfo() {
        JSONObject paramsMap = new JSONObject();
        try {
            // sdkVersionName is a fixed string here, while sdkVersionCode comes from Config.
            paramsMap.put("sdkVersionName", "1.5.2");
            paramsMap.put("model", android.os.Build.MODEL);
            paramsMap.put("platform", "android");
            paramsMap.put("manufacture", android.os.Build.MANUFACTURER);
            paramsMap.put("sdkVersionCode", String.valueOf(Config.SDK_VERSION_CODE));
            paramsMap.put("androidVersionName", Build.VERSION.RELEASE);
            paramsMap.put("androidVersionCode", String.valueOf(Build.VERSION.SDK_INT));
            // Each field gated on READ_PHONE_STATE is sent as an empty string when that permission
            // is missing, so the key is always present.
            paramsMap.put("imei", !mPermissionsChecker.lacksPermissions(Manifest.permission.READ_PHONE_STATE) ? DeviceInfoUtils.getImei(context) : "");
            paramsMap.put("appVersionCode", String.valueOf(DeviceInfoUtils.getAppVersionCode(context)));
            paramsMap.put("appVersionName", DeviceInfoUtils.getAppVersionName(context));
            paramsMap.put("appName", DeviceInfoUtils.getAppName(context));
            paramsMap.put("packageName", context.getPackageName());
            paramsMap.put("mac", !mPermissionsChecker.lacksPermissions(Manifest.permission.READ_PHONE_STATE) ? DeviceInfoUtils.getMac(context) : "");
            paramsMap.put("androidId", DeviceInfoUtils.getAndroidId(context));
            paramsMap.put("gameId", DeviceInfoUtils.getGameId(context));
            paramsMap.put("platId", DeviceInfoUtils.getPlatId(context));
            // Width and height come from the application context's display metrics. Orientation is
            // judged from the activity.
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            paramsMap.put("screenWidth", displayMetrics.widthPixels);
            paramsMap.put("screenHeight", displayMetrics.heightPixels);
            paramsMap.put("screenIsPortrait", ScreenUtil.isPortrait(activity));
            paramsMap.put("uuid", DeviceInfoUtils.getUuid(context));
            paramsMap.put("openTimes", DeviceInfoUtils.getOpenTimes(context));
            paramsMap.put("networkType", !mPermissionsChecker.lacksPermissions(Manifest.permission.READ_PHONE_STATE) ? DeviceInfoUtils.getNetworkType(context) : "");
            // The trailing separator lets the page append a relative asset path directly.
            paramsMap.put("assetPath", webFile.getAbsolutePath() + "/");
            NotchScreenManager.getInstance().getNotchInfo(activity, new INotchScreen.NotchScreenCallback() {
                @Override
                public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                    // Exceptions while adding notch data are swallowed, so the page still receives
                    // whatever fields were filled in before the failure.
                    try {
                        paramsMap.put("hasNotch", notchScreenInfo.hasNotch);
                        // Rect.toShortString gives the form "[left,top][right,bottom]", for
                        // example "[0,0][1080,2340]".
                        paramsMap.put("displayFrame", ScreenUtil.getContentViewDisplayFrame(activity).toShortString());
                        List<Rect> notchRects = notchScreenInfo.notchRects;
                        // The notchRects key is left out entirely when the device reports no notch
                        // rectangles.
                        if (notchRects != null && notchRects.size() > 0) {
                            JSONArray array = new JSONArray();
                            for (Rect notch : notchRects) {
                                array.put(notch.toShortString());
                            }
                            paramsMap.put("notchRects", array);
                        }
                    } catch (Exception e) {

                    }
                    jsActions.onAppInfoResult(paramsMap);
                }
            });

        } catch (Exception e) {
            LogUtils.e("getAppInfo", e);
        }
    }

    /**
     * The last download percentage sent to the page. onProgress compares against it so that only
     * changes are reported, and the unzip progress is added on top of it.
     */
    int lastRate = 0;

    @Override
    public void upgradePack(final String version, final String url, final int id) {
        LogUtils.d("upgradePack..." + url);
        LogUtils.d("version..." + version);

        final File gameDir = new File(new File(activity.getFilesDir(), "web"), version);
        // The version becomes a folder name, so one whose canonical path leaves files/web, such as
        // "../other", is refused before anything is downloaded.
        if (!isWithin(new File(activity.getFilesDir(), "web"), gameDir)) {
            LogUtils.e("upgradePack invalid version " + version);
            jsActions.onUpgradeError("invalid version: " + version);
            return;
        }

        PRDownloader.download(url, gameDir.getAbsolutePath(), "game.zip")
                .build()
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Without a content length the total is 0, and no rate can be given.
                        final int rate = progress.totalBytes > 0 ? (int) ((double) progress.currentBytes / progress.totalBytes * 100d) : lastRate;
                        // Only a change in the whole-number percentage is forwarded, which avoids
                        // flooding the page with identical progress events.
                        if (rate != lastRate) {
                            LogUtils.d("download onProgress: " + rate);
                            jsActions.onUpgradeProgress(JsActions.Params.makeUpgradeProgress(rate));
                            lastRate = rate;
                        }
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        LogUtils.d("download onDownloadComplete");
                        // Unzipping runs on the disk executor, so the download listener returns
                        // without waiting for the extraction.
                        GameApplication.appExecutors.diskIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    UnzipUtil.unzipGame(gameDir, new File(gameDir, "game.zip"), new UnzipUtil.onProgressChangeListener() {
                                        @Override
                                        public void onProgressChange(int progress) {
                                            LogUtils.d("unzip onProgress:" + progress);
                                            // Unzip progress is added onto the final download
                                            // rate. For example, lastRate 100 and unzip progress
                                            // 40 send 140.
                                            progress = lastRate + progress;
                                            jsActions.onUpgradeProgress(JsActions.Params.makeUpgradeProgress(progress));
                                        }
                                    });
                                    String gameDirPath = gameDir.getPath();
                                    LogUtils.i("onDownloadComplete，gameDirPath = " + gameDirPath);
                                    // This recorded entry is what runtimeStart loads and what
                                    // clearFileCache keeps when it deletes other version folders.
                                    GameApplication.putGameVersion(activity, new GameApplication.GameVersion(gameDirPath + "/index.html", version));
                                    jsActions.onUpgradeComplete();
                                } catch (Exception e) {
                                    LogUtils.e("onDownloadComplete", e);
                                    jsActions.onUpgradeError("onDownloadComplete: " + e);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        LogUtils.e("下载失败" + error);
                        LogUtils.e("下载失败: isServerError = " + error.isServerError() + "; isConnectionError = " + error.isConnectionError());
                        jsActions.onUpgradeError("下载失败: isServerError = " + error.isServerError() + "; isConnectionError = " + error.isConnectionError());
                    }

                });
    }

    @Override
    public void runtimeStart() {
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                WebView webView = webViewWeakReference.get();
                if (webView != null) {
                    webView.loadUrl(GameApplication.getGameVersion(activity).gamePath);
                }
            }
        });
    }

    @Override
    public void clearFileCache() {
        GameApplication.appExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                GameApplication.GameVersion gameVersion = GameApplication.getGameVersion(activity);
                File[] files = new File(activity.getFilesDir(), "web")
                        .listFiles(new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                return !pathname.getName().equals(gameVersion.gameVersion);
                            }
                        });
                // the "web" directory does not exist before the first upgrade
                if (files == null) {
                    return;
                }
                for (File f : files) {
                    Util.deleteFile(f);
                }
            }
        });
    }

    @Override
    public void copyToClip(String content) {
        if (CopyUtils.copyToClip(activity, content)) {
            jsActions.onCopySuccess();
        } else {
            jsActions.onCopyFailed();
        }
    }

    @Override
    public void updateApk(final String url) {
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String market = DeviceInfoUtils.getStringMetadata(context, "MARKET");
                    Intent intent = null;
                    if (!TextUtils.isEmpty(market)) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                        intent.setPackage(market);
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                        } else {
                            intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_APP_MARKET);
                        }
                    }
                    // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
                    // application context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no app can handle the intent, the exception is caught and logged, and the
                    // page receives no callback.
                    context.startActivity(intent);
                } catch (Exception e) {
                    LogUtils.e("updateApk error " + e.toString());
                }
            }
        });
    }

    @Override
    public void clearWebCache() {
        GameApplication.appExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                Util.deleteFile(context.getCacheDir());
            }
        });
    }

    @Override
    public void loadFile(final String fileUrl, final String filePath, final int id) {
        LogUtils.d("loadFile invoked");
        final String dirPath = webFile.getAbsolutePath();
        // A savePath whose canonical form leaves web_asset, such as "../x", gets the failure
        // result at once, without a download.
        if (!isWithin(webFile, new File(webFile, filePath))) {
            LogUtils.d(filePath + " error");
            jsActions.onLoadFileComplete(JsActions.Params.makeLoadFileResult(fileUrl, 1, "", 0), id);
            return;
        }
        PRDownloader.download(fileUrl, dirPath, filePath)
                .build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        LogUtils.d(filePath + " onDownloadComplete ========== " + filePath);
                        // The size is read from disk after completion, so the page gets the actual
                        // length of the saved file.
                        File file = new File(webFile.getAbsolutePath(), filePath);
                        jsActions.onLoadFileComplete(JsActions.Params.makeLoadFileResult(fileUrl, 0, filePath, file.length()), id);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        LogUtils.d(filePath + " error");
                        jsActions.onLoadFileComplete(JsActions.Params.makeLoadFileResult(fileUrl, 1, "", 0), id);
                    }
                });
    }

    @Override
    public void delFile(final String filePath) {
        GameApplication.appExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(webFile, filePath);
                LogUtils.d("del file " + file.getAbsolutePath());
                // The web_asset folder itself, as from an empty path, is not deleted.
                boolean result = isWithin(webFile, file) && !isWithin(file, webFile) && Util.deleteFile(file);
                jsActions.onDelFileComplete(JsActions.Params.makeDelFileResult(result ? 0 : 1));
            }
        });
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the check.
     * Appending the separator stops a sibling from passing as inside. For example, with base
     * /files/web_asset, the file /files/web_asset2/a fails, /files/web_asset/a passes, and the
     * base itself passes. When a canonical path cannot be computed, the answer is false.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(basePath) || path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Wraps params in a CallJs(...) call and runs it on the main thread. Below KitKat it goes
     * through a javascript: URL, and on later versions through evaluateJavascript, which logs the
     * returned value.
     */
    private void evaluateJavascript(final JSONObject params) {
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                WebView webView = webViewWeakReference.get();
                if (webView != null) {
                    String js = "javascript:CallJs(" + params.toString() + ")";
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        webView.loadUrl(js);
                    } else {
                        webView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                LogUtils.i("onReceiveValue : " + value);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void recevieMsg(String msg, String ip, Integer port) {
        jsActions.onUdpMessage(JsActions.Params.makeUdpMsg(msg, ip, port));
    }

    @Override
    public void udpStop(String ip, Integer port) {
        jsActions.onUdpClose(JsActions.Params.makeUdpMsg("", ip, port));
    }

    @Override
    public void udpError(String errorMessage, String ip, Integer port) {
        jsActions.onUdpError(JsActions.Params.makeUdpMsg(errorMessage, ip, port));
    }

}
