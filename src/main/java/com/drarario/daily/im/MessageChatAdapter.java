/*
 * List adapter for private chat conversations that builds each row in code and filters rows by
 * message content. Rows are read from shownList(), which prefers the filtered list, then
 * conversationList, then an empty list, so getCount, getItem and getConversation share one view of
 * the data. The Filter copies conversationList on its worker thread and publishes matches on the
 * UI thread; an empty query restores the full list.
 */
package com.drarario.daily.im;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.content.util.ChatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 私聊会话列表的适配器：每行是会话对方和最后一条内容，extra 不为空、不为 "0" 时在右侧显示未读数。
 * filter 按内容过滤，只改变显示的行，不改动 conversationList。
 */
public class MessageChatAdapter extends BaseAdapter implements Filterable {

    private final Context context;

    /** 全部会话；MessageChatListView 直接替换它后调用 notifyDataSetChanged */
    public List<ImMessage> conversationList;

    /** 过滤后的会话；为 null 时显示全部 */
    private List<ImMessage> filteredList;

    /**
     * Created on the first getFilter call and reused after that.
     */
    private Filter filter;

    /**
     * The resource argument is not used, because rows are built in code in getView.
     */
    public MessageChatAdapter(Context context, int resource, List<ImMessage> conversations) {
        this.context = context;
        this.conversationList = conversations;
    }

    private List<ImMessage> shownList() {
        if (filteredList != null) {
            return filteredList;
        }
        // A null conversationList reads as empty, so getCount returns 0 instead of throwing.
        return conversationList == null ? new ArrayList<ImMessage>() : conversationList;
    }

    @Override
    public int getCount() {
        return shownList().size();
    }

    @Override
    public ImMessage getItem(int position) {
        return shownList().get(position);
    }

    public ImMessage getConversation(int position) {
        List<ImMessage> list = shownList();
        // Unlike getItem, this returns null for an out-of-range position; for example, position 3
        // on a 3-row list gives null.
        if (position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the data or the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Converts 12dp to pixels; at density 2.0 this gives 24px of padding on each side.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            holder = new RowHolder();
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder.nameView = new TextView(context);
            holder.contentView = new TextView(context);
            holder.contentView.setSingleLine(true);
            holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(holder.nameView);
            texts.addView(holder.contentView);
            // Zero width with weight 1 lets the text column take all the space left over after the
            // unread count.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            holder.unreadView = new TextView(context);
            row.addView(holder.unreadView);
            row.setTag(holder);
            convertView = row;
        } else {
            // Recycled rows were built in the branch above, so their tag holds the RowHolder.
            holder = (RowHolder) convertView.getTag();
        }
        ImMessage message = getItem(position);
        // 对方的名字来自用户信息缓存，没有时先显示 uid 并去拉取（拉到后 MessageImFragment 刷新）
        SimpleContactStruct user = UserInfoUtil.getInstance().getUserInfoByUidOrRequest(ChatUtils.getUidFromChatId(message.toUid));
        // Falls back to the raw toUid value when the cache has no nickname.
        holder.nameView.setText(user != null && !TextUtils.isEmpty(user.nickname) ? user.nickname : String.valueOf(message.toUid));
        holder.contentView.setText(message.content == null ? "" : message.content);
        // extra holds the unread count as text: "5" shows a badge reading 5, while null, empty or
        // "0" hide the badge.
        boolean hasUnread = !TextUtils.isEmpty(message.extra) && !"0".equals(message.extra);
        holder.unreadView.setText(hasUnread ? message.extra : "");
        // Visibility is set in both directions because a recycled row may still be showing an
        // earlier badge.
        holder.unreadView.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // Works on a copy because filtering runs on a worker thread while the UI
                    // thread may replace conversationList.
                    List<ImMessage> source = conversationList == null ? new ArrayList<ImMessage>()
                            : new ArrayList<ImMessage>(conversationList);
                    if (TextUtils.isEmpty(constraint)) {
                        // Null values make publishResults clear filteredList, so the full list
                        // shows again.
                        results.values = null;
                        results.count = source.size();
                        return results;
                    }
                    String key = constraint.toString();
                    List<ImMessage> matched = new ArrayList<ImMessage>();
                    for (ImMessage message : source) {
                        // Case-sensitive substring match on content; a message with null content
                        // never matches.
                        if (message.content != null && message.content.contains(key)) {
                            matched.add(message);
                        }
                    }
                    results.values = matched;
                    results.count = matched.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filteredList = (List<ImMessage>) results.values;
                    // The result is applied on the UI thread, and the list then redraws from the
                    // new shownList().
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    static final class RowHolder {
        TextView nameView;
        TextView contentView;
        TextView unreadView;
    }
}
