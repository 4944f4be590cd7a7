/*
 * Carries results from native SDKs and platform work back to the game script as callbacks,
 * covering login, payment, ads, lifecycle, clipboard, upgrades, file work and UDP traffic. Most
 * callbacks take a JSONObject, and the nested Params class builds those objects with fixed key
 * names so that sender and receiver agree. Each builder catches JSONException, logs it through
 * LogUtils and still returns the object, which may then lack the keys after the failing put.
 */
package com.valrira.commonlib.interfaces;

import com.valrira.commonlib.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsActions {
    //接入渠道sdk回调
    void onLoginSuccess(JSONObject params);
    void onLoginCancel();
    void onLoginFailed();
    void onLoginOut();
    void onRealName(JSONObject params);
    void onPaySuccess(JSONObject params);
    void onPayCancel(JSONObject callbackInfo);
    void onPayFailed(JSONObject callbackInfo);
    void onPayDoing(JSONObject callbackInfo); //支付处理中回调
    void onExitConfirm();
    void onExitCancel();
    //接入广告sdk回调
    void onRewardedVideoReady(boolean show);
    void onRewardedVideoClose(boolean showReward);
    //原生广告展示回调
    void onNativeAdShow(JSONObject params);

    //生命周期回调
    void onResume();
    void onPause();
    void onDestroy();

    void onCopyFailed(); //复制失败回调
    void onCopySuccess(); //复制成功回调

    void onAppInfoResult(JSONObject params); //游戏信息回调
    void onConsoleError(JSONObject params); //console error 回调

    void onUpgradeProgress(JSONObject params); //升级进度回调
    void onUpgradeError(String params); //升级报错回调
    void onUpgradeComplete(); //升级完成回调

    void onLoadFileComplete(JSONObject result,int id); //存储文件回调

    void onDelFileComplete(JSONObject params); //删除文件回调

    void onUdpMessage(JSONObject params);

    void onUdpError(JSONObject params);

    void onUdpClose(JSONObject params);

    /**
     * Classes nested in an interface are implicitly public and static, so callers use
     * JsActions.Params directly with no instance.
     */
    class Params {
        /**
         * The user id is stored under the key openId, not userId. JSONObject.put with a null value
         * removes the key instead of storing null. So passing null for token, ts or playerLevel
         * leaves that key out of the result.
         */
        public static JSONObject makeLoginSuccessParams(String userId, String token, String ts, String playerLevel) {
            JSONObject result = new JSONObject();
            try {
                result.put("openId", userId);
                result.put("token", token);
                result.put("ts", ts);
                result.put("playerLevel", playerLevel);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            return result;
        }

        public static JSONObject makeLoginSuccessParams(String userId, String token) {
            return makeLoginSuccessParams(userId, token, null, null);
        }

        /**
         * Chains through the two-argument overload with a null token. For example,
         * makeLoginSuccessParams("42") yields {"openId":"42"}.
         */
        public static JSONObject makeLoginSuccessParams(String userId) {
            return makeLoginSuccessParams(userId, null);
        }

        public static JSONObject makeRealNameParams(int age) {
            JSONObject result = new JSONObject();
            try {
                result.put("age", age);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            return result;
        }
        
        public static JSONObject makeUpgradeProgress(int rate) {
            JSONObject result = new JSONObject();
            try {
                result.put("rate", rate);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            return result;
        }

        public static JSONObject makeConsoleErrorParams(int lineNumber, String sourceId, String message) {
            JSONObject result = new JSONObject();
            try {
                result.put("lineNumber", lineNumber);
                result.put("sourceId", sourceId);
                result.put("message", message);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            return result;
        }

        /**
         * code and fileSize are stored as numbers. fileSize is a long, so sizes above
         * Integer.MAX_VALUE keep their value in the JSON.
         */
        public static JSONObject makeLoadFileResult(String url, int code, String savePath, long fileSize) {
            JSONObject result = new JSONObject();
            try {
                result.put("url", url);
                result.put("code", code);
                result.put("savePath", savePath);
                result.put("fileSize", fileSize);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            return result;
        }

        public static JSONObject makeDelFileResult(int code) {
            JSONObject result = new JSONObject();
            try {
                result.put("code", code);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            return result;
        }

        /**
         * The text goes under the key msg rather than message, and port is stored as a number.
         */
        public static JSONObject makeUdpMsg(String message, String ip, int port) {
            JSONObject result = new JSONObject();
            try {
                result.put("msg", message);
                result.put("ip", ip);
                result.put("port", port);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            return result;
        }

    }
}
