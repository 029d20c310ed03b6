/*
 * Axis-aligned rectangle of four doubles, used for the canvas size and for layer layouts. It is
 * serialized as four consecutive doubles in x, y, width, height order.
 */
package com.yy.huanju.svgaplayer;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * 矩形（x、y、宽、高），动画里的画布尺寸与每帧图层的布局。
 */
public class SVGARect implements Marshallable {

    public double x;
    public double y;
    public double width;
    public double height;

    public SVGARect() {
    }

    public SVGARect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putDouble(x);
        out.putDouble(y);
        out.putDouble(width);
        out.putDouble(height);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            x = in.getDouble();
            y = in.getDouble();
            width = in.getDouble();
            height = in.getDouble();
        } catch (RuntimeException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // Four doubles of eight bytes each, 32 bytes in total, matching what marshall writes.
        return 8 * 4;
    }
}
