/*
 * Keeps a pixel's colour where its neighbourhood has even luminance and turns it near-black where
 * a neighbour is much brighter. This yields dark outlines over the original image. The GPUImage
 * 3x3 sampling base supplies the eight neighbour texture coordinates the shader reads.
 */
package com.drarario.daily.logic.camera.filter;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter;

/**
 * 按周围像素亮度差勾勒边缘的滤镜
 */
public final class LuminanceEdgeFilter extends GPUImage3x3TextureSamplingFilter {

    /**
     * Luminance is the dot product with W, the Rec. 709 weights. Taking max as the brightest of
     * the center and 8 neighbours, the value is 1 - (max - center)/clamp(center, 0.01, 1), mapped
     * so 0.85 gives 0 and 0.9 gives 1. That value is multiplied by a factor that is 0 at a 9-pixel
     * average of 0.15 or less and 1 at 0.16 or more. Results under 0.1 become grey at that value.
     * Example: center 0.5 with a neighbour at 0.6 gives 1 - 0.2 = 0.8, which maps to 0, so the
     * pixel turns black. With a neighbour at 0.52 it gives 0.96, which maps to 1, so the colour is
     * kept.
     */
    public static final String FRAGMENT_SHADER = "precision highp float;\nuniform highp float aspectRatio;\nuniform sampler2D inputImageTexture;\n\nvarying vec2 textureCoordinate;\nvarying vec2 leftTextureCoordinate;\nvarying vec2 rightTextureCoordinate;\n\nvarying vec2 topTextureCoordinate;\nvarying vec2 topLeftTextureCoordinate;\nvarying vec2 topRightTextureCoordinate;\n\nvarying vec2 bottomTextureCoordinate;\nvarying vec2 bottomLeftTextureCoordinate;\nvarying vec2 bottomRightTextureCoordinate;\n\nconst highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\nconst highp float fractionalWidthOfPixel = 6.0/640.0;\nvoid main()\n{\nmediump vec4 centerColor = texture2D(inputImageTexture, textureCoordinate);\nmediump float centerValue = dot(centerColor.rgb, W);\nmediump float blurValue;\nmediump float colorValue = centerValue;\nmediump float v0 = dot(texture2D(inputImageTexture, bottomTextureCoordinate ).rgb, W);\nmediump float v1 = dot(texture2D(inputImageTexture, bottomLeftTextureCoordinate ).rgb, W);\nmediump float v2 = dot(texture2D(inputImageTexture, bottomRightTextureCoordinate ).rgb, W);\nmediump float v3 = dot(texture2D(inputImageTexture, leftTextureCoordinate ).rgb, W);\nmediump float v4 = dot(texture2D(inputImageTexture, rightTextureCoordinate ).rgb, W);\nmediump float v5 = dot(texture2D(inputImageTexture, topTextureCoordinate ).rgb, W);\nmediump float v6 = dot(texture2D(inputImageTexture, topRightTextureCoordinate ).rgb, W);\nmediump float v7 = dot(texture2D(inputImageTexture, topLeftTextureCoordinate ).rgb, W);\ncolorValue = max(colorValue, v0); colorValue = max(colorValue, v1);\ncolorValue = max(colorValue, v2); colorValue = max(colorValue, v3);\ncolorValue = max(colorValue, v4); colorValue = max(colorValue, v5);\ncolorValue = max(colorValue, v6); colorValue = max(colorValue, v7);\nblurValue = (v0 + v1 + v2 + v3 + v4 + v5 + v6 + v7 + centerValue) / 9.0;\ncolorValue = abs(colorValue - centerValue); colorValue = 1.0 - colorValue / clamp(centerValue, 0.01, 1.0);\ncolorValue = clamp((colorValue - 0.85) / 0.05, 0.0, 1.0);\ncolorValue *= clamp((blurValue - 0.15) / 0.01, 0.0, 1.0);\nlowp vec3 resultColor = centerColor.rgb;\nif(colorValue < 0.1){\n    resultColor = vec3(colorValue);\n}\ngl_FragColor = vec4(resultColor, centerColor.a);\n}\n";
	public LuminanceEdgeFilter() {
        super(FRAGMENT_SHADER);
	}
}
