/*
 * Holds the room note state in one process-wide instance: the latest content, the hidden, folded
 * or unfolded status, whether a note arrived while folded, and the last drag position. init
 * registers a push callback that fills this state from note notifications and then notifies the
 * weakly bound view, and destroy unregisters it and clears the state. The component and the note
 * view both read and write the same instance.
 */
package com.yy.huanju.component.note.model;

import android.graphics.Point;

import com.yy.huanju.PushUICallBack;
import com.yy.huanju.component.note.view.INoteView;
import com.yy.huanju.util.Log;
import com.yy.sdk.protocol.note.PCS_RecvNoteNotify;

import java.lang.ref.WeakReference;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;

public class NoteDataSource {
    private static final String TAG = "NoteDataSource";
    private Point mDynamicLocation = null;
    private boolean isLastNew;
    private String mNoteContent;
    private NoteStatus noteStatus;
    /**
     * Weak, so the singleton never keeps a destroyed component alive.
     */
    private WeakReference<INoteView> noteViewRef;


    private NoteDataSource() {
        noteStatus = NoteStatus.NONE;
    }

    public static NoteDataSource getInstance() {
        return INSTANCE.instance;
    }

    public void init() {
        ProtoSourceHelper.getInstance();
        ProtoSourceHelper.registerPush(mBBSTNotifyCallBack);
    }

    public void destroy() {
        ProtoSourceHelper.getInstance();
        ProtoSourceHelper.unregisterPush(mBBSTNotifyCallBack);
        reset();
    }

    public void bindView(INoteView view) {
        noteViewRef = new WeakReference<>(view);
    }

    public void unbindView(INoteView view) {
        // Only clears if this exact view is still bound, so a newer view bound meanwhile is not
        // dropped.
        if (noteViewRef != null && noteViewRef.get() == view) {
            noteViewRef.clear();
        }
    }

    public void reset() {
        mDynamicLocation = null;
        mNoteContent = null;
        isLastNew = false;
        noteStatus = NoteStatus.NONE;
    }

    public Point getmDynamicLocation() {
        return mDynamicLocation;
    }

    public void setmDynamicLocation(Point mDynamicLocation) {
        this.mDynamicLocation = mDynamicLocation;
    }


    public boolean isLastNew() {
        return isLastNew;
    }

    public void setLastNew(boolean lastNew) {
        isLastNew = lastNew;
    }

    public String getNoteContent() {
        return mNoteContent;
    }

    public boolean hasDynamicLocationPoint() {
        // Negative coordinates count as no saved position, the same as null.
        return mDynamicLocation != null && mDynamicLocation.x >= 0 && mDynamicLocation.y >= 0;
    }

    public NoteStatus getNoteStatus() {
        return noteStatus;
    }

    public void setNoteStatus(NoteStatus noteStatus) {
        this.noteStatus = noteStatus;
    }

    public enum NoteStatus {
        NONE, FOLD, UNFOLD
    }

    private PushUICallBack<PCS_RecvNoteNotify> mBBSTNotifyCallBack = new PushUICallBack<PCS_RecvNoteNotify>() {
        @Override
        public void onPushOnUIThread(PCS_RecvNoteNotify pcs_recvNoteNotify) {
            Log.i(TAG, "PCS_RecvNoteNotify " + pcs_recvNoteNotify);
            // A notification without content is ignored and leaves the state unchanged.
            if (pcs_recvNoteNotify.content == null) {
                return;
            }
            mNoteContent = pcs_recvNoteNotify.content;
            // The first note moves NONE to FOLD; a note while folded raises the new marker; while
            // unfolded the status stays and only the content changes.
            if (noteStatus == NoteStatus.NONE) {
                noteStatus = NoteStatus.FOLD;
            } else if (noteStatus == NoteStatus.FOLD) {
                isLastNew = true;
            }
            if (noteViewRef != null && noteViewRef.get() != null) {
                noteViewRef.get().receiveNewNote(mNoteContent);
            }

        }
    };


    /**
     * Holder class, so the instance is created the first time getInstance runs.
     */
    static final class INSTANCE {
        private static final NoteDataSource instance = new NoteDataSource();

        private INSTANCE() {
        }
    }
}
