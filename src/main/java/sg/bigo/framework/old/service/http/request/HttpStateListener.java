/*
 * Callbacks for when a request starts, finishes or is cancelled.
 */
package sg.bigo.framework.old.service.http.request;

public interface HttpStateListener {

    void onStart();

    void onFinish();

    void onCancel();
}
