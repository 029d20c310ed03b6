// Stands in for the native media engine (the yymedia libraries behind com.lorlator.mobile.mediasdk.YYMediaJniProxy): it keeps the engine's state and reports each call as done, as the engine's callbacks do, without capturing or playing sound.
package standin.media;

import com.lorlator.mobile.mediasdk.YYMediaJniProxy;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One engine per JNI proxy: created, started, connected (reported to the proxy as message 0, "media
 * ready"), the channel joined, microphone and player mute, speaker and volumes kept as set.
 */
public final class MediaEngine {
    private static final Map<YYMediaJniProxy, MediaEngine> ENGINES = new WeakHashMap<>();

    private final YYMediaJniProxy mProxy;
    public boolean created;
    public boolean started;
    public boolean connected;
    public boolean capturing;
    public int channelSid;
    public boolean micMuted = true;
    public boolean playerMuted;
    public boolean speakerOn;
    public int micVolume = 100;
    public int karaokeVolume = 100;

    private MediaEngine(YYMediaJniProxy proxy) {
        mProxy = proxy;
    }

    public static synchronized MediaEngine of(YYMediaJniProxy proxy) {
        MediaEngine engine = ENGINES.get(proxy);
        if (engine == null) {
            engine = new MediaEngine(proxy);
            ENGINES.put(proxy, engine);
        }
        return engine;
    }

    public boolean create() {
        created = true;
        return true;
    }

    public void release() {
        created = false;
        started = false;
        connected = false;
        channelSid = 0;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        capturing = false;
    }

    /** Connecting succeeds at once; the engine reports it as its message 0 (media ready). */
    public void connect() {
        connected = true;
        mProxy.onMsgCallBack(0);
    }

    public void disconnect() {
        connected = false;
    }

    public void joinChannel(int sid) {
        channelSid = sid;
    }

    public void leaveChannel() {
        channelSid = 0;
    }
}
