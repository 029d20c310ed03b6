/*
 * Shows the room's text chat timeline in an auto-scrolling list, backed by an adapter over the IM
 * controller's message list. init registers the fragment with that controller as a target view,
 * and onDestroy unregisters it. The ICRBaseView callbacks reload the whole list (initTargetView),
 * append items (updateTargetView) or empty it (clearTargetView). init and
 * setTimelineClickNameCallBack depend on onCreateView having built the list view and the adapter.
 */
package com.yy.huanju.chatroom.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.huanju.R;
import com.yy.huanju.chatroom.YYChatRoomTxtMsgItem;
import com.yy.huanju.chatroom.presenter.CRMainCtrl;
import com.yy.huanju.chatroom.view.ICRBaseView;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.widget.AutoScrollListView;

import java.util.List;

public class ChatRoomTimeLineFragment extends BaseFragment implements ICRBaseView {

    private static final String TAG = "ChatRoomTimeLineFragment";
    private AutoScrollListView mMsgListView;

    private RoomTextChatAdapter mMsgAdapter;

    private int mMyUid = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chatroom_time_line, null);
        mMyUid = ConfigLet.myUid();
        mMsgListView = (AutoScrollListView) view.findViewById(R.id.lv_chatroom_msg_list);
        mMsgAdapter = new RoomTextChatAdapter((BaseActivity)getActivity());
        // The adapter is seeded with the controller's current message list, so messages that
        // already exist appear at once.
        mMsgAdapter.setMsgList(CRMainCtrl.Inst().getImCtrl().getMsgList());
        mMsgListView.setAdapter(mMsgAdapter);
        return view;
    }

    /**
     * Call after onCreateView; before it the list view is null, so the scroll to the bottom is
     * skipped.
     */
    public void init() {
        onResumeManually();

        CRMainCtrl.Inst().getImCtrl().addTargetView(this);
    }

    @Override
    public void onDestroy() {
        // Any exception from destruction or unregistering is caught and printed rather than
        // thrown.
        try {
            super.onDestroy();

            CRMainCtrl.Inst().getImCtrl().removeTargetView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResumeManually() {
        if (mMsgListView != null) {
            mMsgListView.goToBottom();
        }
    }

    public void setTimelineClickNameCallBack(RoomTextChatAdapter.TimelineClickNameCallBack callBack){
        // Before onCreateView the adapter is null, so the callback is dropped rather than stored.
        if(mMsgAdapter!=null){
            mMsgAdapter.setTimelineClickNameCallBack(callBack);
        }
    }

    @Override
    public void initTargetView() {
        // Callbacks that arrive while the fragment is not attached are ignored.
        if (!isAdded()) {
            return;
        }

        if (mMsgAdapter != null) {
            mMsgAdapter.setMsgList(CRMainCtrl.Inst().getImCtrl().getMsgList());
        }
    }

    @Override
    public void updateTargetView(List<YYChatRoomTxtMsgItem> msgItemList) {
        if (!isAdded()) {
            return;
        }

        // A null list is ignored; items are appended to the existing list, not replacing it.
        if (mMsgAdapter != null && msgItemList != null) {
            mMsgAdapter.addMsgList(msgItemList);
        }
    }

    @Override
    public void clearTargetView() {
        if (!isAdded()) {
            return;
        }

        if (mMsgAdapter != null) {
            mMsgAdapter.clearMsgList();
        }
    }
}
