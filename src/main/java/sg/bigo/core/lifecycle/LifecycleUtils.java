package sg.bigo.core.lifecycle;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleUtils {

    /**
     * Activities that are not LifecycleOwners are always reported as DESTROYED.
     */
    private static Lifecycle.State getActivityState(Activity activity) {
        return activity instanceof LifecycleOwner
                ? ((LifecycleOwner) activity).getLifecycle().getCurrentState()
                : Lifecycle.State.DESTROYED;
    }

    /**
     * get the Activity is valid,function like{@link Activity#isDestroyed()}
     * for retrieve the  state of {@link Lifecycle }
     *
     * @see Lifecycle.State#isAtLeast(Lifecycle.State)
     */
    private static boolean isActivityAlive(Activity activity) {
        // DESTROYED is the only state below INITIALIZED, so this is false only for DESTROYED.
        return getActivityState(activity).isAtLeast(Lifecycle.State.INITIALIZED);
    }
}
