/*
 * Reports a resume request to the current call's listeners under "pauseCall" with value "0". It
 * then reposts the controller's pendingResumeTask on the manager's handler after 5000 ms, so it
 * repeats every five seconds while that task stays posted.
 */
package sg.bigo.sdk.call.ip;

final class ResumeRequestRepeater implements Runnable {
    final /* synthetic */ IpCallManager.CallHoldController this$1;

    ResumeRequestRepeater(IpCallManager.CallHoldController this$1) {
        this.this$1 = this$1;
    }

    public final void run() {
        this.this$1.this$0.notifyCallListener(this.this$1.this$0.currentCall, "pauseCall", "0");
        this.this$1.this$0.handler.postDelayed(this.this$1.pendingResumeTask, 5000);
    }
}
