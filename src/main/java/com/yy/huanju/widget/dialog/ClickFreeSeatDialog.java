/*
 * Builds a small popup of actions for one tapped mic seat. It picks which rows show and which
 * labels they carry from the seat's occupied, locked, mic and music state, a stored feature switch
 * and one bit of the member status. The constructor stores the item and then builds the views, so
 * every label reflects the item at creation time. initDialogPos must be called afterwards to place
 * the window and point its arrow at the seat. A row tap forwards the same item to the registered
 * listener and closes the dialog, and closing always drops the listener.
 */
package com.yy.huanju.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.chatroom.view.ICRClickMemberView;
import com.yy.huanju.chatroom.view.ICRClickMemberView.MemberViewItem;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.ScreenUtil;

public class ClickFreeSeatDialog extends Dialog implements View.OnClickListener{

    private ViewGroup mContentView;
    private LinearLayout mFlMicDisable;
    private LinearLayout mFlISeatUp, mFlSeatDisabled, mFlOtherSeatUp;
    private TextView mTvMicDisable, mTvSeatDisabled;
    private ImageView mIvArrow;

    private OnClickFreeSeatListener mListener;
    private MemberViewItem mItem;

    private LinearLayout mFlMusicGrant;
    private TextView mTvMusicGrant;


    /**
     * Fraction of the screen width used for the popup, so 0.8 gives a window 80% of the screen
     * wide.
     */
    public static final float RATE = 0.8f;

    /**
     * Vertical overlap in dp: the window's top edge is placed this far above the bottom edge of
     * the seat view.
     */
    private int mOffsetY = 25;

    public ClickFreeSeatDialog(Context context, MemberViewItem item) {
        super(context, R.style.Dialog_TransparentBackgroup);
        // mItem must be assigned before initView, because initView reads its seat data throughout.
        mItem = item;
        initView();
    }

    public void initView() {
        mContentView = (ViewGroup) View.inflate(getContext(), R.layout.layout_click_freeseat_dialog, null);
        mFlMicDisable = (LinearLayout) mContentView.findViewById(R.id.ll_micdisabled_member_click);
        mTvMicDisable = (TextView) mContentView.findViewById(R.id.tv_micdisabled_member_click);
        mFlMicDisable.setOnClickListener(this);

        mFlSeatDisabled = (LinearLayout) mContentView.findViewById(R.id.ll_seatdisabled_member_click);
        mTvSeatDisabled = (TextView) mContentView.findViewById(R.id.tv_seatdisabled_member_click);
        mFlSeatDisabled.setOnClickListener(this);

        mFlISeatUp = (LinearLayout) mContentView.findViewById(R.id.ll_iseatup_member_click);

        // Feature switch read from shared preferences; when false the mic row stays hidden and its
        // label is never set from the mic state.
        boolean isShowFeature = SharePrefManager.getEnableModuleEmptyMicDisabled(getContext().getApplicationContext());

        //空麦管理
        if (!mItem.micSeatData.isOccupied()) {
            // Only an empty seat gets a lock or unlock label here; an occupied seat keeps whatever
            // text the layout gives this row.
            if (mItem.micSeatData.isLocked()) {
                mTvSeatDisabled.setText(R.string.click_member_enableseat);
            } else {
                mTvSeatDisabled.setText(R.string.click_member_seatdisable);
            }
        }
        // The mic row shows only with the switch on and the seat either occupied or unlocked, so
        // an empty locked seat never offers it.
        if ((mItem.micSeatData.isOccupied() || !mItem.micSeatData.isLocked()) && isShowFeature) {
            mFlMicDisable.setVisibility(View.VISIBLE);
            mTvMicDisable.setText(R.string.click_member_enablemic);
        } else {
            mFlMicDisable.setVisibility(View.GONE);
        }

        // 没有人且已锁的麦
        if (!mItem.micSeatData.isOccupied() && mItem.micSeatData.isLocked()) {
            // Empty and locked hides the seat-up row; empty, unlocked and without bit 0x40 shows
            // it; an occupied seat keeps the layout's default visibility until the check further
            // down.
            mFlISeatUp.setVisibility(View.GONE);
        } else if (!mItem.micSeatData.isOccupied() && !mItem.micSeatData.isLocked()
                && (mItem.mMemberStatus & 0x40) != 0x40) {
            mFlISeatUp.setVisibility(View.VISIBLE);
        }
        // Final mic label: a seat whose mic is disabled offers the enable text, otherwise the
        // disable text; this replaces the label set a few lines up.
        if (isShowFeature) {
            if (!mItem.micSeatData.isMicEnable()) {
                mTvMicDisable.setText(R.string.click_member_enablemic);
            } else {
                mTvMicDisable.setText(R.string.click_member_disablemic);
            }
        }

        // 成员状态带 0x40 标志位时隐藏上麦选项
        if ((mItem.mMemberStatus & 0x40) == 0x40) {
            // Runs after the branch above, so the bit hides the row even for an empty unlocked
            // seat.
            mFlISeatUp.setVisibility(View.GONE);
        }
        mFlISeatUp.setOnClickListener(this);
        mFlOtherSeatUp = (LinearLayout) mContentView.findViewById(R.id.ll_otherseatup_member_click);
        mFlOtherSeatUp.setOnClickListener(this);

        mFlMusicGrant = (LinearLayout) mContentView.findViewById(R.id.ll_musicgrant_member_click);
        mFlMusicGrant.setOnClickListener(this);
        mTvMusicGrant = (TextView) mContentView.findViewById(R.id.tv_musicgrant_member_click);

        // The label offers the opposite of the current music state: enabled music shows the
        // disable text.
        if (mItem.micSeatData.isMusicEnable()) {
            mTvMusicGrant.setText(R.string.click_member_musicdisable);
        } else {
            mTvMusicGrant.setText(R.string.click_member_musicenable);
        }
        
        mIvArrow = (ImageView) mContentView.findViewById(R.id.arrow_member_click);
        setContentView(mContentView);

        setCanceledOnTouchOutside(true);
    }


    /**
     * Places the dialog below the seat, given by the view's size and screen position, and aims the
     * arrow at the seat's horizontal centre. The window is twice marginArrow wide; it is centred
     * on the seat when more than marginArrow plus 8 dp is free on both sides, otherwise it is
     * pinned 8 dp from an edge. On a 1080 px screen at density 3: marginArrow 432, margin 24,
     * minSpace 456; centerX 540 gives posX 108 and arrow margin 417, centerX 100 gives posX 24 and
     * margin 61, centerX 1000 gives posX 192 and margin 793.
     */
    public void initDialogPos(int width, int height, int xOnScreen, int yOnScreen) {

        // 窗口宽度的一半
        int marginArrow = (int) (ScreenUtil.getScreenW() * RATE / 2);
        int margin = OsUtil.dpToPx(8);
        int centerX = xOnScreen + width / 2;
        int minSpace = marginArrow + margin;
        int posX;
        int arrowMargin;

        if (centerX > minSpace && (ScreenUtil.getScreenW() - centerX) > minSpace) {
            //正常情况，中心线居中
            posX = centerX - marginArrow;
            arrowMargin = marginArrow - OsUtil.dpToPx(5);
        } else {
            //靠左或靠右，箭头对准麦位中心
            if (centerX <= marginArrow) {
                // Taken when the centre is at most half the window width from the left; any other
                // failing centre, including one just under minSpace from the left, uses the
                // right-pinned position.
                posX = margin;
            } else {
                posX = ScreenUtil.getScreenW() - (marginArrow * 2 + margin);
            }
            // Arrow offset is the seat centre measured from the window's left edge, less 5 dp, as
            // in the centred branch.
            arrowMargin = centerX - posX - OsUtil.dpToPx(5);
        }

        // The cast requires the arrow's parent in the layout to be a FrameLayout; otherwise it
        // throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIvArrow.getLayoutParams();
        lp.setMargins(arrowMargin, 0, 0, 0);


        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams winLp = win.getAttributes();
            winLp.x = posX;
            // The top edge sits mOffsetY dp above the seat view's bottom edge, so the popup
            // overlaps the lower part of the seat.
            winLp.y = yOnScreen + height - OsUtil.dpToPx(mOffsetY);
            winLp.width = marginArrow * 2;
            winLp.height = OsUtil.dpToPx(40);

            // With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner, which
            // the calculations above assume.
            win.setGravity(Gravity.LEFT | Gravity.TOP);

            win.setAttributes(winLp);
            win.setWindowAnimations(R.style.DialogAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing and the dialog stays open.
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_micdisabled_member_click) {
            mListener.onClickMicDisabled(mItem);
        } else if (id == R.id.ll_iseatup_member_click) {
            mListener.onClickISeatUp(mItem);
        } else if (id == R.id.ll_otherseatup_member_click) {
            mListener.onClickOtherSeatUp(mItem);
        } else if (id == R.id.ll_seatdisabled_member_click) {
            mListener.onClickSeatDisabled(mItem);
        } else if (id == R.id.ll_musicgrant_member_click) {
            mListener.onClickMusicGrant(mItem);
        }

        // Dismissal follows the callback, and dismiss clears the listener, so a reused dialog
        // needs registerFreeSeatListener again.
        ClickFreeSeatDialog.this.dismiss();
    }


    public void registerFreeSeatListener(
            OnClickFreeSeatListener listener) {
        mListener = listener;
    }

    public void unRegisterFreeSeatListener() {
        mListener = null;
    }


    @Override
    public void dismiss() {
        // Clearing the listener first means a click arriving after dismissal stops at the null
        // check in onClick.
        unRegisterFreeSeatListener();
        super.dismiss();
    }

    // 各个标签的点击事件
    public interface OnClickFreeSeatListener {

        void onClickMicDisabled(MemberViewItem item);

        void onClickISeatUp(MemberViewItem item);

        void onClickOtherSeatUp(MemberViewItem item);

        void onClickSeatDisabled(MemberViewItem item);

        void onClickMusicGrant(MemberViewItem item);

    }


    // 定义一个默认的监听器，其中所有的方法体都是空方法
    public static class DefaultClickFreeSeatListener implements OnClickFreeSeatListener {
        @Override
        public void onClickMicDisabled(MemberViewItem item) {

        }

        @Override
        public void onClickISeatUp(MemberViewItem item) {

        }

        @Override
        public void onClickOtherSeatUp(MemberViewItem item) {

        }

        @Override
        public void onClickSeatDisabled(MemberViewItem item) {

        }

        @Override
        public void onClickMusicGrant(MemberViewItem item) {

        }
    }
}
