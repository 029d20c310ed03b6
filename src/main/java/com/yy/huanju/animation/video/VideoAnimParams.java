/*
 * Reads a small JSON file into width, height and banner name fields, and gives the width-to-height
 * ratio. parse loads the whole file into memory and looks up each key with opt methods. Missing
 * keys therefore leave 0 or an empty string instead of failing.
 */
package com.yy.huanju.animation.video;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.IoUtils;

/**
 * 视频配置文件信息
 */

public class VideoAnimParams {

    /**
     * 宽
     */
    public int width;

    /**
     * 高
     */
    public int height;

    public String banner_name;
    private final static String TAG = "VideoAnimationEntity";
    private static final String KEY_BANNER_NAME = "banner_name";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";

    /**
     * On a read or JSON error the stack trace is printed and an entity with defaults (0, 0, null)
     * is returned, never null; the stream is closed in finally either way.
     */
    public static VideoAnimParams parse(File paramFilePath) {
        VideoAnimParams entity = new VideoAnimParams();
        FileInputStream fis = null;
        try {
            String result = "";
            fis = new FileInputStream(paramFilePath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] buf = new byte[2048];
            int len = 0;
            while ((len = fis.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, len);
            }

            // Decodes the bytes with the platform default charset.
            result = bos.toString();
            JSONObject jsonObject = new JSONObject(result);
            entity.width = jsonObject.optInt(KEY_WIDTH);
            entity.height = jsonObject.optInt(KEY_HEIGHT);
            entity.banner_name = jsonObject.optString(KEY_BANNER_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fis);
        }
        return entity;
    }

    /**
     * The cast makes this a float division, e.g. 720 by 1280 gives 0.5625; a height of 0 gives
     * Infinity or NaN rather than an exception.
     */
    public float getRatio() {
        return width / (float) height;
    }
}
