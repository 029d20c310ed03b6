/*
 * Lists mic-seat users as toggleable avatars, keeping the selection as row indices in selectedPos
 * rather than uids, so it only matches while list is unchanged. A tap toggles its index, rebinds
 * every row and reports the selected uids in tap order; selectAll resets that order to ascending.
 */
package com.yy.huanju.gift.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yy.huanju.R
import com.yy.huanju.manager.micseat.SimpleMicSeatInfo

class UserAvatarListAdapter(
    private var list: List<SimpleMicSeatInfo> = ArrayList(),
    private var selectedPos: MutableList<Int> = ArrayList()
) : RecyclerView.Adapter<ViewHolder>() {

    var onUserSelectedListener: ((uid: List<Int>) -> Unit)? = null

    fun updateUserInfo(map: SparseArray<String>) {
        list.forEach {
            // Uids absent from the map get a null url, replacing any earlier one.
            it.url = map[it.uid]
        }
        notifyDataSetChanged()
    }

    fun selectAll(isSelectAll: Boolean) {
        selectedPos.clear()
        if (isSelectAll) {
            list.indices.forEach {
                selectedPos.add(it)
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_gift_board_mic_seat_avatar, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(list[position], selectedPos.contains(position))
        holder.itemView.setOnClickListener {
            updateSelected(position)
            notifyDataSetChanged()
            // Taps on rows 2 then 0 report [list[2].uid, list[0].uid].
            onUserSelectedListener?.invoke(selectedPos.map { list[it].uid })
        }
    }

    private fun updateSelected(position: Int) {
        // remove here drops the value equal to position, not the element at that index.
        if (selectedPos.contains(position)) selectedPos.remove(position) else selectedPos.add(position)
    }

    override fun getItemCount() = list.size
}
