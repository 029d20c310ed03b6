package sg.bigo.svcapi;

import android.os.Handler;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Wraps a wake lock so this object releases only what it acquired itself.
 */
public final class SafeWakeLock implements TimerListener {

	@Override
	public final void cancel() {
		release();
	}
	public static final String TAG = "SafeWakeLock";
	private static final SparseArray<String> tagCache = new SparseArray<>();
	private final PowerManager.WakeLock wakeLock;
	private final String tag;
	private boolean held;

	public SafeWakeLock(PowerManager.WakeLock wakeLock, String tag) {
		this.wakeLock = wakeLock;
		this.tag = tag;
		this.held = false;
		new StringBuilder("[wakelock]created : ").append(wakeLock);
	}

	@Override
	public final synchronized void acquire() {
		// If the lock is already held through another path, this object does not mark it held. Its
		// release then leaves the lock alone.
		if (!this.held && !this.wakeLock.isHeld()) {
			this.wakeLock.acquire();
			this.held = true;
			new StringBuilder("[wakelock]acquired : ").append(this.wakeLock);
		}
	}

	@Override
	public final synchronized void release() {
		if (this.held && this.wakeLock.isHeld()) {
			this.wakeLock.release();
			this.held = false;
			new StringBuilder("[wakelock]released : ").append(this.wakeLock);
		}
	}

	// Release happens after the requested delay.
	@Override
	public final synchronized void releaseDelayed(long delayInMillis) {
		if (this.held && this.wakeLock.isHeld()) {
			new StringBuilder("[wakelock]delay release in ").append(delayInMillis).append("ms :").append(this.wakeLock);
			// A new Handler binds to the calling thread's Looper, so this must run on a thread
			// that has one.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public final void run() {
					// This does nothing if release was already called before the timer fires.
					SafeWakeLock.this.release();
				}
			}, delayInMillis);
		}

	}
}
