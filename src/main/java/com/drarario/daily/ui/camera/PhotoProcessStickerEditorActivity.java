/*
 * Shows config.originalUri in a GPUImage view and lets the user place stickers, bubbles and text
 * over it. The header's left action asks to retake; the right action composes the output and opens
 * the release screen. Tool box picks register one-shot material listeners on CameraStickerManager,
 * and sticker-center callbacks either confirm removals or open the bubble text dialog. The frame
 * and sticker callbacks are registered on the shared singletons in onResume and replaced with null
 * in onPause. The publish listener lives from onCreate to onDestroy.
 */
package com.drarario.daily.ui.camera;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Material;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.logic.camera.CameraStickerManager;
import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.logic.camera.OfflineMaterials;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.camera.model.IntOption;
import com.drarario.daily.logic.camera.model.Resource;
import com.drarario.daily.logic.camera.util.GPUImageFilterTools;
import com.drarario.daily.ui.camera.stickercenter.StickerCenterManager;
import com.drarario.daily.ui.camera.stickercenter.view.BubbleInputDialog;
import com.drarario.daily.ui.camera.stickercenter.view.BubbleTextView;
import com.drarario.daily.ui.camera.stickercenter.view.StickerView;
import com.drarario.daily.ui.camera.toolbox.ProcessorToolBox;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.inflate.header.HeadToolTextView;
import com.drarario.daily.view.inflate.header.HeaderToolbarWithText;
import com.drarario.xiaozu.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import sg.bigo.common.ToastUtils;

/**
 * Editor where the filtered photo gets stickers, bubbles and frames. Finishing flattens everything
 * into config.bitmap on the shared ImageProcessor before the release screen opens. It
 * listens for publish events so it can close once a publish is requested.
 */
public class PhotoProcessStickerEditorActivity extends BaseFragmentActivity implements PublishNotifier.PublishListener {
    /**
     * Also used as the log tag by FrameChangeListener.
     */
    static final String TAG = PhotoProcessStickerEditorActivity.class.getSimpleName();
    /**
     * Boolean extra read once by handleBaseFrameIntent and removed after reading. True asks for
     * the offline base frame when config holds no frame bitmap.
     */
    public static final String EXTRA_WITH_BASE_FRAME = "param_extra_with_base_frame";

    public RelativeLayout gpuImageContainer;
    /**
     * Set to true by the first onResume that sees a landscape config and never reset in this
     * class. While it stays false, every onResume re-attaches the sticker container.
     */
    boolean baseFrameShown = false;
    private RelativeLayout stickerContentRoot;
    private BubbleInputDialog bubbleInputDialog;
    /**
     * Package-private so FrameChangeListener can toggle its visibility; onDestroy sets it to null.
     */
    View clearFrameView;
    private ProcessorToolBox toolBox;
    private GPUImageView gpuImageView;
    private ImageProcessor photoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_process_editor);

        // Shared singleton: every size and URI read below comes from its config, which must
        // already be filled when this screen opens.
        photoData = ImageProcessor.getInstance();
        LayoutInflater inflate = LayoutInflater.from(getApplicationContext());
        // Inflated without a parent, then both sides made visible. The left text opens the retake
        // confirmation, the right text publishes, and the title is empty with no click handler.
        HeaderToolbarWithText headView = (HeaderToolbarWithText) inflate.inflate(R.layout.view_head_tool_textview, null);
        headView.leftVisibility(View.VISIBLE).rightVisibility(View.VISIBLE);
        headView.leftTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
        headView.leftText("重拍").leftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRetakeConfirm();
            }
        });
        headView.rightTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
        headView.rightText("完成").rightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishImage();
            }
        });
        headView.titleText("").titleClickListener(null);
        titleBar.setUpHeadView((HeadToolTextView) headView);

        bubbleInputDialog = new BubbleInputDialog(this);
        // The listener casts the edited view to BubbleTextView. onBubbleEdit sets that bubble as
        // the dialog's target before showing it.
        bubbleInputDialog.inputListener = new BubbleInputDialog.BubbleInputListener() {

            @Override
            public void onTextInput(View view, String text) {
                ((BubbleTextView) view).setText(text);
            }
        };

        clearFrameView = findViewById(R.id.processor_clear_frame);
        clearFrameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early while the inherited created flag is false.
                if (!created) {
                    return;
                }
                // 隐藏基础框
                photoData.setFrameBitmap(null);
                CameraStickerManager.getInstance().setStickerBitmap(-1L, null);
                // 设置参数
                boolean isLandscape = ImageUtils.isLandscapeBitmap(photoData.config.originalBitmap);
                photoData.setLandscapeConfig("PhotoProcessStickerEditorActivity.onCreate.onClick", isLandscape);
                // 显示区域
                resizeImageContainer();
            }
        });
        // With no stickers, the crop editor opens at once. Otherwise the stickers are first
        // flattened into config.frameBitmap so they survive the trip to the editor. This
        // repeats saveStickerCapture.
        findViewById(R.id.processor_adjust).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraStickerManager stickerMgr = CameraStickerManager.getInstance();
                StickerCenterManager stickerCenter = CameraStickerManager.getStickerCenter();
                // 没有贴纸时直接进入编辑
                if (stickerCenter.container == null || stickerCenter.container.getChildCount() <= 0) {
                    openEditor();
                    return;
                }
                // These rectangles only feed the debug logs below; captureSticker does not take
                // them.
                Rect localVisibleRect = new Rect();
                gpuImageContainer.getLocalVisibleRect(localVisibleRect);
                int[] location = new int[2];
                gpuImageContainer.getLocationInWindow(location);
                int left = location[0], top = location[1], width = localVisibleRect.width(), height = localVisibleRect.height();
                Rect rectToScreen = new Rect(left, top, width, top + height);
                Logger.debug(TAG, localVisibleRect.left + ", " + localVisibleRect.top + ", "
                        + localVisibleRect.right + ", " + localVisibleRect.bottom + ", w*h " + localVisibleRect.width()
                        + "*" + localVisibleRect.height());
                Logger.debug(TAG, left + ", " + top + ", w*h " + localVisibleRect.width() + "*" + localVisibleRect.height());
                Logger.debug(TAG, rectToScreen.left + ", " + rectToScreen.top + ", "
                        + rectToScreen.right + ", " + rectToScreen.bottom + ", w*h " + rectToScreen.width()
                        + "*" + rectToScreen.height());
                // The capture replaces config.frameBitmap before the editor opens, so the stickers
                // travel in config rather than in the intent.
                Bitmap bitmap = stickerMgr.captureSticker(false, photoData.config.landscape);
                photoData.config.frameBitmap = bitmap;

                // 进入编辑
                openEditor();
            }
        });

        View toolArea = findViewById(R.id.panel_tool_area);
        ViewGroup.LayoutParams layoutParams = toolArea.getLayoutParams();
        // The tool panel's size comes from config's extra bottom dimensions, not from the layout
        // file.
        layoutParams.width = ImageProcessor.getInstance().config.extraBottomWidth;
        layoutParams.height = ImageProcessor.getInstance().config.extraBottomHeight;
        toolBox = (ProcessorToolBox) findViewById(R.id.processor_tool_box);
        // The tool box is opened and its tools installed before the click listener is attached and
        // tab 1 is selected.
        toolBox.open();
        toolBox.installTools();
        toolBox.setOnToolBoxItemClickListener(toolBoxListener);
        toolBox.showToolTab(1);

        // offset is the title bar height in pixels and only goes to the debug log.
        int dimension = (int) getResources().getDimension(R.dimen.dimen_title_bar_height);
        int offset = 0 + dimension;
        Logger.debug(TAG, "offset -> " + offset);
        // Empties the shared manager's highlightViews before this screen attaches its sticker
        // container in onResume.
        CameraStickerManager.getInstance().highlightViews.clear();

        gpuImageView = (GPUImageView) findViewById(R.id.gpuimage);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
        // The container is sized from config before the image is set, so the first render
        // uses the final size.
        gpuImageContainer = (RelativeLayout) findViewById(R.id.gpu_image_view_container);
        resizeImageContainer();

        // 设置贴纸内容区域
        stickerContentRoot = (RelativeLayout) findViewById(R.id.sticker_content_root);
        // Every touch on the sticker area saves the sticker center's edit state. Returning true
        // consumes the touch, so it stops at this view.
        stickerContentRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CameraStickerManager.getInstance();
                StickerCenterManager.getInstance().saveEditState();
                return true;
            }
        });
        // The sticker area has its own size from config, independent of the image container.
        ViewGroup.LayoutParams contentRootParams = stickerContentRoot.getLayoutParams();
        contentRootParams.width = photoData.config.processorAreaWidth;
        contentRootParams.height = photoData.config.processorAreaHeight;
        stickerContentRoot.setLayoutParams(contentRootParams);

        Logger.debug(TAG, "PicTask mOriginImageUri = " + photoData.config.originalUri);
        // Set only after resizeImageContainer, so the first render happens at the processor size.
        gpuImageView.setImage(photoData.config.originalUri);

        // 更新所有滤镜资源
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toolBox != null) {
                    toolBox.requestFilter();
                }
            }
        }, 1000);

        // 发布消息通知
        PublishNotifier.getInstance().addListener(this);

        // 响应 Intent 中传递的基础框信息
        Intent intent = getIntent();
        // The intent is only consulted for the base-frame extra.
        if (intent != null) {
            handleBaseFrameIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors onResume: the frame callback and sticker callback on the shared singletons are
        // replaced with null while the screen is paused.
        unregisterFrameListener();
        CameraStickerManager.getInstance().setStickerCallback((StickerCenterManager.StickerCenterListener) null);
    }

    @Override
    public void onResume() {
        super.onResume();

        CameraStickerManager manager = CameraStickerManager.getInstance();
        boolean landscape = ImageProcessor.getInstance().config.landscape;
        // For example, a first resume with a portrait config attaches the container and leaves the
        // flag false, so the next resume attaches again. A first resume with a landscape config
        // attaches and then sets the flag, so later resumes skip attaching.
        if (!baseFrameShown) {
            manager.attachContainer(stickerContentRoot, landscape, -90);
        }
        if (landscape) {
            baseFrameShown = true;
        }
        // Registered on every resume because onPause replaces it with null.
        manager.setStickerCallback(stickerListener);
        applyWindowFlags();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PublishNotifier.getInstance().removeListener(this);

        // 清空贴纸资源
        clearStickers();

        // 释放画图资源
        if (gpuImageView != null) {
            gpuImageView = null;
        }
        // 释放小工具
        if (toolBox != null) {
            toolBox = null;
        }
        // 释放输入框资源
        if (bubbleInputDialog != null) {
            // A showing dialog is dismissed before its reference is dropped.
            if (bubbleInputDialog.isShowing()) {
                bubbleInputDialog.dismiss();
            }
            bubbleInputDialog = null;
        }
        // 释放其他控件
        gpuImageContainer = null;
        stickerContentRoot = null;
        toolBox = null;
        clearFrameView = null;
    }

    private void handleBaseFrameIntent(Intent intent) {
        // Returns early while created is false.
        if (!created) {
            return;
        }
        boolean useBaseFrame = intent.getBooleanExtra(EXTRA_WITH_BASE_FRAME, false);
        // Removing the extra consumes it: a later call with the same intent reads the default
        // false and adds no second frame.
        intent.removeExtra(EXTRA_WITH_BASE_FRAME);
        if (useBaseFrame) {
            // 如果没有包含基础框，则使用基础框
            if (!photoData.hasFrameBitmap()) {
                // If no offline frame is found, nothing is added and the screen stays without a
                // frame.
                Material offlineFrame = OfflineMaterials.getOfflineFrame("frame_base.png");
                if (offlineFrame != null) {
                    CameraStickerManager.getInstance().addStickerMaterial(PhotoProcessStickerEditorActivity.this, offlineFrame, false, null);
                }
            }
        }
    }

    /**
     * Sizes the image container to config's processor width and processor height. It runs at
     * creation, after the frame is cleared, and whenever FrameChangeListener reports a visible
     * frame.
     */
    final void resizeImageContainer() {
        ViewGroup.LayoutParams layoutParams = gpuImageContainer.getLayoutParams();
        layoutParams.width = photoData.config.processorWidth;
        layoutParams.height = photoData.getProcessorHeight();
        gpuImageContainer.setLayoutParams(layoutParams);
    }

    /**
     * Tool box events. Material and text picks open a picker screen after installing a one-shot
     * material listener; filter picks apply directly to the GPU view.
     */
    private ProcessorToolBox.ToolBoxItemClickListener toolBoxListener = new ProcessorToolBox.ToolBoxItemClickListener() {
        @Override
        public void onTabChanged(int tabIndex) {
            logToolBoxTab(tabIndex);
        }

        @Override
        public void onMaterialPackageClick(int elementIndex, MaterialPackage mPackage) {
            Logger.debug(TAG, "onMaterialToolClick, elementIndex = " + elementIndex);
            // Offline drawable packages open the frameset picker; every other package opens the
            // material picker for that package. Both branches add the delivered material the same
            // way.
            if (mPackage.isOfflinePackage && mPackage.isDrawablePackage) {
                CameraStickerManager.getInstance().materialListener = new CameraStickerManager.MaterialListener() {
                    @Override
                    public void onMaterialAdded(Material material) {
                        if (activity == null) {
                            return;
                        }
                        CameraStickerManager.getInstance().addStickerMaterial(PhotoProcessStickerEditorActivity.this, material, false, null);
                        // Clearing right after adding makes the listener one-shot: only the first
                        // material delivered after the picker opens becomes a sticker.
                        CameraStickerManager.getInstance().clearMaterialListener();
                    }
                };
                UIHelper.openFramesetInner(activity);
            } else {
                CameraStickerManager.getInstance().materialListener = new CameraStickerManager.MaterialListener() {
                    @Override
                    public void onMaterialAdded(Material material) {
                        if (activity == null) {
                            return;
                        }
                        CameraStickerManager.getInstance().addStickerMaterial(PhotoProcessStickerEditorActivity.this, material, false, null);
                        CameraStickerManager.getInstance().clearMaterialListener();
                    }
                };
                UIHelper.openMaterialInnerPart(PhotoProcessStickerEditorActivity.this, mPackage, true);
            }
        }

        @Override
        public void onFilterClick(int elementIndex, GPUImageFilter gpuImageFilter) {
            Logger.debug(TAG, "onFilterToolClick, elementIndex = " + elementIndex);
            // The filter applies to the live view only; composeOutputBitmap later captures the
            // filtered result.
            gpuImageView.setFilter(gpuImageFilter);
            new GPUImageFilterTools.FilterAdjuster(gpuImageFilter);
        }

        @Override
        public void onTextMaterialClick(int elementIndex, IntOption extraOption) {
            Logger.debug(TAG, "onTextToolClick, elementIndex = " + elementIndex);
            if (activity == null) {
                return;
            }
            // With enabled false, extraOption.value is wrapped in a Resource and added at once,
            // with no picker.
            if (!extraOption.enabled) { // 用户选过直接添加
                Resource resource = new Resource(extraOption.value);
                CameraStickerManager.getInstance().addStickerMaterial(PhotoProcessStickerEditorActivity.this, resource, false, null);
            } else {
                // Index 0 opens the bubble picker and index 1 the text picker. Any other index
                // with enabled true does nothing.
                if (elementIndex == 0) {
                    CameraStickerManager.getInstance().materialListener = new CameraStickerManager.MaterialListener() {
                        @Override
                        public void onMaterialAdded(Material myMaterial) {
                            if (activity == null) {
                                return;
                            }
                            CameraStickerManager.getInstance()
                                    .addStickerMaterial(PhotoProcessStickerEditorActivity.this, myMaterial, false, null);
                            // 移除消息监听
                            CameraStickerManager.getInstance().clearMaterialListener();
                        }
                    };
                    UIHelper.openMaterialBubbleInnerPart(activity, "");
                } else if (elementIndex == 1) {
                    CameraStickerManager.getInstance().materialListener = new CameraStickerManager.MaterialListener() {
                        @Override
                        public void onMaterialAdded(Material myMaterial) {
                            if (activity == null) {
                                return;
                            }
                            CameraStickerManager.getInstance().addStickerMaterial(activity, myMaterial, false, null);
                            // 移除消息监听
                            CameraStickerManager.getInstance().clearMaterialListener();
                        }
                    };
                    UIHelper.openMaterialTextInnerPart(PhotoProcessStickerEditorActivity.this, "10046a10057");
                }
            }
        }
    };

    /**
     * Only selection and bubble-edit events act here. Edit start, edit finish, layout change and
     * delete events are ignored.
     */
    private StickerCenterManager.StickerCenterListener stickerListener = new StickerCenterManager.StickerCenterListener() {
        @Override
        public void onEditStarted() {

        }

        @Override
        public void onEditFinished() {

        }

        @Override
        public void onLayoutChanged() {

        }

        @Override
        public void onStickerSelected(final StickerView stickerView) {
            if (activity == null) {
                return;
            }
            // Selecting a sticker asks for confirmation. Only the positive button removes that
            // sticker view; the neutral and negative buttons leave it in place.
            DialogUtils.showAlertDialogPersistent(PhotoProcessStickerEditorActivity.this.activity, 2,
                    activity.getString(R.string.s_process_remove_paster), true, new DialogUtils.NoticeChoiceCallback() {

                        @Override
                        public void onPositiveClick(Dialog dialog) {
                            CameraStickerManager.getInstance().removeStickerView(stickerView);
                        }

                        @Override
                        public void onNeutralClick() {

                        }

                        @Override
                        public void onNegativeClick(Dialog dialog) {

                        }
                    });
        }

        @Override
        public void onBubbleSelected(final BubbleTextView bubbleTextView) {
            if (activity == null) {
                return;
            }
            // Same confirmation flow as stickers, but it removes the bubble view.
            DialogUtils.showAlertDialogPersistent(PhotoProcessStickerEditorActivity.this.activity, 2,
                    activity.getString(R.string.s_process_remove_paster), true, new DialogUtils.NoticeChoiceCallback() {

                        @Override
                        public void onPositiveClick(Dialog dialog) {
                            CameraStickerManager.getInstance().removeBubbleView(bubbleTextView);
                        }

                        @Override
                        public void onNeutralClick() {

                        }

                        @Override
                        public void onNegativeClick(Dialog dialog) {

                        }
                    });
        }

        @Override
        public void onBubbleEdit(BubbleTextView bubbleTextView) {
            if (!created) {
                return;
            }
            // Targeting the bubble first lets the dialog's onTextInput write the entered text back
            // into this bubble.
            bubbleInputDialog.setTargetBubble(bubbleTextView);
            bubbleInputDialog.show();
        }

        @Override
        public void onDeleted() {

        }
    };

    @Override
    public boolean swipeBackPriority() {
        return UIHelper.alwaysFalse();
    }

    private void applyWindowFlags() {
        // 设置基础框变化监听
        ImageProcessor.getInstance().setCallback(new FrameChangeListener(PhotoProcessStickerEditorActivity.this));
    }

    private static void unregisterFrameListener() {
        // Static because it touches only the singleton, passing a typed null to select the
        // overload.
        ImageProcessor.getInstance().setCallback((ImageProcessor.ProcessorCallback) null);
    }

    /**
     * Same steps as toolBoxListener.onFilterClick.
     */
    private void applyFilter(int elementIndex, GPUImageFilter gpuImageFilter) {
        Logger.debug(TAG, "onFilterToolClick, elementIndex = " + elementIndex);
        gpuImageView.setFilter(gpuImageFilter);
        new GPUImageFilterTools.FilterAdjuster(gpuImageFilter);
    }

    private static void logToolBoxTab(int tabIndex) {
        Logger.debug(TAG, "onToolBoxTabChanged, index = " + tabIndex);
    }

    private void publishImage() {
        // On success, config.bitmap already holds the composed image when the release screen
        // opens. On failure, a toast is shown and the screen stays.
        if (!composeOutputBitmap()) {
            ToastUtils.show("待发布图片生成失败", Toast.LENGTH_SHORT);
        } else {
            UIHelper.openReleaseImage(PhotoProcessStickerEditorActivity.this);
        }
    }

    private void showRetakeConfirm() {
        if (!created) {
            return;
        }
        if (activity == null) {
            return;
        }
        // Confirming a retake clears every sticker and leaves the screen; the other buttons keep
        // the editing state.
        DialogUtils.showAlertDialogPersistent(activity, 2, activity.getString(R.string.s_process_take_pic), true,
                new DialogUtils.NoticeChoiceCallback() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        StickerCenterManager.getInstance().clearAll();
                        exitActivity();
                    }

                    @Override
                    public void onNeutralClick() {

                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {

                    }
                });
    }

    private static void clearStickers() {
        StickerCenterManager.getInstance().clearAll();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the retake confirmation, so it never leaves without asking.
        showRetakeConfirm();
    }

    private void openEditor() {
        UIHelper.openPhotoCropEditor(activity, (Uri) null);
    }

    private boolean composeOutputBitmap() {
        // The container must already be laid out: Bitmap.createBitmap rejects a width or height of
        // zero. RGB_565 has no alpha channel, so the output is opaque.
        int width = gpuImageContainer.getWidth();
        int height = gpuImageContainer.getHeight();
        Bitmap mergedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(mergedBitmap);
        PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(mDrawFilter);

        // 绘制滤镜图像
        RectF mRectSrc = new RectF(0, 0, width, height);
        Bitmap captureBitmap;
        try {
            captureBitmap = gpuImageView.capture();
            canvas.drawBitmap(captureBitmap, null, mRectSrc, null);
        } catch (Exception e) {
            e.printStackTrace();
            Bitmap frameBitmap = photoData.config.originalBitmap;
            if (frameBitmap != null) {
                canvas.drawBitmap(frameBitmap, null, mRectSrc, null);
            }
        }

        // 绘制贴纸
        Bitmap stickerBitmap = CameraStickerManager.getInstance().captureSticker(true, photoData.config.landscape);
        if (stickerBitmap != null) {
            try {
                canvas.drawBitmap(stickerBitmap, null, mRectSrc, null);
                if (!stickerBitmap.isRecycled()) {
                    stickerBitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 默认宽高
        int dstWidth = 750, dstHeight = 1000;
        // 横向宽高互换
        if (width > height) {
            dstWidth = 1000;
            dstHeight = 750;
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mergedBitmap, dstWidth, dstHeight, false);
        // createScaledBitmap can return the source itself when the size already matches, as with a
        // 750x1000 container. Recycling it then would destroy the result, hence the identity
        // check.
        if (mergedBitmap != scaledBitmap) {
            if (!mergedBitmap.isRecycled()) {
                mergedBitmap.recycle();
            }
        }
        photoData.config.bitmap = scaledBitmap;
        // Returns true whenever createScaledBitmap handed back a bitmap.
        return scaledBitmap != null;
    }

    /**
     * Same steps as the adjust button's handler: with no stickers, open the crop editor directly;
     * otherwise keep a sticker capture in config first.
     */
    private void saveStickerCapture() {
        CameraStickerManager stickerMgr = CameraStickerManager.getInstance();
        StickerCenterManager stickerCenter = CameraStickerManager.getStickerCenter();
        // 没有贴纸时直接进入编辑
        if (stickerCenter.container == null || stickerCenter.container.getChildCount() <= 0) {
            openEditor();
            return;
        }
        // As in the adjust handler, these rectangles only go to the debug logs.
        Rect localVisibleRect = new Rect();
        gpuImageContainer.getLocalVisibleRect(localVisibleRect);
        int[] location = new int[2];
        gpuImageContainer.getLocationInWindow(location);
        int left = location[0], top = location[1], w = localVisibleRect.width(), h = localVisibleRect.height();
        Rect rectToScreen = new Rect(left, top, w, top + h);
        Logger.debug(TAG, localVisibleRect.left + ", " + localVisibleRect.top + ", "
                + localVisibleRect.right + ", " + localVisibleRect.bottom + ", w*h " + localVisibleRect.width()
                + "*" + localVisibleRect.height());
        Logger.debug(TAG, left + ", " + top + ", w*h " + localVisibleRect.width() + "*" + localVisibleRect.height());
        Logger.debug(TAG, rectToScreen.left + ", " + rectToScreen.top + ", "
                + rectToScreen.right + ", " + rectToScreen.bottom + ", w*h " + rectToScreen.width()
                + "*" + rectToScreen.height());
        Bitmap bitmap = stickerMgr.captureSticker(false, photoData.config.landscape);
        photoData.config.frameBitmap = bitmap;
        // 进入编辑
        openEditor();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult callback: requestCode = " + requestCode + ", resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // The code treats 6709 as the crop request, as its log line says. A returned Uri replaces
        // the displayed image; results without data are ignored.
        if (6709 == requestCode && data != null) {
            Logger.debug(TAG, "onActivityResult callback from AppConstants.REQUEST_CROP");
            gpuImageView.setImage(data.getData());
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);
        }
    }

    @Override
    public void onChooseCancelled() {

    }

    @Override
    public void onImageChooseFinished() {

    }

    @Override
    public void onPublishRequest(Configuration configure) {
        // Any publish request closes this screen, whatever the configuration.
        exitActivity();
    }

    @Override
    public void onPublishFailed(String reason, Configuration configure) {

    }

    @Override
    public void onPublishFinished(Configuration configure) {

    }
}
