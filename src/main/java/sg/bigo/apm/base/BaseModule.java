package sg.bigo.apm.base;

import android.content.Context;

/**
 * Module hooks: a name, a support check against a Context, start and stop, and an optional reset.
 */
public abstract class BaseModule {

    public static void init() {}

    public abstract String getName();

    public void onReset() {

    }

    public abstract boolean isSupported(Context context);

    public abstract void onStart();

    public abstract void onStop();

    /**
     * A native crash was detected (threadName is the crashing thread, when known).
     */
    public void onNativeCrash(String threadName) {
    }

}
