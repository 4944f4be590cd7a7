/*
 * Declares the native operations a game script can request, together with the string action names
 * that identify requests. Most names match a method here. Others name operations this interface
 * does not declare, such as ads, UDP messaging, device id and platform name. File work is keyed by
 * a caller-chosen id that comes back with the result.
 */
package com.valrira.commonlib.interfaces;

import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.entity.PayData;

public interface AndroidActions {
    /**
     * Interface fields are implicitly public static final, so these strings are compile-time
     * constants and can serve as switch case labels.
     */
    String ACTION_REPORT_DATA = "reportData";
    String ACTION_EXIT = "exit";
    String ACTION_PAY = "pay";
    String ACTION_RUNTIME_START = "runtimeStart";
    String ACTION_LOGIN = "login";
    String ACTION_CLEAR_WEB_CACHE = "clearWebCache";
    String ACTION_CLEAR_FILE_CACHE = "clearFileCache";
    String ACTION_GETDID = "getDeviceID";
    String ACTION_SHOWMOREGAME= "showMoreGame";
    String ACTION_GetUniversalID= "getUniversalID";
    String ACTION_GetPlatName= "getPlatName";
    String ACTION_GET_APP_INFO= "getAppInfo";
    String ACTION_REAL_NAME= "realName";
    String ACTION_COPY_TO_CLIP= "copyToClip";
    String ACTION_SHOWPRIVAY= "showPrivacy";
    String ACTION_HIDE_FIRST_LOADING = "hideFirstLoading";
    String ACTION_UPGRADE_PACK = "upgradePack";
    String ACTION_CONNECT_UDP = "connectUdp";
    String ACTION_SEND_UDP_MSG = "sendUdpMsg";
    String ACTION_UPDATE_APK = "updateApk";
    String ACTION_CLOSE_UDP = "closeUdp";
    String ACTION_LOAD_FILE = "loadFile";
    String ACTION_DEL_FILE = "delFile";
    String ACTION_ShowRewardedVideo = "showRewardedVideo";
    String ACTION_ShowNativeAd = "showNativeAd";
    String ACTION_HideNativeAd = "hideNativeAd";
    String ACTION_ShowBanner = "showBanner";
    String ACTION_HideBanner = "hideBanner";
    String ACTION_ShowInterstitial = "showInterstitial";
    String ACTION_LoadVideo = "loadVideo";
    String ACTION_AddValue = "addValue";
    String ACTION_CreatNativeAd = "createNativeAd";
    String ACTION_ClcikNativeAd = "clcikNativeAd";
    String ACTION_GetVideoCount = "getVideoCount";

    void reportData(GameData gameData);//上报数据

    void exit();//退出游戏

    void pay(PayData payData);//游戏内支付

    void runtimeStart();//游戏插桩开始时调用

    void login();//游戏登录需要调的接口

    void clearWebCache();//清理游戏webview缓存

    void clearFileCache();//清理缓存文件

    void getAppInfo(); //获取游戏自己版本信息

    void realName();  //打开实名制页面

    void copyToClip(String str);  //复制到剪切板

    void hideFirstLoading();  //隐藏第一次进游戏/更新界面时候的loading界面

    /**
     * The pack downloaded from url is unzipped into a folder named after version.
     */
    void upgradePack(final String version, final String url, final int id);        //下载整包更新

    /**
     * id is passed through to onLoadFileComplete as its second argument.
     */
    void loadFile(final String url, final String savePath, final int id);  //下载后缀不限文件

    /**
     * Unlike upgradePack and loadFile, this takes no id, so a caller cannot tell concurrent
     * installs apart by id.
     */
    void updateApk(final String url);  //安装APK

    void delFile(final String savePath);  //删除文件
}
