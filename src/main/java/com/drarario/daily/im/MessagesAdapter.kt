/*
 * Backs a list view with a Messages collection. getCount and getItem read the current collection,
 * and getView builds or reuses a MessageItemView for each row, binds the message and sends clicks
 * to the optional listener. setPosts only swaps the collection, so the list refreshes after a
 * later notifyDataSetChanged. notifyDataItemFollowChanged edits a follow flag in place and
 * refreshes only on a match.
 */
package com.drarario.daily.im

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.drarario.daily.api.model.Message
import com.drarario.daily.api.model.Messages

class MessagesAdapter(private val mContext: Context?,
                      private val listener: IMessageListener?) : BaseAdapter() {
    companion object {
        private const val VIEW_TYPE_MSG_ITEM = 0
        private const val VIEW_TYPE_MSG_UNKNOW = 1
        private const val VIEW_TYPE_COUNT = 2
    }

    /**
     * Starts empty so the count is zero before setPosts is called.
     */
    private var mMessages: Messages? = Messages()

    override fun getViewTypeCount(): Int {
        return VIEW_TYPE_COUNT
    }

    override fun getItem(position: Int): Any {
        return mMessages!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mMessages!!.size
    }

    /**
     * Types follow, like and comment report 0 and any other type reports 1, though getView binds
     * both kinds the same way.
     */
    override fun getItemViewType(position: Int): Int {
        val message = mMessages!![position]!!
        when (message.type) {
            "follow", "like", "comment" -> return VIEW_TYPE_MSG_ITEM
        }
        return VIEW_TYPE_MSG_UNKNOW
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val holder: ItemViewHolder
        // A recycled row already holds its holder in tag, so only new rows create a
        // MessageItemView.
        if (view == null) {
            view = getMessageItemView() as MessageItemView
            holder = ItemViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as ItemViewHolder
        }

        val item = getItem(position) as Message
        val itemView = holder.mMessageItemView
        itemView.setData(item)
        // The click listener is set again on every bind, so a recycled row reports the message it
        // now shows.
        itemView.setOnClickListener { listener?.onMessageItemClick(item) }
        return view
    }

    private fun getMessageItemView(): View {
        return MessageItemView(mContext);
    }

    /**
     * Only the first message whose user id equals followId is changed, with following set to 1 or
     * 0. Messages without a user are skipped.
     */
    fun notifyDataItemFollowChanged(followId: Long, isFollow: Boolean) {
        var update = false
        for (message in mMessages!!) {
            if (message == null || message.user == null) {
                continue
            }
            if (message.user == null) {
                continue
            }
            if (message.user.id == followId) {
                update = true
                message.following = if (isFollow) 1 else 0
                break
            }
        }

        if (update) {
            notifyDataSetChanged()
        }
    }

    interface IMessageListener {
        fun onMessageItemClick(message: Message?)
    }

    internal class ItemViewHolder(messageView: MessageItemView) {
        var mMessageItemView: MessageItemView = messageView
    }

    fun setPosts(messages: Messages) {
        mMessages = messages
    }

}
