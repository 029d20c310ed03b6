/*
 * Holds typed references to the named views of a chat room bottom panel, plus the bound CRChatVM,
 * as the abstract base of a data binding. Callers get an instance from the static inflate or bind
 * factories. These go through the data binding library with the include_chatroom_new_bottom layout
 * id, and the concrete subclass then hands the located views to the protected constructor. After
 * that, setChatVM supplies the view model, and the subclass turns its observable fields into
 * updates on the open-IM button and the root layout.
 */
package com.yy.huanju.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.timeline.CRChatVM;
import com.yy.huanju.commonView.viewpagerindicator.CirclePageIndicator;

/**
 * Every view field is final and assigned once in the constructor, so view references stay fixed
 * for the binding's lifetime; only mChatVM changes afterwards.
 */
public abstract class IncludeChatroomNewBottomBinding extends ViewDataBinding {

    @Bindable
    protected CRChatVM mChatVM;

    public final ImageView btnChatroomEmotion;

    /**
     * Unlike most views here, this button's background and enabled state are driven by the view
     * model in the subclass.
     */
    public final TextView btnChatroomOpenIm;

    public final TextView btnGetProp;

    public final ImageView btnGiftEntrance;

    public final SimpleDraweeView btnLottery;

    public final ImageView btnMoreFunction;

    public final TextView btnPropConfirm;

    public final RelativeLayout chatroomBottomClickLayout;

    /**
     * Root view of the layout; the subclass toggles its visibility from the view model's
     * bottom-panel flag.
     */
    public final RelativeLayout chatroomBottomLayout;

    public final LinearLayout chatroomMemLayout;

    public final CirclePageIndicator controllerPageIndicator;

    public final ViewPager controllerViewPager;

    public final CirclePageIndicator emotionPageIndicator;

    public final ViewPager emotionViewPager;

    public final ImageView imgChatroomMemMute;

    public final ImageView imgChatroomMemSpeaker;

    public final CirclePageIndicator indicatorMoreFunction;

    public final CirclePageIndicator indicatorProp;

    public final View ivMoreFunctionRedStar;

    public final RelativeLayout layoutBottomController;

    public final RelativeLayout layoutBottomEmotion;

    public final RelativeLayout layoutBottomWear;

    public final RelativeLayout rlMoreFunction;

    public final LinearLayout rlProp;

    public final TextView tvCloseTheme;

    public final TextView tvDressUp;

    public final TextView tvYuanBaoCount;

    public final View viewDivider;

    public final ViewPager vpMoreFunction;

    public final ViewPager vpProp;

    public final CirclePageIndicator wearPageIndicator;

    public final ViewPager wearViewPager;

    /**
     * Returns whatever setChatVM last stored, which may be null.
     */
    public CRChatVM getChatVM() {
        return this.mChatVM;
    }

    /**
     * The subclass implementation registers for the model's change events, marks the model dirty
     * and schedules a rebind.
     */
    public abstract void setChatVM(CRChatVM chatVM);

    /**
     * Inflates the layout through the data binding library with an explicit component.
     * attachToRoot decides whether the new root is added to viewGroup. The cast holds because this
     * layout id produces this binding type.
     */
    @Deprecated
    public static IncludeChatroomNewBottomBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object component) {
        return (IncludeChatroomNewBottomBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.include_chatroom_new_bottom, viewGroup, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no layout params from a parent
     * until the caller adds it somewhere.
     */
    @Deprecated
    public static IncludeChatroomNewBottomBinding inflate(LayoutInflater layoutInflater, Object component) {
        return (IncludeChatroomNewBottomBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.include_chatroom_new_bottom, null, false, component);
    }

    /**
     * Wraps a view already inflated from include_chatroom_new_bottom; the cast relies on the view
     * coming from that layout.
     */
    @Deprecated
    public static IncludeChatroomNewBottomBinding bind(View view, Object component) {
        return (IncludeChatroomNewBottomBinding) bind(component, view, R.layout.include_chatroom_new_bottom);
    }

    /**
     * localFieldCount is the number of observables the subclass may watch. The view arguments
     * follow the fields' alphabetical order, not layout order, so a subclass must pick each one
     * from its bindings array at the matching index.
     */
    protected IncludeChatroomNewBottomBinding(Object component, View view, int localFieldCount, ImageView btnChatroomEmotion, TextView btnChatroomOpenIm, TextView btnGetProp, ImageView btnGiftEntrance, SimpleDraweeView btnLottery, ImageView btnMoreFunction, TextView btnPropConfirm, RelativeLayout chatroomBottomClickLayout, RelativeLayout chatroomBottomLayout, LinearLayout chatroomMemLayout, CirclePageIndicator controllerPageIndicator, ViewPager controllerViewPager, CirclePageIndicator emotionPageIndicator, ViewPager emotionViewPager, ImageView imgChatroomMemMute, ImageView imgChatroomMemSpeaker, CirclePageIndicator indicatorMoreFunction, CirclePageIndicator indicatorProp, View ivMoreFunctionRedStar, RelativeLayout layoutBottomController, RelativeLayout layoutBottomEmotion, RelativeLayout layoutBottomWear, RelativeLayout rlMoreFunction, LinearLayout rlProp, TextView tvCloseTheme, TextView tvDressUp, TextView tvYuanBaoCount, View viewDivider, ViewPager vpMoreFunction, ViewPager vpProp, CirclePageIndicator wearPageIndicator, ViewPager wearViewPager) {
        // The base class records the component and root view before any view field is assigned.
        super(component, view, localFieldCount);
        this.btnChatroomEmotion = btnChatroomEmotion;
        this.btnChatroomOpenIm = btnChatroomOpenIm;
        this.btnGetProp = btnGetProp;
        this.btnGiftEntrance = btnGiftEntrance;
        this.btnLottery = btnLottery;
        this.btnMoreFunction = btnMoreFunction;
        this.btnPropConfirm = btnPropConfirm;
        this.chatroomBottomClickLayout = chatroomBottomClickLayout;
        this.chatroomBottomLayout = chatroomBottomLayout;
        this.chatroomMemLayout = chatroomMemLayout;
        this.controllerPageIndicator = controllerPageIndicator;
        this.controllerViewPager = controllerViewPager;
        this.emotionPageIndicator = emotionPageIndicator;
        this.emotionViewPager = emotionViewPager;
        this.imgChatroomMemMute = imgChatroomMemMute;
        this.imgChatroomMemSpeaker = imgChatroomMemSpeaker;
        this.indicatorMoreFunction = indicatorMoreFunction;
        this.indicatorProp = indicatorProp;
        this.ivMoreFunctionRedStar = ivMoreFunctionRedStar;
        this.layoutBottomController = layoutBottomController;
        this.layoutBottomEmotion = layoutBottomEmotion;
        this.layoutBottomWear = layoutBottomWear;
        this.rlMoreFunction = rlMoreFunction;
        this.rlProp = rlProp;
        this.tvCloseTheme = tvCloseTheme;
        this.tvDressUp = tvDressUp;
        this.tvYuanBaoCount = tvYuanBaoCount;
        this.viewDivider = viewDivider;
        this.vpMoreFunction = vpMoreFunction;
        this.vpProp = vpProp;
        this.wearPageIndicator = wearPageIndicator;
        this.wearViewPager = wearViewPager;
    }

    /**
     * These overloads pass the default component registered with DataBindingUtil instead of an
     * explicit one.
     */
    public static IncludeChatroomNewBottomBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Same as the two-argument form with no parent, using the default component.
     */
    public static IncludeChatroomNewBottomBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds an existing view using the default component.
     */
    public static IncludeChatroomNewBottomBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
