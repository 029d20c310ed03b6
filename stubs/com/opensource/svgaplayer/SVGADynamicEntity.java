// Stand-in for SVGAPlayer SVGADynamicEntity: images and texts that replace or go over named sprites at play time.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;

public class SVGADynamicEntity {
    /** Replacement images by sprite key. */
    public HashMap<String, Bitmap> b = new HashMap<>();
    /** Texts drawn on sprites, by key. */
    public HashMap<String, String> c = new HashMap<>();
    /** Paints of those texts, by key. */
    public HashMap<String, TextPaint> d = new HashMap<>();
    /** Laid-out texts drawn on sprites, by key. */
    public HashMap<String, StaticLayout> e = new HashMap<>();
    /** Set when the texts changed and must be drawn again. */
    public boolean k;

    /** Replaces the image of the sprite with this key. */
    public void a(Bitmap bitmap, String forKey) {
        b.put(forKey, bitmap);
    }
}
