/*
 * Paints the characters of a span with a horizontal linear gradient whose length is the measured
 * width of the stored text, using the paint it is drawn with.
 */
package com.drarario.daily.ui;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public final class GradientTextSpan extends CharacterStyle implements UpdateAppearance {
    
	private int[] colors;
	private String text;
	
    public GradientTextSpan(int[] colors, String text) {
    	this.colors = colors;
    	this.text = text;
    }
	
	@Override
	public final void updateDrawState(TextPaint paint) {
    	float width = paint.measureText(text);
        paint.setStyle(Paint.Style.FILL);
        // The positions array has two entries, so colors must hold exactly two colors or
        // LinearGradient throws. With CLAMP, text measuring 200px gets the first color up to 80px,
        // a blend up to 180px, and the last color after that.
        paint.setShader(new LinearGradient(0, 0, width, 0, colors, new float[] {0.4f, 0.9f}, Shader.TileMode.CLAMP));
	}
	
}
