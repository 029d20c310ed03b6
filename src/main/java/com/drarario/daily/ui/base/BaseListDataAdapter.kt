package com.drarario.daily.ui.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter over allData whose rows are BaseListCells: subclasses map a position to a
 * view type and a view type to a new cell. While hasMore is set and there is data, one extra
 * loading row follows the last item.
 */
abstract class BaseListDataAdapter<T> : RecyclerView.Adapter<BaseListDataAdapter.CellViewHolder<T>>() {

    /** The items shown, in order; changes show after notifyDataSetChanged. */
    val allData: MutableList<T> = ArrayList()

    private var mHasMore = false

    abstract fun getViewType(position: Int): Int

    abstract fun createCell(type: Int): BaseListCell<T>

    fun setIfHasMore(hasMore: Boolean) {
        if (mHasMore != hasMore) {
            mHasMore = hasMore
            notifyDataSetChanged()
        }
    }

    fun hasMore(): Boolean = mHasMore

    /** The item at position, or null past the end (the loading row). */
    fun getData(position: Int): T? = if (position >= 0 && position < allData.size) allData[position] else null

    private fun isFooter(position: Int): Boolean = mHasMore && allData.isNotEmpty() && position == allData.size

    override fun getItemCount(): Int = if (mHasMore && allData.isNotEmpty()) allData.size + 1 else allData.size

    override fun getItemViewType(position: Int): Int =
        if (isFooter(position)) TYPE_LOAD_MORE_FOOTER else getViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder<T> {
        if (viewType == TYPE_LOAD_MORE_FOOTER) {
            val footer = ProgressBar(parent.context)
            footer.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return CellViewHolder(footer, null)
        }
        val cell = createCell(viewType)
        val view = LayoutInflater.from(parent.context).inflate(cell.getCellResource(), parent, false)
        cell.initialChildViews(view)
        return CellViewHolder(view, cell)
    }

    override fun onBindViewHolder(holder: CellViewHolder<T>, position: Int) {
        holder.cell?.setData(getData(position), position)
    }

    class CellViewHolder<T>(itemView: View, val cell: BaseListCell<T>?) : RecyclerView.ViewHolder(itemView)

    companion object {
        private const val TYPE_LOAD_MORE_FOOTER = Int.MIN_VALUE
    }
}
