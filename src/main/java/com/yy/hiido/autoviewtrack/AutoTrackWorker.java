/*
 * Buffers tracking events and turns each batch into one gzip-compressed upload. Producers call
 * addTrackEvent from any thread; the list is swapped out under tracksLock when it reaches
 * maxCount, and onTimer swaps out whatever is pending, so each event is packed once. pack runs on
 * the shared thread pool, wraps the items with device and app fields in toContent, compresses and
 * encodes them, and hands a form body to the HttpSendController.
 */
package com.yy.hiido.autoviewtrack;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.yy.hiidostatis.defs.controller.HttpSendController;
import com.yy.hiidostatis.defs.obj.Act;
import com.yy.hiidostatis.defs.obj.IJsonSerialize;
import com.yy.hiidostatis.inner.implementation.CommonFiller;
import com.yy.hiidostatis.inner.util.ArdUtil;
import com.yy.hiidostatis.inner.util.ThreadPool;
import com.yy.hiidostatis.inner.util.Util;
import com.yy.hiidostatis.inner.util.cipher.Base64Util;
import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoTrackWorker {

    public int maxCount;
    private AtomicInteger count = new AtomicInteger(0);
    private String appKey;
    private HttpSendController httpSendController;
    /**
     * Current batch. It is replaced rather than cleared, so a list handed to pack is no longer
     * touched by producers.
     */
    private List<IJsonSerialize> tracks;
    private final Object tracksLock = new Object();
    private long expire;
    private String appVer;
    private String sdkVer;
    /**
     * Looked up on first use in toContent and reused afterwards.
     */
    private String osVer;
    private Context context;

    public AutoTrackWorker(Context context, int maxCount, HttpSendController httpSendController, long expire, String appKey, String appVer, String sdkVer) {
        this.maxCount = maxCount;
        this.httpSendController = httpSendController;
        this.expire = expire;
        this.appKey = appKey;
        this.appVer = appVer;
        this.context = context;
        this.sdkVer = sdkVer;
        this.tracks = new ArrayList<IJsonSerialize>(maxCount);
    }

    /**
     * With maxCount 10, the tenth add hands all ten events to pack and starts a fresh list; pack
     * is called outside the lock.
     */
    public void addTrackEvent(IJsonSerialize json) {
        List<IJsonSerialize> data = null;
        synchronized (tracksLock) {
            tracks.add(json);
            if (tracks.size() >= maxCount) {
                data = tracks;
                tracks = new ArrayList<IJsonSerialize>(maxCount);
            }
        }

        if (data != null) {
            pack(data);
        }
    }


    /**
     * Encoding order is JSON text, gzip, Base64, then URL-encoding so the Base64 '+', '/' and '='
     * characters survive in the form body. Events whose toJson returns null are skipped, and a
     * batch with none left sends nothing.
     */
    public void pack(final List<IJsonSerialize> data) {
        ThreadPool.getPool().execute(new Runnable() {
            @Override
            public void run() {

                JSONArray array = new JSONArray();
                for (IJsonSerialize json : data) {
                    JSONObject jobj = json.toJson();
                    if (jobj != null) {
                        array.put(jobj);
                    }
                }
                if (array.length() == 0) {
                    return;
                }
                String content = toContent(array);
                Log.i("content", content);
                byte[] gbody = gzip(content);
                String base64 = Base64Util.encode(gbody);
                try {
                    String gzip = URLEncoder.encode(base64, "utf-8");
                    String time = String.valueOf(Util.wallTimeSec());
                    // The outer request carries its own time and key for the batch act, while
                    // toContent computes a separate pair for the inner user-action payload.
                    String key = CommonFiller.calKey(Act.MBSDK_GZIP_BATCH.toString(), time);
                    key = URLEncoder.encode(key, "utf-8");
                    String body = String.format("appkey=%s&act=%s&time=%s&key=%s&gzip=%s",
                            appKey, Act.MBSDK_GZIP_BATCH.toString(), time, key, gzip);
                    httpSendController.send(body, expire);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * close is called before toByteArray so the gzip trailer is written; the finally block closes
     * again, which has no further effect. Returns null on failure.
     */
    private byte[] gzip(String data) {
        GZIPOutputStream gzip = null;
        ByteArrayOutputStream out = null;
        try {
            byte[] temSrc = data.getBytes("utf-8");
            out = new ByteArrayOutputStream(temSrc.length);
            gzip = new GZIPOutputStream(out);
            gzip.write(temSrc, 0, temSrc.length);
            gzip.close();
            return out.toByteArray();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Builds the envelope for one batch: act, time, key and app fields, then device and network
     * fields from the library helpers, and finally the events under items. Strings that may be
     * null go through notNull, so those fields are present as empty strings. Any failure returns
     * null.
     */
    private String toContent(JSONArray array) {
        try {
            JSONObject root = new JSONObject();
            String time = String.valueOf(Util.wallTimeSec());
            root.put("act", Act.MBSDK_USER_ACTION.toString());
            root.put("time", time);
            root.put("key", CommonFiller.calKey(Act.MBSDK_USER_ACTION.toString(), time));
            root.put("appkey", appKey);
            root.put("ver", notNull(appVer));
            root.put("sdkver", notNull(sdkVer));
            root.put("sys", 2);
            osVer = osVer == null ? ArdUtil.getOS() : osVer;
            root.put("osver", notNull(osVer));
            root.put("model", notNull(Build.MODEL));
            root.put("net", ArdUtil.getNetworkTypeNew(context));
            root.put("ntm", ArdUtil.getNtm(context));
            root.put("hdid", DeviceProxy.getHdid(context));
            root.put("imei", CommonFiller.getIMEI(context));
            root.put("mac", CommonFiller.getMacAddr(context));
            root.put("sjp", ArdUtil.getSjp(context));
            root.put("items", array);
            return root.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Flushes a partial batch so events do not wait for maxCount; an empty list is left in place
     * and nothing is sent.
     */
    public void onTimer() {
        List<IJsonSerialize> data = null;
        synchronized (tracksLock) {
            if (tracks.size() > 0) {
                data = tracks;
                tracks = new ArrayList<IJsonSerialize>(maxCount);
            }
        }

        if (data != null) {
            pack(data);
        }
    }

    private String notNull(String str) {
        return str == null ? "" : str;
    }
}
