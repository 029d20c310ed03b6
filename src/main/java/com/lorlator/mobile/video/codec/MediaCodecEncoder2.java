/*
 * Drives an Android MediaCodec hardware video encoder: raw frames go in through putFrame, and
 * encoded output is handed to a native proxy through getFrame. Both calls run under encoderLock.
 * open picks the codec from the config entries by codec id, then configures and starts it.
 * resetParams and resetEncodeSize only stage values in the next* fields, and the next putFrame
 * applies them through ReSetParamsIfNeeded, either by rebuilding the codec or by calling
 * setParameters on it. When either firmware flag is set, the configured bitrate is scaled by
 * mBRFactor and the timestamp step grows by the ratio of the target bitrate to the configured one.
 */
package com.lorlator.mobile.video.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.lorlator.mobile.util.YyLog;
import com.lorlator.mobile.videosdk.YYVideoJniProxy;

import java.nio.ByteBuffer;

public class MediaCodecEncoder2
{
 // for encoder
  int mColorFormat = -1;
  String mEncoderName = null;
  String mType = null;
  /**
   * Codec id given to open; the code branches on values 2 and 5.
   */
  int mEncType = 0;

  static final boolean qcomNewFirwareIsAvailable = true; // enables the Qcom new firmware paths
  
  /**
   * Same key string is used both in the MediaFormat at configure time and in the setParameters
   * bundles.
   */
  public final String PARAMETER_KEY_VIDEO_I_FRAME_INTERVAL = "i-frame-interval";

  /**
   * Guards encoder across open, close, isEncoderValid, putFrame and getFrame; resetEncoder takes
   * no lock and is reached only from putFrame, which already holds it.
   */
  Object encoderLock = new Object();
  MediaCodec encoder;
  int encWidth = 0;
  int encHeight = 0;
  /**
   * The next* fields hold requested values; only ReSetParamsIfNeeded copies them into the live
   * fields.
   */
  int nextEncWidth;
  int nextEncHeight;
  int nextCodeRate;
  /**
   * Bitrate the codec was configured with, before mBRFactor scaling; in small I-frame mode it is
   * 0.7 of aimCodeRate.
   */
  int codeRatePass2Encoder = 0;
  /**
   * Latest requested bitrate on the firmware paths, updated even when the codec is not rebuilt;
   * updatePtsStepFactor divides by the configured rate to get the timestamp factor.
   */
  int aimCodeRate = 0;
  int nextFrameRate;
  int frameRate = 0;
  ByteBuffer[] encodeInputBuffers;
  ByteBuffer[] encodeOutputBuffers;
  /**
   * Interval in seconds, written into the MediaFormat; open always starts it at 1.
   */
  int iFramesInterval = 0;
  int nextIFramesInterval;
  /**
   * Interval counted in frames, used instead of the seconds value on the firmware paths; open sets
   * it to the fixed frame rate minus one, e.g. 30 fps gives 29.
   */
  int iFramesInterval_f = 0;
  int nextIFramesInterval_f;
  boolean smallIFrameModeNow = false;
  boolean smallIFrameModeAim = false;
  boolean usingQcomNew265Firware = false;
  boolean usingQcomNew264Firware = false;
  HardwareCodecConfig.CodecEntry[] mConfigEntry;
  /**
   * 1280 * 720 * 3 / 2 = 1,382,400 bytes; the output bound is 921,600 bytes.
   */
  public static final int MAX_INPUT_SIZE = (1280 * 720 * 3 / 2);
  public static final int MAX_OUTPUT_SIZE = (1280 * 720);

  int newRequestCodeRate = 0;
  float ptsStepFactor = 1.0f;
  final int preAdjustment = 3;

  MediaCodec.BufferInfo  info = new MediaCodec.BufferInfo();
  /**
   * Running presentation time in microseconds, reset to 0 by open and advanced once per queued
   * frame.
   */
  long IpresentationTimeUs;

  final class IFrameSizeSwitcher{
    final int   stateIdle = 0;
    final int   stateCounting = 1;
    final int   stateCooldown = 2;
    final int   stateFirstFrame = 3;
    final int   stateMeasuring = 4;
    final int   stateSwitchPending = 5;
    int         state = stateIdle;
    int         frameCount = 0;
    int         lastIFrameSize = 0;
    int         accumulatedSize = 0;
    /**
     * Ring buffer of the last three ratios; ratioIndex wraps modulo its length.
     */
    float[]     ratios = {0.0f, 0.0f, 0.0f};
    int         ratioIndex = 0;

    /**
     * Restarts measurement: in FirstFrame while small mode is active, otherwise in Idle.
     */
    final void reset() {
      lastIFrameSize = 0;
      accumulatedSize = 0;
      frameCount = 0;
      ratioIndex = 0;
      if (smallIFrameModeNow) {
        state = stateFirstFrame;
      } else {
        state = stateIdle;
      }
    }

    final void onIFrameRequested() {
      if (smallIFrameModeNow) {
        state = stateSwitchPending;
      } else {
        state = stateCooldown;
      }
    }

    final void onFrameEncoded(byte isIFrame, int size) {
      if (state == stateIdle) {
        if (isIFrame == 0x01) {
          state = stateCounting;
          accumulatedSize = 0;
        }
      } else if (state == stateCounting) {
        if (isIFrame == 0x01) {
          accumulatedSize += size;
          ratios[ratioIndex] = ((float)size) * 1.0f / accumulatedSize;
          YyLog.info("yy-video", "[ccc]IFrame Ratio:" + ratios[ratioIndex]);
          ratioIndex = (ratioIndex + 1) % ratios.length;

          ++frameCount;
          if (frameCount > 3) {
            if (ratios[0] > 0.5 && ratios[1] > 0.5 && ratios[2] > 0.5) {
              smallIFrameModeAim = true;
              YyLog.info("yy-video", "[ccc]switch to smallIFrameMode!");
            }
          }
          accumulatedSize = 0;
        } else {
          accumulatedSize += size;
        }
      } else if (state == stateCooldown) {
        if (isIFrame == 0x01) {
          state = stateIdle;
          accumulatedSize = 0;
        }
      } else if (state == stateFirstFrame) {
        if (isIFrame == 0x01) {
          lastIFrameSize = size;
          accumulatedSize = size;
          state = stateMeasuring;
        }
      } else if (state == stateMeasuring) {
        if (isIFrame == 0x01) {
          ratios[ratioIndex] = ((float)lastIFrameSize) * 1.0f / accumulatedSize;
          YyLog.info("yy-video", "[ccc]IFrame Ratio:" + ratios[ratioIndex]);
          ratioIndex = (ratioIndex + 1) % ratios.length;

          ++frameCount;
          if (frameCount > 3) {
            // Leaves small mode only when all three ratios fall below 0.35, leaving a gap up to
            // the 0.5 entry threshold.
            if (ratios[0] < 0.35 && ratios[1] < 0.35 && ratios[2] < 0.35) {
              smallIFrameModeAim = false;
              YyLog.info("yy-video", "[ccc]switch to normalIFrameMode!");
            } else {
              accumulatedSize = 0;
            }
          }
          lastIFrameSize = size;
          accumulatedSize = size;
        } else {
          accumulatedSize += size;
        }
      } else if (state == stateSwitchPending) {
        if (isIFrame == 0x01) {
          state = stateFirstFrame;
          accumulatedSize = 0;
        }
      }
    }
  }

  /**
   * Created only in open on the usingQcomNew265Firware path, so the other paths never feed or
   * consult it.
   */
  IFrameSizeSwitcher switchLowIFrameSizeModeHelper = null;

  /**
   * 0.2 when either firmware flag is set, otherwise 1; it multiplies every bitrate given to the
   * codec.
   */
  float  mBRFactor = 1.0f;
  /**
   * Countdown used only by updatePtsStepFactor on the 265 path; a value of 0 makes the next call
   * reload it from iFramesInterval_f.
   */
  int mFramesUntilNextI = 0;

  /**
   * True once the key-frame interval has been pushed through setParameters; this stops the
   * one-time push in putFrame from overwriting a soft-reset value.
   */
  boolean    iItvlRst = false;
  /**
   * Set by requseIFrame without taking the lock, and consumed by the next putFrame.
   */
  boolean    requestIframe = false;

  public native void setJniObject();

  YYVideoJniProxy mProxy = null;

  /**
   * No codec is created here; open must be called before putFrame or getFrame do anything.
   */
  public MediaCodecEncoder2(YYVideoJniProxy proxy, HardwareCodecConfig.CodecEntry[] entry)
  {
    YyLog.error("yy-audio","MediaCodecEncoder2 init");
    mProxy = proxy;
    mConfigEntry = entry;
  }

  public void setConfig(HardwareCodecConfig.CodecEntry[] en)
  {
    mConfigEntry = en;
  }

  /**
   * Returns 0 on success, and -1 when there is no config, no entry matches encodeType, or creating
   * or starting the codec throws.
   */
  public int open(int encodeType, int w, int h, int bitDepth, int gop, int br, int fr)
  {
    IpresentationTimeUs = 0;

    encWidth = nextEncWidth = w;
    encHeight = nextEncHeight = h;
    frameRate = nextFrameRate = fr;
    aimCodeRate = codeRatePass2Encoder = nextCodeRate = br;
    iFramesInterval = nextIFramesInterval = 1;
    newRequestCodeRate = 0;
    ptsStepFactor = 1.0f;

    mEncType = encodeType;
    // getFixFrameRate reads frameRate, iFramesInterval and mEncType, so those must be assigned
    // first, e.g. type 2 at fr 1 with interval 1 gives 3, so iFramesInterval_f becomes 2.
    int realFrameRate = getFixFrameRate();
    iFramesInterval_f = nextIFramesInterval_f = realFrameRate - 1;

    if(mConfigEntry == null || mConfigEntry.length == 0)
    {
      return -1;
    }

    mEncoderName = null;
    // The loop does not break, so if several entries share the codec id, the last one wins.
    for(int i = 0; i < mConfigEntry.length; ++i)
    {
      if(mConfigEntry[i].codecId == encodeType)
      {
        mType = mConfigEntry[i].mimeType;
        mEncoderName = mConfigEntry[i].encoderName;
        mColorFormat = mConfigEntry[i].colorFormat;
      }
    }

    YyLog.error("yy-videoencoder", "hardware encoder name:" + mEncoderName);

    YyLog.error("yy-videoencoder", "open:[" + w +", " + h + "]");
    YyLog.error("yy-videoencoder", "open:[BR:" + br +", Format: " + mColorFormat + "]");
    YyLog.error("yy-videoencoder", "open:[FR:" + fr +"(" + realFrameRate + ")" + ", IFrameval: " + iFramesInterval + "]");

    if(mEncoderName == null)
      return -1;

    // Both firmware paths need API 19 or later, the level at which MediaCodec.setParameters
    // exists, plus a listed device model and codec id 5 or 2.
    usingQcomNew265Firware = qcomNewFirwareIsAvailable &&
                             encodeType == 5 &&
                             ("MI NOTE Pro".equals(Build.MODEL)) &&
                             Build.VERSION.SDK_INT >= 19;
    boolean using264 = ("MI NOTE LTE".equals(Build.MODEL)) ||
                       ("MI 4W".equals(Build.MODEL)) ||
                       ("MI 4C".equals(Build.MODEL)) ||
                       ("MI 4LTE".equals(Build.MODEL)) ||
                       ("MI NOTE Pro".equals(Build.MODEL)) ||
                       ("MI 3C".equals(Build.MODEL)) ||
                       ("MI 3W".equals(Build.MODEL)) ||
                       ("Mi-4c".equals(Build.MODEL));
    usingQcomNew264Firware = qcomNewFirwareIsAvailable &&
                             encodeType == 2 &&
                             using264 &&
                             Build.VERSION.SDK_INT >= 19;

    if(usingQcomNew265Firware){
      mBRFactor = 0.2f;
      YyLog.warn("yy-video", "[ccc]using new Qcom firware!");
      switchLowIFrameSizeModeHelper = new IFrameSizeSwitcher();
      YyLog.warn("yy-video", "[ccc]Set BR factor: " + mBRFactor);
    } else if(usingQcomNew264Firware){
      mBRFactor = 0.2f;
      YyLog.warn("yy-video", "[ccc]Set BR factor: " + mBRFactor);
    } else {
      mBRFactor = 1.0f;
      YyLog.warn("yy-video", "[ccc]Set BR factor: 1");
    }

    // Any codec already open is stopped and released before the new one is created.
    synchronized(encoderLock)
    {
      // stop encoder

      try {
        if (encoder != null) {
          encoder.stop();
          encoder.release();
          encoder = null;
        }

        encoder = MediaCodec.createByCodecName(mEncoderName);

        // start encoder
        format = MediaFormat.createVideoFormat(mType, w, h);
        // For example, br 1,000,000 with factor 0.2 configures 200,000.
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int)(br * mBRFactor));
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, realFrameRate);
        format.setInteger(PARAMETER_KEY_VIDEO_I_FRAME_INTERVAL, iFramesInterval);

        encoder.configure(format, null, null,
              MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();

        iItvlRst = false;

        mFramesUntilNextI = 0;
      }
      catch (Exception e) {
        YyLog.error("yy-videodecoder", "failed to start hardware encoder: " + mEncoderName + " message: " + e.getMessage(), e);
        // Leaving encoder null makes isEncoderValid false, and putFrame and getFrame return -1.
        if (encoder != null) {
          encoder.release();
          encoder = null;
        }
        return -1;
      }
      YyLog.error("yy-videoencoder", "open:" + encoder + ", format:" + format);
      //get buffers
      encodeInputBuffers = encoder.getInputBuffers();
      encodeOutputBuffers = encoder.getOutputBuffers();
    }
    stride = w;
    gap = 0;
    return 0;
  }

  public boolean isEncoderValid()
  {
    synchronized(encoderLock)
    {
      return encoder != null;
    }
  }

  /**
   * Clearing mEncoderName makes a later resetEncoder return early, so the codec is not rebuilt
   * until open runs again.
   */
  public void close()
  {
    synchronized(encoderLock) {
      if(encoder != null) {
        encoder.flush();
        encoder.stop();
        encoder.release();
        encoder = null;
      }
    }

    mEncoderName = null;
    mColorFormat = -1;
    mType = null;
    mEncType = 0;
  }

  public void stopEncodeThread()
  {
    this.close();
  }

  public void requseIFrame()
  {
    requestIframe = true;
  }

  public void requseNewCodeRate(int codeRate)
  {

  }

  /**
   * Runs inside encoderLock from putFrame. It returns true only when the codec was rebuilt, in
   * which case putFrame drops the current frame.
   */
  private boolean ReSetParamsIfNeeded()
  {
    if(usingQcomNew265Firware || usingQcomNew264Firware) {
      boolean reset = false;
      boolean sizeChanged = false;
      // Both flags are cleared here, so the branch taken below depends on size and bitrate.
      if (usingQcomNew265Firware) {
        smallIFrameModeAim = false;
        smallIFrameModeNow = false;
      } else {
        smallIFrameModeAim = false;
        smallIFrameModeNow = false;
      }
      if (smallIFrameModeNow != smallIFrameModeAim) {
        reset = true;
        sizeChanged = true;
      }
      else if (!smallIFrameModeNow || this.nextCodeRate != aimCodeRate) {
        //TODO: 这些条件可以调整
        if (this.nextEncWidth != encWidth || nextEncHeight != encHeight) {
          reset = true;
        } else {
          if (usingQcomNew265Firware) {
            // The codec is kept while the new rate exceeds 40% of the target and is at most three
            // times the configured rate. With both at 1,000,000, a request of 800,000 keeps it and
            // 300,000 rebuilds it.
            if (this.nextCodeRate * 2.5 > aimCodeRate && this.nextCodeRate <= codeRatePass2Encoder * 3) {
              reset = false;
            } else {
              reset = true;
            }
          } else {
            // Same test with a 50% floor and no headroom, so any rise above the configured rate
            // rebuilds the codec.
            if (this.nextCodeRate * 2 > aimCodeRate && this.nextCodeRate <= codeRatePass2Encoder) {
              reset = false;
            } else {
              reset = true;
            }
          }
        }
      }

      aimCodeRate = this.nextCodeRate;
      if (reset) {
        smallIFrameModeNow = smallIFrameModeAim;
        codeRatePass2Encoder = smallIFrameModeNow ? (int) (aimCodeRate * 0.7f) : aimCodeRate;
        frameRate = nextFrameRate;
        iFramesInterval = nextIFramesInterval;
        iFramesInterval_f = nextIFramesInterval_f;
        encWidth = nextEncWidth;
        encHeight = nextEncHeight;
        requestIframe = false;

        resetEncoder();
        if (sizeChanged && switchLowIFrameSizeModeHelper != null) {
          switchLowIFrameSizeModeHelper.reset();
        }
        return true;
      } else {
        // A change of frame rate or frame interval, or an I-frame request, is applied to the
        // running codec with setParameters, without a rebuild.
        if (nextFrameRate != frameRate || nextIFramesInterval_f != iFramesInterval_f || requestIframe) {
          frameRate = nextFrameRate;
          iFramesInterval = nextIFramesInterval;
          iFramesInterval_f = nextIFramesInterval_f;

          //softRest for setKeyFrame
          if (encoder != null) {
            Bundle para = new Bundle();
            para.putInt(PARAMETER_KEY_VIDEO_I_FRAME_INTERVAL, iFramesInterval_f);
            para.putInt(MediaFormat.KEY_FRAME_RATE, getFixFrameRate());

            if (requestIframe) {
              if (mEncType != 5) {
                para.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
              } else {
                YyLog.info("yy-video", "when using h265hw codec, should not set PARAMETER_KEY_REQUEST_SYNC_FRAME param" +
                        "(it may cause unexpect frame size due to a bug of h265hw codec), " +
                        "and the codec will still produce a sync frame soon since the param PARAMETER_KEY_VIDEO_I_FRAME_INTERVAL is set");
              }
              if (switchLowIFrameSizeModeHelper != null) {
                switchLowIFrameSizeModeHelper.onIFrameRequested();
              }
              YyLog.info("yy-video", "[ccc] requestIframe in mediaCodec2");
            }
            encoder.setParameters(para);

            YyLog.info("yy-video", "[ccc]  softReset encode seting, frameRate:" + getFixFrameRate() + ", i_frame_interval:" + nextIFramesInterval_f + ", requestIframe:" + requestIframe);

            requestIframe = false;
            // Resetting the countdown makes the next updatePtsStepFactor reload it from the new
            // frame interval.
            mFramesUntilNextI = 0;
          }
          iItvlRst = true;
        }
      }
    }
    else {
      // On other devices any difference in rate, fps, interval or size rebuilds the codec;
      // nextIFramesInterval_f plays no part here.
      if (this.nextCodeRate != codeRatePass2Encoder
          || nextFrameRate != frameRate
          || nextIFramesInterval != iFramesInterval
          || nextEncWidth != encWidth
          || nextEncHeight != encHeight) {

        codeRatePass2Encoder = nextCodeRate;
        frameRate = nextFrameRate;
        iFramesInterval = nextIFramesInterval;
        encWidth = nextEncWidth;
        encHeight = nextEncHeight;

        requestIframe = false;

	      resetEncoder();
        return true;
      }
    }
		return false;
  }

  /**
   * Only stages values. On the firmware paths framesI 30 becomes 29, and framesI 1 becomes 0 and
   * is then raised to 1. Otherwise seconds are computed by integer division, e.g. 60 frames at 30
   * fps gives 2, and 20 at 30 gives 0, which is raised to 1.
   */
  public void resetParams(int newframeRate, int newcodeRate, int framesI)
  {
    nextCodeRate = newcodeRate;
    nextFrameRate = newframeRate;
    if (usingQcomNew265Firware || usingQcomNew264Firware) {
      nextIFramesInterval_f = framesI - 1;
      nextIFramesInterval_f = nextIFramesInterval_f <= 0 ? 1: nextIFramesInterval_f;
    } else {
      nextIFramesInterval = framesI / newframeRate;

      nextIFramesInterval =  nextIFramesInterval <= 0? 1: nextIFramesInterval;

      nextIFramesInterval =  getFixedIFrameIval(nextIFramesInterval);
    }
  }

  /**
   * Only stages the size; the codec is rebuilt on the next putFrame.
   */
  public void resetEncodeSize(int newWidth, int newHeight, int stride, int gap) {
    nextEncWidth = newWidth;
    nextEncHeight = newHeight;
    this.stride = newWidth;
    this.gap = 0;
  }

  MediaFormat format;
  /**
   * Leaves encoder null when mEncoderName is null or creation fails, so putFrame then keeps
   * returning -1. The proxy is told of the reset only on success.
   */
  private void resetEncoder()
  {
    if(encoder != null)
    {
      encoder.stop();
      encoder.release();
      encoder = null;
    }
    if(mEncoderName == null) return;

    int realFrameRate = getFixFrameRate();

    YyLog.error("yy-videoencoder", "resetEncoder:[" + encWidth +", " + encHeight + "]" +
        ", [BR:" + codeRatePass2Encoder + ", BR SET:" + (int)(codeRatePass2Encoder * mBRFactor) +", Format: " + mColorFormat + "]" +
        ", [FR:" + frameRate +"(" + realFrameRate + ")" + ", IFrameval: " + iFramesInterval + "]");

    long startTime = SystemClock.uptimeMillis();

    newRequestCodeRate = 0;
    ptsStepFactor = 1.0f;

    try {
      encoder = MediaCodec.createByCodecName(mEncoderName);

       // start encoder
      format = MediaFormat.createVideoFormat(mType, encWidth, encHeight);
      format.setInteger(MediaFormat.KEY_BIT_RATE, (int)(codeRatePass2Encoder * mBRFactor));
      format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
      format.setInteger(MediaFormat.KEY_FRAME_RATE, realFrameRate);
      format.setInteger(PARAMETER_KEY_VIDEO_I_FRAME_INTERVAL, iFramesInterval);

      encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      encoder.start();

      mProxy.yyvideo_hardware_encoder_reset_done();

      iItvlRst = false;
      requestIframe = false;
      mFramesUntilNextI = 0;

    } catch (Exception e) {
      YyLog.error("yy-videoencoder", "ex" + e);

      if (encoder != null) {
        encoder.release();
        encoder = null;
      }
      return;
    }

    YyLog.error("yy-videoencoder", "resetEncoder: " + encoder + ", format:" + format + ", time cost:" + (SystemClock.uptimeMillis() - startTime));

    // get buffers
    encodeInputBuffers = encoder.getInputBuffers();
    encodeOutputBuffers = encoder.getOutputBuffers();
  }

  /**
   * Raises fps when interval × fps is too small. For type 2 with interval 1 at 2 fps, 2 ≤ 2 gives
   * 3. For other types, interval 1 at 1 fps gives 2. An interval of 0 keeps fps unchanged.
   */
  private int getFixFrameRate()
  {
    int realFrameRate = frameRate;
    if (mEncType == 2 && iFramesInterval > 0) {
      if (iFramesInterval * frameRate <= 2) {   // frame rate * iframe interval should be greater than 2
        realFrameRate = 3;
        YyLog.error("yy-videoencoder", "error hardware 264 codec parameter framerate = " + frameRate);
      }
    } else if (iFramesInterval > 0 && iFramesInterval * frameRate <= 1) {
      realFrameRate = 2;
      YyLog.error("yy-videoencoder", "error hardware codec parameter framerate = " + frameRate);
    }
    return realFrameRate;
  }

  private int getFixedIFrameIval(int itval)
  {
    // the MI NOTE Pro avc encoder gets an I frame interval of at least 1
    if(itval == 0 && mEncType == 2 && "MI NOTE Pro".equals(Build.MODEL)){
      YyLog.warn("yy-videoencoder", "fix iFrameInterval from 0 to 1 for MI NOTE Pro hardware avc encoder");
      itval = 1;
    }
    return itval;
  }

  int stride = 0;
  int gap = 0;

  /**
   * Returns the queued input index. It returns -1 when there is no encoder or the codec was just
   * rebuilt, or the negative dequeue result when no input buffer is free, since the timeout is 0.
   * size must fit in the input buffer.
   */
  public int putFrame(byte[] data, int size)
  {
    synchronized(encoderLock)
    {
      if (encoder == null) {
        return -1;
      }

      // reset encoder if parameters changed
      if(ReSetParamsIfNeeded()) {
        return -1;
      }

      // Called before dequeueing, so the 265 countdown advances on every call, even when no buffer
      // is free.
      updatePtsStepFactor();

      int inputIndex = encoder.dequeueInputBuffer(0);
      if (inputIndex >= 0) {

        // on these models, set the I frame interval once after the encoder starts
        if(true == ("MI NOTE LTE".equals(Build.MODEL) || "MI 4W".equals(Build.MODEL) || "MI 4C".equals(Build.MODEL)
            || "MI 4LTE".equals(Build.MODEL) || "MI NOTE Pro".equals(Build.MODEL) || "MI 3C".equals(Build.MODEL)
            || "MI 3W".equals(Build.MODEL) || "Mi-4c".equals(Build.MODEL))
            && Build.VERSION.SDK_INT >= 19 && iItvlRst == false) {
          iItvlRst = true;
          Bundle para = new Bundle();
          int itval = 0;
          if (iFramesInterval == 0) {
            itval = 0;
          } else {
            // Converts seconds to frames minus one, e.g. 1 s at 30 fps gives 29; the firmware
            // paths use iFramesInterval_f instead.
            itval = iFramesInterval * getFixFrameRate() - 1;
          }
          if (usingQcomNew265Firware || usingQcomNew264Firware) {
            itval = iFramesInterval_f;
          }
          para.putInt(PARAMETER_KEY_VIDEO_I_FRAME_INTERVAL, itval);
          encoder.setParameters(para);
          YyLog.info("yy-videoencoder", "I interval setting " + itval);
        }

        // clear, put and flip leave the buffer holding exactly size bytes from position 0, which
        // matches offset 0 in queueInputBuffer.
        encodeInputBuffers[inputIndex].clear();
        encodeInputBuffers[inputIndex].put(data, 0, size);
        encodeInputBuffers[inputIndex].flip();

        // At 30 fps the step is 33,333 µs; with a factor of 5 it becomes 166,665. A frame rate of
        // 0 gives a step of 1 µs times the factor.
        IpresentationTimeUs += (frameRate == 0 ? 1 : 1000000 / frameRate) * ptsStepFactor;
        // pass it with a timestamp to the encoder
        encoder.queueInputBuffer(inputIndex, 0, size,
                                 IpresentationTimeUs, 0);

        mProxy.yyvideo_hardware_encoder_putframe_succeed();
      }
		  return inputIndex;
    }
  }

  /**
   * The factor is aim / (configured × mBRFactor), e.g. 1,000,000 / (1,000,000 × 0.2) = 5. On the
   * 265 path it is multiplied by 0.2 while the countdown is 3 or 2, i.e. shortly before each
   * reload from iFramesInterval_f.
   */
  private void updatePtsStepFactor() {
    if((usingQcomNew265Firware || usingQcomNew264Firware) && aimCodeRate > 0l){
      ptsStepFactor = aimCodeRate * 1.0f / (codeRatePass2Encoder * mBRFactor);
      if (usingQcomNew265Firware) {
        if (mFramesUntilNextI <= preAdjustment && mFramesUntilNextI > 1) {
          ptsStepFactor *= 0.2;
        }
        mFramesUntilNextI--;
        if (mFramesUntilNextI < 0) {
          mFramesUntilNextI = iFramesInterval_f;
        }
      }
    } else{
      ptsStepFactor = 1.0f;
    }
  }

  /**
   * Polls without blocking. It returns -1 when no frame is produced (no output yet, end of stream,
   * format change, buffer change or codec config); for an encoded frame it returns the proxy's
   * result.
   */
  public int getFrame()
  {
    synchronized(encoderLock) {
      if(encoder == null)
        return -1;

      int outputIndex = encoder.dequeueOutputBuffer(info, 0);

      int nReturn = -1;

      if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {

      } else if ( (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
        return nReturn;
      } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
        YyLog.debug("yy-videoencoder", "encode output buffer changed");
        // The cached array must be refreshed, because later output indexes refer to the new
        // buffers.
        encodeOutputBuffers = encoder.getOutputBuffers();
      } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

        YyLog.error("yy-videoencoder",
                "encode output format changed:" + encoder.getOutputFormat());

      } else {
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
          // Codec config data goes to setconfig and is neither counted by the switcher nor
          // returned.
          mProxy.yyvideo_hardware_encoder_setconfig(encodeOutputBuffers[outputIndex], info.offset, info.size);

        } else {

          int flag = 2;
          if ( (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == MediaCodec.BUFFER_FLAG_KEY_FRAME)
            flag = 1;
          YyLog.info("yy-videoencoder", "Encode Done: " + ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == MediaCodec.BUFFER_FLAG_KEY_FRAME ? "(IFrame)": "(PFrame)") + ", size:" + info.size);
          nReturn = mProxy.yyvideo_hardware_encoder_frame_ready(encodeOutputBuffers[outputIndex], info.offset, info.size, (byte)flag);
          if (switchLowIFrameSizeModeHelper != null) {
            switchLowIFrameSizeModeHelper.onFrameEncoded((byte)flag, info.size);
          }
        }

        // The buffer goes back to the codec right after the proxy call, so the proxy may read it
        // only during that call.
        encoder.releaseOutputBuffer(outputIndex, false);
      }
      return nReturn;
    }
  }
 }
