/*
 * Fetches the device OAID through MdidSdkHelper and reports it to an IOAIDCallback. getOAID
 * answers at once with an empty string when there is no context or isOAIDValid excludes the
 * device. Otherwise it runs InitSdkRunnable as a background task, and the SDK listener in that
 * task delivers the id or an empty string. ErrorConsumer reports an empty string if the task
 * fails, so the callback may run on the caller's thread or later from the background path.
 */
package com.drarario.daily.oaid

import android.content.Context
import android.os.Build
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.supplier.IIdentifierListener
import com.bun.supplier.IdSupplier
import java.util.Locale
import sg.bigo.common.callback.ResultCallback
import sg.bigo.core.task.TaskExecutor
import sg.bigo.core.task.TaskType
import sg.bigo.log.Logger

object OAIDUtil {
    private const val TAG = "OAIDUtil"

    /**
     * 华为 Android 7.0 及以下、三星机型不获取oaid
     */
    @JvmStatic
    fun isOAIDValid(): Boolean {
        // The manufacturer is upper-cased, so any casing of Huawei matches. Devices at API 24 (N)
        // or lower, such as API 23, are excluded.
        if (Build.MANUFACTURER.uppercase(Locale.getDefault()) == "HUAWEI" && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N) {
            return false
        }
        if (Build.MANUFACTURER.uppercase(Locale.getDefault()) == "SAMSUNG") {
            return false
        }
        return true
    }

    fun getOAID(context: Context?, callback: IOAIDCallback) {
        if (context == null || !isOAIDValid()) {
            callback.onGetOaid("")
            return
        }
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, InitSdkRunnable(context, callback), ErrorConsumer(callback))
    }

    internal class InitSdkRunnable(private val context: Context, private val callback: IOAIDCallback) : Runnable {
        override fun run() {
            MdidSdkHelper.InitSdk(context, true, object : IIdentifierListener {
                override fun OnSupport(isSupported : Boolean, supplier : IdSupplier?) {
                    Logger.info(TAG, "get oaid $isSupported")
                    if (isSupported) {
                        Logger.info(TAG, "get oaid is " + supplier!!.getOAID())
                        // A supported device that returns a null OAID is reported as an empty
                        // string.
                        callback.onGetOaid(supplier.getOAID() ?: "")
                    } else {
                        callback.onGetOaid("")
                    }
                }
            })
        }
    }

    internal class ErrorConsumer(private val callback: IOAIDCallback) : ResultCallback<Throwable> {

        override fun accept(tr: Throwable?) {
            Logger.warn(TAG, "get oaid " + tr?.message);
            callback.onGetOaid("")
        }

    }
}
