/*
 * Receives a download's result file, progress percentages, or an integer error code.
 */
package com.yy.sdk.download;

import java.io.File;

public interface IDownloadListener {
	public void onSuccess(File file);

	public boolean progress(int percentage);

	public void onFail(int error);
}
