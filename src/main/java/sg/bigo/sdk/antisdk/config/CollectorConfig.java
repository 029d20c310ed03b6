/*
 * Holds one buffer size per collector as plain int fields, each with a getter and a setter. The
 * setters return this so a config can be built in one chained expression. No value is
 * range-checked, so zero and negative sizes are stored exactly as given, and reading them back
 * returns the same number.
 */
package sg.bigo.sdk.antisdk.config;

/**
 * How many events each collector keeps before the oldest are dropped. A size of 0 (unset) makes
 * the collector use its own default.
 */
public final class CollectorConfig {
    /**
     * Every field starts at 0 and keeps that value until its setter is called, so any size never
     * set reads back as 0.
     */
    private int accelerometerSize;
    private int gyroscopeSize;
    private int magneticSize;
    private int activitySize;
    private int broadcastSize;
    private int exceptionSize;
    private int hackSize;
    private int motionSize;
    private int textSize;
    private int statSize;

    public int getAccelerometerSize() {
        return accelerometerSize;
    }

    /**
     * Returns this so setters can be chained, e.g. new
     * CollectorConfig().setAccelerometerSize(200).setGyroscopeSize(100); a later call for the same
     * field overwrites the earlier value.
     */
    public CollectorConfig setAccelerometerSize(int size) {
        accelerometerSize = size;
        return this;
    }

    public int getGyroscopeSize() {
        return gyroscopeSize;
    }

    public CollectorConfig setGyroscopeSize(int size) {
        gyroscopeSize = size;
        return this;
    }

    public int getMagneticSize() {
        return magneticSize;
    }

    public CollectorConfig setMagneticSize(int size) {
        magneticSize = size;
        return this;
    }

    public int getActivitySize() {
        return activitySize;
    }

    public CollectorConfig setActivitySize(int size) {
        activitySize = size;
        return this;
    }

    public int getBroadcastSize() {
        return broadcastSize;
    }

    public CollectorConfig setBroadcastSize(int size) {
        broadcastSize = size;
        return this;
    }

    public int getExceptionSize() {
        return exceptionSize;
    }

    public CollectorConfig setExceptionSize(int size) {
        exceptionSize = size;
        return this;
    }

    public int getHackSize() {
        return hackSize;
    }

    public CollectorConfig setHackSize(int size) {
        hackSize = size;
        return this;
    }

    public int getMotionSize() {
        return motionSize;
    }

    public CollectorConfig setMotionSize(int size) {
        motionSize = size;
        return this;
    }

    public int getTextSize() {
        return textSize;
    }

    public CollectorConfig setTextSize(int size) {
        textSize = size;
        return this;
    }

    public int getStatSize() {
        return statSize;
    }

    public CollectorConfig setStatSize(int size) {
        statSize = size;
        return this;
    }
}
