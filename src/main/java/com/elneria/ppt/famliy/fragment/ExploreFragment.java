/*
 * Shows the explore tab: two tappable entries that lead to the VIP page and the gift list, plus an
 * ad area filled from a network request for ad position 3. onLoadContentView builds the image
 * options, wires the clicks and finds both ad views before it sends the request, because
 * handlerAd's reply goes through setBannerAd, which uses those views. setBannerAd shows one ad in
 * a plain ImageView and several in a Banner. A click opens its target at once when the user is
 * logged in; otherwise it starts LoginActivity with request code 1 or 2, and onActivityResult
 * turns that code back into the same target once login returns RESULT_OK.
 */
package com.elneria.ppt.famliy.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.AdModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.MainTabBaseFragment;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.LoginActivity;
import com.elneria.ppt.famliy.activity.OpenVipActivity;
import com.elneria.ppt.famliy.activity.WebPageActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.Banner;

import cz.msebera.android.httpclient.Header;

/**
 * 描述：explore (Tab "探索")
 *
 */
public class ExploreFragment extends MainTabBaseFragment implements View.OnClickListener {
    private ImageView imgAd;
    private Banner mBanner;

    /**
     * Packs the tab index into the arguments under the key "index" so it is still there when the
     * system recreates the fragment.
     */
    @SuppressLint("ValidFragment")
    public static ExploreFragment newInstance(int index) {
        ExploreFragment fragment = new ExploreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onPreInitFragment() {
    }

    @Override
    protected int onPreLoadContentView() {
        return R.layout.fragment_explore;
    }

    @Override
    protected void onLoadContentView(View contentView) {
        // One options object is built here and reused for every ad image; banner_1 stands in while
        // loading, for an empty URI and on failure, and RGB_565 keeps each pixel at 2 bytes
        // instead of the 4 used by ARGB_8888.
        imgLoaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.banner_1) //加载图片时的图片
                .showImageForEmptyUri(R.drawable.banner_1) //没有图片资源时的默认图片
                .showImageOnFail(R.drawable.banner_1) //加载失败时的图片
                .cacheInMemory(true)//启用内存缓存
                .cacheOnDisk(true)//启用外存缓存
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        contentView.findViewById(R.id.layout_gift).setOnClickListener(this);

        contentView.findViewById(R.id.layout_vip).setOnClickListener(this);

        imgAd = (ImageView) contentView.findViewById(R.id.image_ad);
        // Both ad views must be found before the request below is sent, since setBannerAd touches
        // them when the reply arrives.
        mBanner = (Banner) contentView.findViewById(R.id.ad_banner);
        //--------------------------------------------
        // 请求网络
        //--------------------------------------------

        //置定位置为3：
        PPTApi.getAD(3, PPTGApplication.getInstance().getStudentId(), handlerAd);

    }

    @Override
    protected void onPostLoadContentView(View parentView, Bundle savedInstanceState) {

    }

    @Override
    public void onHostTabChanged(int curIndex) {
    }

    @Override
    public void onHostPageScrollStateChanged(int state) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 1 here must match the first branch of onActivityResult so that a
            // finished login continues to the VIP page.
            case R.id.layout_vip://完爆VIP特权
                if (PPTGApplication.getInstance().isLogin()) {
                    loadNextActivity(OpenVipActivity.class);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1);//有返回值的启动方式
                }

                break;
            case R.id.layout_gift://我的礼品
                if (PPTGApplication.getInstance().isLogin()) {
                    // The gift list page is a web page that gets the current sid appended as a
                    // query value, so the sid is read at click time rather than when the view is
                    // built.
                    loadNextActivity(WebPageActivity.class,
                            "http://app-host.example:5000/koala/website/h5/gift/giftList.html?sid=" + PPTGApplication.getInstance().getSid());
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Request code 2 is answered by the second branch of onActivityResult, which
                    // opens the same gift page after a successful login.
                    startActivityForResult(intent, 2);
                }
                break;

            default:
                break;
        }
    }

    /**
     * activity跳转activity用startActivityForResult()方式，在后一activity中用
     * Intent intent=new Intent(); intent.putExtra(key,value); setResult(Result_code,
     * intent); finish();
     * 在前一activity中重写onActivityResult（）方法，void onActivityResult(int requestCode, int
     * resultCode, Intent data) 进行回调。
     * requestCode:请求码（请求码用于区分哪个activity返回的结果） resultCode:结果码（结果码用于区分结果是正常返回的，还是异常返回的）
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //requestCode:用于回调时判断数据从那个界面返回
        if (requestCode == 1 && resultCode == getActivity().RESULT_OK) {
            // Only a RESULT_OK login with code 1 reaches here; a cancelled login, or any other
            // code, leaves the user on this tab.
            Intent intent = new Intent(getActivity(), OpenVipActivity.class);
            startActivity(intent);
        }
        //requestCode:用于回调时判断数据从那个界面返回
        else if (requestCode == 2 && resultCode == getActivity().RESULT_OK) {
            loadNextActivity(WebPageActivity.class,
                    "http://app-host.example:5000/koala/website/h5/gift/giftList.html?sid=" + PPTGApplication.getInstance().getSid());

        }
    }

    /**
     * Assigned in onLoadContentView and read by setBannerAd, so an ad reply can only be shown
     * after the content view is loaded.
     */
    DisplayImageOptions imgLoaderOptions;

    /**
     * A failed request does nothing, so the ad views keep whatever visibility the layout gave
     * them.
     */
    private final AsyncHttpResponseHandler handlerAd = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {

            ApiConfig.log("weixx", "探索Banner广告：" + responseString);

            // A status of 0 is the error branch and leaves the ad area unchanged; any other status
            // reads serviceResponse as an array of ads.
            JSONObject jsonObject = JSONObject.parseObject(responseString);
            int status = jsonObject.getInteger("status");
            if (status == 0) {
                ErrorModle error = jsonObject.getObject("error",
                        ErrorModle.class);
            } else {
                AdModle[] adModles = jsonObject.getObject("serviceResponse",
                        AdModle[].class);
                setBannerAd(adModles);
            }
        }
    };

    /**
     * Picks the widget by count: exactly one ad shows the ImageView and hides the Banner, more
     * than one does the reverse, and a null or empty array changes neither view.
     */
    private void setBannerAd(AdModle[] modles) {

        if (modles != null && modles.length == 1) {

            imgAd.setVisibility(View.VISIBLE);
            mBanner.setVisibility(View.GONE);
            String advUrl = modles[0].getAdvUrl();
            // A relative path such as "/img/a.png" gets the fixed image host put in front;
            // absolute http or https URLs and null are passed on unchanged.
            if (advUrl != null && !advUrl.startsWith("http://") && !advUrl.startsWith("https://")) {
                advUrl = "http://app-host.example:81" + advUrl;
            }

            ImageLoader.getInstance().displayImage(advUrl, imgAd, imgLoaderOptions);
        } else if (modles != null && modles.length > 1) {
            imgAd.setVisibility(View.GONE);
            mBanner.setVisibility(View.VISIBLE);
            mBanner.setBannerStyle(6);
            mBanner.setImages(getImgUrls(modles));
        }

    }


    /**
     * Builds a URL array of the same length as the ads, applying the same host prefix rule as the
     * single-image case to each entry, so a null URL stays null in its slot.
     */
    private String[] getImgUrls(AdModle[] modles) {
        String[] imgUrls = new String[modles.length];
        for (int i = 0; i < modles.length; i++) {
            imgUrls[i] = modles[i].getAdvUrl();
            if (imgUrls[i] != null && !imgUrls[i].startsWith("http://") && !imgUrls[i].startsWith("https://")) {
                imgUrls[i] = "http://app-host.example:81" + imgUrls[i];
            }
        }

        return imgUrls;
    }

}
