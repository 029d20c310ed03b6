/*
 * Holds one GLES2 program built from a shared pass-through vertex shader and a fragment shader
 * fixed at construction, which samples three luminance textures and converts them to RGB. init
 * compiles and links the program on a thread with a current context, and getProgram hands the id
 * to the drawing surface. onDraw lets subclasses set extra uniforms while the program is bound,
 * and release deletes the program. The public initialized flag is not set by init itself; release
 * only clears it.
 */
package com.lorlator.mobile.video.proc;

import android.opengl.GLES20;

/**
 * 将 I420 三个平面纹理（单元 0/1/2）绘制成 RGBA 的着色器程序。
 * Subclasses may replace the fragment shader and set their own uniforms in onDraw.
 */
public class GlFilter {
    protected static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";

    protected static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D yTex;\n"
            + "uniform sampler2D uTex;\n"
            + "uniform sampler2D vTex;\n"
            + "void main() {\n"
            + "  float y = texture2D(yTex, vTexCoord).r;\n"
            + "  float u = texture2D(uTex, vTexCoord).r - 0.5;\n"
            + "  float v = texture2D(vTex, vTexCoord).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
            + "}\n";

    /**
     * Set by the owner once init() has run on the GL thread.
     */
    public boolean initialized = false;

    private final String fragmentShader;
    /**
     * Zero means not yet linked, failed to link, or released.
     */
    private int program = 0;

    public GlFilter() {
        this(FRAGMENT_SHADER);
    }

    protected GlFilter(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    /**
     * Compiles and links the program; needs a current GL context.
     */
    public void init() {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // Deleting the shaders right after linking only flags them; GL frees them once the program
        // is deleted, so the program stays usable.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        // On link failure the info log is read before the program is deleted, and program returns
        // to 0, so release() has nothing left to free.
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            program = 0;
            throw new RuntimeException("link program failed: " + log);
        }
    }

    public int getProgram() {
        return program;
    }

    /**
     * Called with the program in use, before the quad is drawn.
     */
    protected void onDraw() {
    }

    public void release() {
        // Needs the same current context as init. Clearing initialized tells the owner to call
        // init again before the next draw.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        initialized = false;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // Zero is GL_FALSE; the failed shader is deleted before throwing.
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("compile shader failed: " + log);
        }
        return shader;
    }
}
