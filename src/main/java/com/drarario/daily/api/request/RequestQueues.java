/*
 * Holds one process-wide Volley RequestQueue, created lazily from a Context and stopped and
 * cleared by releaseQueue. Every public method locks on the class, so creating, fetching and
 * releasing the queue never interleave.
 */
package com.drarario.daily.api.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 请求队列处理类
 * 这里使用了单例
 */
public class RequestQueues {

    private static RequestQueue queue;

    /**
     * 初始化队列
     *
     * @param context 上下文
     */
    public static void initQueue(Context context) {
        synchronized (RequestQueues.class) {
            if (queue == null) {
                synchronized (RequestQueues.class) {
                    if (queue == null) {
                        // A null HTTP stack lets Volley choose its default stack.
                        queue = Volley.newRequestQueue(context, null);
                    }
                }
            }
            // start runs on every call, including when the queue already existed.
            queue.start();
        }
    }

    /**
     * 获取请求队列
     *
     * @return 请求队列
     */
    private static RequestQueue getQueue() {
        // This private getter throws instead of creating, unlike getQueue(Context).
        if (queue == null) {
            throw new RuntimeException("请先初始化mRequestQueue");
        }
        return queue;
    }

    /**
     * 获取请求队列
     *
     * @param context 上下文
     * @return 请求队列
     */
    public static RequestQueue getQueue(Context context) {
        // The check and the read both run under the class lock.
        synchronized (RequestQueues.class) {
            if (queue == null) {
                // initQueue takes the same class lock again; Java monitors are reentrant, so this
                // does not deadlock.
                initQueue(context);
            }
            return queue;
        }
    }

    /**
     * 释放请求队列的资源
     */
    public static void releaseQueue() {
        synchronized (RequestQueues.class) {
            if (queue != null) {
                queue.stop();
                // Clearing the field lets a later getQueue or initQueue build a fresh queue.
                queue = null;
            }
        }
    }
}
