/*
 * Implements ChannelSdk entirely on the device, with no account or payment server involved. One
 * eagerly built instance keeps the Application handed to init or initInOnCreate, and getPlatName
 * and getDeviceID read it, so one of those init methods has to run first. login succeeds at once,
 * using the install's UUID as the account id. realName reports 0 and pay reports failure right
 * away. Privacy, more-games and report calls only write to the log, while exit asks the player and
 * passes the answer back to the page through JsActions.
 */
package com.valrira;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;

import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.entity.PayData;
import com.valrira.commonlib.interfaces.ChannelSdk;
import com.valrira.commonlib.interfaces.InitCallback;
import com.valrira.commonlib.interfaces.JsActions;
import com.valrira.commonlib.utils.DeviceInfoUtils;
import com.valrira.commonlib.utils.LogUtils;
import com.valrira.commonlib.utils.UniversalID;

/**
 * Stand-in for the channel's account and payment service, which is not part of this project: a
 * guest login with the device's id, no verified age, and every pay answered as unpaid.
 */
public class PayManager implements ChannelSdk {
    private static final PayManager instance = new PayManager();

    /**
     * Null until init or initInOnCreate runs; a later initInOnCreate replaces it with the
     * activity's application.
     */
    private Application application;

    public static PayManager getInstance() {
        return instance;
    }

    @Override
    public String getPlatName() {
        // Returns the manifest's CHANNEL meta-data as text, or "" when that entry is missing.
        return DeviceInfoUtils.getChannelId(application);
    }

    @Override
    public void init(Application application, InitCallback initCallback) {
        this.application = application;
        // Reports 1 synchronously, before init returns, because there is nothing else to set up.
        initCallback.result(1);
    }

    @Override
    public void initInOnCreate(Activity mainActivity, InitCallback initCallback) {
        this.application = mainActivity.getApplication();
        initCallback.result(1);
    }

    @Override
    public String getDeviceID() {
        // Stays the same across launches, since UniversalID returns the UUID that DeviceInfoUtils
        // stores in preferences.
        return UniversalID.getUniversalID(application);
    }

    @Override
    public void login(Activity mainActivity, JsActions jsActions) {
        // Answers synchronously on the calling thread; no login screen is shown.
        jsActions.onLoginSuccess(JsActions.Params.makeLoginSuccessParams(getDeviceID()));
    }

    @Override
    public void realName(Activity mainActivity, JsActions jsActions) {
        jsActions.onRealName(JsActions.Params.makeRealNameParams(0));
    }

    @Override
    public void showPrivacy(Activity mainActivity) {
        LogUtils.d("showPrivacy");
    }

    @Override
    public void report(Context mainActivity, GameData gameData) {
        LogUtils.i("report " + gameData);
    }

    @Override
    public void pay(Activity mainActivity, PayData payData, JsActions jsActions) {
        // Hands the page's own parameters straight back, so the failure reaches the caller before
        // pay returns.
        jsActions.onPayFailed(payData.jsParams);
    }

    @Override
    public void showMoreGame() {
        LogUtils.d("showMoreGame");
    }

    @Override
    public void exit(Activity mainActivity, final JsActions jsActions) {
        // Only the two buttons report back; closing the dialog with back or an outside tap calls
        // neither onExitConfirm nor onExitCancel.
        new AlertDialog.Builder(mainActivity)
                .setMessage("确定退出游戏？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jsActions.onExitConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jsActions.onExitCancel();
                    }
                })
                .show();
    }
}
