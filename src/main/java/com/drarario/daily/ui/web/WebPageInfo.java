/*
 * Plain mutable holder for a web page's id, link, title and preview image with its size, plus that
 * image URL's MD5 hash.
 */
package com.drarario.daily.ui.web;

import com.qq.e.comm.util.Md5Util;

public final class WebPageInfo {

    public String id;
    public String url;
    public String title;
    public String imageUrl;
    public boolean hasVideo = false;
    public double ratio;
    public int width;
    public int height;

    public final String getUrlMd5() {
        return Md5Util.encode(imageUrl);
    }

}
