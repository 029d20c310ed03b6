/*
 * Shows the room note on the chat room screen in one of three states held by the shared
 * NoteDataSource: hidden, folded into a button, or unfolded into a draggable UnfoldNote. The
 * component binds itself to the data source as its view, so incoming notes call receiveNewNote,
 * which re-renders through updateView. Clicks on the fold button and callbacks from the unfolded
 * note first change the status in the data source and then call updateView, which reads that
 * status back and shows or removes views to match. The unfolded view is created once and then
 * reused each time it is shown again.
 */
package com.yy.huanju.component.note;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.component.bus.ComponentBusEvent;
import com.yy.huanju.component.note.model.NoteDataSource;
import com.yy.huanju.component.note.view.INoteView;
import com.yy.huanju.component.note.view.UnfoldNote;
import com.yy.huanju.component.wrapper.IActivityServiceWrapper;
import com.yy.huanju.util.Log;

import sg.bigo.core.component.AbstractComponent;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.registry.MutableRegistry;
import sg.bigo.core.mvp.presenter.Presenter;

public class NoteComponent extends AbstractComponent<Presenter, ComponentBusEvent, IActivityServiceWrapper> implements IRoomNoteComponent, INoteView {
    public static final String TAG = "NoteComponent";

    /**
     * Shared singleton, so note state outlives this component and is seen by UnfoldNote too.
     */
    private NoteDataSource nDs;
    private ImageView mIvNewNote;
    private ImageView mIvShowNote;
    private FrameLayout mRlChatRoomView;
    /**
     * Created on first unfold and kept for reuse; it is null until then.
     */
    private UnfoldNote unfoldNote;


    public NoteComponent(ComponentHost host) {
        super(host);
        nDs = NoteDataSource.getInstance();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
        // The data source holds this component only weakly, so binding here does not keep the
        // component alive.
        nDs.bindView(this);
    }

    @Override
    public void onCreateView() {
        // These lookups must run before updateView, which uses all three views.
        mRlChatRoomView = (FrameLayout) mActivityServiceWrapper.findViewById(R.id.rl_chat_room_activity);
        mIvShowNote = (ImageView) mActivityServiceWrapper.findViewById(R.id.iv_show_note);
        mIvNewNote = (ImageView) mActivityServiceWrapper.findViewById(R.id.iv_note_new);
        mIvShowNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is set first because updateView reads it back from the data source.
                nDs.setNoteStatus(NoteDataSource.NoteStatus.UNFOLD);
                updateView();
            }
        });
        mIvShowNote.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Darkens the button background with semi-transparent black while pressed,
                        // as touch feedback.
                        mIvShowNote.getBackground()
                                .setColorFilter(Color.argb(0x77, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                        mIvShowNote.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        mIvShowNote.getBackground().clearColorFilter();
                        mIvShowNote.invalidate();
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires.
                return false;
            }
        });
        updateView();
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void registerComponent(MutableRegistry registry) {

    }

    @Override
    public void unregisterComponent(MutableRegistry registry) {

    }

    @Override
    public ComponentBusEvent[] getEvents() {
        return new ComponentBusEvent[0];
    }

    @Override
    public void onEvent(ComponentBusEvent key, SparseArray<Object> sparseArray) {

    }

    @Override
    public void receiveNewNote(String content) {
        Log.i(TAG, "receiveNewNote " + content);
        // The content argument is only logged; updateView takes the text from the data source
        // instead.
        updateView();
    }

    private void updateView() {
        // NONE hides everything, FOLD shows the button plus the new marker when a note arrived
        // while folded, and UNFOLD hides both buttons and shows the note view.
        if (nDs.getNoteStatus() == NoteDataSource.NoteStatus.NONE) {
            mIvShowNote.setVisibility(View.GONE);
            mIvNewNote.setVisibility(View.GONE);
            removeUnfoldView();
        } else if (nDs.getNoteStatus() == NoteDataSource.NoteStatus.FOLD) {
            mIvShowNote.setVisibility(View.VISIBLE);
            mIvNewNote.setVisibility(nDs.isLastNew() ? View.VISIBLE : View.GONE);
            removeUnfoldView();
        } else if (nDs.getNoteStatus() == NoteDataSource.NoteStatus.UNFOLD) {
            mIvShowNote.setVisibility(View.GONE);
            mIvNewNote.setVisibility(View.GONE);
            addNoteView();
            if (unfoldNote != null) {
                // Refreshing the content also clears the new marker in the data source.
                unfoldNote.updateContent(nDs.getNoteContent());
            }
        }
    }

    private boolean isUnfoldViewAdd() {
        // Checks the parent as well, because the view object is kept after it is removed.
        return unfoldNote != null && mRlChatRoomView.indexOfChild(unfoldNote) != -1;
    }

    private void removeUnfoldView() {
        if (isUnfoldViewAdd()) {
            mRlChatRoomView.removeView(unfoldNote);
        }
    }

    private void addNoteView() {
        // Adding is skipped if the view is already attached, so repeated updateView calls do not
        // add it twice.
        if (isUnfoldViewAdd()) return;

        if (unfoldNote == null) {
            unfoldNote = new UnfoldNote(mActivityServiceWrapper.getContext());
        }
        // Both callbacks just re-render: by the time they run, UnfoldNote has already set the
        // status to FOLD or reset it to NONE, so updateView removes the view.
        unfoldNote.setClickCallback(new UnfoldNote.UnfoldClickCallback() {
            @Override
            public void onFold() {
                updateView();
            }

            @Override
            public void onDelete() {
                updateView();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no saved drag position the note is centred horizontally just below the top bar and
        // emotion area, nudged up by 3dp; otherwise restorePos below places it at the saved point.
        if (!nDs.hasDynamicLocationPoint()) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = mActivityServiceWrapper.getResources()
                    .getDimensionPixelSize(R.dimen.topbar_height) + mActivityServiceWrapper.getResources()
                    .getDimensionPixelSize(R.dimen.chatroom_ow_emotion) - OsUtil.dpToPx(3);
        }
        mRlChatRoomView.addView(unfoldNote, params);
        // Tells other components on the bus that a view was added to the room layout.
        mBus.post(ComponentBusEvent.EVENT_CHAT_ROOM_SOME_VIEW_ADDED, null);
        unfoldNote.restorePos();
    }


    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        // Detaches the note view so it is not left in the layout, then unbinds so no push reaches
        // this component.
        mRlChatRoomView.removeView(unfoldNote);
        nDs.unbindView(this);
    }
}
