/*
 * Starts the screens that supply a profile or home-page picture: camera capture, gallery pick and
 * an in-app crop screen. Each screen is started for a result with its own request code, so the
 * caller's onActivityResult can tell which screen returned. For the camera, permission is
 * requested first, and takePhoto runs only when it is granted. Both crop variants give CropImage a
 * file path and differ only in aspect and output size. Both return ACTION_CROP_PHOTO, so the
 * caller must remember which variant it started.
 */
package com.yy.huanju.commonModel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.yy.huanju.R;
import com.yy.huanju.commonView.cropimage.CropImage;
import com.yy.huanju.permission.PermissionRequest;
import com.yy.huanju.permission.PermissionUtils;
import com.yy.huanju.permission.PermissionsManager;
import com.yy.huanju.settings.InternalStorageContentProvider;
import com.yy.huanju.util.StorageManager;
import com.yy.sdk.util.Utils;

import java.io.File;

import sg.bigo.fileshare.FileShareUtils;
import sg.bigo.common.ToastUtils;

public class SelectPhotoHelper {

    public static interface UploadImageListener {
        void onSuccess(String imageUrl, String originUrl);

        void onFailed(String errMsg);
    }

    /**
     * These request codes are distinct values that come back in onActivityResult to say which step
     * finished.
     */
    public static final int ACTION_TAKE_PHOTO = 3344;
    public static final int ACTION_SELECT_FROM_ALBUM = 3345;
    public static final int ACTION_CROP_PHOTO = 4400;
    public static final int MAX_IMAGE_UPLOAD_TIME = 2;

    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static final String TEMP_HEADICON_FILE_NAME = "temp_headIcon.jpg";

    /**
     * Size of the square crop; together with the 2:2 aspect it yields a 960 by 960 image.
     */
    private static final int CROP_IMAGE_WIDTH = 960;
    private static final int CROP_IMAGE_HEIGHT = 960;
    /**
     * The home-page crop uses these numbers both as its aspect ratio and as its output size,
     * giving a 1024 by 571 image.
     */
    private static final int CROP_HOME_PAGE_IMAGE_WIDTH = 1024;
    private static final int CROP_HOME_PAGE_IMAGE_HEIGHT = 571;

    /**
     * If no activity can handle the intent, the exception is only printed and no crop result ever
     * arrives.
     */
    public static void cropPhoto(Activity activity, File tempFile) {
        // The intent is built from the application context but started from the activity, so the
        // result returns to that activity.
        Intent intent = getCropImageIntentByUri(activity.getApplicationContext(), tempFile);
        try {
            activity.startActivityForResult(intent, ACTION_CROP_PHOTO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void cropPhotoForHomePage(Activity activity, File tempFile) {
        Intent intent = getCropImageIntentByUriForHomePage(activity.getApplicationContext(), tempFile);
        try {
            activity.startActivityForResult(intent, ACTION_CROP_PHOTO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static Intent getCropImageIntentByUri(Context context, File tempFile) {
        Intent intent = new Intent(context, CropImage.class);
        // The crop screen gets the file's path rather than a content Uri, so the file must exist
        // before this is called.
        intent.putExtra("image-path", tempFile.getPath());
        intent.putExtra("scale", true);
        // Equal aspect values make the crop square.
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", CROP_IMAGE_WIDTH);
        intent.putExtra("outputY", CROP_IMAGE_HEIGHT);

        return intent;
    }

    private static Intent getCropImageIntentByUriForHomePage(Context context, File tempFile) {
        Intent intent = new Intent(context, CropImage.class);
        intent.putExtra("image-path", tempFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", CROP_HOME_PAGE_IMAGE_WIDTH);
        intent.putExtra("aspectY", CROP_HOME_PAGE_IMAGE_HEIGHT);
        intent.putExtra("outputX", CROP_HOME_PAGE_IMAGE_WIDTH);
        intent.putExtra("outputY", CROP_HOME_PAGE_IMAGE_HEIGHT);

        return intent;
    }

    private static void takePhoto(Activity activity, File tempPhotoFile) {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // With an SD card the camera writes to a shareable Uri for tempPhotoFile. Without one
            // it writes to InternalStorageContentProvider.CONTENT_URI, and tempPhotoFile is not
            // used.
            Uri uri = StorageManager.isSDCardExist() ? FileShareUtils.toShareUri(activity, tempPhotoFile) : InternalStorageContentProvider.CONTENT_URI;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", true);
            // If no camera app handles the intent, the exception is swallowed and nothing happens.
            activity.startActivityForResult(intent, ACTION_TAKE_PHOTO);
        } catch (ActivityNotFoundException localActivityNotFoundException) {
        }
    }

    public static void checkCameraPermissionAndTakePhoto(final Activity activity, final File tempPhotoFile) {
        // A null activity returns at once, so no permission request is made.
        if (activity == null)
            return;

        // 1001 is the permission request code; the listener decides what happens next.
        PermissionRequest permRequest = new PermissionRequest.Builder(activity, 1001).setPermRequestListener(new PermissionsManager.PermissionRequestListener() {
            @Override
            public void onPermissionGranted() {
                // The camera opens only after the grant. On denial the user sees the
                // camera-permission dialog instead.
                takePhoto(activity, tempPhotoFile);
            }

            @Override
            public void onPermissionDenied() {
                PermissionUtils.showCameraPermDialog(activity);
            }
        }).build();

        PermissionsManager.getInstance().requestPermissions(activity, permRequest);
    }

    public static void selectPhotoFromAlbum(Activity activity) {
        Utils.Assert(activity!=null);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            // Even if the assert above does not stop a null activity, this check skips the start.
            if (null != activity) {
                activity.startActivityForResult(intent, ACTION_SELECT_FROM_ALBUM);
            }
        } catch (ActivityNotFoundException e) {
            // No gallery app found: a toast is shown instead of a result.
            ToastUtils.show(R.string.setting_profile_cannot_open_gallery,0);
        }
    }
}
