/*
 * Cache size limits in bytes. The disk cache sizes are fixed, and the memory cache sizes are
 * fractions of the heap limit.
 */
package com.facebook.samples.config;

/**
 * @see ImagePipelineConfigFactory
 */
public class ConfigConstants {
    public static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
    public static final int SMALL_DISK_CACHE_SIZE = 10 * 1024 * 1024;

    public static final int MAX_MEMORY = (int) Runtime.getRuntime().maxMemory();
    /**
     * For example, a 256 MiB heap limit gives 64 MiB here and 32 MiB below.
     */
    public static final int MEMORY_CACHE_SIZE = MAX_MEMORY / 4;
    public static final int SMALL_MEMORY_CACHE_SIZE = MAX_MEMORY / 8;
}
