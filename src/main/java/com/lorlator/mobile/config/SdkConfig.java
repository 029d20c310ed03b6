/*
 * Holds SDK settings in public fields with accessors, shared through one static instance that
 * init() creates and getInstance() returns. getInstance() throws IllegalStateException before
 * init(), and reset() also needs init() to have run. resetDefaults() restores the timeout, port,
 * retry and thread counts and the compression, trace and heartbeat flags. It leaves debugEnabled
 * and encryptionEnabled unchanged.
 */
package com.lorlator.mobile.config;

public final class SdkConfig {

	public boolean debugEnabled = false;

	public boolean traceEnabled = false;
	public boolean compressionEnabled = false;
	public boolean encryptionEnabled = false;
	public boolean heartbeatEnabled = false;

	public int timeoutMs;
	public int port;
	public int retryCount;
	public int threadCount;
	public final boolean compressionEnabled() {
		return compressionEnabled;
	}

	public final void setCompressionEnabled(boolean flag) {
		compressionEnabled = flag;
	}

	public static SdkConfig instance;

	public final void setEncryptionEnabled(boolean flag) {
		encryptionEnabled = flag;
	}

	public final boolean getEncryptionFlag() {
		return encryptionEnabled;
	}

	public final void setHeartbeatEnabled(boolean flag) {
		heartbeatEnabled = flag;
	}

	public final boolean getHeartbeatFlag() {
		return heartbeatEnabled;
	}

	private int getTimeoutMs() {
		return timeoutMs;
	}

	public final void setTimeoutMs(int i) {
		timeoutMs = i;
	}

	/**
	 * Every new instance starts from the values set in resetDefaults().
	 */
	public SdkConfig() {
		resetDefaults();
	}

	public static SdkConfig getInstance() {
		if (instance == null)
			throw new IllegalStateException("SdkConfig not initialized yet!");
		else
			return instance;
	}

	public static void init() {
		instance = new SdkConfig();

		// Repeats what the constructor already did, so a fresh instance is left unchanged.
		instance.resetDefaults();
	}

	/**
	 * Resets the shared object in place, so any reference already taken from getInstance() sees
	 * the defaults too.
	 */
	public static void reset() {
		instance.resetDefaults();
	}

	public void resetDefaults() {
		timeoutMs = 1000;
		port = 80;
		retryCount = 10;
		threadCount = 1;
		compressionEnabled = false;
		traceEnabled = false;
		heartbeatEnabled = false;

	}

	private boolean isDebugEnabled() {
		return debugEnabled;
	}

	public final void setDebugEnabled(boolean flag) {
		debugEnabled = flag;
	}

	public final boolean isTraceEnabled() {
		return traceEnabled;
	}

	public final void setTraceEnabled(boolean flag) {
		traceEnabled = flag;
	}

	public final int getRetryCount() {
		return retryCount;
	}

	public final void setRetryCount(int i) {
		retryCount = i;
	}

	public final int getThreadCount() {
		return threadCount;
	}

	public final void setThreadCount(int i) {
		threadCount = i;
	}

	private int getPort() {
		return port;
	}

	public final void setPort(int i) {
		port = i;
	}

}
