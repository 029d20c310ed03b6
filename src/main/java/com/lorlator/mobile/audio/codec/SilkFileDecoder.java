/*
 * Passes source, destination and config file paths directly to a native routine that decodes the
 * file, with no checks on the Java side.
 */
package com.lorlator.mobile.audio.codec;

public class SilkFileDecoder {
	
	private void decodeFile(String sourceFilePath, String destFilePath, String cfgPath){
		nativeDecodeFile(sourceFilePath, destFilePath, cfgPath);
	}

	private native void nativeDecodeFile(String sourceFilePath,
			String destFilePath, String cfgPath);
	
}
