/*
 * Gathers string constants for the LEAK, WIFILOCK, BLOCK, ANR, WAKELOCK and BOOT groups, plus
 * crash, thread, process, event and file entries, with no methods or state. Every value is the
 * lowercase form of its constant name, except ANR_TAG_KEY. ANR_TAG_KEY repeats the "anr_tag"
 * string of ANR_TAG, so the two constants cannot be told apart by value.
 */
package sg.bigo.apm;

public final class ApmKeys {

    public static final String LEAK_STACK = "leak_stack";
    /**
     * The WIFILOCK group uses the same TAG, FLAG, ACQUIRE_BG and RELEASE_BG suffixes as the
     * WAKELOCK group further down, one for one.
     */
    public static final String WIFILOCK_TAG = "wifilock_tag";
    public static final String WIFILOCK_FLAG = "wifilock_flag";
    public static final String WIFILOCK_ACQUIRE_BG = "wifilock_acquire_bg";
    public static final String WIFILOCK_RELEASE_BG = "wifilock_release_bg";

    public static final String BLOCK_STACK = "block_stack";

    /**
     * ANR_TAG is placed among the BLOCK constants, and ANR_TAG_KEY below holds the identical
     * string.
     */
    public static final String ANR_TAG = "anr_tag";
    public static final String BLOCK_TAG = "block_tag";
    public static final String BLOCK_PAGE = "block_page";
    public static final String BLOCK_TRACE = "block_trace";
    /**
     * BLOCK_TRACE_COST pairs with BLOCK_TRACE in the same way that ANR_TRACE_COST pairs with
     * ANR_TRACE.
     */
    public static final String BLOCK_TRACE_COST = "block_trace_cost";
    public static final String BLOCK_MEM_INFO = "block_mem_info";
    public static final String BLOCK_DUMP_TAG = "block_dump_tag";

    public static final String ANR_SHORT_MSG = "anr_short_msg";
    public static final String ANR_LONG_MSG = "anr_long_msg";
    public static final String ANR_STACK = "anr_stack";
    public static final String ANR_TAG_KEY = "anr_tag";
    public static final String ANR_TRACE = "anr_trace";
    public static final String ANR_TRACE_COST = "anr_trace_cost";

    public static final String WAKELOCK_TAG = "wakelock_tag";
    public static final String WAKELOCK_FLAG = "wakelock_flag";
    public static final String WAKELOCK_ACQUIRE_BG = "wakelock_acquire_bg";
    public static final String WAKELOCK_RELEASE_BG = "wakelock_release_bg";

    /**
     * There are ten BOOT constants, and each carries the boot_ prefix in its value as well as in
     * its name.
     */
    public static final String BOOT_PROCESS_START = "boot_process_start";
    public static final String BOOT_T0 = "boot_t0";
    public static final String BOOT_T1 = "boot_t1";
    public static final String BOOT_T2 = "boot_t2";
    public static final String BOOT_ENDPOINT = "boot_endpoint";
    public static final String BOOT_COLD_BOOT = "boot_cold_boot";
    public static final String BOOT_END_TYPE = "boot_end_type";
    public static final String BOOT_IS_FIRST = "boot_is_first";
    public static final String BOOT_IS_NEW_INSTALL = "boot_is_new_install";
    public static final String BOOT_IS_OVERLAY_INSTALL = "boot_is_overlay_install";

    public static final String STATUS = "status";

    public static final String JAVA_CRASHED = "java_crashed";
    public static final String NATIVE_CRASHED = "native_crashed";

    public static final String THREAD_NAME = "thread_name";
    public static final String TIME_COST = "time_cost";
    public static final String THREAD_STATE = "thread_state";

    public static final String PROCESS_NAME = "process_name";

    public static final String EVENT_NAME = "event_name";
    public static final String OCCURS_TIME = "occurs_time";
    public static final String IS_BG = "is_bg";

    public static final String FILENAME = "filename";
    public static final String MEMORY_LEAK_OBJECT_NAME = "memory_leak_object_name";
}
