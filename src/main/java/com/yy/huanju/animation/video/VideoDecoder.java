/*
 * Decodes the video track of an MP4 file with MediaCodec straight onto a Surface, on a dedicated
 * background HandlerThread, pacing frames to their timestamps. play posts playInner to that
 * thread, which runs start once per round and repeats it when looping. start sets up the extractor
 * and codec, feeds input and renders output until end of stream or a stop, then frees both. stop
 * and release set mReqStop, and stop also increments mStopCount. The loops compare mStopCount with
 * a per-round snapshot so they can exit. Every callback fires on the decoder thread.
 */
package com.yy.huanju.animation.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class VideoDecoder {

    private static final String TAG = "mp4_gift";

    /**
     * Wait limit in microseconds (10 ms) for each dequeue of an input or output buffer.
     */
    private static final long TIMEOUT_US = 10000L;

    /**
     * Read when each round begins, so a surface set after a round has started applies only from
     * the next round.
     */
    private Surface mSurface;

    /**
     * True while no playback is requested; it starts true, so isPlaying is false before the first
     * play.
     */
    private boolean mReqStop = true;

    private HandlerThread mPlayThread = new HandlerThread("mp4-gift-play-thread", Process.THREAD_PRIORITY_BACKGROUND);

    private Handler mWorkHandler;

    private VideoPlayCallback mCallBack;
    private boolean              mIsLooping;
    /**
     * Incremented by every stop. A round compares it with mRoundStopCount to notice a stop that
     * came after the round began, even if a later play has already reset mReqStop to false.
     */
    private volatile int mStopCount;
    private int mRoundStopCount;
    /**
     * Set by onStart once the codec runs, so playInner repeats only rounds that actually started.
     */
    private boolean mStarted;

    /**
     * The thread starts here and lives until release quits it; posted plays run on it one after
     * another.
     */
    public VideoDecoder() {
        mPlayThread.start();
        mWorkHandler = new Handler(mPlayThread.getLooper());
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }


    public void setLooping(boolean isLooping) {
        mIsLooping = isLooping;
    }

    /**
     * 设置路径后,播放视频,记住要先设置surface;
     */
    public void play(final String filePath) {
        // Cleared on the caller's thread before posting, so isPlaying reports true at once.
        mReqStop = false;
        mWorkHandler.post(() -> VideoDecoder.this.playInner(filePath));
    }

    private void playInner(String filePath) {
        // Taken when the task runs, so stop calls made before that point cannot end this round
        // through the counter; only mReqStop can.
        mRoundStopCount = mStopCount;
        do {
            mStarted = false;
            try {
                start(filePath, mSurface);
            } catch (Exception e) {
                onError("start fail " + Log.getStackTraceString(e));
            }
            // Looping restarts the same file on this thread until stop() or release() sets
            // mReqStop, or a round fails before starting; no onEnd is sent between rounds.
        } while (mIsLooping && mStarted && !mReqStop && mRoundStopCount == mStopCount);
    }

    public void setVideoPlayCallback(VideoPlayCallback callback) {
        mCallBack = callback;
    }

    /**
     * The interrupt wakes a sleeping sleepRender early. The decode loop itself sees the stop
     * through mReqStop or the changed counter on its next pass.
     */
    public void stop() {
        mReqStop = true;
        mStopCount++;
        try {
            if (mPlayThread != null) {
                mPlayThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * quit discards tasks still queued on the looper, such as later play posts, while the running
     * round ends through mReqStop; later posts to mWorkHandler no longer run.
     */
    public void release() {
        try {
            mReqStop = true;
            if (mPlayThread != null) {
                mPlayThread.quit();
                mPlayThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return !mReqStop;
    }

    /**
     * 开始解码
     */
    private void start(String filePath, Surface surface) {
        // Uses the first track whose MIME type starts with "video/" and configures a decoder to
        // output onto surface. If setup fails or there is no video track, it reports onError and
        // no onEnd. Each pass then feeds one sample, takes one output buffer, waits until that
        // frame is due and renders it.
        int videoIndex;
        MediaCodec videoCodec = null;
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaFormat format;
        try {
            videoExtractor.setDataSource(filePath);
            if ((videoIndex = getMediaTrackIndex(videoExtractor, "video/")) >= 0) {
                format = videoExtractor.getTrackFormat(videoIndex);
                videoExtractor.selectTrack(videoIndex);
                videoCodec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                videoCodec.configure(format, surface, null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            release(videoExtractor, videoCodec);
            onError("get media fail" + Log.getStackTraceString(e));
            return;
        }

        // Reached when no video track was found, because the codec is never created in that case.
        if (videoCodec == null) {
            release(videoExtractor, videoCodec);
            onError("videocode is null");
            return;
        }

        try {
            videoCodec.start();

            MediaCodec.BufferInfo videoInfo = new MediaCodec.BufferInfo();

            boolean videoEnd = false;
            ByteBuffer[] videoBuffers = videoCodec.getInputBuffers();
            // Wall-clock reference for pacing; each frame's presentation time is measured from
            // this moment.
            long startMills = System.currentTimeMillis();

            onStart();

            // Exits on stop or release, or on a stop that arrived during this round even if play
            // has since reset mReqStop.
            while (!mReqStop && mRoundStopCount == mStopCount) {
                if (!videoEnd) {
                    // Once the input reaches end of stream, feeding stops but output is still
                    // drained until the end-of-stream flag comes out.
                    videoEnd = putBufferToCoder(videoExtractor, videoCodec, videoBuffers);
                }

                // The three info codes mean no frame is ready; any other index is a decoded frame
                // to render.
                final int outputIndex = videoCodec.dequeueOutputBuffer(videoInfo, TIMEOUT_US);
                boolean doRender = false;
                switch (outputIndex) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;
                    default:
                        doRender = true;
                }
                if (doRender) {
                    sleepRender(videoInfo, startMills);
                    // Passing true renders the buffer onto the configured Surface.
                    videoCodec.releaseOutputBuffer(outputIndex, true);
                }
                if ((videoInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        } finally {
            release(videoExtractor, videoCodec);
        }
        // onEnd is sent only when not looping, and only on a natural end or a stop that no new
        // play has replaced. For example, stop() followed at once by play() leaves mReqStop false
        // with a changed counter, so the old round ends silently.
        if (!mIsLooping && (mReqStop || mRoundStopCount == mStopCount)) {
            onEnd();
        }

    }

    /**
     * Stops and frees the codec before the extractor; exceptions are printed, not thrown, so the
     * callers' error paths carry on.
     */
    private void release(MediaExtractor videoExtractor, MediaCodec videoCodec) {
        try {
            if (videoCodec != null) {
                videoCodec.stop();
                videoCodec.release();
            }

            if (videoExtractor != null) {
                videoExtractor.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onStart() {
        mStarted = true;
        if (mCallBack != null) {
            mCallBack.onStart();
        }
    }

    private void onEnd() {
        if (mCallBack != null) {
            mCallBack.onEnd();
        }
    }

    private void onError(String errorMsg) {
        if (mCallBack != null) {
            mCallBack.onError(errorMsg);
        }
        Log.e(TAG, "VideoGiftPlayer onError: " + errorMsg);
    }

    /**
     * Reads at most one sample into a free input buffer. A negative sample size means the
     * extractor is exhausted, so an empty buffer flagged end of stream is queued and true is
     * returned. Returns false when no buffer frees up within the timeout.
     */
    private boolean putBufferToCoder(MediaExtractor extractor, MediaCodec decoder, ByteBuffer[] decoderInputBuffers) {
        boolean isMediaEnd = false;
        final int inputIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
        if (inputIndex >= 0) {
            final ByteBuffer inputBuffer = decoderInputBuffers[inputIndex];
            final int chunkSize = extractor.readSampleData(inputBuffer, 0);
            if (chunkSize < 0) {
                decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                isMediaEnd = true;
            } else {
                decoder.queueInputBuffer(inputIndex, 0, chunkSize, extractor.getSampleTime(), 0);
                extractor.advance();
            }
        }
        return isMediaEnd;

    }

    /**
     * 获取 mime 以指定前缀开头的轨道索引,没有则返回 -1
     */
    private int getMediaTrackIndex(final MediaExtractor extractor, final String prefix) {
        String _mime;
        final int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            final MediaFormat format = extractor.getTrackFormat(i);
            _mime = format.getString(MediaFormat.KEY_MIME);
            if (_mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Polls every 10 ms until the frame's presentation time has passed since startMs. For example,
     * a frame at 500000 µs waits until 500 ms after start. An interrupt from stop or release ends
     * the wait early.
     */
    private void sleepRender(MediaCodec.BufferInfo audioBufferInfo, long startMs) {
        while (audioBufferInfo.presentationTimeUs / 1000 > System.currentTimeMillis() - startMs) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

}
