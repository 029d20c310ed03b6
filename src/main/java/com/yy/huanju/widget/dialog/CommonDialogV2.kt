/*
 * Builds and shows a fixed-width confirmation dialog whose title, message, link and button texts
 * come from the fragment's arguments Bundle, while the click and dismiss callbacks live in plain
 * fields. Callers create it through newInstance or through Builder, which fills in default texts
 * and then calls newInstance. When the view is created, the click listeners are wired first and
 * the arguments are then applied to the views. The dialog cannot be cancelled by the back key or
 * by touching outside it, so only the buttons or code can close it.
 */
package com.yy.huanju.widget.dialog

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.yy.huanju.R
import com.yy.huanju.widget.SafeDialogFragment
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.log.Logger

open class CommonDialogV2 : SafeDialogFragment() {

    companion object {
        private const val TAG = "BaseConfirmDialog"

        private const val KEY_NEED_TITLE = "need_title"
        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_MESSAGE_GRAVITY = "message_gravity"
        private const val KEY_MSG_COLOR_RES_ID = "message_color_res_id"
        private const val KEY_POSITIVE_TEXT = "positive_text"
        private const val KEY_NEGATIVE_TEXT = "negative_text"
        private const val KEY_LINK = "link"

        private const val DEFAULT_POSITIVE_TEXT = "确定"
        private const val DEFAULT_NEGATIVE_TEXT = ""

        /**
         * Text and layout options go into the arguments Bundle. The four callbacks are assigned
         * directly to fields and are never put in the Bundle. positiveText and negativeText have
         * no defaults here, unlike in Builder.
         */
        @JvmStatic
        fun newInstance(
            needTitle: Boolean = true,
            title: String? = null,
            message: CharSequence? = null,
            link: CharSequence? = null,
            onLink: ((View) -> Unit)? = null,
            messageGravity: Int = Gravity.CENTER,
            msgColorResId: Int = 0,
            positiveText: String?,
            onPositive: ((View) -> Unit)? = null,
            negativeText: String?,
            onNegative: ((View) -> Unit)? = null,
            onDismiss: ((DialogInterface?) -> Unit)? = null
        ): CommonDialogV2 {
            val bundle = Bundle()
            bundle.putBoolean(KEY_NEED_TITLE, needTitle)
            bundle.putString(KEY_TITLE, title)
            bundle.putCharSequence(KEY_MESSAGE, message)
            bundle.putCharSequence(KEY_LINK, link)
            bundle.putInt(KEY_MESSAGE_GRAVITY, messageGravity)
            bundle.putInt(KEY_MSG_COLOR_RES_ID, msgColorResId)
            bundle.putString(KEY_POSITIVE_TEXT, positiveText)
            bundle.putString(KEY_NEGATIVE_TEXT, negativeText)
            val fragment = CommonDialogV2()
            fragment.onNegative = onNegative
            fragment.onPositive = onPositive
            fragment.onLink = onLink
            fragment.arguments = bundle
            fragment.onDismiss = onDismiss
            return fragment
        }
    }

    var onNegative: ((View) -> Unit)? = null
    var onPositive: ((View) -> Unit)? = null
    var onLink: ((View) -> Unit)? = null
    var onDismiss: ((DialogInterface?) -> Unit)? = null

    /**
     * Runs on every start. It sets the window to 303dp wide with wrap-content height and a
     * transparent background, so the inflated layout draws the dialog's visible frame.
     */
    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.apply {
                setLayout(ScreenUtils.dpToPx(303f), ViewGroup.LayoutParams.WRAP_CONTENT)
                setBackgroundDrawable(ColorDrawable(0))
            }
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_common_dialog2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEvent()
        initViews()
    }

    /**
     * The no-title feature is requested before super so that it comes before the dialog's content
     * is attached. An exception here is only logged and setup continues.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        } catch (e: Exception) {
            Logger.error(TAG, "requestFeature exception : $e")
        }
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Each optional part is made visible only when its value is non-empty; otherwise its
     * visibility is left as the layout defines it. For example, Builder's empty default
     * negativeText never makes tv_cancel visible.
     */
    private fun initViews() {
        arguments?.run {
            // When needTitle is true, a null title is still applied, which leaves the title text
            // empty.
            if (getBoolean(KEY_NEED_TITLE)) {
                requireView().findViewById<TextView>(R.id.tv_title)!!.text = getString(KEY_TITLE)
            } else {
                requireView().findViewById<TextView>(R.id.tv_title)!!.visibility = View.GONE
            }
        }

        // The confirm text is set even when the argument is null, which clears it to empty text.
        requireView().findViewById<TextView>(R.id.tv_confirm)!!.text = arguments?.getString(KEY_POSITIVE_TEXT)
        requireView().findViewById<TextView>(R.id.tv_cancel)!!.text = arguments?.getString(KEY_NEGATIVE_TEXT)
        if (!TextUtils.isEmpty(requireView().findViewById<TextView>(R.id.tv_cancel)!!.text)) {
            requireView().findViewById<TextView>(R.id.tv_cancel)!!.visibility = View.VISIBLE
        }

        val message = arguments?.getCharSequence(KEY_MESSAGE)
        if (!TextUtils.isEmpty(message)) {
            requireView().findViewById<TextView>(R.id.tv_message)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_message)!!.text = message
            // Gravity and colour are applied only when a message exists. A colour resource id of 0
            // keeps the layout's text colour.
            arguments?.run {
                requireView().findViewById<TextView>(R.id.tv_message)!!.gravity = getInt(KEY_MESSAGE_GRAVITY)
                val msgColorResId = getInt(KEY_MSG_COLOR_RES_ID)
                if (msgColorResId != 0) {
                    requireView().findViewById<TextView>(R.id.tv_message)!!.setTextColor(ResourceUtils.getColor(msgColorResId))
                }
            }
        }

        val link = arguments?.getCharSequence(KEY_LINK)
        if (!TextUtils.isEmpty(link)) {
            requireView().findViewById<TextView>(R.id.tv_link)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_link)!!.text = link
        }
    }

    /**
     * Only the cancel button dismisses the dialog, after onNegative runs. The confirm and link
     * buttons just invoke their callbacks, so an onPositive that should close the dialog must call
     * dismiss itself.
     */
    private fun initEvent() {
        requireView().findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            onNegative?.invoke(it)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener {
            onPositive?.invoke(it)
        }
        requireView().findViewById<TextView>(R.id.tv_link)!!.setOnClickListener {
            onLink?.invoke(it)
        }
    }

    /**
     * Runs for every dismissal, including the one triggered by the cancel button, and passes the
     * dialog to onDismiss after the fragment's own handling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke(dialog)
    }

    /**
     * Holds mutable defaults that mirror newInstance's parameters. The differences are that
     * positiveText defaults to a preset label and negativeText defaults to empty, so a
     * default-built dialog shows only the confirm button.
     */
    class Builder {
        var needTitle: Boolean = true
        var title: String? = null
        var message: CharSequence? = null
        var link: CharSequence? = null
        var onLink: ((View) -> Unit)? = null
        var messageGravity: Int = Gravity.CENTER
        var msgColorResId: Int = 0
        var positiveText: String? = DEFAULT_POSITIVE_TEXT
        var onPositive: ((View) -> Unit)? = null
        var negativeText: String? = DEFAULT_NEGATIVE_TEXT
        var onNegative: ((View) -> Unit)? = null
        var onDismiss: ((DialogInterface?) -> Unit)? = null

        /**
         * Arguments are passed in order, so they must stay aligned with newInstance's parameter
         * order.
         */
        fun build(): CommonDialogV2 {
            return newInstance(needTitle, title, message, link, onLink, messageGravity, msgColorResId, positiveText, onPositive, negativeText, onNegative, onDismiss)
        }
    }
}
