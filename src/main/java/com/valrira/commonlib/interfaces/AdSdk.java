/*
 * Declares the ad operations the game can request: banners, interstitials, rewarded video and
 * native ads. init and showRewardedVideo take a JsActions to report results back.
 */
package com.valrira.commonlib.interfaces;

public interface AdSdk {
    void init(JsActions jsActions);
    void showNativeAd(float x, float y); //展示原生代码广告。
    void hideNativeAd(); //隐藏原生代码广告。
    void showRewardedVideo(String placementName, JsActions jsActions); //展示激励视频广告
    void showBanner(); //展示banner。
    void hideBanner(); //隐藏banner
    void showInterstitial(String placementName); //展示插屏广告。
    void createNativeAd(String[] posIds);//生成原生图标
    void clickNativeAd(); //点击按钮
    void loadVideo(); //预加载视频
    int getVideoCount(String placementName); //查询广告数量
}
