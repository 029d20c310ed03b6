/*
 * Plain data holder that summarises one monitoring run across three sensors: accelerometer,
 * gyroscope and rotation vector. For each sensor it records whether the sensor exists, whether it
 * delivered any data and whether its readings changed, next to the run's identifying fields.
 * SensorDataUploadModel flattens it into a string map reported as event 0301000, and logs its
 * toString.
 */
package com.yy.huanju.sensor.model;

public class AllSensorDataSummary {
    /**
     * toString prints this signed, while convertSummaryToUpload passes it through Utils.uint2long
     * before reporting.
     */
    public int uid;
    public int interval;
    public int period;
    public long startTime;
    public long endTime;
    public String tag;
    public long sessionId;
    public boolean accelerometerChanged; // 加速计发生改变
    public boolean gyroscopeChanged; // 陀螺仪发生改变
    public boolean rotationChanged; // 复合传感器发生改变

    public boolean accelerometerHasSensor; // 是否有加速计
    public boolean gyroscopeHasSensor; // 是否有陀螺仪
    public boolean rotationHasSensor; // 是否有复合传感器 Rotation vector

    public boolean accelerometerHasData; // 是否有加速计数据
    public boolean gyroscopeHasData; // 是否有陀螺仪数据
    public boolean rotationHasData; // 是否有复合传感器数据 Rotation vector

    @Override
    public String toString() {
        return "AllSensorDataSummary{" +
                "uid=" + uid +
                ", interval=" + interval +
                ", period=" + period +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", tag=" + tag +
                ", sessionId=" + sessionId +
                ", accelerometerChanged=" + accelerometerChanged +
                ", gyroscopeChanged=" + gyroscopeChanged +
                ", rotationChanged=" + rotationChanged +
                ", accelerometerHasSensor=" + accelerometerHasSensor +
                ", gyroscopeHasSensor=" + gyroscopeHasSensor +
                ", rotationHasSensor=" + rotationHasSensor +
                ", accelerometerHasData=" + accelerometerHasData +
                ", gyroscopeHasData=" + gyroscopeHasData +
                ", rotationHasData=" + rotationHasData +
                '}';
    }
}
