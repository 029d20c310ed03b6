/*
 * Rewrites an http(s) image url so the server returns a resized image. It picks the smallest width
 * from a fixed set that is at least the requested width and appends resize and dw query
 * parameters. getSuitableImgUrl guards the input, getSuitableImgSize picks the width, and
 * addWidthSuffix and addResizeSuffix build the query string. Empty urls, non-http urls,
 * non-positive widths and widths above the largest step all come back unchanged.
 */
package com.yy.huanju.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import sg.bigo.log.Log2;

public class ImageUrlUtils {

    public static final String TAG = "ImageUrlUtils";
    private static final String UTF_8 = "UTF-8";
    private static final int ORIGIN_FORMAT = 1;
    private static final int WEBP_FORMAT_ZOOM_ = 16;
    private static final int WEBP_JPG_PNG_FORMAT_TO_WEBP = 21;
    private static final int WEBP_JPG_FORMAT_TO_JPG = 22;
    private static final int WEBP_JPG_PNG_FORMAT_TO_PNG = 23;

    /**
     * Source-only marker with no members; it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IMAGE_WIDTH {

    }

    public static final int IMAGE_WIDTH_160 = 160;
    private static final int IMAGE_WIDTH_UNKNOWN = -1;
    private static final int IMAGE_WIDTH_1080 = 1080;
    private static final int IMAGE_WIDTH_720 = 720;
    private static final int IMAGE_WIDTH_640 = 640;
    private static final int IMAGE_WIDTH_480 = 480;
    private static final int IMAGE_WIDTH_320 = 320;
    private static final int IMAGE_WIDTH_240 = 240;
    private static final int IMAGE_WIDTH_80 = 80;
    private static final int IMAGE_WIDTH_40 = 40;
    /**
     * Allowed widths; IMAGE_WIDTH_UNKNOWN is included, but being negative it is never picked for a
     * positive request.
     */
    private static final Set<Integer> IMAGE_WIDTH_COLLECTION = new HashSet<>();

    static {
        IMAGE_WIDTH_COLLECTION.addAll(Arrays.asList(IMAGE_WIDTH_UNKNOWN, IMAGE_WIDTH_1080, IMAGE_WIDTH_720,
                IMAGE_WIDTH_640, IMAGE_WIDTH_480, IMAGE_WIDTH_320, IMAGE_WIDTH_240, IMAGE_WIDTH_160,
                IMAGE_WIDTH_80, IMAGE_WIDTH_40));
    }

    /**
     * 根据需求取合适的图片地址，但只限制图片宽度
     */
    public static final String getSuitableImgUrl(String originImgUrl, int needWidth) {
        if (TextUtils.isEmpty(originImgUrl)) {
            Log2.info(TAG, "getSuitableImgUrl url cant be null!");
            return originImgUrl;
        }

        // The "http" prefix also matches "https", so both schemes pass.
        boolean isHttpUrl = originImgUrl.startsWith("https") || originImgUrl.startsWith("http");
        if (!isHttpUrl) {
            return originImgUrl;
        }


        // A non-positive width is only logged here; getSuitableImgSize then returns
        // IMAGE_WIDTH_UNKNOWN and the url stays as it was.
        if (needWidth <= 0) {
            Log2.info(TAG, "getSuitableImgUrl return width <=0");
        }
        //根据需求图片的大小,取到不低于这个值且离得最近的阶梯图片
        int suitableWidth = getSuitableImgSize(needWidth);
        String urlNeedUse = originImgUrl;
        if (suitableWidth != IMAGE_WIDTH_UNKNOWN) {
            urlNeedUse = addWidthSuffix(originImgUrl, suitableWidth);
        }

        return urlNeedUse;
    }

    /**
     * Returns the smallest width in the set that is not below needWidth: 300 gives 320, 160 gives
     * 160, and 2000 finds none and gives -1. The minimum only moves on a strictly smaller gap, so
     * HashSet iteration order does not change the result.
     */
    private static final int getSuitableImgSize(int needWidth) {
        int minValueSize = Integer.MAX_VALUE;
        int minSize = IMAGE_WIDTH_UNKNOWN;

        if (needWidth <= 0) {
            return minSize;
        }

        for (Integer i : IMAGE_WIDTH_COLLECTION) {
            int valueSize = Math.abs(i - needWidth);
            if (valueSize < minValueSize) {
                //找到不小于目标尺寸且差值最小的那个
                if (i >= needWidth) {
                    minValueSize = valueSize;
                    minSize = i;
                }

            }
        }

        return minSize;
    }

    private final static String addWidthSuffix(String url, int needWidth) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return addResizeSuffix(url, needWidth);

    }


    /**
     * 追加缩放参数，resize=21&dw=宽度
     */
    private static String addResizeSuffix(String url, int needWidth) {
        // A url that already contains "resize=1" is returned as it is.
        if (url.contains("resize=1")) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);

        // Starts a query with "?" or continues an existing one with "&".
        if (!url.contains("?")) {
            sb.append("?");
        } else {
            sb.append("&");
        }

        try {
            sb.append(URLEncoder.encode("resize", UTF_8)).append("=").append(WEBP_JPG_PNG_FORMAT_TO_WEBP).append("&");

            //如果已添加合适尺寸的参数就不添加了

            if (!url.contains("dw=")) {
                // When the url already has a dw parameter only resize is added, which leaves a
                // trailing "&" that the next step strips.
                sb.append(URLEncoder.encode("dw", UTF_8)).append("=").append(URLEncoder.encode("" + needWidth, UTF_8));
            }


            //如果最后一个字符是'&',需要删去
            if (sb.toString().endsWith("&")) {
                // Cuts from the last "&" to the end, e.g. "...?resize=21&" becomes
                // "...?resize=21".
                sb.delete(sb.toString().lastIndexOf("&"), sb.toString().length());
            }

        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the untouched url is returned.
            e.printStackTrace();
            return url;
        }

        return sb.toString();
    }


}
