package com.yy.huanju.sensor.model;

/**
 * 传感器的一次采样：三个轴的读数与采样时间（毫秒）。
 */
public class SensorCoordinate {

    public final float x;
    public final float y;
    public final float z;
    public final long timeStamp;

    public SensorCoordinate(float x, float y, float z, long timeStamp) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.timeStamp = timeStamp;
    }

    /**
     * 一次采样大约占用的字节数：三个 float 加一个 long。
     */
    public static int sizeof() {
        return 4 * 3 + 8;
    }
}
