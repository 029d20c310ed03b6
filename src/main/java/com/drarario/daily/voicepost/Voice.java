/*
 * Holds one voice clip: its file path, a float time and a private length, plus public user,
 * timestamp and selection fields that callers set and read directly.
 */
package com.drarario.daily.voicepost;

import com.drarario.daily.api.model.User;

public final class Voice {
    public float time;
    /**
     * Only the constructor assigns this field from outside the class, and outside the class it
     * appears only in toString output, since its getter and setter are private.
     */
    private long length = 0;
    public String filePath;

    public User user;

    public long timestamp;

    public boolean selected;
    public Voice(float time, long length, String filePath) {
        this.filePath = filePath;
        this.time = time;
        this.length = length;
    }
    public final float getTime() {
        return this.time;
    }

    private void setTime(float f) {
        this.time = f;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    private void setFilePath(String str) {
        this.filePath = str;
    }

    private long getLength() {
        return this.length;
    }

    private void setLength(long j) {
        this.length = j;
    }

    @Override
    public final String toString() {
        return "Voice{filePath='" + this.filePath + '\'' + ", length=" + this.length + ", time=" + this.time + '}';
    }
}
