/*
 * A screen for completing a profile, where the user enters a nickname, a birthday and a gender and
 * can open the album to change the avatar. The text watcher, the radio buttons and the birthday
 * picker write into the package-visible fields nickName, gender and birthday, and each change
 * calls showEmpty to enable or disable the complete button. Pressing complete runs validateInput,
 * shows a loading dialog and saves the birthday. UpdateProfileCallback then saves the name and
 * gender, and ProfileUpdatedCallback navigates on. The picker listeners read and write these
 * fields directly and check viewCreated before touching views.
 */
package com.drarario.daily.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.FromSource;
import com.drarario.daily.MarkSettingManager;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.NetworkUtils;
import com.drarario.xiaozu.R;

import java.util.Calendar;

import sg.bigo.common.ToastUtils;

public class UserPerfectDataFragment extends SlidingBackFragment implements View.OnClickListener {

	private static final String TAG = UserPerfectDataFragment.class.getSimpleName();
	/**
	 * Set in onAttach. Used to register the user-info listener and to run both saves; the save
	 * paths skip their work when it is null.
	 */
	UserManager userInfoManager;

	private TextView titleTv;
	private ImageView avatarShadowIv;
	private SimpleDraweeView avatarIv;
	private TextView backTv;
	private TextView completeTv;
	private EditText nameEt;
	private ImageView nameEditIv;
	TextView birthdayTv;
	private RadioButton maleRb;
	private RadioButton femaleRb;
	/**
	 * Built in loadApiData only while the fragment is attached. Clicks on the birthday text do
	 * nothing while it is null.
	 */
	com.bigkoo.pickerview.d_2 pickerView;


	/**
	 * Created on each complete press. It is dismissed by the save callbacks, or by onDestroy if
	 * still showing.
	 */
	Dialog loadingDialog;

	/**
	 * Form state read by the save callbacks: birthday is the formatted day from the picker, gender
	 * is 1 for male and 0 for female, and nickName mirrors the name field.
	 */
	String birthday = "";
	int gender = 0;
	String nickName = "";
	/**
	 * gender starts at 0, which on its own would read as female, so this flag records whether
	 * setGender has run at all.
	 */
	private boolean genderSelected = false;

	private boolean canComplete = false;

	/**
	 * Read from the param_show_back argument. It decides whether the back view is visible, the
	 * complete button's background and text, the title, and the screen opened after a successful
	 * save.
	 */
	boolean showBackButton = false;

	/**
	 * The bundle may carry the boolean param_show_back, which is read in onAttach and defaults to
	 * false.
	 */
	public static UserPerfectDataFragment newInstance(Bundle bundle) {
		UserPerfectDataFragment fragment = new UserPerfectDataFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Reloads the avatar when user info changes, but only while the view exists and the fragment
	 * is attached. A null user or an empty avatar leaves the current image.
	 */
	private UserManager.EmptyUserListener userInfoListener = new UserManager.EmptyUserListener() {

		@Override
		public void onUserInfoChanged(User user) {
			if (!viewCreated) {
				return;
			}
			if (getAttachActivity() == null) {
				return;
			}
			if (user != null && !TextUtils.isEmpty(user.avatar)) {
				loadAvatar(user.avatar);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fetched before any view is built, so createContentView, onViewCreated and loadApiData
		// can rely on it.
		userInfoManager = UserManager.getInstance();
		Bundle args = getArguments();
		if (args != null) {
			showBackButton = args.getBoolean("param_show_back", false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
		// The window resizes for the keyboard, and the keyboard stays hidden when the screen
		// opens.
		getAttachActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_user_perfect, null);
		backTv = (TextView) convertView.findViewById(R.id.user_perfect_back_view);
		backTv.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
		backTv.setOnClickListener(this);

		avatarIv = (SimpleDraweeView)convertView.findViewById(R.id.perfect_user_avatar);
		avatarIv.setOnClickListener(this);
		avatarShadowIv = (ImageView) convertView.findViewById(R.id.perfect_user_avatar_shadow);
		avatarShadowIv.setSelected(true);
		nameEt = (EditText) convertView.findViewById(R.id.perfect_user_modify_name_et);
		nameEditIv = (ImageView) convertView.findViewById(R.id.perfect_user_name_edit_iv);

		// Each edit copies the text into nickName, shows the edit icon only for non-empty text,
		// and re-evaluates the complete button.
		nameEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				nickName = s.toString();
				nameEditIv.setVisibility(nickName.length()>0?View.VISIBLE:View.GONE);
				showEmpty();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		birthdayTv = (TextView) convertView.findViewById(R.id.perfect_user_modify_birthday_tv);
		birthdayTv.setOnClickListener(this);
		maleRb = (RadioButton) convertView.findViewById(R.id.male_sex_rb);
		maleRb.setOnClickListener(this);
		femaleRb = (RadioButton) convertView.findViewById(R.id.female_sex_rb);
		femaleRb.setOnClickListener(this);
		completeTv = (TextView) convertView.findViewById(R.id.perfect_user_data_complete);
		completeTv.setOnClickListener(this);
		// With a back button this is the first step, so the button uses the next-step style and
		// text. Otherwise it reads done.
		completeTv.setBackgroundResource(showBackButton?R.drawable.drawable_next_step_btn:R.drawable.drawable_complete_btn);
		completeTv.setText(showBackButton?R.string.s_perfect_user_next_step_text:R.string.done);

		titleTv = (TextView) convertView.findViewById(R.id.text_top_view);
		titleTv.setText(showBackButton?R.string.s_perfect_user_first_step_text:R.string.s_perfect_user_data_text);

		// Sets the button's starting state from the fields as they stand before any user input.
		showEmpty();
		return convertView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The listener is removed in onDestroy rather than onDestroyView, so it can fire while no
		// view exists; that is why it checks viewCreated itself.
		if (null != userInfoManager) {
			userInfoManager.addUserListener(userInfoListener);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (null != userInfoManager) {
			userInfoManager.removeUserListener(userInfoListener);
		}
		// The dialog can still be showing if the fragment is destroyed while a save is running.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped once the view is gone or the fragment is detached.
		if (!viewCreated) {
			return;
		}
		if (getAttachActivity() == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.user_perfect_back_view:
				onBackClicked();
				break;
			case R.id.male_sex_rb:
				// Male stores 1 and female stores 0. setGender also marks a gender as chosen,
				// which validateInput and showEmpty require.
				gender = 1;
				setGender(gender);
				break;
			case R.id.female_sex_rb:
				gender = 0;
				setGender(gender);
				break;
			case R.id.perfect_user_data_complete: {
				// validateInput shows a toast for the first failing check. Nothing is sent unless
				// every check passes.
				if(validateInput()&&userInfoManager!=null){
					String titleText = getString(R.string.s_dialog_info_doing);
					loadingDialog = DialogUtils.showLoadingDialog(getAttachActivity(), titleText, false);
					if (loadingDialog != null) {
						loadingDialog.show();
					}
					// Saves the birthday first; the callback then saves name and gender
					UserManager manager = userInfoManager;
					String day = birthday;
					UpdateProfileCallback profileCallback = new UpdateProfileCallback(UserPerfectDataFragment.this);
					manager.updateBirthday(day, profileCallback);
				}
			break;
			}
			case R.id.perfect_user_modify_birthday_tv:
				// Passes the clicked view to the picker. This does nothing until loadApiData has
				// built it.
				if(pickerView!=null)pickerView.a(v,true);
			break;
			case R.id.perfect_user_avatar:
				PublishNotifier.getInstance();
				Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
				// The album is opened with a camera-from value of 3 and tagged with this
				// fragment's TAG.
				builder.setCameraFrom(3);
				Configuration config = builder.build();
				UIHelper.openAlbumFromSource(getAttachActivity(), config, TAG);
			break;
		}
	}

	/**
	 * Runs the same save chain as the complete button, but without validateInput: it shows the
	 * loading dialog, then starts the birthday save, which chains to the name and gender save.
	 */
	private void refreshSettings() {
		if (null == userInfoManager) {
			return;
		}
		String titleText = getString(R.string.s_dialog_info_doing);
		loadingDialog = DialogUtils.showLoadingDialog(getAttachActivity(), titleText, false);
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		userInfoManager.updateBirthday(birthday,new UpdateProfileCallback(UserPerfectDataFragment.this));
	}

	/**
	 * Sets the same flags and navigates the same way as ProfileUpdatedCallback on success,
	 * directly and without any save.
	 */
	private void showLoading() {
		if (getAttachActivity() == null) {
			return;
		}
		MarkSettingManager.getInstance().setNewUserLogin(true);
		UserManager.getInstance().accountType = 0;
		MarkSettingManager.getInstance().setUserInfoPerfect(true);
		if (showBackButton) {
			UIHelper.openInsideCardDefault((Context) getAttachActivity());
		} else {
			UIHelper.openMatchStartTest(getAttachActivity(), showBackButton);
		}
		onBackClicked();
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own toast: network, empty
	 * nickname, nickname over 20 characters, empty birthday, then no gender chosen. For example, a
	 * 21-character name with no birthday shows only the length toast.
	 */
	private boolean validateInput(){
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			ToastUtils.show(getContext().getResources().getString(com.yy.huanju.R.string.s_error_status_network_error), Toast.LENGTH_SHORT);
			return false;
		}
		if (TextUtils.isEmpty(nickName)) {
			// One shared empty-field message is formatted with the name of the missing field.
			String message = String.format(getString(R.string.s_perfect_user_null_content), getString(R.string.s_personal_data_nick_name_text));
			ToastUtils.show(message, Toast.LENGTH_SHORT);
			return false;
		}
		// length counts UTF-16 chars, so a 20-char name passes and a 21-char name fails.
		if(nickName.length()>20){
			String message = getString(R.string.s_perfect_user_nick_name_text_count);
			ToastUtils.show(message, Toast.LENGTH_SHORT);
			return false;
		}
		if(TextUtils.isEmpty(birthday)){
			String message = String.format(getString(R.string.s_perfect_user_null_content), getString(R.string.s_personal_data_birthday_text));
			ToastUtils.show(message, Toast.LENGTH_SHORT);
			return false;
		}
		if (!genderSelected) {
			String message = String.format(getString(R.string.s_perfect_user_null_content), getString(R.string.s_personal_data_gender_text));
			ToastUtils.show(message, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}
	/**
	 * 1 selects male, 0 selects female, and any other value clears both buttons. genderSelected
	 * becomes true in every case, including the clearing one.
	 */
	private void setGender(int mSelectGender) {
		if (mSelectGender == 1) {
			maleRb.setSelected(true);
			femaleRb.setSelected(false);
		} else if (mSelectGender == 0) {
			maleRb.setSelected(false);
			femaleRb.setSelected(true);
		}else{
			maleRb.setSelected(false);
			femaleRb.setSelected(false);
		}
		genderSelected = true;
		showEmpty();
	}

	final void showEmpty(){
		// The birthday check reads birthdayTv's text, not the birthday field, so whatever text the
		// view shows counts as a birthday here.
		canComplete = !TextUtils.isEmpty(nickName) && genderSelected && !TextUtils.isEmpty(birthdayTv.getText());
		completeTv.setEnabled(canComplete);
		completeTv.setSelected(canComplete);
	}

	/**
	 * Fills the avatar, name and gender from the stored user data, the same way as the first half
	 * of loadApiData.
	 */
	private void isSubscribeType() {
		if (null == userInfoManager) {
			return;
		}

		String avatar = UserManager.getAvatar();
		if (!TextUtils.isEmpty(avatar)) {
			loadAvatar(avatar);
		}

		String userName = UserManager.getDisplayName();
		// Setting the name text fires the text watcher, which copies it into nickName and
		// refreshes the button.
		nameEt.setText(!TextUtils.isEmpty(userName) ? userName : "");

		gender = UserManager.getGender();
		setGender(gender);
	}
	/**
	 * Builds fresh display options on every call, using the default icon as both placeholder and
	 * error image.
	 */
	private void loadAvatar(String avatar){
		if (!TextUtils.isEmpty(avatar)) {
			ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
			options.source = TAG;
			options.view = avatarIv;
			ImageDisplayer2.DisplayOptions urlOptions = options.setUrl(avatar);
			urlOptions.placeholderRes = R.drawable.cover_default_icon;
			urlOptions.errorRes = R.drawable.cover_default_icon;
			ImageDisplayer2.display(urlOptions);
		}
	}

	/**
	 * Builds the birthday picker the same way as the second half of loadApiData, and replaces any
	 * picker already held.
	 */
	private void isDiscoveryTypeChecked(){
		if(getAttachActivity()==null)return;
		Time now = new Time();
		now.setToNow();
		final Calendar selectedDate = Calendar.getInstance();
		selectedDate.set(2000, Calendar.JANUARY, 1);

		Calendar minDate = Calendar.getInstance();
		// The earliest allowed day is January 1 fifty years before the current year. The latest is
		// today's month and day fourteen years back. Time.month is zero-based like Calendar's
		// months, so it passes straight through.
		minDate.set(now.year-50,Calendar.JANUARY,1);

		Calendar maxDate = Calendar.getInstance();
		maxDate.set(now.year-14,now.month,now.monthDay);
		//时间选择器
		com.bigkoo.pickerview.d_2.a_2 pvTime = new com.bigkoo.pickerview.d_2.a_2(getAttachActivity(),new BirthdaySelectListener(this))
				.a(R.layout.view_user_birthday_time_select, new PickerLayoutCallback(this));
		// Of the six flags, only the first three are set.
		pvTime.e = new boolean[]{true, true, true, false, false, false};
		com.bigkoo.pickerview.d_2.a_2 labeledTime = pvTime.a("", "", "", "", "", "");
		labeledTime.r = selectedDate;
		com.bigkoo.pickerview.d_2.a_2 rangedTime = labeledTime.a(minDate,maxDate);
		rangedTime.q = 20;

		// Keeps the built picker for the birthday click handler and for FinishClickListener.
		pickerView = rangedTime.a();
		if(pickerView!=null)pickerView.a(false);
	}

	@Override
	public final void loadApiData() {
		if (null != userInfoManager) {
			String avatar = UserManager.getAvatar();
			if (!TextUtils.isEmpty(avatar)) {
				loadAvatar(avatar);
			}

			String userName = UserManager.getDisplayName();
			nameEt.setText(!TextUtils.isEmpty(userName) ? userName : "");

			gender = UserManager.getGender();
			// setGender marks a gender as chosen even for a stored value, so a returning user
			// passes the gender check without clicking.
			setGender(gender);
		}

		// The form fields above are filled even when detached; only building the picker needs the
		// activity.
		if(getAttachActivity()==null)return;
		Time now = new Time();
		now.setToNow();
		final Calendar selectedDate = Calendar.getInstance();
		selectedDate.set(2000, Calendar.JANUARY, 1);

		Calendar minDate = Calendar.getInstance();
		minDate.set(now.year-50,Calendar.JANUARY,1);

		Calendar maxDate = Calendar.getInstance();
		// Same bounds as in isDiscoveryTypeChecked: the youngest selectable age is fourteen years
		// as of today.
		maxDate.set(now.year-14,now.month,now.monthDay);
		//时间选择器
		com.bigkoo.pickerview.d_2.a_2 pvTime = new com.bigkoo.pickerview.d_2.a_2(getAttachActivity(),new BirthdaySelectListener(this))
				.a(R.layout.view_user_birthday_time_select, new PickerLayoutCallback(this));
		pvTime.e = new boolean[]{true, true, true, false, false, false};
		com.bigkoo.pickerview.d_2.a_2 labeledTime = pvTime.a("", "", "", "", "", "");
		labeledTime.r = selectedDate;
		com.bigkoo.pickerview.d_2.a_2 rangedTime = labeledTime.a(minDate,maxDate);
		rangedTime.q = 20;

		// Replaces any picker built earlier, so later birthday clicks use this one.
		pickerView = rangedTime.a();
		if(pickerView!=null)pickerView.a(false);
	}

}
