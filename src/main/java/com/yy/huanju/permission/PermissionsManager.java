/*
 * Maps each request code to the permissions it needs and drives one runtime request at a time
 * through a single shared instance. requestPermissions stores the request as the current one and
 * asks the system only for permissions not yet held. When none are missing, or the platform
 * predates API 23, onPermissionGranted runs at once. The activity must forward its
 * onRequestPermissionsResult here, where the answers are sorted into the request, reported to the
 * stats SDK and turned into a granted or denied callback, after which the current request is
 * cleared. Starting a new request replaces the stored one.
 */
package com.yy.huanju.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.IntDef;
import androidx.core.app.ActivityCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.blivestat.BLiveStatSdk;

/**
 * 请求系统权限 6.0以上版本适配
 *
 */
public class PermissionsManager {

    /**
     * Source-only annotation that lets lint check that ints passed as request codes are one of
     * these five constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            CAMERA_PERMISSION_REQUEST_CODE,
            LOCATION_PERMISSION_REQUEST_CODE,
            RECORD_PERMISSION_REQUEST_CODE,
            STORAGE_PERMISSION_REQUEST_CODE,
            RECORD_AND_PHONE_STATE_PERMISSION_REQUEST_CODE
    })
    public @interface PermissionRequestCodes {}

    public static final int CAMERA_PERMISSION_REQUEST_CODE = 1001;
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1002;
    public static final int RECORD_PERMISSION_REQUEST_CODE = 1004;
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 1005;
    public static final int RECORD_AND_PHONE_STATE_PERMISSION_REQUEST_CODE = 1006;

    /**
     * Keyed by request code; PermissionRequest and PermissionUtils read their permission arrays
     * from here, and a code missing from it yields null.
     */
    public static SparseArray<String[]> PERMISSIONS = new SparseArray<>();

    static {
        PERMISSIONS.append(CAMERA_PERMISSION_REQUEST_CODE, new String[]{
                Manifest.permission.CAMERA
        });
        PERMISSIONS.append(LOCATION_PERMISSION_REQUEST_CODE, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        });
        PERMISSIONS.append(RECORD_PERMISSION_REQUEST_CODE, new String[]{
                Manifest.permission.RECORD_AUDIO
        });
        PERMISSIONS.append(STORAGE_PERMISSION_REQUEST_CODE, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        });
        PERMISSIONS.append(RECORD_AND_PHONE_STATE_PERMISSION_REQUEST_CODE, new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
        });
    }

    /**
     * Holder class: INSTANCE is created when getInstance first touches this class, under the JVM's
     * class-initialization lock.
     */
    static class Singleton {
        private static final PermissionsManager INSTANCE = new PermissionsManager();

        private Singleton() {}
    }

    public static PermissionsManager getInstance() {
        return Singleton.INSTANCE;
    }

    private PermissionRequest mCurrentRequest;

    /**
     * 请求权限
     *
     * @param activity
     * @param request
     */
    public void requestPermissions(Activity activity, PermissionRequest request) {
        // Stored before asking, because both the immediate-success path and the later result
        // callback act on mCurrentRequest.
        mCurrentRequest = request;
        requestPermissions(activity, request.getRequestCode(), request.getPermissions());
    }

    /**
     * @param activity
     * @param requestCode
     * @param permissions
     */
    private void requestPermissions(Activity activity, int requestCode, String... permissions) {
        if (!isOverMarshmallow()) {
            doExeSuc();
            return;
        }
        List<String> deniedPermissions = findDeniedPermissions(activity, permissions);

        // Only missing permissions are sent, in their original order. For code 1006 with
        // RECORD_AUDIO already granted, the system is asked for READ_PHONE_STATE alone.
        if (deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size
                    ()]), requestCode);
        } else {
            doExeSuc();
        }
    }

    /**
     * 在被申请权限的activity的onRequestPermissionsResult中调用
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        requestResult(activity, requestCode, permissions, grantResults);
    }

    private void requestResult(Object activity, int requestCode, String[] permissions, int[] grantResults) {
        if (mCurrentRequest == null)
            return;
        // Results for any other code are ignored, and the current request stays pending.
        if (requestCode == mCurrentRequest.getRequestCode()) {
            boolean result = grantResults.length > 0;
            // permissions and grantResults are read in pairs and must be the same length. An empty
            // result means the request was interrupted and counts as failure.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mCurrentRequest.addGrantedPermission(permission);
                } else {
                    mCurrentRequest.addDeniedPermission(permission);
                }
            }
            // Any denied permission turns the outcome into failure. Example: permissions
            // [RECORD_AUDIO, READ_PHONE_STATE] with results [GRANTED, DENIED] put RECORD_AUDIO in
            // the granted list and READ_PHONE_STATE in the denied list, so result is false and
            // onPermissionDenied runs.
            if (!(mCurrentRequest.getDeniedPermissions() == null || mCurrentRequest.getDeniedPermissions().isEmpty())) {
                result = false;
            }
            statisticResult(requestCode, result);
            if (result) {
                doExeSuc();
            } else {
                doExeFail();
            }
        }
    }

    private void statisticResult(int code, boolean result) {
        Map<String, String> report = new HashMap<>();
        report.put("code", String.valueOf(code));
        report.put("result", result ? "1" : "0");
        // denyList is added only when something was denied, and it ends with a comma, e.g.
        // 'android.permission.CAMERA,'. result is '1' or '0'.
        if (mCurrentRequest.getDeniedPermissions() != null) {
            StringBuilder builder = new StringBuilder();
            for (String s : mCurrentRequest.getDeniedPermissions()) {
                builder.append(s).append(",");
            }
            report.put("denyList", builder.toString());
        }
        BLiveStatSdk.getInstance().reportEvent("0600001", report);
    }

    /**
     * 权限申请失败，回调
     */
    private void doExeFail() {
        // The listener must have been set on the request. Clearing the field afterwards makes any
        // later result with the same code be ignored.
        mCurrentRequest.getListener().onPermissionDenied();
        mCurrentRequest = null;
    }

    /**
     * 权限申请成功，回调
     */
    private void doExeSuc() {
        mCurrentRequest.getListener().onPermissionGranted();
        mCurrentRequest = null;
    }

    /**
     * 是否是6以上的版本
     *
     * @return
     */
    private boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 获得全部未授予的权限
     *
     * @param activity
     * @param permissions
     * @return
     */
    private List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denyPermissions = new ArrayList<>();
        for (String perm : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(perm);
            }
        }
        return denyPermissions;
    }

    public interface PermissionRequestListener {
        public void onPermissionGranted();

        public void onPermissionDenied();
    }
}
