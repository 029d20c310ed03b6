/*
 * Turns a list of remote reasons into toggleable text labels and collects the chosen ones. Data is
 * loaded with clearReasons and addReasons. getView binds each reason's text and selected state,
 * and a tap flips that reason, redraws the list and then notifies the listener set with
 * setListener. getSelectedReasons reads the flags stored on the RemoteAction objects, so the
 * adapter keeps no separate selection state.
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

public final class UserReasonAdapter extends BaseAdapter {
    private Context context;
    /**
     * getReasons returns this same instance, and it is package-visible. Clearing or adding here
     * changes what any holder of that reference sees.
     */
    RemoteActions reasons = new RemoteActions();

    /**
     * May stay null. Taps then still toggle and redraw, but nothing is notified.
     */
    OnReasonSelectedListener listener;

    interface OnReasonSelectedListener {
        void onSelectionChanged();
    }

    public UserReasonAdapter(Context context) {
        this.context = context;
    }

    public final RemoteActions getReasons() {
        return reasons;
    }

    /**
     * 清空数据.
     */
    public final void clearReasons() {
        if (reasons != null) {
            reasons.clear();
        }
    }

    /**
     * 插入数据.
     */
    public final void addReasons(RemoteActions reasons) {
        if (this.reasons != null) {
            this.reasons.addAll(reasons);
        }
    }

    /**
     * 获取已经选中的原因.
     * 
     * @return 选中的原因列表
     */
    public final ArrayList<String> getSelectedReasons() {
        ArrayList<String> selecteds = new ArrayList<String>();
        if (reasons != null) {
            for (RemoteAction reason : reasons) {
                if (reason.selected()) {
                    // The actionRemote value is collected, not the actionText shown on the label.
                    selecteds.add(reason.actionRemote);
                }
            }
        }
        return selecteds;
    }

    @Override
    public final int getCount() {
        return reasons.size();
    }

    @Override
    public final Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ReasonViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.view_user_interest_reason_item, null);
            holder = new ReasonViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.topic_name);
            convertView.setTag(holder);
        } else {
            holder = (ReasonViewHolder) convertView.getTag();
        }

        final RemoteAction reason = reasons.get(position);

        holder.label.setText(reason.actionText);
        holder.label.setSelected(reason.selected());

        // The flag is flipped and the redraw requested before onSelectionChanged runs. A listener
        // that calls getSelectedReasons therefore already sees the new state.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reason != null) {
                    reason.selectedSwitch();
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                }
            }
        });

        return convertView;
    }

    public final void setListener(OnReasonSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 原因条目 ViewHolder.
     */
    final static class ReasonViewHolder {
        public TextView label;
    }
}
