/*
 * Base for a ManagedService that runs the subclass's onInitialize once it succeeds; if
 * onInitialize throws, the flag stays false and a later initialize call runs it again.
 */
package sg.bigo.core.service;

import android.content.Context;

import sg.bigo.common.Preconditions;

/**
 * Base of a {@link ManagedService} that is initialized once, on demand.
 */
public abstract class BaseService <T extends ServiceType> implements ManagedService {

	protected Context context;
	protected T impl;
	private volatile boolean initialized = false;

	private BaseService(Context context, T serviceType) {
		super();
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(serviceType);
		this.context = context;
		this.impl = serviceType;
	}

	public BaseService(Context context) {
		super();
		Preconditions.checkNotNull(context);
		this.context = context;
	}

	@Override
	public final boolean isInitialized() {
		return initialized;
	}

	@Override
	public final void initialize() {
		// The volatile flag lets callers skip the lock once set up, and the second check inside
		// the lock stops a thread that waited from running onInitialize again; the flag is set
		// only after onInitialize returns.
		if (!initialized) {
			synchronized (this) {
				if (!initialized) {
					onInitialize();
					initialized = true;
				}
			}
		}
	}

	protected abstract void onInitialize();
}
