/*
 * Checked exception that carries only a message, so callers must declare it or catch it.
 */
package com.drarario.daily.ui.videoplayer;

/**
 * 视频解析结果缺少可播放的数据时抛出
 */
public class VideoParserException extends Exception {

	public VideoParserException(String message) {
		super(message);
	}
}
