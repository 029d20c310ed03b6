/*
 * Extension functions wrap a dialog show, cancel or dismiss listener in an auto-removing wrapper.
 * They pass it through bindLifeCycle, so the wrapper's cancel runs when the lifecycle reaches
 * ON_DESTROY.
 */
package com.yy.huanju.widget

import android.content.DialogInterface
import androidx.lifecycle.Lifecycle

fun DialogInterface.OnShowListener.fixLeak(lifecycle: Lifecycle): DialogInterface.OnShowListener =
    AutoRemoveOnShowListener(this).bindLifeCycle(lifecycle)
fun DialogInterface.OnCancelListener.fixLeak(lifecycle: Lifecycle): DialogInterface.OnCancelListener =
    AutoRemoveOnCancelListener(this).bindLifeCycle(lifecycle)
fun DialogInterface.OnDismissListener.fixLeak(lifecycle: Lifecycle): DialogInterface.OnDismissListener =
    AutoRemoveOnDismissListener(this).bindLifeCycle(lifecycle)
