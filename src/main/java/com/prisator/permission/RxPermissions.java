/*
 * Turns runtime-permission requests into observables by routing them through one fragment added
 * per activity under a fixed tag. Each trigger item runs requestImplementation. Permissions
 * already granted or revoked are answered at once, and a permission with a PublishSubject already
 * held by the fragment reuses it. All other permissions get new subjects and are launched together
 * in one fragment request. ensure then regroups the per-permission results into one Boolean per
 * trigger item.
 */
package com.prisator.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests runtime permissions through a retained {@link RxPermissionsFragment} added to the
 * activity, and reports the results as observables.
 */
public final class RxPermissions {

    static final String TAG = "RxPermissions";
    /** Emitted to start a request when there is no other trigger. */
    public static final Object TRIGGER = new Object();

    private final RxPermissionsFragment mRxPermissionsFragment;

    public RxPermissions(Activity activity) {
        mRxPermissionsFragment = getRxPermissionsFragment(activity);
    }

    /**
     * Reuses a fragment found by tag, so several RxPermissions on one activity share its subjects.
     * A new fragment is committed even after state has been saved, and executePendingTransactions
     * attaches it before the constructor returns.
     */
    private RxPermissionsFragment getRxPermissionsFragment(Activity activity) {
        RxPermissionsFragment rxPermissionsFragment = findRxPermissionsFragment(activity);
        if (rxPermissionsFragment == null) {
            rxPermissionsFragment = new RxPermissionsFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(rxPermissionsFragment, TAG)
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return rxPermissionsFragment;
    }

    private RxPermissionsFragment findRxPermissionsFragment(Activity activity) {
        return (RxPermissionsFragment) activity.getFragmentManager().findFragmentByTag(TAG);
    }

    /**
     * Each trigger item requests all permissions and emits one Boolean: true only if every
     * permission was granted.
     */
    public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
        return new ObservableTransformer<T, Boolean>() {
            @Override
            public ObservableSource<Boolean> apply(Observable<T> o) {
                // requestImplementation concatenates one source per name, so buffering by the name
                // count groups one trigger's answers as long as each source emits once. Example:
                // CAMERA granted and RECORD_AUDIO denied gives a list of two, which emits false.
                return request(o, permissions)
                        .buffer(permissions.length)
                        .flatMap(new Function<List<Permission>, ObservableSource<Boolean>>() {
                            @Override
                            public ObservableSource<Boolean> apply(List<Permission> permissions) throws Exception {
                                if (permissions.isEmpty()) {
                                    // No permission asked: nothing was refused.
                                    return Observable.empty();
                                }
                                for (Permission p : permissions) {
                                    if (!p.granted) {
                                        return Observable.just(false);
                                    }
                                }
                                return Observable.just(true);
                            }
                        });
            }
        };
    }

    private Observable<Permission> request(final Observable<?> trigger, final String... permissions) {
        // Null or empty names throw when the call is made, before anything subscribes.
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        return oneOf(trigger, pending(permissions))
                .flatMap(new Function<Object, Observable<Permission>>() {
                    @Override
                    public Observable<Permission> apply(Object o) throws Exception {
                        return requestImplementation(permissions);
                    }
                });
    }

    /** Completes at once if every permission already has a request in flight. */
    private Observable<?> pending(final String... permissions) {
        // Emits TRIGGER only when every name already has a subject in the fragment, and otherwise
        // completes empty.
        for (String p : permissions) {
            if (!mRxPermissionsFragment.hasSubject(p)) {
                return Observable.empty();
            }
        }
        return Observable.just(TRIGGER);
    }

    private Observable<?> oneOf(Observable<?> trigger, Observable<?> pending) {
        // A null trigger is replaced by a single TRIGGER item, so exactly one request run happens.
        if (trigger == null) {
            return Observable.just(TRIGGER);
        }
        // The trigger's items and pending's possible TRIGGER are merged, and each item starts its
        // own request run.
        return Observable.merge(trigger, pending);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private Observable<Permission> requestImplementation(final String... permissions) {
        List<Observable<Permission>> list = new ArrayList<>(permissions.length);
        List<String> unrequestedPermissions = new ArrayList<>();

        // Already granted or revoked permissions answer at once; the others wait for the
        // fragment's result.
        for (String permission : permissions) {
            // Below M isGranted is always true, so subjects and fragment requests are used only
            // from M up.
            if (isGranted(permission)) {
                list.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }

            if (isRevoked(permission)) {
                // Both instant answers pass false as the third Permission flag.
                list.add(Observable.just(new Permission(permission, false, false)));
                continue;
            }

            PublishSubject<Permission> subject = mRxPermissionsFragment.getSubject(permission);
            // A permission that already has a subject is not requested again; this run just waits
            // on the same subject as the earlier one.
            if (subject == null) {
                unrequestedPermissions.add(permission);
                subject = PublishSubject.create();
                mRxPermissionsFragment.putSubject(permission, subject);
            }

            list.add(subject);
        }

        if (!unrequestedPermissions.isEmpty()) {
            String[] unrequestedPermissionsArray = unrequestedPermissions.toArray(new String[unrequestedPermissions.size()]);
            mRxPermissionsFragment.launchPermissionRequest(unrequestedPermissionsArray);
        }
        // concat keeps the input name order and subscribes to each source only after the previous
        // one completes.
        return Observable.concat(Observable.fromIterable(list));
    }

    /**
     * Always true below Android M, where permissions are granted at install time.
     */
    public boolean isGranted(String permission) {
        return !isMarshmallow() || mRxPermissionsFragment.isPermissionGranted(permission);
    }

    /**
     * Always false below Android M.
     */
    public boolean isRevoked(String permission) {
        return isMarshmallow() && mRxPermissionsFragment.isPermissionRevoked(permission);
    }

    /**
     * Compares the running SDK level with M (API 23).
     */
    boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
