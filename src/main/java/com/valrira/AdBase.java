/*
 * Holds the activity, JS callback and ad position id shared by the ad wrappers; subclasses call
 * InitData before loading and send status text through showTip to the debug log.
 */
package com.valrira;

import android.app.Activity;

import com.valrira.commonlib.interfaces.JsActions;
import com.valrira.commonlib.utils.LogUtils;

public class AdBase {
    protected Activity activity;
    protected JsActions jsActions;
    protected String posId;
    protected String TAG = "AdBase";
    protected void InitData(Activity activity,JsActions jsActions,String posId)
    {
        this.activity = activity;
        this.jsActions =jsActions;
        this.posId =posId;
    }
    protected void showTip(String contentStr)
    {
        LogUtils.d(TAG,contentStr);

    }


}
