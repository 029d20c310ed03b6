/*
 * Rewrites image URLs on a fixed set of hosts to ask the server for a resized copy whose width is
 * close to the view's width. getSuitableImgUrl checks in order: the URL must be non-empty, on a
 * listed host, and http-based. It then picks a width bucket and, if one fits, appends resize and
 * dw query parameters. Any URL that fails a check comes back unchanged.
 */
package com.yy.huanju.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.huanju.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 封装获取ImgUrl的方法
 * getSuitableImgUrl : 根据传入的 view 宽度 获取合适的显示宽度，并给URL添加宽度后缀
 */

public class HelloImageUrlUtils {
    public static final String TAG = "HelloImageUrlUtils";
    
    private static final int IMAGE_WIDTH_UNKNOWN = -1;
    private static final int IMAGE_WIDTH_1080 = 1080;
    private static final int IMAGE_WIDTH_720 = 720;
    private static final int IMAGE_WIDTH_640 = 640;
    private static final int IMAGE_WIDTH_480 = 480;
    private static final int IMAGE_WIDTH_320 = 320;
    private static final int IMAGE_WIDTH_240 = 240;
    private static final int IMAGE_WIDTH_160 = 160;
    private static final int IMAGE_WIDTH_80 = 80;
    private static final int IMAGE_WIDTH_40 = 40;
    /**
     * -1 is in the set but is never chosen by the loop, because the loop only accepts sizes at
     * least as large as a positive viewWidth.
     */
    private static final Set<Integer> IMAGE_WIDTH_COLLECTION = new HashSet<>();
    static {
        IMAGE_WIDTH_COLLECTION.addAll(Arrays.asList(IMAGE_WIDTH_UNKNOWN,
                IMAGE_WIDTH_1080, IMAGE_WIDTH_720, IMAGE_WIDTH_640, IMAGE_WIDTH_480, IMAGE_WIDTH_320,
                IMAGE_WIDTH_240, IMAGE_WIDTH_160, IMAGE_WIDTH_80, IMAGE_WIDTH_40));
    }
    private static final String UTF_8 = "UTF-8";
    
    /**
     * Marker annotation kept only in source, used to tag int parameters meant to hold one of the
     * width constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface IMAGE_WIDTH {}

    /**
     * Only URLs whose host exactly matches one of these entries are rewritten.
     */
    private static Set<String> ASSEMBLE_HOST = new HashSet<>();
    static {
        ASSEMBLE_HOST.add("img-host1.example");
        ASSEMBLE_HOST.add("img-host2.example");
        ASSEMBLE_HOST.add("img-host3.example");
        ASSEMBLE_HOST.add("img-host4.example");
        ASSEMBLE_HOST.add("img-host5.example");
    }

    /**
     * 动态增加 宽度后缀
     * @return
     */
    public static final String getSuitableImgUrl(Context context,String originUrl, int viewWidth) {
        // Each early return below hands back the input unchanged, so callers can always use the
        // result in place of the original.
        if (TextUtils.isEmpty(originUrl)) {
            Log.i(TAG, "getSuitableImgUrl url cant be null!");
            return originUrl;
        }

        if (!shouldAssembleUrl(originUrl)) {
            return originUrl;
        }

        boolean isHttpUrl = originUrl.startsWith("https") || originUrl.startsWith("http");

        if (!isHttpUrl) {
            return originUrl;
        }

        // A non-positive width is only logged. getSuitableImgSize then returns -1 for it, so the
        // URL is not changed.
        if (viewWidth <= 0) {
            Log.i(TAG, "getSuitableImgUrl return width <=0");
        }

        int suffixWidth = getSuitableImgSize(viewWidth);

        if (suffixWidth != IMAGE_WIDTH_UNKNOWN) {
            originUrl = addWidthSuffix(originUrl, suffixWidth);
        }

        return originUrl;
    }

    /**
     * 是否要压缩URL: 特定 HOST 压缩
     * @param originUrl
     * @return
     */
    private static final boolean shouldAssembleUrl(String originUrl) {
        Uri uri = Uri.parse(originUrl);
        // A URL with no host gives a null host, which is not in the set, so it is left as it is.
        String host = uri.getHost();
        return ASSEMBLE_HOST.contains(host);
    }

    /**
     * Returns the smallest bucket not below viewWidth. For example, 500 gives 640, 480 gives 480,
     * and 1200 gives -1 because no bucket is that large.
     */
    private static final int getSuitableImgSize(int viewWidth) {
        if (viewWidth <= 0) {
            return IMAGE_WIDTH_UNKNOWN;
        }

        int difValue = Integer.MAX_VALUE;
        int result = IMAGE_WIDTH_UNKNOWN;

        for (int size : IMAGE_WIDTH_COLLECTION) {
            int tmp = Math.abs(size - viewWidth);
            if (tmp < difValue && size >= viewWidth) {
                difValue = tmp;
                result = size;
            }
        }

        return result;
    }

    private static final String addWidthSuffix(String originUrl, int widthSuffix) {
        if (TextUtils.isEmpty(originUrl)) return originUrl;

        return addResizeSuffix(originUrl, widthSuffix);
    }

    private static String addResizeSuffix(String originUrl, int widthSuffix) {
        // A URL that already has resize=1 is returned as it is, so calling this again does not
        // stack parameters.
        if (originUrl.contains("resize=1")) return originUrl;

        StringBuilder urlBuilder = new StringBuilder(originUrl);
        // Uses ? to start the query when there is none. Otherwise & appends to the existing query.
        if (!originUrl.contains("?")) {
            urlBuilder.append("?");
        } else {
            urlBuilder.append("&");
        }

        try {
            urlBuilder.append(URLEncoder.encode("resize", UTF_8));
            urlBuilder.append("=").append("1");
            urlBuilder.append("&");
            // A dw already in the URL is kept and not repeated. In that case the builder ends with
            // a stray &, which the next step removes.
            if(!originUrl.contains("dw=")) {
                urlBuilder.append(URLEncoder.encode("dw", UTF_8)).append("=")
                        .append(URLEncoder.encode(widthSuffix + "", UTF_8));
            }
            if(urlBuilder.toString().endsWith("&")){
                urlBuilder.delete(urlBuilder.toString().lastIndexOf("&"), urlBuilder.toString().length());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If encoding fails, the original URL is returned instead of a half-built one.
            return originUrl;
        }
        return urlBuilder.toString();
    }
}
