package sg.bigo.sdk.call.ip;

/**
 * Marks an observer of the media side of a call that IpCallManager may hold; it only checks
 * whether one is set.
 */
public interface CallLifecycle {
}
