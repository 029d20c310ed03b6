/*
 * Backs the chat room's mic-seat grid: each cell shows one seat from MicSeatManager, indexed by
 * 0-based position, while seat numbers start at 1. getView inflates or recycles a cell and hands
 * it to setData, which fills in the occupant's avatar, name, noble badges, seat decoration, theme
 * wear and lock or mute state. Occupant profiles come from UserInfoUtil, and when a lookup
 * finishes the adapter is notified and calls notifyDataSetChanged, so every visible cell is bound
 * again. updateSeat and updateSpeakState skip the full refresh and look up the holder of a child
 * view already on screen. The setters store state that the next bind reads; some of them refresh
 * at once and some wait for the next bind.
 */
package com.yy.huanju.chatroom;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.model.MicSeatData;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.hack.AccessibilityInterceptor;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.micseatdec.proto.AFInfo;
import com.yy.huanju.svgaplayer.SVGAImageView;
import com.yy.huanju.theme.ThemeImageUtil;
import com.yy.huanju.theme.ThemeManager;
import com.yy.huanju.widget.CircledRippleImageView;
import com.yy.huanju.widget.LSlotMachineView;
import com.yy.huanju.widget.gridview.OptimizeGridView;
import com.yy.sdk.module.theme.ThemeInfo;
import com.yy.sdk.module.theme.ThemeStatus;
import com.yy.sdk.protocol.userinfo.UserLevelInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.common.AppContext;
import sg.bigo.common.RunUtils;

public class ChatroomAdapter extends BaseAdapter implements UserInfoUtil.OnGetUserInfoListener {
    /**
     * Holds the views of one seat cell. getView stores it as the cell's tag, and getHolderBySeatNo
     * reads it back to update one seat in place.
     */
    public static class ViewHolder {
        public YYAvatar mAvatar;
        public View mAvatarParentView;
        public ImageView mDisableMicImg;
        public ImageView mEmotion;
        public CircledRippleImageView mRipple;
        public CheckBox mChooseMicIv;
        public TextView mName;
        public View mPressView;
        public LSlotMachineView mlSlotMachineView;
        public SimpleDraweeView wear;
        public ImageView addWear;
        public SimpleDraweeView facePacketView;
        public ImageView mNoble;
        public ImageView mNobleLevel;
        public SVGAImageView mSvgaEmotion;
        public SVGAImageView mSvgaGiftEffect;
        private YYAvatar mMicSeatDecStatic;
        private com.opensource.svgaplayer.SVGAImageView mMicSeatDecDynamic;

    }

    private static final String    TAG                            = "ChatroomAdapter";
    private              Context   mContext                       = null;
    /**
     * Set through setWearStatus; when true, every cell shows the add-wear image.
     */
    private              boolean   isStart                        = false;
    /**
     * Holds the wear index for each seat. It is read with position + 1, so the array is indexed by
     * seat number.
     */
    private              ThemeStatus themeStatus;
    /**
     * One quarter of the screen width, used as the maximum size of the face-packet image.
     * wearHeight is derived from it.
     */
    private              int       wearWidth;
    private int wearHeight;

    /**
     * Uids whose profile has been requested once. Only the first bind of a uid passes isFirstReq =
     * true to UserInfoUtil. Nothing in this class removes entries.
     */
    private Set<Integer> mFetchedUids = new HashSet<>();
    private boolean isShowNoteCheckBox;
    /**
     * When false, setData stops the ripple and updateSpeakState does nothing.
     */
    private              boolean   isSpeakingShow                 = true;
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Maps a 0-based seat position to the uid ticked on that seat's note checkbox. getCheckedMap
     * returns this live map, not a copy.
     */
    private Map<Integer, Integer> mCheckedMap = new HashMap<>();
    /**
     * Seat decoration per occupant, keyed by uid rather than by seat, so a decoration follows the
     * user when they change seats.
     */
    private Map<Integer, AFInfo> mMicSeatDec = new HashMap<>();

    /**
     * Noble level info keyed by uid. setUserLevelInfos replaces the whole map with the caller's
     * own instance.
     */
    private Map<Integer, UserLevelInfo> mUserLevelInfosMap = new HashMap<>();

    public ChatroomAdapter(Context mContext) {
        this.mContext = mContext;

        WindowManager wm = (WindowManager) this.mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Example with a screen 1080 px wide: wearWidth = 270 and wearHeight = 270 * 348 / 268 =
        // 350, using integer division.
        wearWidth = point.x / 4;
        wearHeight =  wearWidth * 348 / 268;
        // Registers for profile lookup results. onGetUserInfoCompleted then re-binds the grid,
        // which fills in seats that were bound before their profile arrived.
        UserInfoUtil.getInstance().addOnGetUserInfoListener(this);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public Map<Integer, Integer> getCheckedMap() {
        return mCheckedMap;
    }

    public void setIsShowNoteCheckBox(boolean isShow) {
        isShowNoteCheckBox = isShow;
    }

    public void setUserLevelInfos(HashMap<Integer, UserLevelInfo> userLevelInfosMap) {
        mUserLevelInfosMap = userLevelInfosMap;
        notifyDataSetChanged();
    }

    public void setWearStatus(boolean status) {
        isStart = status;
        notifyDataSetChanged();
    }

    public void setThemeStatus(ThemeStatus status) {
        themeStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Read from MicSeatManager on every call, so the grid follows the current length of the
        // seat array.
        return MicSeatManager.getInstance().getMicSeat().length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions outside 0..7. Other positions index the seat array directly.
        if (position < 0 || position >= 8) {
            return null;
        }
        return MicSeatManager.getInstance().getMicSeat()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one cell. First it handles occupancy: an empty seat, a profile in the cache, or a
     * profile not yet loaded. Then it sets the speaking ripple, then the theme wear and add-wear
     * images. It ends with the lock and mute state. That final block runs after the avatar URL is
     * set, so a locked seat always ends up showing the lock drawable. A null holder, as
     * getHolderBySeatNo returns for a seat with no child view, makes this a no-op.
     */
    private void setData(final ViewHolder holder, MicSeatData data, final int position) {
        if (holder == null) {
            return;
        }

        // A null seat or uid 0 counts as empty. Every animation and overlay is stopped or hidden
        // because the holder may be a recycled cell that last showed an occupied seat.
        if (data == null || data.getUid() == 0) {
            holder.mName.setText("");
            holder.mAvatar.setImageResource(R.drawable.bg_chatroom_micset_unlock);
            holder.mRipple.stopRipple();
            stopEmotion(holder);
            stopSvgaEmotion(holder);
            stopSvgaMiddleGiftEffect(holder);
            // The checked map is changed only while note checkboxes are shown. This drops any
            // stale tick for a seat that is now empty.
            if (isShowNoteCheckBox) {
                holder.mChooseMicIv.setChecked(false);
                holder.mChooseMicIv.setVisibility(View.GONE);
                mCheckedMap.remove(position);
            }
            stopSlotMachine(holder);
            holder.facePacketView.setImageURI("");
            holder.mNoble.setVisibility(View.GONE);
            holder.mNobleLevel.setVisibility(View.GONE);
            holder.mMicSeatDecStatic.setVisibility(View.GONE);
            holder.mMicSeatDecDynamic.setVisibility(View.GONE);
        } else {
            boolean isFirstReq = false;
            if (!mFetchedUids.contains(data.getUid())) {
                isFirstReq = true;
                mFetchedUids.add(data.getUid());
            }

            // Returns the cached profile, or null when it is not cached yet. isFirstReq decides
            // whether this call also sends a request, so later re-binds of the same uid do not
            // request it again.
            final SimpleContactStruct contactInfo = UserInfoUtil.getInstance().getUserInfoByUidOrRequest(data.getUid(), isFirstReq);
            if (contactInfo != null) {
                if (isShowNoteCheckBox) {
                    holder.mChooseMicIv.setVisibility(View.VISIBLE);
                    // Entries are keyed by 0-based position and hold the seat's uid. Only an entry
                    // holding this occupant's uid reads as checked; any other entry is dropped.
                    boolean checked = mCheckedMap.get(position) != null && mCheckedMap.get(position) != 0
                            && mCheckedMap.get(position).equals(contactInfo.uid);
                    // Drops entries that hold another user's uid. A tick never carries over when a
                    // different user takes the seat.
                    if (!checked) {
                        mCheckedMap.remove(position);
                    }
                    holder.mChooseMicIv.setChecked(checked);
                    // Replaced on every bind so the listener captures this bind's position and
                    // uid. A tick records this occupant's uid, an untick removes the entry, and
                    // the outer listener is notified after the map is updated.
                    holder.mChooseMicIv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                mCheckedMap.put(position, contactInfo.uid);
                            } else {
                                mCheckedMap.remove(position);
                            }
                            if (mOnCheckedChangeListener != null) {
                                mOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                            }
                        }
                    });
                }

                holder.mAvatar.setImageUrl(contactInfo.headiconUrl);
                holder.mName.setText(contactInfo.nickname);

                // Caps the face-packet image at the size the constructor derived from the screen
                // width.
                holder.facePacketView.setMaxWidth(wearWidth);
                holder.facePacketView.setMaxHeight(wearHeight);

                UserLevelInfo userLevelInfo = mUserLevelInfosMap.get(data.getUid());
                // Badges are shown only when the level info exists and is_open_lv equals 1. In
                // every other case both badge views are hidden.
                boolean validLevelInfo = userLevelInfo != null && userLevelInfo.is_open_lv == 1;
                if (validLevelInfo) {
                    int nobleImageRes = getUserNobleImage(userLevelInfo.userType);
                    // getUserNobleImage returns -1 for an unknown type, which hides the noble
                    // frame.
                    if (nobleImageRes > 0) {
                        holder.mNoble.setVisibility(View.VISIBLE);
                        holder.mNoble.setImageResource(nobleImageRes);
                    } else {
                        holder.mNoble.setVisibility(View.GONE);
                    }

                    int nobleLevelImageRes = getNobleLevelImage(userLevelInfo.userType, userLevelInfo.userLevel);
                    if (nobleLevelImageRes > 0) {
                        holder.mNobleLevel.setVisibility(View.VISIBLE);
                        holder.mNobleLevel.setImageResource(nobleLevelImageRes);
                    } else {
                        holder.mNobleLevel.setVisibility(View.GONE);
                    }
                } else {
                    holder.mNoble.setVisibility(View.GONE);
                    holder.mNobleLevel.setVisibility(View.GONE);
                }

                // mic seat decoration: static image or looping SVGA animation
                AFInfo afInfo = mMicSeatDec.get(data.getUid());
                if (afInfo == null || afInfo.isEmpty()) {
                    holder.mMicSeatDecDynamic.setVisibility(View.GONE);
                    holder.mMicSeatDecStatic.setVisibility(View.GONE);
                } else if (afInfo.type == AFInfo.TYPE_STATISTIC) {
                    holder.mMicSeatDecDynamic.setVisibility(View.GONE);
                    holder.mMicSeatDecStatic.setVisibility(View.VISIBLE);
                    holder.mMicSeatDecStatic.setImageUrl(afInfo.imgurl);
                } else if (afInfo.type == AFInfo.TYPE_SVGA) {
                    holder.mMicSeatDecDynamic.setVisibility(View.VISIBLE);
                    holder.mMicSeatDecStatic.setVisibility(View.GONE);
                    try {
                        // Parse errors hide the dynamic view. A malformed imgurl only prints the
                        // stack trace.
                        new SVGAParser(AppContext.getContext()).parse(new URL(afInfo.imgurl), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                // RunUtils.runOnUiThread moves the view changes onto the UI
                                // thread. setClearsAfterStop(false) keeps the drawable on the view
                                // when the animation stops.
                                RunUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                                        holder.mMicSeatDecDynamic.setImageDrawable(drawable);
                                        holder.mMicSeatDecDynamic.setClearsAfterStop(false);
                                        holder.mMicSeatDecDynamic.setLoops(-1);
                                        holder.mMicSeatDecDynamic.startAnimation();
                                    }
                                });
                            }

                            @Override
                            public void onError() {
                                RunUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.mMicSeatDecDynamic.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The profile is not cached yet. The seat is shown blank, like an empty one, until
                // onGetUserInfoCompleted re-binds it.
                holder.mName.setText("");
                holder.mAvatar.setImageUrl(null);
                if (isShowNoteCheckBox) {
                    holder.mChooseMicIv.setChecked(false);
                    holder.mChooseMicIv.setVisibility(View.GONE);
                    mCheckedMap.remove(position);
                }
                stopEmotion(holder);
                stopSvgaEmotion(holder);
                stopSvgaMiddleGiftEffect(holder);
                stopSlotMachine(holder);
                holder.facePacketView.setImageURI("");
                holder.mNoble.setVisibility(View.GONE);
                holder.mNobleLevel.setVisibility(View.GONE);
                holder.mMicSeatDecStatic.setVisibility(View.GONE);
                holder.mMicSeatDecDynamic.setVisibility(View.GONE);
            }
            // Runs for every non-empty seat, whether or not the profile was cached, so a speaking
            // user ripples even before their name loads.
            if (isSpeakingShow && data.isSpeaking()) {
                holder.mRipple.startRipple();
            } else {
                holder.mRipple.stopRipple();
            }
        }

        // Wear is shown only while a theme is active. Visibility is changed only when it differs
        // from the current state.
        ThemeInfo themeInfo = ThemeManager.getInstance().getCurrentTheme();
        if (themeInfo != null) {
            if (holder.wear.getVisibility() != View.VISIBLE) {
                holder.wear.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.wear.getVisibility() == View.VISIBLE) {
                holder.wear.setVisibility(View.GONE);
            }
        }

        if (themeInfo != null && themeStatus != null) {
            // Seat numbers index this array, so position 0 reads entry 1.
            final int themeIndex = themeStatus.seatWearStatus[position + 1];

            // An index at or below the theme's wearIndexStart means no wear: the image is cleared
            // and the tag reset to null. Example: with wearIndexStart 0, index 0 clears the wear
            // and index 2 is drawn by ThemeImageUtil.
            if (themeInfo.wearIndexStart >= themeIndex) {
                holder.wear.setImageURI("");
                holder.wear.setTag(null);
            } else {
                ThemeImageUtil.setTheme(themeInfo, themeIndex, holder.wear);
            }
        }

        if (isStart) {
            if (holder.addWear.getVisibility() != View.VISIBLE) {
                holder.addWear.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.addWear.getVisibility() == View.VISIBLE) {
                holder.addWear.setVisibility(View.GONE);
            }
        }

        // Runs after everything above. The mute icon shows whenever the mic is disabled. A lock
        // takes priority over the unlock image, and an unoccupied seat always has its name
        // cleared, even if the profile branch set it.
        if (data != null) {
            holder.mDisableMicImg.setVisibility(data.isMicEnable() ? View.GONE : View.VISIBLE);
            if (data.isLocked()) {
                holder.mAvatar.setImageResource(R.drawable.bg_chatroom_micset_lock);
            } else if (!data.isOccupied()) {
                holder.mAvatar.setImageResource(R.drawable.bg_chatroom_micset_unlock);
            }
            if (!data.isOccupied()) {
                holder.mName.setText("");
            }
        }
    }

    /**
     * Refreshes only the listed seat numbers, each looked up through its on-screen child view
     * instead of a full notifyDataSetChanged. A seat with no child view is skipped by setData's
     * null check.
     */
    public void updateSeat(OptimizeGridView gv, List<Integer> lstSeatNos) {
        for (final int seatNo : lstSeatNos) {
            ViewHolder holder = getHolderBySeatNo(seatNo, gv);
            updateSeat(holder, MicSeatManager.getInstance().getMicSeat(seatNo), seatNo);
        }
    }

    /**
     * Converts the 1-based seat number to the 0-based position that setData expects.
     */
    private void updateSeat(ViewHolder holder, MicSeatData data, int seatNo) {
        setData(holder, data, seatNo - 1);
    }

    /**
     * Updates only the ripple of one seat and leaves the rest of the cell as it is. It does
     * nothing while speaking display is off or when the seat has no child view.
     */
    public void updateSpeakState(OptimizeGridView gv, int seatNo, boolean isSpeaking) {
        if (!isSpeakingShow) {
            return;
        }

        final ViewHolder holder = getHolderBySeatNo(seatNo, gv);
        if (holder == null) {
            return;
        }

        if (isSpeaking) {
            holder.mRipple.startRipple();
        } else {
            holder.mRipple.stopRipple();
        }
    }

    /**
     * Relies on child index seatNo - 1 being that seat's cell. This holds while every cell is a
     * direct child of the grid in seat order.
     */
    private ViewHolder getHolderBySeatNo(int seatNo, OptimizeGridView gv) {
        View itemView = gv.getChildAt(seatNo - 1);  // seat numbers start at 1
        if (itemView != null) {
            return ((ViewHolder) itemView.getTag());
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View micStatusView = null;

        if (convertView == null) {
            holder = new ViewHolder();

            micStatusView = View.inflate(mContext, R.layout.item_chatroom_mic_status, null);
            AccessibilityInterceptor.protectView(micStatusView);
            // Each cell is a quarter of the screen wide and 15 px taller than it is wide. Example:
            // a screen 1080 px wide gives 270 by 285.
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            width = width / 4;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width + 15);
            micStatusView.setLayoutParams(params);

            holder.mRipple = (CircledRippleImageView) micStatusView.findViewById(R.id.chatroom_mic_ripple);
            holder.mAvatar = (YYAvatar) micStatusView.findViewById(R.id.chatroom_mic_avatar);
            holder.mNoble = (ImageView)micStatusView.findViewById(R.id.chatroom_noble_img);
            holder.mNobleLevel = (ImageView) micStatusView.findViewById(R.id.chatroom_noble_level_img);
            holder.mPressView = micStatusView.findViewById(R.id.chatroom_mic_press);
            holder.mDisableMicImg = (ImageView) micStatusView.findViewById(R.id.chatroom_mic_disable_img);
            holder.mChooseMicIv = (CheckBox) micStatusView.findViewById(R.id.chat_room_mic_choose);
            holder.mName = (TextView) micStatusView.findViewById(R.id.chatroom_mic_name);
            holder.mAvatarParentView = micStatusView.findViewById(R.id.chatroom_mic_layout);
            holder.mEmotion = (ImageView) micStatusView.findViewById(R.id.chatroom_emotion);
            holder.mlSlotMachineView = (LSlotMachineView) micStatusView.findViewById(R.id.chatroom_lslotmachineview);

            holder.wear = (SimpleDraweeView) micStatusView.findViewById(R.id.wear_image);
            holder.addWear = (ImageView) micStatusView.findViewById(R.id.add_wear_image);

            holder.facePacketView = (SimpleDraweeView) micStatusView.findViewById(R.id.face_packet_image);

            holder.mSvgaEmotion = (SVGAImageView) micStatusView.findViewById(R.id.mic_svga_player);
            holder.mSvgaGiftEffect = (SVGAImageView) micStatusView.findViewById(R.id.mic_svga_gift_effect);
            holder.mMicSeatDecStatic = (YYAvatar) micStatusView.findViewById(R.id.micseat_dec_using_static);
            holder.mMicSeatDecDynamic = (com.opensource.svgaplayer.SVGAImageView) micStatusView.findViewById(R.id.micseat_dec_using_dynamic);

            // The tag is what both the recycling branch below and getHolderBySeatNo read back.
            micStatusView.setTag(holder);
        } else {
            micStatusView = convertView;
            holder = (ViewHolder) micStatusView.getTag();
        }

        // getMicSeat takes a seat number, so position 0 asks for seat 1.
        setData(holder, MicSeatManager.getInstance().getMicSeat(position + 1), position);

        return micStatusView;
    }

    /**
     * Stops an AnimationDrawable before clearing the image. Other drawables are cleared without
     * stopping, and an empty view is left untouched.
     */
    private void stopEmotion(ViewHolder holder) {
        if (holder.mEmotion.getDrawable() != null) {
            if (holder.mEmotion.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable)holder.mEmotion.getDrawable()).stop();
            }
            holder.mEmotion.setImageDrawable(null);
        }
    }

    /**
     * The null check lets a layout without this view still bind.
     */
    private void stopSvgaEmotion(ViewHolder holder) {
        if (holder.mSvgaEmotion != null) {
            holder.mSvgaEmotion.stopAnimation();
        }
    }

    /**
     * Acts only when the slot machine is visible: it hides the view, then clears its result and
     * removes the machine. A hidden machine is left alone.
     */
    private void stopSlotMachine(ViewHolder holder) {
        if (holder.mlSlotMachineView.getVisibility() == View.VISIBLE) {
            holder.mlSlotMachineView.setVisibility(View.GONE);
            holder.mlSlotMachineView.hideFinalResult();
            holder.mlSlotMachineView.removeSlotMachine();
        }
    }

    /**
     * Matching ignores case. A null or unknown type returns -1, which setData treats as no frame.
     * "legend" uses the myth frame.
     */
    private int getUserNobleImage(String userType) {
        if ("brass".equalsIgnoreCase(userType)) {
            return R.drawable.user_levle_type_brass_borde;
        } else if ("silver".equalsIgnoreCase(userType)) {
            return R.drawable.user_levle_type_silver_borde;
        } else if ("gold".equalsIgnoreCase(userType)) {
            return R.drawable.user_levle_type_gold_borde;
        } else if ("platinum".equalsIgnoreCase(userType)) {
            return R.drawable.user_levle_type_platinum_borde;
        } else if ("diamond".equalsIgnoreCase(userType)) {
            return R.drawable.user_levle_type_diamond_borde;
        } else if ("king".equalsIgnoreCase(userType)) {
            return R.drawable.user_levle_type_king_borde;
        } else if ("legend".equalsIgnoreCase(userType)) {
            return R.drawable.user_levle_type_myth_borde;
        } else {
            return -1;
        }
    }

    /**
     * Types are grouped in pairs, each with its own five level icons. Any type outside the named
     * groups, including null, uses the bright icons.
     */
    private int getNobleLevelImage(String userType, int level) {
        if ("legend".equalsIgnoreCase(userType) || "king".equalsIgnoreCase(userType)) {
            if (level == 1) {
                return R.drawable.icon_user_level_1_myth_king;
            } else if (level == 2) {
                return R.drawable.icon_user_level_2_myth_king;
            } else if (level == 3) {
                return R.drawable.icon_user_level_3_myth_king;
            } else if (level == 4) {
                return R.drawable.icon_user_level_4_myth_king;
            } else if (level == 5) {
                return R.drawable.icon_user_level_5_myth_king;
            }
        } else if ("diamond".equalsIgnoreCase(userType) || "platinum".equalsIgnoreCase(userType)) {
            if (level == 1) {
                return R.drawable.icon_user_level_1_diamond_platinum;
            } else if (level == 2) {
                return R.drawable.icon_user_level_2_diamond_platinum;
            } else if (level == 3) {
                return R.drawable.icon_user_level_3_diamond_platinum;
            } else if (level == 4) {
                return R.drawable.icon_user_level_4_diamond_platinum;
            } else if (level == 5) {
                return R.drawable.icon_user_level_5_diamond_platinum;
            }
        } else if ("brass".equalsIgnoreCase(userType) || "gold".equalsIgnoreCase(userType)) {
            if (level == 1) {
                return R.drawable.icon_user_level_1_dark;
            } else if (level == 2) {
                return R.drawable.icon_user_level_2_dark;
            } else if (level == 3) {
                return R.drawable.icon_user_level_3_dark;
            } else if (level == 4) {
                return R.drawable.icon_user_level_4_dark;
            } else if (level == 5) {
                return R.drawable.icon_user_level_5_dark;
            }
        } else {
            if (level == 1) {
                return R.drawable.icon_user_level_1_bright;
            } else if (level == 2) {
                return R.drawable.icon_user_level_2_bright;
            } else if (level == 3) {
                return R.drawable.icon_user_level_3_bright;
            } else if (level == 4) {
                return R.drawable.icon_user_level_4_bright;
            } else if (level == 5) {
                return R.drawable.icon_user_level_5_bright;
            }
        }

        // Reached whenever the level is outside 1 to 5, whatever the type. Example: type "gold"
        // with level 7 returns the bright level-5 icon. This method therefore always returns a
        // drawable, and setData shows the level badge whenever level info is open.
        return R.drawable.icon_user_level_5_bright;
    }

    @Override
    public void onGetUserInfoCompleted(EnhanceSparseArray<ContactInfoStruct> infos) {
        notifyDataSetChanged();
    }

    @Override
    public void onGetUserInfoFailed(int error, int[] uids) {

    }

    private void stopSvgaMiddleGiftEffect(ViewHolder holder) {
        if (holder.mSvgaGiftEffect != null) {
            holder.mSvgaGiftEffect.stopAnimation();
        }
    }

    public void setSpeakingShow(boolean speakingShow) {
        // Does not refresh the grid. Ripples already running keep running until the next bind or
        // speak-state update.
        isSpeakingShow = speakingShow;
    }

    /**
     * Stores the caller's map without a refresh, so the decorations appear on the next bind.
     */
    public void setMicSeatDec(Map<Integer, AFInfo> micSeatDec) {
        mMicSeatDec = micSeatDec;
    }
}
