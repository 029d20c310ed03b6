package com.drarario.daily.logic.download.info;

import com.g.download.h;
import com.g.download.j;

public final class GameInfoNameProvider implements j {

	@Override
	public final String a(h downloadTaskInfo) {
		return downloadTaskInfo.C;
	}

}
