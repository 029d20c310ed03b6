/*
 * Runs a photo capture screen on the legacy android.hardware.Camera API: the inner
 * CameraController opens a camera, picks sizes and feeds frames to GPUImage on a GLSurfaceView,
 * while the activity adds zoom, tap-to-focus, flash and filter tooltips and sticker pickers.
 * onStart resumes the controller and onStop pauses it, so the camera is held only in between. The
 * orientation field, kept by an OrientationEventListener, decides how a captured JPEG is rotated.
 * Each shot is decoded on a TaskManager thread, rotated, mirrored for the front camera and handed
 * to the shared ImageProcessor.
 */
package com.drarario.daily.ui.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Material;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.Materials;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.config.Config;
import com.drarario.daily.logic.camera.CameraStickerManager;
import com.drarario.daily.logic.camera.FilterManager;
import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.logic.camera.MaterialsLoader;
import com.drarario.daily.logic.camera.OfflineMaterials;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.camera.model.IntOption;
import com.drarario.daily.logic.camera.util.CameraHelper;
import com.drarario.daily.logic.camera.util.FocusManager;
import com.drarario.daily.logic.camera.util.GPUImageFilterTools;
import com.drarario.daily.logic.task.TaskManager;
import com.drarario.daily.ui.camera.stickercenter.StickerCenterManager;
import com.drarario.daily.ui.camera.stickercenter.view.BubbleTextView;
import com.drarario.daily.ui.camera.stickercenter.view.StickerView;
import com.drarario.daily.ui.camera.toolbox.ProcessorFilterToolBar;
import com.drarario.daily.ui.camera.toolbox.ProcessorToolBox;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.util.StringUtils;
import sg.bigo.common.IoUtils;
import com.drarario.daily.view.CameraToolTitleBar;
import com.drarario.daily.view.ToolItemView;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class CameraActivity extends BaseFragmentActivity implements PublishNotifier.PublishListener {

    // minimum pixel count and aspect ratio tolerance used when matching sizes to the screen
    private static final int MIN_PREVIEW_PIXELS = 153600;
    /**
     * 153600 pixels is 480×320. Against a 1080×1920 screen, whose width/height ratio is 0.5625,
     * the tolerance admits short/long edge ratios from 0.4125 to 0.7125, so 1920×1080 (0.5625)
     * passes while 640×480 (0.75) is dropped.
     */
    private static final double ASPECT_TOLERANCE = 0.15;

    /**
     * Intent extra keys read in onCreate and handleLaunchIntent. EXTRA_FROM and EXTRA_MATERIAL
     * together decide whether materials are preloaded, EXTRA_WITH_BASE_FRAME adds an offline base
     * frame first, and EXTRA_MATERIALS may hold either a Materials object or an ArrayList of
     * Material.
     */
    public static final String EXTRA_FROM = "param_extra_from";
    public static final String EXTRA_WITH_BASE_FRAME = "param_extra_with_base_frame";
    public static final String EXTRA_MATERIAL = "param_extra_material";
    public static final String EXTRA_MATERIALS = "param_extra_materials";

    /**
     * Labels and icon ids for the four flash modes, filled by the static block. A lookup of any
     * other mode returns null, and callers that assign the icon id to an int unbox it, so a mode
     * outside these four keys fails at that assignment.
     */
    private static Map<String, String> FLASH_MODE_NAMES = new HashMap<String, String>();
    private static Map<String, Integer> FLASH_MODE_ICONS = new HashMap<String, Integer>();
    /**
     * Flash mode the flash tooltip treats as current: showFlashTip leaves that entry out of its
     * list. onCreate seeds it from the saved config, and applyFlashMode and initFlashMode keep it
     * in step after that.
     */
    private String flashMode;

    private CameraToolTitleBar titleBar2;
    /**
     * Maps camera lifecycle events onto the camera_init text view: loading shows it, loaded hides
     * it, and the two error cases show it with a reason string. releaseCamera fires
     * onCameraLoading, and openCamera fires the other three.
     */
    private CameraStateListener cameraInitListener = new CameraStateListener() {
        @Override
        public void onCameraLoading() {
            showInitMessage(false, null);
        }

        @Override
        public void onCameraLoaded() {
            showInitMessage(true, null);
        }

        @Override
        public void onCameraError() {
            showInitMessage(false, getString(com.drarario.xiaozu.R.string.s_reason_camera_error));
            titleBar2.setButtonEnable(true, false, false, true);
        }

        @Override
        public void onCameraInitError() {
            showInitMessage(false, getString(com.drarario.xiaozu.R.string.s_reason_camera_init));
        }
    };

    private ToolTipRelativeLayout tooltipLayout;
    /**
     * Overlay that is visible only while the tool box is open; any touch on it closes the box.
     */
    private View toolBlankView;
    private ProcessorToolBox toolBox;
    private GPUImage gpuImage;
    private GLSurfaceView glSurfaceView;
    private GPUImageFilter filter;
    private GPUImageFilterTools.FilterAdjuster filterAdjuster;
    private CameraHelper cameraHelper;
    private FocusManager focusHelper;

    /**
     * Owns the Camera object and its cached parameters. onDestroy sets it to null, which is why
     * several callers null-check it before use.
     */
    CameraController cameraController;

    View focusIndexView;
    private SeekBar zoomSeekBar;
    private View seekBarBox;
    private View takePhotoPanel;
    private View albumButton;
    private View materialButton;
    private ImageView takePictureButton;
    View clearFrameView;

    private OrientationDetector orientationDetector;
    private RotateAnimation rotateLeftAnimation;
    private RotateAnimation rotate180Animation;
    private RotateAnimation rotateRightAnimation;
    private RotateAnimation extraRotateAnimation;
    /**
     * Last angle the buttons were animated for. It starts at 0, so the first 0 event is ignored
     * and the buttons simply stay upright.
     */
    private int lastAnimatedOrientation;

    private RelativeLayout stickerContentRoot;

    /**
     * Non-null only while the flash tooltip is showing. Its null state decides whether the next
     * flash click shows the tip or hides it.
     */
    private ToolTipView flashTip;
    /**
     * Same rule as flashTip, for the filter strip tooltip.
     */
    private ToolTipView filterTip;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    /**
     * Set by ScaleGestureListener only when a pinch actually changes zoom. The surface touch
     * handler clears it before each event and skips tap detection when it ends up true.
     */
    private boolean isScaling;
    /**
     * True between FocusCallbackListener's start and changed callbacks. While it is set, zoom
     * changes from the bar, the step buttons and pinch are all ignored.
     */
    private boolean isFocusing = false;

    /**
     * Shared singleton fetched in onCreate. Its config supplies the layout sizes used there and
     * receives extraBottomHeight and filterIndex from this screen.
     */
    ImageProcessor imageProcessor;

    /**
     * Only the two selection callbacks act: tapping a sticker or a bubble opens a confirm dialog
     * whose positive button removes that view through CameraStickerManager. Each callback returns
     * early unless created is set and activity is non-null.
     */
    private StickerCenterManager.StickerCenterListener stickerListener = new StickerCenterManager.StickerCenterListener() {
        @Override
        public void onDeleted() {
            // do nothing.
        }

        @Override
        public void onEditStarted() {
            // do nothing.
        }

        @Override
        public void onEditFinished() {
            // do nothing.
        }

        @Override
        public void onLayoutChanged() {
            // do nothing.
        }

        @Override
        public void onStickerSelected(final StickerView sticker) {
            if (!created) {
                return;
            }

            if (activity == null) {
                return;
            }

            DialogUtils.showAlertDialogPersistent(activity, 2,
                    activity.getString(com.drarario.xiaozu.R.string.s_process_remove_paster), true,
                    new DialogUtils.NoticeChoiceCallback() {

                        @Override
                        public void onPositiveClick(Dialog dialog) {
                            CameraStickerManager.getInstance().removeStickerView(sticker);
                        }

                        @Override
                        public void onNeutralClick() {
                            // do nothing.
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog) {
                            // do nothing.
                        }
                    });
        }

        @Override
        public void onBubbleSelected(final BubbleTextView textView) {
            if (!created) {
                return;
            }

            if (activity == null) {
                return;
            }

            DialogUtils.showAlertDialogPersistent(activity, 2,
                    activity.getString(com.drarario.xiaozu.R.string.s_process_remove_paster), true,
                    new DialogUtils.NoticeChoiceCallback() {

                        @Override
                        public void onPositiveClick(Dialog dialog) {
                            CameraStickerManager.getInstance().removeBubbleView(textView);
                        }

                        @Override
                        public void onNeutralClick() {
                            // do nothing.
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog) {
                            // do nothing.
                        }
                    });
        }

        @Override
        public void onBubbleEdit(BubbleTextView textView) {
            if (!created) {
                return;
            }
        }
    };

    /**
     * Only the material package click does work. The filter and text callbacks just log, and
     * onCreate turns those tools off with useFilter(false) and useTextMaterial(false).
     */
    private ProcessorToolBox.ToolBoxItemClickListener toolBoxListener = new ProcessorToolBox.ToolBoxItemClickListener() {
        @Override
        public void onTabChanged(int curTab) {
            // 内容区域切换
        }

        @Override
        public void onFilterClick(int item, GPUImageFilter filter) {
            // 滤镜点击
            Logger.debug(TAG, "onFilterToolClick");
        }

        @Override
        public void onTextMaterialClick(int item, IntOption textMaterial) {
            // 文字点击
            Logger.debug(TAG, "onTextToolClick, elementPosition = " + item);
        }

        @Override
        public void onMaterialPackageClick(int item, MaterialPackage pkg) {
            if (!created || activity == null) {
                return;
            }

            // A one-shot listener is installed on the CameraStickerManager singleton before the
            // picker screen opens, so the material the picker reports is added here as a sticker;
            // clearMaterialListener inside the callback removes the listener after the first
            // material. Offline drawable packages open the frameset screen and leave the tool box
            // as it is.
            if (pkg.isOfflinePackage && pkg.isDrawablePackage) {
                CameraStickerManager.getInstance().materialListener = new CameraStickerManager.MaterialListener() {
                    @Override
                    public void onMaterialAdded(Material m) {
                        if (activity == null) {
                            return;
                        }
                        CameraStickerManager.getInstance().addStickerMaterial(CameraActivity.this,
                                m, true, null);
                        CameraStickerManager.getInstance().clearMaterialListener();
                    }
                };
                UIHelper.openFramesetInner(activity);

            } else {
                // Other packages open the material part screen. After adding the material, this
                // listener also closes the tool box, and it checks created as well as activity.
                CameraStickerManager.getInstance().materialListener = new CameraStickerManager.MaterialListener() {
                    @Override
                    public void onMaterialAdded(Material m) {
                        if (!created || activity == null) {
                            return;
                        }
                        CameraStickerManager.getInstance().addStickerMaterial(CameraActivity.this,
                                m, true, null);
                        CameraStickerManager.getInstance().clearMaterialListener();
                        setToolBoxOpen(false);
                    }
                };
                Logger.debug(TAG, "onMaterialToolClick - " + pkg.materialPackageTitle + " - "
                        + pkg.title);
                UIHelper.openMaterialInnerPart(CameraActivity.this, pkg, true);
            }
        }
    };

    /**
     * Tapping either tooltip removes it; the view's identity decides which field is cleared.
     */
    private ToolTipView.OnToolTipViewClickedListener tooltipListener = new ToolTipView.OnToolTipViewClickedListener() {
        @Override
        public void onToolTipViewClicked(ToolTipView view) {
            if (!created) {
                return;
            }

            if (flashTip == view) {
                dismissFlashTip();
                return;
            }

            if (filterTip == view) {
                dismissFilterTip();
                return;
            }
        }
    };

    static {
        // Keys are the Camera.Parameters flash constants, so a mode read back from the camera
        // indexes these maps directly.
        FLASH_MODE_NAMES.put(Camera.Parameters.FLASH_MODE_AUTO, "自动");
        FLASH_MODE_ICONS.put(Camera.Parameters.FLASH_MODE_AUTO, com.drarario.xiaozu.R.drawable.camera_action_flash_auto);

        FLASH_MODE_NAMES.put(Camera.Parameters.FLASH_MODE_OFF, "关闭");
        FLASH_MODE_ICONS.put(Camera.Parameters.FLASH_MODE_OFF, com.drarario.xiaozu.R.drawable.camera_action_flash_off);

        FLASH_MODE_NAMES.put(Camera.Parameters.FLASH_MODE_ON, "开启");
        FLASH_MODE_ICONS.put(Camera.Parameters.FLASH_MODE_ON, com.drarario.xiaozu.R.drawable.camera_action_flash_on);

        FLASH_MODE_NAMES.put(Camera.Parameters.FLASH_MODE_TORCH, "常亮");
        FLASH_MODE_ICONS.put(Camera.Parameters.FLASH_MODE_TORCH, com.drarario.xiaozu.R.drawable.camera_action_flash_light);
    }

    static final String TAG = CameraActivity.class.getSimpleName();

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Builds the whole screen in one pass: loads the camera config, wires every control, creates
     * GPUImage and the gesture detectors, creates CameraController without opening it (onStart
     * does that), sizes the preview and bottom panels from the processor config, and finally
     * preloads materials named by the launch intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.drarario.xiaozu.R.layout.activity_camera);
        ConfigCache2.getInstance();
        config = ConfigCache2.loadCameraConfig();
        flashMode = config.configFlashMode;
        imageProcessor = ImageProcessor.getInstance();
        imageProcessor.setLandscapeConfig("CameraActivity.onCreate", false);

        tooltipLayout = (ToolTipRelativeLayout) findViewById(com.drarario.xiaozu.R.id.activity_main_tooltipframelayout);

        toolBlankView = findViewById(com.drarario.xiaozu.R.id.tool_blank);
        // Consumes every touch on the blank area and closes the tool box 100 ms later on the main
        // looper.
        toolBlankView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setToolBoxOpen(false);
                    }
                }, 100);
                return true;
            }
        });

        toolBox = (ProcessorToolBox) findViewById(com.drarario.xiaozu.R.id.processor_tool_box);
        toolBox.useFilter(false).useTextMaterial(false);// 禁用滤镜、文字
        // The box starts closed with tab 1 shown, and setToolBoxOpen(false) below also hides the
        // blank overlay.
        toolBox.close();
        toolBox.installTools();
        toolBox.setOnToolBoxItemClickListener(toolBoxListener);
        toolBox.showToolTab(1);
        setToolBoxOpen(false);

        titleBar2 = (CameraToolTitleBar) findViewById(com.drarario.xiaozu.R.id.tool_title_bar);
        titleBar2.setOnToolClickListener(new CameraToolTitleBar.ToolClickListener() {
            @Override
            public void onToggleFilterClick(View v) {
                // The flash tip is closed first, so at most one tooltip is open; the filter tip
                // then toggles on its own null state.
                toggleFlashTip(false, null);
                toggleFilterTip(filterTip == null, v);
            }

            @Override
            public void onLensClick() {
                // 前后摄像头切换
                if (cameraController != null) {
                    // switchCamera reopens the other camera with fresh parameters, so the flash
                    // mode is set again right after: off for the front camera, the saved mode for
                    // the back.
                    cameraController.switchCamera();
                    initFlashMode();
                }
            }

            @Override
            public void onFlashLightClick(View v) {
                // 闪光灯开关
                toggleFilterTip(false, null);
                toggleFlashTip(flashTip == null, v);
            }

            @Override
            public void onBackClick() {
                confirmExit();
            }
        });

        clearFrameView = findViewById(com.drarario.xiaozu.R.id.processor_clear_frame);
        clearFrameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the processor's frame bitmap and the sticker manager's sticker
                // bitmap.
                ImageProcessor.getInstance().setFrameBitmap(null);
                CameraStickerManager.getInstance().setStickerBitmap(-1L, null);
            }
        });

        stickerContentRoot = (RelativeLayout) findViewById(com.drarario.xiaozu.R.id.sticker_content_root);

        seekBarBox = findViewById(com.drarario.xiaozu.R.id.seekbar_box);
        zoomSeekBar = (SeekBar) findViewById(com.drarario.xiaozu.R.id.seek_bar_progress);
        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean touchFromUser) {
                Logger.debug(TAG, "onProgressChanged, fromUser -> " + touchFromUser + ", max = "
                        + sb.getMax());
                // Zoom is applied only when no focus run is active and parameters exist, and only
                // for progress within 0..getMaxZoom2. The cached Parameters object is changed and
                // pushed back, so later reads see the new zoom.
                Camera.Parameters parameters = cameraController.getParameters();
                if (isFocusing || parameters == null) {
                    return;
                }

                if (progress >= 0 && progress <= cameraController.getMaxZoom2()) {
                    parameters.setZoom(progress);
                    cameraController.setParameters(parameters);
                    Logger.debug(TAG, "onProgressChanged, setZoom Done, progress " + progress);

                    // Only user drags keep the bar up and restart its hide countdown; programmatic
                    // setProgress calls from the step buttons and pinch arrive here with
                    // touchFromUser false.
                    if (touchFromUser) {
                        setSeekBarVisible(true);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // do nothing.
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // do nothing.
            }
        });
        setSeekBarVisible(false);

        findViewById(com.drarario.xiaozu.R.id.slider_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Camera.Parameters parameters = cameraController.getParameters();
                if (isFocusing || parameters == null) {
                    return;
                }
                // Steps one zoom level down, never below 0; setProgress then routes through
                // onProgressChanged, which applies the zoom. At zoom 0 the result stays 0.
                int progress = Math.max(parameters.getZoom() - 1, 0);
                zoomSeekBar.setProgress(progress);
            }
        });
        findViewById(com.drarario.xiaozu.R.id.slider_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Camera.Parameters parameters = cameraController.getParameters();
                if (isFocusing || parameters == null) {
                    return;
                }
                // Steps one level up, capped at getMaxZoom: at zoom 30 of a maximum of 30 it stays
                // 30.
                int progress = Math.min(parameters.getZoom() + 1, parameters.getMaxZoom());
                zoomSeekBar.setProgress(progress);
            }
        });

        takePhotoPanel = findViewById(com.drarario.xiaozu.R.id.panel_take_photo);
        // An empty click listener makes the panel clickable, so taps on it are consumed rather
        // than passed to views beneath it.
        takePhotoPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing.
            }
        });

        takePictureButton = (ImageView) findViewById(com.drarario.xiaozu.R.id.takepicture);
        takePictureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shutter does nothing until created is set; an exception from takePicture is
                // only printed.
                if (!created) {
                    return;
                }
                try {
                    takePicture();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        albumButton = findViewById(com.drarario.xiaozu.R.id.album);
        albumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.openAlbumContent(CameraActivity.this);
            }
        });

        materialButton = findViewById(com.yy.huanju.R.id.material);
        materialButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setToolBoxOpen(true);
            }
        });

        focusIndexView = findViewById(com.drarario.xiaozu.R.id.focus_index);
        glSurfaceView = (GLSurfaceView) findViewById(com.drarario.xiaozu.R.id.surfaceView);
        SurfaceHolder holder = glSurfaceView.getHolder();
        // Push-buffer type and keep-screen-on are set on the GL surface's holder before GPUImage
        // attaches to it.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);
        glSurfaceView.setFocusable(true);

        hasAutoFocus = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
        glSurfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CameraStickerManager.getInstance();
                StickerCenterManager.getInstance().saveEditState();
                // Each touch first saves sticker edit state, then runs the scale detector.
                // isScaling is reset per event, so tap detection is skipped only for events in
                // which a pinch actually changed zoom.
                isScaling = false;
                scaleDetector.onTouchEvent(event);

                if (!isScaling) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });

        // GPUImage renders into this surface; openCamera later binds each opened camera to it
        // through setUpCamera.
        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView(glSurfaceView);

        gestureDetector = new GestureDetector(this, new TapGestureListener());
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureListener());

        // 相机加载、预览
        cameraHelper = new CameraHelper(this);
        // Created here but not opened: onStart calls resume, which opens the camera and starts the
        // tick loop.
        cameraController = new CameraController();
        // The tick loop reports when the zoom bar or filter tip should go. onSeekBarTick hides the
        // bar whatever its argument, while onFilterTick(true) asks the title bar to perform a
        // filter click and false closes the filter tip.
        cameraController.setTickListener(new CameraTickListener() {
            @Override
            public void onTickReset() {
            }

            @Override
            public void onSeekBarTick(boolean visible) {
                setSeekBarVisible(false);
            }

            @Override
            public void onFilterTick(boolean visible) {
                if (visible) {
                    titleBar2.requestFilterPerformClick();
                } else {
                    toggleFilterTip(false, null);
                }
            }
        });
        cameraController.setStateListener(cameraInitListener);

        int diff = 0;
        diff += (int) getResources()
                .getDimension(com.drarario.xiaozu.R.dimen.dimen_title_bar_height);

        Logger.debug(TAG, "offset -> " + diff);

        ViewGroup.LayoutParams tp = takePhotoPanel.getLayoutParams();

        // The take-photo panel fills what is left below the title bar and the processor area.
        // Example: a screen height of 1920, a processor area height of 1440 and a 144 px title bar
        // give 336 px, which is also stored as extraBottomHeight.
        int containerHeight = ScreenUtil.getScreenHeight()
                - imageProcessor.config.processorAreaHeight - diff;
        tp.width = imageProcessor.config.processorAreaWidth;
        tp.height = containerHeight;
        takePhotoPanel.setLayoutParams(tp);

        ImageProcessor processor = imageProcessor;
        Logger.debug(ImageProcessor.TAG, "setExtraBottomHeight -> " + containerHeight);
        // Must be stored before the tool box is sized below, since the box takes its height from
        // this field.
        processor.config.extraBottomHeight = containerHeight;

        ViewGroup.LayoutParams tp1 = toolBox.getLayoutParams();
        tp1.width = imageProcessor.config.extraBottomWidth;
        tp1.height = imageProcessor.config.extraBottomHeight;
        toolBox.setLayoutParams(tp1);

        ViewGroup.LayoutParams lp = glSurfaceView.getLayoutParams();
        lp.width = imageProcessor.config.processorAreaWidth;
        lp.height = imageProcessor.config.processorAreaHeight;
        glSurfaceView.setLayoutParams(lp);

        // box_align is given the preview area's size; applyFilter shows it only for filter
        // position 1.
        View boxAlign = findViewById(com.drarario.xiaozu.R.id.box_align);
        ViewGroup.LayoutParams boxParams = boxAlign.getLayoutParams();
        boxParams.width = imageProcessor.config.processorAreaWidth;
        boxParams.height = imageProcessor.config.processorAreaHeight;

        // 按钮状态管理
        boolean dualMode;
        // The lens button is enabled only when both a front and a back camera exist; if the helper
        // throws, the device is treated as having just one.
        try {
            dualMode = cameraHelper.hasFrontCamera() && cameraHelper.hasBackCamera();
        } catch (Exception e) {
            dualMode = false;
        }
        titleBar2.setButtonEnable(true, true, dualMode, true);

        // 传感器
        orientationDetector = new OrientationDetector(this);
        // Registered here and removed again in onDestroy.
        PublishNotifier.getInstance().addListener(this);

        // Shared animations for the album and material buttons; updateAnimationForOrientation
        // plays the left or the right one.
        rotateLeftAnimation = createRotateAnimation(0f, -90f);
        rotate180Animation = createRotateAnimation(0f, 180f);
        rotateRightAnimation = createRotateAnimation(0f, 90f);

        View txt = findViewById(com.drarario.xiaozu.R.id.result_txt);
        txt.setVisibility(View.GONE);

        Intent data = getIntent();
        // Intent extras are handled only when created is set. They are read, then removed from the
        // intent object, so later reads of getIntent() no longer see them.
        if (data != null && created) {
            boolean fromOut = data.getBooleanExtra(CameraActivity.EXTRA_FROM, false);
            boolean extraBase = data.getBooleanExtra(CameraActivity.EXTRA_WITH_BASE_FRAME, false);
            Material m = (Material) data.getSerializableExtra(CameraActivity.EXTRA_MATERIAL);
            Serializable mm = data.getSerializableExtra(CameraActivity.EXTRA_MATERIALS);

            data.removeExtra(CameraActivity.EXTRA_FROM);
            data.removeExtra(CameraActivity.EXTRA_WITH_BASE_FRAME);
            data.removeExtra(CameraActivity.EXTRA_MATERIAL);
            data.removeExtra(CameraActivity.EXTRA_MATERIALS);

            CameraStickerManager stickerManager = CameraStickerManager.getInstance();
            Materials materials = new Materials();
            // EXTRA_MATERIALS may be a Materials instance, used as is, or a plain ArrayList of
            // Material, copied in through addAll; any other type fails the cast.
            if (mm != null) {
                if (mm instanceof Materials) {
                    materials = (Materials) mm;
                } else {
                    materials.addAll((ArrayList<Material>) mm);
                }
            }

            // Materials are loaded only when the screen was opened from outside with a single
            // material. The optional base frame is added before that material, so it comes first
            // in the list.
            if (fromOut && m != null) {
                // 自定义场景
                if (extraBase) {
                    final Material baseFrame = OfflineMaterials.getOfflineFrame("frame_base.png");
                    if (baseFrame != null) {
                        materials.add(baseFrame);
                    }
                }
                if (m != null) {
                    materials.add(m);
                }
                // MaterialsLoader runs on the main looper 600 ms later with the combined list.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(
                        new MaterialsLoader(stickerManager, materials, this),
                        600);
            }
        }
    }

    /**
     * Opens the camera through resume and replaces the focus helper on every start, binding a new
     * FocusManager and its callback to the controller.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!created) {
            return;
        }

        if (cameraController != null) {
            cameraController.resume();
            focusHelper = new FocusManager(cameraController);
            focusHelper.callback = new FocusCallbackListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (created) {
            // Restores the saved flash mode. config.configFlashMode must be one of the four map
            // keys, since its icon id is unboxed to an int.
            ToolItem item = new ToolItem();
            item.value = config.configFlashMode;
            int resId = FLASH_MODE_ICONS.get(item.value);
            Drawable d = getResources()
                    .getDrawable(resId);
            String text = FLASH_MODE_NAMES.get(item.value);
            item.set(d, text);
            applyFlashMode(item);
            updateFlashIcon();

            // Re-registers the processor callback that onPause removed, so export and invalidation
            // results re-enable the shutter again.
            ImageProcessor.getInstance().setCallback(imageProcessorCallback);

            CameraStickerManager stickerManager = CameraStickerManager.getInstance();
            boolean statusRotated = ImageProcessor.getInstance().config.rotated;
            // The sticker container is attached only when the processor config says stickers are
            // not attached yet, and the rotated flag is handed back to the processor through
            // setRotated before the sticker callback is set.
            if (!ImageProcessor.getInstance().config.stickersAttached) {
                stickerManager.attachContainer(stickerContentRoot, true, 0);
            }
            if (statusRotated) {
                ImageProcessor.getInstance().setRotated(TAG, true);
            }
            stickerManager.setStickerCallback(stickerListener);

            // Orientation tracking runs only between onResume and onPause.
            if (orientationDetector.canDetectOrientation()) {
                orientationDetector.enable();
            }
        }

        // SeekBar
        Camera.Parameters params = cameraController.getParameters();
        // With no parameters, zoom counts as unsupported and the bar is hidden; otherwise its
        // range is 0..max zoom and it restarts at 0. This part runs whether or not created is set.
        boolean notSupported = params != null ? !params.isZoomSupported() : true;
        if (notSupported) {
            zoomSeekBar.setVisibility(View.GONE);

        } else {
            zoomSeekBar.setMax(cameraController.getMaxZoom2());
            zoomSeekBar.setProgress(0);
        }
    }

    /**
     * Detaches the processor callback and stops orientation events; the camera itself stays open
     * until onStop.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (!created) {
            return;
        }

        unregisterCameraCallback();
        if (orientationDetector.canDetectOrientation()) {
            orientationDetector.disable();
        }
    }

    /**
     * pause releases the camera, then stops the tick loop.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!created) {
            return;
        }

        if (cameraController != null) {
            cameraController.pause();
        }
    }

    /**
     * Tears down in order: tooltips, the processor callback and the publish listener first, then
     * the shared sticker manager and the ImageProcessor singleton, whose config and instance are
     * cleared, then the controller. The remaining view, listener and helper fields are set to null
     * last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.error(TAG, "onDestroy");

        toggleFlashTip(false, null);
        toggleFilterTip(false, null);

        unregisterCameraCallback();
        PublishNotifier.getInstance().removeListener(this);

        CameraStickerManager.getInstance();
        CameraStickerManager.reset();

        ImageProcessor processor = ImageProcessor.getInstance();
        processor.release();
        processor.fileNameSuffix = "";
        processor.setLandscapeConfig("ImageProcessorConfig.onRelease", false);
        if (processor.config != null) {
            processor.config = null;
        }
        if (ImageProcessor.instance != null) {
            ImageProcessor.instance = null;
        }

        if (toolBox != null) {
            toolBox = null;
        }
        if (toolBlankView != null) {
            toolBlankView = null;
        }
        if (glSurfaceView != null) {
            glSurfaceView = null;
        }
        if (gpuImage != null) {
            gpuImage = null;
        }
        if (filter != null) {
            filter = null;
        }
        if (filterAdjuster != null) {
            filterAdjuster = null;
        }
        if (cameraHelper != null) {
            cameraHelper = null;
        }

        if (cameraController != null) {
            cameraController.setStateListener(null);
            cameraController.setTickListener(null);
            // cancelPendingTasks clears only the controller's handler; the tick handler's messages
            // are removed by stopTick when onStop pauses the controller.
            cameraController.cancelPendingTasks();
            cameraController = null;
        }

        titleBar2 = null;
        tooltipLayout = null;
        toolBlankView = null;
        toolBox = null;
        gpuImage = null;
        glSurfaceView = null;
        filter = null;
        filterAdjuster = null;

        focusIndexView = null;
        zoomSeekBar = null;
        seekBarBox = null;
        takePhotoPanel = null;
        albumButton = null;
        materialButton = null;
        takePictureButton = null;
        stickerContentRoot = null;
        clearFrameView = null;

        orientationDetector = null;
        rotateLeftAnimation = null;
        rotate180Animation = null;
        rotateRightAnimation = null;
        extraRotateAnimation = null;

        cameraHelper = null;
        cameraController = null;
        focusHelper = null;

        config = null;
        if (context != null) {
            context = null;
        }
        if (toolBoxListener != null) {
            toolBoxListener = null;
        }
        if (stickerListener != null) {
            stickerListener = null;
        }
        if (tooltipListener != null) {
            tooltipListener = null;
        }
        if (filterTip != null) {
            filterTip.setOnToolTipViewClickedListener(null);
            filterTip = null;
        }
    }

    @Override
    public boolean swipeBackPriority() {
        return UIHelper.alwaysFalse();
    }

    private void registerProcessorCallback() {
        ImageProcessor.getInstance().setCallback(imageProcessorCallback);
    }

    /**
     * Static because it only touches the ImageProcessor singleton; passing null detaches whatever
     * callback is set.
     */
    private static void unregisterCameraCallback() {
        ImageProcessor.getInstance().setCallback((ImageProcessor.CameraImageProcessorCallback) null);
    }

    /**
     * Builds a 300 ms rotation from 0 to rotate2 degrees about the view's centre. fillAfter keeps
     * the end angle, so a button stays turned after the animation finishes.
     */
    private static RotateAnimation createRotateAnimation(float rotate1, float rotate2) {
        RotateAnimation animation = new RotateAnimation(0f, rotate2, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Turns the album, material and shutter buttons to follow the device. Repeated angles are
     * ignored, so the detector's steady stream of events does not restart animations. At 90 the
     * buttons turn -90 degrees and at 270 they turn +90; at 0 and 180 the cleared animations leave
     * them upright. The shutter gets a fresh animation each time rather than a shared one.
     */
    private void updateAnimationForOrientation(int currentOrientation) {

        if (lastAnimatedOrientation == currentOrientation) {
            Logger.debug(TAG, "onCameraOrientationChanged4Animation prevent -> "
                    + lastAnimatedOrientation);
            return;
        }
        lastAnimatedOrientation = currentOrientation;
        Logger.debug(TAG, "onCameraOrientationChanged4Animation config -> "
                + lastAnimatedOrientation);

        clearAnimations();
        switch (currentOrientation) {
            case 0:
                break;
            case 90:
                playAnimation(rotateLeftAnimation);
                takePictureButton.startAnimation(createRotateAnimation(0f, -90f));
                break;
            case 180:
                break;
            case 270:
                playAnimation(rotateRightAnimation);
                takePictureButton.startAnimation(createRotateAnimation(0f, 90f));
                break;
        }
    }

    /**
     * Resetting the shared animations lets the next playAnimation start them from 0 degrees again.
     */
    private void clearAnimations() {
        albumButton.clearAnimation();
        materialButton.clearAnimation();
        takePictureButton.clearAnimation();
        rotateLeftAnimation.reset();
        rotateRightAnimation.reset();
    }

    private void playAnimation(Animation animation) {
        albumButton.startAnimation(animation);
        materialButton.startAnimation(animation);
    }

    /**
     * The blank overlay's visibility follows the box, so a touch outside the open box closes it.
     * Nothing happens once onDestroy has set toolBox to null.
     */
    private void setToolBoxOpen(boolean open) {
        if (toolBox != null) {
            if (open) {
                toolBox.open();
                toolBlankView.setVisibility(View.VISIBLE);
            } else {
                toolBox.close();
                toolBlankView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one ToolItemView per supported flash mode other than the current one, in the order
     * off, auto, on, torch. Example: a back camera set to auto that supports all four lists off,
     * on and torch. If no entry qualifies, no tip is shown and flashTip stays null, so the next
     * flash click tries again.
     */
    private void showFlashTip(View dummy) {
        ToolTip toolTip = new ToolTip();
        int color = getResources().getColor(com.drarario.xiaozu.R.color.color_trans_white_50);
        toolTip.withColor(color);
        toolTip.withShadow();

        final ViewGroup customview = (ViewGroup) LayoutInflater.from(this).inflate(
                com.drarario.xiaozu.R.layout.view_custom_tooltip, null);
        customview.removeAllViews();
        // off
        if (!Camera.Parameters.FLASH_MODE_OFF.equalsIgnoreCase(flashMode)) {
            if (supportsFlashMode(cameraController.camera, Camera.Parameters.FLASH_MODE_OFF)) {
                ToolItemView itemView = new ToolItemView(context);
                final ToolItem item = new ToolItem();
                item.value = Camera.Parameters.FLASH_MODE_OFF;
                int resId = FLASH_MODE_ICONS.get(item.value);
                Drawable d = getResources()
                        .getDrawable(resId);
                String text = FLASH_MODE_NAMES.get(item.value);
                item.set(d, text);
                itemView.setToolItem(item);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // applyFlashMode closes the tip first; the title bar icon is then
                        // refreshed from the camera's actual mode.
                        applyFlashMode(item);
                        updateFlashIcon();
                    }
                });
                customview.addView(itemView);
            }
        }
        // auto
        if (!Camera.Parameters.FLASH_MODE_AUTO.equalsIgnoreCase(flashMode)) {
            if (supportsFlashMode(cameraController.camera, Camera.Parameters.FLASH_MODE_AUTO)) {
                ToolItemView itemView = new ToolItemView(context);
                final ToolItem item = new ToolItem();
                item.value = Camera.Parameters.FLASH_MODE_AUTO;
                int resId = FLASH_MODE_ICONS.get(item.value);
                Drawable d = getResources()
                        .getDrawable(resId);
                String text = FLASH_MODE_NAMES.get(item.value);
                item.set(d, text);
                itemView.setToolItem(item);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyFlashMode(item);
                        updateFlashIcon();
                    }
                });
                customview.addView(itemView);
            }
        }
        // on
        if (!Camera.Parameters.FLASH_MODE_ON.equalsIgnoreCase(flashMode)) {
            if (supportsFlashMode(cameraController.camera, Camera.Parameters.FLASH_MODE_ON)) {
                ToolItemView itemView = new ToolItemView(context);
                final ToolItem item = new ToolItem();
                item.value = Camera.Parameters.FLASH_MODE_ON;
                int resId = FLASH_MODE_ICONS.get(item.value);
                Drawable d = getResources()
                        .getDrawable(resId);
                String text = FLASH_MODE_NAMES.get(item.value);
                item.set(d, text);
                itemView.setToolItem(item);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyFlashMode(item);
                        updateFlashIcon();
                    }
                });
                customview.addView(itemView);
            }
        }
        // light
        if (!Camera.Parameters.FLASH_MODE_TORCH.equalsIgnoreCase(flashMode)) {
            if (supportsFlashMode(cameraController.camera, Camera.Parameters.FLASH_MODE_TORCH)) {
                ToolItemView itemView = new ToolItemView(context);
                final ToolItem item = new ToolItem();
                item.value = Camera.Parameters.FLASH_MODE_TORCH;
                int resId = FLASH_MODE_ICONS.get(item.value);
                Drawable d = getResources()
                        .getDrawable(resId);
                String text = FLASH_MODE_NAMES.get(item.value);
                item.set(d, text);
                itemView.setToolItem(item);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyFlashMode(item);
                        updateFlashIcon();
                    }
                });
                customview.addView(itemView);
            }
        }

        if (customview.getChildCount() == 0) {
            return;
        }

        toolTip.withContentView(customview);
        // The tip is anchored to the flash button view passed in as dummy.
        flashTip = tooltipLayout.showToolTipForView(toolTip, dummy);
        flashTip.setOnToolTipViewClickedListener(tooltipListener);
    }

    private void dismissFlashTip() {
        if (flashTip != null) {
            flashTip.remove();
            flashTip = null;
        }
    }

    private void toggleFlashTip(boolean show, View dummy) {
        if (show) {
            showFlashTip(dummy);
        } else {
            dismissFlashTip();
        }
    }

    /**
     * Shows the filter strip as tooltip content. The strip is sized to extraBottomWidth by the
     * processor's scaled bottom height, padded on the right from resources, and filled from
     * FilterManager's list.
     */
    private void showFilterTip(View dummy) {
        ToolTip toolTip = new ToolTip();
        int color = getResources().getColor(
                com.yy.huanju.R.color.color_trans_black_30);
        toolTip.withColor(color);
        toolTip.withShadow();

        ProcessorFilterToolBar customview = new ProcessorFilterToolBar(context);
        customview.setOnToolItemClickListener(new ProcessorFilterToolBar.FilterToolListener() {
            @Override
            public void onFilterSelected(int position, GPUImageFilter filter) {
                applyFilter(position, filter);
            }

            // Finishing a scroll restarts the filter countdown, which gives about six more seconds
            // before the tick loop closes the tip.
            @Override
            public void onScrollStopped() {
                if (cameraController != null) {
                    cameraController.filterCountdown = 5;
                }
            }
        });
        customview.setLayoutParams(new ViewGroup.LayoutParams(imageProcessor.config.extraBottomWidth, imageProcessor
                .getScaledExtraBottomHeight()));
        int right = getResources().getDimensionPixelSize(
                com.drarario.xiaozu.R.dimen.dimen_filter_tool_bar_padding_right);
        customview.setPadding(0, 0, right, 0);

        customview.setFilters(FilterManager.getInstance().getFilters(), null);

        toolTip.withContentView(customview);
        filterTip = tooltipLayout.showToolTipForView(toolTip, dummy);
        filterTip.setOnToolTipViewClickedListener(tooltipListener);
    }

    private void dismissFilterTip() {
        if (filterTip != null) {
            filterTip.remove();
            filterTip = null;
        }
    }

    /**
     * Showing restarts the filter countdown at 5. Hiding leaves it alone, and the tick loop resets
     * it to 5 itself when it next reaches 0.
     */
    private void toggleFilterTip(boolean show, View dummy) {
        if (show) {
            showFilterTip(dummy);
        } else {
            dismissFilterTip();
        }

        // restart reminder timer
        if (show) {
            cameraController.filterCountdown = 5;
        }
    }

    private void dismissTips() {
        toggleFlashTip(false, null);
        toggleFilterTip(false, null);
    }

    private void hideResultText() {
        View txt = findViewById(com.drarario.xiaozu.R.id.result_txt);
        txt.setVisibility(View.GONE);
    }

    /**
     * Only logs the request and result codes; nothing is read from data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult callback: requestCode = " + requestCode
                + ", resultCode = " + resultCode);
    }

    /**
     * Reads the same four extras as onCreate, strips them from the intent and passes them
     * unchanged to CameraStickerManager.addMaterials, which decides what to add. Returns early
     * unless created is set.
     */
    private void handleLaunchIntent(Intent callIntent) {
        if (!created) {
            return;
        }

        boolean fromOut = callIntent.getBooleanExtra(CameraActivity.EXTRA_FROM, false);
        boolean extraBase = callIntent.getBooleanExtra(CameraActivity.EXTRA_WITH_BASE_FRAME, false);
        Material m = (Material) callIntent.getSerializableExtra(CameraActivity.EXTRA_MATERIAL);
        Serializable mm = callIntent.getSerializableExtra(CameraActivity.EXTRA_MATERIALS);

        callIntent.removeExtra(CameraActivity.EXTRA_WITH_BASE_FRAME);
        callIntent.removeExtra(CameraActivity.EXTRA_FROM);
        callIntent.removeExtra(CameraActivity.EXTRA_MATERIAL);
        callIntent.removeExtra(CameraActivity.EXTRA_MATERIALS);
        CameraStickerManager.getInstance()
                .addMaterials(this, fromOut, m, mm, extraBase);
    }

    /**
     * Front camera taps are ignored. Otherwise any running autofocus is cancelled, the focus
     * indicator is centred on the touch after 10 ms and hidden at 600 ms, and the touch is turned
     * into a camera focus area.
     */
    public final void focusOnTouch(final MotionEvent event) {
        if (isFrontCamera()) {
            Logger.debug(TAG, "focusOnTouch is FrontCamera, not supported.");
            return;
        }

        if (cameraController != null && cameraController.camera != null) {
            cameraController.camera.cancelAutoFocus();
        }
        // handler is the activity's own Handler, so the indicator updates run on the thread that
        // created the activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (focusIndexView != null) {
                    focusIndexView.setX(event.getX() - focusIndexView.getWidth() / 2f);
                    focusIndexView.setY(event.getY() - focusIndexView.getHeight() / 2f);
                    focusIndexView.setVisibility(View.VISIBLE);
                }
            }
        }, 10);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (focusIndexView != null) {
                    focusIndexView.setVisibility(View.GONE);
                }
            }
        }, 600);
        // The size check keeps both scale factors nonzero; with a zero width or height the matrix
        // could not be inverted.
        if (cameraController != null && glSurfaceView != null && glSurfaceView.getWidth() > 0
                && glSurfaceView.getHeight() > 0) {
            // The touch is mapped from preview pixels into the -1000..1000 camera area space,
            // undoing the display rotation. The area is centred on the touch and kept in range.
            int w = glSurfaceView.getWidth();
            int h = glSurfaceView.getHeight();
            // Example with a 1080×1440 view and a display orientation of 90: the forward matrix
            // maps camera (x, y) to (-y, x), scales by 0.54 and 0.72 and shifts to the centre. A
            // touch at the top-left corner inverts to (-1000, 1000); clamping gives x = max(-1000,
            // min(920, -1040)) = -1000 and y = min(920, 960) = 920, so the area is (-1000, 920,
            // -920, 1000).
            Matrix matrix = new Matrix();
            matrix.postRotate(cameraHelper.getDisplayOrientation(this, cameraController.facing));
            matrix.postScale(w / 2000f, h / 2000f);
            matrix.postTranslate(w / 2f, h / 2f);
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] point = new float[] {event.getX(), event.getY()};
            inverse.mapPoints(point);
            // The upper bound 1000 - 80 keeps the 80-unit square inside the range once
            // setFocusPoint adds its size to x and y.
            int x = Math.max(-1000, Math.min(1000 - CameraController.FOCUS_AREA_WIDTH,
                    (int) point[0] - CameraController.FOCUS_AREA_WIDTH / 2));
            int y = Math.max(-1000, Math.min(1000 - CameraController.FOCUS_AREA_HEIGHT,
                    (int) point[1] - CameraController.FOCUS_AREA_HEIGHT / 2));
            cameraController.setFocusPoint(x, y);
        }
    }

    /**
     * Reads the cached parameters, so it requires an opened camera and non-null parameters.
     */
    private Camera.Size getPreviewSize2() {
        Camera.Parameters parameters = cameraController.getParameters();
        return parameters.getPreviewSize();
    }

    /**
     * Calls Camera.setDisplayOrientation through reflection. getMethod throws rather than
     * returning null when the method is missing, and any failure is only logged.
     */
    private static void setCameraDisplayOrientation(Camera camera, int degrees) {
        try {
            Method method = camera.getClass().getMethod("setDisplayOrientation", int.class);
            if (method != null) {
                method.invoke(camera, degrees);
            }
        } catch (Exception e) {
            Log.e(TAG, "图像出错");
        }
    }

    /**
     * postScale(1, 1) leaves the matrix unchanged, so the result is the source rotated by
     * orientation degrees with filtering. On any exception the trace is printed and null is
     * returned.
     */
    static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        try {
            Matrix m = new Matrix();
            m.postScale(1, 1);
            m.postRotate(orientation);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), m, true);
            return rotatedBitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // ===========================================================
    // Private Functions for FLASH
    // ===========================================================
    private void applyFlashMode(ToolItem item) {
        // Closes the flash tip first, then applies item.value only if the camera lists it among
        // its supported flash modes. An unsupported item leaves both the camera and flashMode
        // unchanged.
        toggleFlashTip(false, null);

        if (item == null) {
            return;
        }

        if (cameraController == null
                || cameraController.getParameters() == null
                || cameraController.getParameters()
                .getSupportedFlashModes() == null) {
            return;
        }

        Camera.Parameters parameters = cameraController.getParameters();
        String currentFlashMode = cameraController.getParameters().getFlashMode();
        List<String> flashModeList = cameraController.getParameters()
                .getSupportedFlashModes();

        if (flashModeList == null || !flashModeList.contains(item.value)) {
            return;
        }

        // A repeat of the current mode is only logged; it is still applied again below.
        if (currentFlashMode.equalsIgnoreCase(item.value)) {
            Logger.debug(TAG, "toFlashMode equals currentFlashMode.");
        }

        flashMode = item.value;
        parameters.setFlashMode(item.value);
        cameraController.setParameters(parameters);

        // Only back camera choices are saved, so the mode that initFlashMode restores after
        // switching back is the back camera's own.
        if (!isFrontCamera()) {
            config.configFlashMode = flashMode;
            ConfigCache2.getInstance().saveCameraConfig(config);
            Logger.debug(TAG, "save camera config.");
        }
    }

    /**
     * Runs after a camera switch. For the front camera, flashMode is set to off without touching
     * the camera parameters; the back camera gets its saved mode applied. Either way the icon is
     * then refreshed from the camera's real mode and the zoom bar is hidden.
     */
    private void initFlashMode() {
        ToolItem item = new ToolItem();
        if (isFrontCamera()) {
            flashMode = Camera.Parameters.FLASH_MODE_OFF;
            item.value = flashMode;
            Drawable d = getResources().getDrawable(FLASH_MODE_ICONS.get(item.value));
            String text = FLASH_MODE_NAMES.get(item.value);
            item.set(d, text);

        } else {
            flashMode = config.configFlashMode;
            item.value = flashMode;
            Drawable d = getResources().getDrawable(FLASH_MODE_ICONS.get(item.value));
            String text = FLASH_MODE_NAMES.get(item.value);
            item.set(d, text);

            applyFlashMode(item);
        }
        updateFlashIcon();
        setSeekBarVisible(false);
    }

    /**
     * The shutter is disabled from the moment a shot is requested until onPictureTaken or a
     * processor callback re-enables it.
     */
    void setCaptureEnabled(boolean enabled) {
        takePictureButton.setEnabled(enabled);
    }

    /**
     * Showing the bar restarts its countdown at 5, so the tick loop hides it about six seconds
     * after the last show; hiding leaves the countdown alone.
     */
    private void setSeekBarVisible(boolean visible) {
        if (!created) {
            return;
        }
        seekBarBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            cameraController.seekBarCountdown = 5;
        }
    }

    /**
     * Reads the mode back from the controller's parameters, treating an empty value as off. A mode
     * the camera reports as supported gets one of the camera_flash_* title-bar icons; otherwise
     * the tooltip icon from FLASH_MODE_ICONS is used, which again requires one of the four map
     * keys.
     */
    private void updateFlashIcon() {
        if (!created) {
            return;
        }

        if (cameraController == null || cameraController.getParameters() == null) {
            return;
        }

        String currentFlashMode = cameraController.getParameters().getFlashMode();
        if (TextUtils.isEmpty(currentFlashMode)) {
            currentFlashMode = Camera.Parameters.FLASH_MODE_OFF;
        }

        if (supportsFlashMode(cameraController.camera, currentFlashMode)) {
            ToolItem item = new ToolItem();
            item.value = currentFlashMode;
            Drawable d = getResources()
                    .getDrawable(com.drarario.xiaozu.R.drawable.camera_flash_off);
            String text = FLASH_MODE_NAMES.get(item.value);
            if (Camera.Parameters.FLASH_MODE_OFF.equals(item.value)) {
                d = getResources().getDrawable(com.drarario.xiaozu.R.drawable.camera_flash_off);
            } else if (Camera.Parameters.FLASH_MODE_AUTO.equals(item.value)) {
                d = getResources()
                        .getDrawable(com.drarario.xiaozu.R.drawable.camera_flash_auto);
            } else if (Camera.Parameters.FLASH_MODE_ON.equals(item.value)) {
                d = getResources().getDrawable(com.drarario.xiaozu.R.drawable.camera_flash_on);
            } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(item.value)) {
                d = getResources().getDrawable(
                        com.drarario.xiaozu.R.drawable.camera_flash_light);
            } else {
                d = getResources().getDrawable(com.drarario.xiaozu.R.drawable.camera_flash_off);
            }
            item.set(d, text);
            titleBar2.setFlashLightRes(item.icon, item.title);

        } else {
            Drawable d = getResources().getDrawable(
                    FLASH_MODE_ICONS.get(currentFlashMode));
            String text = FLASH_MODE_NAMES.get(currentFlashMode);
            titleBar2.setFlashLightRes(d, text);
        }
    }

    /**
     * Queries the camera's live parameters. A null camera or any other exception is caught and
     * counts as unsupported, as does a camera with no supported flash list.
     */
    private static boolean supportsFlashMode(Camera camera, String flashMode) {
        boolean supports = false;

        Camera.Parameters parameters = null;
        try {
            parameters = camera.getParameters();

            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(flashMode)) {
                supports = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return supports;
    }

    // ===========================================================
    // Private Functions for FILTER
    // ===========================================================
    private boolean hasAutoFocus = false;

    /**
     * sameFilter compares filter classes and is used only for the log. A non-null filter is
     * installed on GPUImage, gets a fresh adjuster and has its position stored as filterIndex.
     * box_align is then shown only for position 1; otherwise it is made invisible and still takes
     * up its space.
     */
    private void applyFilter(int position, GPUImageFilter newFilter) {
        boolean sameFilter = filter != null ? filter.getClass().equals(newFilter.getClass())
                : false;
        Logger.debug(TAG, "sameFilter = " + sameFilter);
        if (newFilter != null) {
            filter = newFilter;
            gpuImage.setFilter(filter);
            filterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
            imageProcessor.config.filterIndex = position;
        }
        int visible = position == 1 ? View.VISIBLE : View.INVISIBLE;
        View boxAlign = findViewById(com.drarario.xiaozu.R.id.box_align);
        boxAlign.setVisibility(visible);
    }

    /**
     * Same visibility rule as the end of applyFilter, without changing the filter.
     */
    private void setBoxAlignVisible(int position) {
        int visible = position == 1 ? View.VISIBLE : View.INVISIBLE;
        View boxAlign = findViewById(com.drarario.xiaozu.R.id.box_align);
        boxAlign.setVisibility(visible);
    }

    /**
     * Passes rotation to the current filter's adjuster when the filter has one; with no filter or
     * no adjuster nothing happens.
     */
    private void setFilterRotation(int rotation) {
        if (filterAdjuster != null && filterAdjuster.adjuster != null) {
            filterAdjuster.adjuster.adjust(rotation);
        }
    }

    /**
     * Clears the shared bitmap cache before finishing.
     */
    @Override
    public final void exitActivity() {
        ImageUtils.clearBitmapCache();
        finish();
    }

    // ===========================================================
    // Private Functions for Logging
    // ===========================================================
    private static void logResolutions(String prefix, List<Camera.Size> resolutions) {
        // Writes each size as width x height followed by its ratio, one size per line, then a
        // separator; for example 640x480 logs a scale of about 1.333. A null list logs a single
        // line instead.
        if (resolutions == null) {
            Logger.debug(TAG, "outputResolutions resolutions is NULL.");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Camera.Size size : resolutions) {
            int width = size.width;
            int height = size.height;
            sb.append(width + "x" + height);
            sb.append(' ');
            sb.append("scale = " + (float) width / height);
            sb.append("\n");
        }
        StringBuilder result = sb.append("-----------------------------");
        Logger.debug(TAG, prefix + " " + result.toString());
    }

    /**
     * A blank reason keeps the text set earlier, so onCameraLoading shows whatever message was
     * last there; remove true hides the view.
     */
    private void showInitMessage(boolean remove, String reason) {
        TextView textView = (TextView) findViewById(com.drarario.xiaozu.R.id.camera_init);
        if (!StringUtils.isBlank(reason)) {
            textView.setText(reason);
        }
        textView.setVisibility(remove ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the orientation hint and disables the shutter when ok is false, and hides the hint and
     * enables the shutter when it is true. isPortrait picks the portrait-to-landscape image.
     */
    private void setOrientationError(boolean ok, boolean isPortrait) {
        View v = findViewById(com.drarario.xiaozu.R.id.orientation_error);
        v.setVisibility(ok ? View.GONE : View.VISIBLE);
        if (v.getVisibility() == View.VISIBLE) {
            ImageView iv = (ImageView) findViewById(com.drarario.xiaozu.R.id.orientation_error_inner_image);
            int res = isPortrait ? com.drarario.xiaozu.R.drawable.orientation_error_por_to_land
                    : com.drarario.xiaozu.R.drawable.orientation_error_land_to_por;
            iv.setImageResource(res);
        }
        takePictureButton.setEnabled(ok);
    }

    /**
     * Passes 0 to the processor for 0 and 180 degrees and 1 for 90 and 270. When a captured bitmap
     * is present, the hint appears unless config.rotated equals isFrontCamera(); the string
     * comparison amounts to boolean equality. Example: after a front camera shot (rotated true)
     * the user switches to the back camera, isFrontCamera() is false, and the hint shows with the
     * portrait-to-landscape image.
     */
    private void onDeviceOrientationChanged(int degree) {

        ImageProcessor processor = ImageProcessor.getInstance();
        switch (degree) {
            case 0:
                processor.setOrientation(0);
                break;
            case 90:
                processor.setOrientation(1);
                break;
            case 180:
                processor.setOrientation(0);
                break;
            case 270:
                processor.setOrientation(1);
                break;
        }
        if (processor.config.originalBitmap != null) {
            boolean vAlign = processor.config.rotated;
            boolean horiAlign = isFrontCamera();
            boolean ok = String.valueOf(vAlign).equalsIgnoreCase(String.valueOf(horiAlign));
            Logger.error(TAG, "OrientationChanged -> " + vAlign + ", " + horiAlign + ", " + ok);
            setOrientationError(ok, vAlign);
        } else {
            setOrientationError(true, false);
        }
    }

    /**
     * The stored angle changes only on every fourth call. Starting from 0, calls one to three
     * raise the counter to 3, and the fourth raises it to 4, stores that call's angle and resets
     * the counter, so earlier arguments are dropped.
     */
    private void notifyScreenOrientationChanged(int orientation) {
        orientationCounter++;

        if (orientationCounter > 3) {
            this.orientation = orientation;
            Logger.debug(TAG, "notifyScreenOrientationChanged -> " + this.orientation);
            orientationCounter = 0;
        }
    }

    // ===========================================================
    // Interface Listener
    // ===========================================================
    @Override
    public final void onChooseCancelled() {

    }

    @Override
    public final void onImageChooseFinished() {
    }

    @Override
    public final void onPublishFailed(String error, Configuration configCopy) {
        if (!created) {
            return;
        }
    }

    @Override
    public final void onPublishFinished(Configuration configCopy) {

    }

    /**
     * A publish request closes this screen after clearing the shared bitmap cache, the same steps
     * as exitActivity.
     */
    @Override
    public final void onPublishRequest(Configuration configCopy) {
        ImageUtils.clearBitmapCache();
        finish();
    }

    /**
     * Back press does not finish directly; it asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * The give-up dialog's positive button clears the bitmap cache and finishes through
     * exitActivity; neutral and negative do nothing. Nothing is shown unless created is set and
     * activity is non-null.
     */
    private void confirmExit() {
        if (!created) {
            return;
        }
        if (activity == null) {
            return;
        }
        DialogUtils.showAlertDialogPersistent(activity, 2,
                activity.getString(com.drarario.xiaozu.R.string.s_process_capture_give_up), true,
                new DialogUtils.NoticeChoiceCallback() {

                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        exitActivity();
                    }

                    @Override
                    public void onNeutralClick() {
                        // do nothing.
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                        // do nothing.
                    }
                });
    }

    /**
     * Turns raw sensor angles into four snapped angles and fans each one out to the capture
     * orientation, the processor orientation, the button animations and the debug text.
     */
    public final class OrientationDetector extends OrientationEventListener {

        public OrientationDetector(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int degreeResult) {
            // Each quadrant is accepted only within 10 degrees of its centre, with the bounds
            // themselves excluded. For example, 95 becomes 90, while 45 or exactly 10 only feeds
            // notifyScreenOrientationChanged the stored orientation and changes nothing else.
            if (degreeResult == OrientationEventListener.ORIENTATION_UNKNOWN) {
                // An unknown orientation, reported when the device lies close to flat, keeps the
                // stored angle but still advances the counter.
                Logger.error(TAG, TAG + ".OrientationDetector.onOrientationChanged UnKnow "
                        + degreeResult);
                notifyScreenOrientationChanged(orientation);
                return;

            } else if (degreeResult > 350 || degreeResult < 10) {
                // Each snapped angle updates, in order, the capture angle counter, the processor
                // orientation and the error hint, the button animations and the debug text.
                notifyScreenOrientationChanged(0);
                onDeviceOrientationChanged(0);
                updateAnimationForOrientation(0);
                showDebugInfo();
                return;

            } else if (degreeResult > 80 && degreeResult < 100) {
                notifyScreenOrientationChanged(90);
                onDeviceOrientationChanged(90);
                updateAnimationForOrientation(90);
                showDebugInfo();
                return;

            } else if (degreeResult > 170 && degreeResult < 190) {
                notifyScreenOrientationChanged(180);
                onDeviceOrientationChanged(180);
                updateAnimationForOrientation(180);
                showDebugInfo();
                return;

            } else if (degreeResult > 260 && degreeResult < 280) {
                notifyScreenOrientationChanged(270);
                onDeviceOrientationChanged(270);
                updateAnimationForOrientation(270);
                showDebugInfo();
                return;
            }

            notifyScreenOrientationChanged(orientation);
        }
    }

    /**
     * Single confirmed taps move the focus; double taps and flings fall through to the default
     * handling.
     */
    public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // focusOnTouch sets the focus area first, and triggerFocus then asks the focus helper
            // to run focusing.
            focusOnTouch(e);
            if (focusHelper != null) {
                focusHelper.triggerFocus();
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Each scale event moves zoom by exactly one step, whatever the size of the factor: a factor
     * of 1.5 at zoom 3 of 30 gives 4. The front camera is ignored, and the bar is shown first,
     * which restarts its countdown.
     */
    final class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (isFrontCamera()) {
                Logger.debug(TAG, "该模式下不支持放大或缩小");
                return true;
            }

            setSeekBarVisible(true);
            Camera.Parameters params = cameraController.getParameters();
            if (params == null) {
                return false;
            }

            if (!isFocusing) {
                if (detector.getScaleFactor() > 1.0f) {
                    int maxZoom = params.getMaxZoom();
                    int zoom = params.getZoom();
                    int newZoom = Math.min(zoom + 1, maxZoom);
                    params.setZoom(newZoom);
                    zoomSeekBar.setProgress(newZoom);

                } else if (detector.getScaleFactor() < 1.0f) {
                    int zoom = params.getZoom();
                    int newZoom = Math.max(zoom - 1, 0);
                    params.setZoom(newZoom);
                    zoomSeekBar.setProgress(newZoom);

                } else {
                    // Returning false for a factor of exactly 1 lets the detector keep
                    // accumulating the span change. isScaling stays false, so this event still
                    // reaches tap detection.
                    return false;
                }

                isScaling = true;
                cameraController.setParameters(params);
                return true;
            }

            // While focusing, the event is reported as handled, but zoom is left alone and
            // isScaling stays false.
            return true;
        }
    }

    /**
     * Flips horizontally: scale(-1, 1) mirrors about x = 0, and createBitmap fits the result back
     * into a w×h bitmap.
     */
    private static Bitmap mirrorBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale(-1, 1); // 镜像水平翻转
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
    }

    /**
     * Disables the shutter, then asks the camera for a JPEG only, with null shutter and raw
     * callbacks. The picture callback re-enables the shutter at once and moves decoding to
     * TaskManager, so decoding runs off the callback's thread.
     */
    private void takePicture() throws Exception {
        if (!created) {
            return;
        }

        if (cameraController == null || cameraController.camera == null) {
            return;
        }

        setCaptureEnabled(false);

        Camera.PictureCallback jpegHandler = new Camera.PictureCallback() {

            private void handlePictureImpl(byte[] pictureData) {
                Logger.debug(TAG, "onPictureTaken, data is null ? -> " + (pictureData == null));
                try {
                    // isFrontCamera is read when the data arrives, not when the shot was
                    // requested.
                    if (isFrontCamera()) {
                        Bitmap bitmap = getFrontBitmap(pictureData);
                        if (bitmap != null) {
                            processBitmapAsync(bitmap);
                        }

                    } else {
                        Bitmap bitmap = getBackBitmap(pictureData);
                        if (bitmap != null) {
                            processBitmapAsync(bitmap);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPictureTaken(final byte[] pictureData, Camera camera) {
                // Re-enabled before decoding starts, so a second shot can be requested while the
                // first is still being decoded.
                setCaptureEnabled(true);
                TaskManager.submit(new Runnable() {
                    @Override
                    public void run() {
                        handlePictureImpl(pictureData);
                    }
                });
            }
        };

        cameraController.camera.takePicture(null, null, jpegHandler);
    }

    /**
     * Decodes the JPEG and rotates it by the stored device angle plus 90: 0→90, 90→180, 180→270,
     * 270→360. The decoded source is recycled whenever the rotation produced another object,
     * including when rotateBitmap returned null, in which case null is returned. Null or
     * undecodable data also returns null.
     */
    public final Bitmap getBackBitmap(byte[] data) throws IOException {
        if (data == null) {
            return null;
        }
        Bitmap bitmapTmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmapTmp == null) {
            return null;
        }

        Bitmap bitmap = null;
        switch (orientation) {
            case 0:
                bitmap = rotateBitmap(bitmapTmp, 90);
                break;

            case 90:
                bitmap = rotateBitmap(bitmapTmp, 180);
                break;

            case 180:
                bitmap = rotateBitmap(bitmapTmp, 270);
                break;

            case 270:
                bitmap = rotateBitmap(bitmapTmp, 360);
                break;

            default:
                break;
        }

        if (bitmapTmp != bitmap) {
            if (!bitmapTmp.isRecycled()) {
                bitmapTmp.recycle();
            }
            bitmapTmp = null;
        }

        Logger.debug(TAG, "obtainGPUImageByteToBitmapFromBack, is same -> " + (bitmapTmp == bitmap));
        return bitmap;
    }

    /**
     * Uses the reverse table (0→270, 90→180, 180→90, 270→0), then mirrors the rotated image
     * horizontally and recycles the intermediate bitmap whenever the mirror made a new one.
     * openCamera likewise flips the front camera's preview.
     */
    public final Bitmap getFrontBitmap(byte[] data) throws IOException {
        if (data == null) {
            return null;
        }

        Bitmap bitmapTmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmapTmp == null) {
            return null;
        }

        Bitmap bitmap = null;
        switch (orientation) {
            case 0:
                bitmap = rotateBitmap(bitmapTmp, 270);
                break;

            case 90:
                bitmap = rotateBitmap(bitmapTmp, 180);
                break;

            case 180:
                bitmap = rotateBitmap(bitmapTmp, 90);
                break;

            case 270:
                bitmap = rotateBitmap(bitmapTmp, 0);
                break;

            default:
                break;
        }

        Logger.debug(TAG, "obtainGPUImageByteToBitmapFromFront, rotate same -> " + (bitmapTmp == bitmap));
        if (bitmapTmp != bitmap) {
            if (!bitmapTmp.isRecycled()) {
                bitmapTmp.recycle();
            }
            bitmapTmp = null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale(-1, 1); // 镜像水平翻转
        Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);

        Logger.debug(TAG, "obtainGPUImageByteToBitmapFromFront, mirror same -> " + (bitmapTmp == bitmap));
        if (bitmap != null) {
            if (bitmap != bmp2) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        return bmp2;
    }

    private int mOrientation;
    /**
     * Last accepted device angle, 0, 90, 180 or 270. notifyScreenOrientationChanged writes it on
     * every fourth orientation event, and the capture helpers read it on a TaskManager thread.
     */
    int orientation = 0;
    /**
     * Counts orientation events since the last accepted angle.
     */
    private int orientationCounter = 0;

    /**
     * Compares the controller's facing with FACING_FRONT, so it needs a live controller and cannot
     * be used after onDestroy.
     */
    boolean isFrontCamera() {
        return cameraController.facing == CameraController.FACING_FRONT;
    }

    /**
     * Runs on a separate TaskManager task: marks the processor rotated for the front camera and
     * not rotated for the back, then hands it the bitmap.
     */
    void processBitmapAsync(final Bitmap bitmap) {
        TaskManager.submit(new Runnable() {

            @Override
            public void run() {
                if (isFrontCamera()) {
                    ImageProcessor.getInstance().setRotated(TAG, true);
                } else {
                    ImageProcessor.getInstance().setRotated(TAG, false);
                }
                ImageProcessor.getInstance().setOriginalBitmap(bitmap);
            }
        });
    }

    /**
     * Decodes only rect out of the JPEG bytes. A rect outside the image throws
     * IllegalArgumentException, which is logged and yields null; any other failure, such as a null
     * rect, is printed and also yields null. The stream is closed either way.
     */
    private static Bitmap decodeRegion(byte[] data, Rect rect) {
        Bitmap img = null;

        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(data);
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, false);
            try {
                Logger.debug(TAG, rect.left + "," + rect.top + rect.right + "," + rect.bottom + " - " + rect.width()
                        + "*" + rect.height());
                img = decoder.decodeRegion(rect, new BitmapFactory.Options());

            } catch (IllegalArgumentException e) {// 如果 rect超过图片大小会抛出这个异常!
                Logger.debug(TAG, "" + e.toString());
            }

        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            IoUtils.closeQuietly(in);
        }
        return img;
    }

    /**
     * Reads only the JPEG bounds and cuts a 4:3 rectangle across the full short edge. Example: a
     * 1920×1080 picture gives min 1080, max 1920 and a 1440-wide crop. The back camera at 0, 90 or
     * 270 keeps the left part (0, 0, 1440, 1080), while the back camera at 180 and the front
     * camera at any listed angle keep the right part (480, 0, 1920, 1080). An unlisted angle
     * leaves all edges at 0 and returns null.
     */
    private Rect calculateCropRect(byte[] data, int orientation) {
        Rect rect = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        Logger.debug(TAG, "pic data[] options: outHeight * outWidth -> " + opts.outHeight
                + "*" + opts.outWidth);
        int PHOTO_MIN_EDGE = opts.outHeight > opts.outWidth ? opts.outWidth
                : opts.outHeight;
        Logger.debug(TAG, "pic PHOTO_MIN_EDGE: " + PHOTO_MIN_EDGE);

        int PHOTO_MAX_EDGE = opts.outHeight > opts.outWidth ? opts.outHeight
                : opts.outWidth;
        Logger.debug(TAG, "pic PHOTO_MAX_EDGE: " + PHOTO_MAX_EDGE);

        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        opts.inJustDecodeBounds = false;
        if (!isFrontCamera()) {
            Logger.debug(TAG, "pic height 后置");

            switch (orientation) {
                case 0:
                case 90:
                case 270:
                    right = (int) (PHOTO_MIN_EDGE * (4f / 3f));
                    bottom = PHOTO_MIN_EDGE;
                    break;
                case 180:
                    left = PHOTO_MAX_EDGE - (int) (PHOTO_MIN_EDGE * (4f / 3f));
                    right = PHOTO_MAX_EDGE;
                    bottom = PHOTO_MIN_EDGE;
                    break;
            }

        } else {
            Logger.debug(TAG, "pic height 前置");
            switch (orientation) {
                case 0:
                case 90:
                case 180:
                case 270:
                    left = PHOTO_MAX_EDGE - (int) (PHOTO_MIN_EDGE * (4f / 3f));
                    right = PHOTO_MAX_EDGE;
                    bottom = PHOTO_MIN_EDGE;
                    break;
            }
        }

        if (!(left == 0 && right == 0 && top == 0 && bottom == 0)) {
            rect = new Rect(left, top, right, bottom);
        }
        return rect;
    }

    /**
     * Both export and invalidation re-enable the shutter. The callback is registered in onResume
     * and removed in onPause and onDestroy.
     */
    ImageProcessor.CameraImageProcessorCallback imageProcessorCallback = new ImageProcessor.CameraImageProcessorCallback() {
        @Override
        public void onImageExported(Bitmap bitmap) {
            if (!created) {
                return;
            }
            setCaptureEnabled(true);
        }

        @Override
        public void onImageInvalidated() {
            if (!created) {
                return;
            }
            setCaptureEnabled(true);
        }
    };

    /**
     * Writes the current angle, the sizes from the cached parameters, the sizes chosen by the
     * controller and whether box_align is visible into result_txt. It runs on every snapped
     * orientation event.
     */
    private void showDebugInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("角度：" + orientation).append("\n");
        sb.append("默认预览尺寸：")
                .append(cameraController.getPreviewSizeString())
                .append("\n");
        sb.append("默认图片尺寸：")
                .append(cameraController.getPictureSizeString())
                .append("\n");
        sb.append("预览尺寸：")
                .append(cameraController.getPreviewSizeText())
                .append("\n");
        sb.append("图片尺寸：")
                .append(cameraController.getPictureSizeText())
                .append("\n");
        sb.append("日漫底图开启：")
                .append(findViewById(com.drarario.xiaozu.R.id.box_align).getVisibility() == View.VISIBLE)
                .append("\n");
        TextView txt = (TextView) findViewById(com.drarario.xiaozu.R.id.result_txt);
        txt.setText(sb.toString());

    }

    /**
     * Drives isFocusing: set when a focus run starts and cleared when it reports, whether it
     * succeeded or not, so zoom input pauses only during focusing.
     */
    final class FocusCallbackListener implements FocusManager.FocusCallback {
        @Override
        public void onFocusStarted() {
            isFocusing = true;
            Logger.debug(TAG, "onFocusStart... mIsFocusing -> " + isFocusing);
        }

        @Override
        public void onFocusChanged(boolean b) {
            isFocusing = false;
            Logger.debug(TAG, "onFocusReturns... mIsFocusing -> " + isFocusing + ", success -> "
                    + b);
        }
    }

    /**
     * Created while the activity is constructed, so its posts run on that thread's looper;
     * focusOnTouch uses it for the focus indicator.
     */
    Handler handler = new Handler();
    private Config config;

    /**
     * Implemented in onCreate; startTick, stopTick and the tick loop call it.
     */
    public interface CameraTickListener {
        void onTickReset();

        void onSeekBarTick(boolean visible);

        void onFilterTick(boolean visible);
    }

    /**
     * Implemented by cameraInitListener; openCamera and releaseCamera report through it.
     */
    public interface CameraStateListener {
        void onCameraLoading();

        void onCameraLoaded();

        void onCameraError();

        void onCameraInitError();
    }

    /**
     * Holds one open Camera at a time, together with its cached Parameters and chosen sizes.
     * resume and switchCamera open it, pause and switchCamera release it, and each open or release
     * is paired with starting or stopping the once-a-second tick loop. Parameter changes from the
     * activity mutate the cached object and are pushed with setParameters.
     */
    public final class CameraController {
        /**
         * facing also serves as the camera id passed to CameraHelper.openCamera; switchCamera
         * flips it between 0 and 1, and isFrontCamera compares it with FACING_FRONT.
         */
        public static final int FACING_FRONT = 1;
        public static final int FACING_BACK = 0;
        /**
         * Edge length of the square focus area in the -1000..1000 camera space.
         */
        private static final int FOCUS_AREA_WIDTH = 80;
        private static final int FOCUS_AREA_HEIGHT = 80;
        Camera.Parameters parameters;
        public Camera camera;
        CameraStateListener stateListener;
        public Camera.AutoFocusMoveCallback autoFocusMoveCallback;
        CameraTickListener tickListener;
        Handler handler = new Handler();
        int facing = 0;
        /**
         * Starts true. openCamera clears it once a camera is obtained, releaseCamera sets it
         * again, and initCamera configures parameters only while it is false.
         */
        private boolean released = true;
        Camera.Size pictureSize = null;
        Camera.Size previewSize = null;
        /**
         * Both countdowns are decremented by the tick loop and reset to 5 by the activity when the
         * bar or tip is shown; reaching 0 triggers the hide.
         */
        int seekBarCountdown = 5;
        int filterCountdown = 5;
        // counts down once a second and hides the zoom bar and filter tip when their countdowns run out
        Handler tickHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (created && CameraController.this.tickHandler != null) {
                    Logger.debug(TAG, "mTickHandler.handleMessage what = " + message.what);
                    // From 5 it takes five ticks to reach 0, and the hide fires on the sixth,
                    // about six seconds after the reset. The counter then starts again at 5, so an
                    // already hidden bar is hidden again every six seconds. The loop reschedules
                    // itself only while created is set.
                    if (seekBarCountdown == 0) {
                        if (tickListener != null) {
                            tickListener.onSeekBarTick(false);
                        }
                        seekBarCountdown = 5;
                    } else {
                        seekBarCountdown--;
                    }
                    if (filterCountdown == 0) {
                        if (tickListener != null) {
                            tickListener.onFilterTick(false);
                        }
                        filterCountdown = 5;
                    } else {
                        filterCountdown--;
                    }
                    CameraController.this.tickHandler.sendEmptyMessageDelayed(0, 1000L);
                }
            }
        };

        /**
         * Opens the current facing and restarts the tick loop; onStart calls it, and onStop calls
         * the paired pause.
         */
        public final void resume() {
            openCamera(facing);
            startTick();
        }

        /**
         * Releases the camera first, then stops ticking; stopTick also hides the filter tip and
         * the zoom bar.
         */
        public final void pause() {
            releaseCamera();
            stopTick();
        }

        /**
         * Drops everything queued on the controller's handler, such as an autofocus posted by
         * doAutoFocus; the tick handler is separate and is not touched.
         */
        public final void cancelPendingTasks() {
            Handler pending = handler;
            if (pending != null) {
                pending.removeCallbacksAndMessages(null);
            }
        }

        public final int getFacing() {
            return facing;
        }

        /**
         * The old camera is released before the other one is opened. Sizes are cleared, so
         * findPreviewSize and findPictureSize run again for the new camera.
         */
        public final void switchCamera() {
            releaseCamera();
            stopTick();
            if (facing == 0) {
                facing = 1;
            } else {
                facing = 0;
            }
            pictureSize = null;
            previewSize = null;
            openCamera(facing);
            startTick();
        }

        /**
         * A null camera from obtainCamera reports onCameraError and stops there. Otherwise the
         * camera is configured, GPUImage is bound with the display orientation and a horizontal
         * flip when CameraInfo reports facing 1, and onCameraLoaded hides the status text.
         */
        void openCamera(int cameraId) {
            if (stateListener != null) {
                stateListener.onCameraInitError();
            }
            camera = obtainCamera(cameraId);
            if (camera == null) {
                if (stateListener != null) {
                    stateListener.onCameraError();
                }
                return;
            }
            released = false;
            initCamera();
            int displayOrientation = cameraHelper.getDisplayOrientation(CameraActivity.this, facing);
            CameraHelper.CameraInfo info = new CameraHelper.CameraInfo();
            cameraHelper.getCameraInfo(facing, info);
            boolean flipHorizontal = info.facing == 1;
            gpuImage.setUpCamera(camera, displayOrientation, flipHorizontal, false);
            if (stateListener != null) {
                stateListener.onCameraLoaded();
            }
        }

        /**
         * Sets JPEG output, the chosen preview and picture sizes (reused when already chosen),
         * continuous-picture focus on API 14 and later or auto focus before that, then pushes them
         * all. The fetched Parameters stays cached in parameters for later getParameters calls.
         */
        private void initCamera() {
            Logger.debug(TAG, "initCamera");
            parameters = camera.getParameters();
            if (!released && parameters != null) {
                parameters.setPictureFormat(ImageFormat.JPEG);
                setUpPreviewSize(800);
                setUpPictureSize(800);
                if (previewSize != null) {
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                    Logger.debug(TAG, "parameters.setPreviewSize: " + previewSize.width + ", " + previewSize.height);
                }
                if (pictureSize != null) {
                    parameters.setPictureSize(pictureSize.width, pictureSize.height);
                    Logger.debug(TAG, "parameters.setPictureSize: " + pictureSize.width + ", " + pictureSize.height);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                setParameters(parameters);
            }
        }

        private void setUpPictureSize(int maxEdge) {
            // The size is chosen only while it is still null. switchCamera clears it, so each
            // camera gets its own choice, and pause/resume reuses it.
            if (pictureSize == null) {
                pictureSize = findPictureSize(800);
                List<Camera.Size> sizes = new ArrayList<Camera.Size>();
                sizes.add(pictureSize);
                logResolutions("setUpPicSize ", sizes);
            }
        }

        private void setUpPreviewSize(int maxEdge) {
            // As with the picture size, this is chosen once per camera and kept across
            // pause/resume.
            if (previewSize == null) {
                previewSize = findPreviewSize(800);
                List<Camera.Size> sizes = new ArrayList<Camera.Size>();
                sizes.add(previewSize);
                logResolutions("setUpPreviewSize ", sizes);
            }
        }

        /**
         * Logs the camera's default preview size, then lets CameraSizeSelector pick from the
         * supported list with maxEdge and a 1.33 ratio target; with no supported list, the default
         * is returned.
         */
        private Camera.Size findPreviewSize(int maxEdge) {
            Camera.Parameters params = camera.getParameters();
            Camera.Size defaultSize = params.getPreviewSize();
            if (defaultSize != null) {
                List<Camera.Size> sizes = new ArrayList<Camera.Size>();
                sizes.add(defaultSize);
                logResolutions("defaultPreviewResolution ", sizes);
            }
            List<Camera.Size> supported = params.getSupportedPreviewSizes();
            return supported != null ? CameraSizeSelector.getInstance().choosePreviewSize(supported, maxEdge, 1.33F)
                    : defaultSize;
        }

        /**
         * Sorts a copy of the supported list largest first, drops sizes under MIN_PREVIEW_PIXELS
         * or off the screen's aspect ratio by more than ASPECT_TOLERANCE, and returns the first
         * size whose short and long edges equal the screen width and height. Without an exact
         * match, the default size is returned even if other sizes passed. Example on a 1080×1920
         * screen: 1920×1080 has short edge 1080 and long edge 1920, so it is returned.
         */
        private Camera.Size findPreviewSizeForScreen() {
            Camera.Parameters params = camera.getParameters();
            Camera.Size defaultSize = params.getPreviewSize();
            if (defaultSize != null) {
                List<Camera.Size> sizes = new ArrayList<Camera.Size>();
                sizes.add(defaultSize);
                logResolutions("defaultPreviewResolution ", sizes);
            }
            List<Camera.Size> supported = params.getSupportedPreviewSizes();
            if (supported == null) {
                return defaultSize;
            }
            List<Camera.Size> sorted = new ArrayList<Camera.Size>(supported);
            // Descending order by area; equal areas compare as 0 and keep their relative order,
            // since Collections.sort is stable.
            Collections.sort(sorted, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size lhs, Camera.Size rhs) {
                    int lhsPixels = lhs.height * lhs.width;
                    int rhsPixels = rhs.height * rhs.width;
                    if (rhsPixels < lhsPixels) {
                        return -1;
                    }
                    if (rhsPixels > lhsPixels) {
                        return 1;
                    }
                    return 0;
                }
            });
            logResolutions("PreviewResolution Supported resolutions ", sorted);
            CameraActivity.this.getResources().getDimensionPixelSize(com.drarario.xiaozu.R.dimen.dimen_title_bar_height);
            double screenRatio = (double) ScreenUtil.getScreenWidth() / (double) ScreenUtil.getScreenHeight();
            Iterator<Camera.Size> iterator = sorted.iterator();
            while (iterator.hasNext()) {
                Camera.Size size = iterator.next();
                int width = size.width;
                int height = size.height;
                if (width * height < MIN_PREVIEW_PIXELS) {
                    iterator.remove();
                    continue;
                }
                boolean landscape = width > height;
                int shortEdge = landscape ? height : width;
                int longEdge = landscape ? width : height;
                if (Math.abs((double) shortEdge / (double) longEdge - screenRatio) > ASPECT_TOLERANCE) {
                    iterator.remove();
                    continue;
                }
                if (shortEdge == ScreenUtil.getScreenWidth() && longEdge == ScreenUtil.getScreenHeight()) {
                    return size;
                }
            }
            return defaultSize;
        }

        /**
         * Picture-size counterpart of findPreviewSize: logs the default, then delegates to
         * CameraSizeSelector with maxEdge and 1.33, or returns the default when the camera lists
         * no sizes.
         */
        private Camera.Size findPictureSize(int maxEdge) {
            Camera.Parameters params = camera.getParameters();
            Camera.Size defaultSize = params.getPictureSize();
            if (defaultSize != null) {
                List<Camera.Size> sizes = new ArrayList<Camera.Size>();
                sizes.add(defaultSize);
                logResolutions("defaultPictureResolution ", sizes);
            }
            List<Camera.Size> supported = params.getSupportedPictureSizes();
            return supported != null ? CameraSizeSelector.getInstance().choosePictureSize(supported, maxEdge, 1.33F)
                    : defaultSize;
        }

        /**
         * Same filtering and exact-screen match as findPreviewSizeForScreen, applied to the
         * supported picture sizes.
         */
        private Camera.Size findPictureSizeForScreen() {
            Camera.Parameters params = camera.getParameters();
            Camera.Size defaultSize = params.getPictureSize();
            if (defaultSize != null) {
                List<Camera.Size> sizes = new ArrayList<Camera.Size>();
                sizes.add(defaultSize);
                logResolutions("defaultPictureResolution ", sizes);
            }
            List<Camera.Size> supported = params.getSupportedPictureSizes();
            if (supported == null) {
                return defaultSize;
            }
            List<Camera.Size> sorted = new ArrayList<Camera.Size>(supported);
            Collections.sort(sorted, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size lhs, Camera.Size rhs) {
                    int lhsPixels = lhs.height * lhs.width;
                    int rhsPixels = rhs.height * rhs.width;
                    if (rhsPixels < lhsPixels) {
                        return -1;
                    }
                    if (rhsPixels > lhsPixels) {
                        return 1;
                    }
                    return 0;
                }
            });
            logResolutions("PictureResolution Supported resolutions ", supported);
            CameraActivity.this.getResources().getDimensionPixelSize(com.drarario.xiaozu.R.dimen.dimen_title_bar_height);
            double screenRatio = (double) ScreenUtil.getScreenWidth() / (double) ScreenUtil.getScreenHeight();
            Iterator<Camera.Size> iterator = sorted.iterator();
            while (iterator.hasNext()) {
                Camera.Size size = iterator.next();
                int width = size.width;
                int height = size.height;
                if (width * height < MIN_PREVIEW_PIXELS) {
                    iterator.remove();
                    continue;
                }
                boolean landscape = width > height;
                int shortEdge = landscape ? height : width;
                int longEdge = landscape ? width : height;
                if (Math.abs((double) shortEdge / (double) longEdge - screenRatio) > ASPECT_TOLERANCE) {
                    iterator.remove();
                    continue;
                }
                if (shortEdge == ScreenUtil.getScreenWidth() && longEdge == ScreenUtil.getScreenHeight()) {
                    return size;
                }
            }
            return defaultSize;
        }

        /**
         * Prefers the cached Parameters from initCamera and asks the live camera only when that
         * cache is null. Returns null when there is neither.
         */
        public final Camera.Parameters getParameters() {
            Camera.Parameters params = parameters;
            if (params != null) {
                return params;
            }
            if (camera != null && camera.getParameters() != null) {
                return camera.getParameters();
            }
            return null;
        }

        /**
         * Failures are swallowed, so a rejected value leaves the camera's settings as they were
         * and the caller gets no signal; with no camera this does nothing.
         */
        public final void setParameters(Camera.Parameters parameters) {
            if (camera != null) {
                try {
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    // ignored
                }
            }
        }

        /**
         * Returns 0 when no parameters exist, which also limits the zoom bar's valid range to just
         * 0.
         */
        public final int getMaxZoom2() {
            if (getParameters() != null) {
                return getParameters().getMaxZoom();
            }
            return 0;
        }

        public final boolean isZoomSupported() {
            if (getParameters() != null) {
                return getParameters().isZoomSupported();
            }
            return false;
        }

        /**
         * Accepts only corners inside -1000..1000. Because parameters must be non-null here,
         * getParameters returned that same cached object, so the focus mode change and the area
         * land on one Parameters instance. The area is the 80×80 square from (x, y) with weight
         * 1000 and is set only when the device supports focus areas.
         */
        public final void setFocusPoint(int x, int y) {
            if (x >= -1000 && x <= 1000 && y >= -1000 && y <= 1000) {
                Camera.Parameters params = getParameters();
                if (parameters != null && params != null) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    if (params.getMaxNumFocusAreas() > 0) {
                        List<Camera.Area> areas = new ArrayList<Camera.Area>();
                        areas.add(new Camera.Area(new Rect(x, y, x + FOCUS_AREA_WIDTH, y + FOCUS_AREA_HEIGHT), 1000));
                        params.setFocusAreas(areas);
                        setParameters(params);
                    }
                }
                return;
            }
            Log.e(TAG, "setFocusPoint: values are not ideal x= " + x + " y= " + y);
        }

        /**
         * Stores the callback, but registers it with the camera only when continuous-picture focus
         * is supported; a RuntimeException from the camera is logged.
         */
        public final void setAutoFocusMoveCallback(Camera.AutoFocusMoveCallback callback) {
            if (camera != null && camera.getParameters() != null) {
                this.autoFocusMoveCallback = callback;
                Camera.Parameters params = getParameters();
                List<String> focusModes = null;
                if (params != null) {
                    focusModes = getParameters().getSupportedFocusModes();
                }
                if (params != null && focusModes != null
                        && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    try {
                        camera.setAutoFocusMoveCallback(callback);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "Unable to set AutoFocusMoveCallback", e);
                    }
                }
            }
        }

        /**
         * Cancels any running focus and posts autoFocus to the controller handler. True means the
         * post was queued, not that focus succeeded, and exceptions in the posted call are
         * ignored.
         */
        public final boolean doAutoFocus(final Camera.AutoFocusCallback callback) {
            if (camera != null) {
                try {
                    camera.cancelAutoFocus();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                camera.autoFocus(callback);
                                Logger.debug(TAG, "doAutofocus run.");
                            } catch (Exception e) {
                                // ignored
                            }
                        }
                    });
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }

        /**
         * These two report the sizes chosen by this controller, or UNKnow before a choice is made.
         */
        public final String getPreviewSizeText() {
            if (previewSize == null) {
                return "UNKnow";
            }
            return previewSize.width + "*" + previewSize.height;
        }

        public final String getPictureSizeText() {
            if (pictureSize == null) {
                return "UNKnow";
            }
            return pictureSize.width + "*" + pictureSize.height;
        }

        /**
         * These two read the cached Parameters instead, so they show what was set on the camera.
         */
        public final String getPreviewSizeString() {
            if (parameters != null && parameters.getPreviewSize() != null) {
                return parameters.getPreviewSize().width + "*" + parameters.getPreviewSize().height;
            }
            return "UNKnow";
        }

        public final String getPictureSizeString() {
            if (parameters != null && parameters.getPictureSize() != null) {
                return parameters.getPictureSize().width + "*" + parameters.getPictureSize().height;
            }
            return "UNKnow";
        }

        /**
         * Any exception from CameraHelper.openCamera becomes a null result after being printed and
         * logged.
         */
        private Camera obtainCamera(int cameraId) {
            Camera result;
            try {
                result = cameraHelper.openCamera(cameraId);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(TAG, "Exception = " + e.toString());
                result = null;
            }
            return result;
        }

        /**
         * Uses a fixed 90 degree orientation: through reflection on API 8 and later, otherwise by
         * setting the rotation parameter on params.
         */
        private void applyDisplayOrientation(Camera.Parameters params, Camera target) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                setCameraDisplayOrientation(target, 90);
                return;
            }
            params.setRotation(90);
        }

        /**
         * The preview callback is cleared and the preview stopped before release. released and
         * onCameraLoading are applied even when no camera was open.
         */
        void releaseCamera() {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            released = true;
            if (stateListener != null) {
                stateListener.onCameraLoading();
            }
        }

        public final void setStateListener(CameraStateListener listener) {
            this.stateListener = listener;
        }

        public final void setTickListener(CameraTickListener listener) {
            this.tickListener = listener;
        }

        /**
         * Queues the first tick one second out and reports onFilterTick(true), which the activity
         * turns into a filter button click, then hides the zoom bar.
         */
        public final void startTick() {
            tickHandler.sendEmptyMessageDelayed(0, 1000L);
            if (tickListener != null) {
                tickListener.onFilterTick(true);
            }
            if (tickListener != null) {
                tickListener.onSeekBarTick(false);
            }
        }

        /**
         * Hides the tip and the bar, removes pending ticks and resets both countdowns, so the next
         * start begins at 5.
         */
        public final void stopTick() {
            if (tickListener != null) {
                tickListener.onFilterTick(false);
            }
            if (tickListener != null) {
                tickListener.onSeekBarTick(false);
            }
            tickHandler.removeMessages(0);
            seekBarCountdown = 5;
            filterCountdown = 5;
        }

        public final void resetSeekBarCountdown() {
            seekBarCountdown = 5;
        }

        public final void resetFilterCountdown() {
            filterCountdown = 5;
        }
    }
}
