/*
 * Pairs a text with a paint for each sprite image key. SVGADrawable draws the text only where both
 * maps hold that key.
 */
package com.yy.huanju.svgaplayer;

import android.text.TextPaint;

import java.util.HashMap;

/**
 * 播放时动态替换的内容：按图层图片 key 在该图层上绘制文字。
 */
public class SVGADynamicEntity {

    final HashMap<String, String> dynamicText = new HashMap<>();
    final HashMap<String, TextPaint> dynamicTextPaint = new HashMap<>();

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicText.put(forKey, text);
        dynamicTextPaint.put(forKey, textPaint);
    }
}
