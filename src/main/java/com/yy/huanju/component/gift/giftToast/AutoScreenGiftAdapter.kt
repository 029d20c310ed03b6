package com.yy.huanju.component.gift.giftToast

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yy.huanju.R
import com.yy.huanju.chatroom.ChatroomGiftItem
import com.yy.huanju.commonModel.OsUtil

/**
 * One line per gift notification in the room's scrolling gift strip:
 * "<from> <send text> <to> <gift> x <count>". Every line shares the one click listener.
 */
class AutoScreenGiftAdapter : RecyclerView.Adapter<AutoScreenGiftAdapter.GiftViewHolder>() {

    private val mData = ArrayList<ChatroomGiftItem>()
    private var mClickListener: View.OnClickListener? = null

    fun setClickLisener(listener: View.OnClickListener?) {
        mClickListener = listener
    }

    /** Replaces all lines with the given items, in order. */
    fun setData(list: List<ChatroomGiftItem>) {
        mData.clear()
        mData.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        val textView = TextView(parent.context)
        textView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, OsUtil.dip2px(ITEM_HEIGHT_DP))
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.setSingleLine(true)
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setTextColor(parent.context.resources.getColor(R.color.white))
        return GiftViewHolder(textView)
    }

    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
        val item = mData[position]
        val sendText = holder.textView.context.getString(R.string.chatroom_gift_notify_send)
        holder.textView.text = "${item.fromName} $sendText ${item.toName} ${item.giftName} x ${item.giftCount}"
        holder.textView.setOnClickListener(mClickListener)
    }

    class GiftViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    companion object {
        // Matches EVERY_SCROLL_DP of AutoScreenGiftRecyclerView, so each scroll step moves one line.
        private const val ITEM_HEIGHT_DP = 40f
    }
}
