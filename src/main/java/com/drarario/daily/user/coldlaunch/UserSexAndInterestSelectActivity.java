/*
 * Drives a first-launch screen where the user picks a sex and then interest topics for it.
 * onCreate builds the views with the topic grid hidden and the OK button disabled, and starts one
 * fetch that fills separate male and female topic lists. Picking a sex reveals the grid, restyles
 * both options, enables OK and shows that sex's list, retrying the fetch if it had failed. OK
 * first updates the gender, then submits the ids of the selected topics; only a true result marks
 * setup done and moves on to the main screen. Each network callback returns early once created is
 * false.
 */
package com.drarario.daily.user.coldlaunch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.MarkSettingManager;
import com.drarario.daily.R;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.InterestResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.setting.SettingManager;
import com.drarario.daily.logic.interaction.InteractionManager.ResultCallback2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.widget.FixHeightGridView;

import java.util.ArrayList;

import sg.bigo.common.ToastUtils;

/** 用户性别以及兴趣选择Activity */
public class UserSexAndInterestSelectActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = UserSexAndInterestSelectActivity.class.getSimpleName();
	/**
	 * Values for selectedSex; its default of 0 means MALE until a pick is made.
	 */
	private static final int MALE = 0;
	private static final int FEMALE = 1;
	
	private ImageView backgroundImage;
	private FixHeightGridView interestGridView;
	private RelativeLayout interestBox;
	private View boxView; 
	
	private int selectedSex;
	private TextView promptText;
	private LinearLayout sexSelectionBox;
	private RelativeLayout manSelectionLayout;
	private RelativeLayout womanSelectionLayout;	
	private ImageView manSelectionIcon;
	private ImageView womanSelectionIcon;
	private View manSelectionView;
	private View womanSelectionView;			
	private TextView manSelectionText;
	private TextView womanSelectionText;
	private TextView okButton;
	
	private Topics topics = new Topics();
	private Topics maleTopics = new Topics();
	private Topics femaleTopics = new Topics();
	/**
	 * isMale and selectedSex are always set together in onClick.
	 */
	private boolean isMale;
	/**
	 * Set by a failed fetch and cleared by showTopics when it starts a retry.
	 */
	private boolean topicsFetchFailed;
	
	private InterestAdapter interestAdapter;
	private SettingManager settingManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_sex_and_interest_select);
		settingManager = SettingManager.getInstance();
		initViews();
		initData();
	}
	
	private void initViews() {
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);		
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		sexSelectionBox = (LinearLayout) findViewById(R.id.sex_selection_icon_ll);
		interestBox = (RelativeLayout) findViewById(R.id.interest_box);
		// Unspecified specs let the sex box report its natural size before any layout pass.
		sexSelectionBox.measure(width, height);
		int spaceWidth = sexSelectionBox.getMeasuredWidth() - this.getResources().getDimensionPixelSize(R.dimen.dimen_filter_sex_selection) * 2;
		manSelectionLayout = (RelativeLayout) findViewById(R.id.man_selection_rl);
		womanSelectionLayout = (RelativeLayout) findViewById(R.id.woman_selection_rl);			
		manSelectionIcon = (ImageView) findViewById(R.id.man_selection_iv);
		womanSelectionIcon = (ImageView) findViewById(R.id.woman_selection_iv);
		manSelectionView = findViewById(R.id.man_selection_view);
		womanSelectionView = findViewById(R.id.woman_selection_view);					
		manSelectionText = (TextView) findViewById(R.id.man_selection_tv);
		womanSelectionText = (TextView) findViewById(R.id.woman_selection_tv);				
		promptText = (TextView) findViewById(R.id.sex_selection_prompt_tv);
		okButton = (TextView) findViewById(R.id.sex_selection_ok_btn);
		initGridView();
		// The grid stays hidden and OK disabled until a sex is picked.
		interestBox.setVisibility(View.GONE);
		okButton.setClickable(false);
		okButton.setEnabled(false);
		manSelectionIcon.setOnClickListener(this);
		womanSelectionIcon.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}
	
	private void initData() {
		fetchInterestTopics();
	}
	
	public void initGridView() {
		interestGridView = (FixHeightGridView) findViewById(R.id.grid_view);
		interestAdapter = new InterestAdapter(activity);
		interestGridView.setAdapter(interestAdapter);
		interestAdapter.setOnTopicClickListener(new InterestAdapter.OnTopicClickListener() {
			public void onTopicClick(View view, Topic topic) {
				if (topic != null) {
					// Selection is toggled on the Topic object itself, then the grid redraws;
					// getSelectedTopicIds reads these flags back.
					topic.selectedSwitch();
					interestAdapter.notifyDataSetChanged();
				}
			}
		});
		
		int screenWidth = ScreenUtil.getScreenWidth();
		boxView = findViewById(R.id.box);
		backgroundImage = (ImageView) findViewById(R.id.sex_and_interest_bg);
		ViewGroup.LayoutParams viewGroupLp = boxView.getLayoutParams();
		// The box and background image are made square at full screen width, changing their params
		// in place before the first layout.
		viewGroupLp.width = screenWidth;
		viewGroupLp.height = screenWidth;
		backgroundImage.getLayoutParams().width = screenWidth;
		backgroundImage.getLayoutParams().height = screenWidth;
	}

	/** 为用户兴趣设置界面准备兴趣话题数据 */
	private void fetchInterestTopics() {
		DailyApi.getAppStartInterests(UserManager.getInstance().getSession(), new ApiListener<InterestResult>() {
			public void onResponse(InterestResult result) {
				if (!created)
					return;
				// A null result or payload is dropped with no message, unlike a network error.
				if (result == null || result.data == null) {
					return;
				}
				// addAll appends, so each successful fetch adds to whatever the lists already
				// hold.
				if (result.data.males != null) {
					maleTopics.addAll(result.data.males);
				}
				if (result.data.females != null) {
					femaleTopics.addAll(result.data.females);
				}				
				// -1 matches neither sex, so this only calls notifyDataSetChanged without
				// switching the adapter's list.
				showTopics(-1);
			}

			public void onErrorResponse(VolleyError e) {
				if (!created)
					return;
				// The fetch is tried again on the next sex pick.
				topicsFetchFailed = true;
				ToastUtils.show(getString(R.string.s_error_status_network_error), Toast.LENGTH_SHORT);
			}
		});
	}
	
	/** 获取被选中的性别,显示相应的兴趣话题数据 */
	private void showTopics(int userSex) {
		// The retry starts here, but the current lists go to the adapter straight away; the
		// retry's topics come in later through showTopics(-1).
		if (topicsFetchFailed) {
			topicsFetchFailed = false;
			fetchInterestTopics();
		}
		if (userSex == MALE) {
			interestAdapter.setTopics(maleTopics, userSex);
		} else if (userSex == FEMALE) {
			interestAdapter.setTopics(femaleTopics, userSex);
		}
		interestAdapter.notifyDataSetChanged();
	}
	
	private void submitInterests() {
		if (null != interestAdapter) {
			final ArrayList<Long> ids = getSelectedTopicIds();
			if (AppConfig.DEBUG) ToastUtils.show("选择: " + ids.size() + " 个", Toast.LENGTH_SHORT);
			DailyApi.saveAppStartTags(UserManager.getInstance().getSession(), ids, new ApiListener<BooleanResult>() {
				public void onResponse(BooleanResult result) {
					if (!created)
						return;
					// A null or false result leaves the user on this screen with no message.
					if (result == null || (result != null && !result.result())) {
						return;
					} else {
						// Success marks both choices done in MarkSettingManager, records interests
						// as set, returns RESULT_OK and opens the main screen before finishing.
						MarkSettingManager.getInstance().setInterestSelected(true);
						MarkSettingManager.getInstance().setSexSelected(true);
						ConfigCache2.getInstance().setUserInterestSet(true);
						activity.setResult(Activity.RESULT_OK); UIHelper.openMainWithTab(activity, -1, false);
						finish();
					}
				}
				public void onErrorResponse(VolleyError e) {
					if (!created)
						return;
				}
			});
		}
	}
	
	/** 此处返回的是List类型,非Topic类型 */
	public ArrayList<Long> getSelectedTopicIds() {
		// Example: with MALE chosen and male topics 5 (selected), 7 and 9 (selected), the result
		// is [5, 9]; with nothing selected it is empty, and submitInterests still sends that empty
		// list.
		ArrayList<Long> ids = new ArrayList<Long>();
		if (selectedSex == MALE) {
			for (Topic topic : maleTopics) {
				if (topic.selected())
					ids.add(topic.id);
			}
		} else if (selectedSex == FEMALE) {
			for (Topic topic : femaleTopics) {
				if (topic.selected())
					ids.add(topic.id);
			}
		}
		return ids;
	}
	
	private void saveSelectionAndSubmit() {
		// getSexValue receives 1 for male and 0 for female, which differs from the MALE and FEMALE
		// constants.
		final String sexString = settingManager.getSexValue(isMale ? 1 : 0);
		UserManager.getInstance().updateGender(false, sexString, new ResultCallback2() {
			public void onResult(boolean result) {
				// The local sex setting is saved only if the server update succeeded, but
				// interests are submitted in either case.
				if (result)
					settingManager.setSex(isMale);
				setAdapterLoading(false);
				submitInterests();
			}
		});
	}
	
	public void onClick(View view) {
		// The two sex branches mirror each other: the chosen option gets the rounded background
		// and the no_1 text colour, the other gets the plain background and the no_2 colour.
		switch (view.getId()) {
			case R.id.man_selection_iv:
				interestBox.setVisibility(View.VISIBLE);				
				isMale = true;
				selectedSex = MALE;
				manSelectionView.setBackgroundResource(R.drawable.bg_rounded_sex_view);
				womanSelectionView.setBackgroundResource(R.drawable.drawable_background_user_sex_selection);
				manSelectionText.setTextColor(getResources().getColor(R.color.color_gray_no_1_all_textcolor));
				womanSelectionText.setTextColor(getResources().getColor(R.color.color_gray_no_2_all_textcolor));
				updateSexPrompt();
				showTopics(selectedSex);
				break;
			case R.id.woman_selection_iv:
				interestBox.setVisibility(View.VISIBLE);				
				isMale = false;
				selectedSex = FEMALE;
				manSelectionView.setBackgroundResource(R.drawable.drawable_background_user_sex_selection);
				womanSelectionView.setBackgroundResource(R.drawable.bg_rounded_sex_view);
				manSelectionText.setTextColor(getResources().getColor(R.color.color_gray_no_2_all_textcolor));
				womanSelectionText.setTextColor(getResources().getColor(R.color.color_gray_no_1_all_textcolor));				
				updateSexPrompt();
				showTopics(selectedSex);
				break;
			case R.id.sex_selection_ok_btn:
				saveSelectionAndSubmit();
				break;
			default:
				break;
		}
	}
	
	private void updateSexPrompt() {
		if (isMale) {
			promptText.setText(R.string.s_sex_man_prompt);
		} else {
			promptText.setText(R.string.s_sex_woman_prompt);
		}				
		// Called after every sex pick, so OK becomes usable only once a sex is chosen.
		okButton.setText(R.string.s_sex_selection_ok);
		okButton.setTextColor(getResources().getColor(R.color.color_white_no_1_all_textcolor));
		okButton.setClickable(true);
		okButton.setEnabled(true);
	}
	
	private void setAdapterLoading(boolean flag) {
		if (null != interestAdapter) {
			interestAdapter.setLoading(flag);
		}
	}
	
	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.info(TAG, "onDestroy");
	}
	
	@Override
	public void exitActivity() {
		super.exitActivity();
	}
}
