package com.drarario.daily;

/**
 * One check for whether a service can run on this device.
 */
public interface AvailabilityChecker {
    /**
     * Is this service available in this device ?
     */
    boolean isAvailable();
}
