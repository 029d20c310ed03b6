/*
 * Defines three consecutive integer state codes, 11 to 13, for init, running and stopped.
 */
package com.lorlator.mobile.util;

public final class StatusCodes {
    public static final int STATE_INIT = 11;
    public static final int STATE_RUNNING = 12;
    public static final int STATE_STOPPED = 13;
}
