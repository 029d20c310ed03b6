/*
 * Scales luma toward a mid-grey target before the usual YUV-to-RGB conversion. setBrightness turns
 * a measured brightness into a clamped gain kept in a field, and onDraw pushes that gain into the
 * uGain uniform on every draw. Only the y sample is scaled, then clamped to 0..1, so chroma passes
 * through unchanged.
 */
package com.lorlator.mobile.video.proc;

import android.opengl.GLES20;

/**
 * 自动曝光滤镜：按测得的亮度把画面亮度拉向中灰 (128)。
 * The gain is 128 / brightness, kept within 0.5..2.0; brightness 0 or NaN leaves the image as is.
 */
public class AEFilter extends GlFilter {
    private static final String AE_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D yTex;\n"
            + "uniform sampler2D uTex;\n"
            + "uniform sampler2D vTex;\n"
            + "uniform float uGain;\n"
            + "void main() {\n"
            + "  float y = clamp(texture2D(yTex, vTexCoord).r * uGain, 0.0, 1.0);\n"
            + "  float u = texture2D(uTex, vTexCoord).r - 0.5;\n"
            + "  float v = texture2D(vTex, vTexCoord).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
            + "}\n";

    private static final float TARGET_BRIGHTNESS = 128.0f;
    private static final float MIN_GAIN = 0.5f;
    private static final float MAX_GAIN = 2.0f;

    private float gain = 1.0f;

    public AEFilter() {
        super(AE_FRAGMENT_SHADER);
    }

    public void setBrightness(float brightness) {
        // The negated comparison also catches negative values, which reset the gain to 1 just as 0
        // and NaN do.
        if (!(brightness > 0.0f)) {
            gain = 1.0f;
            return;
        }
        // Example: brightness 64 gives 128 / 64 = 2.0; 32 would give 4.0 and is capped at 2.0; 512
        // gives 0.25 and is raised to 0.5.
        gain = Math.max(MIN_GAIN, Math.min(MAX_GAIN, TARGET_BRIGHTNESS / brightness));
    }

    @Override
    protected void onDraw() {
        // The location is looked up on each draw, and the set only takes effect because the
        // surface has already made this program current.
        int location = GLES20.glGetUniformLocation(getProgram(), "uGain");
        GLES20.glUniform1f(location, gain);
    }
}
