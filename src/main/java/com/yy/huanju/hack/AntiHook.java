package com.yy.huanju.hack;

public abstract class AntiHook {
    /**
     * Private constructor, so no instances are created.
     */
    private AntiHook() { }

    /**
     * @param time
     * @param param
     */
    public static void detectHook(long time, String param) {
        // empty body
    }
}
