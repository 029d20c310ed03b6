/*
 * Supplies started HandlerThreads and their Handlers: a main-thread Handler, one lazily started
 * background thread shared through defaultHandler, and new named threads on demand.
 */
@file:JvmName("HandlerThreadPool")

package com.tencent.matrix.trace.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

/**
 * Each call starts a separate thread, and nothing here ever quits it.
 */
fun getNewHandlerThread(name: String): HandlerThread {
    val handlerThread = HandlerThread(name)
    handlerThread.start()
    return handlerThread
}


// 初始化一个主线程的Handler
val uiHandler: Handler = Handler(Looper.getMainLooper())

// 懒加载一个已启动的默认HandlerThread
val defaultHandlerThread: HandlerThread by lazy {
    HandlerThread("TraceHandlerThread").also {
        it.start()
    }
}

// 初始化一个defaultHandlerThread对应的Handler
val defaultHandler : Handler by lazy {
    Handler(defaultHandlerThread.looper)
}
