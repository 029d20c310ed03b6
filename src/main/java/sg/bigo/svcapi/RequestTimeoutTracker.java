/*
 * Tracks in-flight requests by sequence number and fires a callback when one is not answered in
 * time. Each scheduled request is put in the pending map, and a delayed task is posted to the
 * handler. If that task finds the entry still present, it removes it and calls onTimeout;
 * takePending removes an entry first, so a reply cancels its timeout. All map access is
 * synchronized on the map itself.
 */
package sg.bigo.svcapi;

import android.os.Handler;
import android.util.SparseArray;

public final class RequestTimeoutTracker {
  private ServiceClient lbs;
  private Handler handler;
  SparseArray<PendingRequest> pending;

  private RequestTimeoutTracker(ServiceClient lbs, Handler handler) {
    this.lbs = lbs;
    this.handler = handler;
    this.pending = new SparseArray<>();
  }

  private PendingRequest newPendingRequest() {
    return new PendingRequest(this.lbs.nextSeqId());
  }

  private void schedule(PendingRequest pendingRequest, TimeoutCallback callback, int timeout) {
    synchronized(this.pending) {
      this.pending.put(pendingRequest.seq, pendingRequest);
    }
    this.handler.postDelayed(new Runnable() {
      @Override
      public final void run() {
        synchronized(RequestTimeoutTracker.this.pending) {
          // Checking and removing under the same lock that takePending uses means each entry is
          // either claimed by its reply or timed out, never both.
          if ((PendingRequest)RequestTimeoutTracker.this.pending.get(pendingRequest.seq) != null) {
            RequestTimeoutTracker.this.pending.remove(pendingRequest.seq);
            callback.onTimeout();
          }
        }
      }
    }, timeout);
  }

  private void scheduleDefault(PendingRequest pendingRequest, TimeoutCallback callback) {
    // The delay comes from the network-dependent retry timeout, e.g. 15000 ms while the network
    // type is 3.
    int timeoutInMillis = TimeoutConfig.getRetryTimeout();
    synchronized(this.pending) {
      this.pending.put(pendingRequest.seq, pendingRequest);
    }
    this.handler.postDelayed(new Runnable() {
      @Override
      public final void run() {
        synchronized(RequestTimeoutTracker.this.pending) {
          if ((PendingRequest)RequestTimeoutTracker.this.pending.get(pendingRequest.seq) != null) {
            RequestTimeoutTracker.this.pending.remove(pendingRequest.seq);
            callback.onTimeout();
          }
        }
      }
    }, timeoutInMillis);
  }

  private PendingRequest takePending(int seq) {
    synchronized(this.pending) {
      PendingRequest pendingRequest = this.pending.get(seq);
      if (pendingRequest != null) {
        this.pending.remove(seq);
      }
      return pendingRequest;
    }
  }

  private void clearPending() {
    synchronized(this.pending) {
      this.pending.clear();
    }
  }

  public static final class PendingRequest {
    public final int seq;
    public Object data;

    private PendingRequest(int seq) { this.seq = seq; }
  }

  public interface TimeoutCallback {
    void onTimeout();
  }
}
