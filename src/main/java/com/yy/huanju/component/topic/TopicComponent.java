/*
 * Shows the chat room topic, lets the room owner edit it in place, and lets other users copy it to
 * the clipboard. onCreateView looks up the views inside the center layout, and onViewCreated then
 * wires the click handlers, the character counter and a room listener, so it must run after
 * onCreateView. updateTopicState stores the topic in mRoomTopic and picks the owner or viewer
 * display from the mic seat component. Saving sends the edited text through RoomSessionManager.
 * The listener's onUpdateRoomTopic reply then either returns to display mode or shows an error
 * toast, and topic attribute changes from the room flow back through updateTopicState.
 */
package com.yy.huanju.component.topic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.yy.huanju.R;
import com.yy.huanju.component.bus.ComponentBusEvent;
import com.yy.huanju.component.micseat.IMicSeatComponent;
import com.yy.huanju.component.wrapper.IActivityServiceWrapper;
import com.yy.huanju.manager.room.DefRoomAttrCallback;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.sdk.util.Utils;

import sg.bigo.common.AppContext;
import sg.bigo.common.ToastUtils;
import sg.bigo.core.component.AbstractComponent;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.registry.MutableRegistry;
import sg.bigo.core.mvp.presenter.Presenter;
import sg.bigo.core.mvp.view.MvpView;
import sg.bigo.hello.room.RoomAttrListener;
import sg.bigo.hello.room.RoomInfo2;

public class TopicComponent extends AbstractComponent<Presenter, ComponentBusEvent, IActivityServiceWrapper>
    implements ITopicComponent, MvpView {

    public static final String TAG = "TopicComponent";

    /**
     * Used only as the right-hand number of the counter text; for example, a 5-character topic
     * shows "5 / 12".
     */
    private static final int TOPIC_SHOW_COUNT_FOR_ONE_LINE = 12; //话题字符宽度设置

    //UI相关
    private LinearLayout mModifyTopicLayout;
    private LinearLayout mDisplayTopicLayout;
    private TextView mTopicTextView;
    private ImageView mTopicSpeakerIconImg; //话题后面喇叭图片
    private ImageView mTopicModifyIconImg; //话题后面的笔的图片
    private EditText mTopicEditText;
    private TextView mTopicInputTipTextView;
    private Button mTopicSaveBtn;
    private RelativeLayout mCenterLayout;
    private ImageView mIvCopyRoomTopic;

    /**
     * Last topic passed to updateTopicState, stored as "" when null; it stays null until that
     * first call, and while it is null, saving does nothing.
     */
    private String mRoomTopic = null;
    /**
     * Text being edited: seeded from mRoomTopic when the owner opens edit mode, read from the edit
     * box on save, and set back to null only when the save finds no change.
     */
    private String mRoomNewTopic = null;

    public TopicComponent(@NonNull ComponentHost host) {
        super(host);
    }

    @Override
    public void onCreateView() {
        //Find View
        mCenterLayout = mActivityServiceWrapper.findViewById(R.id.chatroom_center_layout);
        mTopicTextView = mCenterLayout.findViewById(R.id.txt_topic);
        mModifyTopicLayout = mCenterLayout.findViewById(R.id.layout_modify_topic);
        mDisplayTopicLayout = mCenterLayout.findViewById(R.id.layout_display_topic);
        mTopicModifyIconImg = mCenterLayout.findViewById(R.id.img_modify_icon);
        mTopicSpeakerIconImg = mCenterLayout.findViewById(R.id.img_topic_speaker);
        mIvCopyRoomTopic = mCenterLayout.findViewById(R.id.iv_copy_room_topic);

        mTopicEditText = mCenterLayout.findViewById(R.id.edit_text_topic);
        mTopicInputTipTextView =  mCenterLayout.findViewById(R.id.tv_input_topic_tip);
        mTopicSaveBtn = mCenterLayout.findViewById(R.id.btn_topic_save);
    }

    @Override
    public void onViewCreated() {
        // Only the owner can switch from display to edit mode, and the edit box is seeded from the
        // stored topic rather than the shown text, so the default placeholder never lands in it.
        mDisplayTopicLayout.setOnClickListener(view -> {
            if (isIamRoomOwner()) {
                //正常编辑房间话题
                mRoomNewTopic = mRoomTopic;
                mDisplayTopicLayout.setVisibility(View.GONE);
                mModifyTopicLayout.setVisibility(View.VISIBLE);
                mTopicEditText.setText(mRoomNewTopic);
            }
        });

        // The copy action works for non-owners only, and it reads the shown text, which for
        // non-owners is the raw topic set in updateTopicState.
        mIvCopyRoomTopic.setOnClickListener(view -> {
            String copyRoomTopic = mTopicTextView.getText().toString();
            if (isIamRoomOwner()) {// 房主点击无响应
                return;
            }
            if (TextUtils.isEmpty(copyRoomTopic)) {//  主题为空点击无响应
                return;
            }
            ClipboardManager cmb = (ClipboardManager) AppContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, copyRoomTopic)); // 全拷贝整串
            ToastUtils.show(R.string.copy_room_topic_success, Toast.LENGTH_SHORT);

        });

        mTopicSaveBtn.setOnClickListener(view -> {
            handleUpdateChatRoomTopic();
        });

        // Seeds the counter and the edit box from whatever the topic view holds at this moment.
        mTopicInputTipTextView.setText(mTopicTextView.getText().toString().length() + " / " + TOPIC_SHOW_COUNT_FOR_ONE_LINE);
        mTopicEditText.setText(mTopicTextView.getText());
        mTopicEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows its length over the limit, so "hello" gives "5 / 12"; empty
                // text shows the default tip string instead.
                if (s != null && !s.toString().isEmpty()) {
                    mTopicInputTipTextView.setText(s.toString().length() + " / " + TOPIC_SHOW_COUNT_FOR_ONE_LINE);
                } else {
                    mTopicInputTipTextView.setText(R.string.chatroom_input_tip_default);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Registered here and removed in onDestroy; this listener carries topic changes and save
        // results back to this component.
        RoomSessionManager.getInstance().addListener(mAttrCallback);


    }

    /**
     * One room callback serves two paths: topic attribute changes pushed by the room, and the
     * reply to this component's own save request.
     */
    private RoomAttrListener mAttrCallback = new DefRoomAttrCallback() {
        @Override
        public void onRoomAttrChanged(int uMask, boolean isOwnerSet) {
            super.onRoomAttrChanged(uMask, isOwnerSet);
            // The topic is read from the live room rather than from the callback, so when there is
            // no current room the change is ignored.
            RoomInfo2 roomInfo2 = RoomSessionManager.getInstance().getCurrentRoom();
            if(roomInfo2== null){
                return;
            }
            // 8: topic attribute changed
            if ((uMask & 8) != 0) {
                // Passes the current room's getCover() value as the new topic, which reapplies the
                // owner or viewer display state.
                updateTopicState(roomInfo2.getCover());
                //非房主，展示房主变更信息
                if (isOwnerSet && !isIamRoomOwner()) {
                    ToastUtils.show(R.string.chatroom_owner_update_room_topic, Toast.LENGTH_LONG);
                }
            }
        }

        @Override
        public void onUpdateRoomTopic(int resCode, String recvTopic, int isBlackWord) {
            super.onUpdateRoomTopic(resCode, recvTopic, isBlackWord);
            // Progress is hidden before the result is checked, so it clears on success and on
            // every failure.
            mActivityServiceWrapper.hideProgress();
            // There are three outcomes. resCode 200 with isBlackWord 0 is success. 200 with
            // isBlackWord 1 shows the error_topic_broken toast and keeps edit mode open. Any other
            // result shows the generic failure toast and also keeps edit mode open.
            if (resCode == 200 && isBlackWord == 0) {
                ToastUtils.show(R.string.chatroom_update_room_topic_success, Toast.LENGTH_SHORT);
                // Shows mRoomTopic, the value last set by updateTopicState, not mRoomNewTopic; the
                // submitted text reaches the view only through a later updateTopicState call, such
                // as one from onRoomAttrChanged.
                mTopicTextView.setText(mRoomTopic);
                mModifyTopicLayout.setVisibility(View.GONE);
                mDisplayTopicLayout.setVisibility(View.VISIBLE);
                // An empty stored topic is replaced by the default placeholder, matching what
                // updateTopicState shows owners.
                if (mRoomTopic != null && mRoomTopic.length() <= 0) {
                    mTopicTextView.setText(R.string.chatroom_default_room_topic);
                }
            } else if (resCode == 200 && isBlackWord == 1) {
                ToastUtils.show(R.string.error_topic_broken, Toast.LENGTH_SHORT);
            } else {
                ToastUtils.show(R.string.chatroom_update_room_topic_failure, Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        // Pairs with addListener in onViewCreated so the session manager singleton stops calling
        // into this component's views after destroy.
        RoomSessionManager.getInstance().removeListener(mAttrCallback);
    }


    /**
     * Returns false when no mic seat component is registered; every user is then treated as a
     * viewer, who cannot edit but can copy.
     */
    private boolean isIamRoomOwner() {
        if(getMicSeatComponent() == null){
            return false;
        }
        return getMicSeatComponent().isIamRoomOwner();
    }

    private IMicSeatComponent getMicSeatComponent(){
        // Looks the component up in the shared manager on every call rather than caching it.
        return mManager.get(IMicSeatComponent.class);
    }

    private void handleUpdateChatRoomTopic() {
        //房间话题修改结束
        mRoomNewTopic = mTopicEditText.getText().toString();
        mActivityServiceWrapper.hideKeyboard();
        if (mRoomNewTopic != null && mRoomTopic != null) {
            //非空
            if (mRoomNewTopic.equals(mRoomTopic)) {
                ToastUtils.show(R.string.chatroom_owner_room_topic_no_change, Toast.LENGTH_SHORT);
                mTopicTextView.setText(mRoomNewTopic);
                mRoomNewTopic = null;

                mModifyTopicLayout.setVisibility(View.GONE);
                mDisplayTopicLayout.setVisibility(View.VISIBLE);
                if (mRoomTopic.length() == 0) {
                    mTopicTextView.setText(R.string.chatroom_default_room_topic);
                }

            } else {
                // The network is checked before sending; when offline, a toast is shown and edit
                // mode stays open with the typed text kept.
                if (!Utils.isNetworkAvailable(mActivityServiceWrapper.getContext())) {
                    ToastUtils.show(R.string.chatroom_fetch_roominfo_fail, Toast.LENGTH_SHORT);
                    return;
                }
                // Only sends the request; the result arrives later in
                // mAttrCallback.onUpdateRoomTopic, which shows the toasts and leaves edit mode.
                RoomSessionManager.getInstance().updateRoomTopic(mRoomNewTopic);
            }
        }
    }

    @Override
    public void updateTopicState(String topic) {
        // Null is stored as "" so the later length and equals checks on mRoomTopic need no null
        // handling.
        mRoomTopic = topic;
        if(mRoomTopic == null){
            mRoomTopic = "";
        }
        //显示
        if (isIamRoomOwner()) {
            if (mRoomTopic == null || mRoomTopic.equals(""))
                mTopicTextView.setText(AppContext.getContext().getString(R.string.chatroom_default_room_topic));
            else
                mTopicTextView.setText(mRoomTopic);
            mIvCopyRoomTopic.setVisibility(View.GONE);
            mTopicModifyIconImg.setVisibility(View.VISIBLE);
            mTopicSpeakerIconImg.setVisibility(View.VISIBLE);
        } else {
            // Viewer view shows the raw topic even when it is empty, and shows the copy and
            // speaker icons only when there is text.
            mTopicTextView.setText(mRoomTopic);
            mTopicModifyIconImg.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mRoomTopic)){// 房主话题为空 隐藏复制按钮，点击无响应
                mIvCopyRoomTopic.setVisibility(View.GONE);
                mTopicSpeakerIconImg.setVisibility(View.GONE);
            } else {
                mIvCopyRoomTopic.setVisibility(View.VISIBLE);
                mTopicSpeakerIconImg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void registerComponent(@NonNull MutableRegistry registry) {
        // Registering under ITopicComponent lets other components fetch this instance through the
        // manager, the same way getMicSeatComponent finds the mic seat component.
        registry.register(ITopicComponent.class, this);
    }

    @Override
    public void unregisterComponent(@NonNull MutableRegistry registry) {
        registry.unregister(ITopicComponent.class);
    }

    @Override
    public ComponentBusEvent[] getEvents() {
        // Declares no bus events to subscribe to, and onEvent below handles none.
        return new ComponentBusEvent[0];
    }

    @Override
    public void onEvent(ComponentBusEvent event, SparseArray<Object> extra) {

    }

}
