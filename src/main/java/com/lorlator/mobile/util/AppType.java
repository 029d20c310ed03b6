package com.lorlator.mobile.util;

/**
 * application type.
 */
public enum AppType {
    /** real-time 1v1 */
    RealTime1v1,
    /** group chat */
    GroupChat,
    /** group music */
    GroupMusic,
    /** unknown */
    Unknown
}
