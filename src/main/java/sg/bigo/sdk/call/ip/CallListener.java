/*
 * Contract a host implements for a call's side effects and queries: vibration, ringing,
 * notifications, mute, speaker and audio route, call-state checks, uid lookups, UI detach,
 * refresh, cancel, release, and debug text appended to a caller's builder. The nested Callback has
 * a single onComplete and is the type requestWithCallback takes.
 */
package sg.bigo.sdk.call.ip;

import android.app.Notification;

public interface CallListener {
    void startVibration();

    void stopVibration();

    void showNotification(int id, Notification notification);

    void requestWithCallback(String userName, Callback callback, boolean checkCallState);

    void clearNotification();

    void startRinging();

    void stopRinging();

    void setMuted(boolean mute);

    void setSpeaker(boolean enable);

    int getAudioRoute(boolean current);

    boolean isCalling();

    boolean isRinging();

    interface Callback {
        void onComplete();
    }

    int handleRequest(boolean isRequest, boolean isAnswer);

    boolean isActive();

    void detachUi();

    void refresh();

    void cancel();

    void release();

    int getPeerUid();

    int getLocalUid();

    void appendDebugInfo(StringBuilder sb);
}
