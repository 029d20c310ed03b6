/*
 * Previews a picture from the camera or the album and returns a path to it as the activity result.
 * onCreate resolves imagePath from an extra for the camera or from the intent data Uri for the
 * album. On Android Q and later, paths outside the cache image directory are copied to a temporary
 * file first. delayRunnable then runs on a single worker thread and scales the image to the
 * screen, and the UI handler shows it. Pressing use either returns the path at once for the
 * original or runs delayRunnable again to compress it into a new jpg first. isJustRotate tells the
 * two runs apart.
 */
package com.yy.huanju.chat.message.picture;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.BitmapUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.util.StorageManager;
import com.yy.sdk.util.Utils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sg.bigo.common.ToastUtils;

/**
 * PicturePreviewActivity.java Preview picture.
 */
public final class PicturePreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result extra key, carrying ACTION_BACK or ACTION_USE.
     */
    public static final String EXTRA_ACTION = "action";
    public static final int ACTION_BACK = 0;
    public static final int ACTION_USE = 1;

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_IMAGE = "path";

    public static final int FROM_ALBUM = 0;
    /**
     * Values of EXTRA_FROM; any other value leaves imagePath null, and onCreate then shows an
     * error toast and finishes.
     */
    public static final int FROM_TAKE_PICTURE = 1;

    private ImageView mImageView;
    private TextView mTextView;
    private ProgressBar mCompressBar;
    private RelativeLayout mReLayoutBack, mReLayoutOriginal;
    private Button mBtnUse;
    private CheckBox mCbxOrigin;

    private Bitmap bitmap;

    private String imagePath;
    private int from;
    /**
     * Toggled by the checkbox and its row; when true, use returns imagePath without compressing
     * it.
     */
    private boolean isUseOriginal = false;

    /**
     * A single thread serializes the scaling and compression runs; it is shut down in onDestroy.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    /**
     * Decodes the uri string if it contains percent-escapes.
     */
    public static String decodeUri(String uriString) {

        if (TextUtils.isEmpty(uriString))
            return uriString;

        // check if need to decode uri string.
        final int firstPercent = uriString.indexOf('%');

        // Decoding happens only when a '%' is present, e.g. "a%20b.jpg" becomes "a b.jpg", while
        // strings without '%' come back unchanged.
        if (firstPercent != -1) {
            return Uri.decode(uriString);
        } else {
            return uriString;
        }
    }

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This branch returns the final imagePath with ACTION_USE and echoes the original data
            // Uri; the other branch shows the bitmap scaled by the worker.
            if (msg.what == 0x0F) {
                mCompressBar.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setData(getIntent().getData());
                intent.putExtra(EXTRA_IMAGE, imagePath);
                intent.putExtra(EXTRA_ACTION, ACTION_USE);
                setResult(RESULT_OK, intent);
                PicturePreviewActivity.this.finish();
            } else if (msg.what == 0xFF) {
                mCompressBar.setVisibility(View.GONE);
                showImage(imagePath);
            }
        }
    };

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.prev_back) {
            // A camera capture is deleted before cancelling; album pictures are left in place.
            tryToDeleteFile();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ACTION, ACTION_BACK);
            PicturePreviewActivity.this.setResult(RESULT_CANCELED, intent);
            PicturePreviewActivity.this.finish();
        } else if (v.getId() == R.id.preview_cb) {
            // The checkbox toggles its own check state, so only the flag flips here; a click on
            // the row must also update the checkbox.
            isUseOriginal = !isUseOriginal;
        } else if (v.getId() == R.id.preview_relayout_original) {
            isUseOriginal = !isUseOriginal;
            mCbxOrigin.setChecked(isUseOriginal);
        } else if (v.getId() == R.id.btn_use) {
            // Returning the original skips the worker entirely and sends the result message
            // directly.
            if (isUseOriginal) {
                Message msg = new Message();
                msg.what = 0x0F;
                uiHandler.sendMessage(msg);
            } else {
                mCompressBar.setVisibility(View.VISIBLE);
                // isJustRotate is already false after the first run, so this run compresses.
                mWorker.execute(delayRunnable);
            }
        }
    }

    @Override
    protected void onDestroy() {
        mWorker.shutdown();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also deletes a camera capture; the default handling then finishes
        // without an explicit result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tryToDeleteFile();
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("javadoc")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pictrue_preview);

        // Defaults to -1 when the extra is missing, which matches neither source.
        from = getIntent().getIntExtra(EXTRA_FROM, -1);
        if (from == FROM_TAKE_PICTURE) {
            imagePath = getIntent().getStringExtra(EXTRA_IMAGE);
        } else if (from == FROM_ALBUM) {
            Uri data = getIntent().getData();
            imagePath = getPathFromUri(data);
        }

        initViews();

        if (null != imagePath) {
            // On Q and later, getPathFromUri returns raw Uri strings, so those are parsed and
            // copied to a temporary file; paths already in the cache image directory are kept as
            // they are.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !imagePath.contains("Android/data/com.drarario.xiaozu/cache/image")) {
                Uri uri = Uri.parse(imagePath);
                String destPath = BitmapUtil.copyToTempPhotoFile(uri);
                imagePath = destPath;
            }
            // First worker run: isJustRotate is still true, so the image is only scaled for
            // display.
            mCompressBar.setVisibility(View.VISIBLE);
            mWorker.execute(delayRunnable);
        } else {
            ToastUtils.show(R.string.chat_sel_image_fail, 0);
            finish();
        }
    }

    /**
     * Writes a compressed jpg into the media "image" directory; if compression fails the original
     * path is returned, so use still yields a file.
     */
    private String compressImage() {
        File photoDir = StorageManager.getMediaDirectory(this, "image");
        File photoFile = new File(photoDir, StorageManager.genUploadFileName(".jpg"));
        boolean isSucceed = BitmapUtil.compressImage(imagePath, photoFile);
        if (isSucceed) {
            return photoFile.getAbsolutePath();
        } else {
            return imagePath;
        }
    }


    private String getPathFromUri(Uri uri) {
        if (null == uri)
            return null;

        // Handles a Uri whose path is directly an existing file.
        File file = new File(uri.getPath());
        if (file.isFile()) {
            return file.getPath();
        }

        if (uri.toString().indexOf("file://") == 0) {
            return PicturePreviewActivity.decodeUri(uri.toString().substring(7));
        }
        // On Q and later the content resolver is not queried; the Uri string is returned for
        // onCreate to copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return uri.toString();
        }

        // try to query the uri for its path on device.
        ContentResolver resolver = getContentResolver();
        Cursor cursor = null;
        try {
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };

            // On older versions the DATA column gives the file path; only the first row is read,
            // and null is returned when no row exists.
            cursor = resolver.query(uri, projection, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    return PicturePreviewActivity.decodeUri(cursor.getString(0));
                }
            }
        } finally {
            // The cursor is closed on every path, including the early return.
            Utils.closeQuietly(cursor);
        }

        return null;
    }

    /**
     * Initilize the views in main layout.
     */
    private void initViews() {
        mImageView = (ImageView) findViewById(R.id.image);
        mBtnUse = (Button) findViewById(R.id.btn_use);
        mCbxOrigin = (CheckBox) findViewById(R.id.preview_cb);
        mCbxOrigin.setOnClickListener(this);
        mTextView = (TextView) findViewById(R.id.original_tv);
        mTextView.setText(R.string.picture_preview_src_pic);

        mReLayoutBack = (RelativeLayout) findViewById(R.id.prev_back);
        mReLayoutBack.setOnClickListener(this);

        mReLayoutOriginal = (RelativeLayout) findViewById(R.id.preview_relayout_original);
        mReLayoutOriginal.setOnClickListener(this);

        mCompressBar = (ProgressBar) findViewById(R.id.compress_progressbar);

        mBtnUse.setOnClickListener(this);

        // imagePath is already resolved when this runs, so the use button is hidden when no path
        // was found.
        if (null == imagePath) {
            mBtnUse.setVisibility(View.GONE);
        }
    }

    private void showImage(String path) {
        // bitmap is written by the worker; if it is null because decoding failed, a toast is shown
        // and the screen closes.
        if (null != bitmap) {
            mImageView.setImageBitmap(bitmap);
        } else {
            ToastUtils.show(R.string.chat_decode_image_fail, 0);
            finish();
        }
    }

    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            // The first run scales the image to fit the screen and clears the flag, so every later
            // run takes the compress branch.
            if (isJustRotate) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int scrWidth = dm.widthPixels;
                int scrHeigh = dm.heightPixels;
                // The bitmap is written on the worker thread and read on the UI thread only after
                // the message below arrives.
                bitmap = BitmapUtil.scaleWithin(imagePath, scrWidth, scrHeigh);
                Message msg = new Message();
                msg.what = 0xFF;
                uiHandler.sendMessage(msg);

                isJustRotate = false;
            } else {
                if (!isUseOriginal) {
                    // Compression replaces imagePath with the new jpg path before the result
                    // message returns it.
                    imagePath = compressImage();
                }
                Message msg = new Message();
                msg.what = 0x0F;
                uiHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Starts as true, so the run posted from onCreate is the display run.
     */
    private boolean isJustRotate = true;

    private void tryToDeleteFile() {
        if (from == FROM_TAKE_PICTURE) {
            // Deletes whatever file imagePath names at that moment, but only for camera captures.
            StorageManager.deleteFile(new File(imagePath));
        }
    }
}
