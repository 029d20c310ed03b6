package sg.bigo.sdk.antisdk.bio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.bio.tracking.WindowCallbackWrapper;
import sg.bigo.sdk.antisdk.bio.collectors.AccelerometerCollector;
import sg.bigo.sdk.antisdk.bio.collectors.ActivityCollector;
import sg.bigo.sdk.antisdk.bio.collectors.BroadcastCollector;
import sg.bigo.sdk.antisdk.bio.collectors.ExceptionCollector;
import sg.bigo.sdk.antisdk.bio.collectors.GyroscopeCollector;
import sg.bigo.sdk.antisdk.bio.collectors.HackCollector;
import sg.bigo.sdk.antisdk.bio.collectors.MagneticCollector;
import sg.bigo.sdk.antisdk.bio.collectors.MotionCollector;
import sg.bigo.sdk.antisdk.bio.collectors.StatCollector;
import sg.bigo.sdk.antisdk.bio.collectors.TextCollector;
import sg.bigo.sdk.antisdk.bio.views.ViewFilter;
import sg.bigo.sdk.antisdk.bio.views.ViewTracker;
import sg.bigo.sdk.antisdk.common.Logger;

/**
 * Process-wide singleton that wraps the callbacks of tracked windows with WindowCallbackWrapper,
 * keeps the registered view trackers and filters, and assembles all collectors' data into one JSON
 * object.
 */
public class BioManager {

    public static final String TAG = BioManager.class.getSimpleName();

    /**
     * the list key entry in the biological data.
     */
    private static final String LIST_KEY = "list";

    /**
     * the robot entry in the biological data.
     */
    private static final String ROBOT_KEY = "robot";

    /**
     * the maps key entry in the biological data.
     */
    private static final String MAPS_KEY = "maps";

    private static final BioManager INSTANCE = new BioManager();
    /**
     * the tracked windows.
     */
    public List<WeakReference<Window>> windows = new ArrayList<>();
    /**
     * the tracked views.
     */
    protected ArrayList<ViewTracker> viewTrackers = new ArrayList<>();
    /**
     * the filtered views.
     */
    protected ArrayList<ViewFilter> viewFilters = new ArrayList<>();

    public static BioManager getInstance() {
        return INSTANCE;
    }

    protected BioManager() {
    }

    /**
     * wrap a {@link android.view.Window.Callback}.
     *
     * @param window the windows attach to activity or dialog.
     */
    public final void trackWindow(Window window) {
        // Windows are held weakly, so tracking never keeps an activity or dialog alive. window
        // must be non-null because equals is called on it.
        Window curWindow = null;
        for (WeakReference<Window> wr : windows) {
            // Cleared references are skipped but not pruned here. curWindow is reset after each
            // miss, so it is non-null after the loop only on a match.
            if (window.equals(curWindow = wr.get())) {
                break;
            }
            curWindow = null;
        }

        // A known window gets a new wrapper only when its callback is not already a
        // WindowCallbackWrapper, so repeated calls do not stack wrappers.
        if (curWindow != null) {
            Window.Callback callback = window.getCallback();
            if (callback instanceof WindowCallbackWrapper) {
                Logger.verbose(TAG, "Bio callback as expected");
            } else if (callback != null) {
                Logger.verbose(TAG, "Unexpected callback:" + callback);
                new WindowCallbackWrapper(window);
            } else {
                Logger.verbose(TAG, "No callback for tracked window!");
                new WindowCallbackWrapper(window);
            }
        } else {
            // First time this window is seen: wrap it, then remember it.
            new WindowCallbackWrapper(window);
            windows.add(new WeakReference<>(window));
        }
    }

    public final boolean isWindowTracked(Window window) {
        for (WeakReference<Window> wr : windows) {
            if (window.equals(wr.get()))
                return true;
        }
        return false;
    }

    public final void untrackWindow(Window window) {
        // Restores the callback that the wrapper held. The entry is dropped even when the callback
        // is no wrapper, and the loop keeps going, so duplicate entries for one window are all
        // removed.
        for (Iterator<WeakReference<Window>> iter = windows.iterator(); iter.hasNext(); ) {
            Window current = iter.next().get();
            if (current != null && current.equals(window)) {
                Window.Callback callback = current.getCallback();
                if (callback instanceof WindowCallbackWrapper) {
                    current.setCallback(((WindowCallbackWrapper) callback).wrapped);
                } else {
                    Logger.warn(TAG, "unexpected window callback " + callback);
                }
                iter.remove();
                Logger.verbose(TAG, "Removed callback from " + current);
            }
        }
    }

    public final void untrackAll() {
        // Only entries whose window is still alive are removed. Cleared references stay in the
        // list, so hasWindows can still return true afterwards.
        for (Iterator<WeakReference<Window>> iter = windows.iterator(); iter.hasNext(); ) {
            Window window = iter.next().get();
            if (window != null) {
                Window.Callback callback = window.getCallback();
                if (callback instanceof WindowCallbackWrapper) {
                    window.setCallback(((WindowCallbackWrapper) callback).wrapped);
                } else {
                    Logger.warn(TAG, "unexpected window callback " + callback);
                }
                iter.remove();
                Logger.verbose(TAG, "Removed callback from " + window);
            }
        }
    }

    /**
     * stop collecting data and untrack all windows.
     */
    public final void stopCollecting() {
        Logger.verbose(TAG, "Stop collecting data.");
        untrackAll();
    }

    /**
     * record the tracked view.
     *
     * @param viewTracker the tracked view object
     */
    private void addViewTracker(ViewTracker viewTracker) {
        // A tracker equal to one already recorded is ignored.
        if (!viewTrackers.contains(viewTracker)) {
            viewTrackers.add(viewTracker);
        }
    }

    /**
     * remove record of the tracked view.
     *
     * @param viewTracker the tracked view object.
     */
    private void removeViewTracker(ViewTracker viewTracker) {
        if (viewTrackers.contains(viewTracker)) {
            viewTrackers.remove(viewTracker);

            if (viewTracker.trackedViews != null) {
                // refocus the first focused EditText.
                for (WeakReference<View> tracked : viewTracker.trackedViews) {
                    View view = tracked.get();
                    if (view instanceof EditText) {
                        if (view.hasFocus()) {
                            view.clearFocus();
                            view.requestFocus();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * check whether the view is a tracked view or not.
     *
     * @param view the touching view
     * @return true: a tracked view, otherwise false.
     */
    public final boolean isTrackedView(View view) {
        for (ViewTracker trackedView : viewTrackers) {
            if (trackedView.matches(view)) {
                return true;
            }
        }

        return false;
    }

    /**
     * record the filtered view.
     *
     * @param viewFilter the filtered view object.
     */
    private void addViewFilter(ViewFilter viewFilter) {
        if (!viewFilters.contains(viewFilter)) {
            viewFilters.add(viewFilter);
        }
    }

    /**
     * check whether the view is a filtered view or not.
     *
     * @param view the touching view.
     * @return true: a filtered view, otherwise false.
     */
    public final boolean matchesViewFilter(View view) {
        for (ViewFilter viewFilter : viewFilters) {
            if (viewFilter.matches(view)) {
                return true;
            }
        }

        return false;
    }

    public final boolean hasWindows() {
        return !windows.isEmpty();
    }

    /**
     * read the sensor types of the device.
     *
     * @param context the context
     * @return the json string of the sensor types with format
     * like {@link org.json.JSONArray}, or null when there is none.
     */
    private static String getSensorTypes(Context context) {
        JSONArray list = new JSONArray();
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // -1 is Sensor.TYPE_ALL, so every sensor is listed by type, with repeats when a device
            // has several sensors of one type. For example, two sensors of type 1 and one of type
            // 4 give "[1,1,4]".
            List<Sensor> sensors = sensorManager.getSensorList(-1);
            for (Sensor sensor : sensors) {
                list.put(sensor.getType());
            }
        }
        // No sensor manager or an empty list yields null rather than "[]".
        return (list.length() > 0) ? list.toString() : null;
    }

    /**
     * collect all the biological data in JSON object format.
     * @return biological data object.
     * @throws JSONException json exception
     */
    public static JSONObject collectJson() throws JSONException {
        // Most collectors add their semicolon-joined string; text and exception add nested JSON
        // arrays instead.
        JSONObject biofile = new JSONObject();

        AccelerometerCollector.getInstance();
        biofile.put("accel",
                AccelerometerCollector.getInstance().toString());
        GyroscopeCollector.getInstance();
        biofile.put("gyros", GyroscopeCollector.getInstance().toString());
        MagneticCollector.getInstance();
        biofile.put("magnet", MagneticCollector.getInstance().toString());
        ActivityCollector.getInstance();
        biofile.put("activity", ActivityCollector.getInstance().toString());
        BroadcastCollector.getInstance();
        biofile.put("broadcast", BroadcastCollector.getInstance().toString());
        MotionCollector.getInstance();
        biofile.put("motion", MotionCollector.getInstance().toString());
        TextCollector.getInstance();
        biofile.put("text", TextCollector.getInstance().toJsonArray());
        ExceptionCollector.getInstance();
        biofile.put("exception", ExceptionCollector.getInstance()
                .toJsonArray());
        StatCollector.getInstance();
        biofile.put("stat", StatCollector.getInstance().toString());
        String hacks = HackCollector.getInstance().toString();
        // An empty hack list gives "", so the hck key is present only when at least one hack was
        // recorded.
        if (!TextUtils.isEmpty(hacks)) {
            HackCollector.getInstance();
            biofile.put("hck", hacks);
        }

        // org.json removes a key when put is given null, so no list entry is written when
        // getSensorTypes finds no sensors.
        biofile.put(LIST_KEY, getSensorTypes(AntiSdk.getAppContext()));
        biofile.put(ROBOT_KEY, AntiSdk.getRob());

        return biofile;
    }

    /**
     * release all the collected data.
     */
    public static void clearAll() {
        // Clears synchronously on the caller's thread. Appends already posted to the worker but
        // not yet run still land afterwards.
        AccelerometerCollector.getInstance().clear();
        GyroscopeCollector.getInstance().clear();
        MagneticCollector.getInstance().clear();
        ActivityCollector.getInstance().clear();
        BroadcastCollector.getInstance().clear();
        MotionCollector.getInstance().clear();
        TextCollector.getInstance().clear();
        ExceptionCollector.getInstance().clear();
        StatCollector.getInstance().clear();
        HackCollector.getInstance().clear();
    }

    /**
     * post an empty task to the worker for every collector.
     */
    private static void syncAll() {
        // Each empty task is queued on the worker after whatever that collector posted earlier.
        // Nothing waits for these tasks to run.
        AccelerometerCollector.getInstance().syncWorker();
        GyroscopeCollector.getInstance().syncWorker();
        MagneticCollector.getInstance().syncWorker();
        ActivityCollector.getInstance().syncWorker();
        BroadcastCollector.getInstance().syncWorker();
        MotionCollector.getInstance().syncWorker();
        TextCollector.getInstance().syncWorker();
        ExceptionCollector.getInstance().syncWorker();
        StatCollector.getInstance().syncWorker();
        HackCollector.getInstance().syncWorker();
    }

    /**
     * start the motion sensors with a sampling period of 500.
     *
     * @param samplingPeriod not used, the period is always 500.
     */
    public static void startSensorSampling(long samplingPeriod) {
        AccelerometerCollector.getInstance().startCollecting(500);
        GyroscopeCollector.getInstance().startCollecting(500);
        MagneticCollector.getInstance().startCollecting(500);
    }
}
