/*
 * Converts API response entities into the app's model objects, using static methods that copy
 * fields one by one. Each single-item converter returns null for a null entity. Each list
 * converter walks its input, runs the item converter on every element and adds only non-null
 * results, so null elements are dropped. A null input list gives a null result rather than an
 * empty one. toPayPageModel is the exception and always returns a model.
 */
package com.drarario.daily.hello.converter;

import android.text.TextUtils;

import com.drarario.daily.BooleanModel;
import com.drarario.daily.GoldDrararioModels;
import com.drarario.daily.HotRoomModel;
import com.drarario.daily.HotRoomModels;
import com.drarario.daily.InterestRoomModel;
import com.drarario.daily.InterestRoomModels;
import com.drarario.daily.KeyValuePair;
import com.drarario.daily.PayPageModel;
import com.drarario.daily.RankActionModel;
import com.drarario.daily.RankUserModel;
import com.drarario.daily.RankUserModels;
import com.drarario.daily.RoomBannerModels;
import com.drarario.daily.UserModel;
import com.drarario.daily.UserModels;
import com.drarario.daily.VersionInfo;
import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.api.model.EntityBase;
import com.drarario.daily.api.model.ImAutoreplyResult;
import com.drarario.daily.api.model.MatchCard;
import com.drarario.daily.api.model.OptionRankAction;
import com.drarario.daily.api.model.PayPageOption;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.Users;
import com.drarario.daily.api.model.hello.GoldDrarario;
import com.drarario.daily.api.model.hello.GoldFanshus;
import com.drarario.daily.api.model.hello.HelloBanner;
import com.drarario.daily.api.model.hello.HelloBanners;
import com.drarario.daily.api.model.hello.HotRoom;
import com.drarario.daily.api.model.hello.HotRooms;
import com.drarario.daily.api.model.hello.RankUser;
import com.drarario.daily.api.model.hello.RankUsers;
import com.drarario.daily.im.ImPair;
import com.drarario.daily.match.MatchCardModel;

import java.util.ArrayList;

public final class ModelConverter {

	/**
	 * Returns the entity's respCode, or -1 when resp is null, so callers can treat a missing
	 * response as a code instead of checking for null.
	 */
	public static int getRespCode(EntityBase resp) {
		return (resp != null) ? resp.respCode : -1;
	}

	@SuppressWarnings("unused")
	private static boolean isResultOk(EntityBase resp) {
		return (resp != null) ? resp.result() : false;
	}

	/**
	 * Bundles a result flag and a message into a new BooleanModel; the message is stored as given,
	 * including null.
	 */
	public static BooleanModel createBooleanModel(boolean result, String message) {
		BooleanModel model = new BooleanModel();
		model.result = result;
		model.message = message;
		return model;
	}
	
	/**
	 * entity -> UserModel
	 */
	public static UserModel toUserModel(User user) {
		// Null in gives null out; the model is only built and filled when user is non-null.
		UserModel model = null;
		if (user != null) {
			model = new UserModel();
		}
		if (user != null) {
			model.id = user.id;
			model.displayName = user.displayName;
			model.avatar = user.avatar;
			model.following = user.following;
			model.gender = user.gender;
			model.imUserName = user.imUserName;
			
			model.gold = user.gold;
			model.coin = user.coin;
			model.money = user.money;
			
			// isBlock is an int flag and only the value 1 counts as blocked, so 0, 2 or -1 all
			// give false.
			model.blocked = ( 1 == user.isBlock );
			model.likeCnt = user.likeCnt;
			model.fansCnt = user.fansCnt;
			model.followCnt = user.followCnt;
			model.followTagCnt = user.followTagCnt;
			model.followUserCnt = user.followUserCnt;
			model.postCnt = user.postCnt;
			
			// coinGiveStatus follows the same rule: givedFS is true only when it equals 1.
			model.givedFS = ( 1 == user.coinGiveStatus );
			model.sign = user.sign;
			model.helloid = user.helloid;
			model.helloUid = user.helloUid;
			model.specialId = user.specialId;
		}
		return model;
	}
	
	/**
	 * entity -> UserModels
	 */
	public static UserModels toUserModels(Users users) {
		// Null users gives null, and an empty Users gives an empty UserModels; null entries are
		// skipped because toUserModel returns null for them.
		UserModels models = null;
		if (users != null) {
			models = new UserModels();
		}
		if (users != null) {
			for (User user : users) {
				UserModel model = toUserModel(user);
				if (model != null) {
					models.add(model);
				}
			}
		}
		return models;
	}
	
	/**
	 * Copies the three icon sizes and the link of one banner; null gives null.
	 */
	private static InterestRoomModel toInterestRoomModel(HelloBanner item) {
		InterestRoomModel model = null;
		if (item != null) {
			model = new InterestRoomModel();
		}
		if (item != null) {
			model.bigIcon = item.bigIcon;
			model.icon = item.icon;
			model.smallIcon = item.smallIcon;
			model.link = item.link;
		}
		return model;
	}
	
	/**
	 * Builds one InterestRoomModel per non-null banner, keeping input order; null data gives null.
	 */
	public static InterestRoomModels toInterestRoomModels(HelloBanners data) {
		InterestRoomModels models = null;
		if (data != null) {
			models = new InterestRoomModels();
		}
		if (data != null) {
			for (HelloBanner item : data) {
				InterestRoomModel model = toInterestRoomModel(item);
				if (model != null) {
					models.add(model);
				}
			}
		}
		return models;
	}
	
	/**
	 * GoldDrarario is carried in a VersionInfo: itemId goes to label, goldfs to major and fs to
	 * minor. Readers of GoldDrararioModels must use that mapping.
	 */
	private static VersionInfo toGoldDrararioItem(GoldDrarario item) {
		VersionInfo model = null;
		if (item != null) {
			model = new VersionInfo();
		}
		if (item != null) {
			model.label = item.itemId;
			model.major = item.goldfs;
			model.minor = item.fs;
		}
		return model;
	}
	
	/**
	 * Wraps each GoldDrarario in a VersionInfo via toGoldDrararioItem; null elements are dropped
	 * and null data gives null.
	 */
	public static GoldDrararioModels toGoldDrararioModels(GoldFanshus data) {
		GoldDrararioModels models = null;
		if (data != null) {
			models = new GoldDrararioModels();
		}
		if (data != null) {
			for (GoldDrarario item : data) {
				VersionInfo model = toGoldDrararioItem(item);
				if (model != null) {
					models.add(model);
				}
			}
		}
		return models;
	}
	
	/**
	 * Stores the banner image under key and its url under value.
	 */
	private static KeyValuePair toKeyValuePair(BannersResult.Banner item) {
		KeyValuePair model = null;
		if (item != null) {
			model = new KeyValuePair();
		}
		if (item != null) {
			model.key = item.image;
			model.value = item.url;
		}
		return model;
	}
	
	/**
	 * Turns the banner list into key/value pairs in list order; a null list gives null and an
	 * empty list gives an empty RoomBannerModels.
	 */
	public static RoomBannerModels toRoomBannerModels(ArrayList<BannersResult.Banner> data) {
		RoomBannerModels models = null;
		if (data != null) {
			models = new RoomBannerModels();
		}
		if (data != null) {
			for (BannersResult.Banner item : data) {
				KeyValuePair model = toKeyValuePair(item);
				if (model != null) {
					models.add(model);
				}
			}
		}
		return models;
	}
	
	/**
	 * Straight field copy of one hot room, including its lock flag and sort fields; null gives
	 * null.
	 */
	private static HotRoomModel toHotRoomModel(HotRoom item) {
		HotRoomModel model = null;
		if (item != null) {
			model = new HotRoomModel();
		}
		if (item != null) {
			model.roomId = item.roomId;
			model.sid = item.sid;
			model.ownerUid = item.ownerUid;
			model.roomName = item.roomName;
			model.userCount = item.userCount;
			model.timeStamp = item.timeStamp;
			model.isLocked = item.isLocked;
			model.avatar = item.avatar;
			model.sortType = item.sortType;
			model.sortNum = item.sortNum;
		}
		return model;
	}
	
	/**
	 * Converts each hot room in order and skips null entries; null data gives null.
	 */
	public static HotRoomModels toHotRoomModels(HotRooms data) {
		HotRoomModels models = null;
		if (data != null) {
			models = new HotRoomModels();
		}
		if (data != null) {
			for (HotRoom item : data) {
				HotRoomModel model = toHotRoomModel(item);
				if (model != null) {
					models.add(model);
				}
			}
		}
		return models;
	}

	/**
	 * The reply text goes to key and sendWord goes to value, so readers of the ImPair must look up
	 * the reply under key. Null data gives null.
	 */
	public static ImPair toAutoReply(ImAutoreplyResult.Data data) {
		ImPair model = null;
		if (data != null) {
			model = new ImPair();
		}
		if (data != null) {
			model.value = data.sendWord;
			model.key = data.reply;
		}
		return model;
	}
	
	/**
	 * Keeps only users that have a hello uid.
	 */
	public static UserModels toHelloUserModels(Users users) {
		UserModels models = null;
		if (users != null) {
			models = new UserModels();
		}
		// models is non-null exactly when users is non-null, so this guard also protects the loop
		// over users.
		if (models != null) {
			for (User user : users) {
				UserModel model = toUserModel(user);
				// Filters on the converted helloUid: a user with helloUid 0 or below is dropped,
				// so for uids 5, 0 and 12 the result holds two models.
				if (model != null && model.helloUid > 0L) {
					models.add(model);
				}
			}
		}
		return models;
	}

	/**
	 * Copies rank, glamour and profile fields of one ranked user; null gives null.
	 */
	private static RankUserModel toRankUserModel(RankUser item) {
		RankUserModel model = null;
		if (item != null) {
			model = new RankUserModel();
		}
		if (item != null) {
			model.nickName = item.nickName;
			model.signature = item.signature;
			model.uid = item.uid;
			model.rank = item.rank;
            model.glamour = item.glamour;
			model.avatar = item.avatar;
		}
		return model;
	}

	/**
	 * Keeps the ranking order of the input and drops null entries; null data gives null.
	 */
	public static RankUserModels toRankUserModels(RankUsers data) {
		RankUserModels models = null;
		if (data != null) {
			models = new RankUserModels();
		}
		if (data != null) {
			for (RankUser item : data) {
				RankUserModel model = toRankUserModel(item);
				if (model != null) {
					models.add(model);
				}
			}
		}
		return models;
	}

	/**
	 * Copies both sides of a match card (uid, avatar, gender) plus its score, texts and face card
	 * status; null gives null.
	 */
	public static MatchCardModel toMatchCardModel(MatchCard item) {
		MatchCardModel model = null;
		if (item != null) {
			model = new MatchCardModel();
		}
		if (item != null) {
			model.myUid = item.myUid;
			model.targetUid = item.targetUid;
			model.myAvatar = item.myAvatar;
			model.targetAvatar = item.targetAvatar;
			model.matchValue = item.matchValue;
			model.title = item.title;
			model.desc = item.desc;
			model.myGender = item.myGender;
			model.targetGender = item.targetGender;
			model.faceCardStatus = item.faceCardStatus;
		}
		return model;
	}

    /**
     * Renames fields: text becomes title and icon becomes image, while link is copied as is. Null
     * gives null.
     */
    public static RankActionModel toRankActionModel(OptionRankAction item) {
        RankActionModel model = null;
        if (item != null) {
            model = new RankActionModel();
        }
        if (item != null) {
            model.title = item.text;
            model.image = item.icon;
            model.link = item.link;
        }
        return model;
    }

    /**
     * Unlike the other converters this one never returns null: a null option yields a fresh
     * PayPageModel that keeps its default field values.
     */
    public static PayPageModel toPayPageModel(PayPageOption item) {
        PayPageModel model = new PayPageModel();
        if (item != null) {
            // TextUtils.isEmpty is true for both null and "", so either becomes "" here; for
            // example, text null gives "" and text "Pay" stays "Pay".
            model.text = !TextUtils.isEmpty(item.text) ? item.text : "";
            model.link = !TextUtils.isEmpty(item.link) ? item.link : "";
        }
        return model;
    }

}
