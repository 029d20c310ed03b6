/*
 * Backs a chat room's scrolling text message list: it holds the message items, maps each item's
 * msgType to one of six row layouts, and builds each row's text as a styled, partly clickable span
 * string. setMsgList, addMsgList and clearMsgList change the shared list and refresh the view.
 * getView reuses or inflates a row per view type, resets its holder, then hands the item to one
 * setter per type. Taps on a nickname go to the registered callback; lottery rows read their
 * fields from the item's JSON extra and open a profile or the lottery dialog.
 */
package com.yy.huanju.chatroom.timeline;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.ui.GradientTextSpan;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.YYChatRoomTxtMsgItem;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.component.chatroomPanel.IChatRoomPanelComponent;
import com.yy.huanju.image.SquareNetworkImageView;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.widget.CustomImageSpan;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  聊天室文本消息列表
 */
public class RoomTextChatAdapter extends BaseAdapter {
	private static final String TAG = "RoomTextChatAdapter";
	/**
	 * Oldest messages sit at the head, so remove() in addMsgList drops the oldest first.
	 */
	private LinkedList<YYChatRoomTxtMsgItem> mList = new LinkedList<YYChatRoomTxtMsgItem>();

	/**
	 * These values must stay in the range 0 to VIEW_TYPE_COUNT - 1, because the list recycles rows
	 * per view type and indexes its recycler by these numbers.
	 */
	private static final int CHAT_MSG = 0;
	private static final int NOTIFY_MSG = 1;
	private static final int DICE_MSG = 2;
	private static final int GAME_LINK_MSG = 3;
	private static final int OFFICIAL_MSG = 4; //官方发的公告
	private static final int LOTTERY_MSG = 5; //锦鲤公告
	private static final int VIEW_TYPE_COUNT = 6;

	private Context mContext = null;
	private BaseActivity mActivity = null;

	/**
	 * May stay null; NoLineClickSpan checks for null before calling it, so nickname taps then do
	 * nothing.
	 */
	private TimelineClickNameCallBack clickNameCallBack;

	/**
	 * The activity serves both as the Context for inflation and resources and as the host whose
	 * components the lottery link looks up.
	 */
	public RoomTextChatAdapter(BaseActivity activity) {
		super();
		mActivity = activity;
		mContext = activity;
	}

	public void setTimelineClickNameCallBack(TimelineClickNameCallBack timelineClickNameCallBack) {
		clickNameCallBack = timelineClickNameCallBack;
	}

	/**
	 * Replaces the contents without the 200-item cap that addMsgList applies; a null list throws
	 * from addAll.
	 */
	public void setMsgList(List<YYChatRoomTxtMsgItem> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Appends, then trims from the head until 200 remain. For example, 190 held plus 30 new gives
	 * 220, so the 20 oldest are removed.
	 */
	public void addMsgList(List<YYChatRoomTxtMsgItem> list) {
		mList.addAll(list);
		while (mList.size() > 200) {
			mList.remove();
		}
		notifyDataSetChanged();
	}

	public void clearMsgList() {

		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * msgType 6 maps to the game link row, 0 to the official or plain chat row depending on
	 * isOfficial, 4 to dice, and 7 to lottery. Any other msgType, or a position past the end,
	 * falls through to the notify row.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position < mList.size() && mList.get(position).msgType == 6) {
			return GAME_LINK_MSG;
		} else if (position < mList.size()
				&& mList.get(position).msgType == 0) {
			if (mList.get(position).isOfficial) {
				return OFFICIAL_MSG;
			} else {
				return CHAT_MSG;
			}
		} else if (position < mList.size()
				&& mList.get(position).msgType == 4) {
			return DICE_MSG;
		} else if (position < mList.size()
				&& mList.get(position).msgType == 7) {
			return LOTTERY_MSG;
		} else {
			return NOTIFY_MSG;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Returns null for an empty list; any other out-of-range position still throws from get.
	 */
	@Override
	public Object getItem(int position) {
		if (mList == null || mList.isEmpty()) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * No row reacts to taps as a whole; interaction happens only through clickable spans, which
	 * the rows' TextViews handle via LinkMovementMethod.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * A convertView passed in always comes from a row of the same view type, so the tag cast in
	 * each branch matches. Chat, notify and dice rows share one layout and holder; setMsgView
	 * tells them apart by the type argument.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ChatMsgViewHolder vh = null;
		ChatMsgGameLinkViewHolder linkVh = null;
        LotteryMsgViewHolder vhLottery = null;
		ChatMsgOfficialViewHolder officialVh = null;
		View view = convertView;
		switch (type) {
		case CHAT_MSG:
		case NOTIFY_MSG:
		case DICE_MSG:

			if (view == null) {
				view = View.inflate(mContext, R.layout.item_chatroom_txtmsg,
						null);
				vh = new ChatMsgViewHolder();
				vh.findView(view);
				view.setTag(vh);
			} else {
				vh = (ChatMsgViewHolder) view.getTag();
			}
			if (vh != null) {
				// Clearing first means that if the item is missing or null, a recycled row shows
				// empty text instead of the previous message.
				vh.reset();
				if (mList != null && mList.size() > position) {
					YYChatRoomTxtMsgItem item = mList.get(position);
					if (item != null) {
						setMsgView(vh, item, type);
					}
				}
			}
			break;
		case GAME_LINK_MSG:
			if (view == null) {
				// Inflating against the parent without attaching lets the parent's layout params
				// apply to the row.
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_chatroom_gamelink_msg, parent,
						false);
				linkVh = new ChatMsgGameLinkViewHolder();
				linkVh.findView(view);
				view.setTag(linkVh);
			} else {
				linkVh = (ChatMsgGameLinkViewHolder) view.getTag();
			}
			if (linkVh != null) {
				linkVh.reset();
				if (mList != null && mList.size() > position) {
					YYChatRoomTxtMsgItem item = mList.get(position);
					if (item != null) {
						setGameLinkMsg(linkVh, item);
					}
				}
			}
			break;
		case OFFICIAL_MSG:
			if (view == null) {
				view = View.inflate(mContext, R.layout.item_chatroom_txt_official,
						null);
				officialVh = new ChatMsgOfficialViewHolder();
				officialVh.findView(view);
				view.setTag(officialVh);
			} else {
				officialVh = (ChatMsgOfficialViewHolder) view.getTag();
			}
			if (officialVh != null) {
				officialVh.reset();
			}
			if (mList != null && mList.size() > position) {
				YYChatRoomTxtMsgItem item = mList.get(position);
				if (item != null) {
					setOfficialMsg(officialVh, item);
				}
			}
			break;

        case LOTTERY_MSG:
            if (view == null) {
                view = View.inflate(mContext, R.layout.item_chatroom_lottery_msg, null);
                vhLottery = new LotteryMsgViewHolder();
                vhLottery.findView(view);
                view.setTag(vhLottery);
            } else {
                vhLottery = (LotteryMsgViewHolder) view.getTag();
            }

            if (vhLottery != null) {
                vhLottery.reset();
            }
            if ( mList != null && mList.size() > position) {
                YYChatRoomTxtMsgItem item = mList.get(position);
                if (item != null) {
                    setLotteryMsg(vhLottery, item);
                }
            }
            break;
		}
		return view;
	}

	/**
	 * Resolves to the halfwhite color resource whatever level string is passed.
	 */
	private int getNameColor(String level) {
		int color;

		color = R.color.halfwhite;

		return mContext.getResources().getColor(color);
	}

	/**
	 * Fills only the name line and the resend button; the message text, icon and click listener
	 * stay as reset left them. When a level icon exists, index 0 holds a placeholder space for the
	 * image and index 1 a separator, so the nickname starts at 2. For nickname "Ann", the spans
	 * cover 2 to 5, or 0 to 3 without an icon.
	 */
	private void setGameLinkMsg(ChatMsgGameLinkViewHolder holder,
                                YYChatRoomTxtMsgItem item) {
		SpannableStringBuilder nameStr = new SpannableStringBuilder();
		int offset = 0;
		ImageSpan levelSpan = getLevelSpan(item.user_type, item.level);

		if (levelSpan != null) {
			nameStr.append(" ");
			nameStr.setSpan(levelSpan, 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			nameStr.append(" ");
			offset += 2;
		}
		nameStr.append(item.nickname).append("：");
		// The gradient and the click span share the same range, so the name is both colored and
		// tappable.
		nameStr.setSpan(getNicknameRainbowSpan(item.user_type, item.level, item.nickname), offset, offset + item.nickname.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		nameStr.setSpan(new NoLineClickSpan(item), offset, offset + item.nickname.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.name.setText(nameStr);
		// The resend button shows only on rows sent by the current user's uid.
		if (item.uid == ConfigLet.myUid()) {
			holder.reSendBtn.setVisibility(View.VISIBLE);
		} else {
			holder.reSendBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the whole row as one string held in holder.msg.
	 */
	private void setMsgView(ChatMsgViewHolder holder, YYChatRoomTxtMsgItem item, int type) {
		SpannableStringBuilder nameStr = new SpannableStringBuilder();
		int offset = 0;
		switch (type) {
		case NOTIFY_MSG:
		case DICE_MSG: {
			// msgType 3 gets the announcement prefix, 5 gets a literal "Hello:", and all others
			// the generic notify prefix.
			if (item.msgType == 3) {
				nameStr.append(mContext.getString(R.string.chatroom_notify_announcement));
			} else if (item.msgType == 5) {
				nameStr.append("Hello:");
			} else {
				nameStr.append(mContext.getString(R.string.chatroom_notify_msg));
			}
			nameStr.append(item.msg);
			// For "Hello:" the color covers its first five characters, "Hello", leaving the colon
			// plain; other prefixes color only their first two characters.
			if (item.msgType == 5) {
				nameStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorffcf3d)), 0,
						5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				nameStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorffcf3d)), 0,
						2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}
			break;
		// Layout is optional level icon and space, nickname, full-width colon, then the message,
		// with the nickname offset worked out as in setGameLinkMsg.
		case CHAT_MSG: {
			ImageSpan levelSpan = getLevelSpan(item.user_type, item.level);
			if (levelSpan != null) {
				nameStr.append(" ");
				nameStr.setSpan(levelSpan, 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				nameStr.append(" ");
				offset += 2;
			}
			nameStr.append(item.nickname).append("：").append(item.msg);
			nameStr.setSpan(getNicknameRainbowSpan(item.user_type, item.level, item.nickname), offset, offset + item.nickname.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			nameStr.setSpan(new NoLineClickSpan(item), offset, offset + item.nickname.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
			break;
		default:
			return;
		}

		holder.msg.setText(nameStr);
	}

    /**
     * Reads userid, username, awardname and awardvalue from the item's JSON extra; if it fails to
     * parse, the row is cleared. The string is built as a placeholder space for the official icon
     * at 0, "官方：" at 1 to 4, "恭喜" at 4 to 6, then the username, the award sentence and the join
     * link.
     */
    public void setLotteryMsg(LotteryMsgViewHolder holder, YYChatRoomTxtMsgItem item) {
        String content = item.extra;
        try {
            JSONObject jsonObject = new JSONObject(content);
            final int userid = Integer.parseInt(jsonObject.optString("userid"));
            String username = jsonObject.optString("username");
            String awardname = jsonObject.optString("awardname");
            String awardvalue = jsonObject.optString("awardvalue");

            SpannableStringBuilder nameStr = new SpannableStringBuilder();            nameStr.append(" ");
            nameStr.setSpan(new CustomImageSpan(mContext, R.drawable.official_icon, 2), 0, 1
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameStr.append("官方：");
            nameStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFD04A"))
                    , 1, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameStr.append("恭喜");
            nameStr.append(username);
            // Six is the combined length of the placeholder and the two fixed prefixes; changing
            // either prefix means changing this number.
            int nameStart = 6;
            int nameEnd = 6 + username.length();
            nameStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD949AE"))
                    , nameStart, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameStr.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.parseColor("#FFD949AE"));
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View view) {
                                    // The cast holds because the constructor sets mContext to the
                                    // BaseActivity it receives.
                                    HelloApp.getInstance().getDrararioAdapter()
                                            .openUserProfile((BaseActivity)mContext, 0L, userid, 0L);
                                }
                            }
                    , nameStart, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String text = "锦鲤附身抽中" + awardname  + "#" + awardvalue + "#，太幸运了！";
            nameStr.append(text);
            final String msg = "点击此处参与 >";
            nameStr.append(msg);
            // The link starts after the award sentence. With username "Bo", awardname "Cup" and
            // awardvalue "10", the name covers 6 to 8 and the sentence is 19 characters, so the
            // link covers 27 to 35.
            nameStart = nameEnd + text.length();
            nameEnd = nameStart + msg.length();
            nameStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD949AE"))
                    , nameStart,  nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameStr.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.parseColor("#FFD949AE"));
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View view) {
                                    // If the host activity has no panel component, the tap does
                                    // nothing.
                                    IChatRoomPanelComponent panelComponent = mActivity.getComponent().get(IChatRoomPanelComponent.class);
                                    if (panelComponent != null) {
                                        panelComponent.showLotteryDialog();
                                    }
                                }
                            }
                    , nameStart, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.msg.setText(nameStr);
            // Set here because this holder's findView does not install a movement method, and
            // without one the two ClickableSpans never receive taps.
            holder.msg.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
            holder.reset();
        }
    }

        /**
         * Official rows show no level icon, so the nickname always starts at offset 0. The side
         * icon loads from a stored URL when one is saved and otherwise falls back to the bundled
         * official drawable.
         */
        public void setOfficialMsg(ChatMsgOfficialViewHolder holder,
                                   YYChatRoomTxtMsgItem item) {
		SpannableStringBuilder nameStr = new SpannableStringBuilder();
		int offset = 0;

		nameStr.append(item.nickname).append("：").append(item.msg);
		nameStr.setSpan(new ForegroundColorSpan(getNameColor(
						item.user_type)), offset, offset + item.nickname.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		nameStr.setSpan(new NoLineClickSpan(item), offset, offset + item.nickname.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.msg.setText(nameStr);
		String url = SharePrefManager.getOfficialIconUrl(MyApplication.getContext());
		if (TextUtils.isEmpty(url)) {
			holder.icon.setImageResource(R.drawable.official_icon);
		} else {
			holder.icon.setImageUrl(url);
		}

	}

	/**
	 * findView must run before reset, since reset dereferences the views it looks up.
	 */
	class ChatMsgOfficialViewHolder {

		TextView msg;
		SquareNetworkImageView icon;

		private ChatMsgOfficialViewHolder() {
		}

		public void reset() {
			msg.setText("");
		}

		public void findView(View itemView) {
			msg = (TextView) itemView.findViewById(R.id.tv_chatroom_text_message);
			// Installed once at inflation so the nickname's click span works on every reuse of the
			// row.
			msg.setMovementMethod(LinkMovementMethod.getInstance());
			icon = (SquareNetworkImageView) itemView.findViewById(R.id.official_img);
		}
	}

	class ChatMsgViewHolder {
		int mUid;
		TextView msg;

		private ChatMsgViewHolder() {
		}

		public void reset() {
			this.mUid = 0;
			this.msg.setText("");
		}

		public void findView(View itemView) {
			this.msg = (TextView) itemView.findViewById(R.id.tv_chatroom_text_message);
			this.msg.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

    class LotteryMsgViewHolder  {
        TextView msg;

        private LotteryMsgViewHolder() {
        }

        public void reset() {
            msg.setText("");
        }

        public void findView(View itemView) {
            msg = (TextView) itemView.findViewById(R.id.tv_chatroom_lottery_message);
        }
    }

	class ChatMsgGameLinkViewHolder {
		TextView name;
		View msgCon;
		SimpleDraweeView gameIcon;
		TextView msg;
		TextView reSendBtn;

		private ChatMsgGameLinkViewHolder() {
		}

		/**
		 * Dropping the click listener and image controller keeps a recycled row from keeping the
		 * previous message's tap handler or game image.
		 */
		public void reset() {
			name.setText("");
			msgCon.setOnClickListener(null);
			gameIcon.setController(null);
			msg.setText("");
			reSendBtn.setVisibility(View.GONE);
		}

		public void findView(View itemView) {
			name = (TextView) itemView.findViewById(R.id.tv_chatroom_gamelink_name);
			name.setMovementMethod(LinkMovementMethod.getInstance());
			msgCon = itemView.findViewById(R.id.tv_chatroom_text_game_message_con);
			gameIcon = (SimpleDraweeView) itemView.findViewById(R.id.tv_chatroom_gamelink_icon);
			msg = (TextView) itemView.findViewById(R.id.tv_chatroom_gamelink_msg);
			reSendBtn = (TextView) itemView.findViewById(R.id.tv_chatroom_gamelink_resend_btn);
		}
	}

	/**
	 * Makes a nickname tappable and reports the item's uid and nickname to clickNameCallBack.
	 */
	protected class NoLineClickSpan extends ClickableSpan {
		YYChatRoomTxtMsgItem item;

		public NoLineClickSpan(YYChatRoomTxtMsgItem item){
			this.item = item;
		}

		@Override
		public void updateDrawState(TextPaint textPaint) {
			// super is not called, so the default link color is not applied and the gradient or
			// foreground span keeps control of the color; only the underline is turned off.
			textPaint.setUnderlineText(false);
		}

		@Override
		public void onClick(View view) {
			if (clickNameCallBack != null){
				clickNameCallBack.clickTimelineName(item.uid, item.nickname);
			}
		}
	}

	/**
	 * Matches tier names without regard to case; an unknown tier or null falls back to the same
	 * prefix as "brass".
	 */
	private String getUserTypePre(String user_type){
		String img = "tong";
		if ("brass".equalsIgnoreCase(user_type)) {
			img = "tong";
		} else if ("silver".equalsIgnoreCase(user_type)) {
			img = "yin";
		} else if ("gold".equalsIgnoreCase(user_type)) {
			img = "jin";
		} else if ("platinum".equalsIgnoreCase(user_type)) {
			img = "bo";
		} else if ("diamond".equalsIgnoreCase(user_type)) {
			img = "zuan";
		} else if ("king".equalsIgnoreCase(user_type)) {
			img = "wang";
		} else if ("legend".equalsIgnoreCase(user_type)) {
			img = "shen";
		}
		return img;
	}

	/**
	 * Combines the tier prefix and level into a drawable name, for example "gold" and 3 give
	 * "jin3", and looks it up by name. getIdentifier returns 0 when no such drawable exists, so
	 * callers get null and then skip both the icon and the two-character offset.
	 */
	private ImageSpan getLevelSpan(String user_type, int level) {
		String icon = getUserTypePre(user_type) + level;
		int resId = mContext.getResources().getIdentifier(icon, "drawable", "com.drarario.xiaozu");
		if (resId > 0) {
			return new CustomImageSpan(mContext, resId, 2);
		}else {
			return null;
		}
	}

	/**
	 * Diamond uses two equal colors, so the nickname is a flat tint. King and legend get real
	 * two-color gradients, and every other tier a translucent white.
	 */
	private GradientTextSpan getNicknameRainbowSpan(String user_type, int level, String nicknameStr){
		int[] colors;
		if ("diamond".equalsIgnoreCase(user_type)){
			colors = new int[] {
					Color.parseColor("#FFCD8DFF"),
					Color.parseColor("#FFCD8DFF")
			};
		}else if ("king".equalsIgnoreCase(user_type)){
			colors = new int[] {
					Color.parseColor("#FFFCAE47"),
					Color.parseColor("#FFFAE870")
			};
		}else if ("legend".equalsIgnoreCase(user_type)){
			colors = new int[] {
					Color.parseColor("#FFF137B5"),
					Color.parseColor("#FFFF5353")
			};
		}else {
			colors = new int[] {
					Color.parseColor("#88FFFFFF"),
					Color.parseColor("#88FFFFFF")
			};
		}
		GradientTextSpan gradientSpan = new GradientTextSpan(colors, nicknameStr);
		return gradientSpan;
	}

	/**
	 * Receives the uid and nickname of a tapped name in chat, game link and official rows.
	 */
	public interface TimelineClickNameCallBack{
		public void clickTimelineName(int uid, String name);
	}
}
