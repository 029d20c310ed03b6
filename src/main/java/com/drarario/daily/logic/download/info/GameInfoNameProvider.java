/*
 * Implements KeyProvider by returning each download task's rowId unchanged as its key.
 */
package com.drarario.daily.logic.download.info;

import com.g.download.DownloadTaskInfo;
import com.g.download.KeyProvider;

public final class GameInfoNameProvider implements KeyProvider {

	@Override
	public final String getKey(DownloadTaskInfo downloadTaskInfo) {
		return downloadTaskInfo.rowId;
	}

}
