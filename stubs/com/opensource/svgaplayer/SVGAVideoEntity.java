// Stand-in for SVGAPlayer SVGAVideoEntity: a decoded SVGA movie (view box, fps, frame count, images and sprite frames).
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SVGAVideoEntity {
    float viewBoxWidth;
    float viewBoxHeight;
    int fps = 20;
    int frames;
    final HashMap<String, Bitmap> images = new HashMap<>();
    final List<Sprite> sprites = new ArrayList<>();

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    /** One sprite: the image it shows and its state in each frame. */
    static final class Sprite {
        String imageKey;
        final List<Frame> frames = new ArrayList<>();
    }

    /** A sprite's state in one frame. */
    static final class Frame {
        float alpha;
        float x;
        float y;
        float width;
        float height;
        final Matrix transform = new Matrix();
    }
}
