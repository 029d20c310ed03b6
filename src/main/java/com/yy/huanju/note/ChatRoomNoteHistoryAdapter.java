/*
 * Displays saved chat room notes in a slide-menu list: each row shows the note text, the mentioned
 * users as tappable names and a relative time, with a right-hand action view that holds a delete
 * button. setData copies notes into the in-memory list and refreshes the list. getView binds a
 * row, reusing it through a view holder, and wires the delete and long-press handlers. Deleting by
 * either the button or the long-press dialog goes through removeAtPosition, which deletes the note
 * from storage and then from the list, so the two stay in step.
 */
package com.yy.huanju.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.TimeUtil;
import com.yy.huanju.content.util.NoteUtils;
import com.yy.huanju.content.util.NoteUtils.NoteDao;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.widget.listview.SlideMenuAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatRoomNoteHistoryAdapter extends SlideMenuAdapter {

    private static final String TAG = "ChatRoomNoteHistoryAdapter";

    private Context mContext;
    /**
     * The list belongs to the adapter, and setData copies entries into it rather than keeping the
     * caller's list.
     */
    private List<NoteDao> mNote = new ArrayList<>();

    public ChatRoomNoteHistoryAdapter(Context cxt) {
        // The ids passed here are the same right-hand action and content ids that getView looks up
        // and stores in each row's holder.
        super(cxt, R.layout.item_note_history, 0, R.id.ll_action_right, R.id.ll_note_content);
        mContext = cxt;
    }

    @Override
    public void onLazyLoad(int firstVisibleItem ,int visibleItemCount) {

    }

    @Override
    public int getCount() {
        return mNote.size();
    }

    @Override
    public Object getItem(int position) {
        if (mNote != null && !mNote.isEmpty()) {
            return mNote.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so after a removal the rows below it take new ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View spanView = convertView;
        final ChatRoomNoteHistoryItemHolder spanHolder;
        if(spanView == null){
            spanView = View.inflate(mContext, R.layout.item_note_history, null);
            spanHolder = new ChatRoomNoteHistoryItemHolder();
            spanHolder.contentView = (FrameLayout)spanView.findViewById(R.id.ll_note_content);
            spanHolder.content = (TextView)spanView.findViewById(R.id.tv_note_content);
            spanHolder.name = (TextView)spanView.findViewById(R.id.note_name_text);
            spanHolder.time = (TextView)spanView.findViewById(R.id.tv_note_time);
            spanHolder.rightActionView = spanView.findViewById(R.id.ll_action_right);
            spanView.setTag(spanHolder);
        }else{
            spanHolder = (ChatRoomNoteHistoryItemHolder) spanView.getTag();
            // A recycled row may carry layout and visibility changes from an earlier bind, so
            // reset restores the defaults before the row is bound again.
            spanHolder.reset();
        }

        NoteDao note = (NoteDao)getItem(position);
        spanHolder.content.setText(note.content);
        // uids and names are comma-joined lists that match by index, e.g. uids "101,202" with
        // names "Amy,Bob".
        final List<String> uidList = Arrays.asList(note.uids.split(","));
        final List<String> nameList = Arrays.asList(note.names.split(","));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nameList.size(); i++){
            sb.append("@").append(nameList.get(i)).append("、");
        }
        // The trailing separator is dropped, e.g. "Amy,Bob" builds "@Amy、@Bob、" and then becomes
        // "@Amy、@Bob".
        String names = sb.substring(0, sb.lastIndexOf("、"));
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        spanHolder.name.setMovementMethod(LinkMovementMethod.getInstance());
        spanHolder.name.setText(addClickablePart(names, uidList, nameList), TextView.BufferType.SPANNABLE);
        spanHolder.time.setText(getTime(note.noteTime));

        // The listener is set again on every bind, which replaces the one on a recycled view, so a
        // tap removes the row's current position.
        spanView.findViewById(R.id.del_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAtPosition(position);
            }
        });

        spanView.findViewById(R.id.ll_note_content).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // The dialog title is the long-pressed note's own text.
                builder.setTitle(((TextView) v.findViewById(R.id.tv_note_content)).getText().toString());
                builder.setItems(new CharSequence[]
                                {mContext.getString(R.string.delete), mContext.getString(R.string.cancel)},
                        new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 is the delete item, the first entry in the array;
                                // choosing cancel does nothing more than close the dialog.
                                if (which == 0) {
                                    removeAtPosition(position);
                                }
                            }
                        });
                builder.create().show();
                return true;
            }
        });
        initEvent(spanView);
        return spanView;
    }

    private SpannableStringBuilder addClickablePart(String str, final List<String> uidList,
                                                    final List<String> nameList) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(str);
        String[] clickableName = str.split("、");
        if (clickableName.length > 0) {
            int from = 0;
            for (int i = 0; i < clickableName.length; i++) {
                final String name = clickableName[i];
                final int nameIndex = i;
                // The span starts at the name's next match in str and covers its leading "@".
                int start = str.indexOf(name, from);
                // Searching on from the end of the last match keeps repeated names apart. In
                // "@Amy、@Amy" the second match is found at 5, not 0.
                from = start + name.length();
                ClickableSpan clickedSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The uid is taken from the same position as the name in the list.
                        int index = nameIndex;
                        int uid = Integer.parseInt(uidList.get(index));
                        HelloApp.getInstance().getDrararioAdapter().openUserProfile((Activity) mContext, 0, uid, 0);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(mContext.getResources().getColor(R.color.note_name_color));
                        ds.setUnderlineText(false);
                    }
                };
                // Span end is start plus the piece length, e.g. "@Bob" at 5 covers 5 to 9.
                spannable.setSpan(clickedSpan, start, start + name.length(), 0);
            }
        }
        return spannable;
    }

    public void setData(List<NoteDao> note) {
        mNote.clear();
        mNote.addAll(note);
        notifyDataSetChanged();
    }

    /**
     * Clears the notes both in memory and in storage.
     */
    public void removeAllNote() {
        mNote.clear();
        NoteUtils.deleteAllNotes(mContext);
        notifyDataSetChanged();
    }

    public void removeAtPosition(int i) {
        // A position at or beyond the list size is ignored.
        if (mNote.isEmpty() || mNote.size() <= i) {
            return;
        }
        NoteDao note = mNote.get(i);
        // Deletes the note from storage by its note time, before it is removed from the list.
        NoteUtils.clearByNoteTime(mContext, note.noteTime);
        mNote.remove(i);
        notifyDataSetChanged();
    }

    static class ChatRoomNoteHistoryItemHolder {
        FrameLayout contentView;
        TextView content;
        TextView name;
        TextView time;
        View rightActionView;

        private ChatRoomNoteHistoryItemHolder() {}

        /** 重置 */
        private void reset(){
            // This cast requires the content view's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            content.setLayoutParams(layoutParams);
            rightActionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks a text from the seconds elapsed: 90 s gives minute_ago, 7200 s gives "2" plus
     * hours_ago, and 3 days or more gives the formatted date. A future time yields a negative
     * value and shows just_now.
     */
    private String getTime(long date) {
        long currTime = System.currentTimeMillis();
        long result = (currTime - date) / 1000;

        if (result < 60) {
            return mContext.getResources().getString(R.string.just_now);
        } else if (result < 1 * 60 * 60) {
            long minutes = result / 60;
            if (minutes == 1) {
                return mContext.getResources().getString(R.string.minute_ago);
            } else {
                return minutes
                        + mContext.getResources().getString(R.string.minutes_ago);
            }
        } else if (result < 24 * 60 * 60) {
            long hours = (result / 60) / 60;
            if (hours == 1) {
                return mContext.getResources().getString(R.string.hour_ago);
            } else {
                return hours
                        + mContext.getResources().getString(R.string.hours_ago);
            }

        } else if (result < 3 * 24 * 60 * 60) {
            // Whole days by integer division, e.g. 200000 s gives "2" plus days_ago.
            return result / (24 * 60 * 60)
                    + mContext.getResources().getString(R.string.days_ago);
        } else {
            return TimeUtil.formatTimeYYMMDDHH(date);
        }
    }
}
