package sg.bigo.hello.media.ringtone;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lorlator.mobile.mediasdk.YYMediaApi;
import com.yy.sdk.call.MediaSdkManager;
import com.yy.sdk.call.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import sg.bigo.hello.media.messages.MediaMessages;

/**
 * Reads ringtone files (raw PCM) named by the app config and keeps them in memory by index, so a
 * ringtone is read from storage once.
 */
public final class RingtoneImpl {
    private static final String TAG = "RingToneImpl";

    public final MediaSdkManager.ISdkConfig sdkConfig;
    public final SparseArray<byte[]> ringtoneCache = new SparseArray<>();

    public RingtoneImpl(MediaSdkManager.ISdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    /**
     * Plays ringtone index on media. reload reads the file again even when it is cached. Nothing is
     * played when the SDK is not ready or the file is missing or empty.
     */
    public void playRingtoneInternal(YYMediaApi media, int index, RingToneType type,
                                     YYMediaApi.RingtoneFinishListener listener, boolean reload) {
        try {
            if (media == null || !media.isSdkReady()) {
                SdkLog.getLog().w(TAG, "[RingToneImpl] YYMedia in playRingtone not OK");
                MediaMessages.showToast("media service not prepare ok or bound");
                return;
            }
            byte[] data = reload ? null : ringtoneCache.get(index);
            if (data == null) {
                data = readRingtone(index);
                if (data == null || data.length == 0) {
                    SdkLog.getLog().w(TAG, "[RingToneImpl] no ringtone data for index " + index);
                    return;
                }
                ringtoneCache.put(index, data);
            }
            media.playRingtone(data, listener, type == RingToneType.LOOP);
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[RingToneImpl] YYMedia playRingtone exception:", e);
            MediaMessages.showToast("play ringtone fail");
        }
    }

    private byte[] readRingtone(int index) {
        String path = sdkConfig == null ? null : sdkConfig.getSdkRingtonePath(index);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            SdkLog.getLog().e(TAG, "[RingToneImpl] read ringtone " + path + " failed", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
