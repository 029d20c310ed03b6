/*
 * Holds one process-wide mode flag, idle by default, that doSubmit sends as env. It is a plain
 * static field with no synchronization.
 */
package sg.bigo.sdk.antisdk;

public final class CollectionMode {
    public static final int MODE_COLLECT = 0x01; // 模式一
    public static final int MODE_IDLE = 0x02;    // 模式二
    private static int mode = MODE_IDLE;

    public static boolean isCollectMode() {
        return mode == MODE_COLLECT;
    }

    private static boolean isIdleMode() {
        return mode == MODE_IDLE;
    }

    public static void setCollectMode() {
        mode = MODE_COLLECT;
    }

    public static void setIdleMode() {
        mode = MODE_IDLE;
    }

    public static int getMode() {
        return mode;
    }
}
