/*
 * Asks the user to pick man or woman on first launch. Tapping an avatar records the choice,
 * restyles both options and enables OK. OK sends the gender through UserManager, marks the sex
 * setting as used, then opens the main screen or login and closes this activity. Back is ignored,
 * so OK is the only way out.
 */
package com.drarario.daily.user.coldlaunch;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.MarkSettingManager;
import com.drarario.daily.R;
import com.drarario.daily.util.Logger;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.setting.SettingManager;

public class UserSexSelectionActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = UserSexSelectionActivity.class.getSimpleName();

	private LinearLayout sexSelectionIconLayout;
	private RelativeLayout manSelectionLayout;
	private RelativeLayout womanSelectionLayout;
	private ImageView manAvatarView;
	private ImageView womanAvatarView;
	private View manSelectionView;
	private View womanSelectionView;
	private TextView manLabel;
	private TextView womanLabel;
	private TextView promptLabel;
	private Button okButton;

	/**
	 * OK stays disabled until an avatar is tapped, so this default false is never submitted
	 * without a pick.
	 */
	private boolean selectedMan = false;

	private SettingManager userSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_sex_selection);
		userSetting = SettingManager.getInstance();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed without calling super, so the user can't leave without submitting.
		return;
	}

	private void initViews() {
		// Unspecified specs measure the icon row at its natural width, before any layout pass.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		sexSelectionIconLayout = (LinearLayout) this.findViewById(R.id.sex_selection_icon_ll);
		sexSelectionIconLayout.measure(w, h);
		// Each option becomes a square of this side. For example, a 600px row with 40px padding
		// gives 600 − 120 = 480, so each tile is 480×480.
		int sexIconSelectionLayoutWidth = sexSelectionIconLayout.getMeasuredWidth() - this.getResources().getDimensionPixelSize(R.dimen.dimen_filter_sex_selection_padding) * 3;

		manSelectionLayout = (RelativeLayout) this.findViewById(R.id.man_selection_rl);
		ViewGroup.LayoutParams sexSelecionLayoutParams1 = manSelectionLayout.getLayoutParams();
		sexSelecionLayoutParams1.width = sexIconSelectionLayoutWidth;
		sexSelecionLayoutParams1.height = sexIconSelectionLayoutWidth;
		manSelectionLayout.setLayoutParams(sexSelecionLayoutParams1);

		womanSelectionLayout = (RelativeLayout) this.findViewById(R.id.woman_selection_rl);
		ViewGroup.LayoutParams sexSelecionLayoutParams2 = womanSelectionLayout.getLayoutParams();
		sexSelecionLayoutParams2.width = sexIconSelectionLayoutWidth;
		sexSelecionLayoutParams2.height = sexIconSelectionLayoutWidth;
		womanSelectionLayout.setLayoutParams(sexSelecionLayoutParams2);

		manAvatarView = (ImageView) this.findViewById(R.id.man_selection_iv);
		womanAvatarView = (ImageView) this.findViewById(R.id.woman_selection_iv);
		manSelectionView = (View) this.findViewById(R.id.man_selection_view);
		womanSelectionView = (View) this.findViewById(R.id.woman_selection_view);
		manLabel = (TextView) this.findViewById(R.id.man_selection_tv);
		womanLabel = (TextView) this.findViewById(R.id.woman_selection_tv);
		promptLabel = (TextView) this.findViewById(R.id.sex_selection_prompt_tv);
		okButton = (Button) this.findViewById(R.id.sex_selection_ok_btn);
		// Disabled until updateSubmitButton runs after the first pick.
		okButton.setClickable(false);
		okButton.setEnabled(false);

		manAvatarView.setOnClickListener(this);
		womanAvatarView.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.man_selection_iv :
				selectedMan = true;
				manSelectionView.setBackgroundResource(R.drawable.bg_rounded_sex_view);
				womanSelectionView.setBackgroundResource(R.drawable.drawable_background_user_sex_selection);
				manLabel.setTextColor(this.getResources().getColor(R.color.color_gray_no_1_all_textcolor));
				womanLabel.setTextColor(this.getResources().getColor(R.color.color_gray_no_2_all_textcolor));
				updateSubmitButton();
				break;
			case R.id.woman_selection_iv :
				selectedMan = false;
				manSelectionView.setBackgroundResource(R.drawable.drawable_background_user_sex_selection);
				womanSelectionView.setBackgroundResource(R.drawable.bg_rounded_sex_view);
				manLabel.setTextColor(this.getResources().getColor(R.color.color_gray_no_2_all_textcolor));
				womanLabel.setTextColor(this.getResources().getColor(R.color.color_gray_no_1_all_textcolor));
				updateSubmitButton();
				break;
			case R.id.sex_selection_ok_btn :
				// 1 = man, 0 = woman
				String sex = SettingManager.getSexValue(selectedMan ? 1 : 0);
				// The local sex is saved only on success. The setup mark and navigation happen on
				// both outcomes, so a failed update still moves the user on.
				UserManager.getInstance().updateGender(false, sex, new InteractionManager.ResultCallback2() {
					@Override
					public void onResult(boolean success) {
						if (success) {
							userSetting.setSex(selectedMan);
						}
						MarkSettingManager.getInstance().setSexSetUsed(true);

						// Logged-in users go to the main screen; others go to login.
						if (UIHelper.isLoggedIn()) {
							UIHelper.openMainWithTab(activity, -1, false);
						} else {
							UIHelper.openLoginFragment(UserSexSelectionActivity.this);
						}

						// Finishing after starting the next screen means back from there won't
						// return here.
						UserSexSelectionActivity.this.finish();
					}
				});
				break;
		}
	}

	/**
	 * Called after every pick. It sets the prompt for the chosen sex and styles and enables OK, so
	 * calling it again is harmless.
	 */
	private void updateSubmitButton() {
		if (selectedMan) {
			promptLabel.setText(R.string.s_sex_man_prompt);
		} else {
			promptLabel.setText(R.string.s_sex_woman_prompt);
		}
		okButton.setBackgroundResource(R.drawable.bg_rounded_button);
		okButton.setText(R.string.s_sex_selection_ok);
		okButton.setTextColor(this.getResources().getColor(R.color.color_white_no_1_all_textcolor));
		okButton.setLineSpacing(this.getResources().getDimensionPixelSize(R.dimen.user_sex_selection_ok), 0);

		okButton.setClickable(true);
		okButton.setEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug(TAG, "onDestroy");
	}
}
