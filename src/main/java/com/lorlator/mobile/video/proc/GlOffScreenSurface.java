/*
 * Runs one frame through the GPU and back to the CPU. makeCurrent binds the pbuffer and creates
 * three plane textures, and uploadYuv fills them from the I420 planes. drawToYuv then draws a
 * full-screen quad with the current filter, reads the RGBA result back and converts it to I420 on
 * the CPU. These calls go in that order on the thread that owns the EglCore. The surface size
 * fixes the readback and the output layout, while the uploaded frame size only sets the texture
 * sizes, so a frame of a different size is scaled by the draw.
 */
package com.lorlator.mobile.video.proc;

import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * 离屏 pbuffer：上传 I420 帧，经 filter 绘制，再读回并转换成 I420。
 */
public class GlOffScreenSurface {
    /**
     * Four interleaved vertices drawn as a strip that covers all of clip space. Here t = 0 sits at
     * y = -1, and glReadPixels returns the bottom row first, so the first uploaded row also
     * becomes the first output row.
     */
    private static final float[] QUAD = {
            // x, y, s, t
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    private final EglCore eglCore;
    private EGLSurface eglSurface;
    private final int width;
    private final int height;
    private final int[] textures = new int[3];
    private final FloatBuffer quad;

    /**
     * Draws the frame; the owner may replace it and must init it on the GL thread.
     */
    public GlFilter filter = new GlFilter();

    public GlOffScreenSurface(EglCore eglCore, int width, int height) {
        this.eglCore = eglCore;
        this.width = width;
        this.height = height;
        this.eglSurface = eglCore.createOffscreenSurface(width, height);
        // 16 floats take 64 bytes. The buffer is direct and in native order because
        // glVertexAttribPointer reads it from native memory.
        this.quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.quad.put(QUAD).position(0);
    }

    /**
     * Makes the context current on this surface and creates the plane textures on first use.
     */
    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
        // textures[0] is 0 only before generation or after release, so the textures are made once,
        // and only while a context is current.
        if (textures[0] == 0) {
            GLES20.glGenTextures(3, textures, 0);
            for (int texture : textures) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }
        }
    }

    /**
     * Uploads the three planes; u and v are a quarter of the y size each.
     */
    public void uploadYuv(byte[] y, byte[] u, byte[] v, int frameWidth, int frameHeight) {
        // Rows are tightly packed. With the default alignment of 4, a chroma plane 321 bytes wide
        // (frame width 642) would be read as if padded.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        upload(0, y, frameWidth, frameHeight);
        // Halving is integer division: an odd width such as 641 gives chroma planes 320 wide.
        upload(1, u, frameWidth / 2, frameHeight / 2);
        upload(2, v, frameWidth / 2, frameHeight / 2);
    }

    private void upload(int index, byte[] plane, int planeWidth, int planeHeight) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + index);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[index]);
        // GL_LUMINANCE copies each byte into r, g and b, which is why the shaders read .r. The
        // texture storage is reallocated on every upload.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, planeWidth, planeHeight, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(plane));
    }

    /**
     * Draws with the filter, reads the RGBA pixels into argb and writes them to out as I420
     * (BT.601 limited range); out must hold width * height * 3 / 2 bytes.
     */
    public void drawToYuv(IntBuffer argb, byte[] out) {
        GLES20.glViewport(0, 0, width, height);
        int program = filter.getProgram();
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        // Starting two floats in, with the same 16-byte stride, points this attribute at s and t.
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "yTex"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTex"), 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "vTex"), 2);
        // Runs after glUseProgram, so subclass uniforms land in this program.
        filter.onDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);

        argb.position(0);
        // argb must be array-backed and hold at least width * height ints, because its backing
        // array is handed straight to the conversion.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, argb);
        argb.position(0);
        rgbaToI420(argb.array(), out);
    }

    private void rgbaToI420(int[] pixels, byte[] out) {
        int uIndex = width * height;
        int vIndex = uIndex + uIndex / 4;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // glReadPixels packs R,G,B,A bytes; read as little-endian ints R is the low byte.
                int p = pixels[row * width + col];
                int r = p & 0xFF;
                int g = (p >> 8) & 0xFF;
                int b = (p >> 16) & 0xFF;
                // White (255, 255, 255) gives (56100 + 128) >> 8 = 219, plus 16 = 235; black gives
                // 16.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                out[row * width + col] = (byte) clamp(y);
                // Chroma is taken from the top-left pixel of each 2x2 block, not averaged. With
                // width 4 and height 2, uIndex is 8 and vIndex is 10, so pixel (row 0, col 2) gets
                // c = 1 and writes out[9] and out[11].
                if ((row & 1) == 0 && (col & 1) == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    int c = (row / 2) * (width / 2) + col / 2;
                    out[uIndex + c] = (byte) clamp(u);
                    out[vIndex + c] = (byte) clamp(v);
                }
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    public void release() {
        // Needs the context current. The filter program and the EglCore are left for the owner to
        // free.
        if (textures[0] != 0) {
            GLES20.glDeleteTextures(3, textures, 0);
            textures[0] = textures[1] = textures[2] = 0;
        }
        if (eglSurface != null) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = null;
        }
    }
}
