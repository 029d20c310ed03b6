/*
 * A note card that the user can drag within screen bounds, with buttons to fold it or delete it.
 * Both buttons first change the shared NoteDataSource state and then call the callback, so the
 * owner re-renders from the new state. On finger up the current position is saved to the data
 * source, and restorePos puts the card back there when it is shown again.
 */
package com.yy.huanju.component.note.view;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.commonModel.StringUtil;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.component.note.model.NoteDataSource;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.manager.room.RoomSessionManager;

import sg.bigo.hello.room.RoomInfo2;

public class UnfoldNote extends RelativeLayout {

    private static final String TAG = "NoteView";
    private UnfoldClickCallback clickCallback;
    private TextView mTVNoteName;
    private TextView mTvNoteContent;
    private Point mLastPoint;
    private Point mMovePoint;

    /**
     * The minimums are never assigned, so they stay at the int default of zero.
     */
    private int mMaxY, mMaxX, mMinY, mMinX;

    private NoteDataSource nDs = NoteDataSource.getInstance();

    public UnfoldNote(Context context) {
        this(context, null);
    }

    public UnfoldNote(Context context, AttributeSet attrs) {
        super(context, attrs);

        mLastPoint = new Point();
        mMovePoint = new Point();

        addChildView();
        getParams();
    }

    private void getParams() {
        // The maximum bounds are computed once, from the screen size minus the card's assumed
        // footprint of 200dp by 80dp. For example, on a 1080px wide screen where 200dp is 600px,
        // mMaxX becomes 480.
        if (mMaxX == 0) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
                int tempX = OsUtil.dpToPx(200);
                int tempY = OsUtil.dpToPx(80);
                mMaxX = dm.widthPixels - tempX;
                mMaxY = dm.heightPixels - tempY;
            }
        }
    }

    private void addChildView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_room_delete_note, this);
        ImageButton mIbDelete = (ImageButton) contentView.findViewById(R.id.ib_delete_note);
        ImageButton mIbFold = (ImageButton) contentView.findViewById(R.id.ib_back_note);
        mTVNoteName = (TextView) contentView.findViewById(R.id.tv_send_note_name);
        mTvNoteContent = (TextView) contentView.findViewById(R.id.tv_note_content);
        mIbDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete clears content, status and saved position, so the owner hides the note
                // entirely.
                nDs.reset();
                if (clickCallback != null) {
                    clickCallback.onDelete();
                }
            }
        });
        mIbFold.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nDs.setNoteStatus(NoteDataSource.NoteStatus.FOLD);
                // Folding drops the saved drag position, so the next unfold uses the default
                // placement.
                nDs.setmDynamicLocation(null);
                if (clickCallback != null) {
                    clickCallback.onFold();
                }
            }
        });
    }

    public void updateContent(String content) {
        // Showing the content means the note has been seen, so the new marker is cleared.
        nDs.setLastNew(false);
        RoomInfo2 roomInfo2 = RoomSessionManager.getInstance().getCurrentRoom();
        if (roomInfo2 != null) {
            SimpleContactStruct info = UserInfoUtil.getInstance().getUserInfoByUidOrRequest(roomInfo2.getRoomType(), false);
            if (!TextUtils.isEmpty(info.nickname)) {
                // Nicknames longer than 6 characters are cut and given an ellipsis, so "abcdefgh"
                // becomes "abcdef…".
                String name = info.nickname.length() > 6
                        ? info.nickname.substring(0, 6) + "\u2026" : info.nickname;
                mTVNoteName.setText(name);
                // Content is set only when the nickname is non-empty, and empty content keeps the
                // previous text.
                if (!TextUtils.isEmpty(content)) {
                    mTvNoteContent.setText(StringUtil.getStrWithoutLineFeed(content));
                }
            }
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastPoint.x = (int) event.getRawX();
                mLastPoint.y = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mMovePoint.x = (int) event.getRawX();
                mMovePoint.y = (int) event.getRawY();
                // Moves the card by the finger movement since the last event, using raw screen
                // coordinates. For example, with getX at 100 and the raw x moving from 300 to 350,
                // the target x is 150, which is then clamped to the bounds.
                int targetX = (int) (getX() + mMovePoint.x - mLastPoint.x);
                int targetY = (int) (getY() + mMovePoint.y - mLastPoint.y);
                if (targetX < mMinX) {
                    targetX = mMinX;
                }
                if (targetX > mMaxX) {
                    targetX = mMaxX;
                }
                if (targetY < mMinY) {
                    targetY = mMinY;
                }
                if (targetY > mMaxY) {
                    targetY = mMaxY;
                }
                setX(targetX);
                setY(targetY);
                // Saving the current point makes each move relative to the previous event, not to
                // the first touch.
                mLastPoint.x = mMovePoint.x;
                mLastPoint.y = mMovePoint.y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Passing the up event to the superclass lets its normal click handling still run.
                super.onTouchEvent(event);
                nDs.setmDynamicLocation(new Point((int) getX(), (int) getY()));
                break;
            }
        }

        // Every event is consumed, so the parent never gets touches that start on the card.
        return true;

    }

    public void restorePos() {
        // Nothing is moved when there is no valid saved point, so the layout params from the owner
        // apply.
        if (nDs.hasDynamicLocationPoint()) {
            setX(nDs.getmDynamicLocation().x);
            setY(nDs.getmDynamicLocation().y);
        }
    }


    public void setClickCallback(UnfoldClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public interface UnfoldClickCallback {
        void onFold();

        void onDelete();
    }
}
