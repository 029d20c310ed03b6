/*
 * Lets the user reposition and scale one photo on a canvas the size of the shared ImageProcessor
 * configuration, then flattens that canvas into a JPEG and returns its file URI. onCreate builds a
 * DrawingView holding a single CropState for config.originalBitmap, laid under the frame bitmap
 * shown in captureView. The "done" header action runs CropSaveTask: it draws drawArea on the UI
 * thread, writes the JPEG to the cache directory in the background, then stores the current matrix
 * back in config.transformMatrix so the next session starts from it. Leaving (header, back key or
 * publish request) goes through exitActivity, and only the give-up path asks for confirmation
 * first.
 */
package com.drarario.daily.ui.camera;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.ui.camera.adjust.ProcessorAdjustToolView;
import com.drarario.daily.ui.camera.crop.CropState;
import com.drarario.daily.ui.camera.crop.DrawingView;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.view.inflate.header.HeadToolTextView;
import com.drarario.daily.view.inflate.header.HeaderToolbarWithText;
import com.drarario.xiaozu.R;

import java.util.List;

import sg.bigo.common.ToastUtils;

public class PhotoCropStickerEditorActivity extends BaseFragmentActivity implements PublishNotifier.PublishListener {
    private static final String TAG = PhotoCropStickerEditorActivity.class.getSimpleName();

    private ProcessorAdjustToolView adjustToolView;
    private DrawingView             drawingView;
    RelativeLayout                  drawArea;
    private View                    adjustPanel;
    private static final boolean    isLegacySdk = Build.VERSION.SDK_INT < 10;
    private ImageProcessor          cameraSession;
    private float                   minScale    = 0.5f;
    private float                   maxScale    = 10.0f;
    private ImageView               captureView = null;

    private static final int        maxSize     = 2048;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_crop_editor);

        // The singleton config is read throughout for sizes, bitmaps and the saved matrix, so it
        // must be filled in before this activity starts.
        cameraSession = ImageProcessor.getInstance();
        HeaderToolbarWithText titleBar = (HeaderToolbarWithText) LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_head_tool_textview, null);
        titleBar.leftVisibility(View.VISIBLE).rightVisibility(View.VISIBLE);
        titleBar.leftTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
        // Left action means "give up adjustment" and right means "adjustment done"; only the right
        // one produces a result.
        titleBar.leftText("放弃调整").leftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmGiveUp();
            }
        });

        titleBar.rightTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
        titleBar.rightText("调整完毕").rightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task per tap, since an AsyncTask instance can only be executed once.
                new CropSaveTask().execute();
            }
        });
        titleBar.titleText("").titleClickListener(null);

        this.titleBar.setUpHeadView((HeadToolTextView) titleBar);

        adjustPanel = findViewById(R.id.panel_adjust_area);
        ViewGroup.LayoutParams panelLayoutParam = adjustPanel.getLayoutParams();
        panelLayoutParam.width = ImageProcessor.getInstance().config.processorAreaWidth;
        panelLayoutParam.height = ImageProcessor.getInstance().config.processorAreaHeight;

        adjustToolView = (ProcessorAdjustToolView) findViewById(R.id.adjust_tab_bar);
        adjustToolView.setOnTabBarItemClickListener(new ProcessorAdjustToolView.TabBarItemClickListener() {
            @Override
            public void onResume() {
                ToastUtils.show("恢复原图", Toast.LENGTH_SHORT);
                List<CropState> views = drawingView.getViews();
                // The reset only acts when the view holds exactly one CropState, the one added in
                // onCreate; any other count leaves the view untouched.
                if (views != null && views.size() == 1) {
                    CropState st = views.get(0);
                    restoreViewMatrix(st);
                }

            }

            @Override
            public void onRotateTab() {

            }

            @Override
            public void onWrapTab() {

            }
        });
        drawArea = (RelativeLayout) findViewById(R.id.draw_area);

        ViewGroup.LayoutParams lp = drawArea.getLayoutParams();
        // drawArea gets the processor size so the rendered bitmap, taken from drawArea's measured
        // width and height, has those dimensions.
        lp.width = ImageProcessor.getInstance().config.processorWidth;
        lp.height = ImageProcessor.getInstance().getProcessorHeight();
        drawArea.setLayoutParams(lp);

        // drawingView must exist before restoreViewMatrix below, because that method invalidates
        // it.
        drawingView = new DrawingView(context);
        int width = cameraSession.config.processorWidth;
        int height = cameraSession.getProcessorHeight();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        drawArea.addView(drawingView, layoutParams);

        CropState st = new CropState(cameraSession.config.originalBitmap);
        // A matrix left by an earlier save is reused so the user resumes the previous framing;
        // otherwise the photo is scaled to cover the area. The CropState then refers to the same
        // Matrix object as the config.
        if (cameraSession.config.transformMatrix != null) {
            Log.e(TAG, "matrix 2 is not null");
            st.matrix = cameraSession.config.transformMatrix;
        } else {
            restoreViewMatrix(st);
        }
        drawingView.addBitmap(st);

        captureView = (ImageView) findViewById(R.id.image_capture);
        ViewGroup.LayoutParams captureLp = captureView.getLayoutParams();
        captureLp.width = ImageProcessor.getInstance().config.processorWidth;
        captureLp.height = ImageProcessor.getInstance().getProcessorHeight();
        captureView.setLayoutParams(captureLp);
        captureView.setImageBitmap(ImageProcessor.getInstance().config.frameBitmap);

        // Paired with removeListener in onDestroy so the notifier does not keep calling a
        // destroyed activity.
        PublishNotifier.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PublishNotifier.getInstance().removeListener(this);
        if (adjustToolView != null) {
            adjustToolView = null;
        }
        if (drawingView != null) {
            drawingView = null;
        }
        if (drawArea != null) {
            drawArea = null;
        }
        adjustPanel = null;
        captureView = null;
    }

    @Override
    public void onChooseCancelled() {

    }

    @Override
    public void onImageChooseFinished() {

    }

    /**
     * Any publish request closes the editor without setting a result.
     */
    @Override
    public void onPublishRequest(Configuration config) {
        exitActivity();
    }

    @Override
    public void onBackPressed() {
        confirmGiveUp();
    }

    @Override
    public void onPublishFailed(String reason, Configuration config) {

    }

    @Override
    public void onPublishFinished(Configuration config) {

    }

    @Override
    public boolean swipeBackPriority() {
        return UIHelper.alwaysFalse();
    }

    private void confirmGiveUp() {
        // Does nothing until the base activity reports it is created and has an activity
        // reference, so no dialog is shown for a window that is not ready.
        if (!created) {
            return;
        }
        if (activity == null) {
            return;
        }
        // Only the positive button leaves; neutral and negative just dismiss and keep the edit.
        DialogUtils.showAlertDialogPersistent(activity, 2, activity.getString(R.string.s_process_give_up), true, new DialogUtils.NoticeChoiceCallback() {
            @Override
            public void onPositiveClick(Dialog alertDialog) {
                exitActivity();
            }

            @Override
            public void onNeutralClick() {

            }

            @Override
            public void onNegativeClick(Dialog alertDialog) {

            }
        });
    }

    /**
     * Runs only after a successful save, copying the single CropState's matrix into the config
     * that onCreate reads on the next launch.
     */
    private void applyWindowFlags() {
        if (drawingView == null) {
            return;
        }
        List<CropState> views = drawingView.getViews();
        if (views != null && views.size() == 1) {
            CropState st = views.get(0);
            cameraSession.config.transformMatrix = st.matrix;
        }
    }

    /**
     * Must be called after layout: a zero width or height makes Bitmap.createBitmap throw. RGB_565
     * drops alpha, which JPEG output does not keep anyway.
     */
    public final Bitmap renderDrawArea() {
        Bitmap bitmap = Bitmap.createBitmap(drawArea.getWidth(), drawArea.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawArea.draw(canvas);
        return bitmap;
    }

    /**
     * Takes ownership of the bitmap: it is recycled in the finally block whether or not saving
     * succeeds, so callers must not use it afterwards. Returns null when the bitmap is null or the
     * save throws.
     */
    private static String saveBitmapToCache(Bitmap bitmap) {
        String path = null;
        try {

            if (bitmap != null) {
                try {
                    //压缩保存
                    path = ImageUtils.saveBitmapAsJpeg(AppContextHolder.appContext.getCacheDir() + "/croppedcache", false, bitmap, 70);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        return path;
    }

    /**
     * Resets the CropState to a pure scale with no translation, discarding any pan or zoom.
     */
    private void restoreViewMatrix(CropState st) {

        if (st == null || st.bitmap == null) {
            return;
        }

        int width = cameraSession.config.processorWidth;
        int height = cameraSession.getProcessorHeight();

        int bitmapWidth = st.bitmap.getWidth();
        int bitmapHeight = st.bitmap.getHeight();

        float sx = (float) width / bitmapWidth;
        float sy = (float) height / bitmapHeight;
        // Taking the larger ratio makes the photo cover the area with no empty bands. Example: a
        // 1080x1080 area and a 2000x1000 photo give sx 0.54 and sy 1.08, so scale 1.08 yields
        // 2160x1080, filling the height and overflowing the width.
        float scaleFactor = Math.max(sx, sy);

        Logger.debug(TAG, "resumeImageview w*h = " + bitmapWidth + "*" + bitmapHeight);
        int cx = st.bitmap.getWidth();
        int cy = st.bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        // A fresh Matrix replaces the reference, so the config's transformMatrix stops being
        // shared with this CropState until the next save copies it back.
        st.matrix = matrix;

        drawingView.invalidate();

    }

    /**
     * Splits the save across threads: view drawing happens in onPreExecute on the UI thread, and
     * only the JPEG encoding and file write run in doInBackground.
     */
    final class CropSaveTask extends AsyncTask<Object, Integer, String> {

        private Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RelativeLayout widget = drawArea;
            // Same capture as renderDrawArea, including every child of drawArea, so it has the
            // same need for a laid-out view.
            bitmap = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            widget.draw(canvas);
        }

        private String captureAndSave() {
            if (bitmap == null) {
                return null;
            }

            ImageProcessor.getInstance();
            // The bitmap captured in onPreExecute is recycled by saveBitmapToCache, so this task
            // cannot be re-run with it.
            return saveBitmapToCache(bitmap);

        }

        @Override
        protected String doInBackground(Object[] params) {
            return captureAndSave();
        }

        @Override
        protected void onPostExecute(String path) {
            // A missing path means the capture or write failed; the user sees a retry toast and
            // stays in the editor with nothing changed.
            if (StringUtils.isEmpty(path)) {
                ToastUtils.show("裁剪图片异常，请稍后重试", Toast.LENGTH_SHORT);
                return;
            }
            applyWindowFlags();
            Intent data = new Intent();
            // The result carries a file URI built from the absolute cache path returned by the
            // save.
            data.setData(Uri.parse("file://" + path));
            setResult(RESULT_OK, data);
            exitActivity();
        }

    }

}
