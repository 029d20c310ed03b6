package com.drarario.daily;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.hello.HotRecommendRoomsResult;
import com.drarario.daily.api.model.hello.RecommendRoomResult;
import com.drarario.daily.api.model.hello.RecommendUsersResult;
import com.drarario.daily.util.Logger;
import com.yy.sdk.module.chatroom.RoomInfo;

/**
 * Gathers the lifecycle, availability, timer, match, status, navigation and feed contracts, so one
 * implementation serves all of them through a single reference.
 */
public interface RoomActions extends ActivityLifecycleListener, AvailabilityChecker,
		ListenTimer, MatchActions, RoomStatus, RoomNavigator, RoomFeed {

    /**
     * Success goes to callback with the value, and failure goes to onError with a numeric code and
     * a message. Every loader below reports this way.
     */
    interface DataCallback<T> {
        void callback(T t);

        void onError(int errCode, String errMessage);
    }

    public interface ActionListener {
        void onPrimary();

        void onSecondary();
    }

    public interface TextCallback {
        void onText(String text);
    }

    void reportRoomDetail(Activity activity, String streamerId, String roomId, String roomName, String reason);

	void openUrl(Activity activity, String url);

	void openPage(Activity activity, String url);

	/**
	 * Opens an app deep link (a room, a user page or a web page); an unknown link does nothing.
	 */
	void openDeepLink(Activity activity, String deepLink);

	/**
	 * Opens the profile page of a user known by hello uid, app user id or both; 0 means unknown.
	 * Every current caller passes 0 for fromId.
	 */
	void openUserProfile(Activity activity, long fromId, long helloUid, long userId);

	void openUserProfile(Activity activity, long fromId, long helloUid, long userId, HelloExtraAttacher extraAttacher);

	/**
	 * Toggles following the user whose hello uid is type: onoff tells whether he is followed now,
	 * so false follows and true unfollows. checkFollowStatus looks the state up. Both report
	 * through a BooleanModel callback.
	 */
	void followUser(Activity activity, boolean onoff, int type, long streamerId, DataCallback<BooleanModel> callback);

	void checkFollowStatus(int type, long streamerId, DataCallback<BooleanModel> callback);

	void reportRoom(Activity activity, String streamerId, String roomId, String roomName, String reason);

	void loadHotRooms(int page, DataCallback<HotRoomModels> callback);

    void loadInterestRooms(DataCallback<InterestRoomModels> callback);

    /**
     * The App users behind the given IM user names (users without a hello uid are left out).
     */
    void loadInterestRooms(java.util.List<String> imNames, DataCallback<UserModels> callback);

    /**
     * Searches App users by keyword; only users with a hello uid are returned.
     */
    void searchUsers(String keyword, DataCallback<UserModels> callback);

    /**
     * The web page template for reporting a user, taking uid (long), type (int) and the reported
     * user's id (long) in this order.
     */
    String getReportUserViaWebUrl();

    /**
     * Shows the community GIF picker; a picked GIF comes to listener.onItemClick with its URL in
     * ImStatus.detail.
     */
    void showGifPicker(Context context, ItemActionListener listener);

	void loadHotRecommendRooms(DataCallback<HotRecommendRoomsResult> callback);

	void getRecommendRoom(DataCallback<RecommendRoomResult> callback);

	void loadRecommendUsers(DataCallback<RecommendUsersResult> callback);

	void openChat(Activity activity);

	void openGiftActivity(Activity activity);

	void showFollowGuide(Activity activity, int ownerUid, DataCallback<BooleanModel> callback);
	String getChannelName();

	void enterRoom(int roomId, RoomInfo roomInfo);

	void updateUserRoom(int uid, RoomInfo roomInfo);

	/**
	 * roomId, userId and type are longs here, while enterRoom takes an int room id and getRoomId
	 * returns a String. Convert at each boundary.
	 */
	void startRoom(Activity activity, long roomId, long userId, long type);
	/**
	 * Takes the same arguments as startRoom, plus a HelloExtraAttacher.
	 */
	void startRoomWithExtra(Activity activity, long roomId, long userId, long type, HelloExtraAttacher extraAttacher);

	/**
	 * The users that userId follows, one page at a time: pageIndex starts at 0, count per page.
	 */
	void loadFollowers(long userId, int pageIndex, int count, DataCallback<UserModels> callback);

	void loadUser(long roomId, long userId, DataCallback<UserModel> callback);

	void loadUserByName(String userName, DataCallback<UserModel> callback);

	void loadUsersByTag(String tag, DataCallback<UserModels> callback);

    void loadGoldDrarario(DataCallback<GoldDrararioModels> callback);

	void loadBanners(String roomId, DataCallback<RoomBannerModels> callback);

	void fetchRankList(String roomId, String socreType, DataCallback<RankUserModels> callback);

    void queryState(String id, DataCallback<BooleanModel> callback);

    void exchangeDrarario(String itemId, DataCallback<BooleanModel> callback);

    void setRoomFlag(int type, long roomId, DataCallback<BooleanModel> callback);

    void sendToRoom(long streamerId, String toUserId, String text);

    void setActionListener(ActionListener listener);

    /**
     * Overloads ListenTimer.addListener, which takes a ListenTimerCallback, so one implementation
     * must handle both.
     */
    void addListener(final TextCallback callback);

    void attachLogger(Context context, Logger logger);

    void showSettingDialog(Context context, String text, boolean cancel, View.OnClickListener leftListener, View.OnClickListener rightListener);

    void showAlertDialog(Context context, String... messages);

    void setInRoomAnimation(View view, boolean visible);

    void showActionDialog(Activity activity, int requestCode, View.OnClickListener cameraListener);

    /**
     * The three-argument form above takes only a camera listener; this one also takes an album
     * listener.
     */
    void showActionDialog(Activity activity, int requestCode, View.OnClickListener cameraListener, View.OnClickListener albumListener);

    boolean checkPermission(Activity activity, String permission);

    boolean hasPermissions(Context context, String... permissions);

    void sharePost(Post post, String source);

    void downloadApk(Post post, String url);

    void setMode(int mode);

    boolean isMuted();

    void setFlag(boolean flag);

    void setMuted(String streamerId, boolean muted);

    boolean checkState(long id, int type);

    boolean isOnline();

    boolean isSwipeBackEnabled();

    boolean isRedDiamondEnabled();

    void showToast(String message, boolean longDuration);

    void toLogin(Activity activity);

    void onActivityCreate(Activity activity);

    void onActivityDestroy(Activity activity);

    String getMainActivityClassName();

    String getUserGuideUrl();

    String getHowGetFsUrl();

    String getRedDiamondUrl();

    String getRechargeUrl();

    String getRechargeAgreementUrl();

    /**
     * The tag naming a page of the room side, for setPageTags.
     */
    String buildPageTag(String pageName);

    /**
     * Pages the next opened App page is reached from (its ArgFrom paths); flushPageTags clears
     * them once that page is open.
     */
    void setPageTags(String[] tags);

    void flushPageTags();

    String getShareUrl();

    /**
     * The share platforms' app ids: qqAppId for QQ, wechatAppId for WeChat, weiboAppKey for Weibo.
     */
    com.drarario.daily.hello.ShareAppKeys getShareAppKeys();

    void openProfileEditor(Activity activity);

    /**
     * Set when the gift panel opens in a room; while set, isSkipFollowCheck is true.
     */
    void setGiftPanelShowing(boolean showing);

    boolean isSkipFollowCheck();

    /**
     * True until the exit confirmation has been shown once.
     */
    boolean shouldConfirmExit();

    /**
     * Asks to follow the owner (hello uid ownerUid) before leaving: exitListener leaves the room,
     * followListener (may be null) runs after following.
     */
    void showExitRoomConfirm(Activity activity, int ownerUid, View.OnClickListener exitListener, View.OnClickListener followListener);

    void finishActivity(Activity activity);

	String getRoomId();

	String getRoomTitle();

	String getRoomUrl();

	String getRoomOwner();

	String getRoomTag();

	String getUserName();

	long getUserId();

	String getUserToken();

	void setUserToken(String userToken);

	boolean isLoggedIn();

	UserModel getUserModel();

	RankActionModel getRankActionModel();

	void clear();

	void reset();

	void refresh();

	PayPageModel getPayPageModel();

	String getRoomNotice();

	String getRoomCover();

	String getRoomName();

	HelloExtraAttacher getExtraAttacher();
}
