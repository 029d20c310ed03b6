/*
 * One animation layer: the key of the image it draws and its per-frame states, in order. The JSON
 * constructor builds each frame and resolves keep shapes against the frame before it. marshall,
 * unmarshall and size all handle imageKey first, then frames.
 */
package com.yy.huanju.svgaplayer;

import com.yy.sdk.proto.IProtoHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * 动画里的一个图层：使用的图片 key 与逐帧状态。
 */
public class SVGAVideoSpriteEntity implements Marshallable {

    private String imageKey;
    private final List<SVGAVideoSpriteFrameEntity> frames = new ArrayList<>();

    public SVGAVideoSpriteEntity() {
    }

    public SVGAVideoSpriteEntity(JSONObject obj) {
        // Null when the JSON has no imageKey.
        imageKey = obj.optString("imageKey", null);
        JSONArray array = obj.optJSONArray("frames");
        if (array != null) {
            // Null frame entries are skipped, so previous is always the last frame actually added.
            SVGAVideoSpriteFrameEntity previous = null;
            for (int i = 0; i < array.length(); i++) {
                JSONObject frameObj = array.optJSONObject(i);
                if (frameObj == null) {
                    continue;
                }
                SVGAVideoSpriteFrameEntity frame = new SVGAVideoSpriteFrameEntity(frameObj);
                // "keep" 形状表示沿用上一帧的形状
                if (previous != null && !frame.getShapes().isEmpty()
                        && frame.getShapes().get(0).isKeep()) {
                    // Only the first shape decides. The frame's own shapes are replaced by the
                    // previous frame's, which may themselves have been inherited the same way.
                    frame.setShapes(previous.getShapes());
                }
                frames.add(frame);
                previous = frame;
            }
        }
    }

    public String getImageKey() {
        return imageKey;
    }

    public List<SVGAVideoSpriteFrameEntity> getFrames() {
        return frames;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        IProtoHelper.marshall(out, imageKey);
        IProtoHelper.marshall(out, frames, SVGAVideoSpriteFrameEntity.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        imageKey = IProtoHelper.unMarshallShortString(in);
        // Cleared first so reading into a reused object does not append to old frames.
        frames.clear();
        IProtoHelper.unMarshall(in, frames, SVGAVideoSpriteFrameEntity.class);
    }

    @Override
    public int size() {
        return IProtoHelper.calcMarshallSize(imageKey) + IProtoHelper.calcMarshallSize(frames);
    }
}
