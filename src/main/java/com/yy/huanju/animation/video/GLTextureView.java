package com.yy.huanju.animation.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.yy.huanju.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * 用 TextureView 承载 OpenGL ES 绘制（可透明叠加在其他视图上）。与 GLSurfaceView 用法相同：设置 Renderer 后，
 * 在独立的 GL 线程上创建 EGL 环境并回调 onSurfaceCreated / onSurfaceChanged / onDrawFrame。
 * 渲染模式 0 为按需绘制（requestRender），1 为连续绘制。
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "GLTextureView";

    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);

        /**
         * GL 环境销毁前在 GL 线程回调。
         */
        void onSurfaceDestroyed();
    }

    private int mClientVersion = 2;
    private int[] mConfigSpec = {8, 8, 8, 8, 16, 0};
    private boolean mPreserveEGLContextOnPause;
    private Renderer mRenderer;
    private GLThread mThread;
    private int mRenderMode = RENDERMODE_CONTINUOUSLY;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        mClientVersion = version;
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        mConfigSpec = new int[]{red, green, blue, alpha, depth, stencil};
    }

    public void setPreserveEGLContextOnPause(boolean preserve) {
        mPreserveEGLContextOnPause = preserve;
    }

    public void setRenderer(Renderer renderer) {
        mRenderer = renderer;
        if (mThread == null && isAvailable()) {
            startThread(getSurfaceTexture(), getWidth(), getHeight());
        }
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
        GLThread thread = mThread;
        if (thread != null) {
            thread.setRenderMode(renderMode);
        }
    }

    public void requestRender() {
        GLThread thread = mThread;
        if (thread != null) {
            thread.requestRender();
        }
    }

    /**
     * 在 GL 线程上执行（GL 环境尚未建立时排队等待）。
     */
    public void queueEvent(Runnable r) {
        GLThread thread = mThread;
        if (thread != null) {
            thread.queueEvent(r);
        }
    }

    private void startThread(SurfaceTexture surface, int width, int height) {
        if (mRenderer == null) {
            return;
        }
        mThread = new GLThread(surface, mRenderer, mClientVersion, mConfigSpec, mRenderMode);
        mThread.onWindowResize(width, height);
        mThread.start();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startThread(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        GLThread thread = mThread;
        if (thread != null) {
            thread.onWindowResize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        GLThread thread = mThread;
        mThread = null;
        if (thread != null) {
            thread.requestExitAndWait();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        GLThread thread = mThread;
        mThread = null;
        if (thread != null) {
            thread.requestExitAndWait();
        }
        super.onDetachedFromWindow();
    }

    private static final class GLThread extends Thread {
        private final SurfaceTexture mSurface;
        private final Renderer mRenderer;
        private final int mClientVersion;
        private final int[] mConfigSpec;
        private final ArrayList<Runnable> mEvents = new ArrayList<>();
        private int mRenderMode;
        private boolean mRequestRender = true;
        private boolean mExit;
        private boolean mExited;
        private boolean mSizeChanged = true;
        private int mWidth;
        private int mHeight;

        private EGL10 mEgl;
        private EGLDisplay mEglDisplay;
        private EGLConfig mEglConfig;
        private EGLContext mEglContext;
        private EGLSurface mEglSurface;

        GLThread(SurfaceTexture surface, Renderer renderer, int clientVersion, int[] configSpec, int renderMode) {
            super("GLTextureView");
            mSurface = surface;
            mRenderer = renderer;
            mClientVersion = clientVersion;
            mConfigSpec = configSpec;
            mRenderMode = renderMode;
        }

        synchronized void setRenderMode(int mode) {
            mRenderMode = mode;
            notifyAll();
        }

        synchronized void requestRender() {
            mRequestRender = true;
            notifyAll();
        }

        synchronized void queueEvent(Runnable r) {
            mEvents.add(r);
            notifyAll();
        }

        synchronized void onWindowResize(int w, int h) {
            mWidth = w;
            mHeight = h;
            mSizeChanged = true;
            mRequestRender = true;
            notifyAll();
        }

        void requestExitAndWait() {
            synchronized (this) {
                mExit = true;
                notifyAll();
                while (!mExited && Thread.currentThread() != this) {
                    try {
                        wait(500);
                        if (!isAlive()) {
                            break;
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }

        @Override
        public void run() {
            try {
                if (!initEgl()) {
                    return;
                }
                GL10 gl = (GL10) mEglContext.getGL();
                mRenderer.onSurfaceCreated(gl, mEglConfig);
                while (true) {
                    Runnable event = null;
                    boolean draw = false;
                    boolean sizeChanged = false;
                    int w;
                    int h;
                    synchronized (this) {
                        while (!mExit && mEvents.isEmpty() && !mRequestRender && mRenderMode != RENDERMODE_CONTINUOUSLY) {
                            wait();
                        }
                        if (mExit) {
                            break;
                        }
                        if (!mEvents.isEmpty()) {
                            event = mEvents.remove(0);
                        } else {
                            draw = true;
                            mRequestRender = false;
                            sizeChanged = mSizeChanged;
                            mSizeChanged = false;
                        }
                        w = mWidth;
                        h = mHeight;
                    }
                    if (event != null) {
                        event.run();
                        continue;
                    }
                    if (sizeChanged) {
                        mRenderer.onSurfaceChanged(gl, w, h);
                    }
                    if (draw) {
                        mRenderer.onDrawFrame(gl);
                        if (!mEgl.eglSwapBuffers(mEglDisplay, mEglSurface)) {
                            Log.w(TAG, "eglSwapBuffers failed: " + mEgl.eglGetError());
                        }
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                if (mEglContext != null) {
                    mRenderer.onSurfaceDestroyed();
                }
                releaseEgl();
                synchronized (this) {
                    mExited = true;
                    notifyAll();
                }
            }
        }

        private boolean initEgl() {
            mEgl = (EGL10) EGLContext.getEGL();
            mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (mEglDisplay == EGL10.EGL_NO_DISPLAY || !mEgl.eglInitialize(mEglDisplay, new int[2])) {
                Log.e(TAG, "eglInitialize failed");
                return false;
            }
            int[] attribs = {
                    EGL10.EGL_RED_SIZE, mConfigSpec[0],
                    EGL10.EGL_GREEN_SIZE, mConfigSpec[1],
                    EGL10.EGL_BLUE_SIZE, mConfigSpec[2],
                    EGL10.EGL_ALPHA_SIZE, mConfigSpec[3],
                    EGL10.EGL_DEPTH_SIZE, mConfigSpec[4],
                    EGL10.EGL_STENCIL_SIZE, mConfigSpec[5],
                    EGL10.EGL_RENDERABLE_TYPE, mClientVersion >= 2 ? EGL_OPENGL_ES2_BIT : 1,
                    EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            if (!mEgl.eglChooseConfig(mEglDisplay, attribs, configs, 1, numConfigs) || numConfigs[0] <= 0) {
                Log.e(TAG, "eglChooseConfig failed");
                return false;
            }
            mEglConfig = configs[0];
            int[] contextAttribs = {EGL_CONTEXT_CLIENT_VERSION, mClientVersion, EGL10.EGL_NONE};
            mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);
            if (mEglContext == null || mEglContext == EGL10.EGL_NO_CONTEXT) {
                mEglContext = null;
                Log.e(TAG, "eglCreateContext failed");
                return false;
            }
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, mSurface, null);
            if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE
                    || !mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
                Log.e(TAG, "eglCreateWindowSurface/eglMakeCurrent failed: " + mEgl.eglGetError());
                return false;
            }
            return true;
        }

        private void releaseEgl() {
            if (mEgl == null || mEglDisplay == null) {
                return;
            }
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE) {
                mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            }
            if (mEglContext != null) {
                mEgl.eglDestroyContext(mEglDisplay, mEglContext);
            }
            mEgl.eglTerminate(mEglDisplay);
            mEglSurface = null;
            mEglContext = null;
        }
    }
}
