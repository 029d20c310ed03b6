package sg.bigo.apm

/**
 * Registered with APM to follow its setup, start and stop.
 */
interface APMLifecycleCallback
