/*
 * Adapts a list of Voice items to RecordVoiceItemView rows, reusing recycled rows and giving each
 * one the same click listener.
 */
package com.drarario.daily.voicepost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public final class VoiceListAdapter extends ArrayAdapter<Voice> {

    private Context context;
    RecordVoiceItemView.ItemClickListener itemClickListener;

    public VoiceListAdapter(Context context, List<Voice> objects) {
        // No layout resource is used because getView builds its own rows; -1 only fills the
        // required argument.
        super(context, -1, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordVoiceItemView item = convertView == null ? new RecordVoiceItemView(context)
                : (RecordVoiceItemView) convertView;
        // 设置数据
        Voice data = getItem(position);
        if (data != null) {
            item.setData(data, position);
            // A voice with a positive length shows its length and can be deleted; one with zero or
            // less shows the progress bar instead.
            item.enableDelete(data.time > 0);
            item.enableProgressBar(!(data.time > 0));
        }
        // Set on every bind so recycled rows pick up the listener current at that moment.
        item.setOnItemViewClickListener(itemClickListener);
        return item;
    }

    public final void setItemClickListener(RecordVoiceItemView.ItemClickListener listener) {
        itemClickListener = listener;
    }
}
