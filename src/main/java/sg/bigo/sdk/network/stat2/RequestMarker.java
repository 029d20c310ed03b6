/*
 * Pairs the start and end of requests that carry no seq. It keys a MarkSender seq on the uri plus
 * the request's identity hash, in a map guarded by its own lock.
 */
package sg.bigo.sdk.network.stat2;

import java.util.HashMap;

/**
 * 以（uri, 请求对象）标记一次请求的开始、成功和失败，计入 MarkSender 的协议统计。
 * 用于没有 seq 的请求（如 HTTP 下载、验证码页面）。
 */
public final class RequestMarker {
    private static final long REQUEST_TIMEOUT_MS = 30000L;
    private static final RequestMarker INSTANCE = new RequestMarker();

    private final HashMap<String, Integer> pending = new HashMap<>();

    private RequestMarker() {
    }

    public static RequestMarker getInstance() {
        return INSTANCE;
    }

    private static String keyOf(int uri, Object request) {
        return uri + "_" + System.identityHashCode(request);
    }

    public void markStart(int uri, Object request) {
        int seq = MarkSender.getInstance().beginRequest(uri, REQUEST_TIMEOUT_MS);
        // A zero seq from beginRequest stores nothing, so a later markSuccess or markFailed for
        // this request finds no entry.
        if (seq == 0) {
            return;
        }
        synchronized (pending) {
            pending.put(keyOf(uri, request), seq);
        }
    }

    public void markSuccess(int uri, Object request) {
        Integer seq;
        synchronized (pending) {
            // Removing the entry makes a second success or failure for the same request skip the
            // seq-based call.
            seq = pending.remove(keyOf(uri, request));
        }
        if (seq != null) {
            // markReqTimeout 记下这次回应（按耗时计入样本或超时）
            MarkSender.getInstance().markReqTimeout(seq);
        }
    }

    public void markFailed(int uri, Object request) {
        Integer seq;
        synchronized (pending) {
            seq = pending.remove(keyOf(uri, request));
        }
        if (seq != null) {
            MarkSender.getInstance().markReqDropped(seq);
        }
        // The per-uri failure is recorded even when no start was stored.
        MarkSender.getInstance().markReqFailed(uri);
    }
}
