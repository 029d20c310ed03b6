/*
 * Bridges Java callers to a native video engine: most static methods forward one setting or
 * statistic straight to the JNI proxy from JniProxyHolder, while the instance methods keep state
 * and combine it before calling native code. setPrepareInfo stores session values in a FrameHeader
 * that prepare later reads, so setPrepareInfo must run first. connect then sends the encode sizes
 * a subclass supplies together with the stored video mode. Congestion control is decided in
 * updateCongestionControl from the instance flags, SdkEnvironment.CONFIG and whether YyLog file
 * logging is on, and setCongestionEnabled and setLongGopEnabled re-apply that decision after
 * changing a flag.
 */
package com.lorlator.mobile.videosdk;

import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

import com.lorlator.mobile.util.LocalIpAddress;
import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.mobile.util.YyLog;
import com.lorlator.mobile.video.FrameHeader;
import com.lorlator.mobile.video.a.JniProxyHolder;

import java.util.List;

public abstract class VideoEngine
{
    /**
     * Passed to yyvideo_connectVS by connect; stays 2 unless setVideoMode changes it.
     */
    private int videoMode = 2;
    /**
     * Read by updateCongestionControl, which picks native mode 1 instead of 3 while this is false;
     * assigning it directly skips the native update that setCongestionEnabled performs.
     */
    public boolean congestionEnabled = false;
    /**
     * Only reaches native code while the congestion mode is 3; see updateCongestionControl and
     * setLongGopEnabled.
     */
    public boolean longGopEnabled = false;
    /**
     * Filled by setPrepareInfo and read field by field by prepare.
     */
    private FrameHeader prepareParams = new FrameHeader();

    /**
     * Calls YYVideoJniProxy statically instead of going through JniProxyHolder, as setProxyAuth
     * does too.
     */
    private static void setProxyInfo(boolean httpp2p, int rate, short network)
    {
        YYVideoJniProxy.yyvideo_set_proxy_info(httpp2p, rate, network);
    }

    private static void setProxyAuth(boolean isPriv, String scope, String token)
    {
        YYVideoJniProxy.yyvideo_set_proxy_auth_name(isPriv, scope, token);
    }

    private static void setConfigs(int[] configIds, int[] configValues)
    {
        JniProxyHolder.getJniProxy().yyvideo_setConfigs(configIds, configValues);
    }

    public static void setInitCodeRate(int kbps)
    {
        JniProxyHolder.getJniProxy().yyvideo_setInitCodeRate(kbps);
    }

    public static void setCodeRateRange(int minRate, int maxRate)
    {
        JniProxyHolder.getJniProxy().yyvideo_setCodeRateRange(minRate, maxRate);
    }

    public static void setRateControlParams(int initRate, int percent, int mode)
    {
        JniProxyHolder.getJniProxy().yyvideo_setRateControlParams(initRate, percent, mode);
    }

    public static int getCodeRate()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getCodeRate();
    }

    private static void setInitFrameRate(int fps)
    {
        JniProxyHolder.getJniProxy().yyvideo_setInitFrameRate(fps);
    }

    public static int getFrameRate()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getFrameRate();
    }

    public static void setPeerDecoderConfig(int maxWidth)
    {
        JniProxyHolder.getJniProxy().setPeerDecoderCfg(maxWidth);
    }

    public static int getCodecType()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getCodecType();
    }

    public static int getWriteCodeRate()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getWriteCodeRate();
    }

    public static int getReadCodeRate()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getReadCodeRate();
    }

    public static int getBytesSent()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getBytesSend();
    }

    public static int getBytesReceived()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getBytesRecv();
    }

    public static int getRtt()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getRtt();
    }

    public static int getLossRate()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getLossRate();
    }

    public static int getLossPackageCount()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getLossPackageCount();
    }

    private static int getRttP2P()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getRttP2P();
    }

    public static int getVideoEncodeBytes()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getVideoEncodeBytes();
    }

    public static int getBandwidth()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getBandwidth();
    }

    private static float getLinkRecvLossRate()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getLinkRecvLossRate();
    }

    private static int getPlayFrameRate()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getPlayFrameRate();
    }

    public static int getEncodeFrameCount()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getEncodeFrameCount();
    }

    public static int getCameraFrameCount()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getCameraFrameCount();
    }

    private static int getPlayedFrameCount()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getPlayedFrameCount();
    }

    private static int getLastEncodeTime()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getLastEncodeTime();
    }

    private static int getLastDownsamplingTime()
    {
        return JniProxyHolder.getJniProxy().yyvideo_getLastDownsamplingTime();
    }

    private static void setNetworkLoopTestMode(boolean p2p)
    {
        JniProxyHolder.getJniProxy().yyvideo_setNetworkLoopTestMode(p2p);
    }

    public static void enableP2pInServer(boolean server)
    {
        JniProxyHolder.getJniProxy().yyvideo_enableP2pInServer(server);
    }

    private static void enableFec(boolean fec)
    {
        JniProxyHolder.getJniProxy().yyvideo_enableFec(fec);
    }

    /**
     * The local IP from LocalIpAddress is read at call time and sent along with the flag.
     */
    public static void enableP2pPunch(boolean punch)
    {
        JniProxyHolder.getJniProxy().yyvideo_enableP2pPunch(punch, LocalIpAddress.getLocalIp());
    }

    public static void enableVideoModifiedP2p(boolean modified)
    {
        JniProxyHolder.getJniProxy().yyvideo_enableVideoModifiedP2p(modified);
    }

    public static void enableVideoDataWithAck(boolean withAck)
    {
        JniProxyHolder.getJniProxy().yyvideo_enableVideoDataWithAck(withAck);
    }

    private static void enableNewAck(boolean newAck)
    {
        JniProxyHolder.getJniProxy().yyvideo_enableNewAck(newAck);
    }

    public static void setRemoteVideoClosed(boolean closed)
    {
        JniProxyHolder.getJniProxy().yyvideo_remoteVideoIsClosed(closed);
    }

    public static void setCaller(boolean isCaller)
    {
        JniProxyHolder.getJniProxy().yyvideo_setIsCaller(isCaller);
    }

    private void setVideoMode(int videoMode)
    {
        this.videoMode = videoMode;
    }

    /**
     * New ack is switched off first on every call and only turned back on in the mode 3 branch.
     * With enabled false the mode becomes 0 and the method returns before touching long GOP.
     * Otherwise mode 1 is chosen when congestionEnabled is false, or when CONFIG.congestionMode is
     * zero or less with file logging off; every other case picks mode 3. Example:
     * congestionEnabled true, congestionMode 0, file logging on gives mode 3 with new ack on.
     */
    public final void updateCongestionControl(boolean enabled)
    {
        JniProxyHolder.getJniProxy().yyvideo_enableNewAck(false);
        if (!enabled) {
            JniProxyHolder.getJniProxy().yyvideo_setCongestionControlMode(0);
            return;
        }

        // Stays false in the mode 1 branch, so long GOP is switched off whenever mode 1 is chosen.
        boolean realLongGop = false;
        if (!this.congestionEnabled || (SdkEnvironment.CONFIG.congestionMode <= 0 && !YyLog.isFileLogEnabled())) {
            JniProxyHolder.getJniProxy().yyvideo_setCongestionControlMode(1);
        } else {
            JniProxyHolder.getJniProxy().yyvideo_setCongestionControlMode(3);
            realLongGop = this.longGopEnabled;
            // bit 4 of the flags turns the new ack on
            if ((SdkEnvironment.CONFIG.congestionMode & 4) == 0
                    && !YyLog.isFileLogEnabled()) {

                // Reached only when CONFIG.congestionMode has the value-4 bit clear and file
                // logging is off; congestionMode 2 lands here, while 5 (5 & 4 = 4) turns new ack
                // on below.
                JniProxyHolder.getJniProxy().yyvideo_enableNewAck(false);
            } else {
                JniProxyHolder.getJniProxy().yyvideo_enableNewAck(true);
            }
        }

        // Runs on both the mode 1 and mode 3 paths, so the native long-GOP flag matches the mode
        // just chosen.
        JniProxyHolder.getJniProxy().yyvideo_setLongGopEnabled(realLongGop);
    }

    /**
     * The flag is set before updateCongestionControl runs because that method reads it. The on/off
     * state comes from native code, where any nonzero mode counts as on, so this call never
     * switches congestion control on or off, only between modes 1 and 3.
     */
    public final void setCongestionEnabled(boolean enable)
    {
        this.congestionEnabled = enable;
        boolean enabled = JniProxyHolder.getJniProxy().yyvideo_getCongestionControlMode() != 0;
        updateCongestionControl(enabled);
    }

    /**
     * Same rule as updateCongestionControl without recomputing the mode: long GOP is turned on
     * natively only when requested and the native mode is already 3, otherwise it is turned off.
     */
    public final void setLongGopEnabled(boolean longGopEnabled)
    {
        this.longGopEnabled = longGopEnabled;
        if (this.longGopEnabled && JniProxyHolder.getJniProxy().yyvideo_getCongestionControlMode() == 3) {
            JniProxyHolder.getJniProxy().yyvideo_setLongGopEnabled(true);
        } else {
            JniProxyHolder.getJniProxy().yyvideo_setLongGopEnabled(false);
        }
    }

    public static void enableVideoInterleave(boolean enabled)
    {
        JniProxyHolder.getJniProxy().yyvideo_enableVideoInterleave(enabled);
    }

    public static void enableModifiedCongestionControl(boolean enabled)
    {
        JniProxyHolder.getJniProxy().yyvideo_enableModifiedCongestionControl(enabled);
    }

    /**
     * Also toggles YyLog file logging, which updateCongestionControl checks: with it on and
     * congestionEnabled true, that method picks mode 3 with new ack on.
     */
    public static void enableDebug(boolean enable)
    {
        JniProxyHolder.getJniProxy().yyvideo_enableDebug(enable);
        YyLog.setFileLogEnabled(enable);
    }

    public static void enableGroup(boolean enable)
    {
        JniProxyHolder.getJniProxy().yyvideo_enableGroup(enable);
    }

    public static void checkConnect()
    {
        JniProxyHolder.getJniProxy().yyvideo_checkConnect();
    }

    public static void setLowQualityMonitor(int period, int rttThreshold, int lossThreshold)
    {
        JniProxyHolder.getJniProxy().yyvideo_setLowQualityMonitor(period, rttThreshold, lossThreshold);
    }

    /**
     * Flattens the list into three parallel arrays indexed alike, entry i holding element i's mode
     * and its two lists; an empty list sends three zero-length arrays.
     */
    public final void handleRegetResponse(List<VideoParams> params)
    {
        int size = params.size();
        int[] modes = new int[size];
        short[][] primarys = new short[size][];
        short[][] secondarys = new short[size][];
        int i = 0;
        for (VideoParams p : params) {
            modes[i] = p.mode;
            primarys[i] = toShortArray(p.primaryList);
            secondarys[i] = toShortArray(p.secondaryList);
            ++i;
        }
        JniProxyHolder.getJniProxy().yyvideo_handleRegetRes(modes, primarys, secondarys);
    }

    private static void stopStat()
    {
        JniProxyHolder.getJniProxy().yyvideo_stopStat();
    }

    public static boolean isHardWareEncodeSupported()
    {
        return JniProxyHolder.getJniProxy().isSupportHardWareEncode();
    }

    public static void setCallAccepted(boolean accepted)
    {
        JniProxyHolder.getJniProxy().yyvideo_setCallAccepted(accepted);
    }

    /**
     * sequence goes to sequence, localTs to both timestamp and baseTimestamp, password to
     * dataSize, remoteTs to width and the width argument to height; the ip array is stored as the
     * same reference, not copied.
     */
    public final void setPrepareInfo(int sequence, int localTs, int remoteTs, int width, int password, byte[] ip)
    {
        YyLog.info("yy-biz", "prepare: uid=" + sequence + ", sid=" + localTs + ", localMid=" + remoteTs + ", remoteMid=" + width + ", loginStamp=" + password);
        this.prepareParams.sequence = sequence;
        this.prepareParams.timestamp = localTs;
        this.prepareParams.baseTimestamp = localTs;
        this.prepareParams.dataSize = password;
        this.prepareParams.payload = ip;

        this.prepareParams.width = remoteTs;
        this.prepareParams.height = width;

        // both orders of the two ids packed into one long (sign-extended low half)
        long tmp = (long) remoteTs;
        // With remoteTs 1 and width 2, widthHeightPacked becomes 0x0000000100000002 and
        // heightWidthPacked 0x0000000200000001.
        tmp <<= 32;
        tmp |= (long) width;
        this.prepareParams.widthHeightPacked = tmp;

        tmp = (long) width;
        tmp <<= 32;
        tmp |= (long) remoteTs;
        this.prepareParams.heightWidthPacked = tmp;
    }

    /**
     * A plain cast keeps only the low 16 bits: 70000 becomes 4464 and 40000 becomes -25536. A null
     * element fails on unboxing.
     */
    private static short[] toShortArray(List<Integer> shorts)
    {
        int size = shorts.size();
        short[] array = new short[size];
        int i = 0;
        for (int v : shorts) {
            array[i] = (short)v; ++i;
        }
        return array;
    }

    /**
     * Sends the values last stored by setPrepareInfo with arrays built as in handleRegetResponse;
     * timestamp is passed, not baseTimestamp, and without an earlier setPrepareInfo the
     * FrameHeader's initial values go out.
     */
    public final void prepare(List<VideoParams> params)
    {
        int size = params.size();
        int[] modes = new int[size];
        short[][] primarys = new short[size][];
        short[][] secondarys = new short[size][];
        int i = 0;
        for (VideoParams p : params) {
            modes[i] = p.mode;
            primarys[i] = toShortArray(p.primaryList);
            secondarys[i] = toShortArray(p.secondaryList);
            ++i;
        }
        JniProxyHolder.getJniProxy().yyvideo_prepare(this.prepareParams.sequence, this.prepareParams.timestamp, this.prepareParams.width, this.prepareParams.height, this.prepareParams.dataSize, this.prepareParams.payload, modes, primarys, secondarys);
    }

    /**
     * Auto flesh mode is set from CONFIG before connecting; the last two connect arguments are
     * always zero here.
     */
    public void connect()
    {
        SdkEnvironment.AvConfig config = SdkEnvironment.CONFIG;
        JniProxyHolder.getJniProxy().yyvideo_enableAutoFleshMode(config.autoFlesh);
        JniProxyHolder.getJniProxy().yyvideo_connectVS(getEncodeWidth(), getEncodeHeight(), getEncodeInputWidth(), getEncodeInputHeight(), this.videoMode, 0, 0);
    }

    /**
     * Capture, rendering and view handling are left to subclasses; connect depends on the four
     * encode size getters below.
     */
    public abstract void setFaceModel(byte[] model);

    public abstract void setMuted(boolean mute);

    public abstract void setRotation(int rotation);

    public abstract void setResolution(int width, int height);

    public abstract int getCaptureWidth();
    public abstract int getCaptureHeight();

    public abstract void resumeCapture();
    public abstract void switchViews();
    public abstract void release();
    public abstract void pauseCapture();
    public abstract void enableCreateFaceModule();

    public abstract int getCaptureDurationMs();
    public abstract int getRenderWidth();
    public abstract int getRenderHeight();

    public abstract void setBitrate(int videoBitrate, int audioBitrate);

    public abstract boolean switchCamera(int index);

    public abstract void setVideoViews(SurfaceView view2, GLSurfaceView view3, GLSurfaceView view4);

    public abstract void enableChangeFace(boolean enable);

    public abstract void setSize(int width, int height);

    public abstract int getEncodeWidth();
    public abstract int getEncodeHeight();
    public abstract boolean isLocalOnFirstView();
    protected abstract int getEncodeInputWidth();
    protected abstract int getEncodeInputHeight();

    private static void noOp() {}
    public static void noOpStatic() {}

    @Deprecated
    public static void noOpDeprecated()
    {
    }
}
