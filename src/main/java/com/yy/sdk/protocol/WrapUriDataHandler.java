package com.yy.sdk.protocol;

import java.nio.ByteBuffer;

/**
 * Callback that receives a payload together with the uri it was wrapped under.
 */
public interface WrapUriDataHandler {
	public void onWrappedData(int uri, ByteBuffer data);
}
