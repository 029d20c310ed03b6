/*
 * Runs the video side of a call on Android: it opens and configures a Camera, turns each preview
 * frame into an upright planar 4:2:0 image, shows it locally and passes it to yyvideo_encode,
 * while decoded remote frames arrive as messages and are drawn in a second view. Camera work is
 * done under cameraLock and depends on the HandlerThread that bindService creates, so bindService
 * and setVideoViews must run before any camera is opened. Local frames go onPreviewFrame, then
 * processCapturedFrame, then two slots guarded by bufferLockA. Remote frames go MessageHandler,
 * then two slots guarded by bufferLockB, and each renderer reads the pair its faceFlag selects
 * while holding renderLock. A GLES 2 path converts YUV in shaders, and a GLES 1 fallback draws RGB
 * frames converted on the CPU.
 */
package com.lorlator.mobile.videosdk;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.lorlator.mobile.update.LibraryUpdater;
import com.lorlator.mobile.update.LibraryUpdaterSingleton;
import com.lorlator.mobile.util.CPUFeatures;
import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.mobile.util.YyLog;
import com.lorlator.mobile.video.codec.CodecBufferManager;
import com.lorlator.mobile.video.a.JniProxyHolder;
import com.lorlator.mobile.video.proc.AEFilter;
import com.lorlator.mobile.video.proc.EglCore;
import com.lorlator.mobile.video.proc.GlFilter;
import com.lorlator.mobile.video.proc.GlOffScreenSurface;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Extends VideoEngine, whose connect and updateCongestionControl this class calls. The overriding
 * getters report capture, encode and render sizes, and the capture sizes are given in display
 * orientation, with width and height exchanged whenever swapDimensions is set.
 */
public class YYVideo extends VideoEngine {
    /**
     * Event codes reach MessageHandler as Message.what. MessageHandler handles a few of them
     * itself and hands the rest to CameraErrorListener.onCameraError unchanged. The class also
     * raises some codes itself: EVENT_5002 on the first drawn remote frame, EVENT_5006 after
     * camera parameters are set, and EVENT_5007 on any open or preview failure.
     */
    public static final int EVENT_5005 = 5005;
    public static final int EVENT_5006 = 5006;
    public static final int EVENT_5007 = 5007;
    public static final int EVENT_5008 = 5008;
    public static final int EVENT_5009 = 5009;
    public static final int EVENT_5010 = 5010;
    public static final int EVENT_5011 = 5011;
    public static final int EVENT_5012 = 5012;
    public static final int EVENT_5013 = 5013;
    public static final int EVENT_5014 = 5014;
    public static final int EVENT_5015 = 5015;
    public static final int EVENT_5016 = 5016;
    public static final int EVENT_5017 = 5017;
    public static final int EVENT_5018 = 5018;
    public static final int EVENT_6001 = 6001;
    public static final int EVENT_6002 = 6002;
    public static final int EVENT_9000 = 9000;
    public static final int EVENT_9001 = 9001;
    public static final int EVENT_10000 = 10000;
    public static final int EVENT_10001 = 10001;
    public static final int EVENT_11000 = 11000;
    public static final int EVENT_11001 = 11001;
    public static final int EVENT_12000 = 12000;

    /**
     * These are the only values setVideoMode accepts for previewFormat. They also index
     * PREVIEW_FORMATS, so FORMAT_NV21 selects entry 0 and FORMAT_YV12 selects entry 1 when
     * openCamera sets the camera's preview format.
     */
    public static final int FORMAT_NV21 = 0;
    public static final int FORMAT_YV12 = 1;

    public static final int DEFAULT_MODE_1 = 1;
    public static final int DEFAULT_MODE_2 = 2;

    /**
     * GlRenderer.mapModeToProgram turns a face mode into a shader program: 10 selects program 2
     * (gain factor 5), 5 selects program 1 (gain factor 2.5), and any other value, including 0,
     * selects the plain conversion in program 0.
     */
    public static final int FACE_MODE_10 = 10;
    public static final int FACE_MODE_5 = 5;
    public static final int FACE_MODE_0 = 0;
    /**
     * These are the only values setRotation stores into resolutionMode. chooseSize treats
     * ROTATION_MODE_1 as its aspect-driven search and every other value as its limit-driven
     * search. setSize skips the camera restart only while the value is 2.
     */
    public static final int ROTATION_MODE_1 = 1;
    public static final int ROTATION_MODE_2 = 2;

    public static final int CODE_1000 = 1000;

    static final int DEFAULT_TWO = 2;
    static final int DEFAULT_THREE = 3;
    public static final String FACE_LOG_TAG = "YYVideoBigoFace";
    public static final String NPD_MODEL_FILE_NAME = "npdmodel.txt";
    public static final String SDM_MODEL_FILE_NAME = "pure_model.bin";
    static final int DEFAULT_TWO_B = 2;
    public static final int CODE_1100 = 1100;

    /**
     * Shared by all three GLES 2 programs. The two border inputs are never bound to arrays; the
     * renderer sets them as constant attributes with glVertexAttrib1f, so every vertex passes the
     * same border fractions through to the fragment shader.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;attribute vec4 position;attribute mediump vec4 textureCoordinate;attribute mediump float xBorderInput;attribute mediump float yBorderInput;varying mediump vec2 coordinate;varying mediump float xBorder;varying mediump float yBorder;void main(){    gl_Position = uMVPMatrix * position;    coordinate = textureCoordinate.xy;    xBorder = xBorderInput;    yBorder = yBorderInput;}";

    /**
     * Any fragment whose coordinate lies within xBorder or yBorder of an edge is painted opaque
     * white, which gives the frame drawn by setBorderWidth. Every other fragment reads one red
     * channel from each of the three plane textures and subtracts the video-range offsets. It then
     * multiplies by the column-major 601 coefficient matrix. For example, Y at 0.0625 with U and V
     * at 0.5 centres to zero and gives black.
     */
    private static final String FRAGMENT_SHADER_PLAIN = "precision mediump float;varying  mediump float xBorder;varying  mediump float yBorder;uniform sampler2D SamplerY;uniform sampler2D SamplerU;uniform sampler2D SamplerV;varying mediump vec2 coordinate;void main(){    mediump vec3 yuv;    mediump vec3 rgb;    if(coordinate.x < xBorder || coordinate.x > (1.0-xBorder) || coordinate.y < yBorder || coordinate.y > (1.0-yBorder)) {        gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);    } else {        yuv.x = texture2D(SamplerY, coordinate).r;        yuv.y = texture2D(SamplerU, coordinate).r;        yuv.z = texture2D(SamplerV, coordinate).r;        yuv.xyz = yuv.xyz + vec3(-0.0625, -0.5, -0.5);        rgb = mat3(  1.164,   1.164,   1.164,                         0,   -.391,   2.018,                     1.596,   -.813,       0) * yuv;        gl_FragColor = vec4(rgb, 1);    }}";

    /**
     * Rewrites chroma as dist_hue = V + 2U and dist_sat = 2V - U. The final two assignments invert
     * that change exactly: 0.2*(V+2U) + 0.4*(2V-U) gives V again. The gain is 0.2 minus the larger
     * distance and minus their mean, measured from the point where dist_hue is 0 and dist_sat is
     * 0.1035. With factor 5 it reaches 1 only at that point. The gain shrinks dist_hue toward zero
     * and raises a positive dist_sat by up to an eighth. Pixels far from the point get gain 0 and
     * pass through unchanged.
     */
    private static final String FRAGMENT_SHADER_GAIN_5 = "precision mediump float;varying  mediump float xBorder;varying  mediump float yBorder;uniform sampler2D SamplerY;uniform sampler2D SamplerU;uniform sampler2D SamplerV;varying mediump vec2 coordinate;void main(){    mediump vec3 yuv;    mediump vec3 rgb;\t  mediump float dist_hue;    mediump float dist_sat;    mediump float abs_dist_hue;    mediump float abs_dist_sat;    mediump float gain;    if(coordinate.x < xBorder || coordinate.x > (1.0-xBorder) || coordinate.y < yBorder || coordinate.y > (1.0-yBorder)) {        gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);    } else {        yuv.x = texture2D(SamplerY, coordinate).r;        yuv.y = texture2D(SamplerU, coordinate).r;        yuv.z = texture2D(SamplerV, coordinate).r;        yuv.xyz = yuv.xyz + vec3(-0.0625, -0.5, -0.5);\t\t dist_hue = yuv.z + 2.0*yuv.y;\t\t abs_dist_hue = abs(dist_hue);\t\t dist_sat = 2.0*yuv.z - yuv.y;\t\t abs_dist_sat = abs(dist_sat - 0.1035);\t\t gain = 0.2 - max(abs_dist_hue,abs_dist_sat)  - ((abs_dist_hue + abs_dist_sat)*0.5);\t\t gain = gain * 5.0;\t\t gain = clamp(gain, 0.0, 1.0);\t\t dist_hue = (1.0 - gain)*dist_hue;\t\t gain = gain * 0.125 * dist_sat;\t\t gain = max(0.0, gain);\t\t dist_sat = dist_sat + gain;\t\t yuv.z = 0.2*dist_hue + 0.4*dist_sat;\t\t yuv.y = 0.4*dist_hue - 0.2*dist_sat;        rgb = mat3(  1.164,   1.164,   1.164,                         0,   -.391,   2.018,                     1.596,   -.813,       0) * yuv;        gl_FragColor = vec4(rgb, 1);    }}";

    /**
     * Identical to the factor-5 program except that it multiplies by 2.5. The term before scaling
     * never exceeds 0.2, so here the gain tops out at 0.5 instead of 1, and the hue pull and
     * saturation boost are at most half as strong.
     */
    private static final String FRAGMENT_SHADER_GAIN_2_5 = "precision mediump float;varying  mediump float xBorder;varying  mediump float yBorder;uniform sampler2D SamplerY;uniform sampler2D SamplerU;uniform sampler2D SamplerV;varying mediump vec2 coordinate;void main(){    mediump vec3 yuv;    mediump vec3 rgb;\t  mediump float dist_hue;    mediump float dist_sat;    mediump float abs_dist_hue;    mediump float abs_dist_sat;    mediump float gain;    if(coordinate.x < xBorder || coordinate.x > (1.0-xBorder) || coordinate.y < yBorder || coordinate.y > (1.0-yBorder)) {        gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);    } else {        yuv.x = texture2D(SamplerY, coordinate).r;        yuv.y = texture2D(SamplerU, coordinate).r;        yuv.z = texture2D(SamplerV, coordinate).r;        yuv.xyz = yuv.xyz + vec3(-0.0625, -0.5, -0.5);\t\t dist_hue = yuv.z + 2.0*yuv.y;\t\t abs_dist_hue = abs(dist_hue);\t\t dist_sat = 2.0*yuv.z - yuv.y;\t\t abs_dist_sat = abs(dist_sat - 0.1035);\t\t gain = 0.2 - max(abs_dist_hue,abs_dist_sat)  - ((abs_dist_hue + abs_dist_sat)*0.5);\t\t gain = gain * 2.5;\t\t gain = clamp(gain, 0.0, 1.0);\t\t dist_hue = (1.0 - gain)*dist_hue;\t\t gain = gain * 0.125 * dist_sat;\t\t gain = max(0.0, gain);\t\t dist_sat = dist_sat + gain;\t\t yuv.z = 0.2*dist_hue + 0.4*dist_sat;\t\t yuv.y = 0.4*dist_hue - 0.2*dist_sat;        rgb = mat3(  1.164,   1.164,   1.164,                         0,   -.391,   2.018,                     1.596,   -.813,       0) * yuv;        gl_FragColor = vec4(rgb, 1);    }}";

    private static final int cameraErrorCode = 10;
    public static final int CODE_1101 = 1101;
    public static final int CODE_1200 = 1200;
    public static final int CODE_1201 = 1201;
    public static final int CODE_1202 = 1202;
    public static final int CODE_1203 = 1203;
    public static final int CODE_1300 = 1300;
    public static final int CODE_1301 = 1301;
    public static final int CODE_1302 = 1302;
    public static final int CODE_1500 = 1500;
    public static final int CODE_1600 = 1600;
    public static final int CODE_1601 = 1601;
    public static final int CODE_1602 = 1602;
    public static final int CODE_1603 = 1603;
    public static final int CODE_1604 = 1604;
    public static final int CODE_1605 = 1605;
    public static final int CODE_1606 = 1606;
    public static final int CODE_1607 = 1607;
    public static final int CODE_1608 = 1608;
    public static final int CODE_1609 = 1609;
    public static final int CODE_1800 = 1800;
    public static final int EVENT_5002 = 5002;
    public static final int EVENT_5003 = 5003;
    public static final int EVENT_5004 = 5004;

    // models on which the YV12 preview format is not used
    public static final List<String> YV12_BLACKLIST_MODELS = new ArrayList<>();
    // models whose NV21 preview only needs its chroma planes swapped
    public static final List<String> NV21_QUIRK_MODELS = new ArrayList<>();
    // [0] = NV21, [1] = YV12
    private static final int[] PREVIEW_FORMATS = new int[2];
    /**
     * The array is static, so every YYVideo instance writes the same one. pushFrame refills
     * indexes 0 to 10 on each call and hands the array to setData. Indexes 11 to 19 are never
     * written here and stay 0.
     */
    static int[] SET_DATA_PARAMS = new int[20];

    /**
     * Size in bytes of one full 4:2:0 frame, width times height times 3/2; a 640x480 capture gives
     * 460800. openCamera sets it, and it sizes the pool buffers, callbackBuffer and rotateBuffer.
     * It is also the length passed to yyvideo_encode when frames are not halved.
     */
    int frameBufferSize;
    /**
     * Destination of imageFormatConvert when swapDimensions is set; its contents are then copied
     * back over the frame. openCamera allocates it whenever swapDimensions or flipImage is set and
     * the current array is missing or a different length.
     */
    byte[] rotateBuffer;
    /**
     * When false, the camera was given a plain preview callback that allocates its own arrays, and
     * queueCallbackBuffer returns without doing anything.
     */
    boolean usePreviewCallbackWithBuffer;
    /**
     * Fallback buffer handed to the camera when the pool has no free buffer. It is always used
     * while useHalfEncodeSize is set, because the pool is then never asked.
     */
    byte[] callbackBuffer;
    /**
     * A quarter of a full frame, allocated only when openCamera turns on useHalfEncodeSize and
     * null otherwise. downscaleHalf writes into it, and its length becomes the encode length.
     */
    byte[] encodeBuffer;
    /**
     * vBuffersA, uBuffersA and yBuffersA hold the local preview planes for GLES 2. rgbBuffersB
     * holds the local RGB frame for GLES 1. Each has two slots selected by readBufferIndex and
     * writeBufferIndex and is swapped under bufferLockA. release sets them to null, and the
     * renderers then skip drawing.
     */
    byte[][] vBuffersA;
    byte[][] rgbBuffersB;
    /**
     * After each local frame, readBufferIndex takes the slot just written and writeBufferIndex
     * moves to the other one. With write 1, a frame leaves read 1 and write 0, so a renderer never
     * reads the slot being filled.
     */
    volatile int readBufferIndex;
    volatile int writeBufferIndex;
    private YYVideoService boundService;
    /**
     * Scratch space of one quarter-size chroma plane, used to exchange the two chroma planes of a
     * frame. It is null after release, and in YV12 mode it is also null when swapUvPlanes is off.
     */
    byte[] uvTempBuffer;
    /**
     * Set when the first remote frame has been copied for display, which is when EVENT_5002 is
     * raised. connect and resetFirstFrame clear it, so the next decoded frame raises the event
     * again.
     */
    public boolean faceChangeActive;
    /**
     * glBuffersA, glBuffersAU and glBuffersAV hold the remote planes for GLES 2, and glBuffersB
     * holds the remote RGB frame for GLES 1. All are double-slotted through readBufferIndexB and
     * writeBufferIndexB and guarded by bufferLockB.
     */
    byte[][] glBuffersA;
    byte[][] glBuffersAU;
    byte[][] glBuffersAV;
    byte[][] glBuffersB;
    volatile int readBufferIndexB;
    volatile int writeBufferIndexB;
    byte[][] yBuffersA;
    byte[][] uBuffersA;
    private FrameListener serviceListener;
    private boolean faceEnabled;
    private boolean surfaceReady;
    /**
     * Rectangle of the last face reported by the camera, in its -1000 to 1000 coordinate space.
     * While it is null, computeBrightness meters the whole frame.
     */
    private Rect faceRect;
    /**
     * previewFrameCount and previewHasData drive the all-zero check on the first ten frames of
     * each open. openCamera resets both.
     */
    private int previewFrameCount;
    private boolean previewHasData;
    private boolean resumeFlag;
    public boolean faceModuleEnabled = false;
    private boolean faceModelLoaded = false;
    private boolean faceChangeEnabled = false;
    private byte[] tempBuffer = null;
    private boolean lowLatencyFlag = false;
    /**
     * Preview size as set on the camera, in sensor orientation. When swapDimensions is set, the
     * oriented image is captureHeight wide and captureWidth tall, and the getters report it that
     * way.
     */
    int captureWidth = 320;
    int captureHeight = 240;
    /**
     * Encode size requested through setSize. chooseSize reads it to derive encodeWidth and
     * encodeHeight, directly or through its parameters.
     */
    int preferWidth = 320;
    int preferHeight = 180;
    /**
     * Encoder output size. chooseSize sets it on each open, and EVENT_5012 replaces it with sizes
     * reported by yyvideo_getEncodeSizes when both are positive.
     */
    int encodeWidth = 320;
    int encodeHeight = 180;
    /**
     * Picture size the local renderers use to work out their viewport. It is set to the chosen
     * preview size in oriented axes on open, or to the native picture size (falling back to the
     * encode size) on EVENT_5012.
     */
    int pictWidth = encodeWidth;
    int pictHeight = encodeHeight;
    /**
     * Defaults used until the first successful parameter setup replaces them with the camera's
     * values. pushFrame sends them as integers scaled by 1000.
     */
    float focalLength = 3.5F;
    float horizontalViewAngle = 60.0F;
    float verticalViewAngle = 45.0F;
    /**
     * Size of the decoded remote frames. When a frame of another size arrives, MessageHandler
     * reallocates the remote buffers to match.
     */
    public int renderWidth = 320;
    public int renderHeight = 240;
    /**
     * Set by setBitrate. In the non-aspect mode chooseSize uses it as the largest acceptable
     * preview size, in either orientation. Exceeding it in either oriented dimension is also one
     * of the conditions for half-size encoding.
     */
    int limitWidth = 640;
    int limitHeight = 480;
    /**
     * True when the window rotation is 0 or 180. In that case each frame is rotated with
     * imageFormatConvert, and all oriented sizes exchange captureWidth and captureHeight.
     */
    boolean swapDimensions = false;
    /**
     * True when the window rotation is 180 or 270. It selects the flipped rotation, or the
     * upside-down transform when no rotation is needed.
     */
    private boolean flipImage = false;
    boolean frontCamera = false;
    boolean useHalfEncodeSize = false;
    private Context context = null;
    private Messenger messenger = null;
    private HandlerThread handlerThread = null;
    private Handler handler = null;
    private boolean serviceBound = false;
    /**
     * Written by openCamera, either directly or from the runnable it posts on handlerThread, and
     * cleared on release. It is volatile because the preview callback, the renderers' size logic
     * and the message handler read it from other threads.
     */
    volatile Camera camera = null;
    ReentrantLock cameraLock = new ReentrantLock();
    public CameraErrorListener errorListener = null;
    /**
     * Index of the last successfully opened camera. restartCamera and switchCamera reset it to 0
     * when opening a non-zero index throws.
     */
    public int cameraIndex = 0;
    private CameraController cameraController = new CameraController();
    private SurfaceCallback surfaceCallback = new SurfaceCallback();
    private SurfaceView previewSurfaceView = null;
    /**
     * When set, the camera previews into an off-screen texture instead of the preview SurfaceView;
     * frames still arrive through the preview callback.
     */
    private static boolean useTextureCapture = false;
    /**
     * Created once on the first open with useTextureCapture set, then reused for every later open.
     */
    private SurfaceTexture previewTexture = null;
    GLSurfaceView glSurfaceViewA = null;
    GLSurfaceView glSurfaceViewB = null;
    private SurfaceRenderer rendererA = null;
    private GlRenderer glRendererA = null;
    private SurfaceRenderer rendererB = null;
    private GlRenderer glRendererB = null;
    /**
     * Chosen by setVideoViews from supportsGles2. It decides which buffer sets exist and which
     * renderer class is attached.
     */
    boolean useGles2 = false;
    /**
     * Cleared by release. While it is false, EVENT_5012 updates the sizes but leaves the renderers
     * untouched.
     */
    boolean surfaceActive = false;
    private AutoFocusTask autoFocusTask = new AutoFocusTask();
    /**
     * True places the local preview in glSurfaceViewA and the remote video in glSurfaceViewB;
     * switchViews inverts it. processCapturedFrame and MessageHandler read it to decide which view
     * to redraw.
     */
    public volatile boolean useGlViewA = true;
    /**
     * Cleared by release and pauseCapture. openCamera sets it after pushing the encode size the
     * first time.
     */
    private boolean autoExposureEnabled = false;
    /**
     * When set, openCamera starts camera face detection if the camera reports it can detect faces,
     * and each accepted frame feeds adjustExposure.
     */
    private boolean faceDetectionEnabled = false;
    /**
     * exposureCompensation is the value last applied to the camera, clamped to the camera's range.
     * exposureCounter counts frames until the next adjustment.
     */
    private int exposureCompensation = 0;
    private int exposureCounter = 0;
    /**
     * Requested format, 1 (YV12) by default. When openCamera cannot use YV12 it overwrites this
     * with FORMAT_NV21, so later opens stay on NV21.
     */
    int previewFormat = 1;
    /**
     * While true, frames are still displayed but are not encoded.
     */
    volatile boolean muted = false;
    /**
     * faceModeA selects the shader for the local view and faceModeB the shader for the remote
     * view. They are set by setResolution and by EVENT_11001 and EVENT_11000.
     */
    volatile int faceModeA = 0;
    volatile int faceModeB = 0;
    /**
     * Holds ROTATION_MODE_1 or ROTATION_MODE_2 and defaults to 2.
     */
    int resolutionMode = 2;
    /**
     * Set only by MessageHandler and never cleared in this class.
     */
    public boolean receivedEvent5013 = false;
    public boolean receivedEvent5014 = false;
    public boolean receivedEvent5015 = false;
    public boolean receivedEvent5016 = false;
    public boolean receivedEvent5017 = false;
    public boolean receivedEvent5018 = false;
    public long lastTimestamp = 0L;
    /**
     * Sequence number sent as params[4]; it goes up by one on each pushFrame.
     */
    int frameSeq = 0;
    int paramMode = 2;
    /**
     * Set to the window rotation when the camera opens, and overwritten to 90 just before each
     * pushFrame.
     */
    private int rotationDegree = 0;
    public String faceModelName = "man.model";
    /**
     * True when the camera delivers YV12 directly. When false, onPreviewFrame converts each NV21
     * frame, unless quirkNoUvCopy is set.
     */
    boolean yv12PreviewFormat = false;
    /**
     * Set in the NV21 branch for models listed in NV21_QUIRK_MODELS. For those, onPreviewFrame
     * only exchanges the two chroma planes instead of running convertNv21toYv12.
     */
    boolean quirkNoUvCopy = false;
    public String focusMode = "auto";
    /**
     * True by default and cleared by setMuted. It decides whether local frames are put into Y,U,V
     * order before encoding, and which way round remote chroma planes are copied for display.
     */
    public boolean swapUvPlanes = true;
    private boolean newAckEnabled = true;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            YyLog.info("yy-video", "YYVideo connected with serivce");
            YYVideoService.LocalBinder binder = (YYVideoService.LocalBinder) service;
            boundService = binder.getService();
            serviceBound = true;
            // Registering the messenger lets the native side post events to MessageHandler on
            // handlerThread. unbindFromService unregisters it before unbinding.
            JniProxyHolder.getJniProxy().registerMessenger(messenger);
            notifyServiceConnected();
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            YyLog.info("yy-video", "YYVideo disconnect with service");
            boundService = null;
            serviceBound = false;
        }
    };
    /**
     * True from the first encoded frame until the next pause or release. The getAndSet calls make
     * sure each interval is added to totalTimeMillis exactly once.
     */
    AtomicBoolean captureStarted = new AtomicBoolean(false);
    /**
     * Both are uptime milliseconds. startTimeMillis marks the start of the open interval, and
     * totalTimeMillis holds the closed intervals that getCaptureDurationMs reports.
     */
    public long startTimeMillis = 0L;
    public long totalTimeMillis = 0L;
    ReentrantLock bufferLockB = new ReentrantLock();
    ReentrantLock bufferLockA = new ReentrantLock();
    private CountDownLatch openLatch = null;
    /**
     * Time at which the next preview frame may be accepted. It stays 0 until the first frame is
     * processed, after which each accepted frame moves it 50 ms on, which paces capture to about
     * 20 frames a second.
     */
    private long nextFrameTimeMillis = 0L;
    private long lastCallbackTimeMillis = 0L;
    /**
     * Measured on each frame as the time from the last buffer return to this frame's arrival.
     * queueCallbackBuffer subtracts it so that a buffer goes back early enough for the next frame
     * to land on schedule.
     */
    private long callbackDelayMillis = 0L;
    /**
     * Posted by queueCallbackBuffer when the next frame is more than 10 ms away. It performs the
     * same buffer return as the immediate branch, under cameraLock, and does nothing once the
     * camera is gone.
     */
    Runnable autoCaptureRunnable = new Runnable() {
        @Override
        public final void run() {
            cameraLock.lock();
            try {
                if (camera != null) {
                    byte[] frame = null;
                    if (!useHalfEncodeSize) {
                        frame = frameBufferPool.getDisplayBuffer();
                    }
                    camera.addCallbackBuffer(frame == null ? callbackBuffer : frame);
                    lastCallbackTimeMillis = SystemClock.uptimeMillis();
                }
            } finally {
                cameraLock.unlock();
            }
        }
    };
    /**
     * Starts at 1 and counts frames up to 11 in onPreviewFrame. Frames are encoded only once it
     * exceeds 10, so the first nine frames past the length check are displayed but not encoded.
     */
    int warmupFrameCount = 1;
    /**
     * Timestamp from yyvideo_get_millisecond_timestamp, passed to yyvideo_encode with each frame.
     */
    long frameTimestamp = 0L;
    private final SdkConfigListener sdkConfigListener = new SdkConfigListener();
    /**
     * Starts true, so a camera is only opened by surfaceCreated after resumeCapture has run.
     */
    public boolean capturePaused = true;
    /**
     * Triangle-strip order: bottom-left, bottom-right, top-left, top-right. texCoords gives t = 0
     * to the top edge, so the first uploaded row of pixel data appears at the top of the view.
     */
    private float[] vertexCoords = {-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
    private float[] texCoords = {0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F};
    /**
     * Both renderers share these buffers. They are direct, native-order buffers, as the GL pointer
     * calls require.
     */
    FloatBuffer vertexBuffer = createFloatBuffer(vertexCoords);
    FloatBuffer texCoordBuffer = createFloatBuffer(texCoords);
    /**
     * Held by every draw, by switchViews while it changes renderer flags, and by EVENT_5012 while
     * it updates renderers. This keeps flag changes from landing in the middle of a draw.
     */
    ReentrantLock renderLock = new ReentrantLock();
    /**
     * Recreated with fresh buffers on each successful parameter setup in openCamera. Between opens
     * it keeps the last pool.
     */
    FrameBufferPool frameBufferPool = null;

    static {
        YV12_BLACKLIST_MODELS.add("Nexus S");
        YV12_BLACKLIST_MODELS.add("SGH-T959");
        YV12_BLACKLIST_MODELS.add("HUAWEI C8812E");
        YV12_BLACKLIST_MODELS.add("HUAWEI U8825D");
        YV12_BLACKLIST_MODELS.add("HUAWEI C8825D");
        YV12_BLACKLIST_MODELS.add("GT-I9220");
        YV12_BLACKLIST_MODELS.add("GT-I9228");
        YV12_BLACKLIST_MODELS.add("SCH-I889");
        YV12_BLACKLIST_MODELS.add("GT-I9100");
        YV12_BLACKLIST_MODELS.add("GT-I9000");
        YV12_BLACKLIST_MODELS.add("HTC X315e");
        YV12_BLACKLIST_MODELS.add("GT-N7005");
        YV12_BLACKLIST_MODELS.add("Lenovo S899t");
        YV12_BLACKLIST_MODELS.add("KFTT");
        YV12_BLACKLIST_MODELS.add("HTC Sensation XE with Beats Audio Z715e");
        NV21_QUIRK_MODELS.add("ZTE-T U880");
        NV21_QUIRK_MODELS.add("MT680");
        NV21_QUIRK_MODELS.add("Lenovo A668t");
        // The two values are the camera preview-format constants for NV21 and YV12, stored at the
        // indexes noted on PREVIEW_FORMATS.
        int[] formats = PREVIEW_FORMATS;
        formats[1] = 842094169;
        formats[0] = 17;
    }

    /**
     * Loads the native libraries by name, in this order, through the singleton LibraryUpdater and
     * this class's loader. An UnsatisfiedLinkError propagates to the caller; the constructor
     * catches and logs it.
     */
    public static void loadLibraries(Context context) {
        LibraryUpdater updater = LibraryUpdaterSingleton.initAndGet(context);
        updater.load("gnustl_shared", YYVideo.class.getClassLoader());
        updater.load("yycommonlib", YYVideo.class.getClassLoader());
        updater.load("bigo265mobile", YYVideo.class.getClassLoader());
        updater.load("videosdk", YYVideo.class.getClassLoader());
        updater.load("newvideo", YYVideo.class.getClassLoader());
        updater.load("autotoucher", YYVideo.class.getClassLoader());
        updater.load("bigofacelib", YYVideo.class.getClassLoader());
        updater.load("bigofacewapper", YYVideo.class.getClassLoader());
    }

    /**
     * If library loading fails, the constructor only logs a warning and carries on. It then
     * creates the native SDK instance and subscribes sdkConfigListener. release undoes both.
     */
    public YYVideo(Context context) {
        try {
            CPUFeatures.init(context);
            loadLibraries(context);
        } catch (UnsatisfiedLinkError err) {
            YyLog.warn("yy-media", "### load library failed in YYVideo()!!!", err);
        }
        this.context = context;
        faceDetectionEnabled = false;
        JniProxyHolder.getJniProxy().yyvideo_createVideoSdkIns();
        SdkEnvironment.CONFIG.addListener(sdkConfigListener);
    }

    private boolean stopStat() {
        return this.resolutionMode == 2;
    }

    private boolean isNotHalfEncode() {
        return !this.useHalfEncodeSize;
    }

    private void createProcessInstance() {
        YyLog.info(FACE_LOG_TAG, "createVideoProcessInstance");
        createVideoProcessInstance(2);
    }

    /**
     * Reads the whole asset into an array sized by available() and loads it as model type 1. If
     * the asset cannot be opened, the error is logged and ret stays 0, so the negative-result log
     * does not fire.
     */
    private void loadNpdModel() {
        int ret = 0;
        YyLog.debug(FACE_LOG_TAG, "loading NpdModel from asset file: " + NPD_MODEL_FILE_NAME);
        try {
            InputStream is = context.getResources().getAssets().open(NPD_MODEL_FILE_NAME, AssetManager.ACCESS_BUFFER);
            try {
                byte[] buff = new byte[is.available()];
                is.read(buff);
                ret = loadModelFromArray(1, buff);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            YyLog.error(FACE_LOG_TAG, "open Npd model file failed:" + e);
        }
        if (ret < 0) {
            YyLog.error(FACE_LOG_TAG, "open Npd model file failed: returning " + ret);
        }
    }

    /**
     * Same procedure as loadNpdModel, for the second asset, loaded as model type 2.
     */
    private void loadSdmModel() {
        int ret = 0;
        YyLog.debug(FACE_LOG_TAG, "loading SdmModel from asset file: " + SDM_MODEL_FILE_NAME);
        try {
            InputStream is = context.getResources().getAssets().open(SDM_MODEL_FILE_NAME, AssetManager.ACCESS_BUFFER);
            try {
                byte[] buff = new byte[is.available()];
                is.read(buff);
                ret = loadModelFromArray(2, buff);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            YyLog.error(FACE_LOG_TAG, "open Sdm model file failed:" + e);
        }
        if (ret < 0) {
            YyLog.error(FACE_LOG_TAG, "open Sdm model file failed: returning " + ret);
        }
    }

    private void loadFaceTexture() {
        int ret = 0;
        YyLog.debug(FACE_LOG_TAG, "loading Face texture from asset file: " + faceModelName);
        try {
            InputStream is = context.getResources().getAssets().open(faceModelName, AssetManager.ACCESS_BUFFER);
            byte[] buff = new byte[is.available()];
            is.read(buff);
            ret = loadModelFromArray(3, buff);
        } catch (IOException e) {
            YyLog.error(FACE_LOG_TAG, "open Face texture file failed:" + e);
        }
        if (ret < 0) {
            YyLog.error(FACE_LOG_TAG, "open Face texture file failed: returning " + ret);
        }
    }

    /**
     * Packs the frame description into SET_DATA_PARAMS and calls setData, returning its result;
     * onPreviewFrame treats a negative result as "not taken" and displays the frame itself. An
     * imageFormat equal to the NV21 entry of PREVIEW_FORMATS maps to 3, and anything else to 2.
     * The optics are scaled to integers: a focal length of 3.5 is sent as 3500, and a 60-degree
     * angle as 60000.
     */
    public final int pushFrame(byte[] rawData, int srcWidth, int srcHeight, int imageFormat, int rotate, boolean faceDirec) {
        int format = imageFormat == 17 ? 3 : 2;
        int[] params = SET_DATA_PARAMS;
        params[4] = frameSeq;
        params[0] = format;
        params[1] = srcWidth;
        params[2] = srcHeight;
        params[3] = rotate;
        params[5] = faceDirec ? 1 : 0;
        params[6] = 2;
        params[7] = paramMode;
        params[8] = (int) (focalLength * 1000.0F);
        params[9] = (int) (horizontalViewAngle * 1000.0F);
        params[10] = (int) (verticalViewAngle * 1000.0F);
        int r = setData(rawData, params);
        frameSeq++;
        return r;
    }

    @Override
    public final void setRotation(int resolutionMode1) {
        if ((resolutionMode1 != ROTATION_MODE_1) && (resolutionMode1 != ROTATION_MODE_2))
            throw new IllegalArgumentException("param mode of value " + resolutionMode1 + " is invalid.");
        this.resolutionMode = resolutionMode1;
    }

    @Override
    public final void setResolution(int user, int mode) {
        YyLog.info("yy-biz", "YYVideo->setDisplayAutoFleshMode(" + user + "," + mode);
        if ((user != 0) && (user != 1))
            throw new IllegalArgumentException("param user of value " + user + " is invalid.");
        if (user != 0) {
            if (user == 1) {
                this.faceModeB = mode;
            }
            return;
        }
        this.faceModeA = mode;
    }

    /**
     * Sets muted, which processCapturedFrame checks before encoding. Display is not affected.
     */
    public final void setNetworkLoopTestMode(boolean mute) {
        YyLog.info("yy-biz", "YYVideo->muteVideo(" + mute);
        this.muted = mute;
    }

    private void setVideoMode(int previewFormat1) {
        if ((previewFormat1 != FORMAT_NV21) && (previewFormat1 != FORMAT_YV12))
            throw new IllegalArgumentException("preview format should be one of NV21 and YV12");
        this.previewFormat = previewFormat1;
    }

    public final int getPreviewFormat() {
        return this.previewFormat;
    }

    /**
     * Only read at the next openCamera. It is applied when SdkEnvironment.CONFIG.autoFocusMode is
     * false and the camera lists this mode.
     */
    public final void setFocusMode(String focusMode1) {
        this.focusMode = focusMode1;
    }

    /**
     * Runs under cameraLock and does nothing when no camera is open. AutoFocusTask calls it every
     * ten seconds while enabled.
     */
    public final void autoFocus(Camera.AutoFocusCallback autoFocusCallback) {
        this.cameraLock.lock();
        try {
            if (this.camera != null)
                this.camera.autoFocus(autoFocusCallback);
        } finally {
            this.cameraLock.unlock();
        }
    }

    @Override
    public final void setMuted(boolean enable) {
        // the argument is ignored, the planes are never swapped afterwards
        this.swapUvPlanes = false;
    }

    private void enableNewAck(boolean newAckEnabled) {
        this.newAckEnabled = newAckEnabled;
    }

    @Override
    public final void setSize(int preferWidth1, int preferHeight1) {
        YyLog.info("yy-video", "setPreferEncodeResolution:" + preferWidth1 + "x" + preferHeight1);
        if ((this.resolutionMode == 2) && (this.preferWidth * preferHeight1 == this.preferHeight * preferWidth1)) {
            YyLog.info("yy-video", "setPreferEncodeResolution:" + preferWidth1 + "x" + preferHeight1
                    + " is the same ratio of " + this.preferWidth + "x" + this.preferHeight
                    + " camera capture size will not change in RESOLUTION_SELECTION_MODE2");
            this.preferWidth = preferWidth1;
            this.preferHeight = preferHeight1;
            return;
        }
        this.preferWidth = preferWidth1;
        this.preferHeight = preferHeight1;
        cameraLock.lock();
        try {
            if (camera != null) {
                cameraController.releaseCamera();
                cameraController.restartCamera();
            }
        } finally {
            cameraLock.unlock();
        }
    }

    @Override
    public final void setBitrate(int limitWidth1, int limitHeight1) {
        this.limitWidth = limitWidth1;
        this.limitHeight = limitHeight1;
    }

    // Hands a buffer back to the camera, or delays it to keep the frame pacing.
    final void queueCallbackBuffer() {
        // Without a buffer queue the camera supplies its own arrays, so there is nothing to
        // return.
        if (!usePreviewCallbackWithBuffer) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        long nextFrame = this.nextFrameTimeMillis;
        // Before the first accepted frame, and whenever the next slot is due within 10 ms, the
        // buffer goes back at once. For example, nextFrame 1050, now 1000 and callbackDelayMillis
        // 5 give a delay of 45, so autoCaptureRunnable is posted 45 ms later.
        if (nextFrame != 0L) {
            long delay = nextFrame - now - callbackDelayMillis;
            if (delay > 10L) {
                Handler h = this.handler;
                // After release the handler is null, and the buffer is then neither queued nor
                // returned.
                if (h == null) {
                    return;
                }
                h.postDelayed(autoCaptureRunnable, delay);
                return;
            }
        }
        cameraLock.lock();
        try {
            if (camera != null) {
                byte[] frame = null;
                // A free pool buffer is preferred. In half-size mode, or when the pool has none
                // free, the single callbackBuffer is used.
                if (!useHalfEncodeSize) {
                    frame = frameBufferPool.getDisplayBuffer();
                }
                camera.addCallbackBuffer(frame == null ? callbackBuffer : frame);
                lastCallbackTimeMillis = now;
            }
        } finally {
            cameraLock.unlock();
        }
    }

    // Halves the frame in both directions into encodeBuffer.
    private byte[] downscaleHalf(byte[] frame) {
        int width;
        if (swapDimensions) {
            width = captureHeight;
        } else {
            width = captureWidth;
        }
        int height;
        if (swapDimensions) {
            height = captureWidth;
        } else {
            height = captureHeight;
        }
        int ySize = width * height;
        int dstFirstChroma = ySize / 4;
        int dstSecondChroma = dstFirstChroma * 5 / 4;
        int srcSecondChroma = ySize * 5 / 4;
        for (int y = 0; y < height; y += 2) {
            for (int x = 0; x < width; x += 2) {
                this.encodeBuffer[y / 2 * width / 2 + x / 2] = frame[y * width + x];
            }
            // Every second luma row pair, that is every fourth source row, also emits one chroma
            // row at half the source chroma width. Both chroma planes are filled in the same pass.
            if (y % 4 == 0) {
                for (int x = 0; x < width; x += 4) {
                    byte[] out = this.encodeBuffer;
                    int dstRow = y / 4 * width / 4;
                    int dstCol = x / 4;
                    int srcRow = y / 2 * width / 2;
                    int srcCol = x / 2;
                    out[dstFirstChroma + dstRow + dstCol] = frame[ySize + srcRow + srcCol];
                    out[dstRow + dstSecondChroma + dstCol] = frame[srcRow + srcSecondChroma + srcCol];
                }
            }
        }
        return this.encodeBuffer;
    }

    /**
     * Expects the oriented planar frame in Y, V, U order, the layout onPreviewFrame produces. It
     * first copies the frame into the display slot: three planes for GLES 2, or RGB from
     * convertNv21ToRgb for GLES 1. It then publishes the slot, requests a redraw, and finally
     * reorders, mirrors, downsizes and encodes the frame in place. Every path hands the array back
     * to the pool.
     */
    public final void processCapturedFrame(byte[] frame) {
        if (useGles2) {
            // The first chroma plane after luma is copied into the V buffer and the second into
            // the U buffer, matching the sampler each shader reads. The copy sizes use
            // captureWidth times captureHeight, which is the same for both orientations.
            System.arraycopy(frame, 0, yBuffersA[writeBufferIndex], 0, captureHeight * captureWidth);
            System.arraycopy(frame, captureHeight * captureWidth, vBuffersA[writeBufferIndex], 0, captureHeight * captureWidth / 4);
            System.arraycopy(frame, captureHeight * captureWidth + captureHeight * captureWidth / 4, uBuffersA[writeBufferIndex], 0, captureHeight * captureWidth / 4);
        } else {
            convertNv21ToRgb(rgbBuffersB[writeBufferIndex], frame, swapDimensions ? captureHeight : captureWidth, swapDimensions ? captureWidth : captureHeight);
        }
        // The slot indexes change only under bufferLockA, which the renderer also holds while it
        // reads readBufferIndex and uploads that slot.
        bufferLockA.lock();
        readBufferIndex = writeBufferIndex;
        writeBufferIndex = (writeBufferIndex + 1) % 2;
        bufferLockA.unlock();
        // Redraws whichever view currently shows the local picture, as chosen by useGlViewA.
        if (useGlViewA) {
            glSurfaceViewA.requestRender();
        } else {
            glSurfaceViewB.requestRender();
        }
        // Exchanges the two chroma planes in place, through uvTempBuffer, so the encoder receives
        // Y, U, V order. This happens after the display copy, so the preview is unaffected.
        if (swapUvPlanes) {
            int uOffset = captureHeight * captureWidth;
            int vOffset = captureHeight * captureWidth + captureHeight * captureWidth / 4;
            System.arraycopy(frame, uOffset, uvTempBuffer, 0, captureHeight * captureWidth / 4);
            System.arraycopy(frame, vOffset, frame, uOffset, captureHeight * captureWidth / 4);
            System.arraycopy(uvTempBuffer, 0, frame, vOffset, captureHeight * captureWidth / 4);
        }
        // A muted session, or a frame from the first nine, is displayed but skips everything below
        // and goes straight back to the pool.
        if (!muted && warmupFrameCount > 10) {
            // Front-camera frames are mirrored again only for the encoder. The display copy was
            // taken earlier and is not changed.
            if (frontCamera) {
                if (swapDimensions) {
                    VideoTransform.convertMirroredImageYv12(frame, captureHeight, captureWidth);
                } else {
                    VideoTransform.convertMirroredImageYv12(frame, captureWidth, captureHeight);
                }
            }
            // The first encoded frame after a pause or release starts the timing interval that
            // getCaptureDurationMs and pauseCapture add up.
            if (!captureStarted.getAndSet(true)) {
                startTimeMillis = SystemClock.uptimeMillis();
            }
            // The quarter-size image is copied over the front of the frame and sent with
            // encodeBuffer's length. The tail of the array still holds stale full-size data, which
            // the length leaves out.
            if (useHalfEncodeSize) {
                byte[] scaled = downscaleHalf(frame);
                System.arraycopy(scaled, 0, frame, 0, scaled.length);
                JniProxyHolder.getJniProxy().yyvideo_encode(frame, this.encodeBuffer.length, frameTimestamp);
            } else {
                JniProxyHolder.getJniProxy().yyvideo_encode(frame, frameBufferSize, frameTimestamp);
            }
            // putDisplayBuffer does nothing when the array has no owner in the pool, so returning
            // callbackBuffer or a camera-allocated array is harmless.
            frameBufferPool.putDisplayBuffer(frame);
            return;
        }
        frameBufferPool.putDisplayBuffer(frame);
    }

    /**
     * The flag is static, so it affects every instance, and only at each instance's next
     * openCamera.
     */
    public static void setUseTextureCapture(boolean use) {
        useTextureCapture = use;
    }

    /**
     * Face detection drives exposure on faces; it is dropped again when the opened camera cannot
     * detect faces.
     */
    public final void enableFaceDetect(boolean enable) {
        YyLog.debug("BigoFace", "enableFaceDetect " + enable);
        faceDetectionEnabled = enable;
    }

    @Override
    public final void enableCreateFaceModule() {
        YyLog.debug("BigoFace", "enableCreateFaceModule");
    }

    /**
     * Acts only when the state changes. Turning it on creates the process instance and loads both
     * asset models; turning it off releases the instance. Repeating the current value calls
     * nothing native.
     */
    public final void enableFaceChanger(boolean enable) {
        YyLog.debug("BigoFace", "enableFaceChanger " + enable);
        if (!faceModuleEnabled && enable) {
            createProcessInstance();
            loadNpdModel();
            loadSdmModel();
            faceModelLoaded = true;
        } else if (faceModuleEnabled && !enable) {
            YyLog.info(FACE_LOG_TAG, "releaseVideoProcessInstance");
            releaseVideoProcessInstance();
        }
        faceModuleEnabled = enable;
    }

    @Override
    public final void enableChangeFace(boolean enable) {
        YyLog.debug("BigoFace", "enableChangeFace " + enable);
        enableFaceChanger(enable);
        this.faceChangeEnabled = enable;
    }

    @Override
    public final void setFaceModel(byte[] model) {
        enableFaceChanger(true);
        if (faceModuleEnabled) {
            YyLog.info("BigoFace", "YYVideo set face model, size is " + model.length);
            int ret = loadModelFromArray(3, model);
            if (ret < 0) {
                YyLog.error(FACE_LOG_TAG, "open Face texture data failed: returning " + ret);
            }
        }
    }

    public final void setCameraErrorListener(CameraErrorListener listener) {
        this.errorListener = listener;
    }

    private boolean hasCamera() {
        Context ctx = this.context;
        if (ctx != null) {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null && packageManager.hasSystemFeature("android.hardware.camera")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run before any camera is opened from another thread. openCamera and releaseCamera
     * compare against handlerThread's looper and post work to handler. The binding then completes
     * asynchronously in serviceConnection.
     */
    public final void bindService(FrameListener listener) {
        if (context == null) {
            throw new IllegalStateException("context==null when bindService(),plz re-create YYVideo with context");
        }
        YyLog.info("yy-video", "YYVideo start, thread Id " + String.valueOf(Thread.currentThread().getId()));
        this.serviceListener = listener;
        handlerThread = new HandlerThread("YYVideo Handler Thread");
        handlerThread.start();
        // Messages from the native side, posted through messenger, and the camera-open runnables
        // all run on this one thread, in order.
        handler = new MessageHandler(handlerThread.getLooper());
        messenger = new Messenger(handler);
        connectService();
    }

    /**
     * Tears down in roughly reverse order of setup. Buffers are set to null under their locks, so
     * any renderer that runs afterwards sees null and returns without drawing. The camera is
     * released before handlerThread is quit and cleared, because releaseCamera reads
     * handlerThread's looper.
     */
    public final void release() {
        YyLog.info("yy-video", "YYVideo release");
        serviceListener = null;
        YyLog.info("yy-video", "VideoSdk stop service");
        SdkEnvironment.CONFIG.listeners.remove(sdkConfigListener);
        JniProxyHolder.getJniProxy().yyvideo_releaseVideoSdkIns();
        DecodeBufferPool.getInstance().clearBuffers();
        surfaceActive = false;
        SurfaceView surfaceView = this.previewSurfaceView;
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        autoExposureEnabled = false;
        cameraController.releaseCamera();
        encodeBuffer = null;
        uvTempBuffer = null;
        callbackBuffer = null;
        rotateBuffer = null;
        bufferLockA.lock();
        if (useGles2) {
            vBuffersA = null;
            uBuffersA = null;
            yBuffersA = null;
        } else {
            rgbBuffersB = null;
        }
        bufferLockA.unlock();
        // Closes an open timing interval before totalTimeMillis is zeroed further down.
        if (captureStarted.getAndSet(false) && startTimeMillis > 0L) {
            totalTimeMillis += SystemClock.uptimeMillis() - startTimeMillis;
            startTimeMillis = 0L;
        }
        unbindFromService();
        HandlerThread thread = this.handlerThread;
        if (thread != null) {
            thread.quit();
            this.handlerThread = null;
        }
        handler = null;
        messenger = null;
        boundService = null;
        bufferLockB.lock();
        if (useGles2) {
            glBuffersAV = null;
            glBuffersAU = null;
            glBuffersA = null;
        } else {
            glBuffersB = null;
        }
        bufferLockB.unlock();
        this.previewSurfaceView = null;
        glSurfaceViewA = null;
        glSurfaceViewB = null;
        totalTimeMillis = 0L;
        startTimeMillis = 0L;
        captureStarted.set(false);
        // Releases the native face-processing instance if one exists, through the same transition
        // used to turn it off.
        if (faceModuleEnabled) {
            enableFaceChanger(false);
        }
    }

    private static void setLogLevel(int level) {
        YyLog.setLogLevel(level);
    }

    private static void setLogHandler(YyLog.LogSink logHandler) {
        YyLog.setSink(logHandler);
    }

    public final void setCameraIndex(int index) {
        this.cameraIndex = index;
    }

    public static int getDecoderConfig() {
        return JniProxyHolder.getJniProxy().getDecoderCfg();
    }

    @Override
    public final int getRenderWidth() {
        return renderWidth;
    }

    @Override
    public final int getRenderHeight() {
        return renderHeight;
    }

    @Override
    public final int getCaptureWidth() {
        if (swapDimensions) {
            return captureHeight;
        }
        return captureWidth;
    }

    @Override
    public final int getCaptureHeight() {
        if (swapDimensions) {
            return captureWidth;
        }
        return captureHeight;
    }

    @Override
    protected final int getEncodeInputWidth() {
        int div = useHalfEncodeSize ? 2 : 1;
        return (swapDimensions ? captureHeight : captureWidth) / div;
    }

    @Override
    protected final int getEncodeInputHeight() {
        int div = useHalfEncodeSize ? 2 : 1;
        return (swapDimensions ? captureWidth : captureHeight) / div;
    }

    @Override
    public final int getEncodeWidth() {
        return encodeWidth;
    }

    @Override
    public final int getEncodeHeight() {
        return encodeHeight;
    }

    private boolean isFaceEnabled() {
        return faceEnabled;
    }

    @Override
    public final void setVideoViews(SurfaceView surfaceView, GLSurfaceView viewA, GLSurfaceView viewB) {
        if (supportsGles2()) {
            YyLog.error("yy-video", "opengl es version: 2");
            useGles2 = true;
            viewB.setEGLContextClientVersion(2);
            glRendererA = new GlRenderer();
            viewA.setEGLContextClientVersion(2);
            glRendererB = new GlRenderer();
            // Buffers are allocated only on the first call for each GL path; later calls keep the
            // existing arrays and slot indexes.
            if (glBuffersA == null) {
                glBuffersA = (byte[][]) Array.newInstance(Byte.TYPE, 2, renderHeight * renderWidth);
                glBuffersAU = (byte[][]) Array.newInstance(Byte.TYPE, 2, renderHeight * renderWidth / 4);
                glBuffersAV = (byte[][]) Array.newInstance(Byte.TYPE, 2, renderHeight * renderWidth / 4);
                // A byte of -128 is unsigned 128, which the shaders centre to zero chroma. Slot 0
                // therefore starts out black rather than tinted.
                Arrays.fill(glBuffersAU[0], (byte) -128);
                Arrays.fill(glBuffersAV[0], (byte) -128);
                yBuffersA = (byte[][]) Array.newInstance(Byte.TYPE, 2, captureHeight * captureWidth);
                uBuffersA = (byte[][]) Array.newInstance(Byte.TYPE, 2, captureHeight * captureWidth / 4);
                vBuffersA = (byte[][]) Array.newInstance(Byte.TYPE, 2, captureHeight * captureWidth / 4);
                Arrays.fill(uBuffersA[0], (byte) -128);
                Arrays.fill(vBuffersA[0], (byte) -128);
                writeBufferIndex = 1;
                writeBufferIndexB = 1;
                readBufferIndex = 0;
                readBufferIndexB = 0;
            }
            glRendererB.setFaceDirty(useGlViewA);
            viewA.setRenderer(glRendererB);
            glRendererA.setFaceDirty(!useGlViewA);
            viewB.setRenderer(glRendererA);
        } else {
            YyLog.error("yy-video", "opengl es version: 1");
            useGles2 = false;
            rendererA = new SurfaceRenderer();
            rendererB = new SurfaceRenderer();
            if (glBuffersB == null) {
                glBuffersB = (byte[][]) Array.newInstance(Byte.TYPE, 2, renderHeight * renderWidth * 3);
                rgbBuffersB = (byte[][]) Array.newInstance(Byte.TYPE, 2, captureHeight * captureWidth * 3);
                writeBufferIndex = 1;
                writeBufferIndexB = 1;
                readBufferIndex = 0;
                readBufferIndexB = 0;
            }
            rendererB.setFaceFlag(useGlViewA);
            viewA.setRenderer(rendererB);
            rendererA.setFaceFlag(!useGlViewA);
            viewB.setRenderer(rendererA);
        }
        viewB.setRenderMode(0);
        viewA.setRenderMode(0);
        // Removing before adding prevents the callback from being registered twice when
        // setVideoViews runs more than once.
        surfaceView.getHolder().removeCallback(surfaceCallback);
        surfaceView.getHolder().addCallback(surfaceCallback);
        surfaceView.getHolder().setType(3);
        this.previewSurfaceView = surfaceView;
        this.glSurfaceViewA = viewA;
        this.glSurfaceViewB = viewB;
    }

    /**
     * Called from onServiceConnected. When no listener is set, the event is only logged.
     */
    private void notifyServiceConnected() {
        FrameListener listener = this.serviceListener;
        if (listener != null) {
            listener.onServiceBound();
            YyLog.info("yy-video", "VideoSdk service connected");
            return;
        }
        YyLog.info("yy-video", "VideoSdk service connected but no listener to handle it");
    }

    private void checkServiceBound() {
        if (!serviceBound || boundService == null) {
            YyLog.error("yy-video", "[yyvideo-svc]service haven't been bound!");
        }
    }

    @Override
    public final void connect() {
        super.connect();
        faceEnabled = false;
        faceChangeActive = false;
        resumeFlag = true;
        surfaceActive = true;
        totalTimeMillis = 0L;
        startTimeMillis = 0L;
        YyLog.info("yy-video", "VideoSdk start service");
    }

    private void stopSdk() {
        YyLog.info("yy-video", "VideoSdk stop service");
        SdkEnvironment.CONFIG.removeListener(sdkConfigListener);
        JniProxyHolder.getJniProxy().yyvideo_releaseVideoSdkIns();
        DecodeBufferPool.getInstance().clearBuffers();
        surfaceActive = false;
        SurfaceView surfaceView = this.previewSurfaceView;
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        autoExposureEnabled = false;
        cameraController.releaseCamera();
        encodeBuffer = null;
        uvTempBuffer = null;
        callbackBuffer = null;
        rotateBuffer = null;
        bufferLockA.lock();
        if (useGles2) {
            vBuffersA = null;
            uBuffersA = null;
            yBuffersA = null;
        } else {
            rgbBuffersB = null;
        }
        bufferLockA.unlock();
        if (captureStarted.getAndSet(false) && startTimeMillis > 0L) {
            totalTimeMillis += SystemClock.uptimeMillis() - startTimeMillis;
            startTimeMillis = 0L;
        }
    }

    private void connectService() {
        YyLog.info("yy-video", "YYVideo start connect with service");
        Intent intent = new Intent(context, YYVideoService.class);
        context.bindService(intent, serviceConnection, 1);
    }

    private void unbindFromService() {
        YyLog.info("yy-video", "YYVideo start unbind with service");
        if (!serviceBound) {
            return;
        }
        JniProxyHolder.getJniProxy().unregisterMessenger();
        context.unbindService(serviceConnection);
        serviceBound = false;
        YyLog.info("yy-video", "YYVideo Unbind with service");
    }

    private void resetBuffers() {
        if (glBuffersA != null) {
            for (int i = 0; i < 2; i++) {
                Arrays.fill(glBuffersA[i], (byte) 0);
            }
        }
        if (glBuffersAU != null) {
            for (int i = 0; i < 2; i++) {
                Arrays.fill(glBuffersAU[i], (byte) -128);
            }
        }
        if (glBuffersAV != null) {
            for (int i = 0; i < 2; i++) {
                Arrays.fill(glBuffersAV[i], (byte) -128);
            }
        }
        if (glBuffersB != null) {
            for (int i = 0; i < 2; i++) {
                Arrays.fill(glBuffersB[i], (byte) 0);
            }
        }
        if (yBuffersA != null) {
            for (int i = 0; i < 2; i++) {
                Arrays.fill(yBuffersA[i], (byte) 0);
            }
        }
        if (uBuffersA != null) {
            for (int i = 0; i < 2; i++) {
                Arrays.fill(uBuffersA[i], (byte) -128);
            }
        }
        if (vBuffersA != null) {
            for (int i = 0; i < 2; i++) {
                Arrays.fill(vBuffersA[i], (byte) -128);
            }
        }
        if (rgbBuffersB != null) {
            for (int i = 0; i < 2; i++) {
                Arrays.fill(rgbBuffersB[i], (byte) 0);
            }
        }
        writeBufferIndex = 1;
        writeBufferIndexB = 1;
        readBufferIndex = 0;
        readBufferIndexB = 0;
    }

    @Override
    public final void pauseCapture() {
        YyLog.info("yy-video", "pauseCapture paused=" + capturePaused);
        if (capturePaused) {
            return;
        }
        cameraController.releaseCamera();
        autoExposureEnabled = false;
        capturePaused = true;
        JniProxyHolder.getJniProxy().yyvideo_setCapturePaused(capturePaused);
        if (captureStarted.getAndSet(false) && startTimeMillis > 0L) {
            totalTimeMillis += SystemClock.uptimeMillis() - startTimeMillis;
            startTimeMillis = 0L;
        }
    }

    @Override
    public final void resumeCapture() {
        YyLog.info("yy-video",
                "resumeCapture paused=" + capturePaused + ", preview surface created=" + surfaceReady + ", camera=" + camera);
        if (!capturePaused) {
            return;
        }
        resumeFlag = true;
        if (surfaceReady && camera == null) {
            cameraLock.lock();
            try {
                cameraController.restartCamera();
            } finally {
                cameraLock.unlock();
            }
        }
        capturePaused = false;
        JniProxyHolder.getJniProxy().yyvideo_setCapturePaused(capturePaused);
    }

    public final boolean isCapturePaused() {
        return capturePaused;
    }

    public final void resetFirstFrame() {
        faceChangeActive = false;
    }

    @Override
    public final boolean switchCamera(int index) {
        return switchCamera(index, preferWidth, preferHeight);
    }

    /**
     * Reopens with the given size. If opening throws (that is, starting the preview failed) and
     * the index in use was not 0, it retries camera 0. Both exception paths return true, while a
     * failure reported through a false result returns false.
     */
    private boolean switchCamera(int index, int width, int height) {
        YyLog.info("yy-video", "switch cam:" + index + " " + width + " " + height);
        cameraController.releaseCamera();
        try {
            return cameraController.openCamera(index, width, height);
        } catch (InvalidCameraIndexException e) {
            if (cameraIndex != 0) {
                cameraIndex = 0;
                try {
                    return cameraController.openCamera(cameraIndex, width, height);
                } catch (InvalidCameraIndexException e1) {
                    return true;
                }
            }
            return true;
        }
    }

    @Override
    public final boolean isLocalOnFirstView() {
        return useGlViewA;
    }

    @Override
    public final void switchViews() {
        useGlViewA ^= true;
        if (glSurfaceViewB != null && glSurfaceViewA != null) {
            renderLock.lock();
            if (useGles2) {
                glRendererA.setFaceDirty(!useGlViewA);
                glRendererB.setFaceDirty(useGlViewA);
            } else {
                rendererA.setFaceFlag(!useGlViewA);
                rendererB.setFaceFlag(useGlViewA);
            }
            renderLock.unlock();
            glSurfaceViewB.requestRender();
            glSurfaceViewA.requestRender();
        }
    }

    /**
     * Draws a white border width pixels thick inside the given view. For GLES 2 it is applied
     * through setRotation, which feeds the border fraction; for GLES 1 through setFaceMode, which
     * sets the line width. A view that is neither A nor B throws IllegalArgumentException.
     */
    public final void setBorderWidth(GLSurfaceView view, int width) {
        if (glSurfaceViewB.equals(view)) {
            if (useGles2) {
                glRendererA.setRotation(width);
                return;
            }
            rendererA.setFaceMode(width);
            return;
        }
        if (!glSurfaceViewA.equals(view)) {
            throw new IllegalArgumentException("The view param is invalid");
        }
        if (useGles2) {
            glRendererB.setRotation(width);
            return;
        }
        rendererB.setFaceMode(width);
    }

    @Override
    public final int getCaptureDurationMs() {
        if (startTimeMillis > 0L) {
            long now = SystemClock.uptimeMillis();
            totalTimeMillis += now - startTimeMillis;
            startTimeMillis = now;
        }
        return (int) totalTimeMillis;
    }

    /**
     * Also requires SDK_INT above 7. A missing device configuration counts as unsupported.
     */
    private boolean supportsGles2() {
        ConfigurationInfo deviceConfigurationInfo = ((ActivityManager) context.getSystemService("activity"))
                .getDeviceConfigurationInfo();
        return Build.VERSION.SDK_INT > 7 && deviceConfigurationInfo != null
                && deviceConfigurationInfo.reqGlEsVersion >= 131072;
    }

    /**
     * Despite its name, it reads planar input: V at frameSize and U at frameSize*5/4. Each chroma
     * sample is shared by a 2x2 block. The output is packed R, G, B bytes, three per pixel. The
     * math is fixed point scaled by 1024. For example, Y 235 with U and V at 128 gives y = 219 and
     * yScaled = 261048, and shifting right by 10 gives 254 for each channel. The clamp at 262143
     * caps each channel at 255.
     */
    static void convertNv21ToRgb(byte[] rgb, byte[] yuv, int width, int height) {
        int frameSize = width * height;
        int yIndex = 0;
        int rgbIndex = 0;
        for (int row = 0; row < height; row++) {
            int secondChromaStart = frameSize / 4 + frameSize;
            // Rows 2k and 2k+1 map to the same chroma row, which is width/2 samples long. Chroma
            // indexes advance only on even columns.
            int rowOffset = (row >> 1) * width / 2;
            int uIndex = secondChromaStart + rowOffset;
            int vIndex = rowOffset + frameSize;
            int u = 0;
            int v = 0;
            int col = 0;
            while (col < width) {
                int y = (yuv[yIndex] & 0xff) - 16;
                if (y < 0) {
                    y = 0;
                }
                if ((col & 1) == 0) {
                    v = (yuv[vIndex] & 0xff) - 128;
                    u = (yuv[uIndex] & 0xff) - 128;
                    uIndex++;
                    vIndex++;
                }
                int yScaled = y * 1192;
                int r = v * 1634 + yScaled;
                int g = yScaled - v * 833 - u * 400;
                int b = yScaled + u * 2066;
                if (r < 0) {
                    r = 0;
                } else if (r > 262143) {
                    r = 262143;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 262143) {
                    g = 262143;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 262143) {
                    b = 262143;
                }
                rgb[rgbIndex++] = (byte) (r >> 10 & 0xff);
                rgb[rgbIndex++] = (byte) (g >> 10 & 0xff);
                rgb[rgbIndex++] = (byte) (b >> 10 & 0xff);
                col++;
                yIndex++;
            }
        }
    }

    /**
     * Each float takes 4 bytes. Resetting the position to 0 makes GL read from the first
     * coordinate.
     */
    private static FloatBuffer createFloatBuffer(float[] values) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(values.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = buffer.asFloatBuffer();
        floatBuffer.put(values);
        ((Buffer) floatBuffer).position(0);
        return floatBuffer;
    }

    /**
     * If low exceeds high, low wins, because max is applied last. computeBrightness passes its
     * already-clamped start as low for the end value.
     */
    private static int clampInt(int val, int low, int high) {
        return Math.max(low, Math.min(high, val));
    }

    /**
     * Maps a rectangle in -1000 to 1000 space onto pixel rows and columns. For example, left -500
     * and right 500 on a 640-wide frame give columns 160 to 480. It samples every third pixel each
     * way, adds up log(luma), and multiplies by 9 over the area. Roughly one pixel in nine is
     * sampled, so the result is about the geometric mean of luma. An empty region gives 0 over 0,
     * so the result is NaN.
     */
    private double computeBrightness(Rect outerBorder, byte[] pixels, int width, int height) {
        if (outerBorder == null) outerBorder = new Rect(-1000, -1000, 1000, 1000);
        int by = (outerBorder.top + 1000) * height / 2000;
        int ey = (outerBorder.bottom + 1000) * height / 2000;
        int bx = (outerBorder.left + 1000) * width / 2000;
        int ex = (outerBorder.right + 1000) * width / 2000;

        by = clampInt(by, 0, height);
        ey = clampInt(ey, by, height);
        bx = clampInt(bx, 0, width);
        ex = clampInt(ex, bx, width);

        double ret = 0.0D;
        for (int y = by; y < ey; y += 3)
            for (int x = bx; x < ex; x += 3)
                ret += Math.log((pixels[(y * width + x)] & 0xFF) + 1e-05F);
        double area = (ey - by) * (ex - bx);
        return Math.exp(ret * 9.0D / area);
    }

    /**
     * Acts on every sixteenth call: the call that acts sets the counter to 15, and the next
     * fifteen only count it down. A mean below 36% of 255 raises compensation by one step, above
     * 72% lowers it, and in between locks auto-exposure where that is supported. Brightness 80
     * gives a ratio of about 0.31, so compensation rises. No camera means no change, but the
     * counter still resets.
     */
    private void adjustExposure(byte[] previewFrame) {
        double brightness = computeBrightness(this.faceRect, previewFrame, captureWidth, captureHeight);
        if (this.exposureCounter == 0) {
            Camera.Parameters locCamParam;
            if (this.camera != null) {
                locCamParam = this.camera.getParameters();
                int maxExposureParam = locCamParam.getMaxExposureCompensation();
                int minExposureParam = locCamParam.getMinExposureCompensation();
                float ratio = (float) brightness / 255.0F;
                if (locCamParam.isAutoExposureLockSupported()) locCamParam.setAutoExposureLock(true);
                if (ratio < 0.36D) {
                    this.exposureCompensation += 1;
                    if (locCamParam.isAutoExposureLockSupported()) locCamParam.setAutoExposureLock(false);
                } else {
                    if (ratio > 0.72D) {
                        this.exposureCompensation -= 1;
                        if (locCamParam.isAutoExposureLockSupported()) locCamParam.setAutoExposureLock(false);
                    } else {
                        if (locCamParam.isAutoExposureLockSupported()) locCamParam.setAutoExposureLock(true);
                    }
                }

                this.exposureCompensation = clampInt(this.exposureCompensation, minExposureParam, maxExposureParam);
                locCamParam.setExposureCompensation(this.exposureCompensation);
                this.camera.setParameters(locCamParam);
            }
            this.exposureCounter = 15;
        } else {
            this.exposureCounter -= 1;
        }
    }

    private static void noop() {}

    private static int zeroValue() {
        return 0;
    }

    public static native void imageFormatConvert(int format, byte[] src, byte[] dst, int width, int height);

    public static native void imageFormatConvertInplace(int format, byte[] data, int width, int height);

    /**
     * Model types 1, 2 and 3 are the ones loaded by this class, and callers log a negative return
     * as a failure.
     */
    public static native int loadModelFromArray(int type, byte[] data);

    public static native void releaseVideoProcessInstance();

    public static native int setData(byte[] data, int[] params);

    public native void createVideoProcessInstance(int mode);

    final class FaceProcessThread extends Thread {
        private int procWidth;
        private int procHeight;
        private EglCore eglCore;
        private GlOffScreenSurface offScreen;
        private boolean gpuBusy = false;
        private boolean bufferFilled = false;
        private Object gpuLock = new Object();
        private Object bufferLock = new Object();
        private IntBuffer argbBuffer = null;
        private AEFilter aeFilter = null;
        private byte[] outputBuffer = null;
        private byte[] yPlane = null;
        private byte[] uPlane = null;
        private byte[] vPlane = null;
        private boolean running = true;
        private boolean needsEglSetup = true;
        private boolean needsBufferAlloc = true;

        private FaceProcessThread() {
        }

        @Override
        public final void run() {
            while (this.running) {
                synchronized (this.bufferLock) {
                    while (!this.bufferFilled) {
                        try {
                            YyLog.error("lockstat", "Waiting buffer filled " + SystemClock.uptimeMillis());
                            this.bufferLock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
                long timeStamp;
                synchronized (this.gpuLock) {
                    this.gpuBusy = true;
                    timeStamp = SystemClock.uptimeMillis();
                    YyLog.error("lockstat", "Set GPU Lock " + timeStamp);
                }
                if (this.needsEglSetup) {
                    if (this.offScreen != null)
                        this.offScreen.release();
                    if (this.eglCore != null)
                        this.eglCore.release();
                    if (this.aeFilter != null)
                        this.aeFilter.release();
                    this.eglCore = new EglCore();
                    this.aeFilter = new AEFilter();
                    this.offScreen = new GlOffScreenSurface(this.eglCore, this.procWidth, this.procHeight);
                    this.offScreen.makeCurrent();

                    // replace the surface's filter with the AE filter and activate it
                    GlOffScreenSurface surface = this.offScreen;
                    GlFilter oldFilter = surface.filter;
                    surface.filter = this.aeFilter;
                    if (oldFilter != null)
                        oldFilter.release();
                    GlFilter filter = surface.filter;
                    filter.init();
                    filter.initialized = true;
                    GLES20.glUseProgram(surface.filter.getProgram());

                    this.needsEglSetup = false;
                }

                float brightness = (float) computeBrightness(YYVideo.this.faceRect, this.yPlane, this.procWidth, this.procHeight);
                this.aeFilter.setBrightness(brightness);

                long initDone = SystemClock.uptimeMillis();
                YyLog.error("lockstat", "Init time " + (initDone - timeStamp));

                this.offScreen.uploadYuv(this.yPlane, this.uPlane, this.vPlane, this.procWidth, this.procHeight);

                long textureDone = SystemClock.uptimeMillis();
                YyLog.error("lockstat", "Text time " + (textureDone - initDone));

                this.offScreen.drawToYuv(this.argbBuffer, this.outputBuffer);
                YyLog.error("lockstat", "Draw time " + (SystemClock.uptimeMillis() - textureDone));

                synchronized (this.gpuLock) {
                    this.gpuBusy = false;
                    this.bufferFilled = false;
                    YyLog.error("lockstat", "Total Time " + (SystemClock.uptimeMillis() - timeStamp));
                    YyLog.error("lockstat", "Set buffer Empty " + SystemClock.uptimeMillis());
                    YyLog.error("lockstat", "Set GPU Ready " + SystemClock.uptimeMillis());
                    this.gpuLock.notify();
                }
            }
        }

        private void waitGpuReady() {
            synchronized (this.gpuLock) {
                while (this.gpuBusy) {
                    try {
                        YyLog.error("lockstat", "Waiting GPU Ready " + SystemClock.uptimeMillis());
                        this.gpuLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        private void waitBufferFilled() {
            synchronized (this.bufferLock) {
                while (!this.bufferFilled) {
                    try {
                        YyLog.error("lockstat", "Waiting buffer filled " + SystemClock.uptimeMillis());
                        this.bufferLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        private void fillProcBuffer(byte[] rawData) {
            synchronized (this.bufferLock) {
                if (this.needsBufferAlloc) {
                    allocProcBuffers();
                    this.needsBufferAlloc = false;
                }
                frameBufferSize = (this.procWidth * this.procHeight * 3 / 2);
                System.arraycopy(rawData, 0, this.yPlane, 0, this.procWidth * this.procHeight);
                System.arraycopy(rawData, this.procWidth * this.procHeight, this.vPlane, 0, this.procWidth * this.procHeight / 4);
                System.arraycopy(rawData, this.procWidth * this.procHeight + this.procWidth * this.procHeight / 4, this.uPlane, 0, this.procWidth * this.procHeight / 4);
                this.bufferFilled = true;
                YyLog.error("lockstat", "Set buffer filled " + SystemClock.uptimeMillis());
                this.bufferLock.notify();
            }
        }

        private byte[] getProcBuffer() {
            return this.outputBuffer;
        }

        public final void destroy() {
            this.aeFilter.release();
            this.offScreen.release();
            this.eglCore.release();
        }

        private void setProcSize(int width, int height) {
            if ((width != this.procWidth) || (height != this.procHeight)) {
                this.needsBufferAlloc = true;
                this.needsEglSetup = true;
                this.procWidth = width;
                this.procHeight = height;
            }
        }

        private void allocProcBuffers() {
            YyLog.error("preproc", "Set Proc Buffer");
            this.argbBuffer = IntBuffer.allocate(this.procWidth * this.procHeight);
            this.yPlane = new byte[this.procWidth * this.procHeight];
            this.uPlane = new byte[this.procWidth * this.procHeight / 4];
            this.vPlane = new byte[this.procWidth * this.procHeight / 4];
            this.outputBuffer = new byte[this.procWidth * this.procHeight * 3 / 2];
            Arrays.fill(this.outputBuffer, (byte) -128);
        }
    }

    /**
     * Copies the rectangle of each reported face into faceRect, so the last face in the array
     * wins. An empty array leaves the previous rectangle in place.
     */
    public final class FaceDetectionListener implements Camera.FaceDetectionListener {
        private FaceDetectionListener() {
        }

        @Override
        public final void onFaceDetection(Camera.Face[] faces, Camera cameraDevice) {
            if (cameraDevice == null)
                return;
            for (int i = 0; i < faces.length; i++) {
                Rect realFaceRect = new Rect(faces[i].rect.left, faces[i].rect.top, faces[i].rect.right, faces[i].rect.bottom);
                faceRect = realFaceRect;
            }
        }
    }

    /**
     * Wraps a CodecBufferManager created with two buffers of size bytes. getDisplayBuffer returns
     * null when none is free, and callers then fall back to callbackBuffer.
     */
    final class FrameBufferPool {
        CodecBufferManager bufferManager = null;

        public FrameBufferPool(int numberOfBuffers, int size) {
            this.bufferManager = new CodecBufferManager(2, size);
        }

        public final byte[] getDisplayBuffer() {
            CodecBufferManager.CodecBuffer codecBuffer = this.bufferManager.acquireBuffer();
            if (codecBuffer == null) return null;
            return codecBuffer.data.array();
        }

        public final void putDisplayBuffer(byte[] buffer) {
            CodecBufferManager.CodecBuffer codecBuffer = this.bufferManager.getOwner(buffer);
            if (codecBuffer != null)
                this.bufferManager.putEmptyBuffer(codecBuffer);
        }
    }

    final class AutoFocusTask implements Runnable {
        /**
         * Refocus period in milliseconds: ten seconds.
         */
        private static final int FOCUS_INTERVAL_MS = 10000;
        boolean enabled = false;
        private AutoFocusCallbackImpl callback = new AutoFocusCallbackImpl();

        private AutoFocusTask() {
        }

        @Override
        public final void run() {
            if (enabled) {
                autoFocus(callback);
                scheduleAutoFocus();
            }
        }

        void scheduleAutoFocus() {
            // With no handler, as after release, nothing is scheduled.
            if (handler != null)
                handler.postDelayed(this, FOCUS_INTERVAL_MS);
        }

        public final void startAutoFocus() {
            enabled = true;
            scheduleAutoFocus();
        }

        public final void stopAutoFocus() {
            enabled = false;
            if (handler != null)
                handler.removeCallbacks(this);
        }
    }

    static final class AutoFocusCallbackImpl implements Camera.AutoFocusCallback {
        private AutoFocusCallbackImpl() {
        }

        @Override
        public final void onAutoFocus(boolean success, Camera cameraDevice) {
            YyLog.debug("yy-video", "[call_control]auto focus done:" + success);
        }
    }

    /**
     * One instance is attached to each GLSurfaceView. faceFlag chooses local planes under
     * bufferLockA or remote planes under bufferLockB. rotation is the border thickness from
     * setBorderWidth. dirty forces the viewport and border values to be recomputed on the next
     * draw.
     */
    final class GlRenderer implements GLSurfaceView.Renderer {
        private int[] programIds;
        private int[] textureIds;
        private boolean faceFlag;
        private int width;
        private int height;
        private int[] xBorderInputHandles;
        private int[] yBorderInputHandles;
        private int[] positionHandles;
        private int[] textureCoordinateHandles;
        private int rotation = 0;
        private int lastProgramIndex = -1;
        boolean dirty = true;
        private int maxViewportWidth = 0;
        private int maxViewportHeight = 0;
        private float[] mvpMatrix = new float[16];

        private GlRenderer() {
        }

        public final void setFaceDirty(boolean faceFlag) {
            this.faceFlag = faceFlag;
            this.dirty = true;
        }

        public final void markDirty() {
            this.dirty = true;
        }

        public final void setRotation(int rotation) {
            this.rotation = rotation;
            this.dirty = true;
        }

        @Override
        public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
            this.programIds = new int[3];
            this.programIds[0] = linkProgram(vertexShader, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER_PLAIN));
            this.programIds[1] = linkProgram(vertexShader, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER_GAIN_2_5));
            this.programIds[2] = linkProgram(vertexShader, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER_GAIN_5));

            Matrix.setLookAtM(this.mvpMatrix, 0, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F);

            this.textureIds = new int[3];
            GLES20.glGenTextures(3, this.textureIds, 0);
            for (int i = 0; i < 3; i++) {
                int texture = this.textureIds[i];
                GLES20.glActiveTexture(33984 + i);
                GLES20.glBindTexture(3553, texture);
                GLES20.glPixelStorei(3317, 1);
                GLES20.glTexParameteri(3553, 10241, 9729);
                GLES20.glTexParameteri(3553, 10240, 9729);
                GLES20.glTexParameteri(3553, 10242, 33071);
                GLES20.glTexParameteri(3553, 10243, 33071);
            }
            this.xBorderInputHandles = new int[3];
            this.yBorderInputHandles = new int[3];
            this.positionHandles = new int[3];
            this.textureCoordinateHandles = new int[3];
            for (int i = 0; i < this.programIds.length; i++) {
                int program = this.programIds[i];
                GLES20.glUseProgram(program);

                int uMVPMatrix = GLES20.glGetUniformLocation(program, "uMVPMatrix");
                GLES20.glUniformMatrix4fv(uMVPMatrix, 1, false, this.mvpMatrix, 0);

                int samplerY = GLES20.glGetUniformLocation(program, "SamplerY");
                GLES20.glUniform1i(samplerY, 0);
                int samplerU = GLES20.glGetUniformLocation(program, "SamplerU");
                GLES20.glUniform1i(samplerU, 1);
                int samplerV = GLES20.glGetUniformLocation(program, "SamplerV");
                GLES20.glUniform1i(samplerV, 2);

                this.xBorderInputHandles[i] = GLES20.glGetAttribLocation(program, "xBorderInput");
                this.yBorderInputHandles[i] = GLES20.glGetAttribLocation(program, "yBorderInput");
                this.positionHandles[i] = GLES20.glGetAttribLocation(program, "position");
                this.textureCoordinateHandles[i] = GLES20.glGetAttribLocation(program, "textureCoordinate");
            }

            IntBuffer outBuf = IntBuffer.allocate(2);
            GLES20.glGetIntegerv(3386, outBuf);
            this.maxViewportWidth = outBuf.get();
            this.maxViewportHeight = outBuf.get();

            // A new surface means a new context, so resetting to -1 makes the next draw rebind the
            // program and vertex attributes.
            this.lastProgramIndex = -1;
        }

        private static int compileShader(int shaderType, String source) {
            int shader = GLES20.glCreateShader(shaderType);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }

        private static int linkProgram(int vertexShader, int fragmentShader) {
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            return program;
        }

        @Override
        public final void onSurfaceChanged(GL10 gl, int width, int height) {
            this.width = width;
            this.height = height;
            this.dirty = true;
        }

        @Override
        public final void onDrawFrame(GL10 gl) {
            YYVideo.this.renderLock.lock();
            try {
                if (this.faceFlag) {
                    YYVideo.this.bufferLockA.lock();
                    if (YYVideo.this.yBuffersA == null) {
                        return;
                    }
                } else {
                    YYVideo.this.bufferLockB.lock();
                    if (YYVideo.this.glBuffersA == null) {
                        return;
                    }
                }

                // Local frames upload at oriented capture size; remote frames upload at render
                // size.
                int picWidth = this.faceFlag ? (YYVideo.this.swapDimensions ? YYVideo.this.captureHeight : YYVideo.this.captureWidth) : YYVideo.this.renderWidth;
                int picHeight = this.faceFlag ? (YYVideo.this.swapDimensions ? YYVideo.this.captureWidth : YYVideo.this.captureHeight) : YYVideo.this.renderHeight;

                int faceMode = this.faceFlag ? YYVideo.this.faceModeA : YYVideo.this.faceModeB;
                int programIndex = mapModeToProgram(faceMode);

                // Vertex attribute pointers are set up only when the program changes. Switching
                // face mode therefore rebinds them for the new program's handles.
                if (this.lastProgramIndex != programIndex) {
                    GLES20.glUseProgram(this.programIds[programIndex]);
                    GLES20.glEnableVertexAttribArray(this.positionHandles[programIndex]);
                    GLES20.glVertexAttribPointer(this.positionHandles[programIndex], 2, 5126, false, 0, YYVideo.this.vertexBuffer);
                    GLES20.glEnableVertexAttribArray(this.textureCoordinateHandles[programIndex]);
                    GLES20.glVertexAttribPointer(this.textureCoordinateHandles[programIndex], 2, 5126, false, 0, YYVideo.this.texCoordBuffer);
                }

                // Local view: it compares picture height against surface width and picture width
                // against surface height, then scales the capture size by the smaller ratio, so
                // the picture fills the surface and the overflow falls outside it. For example,
                // pict 320x180 on 720x1280 gives both ratios 0.25. With a 640x480 capture and
                // swapDimensions false, the viewport is 1920 wide and 2560 tall at offset (-600,
                // -640), assuming the GL limits are not hit. The remote view always uses the full
                // surface.
                if ((this.dirty) || (this.lastProgramIndex != programIndex)) {
                    this.dirty = false;
                    int outWidth = this.faceFlag ? YYVideo.this.pictWidth : YYVideo.this.renderWidth;
                    int outHeight = this.faceFlag ? YYVideo.this.pictHeight : YYVideo.this.renderHeight;
                    int multiplier = 1;
                    if (this.faceFlag && YYVideo.this.useHalfEncodeSize) {
                        multiplier = 2;
                    }
                    int scaledWidth = outWidth * multiplier;
                    double scaledHeight = outHeight * multiplier;
                    double heightRatio = scaledHeight / this.width;
                    double widthRatio = (double) scaledWidth / this.height;

                    int viewWidth;
                    int viewHeight;
                    if (heightRatio > widthRatio) {
                        if (!this.faceFlag) {
                            viewHeight = this.height;
                            viewWidth = this.width;
                        } else {
                            viewWidth = (int) ((YYVideo.this.swapDimensions ? YYVideo.this.captureWidth : YYVideo.this.captureHeight) / widthRatio);
                            viewHeight = (int) ((YYVideo.this.swapDimensions ? YYVideo.this.captureHeight : YYVideo.this.captureWidth) / widthRatio);
                        }
                    } else {
                        if (!this.faceFlag) {
                            viewHeight = this.height;
                            viewWidth = this.width;
                        } else {
                            viewHeight = (int) ((YYVideo.this.swapDimensions ? YYVideo.this.captureHeight : YYVideo.this.captureWidth) / heightRatio);
                            viewWidth = (int) ((YYVideo.this.swapDimensions ? YYVideo.this.captureWidth : YYVideo.this.captureHeight) / heightRatio);
                        }
                    }

                    // Clamping to the GL maximum keeps the aspect ratio, shrinking the other side
                    // by the same factor.
                    if (viewHeight > this.maxViewportHeight) {
                        viewWidth = this.maxViewportHeight * viewWidth / viewHeight;
                        viewHeight = this.maxViewportHeight;
                    }
                    if (viewWidth > this.maxViewportWidth) {
                        viewHeight = this.maxViewportWidth * viewHeight / viewWidth;
                        viewWidth = this.maxViewportWidth;
                    }

                    // Makes the viewport and surface sizes differ by an even amount, so the
                    // centring offsets below divide exactly.
                    int evenHeight = viewHeight - (viewHeight - this.height) % 2;
                    int evenWidth = viewWidth - (viewWidth - this.width) % 2;

                    float xBorder;
                    float yBorder;
                    // Each border fraction is the half-overflow plus the border pixels, divided by
                    // the viewport extent; xBorder uses the height and yBorder the width. With a
                    // 2560-tall viewport, a 1280 surface height and a border of 4, xBorder is
                    // 644/2560, about 0.25. A border of 0 turns the white band off entirely.
                    if (this.rotation != 0) {
                        xBorder = (float) ((evenHeight - this.height) / 2 + this.rotation) / evenHeight;
                        yBorder = (float) ((evenWidth - this.width) / 2 + this.rotation) / evenWidth;
                    } else {
                        xBorder = 0.0F;
                        yBorder = 0.0F;
                    }
                    GLES20.glVertexAttrib1f(this.xBorderInputHandles[programIndex], xBorder);
                    GLES20.glVertexAttrib1f(this.yBorderInputHandles[programIndex], yBorder);
                    GLES20.glViewport((this.width - evenWidth) / 2, (this.height - evenHeight) / 2, evenWidth, evenHeight);
                }

                this.lastProgramIndex = programIndex;

                // Uploads the current read slot's planes to units 0, 1 and 2. The chroma planes
                // are half width and half height.
                ByteBuffer yBuf = ByteBuffer.wrap(this.faceFlag ? YYVideo.this.yBuffersA[YYVideo.this.readBufferIndex] : YYVideo.this.glBuffersA[YYVideo.this.readBufferIndexB]);
                ByteBuffer uBuf = ByteBuffer.wrap(this.faceFlag ? YYVideo.this.uBuffersA[YYVideo.this.readBufferIndex] : YYVideo.this.glBuffersAU[YYVideo.this.readBufferIndexB]);
                ByteBuffer vBuf = ByteBuffer.wrap(this.faceFlag ? YYVideo.this.vBuffersA[YYVideo.this.readBufferIndex] : YYVideo.this.glBuffersAV[YYVideo.this.readBufferIndexB]);

                GLES20.glActiveTexture(33984);
                GLES20.glTexImage2D(3553, 0, 6409, picWidth, picHeight, 0, 6409, 5121, yBuf);
                GLES20.glActiveTexture(33985);
                GLES20.glTexImage2D(3553, 0, 6409, picWidth / 2, picHeight / 2, 0, 6409, 5121, uBuf);
                GLES20.glActiveTexture(33986);
                GLES20.glTexImage2D(3553, 0, 6409, picWidth / 2, picHeight / 2, 0, 6409, 5121, vBuf);
                GLES20.glClear(16384);
                GLES20.glDrawArrays(5, 0, 4);
            } finally {
                if (this.faceFlag)
                    YYVideo.this.bufferLockA.unlock();
                else
                    YYVideo.this.bufferLockB.unlock();
                YYVideo.this.renderLock.unlock();
            }
        }

        /**
         * Any mode other than 10 or 5 falls back to the plain program 0.
         */
        private static int mapModeToProgram(int mode) {
            switch (mode) {
            case YYVideo.FACE_MODE_10:
                return 2;
            case YYVideo.FACE_MODE_5:
                return 1;
            }
            return 0;
        }
    }

    /**
     * GLES 1 counterpart of GlRenderer. It uploads an already converted RGB frame and draws the
     * white border as four lines, which are rebuilt in updateViewport whenever the flag, face mode
     * or surface size changes.
     */
    final class SurfaceRenderer implements GLSurfaceView.Renderer {
        private int[] textureIds;
        private boolean faceFlag;
        private int surfaceWidth;
        private int surfaceHeight;
        private int faceMode;
        private int viewWidth;
        private int viewHeight;
        private int maxViewportWidth = 0;
        private int maxViewportHeight = 0;
        private float[] vertexArrayA = { -1.0F, -1.0F, 1.0F, -1.0F };
        private float[] vertexArrayB = { 1.0F, -1.0F, 1.0F, 1.0F };
        private float[] vertexArrayC = { 1.0F, 1.0F, -1.0F, 1.0F };
        private float[] vertexArrayD = { -1.0F, 1.0F, -1.0F, -1.0F };
        private FloatBuffer vertexBufferA = createFloatBuffer(vertexArrayA);
        private FloatBuffer vertexBufferB = createFloatBuffer(vertexArrayB);
        private FloatBuffer vertexBufferC = createFloatBuffer(vertexArrayC);
        private FloatBuffer vertexBufferD = createFloatBuffer(vertexArrayD);

        private SurfaceRenderer() {
        }

        public final void setFaceFlag(boolean flag) {
            this.faceFlag = flag;
            updateViewport();
        }

        /**
         * Uses the same fill-the-surface sizing as the GLES 2 renderer, but keeps the result in
         * viewWidth and viewHeight. It then rebuilds the four border segments. Before the first
         * onSurfaceChanged the surface sizes are 0, and the ratios are then infinite.
         */
        public final void updateViewport() {
            int width = this.faceFlag ? YYVideo.this.pictWidth : YYVideo.this.renderWidth;
            double height = this.faceFlag ? YYVideo.this.pictHeight : YYVideo.this.renderHeight;
            double heightRatio = height / this.surfaceWidth;
            double widthRatio = (double) width / this.surfaceHeight;
            if (heightRatio > widthRatio) {
                if (this.faceFlag) {
                    this.viewWidth = (int) ((YYVideo.this.swapDimensions ? YYVideo.this.captureWidth : YYVideo.this.captureHeight) / widthRatio);
                    this.viewHeight = (int) ((YYVideo.this.swapDimensions ? YYVideo.this.captureHeight : YYVideo.this.captureWidth) / widthRatio);
                } else {
                    this.viewHeight = this.surfaceHeight;
                    this.viewWidth = this.surfaceWidth;
                }
            } else if (this.faceFlag) {
                this.viewHeight = (int) ((YYVideo.this.swapDimensions ? YYVideo.this.captureHeight : YYVideo.this.captureWidth) / heightRatio);
                this.viewWidth = (int) ((YYVideo.this.swapDimensions ? YYVideo.this.captureWidth : YYVideo.this.captureHeight) / heightRatio);
            } else {
                this.viewHeight = this.surfaceHeight;
                this.viewWidth = this.surfaceWidth;
            }

            if (this.viewHeight > this.maxViewportHeight) {
                this.viewWidth = this.viewWidth * this.maxViewportHeight / this.viewHeight;
                this.viewHeight = this.maxViewportHeight;
            }
            if (this.viewWidth > this.maxViewportWidth) {
                this.viewHeight = this.viewHeight * this.maxViewportWidth / this.viewWidth;
                this.viewWidth = this.maxViewportWidth;
            }

            // Evens out the difference from the surface size, as in GlRenderer, so the centring in
            // applyViewport and onDrawFrame is exact.
            this.viewHeight -= (this.viewHeight - this.surfaceHeight) % 2;
            this.viewWidth -= (this.viewWidth - this.surfaceWidth) % 2;
            // Each fraction is twice the half-overflow over the viewport extent, which is the
            // overflow measured in normalised device units. The line endpoints are pulled in by
            // that amount, so the border sits at the visible edge of the surface.
            float pOut1X = (float) (this.viewHeight - this.surfaceHeight) / this.viewHeight;
            float pOut1Y = (float) (this.viewWidth - this.surfaceWidth) / this.viewWidth;

            this.vertexBufferA = createFloatBuffer(new float[] { -1.0F + pOut1X, -1.0F + pOut1Y, 1.0F - pOut1X, -1.0F + pOut1Y });
            this.vertexBufferB = createFloatBuffer(new float[] { -1.0F + pOut1X, -1.0F + pOut1Y, -1.0F + pOut1X, 1.0F - pOut1Y });
            this.vertexBufferC = createFloatBuffer(new float[] { 1.0F - pOut1X, -1.0F + pOut1Y, 1.0F - pOut1X, 1.0F - pOut1Y });
            this.vertexBufferD = createFloatBuffer(new float[] { -1.0F + pOut1X, 1.0F - pOut1Y, 1.0F - pOut1X, 1.0F - pOut1Y });
        }

        private void applyViewport(GL10 gl) {
            gl.glViewport((this.surfaceWidth - this.viewWidth) / 2, (this.surfaceHeight - this.viewHeight) / 2, this.viewWidth, this.viewHeight);
        }

        public final void setFaceMode(int faceMode) {
            this.faceMode = faceMode;
            updateViewport();
        }

        @Override
        public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
            gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);

            gl.glEnable(3553);
            gl.glEnableClientState(32884);
            gl.glEnableClientState(32888);

            this.textureIds = new int[1];
            gl.glGenTextures(1, this.textureIds, 0);
            gl.glBindTexture(3553, this.textureIds[0]);
            gl.glTexParameterx(3553, 10241, 9729);
            gl.glTexParameterx(3553, 10240, 9729);
            gl.glTexParameterx(3553, 10242, 33071);
            gl.glTexParameterx(3553, 10243, 33071);

            gl.glMatrixMode(5888);
            gl.glRotatef(-90.0F, 0.0F, 0.0F, 1.0F);

            IntBuffer outBuf = IntBuffer.allocate(2);
            GLES10.glGetIntegerv(3386, outBuf);
            this.maxViewportWidth = outBuf.get();
            this.maxViewportHeight = outBuf.get();
        }

        @Override
        public final void onSurfaceChanged(GL10 gl, int width, int height) {
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            updateViewport();
        }

        @Override
        public final void onDrawFrame(GL10 gl) {
            YYVideo.this.renderLock.lock();
            try {
                if (this.faceFlag) {
                    YYVideo.this.bufferLockA.lock();
                    if (YYVideo.this.rgbBuffersB == null) {
                        return;
                    }
                } else {
                    YYVideo.this.bufferLockB.lock();
                    if (YYVideo.this.glBuffersB == null) {
                        return;
                    }
                }

                int width = this.faceFlag ? (YYVideo.this.swapDimensions ? YYVideo.this.captureHeight : YYVideo.this.captureWidth) : YYVideo.this.renderWidth;
                int height = this.faceFlag ? (YYVideo.this.swapDimensions ? YYVideo.this.captureWidth : YYVideo.this.captureHeight) : YYVideo.this.renderHeight;

                gl.glViewport((this.surfaceWidth - this.viewWidth) / 2, (this.surfaceHeight - this.viewHeight) / 2, this.viewWidth, this.viewHeight);
                gl.glClear(16384);
                gl.glActiveTexture(33984);
                gl.glTexImage2D(3553, 0, 6407, width, height, 0, 6407, 5121, ByteBuffer.wrap(this.faceFlag ? YYVideo.this.rgbBuffersB[YYVideo.this.readBufferIndex] : YYVideo.this.glBuffersB[YYVideo.this.readBufferIndexB]));
                gl.glVertexPointer(2, 5126, 0, YYVideo.this.vertexBuffer);
                gl.glTexCoordPointer(2, 5126, 0, YYVideo.this.texCoordBuffer);
                gl.glDrawArrays(5, 0, 4);

                if (this.faceMode != 0) {
                    gl.glDisable(3553);
                    gl.glEnable(3042);
                    drawLine(gl, this.vertexBufferA);
                    drawLine(gl, this.vertexBufferB);
                    drawLine(gl, this.vertexBufferC);
                    drawLine(gl, this.vertexBufferD);
                    gl.glDisable(3042);
                    gl.glEnable(3553);
                }
            } finally {
                if (this.faceFlag)
                    YYVideo.this.bufferLockA.unlock();
                else
                    YYVideo.this.bufferLockB.unlock();
                YYVideo.this.renderLock.unlock();
            }
        }

        private void drawLine(GL10 gl, FloatBuffer buffer) {
            gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            // Line width is twice faceMode, so the value from setBorderWidth sets the thickness.
            gl.glLineWidth(this.faceMode * 2);
            gl.glVertexPointer(2, 5126, 0, buffer);
            gl.glDrawArrays(1, 0, 2);
        }
    }

    public interface FrameListener {
        void onServiceBound();
    }

    final class SdkConfigListener implements SdkEnvironment.AvConfig.ConfigListener {
        @Override
        public final void onChanged() {
            // Only acts when webrtcAlgoSetting is positive. In that case it reads the native
            // congestion mode and forwards non-zero as true.
            if (SdkEnvironment.CONFIG.webrtcAlgoSetting > 0) {
                boolean enabled = JniProxyHolder.getJniProxy().yyvideo_getCongestionControlMode() != 0;
                YYVideo.this.updateCongestionControl(enabled);
            }
        }
    }

    final class PreviewCallbackImpl implements Camera.PreviewCallback {
        private boolean blankCheckDone = false;
        private long timestamp = 0L;

        public final void startPreviewCallback() {
            updateEncodeSize();
        }

        /**
         * Tells the native side the encode size and the oriented input size, each halved when
         * half-size encoding is on. openCamera calls it after choosing sizes and before starting
         * the preview.
         */
        public final void updateEncodeSize() {
            int div;
            if (useHalfEncodeSize) {
                div = 2;
            } else {
                div = 1;
            }
            JniProxyHolder.getJniProxy().yyvideo_setSize(encodeWidth, encodeHeight,
                    (swapDimensions ? captureHeight : captureWidth) / div,
                    (swapDimensions ? captureWidth : captureHeight) / div);
        }

        @Override
        public final void onPreviewFrame(byte[] frame, Camera cameraDevice) {
            if (frame == null) {
                YyLog.info("yy-video", "empty preview frame data");
                return;
            }

            // Scans only the first ten frames after an open. Finding one non-zero byte sets the
            // count to 10, and the increment then moves it past the check. If all ten frames are
            // zero, EVENT_5007 is raised.
            if (previewFrameCount < 10) {
                for (int i = 0; i < frame.length && !previewHasData; i++) {
                    if (frame[i] != 0) {
                        previewHasData = true;
                        previewFrameCount = 10;
                        break;
                    }
                }
                previewFrameCount++;
                if (previewFrameCount == 10 && !previewHasData && errorListener != null) {
                    errorListener.onCameraError(EVENT_5007);
                }
            }

            cameraLock.lock();
            // A frame shorter than a full 4:2:0 frame at the current size, as can happen right
            // after a size change, is handed back unused. The lock is released on this path only,
            // because the try block below has not yet been entered.
            if (frame.length < captureHeight * captureWidth * 3 / 2) {
                frameBufferPool.putDisplayBuffer(frame);
                queueCallbackBuffer();
                cameraLock.unlock();
                return;
            }

            try {
                // frameTimestamp first takes the previous frame's stamp, and the fresh one is read
                // into timestamp. The path that displays the frame overwrites frameTimestamp with
                // the fresh stamp before encoding.
                frameTimestamp = timestamp;
                JniProxyHolder.getJniProxy();
                timestamp = YYVideoJniProxy.yyvideo_get_millisecond_timestamp();
                JniProxyHolder.getJniProxy().yyvideo_incCameraFrameCount();
                if (warmupFrameCount <= 10)
                    warmupFrameCount++;
                long curTimeMillis = SystemClock.uptimeMillis();
                callbackDelayMillis = curTimeMillis - lastCallbackTimeMillis;
                // Frames arriving before the scheduled time are dropped. This, together with the
                // delayed buffer return, holds the rate near one frame per 50 ms.
                if (nextFrameTimeMillis != 0L && nextFrameTimeMillis > curTimeMillis) {
                    frameBufferPool.putDisplayBuffer(frame);
                    queueCallbackBuffer();
                    return;
                }

                // Until the first frame that is not blank (luma all 0 and chroma all -128), blank
                // frames are dropped. After that first frame the check is skipped for the rest of
                // this callback's life.
                if (!blankCheckDone) {
                    boolean blank = true;
                    for (int i = 0; i < captureHeight * captureWidth; i++) {
                        if (frame[i] != 0) {
                            blank = false;
                            break;
                        }
                    }
                    if (blank) {
                        for (int i = captureHeight * captureWidth; i < frame.length; i++) {
                            if (frame[i] != -128) {
                                blank = false;
                                break;
                            }
                        }
                    }
                    if (blank) {
                        frameBufferPool.putDisplayBuffer(frame);
                        queueCallbackBuffer();
                        return;
                    }
                    blankCheckDone = true;
                }

                // For the listed models the camera data is already planar and only needs its two
                // chroma planes exchanged. Other NV21 data is converted to YV12. YV12 input is
                // left as it is.
                if (quirkNoUvCopy) {
                    int uOffset = captureHeight * captureWidth;
                    int vOffset = captureHeight * captureWidth * 5 / 4;
                    System.arraycopy(frame, uOffset, uvTempBuffer, 0, captureHeight * captureWidth / 4);
                    System.arraycopy(frame, vOffset, frame, uOffset, captureHeight * captureWidth / 4);
                    System.arraycopy(uvTempBuffer, 0, frame, vOffset, captureHeight * captureWidth / 4);
                } else if (!yv12PreviewFormat) {
                    VideoTransform.convertNv21toYv12(frame, captureWidth, captureHeight);
                }

                // A camera frame that needs a quarter turn is rotated into rotateBuffer with one
                // of two conversions, depending on flipImage, and copied back. A frame that only
                // needs a half turn is turned upside down, and for the back camera also mirrored,
                // which together give a 180-degree turn.
                if (swapDimensions) {
                    if (flipImage) {
                        imageFormatConvert(11, frame, rotateBuffer, captureWidth, captureHeight);
                        System.arraycopy(rotateBuffer, 0, frame, 0, rotateBuffer.length);
                    } else {
                        imageFormatConvert(13, frame, rotateBuffer, captureWidth, captureHeight);
                        System.arraycopy(rotateBuffer, 0, frame, 0, rotateBuffer.length);
                    }
                } else if (flipImage) {
                    VideoTransform.upsideDownYv12(frame, captureWidth, captureHeight);
                    if (!frontCamera) {
                        VideoTransform.convertMirroredImageYv12(frame, captureWidth, captureHeight);
                    }
                }

                // Front-camera frames are mirrored for display, except when they were flipped
                // upside down without rotation.
                if (frontCamera) {
                    if (swapDimensions)
                        VideoTransform.convertMirroredImageYv12(frame, captureHeight, captureWidth);
                    else if (!flipImage)
                        VideoTransform.convertMirroredImageYv12(frame, captureWidth, captureHeight);
                }

                boolean sentToFaceModule = false;
                // When the face module accepts the frame, setData takes it over and this class
                // neither displays nor encodes it here.
                if (faceChangeEnabled && faceModuleEnabled) {
                    rotationDegree = 90;
                    System.currentTimeMillis();
                    int r = pushFrame(frame, captureWidth, captureHeight, previewFormat, rotationDegree, frontCamera);
                    sentToFaceModule = r >= 0;
                }
                if (!sentToFaceModule) {
                    frameTimestamp = timestamp;
                    processCapturedFrame(frame);
                }

                // The schedule moves on by 50 ms from the previous slot, not from now, so a late
                // frame does not push later frames back.
                long curTime = SystemClock.uptimeMillis();
                if (nextFrameTimeMillis == 0L) {
                    nextFrameTimeMillis = curTime + 50L;
                } else {
                    nextFrameTimeMillis = nextFrameTimeMillis + 50L;
                }
                queueCallbackBuffer();
                if (faceDetectionEnabled)
                    adjustExposure(frame);
            } finally {
                cameraLock.unlock();
            }
        }
    }

    /**
     * Ties the camera to the preview surface's life: destroying the surface releases the camera,
     * and creating it reopens the camera when capture is running and bindService has created the
     * handler thread.
     */
    final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            YyLog.info("yy-video", "preview surface destroyed");
            cameraController.releaseCamera();
            YYVideo.this.surfaceReady = false;
        }

        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            YyLog.info("yy-video", "preview surface created: paused=" + capturePaused + ", camera=" + String.valueOf(camera));
            YYVideo.this.surfaceReady = true;
            if (!capturePaused && camera == null && handlerThread != null) {
                cameraController.restartCamera();
            }
        }

        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            YyLog.info("yy-video", "local surface changed");
        }
    }

    final class CameraController {
        private CameraController() {
        }

        /**
         * Opens the current index at the preferred size, falling back to camera 0 when opening a
         * non-zero index throws. It returns false if that fallback also throws, or when the index
         * was already 0.
         */
        public final boolean restartCamera() {
            try {
                return openCamera(cameraIndex, preferWidth, preferHeight);
            } catch (InvalidCameraIndexException e) {
                if (cameraIndex != 0) {
                    cameraIndex = 0;
                    try {
                        return openCamera(cameraIndex, preferWidth, preferHeight);
                    } catch (InvalidCameraIndexException e1) {
                        return false;
                    }
                }
                return false;
            }
        }

        /**
         * Opens the camera on handlerThread, derives the orientation flags, picks preview size and
         * format, sizes the buffers and starts the preview, all with cameraLock held except while
         * waiting for the open on handlerThread. On failure it releases the camera and reports
         * EVENT_5007; it then returns false, or throws InvalidCameraIndexException if starting the
         * preview failed. EVENT_5006 follows a successful parameter setup.
         */
        public final boolean openCamera(final int camIndex, int prefWidth, int prefHeight)
                throws InvalidCameraIndexException {
            previewFrameCount = 0;
            previewHasData = false;
            cameraLock.lock();
            try {
                // When already on the handler thread, the camera is opened directly; posting and
                // waiting would block the thread that has to run the open.
                if (Looper.myLooper() == handlerThread.getLooper()) {
                    try {
                        camera = Camera.open(camIndex);
                    } catch (Exception e) {
                        YyLog.warn("YYVideoBigoFace", "error when open camera " + camIndex, e);
                        camera = null;
                    }
                } else {
                    // The caller gives up every hold on cameraLock while it waits on the latch, so
                    // messages queued on handlerThread ahead of the posted runnable can still take
                    // it. The runnable does not take cameraLock; it only assigns camera and counts
                    // down. If post fails because the looper has quit, camera stays null and the
                    // open is reported as failed.
                    final CountDownLatch latch = new CountDownLatch(1);
                    openLatch = latch;
                    if (handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                camera = Camera.open(camIndex);
                            } catch (Exception e) {
                                YyLog.warn("YYVideoBigoFace", "error when open camera " + camIndex, e);
                                camera = null;
                            } finally {
                                latch.countDown();
                            }
                        }
                    })) {
                        int holds = cameraLock.getHoldCount();
                        for (int i = 0; i < holds; i++) {
                            cameraLock.unlock();
                        }
                        try {
                            latch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            for (int i = 0; i < holds; i++) {
                                cameraLock.lock();
                            }
                        }
                    } else {
                        camera = null;
                    }
                }

                if (camera == null) {
                    if (errorListener != null) {
                        errorListener.onCameraError(EVENT_5007);
                    }
                    return false;
                }

                // frontCamera decides the direction of the orientation formula below, the
                // face-module flag and the mirroring in onPreviewFrame.
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(camIndex, info);
                frontCamera = info.facing == 1;
                YyLog.error("yy-video", "camera " + camIndex + " orientation " + info.orientation + ", facing " + frontCamera);

                int rotation = 0;
                try {
                    rotation = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRotation();
                } catch (Exception ex) {
                    // keep the default rotation
                }

                int degrees;
                switch (rotation) {
                case 1:
                    degrees = 90;
                    break;
                case 2:
                    degrees = 180;
                    break;
                case 3:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
                }

                int windowRotation;
                // Front cameras add the display rotation and back cameras subtract it. A back
                // camera with orientation 90 on a display at rotation 0 gives 90, which means no
                // rotation and no flip.
                if (info.facing == 1)
                    windowRotation = (info.orientation + degrees) % 360;
                else
                    windowRotation = (info.orientation - degrees + 360) % 360;

                // A configured cameraOrientation of 0 to 3 fixes the front camera's rotation, and
                // 4 to 7 fixes the back camera's. Other values keep the computed rotation.
                if (frontCamera) {
                    if (SdkEnvironment.CONFIG.cameraOrientation >= 0 && SdkEnvironment.CONFIG.cameraOrientation <= 3)
                        windowRotation = SdkEnvironment.CONFIG.cameraOrientation * 90;
                } else if (SdkEnvironment.CONFIG.cameraOrientation >= 4 && SdkEnvironment.CONFIG.cameraOrientation <= 7) {
                    windowRotation = (SdkEnvironment.CONFIG.cameraOrientation - 4) * 90;
                }

                // A rotation outside these four values leaves both flags as they were from the
                // previous open.
                if (windowRotation == 0) {
                    swapDimensions = true;
                    flipImage = false;
                } else if (windowRotation == 90) {
                    swapDimensions = false;
                    flipImage = false;
                } else if (windowRotation == 180) {
                    swapDimensions = true;
                    flipImage = true;
                } else if (windowRotation == 270) {
                    swapDimensions = false;
                    flipImage = true;
                }

                rotationDegree = windowRotation;
                YyLog.error("yy-video", "camera " + camIndex + " orig orientation " + info.orientation + ", facing " + frontCamera + ", mRotationDegree " + rotationDegree);

                boolean useAutoFocus;
                try {
                    Camera.Parameters params = camera.getParameters();
                    // chooseSize also sets encodeWidth, encodeHeight, pictWidth and pictHeight as
                    // side effects. If it returns null, reading encodeSize.width throws, and the
                    // RuntimeException catch reports failure.
                    Camera.Size encodeSize = chooseSize(DeviceSizeFilter.filterSupportedSizes(params
                            .getSupportedPreviewSizes()), prefWidth, prefHeight);

                    YyLog.info("yy-video", "applyEncodeSize size:" + encodeSize.width + "*" + encodeSize.height + "prefersize:" + prefWidth + "*" + prefHeight + "encodesize:" + encodeWidth + "*" + encodeHeight);
                    // The local buffers are reallocated only when the capture size changes. This
                    // happens under bufferLockA, so a renderer never uploads buffers sized for the
                    // old frame. The active local renderer is then made to recompute its viewport.
                    if (captureWidth != encodeSize.width || captureHeight != encodeSize.height) {
                        bufferLockA.lock();
                        captureWidth = encodeSize.width;
                        captureHeight = encodeSize.height;
                        if (useGles2) {
                            yBuffersA = (byte[][]) Array.newInstance(Byte.TYPE, new int[] { 2, captureHeight * captureWidth });
                            uBuffersA = (byte[][]) Array.newInstance(Byte.TYPE, new int[] { 2, captureHeight * captureWidth / 4 });
                            vBuffersA = (byte[][]) Array.newInstance(Byte.TYPE, new int[] { 2, captureHeight * captureWidth / 4 });
                            Arrays.fill(yBuffersA[0], (byte) -128);
                            Arrays.fill(uBuffersA[0], (byte) -128);
                            Arrays.fill(vBuffersA[0], (byte) -128);
                            if (useGlViewA)
                                glRendererB.markDirty();
                            else
                                glRendererA.markDirty();
                        } else {
                            rgbBuffersB = (byte[][]) Array.newInstance(Byte.TYPE, new int[] { 2, captureHeight * captureWidth * 3 });
                            if (useGlViewA)
                                rendererB.updateViewport();
                            else
                                rendererA.updateViewport();
                        }
                        writeBufferIndex = 1;
                        readBufferIndex = 0;
                        bufferLockA.unlock();
                    }
                    // A new pool is built on every successful parameter setup, even when the size
                    // has not changed.
                    frameBufferSize = captureHeight * captureWidth * 3 / 2;
                    frameBufferPool = new FrameBufferPool(2, frameBufferSize);

                    params.setPreviewSize(captureWidth, captureHeight);

                    YyLog.error("yy-video", "build fingerprint:" + Build.FINGERPRINT);

                    // YV12 is used only when all of these hold: it was requested, the camera
                    // supports it, the model is not listed, the width is a multiple of 32, and the
                    // config allows it. Otherwise the camera is set to NV21.
                    if (previewFormat == FORMAT_YV12 && params.getSupportedPreviewFormats().contains(PREVIEW_FORMATS[1])
                            && !YV12_BLACKLIST_MODELS.contains(Build.MODEL) && captureWidth % 32 == 0 && SdkEnvironment.CONFIG.useYv12) {
                        params.setPreviewFormat(PREVIEW_FORMATS[1]);
                        YyLog.error("yy-video", "preview format: yv12");
                        yv12PreviewFormat = true;
                        if (swapUvPlanes)
                            uvTempBuffer = new byte[captureHeight * captureWidth / 4];
                        else
                            uvTempBuffer = null;
                    } else {
                        YyLog.error("yy-video", "### set image format=NV21 !!!");
                        params.setPreviewFormat(PREVIEW_FORMATS[0]);
                        YyLog.error("yy-video", "preview format: nv21");
                        previewFormat = FORMAT_NV21;
                        yv12PreviewFormat = false;
                        uvTempBuffer = new byte[captureHeight * captureWidth / 4];
                        quirkNoUvCopy = NV21_QUIRK_MODELS.contains(Build.MODEL);
                    }

                    // A custom focusMode is used only when the config does not force auto focus
                    // and the camera lists it; no periodic refocus is done for it. Otherwise
                    // "auto" is chosen if available, and AutoFocusTask is started after the
                    // preview.
                    List<String> focusModes = params.getSupportedFocusModes();
                    if (focusModes != null) {
                        if (!SdkEnvironment.CONFIG.autoFocusMode && focusModes.contains(focusMode)) {
                            params.setFocusMode(focusMode);
                            useAutoFocus = false;
                        } else if (focusModes.contains("auto")) {
                            params.setFocusMode("auto");
                            useAutoFocus = true;
                        } else {
                            useAutoFocus = false;
                        }
                    } else {
                        useAutoFocus = false;
                    }

                    YyLog.debug("yy-video", "AntiBanding Enabled " + SdkEnvironment.CONFIG.antibandingEnabled);
                    if (Build.VERSION.SDK_INT >= 5 && SdkEnvironment.CONFIG.antibandingEnabled) {
                        List<String> bandings = params.getSupportedAntibanding();
                        if (bandings != null && bandings.contains("auto")) {
                            params.setAntibanding("auto");
                        }
                    }

                    // The optics are read back only after the parameters are accepted. If
                    // setParameters throws, the catch releases the camera and returns false.
                    camera.setParameters(params);
                    focalLength = params.getFocalLength();
                    horizontalViewAngle = params.getHorizontalViewAngle();
                    verticalViewAngle = params.getVerticalViewAngle();
                    if (errorListener != null) {
                        errorListener.onCameraError(EVENT_5006);
                    }
                    YyLog.info("yy-video", "set camera parameters successfully");
                } catch (RuntimeException ex) {
                    YyLog.warn("yy-video", "invalid camera parameters to set", ex);
                    camera.release();
                    camera = null;
                    if (errorListener != null) {
                        errorListener.onCameraError(EVENT_5007);
                    }
                    return false;
                }

                try {
                    // Rotation is needed only when swapDimensions is set, but the buffer is sized
                    // and kept whenever either flag is set.
                    if ((flipImage || swapDimensions) && (rotateBuffer == null || rotateBuffer.length != frameBufferSize)) {
                        rotateBuffer = new byte[frameBufferSize];
                    }

                    if (useTextureCapture) {
                        if (previewTexture == null) {
                            previewTexture = new SurfaceTexture(0);
                        }
                        camera.setPreviewTexture(previewTexture);
                    } else {
                        camera.setPreviewDisplay(previewSurfaceView.getHolder());
                    }

                    PreviewCallbackImpl cb = new PreviewCallbackImpl();

                    // Half-size encoding needs the oriented capture to be at least twice the
                    // encode size in both dimensions, and also larger than the limit in either
                    // one. A 1280x720 capture with a 426x240 encode size and a 640x480 limit
                    // qualifies: 1280 ≥ 852, 720 ≥ 480, and 1280 > 640.
                    if ((swapDimensions ? captureHeight : captureWidth) >= encodeWidth * 2
                            && (swapDimensions ? captureWidth : captureHeight) >= encodeHeight * 2
                            && ((swapDimensions ? captureHeight : captureWidth) > limitWidth
                            || (swapDimensions ? captureWidth : captureHeight) > limitHeight)) {
                        useHalfEncodeSize = true;
                        encodeBuffer = new byte[captureWidth * captureHeight * 3 / 2 / 4];
                    } else {
                        useHalfEncodeSize = false;
                        encodeBuffer = null;
                    }

                    if (!autoExposureEnabled) {
                        cb.updateEncodeSize();
                        autoExposureEnabled = true;
                    } else {
                        cb.updateEncodeSize();
                    }

                    // A buffer is queued before the callback is installed, so the camera has
                    // somewhere to write the first frame.
                    if (Build.VERSION.SDK_INT >= 8 && frameBufferSize > 0) {
                        usePreviewCallbackWithBuffer = true;
                        if (callbackBuffer == null || callbackBuffer.length != frameBufferSize) {
                            callbackBuffer = new byte[frameBufferSize];
                        }
                        queueCallbackBuffer();
                        camera.setPreviewCallbackWithBuffer(cb);
                    } else {
                        usePreviewCallbackWithBuffer = false;
                        camera.setPreviewCallback(cb);
                    }

                    camera.startPreview();

                    // Face detection is switched off for the session when the camera cannot detect
                    // faces; otherwise the listener starts feeding faceRect.
                    if (faceDetectionEnabled && camera.getParameters().getMaxNumDetectedFaces() <= 0) {
                        faceDetectionEnabled = false;
                    } else if (faceDetectionEnabled) {
                        camera.setFaceDetectionListener(new FaceDetectionListener());
                        camera.startFaceDetection();
                    }
                    if (useAutoFocus) {
                        autoFocusTask.enabled = true;
                        autoFocusTask.scheduleAutoFocus();
                    }
                    YyLog.info("yy-video", "start camera preview successfully");
                } catch (Exception ex) {
                    YyLog.warn("yy-video", "camera start preview failed", ex);
                    camera.release();
                    camera = null;
                    if (errorListener != null) {
                        errorListener.onCameraError(EVENT_5007);
                    }
                    throw new InvalidCameraIndexException();
                }

                // The index is recorded only after the preview has started successfully.
                cameraIndex = camIndex;
            } catch (InvalidCameraIndexException ex) {
                throw ex;
            } catch (Exception ex) {
                CameraErrorListener listener = errorListener;
                if (listener != null) {
                    listener.onCameraError(EVENT_5007);
                }
                return false;
            } finally {
                cameraLock.unlock();
            }
            return true;
        }

        /**
         * Stops pending buffer returns and refocusing before releasing the camera, all under
         * cameraLock. When a camera was released from another thread, it then posts an empty
         * runnable and waits for it. This ensures anything already queued on handlerThread, such
         * as an open or a buffer return, has finished first.
         */
        public final void releaseCamera() {
            boolean stopped;
            cameraLock.lock();
            try {
                if (handler != null) {
                    handler.removeCallbacks(autoCaptureRunnable);
                }
                autoFocusTask.stopAutoFocus();
                if (camera != null) {
                    if (faceDetectionEnabled) {
                        camera.stopFaceDetection();
                    }
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    stopped = true;
                } else {
                    stopped = false;
                }
            } finally {
                cameraLock.unlock();
            }
            if (stopped && Looper.myLooper() != handlerThread.getLooper()) {
                final CountDownLatch latch = new CountDownLatch(1);
                boolean posted = handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        latch.countDown();
                    }
                });
                if (posted) {
                    try {
                        latch.await();
                        return;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                YyLog.warn("YYVideoBigoFace", "fail to post in safeReleaseCamera");
            }
        }

        /**
         * Sorts sizes by area, smallest first. When swapDimensions is set it exchanges width and
         * height on each Camera.Size object, so the comparisons are in oriented axes, and swaps
         * only the chosen size back for the caller. It returns null for a null or empty list and
         * leaves the encode fields untouched in that case.
         */
        private Camera.Size chooseSize(List<Camera.Size> supportedSizes, int targetWidth, int targetHeight) {
            Camera.Size bestSize = null;
            if (supportedSizes != null && supportedSizes.size() != 0) {
                Camera.Size[] sizes = supportedSizes.toArray(new Camera.Size[supportedSizes.size()]);
                Arrays.sort(sizes, new Comparator<Camera.Size>() {
                    @Override
                    public final int compare(Camera.Size s1, Camera.Size s2) {
                        return s1.width * s1.height - s2.width * s2.height;
                    }
                });
                if (swapDimensions) {
                    for (Camera.Size size : sizes) {
                        int temp = size.width;
                        size.width = size.height;
                        size.height = temp;
                    }
                }

                int targetEncodeWidth;
                int targetEncodeHeight;
                // Builds a target from the aspect ratio and rounds it up to a multiple of 16. For
                // 320x180 (ratio 1.78), the width is 320*240/180 = 426 and the height 240, which
                // round to 432x240. The smallest size covering the target wins. If none does, a
                // second target of 320x180 is tried.
                if (resolutionMode == ROTATION_MODE_1) {
                    double ratio = (double) targetWidth / targetHeight;
                    int width;
                    int height;
                    if (ratio > 1.333) {
                        width = targetWidth * 240 / targetHeight;
                        height = 240;
                    } else {
                        height = targetHeight * 320 / targetWidth;
                        width = 320;
                    }
                    targetEncodeWidth = (width - 1 & ~0xf) + 16;
                    targetEncodeHeight = (height - 1 & ~0xf) + 16;
                    YyLog.info("yy-video", "target encode with=" + targetEncodeWidth + ", encode height=" + targetEncodeHeight);
                    for (int i = 0; i < sizes.length; i++) {
                        if (sizes[i].width >= targetEncodeWidth && sizes[i].height >= targetEncodeHeight) {
                            bestSize = sizes[i];
                            break;
                        }
                    }
                    if (bestSize == null) {
                        if (ratio > 1.333) {
                            targetEncodeHeight = targetHeight * 320 / targetWidth;
                            targetEncodeWidth = 320;
                        } else {
                            targetEncodeWidth = targetWidth * 240 / targetHeight;
                            targetEncodeHeight = 240;
                        }
                        YyLog.info("yy-video", "second time target encode with=" + targetEncodeWidth + "encode height=" + targetEncodeHeight);
                        for (int i = 0; i < sizes.length; i++) {
                            if (sizes[i].width >= targetEncodeWidth && sizes[i].height >= targetEncodeHeight) {
                                bestSize = sizes[i];
                                break;
                            }
                        }
                    }
                } else {
                    // Keeps the largest size that fits the limit in either orientation. If none
                    // fits, the loop has ended with i equal to the length, so the largest size is
                    // taken. The encode size scales the preferred size up until it covers 320x240:
                    // for 320x180 the factor is max(1, 1.33), giving 426x240. It is then shrunk,
                    // keeping the aspect ratio, to fit inside the chosen size.
                    int i;
                    for (i = 0; i < sizes.length; i++) {
                        if (sizes[i].width <= limitWidth && sizes[i].height <= limitHeight
                                || sizes[i].width <= limitHeight && sizes[i].height <= limitWidth) {
                            bestSize = sizes[i];
                        }
                    }
                    if (bestSize == null) {
                        bestSize = sizes[i == sizes.length ? i - 1 : i];
                    }
                    double scale = 320.0 / preferWidth;
                    double heightScale = 240.0 / preferHeight;
                    if (!(scale > heightScale)) {
                        scale = heightScale;
                    }
                    targetEncodeWidth = (int) (preferWidth * scale);
                    targetEncodeHeight = (int) (preferHeight * scale);
                    if (targetEncodeWidth > bestSize.width) {
                        targetEncodeWidth = bestSize.width;
                        targetEncodeHeight = preferHeight * targetEncodeWidth / preferWidth;
                    }
                    if (targetEncodeHeight > bestSize.height) {
                        targetEncodeHeight = bestSize.height;
                        targetEncodeWidth = preferWidth * targetEncodeHeight / preferHeight;
                    }
                }

                encodeWidth = targetEncodeWidth;
                encodeHeight = targetEncodeHeight;
                pictWidth = bestSize.width;
                pictHeight = bestSize.height;
                if (swapDimensions) {
                    int tmp = bestSize.width;
                    bestSize.width = bestSize.height;
                    bestSize.height = tmp;
                }

                YyLog.error("yy-video", "preview size:" + bestSize.width + "*" + bestSize.height + "encode Size" + encodeWidth + "*" + encodeHeight);
            }
            return bestSize;
        }
    }

    static class InvalidCameraIndexException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    public interface CameraErrorListener {
        void onCameraError(int event);
    }

    /**
     * Runs on handlerThread. It copies decoded frames for display, restarts the camera, updates
     * face modes and encode sizes, and records flags. Every other code is passed to the error
     * listener.
     */
    final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            msg.getData();
            switch (msg.what) {
            case EVENT_6001: {
                if (previewSurfaceView == null) {
                    YyLog.warn("yy-video", "setSurfaceView is not called yet");
                    return;
                }
                // A decoded buffer carries its width in offset and its height in length. Every
                // path after the null check returns the buffer to DecodeBufferPool through
                // putFrame.
                CodecBufferManager.CodecBuffer displayBuffer = DecodeBufferPool.getInstance().codecBuffers.getDirtyBuffer();
                if (displayBuffer == null) {
                    YyLog.warn("yy-video", "OP_NEW_IMAGE_RECEIVED getBufferForDisplay returns NULL display buffer");
                    return;
                }

                byte[] yuv = displayBuffer.data.array();
                int ywidth = displayBuffer.offset;
                int yheight = displayBuffer.length;
                // On a size change the remote buffers are reallocated under bufferLockB and both
                // indexes reset to 0. The write below then fills slot 0 and publishes it.
                if (ywidth != renderWidth || yheight != renderHeight) {
                    bufferLockB.lock();
                    renderWidth = ywidth;
                    renderHeight = yheight;
                    if (useGles2) {
                        glBuffersA = (byte[][]) Array.newInstance(Byte.TYPE, new int[] { 2, renderHeight * renderWidth });
                        glBuffersAU = (byte[][]) Array.newInstance(Byte.TYPE, new int[] { 2, renderHeight * renderWidth / 4 });
                        glBuffersAV = (byte[][]) Array.newInstance(Byte.TYPE, new int[] { 2, renderHeight * renderWidth / 4 });
                        if (useGlViewA)
                            glRendererA.markDirty();
                        else
                            glRendererB.markDirty();
                    } else {
                        glBuffersB = (byte[][]) Array.newInstance(Byte.TYPE, new int[] { 2, renderHeight * renderWidth * 3 });
                        if (useGlViewA)
                            rendererA.updateViewport();
                        else
                            rendererB.updateViewport();
                    }
                    writeBufferIndexB = 0;
                    readBufferIndexB = 0;
                    bufferLockB.unlock();
                }

                bufferLockB.lock();
                if (useGles2) {
                    if (glBuffersA == null) {
                        bufferLockB.unlock();
                        DecodeBufferPool.getInstance().putFrame(displayBuffer);
                        return;
                    }
                    System.arraycopy(yuv, 0, glBuffersA[writeBufferIndexB], 0, renderHeight * renderWidth);
                    // With swapUvPlanes set, the first chroma plane goes to U; otherwise the
                    // planes are stored the other way round.
                    if (swapUvPlanes) {
                        System.arraycopy(yuv, renderHeight * renderWidth, glBuffersAU[writeBufferIndexB], 0, renderHeight * renderWidth / 4);
                        System.arraycopy(yuv, renderHeight * renderWidth + renderHeight * renderWidth / 4, glBuffersAV[writeBufferIndexB], 0, renderHeight * renderWidth / 4);
                    } else {
                        System.arraycopy(yuv, renderHeight * renderWidth, glBuffersAV[writeBufferIndexB], 0, renderHeight * renderWidth / 4);
                        System.arraycopy(yuv, renderHeight * renderWidth + renderHeight * renderWidth / 4, glBuffersAU[writeBufferIndexB], 0, renderHeight * renderWidth / 4);
                    }
                } else {
                    if (glBuffersB == null) {
                        bufferLockB.unlock();
                        DecodeBufferPool.getInstance().putFrame(displayBuffer);
                        return;
                    }
                    // The GLES 1 path exchanges the chroma planes inside the decoded array, using
                    // the RGB slot as scratch before overwriting it. This happens because
                    // convertNv21ToRgb treats the first chroma plane as V.
                    if (swapUvPlanes) {
                        System.arraycopy(yuv, renderHeight * renderWidth, glBuffersB[writeBufferIndexB], 0, renderHeight * renderWidth / 4);
                        System.arraycopy(yuv, renderHeight * renderWidth + renderHeight * renderWidth / 4, yuv, renderHeight * renderWidth, renderHeight * renderWidth / 4);
                        System.arraycopy(glBuffersB[writeBufferIndexB], 0, yuv, renderHeight * renderWidth + renderHeight * renderWidth / 4, renderHeight * renderWidth / 4);
                    }
                    convertNv21ToRgb(glBuffersB[writeBufferIndexB], yuv, renderWidth, renderHeight);
                }

                DecodeBufferPool.getInstance().putFrame(displayBuffer);
                readBufferIndexB = writeBufferIndexB;
                writeBufferIndexB = (writeBufferIndexB + 1) % 2;
                bufferLockB.unlock();

                // EVENT_5002 and setVideoPlaying are sent once per session. faceChangeActive is
                // set even without a listener, in which case neither is sent.
                if (!faceChangeActive) {
                    faceChangeActive = true;
                    if (errorListener != null) {
                        errorListener.onCameraError(EVENT_5002);
                        JniProxyHolder.getJniProxy().yyvideo_setVideoPlaying(true);
                    }
                }

                // Redraws the view that is not showing the local picture.
                GLSurfaceView view = useGlViewA ? glSurfaceViewB : glSurfaceViewA;
                if (view != null)
                    view.requestRender();
                break;
            }
            case EVENT_12000: {
                // The camera is restarted only if it is currently open. The lock is released first
                // because releaseCamera may wait on this very thread's queue, and it skips that
                // wait when called from handlerThread.
                cameraLock.lock();
                boolean needRestart = camera != null;
                cameraLock.unlock();
                if (needRestart) {
                    cameraController.releaseCamera();
                    cameraController.restartCamera();
                }
                break;
            }
            case EVENT_11000:
                faceModeB = FACE_MODE_10;
                break;
            case EVENT_11001:
                faceModeA = FACE_MODE_10;
                break;
            // Non-positive native sizes leave the encode size unchanged. The picture size falls
            // back to the encode size, and the active local renderer then recomputes its layout
            // under renderLock.
            case EVENT_5012: {
                int[] sizes = new int[2];
                JniProxyHolder.getJniProxy().yyvideo_getEncodeSizes(sizes);
                if (sizes[0] > 0 && sizes[1] > 0) {
                    encodeWidth = sizes[0];
                    encodeHeight = sizes[1];
                }
                sizes[1] = 0;
                sizes[0] = 0;
                JniProxyHolder.getJniProxy().yyvideo_getEncodePictSizes(sizes);
                if (sizes[0] > 0 && sizes[1] > 0) {
                    pictWidth = sizes[0];
                    pictHeight = sizes[1];
                } else {
                    pictWidth = encodeWidth;
                    pictHeight = encodeHeight;
                }
                if (surfaceActive) {
                    renderLock.lock();
                    if (useGles2) {
                        if (useGlViewA)
                            glRendererB.markDirty();
                        else
                            glRendererA.markDirty();
                    } else if (useGlViewA) {
                        rendererB.updateViewport();
                    } else {
                        rendererA.updateViewport();
                    }
                    renderLock.unlock();
                }
                break;
            }
            case EVENT_5013:
                receivedEvent5013 = true;
                break;
            case EVENT_5014:
                receivedEvent5014 = true;
                break;
            case EVENT_5015:
                receivedEvent5015 = true;
                break;
            case EVENT_5016:
                receivedEvent5016 = true;
                break;
            case EVENT_5017:
                receivedEvent5017 = true;
                break;
            case EVENT_5018:
                receivedEvent5018 = true;
                break;
            // EVENT_9000 and EVENT_9001 toggle faceEnabled and are still forwarded, as is every
            // code without a case of its own.
            default:
                if (msg.what == EVENT_9000)
                    faceEnabled = true;
                if (msg.what == EVENT_9001)
                    faceEnabled = false;
                if (errorListener != null)
                    errorListener.onCameraError(msg.what);
                break;
            }
        }
    }

    final class ModeConsts {
        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;
        public static final int MODE_3 = 3;

        private ModeConsts() {
        }
    }

    final class ErrorCodeConsts {
        public static final int CODE_2 = 2;
        public static final int CODE_3 = 3;
        public static final int CODE_4 = 4;
        public static final int CODE_MINUS_3 = -3;
        public static final int CODE_MINUS_2 = -2;
        public static final int CODE_MINUS_1 = -1;
        public static final int CODE_0 = 0;
        public static final int CODE_1 = 1;
        public static final int CODE_8 = 8;
        public static final int CODE_9 = 9;

        private ErrorCodeConsts() {
        }
    }

    final class PixelFormatConsts {
        public static final int FORMAT_1 = 1;
        public static final int FORMAT_2 = 2;
        public static final int FORMAT_3 = 3;
        public static final int FORMAT_4 = 4;
        public static final int FORMAT_11 = 11;
        public static final int FORMAT_12 = 12;
        public static final int FORMAT_13 = 13;
        public static final int FORMAT_15 = 15;
        public static final int FORMAT_16 = 16;

        private PixelFormatConsts() {
        }
    }

    final class ParamConsts {
        public static final int PARAM_0 = 0;
        public static final int PARAM_1 = 1;
        public static final int PARAM_2 = 2;
        public static final int PARAM_3 = 3;
        public static final int PARAM_4 = 4;
        public static final int PARAM_5 = 5;
        public static final int PARAM_6 = 6;
        public static final int PARAM_7 = 7;
        public static final int PARAM_8 = 8;
        public static final int PARAM_9 = 9;
        public static final int PARAM_10 = 10;
        public static final int PARAM_20 = 20;
        public static final int PARAM_4_ALT = 4;

        private ParamConsts() {
        }
    }

    final class CaptureOrientationConsts {
        public static final int ORIENTATION_0 = 0;
        public static final int ORIENTATION_1 = 1;
        public static final int ORIENTATION_2 = 2;
        public static final int ORIENTATION_3 = 3;
        public static final int ORIENTATION_10 = 10;

        private CaptureOrientationConsts() {
        }
    }

    final class RotationConsts {
        public static final int ROTATION_0 = 0;
        public static final int ROTATION_1 = 1;
        public static final int ROTATION_2 = 2;
        public static final int ROTATION_3 = 3;
        public static final int ROTATION_4 = 4;
        public static final int ROTATION_5 = 5;
        public static final int ROTATION_6 = 6;
        public static final int ROTATION_7 = 7;
        public static final int ROTATION_8 = 8;
        public static final int ROTATION_9 = 9;
        public static final int ROTATION_10 = 10;
        public static final int ROTATION_20 = 20;

        private RotationConsts() {
        }
    }

    final class EventConsts {
        public static final int EVENT_0 = 0;
        public static final int EVENT_1 = 1;
        public static final int EVENT_2 = 2;
        public static final int EVENT_3 = 3;
        public static final int EVENT_4 = 4;
        public static final int EVENT_5 = 5;
        public static final int EVENT_6 = 6;

        private EventConsts() {
        }
    }

    final class FaceModeConsts {
        public static final int LEVEL_0 = 0;
        public static final int LEVEL_1 = 1;
        public static final int LEVEL_2 = 2;
        public static final int LEVEL_10 = 10;

        private FaceModeConsts() {
        }
    }
}
