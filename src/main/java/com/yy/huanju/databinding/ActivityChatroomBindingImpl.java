/*
 * Binds the chat room screen's inflated views to typed fields and keeps the chat bottom bar in
 * step with a CRChatVM. The constructor maps 65 binding slots from the layout, using sViewsWithIds
 * for views found by id and sIncludes for the nested include binding in slot 7, then hands the
 * views to the superclass. Setting chatVM, or a change to its mIsShowChatBottom flag, sets bits in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits, sets the
 * bottom view's visibility and keyboard state, passes chatVM down to the include, and runs the
 * include and any inflated view stub bindings.
 */
package com.yy.huanju.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.huanju.BR;

public class ActivityChatroomBindingImpl extends ActivityChatroomBinding  {

    /**
     * Declares one included layout under the view in slot 2, whose binding lands in slot 7; 65 is
     * the total slot count, the same count mapBindings receives.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(65);
        sIncludes.setIncludes(2, 
            new String[] {"include_chatroom_new_bottom"},
            new int[] {7},
            new int[] {com.yy.huanju.R.layout.include_chatroom_new_bottom});
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps each layout id to its slot in the bindings array; slots 0 to 2 are not mapped by id
        // because they are reached through the layout's binding tags, and slot 7 is filled from
        // sIncludes.
        sViewsWithIds.put(com.yy.huanju.R.id.room_push_reward, 3);
        sViewsWithIds.put(com.yy.huanju.R.id.wgcci, 4);
        sViewsWithIds.put(com.yy.huanju.R.id.novice_guide_layout, 5);
        sViewsWithIds.put(com.yy.huanju.R.id.v_high_gift_mp4, 6);
        sViewsWithIds.put(com.yy.huanju.R.id.chat_room_theme_bg, 8);
        sViewsWithIds.put(com.yy.huanju.R.id.chatroom_parent, 9);
        sViewsWithIds.put(com.yy.huanju.R.id.chatroom_topbar, 10);
        sViewsWithIds.put(com.yy.huanju.R.id.chatroom_center_layout, 11);
        sViewsWithIds.put(com.yy.huanju.R.id.sl_avatar_ow, 12);
        sViewsWithIds.put(com.yy.huanju.R.id.ow_ripple, 13);
        sViewsWithIds.put(com.yy.huanju.R.id.avatar_ow, 14);
        sViewsWithIds.put(com.yy.huanju.R.id.ow_wear_image, 15);
        sViewsWithIds.put(com.yy.huanju.R.id.ow_add_wear_image, 16);
        sViewsWithIds.put(com.yy.huanju.R.id.ow_noble_image, 17);
        sViewsWithIds.put(com.yy.huanju.R.id.ow_noble_level_image, 18);
        sViewsWithIds.put(com.yy.huanju.R.id.ow_micseat_dec_using_static, 19);
        sViewsWithIds.put(com.yy.huanju.R.id.ow_micseat_dec_using_dynamic, 20);
        sViewsWithIds.put(com.yy.huanju.R.id.ow_face_packet_image, 21);
        sViewsWithIds.put(com.yy.huanju.R.id.chatroom_ow_svga_emotion, 22);
        sViewsWithIds.put(com.yy.huanju.R.id.chatroom_ow_svga_middle_gift_effect, 23);
        sViewsWithIds.put(com.yy.huanju.R.id.chatroom_ow_emotion, 24);
        sViewsWithIds.put(com.yy.huanju.R.id.chatroom_layout_slotamchineview, 25);
        sViewsWithIds.put(com.yy.huanju.R.id.txt_ow_name, 26);
        sViewsWithIds.put(com.yy.huanju.R.id.layout_topic, 27);
        sViewsWithIds.put(com.yy.huanju.R.id.layout_display_topic, 28);
        sViewsWithIds.put(com.yy.huanju.R.id.img_topic_speaker, 29);
        sViewsWithIds.put(com.yy.huanju.R.id.txt_topic, 30);
        sViewsWithIds.put(com.yy.huanju.R.id.iv_copy_room_topic, 31);
        sViewsWithIds.put(com.yy.huanju.R.id.img_modify_icon, 32);
        sViewsWithIds.put(com.yy.huanju.R.id.layout_modify_topic, 33);
        sViewsWithIds.put(com.yy.huanju.R.id.edit_text_topic, 34);
        sViewsWithIds.put(com.yy.huanju.R.id.tv_input_topic_tip, 35);
        sViewsWithIds.put(com.yy.huanju.R.id.btn_topic_save, 36);
        sViewsWithIds.put(com.yy.huanju.R.id.iv_show_note, 37);
        sViewsWithIds.put(com.yy.huanju.R.id.iv_note_new, 38);
        sViewsWithIds.put(com.yy.huanju.R.id.chat_room_mini_music_player_vs, 39);
        sViewsWithIds.put(com.yy.huanju.R.id.chatroom_gridview, 40);
        sViewsWithIds.put(com.yy.huanju.R.id.layout_gift_notify, 41);
        sViewsWithIds.put(com.yy.huanju.R.id.ll_fg_timeline, 42);
        sViewsWithIds.put(com.yy.huanju.R.id.precious_gift_view, 43);
        sViewsWithIds.put(com.yy.huanju.R.id.list_new_comming, 44);
        sViewsWithIds.put(com.yy.huanju.R.id.car_enter_sgva, 45);
        sViewsWithIds.put(com.yy.huanju.R.id.generateGuardFrameLayout, 46);
        sViewsWithIds.put(com.yy.huanju.R.id.tv_debug, 47);
        sViewsWithIds.put(com.yy.huanju.R.id.but_debug, 48);
        sViewsWithIds.put(com.yy.huanju.R.id.star_path_container, 49);
        sViewsWithIds.put(com.yy.huanju.R.id.star1, 50);
        sViewsWithIds.put(com.yy.huanju.R.id.star2, 51);
        sViewsWithIds.put(com.yy.huanju.R.id.star3, 52);
        sViewsWithIds.put(com.yy.huanju.R.id.star4, 53);
        sViewsWithIds.put(com.yy.huanju.R.id.star5, 54);
        sViewsWithIds.put(com.yy.huanju.R.id.fl_chat_room_activity, 55);
        sViewsWithIds.put(com.yy.huanju.R.id.save_dress, 56);
        sViewsWithIds.put(com.yy.huanju.R.id.click_mask, 57);
        sViewsWithIds.put(com.yy.huanju.R.id.vs_mvp, 58);
        sViewsWithIds.put(com.yy.huanju.R.id.relative_rain_reward, 59);
        sViewsWithIds.put(com.yy.huanju.R.id.tv_rain_reward, 60);
        sViewsWithIds.put(com.yy.huanju.R.id.rl_volume_adjust, 61);
        sViewsWithIds.put(com.yy.huanju.R.id.iv_volume_level, 62);
        sViewsWithIds.put(com.yy.huanju.R.id.rain_animate_con, 63);
        sViewsWithIds.put(com.yy.huanju.R.id.v_high_gift_svga, 64);
    }
    /**
     * Binding of the included bottom layout, taken from slot 7; invalidateAll, hasPendingBindings,
     * setLifecycleOwner and executeBindings all forward to it.
     */
    @Nullable
    private final com.yy.huanju.databinding.IncludeChatroomNewBottomBinding mboundView2;
    /**
     * Bit 0x1 marks a change to chatVM.mIsShowChatBottom, 0x2 a new or changed chatVM, and 0x4 a
     * full invalidation; the initial -1 is replaced by 0x4 because the constructor body, which
     * calls invalidateAll, runs after this initializer.
     */
    private long mDirtyFlags = -1L;

    public ActivityChatroomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns the 65-slot array that the private
        // constructor casts into typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 65, sIncludes, sViewsWithIds));
    }
    private ActivityChatroomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields: slot 0 is the mIsShowChatBottom
        // ObservableBoolean and slot 1 is chatVM itself, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.yy.huanju.image.YYAvatar) bindings[14]
            , (android.widget.Button) bindings[36]
            , (android.widget.TextView) bindings[48]
            , (com.yy.huanju.widget.GarageCarComeinSvga) bindings[45]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[39])
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[8]
            , (android.widget.RelativeLayout) bindings[11]
            , (com.yy.huanju.widget.gridview.OptimizeGridView) bindings[40]
            , (com.yy.huanju.widget.SlotMachineView) bindings[25]
            , (com.facebook.samples.drawable.SafeImageView) bindings[24]
            , (com.yy.huanju.svgaplayer.SVGAImageView) bindings[22]
            , (com.yy.huanju.svgaplayer.SVGAImageView) bindings[23]
            , (android.widget.LinearLayout) bindings[9]
            , (com.yy.huanju.chatroom.ChatroomMainTopbar) bindings[10]
            , (android.view.View) bindings[57]
            , (android.widget.EditText) bindings[34]
            , (android.widget.FrameLayout) bindings[55]
            , (android.widget.FrameLayout) bindings[46]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[32]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[29]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[62]
            , (android.widget.LinearLayout) bindings[28]
            , (com.yy.huanju.component.gift.giftToast.AutoScreenGiftRecyclerView) bindings[41]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.FrameLayout) bindings[27]
            , (android.widget.ListView) bindings[44]
            , (com.yy.huanju.chatroom.timeline.ChatRoomBottomChatView) bindings[1]
            , (android.widget.LinearLayout) bindings[42]
            , (android.view.View) bindings[5]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[16]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[21]
            , (com.opensource.svgaplayer.SVGAImageView) bindings[20]
            , (com.yy.huanju.image.YYAvatar) bindings[19]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (com.yy.huanju.widget.CircledRippleImageView) bindings[13]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[15]
            , (com.yy.huanju.component.gift.preciousGift.view.PreciousGiftView) bindings[43]
            , (android.widget.FrameLayout) bindings[63]
            , (android.widget.RelativeLayout) bindings[59]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[61]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[56]
            , (com.yy.huanju.widget.SquareLayout) bindings[12]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.ImageView) bindings[53]
            , (android.widget.ImageView) bindings[54]
            , (com.yy.huanju.chatroom.view.PathAnimatorContainer) bindings[49]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[30]
            , (android.view.View) bindings[6]
            , (com.yy.huanju.chatroom.view.FullScreenInRoomSVGAView) bindings[64]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[58])
            , (android.view.View) bindings[4]
            );
        // Links the view stub proxy to this binding, so a binding created when the stub inflates
        // can be reached through getBinding in executeBindings.
        this.chatRoomMiniMusicPlayerVs.setContainingBinding(this);
        // Clears the binding tags that the layout put on these views, once mapBindings has used
        // them to find the views.
        this.liveChatBottom.setTag(null);
        this.mboundView2 = (com.yy.huanju.databinding.IncludeChatroomNewBottomBinding) bindings[7];
        // Registers the include binding as a child of this one.
        setContainedBinding(this.mboundView2);
        this.rlChatRoomActivity.setTag(null);
        this.rlChatroomBottom.setTag(null);
        this.vsMvp.setContainingBinding(this);
        setRootTag(root);
        // Schedules the first bind, so visibility and the include's chatVM get set even before
        // setChatVM is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone already matches both masks in
                // executeBindings (0x7 and 0x6), so older bits would add nothing.
                mDirtyFlags = 0x4L;
        }
        // The include is invalidated as well, since its own fields are not covered by this
        // binding's flags.
        mboundView2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work in either this binding or the include counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.chatVM is accepted; any other id leaves the state unchanged and returns false.
        if (BR.chatVM == variableId) {
            setChatVM((com.yy.huanju.chatroom.timeline.CRChatVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setChatVM(@Nullable com.yy.huanju.chatroom.timeline.CRChatVM ChatVM) {
        // Moves the slot 1 listener to the new view model and drops any listener on the previous
        // one; a null ChatVM only removes it.
        updateRegistration(1, ChatVM);
        this.mChatVM = ChatVM;
        synchronized(this) {
            // Bit 0x2 makes the next executeBindings re-read mIsShowChatBottom from the new view
            // model and pass the model to the include.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.chatVM);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the include binding observes with the same lifecycle.
        mboundView2.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChatVMMIsShowChatBottom((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeChatVM((com.yy.huanju.chatroom.timeline.CRChatVM) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChatVMMIsShowChatBottom(androidx.databinding.ObservableBoolean ChatVMMIsShowChatBottom, int fieldId) {
        // Only whole-object notifications (BR._all) mark the flag dirty; ObservableBoolean.set
        // notifies with BR._all, so toggling the flag sets 0x1 and a rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeChatVM(com.yy.huanju.chatroom.timeline.CRChatVM ChatVM, int fieldId) {
        // Only BR._all notifications from the view model count; a change announced for a single
        // property id returns false and triggers no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change that arrives during the bind
        // sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean chatVMMIsShowChatBottom = null;
        int androidxDatabindingViewDataBindingSafeUnboxChatVMMIsShowChatBottom = 0;
        com.yy.huanju.chatroom.timeline.CRChatVM chatVM = mChatVM;
        boolean chatVMMIsShowChatBottomGet = false;

        // Mask 0x7 covers all three dirty bits, so any of them re-reads the flag; for example,
        // with only 0x1 set, visibility is recomputed but the include update below is skipped.
        if ((dirtyFlags & 0x7L) != 0) {



                if (chatVM != null) {
                    // read chatVM.mIsShowChatBottom
                    chatVMMIsShowChatBottom = chatVM.mIsShowChatBottom;
                }
                // Re-registers slot 0 on whatever ObservableBoolean chatVM holds now, or
                // unregisters it when chatVM or its field is null, so the listener follows a
                // swapped view model.
                updateRegistration(0, chatVMMIsShowChatBottom);


                // A null chatVM or a null field leaves the value false, which hides the bottom
                // view.
                if (chatVMMIsShowChatBottom != null) {
                    // read chatVM.mIsShowChatBottom.get()
                    chatVMMIsShowChatBottomGet = chatVMMIsShowChatBottom.get();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(chatVMMIsShowChatBottomGet) {
                        // Records the chosen branch in the local flag copy: 0x10 when shown, 0x8
                        // when hidden.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // the chat bottom stays laid out but invisible while it is not shown
                androidxDatabindingViewDataBindingSafeUnboxChatVMMIsShowChatBottom = chatVMMIsShowChatBottomGet ? View.VISIBLE : View.INVISIBLE;
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.liveChatBottom.setVisibility(androidxDatabindingViewDataBindingSafeUnboxChatVMMIsShowChatBottom);
            // The keyboard state follows the same boolean as visibility, for example false when
            // chatVM is null.
            com.yy.huanju.chatroom.timeline.ChatRoomBottomChatView.setKeyboardVisiable(this.liveChatBottom, chatVMMIsShowChatBottomGet);
        }
        // Mask 0x6 (a new chatVM or a full invalidation) pushes chatVM into the include; a change
        // to the flag alone (0x1) does not.
        if ((dirtyFlags & 0x6L) != 0) {

                this.mboundView2.setChatVM(chatVM);
        }
        // The include and any inflated view stubs are bound in the same pass, right after this
        // binding's own views.
        executeBindingsOn(mboundView2);
        if (this.chatRoomMiniMusicPlayerVs.getBinding() != null) {
            executeBindingsOn(this.chatRoomMiniMusicPlayerVs.getBinding());
        }
if (this.vsMvp.getBinding() != null) {
            executeBindingsOn(this.vsMvp.getBinding());
        }
    }
}
