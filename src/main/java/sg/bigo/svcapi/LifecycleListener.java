/*
 * Hooks named for the create, start, resume, pause and destroy stages.
 */
package sg.bigo.svcapi;

public interface LifecycleListener {
    void onCreate();

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();
}
