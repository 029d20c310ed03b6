/*
 * Lets the signed-in user edit profile fields (gender, birthday, signature, interests, attribute
 * tags and a square card image) and save them. The presenter is created in onAttach, or again in
 * createContentView if it is null. loadApiData asks it to load the profile, and results come back
 * through the UserInfoEditContract.View methods. showUserInfo fills the views, seeds the chosen
 * tag ids, builds the birthday picker and requests the edit options. showInfoValues then builds
 * the gender picker, and showEditResult builds the tag groups. Saving runs validateInput, then
 * presenter.saveProfile. A true result in showSaveState either finishes at once or first uploads a
 * newly picked card image, whose outcome arrives through the PublishNotifier listener. Edits live
 * in fields shared by the watchers, pickers, tag listeners and the save call, not in the views.
 */
package com.drarario.daily.user.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.b.a_2;
import com.bigkoo.pickerview.b_2;
import com.bigkoo.pickerview.d_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserInfoData;
import com.drarario.daily.api.model.UserInfoEditResult;
import com.drarario.daily.api.model.UserInfoValue;
import com.drarario.daily.api.model.UserProperty;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.upload.RequestTask;
import com.drarario.daily.logic.upload.UploadManager;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.user.info.notifier.UserInfoNotifier;
import com.drarario.daily.user.info.contract.UserInfoEditContract;
import com.drarario.daily.user.info.presenter.UserInfoEditPresenter;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.NetworkUtils;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.util.TimeFormatUtil;
import com.drarario.daily.view.AutoFlowLayout;
import com.drarario.daily.view.SettingsItemView;
import com.drarario.daily.view.inflate.header.HeadToolImageTextView;
import com.drarario.daily.view.inflate.header.HeaderToolbarRightText;
import com.drarario.xiaozu.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import sg.bigo.common.ToastUtils;

/**
 * Implements the contract's View so the presenter can push loaded data and save results back into
 * this fragment.
 */
public class UserEditInfoFragment extends SlidingBackFragment implements UserInfoEditContract.View {
    /**
     * Passed as the source tag when the album is opened from isDiscoveryTypeChecked.
     */
    private static final String         TAG34                 = UserEditInfoFragment.class.getSimpleName();
    /**
     * Set in onAttach and read by getInstance. Nothing here clears it, so it keeps pointing at
     * the last attached instance until the soft reference itself is cleared.
     */
    private static SoftReference<UserEditInfoFragment> instanceRef;
    /**
     * Static and set in onViewCreated to the class's simple name. It is used as the target UI of
     * the album configuration and checked with isTargetUi, so that publish callbacks meant for
     * other pages are ignored here.
     */
    private static       String   pageName = "";
    /**
     * Key of the boolean extra that finishWithResult puts in the result Intent: true after a save
     * or card upload, false on a plain back.
     */
    public static final  String   RESULT_EXTRA_KEY  = "user_edit_info_result";
    private TextView    signatureMaxCount;             // 最大输入字数
    private EditText    signatureEdit;                // 个性签名
    private TextView    interestsMaxCount;             // 最大输入字数
    private EditText    interestsEdit;                // 兴趣爱好
    SettingsItemView genderItem;                  // 性别 { 1：男，0：女 }
    SettingsItemView birthdayItem;                 // 生日
    private LinearLayout propertyContainer;             // 选择属性底层

    private TextView cardAddImageView;
    private ImageView cardAddButton;
    private RelativeLayout cardLayout;
    private SimpleDraweeView cardImage;
    private RelativeLayout cardEmptyView;

    private User                       currentUser;                   // 当前用户
    private UserInfoEditContract.Presenter presenter;

    String birthday = "";
    private String area = "";                        // 地区
    private int    height = 0;                        // 身高
    private int    weight = 0;                        // 体重
    private int    occupation = 0;                        // 职业
    private int    education = 0;                        // 学历
    /**
     * Ids of the chosen attribute items. They are seeded from the loaded profile in showUserInfo
     * and toggled by tag clicks in showEditResult, and at least one is needed before validateInput
     * allows a save.
     */
    ArrayList<String> selectedPropertyIds = new ArrayList<String>();
    private String nickname = "";
    /**
     * Starts at 2, which validateInput treats as not chosen. showUserInfo replaces it with the
     * loaded gender, and the gender picker replaces it with the picked option's id.
     */
    int    gender = 2;                        // 性别
    /**
     * Kept in step with signatureEdit by its watcher's afterTextChanged, including when
     * showUserInfo calls setText with the loaded signature.
     */
    private String signature = "";
    /**
     * Kept in step with interestsEdit by its watcher, the same way as signature.
     */
    private String interests = "";

    /**
     * Local path of a newly picked card image, read from UserInfoNotifier in onPublishRequest. A
     * non-empty value makes showSaveState upload it after a successful save, and onPublishFinished
     * clears it.
     */
    private String cardImagePath = "";
    /**
     * True once a loaded cover exists or a picked image has decoded. validateInput refuses to save
     * while it is false.
     */
    private boolean    cardImageSet  = false;
    /**
     * Set when showSaveState starts the card upload. Together with cardUploaded, it decides
     * whether confirmLeave asks before leaving.
     */
    private boolean    uploadingCard = false;
    private          boolean cardUploaded  = false;

    /**
     * Null until showUserInfo builds it and again after onDestroyView, so the birthday item's
     * click does nothing in those windows.
     */
    d_2 birthdayPicker;                  // 生日选择器
    /**
     * Null until showInfoValues builds it, so tapping the gender item before the options arrive
     * opens nothing.
     */
    b_2 genderPicker;                    // 性别选择器
    /**
     * Replaced by showEditResult. The tag click listeners look groups up in this field by index
     * when clicked, so they see whatever list it holds at that moment.
     */
    ArrayList<UserProperty> properties    = new ArrayList<UserProperty>(); // 属性
    /**
     * Starts as an empty object so gender and birthday checks have something to read before
     * loading. showUserInfo replaces it only with non-null data.
     */
    UserInfoData            userInfo      = new UserInfoData();            // 用户资料

    @Override
    public void setPresenter(UserInfoEditContract.Presenter presenter) {
        // checkNotNull throws on a null presenter, so this field is never set to null here.
        this.presenter = com.google.gson.internal.$Gson$Preconditions.checkNotNull(presenter);
    }

    /**
     * Standard fragment factory: the arguments bundle is attached before the framework can
     * recreate the fragment.
     */
    public static UserEditInfoFragment newInstance(Bundle args) {
        UserEditInfoFragment fragment = new UserEditInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Returns null if no instance has been attached yet or the soft reference has been cleared, so
     * callers must check the result.
     */
    public static UserEditInfoFragment getInstance() {
        return instanceRef != null ? instanceRef.get() : null;
    }
    /**
     * Fragment绑定Activity回调
     */
    @Override
    public void onAttach(Activity activty) {
        super.onAttach(activty);
        instanceRef = new SoftReference<UserEditInfoFragment>(this);
        // The presenter and the current user are taken at attach time. loadApiData later uses this
        // user snapshot for the ids it sends.
        presenter = new UserInfoEditPresenter(this);
        UserManager userManager = UserManager.getInstance();
        currentUser = userManager.getUser();
    }
    /**
     * Fragment创建回调
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }
    /**
     * Fragment创建视图回调
     */
    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        // onDestroyView detaches and nulls the presenter, so a view created again for the same
        // fragment object needs a new one here.
        if (presenter == null) {
            presenter = new UserInfoEditPresenter(this);
        }
        // The window resizes for the keyboard so the text fields stay reachable, and the keyboard
        // is kept hidden when the page opens.
        getAttachActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View rootView = layoutInflater.inflate(R.layout.fragment_user_edit_info, null);

        cardAddButton = (ImageView) rootView.findViewById(R.id.edit_info_add_card);
        // The add button and the add text view both go through isDiscoveryTypeChecked, so either
        // one opens the album with this page as the target.
        cardAddButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View view) {
                isDiscoveryTypeChecked();
            }
        });
        cardAddImageView = (TextView) rootView.findViewById(R.id.edit_card_add_image_view);
        cardAddImageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View view) {
                isDiscoveryTypeChecked();
            }
        });
        cardLayout = (RelativeLayout) rootView.findViewById(R.id.edit_info_card_view);
        // Width and height are both the screen width, which keeps the card area square on every
        // screen.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth());
        cardLayout.setLayoutParams(lp);
        cardImage = (SimpleDraweeView) rootView.findViewById(R.id.edit_info_card_iv);
        cardEmptyView = (RelativeLayout) rootView.findViewById(R.id.edit_info_card_empty_view);

        genderItem = (SettingsItemView) rootView.findViewById(R.id.personal_data_gender);
        genderItem.enableAll(false);
        genderItem.enableIcon(false).itemText(getString(R.string.s_personal_data_gender_text));
        genderItem.enableItemResult(true).resultTextColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
        // Gender changes are gated in order: view created, network present, then the loaded
        // profile's permission to update gender.
        genderItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View itemView) {
                if (!viewCreated) return;

                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.show(getContext().getResources().getString(com.yy.huanju.R.string.s_error_status_network_error), Toast.LENGTH_SHORT);
                    return;
                }
                // When isUpdateGenderStatus is false a notice is shown and the picker never opens.
                // Before loading, the default empty UserInfoData decides this check.
                if (userInfo != null && !userInfo.isUpdateGenderStatus()) {
                    ToastUtils.show(getContext().getResources().getString(R.string.s_first_modify_sex_text), Toast.LENGTH_SHORT);
                } else {
                    if (genderPicker != null) {
                        genderPicker.a(itemView, true);
                    }
                }
            }
        });
        birthdayItem = (SettingsItemView) rootView.findViewById(R.id.personal_data_birthday);
        birthdayItem.enableAll(false);
        birthdayItem.enableIcon(false).itemText(getString(R.string.s_personal_data_birthday_text));
        birthdayItem.enableItemResult(true).resultTextColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
        birthdayItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View itemView) {
                if (!viewCreated) return;
                // The birthday item does not check the network, unlike the gender item. It only
                // needs the picker built in showUserInfo.
                if (birthdayPicker != null) {
                    birthdayPicker.a(itemView, true);
                }
            }
        });

        signatureMaxCount = (TextView) rootView.findViewById(R.id.signature_max_count);
        signatureEdit = (EditText) rootView.findViewById(R.id.personal_data_signature_et);
        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter text is rebuilt on every change. setCountText colours the number red
                // once the length goes above 100, though typing is not blocked; validateInput
                // enforces the limit.
                String        str      = String.format(getString(R.string.s_personal_data_sign_text_count), s.length());
                setCountText(signatureMaxCount, str, s.length(), 100);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                signature = s.toString();
            }
        });

        interestsMaxCount = (TextView) rootView.findViewById(R.id.interests_max_count);
        interestsEdit = (EditText) rootView.findViewById(R.id.user_interests_and_hobbies_et);
        interestsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String        str      = String.format(getString(R.string.s_personal_data_interest_text_count), s.length());
                // Same counter scheme as the signature, with a limit of 30 that validateInput
                // checks again at save time.
                setCountText(interestsMaxCount, str, s.length(), 30);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                interests = s.toString();
            }
        });

        // Filled later by showEditResult with one view per attribute group.
        propertyContainer = (LinearLayout) rootView.findViewById(R.id.user_attribute_view);
        return rootView;
    }


    @Override
    public void onViewCreated( final View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set before the album can be opened, because isDiscoveryTypeChecked and the
        // publish callbacks both compare against it.
        pageName = getClass().getSimpleName();
        HeaderToolbarRightText headerView = (HeaderToolbarRightText) LayoutInflater.from(getContext()).inflate(R.layout.view_head_tool_image_text_view, null);
        headerView.leftVisibility(View.VISIBLE).rightVisibility(View.VISIBLE);
        headerView.leftImageResource(R.drawable.theme_bg_selector_return);
        headerView.leftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow goes through confirmLeave, which asks before leaving while a card
                // upload is unfinished.
                confirmLeave();
            }
        });
        headerView.rightText(getString(R.string.s_user_im_reply_save_text));
        headerView.rightTextColor(getResources().getColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor));
        TextView rightTextView = (TextView) headerView.rightView();
        rightTextView.setBackgroundResource(R.drawable.drawable_background_blue);
        rightTextView.setTextSize(14);
        // The save button gets a right margin equal to the main horizontal padding, so it lines up
        // with the page content.
        int paddingLR = getResources().getDimensionPixelSize(com.yy.huanju.R.dimen.dimen_ui_main_padding_LR);
        RelativeLayout.LayoutParams layoutParms = (RelativeLayout.LayoutParams) rightTextView.getLayoutParams();
        layoutParms.rightMargin = paddingLR;
        rightTextView.setLayoutParams(layoutParms);
        headerView.rightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving stops at the first failed check in validateInput, which has already shown
                // its own toast.
                if (!validateInput()) {
                    return;
                }
                // Every edit field is sent in one call, and the outcome arrives later in
                // showSaveState.
                presenter.saveProfile(nickname, birthday, area, height, weight, occupation, education,
                        selectedPropertyIds, interests, signature, gender);
            }
        });
        headerView.titleText(getString(R.string.s_user_edit_info_title_text)).titleClickListener(null);
        titleBar.setUpHeadView((HeadToolImageTextView) headerView);

        PublishNotifier notifier = PublishNotifier.getInstance();
        // Registered here and removed in onDestroyView, so each view lifetime adds the listener
        // once and the same field instance can be removed.
        notifier.addListener(cameraCallback);
    }

    /**
     * Held in a field rather than created inline so onDestroyView can pass the same object to
     * removeListener.
     */
    private PublishNotifier.PublishListener cameraCallback = new PublishNotifier.PublishListener() {
        @Override
        public void onImageChooseFinished() {
            if (!viewCreated) return;
        }

        @Override
        public void onPublishRequest(Configuration config) {
            if (!viewCreated) return;

            PublishNotifier notifier = PublishNotifier.getInstance();
            // Publish events for other pages are dropped, because pageName is the target UI set
            // when the album was opened.
            if (!notifier.isTargetUi(config, pageName)) {
                return;
            }
            // The picked path is read from UserInfoNotifier's shared name field, not from config.
            cardImagePath = UserInfoNotifier.getInstance().name;

            // An empty path leaves the current card image and cardImageSet as they were.
            if (TextUtils.isEmpty(cardImagePath)) {
                return;
            }
            // On the first pick, the empty placeholder is replaced by the image area, and the add
            // text view becomes visible for later changes.
            if (cardEmptyView.getVisibility() == View.VISIBLE) {
                cardEmptyView.setVisibility(View.GONE);
                cardAddImageView.setVisibility(View.VISIBLE);
            }
            ImageUtils.loadOriginalImageAsync(Uri.parse("file://" + new File(cardImagePath).getPath()), new ImageUtils.OnBitmapLoadedListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // A failed or recycled bitmap clears both the image and cardImageSet, so
                    // validateInput refuses to save until a usable image is picked.
                    if (bitmap == null || bitmap.isRecycled()) {
                        cardImageSet = false;
                        cardImage.setImageBitmap(null);
                        return;
                    }
                    cardImageSet = true;
                    cardImage.setImageBitmap(null);
                    cardImage.setImageBitmap(bitmap);
                }
            });
        }

        @Override
        public void onChooseCancelled() {
            if (!viewCreated) return;
        }

        @Override
        public void onPublishFinished(Configuration config) {
            if (!viewCreated) return;

            PublishNotifier notifier = PublishNotifier.getInstance();
            if (!notifier.isTargetUi(config, pageName)) {
                return;
            }
            // The path is cleared and cardUploaded set before finishing, so confirmLeave will not
            // prompt.
            cardImagePath = "";
            cardUploaded = true;
            finishWithResult(true);
        }

        @Override
        public void onPublishFailed(String s, Configuration config) {
            if (!viewCreated) return;

            PublishNotifier notifier = PublishNotifier.getInstance();
            if (!notifier.isTargetUi(config, pageName)) {
                return;
            }
            // On failure only a toast is shown. uploadingCard stays true and cardUploaded false,
            // so leaving afterwards still asks for confirmation.
            ToastUtils.show(getString(com.drarario.xiaozu.R.string.s_user_edit_card_fail_text), Toast.LENGTH_SHORT);
        }
    };

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Fragment解绑Activity回调
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }



    @Override
    public final void loadApiData() {
        // Without a network the profile is not requested and a toast is shown instead.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext().getResources().getString(com.yy.huanju.R.string.s_error_status_network_error), Toast.LENGTH_SHORT);
            return;
        }
        if (currentUser != null) {
            // Skipped when no user was found in onAttach. cancelEdit below is still called
            // whenever the network check passed.
            presenter.loadEditInfo(currentUser.id, currentUser.helloUid);
        }
        presenter.cancelEdit();
    }
    /**
     * 用户信息
     */
    @Override
    public final void showUserInfo(UserInfoData data) {
        // Nothing is filled if the view is gone. With null data the views keep their state, but
        // the options request and the birthday picker build below still run.
        if (!viewCreated) return;

        if (data != null) {
            userInfo = data;

            // Gender 1 shows 男 and 0 shows 女. Any other value, including the unset 2, shows 保密.
            if (userInfo.gender == 1) {
                genderItem.resultText("男");
            } else if (userInfo.gender == 0) {
                genderItem.resultText("女");
            } else {
                genderItem.resultText("保密");
            }

            String birthdayStr = "";
            if (!TextUtils.isEmpty(userInfo.birthday)) {
                birthdayStr = userInfo.birthday;
            }
            birthdayItem.resultText(birthdayStr);
            // A local copy of the interests text. setText fires the watcher, which copies the text
            // into the field of the same name.
            String interests = "";
            if (!TextUtils.isEmpty(userInfo.interest)) {
                interests = userInfo.interest;
            }
            interestsEdit.setText(interests);
            String sign = "";
            if (!TextUtils.isEmpty(userInfo.sign)) {
                sign = userInfo.sign;
            }
            signatureEdit.setText(sign);

            // 属性
            if (userInfo.property != null && userInfo.property.size() > 0) {
                // Every item in each returned property group is counted as chosen, so its id is
                // added to selectedPropertyIds. showEditResult later marks those items selected.
                for (int j = 0; j < userInfo.property.size(); j++) {
                    if (userInfo.property.get(j) != null
                        && userInfo.property.get(j).propertyItem != null && userInfo.property.get(j).propertyItem.size() > 0) {
                        for (int k = 0; k < userInfo.property.get(j).propertyItem.size(); k++) {
                            selectedPropertyIds.add(userInfo.property.get(j).propertyItem.get(k).id);
                        }
                    }
                }
            }

            // 替换数据
            gender = userInfo.gender;
            // The loaded values replace the working gender and birthday, so an unchanged save
            // sends them back as loaded.
            birthday = userInfo.birthday;

            // A loaded cover counts as a set card, so a profile that already has one can be saved
            // without picking a new image.
            if (!TextUtils.isEmpty(data.cover)) {
                cardImageSet = true;
                ImageDisplayer2.display(cardImage, data.cover);
                cardEmptyView.setVisibility(View.GONE);
                cardAddImageView.setVisibility(View.VISIBLE);
            } else {
                cardEmptyView.setVisibility(View.VISIBLE);
                cardAddImageView.setVisibility(View.GONE);
            }
        }
        // The edit options are requested after each showUserInfo call, which is how showInfoValues
        // and showEditResult come to run.
        presenter.loadEditOptions();

        Time now = new Time();
        now.setToNow();
        Calendar calendar = Calendar.getInstance();
        // The picker's initial date defaults to the first of January 2000 (Calendar months are
        // zero-based) and is replaced only when the birthday parses.
        calendar.set(2000, 0, 1);
        try {
            if (userInfo != null && !TextUtils.isEmpty(userInfo.birthday)) {
                // The string must match yyyy-MM-dd. If parsing throws, the catch below keeps the
                // default date.
                Date dt = new SimpleDateFormat("yyyy-MM-dd").parse(userInfo.birthday);

                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

                // The month is reduced by one because Calendar months start at zero. For example,
                // a birthday with month 07 becomes Calendar month 6.
                calendar.set(Integer.parseInt(yearFormat.format(dt)),
                        Integer.parseInt(monthFormat.format(dt)) - 1, Integer.parseInt(dayFormat.format(dt)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Calendar minCalendar = Calendar.getInstance();
        // The earliest selectable date is the first of January fifty years before the current
        // year.
        minCalendar.set(now.year - 50, 0, 1);
        Calendar maxCalendar = Calendar.getInstance();
        // The latest selectable date is today's month and day fourteen years back. Time.month is
        // zero-based like Calendar's, so it is passed unchanged.
        maxCalendar.set(now.year - 14, now.month, now.monthDay);

        // The callback given to the builder formats the Date it receives with
        // TimeFormatUtil.formatDay, stores it in birthday and shows it on the item.
        d_2.a_2 birthdayPickerBuilder =
                new d_2.a_2(getActivity(), new d_2.b_2() {
                    @Override
                    public void a(Date pickerDate) {
                        if (!viewCreated) return;

                        birthday = TimeFormatUtil.formatDay(pickerDate);
                        birthdayItem.resultText(birthday);
                    }
                }).a(R.layout.view_user_birthday_time_select, new a_2() {
                    @Override
                    public void a(View v) {
                        TextView TvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads birthdayPicker when clicked, so it works only while the
                                // field still holds the built picker.
                                birthdayPicker.a();
                                birthdayPicker.f();
                            }
                        });
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        // The cancel icon is hidden in the custom layout.
                        ivCancel.setVisibility(View.GONE);
                    }
                });
        birthdayPickerBuilder.e = new boolean[]{true, true, true, false, false, false};
        d_2.a_2 tmpBuilder = birthdayPickerBuilder.a("", "", "", "", "", "");
        tmpBuilder.r = calendar;
        // The initial calendar set above and the min and max calendars are handed to the builder
        // before it is built.
        d_2.a_2 rangeBuilder = tmpBuilder.a(minCalendar, maxCalendar);
        rangeBuilder.q = 20;
        // Each showUserInfo call replaces the previous picker with a new one.
        birthdayPicker = rangeBuilder.a();
        birthdayPicker.a(false);
    }
    /**
     * 用户信息选择项
     */
    @Override
    public final void showInfoValues(final ArrayList<UserInfoValue> values) {
        // Builds a new gender picker from the given options each time. The callbacks capture
        // values and index it by options1.
        if (!viewCreated) return;

        b_2.a_2 genderPickerBuilder = new b_2.a_2(getActivity(), new b_2.b_3() {
            @Override
            public void a(int options1, int options2) {
                if (!viewCreated) return;
                if (getAttachActivity() == null) {
                    return;
                }
                if (userInfo == null) {
                    return;
                }
                // Option ids must be numeric strings, or Integer.valueOf throws. Picking the
                // loaded gender applies it at once. Any other gender needs the confirmation
                // dialog's positive button, and the negative and neutral buttons leave gender
                // unchanged.
                if (Integer.valueOf(values.get(options1).id).intValue() == userInfo.gender) {
                    gender = Integer.valueOf(values.get(options1).id);
                    genderItem.resultText(values.get(options1).getPickerViewText());
                } else {
                    DialogUtils.NoticeChoiceCallback callback = new DialogUtils.NoticeChoiceCallback() {
                        @Override
                        public void onPositiveClick(Dialog dialog) {
                            gender = Integer.valueOf(values.get(options1).id);
                            genderItem.resultText(values.get(options1).getPickerViewText());
                        }
                        @Override
                        public void onNeutralClick() {
                        }
                        @Override
                        public void onNegativeClick(Dialog dialog) {
                        }
                    };
                    DialogUtils.showAlertDialogSimple(getAttachActivity(), 2, getString(R.string.s_first_modify_sex_remind_text), true, callback);
                }
            }
        }).a(R.layout.pickerview_custom_options, new a_2() {
            @Override
            public void a(View v) {
                TextView TvFinish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvAdd = (TextView) v.findViewById(R.id.tv_add);
                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                TvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads genderPicker when clicked, so the field must still hold the picker
                        // built below.
                        genderPicker.a();
                        genderPicker.f();
                    }
                });
                ivCancel.setVisibility(View.GONE);
                // The cancel icon and the add view of the options layout are both hidden.
                tvAdd.setVisibility(View.GONE);
            }
        });
        genderPickerBuilder.o = 20;
        genderPickerBuilder.y = false;
        genderPicker = genderPickerBuilder.a();

        genderPicker.a(values, null, null);
    }
    /**
     * 用户属性数据
     */
    @Override
    public final void showEditResult(UserInfoEditResult editResult) {
        // Only a result with non-null data and a non-null property list replaces properties.
        // Anything else leaves the tag groups as they were.
        if (!viewCreated) return;

        if (editResult != null && editResult.data != null && editResult.data.property != null) {
            // 替换数据
            properties = editResult.data.property;

            if (propertyContainer == null) {
                return;
            }
            // An empty list hides the container, while a non-empty one is rebuilt from scratch, so
            // repeated calls do not stack old groups.
            if (properties != null && properties.size() > 0) {
                propertyContainer.setVisibility(View.VISIBLE);
                propertyContainer.removeAllViews();
                for (int i = 0; i < properties.size(); i++) {
                    if (properties.get(i) == null) {
                        continue;
                    }
                    // The group index is copied into a final local so the click listener can look
                    // the group up later.
                    final int maxNum = i;
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View propertyView = inflater.inflate(R.layout.user_info_property_view, null);
                    SimpleDraweeView userInfoPropertyIv = (SimpleDraweeView) propertyView.findViewById(R.id.user_info_property_iv);
                    if (!TextUtils.isEmpty(properties.get(i).img)) {
                        ImageDisplayer2.display(userInfoPropertyIv, properties.get(i).img);
                    }
                    AutoFlowLayout autoFlowlayout = (AutoFlowLayout) propertyView.findViewById(R.id.user_attribute_item_view);
                    autoFlowlayout.setMultiChecked(true);
                    autoFlowlayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view) {
                            if (properties != null && properties.get(maxNum) != null
                                && properties.get(maxNum).propertyItem != null) {
                                ArrayList<UserInfoValue> propertyItems = properties.get(maxNum).propertyItem;
                                // The item's select flag is toggled between 0 and 1 first, then
                                // its id is added to or removed from selectedPropertyIds. This
                                // keeps the model and the id list in step, with position used
                                // directly as an index into propertyItem.
                                propertyItems.get(position).select = propertyItems.get(position).isSelect() ? 0 : 1;
                                if (propertyItems.get(position).isSelect()) {
                                    selectedPropertyIds.add(propertyItems.get(position).id);
                                    view.setSelected(true);
                                } else {
                                    // remove(Object) drops only the first matching id string.
                                    selectedPropertyIds.remove(propertyItems.get(position).id);
                                    view.setSelected(false);
                                }
                            }
                        }
                    });
                    // A group whose item list is null is not added to the container at all.
                    if (properties.get(i).propertyItem != null) {
                        autoFlowlayout.removeAllViews();
                        for (int j = 0; j < properties.get(i).propertyItem.size(); j++) {
                            // Items that are null or have an empty value get no tag view.
                            if (properties.get(i).propertyItem.get(j) == null
                                || TextUtils.isEmpty(properties.get(i).propertyItem.get(j).value)) {
                                continue;
                            }
                            String propertyItem = properties.get(i).propertyItem.get(j).value;
                            LayoutInflater inflater1 = LayoutInflater.from(context);
                            View autoFlowlayoutView = inflater1.inflate(R.layout.user_info_property_item, null);
                            TextView userInfoPropertyTv = (TextView) autoFlowlayoutView.findViewById(R.id.user_info_property_tv);
                            userInfoPropertyTv.setText(propertyItem);
                            // The tag background cycles by group index modulo 4. For example,
                            // group index 5 gives 1 and uses the second background.
                            int color = i % 4;
                            if (color == 0) {
                                userInfoPropertyTv.setBackgroundResource(R.drawable.user_attribute_select_bg_01);
                            } else if (color == 1) {
                                userInfoPropertyTv.setBackgroundResource(R.drawable.user_attribute_select_bg_02);
                            } else if (color == 2) {
                                userInfoPropertyTv.setBackgroundResource(R.drawable.user_attribute_select_bg_03);
                            } else if (color == 3) {
                                userInfoPropertyTv.setBackgroundResource(R.drawable.user_attribute_select_bg_04);
                            }
                            // 设置选中状态
                            if (selectedPropertyIds != null && selectedPropertyIds.size() > 0) {
                                // An item whose id is in selectedPropertyIds is forced to
                                // selected. Other items keep whatever select value the model
                                // already had.
                                for (int k = 0; k < selectedPropertyIds.size(); k++) {
                                    if (selectedPropertyIds.contains(properties.get(i).propertyItem.get(j).id)) {
                                        properties.get(i).propertyItem.get(j).select = 1;
                                    }
                                }
                            }
                            userInfoPropertyTv.setSelected(properties.get(i).propertyItem.get(j).isSelect());
                            autoFlowlayout.addView(autoFlowlayoutView);
                        }
                        propertyContainer.addView(propertyView);
                    }
                }
            } else {
                propertyContainer.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 保存状态
     *
     * @param result 结果信息
     */
    @Override
    public final void showSaveState(boolean result) {
        // A false result does nothing, so the page stays open with its edits.
        if (!viewCreated || getAttachActivity() == null) {
            return;
        }
        if (result) {
            // With no newly picked image the page finishes at once with a true result. Otherwise
            // the card upload starts and finishing waits for the publish callbacks.
            if (TextUtils.isEmpty(cardImagePath)) {
                finishWithResult(true);
            } else {
                // Marks the upload as started so confirmLeave asks before leaving while it is
                // unfinished.
                uploadingCard = true;
                UploadManager mgr = UploadManager.getInstance();
                // The manager is cleared before the single card task is added, so only this image
                // is in the upload.
                mgr.clearAll();
                mgr.requestType = 9;
                RequestTask task = new RequestTask();
                // Each upload task gets a fresh key from createUniqueKey.
                task.key = UploadManager.createUniqueKey();
                task.path = cardImagePath;
                mgr.addTask(task);
                mgr.startUpload(getAttachActivity());
            }
        }
    }


    /**
     * Builds the birthday picker exactly as showUserInfo does, with the same default date, parsed
     * birthday and age range, without touching any other view.
     */
    private void showEmpty() {
        Time now = new Time();
        now.setToNow();
        Calendar calendar = Calendar.getInstance();
        calendar.set(2000, 0, 1);
        try {
            if (userInfo != null && !TextUtils.isEmpty(userInfo.birthday)) {
                Date dt = new SimpleDateFormat("yyyy-MM-dd").parse(userInfo.birthday);

                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

                calendar.set(Integer.parseInt(yearFormat.format(dt)),
                        Integer.parseInt(monthFormat.format(dt)) - 1, Integer.parseInt(dayFormat.format(dt)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Calendar minCalendar = Calendar.getInstance();
        minCalendar.set(now.year - 50, 0, 1);
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.set(now.year - 14, now.month, now.monthDay);

        d_2.a_2 birthdayPickerBuilder =
                new d_2.a_2(getActivity(), new d_2.b_2() {
                    @Override
                    public void a(Date pickerDate) {
                        if (!viewCreated) return;

                        birthday = TimeFormatUtil.formatDay(pickerDate);
                        birthdayItem.resultText(birthday);
                    }
                }).a(R.layout.view_user_birthday_time_select, new a_2() {
                    @Override
                    public void a(View v) {
                        TextView TvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                birthdayPicker.a();
                                birthdayPicker.f();
                            }
                        });
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        ivCancel.setVisibility(View.GONE);
                    }
                });
        birthdayPickerBuilder.e = new boolean[]{true, true, true, false, false, false};
        d_2.a_2 tmpBuilder = birthdayPickerBuilder.a("", "", "", "", "", "");
        tmpBuilder.r = calendar;
        d_2.a_2 rangeBuilder = tmpBuilder.a(minCalendar, maxCalendar);
        rangeBuilder.q = 20;
        birthdayPicker = rangeBuilder.a();
        birthdayPicker.a(false);
    }
    /**
     * Same gender picker build as showInfoValues, but without the viewCreated check on entry.
     */
    private void showOptionPicker(final ArrayList<UserInfoValue> values) {
        b_2.a_2 genderPickerBuilder = new b_2.a_2(getActivity(), new b_2.b_3() {
            @Override
            public void a(int options1, int options2) {
                if (!viewCreated) return;
                if (getAttachActivity() == null) {
                    return;
                }
                if (userInfo == null) {
                    return;
                }
                if (Integer.valueOf(values.get(options1).id).intValue() == userInfo.gender) {
                    gender = Integer.valueOf(values.get(options1).id);
                    genderItem.resultText(values.get(options1).getPickerViewText());
                } else {
                    DialogUtils.NoticeChoiceCallback callback = new DialogUtils.NoticeChoiceCallback() {
                        @Override
                        public void onPositiveClick(Dialog dialog) {
                            gender = Integer.valueOf(values.get(options1).id);
                            genderItem.resultText(values.get(options1).getPickerViewText());
                        }
                        @Override
                        public void onNeutralClick() {
                        }
                        @Override
                        public void onNegativeClick(Dialog dialog) {
                        }
                    };
                    DialogUtils.showAlertDialogSimple(getAttachActivity(), 2, getString(R.string.s_first_modify_sex_remind_text), true, callback);
                }
            }
        }).a(R.layout.pickerview_custom_options, new a_2() {
            @Override
            public void a(View v) {
                TextView TvFinish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvAdd = (TextView) v.findViewById(R.id.tv_add);
                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                TvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        genderPicker.a();
                        genderPicker.f();
                    }
                });
                ivCancel.setVisibility(View.GONE);
                tvAdd.setVisibility(View.GONE);
            }
        });
        genderPickerBuilder.o = 20;
        genderPickerBuilder.y = false;
        genderPicker = genderPickerBuilder.a();

        genderPicker.a(values, null, null);
    }


    /**
     * Rebuilds the tag groups from the current properties field the same way showEditResult does,
     * without checking an edit result first.
     */
    private void isSubscribeType() {
        if (propertyContainer == null) {
            return;
        }
        if (properties != null && properties.size() > 0) {
            propertyContainer.setVisibility(View.VISIBLE);
            propertyContainer.removeAllViews();
            for (int i = 0; i < properties.size(); i++) {
                if (properties.get(i) == null) {
                    continue;
                }
                final int maxNum = i;
                LayoutInflater inflater = LayoutInflater.from(context);
                View propertyView = inflater.inflate(R.layout.user_info_property_view, null);
                SimpleDraweeView userInfoPropertyIv = (SimpleDraweeView) propertyView.findViewById(R.id.user_info_property_iv);
                if (!TextUtils.isEmpty(properties.get(i).img)) {
                    ImageDisplayer2.display(userInfoPropertyIv, properties.get(i).img);
                }
                AutoFlowLayout autoFlowlayout = (AutoFlowLayout) propertyView.findViewById(R.id.user_attribute_item_view);
                autoFlowlayout.setMultiChecked(true);
                autoFlowlayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {
                        if (properties != null && properties.get(maxNum) != null
                            && properties.get(maxNum).propertyItem != null) {
                            ArrayList<UserInfoValue> propertyItems = properties.get(maxNum).propertyItem;
                            propertyItems.get(position).select = propertyItems.get(position).isSelect() ? 0 : 1;
                            if (propertyItems.get(position).isSelect()) {
                                selectedPropertyIds.add(propertyItems.get(position).id);
                                view.setSelected(true);
                            } else {
                                selectedPropertyIds.remove(propertyItems.get(position).id);
                                view.setSelected(false);
                            }
                        }
                    }
                });
                if (properties.get(i).propertyItem != null) {
                    autoFlowlayout.removeAllViews();
                    for (int j = 0; j < properties.get(i).propertyItem.size(); j++) {
                        if (properties.get(i).propertyItem.get(j) == null
                            || TextUtils.isEmpty(properties.get(i).propertyItem.get(j).value)) {
                            continue;
                        }
                        String propertyItem = properties.get(i).propertyItem.get(j).value;
                        LayoutInflater inflater1 = LayoutInflater.from(context);
                        View autoFlowlayoutView = inflater1.inflate(R.layout.user_info_property_item, null);
                        TextView userInfoPropertyTv = (TextView) autoFlowlayoutView.findViewById(R.id.user_info_property_tv);
                        userInfoPropertyTv.setText(propertyItem);
                        int color = i % 4;
                        if (color == 0) {
                            userInfoPropertyTv.setBackgroundResource(R.drawable.user_attribute_select_bg_01);
                        } else if (color == 1) {
                            userInfoPropertyTv.setBackgroundResource(R.drawable.user_attribute_select_bg_02);
                        } else if (color == 2) {
                            userInfoPropertyTv.setBackgroundResource(R.drawable.user_attribute_select_bg_03);
                        } else if (color == 3) {
                            userInfoPropertyTv.setBackgroundResource(R.drawable.user_attribute_select_bg_04);
                        }
                        // 设置选中状态
                        if (selectedPropertyIds != null && selectedPropertyIds.size() > 0) {
                            for (int k = 0; k < selectedPropertyIds.size(); k++) {
                                if (selectedPropertyIds.contains(properties.get(i).propertyItem.get(j).id)) {
                                    properties.get(i).propertyItem.get(j).select = 1;
                                }
                            }
                        }
                        userInfoPropertyTv.setSelected(properties.get(i).propertyItem.get(j).isSelect());
                        autoFlowlayout.addView(autoFlowlayoutView);
                    }
                    propertyContainer.addView(propertyView);
                }
            }
        } else {
            propertyContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Same null check and assignment as setPresenter.
     */
    private void bindPresenter(UserInfoEditContract.Presenter presenter) {
        this.presenter = com.google.gson.internal.$Gson$Preconditions.checkNotNull(presenter);
    }

    @Override
    public Activity getAttachActivity() {
        // Returns null once the fragment is no longer added, which is why the save, dialog and
        // finish paths check it.
        if (isAdded()) {
            return getActivity();
        } else {
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The publish listener is removed first so no callback reaches views that are being torn
        // down. The presenter is detached before being nulled, and createContentView creates a new
        // one if the view is built again.
        PublishNotifier notifier = PublishNotifier.getInstance();
        notifier.removeListener(cameraCallback);
        if (isNotNull(genderItem)) {
            genderItem = null;
        }
        if (isNotNull(birthdayPicker)) {
            birthdayPicker = null;
        }
        if (isNotNull(presenter)) {
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing when detached. Otherwise it opens the album with a configuration whose target
     * UI is pageName, so only this page's cameraCallback acts on the result.
     */
    private void isDiscoveryTypeChecked() {
        if (getAttachActivity() == null) return;
        PublishNotifier notifier = PublishNotifier.getInstance();
        Configuration.Builder cameraConfigurationBuilder = PublishNotifier.newConfigurationBuilder();
        // 处理结果发送给当前页
        cameraConfigurationBuilder.setTargetUIBack(pageName);
        Configuration cameraConfiguration = cameraConfigurationBuilder.build();
        UIHelper.openAlbumFromSource(getActivity(), cameraConfiguration, TAG34);
    }



    /**
     * Checks run in order: network, signature length, interests length, then the required fields.
     * Only the first failure shows its toast.
     */
    private boolean validateInput() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext().getResources().getString(com.yy.huanju.R.string.s_error_status_network_error), Toast.LENGTH_SHORT);
            return false;
        }
        if (signature.length() > 100) {
            ToastUtils.show(getString(R.string.s_personal_data_sign_max_text_count), Toast.LENGTH_SHORT);
            return false;
        }
        if (interests.length() > 30) {
            ToastUtils.show(getString(R.string.s_personal_data_interest_max_text_count), Toast.LENGTH_SHORT);
            return false;
        }
        // Saving needs a card image, a gender other than 2, a non-empty birthday and at least one
        // chosen tag id.
        if (!cardImageSet || gender == 2 || TextUtils.isEmpty(birthday) || selectedPropertyIds.size() <= 0) {
            ToastUtils.show(getString(R.string.s_user_edit_card_remind_null_text), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }


    // 超出上限时将字数标红
    private static void setCountText(TextView view, String text, int count, int max) {
        // At or under the limit the text is set plainly. Over the limit, only the first occurrence
        // of the count's digits is coloured red; for a count of 105, the span runs from
        // indexOf("105") for three characters.
        if (count <= max) {
            view.setText(text);
        } else {
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            int colorStart = text.indexOf(String.valueOf(count));
            int colorEnd = colorStart + String.valueOf(count).length();
            spannableString.setSpan(colorSpan, colorStart, colorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannableString);
        }
    }


    /**
     * Asks for confirmation only if an upload started, has not finished and the activity is alive.
     * The positive button leaves with a true result and the negative one stays on the page. In
     * every other case the page leaves with a false result.
     */
    public final void confirmLeave() {
        if (uploadingCard && !cardUploaded && UIHelper.isActivityAlive(getAttachActivity())) {
            String message = getString(com.drarario.xiaozu.R.string.s_user_edit_card_dialog_msg_text);
            DialogUtils.NoticeChoiceCallback pauseCallback = new DialogUtils.NoticeChoiceCallback() {
                @Override
                public void onPositiveClick(Dialog dialog) {
                    finishWithResult(true);
                }

                @Override
                public void onNeutralClick() {

                }

                @Override
                public void onNegativeClick(Dialog dialog) {

                }
            };
            DialogUtils.showAlertDialogSimple(getAttachActivity(), 2, message, true, pauseCallback);
        } else {
            finishWithResult(false);
        }
    }

    /**
     * The result code is always RESULT_OK, and success is carried only in the boolean extra.
     * onBackClicked runs even when no activity is attached and no result was set.
     */
    private void finishWithResult(boolean result) {
        if (getAttachActivity() != null) {
            Intent data = new Intent();
            data.putExtra(RESULT_EXTRA_KEY, result);
            getAttachActivity().setResult(Activity.RESULT_OK, data);
        }
        onBackClicked();
    }
}
