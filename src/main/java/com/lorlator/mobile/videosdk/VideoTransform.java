/*
 * Exposes static helpers that pass a frame's byte array and dimensions to native YV12 flip, mirror
 * and NV21-to-YV12 conversion routines.
 */
package com.lorlator.mobile.videosdk;

public class VideoTransform {
    public static void upsideDownYv12(byte[] data, int width, int height) {
		// The same array is given as both source and destination, so the flip happens in place.
		nativeUpsideDownYv12(data, data, width, height);
	}
	
	public static void convertMirroredImageYv12(byte[] data, int width, int height) {
		nativeConvertMirroredImageYv12(data, width, height);
	}
	
    public static void convertNv21toYv12(byte[] data, int width, int height) {
		nativeConvertNv21toYv12(data, width, height);
	}

	private static native void nativeUpsideDownYv12(byte[] src, byte[] dst, int width, int height);
	private static native void nativeConvertMirroredImageYv12(byte[] data, int width, int height);
	private static native void nativeConvertNv21toYv12(byte[] data, int width, int height);
}
