/*
 * Requests runtime permissions through RxPermissions, turns the outcome into a PermissionResult,
 * and offers synchronous checks for whether permissions are held. request sends one trigger
 * through RxPermissions.ensure. createResultTransformer re-examines each permission on the main
 * thread and sorts failures into system or user denials. PermissionSupport picks one of three
 * strategies: a direct check, a ROM check that also weighs ensure's flag, or the granted and
 * revoked state from RxPermissions. allGranted and hasPermissions use the same split. A new
 * RxPermissions bound to the given activity is built on each call.
 */
package com.drarario.daily.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.prisator.permission.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * PermissionRequester可以轻易地将权限请求代码添加到应用程序中。
 *
 */
public class PermissionRequester {

    private static final String tag = PermissionRequester.class.getSimpleName();

    /**
     * The grant flag reaching createResultTransformer comes from permissionChecker.ensure(permissions);
     * the final status is decided there.
     */
    public static Observable<PermissionResult> request(
            Activity activity, String... permissions) {
        RxPermissions permissionChecker = new RxPermissions(activity);
        // Observable.just emits a single trigger; the transformer then maps each flag that ensure
        // emits to one PermissionResult.
        return Observable.just(RxPermissions.TRIGGER)
                .compose(permissionChecker.<Object>ensure(permissions))
                .compose(createResultTransformer(activity, permissions));
    }

    /**
     * Same chain as request, but started from a ViewRequest on the given view instead of
     * RxPermissions.TRIGGER.
     */
    private static Observable<PermissionResult> requestWithView(
            Activity activity, View view, String... permissions) {
        RxPermissions permissionChecker = new RxPermissions(activity);
        return new ViewRequest(view).compose(permissionChecker.<Object>ensure(permissions))
                .compose(createResultTransformer(activity, permissions));
    }

    /**
     * 打开应用程序设置，以便用户可以授予权限。
     *
     * @param activity context
     */
    private static void openAppSettings(Activity activity) {
        // A null activity is ignored, and startActivity is called only when some activity can
        // resolve the settings intent.
        if (activity == null) return;
        Intent intent = AppSettings.createIntent(activity);
        if (PermissionSupport.canResolve(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    /**
     * True only if every permission passes; it stops at the first failure, and an empty
     * permissions array counts as all granted.
     */
    private static boolean allGranted(
            Activity activity,
            String... permissions) {
        if (PermissionSupport.needsDirectCheck() || PermissionSupport.needsRomCheck()) {
            for (String perm : permissions) {
                if (!PermissionSupport.isGranted(activity, perm)) {
                    return false;
                }
            }
        } else {
            RxPermissions permissionChecker = new RxPermissions(activity);
            for (String perm : permissions) {
                // Outside the direct and ROM modes, a permission counts as held only when
                // RxPermissions reports it granted and not revoked.
                if (!(permissionChecker.isGranted(perm) && !permissionChecker.isRevoked(perm))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Check if you should show rationale with a permission.
     *
     * @param activity   The Activity
     * @param permission The permission
     * @return true if you should show rationale, false if you shouldn't.
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        // Below API 23 this is false without touching activity; from API 23 on, activity must be
        // non-null.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Turns the overall grant flag into a PermissionResult. Which checks run depends on
     * PermissionSupport: direct check, ROM check, or RxPermissions.
     */
    private static ObservableTransformer<Boolean, PermissionResult> createResultTransformer(
            final Activity activity,
            final String... permissions) {
        return new ObservableTransformer<Boolean, PermissionResult>() {
            @Override
            public ObservableSource<PermissionResult> apply(Observable<Boolean> upstream) {
                return upstream
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Function<Boolean, ObservableSource<PermissionResult>>() {
                            @Override
                            public ObservableSource<PermissionResult> apply(Boolean isGranted) throws Exception {
                                PermissionResult permissionResult = new PermissionResult();
                                List<String> deniedByUser = new ArrayList<>();
                                List<String> deniedBySystem = new ArrayList<>();
                                // Direct mode ignores the flag: every permission the check reports
                                // missing is a system denial, so this branch never yields
                                // DENIED_BY_USER.
                                if (PermissionSupport.needsDirectCheck()) {
                                    for (String perm : permissions) {
                                        if (!PermissionSupport.isGranted(activity, perm)) {
                                            deniedBySystem.add(perm);
                                        }
                                    }
                                } else if (PermissionSupport.needsRomCheck()) {
                                    for (String perm : permissions) {
                                        if (!PermissionSupport.isGranted(activity, perm)) {
                                            // In ROM mode the flag assigns blame for a missing
                                            // permission: if ensure reported success but the ROM
                                            // check fails, the system is blamed; otherwise the
                                            // user is.
                                            if (isGranted) {
                                                deniedBySystem.add(perm);
                                            } else {
                                                deniedByUser.add(perm);
                                            }
                                        }
                                    }
                                } else {
                                    // When ensure reported success this branch adds nothing, so
                                    // the result is GRANTED without per-permission checks.
                                    if (!isGranted) {
                                        RxPermissions permissionChecker = new RxPermissions(activity);
                                        for (String perm : permissions) {
                                            // Failing isGranted() with no rationale to show, or isRevoked()
                                            // returning true, counts as a system denial. A permission that
                                            // passes isGranted() and is not revoked lands in neither list.
                                            if (permissionChecker.isRevoked(perm)
                                                    || (!permissionChecker.isGranted(perm)
                                                    && !shouldShowRationale(activity, perm))) {
                                                deniedBySystem.add(perm);
                                            } else if (!permissionChecker.isGranted(perm)) {
                                                deniedByUser.add(perm);
                                            }
                                        }
                                    }
                                }
                                // System denials take precedence, and only that list is reported.
                                // Example: A is denied with no rationale to show and B with a
                                // rationale to show, so deniedBySystem is [A], deniedByUser is
                                // [B], and the result is DENIED_BY_SYSTEM with deniedPermissions
                                // [A].
                                if (deniedBySystem.size() > 0) {
                                    permissionResult.status = PermissionResult.Status.DENIED_BY_SYSTEM;
                                    permissionResult.deniedPermissions = deniedBySystem;
                                } else if (deniedByUser.size() > 0) {
                                    permissionResult.status = PermissionResult.Status.DENIED_BY_USER;
                                    permissionResult.deniedPermissions = deniedByUser;
                                } else {
                                    permissionResult.status = PermissionResult.Status.GRANTED;
                                    // An empty list is set on success, so every branch leaves
                                    // deniedPermissions non-null.
                                    permissionResult.deniedPermissions = new ArrayList<>(0);
                                }
                                return Observable.just(permissionResult);
                            }
                        }, false);
            }
        };
    }

    /**
     * Determine whether *you* have been granted a particular permission.
     *
     * @param context     context
     * @param permissions The name of the permission being checked.
     * @return true if you have been granted the specified permissions, otherwise false.
     */
    public static boolean hasPermissions(Activity context,
                                         String... permissions) {
        // Same decision rule as allGranted: it starts true and turns false at the first permission
        // that fails, so an empty permissions array returns true.
        boolean hasPerm = true;
        if (PermissionSupport.needsDirectCheck() || PermissionSupport.needsRomCheck()) {
            for (String perm : permissions) {
                if (!PermissionSupport.isGranted(context, perm)) {
                    hasPerm = false;
                    break;
                }
            }
        } else {
            RxPermissions permissionChecker = new RxPermissions(context);
            for (String perm : permissions) {
                if (!(permissionChecker.isGranted(perm) && !permissionChecker.isRevoked(perm))) {
                    hasPerm = false;
                    break;
                }
            }
        }
        return hasPerm;
    }

}
