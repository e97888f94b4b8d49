/*
 * Builds image URLs on the CDN by appending a resize query to a stored image name. init reads the
 * screen width and two dimension resources once into static fields, and the list, ad and banner
 * builders then use those sizes. Until init has run those fields are 0, so those URLs ask for
 * width 0 and height 0.
 */
package com.gardetix.atour.path;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;

import com.gardetix.atour.R;

/**
 * Lint is silenced because String.format below runs under the default locale; only string and
 * integer arguments are formatted.
 */
@SuppressLint("DefaultLocale")
public class ResUrl {

    private static final String CDN_URL = "http://cdn.example/";
    /**
     * Format slots are name, then width, then height in pixels, for example ("a.jpg", 984, 300)
     * gives "a.jpg?imageView2/1/w/984/h/300".
     */
    private static final String BASE_URL = "%s?imageView2/1/w/%d/h/%d";
    private static final String QI_URL = "%s?imageView2";
    private static final String BIG_URL = "%s?imageView2/1/";

    /**
     * The three fields are pixel sizes set by init and shared by every later call.
     */
    private static int list_w;
    private static int list_spot_img_h;
    private static int main_spot_img_h;

    //图片服务器地址
    public static String getCdnUrl() {
        return System.getProperty("atour.cdn_url", CDN_URL);
    }

    /**
     * It must be called from an Activity before the size-dependent builders are used, and calling
     * it again overwrites the sizes.
     */
    public static void init(Activity activity) {

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        // getDimension returns pixels as a float, so on a 1080-pixel-wide screen with a 48-pixel
        // margin the width is 1080 - 96 = 984, and the cast drops any fraction.
        list_w = (int) (mDisplayMetrics.widthPixels - activity
                .getResources().getDimension(R.dimen.activity_horizontal_margin) * 2);
        list_spot_img_h = (int) activity.getResources().getDimension(
                R.dimen.list_spot_image_height);
        main_spot_img_h = (int) activity.getResources().getDimension(
                R.dimen.main_spot_image_height);
    }

    //得到景点列表图
    public static String getSpotListImageUrl(String name) {
        return getCdnUrl() + String.format(BASE_URL, name, list_w, list_spot_img_h);
    }

    //得到首页于顶部广告大图
    public static String getAdsImage(String name) {
        return getCdnUrl() + String
                .format(BASE_URL, name, list_w, main_spot_img_h);
    }


    //取得用户头像
    public static String getUserHeadUrl(String name) {
        // Avatars use a fixed 120 by 120 pixel size whatever the screen.
        return getCdnUrl() + String
                .format(BASE_URL, name, 120, 120);
    }

    //取得用户横幅图
    public static String getUserBannerUrl(String name) {
        return getCdnUrl() + String
                .format(BASE_URL, name, list_w, main_spot_img_h);
    }

    //组团小头像
    public static String getMateUrl(String name) {
        return getCdnUrl() + String
                .format(BASE_URL, name, 120, 120);
    }

    //得到大图
    public static String getBigImage(String name) {
        // Only the name is substituted and no width or height follows the "1/".
        return getCdnUrl() + String.format(BIG_URL, name);
    }

    //评论图片
    public static String getCommentImage(String name){
        return getCdnUrl() + String.format(BASE_URL, name,
                262, 300);
    }

  //取得分类图标
  public static String getTypeIcon(String name){
      // Icons are requested with no resize parameters at all.
      return getCdnUrl() + String.format(QI_URL, name);
  }
}
