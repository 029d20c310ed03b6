/*
 * Lets the signed-in user edit their own profile: avatar, photo album, nickname, gender, birthday,
 * height, region, chat partner, relationship status, signature, interests and attribute tags. The
 * fragment is the View of UserInfoDetailEditContract. loadApiData asks the presenter for data, and
 * the show* callbacks fill the rows, build the option pickers and record the loaded profile in
 * userInfoData as a baseline. Picker callbacks and text watchers write the working fields. When
 * Save passes validateInput, isModified compares those fields with the baseline and
 * presenter.saveDetail sends them. Avatar and album uploads report back through the
 * PublishNotifier listener and the request-code 10007 result callback; both are registered in
 * onViewCreated and removed in onDestroyView.
 */
package com.drarario.daily.user.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.b.a_2;
import com.bigkoo.pickerview.b_2;
import com.bigkoo.pickerview.d_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.RegionItem;
import com.drarario.daily.api.model.RegionValue;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserInfoAlbum;
import com.drarario.daily.api.model.UserInfoData;
import com.drarario.daily.api.model.UserInfoEditResult;
import com.drarario.daily.api.model.UserInfoValue;
import com.drarario.daily.api.model.UserProperty;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.ActivityResultRegistry;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.LoadToastManager;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.ui.d.PickerItem;
import com.drarario.daily.user.info.contract.UserInfoDetailEditContract;
import com.drarario.daily.user.info.notifier.UserInfoNotifier;
import com.drarario.daily.user.info.presenter.UserInfoDetailEditPresenter;
import com.drarario.daily.user.info.view.UserCenterDataPhotoAlbumView;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.NetworkUtils;
import com.drarario.daily.util.TimeFormatUtil;
import com.drarario.daily.view.AutoFlowLayout;
import com.drarario.daily.view.SettingsItemView;
import com.drarario.daily.view.inflate.header.HeadToolImageTextView;
import com.drarario.daily.view.inflate.header.HeaderToolbarRightText;
import com.drarario.xiaozu.R;
import com.yy.huanju.widget.gridview.dynamicgrid.DynamicGridView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import sg.bigo.common.ToastUtils;

/**
 * Profile state lives in package-private and private fields that the anonymous listeners below
 * read and write directly. Most screen callbacks first check viewCreated, so network or picker
 * results that arrive after the view is gone are dropped.
 */
public class UserInfoSettingFragment extends SlidingBackFragment implements UserInfoDetailEditContract.View {

    /**
     * Passed as the source name when the avatar album is opened.
     */
    private static final String TAG = UserInfoSettingFragment.class.getSimpleName();

    /**
     * Target-UI tags. AVATAR_TAG is put on the avatar pick configuration, and cameraListener
     * matches it and PHOTO_TAG against incoming configurations to tell avatar events from album
     * events.
     */
    public static String AVATAR_TAG = "tag_avatar";
    public static String PHOTO_TAG = "tag_photo";
    /**
     * Rows whose result text shows the current choice for each field; onDestroyView clears these
     * references.
     */
    SettingsItemView genderItem;
    SettingsItemView birthdayItem;
    SettingsItemView heightItem;
    SettingsItemView cityItem;
    SettingsItemView chatObjectItem;
    SettingsItemView emotionItem;
    /**
     * Pickers are built only when their option data arrives: birthday in showUserInfo, gender in
     * showInfoValues, chat object, emotion and city in showEditResult, and height in showItems.
     * Until then a row click finds the picker null and does nothing.
     */
    d_2 birthdayPicker;
    b_2 genderPicker;
    b_2 chatObjectPicker;
    b_2 cityPicker;
    b_2 heightPicker;
    b_2 emotionPicker;
    /**
     * Created in onAttach, rebuilt in createContentView after onDestroyView has detached and
     * nulled it, and replaceable through setPresenter.
     */
    UserInfoDetailEditContract.Presenter presenter;
    /**
     * Ids of the selected attribute tags, sent with saveDetail. showUserInfo fills it from the
     * loaded profile and tag clicks in showProperties add or remove entries.
     */
    ArrayList<String> propertyIds = new ArrayList<>();
    String birthday = ""; // 生日, yyyy-MM-dd
    /**
     * Holds the text of the chosen height picker item, not a number. It stays empty until a height
     * is picked, because showUserInfo shows the loaded height on the row without copying it here.
     */
    String height = ""; // 身高
    int emotionStatusId = 0; // 感情状态
    int chatObjectId = 0; // 聊天对象
    /**
     * Both ids stay 0 until the city picker callback parses the chosen region ids; showUserInfo
     * never copies them from the profile.
     */
    int cityProvinceId = 0; // 地区ID - 省
    int cityId = 0; // 地区ID - 城市ID
    /**
     * Working gender value. 2 is the starting value, and validateInput refuses to save while
     * gender is still 2. showUserInfo copies the loaded gender here and the gender picker
     * overwrites it.
     */
    int gender = 2;
    /**
     * Attribute groups from the last showEditResult. showProperties renders from this list, and
     * tag clicks flip the select value of its items in place.
     */
    ArrayList<UserProperty> properties = new ArrayList<>();
    /**
     * Baseline for isModified. It starts as an empty object so the null guards pass before
     * loading, and showUserInfo replaces it with the server data.
     */
    UserInfoData userInfoData = new UserInfoData();
    /**
     * Set true by any attribute tag click, even when a second click undoes the first, so
     * isModified then reports a change.
     */
    boolean propertyChanged = false;
    /**
     * Set true by the height picker callbacks, not by avatar selection; a new avatar is tracked
     * through avatarPath instead.
     */
    boolean avatarChanged = false;
    /**
     * True from the moment album photos go to uploadAlbumPhotos until a PHOTO_TAG publish finishes
     * or fails. While it is true, the add-photo tile shows a toast instead of opening the album.
     */
    private boolean picking = false;
    private User user;
    private RelativeLayout avatarBox;
    private SimpleDraweeView avatarView;
    private UserCenterDataPhotoAlbumView photoAlbumView;
    private EditText interestsEdit;
    private TextView interestsCountView;
    private EditText signatureEdit;
    private TextView signatureCountView;
    private LinearLayout attributeLayout;
    /**
     * Local album list shown in photoAlbumView. Preview and add-photo read it, and showAlbums
     * clears and refills this same object.
     */
    private ArrayList<UserInfoAlbum> albums = new ArrayList<>();
    private EditText nameEdit;
    /**
     * Read from nameEdit, trimmed, by isModified and validateInput; the name box has no text
     * watcher.
     */
    private String nickName = "";
    /**
     * sign and interest are mirrored from the signature and interests boxes by their text
     * watchers. setText in showUserInfo fires those watchers, so right after loading they equal
     * the stored values.
     */
    private String sign = "";
    private String interest = "";
    /**
     * Local file path of a newly chosen avatar. It is set in onPublishRequest and cleared in
     * onPublishFinished, and any non-empty value makes isModified return true.
     */
    private String avatarPath = "";
    /**
     * Paths returned by the album picker for request code 10007, handed to uploadAlbumPhotos.
     */
    private ArrayList<String> selectedPicPaths = new ArrayList<>();

    /**
     * Saves a drag-reorder of album photos on the server; the start callback is left empty.
     */
    private DynamicGridView.OnDragListener dragListener = new DynamicGridView.OnDragListener() {
        @Override
        public void onDragStarted(int position) {

        }

        @Override
        public void onDragPositionsChanged(int oldPosition, int newPosition) {
            // The request body is always the pair [oldPosition, newPosition]; for example, a drag
            // from position 2 to position 0 sends [2, 0].
            ArrayList<Integer> list = new ArrayList<>();
            list.add(oldPosition);
            list.add(newPosition);
            // Equal positions mean the photo was dropped where it started, so no request is sent.
            if (oldPosition != newPosition) {
                DailyApi.changeAlbumPositions(UserManager.getInstance().getSession(), list, new ApiListener<BooleanResult>() {

                    @Override
                    public void onResponse(BooleanResult object) {
                        // A null body shows nothing. Otherwise result() picks one of the two fixed
                        // messages, and notifyHide is sent before the toast.
                        if (object != null) {
                            String succOrtips = object.result() ? "移动成功" : "移动失败";
                            UserInfoNotifier.getInstance().notifyHide();
                            ToastUtils.show(succOrtips, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server failures show the VolleyError's own text.
                        ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
                    }
                });
            }
        }
    };

    /**
     * Shows the counter text and colours only the count red once it exceeds maxLength. The digits
     * are found with indexOf, so the span covers their first appearance in text. For a text such
     * as "105/100" with length 105 and max 100, i is 0 and characters 0 to 3 turn red; a length of
     * 100 or less leaves the text plain.
     */
    private static void setCountText(TextView textView,
                                     String text,
                                     int length,
                                     int maxLength) {
        if (length <= maxLength) {
            textView.setText(text);
        } else {
            SpannableString styledText = new SpannableString(text);
            int i = text.indexOf(String.valueOf(length));
            styledText.setSpan(new ForegroundColorSpan(Color.RED), i, i + String.valueOf(length).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(styledText);
        }
    }

    public static UserInfoSettingFragment newInstance(Bundle args) {
        UserInfoSettingFragment fragment = new UserInfoSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the fragment that attached most recently, or null if none has attached yet or the
     * soft reference has been cleared.
     */
    public static UserInfoSettingFragment getInstance() {
        if (instanceRef != null) {
            return instanceRef.get();
        }
        return null;
    }

    /**
     * Soft reference, so the garbage collector may clear it under memory pressure, after which
     * getInstance returns null.
     */
    private static SoftReference<UserInfoSettingFragment> instanceRef;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        instanceRef = new SoftReference<>(this);
        // The presenter and the current user are captured at attach time; loadApiData does nothing
        // while user is null.
        this.presenter = new UserInfoDetailEditPresenter(this);
        this.user = UserManager.getInstance().getUser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        // onDestroyView detaches and nulls the presenter, and onAttach does not run again when
        // only the view is recreated, so the presenter is rebuilt here.
        if (presenter == null) {
            this.presenter = new UserInfoDetailEditPresenter(this);
        }
        // Opens with the soft keyboard hidden and resizes the window when the keyboard appears.
        getAttachActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View layout = layoutInflater.inflate(R.layout.fragment_user_info_settings, null);

        avatarBox = (RelativeLayout) layout.findViewById(R.id.user_info_setting_avatar_box);
        // Starts the avatar pick. The configuration carries AVATAR_TAG, and cameraListener later
        // uses that tag to recognise the publish events of this pick.
        avatarBox.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Ignores clicks that arrive after the fragment has left its activity.
                if (getAttachActivity() == null)
                    return;

                Configuration.Builder configBuilder = PublishNotifier.getInstance().newConfigurationBuilder();
                configBuilder.setTargetUIBack(AVATAR_TAG);
                Configuration configuration = configBuilder.build();
                UIHelper.openAlbumFromSource(getActivity(), configuration, TAG);
            }
        });

        avatarView = (SimpleDraweeView) layout.findViewById(R.id.user_info_setting_avatar);
        nameEdit = (EditText) layout.findViewById(R.id.user_modify_name_et);

        // 相册
        photoAlbumView = (UserCenterDataPhotoAlbumView) layout.findViewById(R.id.user_setting_photo_view);
        // Turns on the album's edit controls, then attaches the drag listener and the action
        // callbacks below.
        photoAlbumView.setShowEditView(true);
        photoAlbumView.setFocusable(true);
        photoAlbumView.setFocusableInTouchMode(true);
        photoAlbumView.requestFocus();
        photoAlbumView.setOnDragListener(dragListener);
        photoAlbumView.setOnItemClickListener(new UserCenterDataPhotoAlbumView.OnPhotoAlbumActionListener() {
            @Override
            public void onItemClick(int index) {
                if (!viewCreated) {
                    return;
                }

                // 查看大图
                ArrayList<PhotoModel> previews = new ArrayList<>();
                // Builds one preview entry per non-null album, using the large image as the
                // original and the small one as the cache path. The tapped index is passed
                // unchanged as the start position.
                for (UserInfoAlbum album : albums) {
                    if (album != null) {
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setChecked(true);
                        photoModel.setOriginalPath(album.largeImg);
                        photoModel.setCachePath(album.img);
                        previews.add(photoModel);
                    }
                }
                UIHelper.openPhotoPreview(getActivity(), previews, null, index);
            }

            @Override
            public void onAddImageClick() {
                if (!viewCreated) {
                    return;
                }
                // 增加照片
                if (picking) {
                    ToastUtils.show(getResources().getString(R.string.s_user_center_add_image_text), Toast.LENGTH_SHORT);
                } else {
                    // albums.size() is passed along with request code 10007, the same code
                    // registered for resultCallback in onViewCreated, so the chosen paths come
                    // back there.
                    UIHelper.openAlbumForResult(getActivity(), albums.size(), "user_center",
                            10007);
                }
            }

            @Override
            public void onDeleteClick(int index) {
                if (!viewCreated) {
                    return;
                }
                // 删除照片
                if (albums != null) {
                    // The tapped position is wrapped in a one-element list because
                    // confirmDeleteAlbum and deleteAlbums take a list of positions.
                    ArrayList<Integer> ids = new ArrayList<>();
                    ids.add(index);
                    confirmDeleteAlbum(ids);
                }
            }
        });

        // 性别
        genderItem = (SettingsItemView) layout.findViewById(R.id.personal_data_gender);
        // Each profile row is set up the same way: a label, gray result text, and a click handler
        // that hides the keyboard and then opens the row's picker if that picker has been built.
        genderItem.enableAll(false);
        genderItem.enableIcon(false).itemText(getString(R.string.s_personal_data_gender_text));
        genderItem.enableItemResult(true).resultTextColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
        genderItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }
                hideKeyboard();
                // The network check comes before the gender-change rule, so an offline tap gets
                // the network message.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.show(getContext().getResources().getString(com.yy.huanju.R.string.s_error_status_network_error), Toast.LENGTH_SHORT);
                    return;
                }

                // When isUpdateGenderStatus reports false, a toast is shown and the gender picker
                // is not opened.
                if (userInfoData != null && !userInfoData.isUpdateGenderStatus()) {
                    ToastUtils.show(getContext().getResources().getString(R.string.s_first_modify_sex_text), Toast.LENGTH_SHORT);
                    return;
                }

                if (genderPicker != null) {
                    genderPicker.a(view, true);
                }
            }
        });


        // 生日
        birthdayItem = (SettingsItemView) layout.findViewById(R.id.personal_data_birthday);
        birthdayItem.enableAll(false);
        birthdayItem.enableIcon(false).itemText(getString(R.string.s_personal_data_birthday_text));
        birthdayItem.enableItemResult(true).resultTextColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
        birthdayItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }
                hideKeyboard();
                // birthdayPicker stays null until showUserInfo has run, so earlier taps do
                // nothing.
                if (birthdayPicker != null) {
                    birthdayPicker.a(view, true);
                }
            }
        });

        // 地区
        cityItem = (SettingsItemView) layout.findViewById(R.id.personal_data_city);
        cityItem.enableAll(false);
        cityItem.enableIcon(false).itemText(getString(R.string.s_personal_data_city_text));
        cityItem.enableItemResult(true).resultTextColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
        cityItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }
                hideKeyboard();
                // cityPicker exists only after showEditResult has delivered a region list.
                if (cityPicker != null) {
                    cityPicker.a(view, true);
                }
            }
        });

        // 身高
        heightItem = (SettingsItemView) layout.findViewById(R.id.personal_data_height);
        heightItem.enableAll(false);
        heightItem.enableIcon(false).itemText(
                getString(R.string.s_personal_data_height_text));
        heightItem.enableItemResult(true).resultTextColor(
                com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
        heightItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }
                hideKeyboard();
                // heightPicker exists only after showItems has run.
                if (heightPicker != null) {
                    heightPicker.a(view, true);
                }
            }
        });

        // 聊天对象
        chatObjectItem = (SettingsItemView) layout.findViewById(R.id.personal_data_chat_object);
        chatObjectItem.enableAll(false);
        chatObjectItem.enableIcon(false).itemText(
                getString(R.string.s_personal_data_chat_object_text));
        chatObjectItem.enableItemResult(true).resultTextColor(
                com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
        chatObjectItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }
                hideKeyboard();
                // chatObjectPicker exists only after showEditResult has delivered chat object
                // values.
                if (chatObjectPicker != null) {
                    chatObjectPicker.a(view, true);
                }
            }
        });

        // 感情
        emotionItem = (SettingsItemView) layout.findViewById(
                R.id.personal_data_emotional);
        emotionItem.enableAll(false);
        emotionItem.enableIcon(false).itemText(
                getString(R.string.s_personal_data_emotional_text));
        emotionItem.enableItemResult(true).resultTextColor(
                com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
        emotionItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }
                hideKeyboard();
                // emotionPicker exists only after showEditResult has delivered emotion values.
                if (emotionPicker != null) {
                    emotionPicker.a(view, true);
                }
            }
        });

        // 签名
        signatureCountView = (TextView) layout.findViewById(R.id.signature_max_count);
        signatureEdit = (EditText) layout.findViewById(R.id.personal_data_signature_et);
        // Updates the counter on every change and keeps sign in step with the box. The limit of
        // 100 here matches the check in validateInput, so red digits mean Save will be refused.
        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int i,
                                          int i2,
                                          int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence,
                                      int i,
                                      int i2,
                                      int i3) {
                // The format resource receives the current length; setCountText needs those digits
                // to appear in the formatted text to place the red span.
                String text =
                        String.format(getString(R.string.s_personal_data_sign_text_count),
                                charSequence.length());
                setCountText(signatureCountView, text, charSequence.length(), 100);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                sign = editable.toString();
            }
        });

        // 兴趣爱好
        interestsCountView = (TextView) layout.findViewById(R.id.interests_max_count);
        interestsEdit = (EditText) layout.findViewById(R.id.user_interests_and_hobbies_et);
        // Same pattern as the signature box, with a limit of 30 that matches validateInput.
        interestsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int i,
                                          int i2,
                                          int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence,
                                      int i,
                                      int i2,
                                      int i3) {
                String text =
                        String.format(getString(R.string.s_personal_data_interest_text_count),
                                charSequence.length());
                setCountText(interestsCountView, text, charSequence.length(), 30);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                interest = editable.toString();
            }
        });

        // 属性
        attributeLayout = (LinearLayout) layout.findViewById(R.id.user_attribute_view);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final HeaderToolbarRightText headerView = (HeaderToolbarRightText) LayoutInflater.from(getContext()).inflate(R.layout.view_head_tool_image_text_view, null);
        // Replaces the title bar with a back arrow that runs handleBack and a Save button placed
        // one main padding from the right edge.
        headerView.leftVisibility(View.VISIBLE)
                .rightVisibility(View.VISIBLE);
        headerView.leftImageResource(R.drawable.theme_bg_selector_return);
        headerView.leftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        headerView.rightText("保存");
        headerView.rightTextColor(getResources().getColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor));
        TextView textView = (TextView) headerView.rightView();
        textView.setBackgroundResource(R.drawable.drawable_background_blue);
        int dp10 = getResources().getDimensionPixelSize(com.yy.huanju.R.dimen.dimen_ui_main_padding_LR);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.rightMargin = dp10;
        textView.setLayoutParams(params);

        headerView.rightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first and also re-reads nickName from the box, so the value
                // passed to saveDetail is current even when isModified returns early because of a
                // new avatar.
                if (!validateInput()) {
                    return;
                }

                // With nothing changed, Save leaves the screen instead of sending a request.
                if (!isModified()) {
                    // 没有修改过任何东西, 不用更新资料, 直接回退
                    onBackClicked();
                    return;
                }

                // 执行保存资料的逻辑
                LoadToastManager.getInstance().hide();
                // All working fields go out in one call. Fields the user never touched carry the
                // values copied in showUserInfo, or their defaults where nothing is copied: height
                // stays empty and both city ids stay 0.
                presenter.saveDetail(avatarPath, nickName, birthday, height,
                        emotionStatusId, chatObjectId, cityProvinceId, cityId,
                        propertyIds, interest, sign, gender);
            }
        });
        headerView.titleText("设置").titleClickListener(null);
        titleBar.setUpHeadView((HeadToolImageTextView) headerView);

        // Registered here and removed in onDestroyView, so album results and publish events are
        // handled only while the view exists.
        ActivityResultRegistry.getInstance().addCallback(
                10007, resultCallback);
        PublishNotifier.getInstance().addListener(cameraListener);

        LoadToastManager.getInstance().show(getAttachActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void loadApiData() {
        // Offline or without a user, nothing is requested. Otherwise the four presenter requests
        // go out in this order, and the detail and tag-state calls carry the user's id and
        // helloUid. The screen is updated later, when the presenter calls this fragment's View
        // methods.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext().getResources().getString(com.yy.huanju.R.string.s_error_status_network_error), Toast.LENGTH_SHORT);
            return;
        }

        if (user == null) {
            return;
        }

        this.presenter.loadDetail(user.id, user.helloUid);
        this.presenter.submitForm();
        this.presenter.loadTagState(user.id, user.helloUid);
        this.presenter.resetForm();

        getContext();
    }

    @Override
    public void showAlbums(ArrayList<UserInfoAlbum> infoAlbums) {
        if (!viewCreated) {
            return;
        }

        if (photoAlbumView == null) {
            return;
        }

        // Clears and refills the list object handed to photoAlbumView. Null or empty input leaves
        // it empty, which shows an empty album.
        if (this.albums != null) {
            this.albums.clear();
        }

        if (infoAlbums != null && !infoAlbums.isEmpty()) {
            if (this.albums != null) {
                this.albums.addAll(infoAlbums);
            }
        }

        // 此界面为个人编辑界面, 因此显示内容即信息均为自己
        photoAlbumView.setIsMe(true);
        photoAlbumView.setData(this.albums); // 显示相册
    }

    /**
     * Fills the rows from the loaded profile and records it as the baseline. It copies the gender,
     * birthday, chat object and emotion ids, and the selected tag ids that isModified and
     * saveDetail use. It then requests the option lists and builds the birthday picker.
     */
    @Override
    public void showUserInfo(UserInfoData data) {
        if (!viewCreated) {
            return;
        }
        if (data != null) {
            // Stored before the rows are filled, so the handlers that read userInfoData see the
            // new baseline.
            this.userInfoData = data;

            // 昵称
            nameEdit.setText(TextUtils.isEmpty(userInfoData.displayName) ? "" : userInfoData.displayName);

            // 性别
            if (userInfoData.gender == 1) {
                // Gender codes: 1 shows the male label, 0 the female label, and any other value,
                // including the initial 2, the undisclosed label.
                genderItem.resultText("男");
            } else if (userInfoData.gender == 0) {
                genderItem.resultText("女");
            } else {
                genderItem.resultText("保密");
            }

            // 生日
            birthdayItem.resultText(TextUtils.isEmpty(userInfoData.birthday) ? "" : userInfoData.birthday);

            // 身高
            heightItem.resultText(TextUtils.isEmpty(data.height) ? "" : data.height);

            // 地区
            if (data.regionInfo != null) {
                // When the loaded city name is missing, the region row keeps its previous text.
                if (data.regionInfo.city != null) {
                    if (!TextUtils.isEmpty(userInfoData.regionInfo.city.regionName)) {
                        cityItem.resultText(userInfoData.regionInfo.city.regionName);
                    }
                }
            }

            // 头像
            if (!TextUtils.isEmpty(userInfoData.avatar)) {
                // The server avatar is shown only when a URL is present; otherwise the view keeps
                // its current image.
                ImageDisplayer2.display(avatarView, userInfoData.avatar);
            }

            // 聊天对象
            if (userInfoData.chatObj != null) {
                chatObjectItem.resultText(TextUtils.isEmpty(userInfoData.chatObj.value) ? "" : userInfoData.chatObj.value);
                // The chat object and emotion ids arrive as strings and are parsed so isModified
                // can compare them with picker results. A non-numeric id makes Integer.valueOf
                // throw NumberFormatException.
                chatObjectId = Integer.valueOf(userInfoData.chatObj.id);

            }

            // 感情状态
            if (userInfoData.emotionStatus != null) {
                emotionItem.resultText(TextUtils.isEmpty(userInfoData.emotionStatus.value) ? "" : userInfoData.emotionStatus.value);
                emotionStatusId = Integer.valueOf(userInfoData.emotionStatus.id);
            }

            // 兴趣爱好
            interestsEdit.setText(TextUtils.isEmpty(userInfoData.interest) ? "" : userInfoData.interest);

            // 签名
            signatureEdit.setText(TextUtils.isEmpty(userInfoData.sign) ? "" : userInfoData.sign);

            // 属性(属性和性格|视图)
            if (userInfoData.property != null && userInfoData.property.size() > 0) {
                // Every preselected tag id not already present is appended to propertyIds, so
                // showProperties can mark it and save sends it.
                for (int i = 0; i < userInfoData.property.size(); i++) {
                    if (userInfoData.property.get(i) != null) {
                        if (userInfoData.property.get(i).propertyItem != null && userInfoData.property.get(i).propertyItem.size() > 0) {
                            for (int s = 0; s < userInfoData.property.get(i).propertyItem.size(); s++) {
                                if (!propertyIds.contains(userInfoData.property.get(i).propertyItem.get(s).id)) {
                                    propertyIds.add(userInfoData.property.get(i).propertyItem.get(s).id);
                                }
                            }
                        }
                    }
                }
            }

            // 设置初始状态
            gender = userInfoData.gender;
            // birthday becomes null here when the server sends none. validateInput tests it with
            // TextUtils.isEmpty, which accepts null, and isModified only calls equals on it when a
            // stored birthday exists.
            birthday = userInfoData.birthday;
        }

        // loadOptions is called whether or not data arrived.
        presenter.loadOptions();

        // 时间控件
        Time t = new Time();
        // Today's date bounds the birthday range. Time.month is zero-based like Calendar's, so it
        // goes straight into endDate.
        t.setToNow();
        int year = t.year;
        int month = t.month;
        int day = t.monthDay;

        Calendar selectDate = Calendar.getInstance();
        // Initial selection used when no birthday is stored or parsing fails.
        selectDate.set(2000, 0, 1);
        try {
            if (userInfoData != null && !TextUtils.isEmpty(userInfoData.birthday)) {
                SimpleDateFormat fmDate = new SimpleDateFormat("yyyy-MM-dd");
                Date date;
                date = fmDate.parse(userInfoData.birthday);
                SimpleDateFormat fmYear = new SimpleDateFormat("yyyy");
                SimpleDateFormat fmMonth = new SimpleDateFormat("MM");
                SimpleDateFormat fmDate2 = new SimpleDateFormat("dd");
                // The stored text must be yyyy-MM-dd. It is parsed, split back into year, month
                // and day, and the month is reduced by one for Calendar, so a month part of 07
                // becomes 6. A parse failure is printed and the default selection stays.
                selectDate.set(Integer.parseInt(fmYear.format(date)), Integer.parseInt(fmMonth.format(date)) - 1, Integer.parseInt(fmDate2.format(date)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 时间起始位置
        Calendar startDate = Calendar.getInstance();
        // Earliest selectable date is the first day of the year fifty years back; the latest is
        // today's month and day fourteen years back. With the current year written as Y, picks run
        // from Y-50 to Y-14.
        startDate.set(year - 50, 0, 1);

        // 时间结束位置
        Calendar endDate = Calendar.getInstance();
        endDate.set(year - 14, month, day);

        // The date callback formats the pick with TimeFormatUtil.formatDay, stores it in birthday
        // and shows it on the row. In the custom layout, the finish button calls the picker's a()
        // and f() and the cancel icon is hidden.
        d_2.a_2 builder = new d_2.a_2(getActivity(), new d_2.b_2() {
            @Override
            public void a(Date date) {
                if (!viewCreated) {
                    return;
                }
                // 出生年月, 选择日期回调
                birthday = TimeFormatUtil.formatDay(date);
                birthdayItem.resultText(birthday);
            }
        }).a(R.layout.view_user_birthday_time_select, new a_2() {
            @Override
            public void a(View view) {
                TextView tv_finish = (TextView) view.findViewById(R.id.tv_finish);
                ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        birthdayPicker.a();
                        birthdayPicker.f();
                    }
                });
                iv_cancel.setVisibility(View.GONE);
            }
        });
        builder.e = new boolean[]{true, true, true, false, false, false};
        builder = builder.a("", "", "", "", "", "");
        builder.r = selectDate;
        builder = builder.a(startDate, endDate);
        builder.q = 20;
        // The finish listener reads birthdayPicker only when tapped, which is after this
        // assignment has run.
        birthdayPicker = builder.a();
        birthdayPicker.a(false);
    }

    @Override
    public void showInfoValues(ArrayList<UserInfoValue> infoValues) {
        if (!viewCreated) {
            return;
        }
        // The values received here feed only the gender picker.
        showGenderPicker(infoValues);
    }

    @Override
    public void showLoading() {
        if (!viewCreated) {
            return;
        }
    }

    @Override
    public void onAlbumsDeleted() {
        if (!viewCreated) {
            return;
        }
        // After a deletion the whole detail is reloaded instead of removing the photo from albums
        // locally.
        if (presenter != null && user != null) {
            this.presenter.loadDetail(user.id, user.helloUid);
        }
    }

    @Override
    public void showEditResult(UserInfoEditResult result) {
        if (!viewCreated) {
            return;
        }

        // Each part of the edit options is used only if present: chat object and emotion values
        // rebuild their pickers, attribute groups replace properties and re-render, and the
        // province list builds the city picker.
        if (result != null) {
            if (result.data != null) {
                if (result.data.chatObj != null) {
                    showChatObjectPicker(result.data.chatObj);
                }

                if (result.data.emotion != null) {
                    showEmotionPicker(result.data.emotion);
                }

                if (result.data.property != null) {
                    properties = result.data.property;
                    showProperties();
                }

                if (result.data.arrayList != null) {
                    // 省(父)和市(子)
                    showCityPicker(result.data.arrayList);
                }
            }
        }
    }

    @Override
    public void showEmpty() {
        if (!viewCreated) {
            return;
        }
        onBackClicked();
    }

    /**
     * Asks for confirmation and passes the positions to presenter.deleteAlbums only on the
     * positive button; the neutral and negative buttons do nothing. The screen refreshes later in
     * onAlbumsDeleted.
     */
    private void confirmDeleteAlbum(final ArrayList<Integer> ids) {
        if (getAttachActivity() == null) {
            return;
        }

        DialogUtils.showAlertDialogPersistent(getAttachActivity(), 2,
                context.getResources().getString(R.string.s_user_center_delete_image_text), true,
                new DialogUtils.NoticeChoiceCallback() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        if (presenter != null) {
                            if (ids != null) {
                                presenter.deleteAlbums(ids);
                            }
                        }
                    }

                    @Override
                    public void onNeutralClick() {
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                    }
                }
        );
    }

    /**
     * Builds the same birthday picker as the end of showUserInfo, with the same range, default and
     * callbacks; the two blocks must be changed together to stay alike.
     */
    private void showBirthdayPicker() {
        // 时间控件
        Time t = new Time();
        t.setToNow();
        int year = t.year;
        int month = t.month;
        int day = t.monthDay;

        Calendar selectDate = Calendar.getInstance();
        selectDate.set(2000, 0, 1);

        try {
            if (userInfoData != null && !TextUtils.isEmpty(userInfoData.birthday)) {
                SimpleDateFormat fmDate = new SimpleDateFormat("yyyy-MM-dd");
                Date date;
                date = fmDate.parse(userInfoData.birthday);
                SimpleDateFormat fmYear = new SimpleDateFormat("yyyy");
                SimpleDateFormat fmMonth = new SimpleDateFormat("MM");
                SimpleDateFormat fmDate2 = new SimpleDateFormat("dd");
                selectDate.set(Integer.parseInt(fmYear.format(date)), Integer.parseInt(fmMonth.format(date)) - 1, Integer.parseInt(fmDate2.format(date)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 时间起始位置
        Calendar startDate = Calendar.getInstance();
        startDate.set(year - 50, 0, 1);

        // 时间结束位置
        Calendar endDate = Calendar.getInstance();
        endDate.set(year - 14, month, day);

        d_2.a_2 builder = new d_2.a_2(getActivity(), new d_2.b_2() {
            @Override
            public void a(Date date) {
                if (!viewCreated) {
                    return;
                }
                // 出生年月, 选择日期回调
                birthday = TimeFormatUtil.formatDay(date);
                birthdayItem.resultText(birthday);
            }
        }).a(R.layout.view_user_birthday_time_select, new a_2() {
            @Override
            public void a(View view) {
                TextView tv_finish = (TextView) view.findViewById(R.id.tv_finish);
                ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        birthdayPicker.a();
                        birthdayPicker.f();
                    }
                });
                iv_cancel.setVisibility(View.GONE);
            }
        });
        builder.e = new boolean[]{true, true, true, false, false, false};
        builder = builder.a("", "", "", "", "", "");
        builder.r = selectDate;
        builder = builder.a(startDate, endDate);
        builder.q = 20;
        birthdayPicker = builder.a();
        birthdayPicker.a(false);
    }

    /**
     * Builds a list of city lists parallel to regionItems, so index i of options2Items holds the
     * cities of province i. The city callback depends on this pairing.
     */
    private void showCityPicker(ArrayList<RegionItem> regionItems) {
        // 解析市区
        ArrayList<ArrayList<RegionValue>> options2Items = new ArrayList<>();
        // 遍历省份
        for (int i = 0; i < regionItems.size(); i++) {
            // 遍历该省份的所有城市
            ArrayList<RegionValue> cities = new ArrayList<>();
            for (int c = 0; c < regionItems.get(i).city.size(); c++) {
                RegionValue cityValue = regionItems.get(i).city.get(c);
                // 添加城市
                cities.add(cityValue);
            }
            // 添加城市数据
            options2Items.add(cities);
        }

        buildCityPicker(regionItems, options2Items);
    }

    /**
     * option11 selects the province and option2 a city within it. For example, option11 2 with
     * option2 0 takes regionItems[2].regionId as the province id and the first city of that
     * province as cityId, and shows that city's name. Both region ids go through Integer.parseInt
     * and must be numeric.
     */
    private void buildCityPicker(final ArrayList<RegionItem> regionItems, final ArrayList<ArrayList<RegionValue>> regionValues) {
        b_2.a_2 builder = new b_2.a_2(getContext(), new b_2.b_3() {
            @Override
            public void a(int option11, int option2) {
                cityProvinceId = Integer.parseInt(regionItems.get(option11).regionId);
                cityId = Integer.parseInt(regionValues.get(option11).get(option2).regionId);
                cityItem.resultText(regionValues.get(option11).get(option2).getPickerViewText());
            }
        }).a(R.layout.pickerview_custom_options, new a_2() {
            @Override
            public void a(View v) {
                TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tv_add = (TextView) v.findViewById(R.id.tv_add);
                ImageView iv_cancel = (ImageView) v.findViewById(R.id.iv_cancel);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cityPicker.a();
                        cityPicker.f();
                    }
                });
                iv_cancel.setVisibility(View.GONE);
                tv_add.setVisibility(View.GONE);
            }
        });
        builder.o = 20;
        cityPicker = builder.a();
        cityPicker.a(regionItems, null, null);
        cityPicker.a(regionItems, regionValues, null);
    }

    /**
     * Builds the height picker from the received items. The chosen item's text becomes height and
     * the row text, and avatarChanged is set so isModified reports the change.
     */
    @Override
    public void showItems(ArrayList<PickerItem> pickerItems) {
        if (!viewCreated) {
            return;
        }
        b_2.a_2 builder = new b_2.a_2(getActivity(), new b_2.b_3() {
            @Override
            public void a(int option11, int option2) {
                if (!viewCreated) {
                    return;
                }
                avatarChanged = true;
                height = pickerItems.get(option11).getPickerViewText();
                heightItem.resultText(height);
            }
        }).a(R.layout.pickerview_custom_options, new a_2() {
            @Override
            public void a(View v) {
                TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tv_add = (TextView) v.findViewById(R.id.tv_add);
                ImageView iv_cancel = (ImageView) v.findViewById(R.id.iv_cancel);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        heightPicker.a();
                        heightPicker.f();
                    }
                });
                iv_cancel.setVisibility(View.GONE);
                tv_add.setVisibility(View.GONE);
            }
        });
        builder.o = 20;
        builder.y = false;
        heightPicker = builder.a();
        heightPicker.a(pickerItems, null, null);
    }

    /**
     * Builds the gender picker from the server values. A pick equal to the loaded gender is
     * applied at once. A different pick is applied only when the dialog's positive button is
     * pressed; otherwise gender and the row keep their values.
     */
    private void showGenderPicker(final ArrayList<UserInfoValue> values) {
        b_2.a_2 builder = new b_2.a_2(getActivity(), new b_2.b_3() {
            @Override
            public void a(int option11, int option2) {
                if (!viewCreated) {
                    return;
                }

                if (getAttachActivity() == null) {
                    return;
                }

                if (userInfoData == null) {
                    return;
                }

                // The picked id string is parsed and compared with the loaded int gender; for
                // example, id "1" against a loaded 0 opens the dialog.
                if (Integer.valueOf(values.get(option11).id) != userInfoData.gender) {
                    // 只能修改一次性别, 需要确认
                    DialogUtils.showAlertDialogSimple(getAttachActivity(), 2, getString(R.string.s_first_modify_sex_remind_text), true,
                            new DialogUtils.NoticeChoiceCallback() {
                                @Override
                                public void onPositiveClick(Dialog dialog) {
                                    gender = Integer.valueOf(values.get(option11).id);
                                    genderItem.resultText(values.get(option11).getPickerViewText());
                                }

                                @Override
                                public void onNeutralClick() {
                                }

                                @Override
                                public void onNegativeClick(Dialog dialog) {
                                }
                            });
                } else {
                    gender = Integer.valueOf(values.get(option11).id);
                    genderItem.resultText(values.get(option11).getPickerViewText());
                }
            }
        }).a(R.layout.pickerview_custom_options, new a_2() {
            @Override
            public void a(View v) {
                TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tv_add = (TextView) v.findViewById(R.id.tv_add);
                ImageView iv_cancel = (ImageView) v.findViewById(R.id.iv_cancel);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        genderPicker.a();
                        genderPicker.f();
                    }
                });
                iv_cancel.setVisibility(View.GONE);
                tv_add.setVisibility(View.GONE);
            }
        });
        builder.o = 20;
        builder.y = false;
        genderPicker = builder.a();
        genderPicker.a(values, null, null);
    }

    /**
     * Builds a height picker in the same way as showItems, with the same callback and layout.
     */
    private void showHeightPicker(final ArrayList<PickerItem> pickerItems) {
        b_2.a_2 builder = new b_2.a_2(getActivity(), new b_2.b_3() {
            @Override
            public void a(int option11, int option2) {
                if (!viewCreated) {
                    return;
                }
                avatarChanged = true;
                height = pickerItems.get(option11).getPickerViewText();
                heightItem.resultText(height);
            }
        }).a(R.layout.pickerview_custom_options, new a_2() {
            @Override
            public void a(View v) {
                TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tv_add = (TextView) v.findViewById(R.id.tv_add);
                ImageView iv_cancel = (ImageView) v.findViewById(R.id.iv_cancel);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        heightPicker.a();
                        heightPicker.f();
                    }
                });
                iv_cancel.setVisibility(View.GONE);
                tv_add.setVisibility(View.GONE);
            }
        });
        builder.o = 20;
        builder.y = false;
        heightPicker = builder.a();
        heightPicker.a(pickerItems, null, null);
    }

    /**
     * The chat object pick stores the parsed id for saving and isModified and shows the item's
     * text on the row.
     */
    private void showChatObjectPicker(final ArrayList<UserInfoValue> values) {
        b_2.a_2 builder = new b_2.a_2(getActivity(), new b_2.b_3() {
            @Override
            public void a(int option11, int option2) {
                if (!viewCreated) {
                    return;
                }
                final String chatObject = values.get(option11).getPickerViewText();
                chatObjectId = Integer.valueOf(values.get(option11).id);
                chatObjectItem.resultText(chatObject);
            }
        }).a(R.layout.pickerview_custom_options, new a_2() {
            @Override
            public void a(View v) {
                TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tv_add = (TextView) v.findViewById(R.id.tv_add);
                ImageView iv_cancel = (ImageView) v.findViewById(R.id.iv_cancel);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatObjectPicker.a();
                        chatObjectPicker.f();
                    }
                });
                iv_cancel.setVisibility(View.GONE);
                tv_add.setVisibility(View.GONE);
            }
        });
        builder.o = 20;
        builder.y = false;
        chatObjectPicker = builder.a();
        chatObjectPicker.a(values, null, null);
    }

    /**
     * The emotion pick stores the parsed id for saving and isModified and shows the item's text on
     * the row.
     */
    private void showEmotionPicker(final ArrayList<UserInfoValue> values) {
        b_2.a_2 builder = new b_2.a_2(getActivity(), new b_2.b_3() {
            @Override
            public void a(int option11, int option2) {
                if (!viewCreated) {
                    return;
                }
                final String emotion = values.get(option11).getPickerViewText();
                emotionStatusId = Integer.valueOf(values.get(option11).id);
                emotionItem.resultText(emotion);
            }
        }).a(R.layout.pickerview_custom_options, new a_2() {
            @Override
            public void a(View v) {
                TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tv_add = (TextView) v.findViewById(R.id.tv_add);
                ImageView iv_cancel = (ImageView) v.findViewById(R.id.iv_cancel);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emotionPicker.a();
                        emotionPicker.f();
                    }
                });
                iv_cancel.setVisibility(View.GONE);
                tv_add.setVisibility(View.GONE);
            }
        });
        builder.o = 20;
        builder.y = false;
        emotionPicker = builder.a();
        emotionPicker.a(values, null, null);
    }

    /**
     * Rebuilds the attribute area from properties: one inflated block per non-null group, and one
     * tag per item with a non-empty value. Tags whose id is in propertyIds are marked selected, so
     * selections loaded in showUserInfo show as chosen. With no groups, the area is hidden.
     */
    private void showProperties() {
        if (attributeLayout == null) {
            return;
        }
        if (properties != null && properties.size() > 0) {
            attributeLayout.setVisibility(View.VISIBLE);
            // Cleared first, so a later showEditResult does not stack a second copy of the groups.
            attributeLayout.removeAllViews();

            for (int i = 0; i < properties.size(); i++) {
                if (properties.get(i) != null) {
                    View layout = LayoutInflater.from(context).inflate(R.layout.user_info_property_view, null);
                    SimpleDraweeView propertyIv = (SimpleDraweeView) layout.findViewById(R.id.user_info_property_iv);
                    if (!TextUtils.isEmpty(properties.get(i).img)) {
                        ImageDisplayer2.display(propertyIv, properties.get(i).img);
                    }

                    // index is captured so each group's click listener toggles items of its own
                    // group.
                    final int index = i;
                    final AutoFlowLayout flowLayout = (AutoFlowLayout) layout.findViewById(R.id.user_attribute_item_view);
                    flowLayout.setMultiChecked(true);
                    flowLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view) {
                            if (properties != null && properties.get(index) != null && properties.get(index).propertyItem != null) {
                                propertyChanged = true;
                                ArrayList<UserInfoValue> itemList = properties.get(index).propertyItem;
                                // A click flips select between 0 and 1, then adds or removes the
                                // id in propertyIds to match. For example, an unselected tag
                                // becomes 1, its id is appended and its view is marked selected.
                                itemList.get(position).select = itemList.get(position).isSelect() ? 0 : 1;
                                if (itemList.get(position).isSelect()) {
                                    propertyIds.add(itemList.get(position).id);
                                    view.setSelected(true);
                                } else {
                                    propertyIds.remove(itemList.get(position).id);
                                    view.setSelected(false);
                                }
                            }
                        }
                    });
                    if (properties.get(i).propertyItem != null) {
                        flowLayout.removeAllViews();
                        for (int z = 0; z < properties.get(i).propertyItem.size(); z++) {
                            if (properties.get(i).propertyItem.get(z) != null) {
                                if (!TextUtils.isEmpty(properties.get(i).propertyItem.get(z).value)) {
                                    String text = properties.get(i).propertyItem.get(z).value;
                                    View itemView = LayoutInflater.from(context).inflate(R.layout.user_info_property_item, null);
                                    TextView textView = (TextView) itemView.findViewById(R.id.user_info_property_tv);
                                    textView.setText(text);
                                    // Tag backgrounds cycle by group index: groups 0 and 4 use the
                                    // first style, 1 and 5 the second, and so on. Group 6 gives 6
                                    // % 4 = 2, the third style.
                                    if (index % 4 == 0) {
                                        textView.setBackgroundResource(R.drawable.user_attribute_select_bg_01);
                                    } else if (index % 4 == 1) {
                                        textView.setBackgroundResource(R.drawable.user_attribute_select_bg_02);
                                    } else if (index % 4 == 2) {
                                        textView.setBackgroundResource(R.drawable.user_attribute_select_bg_03);
                                    } else if (index % 4 == 3) {
                                        textView.setBackgroundResource(R.drawable.user_attribute_select_bg_04);
                                    }

                                    if (propertyIds != null && propertyIds.size() > 0) {
                                        for (int b = 0; b < propertyIds.size(); b++) {
                                            // Marks the item selected when its id is already in
                                            // propertyIds; other items keep the select value that
                                            // came from the server.
                                            if (propertyIds.contains(properties.get(i).propertyItem.get(z).id)) {
                                                properties.get(i).propertyItem.get(z).select = 1;
                                            }
                                        }
                                    }

                                    textView.setSelected(properties.get(i).propertyItem.get(z).isSelect());
                                    flowLayout.addView(itemView);
                                }
                            }
                        }
                        // Only groups with a non-null item list are added to the area.
                        attributeLayout.addView(layout);
                    }
                }
            }

        } else {
            attributeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Back-arrow handler. It leaves at once when nothing changed; otherwise it asks whether to
     * discard the edits and leaves only on the positive button. The isAdded check stops it from
     * reading resources after detach.
     */
    public final void handleBack() {
        if (!isAdded()) {
            return;
        }
        if (!isModified()) {
            // 没有修改过任何东西, 不用更新资料, 直接回退
            onBackClicked();
        } else {
            // 判断是否要放弃此次编辑
            String title = getContext().getResources().getString(R.string.s_user_info_setting_dialog_msg_text);
            DialogUtils.showAlertDialogSimple(getAttachActivity(), 2, title, true, new DialogUtils.NoticeChoiceCallback() {
                @Override
                public void onPositiveClick(Dialog dialog) {
                    onBackClicked();
                }

                @Override
                public void onNeutralClick() {
                }

                @Override
                public void onNegativeClick(Dialog dialog) {
                }
            });
        }
    }

    @Override
    public void setPresenter(UserInfoDetailEditContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    private void bindPresenter(UserInfoDetailEditContract.Presenter presenter) {
        // Gson's checkNotNull rejects a null presenter with a NullPointerException.
        this.presenter = com.google.gson.internal.$Gson$Preconditions.checkNotNull(presenter);
    }

    @Override
    public Activity getAttachActivity() {
        // Callers treat null as "not attached" and return early.
        return isAdded() ? getActivity() : null;
    }

    // 选择相册图片后的回调
    private ActivityResultRegistry.ResultCallback2 resultCallback = new ActivityResultRegistry.ResultCallback2() {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only successful results for request code 10007 are handled. The chosen paths come in
            // the string-list extra named select_pic_count, and a non-empty list sets picking and
            // starts the upload.
            if (resultCode == Activity.RESULT_OK && requestCode == 10007) {
                if (data != null) {
                    selectedPicPaths = data.getStringArrayListExtra("select_pic_count");
                }
                if (selectedPicPaths != null && selectedPicPaths.size() > 0) {
                    picking = true;
                    presenter.uploadAlbumPhotos(selectedPicPaths);
                }
            }
        }

        @Override
        public void onCancelled() {

        }
    };

    /**
     * Compares each working value with the baseline in userInfoData and returns at the first
     * difference. The order is: avatar path, nickname, birthday, emotion, chat object, region,
     * gender, signature, interests, then the tag and height flags. With userInfoData null, it
     * reports no change.
     */
    private boolean isModified() {
        if (userInfoData == null) {
            return false;
        }

        // Returns before nickName is re-read; on the Save path, validateInput has already read the
        // box.
        if (!TextUtils.isEmpty(avatarPath)) {
            return true; // 头像改变了
        }

        nickName = nameEdit.getText().toString().trim(); // 用户昵称

        ///////////////////////////////////////////////////////////////////////////////////////////
        // 修改昵称
        ///////////////////////////////////////////////////////////////////////////////////////////
        if (TextUtils.isEmpty(userInfoData.displayName)) {
            if (!TextUtils.isEmpty(nickName)) {
                //  nick_name 从无变有
                return true;
            }
        } else {
            // Text checks treat an empty stored value and an empty box as equal, so stored null
            // with an empty box is no change. Because the box is trimmed, stored "abc" with "abc "
            // typed is also no change.
            if (!nickName.equals(userInfoData.displayName)) {
                //  nick_name 有变化
                return true;
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // 修改年龄
        ///////////////////////////////////////////////////////////////////////////////////////////
        if (TextUtils.isEmpty(userInfoData.birthday)) {
            if (!TextUtils.isEmpty(birthday)) {
                //  birthday 从无变有
                return true;
            }
        } else {
            if (!birthday.equals(userInfoData.birthday)) {
                //  birthday 有变化
                return true;
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // 修改感情状态
        ///////////////////////////////////////////////////////////////////////////////////////////
        if ((userInfoData.emotionStatus == null || Integer.valueOf(userInfoData.emotionStatus.id) <= 0) && (emotionStatusId > 0)) {
            //  emotionStatus 从无变有
            return true;
        } else {
            // The first branch covers an emotion appearing where none was stored (stored value
            // missing or id ≤ 0, working id > 0). This branch covers a different id when one was
            // stored, for example stored "3" and picked 5.
            if (userInfoData.emotionStatus != null && emotionStatusId != Integer.valueOf(userInfoData.emotionStatus.id)) {
                //  emotionStatus 从有A变成有B
                return true;
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // 修改聊天对象
        ///////////////////////////////////////////////////////////////////////////////////////////
        if ((userInfoData.chatObj == null || Integer.valueOf(userInfoData.chatObj.id) <= 0) && (chatObjectId > 0)) {
            //  chat_object 从无变有
            return true;
        } else {
            // Same two cases as emotion, for the chat object id.
            if (userInfoData.chatObj != null && chatObjectId != Integer.valueOf(userInfoData.chatObj.id)) {
                //  chat_object 从有A变成有B
                return true;
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // 修改所在地
        ///////////////////////////////////////////////////////////////////////////////////////////
        if ((cityProvinceId != 0) || (cityId != 0)) {
            // Any city pick counts as a change, even the same region, because the ids start at 0
            // and are never loaded from the profile.
            return true;
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // 修改性别
        ///////////////////////////////////////////////////////////////////////////////////////////
        if (gender != userInfoData.gender) {
            // gender holds the loaded value until the picker changes it, so any confirmed pick of
            // a different gender lands here.
            return true;
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // 修改签名
        ///////////////////////////////////////////////////////////////////////////////////////////
        if (TextUtils.isEmpty(userInfoData.sign)) {
            if (!TextUtils.isEmpty(sign)) {
                //  sign 从无变有
                return true;
            }
        } else {
            if (!sign.equals(userInfoData.sign)) {
                //  sign 有变化
                return true;
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // 修改兴趣
        ///////////////////////////////////////////////////////////////////////////////////////////
        if (TextUtils.isEmpty(userInfoData.interest)) {
            if (!TextUtils.isEmpty(interest)) {
                //  interest 从无变有
                return true;
            }
        } else {
            if (!interest.equals(userInfoData.interest)) {
                //  interest 有变化
                return true;
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // 修改属性和性格
        ///////////////////////////////////////////////////////////////////////////////////////////
        if (propertyChanged || avatarChanged) {
            // Tag edits and height picks have no baseline to compare against, so they are tracked
            // by these flags.
            return true;
        }

        return false;
    }

    /**
     * Checks, in order: network, nickname present and at most 20 characters after trimming, gender
     * not 2, birthday present, signature at most 100 characters, interests at most 30. The first
     * failure shows its toast and returns false. It also refreshes nickName for the save call.
     */
    private boolean validateInput() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext().getResources().getString(com.yy.huanju.R.string.s_error_status_network_error), Toast.LENGTH_SHORT);
            return false;
        }

        nickName = nameEdit.getText().toString().trim();

        ///////////////////////////////////////////////////////////////////////////////////////////
        // 昵称
        ///////////////////////////////////////////////////////////////////////////////////////////
        if (TextUtils.isEmpty(nickName)) {
            String cache = String.format(getString(R.string.s_perfect_user_null_content),
                    getString(R.string.s_personal_data_nick_name_text));
            ToastUtils.show(cache, Toast.LENGTH_SHORT);
            return false;
        }
        // Length counts the chars of the trimmed name, so a 20-character name passes and a
        // 21-character name is refused.
        if (nickName.length() > 20) {
            ToastUtils.show(getString(R.string.s_perfect_user_nick_name_text_count), Toast.LENGTH_SHORT);
            return false;
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // 性别
        ///////////////////////////////////////////////////////////////////////////////////////////
        if (gender == 2) {
            // Gender 2, the initial value, is reported with the same missing-field message as an
            // empty nickname or birthday.
            String cache = String.format(getString(R.string.s_perfect_user_null_content),
                    getString(R.string.s_personal_data_gender_text));
            ToastUtils.show(cache, Toast.LENGTH_SHORT);
            return false;
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // 生日
        ///////////////////////////////////////////////////////////////////////////////////////////
        if (TextUtils.isEmpty(birthday)) {
            String cache = String.format(getString(R.string.s_perfect_user_null_content),
                    getString(R.string.s_personal_data_birthday_text));
            ToastUtils.show(cache, Toast.LENGTH_SHORT);
            return false;
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // 签名
        ///////////////////////////////////////////////////////////////////////////////////////////
        if (sign.length() > 100) {
            // sign and interest start as "" and are only set from Editable.toString(), so they are
            // never null here.
            ToastUtils.show(getString(R.string.s_personal_data_sign_max_text_count), Toast.LENGTH_SHORT);
            return false;
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // 兴趣
        ///////////////////////////////////////////////////////////////////////////////////////////
        if (interest.length() > 30) {
            ToastUtils.show(getString(R.string.s_personal_data_interest_max_text_count), Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    // 头像与相册图片的发布回调
    private PublishNotifier.PublishListener cameraListener = new PublishNotifier.PublishListener() {
        @Override
        public void onImageChooseFinished() {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public void onPublishRequest(Configuration configuration) {
            if (!viewCreated) {
                return;
            }

            if (getAttachActivity() == null) {
                return;
            }

            // Receives avatar and album publish events from PublishNotifier and tells them apart
            // by the target tag in each configuration.
            if (PublishNotifier.getInstance().isTargetUi(configuration, AVATAR_TAG)) {
                // The avatar path comes from UserInfoNotifier, not from the configuration. An
                // empty name leaves avatarPath empty, and nothing is shown.
                avatarPath = UserInfoNotifier.getInstance().name;
                if (TextUtils.isEmpty(avatarPath)) {
                    return;
                }
                // Shows the local file at once; the non-empty avatarPath also makes isModified
                // report a change.
                ImageDisplayer2.displayFileView(avatarView, new File(avatarPath).getPath());
            } else if (PublishNotifier.getInstance().isTargetUi(configuration, PHOTO_TAG)) {
                LoadToastManager.getInstance().hide();
            }
        }

        @Override
        public void onChooseCancelled() {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public void onPublishFinished(Configuration configuration) {
            if (!viewCreated) {
                return;
            }

            // A finished avatar publish clears the pending path, closes the loading toast and
            // leaves the screen.
            if (PublishNotifier.getInstance().isTargetUi(configuration, AVATAR_TAG)) {
                avatarPath = "";
                LoadToastManager.getInstance().dismiss();
                onBackClicked();
            } else if (PublishNotifier.getInstance().isTargetUi(configuration, PHOTO_TAG)) {
                // Album upload done: adding photos is allowed again, and the detail is reloaded to
                // show the new photos.
                picking = false;
                LoadToastManager.getInstance().dismiss();
                if (presenter != null) {
                    presenter.loadDetail(user.id, user.helloUid);
                }
            }
        }

        @Override
        public void onPublishFailed(String errorInfo, Configuration configuration) {
            if (!viewCreated) {
                return;
            }
            if (PublishNotifier.getInstance().isTargetUi(configuration, AVATAR_TAG)) {
                LoadToastManager.getInstance().cancel();
            } else if (PublishNotifier.getInstance().isTargetUi(configuration, PHOTO_TAG)) {
                picking = false;
                LoadToastManager.getInstance().cancel();
            }

            // The failure toast is shown for every failed publish that reaches this line,
            // whichever tag it carried.
            ToastUtils.show(getString(R.string.s_user_edit_card_fail_text), Toast.LENGTH_SHORT);
        }
    };

    /**
     * Undoes the registrations made in onViewCreated and drops view-related references. The
     * presenter is detached and nulled here and rebuilt in createContentView if the view is
     * created again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        PublishNotifier.getInstance().removeListener(cameraListener);

        if (isNotNull((Object) genderItem)) {
            genderItem = null;
        }

        if (isNotNull((Object) cityItem)) {
            cityItem = null;
        }

        if (isNotNull((Object) heightItem)) {
            heightItem = null;
        }

        if (isNotNull((Object) chatObjectItem)) {
            chatObjectItem = null;
        }

        if (isNotNull((Object) emotionItem)) {
            emotionItem = null;
        }

        if (isNotNull(birthdayPicker)) {
            birthdayPicker = null;
        }

        if (isNotNull(chatObjectPicker)) {
            chatObjectPicker = null;
        }

        if (isNotNull(cityPicker)) {
            cityPicker = null;
        }

        if (isNotNull(emotionPicker)) {
            emotionPicker = null;
        }

        if (isNotNull((Object) presenter)) {
            presenter.detach();
            presenter = null;
        }

        // Removes the callback under the same 10007 code used to register it in onViewCreated.
        ActivityResultRegistry.getInstance().removeCallback(10007);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
