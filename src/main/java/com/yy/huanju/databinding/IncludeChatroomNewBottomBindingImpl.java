/*
 * Concrete binding that finds the bottom panel's views and keeps two of them in step with a
 * CRChatVM. The constructor maps the views into an array and passes them up by index. Observable
 * changes to the model and to its mIsChatOpen and mIsShowChatBottom booleans arrive in
 * onFieldChange, which only sets bits in mDirtyFlags. The library later runs executeBindings. It
 * snapshots and clears those bits, recomputes only the affected values, and applies them: the
 * open-IM button's background and enabled state, and the root layout's visibility.
 */
package com.yy.huanju.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.huanju.BR;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.timeline.CRChatVM;
import com.yy.huanju.commonView.viewpagerindicator.CirclePageIndicator;

/**
 * Dirty bits: 1 means mIsChatOpen changed, 2 means mIsShowChatBottom changed, 4 means the chatVM
 * variable or its whole state changed, and 8 means everything was invalidated.
 */
public class IncludeChatroomNewBottomBindingImpl extends IncludeChatroomNewBottomBinding {
    /**
     * No nested include layouts are mapped, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array; slots 0 and 1 are absent because those views
     * are found by their binding tags instead of ids.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        // Slot numbers 2 to 31 must match the indexes the private constructor reads; changing one
        // without the other passes the wrong view to a field.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.chatroom_bottom_click_layout, 2);
        sViewsWithIds.put(R.id.chatroom_mem_layout, 3);
        sViewsWithIds.put(R.id.img_chatroom_mem_speaker, 4);
        sViewsWithIds.put(R.id.img_chatroom_mem_mute, 5);
        sViewsWithIds.put(R.id.btn_gift_entrance, 6);
        sViewsWithIds.put(R.id.btn_chatroom_emotion, 7);
        sViewsWithIds.put(R.id.btn_more_function, 8);
        sViewsWithIds.put(R.id.iv_more_function_red_star, 9);
        sViewsWithIds.put(R.id.btn_lottery, 10);
        sViewsWithIds.put(R.id.view_divider, 11);
        sViewsWithIds.put(R.id.layout_bottom_controller, 12);
        sViewsWithIds.put(R.id.controller_view_pager, 13);
        sViewsWithIds.put(R.id.controller_page_indicator, 14);
        sViewsWithIds.put(R.id.tv_close_theme, 15);
        sViewsWithIds.put(R.id.tv_dress_up, 16);
        sViewsWithIds.put(R.id.layout_bottom_emotion, 17);
        sViewsWithIds.put(R.id.emotion_view_pager, 18);
        sViewsWithIds.put(R.id.emotion_page_indicator, 19);
        sViewsWithIds.put(R.id.layout_bottom_wear, 20);
        sViewsWithIds.put(R.id.wear_view_pager, 21);
        sViewsWithIds.put(R.id.wear_page_indicator, 22);
        sViewsWithIds.put(R.id.rl_more_function, 23);
        sViewsWithIds.put(R.id.vp_more_function, 24);
        sViewsWithIds.put(R.id.indicator_more_function, 25);
        sViewsWithIds.put(R.id.rl_prop, 26);
        sViewsWithIds.put(R.id.vp_prop, 27);
        sViewsWithIds.put(R.id.indicator_prop, 28);
        sViewsWithIds.put(R.id.btn_prop_confirm, 29);
        sViewsWithIds.put(R.id.tv_yuan_bao_count, 30);
        sViewsWithIds.put(R.id.btn_get_prop, 31);
    }

    public IncludeChatroomNewBottomBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // The array size of 32 covers slot 0 for the root, slot 1 for the tagged open-IM button
        // and the 30 id-mapped slots.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 32, sIncludes, sViewsWithIds));
    }

    private IncludeChatroomNewBottomBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Local field count 3 reserves observer slots 0, 1 and 2 for mIsChatOpen,
        // mIsShowChatBottom and the chatVM itself.
        super(dataBindingComponent, view, 3, (ImageView) bindings[7], (TextView) bindings[1], (TextView) bindings[31], (ImageView) bindings[6], (SimpleDraweeView) bindings[10], (ImageView) bindings[8], (TextView) bindings[29], (RelativeLayout) bindings[2], (RelativeLayout) bindings[0], (LinearLayout) bindings[3], (CirclePageIndicator) bindings[14], (ViewPager) bindings[13], (CirclePageIndicator) bindings[19], (ViewPager) bindings[18], (ImageView) bindings[5], (ImageView) bindings[4], (CirclePageIndicator) bindings[25], (CirclePageIndicator) bindings[28], (View) bindings[9], (RelativeLayout) bindings[12], (RelativeLayout) bindings[17], (RelativeLayout) bindings[20], (RelativeLayout) bindings[23], (LinearLayout) bindings[26], (TextView) bindings[15], (TextView) bindings[16], (TextView) bindings[30], (View) bindings[11], (ViewPager) bindings[24], (ViewPager) bindings[27], (CirclePageIndicator) bindings[22], (ViewPager) bindings[21]);
        this.mDirtyFlags = -1L;
        // Clears the binding tags that were used to locate these two views during mapping.
        this.btnChatroomOpenIm.setTag(null);
        this.chatroomBottomLayout.setTag(null);
        // Links the root view to this binding so the library can find the binding again from the
        // view.
        setRootTag(view);
        // Replaces the initial all-ones value with bit 8 and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is included in masks 13, 14 and 15, so the next pass recomputes every bound
            // value.
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining bit means executeBindings has work left to do.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the chatVM variable is accepted; any other id returns false so the caller knows it
        // was not applied.
        if (BR.chatVM == variableId) {
            setChatVM((CRChatVM) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setChatVM(CRChatVM chatVM) {
        // Moves the slot 2 listener from the previous model to this one, so later whole-model
        // notifications reach onChangeChatVM.
        updateRegistration(2, chatVM);
        this.mChatVM = chatVM;
        synchronized (this) {
            // Bit 4 lies in both masks 13 and 14, so both observable booleans are re-read and
            // re-registered from the new model.
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(BR.chatVM);
        // Schedules executeBindings rather than running it now, so several changes in a row are
        // applied in one pass.
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; returning true tells the library a
        // rebind is needed.
        switch (localFieldId) {
            case 0:
                return onChangeChatVMMIsChatOpen((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeChatVMMIsShowChatBottom((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeChatVM((CRChatVM) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeChatVMMIsChatOpen(ObservableBoolean ChatVM_mIsChatOpen, int fieldId) {
        // Only a whole-object notification (BR._all) marks this dirty; any other field id is
        // ignored and returns false.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeChatVMMIsShowChatBottom(ObservableBoolean ChatVM_mIsShowChatBottom, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    /**
     * Reacts to a notification about the whole model, setting the same bit as setChatVM.
     */
    private boolean onChangeChatVM(CRChatVM ChatVM, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        boolean ChatVMMIsChatOpenGet = false;
        boolean ChatVMMIsShowChatBottomGet = false;
        Drawable btnChatroomOpenImAndroidDrawableChatroomImDrawableChatroomImClose = null;
        synchronized (this) {
            // Reading and zeroing under the lock means a change that arrives while bindings run
            // sets fresh bits and triggers another pass rather than being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        CRChatVM chatVM = this.mChatVM;
        // Mask 15 is every input bit; nothing is read when the pass has no dirty bits.
        if ((dirtyFlags & 15) != 0) {
            // Mask 13 is bits 1, 4 and 8. For example, if only bit 2 is set, 2 & 13 is 0, so the
            // IM button is left alone.
            if ((dirtyFlags & 13) != 0) {
                // With a null model, the boolean stays false, which selects the closed drawable
                // and disables the button.
                ObservableBoolean ChatVMMIsChatOpen = chatVM != null ? chatVM.mIsChatOpen : null;
                // Re-registering on every recompute moves the slot 0 listener to the current
                // model's mIsChatOpen; a null unregisters it.
                updateRegistration(0, ChatVMMIsChatOpen);
                if (ChatVMMIsChatOpen != null) {
                    ChatVMMIsChatOpenGet = ChatVMMIsChatOpen.get();
                }
                if ((dirtyFlags & 13) != 0) {
                    dirtyFlags |= ChatVMMIsChatOpenGet ? 128L : 64L;
                }
                // Picks chatroom_im when chat is open and chatroom_im_close otherwise.
                btnChatroomOpenImAndroidDrawableChatroomImDrawableChatroomImClose = getDrawableFromResource(this.btnChatroomOpenIm, ChatVMMIsChatOpenGet ? R.drawable.chatroom_im : R.drawable.chatroom_im_close);
            }
            // Mask 14 is bits 2, 4 and 8; a pass with only bit 1 set skips this block and the
            // visibility update.
            if ((dirtyFlags & 14) != 0) {
                ObservableBoolean ChatVMMIsShowChatBottom = chatVM != null ? chatVM.mIsShowChatBottom : null;
                // Slot 1 now follows the current model's mIsShowChatBottom, or is cleared when the
                // model or field is null.
                updateRegistration(1, ChatVMMIsShowChatBottom);
                if (ChatVMMIsShowChatBottom != null) {
                    ChatVMMIsShowChatBottomGet = ChatVMMIsShowChatBottom.get();
                }
                if ((dirtyFlags & 14) != 0) {
                    dirtyFlags |= ChatVMMIsShowChatBottomGet ? 32L : 16L;
                }
            }
        }
        // Uses the same mask as the read above, so the drawable and enabled state are applied only
        // after they were computed in this pass.
        if ((13 & dirtyFlags) != 0) {
            ViewBindingAdapter.setBackground(this.btnChatroomOpenIm, btnChatroomOpenImAndroidDrawableChatroomImDrawableChatroomImClose);
            this.btnChatroomOpenIm.setEnabled(ChatVMMIsChatOpenGet);
        }
        if ((dirtyFlags & 14) != 0) {
            // A true mIsShowChatBottom makes the root INVISIBLE, keeping its space in the parent;
            // false or a null model leaves it VISIBLE.
            this.chatroomBottomLayout.setVisibility(ChatVMMIsShowChatBottomGet ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
