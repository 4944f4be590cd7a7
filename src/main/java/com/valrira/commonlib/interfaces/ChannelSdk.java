/*
 * Declares what a distribution channel's SDK must supply: platform name, device id, login,
 * real-name checks, privacy display, payment, data reporting and exit. Setup is split in two. init
 * needs only the Application, and initInOnCreate needs the main Activity. Each reports completion
 * through an InitCallback.
 */
package com.valrira.commonlib.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.entity.PayData;

public interface ChannelSdk {
    String getPlatName();
    void init(Application application, InitCallback initCallback); //初始化，做一些不需要activity的初始化,初始化完成回调initCallback
    void initInOnCreate(Activity mainActivity, InitCallback initCallback); //初始化，在activity的onCreate方法调用
    String getDeviceID(); //获取唯一设备标识
    void login(Activity mainActivity, JsActions jsActions); //登录
    void realName(Activity mainActivity, JsActions jsActions);  //实名制
    void showPrivacy(Activity mainActivity);
    void report(Context mainActivity, GameData gameData); //上报数据接口
    void pay(Activity mainActivity, PayData payData, JsActions jsActions);//支付
    void showMoreGame();//展示更多游戏
    void exit(Activity mainActivity, JsActions jsActions);//退出
}
