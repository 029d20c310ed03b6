/*
 * Shows up to five hot rooms as a header row of avatar images and names, inflated from one layout
 * whose five cells are looked up in a fixed order. setData copies at most the first five models
 * into a retained list. It then loads each avatar through shared display options, sets each name,
 * and wires each image's click to report that room to the registered listener. A null or empty
 * input keeps the previous list and binds it again, while a later non-empty input replaces it.
 */
package com.yy.huanju.recommond

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.drarario.daily.HotRoomModel
import com.drarario.daily.HotRoomModels
import com.drarario.daily.logic.image.ImageDisplayer2
import com.yy.huanju.R

class HotRoomHeaderView(context: Context) : RelativeLayout(context) {

    /**
     * Filled by index in initView, so slot n matches cell cell_hot_room_top_n and the nth model.
     */
    private val simpleDraweeViews = arrayOfNulls<SimpleDraweeView>(5)

    private val textViews = arrayOfNulls<TextView>(5)

    /**
     * Kept between setData calls, so click handlers read whatever this list holds at click time.
     */
    private val hotRoomModels = HotRoomModels()

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Reused for every cell, with the view and URL set right before each display call.
     */
    private val mDisplayConfig = ImageDisplayer2.newOptions()
            .setPlaceholder(R.drawable.mainpge_default_icon)
            .setError(R.drawable.mainpge_default_icon)

    init {
        initView()
    }

    fun setData(models: HotRoomModels?) {
        // Null or empty input skips the replacement, so the loop below binds the previous rooms
        // again.
        if (models != null && models.size > 0) {
            this.hotRoomModels.clear()
            // The cap matches the five slots; for example, eight models keep only indices 0 to 4.
            if (models.size > 5) {
                this.hotRoomModels.addAll(models.subList(0, 5))
            } else {
                this.hotRoomModels.addAll(models)
            }
        }
        // 数据
        for (n in this.hotRoomModels.indices) {
            // An empty avatar skips loading, so the cell keeps the image it showed before.
            if (!TextUtils.isEmpty(this.hotRoomModels[n].avatar)) {
                mDisplayConfig.setView(simpleDraweeViews[n])
                        .setUrl(this.hotRoomModels[n].avatar)
                        .display()
            }
            // An empty name leaves the previous text in place.
            if (!TextUtils.isEmpty(this.hotRoomModels[n].roomName)) {
                textViews[n]?.text = this.hotRoomModels[n].roomName
            }

            // The lookup happens on click, so it reports whichever room sits at this index at that
            // moment.
            val n2: Int = n
            simpleDraweeViews[n]?.setOnClickListener {
                onItemClickListener?.onItemClick(hotRoomModels[n2])
            }
        }
    }

    private fun initView() {
        // With attachToRoot set to true, the cells are added into this view and the returned view
        // is this layout itself.
        val view = LayoutInflater.from(context).inflate(R.layout.cell_hot_room_top, this, true)

        val child1 = view.findViewById<View>(R.id.cell_hot_room_top_0) as ViewGroup
        val child2 = view.findViewById<View>(R.id.cell_hot_room_top_1) as ViewGroup
        val child3 = view.findViewById<View>(R.id.cell_hot_room_top_2) as ViewGroup
        val child4 = view.findViewById<View>(R.id.cell_hot_room_top_3) as ViewGroup
        val child5 = view.findViewById<View>(R.id.cell_hot_room_top_4) as ViewGroup

        // Each cell has its own hot_room_image_view and hot_room_name, so the lookups are scoped
        // to that cell.
        listOf(child1, child2, child3, child4, child5).forEachIndexed { n: Int, viewGroup: ViewGroup ->
            simpleDraweeViews[n] = viewGroup.findViewById<View>(R.id.hot_room_image_view) as SimpleDraweeView
            textViews[n] = viewGroup.findViewById<View>(R.id.hot_room_name) as TextView
        }

        // 第一个
        textViews[0]?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
    }

    // --------------- OnItemClickListener ----------------
    interface OnItemClickListener {
        fun onItemClick(room: HotRoomModel)
    }

    /**
     * Only one listener is kept, and a new one replaces the old one; until one is set, clicks do
     * nothing.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }
}
