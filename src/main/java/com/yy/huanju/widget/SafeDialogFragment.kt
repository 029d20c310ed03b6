package com.yy.huanju.widget

import androidx.fragment.app.FragmentManager
import sg.bigo.log.Logger

/**
 * A leak-free DialogFragment whose show and dismiss do not throw when the host has already saved
 * its state: a show that cannot be committed is logged and dropped, and dismiss never needs the
 * state to be unsaved.
 */
open class SafeDialogFragment : DialogFragmentLeakless() {

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Logger.error(TAG, "show dialog failed: ${e.message}")
        }
    }

    override fun dismiss() {
        if (fragmentManager == null) {
            // never shown or already removed
            return
        }
        dismissAllowingStateLoss()
    }

    companion object {
        private const val TAG = "SafeDialogFragment"
    }
}
