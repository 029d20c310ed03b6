/*
 * Holds a whole SVGA animation: canvas size, frame rate, frame count, layer list and image table.
 * The JSON constructor fills these from the movie spec object and then decodes bitmaps from the
 * cache directory. marshall and unmarshall carry everything except the decoded bitmaps. After
 * unmarshall the images map is left as it was, and loadImages must be called with a cache
 * directory to fill it from the restored imagePaths. Getters return the live collections held in
 * the fields.
 */
package com.yy.huanju.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yy.sdk.proto.IProtoHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * 解析好的 SVGA 动画：画布尺寸、帧率、总帧数、图层，以及按 key 加载的图片（图片文件在缓存目录里）。
 */
public class SVGAVideoEntity implements Marshallable {

    /**
     * The JSON constructor sets the origin to 0,0 and takes only width and height from viewBox;
     * both stay 0 when viewBox is absent.
     */
    private SVGARect videoSize = new SVGARect(0, 0, 0, 0);
    /**
     * 20 frames per second unless the spec gives fps; frames defaults to 0.
     */
    private int FPS = 20;
    private int frames;
    private final List<SVGAVideoSpriteEntity> sprites = new ArrayList<>();
    /** 图片 key 到文件名（相对缓存目录） */
    private final HashMap<String, String> imagePaths = new HashMap<>();
    /**
     * Decoded bitmaps, keyed by the same image key as imagePaths. Keys whose file is missing or
     * cannot be decoded are absent.
     */
    private final HashMap<String, Bitmap> images = new HashMap<>();

    public SVGAVideoEntity() {
    }

    /**
     * 由 movie.spec 的 JSON 构建，图片从 cacheDir 里按文件名读取。
     */
    public SVGAVideoEntity(JSONObject obj, File cacheDir) {
        JSONObject movie = obj.optJSONObject("movie");
        if (movie != null) {
            JSONObject viewBox = movie.optJSONObject("viewBox");
            if (viewBox != null) {
                videoSize = new SVGARect(0, 0, viewBox.optDouble("width", 0), viewBox.optDouble("height", 0));
            }
            FPS = movie.optInt("fps", 20);
            frames = movie.optInt("frames", 0);
        }
        JSONObject imgs = obj.optJSONObject("images");
        if (imgs != null) {
            Iterator<String> keys = imgs.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                imagePaths.put(key, imgs.optString(key));
            }
        }
        JSONArray spriteArray = obj.optJSONArray("sprites");
        if (spriteArray != null) {
            for (int i = 0; i < spriteArray.length(); i++) {
                JSONObject spriteObj = spriteArray.optJSONObject(i);
                // Entries of the sprites array that are not objects are skipped, so sprite indices
                // may not match array indices.
                if (spriteObj != null) {
                    sprites.add(new SVGAVideoSpriteEntity(spriteObj));
                }
            }
        }
        loadImages(cacheDir);
    }

    /**
     * 按 imagePaths 从缓存目录解码图片；文件名可带或不带 .png 后缀。
     */
    void loadImages(File cacheDir) {
        // Clear first so a repeated call does not keep bitmaps for keys that no longer resolve.
        images.clear();
        for (java.util.Map.Entry<String, String> entry : imagePaths.entrySet()) {
            String name = entry.getValue();
            File file = new File(cacheDir, name);
            if (!file.isFile()) {
                // For the file name "a1", the file "a1" is tried first and then "a1.png".
                file = new File(cacheDir, name + ".png");
            }
            if (!file.isFile()) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                images.put(entry.getKey(), bitmap);
            }
        }
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    public int getFPS() {
        return FPS;
    }

    public int getFrames() {
        return frames;
    }

    public List<SVGAVideoSpriteEntity> getSprites() {
        return sprites;
    }

    public HashMap<String, String> getImagePaths() {
        return imagePaths;
    }

    public HashMap<String, Bitmap> getImages() {
        return images;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        videoSize.marshall(out);
        out.putInt(FPS);
        out.putInt(frames);
        // The field order here must match unmarshall and size: rect, fps, frames, sprites, image
        // paths.
        IProtoHelper.marshall(out, sprites, SVGAVideoSpriteEntity.class);
        IProtoHelper.marshall(out, imagePaths, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        videoSize.unmarshall(in);
        try {
            FPS = in.getInt();
            frames = in.getInt();
        } catch (RuntimeException e) {
            throw new InvalidProtocolData(e);
        }
        // Lists and maps are cleared before reading, so unmarshalling into a reused object does
        // not append to old data.
        sprites.clear();
        IProtoHelper.unMarshall(in, sprites, SVGAVideoSpriteEntity.class);
        imagePaths.clear();
        IProtoHelper.unMarshall(in, imagePaths, String.class, String.class);
    }

    @Override
    public int size() {
        // The 8 covers the two ints, FPS and frames.
        return videoSize.size() + 8 + IProtoHelper.calcMarshallSize(sprites) + IProtoHelper.calcMarshallSize(imagePaths);
    }
}
