/*
 * Declares the startup-image, slide-show and ad-closing calls with MOD_NAME and their action
 * strings, plus a second module-style string, MOD_ADS.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;

/**
 * 获取公共数据
 * 广告栏
 */
public interface ApiPublic {
    String MOD_NAME = "Public";
    String GET_LANCHER_PIC = "getStartData";
    String GET_START_INFO = "getStartInfo";
    String MOD_ADS = "AppAd";
    String GET_ADS = "getSlideShow";
    //关闭广告栏
    String CLOSE_INDEX_AD = "closeIndexAd";
    // 根据id查询广告详情
    String GET_AD_INFO = "getAdInfo";

    String GET_CITYALL = "getCityAll"; //获取城市列表

    String RULE_CENTER = "ruleCenter"; //推荐规则接口

    /**
     * 获取启动屏图片
     *
     * @param responseHandler
     */
    void getLancherPic(final ApiHttpClient.HttpResponseListener responseHandler);

    /**
     * getAds returns its list directly and may throw ApiException, whereas getLancherPic and
     * closeAds report through a listener and declare no checked exception.
     */
    ListData<ModelAds> getAds() throws ApiException;
    void closeAds(String ad_id, final ApiHttpClient.HttpResponseListener responseHandler);
}
