/*
 * Callers receive exactly one of cancel, done or error for each outcome.
 */
package com.yy.udbsdk;

import android.os.Bundle;

/**
 * 调用方接收udb界面/任务结果的回调。
 */
public interface UIListener {
	void onCancel();

	void onDone(Bundle bundle);

	void onError(UIError error);
}
