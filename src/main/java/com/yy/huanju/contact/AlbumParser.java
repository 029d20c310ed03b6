/*
 * Converts album data between the server's JSON array form and SparseArrays of AlbumUrl, and can
 * convert a single AlbumUrl to and from a JSON object. Each entry has a full image path and a
 * thumbnail path under the two JSON keys below. When writing back, full http URLs can be cut down
 * to their path. AlbumInfo wraps the sparse array and reports the download host.
 */
package com.yy.huanju.contact;

import android.util.Pair;
import android.util.SparseArray;

import com.yy.huanju.contact.AlbumParser.AlbumInfo.AlbumUrl;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册解析工具
 * <p>
 *
 * 主要用于将服务器传回来的字符串json解析为相应的相册数据，并将解析的数据转化为可用的Object，或将编辑后的信息转回特定的json字符串
 *
 */
public class AlbumParser {

    //服务器返回的json串的两个相应的key值
    private final static String URL_THUMB = "img_THUMB";
    private final static String URL_IMG = "img_url";

    /**
     * 服务端和客户端使用的域名不同.
     */
    public static final String IMAGE_RESPONSE_HTTP_HOST = "http://album.example/";//服务器返回的url的域名
    public static final String IMAGE_DOWNLOAD_HTTP_HOST = "http://album-cdn.example/"; // 终端下载图片用的域名

    // 字符串转换成AlbumInfo；
    public static AlbumInfo str2Object(String str) {
        // If the string is not a JSON array, the error is printed and an empty album is returned.
        // Missing keys in an entry become empty strings through optString.
        AlbumInfo ai = new AlbumInfo();
        try {
            JSONArray albums = new JSONArray(str);
            ai.mAlbumUrls.clear();
            for (int i = 0; i < albums.length(); i++) {
                AlbumUrl a = new AlbumUrl();
                a.img_thumb = ((JSONObject) albums.get(i)).optString(URL_THUMB);
                a.img_url = ((JSONObject) albums.get(i)).optString(URL_IMG);
                // Keys are the array indexes 0..n-1, and ContactAlbumPagerAdapter.convertData
                // depends on this when it reads entries with get(i).
                ai.mAlbumUrls.put(i, a);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ai;
    }

    //在末尾添加一张相册图片
    public static void addAlbumUrl(SparseArray<AlbumUrl> urls, Pair<String, String> pair) {
        // pair.first is the full image path and pair.second is the thumbnail. If either is null,
        // nothing is added.
        if (pair == null || pair.first == null || pair.second == null) {
            return;
        }
        try {
            String imgurl = pair.first;
            String imgThumb = pair.second;
            AlbumUrl a = new AlbumUrl();
            a.img_thumb = imgThumb;
            a.img_url = imgurl;
            // Using size() as the key appends only when the keys are 0..size-1, as str2Object
            // produces them. If there are gaps, the key size() may already exist and that entry is
            // replaced.
            urls.put(urls.size(), a);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将相册信息生成json字符串
    public static String Object2Str(SparseArray<AlbumUrl> albumUrls, boolean cut) {
        JSONArray array = new JSONArray();
        if (albumUrls != null && albumUrls.size() > 0) {
            for (int i = 0; i < albumUrls.size(); i++) {
                int key = albumUrls.keyAt(i);
                try {
                    JSONObject obj = new JSONObject();
                    String imgUrl = albumUrls.get(key).img_url;
                    String imgThumb = albumUrls.get(key).img_thumb;
                    if (cut) {
                        if (imgUrl.startsWith("http")) {
                            imgUrl = new URL(imgUrl).getFile().substring(1);
                        }
                        if (imgThumb.startsWith("http")) {
                            imgThumb = new URL(imgThumb).getFile().substring(1);
                        }
                    }
                    obj.put(URL_THUMB, imgThumb);
                    obj.put(URL_IMG, imgUrl);
                    array.put(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }

    /**
     * Invalid JSON leaves both fields null. Valid JSON with missing keys gives empty strings.
     */
    public static AlbumUrl str2AlbumUrl(String str) {
        AlbumUrl a = new AlbumUrl();
        try {
            JSONObject obj = new JSONObject(str);
            a.img_thumb = obj.optString(URL_THUMB);
            a.img_url = obj.optString(URL_IMG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return a;
    }

    public static String albumUrl2Str(AlbumUrl albumUrl) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(URL_THUMB, albumUrl.img_thumb);
            obj.put(URL_IMG, albumUrl.img_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static class AlbumInfo {

        private SparseArray<AlbumUrl> mAlbumUrls = new SparseArray<>();

        public SparseArray<AlbumUrl> getAlbum() {
            return mAlbumUrls;
        }

        public void setAlbum(SparseArray<AlbumUrl> albumUrls) {
            mAlbumUrls = albumUrls;
        }


        /**
         * Each entry is written with its key followed directly by AlbumUrl.toString. Key 0 gives
         * {key=0 AlbumUrl=[u, t]}. A null or empty array gives just the prefix.
         */
        public static String toString(SparseArray<AlbumUrl> albumUrls) {
            String s = "AlbumInfo ";
            if (albumUrls != null && albumUrls.size() > 0) {
                for (int i = 0; i < albumUrls.size(); i++) {
                    s += "{key=" + albumUrls.keyAt(i) + String.valueOf(albumUrls.get(albumUrls.keyAt(i))) + "}";
                }
            }
            return s;
        }

        /**
         * Returns the download host, not the host that appears in server responses, since relative
         * paths are resolved against it for display.
         */
        public String getHost() {
            return IMAGE_DOWNLOAD_HTTP_HOST;
        }

        /**
         * Either field may be a relative path or a full http URL, depending on whether it was cut
         * by Object2Str.
         */
        public static class AlbumUrl {

            public String img_url;
            public String img_thumb;

            @Override
            public String toString() {
                return " AlbumUrl=[" + img_url + ", " + img_thumb + "]";
            }
        }
    }

}
