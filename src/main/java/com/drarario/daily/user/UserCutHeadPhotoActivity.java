/*
 * Lets the user position a shared bitmap inside a square crop window and saves that square as a
 * profile or cover image. onCreate sizes a draw area from the screen height and the shared
 * ImageProcessor config, adds a DrawingView that holds one CropState, and stacks a square window
 * between two translucent strips. The confirm button runs SaveCropTask, which grabs the visible
 * square on the UI thread, writes it as a JPEG in the background, and then records the file path.
 * Depending on the launching screen it may also queue an upload. Either way it sends a publish
 * request and closes the activity. The activity registers with the PublishNotifier singleton while
 * it is alive and unregisters in onDestroy.
 */
package com.drarario.daily.user;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.upload.RequestTask;
import com.drarario.daily.logic.upload.UploadManager;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.camera.crop.CropState;
import com.drarario.daily.ui.camera.crop.DrawingView;
import com.drarario.daily.ui.camera.toolbox.ProcessorlTabIconItemView;
import com.drarario.daily.user.info.UserEditInfoFragment;
import com.drarario.daily.user.info.UserInfoSettingFragment;
import com.drarario.daily.user.info.notifier.UserInfoNotifier;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.util.display.DisplayUtils;
import com.drarario.xiaozu.R;

import java.io.File;
import java.util.List;

import sg.bigo.common.ToastUtils;

public class UserCutHeadPhotoActivity extends BaseFragmentActivity implements PublishNotifier.PublishListener {
    private static final String logTag = UserCutHeadPhotoActivity.class.getSimpleName();

    // ---------------------------------------------------------

    private ProcessorlTabIconItemView adjustTabView;
    private RelativeLayout drawAreaLayout;
    private RelativeLayout drawCutLayout;
    private View cutOneView;
    private View cutTwoView;
    private ImageView cutImageView;
    private DrawingView drawingView;
    /**
     * The shared singleton whose config supplies the source bitmap, any saved matrix, and the
     * processor area sizes used for layout and cropping.
     */
    private com.drarario.daily.logic.interaction.ImageProcessor cropConfig;

    private float minScale = 0.5f;
    private float maxScale = 10.0f;

    private String fromSource = "";

    /**
     * The edit-info fragment's simple class name, compared with fromSource to choose the title and
     * upload behaviour.
     */
    private String editInfoTag = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_head_photo);

        this.fromSource = getIntent().getStringExtra("from_source");
        this.editInfoTag = UserEditInfoFragment.class.getSimpleName();
        this.cropConfig = com.drarario.daily.logic.interaction.ImageProcessor.getInstance();

        titleBar.setButtonEnable(true, true);
        titleBar.setTitle("修改头像");
        // When the activity is launched from the edit-info fragment, the title is switched to the
        // alternate text.
        if (!TextUtils.isEmpty(fromSource) && fromSource.equals(editInfoTag) == true) {
            titleBar.setTitle("修改封面");
        }
        titleBar.setTitleImageIsShow(false);
        titleBar.setRightButtonRes(-1, "确认");
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveCropTask().execute();
            }
        });

        int titleBarHeight = (int) getResources().getDimension(R.dimen.dimen_title_bar_height);
        int processHeight = this.cropConfig.config.processorAreaHeight;
        // The space left below the processor area after removing two title bar heights, for
        // example 1920 - 1080 - 2*144 = 552.
        int extraBottomHeight = (ScreenUtil.getScreenHeight() - processHeight) - (2 * titleBarHeight);
        Logger.debug(com.drarario.daily.logic.interaction.ImageProcessor.LOG_TAG, "setExtraBottomHeight -> " + extraBottomHeight);
        this.cropConfig.config.extraBottomHeight = extraBottomHeight;

        int drawHeight = this.cropConfig.config.processorAreaWidth;
        int drawAreaWidth = this.cropConfig.config.processorAreaWidth;
        int drawAreaHeight = ScreenUtil.getScreenHeight() - (2 * titleBarHeight) - DisplayUtils.getStatusBarHeight(getContext());
        // Height of each strip above and below the square window, for example (1000 - 720) / 2 =
        // 140, which centres the square vertically.
        int cutOneHeitht = (int) ((drawAreaHeight - drawHeight) / 2.0f);

        adjustTabView = (ProcessorlTabIconItemView) findViewById(R.id.adjust_tab_resume);
        adjustTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(getResources().getString(R.string.s_adjust_tab_resume), Toast.LENGTH_SHORT);
                List<CropState> views = drawingView.getViews();
                // The reset works only when the view holds exactly one crop state, and it restores
                // that state's starting fit scale.
                if (views != null && views.size() == 1) {
                    CropState state = views.get(0);
                    resumeImageView(state);
                }
            }
        });
        adjustTabView.setTitle(getResources().getString(R.string.s_adjust_tab_resume));

        this.drawAreaLayout = (RelativeLayout) findViewById(R.id.user_draw_area);
        ViewGroup.LayoutParams rl = this.drawAreaLayout.getLayoutParams();
        rl.width = drawAreaWidth;
        rl.height = drawAreaHeight;
        this.drawAreaLayout.setLayoutParams(rl);
        drawingView = new DrawingView(context);
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(drawAreaWidth, drawAreaHeight);
        this.drawAreaLayout.addView(drawingView, lp);
        drawingView.setShadowHeight(cutOneHeitht);
        CropState cropState = new CropState(this.cropConfig.config.bitmap);
        // The fit scale is applied only when the config has no stored matrix, so an earlier
        // positioning is not overwritten.
        if (this.cropConfig.config.matrix == null) {
            resumeImageView(cropState);
        }
        drawingView.addBitmap(cropState);

        this.drawCutLayout = (RelativeLayout) findViewById(R.id.user_draw_cut);
        rl = this.drawAreaLayout.getLayoutParams();
        rl.width = drawAreaWidth;
        rl.height = drawAreaHeight;
        this.drawCutLayout.setLayoutParams(rl);

        this.cutOneView = findViewById(R.id.user_cut_one_view);
        // The strips and the square window are stacked as strip, square of processorAreaWidth,
        // strip, so they fill the draw area height.
        lp = this.cutOneView.getLayoutParams();
        lp.width = drawAreaWidth;
        lp.height = cutOneHeitht;
        this.cutOneView.setLayoutParams(lp);
        this.cutOneView.setBackgroundResource(com.yy.huanju.R.color.color_trans_black_40);

        this.cutImageView = (ImageView) findViewById(R.id.user_cut_iv);
        lp = this.cutImageView.getLayoutParams();
        lp.width = drawAreaWidth;
        lp.height = drawHeight;
        this.cutImageView.setLayoutParams(lp);

        this.cutTwoView = findViewById(R.id.user_cut_two_view);
        lp = this.cutTwoView.getLayoutParams();
        lp.width = drawAreaWidth;
        lp.height = cutOneHeitht;
        this.cutTwoView.setLayoutParams(lp);
        this.cutTwoView.setBackgroundResource(com.yy.huanju.R.color.color_trans_black_40);

        PublishNotifier.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton notifier from keeping a reference to this activity
        // after it is destroyed.
        PublishNotifier.getInstance().removeListener(this);
        if (this.drawingView != null) {
            this.drawingView = null;
        }
        if (this.drawAreaLayout != null) {
            this.drawAreaLayout = null;
        }
        if (this.drawCutLayout != null) {
            this.drawCutLayout = null;
        }
    }

    @Override
    public final void onPublishRequest(Configuration configuration) {
    }

    @Override
    public final void onPublishFailed(String errorMsg, Configuration configuration) {
    }

    @Override
    public final void onPublishFinished(Configuration configuration) {
    }

    private void applyCropMatrix() {
        if (this.drawingView == null) {
            return;
        }
        List<CropState> views = this.drawingView.getViews();
        if (views == null || views.size() != 1) {
            return;
        }
        CropState state = views.get(0);
        this.cropConfig.config.matrix = state.matrix;
    }

    private boolean isNotFromInfoEditScreens() {
        String uep = UserEditInfoFragment.class.getSimpleName();
        String uisp = UserInfoSettingFragment.class.getSimpleName();

        return !fromSource.equals(uep) && !fromSource.equals(uisp);
    }

    /* Private inner classes */
    final class SaveCropTask extends AsyncTask<Void, Void, String> {
        private Bitmap captured;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The view is drawn into a bitmap here on the UI thread, and only the file write is
            // moved to the background.
            captured = UserCutHeadPhotoActivity.this.captureView(drawAreaLayout);
        }

        @Override
        protected String doInBackground(Void... params) {
            return captureAndSave();
        }

        private String captureAndSave() {
            Bitmap bitmap = captured;
            if (bitmap == null) {
                return null;
            }
            return UserCutHeadPhotoActivity.saveBitmap(bitmap);
        }

        @Override
        protected void onPostExecute(String path) {
            // A null or empty path means either the capture or the save failed, so an error toast
            // is shown and the activity stays open.
            if (StringUtils.isEmpty(path) == true) {
                ToastUtils.show("裁剪图片异常，请稍后重试", Toast.LENGTH_SHORT);
                return;
            }
            UserInfoNotifier.getInstance().name = path;

            if (TextUtils.isEmpty(fromSource) == false) {
                // The two info screens get only the stored path; any other non-empty source clears
                // earlier uploads and queues this file with request type 3. A null or empty source
                // skips the upload.
                if (fromSource.equals(UserEditInfoFragment.class.getSimpleName()) == true) {
                } else if (fromSource.equals(UserInfoSettingFragment.class.getSimpleName()) == true) {
                } else {
                    UploadManager upMgr = UploadManager.getInstance();
                    upMgr.clearAll();
                    upMgr.requestType = 3;
                    RequestTask task = new RequestTask();
                    task.key = UploadManager.createUniqueKey();
                    task.path = path;
                    upMgr.addTask(task);
                    upMgr.startUpload(UserCutHeadPhotoActivity.this);
                }
            }

            PublishNotifier.getInstance().notifyPublishRequest();
            exitActivity();
        }
    }

    /* PRIVATE STATIC */
    private static String saveBitmap(Bitmap bitmap) {
        String path = null;
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                String filePath = ImageProcessor.getInstance().getCacheCameraPath();
                String fileName = ImageProcessor.generateFileName();
                String filePathName = filePath + File.separator + fileName;
                path = ImageUtils.saveBitmapAsJpeg(filePathName, false, bitmap, 70);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        return path;
    }

    private void resumeImageView(CropState state) {
        if (state == null || state.bitmap == null) {
            return;
        }
        // init drawingview content position and scale
        int canvasWidth = this.cropConfig.config.processorAreaWidth;
        int canvasHeight = this.cropConfig.getProcessorHeight();

        int bmp_w = state.bitmap.getWidth();
        int bmp_h = state.bitmap.getHeight();

        // Taking the larger ratio makes the bitmap cover the whole canvas: a 1080x1440 bitmap on a
        // 720x720 canvas gives ratios 0.667 and 0.5, so it is scaled to 720x960.
        float _wScale = (float) canvasWidth / (float) bmp_w;
        float _hScale = (float) canvasHeight / (float) bmp_h;

        Logger.debug(logTag, "resumeImageview w*h = " + bmp_w + "*" + bmp_h);

        int _widht = state.bitmap.getWidth();
        int _heigth = state.bitmap.getHeight();

        float scale = Math.max(_wScale, _hScale);

        Matrix matrix = new Matrix();
        // Only a scale is set and no translation, so the scaled image starts at the top-left
        // corner of the canvas.
        matrix.postScale(scale, scale);
        state.matrix = matrix;

        // refresh
        this.drawingView.invalidate();
    }

    public final Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }

        Bitmap bmp = null;
        int title = (int) getResources().getDimension(R.dimen.dimen_title_bar_height);
        int statusbar = DisplayUtils.getStatusBarHeight(context);


        int[] location = new int[2];
        this.cutImageView.getLocationOnScreen(location);
        int x = location[0];
        // Converts the square window's screen position into the draw area's coordinates by
        // subtracting the status bar and title bar heights above it.
        int y = location[1] - title - statusbar;



        // Draws the whole area into a temporary RGB_565 bitmap, then copies out a
        // processorAreaWidth square at the window's offset. Any exception, such as the square
        // reaching past the bitmap's edges, is printed and null is returned. The temporary bitmap
        // is recycled in finally.
        Bitmap capture = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.RGB_565);
        try {
            if (capture != null && !capture.isRecycled()) {
                Canvas c = new Canvas(capture);
                view.draw(c);
                bmp = Bitmap.createBitmap(capture, x, y,
                        this.cropConfig.config.processorAreaWidth, this.cropConfig.config.processorAreaWidth);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (capture != null && !capture.isRecycled()) {
                capture.recycle();
                capture = null;
            }
        }
        return bmp;
    }

    @Override
    public final void onImageChooseFinished() {
        exitActivity();

    }

    @Override
    public final void onChooseCancelled() {
    }

}
