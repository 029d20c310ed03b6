/*
 * A DialogFragment that repeats the base dialog setup in onActivityCreated but passes its dismiss
 * and cancel listeners through fixLeak, binding them to the fragment's lifecycle. The setup
 * assigns the content view, owner activity, cancelable flag and listeners, then restores saved
 * dialog state.
 */
package com.yy.huanju.widget

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * 监听器与生命周期绑定, 避免 Dialog 泄露的 DialogFragment.
 */
open class DialogFragmentLeakless : DialogFragment() {
    /**
     * 覆写 onActivityCreated 时, 需要先 setShowsDialog(false), 然后调用 super 方法, 再 setShowsDialog(true),
     * 最后再添加重复代码即可 (参考 setupDialog 源码), 其中监听器通过 fixLeak 绑定生命周期.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // With showsDialog false, the base method skips its own dialog setup, so the setup below
        // replaces it. It is set back to true at once so the dialog still shows.
        showsDialog = false
        super.onActivityCreated(savedInstanceState)
        showsDialog = true

        val doc = view
        if (doc != null) {
            // A view that already has a parent cannot become the dialog's content.
            check(doc.parent == null) { "DialogFragment can not be attached to a container view" }
            dialog?.setContentView(doc)
        }

        val activity = activity
        activity?.let {
            dialog?.setOwnerActivity(activity)
        }
        dialog?.setCancelable(isCancelable)
        // 避免内存泄露
        dialog?.setOnDismissListener(DialogInterface.OnDismissListener { onDismiss(it) }.fixLeak(lifecycle))
        dialog?.setOnCancelListener(DialogInterface.OnCancelListener { onCancel(it) }.fixLeak(lifecycle))
        if (savedInstanceState != null) {
            // This is the key under which DialogFragment saves the dialog's state.
            val dialogState = savedInstanceState.getBundle("android:savedDialogState")
            dialogState?.let {
                dialog?.onRestoreInstanceState(dialogState)
            }
        }

    }
}
