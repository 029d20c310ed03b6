/*
 * Backs a grid of selectable reasons. getView binds each cell's text and selected state from its
 * RemoteAction. A click toggles that action, redraws the grid and notifies the listener, and
 * getSelectedRemoteActionIds collects the chosen ones. Selection state lives on the RemoteAction
 * objects themselves, so it survives rebinding and recycling.
 */
package com.drarario.daily.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarario.daily.api.model.RemoteAction;
import com.drarario.daily.api.model.RemoteActions;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

/**
 * 不感兴趣原因的网格：每格一个原因，点击切换选中，选中变化时通知 selectionListener。
 */
public class PostAdapter extends BaseAdapter {

    public interface SelectionListener {
        void onSelectionChanged();
    }

    private final Context context;

    /** 原因列表，调用方直接增删后 notifyDataSetChanged */
    public RemoteActions data = new RemoteActions();

    public SelectionListener selectionListener;

    public PostAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // data is public and can be set to null by callers. The count is then zero, so the grid
        // requests no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public RemoteAction getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow its item when callers reorder or
        // remove entries.
        return position;
    }

    /**
     * The remote action strings of the selected reasons, in list order.
     */
    public ArrayList<String> getSelectedRemoteActionIds() {
        // Null entries and unselected entries are skipped. The result is never null; it is just
        // empty when nothing is selected or data is null.
        ArrayList<String> ids = new ArrayList<String>();
        if (data != null) {
            for (RemoteAction action : data) {
                if (action != null && action.selected()) {
                    ids.add(action.actionRemote);
                }
            }
        }
        return ids;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells come back with their old state, so the text, the selected flag and the
        // click listener below are set again for every position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_user_interest_reason_item, parent, false);
        }
        final RemoteAction action = getItem(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.topic_name);
        nameView.setText(action == null ? "" : action.actionText);
        nameView.setSelected(action != null && action.selected());
        // A new listener is set on each bind and captures this position's action, so a recycled
        // cell toggles the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action == null) {
                    return;
                }
                action.selectedSwitch();
                // Rebinding every cell lets the toggled cell show its new selected state before
                // the listener reacts.
                notifyDataSetChanged();
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
            }
        });
        return convertView;
    }
}
