/*
 * Keeps the logged-in user in a static field and coordinates login, profile edits and logout
 * against the backend. A third-party auth manager yields a token, and loginWithAccessToken shows a
 * loading dialog and sends the login request. On success, obtainSession fetches the user with the
 * returned session, and onUserLoggedIn stores, caches and announces that user to the
 * UserListeners. Profile-edit methods post a change and then call refreshUserInfo, which reloads
 * the user and passes it through onUserInfoChanged. getSession falls back from the in-memory user
 * to the cached authorization, and a response code of 10008 seen by handleSessionExpired forces a
 * logout.
 */
package com.drarario.daily.logic.interaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.FSApplication;
import com.drarario.daily.FromSource;
import com.drarario.daily.MarkSettingManager;
import com.drarario.daily.OptionManager;
import com.drarario.daily.RoomActions;
import com.drarario.daily.UIHelper;
import com.drarario.daily.UIHelper.H5Urls;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.EntityBase;
import com.drarario.daily.api.model.IMUserResult;
import com.drarario.daily.api.model.LinkInfo2;
import com.drarario.daily.api.model.LoginResult;
import com.drarario.daily.api.model.MatchInitResult;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.EmptyApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.bootstrap.AppBootstrap;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.hello.AccessTokenResult;
import com.drarario.daily.hello.DrararioHelper;
import com.drarario.daily.hello.HelloCallDrararioAdapter;
import com.drarario.daily.api.model.HelloTokenResult;
import com.drarario.daily.logic.auth.ThirdPartyAuth.AuthResultListener;
import com.drarario.daily.logic.auth.qq.QQAuthManager;
import com.drarario.daily.logic.auth.sina.SinaAuthManager;
import com.drarario.daily.logic.auth.wechat.WechatAuthManager;
import com.drarario.daily.logic.interaction.InteractionManager.InteractionListenerAdapter;
import com.drarario.daily.logic.interaction.InteractionManager.ResultCallback2;
import com.drarario.daily.logic.offline.MetaRefreshThrottle;
import com.drarario.daily.logic.setting.SettingManager;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.GsonHolder;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;
import com.yy.huanju.MyApplication;
import com.yy.huanju.util.Log;
import com.yy.huanju.utils.CookiesUtil;
import com.yy.sdk.bigostat.BusinessStatisApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.common.ToastUtils;
import sg.bigo.sdk.blivestat.BLiveStatSdk;

/**
 * 登录用户统一管理类
 */
public class UserManager {

	public static final String TAG 	 = UserManager.class.getSimpleName();
	/**
	 * Permission tokens put into lists by buildPermissions and getManagerPermissions; each list
	 * keeps the order in which tokens were added.
	 */
	public final static String ME_PERMISSION = "PERMISSION_ME";
	public final static String REPORT_PERMISSION = "PERMISSION_REPORT";
	public final static String SHARE_PERMISSION = "PERMISSION_SHARE";
	public final static String MASTER_PERMISSION = "PERMISSION_MASTER";
	public final static String ADMIN_PERMISSION = "PERMISSION_ADMIN";

	/**
	 * Static, so every static getter reads it without an instance. Null means nobody is logged in,
	 * and each getter then returns a fixed default: an empty string, 0, -1, 2 or "0/0".
	 */
	private static User currentUser = null;

	/**
	 * Created lazily by getInstance and reset to null by release, so the next getInstance builds a
	 * new manager.
	 */
	private static UserManager instance = null;
	
	/**
	 * Read once when the class loads. When true, authorizeWithPlatform loads a fixed debug user
	 * instead of starting any platform login.
	 */
	private static final boolean debugMode = AppConfig.USE_DEBUG_USER;// 是否使用调试用户

	/**
	 * The assignment must come before getSession is called, because getSession reads currentUser
	 * first. Passing null leaves OptionManager.url holding the cached authorization instead.
	 */
	public void setUser(User user){
        currentUser = user;
        OptionManager.getInstance().url = getSession();
    }

	/**
	 * The single loading dialog shared by showLoginDialog and dismissLoginDialog. The dismiss
	 * listener nulls it, so the next show builds a fresh dialog.
	 */
	Dialog loadingDialog;// 登录对话框
	
	/**
	 * Set from the login response before obtainSession runs; isVip treats only the value 1 as VIP.
	 */
	public int accountType = 0;// 用户类型 0-普通、1-VIP
	
	/**
	 * A copy-on-write list, so a listener may add or remove itself during the loops in
	 * onUserLoggedIn, logout and onUserInfoChanged without a ConcurrentModificationException.
	 */
	public List<UserListener> userListeners = new CopyOnWriteArrayList<UserListener>();

	private ArrayList<RefreshListener> refreshListeners = new ArrayList<RefreshListener>();

	public ArrayList<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

	/**
	 * checkSessionOnStart writes this flag: true when the start-up user lookup returns code 10008,
	 * and false on any other non-null response.
	 */
	public boolean sessionExpired;// 当前用户session已经过期

	private ArrayList<SessionListener> sessionListeners = new ArrayList<SessionListener>();

	/**
	 * Follow and unfollow events reload the user from the server, so the cached user picks up the
	 * change.
	 */
	private InteractionListenerAdapter accountChangeListener = new InteractionListenerAdapter() {

		@Override
		public void onFollowChanged(String uuid, long uid) {
			refreshUserInfo();
		};

		@Override
		public void onUnfollowed(String uuid, long uid) {
			refreshUserInfo();
		};
	};

	/**
	 * Registering in the constructor ties the listener to the singleton's lifetime; release is
	 * where it is removed again.
	 */
	private UserManager() {
		InteractionManager.getInstance().addListener(accountChangeListener);
	}

	/**
	 * The listener is unregistered before its reference is nulled, because removeListener needs
	 * the same object. The static user and instance are then cleared too.
	 */
	private void release() {
		InteractionManager.getInstance().removeListener(accountChangeListener);
		if (accountChangeListener != null) {
			accountChangeListener = null;
		}
		if (currentUser != null) {
			currentUser = null;
		}
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * 是否VIP
	 * 
	 * @return
	 */
	public boolean isVip() {
		return accountType == 1;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public static User getUser() {
		return currentUser;
	}

	public static String getDisplayName() {
		return currentUser == null ? "" : currentUser.displayName;
	}

	public static String getAvatar() {
		return currentUser == null ? "" : currentUser.avatar;
	}

	public static String getLoginType() {
		return currentUser == null ? "" : currentUser.loginType;
	}

	public static int getLevel() {
		return currentUser == null ? 0 : currentUser.level();
	}
	
	/**
	 * With no user the result is 2, not 0 as for level.
	 */
	public static int getGender() {
		return currentUser == null ? 2 : currentUser.gender;
	}
	
	/**
	 * Uses the user's own level limit only when OptionManager has no options, UIHelper reports a
	 * login and the user carries a level. Otherwise it uses OptionManager's create-post level.
	 * Example: no options, logged in, levelLimit 3 gives 3.
	 */
	private static int getLevelLimit(){
	    OptionManager optionManager = OptionManager.getInstance();
        return (!optionManager.hasOption() && UIHelper.isLoggedIn() && currentUser.level != null)? currentUser.level.levelLimit
                : optionManager.getCreatePostLevel();
	}
	
	/**
	 * Example: user level 2 against a limit of 3 gives true; level 3 against 3 gives false.
	 */
	private boolean isBelowLevelLimit(){
        return getLevel() < UserManager.getLevelLimit();
    }

	public static int getExperienceMax() {
		return currentUser == null ? 0 : currentUser.experienceMax();
	}

	public static int getExperienceProgress() {
		return currentUser == null ? 0 : currentUser.experienceProgress();
	}

	public static String getExperienceText() {
		return currentUser == null ? "0/0" : currentUser.experienceResult();
	}

	/**
	 * -1 is the no-user sentinel that isLogin checks against.
	 */
	public static long getId() {
		return currentUser == null ? -1 : currentUser.id;
	}

    public static long getHelloUid() {
        return currentUser == null ? -1 : currentUser.helloUid;
    }

	public static long getHelloId() {
		return currentUser == null ? -1 : currentUser.helloid;
	}

	/**
	 * Prefers the session stored on the in-memory user. If there is no user, or its session is
	 * empty, it returns the authorization cached in ConfigCache2, which requestLogin writes from
	 * the login response. A session is therefore available between the login response and the
	 * user-info load.
	 */
	public static String getSession() {
		String session = "";
		if (currentUser != null) {
			session = currentUser.s;
		}
		if (TextUtils.isEmpty(session)) {
			session = ConfigCache2.getInstance().getAuthorization();
		}
        return session;
	}

	/**
	 * Based on the gender in the device settings, not on the current user's gender field.
	 */
	private static String getGenderName() {
		return SettingManager.getInstance().isMale() ? "male" : "female";
	}
	private static String getImUserName() {
		return currentUser == null ? "" : currentUser.imUserName;
	}

	/**
	 * Both a user object and an id other than -1 are required.
	 */
	public boolean isLogin() {
		return currentUser != null && -1 != getId();
	}

	/**
	 * Ids of zero or below never match. For example, with no user getId is -1, and isUserId(-1) is
	 * still false.
	 */
	public boolean isUserId(long userId) {
		return (userId <= 0) ? false : getId() == userId;
	}

    /**
     * Matches on either id. The hello uid is compared only when it is positive, so a missing hello
     * id of 0 or -1 never matches.
     */
    public boolean isUserOrHello(long userId, long helloUserId) {
        boolean idEquals = isUserId(userId);
        return idEquals || (((helloUserId > 0) && (helloUserId == getHelloUid())));
    }

	// 是否是管理员
	public static boolean isAdmin() {
		return currentUser == null ? false : currentUser.isAdmin();
	}

	// 是否是主持人
	public static boolean isMaster() {
		return currentUser == null ? false : currentUser.isMaster();
	}

	/**
	 * Starts with share and report. For a post, report is swapped for the me permission, giving
	 * [SHARE, ME]. Master and admin are then appended. Example: not a post and admin only gives
	 * [SHARE, REPORT, ADMIN].
	 */
	private ArrayList<String> buildPermissions(boolean isPost) {
		ArrayList<String> permissions = new ArrayList<String>();
		
		permissions.add(SHARE_PERMISSION);
		permissions.add(REPORT_PERMISSION);
		
		if (isPost) {
			
			permissions.add(ME_PERMISSION);
			permissions.remove(REPORT_PERMISSION);
			
		}
		if (isMaster()) {
			permissions.add(MASTER_PERMISSION);
		}
		if (isAdmin()) {
			permissions.add(ADMIN_PERMISSION);
		}
		return permissions;
	}

	/**
	 * Only the role-based tokens, without the share, report or me entries that buildPermissions
	 * adds.
	 */
	public ArrayList<String> getManagerPermissions() {
		ArrayList<String> permissions = new ArrayList<String>();
		if (isMaster()) {
			permissions.add(MASTER_PERMISSION);
		}
		if (isAdmin()) {
			permissions.add(ADMIN_PERMISSION);
		}
		return permissions;
	}
	
	/**
	 * Does nothing when a user is already in memory. Otherwise it loads the cached user through
	 * setUser, so OptionManager's url is updated too; the loaded value may be null.
	 */
	public void restoreUser() {
		if (currentUser != null) {
            return;
        }
		setUser(ConfigCache2.getInstance().loadUser());
	}

    /**
     * Before saving, overwrites the level limit with the current create-post level, so a user
     * restored later carries the limit in force at caching time. A null user is still passed to
     * saveUser.
     */
    public static void cacheUser(User user) {
    	if (user != null && user.level != null) {
    		user.level.levelLimit = OptionManager.getInstance().getCreatePostLevel();
    	}
        ConfigCache2.getInstance().saveUser(user);
    }

	/**
	 * 请求登录
	 * @param context
	 * @param loginType
	 * @param accessToken
	 * @param extraText
	 * @param listener
	 */
	private void requestLogin(final Context context, String loginType, String accessToken, String extraText, final ApiListener<LoginResult> listener) {
		// Wraps the caller's listener so the session is handled before the caller sees the result.
		// The cached authorization is written first: the new session, or an empty string. A failed
		// or session-less login therefore clears the fallback that getSession relies on.
		ApiListener<LoginResult> paramListener = new ApiListener<LoginResult>() {

			@Override
			public void onResponse(LoginResult response) {
				boolean bindMobile = false;
				if (response != null && response.data != null && response.data.session != null) {
					Logger.debug(TAG, "login.onResponse session received");
					ConfigCache2.getInstance().setAuthorization(response.data.session);
				} else {
					ConfigCache2.getInstance().setAuthorization("");
				}
				// A needBindMobile value of 1 diverts the flow: the dialog closes, the session
				// goes to the cookie and the binding page opens. The caller's listener is never
				// called on this path, so no user info is loaded and no success toast appears.
				if (response != null && response.data != null && response.data.needBindMobile == 1) {// 需要绑定手机号
					bindMobile = true;
				}
				if (bindMobile) {
					Logger.debug(TAG, "login.onResponse needBindMobile -> true");
					String session = response.data.session;// session参数赋值
					dismissLoginDialog();// 关闭登录对话框
					saveSession(session);//保存session
					UIHelper.openWebViewNavigation(context, H5Urls.phoneUrl(), "");// 打开手机号绑定页面
				} else {
					// pendingLoginType is cleared only on the normal path; the bind-mobile path
					// leaves it unchanged.
					pendingLoginType = "";
					if (listener != null) {
						listener.onResponse(response);
					}
				}
			}

			// Errors are forwarded without touching the cached authorization, so an earlier
			// session stays available.
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "login.onErrorResponse");
				if (listener != null) {
					listener.onErrorResponse(error);
				}
			}
		};

		// The signature is taken after type and access_token are added. All parameters are then
		// moved into the URL of a GET request with the default retry policy.
		RequestWrapper<LoginResult> wrapper = new RequestWrapper<LoginResult>("login", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("type", loginType);
		wrapper.addParam("access_token", accessToken);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		wrapper.setRequest(DailyApi.applyDefaultRetryPolicy(new GetRequest<LoginResult>(wrapper.getUrl(), new LoginResult(), paramListener)));
		wrapper.send();
	}
	
	/**
	 * Fetches the IM user name for a uid using the current session, logs it when present, and
	 * forwards the response unchanged, including null.
	 */
	private void loadIMUserInfo(final long uid, final ApiListener<IMUserResult> listener) {
		Logger.debug(TAG, "loadIMUserInfo, uid = " + uid);
		DailyApi.getImUsername(getSession(), uid, new ApiListener<IMUserResult>() {

			@Override
			public void onResponse(IMUserResult response) {
				if (response != null && response.imUser != null) {
					Logger.debug(TAG, "loadIMUserInfo.onResponse -> uid = " + uid + ", " + response.imUser);
				}
				if (listener != null) {
					listener.onResponse(response);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "loadIMUserInfo.onErrorResponse -> uid = " + uid);
				if (listener != null) {
					listener.onErrorResponse(error);
				}
			}
		});
	}
	
	/**
	 * 消息服务是否已连接
	 * 
	 * @return
	 */
	private static boolean isMessageConnected() {
		boolean isConnected = sg.bigo.sdk.message.BigoMessageSdk.checkNewMessage();
		Logger.debug(TAG, "" + isConnected);
		return isConnected;
	}

	/**
	 * 保留的消息服务调用
	 */
	public static void  reserved() {
		sg.bigo.sdk.message.BigoMessageSdk.checkNewMessage();
	}

	/**
	 * 发广播用户变化
	 */
	public static void sendUserChangedBroadcast() {
		// Sent with the application context, so it works without an activity; receivers match on
		// the action string.
		sg.bigo.svcapi.util.SystemInfoUtils.sendBroadcastAction(FSApplication.getContext(), "com.drarario.xiaozu.action.LOGIN_USER_CHANGED");
	}

	/**
	 * resumePendingLogin acts only when this flag is true and pendingLoginType is non-empty.
	 */
	public boolean pendingLogin;// manager待登录操作

	public String pendingLoginType;// manager待登录操作一键登录类型
	
	public void setPendingLoginType(String loginType) {
		this.pendingLoginType = loginType;
	}

	public void setPendingLogin(boolean pendingLogin) {
		this.pendingLogin = pendingLogin;
	}
	
	/**
	 * Returns at once for a null context or when no login is pending. If the flag is set but the
	 * type is empty, nothing happens and the flag stays set. Both fields are cleared right after
	 * authorization starts, because the platform login finishes asynchronously.
	 */
	public void resumePendingLogin(Activity activity) {
		if (!UIHelper.isContextNotNull(activity)) {
			return;
		}
		if (!pendingLogin) {
			return;
		}
		if (!TextUtils.isEmpty(pendingLoginType)) {
			authorizeWithPlatform(activity, pendingLoginType);
			pendingLoginType = "";
			pendingLogin = false;
		}
	}
	
	/**
	 * 第三方授权
	 * 
	 * @param loginType
	 */
	public void authorizeWithPlatform(final Activity activity, String loginType) {
		// enableDebugMode(true) both checks the flag and, in debug mode, starts the debug-user
		// load with a toast, so this early return still ends in a login.
		if (enableDebugMode(true)) {
			Logger.debug(TAG, "onekeyAuthorization for debug user only.");
			return;
		}

		// Each listener acts on one callback only. For the first and third types, the token
		// arrives through onTokenReceived. For the second type, onCredentialsReceived supplies an
		// open id, sent as the token, and an access token, passed as extraText. Unknown types do
		// nothing, and exceptions from the auth managers are caught and printed.
		try {
			if ("qq".equalsIgnoreCase(loginType)) {
				QQAuthManager.getInstance().login(new AuthResultListener() {
					@Override
					public void onTokenReceived(String token) {
						loginWithAccessToken(activity, "qq", token, "");
					}

					@Override
					public void onCredentialsReceived(String token, String extra) {
					}

					@Override
					public void onTokenReceivedWithType(String type, String token) {
					}
				}, "qq_app_login");

			} else if ("wechat".equalsIgnoreCase(loginType)) {
				WechatAuthManager.getInstance().login(new AuthResultListener() {
					@Override
					public void onCredentialsReceived(String wechatOpenId, String accessToken) {
						loginWithAccessToken(activity, "wechat", wechatOpenId, accessToken);
					}

					@Override
					public void onTokenReceived(String token) {
					}

					@Override
					public void onTokenReceivedWithType(String type, String token) {
					}
				}, "wechat_app_login");

			} else if ("sina".equalsIgnoreCase(loginType)) {
				SinaAuthManager.getInstance().login(new AuthResultListener() {
					@Override
					public void onTokenReceived(String token) {
						loginWithAccessToken(activity, "sina", token, "");
					}

					@Override
					public void onCredentialsReceived(String token, String extra) {
					}

					@Override
					public void onTokenReceivedWithType(String type, String token) {
					}
				}, "sina_app_login");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 使用第三方token登录
	 * 
	 * @param loginType
	 * @param token
	 */
	private void loginWithAccessToken(final Activity activity, final String loginType, String token, String extraText) {
		// The dialog is shown before the request is sent. Failure paths close it directly; the
		// success path closes it in obtainSession once the user info answers.
		showLoginDialog(activity);

        requestLogin(activity, loginType, token, extraText, new ApiListener<LoginResult>() {
            @Override
            public void onResponse(LoginResult result) {
                // A null result or null data counts as failure. The toast falls back to the
                // generic fail string unless the server sent a message, in which case it reads
                // "respCode - message".
                if ((result == null) || (result.data == null)) {
                    dismissLoginDialog();
                    String message = AppContextHolder.appContext.getString(R.string.s_login_fail);
                    if ((result != null) && (!TextUtils.isEmpty(result.message))) {
                        message = result.respCode + " - " + result.message;
                    }
                    ToastUtils.show(message, 0);
                } else {
                    // The account type is stored before obtainSession runs, so isVip is already
                    // current while the user info loads.
                    String message = AppContextHolder.appContext.getString(R.string.s_login_succ);
					ToastUtils.show(message, Toast.LENGTH_SHORT);
					getInstance().setAccountType(result.data.accountType);
					obtainSession(result.data.session);
					
					if (getInstance().isVip()) {
						BLiveStatSdk.getInstance().reportLogin(sg.bigo.common.AppContext.getContext(), loginType);
					} else {
						BLiveStatSdk.getInstance().reportLogin(sg.bigo.common.AppContext.getContext(), loginType);
					}
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                String text = AppContextHolder.appContext.getString(R.string.s_login_fail);
                ToastUtils.show(text, 0);
                dismissLoginDialog();
            }
        });
	}

	/**
	 * Loads the user with the new session and uid 0. The dialog is dismissed first on every path.
	 * If the session is reported expired, handleSessionExpired logs out and stops here. Otherwise
	 * the session string is set on the user, so getSession returns it once onUserLoggedIn calls
	 * setUser. A response without a user only closes the dialog.
	 */
	private void obtainSession(final String session) {
		getInstance().loadUserInfo(session, 0, new ApiListener<UserResult>() {

					@Override
					public void onResponse(UserResult response) {
						dismissLoginDialog();
						if (getInstance().handleSessionExpired(response, (TAG + ".obtainSessionFinished.loadUserInfo"))) {
							return;
						}
						if (response != null && response.user != null) {
							User user = response.user;
							user.s = session;
							getInstance().onUserLoggedIn(user);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoginDialog();
					}
				});
	}
	
	/**
	 * 登陆对话框
	 */
	private void showLoginDialog(Activity activity) {
		// No dialog is shown for a finished activity. A dialog that is already showing is reused
		// rather than stacked, and window errors are caught and printed.
		if (!UIHelper.isActivityAlive(activity)) {
			return;
		}
		try {
			String label = activity.getString(R.string.s_dialog_login_ing);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				// do nothing
			} else {
				loadingDialog = DialogUtils.showLoadingDialog(activity, label, true);
				loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (loadingDialog != null) {
							loadingDialog = null;
						}
					}
				});
			}

			// Also covers a dialog that has been built but is not yet visible.
			if (loadingDialog != null) {
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭登陆对话框
	 */
	void dismissLoginDialog() {
		// The reference is cleared here only if the dialog was showing; otherwise the dismiss
		// listener from showLoginDialog is what clears it.
		try {
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 加载用户信息
	 * 
	 * @param session
	 * @param uid
	 * @param listener
	 */
	public void loadUserInfo(String session, long uid, final ApiListener<UserResult> listener) {
		// Always passes 0 as the hello uid, so only the session and uid select the user.
		requestUserInfo(session, uid, 0, listener);
	}

	/**
	 * 请求用户信息
	 * 
	 * @param session
	 * @param uid
	 * @param helloUid
	 * @param listener
	 */
	public void requestUserInfo(String session, long uid, long helloUid, final ApiListener<UserResult> listener) {
		// A null response is forwarded as null, and errors are passed through. onResult shows a
		// popup only when there is a current activity and the link type is "url", ignoring case.
		DailyApi.getUserInfoById(session, uid, helloUid, new EmptyApiListener<UserResult>() {

			@Override
			public void onResponse(UserResult response) {
				if (response != null) {
					if (listener != null) {
						listener.onResponse(response);
						return;
					}
				} else {
					if (listener != null) {
						listener.onResponse(null);
						return;
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					listener.onErrorResponse(error);
					return;
				}
			}

			@Override
			public void onResult(final LinkInfo2 linkInfo) {
				Activity activity = sg.bigo.common.AppContext.getCurrentActivity();
				if (activity == null) {
					return;
				}

				if ((linkInfo != null) 
					&& (!TextUtils.isEmpty(linkInfo.type)) 
					&& "url".equalsIgnoreCase(linkInfo.type)) {
					DialogUtils.showFsPopupDialog(activity, linkInfo.url);
				}
			}
		});
	}

	/**
	 * Followed topics are refreshed first, even when logged out. The user reload happens only when
	 * logged in. The session is read again when the response arrives and copied onto the new user,
	 * because onUserInfoChanged replaces currentUser and the new object would otherwise carry no
	 * session for getSession to prefer.
	 */
	public void refreshUserInfo() {
		refreshFollowedTopics();
		
		if (!UIHelper.isLoggedIn()) {
			return;
		}
		
		getInstance();
		getInstance();
		String session = UserManager.getSession();
		getInstance().loadUserInfo(session, 0, new ApiListener<UserResult>() {

					@Override
					public void onResponse(UserResult response) {
						if (getInstance().handleSessionExpired(response, TAG + ".updateUserInfo")) {
							return;
						}
						if (response != null && response.user != null) {
							User user = response.user;
							getInstance();
							user.s = getSession();
							getInstance().onUserInfoChanged(response.user);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	public boolean isSessionExpired() {
		return sessionExpired;
	}

	/**
	 * Unlike handleSessionExpired, this only records the result in sessionExpired and never logs
	 * out. A network error leaves the flag as it was.
	 */
	public void checkSessionOnStart() {

		if (!isLogin()) {
			Log.w(TAG, "checkUserSessionExpiredOnStart: isLogin is false");
			return;
		}

		String session = getSession();
		long uid = getId();

		getInstance().loadUserInfo(session, uid, new ApiListener<UserResult>() {
					@Override
					public void onResponse(UserResult response) {
						sessionExpired = (response != null && 10008 == response.respCode);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * Returns true when the key has never been written.
	 */
	private static boolean isUserFollowedTopic() {
		return ConfigCache2.getInstance().prefs.getBoolean("user_or_device_followed_topic", true);
	}
    
	/**
	 * Stores whether the topic list is non-empty, then notifies refresh listeners with that flag
	 * and the list size. A null response or null list skips the write, and errors are ignored.
	 * commit writes synchronously.
	 */
	public void refreshFollowedTopics() {
		InteractionManager.getInstance().fetchTopicList(new ApiListener<TopicsResult>() {

			@Override
			public void onResponse(TopicsResult response) {
				if (response == null || response.topics == null) {
					return;
				}
				boolean hasFollowed = !response.topics.isEmpty();
				ConfigCache2 configCache = ConfigCache2.getInstance();
				configCache.editor.putBoolean("user_or_device_followed_topic", hasFollowed);
				configCache.editor.commit();

				Logger.debug(TAG, "updateUserORDeviceFollowedTopics: HasFollowed = " + hasFollowed);

				notifyRefresh(hasFollowed, response.topics.size());
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}

		});
	}

    /**
     * Stores two flags in MarkSettingManager and reports the submit status. A null response, null
     * data or a network error clears both flags and reports false; the error path also toasts the
     * error text.
     */
    public void fetchMatchFlowInit(final ResultCallback2 callback) {
        ApiListener<MatchInitResult> listener = new ApiListener<MatchInitResult>() {

            @Override
            public void onResponse(MatchInitResult response) {
                if ((response == null) || (response.data == null)) {
                	MarkSettingManager.getInstance().setMatchTest(false);
                    MarkSettingManager.getInstance().setUserInfoPerfect(false);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                	return;
                }
                
                MarkSettingManager.getInstance().setMatchTest(response.data.isSubmitStatus());
                MarkSettingManager.getInstance().setUserInfoPerfect(response.data.isProfileStatus());
                if (callback != null) {
                    callback.onResult(response.data.isSubmitStatus());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.toString(), 0);
                MarkSettingManager.getInstance().setMatchTest(false);
                MarkSettingManager.getInstance().setUserInfoPerfect(false);
                if (callback != null) {
                    callback.onResult(false);
                }
            }

        };
        // The session goes in as s, and the signature t is computed after it is added. All
        // parameters are placed on the GET URL.
        RequestWrapper<MatchInitResult> wrapper = new RequestWrapper<MatchInitResult>(
                Request.Method.GET, "match/flow/init", FromSource.getRequestConfiguration().getAppRequestFrom(),
                true);
        wrapper.addParam("s", getSession());
        wrapper.addParam("t", wrapper.sign());
        wrapper.appendParamsToUrl();
        wrapper.setRequest(new GetRequest<MatchInitResult>(wrapper.getUrl(), new MatchInitResult(), listener));
        wrapper.send();
    }

	/**
	 * 更新显示名
	 * 
	 * @param src
	 * @param des
	 * @param callback
	 */
	public void changeDisplayName(String src, String des, final ResultCallback2 callback) {
		String session = UserManager.getSession();

		ApiListener<BooleanResult> listener = new ApiListener<BooleanResult>() {

			@Override
			public void onResponse(BooleanResult response) {
				if (response != null) {
					if (response.result()) {
						notifyCallback(callback, true);
						UserManager.getInstance().refreshUserInfo();
						ToastUtils.show(R.string.s_user_info_modify_success, 0);
					} else if (response.messageEnable()) {
						notifyCallback(callback, false);
						ToastUtils.show(response.message, 0);
					} else {
						notifyCallback(callback, false);
						ToastUtils.show(R.string.s_personal_data_save_fail_text, 0);
					}
				} else {
					notifyCallback(callback, false);
					ToastUtils.show(R.string.s_personal_data_save_fail_text, 0);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, error.toString());
				notifyCallback(callback, false);
				ToastUtils.show(R.string.s_personal_data_save_fail_text, 0);
			}

		};

		// A signed POST whose parameter map is sent as the body to the full URL, with the default
		// retry policy.
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "changename", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("display_name", src);
		wrapper.addParam("new_name", des);
		wrapper.addParam("t", wrapper.sign());
		wrapper.setRequest(DailyApi.applyDefaultRetryPolicy(new PostObjectRequest<BooleanResult>(wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener)));
		wrapper.send();
	}
	
	/**
	 * 更新个人头像
	 * 
	 * @param url
	 */
	public void updateUserField(String url, final ResultCallback2 callback) {
		String session = UserManager.getSession();
		DailyApi.changeAvatar(session, url, new ApiListener<BooleanResult>() {

			@Override
			public void onResponse(BooleanResult response) {
				if (response != null) {
					if (response.result()) {
						notifyCallback(callback, true);
						UserManager.getInstance().refreshUserInfo();
						ToastUtils.show(R.string.s_user_info_modify_success, 0);
					} else if (response.messageEnable()) {
						notifyCallback(callback, false);
						ToastUtils.show(response.message, 0);
					} else {
						notifyCallback(callback, false);
						ToastUtils.show(R.string.s_personal_data_save_fail_text, 0);
					}
				} else {
					notifyCallback(callback, false);
					ToastUtils.show(R.string.s_personal_data_save_fail_text, 0);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, error.toString());
				notifyCallback(callback, false);
				ToastUtils.show(R.string.s_personal_data_save_fail_text, 0);
			}
		});
	}
	
	/**
	 * 编辑个人资料
	 * @param url
	 * @param name
	 * @param gender
	 * @param callback
	 */
	public void updateUserBase(String url, String name, int gender, final ResultCallback2 callback) {
		String session = UserManager.getSession();

		ApiListener<BooleanResult> listener = new ApiListener<BooleanResult>() {

			@Override
			public void onResponse(BooleanResult response) {
				if (response != null) {
					if (response.result()) {
						notifyCallback(callback, true);
						UserManager.getInstance().refreshUserInfo();
						ToastUtils.show(R.string.s_personal_data_save_succ_text, 0);
					} else if (response.messageEnable()) {
						notifyCallback(callback, false);
						ToastUtils.show(response.message, 0);
					} else {
						notifyCallback(callback, false);
						ToastUtils.show(R.string.s_personal_data_save_fail_text, 0);
					}
				} else {
					notifyCallback(callback, false);
					ToastUtils.show(R.string.s_personal_data_save_fail_text, 0);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, error.toString());
				notifyCallback(callback, false);
				ToastUtils.show(R.string.s_personal_data_save_fail_text, 0);
			}

		};
		
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "user_updatebase", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// The avatar parameter is omitted when url is null or empty; name and gender are always
		// sent.
		if (!TextUtils.isEmpty(url)) {
			wrapper.addParam("avatar", url);
		}
		wrapper.addParam("name", name);
		wrapper.addParam("gender", gender);
		wrapper.addParam("t", wrapper.sign());
		wrapper.setRequest(DailyApi.applyDefaultRetryPolicy(new PostObjectRequest<BooleanResult>(wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener)));
		wrapper.send();
	}

	/**
	 * 更新性别
	 * 
	 * @param gender
	 * @param callback
	 */
	public void updateGender(final boolean showToast, String gender, final ResultCallback2 callback) {
		// Sends the gender string through recordDevice. showToast controls only the success toast;
		// failures always show the modify-fail string.
		Logger.debug(TAG, "gender = " + gender);

		DailyApi.recordDevice(UserManager.getSession(), gender, new ApiListener<BooleanResult>() {

					@Override
					public void onResponse(BooleanResult response) {
						if (response != null) {
							if (response.result()) {
								notifyCallback(callback, true);
								UserManager.getInstance().refreshUserInfo();
								if (showToast) {
									ToastUtils.show(R.string.s_user_info_modify_success, 0);
								}
							} else if (response.messageEnable()) {
								notifyCallback(callback, false);
								ToastUtils.show(response.message, 0);
							} else {
								notifyCallback(callback, false);
								ToastUtils.show(R.string.s_user_info_modify_fail, 0);
							}
						} else {
							notifyCallback(callback, false);
							ToastUtils.show(R.string.s_user_info_modify_fail, 0);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						notifyCallback(callback, false);
						ToastUtils.show(R.string.s_user_info_modify_fail, 0);
					}

				});
	}

	/**
	 * 更新性别
	 * @param showToast
	 * @param gender
	 * @param callback
	 */
	public void setGender(final boolean showToast, int gender, final ResultCallback2 callback) {
		// Sends the integer gender through changeGender. The success toast is shown whenever the
		// change succeeds.
		Logger.debug(TAG, "gender = " + gender);

		DailyApi.changeGender(UserManager.getSession(), gender, new ApiListener<BooleanResult>() {

					@Override
					public void onResponse(BooleanResult response) {
						if (response != null) {
							if (response.result()) {
								notifyCallback(callback, true);
								UserManager.getInstance().refreshUserInfo();
								ToastUtils.show(R.string.s_user_info_modify_success, 0);
							} else if (response.messageEnable()) {
								notifyCallback(callback, false);
								ToastUtils.show(response.message, 0);
							} else {
								notifyCallback(callback, false);
								ToastUtils.show(R.string.s_user_info_modify_fail, 0);
							}
						} else {
							notifyCallback(callback, false);
							ToastUtils.show(R.string.s_user_info_modify_fail, 0);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						notifyCallback(callback, false);
						ToastUtils.show(R.string.s_user_info_modify_fail, 0);
					}

				});
	}
	
	/**
	 * 更新信息
	 * @param displayName
	 * @param bgurl
	 * @param gender
	 * @param callback
	 */
	public void updateProfile(String displayName, String bgurl, String job, String feature, int isLive, int height, int oneUndress, int twoSuspenders,
							  ArrayList<String> imgUrl, String jobLabel, String schoolLabel, int gender, final ResultCallback2 callback) {
		String session = UserManager.getSession();
		DailyApi.editProfile(session, displayName, job, feature, isLive, height, oneUndress, twoSuspenders, imgUrl, jobLabel, schoolLabel, bgurl, gender, new ApiListener<BooleanResult>() {

					@Override
					public void onResponse(BooleanResult response) {
						// Success requires a non-null response whose result() is true. Any
						// non-empty server message is toasted on success and failure alike, and
						// the callback runs after the refresh has started.
						boolean result = (response != null) && response.result();
						if (result) {
							// 从服务器重新同步用户信息
							UserManager.getInstance().refreshUserInfo();
						}
						if (response != null && !TextUtils.isEmpty(response.message)) {
							ToastUtils.show(response.message, 0);
						}
						if (callback != null) {
							callback.onResult(result);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(error.toString(), 0);
						if (callback != null) {
							callback.onResult(false);
						}
					}
				});
	}
	
	/**
	 * 生日更新
	 * @param birthday
	 * @param callback
	 */
	public void updateBirthday(String birthday, final ResultCallback2 callback){
		// No toast on success or on a server-side failure, and no user refresh, so the cached user
		// keeps its old birthday until something else reloads it. Only a network error toasts.
		String session = UserManager.getSession();
        ApiListener<BooleanResult> listener = new ApiListener<BooleanResult>() {

            @Override
            public void onResponse(BooleanResult response) {
                boolean result = (response != null) && response.result();
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.toString(), 0);
                if (callback != null) {
                    callback.onResult(false);
                }
            }

        };
        RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "profile/edit", FromSource.getRequestConfiguration()
				.getAppRequestFrom(), true);
        wrapper.addParam("s", session);
        wrapper.addParam("birthday", birthday);
        wrapper.addParam("t", wrapper.sign());
        wrapper.setRequest(DailyApi.applyDefaultRetryPolicy(new PostObjectRequest<BooleanResult>(wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener)));
        wrapper.send();
	}
	
	/**
	 * 调试用户
	 * @param showToast
	 */
	private void loadDebugUser(final boolean showToast) {
		// Fetches user 2000 with an empty session, then sets and caches that user. Only when
		// showToast is true does it also run onUserLoggedIn, which notifies listeners, and show
		// the debug toast. Errors are ignored.
		if (debugMode) {
			DailyApi.getUserInfoById("", 2000, 0, new ApiListener<UserResult>() {
				
				@Override
				public void onResponse(UserResult response) {
					if (response != null && response.user != null) {
						User user = response.user;
						user.s = "";
						setUser(user);
						cacheUser(response.user);
						
						if (showToast) {
							getInstance().onUserLoggedIn(response.user);
							ToastUtils.show(R.string.s_dialog_login_result_success_debug, 0);
						}
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			});
		}
	}
	
	/**
	 * 调试模式
	 * 
	 * @param showToast
	 */
	public static boolean enableDebugMode(boolean showToast) {
		// Returns the flag so callers can skip the normal login. In debug mode each call starts
		// another debug-user load.
		if (debugMode) {
			getInstance().loadDebugUser(showToast);
		}
		return debugMode;
	}

	/**
	 * 输出用户信息
	 * 
	 * @param from
	 */
	public static void logUserInfo(String from) {
		Logger.debug(TAG, "log4UserInfo：from: " + from + "\n" + (currentUser != null ? currentUser.toString() : "NULL"));
	}


	/**
	 * 将用户监听添加到列表中
	 * @param listener
	 */
	public void addUserListener(UserListener listener) {
		// Null and duplicate listeners are ignored, so each listener is notified at most once per
		// event.
		if (listener != null) {
			if (!userListeners.contains(listener)) {
				userListeners.add(listener);
			}
		}
	}

	/**
	 * 将引用监听从列表中移除
	 * @param listener
	 */
	public void removeUserListener(UserListener listener) {
		if (listener != null) {
			userListeners.remove(listener);
		}
	}
	
	/**
	 * Like onUserLoggedIn but without caching the user or the post-login steps, and it fires
	 * onSignIn instead of onLogin.
	 */
	@Deprecated
	private void notifyUserSignIn(User user) {
		MetaRefreshThrottle.getInstance().clear();
		setUser(user);
		saveSession(UserManager.getSession());
		UserManager.logUserInfo(TAG + ".notifyUserSignIn");
		
		if (userListeners != null) {
			for (UserListener listener : userListeners) {
				listener.onSignIn(user);
			}
		}
	}
	
	/**
	 * 用户登录
	 * @param user
	 */
	public void onUserLoggedIn(User user) {
		// The order matters. The user is set before caching and saveSession so that getSession
		// returns the new user's session, and listeners then see the updated getUser. After the
		// listeners come the message check, the session start, the login helper flag and the
		// device fingerprint report.
		MetaRefreshThrottle.getInstance().clear();

		setUser(user);
		cacheUser(user);
		saveSession(getSession());
		
		UserManager.logUserInfo(TAG + ".notifyUserLoginIn");
		
		if (userListeners != null) {
			for (UserListener listener : userListeners) {
				listener.onLogin(user);
			}
		}
		reserved();

		AppBootstrap.startSession();

        DrararioHelper.LoginHelper.getInstance().setLoZHInResume();

        // 上报当前用户信息
		BusinessStatisApi.instance().reportDeviceFingerPrint(MyApplication.getContext(), false);
	}

    /**
     * 保存用户Session
     * @param session
     */
    public static void saveSession(String session) {
        // 记录当前用户的session
        CookiesUtil.setUserSessionCookie(session);
        // 同步session到语音版Cookie
        CookiesUtil.setUserSessionCookie(session);
    }

    private static void noOp() {}
	
	/**
	 * 如果Session过期，退出登录并提示用户
	 * 
	 * @param baseResponse
	 * @param from
	 * @return
	 */
	public boolean handleSessionExpired(EntityBase baseResponse, String from) {
		
		// True only for a non-null response whose respCode is 10008. In that case it logs, logs
		// out using the current activity as context, and callers return early.
		boolean expired = false;
		
		if (baseResponse != null && 10008 == baseResponse.respCode) {
			expired = true;
			
			UserManager.logUserInfo("isUserSessionExpired: code = " + baseResponse.respCode + "" + from);
			logoutOnExpired((Context) sg.bigo.common.AppContext.getCurrentActivity());
		}
		
		return expired;
	}
	
	/**
	 * 登陆失效时退出并提示用户
	 * 
	 * @param context
	 */
	private static void logoutOnExpired(Context context) {
		// Logs out first, then routes to the login check and screen, then toasts the expiry
		// message.
		UIHelper.logout();
        UIHelper.checkLoginAndOpen(context);
        ToastUtils.show(R.string.s_login_expird, 0);
	}

	/**
	 * 保存session并打开手机号绑定页面
	 *
	 * @param context
	 * @param session
	 */
	public void openBindMobilePage(Context context, String session) {
		// Performs the same steps as the bind-mobile branch inside requestLogin, for callers that
		// hold a session themselves.
		dismissLoginDialog();
		saveSession(session);
		UIHelper.openWebViewNavigation(context, H5Urls.phoneUrl(), "");
	}

	/**
	 * 退出登录
	 */
	public void logout() {
		// The login type is read before setUser(null) clears it. For the first recognised type,
		// that auth manager's logout is called.
		String loginType = getLoginType();
		if ("qq".equalsIgnoreCase(loginType)) {
			QQAuthManager.getInstance().logout();
		} else if ("sina".equalsIgnoreCase(loginType)) {
			SinaAuthManager.getInstance();
		} else if ("wechat".equalsIgnoreCase(loginType)) {
			WechatAuthManager.getInstance();
		} else {
			"DRARARIO".equalsIgnoreCase(loginType);
		}
		MetaRefreshThrottle.getInstance().clear();
		ConfigCache2.getInstance().setLoggedIn(false);
		// After setUser(null), getSession falls back to the cached authorization, and saveSession
		// writes that value to the cookie.
		setUser(null);
		saveSession(getSession());
		UserManager.logUserInfo(TAG + ".notifyUserLogOut");

		if (userListeners != null) {
			for (UserListener listener : userListeners) {
				listener.onLogout();
			}
		}
		// With no user, the topic refresh that follows the listeners records the state without a
		// login; the broadcast and helper reset follow it.
		refreshFollowedTopics();
		sendUserChangedBroadcast();
		DrararioHelper.LoginHelper.getInstance().clearLoginState();
	}

	/**
	 * 用户信息变化
	 * @param user
	 */
	public void onUserInfoChanged(User user) {
		// A null user is ignored. Unlike onUserLoggedIn, no session is saved and onLogin is not
		// fired; listeners get onUserInfoChanged instead.
		if (user == null) {
			return;
		}
		MetaRefreshThrottle.getInstance().clear();

		setUser(user);
		cacheUser(user);

		if (userListeners != null) {
			for (UserListener listener : userListeners) {
				listener.onUserInfoChanged(user);
			}
		}
		sg.bigo.sdk.message.BigoMessageSdk.checkNewMessage();
		HelloCallDrararioAdapter.getInstance().refresh((HelloCallDrararioAdapter.RefreshCallback) null);
		UserManager.logUserInfo(TAG + ".notifyUserInfoChanged");
	}

	public void fetchAccessToken(final RoomActions.TextCallback callback) {
		// Builds an AccessTokenResult and hands it to the callback as JSON. A null response gives
		// code 0, message "Success" and an empty token. An error gives code -1 and the error's
		// message. Nothing is delivered when the callback is null, although the request is still
		// sent.
		final AccessTokenResult result = new AccessTokenResult();
		DailyApi.getUserToken(getSession(), new ApiListener<HelloTokenResult>() {
			@Override
			public void onResponse(HelloTokenResult response) {
				if (callback != null) {
					boolean responseValid = (response != null);
					result.code = responseValid ? response.respCode : 0;
					result.message = responseValid
							&& !TextUtils.isEmpty(response.message) ? response.message
							: "Success";
					result.token =  (response != null && response.helloToken != null) ? response.helloToken.token : "";
					callback.onText(GsonHolder.getGson().toJson(result));
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					result.code = -1;
					result.message = error.getMessage();
					result.token = "";
					callback.onText(GsonHolder.getGson().toJson(result));
				}
			}
		});
	}
	
	/**
	 * 用户状态监听接口
	 * 
	 */
	/**
	 * hello 登录 token 请求回调：把接口结果整理成 {status_code, message, access_token} JSON 交给 TextCallback。
	 */
	public static final class TokenCallback implements ApiListener<HelloTokenResult> {
		final UserManager manager;
		final com.drarario.daily.RoomActions.TextCallback callback;
		final AccessTokenResult model;

		public TokenCallback(UserManager manager, com.drarario.daily.RoomActions.TextCallback callback, AccessTokenResult model) {
			this.manager = manager;
			this.callback = callback;
			this.model = model;
		}

		@Override
		public void onResponse(HelloTokenResult result) {
			if (result != null) {
				model.code = result.respCode;
				model.message = result.message;
				model.token = result.helloToken != null ? result.helloToken.token : null;
			}
			if (callback != null) {
				callback.onText(GsonHolder.getGson().toJson(model));
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			model.code = -1;
			model.message = error != null ? error.getMessage() : null;
			model.token = null;
			if (callback != null) {
				callback.onText(GsonHolder.getGson().toJson(model));
			}
		}
	}

	/**
	 * Implementers must supply onLogout, onLogin and onUserInfoChanged; the other three have empty
	 * default bodies.
	 */
	public interface UserListener {
		default void onSignIn(User user) {// 登录
		}

		public void onLogout();// 退出

		public void onLogin(User user);// 用户登录

		default void onReset() {
		}

		public void onUserInfoChanged(User user);

		default void onSessionClear() {
		}
	}

	/**
	 * 用户状态监听的空实现
	 * 
	 */
	public static class EmptyUserListener implements UserListener {
		@Override
		public void onSignIn(User user) {
		}

		@Override
		public void onLogout() {
		}

		@Override
		public void onLogin(User user) {
		}

		@Override
		public void onReset() {
		}

		@Override
		public void onUserInfoChanged(User user) {
		}

		@Override
		public void onSessionClear() {
		}
	}
	
	/**
	 * Called through notifySessionListeners.
	 */
	public interface SessionListener {

		public void onSessionChanged();
	}
	
	/**
	 * Called through notifyChangeListeners.
	 */
	public interface ChangeListener {

        public void onChanged();
    }

	/**
	 * 登出仅支持一个回调，因此使用成员处理
	 */
	public interface LogoutCallback {
        public void onLogout();
    }

	/**
	 * Clears only MetaRefreshThrottle; the user and the session are left as they are.
	 */
	public static void clearCache() {
		MetaRefreshThrottle.getInstance().clear();
	}
	
	/**
	 * The second null check inside the lock stops a thread that waited for the lock from building
	 * another instance.
	 */
	public static UserManager getInstance() {
		if (instance == null) {
			synchronized (UserManager.class) {
				if (instance == null) {
					instance = new UserManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 用户状态改变
	 * 
	 * @param callback
	 * @param status
	 */
	private static void notifyCallback(ResultCallback2 callback, boolean status) {
		if (null != callback) {
			callback.onResult(status);
		}
	}

	/**
	 * Ignores null and duplicate listeners.
	 */
	private void addRefreshListener(RefreshListener listener) {
		if (listener != null) {
			if (!refreshListeners.contains(listener)) {
				refreshListeners.add(listener);
			}
		}
	}

	private void removeRefreshListener(RefreshListener listener) {
		if (listener != null) {
			if (refreshListeners.contains(listener)) {
				refreshListeners.remove(listener);
			}
		}
	}

	/**
	 * Called by refreshFollowedTopics with whether any topic is followed and how many topics there
	 * are.
	 */
	public void notifyRefresh(boolean hasFollowedTopic, int size) {
		if (refreshListeners != null) {
			for (RefreshListener l : refreshListeners) {
			}
		}
	}
	
	public interface RefreshListener {

		public void onRefresh();
	}

	public void addSessionListener(SessionListener listener) {
		if (listener != null) {
			if (!sessionListeners.contains(listener)) {
				sessionListeners.add(listener);
			}
		}
	}
	
	public void removeSessionListener(SessionListener listener) {
		if (listener != null) {
			if (sessionListeners.contains(listener)) {
				sessionListeners.remove(listener);
			}
		}
	}

	/**
	 * sessionListeners is a plain ArrayList, so a listener must not add or remove listeners inside
	 * onSessionChanged; the iterator would throw ConcurrentModificationException.
	 */
	public void notifySessionListeners() {
		if (sessionListeners != null) {
			for (SessionListener listener : sessionListeners) {
				listener.onSessionChanged();
			}
		}
	}
	
	public void addChangeListener(ChangeListener listener) {
		if (listener != null) {
			if (!changeListeners.contains(listener)) {
				changeListeners.add(listener);
			}
		}
	}

	public void removeChangeListener(ChangeListener listener) {
		if (listener != null) {
			if (changeListeners.contains(listener)) {
				changeListeners.remove(listener);
			}
		}
	}

	/**
	 * Same rule as notifySessionListeners: changeListeners is a plain ArrayList, so it must not be
	 * modified during onChanged.
	 */
	public void notifyChangeListeners() {
		if (changeListeners != null) {
			for (ChangeListener l : changeListeners) {
				l.onChanged();
			}
		}
	}

    /**
     * One slot only; a later setLogoutCallback overwrites it.
     */
    public LogoutCallback logoutCallback;

    /**
     * 登录流程（含登录后的订阅话题页）结束时的回调，仅支持一个
     */
    public interface LoginListener {
        void onLoginFinished();
    }

    /**
     * One slot only, as with logoutCallback.
     */
    public LoginListener loginListener;

    public void setLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    /**
     * Does nothing when no callback has been set.
     */
    public void invokeLogoutCallback() {
        if (logoutCallback != null) {
            logoutCallback.onLogout();
        }
    }
}
