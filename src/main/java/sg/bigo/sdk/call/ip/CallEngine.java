package sg.bigo.sdk.call.ip;

import android.content.Context;
import android.os.Environment;

import com.lorlator.mobile.mediasdk.MediaServerInfo;
import com.lorlator.mobile.mediasdk.YYMediaApi;
import com.lorlator.mobile.mediasdk.YYMediaApi.ServiceConnectListener;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.log.Logger;
import sg.bigo.sdk.call.data.LinkInfo;
import sg.bigo.sdk.call.proto.PYYMediaServerInfo;
import sg.bigo.svcapi.proto.IpInfo;

/**
 * Audio engine of an IP call: owns the YYMediaApi instance, binds it, configures it and starts or
 * stops the media session.
 */
public final class CallEngine implements MediaBinder {
    private static final String TAG = "sdk-call";

    /** Network-list operation that sets the media proxies of the call. */
    private static final int NETWORK_OP_SET_PROXIES = 301;

    /** Version of the token format passed with the login info. */
    private static final int TOKEN_VERSION = 220090707;

    final Context context;

    /** Created on the first bind, released by clear(). */
    YYMediaApi yyMediaApi;

    /** Folder, under external storage, whose old log files are swept away on bind. */
    String logDir = "yymedia/log";

    /** True after the media service reported it is connected, false after clear(). */
    boolean connected;

    /** True while the media path is paused. */
    boolean mediaSuspended;

    private LinkInfo linkInfo;

    public CallEngine(Context context) {
        this.context = context;
    }

    public final void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    /**
     * Creates the SDK when needed and binds its service. Old log files are deleted on a worker
     * thread meanwhile.
     */
    @Override
    public final void bind(boolean isRebind, MediaBinder.BindCallback callback) {
        if (yyMediaApi == null) {
            yyMediaApi = new YYMediaApi(context);
        }
        new Thread(new OldLogCleaner(this), "call-log-cleaner").start();
        int ret = yyMediaApi.createAndBind(new MediaServiceListener(this, isRebind, callback));
        if (ret < 0) {
            Logger.error(TAG, "bindMedia createAndBind failed: " + ret);
        }
    }

    /**
     * Applies the link proxy, the call role, the server-given configs and the ready listener to a
     * bound SDK.
     */
    public final void bindConfigured(boolean isAccept, boolean resume, HashMap<Integer, Integer> configs,
                                     YYMediaApi.MediaReadyListener listener) {
        YYMediaApi api = yyMediaApi;
        if (api == null) {
            Logger.warn(TAG, "bindConfigured but media sdk is null");
            return;
        }
        LinkInfo link = linkInfo;
        if (link != null && !link.mIsLinkConnected && link.mLinkProxyIp != 0) {
            api.setProxyInfo(true, link.mLinkProxyIp, link.mLinkProxyPort);
            api.setProxyAuth(link.mLinkAuthUserName != null && !link.mLinkAuthUserName.isEmpty(),
                    link.mLinkAuthUserName, link.mLinkAuthPassword);
        } else {
            api.setProxyInfo(false, 0, (short) 0);
        }
        synchronized (configs) {
            if (!configs.isEmpty()) {
                int[] keys = new int[configs.size()];
                int[] values = new int[keys.length];
                int i = 0;
                for (Map.Entry<Integer, Integer> entry : configs.entrySet()) {
                    keys[i] = entry.getKey();
                    values[i] = entry.getValue();
                    i++;
                }
                api.setUidLists(keys, values);
            }
        }
        api.setMediaReadyListener(listener);
        api.setIsCaller(!isAccept);
        api.setIsGroupCall(false);
        api.enableVoipCall(true);
        if (resume) {
            api.resumeMedia();
        }
    }

    /**
     * Logs in and connects the SDK to the call's media proxies. False when the SDK is missing or
     * the server info carries no proxy.
     */
    public final boolean startMedia(int sid, PYYMediaServerInfo serverInfo) {
        YYMediaApi api = yyMediaApi;
        if (api == null || serverInfo == null || serverInfo.mCookie == null
                || serverInfo.mMediaProxyInfo == null || serverInfo.mMediaProxyInfo.isEmpty()) {
            Logger.warn(TAG, "startMedia invalid state, sid=" + (sid & 0xFFFFFFFFL));
            return false;
        }
        try {
            api.setLoginInfo(serverInfo.mSrcId, sid, sid, serverInfo.mCookie,
                    serverInfo.mCookie.length, TOKEN_VERSION);
            api.setNetworkList(NETWORK_OP_SET_PROXIES, convertIpInfos(serverInfo.mMediaProxyInfo));
            api.connect();
            api.startMedia();
            connected = true;
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "startMedia exception", e);
            return false;
        }
    }

    /** Resumes the media path paused by stopAudioPath. */
    public final void startAudioPath() {
        mediaSuspended = false;
        if (yyMediaApi != null) {
            yyMediaApi.resumeMedia();
        }
    }

    /** Pauses the media path; the session stays connected. */
    public final void stopAudioPath() {
        mediaSuspended = true;
        if (yyMediaApi != null) {
            yyMediaApi.pauseMedia();
        }
    }

    /** Unmutes the local capture and the player. */
    public final void startVideoPath() {
        if (yyMediaApi != null) {
            yyMediaApi.muteMe(false);
            yyMediaApi.mutePlayer(false);
        }
    }

    /** Mutes the local capture and the player. */
    public final void stopVideoPath() {
        if (yyMediaApi != null) {
            yyMediaApi.muteMe(true);
            yyMediaApi.mutePlayer(true);
        }
    }

    /**
     * Stops and releases the SDK; the next bind creates a fresh one.
     */
    public final void clear() {
        YYMediaApi api = yyMediaApi;
        connected = false;
        mediaSuspended = false;
        if (api == null) {
            return;
        }
        try {
            api.setMediaReadyListener(null);
            api.disconnect();
            api.stopMedia();
            api.release();
        } catch (Exception e) {
            Logger.error(TAG, "release media sdk exception", e);
        }
        yyMediaApi = null;
    }

    /**
     * One MediaServerInfo per proxy, in order, with its TCP and UDP ports.
     */
    public static ArrayList<MediaServerInfo> convertIpInfos(List<IpInfo> ipInfos) {
        ArrayList<MediaServerInfo> ret = new ArrayList<>();
        if (ipInfos == null) {
            return ret;
        }
        for (IpInfo info : ipInfos) {
            MediaServerInfo serverInfo = new MediaServerInfo();
            serverInfo.ip = info.ip;
            List<Integer> tcp = new ArrayList<>();
            if (info.tcpPorts != null) {
                for (int i = 0; i < info.tcpPorts.size(); i++) {
                    tcp.add((int) info.tcpPorts.get(i));
                }
            }
            List<Integer> udp = new ArrayList<>();
            if (info.udpPorts != null) {
                for (int i = 0; i < info.udpPorts.size(); i++) {
                    udp.add((int) info.udpPorts.get(i));
                }
            }
            serverInfo.tcpPorts = tcp;
            serverInfo.udpPorts = udp;
            ret.add(serverInfo);
        }
        return ret;
    }

    /**
     * Listener for media service connection during a bind.
     */
    static final class MediaServiceListener implements ServiceConnectListener {
        final CallEngine engine;
        final boolean isRebind;
        final MediaBinder.BindCallback callback;

        MediaServiceListener(CallEngine engine, boolean isRebind, MediaBinder.BindCallback callback) {
            this.engine = engine;
            this.isRebind = isRebind;
            this.callback = callback;
        }

        @Override
        public final void onServiceConnect() {
            Logger.info("sdk-call", "bindMedia onMediaServiceBound");
            // checkServiceBound runs only on a first bind and is skipped on rebind. The callback is
            // told success in both cases.
            if (!this.isRebind) {
                this.engine.yyMediaApi.checkServiceBound();
            }
            // This always reports true. Connection failure is not reported through this path.
            this.callback.onMediaBound(true);
        }
    }

    /**
     * Deletes files in logDir, under external storage, that are more than seven days old.
     */
    static final class OldLogCleaner implements Runnable {
        final CallEngine engine;

        OldLogCleaner(CallEngine engine) {
            this.engine = engine;
        }

        public final void run() {
            long now;
            try {
                // One timestamp is taken for the whole sweep, so every file is judged against the same
                // moment.
                now = System.currentTimeMillis();
                File working = new File(Environment.getExternalStorageDirectory(), this.engine.logDir);
                FilenameFilter filter = new OldLogFilter(this, now);
                File[] listFiles = working.listFiles(filter);
                // listFiles returns null when the folder is missing or unreadable. In that case
                // nothing is deleted.
                if (listFiles != null) {
                    for (File file : listFiles) {
                        // Subdirectories are skipped, even when old.
                        if (!file.isDirectory()) {
                            new StringBuilder().append("delete old log file ").append(file.getPath());
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.warn("sdk-call", "delete old file failed", e);
            }
        }
    }

    /**
     * Accepts files whose last change is more than 604800000 ms ago. That is 7 × 24 × 3600 × 1000, or
     * seven days before now.
     */
    static final class OldLogFilter implements FilenameFilter {
        final OldLogCleaner cleaner;
        final long now;

        OldLogFilter(OldLogCleaner cleaner, long now) {
            this.cleaner = cleaner;
            this.now = now;
        }

        public final boolean accept(File parent, String s) {
            try {
                if (this.now - new File(parent, s).lastModified() > 604800000) {
                    return true;
                }
            } catch (Exception e) {
                Logger.warn("sdk-call", "get file last modified time failed", e);
            }
            return false;
        }
    }
}
