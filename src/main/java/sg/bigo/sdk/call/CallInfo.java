/*
 * Read-only view of a call: its type, code and timestamp.
 */
package sg.bigo.sdk.call;

public interface CallInfo {
    public int getCallType();
    public int getCallCode();
    public long getTimestamp();
}
