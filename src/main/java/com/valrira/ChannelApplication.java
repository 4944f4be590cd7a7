package com.valrira;

import android.app.Application;

import com.valrira.commonlib.Constants;
import com.valrira.commonlib.interfaces.InitCallback;
import com.valrira.commonlib.utils.LogUtils;
import com.valrira.util.SettingSp;

/**
 * The channel's set-up at application level: loads its settings, then reports 1, or 2 on failure.
 */
public class ChannelApplication extends Application {

    /**
     * Reports through initCallback exactly once: 2 if loading Constants or SettingSp throws,
     * otherwise 1.
     */
    public void InitSdk(InitCallback initCallback) {
        try {
            Constants.getInstance(this);
            SettingSp.init(this);
        } catch (Exception e) {
            LogUtils.e("InitSdk", e);
            initCallback.result(2);
            return;
        }
        initCallback.result(1);
    }
}
