/*
 * Decides what happens when a main tab is pressed or released. Most tabs need a signed-in user,
 * and a refused press is remembered and replayed later. The constructor binds itself to the view
 * and registers two user listeners, which detach removes. detach also silently cancels the
 * 30-second countdown, whose start and finish are otherwise reported to the view.
 */
package com.drarario.daily.tab.presenter;

import android.content.Context;
import android.os.CountDownTimer;

import com.drarario.daily.MarkSettingManager;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.User;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.message.MessageStatManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.tab.contract.TabContract;

public final class TabPresenter implements TabContract.Presenter {
	public static final int TICK_MS = 1000;
	public static final int COUNTDOWN_MS = 30000;

	private boolean suppressed = false;

	private CountDownTimer countDownTimer;
	boolean loggedIn;
	TabContract.View view;
	int pendingTab; // 未登录情况下点击的Tab
	private UserManager.UserListener loginListener;
	private UserManager.UserListener logoutListener;

	public TabPresenter(TabContract.View view) {
		pendingTab = -1;
		this.view = view;
		loggedIn = false;
		this.view.setPresenter(this);

		// Replays a remembered tab press when the user logs out, the same way the login listener
		// replays it on login.
		logoutListener = new UserManager.EmptyUserListener() {

			@Override
			public void onLogout() {
				if (pendingTab != -1) {
					onTabClick(pendingTab);
					pendingTab = -1;
				}
			}
		};

		loginListener = new UserManager.UserListener() {

			@Override
			public void onSignIn(User user) {
			}

			@Override
			public void onLogout() {
			}

			@Override
			public void onSessionClear() {
			}

			@Override
			public void onReset() {
			}

			@Override
			public void onLogin(User user) {
				if (pendingTab != -1) {
					onTabClick(pendingTab);
					// If the replayed press is refused again, onTabClick stores the index once
					// more and this line drops it.
					pendingTab = -1;
				}
			}

			@Override
			public void onUserInfoChanged(User user) {
			}
		};

		UserManager.getInstance().addUserListener(logoutListener);
		UserManager.getInstance().addUserListener(loginListener);
	}

	@Override
	public void detach() {
		UserManager.getInstance().removeUserListener(loginListener);
		UserManager.getInstance().removeUserListener(logoutListener);
		cancelCountDown();
		if (view != null) {
			view = null;
		}
	}

	@Override
	public boolean onTabClick(final int index) {
		// A new press discards any tab still waiting for login.
		pendingTab = -1;
		boolean ret = true;
		switch (index) {
		case 0: {
			if (MarkSettingManager.getInstance().setting.isMatchTest) {
				view.selectTab(index);
			} else {
				// 开启匹配
				UserManager.getInstance().fetchMatchFlowInit(new InteractionManager.ResultCallback2() {
					@Override
					public void onResult(final boolean success) {
						if (view == null) {
							return;
						}
						if (!success) { // 未登录
							UIHelper.openMatchStartTest(view.getAttachActivity(), true);
							loggedIn = false;
						} else {
							view.selectTab(index);
							loggedIn = true;
						}
					}
				});
				// Returns loggedIn as it stands at this moment. The callback only updates it for
				// later presses.
				return loggedIn;
			}
			break;
		}
		case 1: {
			if (UIHelper.isLoggedIn()) {
				view.selectTab(index);
			} else {
				// When logged out, it remembers the tab, opens login and returns false so the
				// press is refused until the login listener replays it.
				pendingTab = index;
				UIHelper.checkLoginAndOpen((Context) view.getAttachActivity());
				ret = false;
			}
			break;
		}
		case 2: {
			if (UIHelper.isLoggedIn()) {
				view.selectTab(index);
			} else {
				pendingTab = index;
				UIHelper.checkLoginAndOpen((Context) view.getAttachActivity());
				ret = false;
			}
			break;
		}
		case 3: { // 消息
			// The event is sent on every press of this tab, signed in or not.
			FsEventStatHelper.onEvent("100104004", null);
			if (UIHelper.isLoggedIn()) {
				view.selectTab(index);
				UserManager.getInstance();
				MessageStatManager.getInstance().checkMessageStats();
			} else {
				pendingTab = index;
				UIHelper.checkLoginAndOpen((Context) view.getAttachActivity());
				ret = false;
			}
			break;
		}
		case 4: {
			// Tab 4 needs no login. Any index outside 0 to 4 changes nothing and returns true.
			view.selectTab(index);
			break;
		}
		}
		return ret;
	}

	@Override
	public void onTabRelease(final int index) {
		switch (index) {
		case 0: {
			if (MarkSettingManager.getInstance().setting.isMatchTest) {
				view.deselectTab(index);
			} else {
				// 开启匹配
				UIHelper.openMatchStartTest(view.getAttachActivity(), true);
			}
			break;
		}
		case 1: {
			view.deselectTab(index);
			break;
		}
		case 2: {
			break;
		}
		case 3: { // 消息
			// Releasing the message tab while logged out opens login. In either case the tab is
			// then deselected and the message stats are checked.
			if (!UIHelper.isLoggedIn()) {
				UIHelper.checkLoginAndOpen((Context) view.getAttachActivity());
			}
			view.deselectTab(index);
			UserManager.getInstance();
			MessageStatManager.getInstance().checkMessageStats();
			break;
		}
		case 4: {
			break;
		}
		}
	}

	@Override
	public void clearLoginCallback() {
		UserManager.getInstance().addSessionListener(null);
	}

	@Override
	public void startCountDown() {
		// If the countdown is already running, a second start neither restarts it nor notifies the
		// view again.
		if (countDownTimer != null) {
			return;
		}

		countDownTimer = new CountDownTimer(COUNTDOWN_MS, TICK_MS) {

			@Override
			public void onTick(final long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// After 30 seconds, stopCountDown clears the timer and tells the view the
				// countdown finished.
				stopCountDown();
			}
		};
		countDownTimer.start();

		view.onCountDownStarted();
	}

	@Override
	public void stopCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		// The view is told even when no timer was running. cancelCountDown is the variant that
		// does not notify it.
		view.onCountDownFinished();
	}

	@Override
	public void cancelCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

}
