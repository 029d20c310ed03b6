/*
 * Describes one vector shape of a layer frame: its kind, geometry arguments, fill and stroke
 * style, and an optional affine transform. parse reads all of this from JSON and keeps the source
 * text in mJson, which is the only thing marshall writes. unmarshall parses that text again, so
 * the wire form and the parsed fields stay in step. getShapePath builds the outline from args on
 * first use and caches it; parse clears that cache.
 */
package com.yy.huanju.svgaplayer;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.yy.sdk.proto.IProtoHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * 图层上的矢量形状：type 为 shape（路径 d）、rect、ellipse 或 keep（沿用上一帧的形状），带填充/描边样式与变换。
 * 序列化时保存原始 JSON。
 */
public class SVGAVideoShapeEntity implements Marshallable {

    public static final String TYPE_SHAPE = "shape";
    public static final String TYPE_RECT = "rect";
    public static final String TYPE_ELLIPSE = "ellipse";
    public static final String TYPE_KEEP = "keep";

    private String mJson = "{}";
    private String mType = TYPE_SHAPE;
    /**
     * Geometry parameters whose keys depend on mType; null when the JSON has no args object.
     */
    private JSONObject mArgs;
    /**
     * Boxed so that null can mean no fill or no stroke, as distinct from a transparent colour.
     */
    private Integer mFillColor;
    private Integer mStrokeColor;
    private float mStrokeWidth;
    private String mLineCap;
    private String mLineJoin;
    private float mMiterLimit;
    private float[] mLineDash;
    /**
     * Null when the JSON has no transform object.
     */
    private Matrix mTransform;
    private Path mShapePath;

    public SVGAVideoShapeEntity() {
    }

    public SVGAVideoShapeEntity(JSONObject obj) {
        parse(obj);
    }

    private void parse(JSONObject obj) {
        mJson = obj.toString();
        mType = obj.optString("type", TYPE_SHAPE);
        mArgs = obj.optJSONObject("args");
        // Reset so getShapePath rebuilds the path from the new args.
        mShapePath = null;
        JSONObject styles = obj.optJSONObject("styles");
        mFillColor = null;
        mStrokeColor = null;
        mLineDash = null;
        if (styles != null) {
            mFillColor = parseColor(styles.optJSONArray("fill"));
            mStrokeColor = parseColor(styles.optJSONArray("stroke"));
            mStrokeWidth = (float) styles.optDouble("strokeWidth", 0);
            mLineCap = styles.optString("lineCap", "butt");
            mLineJoin = styles.optString("lineJoin", "miter");
            mMiterLimit = (float) styles.optDouble("miterLimit", 0);
            JSONArray dash = styles.optJSONArray("lineDash");
            if (dash != null && dash.length() > 0) {
                mLineDash = new float[dash.length()];
                for (int i = 0; i < dash.length(); i++) {
                    mLineDash[i] = (float) dash.optDouble(i, 0);
                }
            }
        }
        JSONObject t = obj.optJSONObject("transform");
        if (t != null) {
            // The JSON gives the affine as a, b, c, d, tx, ty. Android's row-major 3x3 holds them
            // as [a c tx; b d ty; 0 0 1], and the defaults form the identity matrix.
            mTransform = new Matrix();
            mTransform.setValues(new float[]{
                    (float) t.optDouble("a", 1), (float) t.optDouble("c", 0), (float) t.optDouble("tx", 0),
                    (float) t.optDouble("b", 0), (float) t.optDouble("d", 1), (float) t.optDouble("ty", 0),
                    0f, 0f, 1f});
        } else {
            mTransform = null;
        }
    }

    /**
     * [r, g, b, a]，分量为 0~1 的小数（大于 1 时按 0~255 处理）。
     */
    private static Integer parseColor(JSONArray rgba) {
        // Fewer than four entries means no colour.
        if (rgba == null || rgba.length() < 4) {
            return null;
        }
        double r = rgba.optDouble(0, 0);
        double g = rgba.optDouble(1, 0);
        double b = rgba.optDouble(2, 0);
        double a = rgba.optDouble(3, 0);
        // If any of r, g, b is above 1, the values are taken as already 0-255; otherwise they are
        // scaled by 255. Alpha is judged on its own. [1, 0.5, 0, 1] gives argb(255, 255, 127, 0);
        // [255, 128, 0, 0.5] gives argb(127, 255, 128, 0).
        double mul = (r > 1 || g > 1 || b > 1) ? 1 : 255;
        return Color.argb((int) (a > 1 ? a : a * 255), (int) (r * mul), (int) (g * mul), (int) (b * mul));
    }

    public boolean isKeep() {
        return TYPE_KEEP.equals(mType);
    }

    public Integer getFillColor() {
        return mFillColor;
    }

    public Integer getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public String getLineCap() {
        return mLineCap;
    }

    public String getLineJoin() {
        return mLineJoin;
    }

    public float getMiterLimit() {
        return mMiterLimit;
    }

    public float[] getLineDash() {
        return mLineDash;
    }

    public Matrix getTransform() {
        return mTransform;
    }

    /**
     * 形状的路径（未应用 transform）。
     */
    public Path getShapePath() {
        if (mShapePath != null) {
            return mShapePath;
        }
        Path path = new Path();
        // Missing args, a keep shape or an unknown type all yield an empty path, which is cached
        // like any other.
        if (mArgs != null) {
            if (TYPE_SHAPE.equals(mType)) {
                String d = mArgs.optString("d", "");
                if (!d.isEmpty()) {
                    new SVGAPath(d).buildPath(path);
                }
            } else if (TYPE_RECT.equals(mType)) {
                float x = (float) mArgs.optDouble("x", 0);
                float y = (float) mArgs.optDouble("y", 0);
                float w = (float) mArgs.optDouble("width", 0);
                float h = (float) mArgs.optDouble("height", 0);
                float r = (float) mArgs.optDouble("cornerRadius", 0);
                // Rect args give the top-left corner and the size; cornerRadius rounds both axes
                // by the same amount.
                path.addRoundRect(new RectF(x, y, x + w, y + h), r, r, Path.Direction.CW);
            } else if (TYPE_ELLIPSE.equals(mType)) {
                float x = (float) mArgs.optDouble("x", 0);
                float y = (float) mArgs.optDouble("y", 0);
                float rx = (float) mArgs.optDouble("radiusX", 0);
                float ry = (float) mArgs.optDouble("radiusY", 0);
                // Ellipse args give the centre and the radii: x=10, y=10, radiusX=5, radiusY=3
                // becomes the box (5,7)-(15,13).
                path.addOval(new RectF(x - rx, y - ry, x + rx, y + ry), Path.Direction.CW);
            }
        }
        mShapePath = path;
        return path;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        IProtoHelper.marshall(out, mJson);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        String json = IProtoHelper.unMarshallShortString(in);
        try {
            // A null or empty string is read as {}, which gives a plain shape with no args and no
            // style.
            parse(new JSONObject(json == null || json.isEmpty() ? "{}" : json));
        } catch (JSONException e) {
            // Malformed text fails before parse runs, so the fields keep their previous values and
            // the error surfaces as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return IProtoHelper.calcMarshallSize(mJson);
    }
}
