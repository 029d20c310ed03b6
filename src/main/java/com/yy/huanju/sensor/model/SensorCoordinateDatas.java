/*
 * Holds the samples gathered from one sensor during one monitoring window, plus the metadata
 * reported with them. addCoordinate appends each SensorCoordinate and latches per-axis change
 * flags, and updateDataPercentage relates the sample count to the count expected from period and
 * interval. SensorDataUploadModel.convertToUpload reads the public fields and the sample list to
 * build event 0301001, and toString gives a log line that includes a size estimate.
 */
package com.yy.huanju.sensor.model;

import java.util.ArrayList;
import java.util.List;

public class SensorCoordinateDatas {

    public int uid;
    public int sensorType; // Sensor Type
    public int interval; // ms
    public int period; // ms
    public long startTime; // ms epoch time
    public long endTime; // ms epoch time
    public String tag;
    // number of samples/time
    public float dataPercentage; // = sensorCoordinateList.size() / ((float)period / interval)
    public int sensorStatus; // Sensor Status
    public long sessionId;
    public boolean xChanged;
    public boolean yChanged;
    public boolean zChanged;
    public boolean hasSensor;
    public List<SensorCoordinate> sensorCoordinateList;
    private long firstAddTime; // ms
    private List<Long> coordinateIntervalReal; // ms

    public SensorCoordinateDatas() {
        sensorCoordinateList = new ArrayList<>();
        coordinateIntervalReal = new ArrayList<>();
    }

    // estimated size in bytes
    private int sizeof() {
        // Adds SensorCoordinate.sizeof for each sample, a fixed 44 and one per tag character; in
        // this class only toString calls it.
        int size = sensorCoordinateList.size() * SensorCoordinate.sizeof()
                + 12 + 8 + 8 + 4 + 4 + 8 + (tag == null ? 0 : tag.length());
        return size;
    }

    /**
     * Expected samples are period / interval in float, so period 10000 and interval 200 expect 50,
     * and 40 stored samples give 0.8. With interval 0 and a positive period the divisor is
     * infinite and the result is 0; with both 0 the result is NaN.
     */
    protected void updateDataPercentage() {
        float numOfPeriod = (float) period / interval;
        dataPercentage = sensorCoordinateList.size() / numOfPeriod;
    }

    public void addCoordinate(SensorCoordinate coordinate) {
        // The first sample has nothing to compare with and is only stored. Each later sample is
        // compared with the sample at index 0, not with the previous one, and a flag that turns
        // true stays true.
        if(sensorCoordinateList.size() > 0) {
            SensorCoordinate lastCoordinate = sensorCoordinateList.get(0);
            if (xChanged == false) {
                if(lastCoordinate.x != coordinate.x) {
                    xChanged = true;
                }
            }
            if (yChanged == false) {
                if(lastCoordinate.y != coordinate.y) {
                    yChanged = true;
                }
            }
            if (zChanged == false) {
                if(lastCoordinate.z != coordinate.z) {
                    zChanged = true;
                }
            }
        }
        sensorCoordinateList.add(coordinate);
    }

    @Override
    public String toString() {
        return "SensorCoordinateDatas{" + "total byte=" + sizeof() +
                ", uid=" + ((long)uid&0xFFFFFFFFl) +
                ", sensorType=" + sensorType +
                ", interval=" + interval +
                ", period=" + period +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", tag=" + tag +
                ", dataPercentage=" + dataPercentage +
                ", sensorStatus=" + sensorStatus +
                ", sessionId=" + sessionId +
                ", xChanged=" + xChanged +
                ", yChanged=" + yChanged +
                ", zChanged=" + zChanged +
                ", hasSensor=" + hasSensor +
                ", sensorCoordinateList size=" + sensorCoordinateList.size() +
                '}';
    }
}
