/*
 * Gives typed access to the views of the chatroom activity layout and holds the chat view model
 * that the layout's binding expressions read. The static inflate methods build the view tree from
 * R.layout.activity_chatroom, and the bind methods attach to a tree that already exists. Both
 * routes end in the data binding library, which creates a concrete subclass and passes each view
 * to the protected constructor. setChatVM is left to that subclass, while getChatVM only returns
 * mChatVM, so it reports null until something assigns the field.
 */
package com.yy.huanju.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.samples.drawable.SafeImageView;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.ChatroomMainTopbar;
import com.yy.huanju.chatroom.timeline.CRChatVM;
import com.yy.huanju.chatroom.timeline.ChatRoomBottomChatView;
import com.yy.huanju.chatroom.view.FullScreenInRoomSVGAView;
import com.yy.huanju.chatroom.view.PathAnimatorContainer;
import com.yy.huanju.component.gift.giftToast.AutoScreenGiftRecyclerView;
import com.yy.huanju.component.gift.preciousGift.view.PreciousGiftView;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.svgaplayer.SVGAImageView;
import com.yy.huanju.widget.CircledRippleImageView;
import com.yy.huanju.widget.GarageCarComeinSvga;
import com.yy.huanju.widget.SlotMachineView;
import com.yy.huanju.widget.SquareLayout;
import com.yy.huanju.widget.gridview.OptimizeGridView;

/**
 * The class is abstract because a concrete subclass must supply setChatVM and the work of
 * evaluating bindings. The unchecked warning is suppressed for the whole class.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityChatroomBinding extends ViewDataBinding {
  /**
   * Each public final view field is assigned once in the constructor and never changed here.
   * NonNull records that the view is expected to exist in the layout.
   */
  @NonNull
  public final YYAvatar avatarOw;

  @NonNull
  public final Button btnTopicSave;

  @NonNull
  public final TextView butDebug;

  @NonNull
  public final GarageCarComeinSvga carEnterSgva;

  /**
   * This is a ViewStubProxy rather than a view. The stub's content is not inflated until something
   * inflates it through the proxy, so the real view can be reached only after that.
   */
  @NonNull
  public final ViewStubProxy chatRoomMiniMusicPlayerVs;

  @NonNull
  public final SimpleDraweeView chatRoomThemeBg;

  @NonNull
  public final RelativeLayout chatroomCenterLayout;

  @NonNull
  public final OptimizeGridView chatroomGridview;

  @NonNull
  public final SlotMachineView chatroomLayoutSlotamchineview;

  @NonNull
  public final SafeImageView chatroomOwEmotion;

  @NonNull
  public final SVGAImageView chatroomOwSvgaEmotion;

  @NonNull
  public final SVGAImageView chatroomOwSvgaMiddleGiftEffect;

  @NonNull
  public final LinearLayout chatroomParent;

  @NonNull
  public final ChatroomMainTopbar chatroomTopbar;

  @NonNull
  public final View clickMask;

  @NonNull
  public final EditText editTextTopic;

  @NonNull
  public final FrameLayout flChatRoomActivity;

  @NonNull
  public final FrameLayout generateGuardFrameLayout;

  @NonNull
  public final SimpleDraweeView imgModifyIcon;

  @NonNull
  public final SimpleDraweeView imgTopicSpeaker;

  @NonNull
  public final ImageView ivCopyRoomTopic;

  @NonNull
  public final ImageView ivNoteNew;

  @NonNull
  public final ImageView ivShowNote;

  @NonNull
  public final ImageView ivVolumeLevel;

  @NonNull
  public final LinearLayout layoutDisplayTopic;

  @NonNull
  public final AutoScreenGiftRecyclerView layoutGiftNotify;

  @NonNull
  public final LinearLayout layoutModifyTopic;

  @NonNull
  public final FrameLayout layoutTopic;

  @NonNull
  public final ListView listNewComming;

  @NonNull
  public final ChatRoomBottomChatView liveChatBottom;

  @NonNull
  public final LinearLayout llFgTimeline;

  @NonNull
  public final View noviceGuideLayout;

  @NonNull
  public final SimpleDraweeView owAddWearImage;

  @NonNull
  public final SimpleDraweeView owFacePacketImage;

  /**
   * The fully qualified name is needed because the simple name SVGAImageView is already imported
   * from com.yy.huanju.svgaplayer. That imported type is used by the two emotion and gift-effect
   * fields above.
   */
  @NonNull
  public final com.opensource.svgaplayer.SVGAImageView owMicseatDecUsingDynamic;

  @NonNull
  public final YYAvatar owMicseatDecUsingStatic;

  @NonNull
  public final ImageView owNobleImage;

  @NonNull
  public final ImageView owNobleLevelImage;

  @NonNull
  public final CircledRippleImageView owRipple;

  @NonNull
  public final SimpleDraweeView owWearImage;

  @NonNull
  public final PreciousGiftView preciousGiftView;

  @NonNull
  public final FrameLayout rainAnimateCon;

  @NonNull
  public final RelativeLayout relativeRainReward;

  @NonNull
  public final FrameLayout rlChatRoomActivity;

  @NonNull
  public final FrameLayout rlChatroomBottom;

  @NonNull
  public final FrameLayout rlVolumeAdjust;

  @NonNull
  public final View roomPushReward;

  @NonNull
  public final TextView saveDress;

  @NonNull
  public final SquareLayout slAvatarOw;

  /**
   * Five separate star fields are kept here, not an array, so each is reached by its own name.
   */
  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final ImageView star4;

  @NonNull
  public final ImageView star5;

  @NonNull
  public final PathAnimatorContainer starPathContainer;

  @NonNull
  public final TextView tvDebug;

  @NonNull
  public final TextView tvInputTopicTip;

  @NonNull
  public final TextView tvRainReward;

  @NonNull
  public final TextView txtOwName;

  @NonNull
  public final TextView txtTopic;

  @NonNull
  public final View vHighGiftMp4;

  @NonNull
  public final FullScreenInRoomSVGAView vHighGiftSvga;

  /**
   * Like chatRoomMiniMusicPlayerVs, this is a proxy around a view stub, and its view exists only
   * after the stub is inflated.
   */
  @NonNull
  public final ViewStubProxy vsMvp;

  @NonNull
  public final View wgcci;

  @Bindable
  protected CRChatVM mChatVM;

  /**
   * The constructor receives views that have already been found in the inflated tree.
   * _localFieldCount goes to ViewDataBinding, which sizes its tracking of observed fields from it.
   * Parameter order must match what the subclass passes, because many parameters share a type such
   * as ImageView or FrameLayout. A swap would compile but attach the wrong view to a field.
   */
  protected ActivityChatroomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YYAvatar avatarOw, Button btnTopicSave, TextView butDebug, GarageCarComeinSvga carEnterSgva,
      ViewStubProxy chatRoomMiniMusicPlayerVs, SimpleDraweeView chatRoomThemeBg,
      RelativeLayout chatroomCenterLayout, OptimizeGridView chatroomGridview,
      SlotMachineView chatroomLayoutSlotamchineview, SafeImageView chatroomOwEmotion,
      SVGAImageView chatroomOwSvgaEmotion, SVGAImageView chatroomOwSvgaMiddleGiftEffect,
      LinearLayout chatroomParent, ChatroomMainTopbar chatroomTopbar, View clickMask,
      EditText editTextTopic, FrameLayout flChatRoomActivity, FrameLayout generateGuardFrameLayout,
      SimpleDraweeView imgModifyIcon, SimpleDraweeView imgTopicSpeaker, ImageView ivCopyRoomTopic,
      ImageView ivNoteNew, ImageView ivShowNote, ImageView ivVolumeLevel,
      LinearLayout layoutDisplayTopic, AutoScreenGiftRecyclerView layoutGiftNotify,
      LinearLayout layoutModifyTopic, FrameLayout layoutTopic, ListView listNewComming,
      ChatRoomBottomChatView liveChatBottom, LinearLayout llFgTimeline, View noviceGuideLayout,
      SimpleDraweeView owAddWearImage, SimpleDraweeView owFacePacketImage,
      com.opensource.svgaplayer.SVGAImageView owMicseatDecUsingDynamic,
      YYAvatar owMicseatDecUsingStatic, ImageView owNobleImage, ImageView owNobleLevelImage,
      CircledRippleImageView owRipple, SimpleDraweeView owWearImage,
      PreciousGiftView preciousGiftView, FrameLayout rainAnimateCon,
      RelativeLayout relativeRainReward, FrameLayout rlChatRoomActivity,
      FrameLayout rlChatroomBottom, FrameLayout rlVolumeAdjust, View roomPushReward,
      TextView saveDress, SquareLayout slAvatarOw, ImageView star1, ImageView star2,
      ImageView star3, ImageView star4, ImageView star5, PathAnimatorContainer starPathContainer,
      TextView tvDebug, TextView tvInputTopicTip, TextView tvRainReward, TextView txtOwName,
      TextView txtTopic, View vHighGiftMp4, FullScreenInRoomSVGAView vHighGiftSvga,
      ViewStubProxy vsMvp, View wgcci) {
    // Java requires the super call first. It gives the base class the root view and component
    // before any field here is set.
    super(_bindingComponent, _root, _localFieldCount);
    // Each parameter shares its field's name, so this. is needed to reach the field instead of the
    // parameter.
    this.avatarOw = avatarOw;
    this.btnTopicSave = btnTopicSave;
    this.butDebug = butDebug;
    this.carEnterSgva = carEnterSgva;
    this.chatRoomMiniMusicPlayerVs = chatRoomMiniMusicPlayerVs;
    this.chatRoomThemeBg = chatRoomThemeBg;
    this.chatroomCenterLayout = chatroomCenterLayout;
    this.chatroomGridview = chatroomGridview;
    this.chatroomLayoutSlotamchineview = chatroomLayoutSlotamchineview;
    this.chatroomOwEmotion = chatroomOwEmotion;
    this.chatroomOwSvgaEmotion = chatroomOwSvgaEmotion;
    this.chatroomOwSvgaMiddleGiftEffect = chatroomOwSvgaMiddleGiftEffect;
    this.chatroomParent = chatroomParent;
    this.chatroomTopbar = chatroomTopbar;
    this.clickMask = clickMask;
    this.editTextTopic = editTextTopic;
    this.flChatRoomActivity = flChatRoomActivity;
    this.generateGuardFrameLayout = generateGuardFrameLayout;
    this.imgModifyIcon = imgModifyIcon;
    this.imgTopicSpeaker = imgTopicSpeaker;
    this.ivCopyRoomTopic = ivCopyRoomTopic;
    this.ivNoteNew = ivNoteNew;
    this.ivShowNote = ivShowNote;
    this.ivVolumeLevel = ivVolumeLevel;
    this.layoutDisplayTopic = layoutDisplayTopic;
    this.layoutGiftNotify = layoutGiftNotify;
    this.layoutModifyTopic = layoutModifyTopic;
    this.layoutTopic = layoutTopic;
    this.listNewComming = listNewComming;
    this.liveChatBottom = liveChatBottom;
    this.llFgTimeline = llFgTimeline;
    this.noviceGuideLayout = noviceGuideLayout;
    this.owAddWearImage = owAddWearImage;
    this.owFacePacketImage = owFacePacketImage;
    this.owMicseatDecUsingDynamic = owMicseatDecUsingDynamic;
    this.owMicseatDecUsingStatic = owMicseatDecUsingStatic;
    this.owNobleImage = owNobleImage;
    this.owNobleLevelImage = owNobleLevelImage;
    this.owRipple = owRipple;
    this.owWearImage = owWearImage;
    this.preciousGiftView = preciousGiftView;
    this.rainAnimateCon = rainAnimateCon;
    this.relativeRainReward = relativeRainReward;
    this.rlChatRoomActivity = rlChatRoomActivity;
    this.rlChatroomBottom = rlChatroomBottom;
    this.rlVolumeAdjust = rlVolumeAdjust;
    this.roomPushReward = roomPushReward;
    this.saveDress = saveDress;
    this.slAvatarOw = slAvatarOw;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
    this.starPathContainer = starPathContainer;
    this.tvDebug = tvDebug;
    this.tvInputTopicTip = tvInputTopicTip;
    this.tvRainReward = tvRainReward;
    this.txtOwName = txtOwName;
    this.txtTopic = txtTopic;
    this.vHighGiftMp4 = vHighGiftMp4;
    this.vHighGiftSvga = vHighGiftSvga;
    this.vsMvp = vsMvp;
    this.wgcci = wgcci;
  }

  /**
   * Abstract, so the concrete subclass decides how the model is stored and which bindings refresh.
   * The annotation allows null, for example to clear the model.
   */
  public abstract void setChatVM(@Nullable CRChatVM chatVM);

  /**
   * Returns the field directly, with no copy or default, so a caller must handle null before a
   * model is set.
   */
  @Nullable
  public CRChatVM getChatVM() {
    return mChatVM;
  }

  /**
   * This overload uses the app-wide default component from DataBindingUtil, which is null unless
   * one has been registered. With attachToRoot true the new tree is added to root. With false,
   * root only supplies layout parameters.
   */
  @NonNull
  public static ActivityChatroomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated in favour of the overload without a component. It passes the layout id so
   * ViewDataBinding can inflate the view and build the binding in one step.
   */
  @NonNull
  @Deprecated
  public static ActivityChatroomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChatroomBinding>inflateInternal(inflater, R.layout.activity_chatroom, root, attachToRoot, component);
  }

  /**
   * Delegates to the two-argument overload, which inflates with no parent and does not attach. The
   * caller must therefore place getRoot() into a hierarchy itself.
   */
  @NonNull
  public static ActivityChatroomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatroomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false means the layout's root parameters are not resolved
    // against any parent.
    return ViewDataBinding.<ActivityChatroomBinding>inflateInternal(inflater, R.layout.activity_chatroom, null, false, component);
  }

  /**
   * Use this for a view tree inflated without data binding, whose root came from
   * activity_chatroom. It supplies the default component.
   */
  public static ActivityChatroomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChatroomBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding's static bind with this layout id. The cast is needed because
    // that method is typed to return a ViewDataBinding, and the given view must be the root of
    // this layout.
    return (ActivityChatroomBinding)bind(component, view, R.layout.activity_chatroom);
  }
}
