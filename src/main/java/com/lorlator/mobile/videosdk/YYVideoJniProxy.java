/*
 * Bridges Java and the native video engine: it declares the native calls, keeps fields the native
 * side reads, and turns native callbacks into numbered messages sent through a VideoCallbackSender
 * to whatever Messenger is registered. When the platform supports hardware codecs, it also owns a
 * MediaCodec encoder and decoder whose settings come from a HardwareCodecConfig built by
 * initHardwareCodec. Decoded frames move through DecodeBufferPool: prepareDecodedByteBuffer must
 * run before each onVideoDecodeCallBack, which queues the filled buffer and notifies the client.
 * Codec capability queries depend on initHardwareCodec having run first.
 */
package com.lorlator.mobile.videosdk;

import android.os.Debug;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;

import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.mobile.util.YyLog;
import com.lorlator.mobile.video.VideoCallbackSender;
import com.lorlator.mobile.video.codec.HardwareCodecConfig;
import com.lorlator.mobile.video.codec.MediaCodecDecoder2;
import com.lorlator.mobile.video.codec.MediaCodecEncoder2;
import com.lorlator.mobile.video.a.JniProxyHolder;

import java.nio.ByteBuffer;

public class YYVideoJniProxy {
	
	private static final String TAG = "yy-video";
	
	// 这里注意变量不能删除，JNI中要使用, 包括名字
	private long native_videoHandler = 0;
	private long native_videoSdkHelper = 0;
	
	/**
	 * Holds the client Messenger set by registerMessenger; while it is null, decode notifications
	 * are logged and dropped.
	 */
	private VideoCallbackSender mMsgSender;
	
	/**
	 * Byte size of each pooled decode buffer; DecodeBufferPool rebuilds its buffers whenever its
	 * current size differs from this.
	 */
	public static final int DecoderBufSize = 1383424;
	/**
	 * Holds the buffer between prepareDecodedByteBuffer and onVideoDecodeCallBack; it is null
	 * outside that window or when the pool had no buffer free.
	 */
	private ByteBuffer decodedBytes;

	/**
	 * Both codecs exist only when HardwareCodecConfig.isSdkSupported() is true; initHardwareCodec
	 * and unInitHardwareCodec test the same condition before touching them.
	 */
	private MediaCodecEncoder2 encoder2 = null;
	private MediaCodecDecoder2 decoder2 = null;

	/**
	 * Null until initHardwareCodec runs and again after unInitHardwareCodec; while it is null, the
	 * capability methods below log and return early with false or 0.
	 */
	private HardwareCodecConfig mCodecConfig = null;
	
	
	private final ConfigChangeListener mConfigChangeListenr = new ConfigChangeListener();
	
	/**
	 * Reacts to shared config changes by pushing autoFlesh to the proxy returned by JniProxyHolder
	 * rather than to this instance directly, and by sending command 12000 when cameraOrientation
	 * is zero or more.
	 */
	final class ConfigChangeListener implements SdkEnvironment.AvConfig.ConfigListener {
        @Override
        public final void onChanged() {
            JniProxyHolder.getJniProxy().yyvideo_enableAutoFleshMode(SdkEnvironment.CONFIG.autoFlesh);
            
            if (SdkEnvironment.CONFIG.cameraOrientation >= 0) {
                mMsgSender.sendSimpleCmd(12000);
            }
        }
    }
	
	/**
	 * Registers the config listener on the shared config, and links each hardware codec with
	 * setJniObject right after constructing it.
	 */
	public YYVideoJniProxy() {
		mMsgSender = new VideoCallbackSender();
		decodedBytes = null;
		
		SdkEnvironment.CONFIG.addListener(mConfigChangeListenr);
		
		if (HardwareCodecConfig.isSdkSupported()) {
    		encoder2 = new MediaCodecEncoder2(this, null);
            encoder2.setJniObject();
            
            decoder2 = new MediaCodecDecoder2(this, null);
            decoder2.setJniObject();
		}
	}

	/**
	 * Callbacks reach this messenger from now on, until unregisterMessenger sets it back to null.
	 */
	public void registerMessenger(Messenger messenger) {
		mMsgSender.messenger = messenger;
	}

	public void unregisterMessenger() {
		mMsgSender.messenger = null;
	}
	
    /**
     * Translates native event codes into outgoing message numbers; for example, TYPE_3 becomes
     * 9000 and TYPE_12 becomes 11000. Codes without a case, such as 2, 9, 10, 11 and 13, send
     * nothing.
     */
    public void onMsgCallBack(int cmd) {
        switch (cmd) {
        case Constants.CodecType.TYPE_0:
            mMsgSender.sendSimpleCmd(5003);
            break;
        case Constants.CodecType.TYPE_1:
            mMsgSender.sendSimpleCmd(5004);
            break;
        case Constants.CodecType.TYPE_3:
            mMsgSender.sendSimpleCmd(9000);
            break;
        case Constants.CodecType.TYPE_4:
            mMsgSender.sendSimpleCmd(9001);
            break;
        case Constants.CodecType.TYPE_5:
            mMsgSender.sendSimpleCmd(10000);
            break;
        case Constants.CodecType.TYPE_6:
            mMsgSender.sendSimpleCmd(10001);
            break;
        case Constants.CodecType.TYPE_7:
            mMsgSender.sendSimpleCmd(5010);
            break;
        case Constants.CodecType.TYPE_8:
            mMsgSender.sendSimpleCmd(5011);
            break;
        case Constants.CodecType.TYPE_12:
            mMsgSender.sendSimpleCmd(11000);
            break;
        case Constants.CodecType.TYPE_14:
            mMsgSender.sendSimpleCmd(5012);
            break;
        case Constants.CodecType.TYPE_15:
            mMsgSender.sendSimpleCmd(5013);
            break;
        case Constants.CodecType.TYPE_16:
            mMsgSender.sendSimpleCmd(5014);
            break;
        case Constants.CodecType.TYPE_17:
            mMsgSender.sendSimpleCmd(5015);
            break;
        case Constants.CodecType.TYPE_18:
            mMsgSender.sendSimpleCmd(5016);
            break;
        case Constants.CodecType.TYPE_19:
            mMsgSender.sendSimpleCmd(5017);
            break;
        case Constants.CodecType.TYPE_20:
            mMsgSender.sendSimpleCmd(5018);
            break;
        default:
            break;
        }
    }

	/**
	 * Must be called before the native decoder writes a frame; decodedBytes is null if the pool
	 * had no buffer free.
	 */
	public void prepareDecodedByteBuffer() {
        decodedBytes = DecodeBufferPool.getInstance().acquireBuffer(DecoderBufSize);
    }
	
	/**
	 * Hands the filled buffer back to the pool with the frame's width and height and clears the
	 * field, so the next frame needs a fresh prepare. It then sends message 6001, with no payload,
	 * to the client.
	 */
	public void onVideoDecodeCallBack(int size, int width, int height){
		DecodeBufferPool.getInstance().releaseBuffer(decodedBytes, width, height);
		decodedBytes = null;
		VideoCallbackSender sender = mMsgSender;
		if (sender.messenger == null) {
			YyLog.warn("yy-biz", "sendImage: null mMessenger");
			return;
		}
		if (sender.messenger != null) {
			try {
				// Send failures, such as a dead remote Messenger, are logged and swallowed so no
				// exception reaches the native caller.
				Message message = Message.obtain(null, 6001);
				sender.messenger.send(message);
			} catch (Exception e) {
				YyLog.warn("yy-biz", "send message to Video CallBack failed", e);
			}
		}
	}
	
	/**
	 * Returns the current process's total proportional set size from Debug.MemoryInfo, in
	 * kilobytes.
	 */
	public static int getUsedMemory() {
		Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(memoryInfo);
		return memoryInfo.getTotalPss();
	}
	
	public native static void yyvideo_set_proxy_info(boolean malloc, int count, short id);
    public native static void yyvideo_set_proxy_auth_name(boolean msguser, String name, String passwd);
	public native static long yyvideo_get_millisecond_timestamp();
	
	public native void yyvideo_createVideoSdkIns();
	public native void yyvideo_enableDebug(boolean enable);
	public native void yyvideo_setSize(int encWidth, int encHeight, int decWidth, int decHeight);
	public native void yyvideo_enableVideoModifiedP2p(boolean enable);
	public native void yyvideo_enableVideoInterleave(boolean enable);
	public native void yyvideo_setLongGopEnabled(boolean enable);
	public native void yyvideo_enableAutoFleshMode(boolean enable);
	public native void yyvideo_enableModifiedCongestionControl(boolean enable);
	public native void yyvideo_enableNewAck(boolean enable);
	public native void yyvideo_enableVideoDataWithAck(boolean enable);
	public native void yyvideo_enableFec(boolean enable);
	public native void yyvideo_enableGroup(boolean enable);	
	public native void yyvideo_enableP2pPunch(boolean enable, int timeout);
    public native void yyvideo_enableP2pInServer(boolean enable);
	public native void yyvideo_prepare(int mode, int freq, int uid, int channelId, int outputWidth, byte[] videoIps,int[] videoPorts, short[][] readVideoIds, short[][] readVideoSeqs);
	public native void yyvideo_getEncodeSizes(int[] output);
	public native void yyvideo_getEncodePictSizes(int[] output);
	public native void yyvideo_connectVS(int channelId, int videoId, int encodeWidth, int encodeHeight, int decodeWidth, int decodeHeight,	int rotation);
	public native void yyvideo_setVideoPlaying(boolean isVideoPlaying);
    
    public native void yyvideo_setCapturePaused(boolean isPaused);
    public native void yyvideo_remoteVideoIsClosed(boolean enable);
	
	public native void yyvideo_setConfigs(int[] keys, int[] values);
	
	public native void yyvideo_checkConnect();
	
	public native int yyvideo_getRttP2P();
	public native int yyvideo_getLossRate();
	public native int yyvideo_getLossPackageCount();
	public native int yyvideo_getBytesSend();
	public native int yyvideo_getBytesRecv();
	public native int yyvideo_getRtt();
	public native int yyvideo_getCodeRate();
	public native int yyvideo_getFrameRate();
	public native int yyvideo_getReadCodeRate();
	public native int yyvideo_getWriteCodeRate();
	public native int yyvideo_getPlayFrameRate();
	public native float yyvideo_getLinkRecvLossRate();
	public native int yyvideo_getBandwidth();
	public native int yyvideo_getCongestionControlMode();
	
	public native int yyvideo_getVideoEncodeBytes();
	
	// 底层接口方法
	public native void yyvideo_encode(byte[] pcmEncoderIn, int pcmEncoderInSize, long curtcnt); 
	public native int yyvideo_convert2YV12(int inputFmt, ByteBuffer inputData, int inPutSize, int width,	int height, int strideWith, int strideRH, int curtcnt, int isBigEndian);
	public native int  yyvideo_getPlayedFrameCount();
	public native void yyvideo_incCameraFrameCount();
	public native int  yyvideo_getCameraFrameCount();
	public native int  yyvideo_getEncodeFrameCount();
	public native void yyvideo_clearIFrameFlag();
	public native void yyvideo_stopStat();
	public native void yyvideo_releaseVideoSdkIns();
    public native int  yyvideo_getLastDownsamplingTime();
    public native int  yyvideo_getLastEncodeTime();

	public native void yyvideo_setSupportCodecType(int type);
	public native int yyvideo_getCodecType();
	public native void yyvideo_setLowQualityMonitor(int interval, int delay, int playmod);

	public native void yyvideo_setCallAccepted(boolean enable);
	public native void yyvideo_setIsCaller(boolean isCaller);
	
	public native void yyvideo_handleRegetRes(int[] length, short[][] videoIds, short[][] videoSeq);
	
	public native void yyvideo_setInitFrameRate(int rate);
	public native void yyvideo_setInitCodeRate(int rate);
	public native void yyvideo_setCodeRateRange(int minRate, int maxRate);
	public native void yyvideo_setRateControlParams(int initRate, int percent, int mode);
	
	public native void yyvideo_setLocalLoopTestMode(boolean enable);
	public native void yyvideo_setNetworkLoopTestMode(boolean enable);
    public native void yyvideo_setCongestionControlMode(int mode);
	
    /**
     * Builds a fresh HardwareCodecConfig and passes its encoder and decoder entries to the codecs;
     * YYVideoService calls this from onCreate and undoes it with unInitHardwareCodec in onDestroy.
     */
    public void initHardwareCodec() {
    	if (HardwareCodecConfig.isSdkSupported()) {
    		mCodecConfig = new HardwareCodecConfig();
            encoder2.setConfig(mCodecConfig.encoderEntries);
            decoder2.setConfig(mCodecConfig.decoderEntries);
    	}
	}
	
	public void unInitHardwareCodec() {
        if (HardwareCodecConfig.isSdkSupported()) {
            mCodecConfig = null;
            encoder2.setConfig(null);
            decoder2.setConfig(null);
        }
    }
	
	public boolean isSupportHardWareEncode() {
    	if (mCodecConfig == null) {
    		YyLog.error(TAG, "isSupportHardWareEncode error! codecConfig not init yet");
    		return false;
    	}
    	
	    // True when bit 0x01 or bit 0x04 of the local encoder config is set; an encoderConfig of
	    // 0x04 gives true, and 0x02 gives false.
	    boolean ret = (mCodecConfig.encoderConfig & 0x05) > 0;
	    YyLog.error(TAG, "isSupportHardWareEncode = " + ret);
	    
    	return ret;
    }
    
    public void setPeerDecoderCfg(int decoderCfg) {
    	if (mCodecConfig == null) {
    		YyLog.error(TAG, "setPeerDecoderCfg error! codecConfig not init yet");
    		return;
    	}
    	
    	// Bit 0x40000000 from the peer also turns on bit 0x01 before the peer's config is
    	// intersected with the local encoder config. For a peer value of 0x40000000 and a local
    	// value of 0x05, the native side receives 0x01.
    	if ((decoderCfg & 0x40000000) != 0) {
    	    decoderCfg |= 0x01;
    	}
    	
        YyLog.error(TAG, "setPeerDecoderCfg decoderCfg = " + decoderCfg + ", encoderCfg = " + mCodecConfig.encoderConfig);
    	yyvideo_setSupportCodecType(decoderCfg & mCodecConfig.encoderConfig);
    }
    
    
    /**
     * Returns the local decoder config, or 0 before initHardwareCodec has run.
     */
    public int getDecoderCfg() {
        int encoderConfig = 1;
        
    	if (mCodecConfig == null) {
    		YyLog.error(TAG, "getDecoderCfg error! codecConfig not init yet");
    		return 0;
    	} else {
    		encoderConfig = mCodecConfig.decoderConfig;
    	}
    	YyLog.error(TAG, "getDecoderCfg = " + encoderConfig);
    	return encoderConfig;
    }
    
    public native int yyvideo_hardware_encoder_setconfig(ByteBuffer config, int len, int flags);
    
    public native int yyvideo_hardware_encoder_frame_ready(ByteBuffer buffer, int len, int flags, byte idr);
    
    public native void yyvideo_hardware_encoder_reset_done();
    
    public native void yyvideo_hardware_encoder_putframe_succeed();
    
    /*
     * Constants
     */
    public final class Constants {
    	private Constants() {}
    	
    	/**
    	 * Native event codes that onMsgCallBack maps to outgoing message numbers.
    	 */
    	public final class CodecType {
    		private CodecType() {}
    		
    		final static int TYPE_0 = 0;
    		final static int TYPE_1 = 1;
    		final static int TYPE_2 = 2;
    		final static int TYPE_3 = 3;
    		final static int TYPE_4 = 4;
    		final static int TYPE_5 = 5;
    		final static int TYPE_6 = 6;
    		final static int TYPE_7 = 7;
    		final static int TYPE_8 = 8;
    		final static int TYPE_9 = 9;
    		final static int TYPE_10 = 10;
    		final static int TYPE_11 = 11;
    		final static int TYPE_12 = 12;
    		final static int TYPE_13 = 13;
    		final static int TYPE_14 = 14;
    		final static int TYPE_15 = 15;
    		final static int TYPE_16 = 16;
    		final static int TYPE_17 = 17;
    		final static int TYPE_18 = 18;
    		final static int TYPE_19 = 19;
    		final static int TYPE_20 = 20;
    	}
    	
    	public final class Flags {
    		private Flags() {}
    		
    		static final int FIRST = 1 << 0;
    		static final int SECOND = 1 << 1;
    	}
    	
    	public final class Level {
    		private Level() {}
    		
    		public static final int LEVEL_0 = 0;
    		public static final int LEVEL_1 = 1;
    		public static final int LEVEL_2 = 2;
    		public static final int LEVEL_3 = 3;
    	}
    }
    
    /**
     * Changes the priority of the calling thread, returning false only when the platform refuses
     * with a SecurityException.
     */
    public boolean setThreadPriority(int priority) {
    	 try {
    		 Process.setThreadPriority(priority);
    	 }catch(SecurityException e) {
    		 YyLog.error(TAG, "permission denied.");
    		 return false;
    	 }
    	 return true;
    }
}
