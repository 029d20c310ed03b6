/*
 * Backs the grid of hot rooms shown below the header. setData keeps only the models after the
 * first five and refreshes the list, while getView binds each kept model to a recycled
 * HotRoomItemView. Taps on an item go to the single listener set through setOnItemClickListener.
 */
package com.yy.huanju.recommond

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.drarario.daily.HotRoomModel
import com.drarario.daily.HotRoomModels
import com.drarario.daily.logic.click.DebouncedClickListener

class RecommendHotRoomAdapter(private val mContext: Context) : BaseAdapter() {

    private val hotRoomModels: HotRoomModels = HotRoomModels()
    private var onItemClickListener: OnItemClickListener? = null

    fun setData(models: HotRoomModels?) {
        hotRoomModels.clear()
        // Copies models from index 5 onward: with 8 models the grid shows 3 (indices 5 to 7), and
        // with five or fewer, or null, it ends up empty.
        if (models != null && models.size > 5) {
            hotRoomModels.addAll(models.subList(5, models.size))
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int = hotRoomModels.size

    override fun getItem(position: Int): HotRoomModel = hotRoomModels[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ItemViewHolder
        // A new item view stores its holder in its tag; recycled views reuse that holder.
        if (view == null) {
            view = HotRoomItemView(mContext)
            holder = ItemViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as ItemViewHolder
        }

        val model = getItem(position)
        holder.mRoomItemView.setData(model)
        // The listener is replaced on every bind so a recycled view reports the model now at its
        // position, not the one it first showed; with no listener set, taps do nothing.
        holder.mRoomItemView.setOnClickListener(object : DebouncedClickListener() {
            override fun onMultiClick(v: View) {
                onItemClickListener?.onItemClick(model)
            }
        })
        return view
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(model: HotRoomModel)
    }

    class ItemViewHolder(var mRoomItemView: HotRoomItemView)
}
