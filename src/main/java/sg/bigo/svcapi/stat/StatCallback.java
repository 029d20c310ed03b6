/*
 * Two-way outcome notification with no payload: onSuccess or onFailure.
 */
package sg.bigo.svcapi.stat;

public interface StatCallback {
    void onSuccess();
    void onFailure();
}
