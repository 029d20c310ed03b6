/*
 * Samples the gyroscope, rotation-vector and accelerometer for a fixed period, thins each sensor's
 * stream to about one reading per 100 ms, and reports the readings to a listener. init must run
 * first to get the SensorManager and default sensors. startMonitor resets the per-sensor records
 * and the summary, registers this object for every present sensor, and posts a timeout.
 * onSensorChanged picks one event per 100 ms slot, converts its time to wall-clock milliseconds
 * and appends it. Once every sensor has passed its period, or on timeout or user stop, listeners
 * are dropped and the summary is filled and delivered, with mTaskState and mChildTaskState gating
 * each callback.
 */
package com.yy.huanju.sensor.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.yy.huanju.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own SensorEventListener, so unregisterListener(this) removes all registered sensors
 * in one call.
 */
public class SensorMonitorModel implements SensorEventListener{
    private static final String TAG = "SensorMonitorModel";
    private SensorManager mSensorManager;

    /**
     * This order fixes what each index means in every parallel array below: 0 is gyroscope, 1 is
     * rotation vector, 2 is accelerometer.
     */
    private static final int[] SENSOR_TYPES = {Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_ACCELEROMETER};
    public static final int SENSOR_TOTAL_NUMBER = SENSOR_TYPES.length;
    /**
     * An entry stays null when the device has no sensor of that type; such a slot is never
     * registered and gets no events.
     */
    private Sensor[] mSensors = new Sensor[SENSOR_TOTAL_NUMBER];
    private static final int SENSOR_UPDATE_INTERVAL = 100; // ms
    /**
     * The same 100 ms in nanoseconds, because SensorEvent.timestamp is in nanoseconds.
     */
    private static final long SENSOR_UPDATE_INTERVAL_NANO = 100000000; // ns

    /**挂有监听后保存最后一次服务原本期望收到后传感器数据的时间（与系统获得的时间有偏差）*/
    private long[] mLastExpectUpdate = new long[SENSOR_TOTAL_NUMBER];
    /**
     * Event timestamp (ns) of the first accepted event per sensor, the anchor for turning later
     * event times into wall-clock milliseconds.
     */
    private long[] mFirstUpdate = new long[SENSOR_TOTAL_NUMBER];
    /**
     * Event held back inside the current slot; only its null-ness is tested, its data is read from
     * the two copy arrays.
     */
    private SensorEvent[] mLastUnusedEvent = new SensorEvent[SENSOR_TOTAL_NUMBER];
    /** Copies of the held event's values and timestamp, since the framework may reuse event objects. */
    private float[][] mLastUnusedValues = new float[SENSOR_TOTAL_NUMBER][];
    private long[] mLastUnusedTimestamp = new long[SENSOR_TOTAL_NUMBER];

    private SensorCoordinateDatas[] mSensorCoordinateDatas = new SensorCoordinateDatas[SENSOR_TOTAL_NUMBER];
    private AllSensorDataSummary mAllSensorDataSummary = new AllSensorDataSummary();

    /**
     * Bound to the main looper, so the timeout runnable runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private int TASK_STATE_IDLE = 0;
    private int TASK_STATE_RUNNING = 1;
    private int TASK_STATE_COMPLETED = 2;
    private int TASK_STATE_TIMEOUT = 3;
    private int TASK_STATE_STOP_BY_USER = 4;

    /**指示总的任务状态*/
    private int mTaskState = TASK_STATE_IDLE;
    /**指示每个传感器的任务状态*/
    private int[] mChildTaskState = new int[SENSOR_TOTAL_NUMBER];

    /**
     * If this is never called, mSensorManager stays null and startMonitor returns without doing
     * anything.
     */
    public void init(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        int i=0;
        for (int type : SENSOR_TYPES){
            mSensors[i] = mSensorManager.getDefaultSensor(type);
            if (mSensors[i] == null) {
                Log.w(TAG, "sensor is null. maybe there is not a hardware of this type. sensor type:" + type);
            }
            i++;
        }
    }

    /**
     * period is in milliseconds and is compared with currentTimeMillis differences. A missing
     * sensor's child state is still set to running and never reaches completed, so such a run ends
     * only through the timeout or stopMonitor; with period 5000 that is 6000 ms after start.
     */
    public void startMonitor(int period, String tag, int uid) {
        Log.i(TAG, "startMonitor. mTaskState:" + mTaskState + ", period:" + period);
        if (mTaskState == TASK_STATE_RUNNING || mSensorManager == null) return;

        long startTime = System.currentTimeMillis();

        // init params
        for (int i=0; i<mSensorCoordinateDatas.length; i++) {
            mSensorCoordinateDatas[i] = new SensorCoordinateDatas();
            mSensorCoordinateDatas[i].startTime = startTime;
            // sessionId equals startTime, so every record and the summary of one run share the
            // same id.
            mSensorCoordinateDatas[i].sessionId = startTime;
            mSensorCoordinateDatas[i].interval = SENSOR_UPDATE_INTERVAL;
            mSensorCoordinateDatas[i].sensorType = SENSOR_TYPES[i];
            mSensorCoordinateDatas[i].period = period;
            mSensorCoordinateDatas[i].tag = tag;
            mSensorCoordinateDatas[i].uid = uid;
            if (mSensors[i] != null) {
                mSensorCoordinateDatas[i].hasSensor = true;
            } else {
                mSensorCoordinateDatas[i].hasSensor = false;
            }
        }

        // init summary params
        mAllSensorDataSummary = new AllSensorDataSummary();
        mAllSensorDataSummary.interval = SENSOR_UPDATE_INTERVAL;
        mAllSensorDataSummary.sessionId = startTime;
        mAllSensorDataSummary.startTime = startTime;
        mAllSensorDataSummary.tag = tag;
        mAllSensorDataSummary.uid = uid;
        mAllSensorDataSummary.period = period;

        // Zeroing mLastExpectUpdate makes the next event of each sensor take the first-event path
        // in onSensorChanged.
        for (int i=0; i<SENSOR_TOTAL_NUMBER; i++) {
            mLastExpectUpdate[i] = 0;
            mFirstUpdate[i] = 0;
            mLastUnusedEvent[i] = null;
        }

        registListeners();

        setTaskState(TASK_STATE_RUNNING);
        setAllChildTaskState(TASK_STATE_RUNNING);

        // Drops a timeout still pending from an earlier run so it cannot end this one early.
        mHandler.removeCallbacks(mPeriodTimeoutRunnable);
        mHandler.postDelayed(mPeriodTimeoutRunnable, period + 1000);
    }

    public void stopMonitor() {
        stopMonitor(TASK_STATE_STOP_BY_USER);
    }

    /**
     * Shared end path for user stop, timeout and completion; the running check turns any second
     * call, such as a timeout after completion, into a no-op.
     */
    private void stopMonitor(int taskStateFlag) {
        Log.i(TAG, "stopMonitor. mTaskState:" + mTaskState + ", reason:" + taskStateFlag);
        if (mTaskState != TASK_STATE_RUNNING) return;

        unRegistLinsteners();
        long endTime = System.currentTimeMillis();

        // Only sensors without an end time are stamped; completed sensors keep the end time set in
        // completedSensorTask.
        for (SensorCoordinateDatas sensorCoordinateDatas : mSensorCoordinateDatas) {
            if (sensorCoordinateDatas != null
                    && sensorCoordinateDatas.endTime == 0) {
                sensorCoordinateDatas.endTime = System.currentTimeMillis();
            }
        }

        // The state leaves running before the listener is notified, so a stop call made from
        // inside the listener returns at once.
        setTaskState(taskStateFlag);
        setAllChildTaskState(taskStateFlag);
        fillAllSensorDataSummary(endTime);

        notifyOnAllSensorMonitorCompleted();
    }

    private void notifyOnAllSensorMonitorCompleted() {
        if (mOnSensorMonitorListener != null) {
            for (SensorCoordinateDatas sensorCoordinateDatas : mSensorCoordinateDatas) {
                // Percentages are refreshed only when a listener exists to receive them.
                sensorCoordinateDatas.updateDataPercentage();
            }

            List<SensorCoordinateDatas> sensorCoordinateDatasList = Arrays.asList(mSensorCoordinateDatas);

            mOnSensorMonitorListener.onAllSensorMonitorCompleted(sensorCoordinateDatasList, mAllSensorDataSummary);
        }
    }

    /**
     * The sensor that completes last triggers stopMonitor with the completed state, which
     * unregisters and reports the whole set.
     */
    private void completedSensorTask(int index, long endTime) {
        if (mSensorCoordinateDatas.length >= index
                && mSensorCoordinateDatas[index] != null) {
            mSensorCoordinateDatas[index].endTime = endTime;
            mSensorCoordinateDatas[index].updateDataPercentage();
            setChildTaskState(index, TASK_STATE_COMPLETED);

            if (mOnSensorMonitorListener != null) {
                mOnSensorMonitorListener.onSensorMonitorCompleted(mSensorCoordinateDatas[index]);
            }

            if (isAllChildTaskCompleted()) {
                stopMonitor(TASK_STATE_COMPLETED);
            }
        }
    }

    private boolean isAllChildTaskCompleted() {
        for (int i : mChildTaskState) {
            if (i != TASK_STATE_COMPLETED) {
                return false;
            }
        }

        return true;
    }

    private void setTaskState(int taskState) {
        if (mTaskState != taskState) {
            mTaskState = taskState;
        }
    }

    private void setAllChildTaskState(int state) {
        for (int i=0; i<mChildTaskState.length; i++) {
            setChildTaskState(i, state);
        }
    }

    /**
     * A sensor that already completed keeps that state when the run is later stopped by the user
     * or times out, so the final report still shows it as completed.
     */
    private void setChildTaskState(int i, int state) {
        if (mChildTaskState[i] == TASK_STATE_COMPLETED
                && (state == TASK_STATE_STOP_BY_USER || state == TASK_STATE_TIMEOUT)) {
            return;
        }
        mChildTaskState[i] = state;
    }

    private void registListeners() {
        for (Sensor sensor : mSensors) {
            if (sensor != null) {
                mSensorManager.registerListener(SensorMonitorModel.this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
        }
    }

    private void unRegistLinsteners() {
        mSensorManager.unregisterListener(this);
    }

    /**
     * Matches by object identity against the stored default sensors; returns -1 for a sensor not
     * in the set.
     */
    private int getSensorIndex(Sensor sensor) {
        int i=0;
        for (Sensor mSensor : mSensors) {
            if (mSensor != null && mSensor == sensor) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Returns -1 when the device has no sensor of that type.
     */
    public int getSensorIndexByType(int type) {
        int i=0;
        for (Sensor mSensor : mSensors) {
            if (mSensor != null && mSensor.getType() == type) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events that arrive after the run has stopped, before unregistering takes effect, are
        // ignored.
        if (mTaskState != TASK_STATE_RUNNING) {
            return;
        }

        long ts = event.timestamp;

        int sensorIndex = getSensorIndex(event.sensor);
        if (sensorIndex == -1 || mChildTaskState[sensorIndex] != TASK_STATE_RUNNING) return;
        float[] eventValues = event.values;
        long eventTs = ts;

        long sensorCoordinateTs;
        //处理第一次数据变化
        if (mLastExpectUpdate[sensorIndex] == 0) {
            sensorCoordinateTs = System.currentTimeMillis();
            mFirstUpdate[sensorIndex] = ts;
            mLastExpectUpdate[sensorIndex] = ts;
        //非第一次数据变化
        } else {
            //还未到预期间隔，不改变 mLastExpectUpdate.
            if (ts - mLastExpectUpdate[sensorIndex] < SENSOR_UPDATE_INTERVAL_NANO) {
                // An event inside the current slot is held, replacing any earlier held one, in
                // case it lies nearer the slot boundary than the event that closes the slot.
                mLastUnusedEvent[sensorIndex] = event;
                mLastUnusedValues[sensorIndex] = event.values.clone();
                mLastUnusedTimestamp[sensorIndex] = ts;
                return;
            }
            long mLastExpectUpdateInMill = mLastExpectUpdate[sensorIndex];
            // Example: previous boundary 0, held event at 95 ms, new event at 105 ms;
            // thoseEventDelta is 100 - 95 = 5 ms, thisEventDelta is 105 ms, so the held event is
            // recorded and the new one is held in its place.
            long thisExpectUpdate = mLastExpectUpdateInMill + SENSOR_UPDATE_INTERVAL_NANO;
            SensorEvent lastUnusedEvent = mLastUnusedEvent[sensorIndex];
            SensorEvent goodEvent = null;
            //有未使用的 event
            if (lastUnusedEvent != null) {
                long lastUnusedEventSInMill = mLastUnusedTimestamp[sensorIndex];
                long thoseEventDelta = thisExpectUpdate - lastUnusedEventSInMill;
                long thisEventDelta = ts - mLastExpectUpdateInMill;
                if (thoseEventDelta < thisEventDelta) {
                    goodEvent = lastUnusedEvent;
                    eventValues = mLastUnusedValues[sensorIndex];
                    eventTs = lastUnusedEventSInMill;
                    // The new event is not dropped: it becomes the held candidate for the next
                    // slot.
                    mLastUnusedEvent[sensorIndex] = event;
                    mLastUnusedValues[sensorIndex] = event.values.clone();
                    mLastUnusedTimestamp[sensorIndex] = ts;
                }
            }

            if (goodEvent == null) {
                // When the new event itself is recorded, nothing stays held.
                mLastUnusedEvent[sensorIndex] = null;
            } else {
                event = goodEvent;
            }

            // The boundary moves by exactly 100 ms from the previous boundary, not from the chosen
            // event's time, so slots stay on a fixed grid anchored at the first event.
            mLastExpectUpdate[sensorIndex] = thisExpectUpdate;

            // Relies on the first event's coordinate being at index 0. Example: first stamped
            // 1,000,000 ms, chosen event 95,000,000 ns after the first gives 1,000,095.
            sensorCoordinateTs = getFirstSensorCoordinate(sensorIndex).timeStamp + ((eventTs - mFirstUpdate[sensorIndex]) / (1000 * 1000));
        }

        addSensorEvent(sensorIndex, eventValues, sensorCoordinateTs);
    }

    private SensorCoordinate getFirstSensorCoordinate(int sensorIndex) {
        return mSensorCoordinateDatas[sensorIndex].sensorCoordinateList.get(0);
    }

    private void addSensorEvent(int i, float[] values, long timeStamp) {
        // Only the first three values are kept; each of the three sensor types supplies at least
        // three.
        float x = values[0];
        float y = values[1];
        float z = values[2];

        if (mSensorCoordinateDatas != null) {
            SensorCoordinate sensorCoordinate = new SensorCoordinate(x, y, z, timeStamp);
            mSensorCoordinateDatas[i].addCoordinate(sensorCoordinate);

            if (mOnSensorMonitorListener != null) {
                mOnSensorMonitorListener.onSensorEvent(sensorCoordinate
                        , mSensorCoordinateDatas[i].sensorCoordinateList
                        , mSensorCoordinateDatas[i].sensorType);
            }

            // finish time reached check
            long currentTime = System.currentTimeMillis();
            // The period check runs only when a sample is added, so a sensor that stops delivering
            // never completes by itself and is ended by the timeout.
            if (currentTime - mSensorCoordinateDatas[i].startTime >= mSensorCoordinateDatas[i].period) {
                completedSensorTask(i, currentTime);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Accuracy is stored even when no run is active, as long as the record exists.
        int sensorIndex = getSensorIndex(sensor);
        if (sensorIndex == -1) return;

        if (mSensorCoordinateDatas.length > sensorIndex
                && mSensorCoordinateDatas[sensorIndex] != null) {
            mSensorCoordinateDatas[sensorIndex].sensorStatus = accuracy;
        }
    }

    private Runnable mPeriodTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs period + 1000 ms after start and acts only if the run is still active.
            if (mTaskState == TASK_STATE_RUNNING) {
                stopMonitor(TASK_STATE_TIMEOUT);
            }
        }
    };

    private OnSensorMonitorListener mOnSensorMonitorListener;

    public void setOnSensorMonitorListener(OnSensorMonitorListener l) {
        mOnSensorMonitorListener = l;
    }

    public interface OnSensorMonitorListener {
        void onSensorEvent(SensorCoordinate sensorCoordinate, List<SensorCoordinate> sensorCoordinateList, int sensorType);
        void onSensorMonitorCompleted(SensorCoordinateDatas sensorCoordinateDatas);
        void onAllSensorMonitorCompleted(List<SensorCoordinateDatas> items, AllSensorDataSummary summary);
    }

    private void fillAllSensorDataSummary(long endTime) {
        mAllSensorDataSummary.endTime = endTime;

        for (SensorCoordinateDatas sensorCoordinateDatas : mSensorCoordinateDatas) {
            // A sensor counts as changed when any of its three axis flags is set.
            boolean changed = sensorCoordinateDatas.xChanged || sensorCoordinateDatas.yChanged || sensorCoordinateDatas.zChanged;
            boolean hasData = sensorCoordinateDatas.sensorCoordinateList.size() > 0;
            // Each record is mapped to its summary fields by sensorType, so the array order does
            // not matter here.
            switch (sensorCoordinateDatas.sensorType) {
                case Sensor.TYPE_ROTATION_VECTOR:
                    mAllSensorDataSummary.rotationChanged = changed;
                    mAllSensorDataSummary.rotationHasData = hasData;
                    mAllSensorDataSummary.rotationHasSensor = sensorCoordinateDatas.hasSensor;
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    mAllSensorDataSummary.gyroscopeChanged = changed;
                    mAllSensorDataSummary.gyroscopeHasData = hasData;
                    mAllSensorDataSummary.gyroscopeHasSensor = sensorCoordinateDatas.hasSensor;
                    break;
                case Sensor.TYPE_ACCELEROMETER:
                    mAllSensorDataSummary.accelerometerChanged = changed;
                    mAllSensorDataSummary.accelerometerHasData = hasData;
                    mAllSensorDataSummary.accelerometerHasSensor = sensorCoordinateDatas.hasSensor;
                    break;
            }
        }
    }
}
