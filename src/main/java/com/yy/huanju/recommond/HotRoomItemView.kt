/*
 * Shows a single hot room as a large avatar image with its name, using a layout inflated into this
 * view at construction. setData tags the shared display options with a source name, loads the
 * avatar into the image and sets the name text.
 */
package com.yy.huanju.recommond

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.drarario.daily.HotRoomModel
import com.drarario.daily.logic.image.ImageDisplayer2
import com.yy.huanju.R

class HotRoomItemView(context: Context) : RelativeLayout(context) {

    /**
     * Assigned once in initView, so it is set for every call after construction.
     */
    private var simpleView: SimpleDraweeView? = null
    private var textView: TextView? = null

    private val mDisplayConfig = ImageDisplayer2.newOptions()
            .setPlaceholder(R.drawable.mainpge_default_icon)
            .setError(R.drawable.mainpge_default_icon)

    init {
        initView()
    }

    /**
     * Fields that are empty are not bound again, so a reused view keeps the previous room's image
     * or name.
     */
    fun setData(hotRoomModel: HotRoomModel) {
        if (!TextUtils.isEmpty(hotRoomModel.avatar)) {
            mDisplayConfig.setSource("HotRoomItemView")
            mDisplayConfig.setView(simpleView)
                    .setUrl(hotRoomModel.avatar)
                    .display()
        }

        if (!TextUtils.isEmpty(hotRoomModel.roomName)) {
            textView?.text = hotRoomModel.roomName
        }
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_hot_room_item_large_view, this, true)
        simpleView = view.findViewById<View>(R.id.hot_room_image_view) as SimpleDraweeView
        textView = view.findViewById<View>(R.id.hot_room_name) as TextView
    }
}
