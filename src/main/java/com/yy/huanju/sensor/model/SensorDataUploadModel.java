/*
 * Runs a once-per-day sensor sampling check for a user and reports the results through
 * BLiveStatSdk. checkUploadLSensorData skips uid 0, overlapping checks and days already handled,
 * then starts a new SensorMonitorModel for MONITOR_PERIOD with the tag Daily. Its listener reports
 * each finished per-sensor dataset as event 0301001 via convertToUpload. When all sensors finish,
 * it reports the summary as event 0301000, clears mIsChecking and saves the check's start time as
 * the last upload time. The convert methods flatten the models into string maps, and convertStr
 * joins each sample axis into a bracketed list.
 */
package com.yy.huanju.sensor.model;

import android.content.Context;
import android.hardware.Sensor;

import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.Log;
import com.yy.sdk.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.blivestat.BLiveStatSdk;

public class SensorDataUploadModel {
    private static final String TAG = "SensorDataUploadModel";
    private static SensorDataUploadModel s_instance = null;

    public static final String SENSOR_ACCELEROMETER = "Accelerometer";
    public static final String SENSOR_GYROSCOPE = "Gyroscope";
    public static final String SENSOR_ROTATION = "Rotation";
    public static final String SENSOR_UNKNOWN = "Unknown";

    private static final String TAG_DAILY = "Daily";

    /**
     * 20 * 500 = 10000 ms, so each daily check samples for ten seconds.
     */
    private final static int MONITOR_PERIOD = 20 * 500; ///< in mSec
    /**
     * Set when a check begins and cleared only on the same-day early return or in
     * onAllSensorMonitorCompleted, so while a monitor runs, further calls return at once.
     */
    private boolean mIsChecking = false;

    public static SensorDataUploadModel instance() {
        // The class lock is taken on every call, so at most one instance is created; the field is
        // returned after the block has set it.
        synchronized (SensorDataUploadModel.class) {
            if (s_instance == null) {
                s_instance = new SensorDataUploadModel();
            }
        }
        return s_instance;
    }

    private SensorDataUploadModel() {

    }

    public void uploadSensorData(SensorCoordinateDatas sensorCoordinateDatas) {
        // 0301001
        Map map = convertToUpload(sensorCoordinateDatas);
        BLiveStatSdk.getInstance().reportEvent("0301001", map);
    }

    public Map convertToUpload(SensorCoordinateDatas sensorCoordinateDatas) {
        Map map = new HashMap();
        map.put("uid", String.valueOf(Utils.uint2long(sensorCoordinateDatas.uid)));
        map.put("sensor_name", getSensorName(sensorCoordinateDatas.sensorType));
        map.put("interval", String.valueOf(sensorCoordinateDatas.interval));
        map.put("period", String.valueOf(sensorCoordinateDatas.period));
        map.put("start_time", String.valueOf(sensorCoordinateDatas.startTime));
        map.put("end_time", String.valueOf(sensorCoordinateDatas.endTime));
        // tag is put as is, so a null tag becomes a null value in the HashMap.
        map.put("tag", sensorCoordinateDatas.tag);
        map.put("data_percentage", String.valueOf(sensorCoordinateDatas.dataPercentage));
        map.put("sensor_status", String.valueOf(sensorCoordinateDatas.sensorStatus));
        map.put("session_id", String.valueOf(sensorCoordinateDatas.sessionId));
        // array_size and the four axis strings come from the same list, so each bracketed string
        // holds array_size entries.
        map.put("array_size", String.valueOf(sensorCoordinateDatas.sensorCoordinateList.size()));
        map.put("xchanged", String.valueOf(sensorCoordinateDatas.xChanged));
        map.put("ychanged", String.valueOf(sensorCoordinateDatas.yChanged));
        map.put("zchanged", String.valueOf(sensorCoordinateDatas.zChanged));
        map.put("has_sensor", String.valueOf(sensorCoordinateDatas.hasSensor));
        // convertStr type 0 to 3 selects x, y, z and the timestamp in that order.
        map.put("x", convertStr(sensorCoordinateDatas.sensorCoordinateList, 0));
        map.put("y", convertStr(sensorCoordinateDatas.sensorCoordinateList, 1));
        map.put("z", convertStr(sensorCoordinateDatas.sensorCoordinateList, 2));
        map.put("t", convertStr(sensorCoordinateDatas.sensorCoordinateList, 3));
        return map;
    }

    private String convertStr(List<SensorCoordinate> sensorCoordinateList, int type){
        // Only a starting capacity of SensorCoordinate.sizeof per sample plus 6; the builder grows
        // if the text is longer.
        int size = 1 + SensorCoordinate.sizeof()*sensorCoordinateList.size() + 5;
        StringBuilder builder = new StringBuilder(size);
        builder.append('[');
        if (sensorCoordinateList .size() > 0) {

            for (SensorCoordinate sensorCoordinate : sensorCoordinateList) {
                // Any type outside 0 to 3 appends only the separators, so two samples give "[,]".
                switch (type) {
                    case 0: // x
                        builder.append(sensorCoordinate.x);
                        break;
                    case 1: // y
                        builder.append(sensorCoordinate.y);
                        break;
                    case 2: // z
                        builder.append(sensorCoordinate.z);
                        break;
                    case 3: // t
                        builder.append(sensorCoordinate.timeStamp);
                        break;
                }
                builder.append(',');
            }
            // Drops the trailing comma, so samples with x 1.0 and 2.5 give "[1.0,2.5]"; an empty
            // list skips this branch and yields "[]".
            builder.deleteCharAt(builder.length()-1);
        }
        builder.append(']');
        return builder.toString();
    }

    public void checkUploadLSensorData(final Context context, final int uid){
        if (uid == 0){
            return;
        }

        if (mIsChecking) {return;}
        mIsChecking = true;

        // Compared below by calendar day in the default time zone that Calendar.getInstance uses.
        long lastUploadMillis = SharePrefManager.getLastUploadSensorDataTime(context, uid);

        // 如果是同一天，则放弃上传
        final long currentMillis = System.currentTimeMillis(); // ms
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTime(new Date(lastUploadMillis));
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(new Date(currentMillis));

        // Equal year and day of year means today is already done. For example, a last upload at
        // 23:50 and now 00:10 the next day differ in DAY_OF_YEAR, so the check proceeds. The flag
        // is cleared here, since otherwise every later call would return early.
        if ((lastCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR))
                && (lastCalendar.get(Calendar.DAY_OF_YEAR) == currentCalendar.get(Calendar.DAY_OF_YEAR))) {
            mIsChecking = false;
            return;

        }


        // Per-sensor datasets are uploaded as each completes, and per-event callbacks are ignored;
        // only the all-sensors callback ends the check.
        SensorMonitorModel.OnSensorMonitorListener monitorListener = new SensorMonitorModel.OnSensorMonitorListener() {
            @Override
            public void onSensorMonitorCompleted(SensorCoordinateDatas sensorCoordinateDatas) {
                uploadSensorData(sensorCoordinateDatas);
            }

            @Override
            public void onSensorEvent(SensorCoordinate sensorCoordinate, List<SensorCoordinate> coordinates, int period) {}

            @Override
            public void onAllSensorMonitorCompleted(List<SensorCoordinateDatas> sensorCoordinateDatalist, AllSensorDataSummary allSensorDataSummary) {
                uploadSensorDataSummary(allSensorDataSummary);
                mIsChecking = false;
                // Stores currentMillis, captured when the check started, not the completion time.
                SharePrefManager.saveLastUploadSensorDataTime(context, uid, currentMillis);
            }
        };

        // A fresh monitor for each check; it is initialised and given the listener before
        // startMonitor is called.
        SensorMonitorModel sensorMonitorModel = new SensorMonitorModel();
        sensorMonitorModel.init(context);
        sensorMonitorModel.setOnSensorMonitorListener(monitorListener);
        sensorMonitorModel.startMonitor(MONITOR_PERIOD, TAG_DAILY, uid);
    }

    public void uploadSensorDataSummary(AllSensorDataSummary allSensorDataSummary) {
        // A null summary is neither reported nor logged.
        if (allSensorDataSummary == null) { return;}
        // 0301000
        Map map = convertSummaryToUpload(allSensorDataSummary);
        BLiveStatSdk.getInstance().reportEvent("0301000", map);

        Log.i(TAG, "uploadSensorSummaryData. " + allSensorDataSummary);
    }

    public Map convertSummaryToUpload(AllSensorDataSummary allSensorDataSummary) {
        Map map = new HashMap();
        // The same run fields as the per-sensor map but without sensor name, status, percentage or
        // samples; instead it has three booleans for each sensor.
        map.put("uid", String.valueOf(Utils.uint2long(allSensorDataSummary.uid)));
        map.put("interval", String.valueOf(allSensorDataSummary.interval));
        map.put("period", String.valueOf(allSensorDataSummary.period));
        map.put("start_time", String.valueOf(allSensorDataSummary.startTime));
        map.put("end_time", String.valueOf(allSensorDataSummary.endTime));
        map.put("tag", allSensorDataSummary.tag);
        map.put("session_id", String.valueOf(allSensorDataSummary.sessionId));

        map.put("accelerometer_changed", String.valueOf(allSensorDataSummary.accelerometerChanged));
        map.put("gyroscope_changed", String.valueOf(allSensorDataSummary.gyroscopeChanged));
        map.put("rotation_changed", String.valueOf(allSensorDataSummary.rotationChanged));

        map.put("accelerometer_has_data", String.valueOf(allSensorDataSummary.accelerometerHasData));
        map.put("gyroscope_has_data", String.valueOf(allSensorDataSummary.gyroscopeHasData));
        map.put("rotation_has_data", String.valueOf(allSensorDataSummary.rotationHasData));

        map.put("accelerometer_has_sensor", String.valueOf(allSensorDataSummary.accelerometerHasSensor));
        map.put("gyroscope_has_sensor", String.valueOf(allSensorDataSummary.gyroscopeHasSensor));
        map.put("rotation_has_sensor", String.valueOf(allSensorDataSummary.rotationHasSensor));

        return map;
    }

    private String getSensorName(int sensorType) {
        String sensorName;
        // Maps the three Android sensor type constants to names; any other type, such as the
        // magnetic field sensor, reports "Unknown".
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                sensorName = SENSOR_ACCELEROMETER;
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                sensorName = SENSOR_ROTATION;
                break;
            case Sensor.TYPE_GYROSCOPE:
                sensorName = SENSOR_GYROSCOPE;
                break;
            default:
                sensorName = SENSOR_UNKNOWN;
                break;
        }
        return sensorName;
    }
}
