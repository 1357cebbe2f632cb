/*
 * Holds the app's shared constants: a default web host from which each H5 page URL is built by
 * string concatenation, a separate media host, and a release flag that gates debug logging. Both
 * log methods read the mutable isRelease flag at each call, so with it true, as initialized,
 * nothing is logged.
 */
package com.app.libs.comm;

import android.util.Log;

/**
 * <P>
 * 程序常量定义.
 * </p>
 */
public class ApiConfig {

    public static boolean isRelease = true;

    public static final String HTML_HOST_DEFAULT = "http://app-host.example:5000";

    public static final String URL_GIFT_LIST = HTML_HOST_DEFAULT + "/koala/website/h5/gift/giftList.html";

    /**
     * The URL ends in "?id=", so callers append the item id directly, for example
     * "…giftDetail.html?id=" + 42.
     */
    public static final String URL_GIFT_DETAIL = HTML_HOST_DEFAULT + "/koala/website/h5/gift/giftDetail.html?id=";

    public static final String URL_ARTICLE_DETAIL = HTML_HOST_DEFAULT + "/koala/website/h5/articleDetail/articleDetail.html?id=";
    //老司机须知
    public static final String URL_SERVER_LIST = HTML_HOST_DEFAULT + "/koala/website/h5/mySelf/terms.html";
    //遛娃使用说明
    public static final String URL_INSTR = HTML_HOST_DEFAULT + "/koala/website/h5/mySelf/Instructions.html";
    //VIP说明
    public static final String URL_VIP_DISCLAIMER = HTML_HOST_DEFAULT + "/koala/website/h5/mySelf/vipExplain.html";
    //视频角色说明
    public static final String URL_DISCLAIMER = HTML_HOST_DEFAULT + "/koala/website/h5/mySelf/videoExplain.html";
    //常见问题
    public static final String URL_COMM_QUESTION = HTML_HOST_DEFAULT + "/koala/website/h5/mySelf/Help.html";
    //关于我的
    public static final String URL_ABOUT_PPT = HTML_HOST_DEFAULT + "/koala/website/h5/mySelf/about.html";
    //宠物脚印
    public static final String URL_PPT_ZUJI = HTML_HOST_DEFAULT + "/koala/website/h5/mySelf/footprint.html";
    //礼品兑换列新
    public static final String URL_GIFT_SELECT = HTML_HOST_DEFAULT  + "/koala/website/h5/gift/giftChange.html";

    //平台 媒資 服務地址
    public static final String AL_MEDIA_HOST = "http://app-host.example:81";

    /**
     * Logs at error level with the caller's tag; concatenating with "" turns a null info into the
     * text "null".
     */
    public static void log(String TAG, String info) {
        if (!isRelease) {
            Log.e(TAG, "" + info);
        }
    }

    /**
     * Same as the tagged overload but always uses one fixed tag.
     */
    public static void log(String info) {
        if (!isRelease) {
            Log.e("weixx_Debug", "" + info);
        }
    }


}
