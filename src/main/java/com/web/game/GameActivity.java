/*
 * Sets up the game screen. It inflates a layout holding the bridge-enabled web view and a mask
 * view, and registers the activity with GameManager. It then attaches one GameJsBridge under two
 * names and loads the game page from the version record GameApplication returns. Each lifecycle
 * callback is forwarded to GameManager after the framework call, except onDestroy, which forwards
 * before it.
 */
package com.web.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.valrira.commonlib.interfaces.InitCallback;
import com.valrira.commonlib.utils.LogUtils;
import com.web.game.bridge.DWebView;
import com.web.game.bridge.GameJsBridge;

/**
 * Hosts the game page under a loading mask and forwards its lifecycle to GameManager.
 */
public class GameActivity extends Activity {

    /**
     * Public so that code holding the activity can reach the page and the mask; both stay null
     * until onCreate has run.
     */
    public DWebView webView;
    public View maskView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        webView = findViewById(R.id.webView);
        maskView = findViewById(R.id.maskView);
        // AdManager keeps this activity before GameJsBridge's constructor starts the ads.
        GameManager.getInstance().onCreate(this);
        GameManager.getInstance().initInOnCreate(this, new InitCallback() {
            @Override
            public void result(int status) {
                // The status is only logged, and loading the page below does not wait for this
                // callback.
                LogUtils.i("initInOnCreate " + status);
            }
        });
        GameJsBridge bridge = new GameJsBridge(this, webView);
        // Registering under the null namespace puts the bridge in DWebView's default namespace, so
        // page calls without a dot in their name reach it.
        webView.addJavascriptObject(bridge, null);
        // The same object is also exposed directly as window.android, for pages that call it
        // without the dsbridge script.
        webView.addJavascriptInterface(bridge, "android");
        // Loaded last, so both bridge names exist before the page's first script runs.
        webView.loadUrl(GameApplication.getGameVersion(this).gamePath);
    }

    public void showPrivacy() {
        // The page's call arrives on the WebView's bridge thread; the dialog needs the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(GameActivity.this)
                        .setTitle(R.string.privacy_title)
                        .setMessage(R.string.privacy_policy)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameManager.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameManager.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Forwarded before super.onDestroy, so GameManager sees the activity before the framework
        // tears it down.
        GameManager.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameManager.getInstance().onConfigurationChanged(this, newConfig);
    }
}
