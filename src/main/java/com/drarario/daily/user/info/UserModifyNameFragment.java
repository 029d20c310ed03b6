/*
 * Lets the user edit their display name on a sliding-back page. loadApiData fetches the current
 * user from UserManager, keeps it in mUser and puts its name into the edit box. The title bar's
 * right-hand action runs saveName, which checks the trimmed input through checkInput and then asks
 * UserManager to change the name. The request carries a NameChangeResultCallback, which closes the
 * page through onBackClicked on success. mUser and mNewName carry state from loading and
 * validation through to the request.
 */
package com.drarario.daily.user.info;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.drarario.daily.FromSource;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.view.inflate.header.HeadToolImageTextView;
import com.drarario.daily.view.inflate.header.HeadToolImageView;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

public class UserModifyNameFragment extends SlidingBackFragment {
    private static final String TAG = UserModifyNameFragment.class.getSimpleName();
    private EditText mNameEdit;
    private User mUser;
    /**
     * Set by checkInput to the trimmed edit text and read by saveName straight after, so it always
     * holds the last checked input, valid or not.
     */
    private String mNewName;

    public UserModifyNameFragment() {
        super();
    }

    public static UserModifyNameFragment newInstance(Bundle args) {
        UserModifyNameFragment fragment = new UserModifyNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View rootView = layoutInflater.inflate(R.layout.fragment_user_account_name, null);
        // Kept until onDestroyView clears it. loadApiData and checkInput both read it, so they
        // must run only while the content view exists.
        mNameEdit = (EditText) rootView.findViewById(R.id.user_modify_name_et);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a title bar no header is built, so there is no save button and saveName cannot
        // be reached from this page.
        if (!isNotNull(titleBar)) {
            return;
        }
        HeadToolImageTextView title = (HeadToolImageTextView) LayoutInflater.from(getContext().getApplicationContext())
                .inflate(R.layout.view_head_tool_image_text_view, null);
        title.leftVisibility(View.VISIBLE).rightVisibility(View.VISIBLE);
        // The left button and the right text action are the page's only ways to go back or save.
        title.leftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        title.rightText("保存").rightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveName();
            }
        });
        title.rightTextColor(getResources().getColor(com.yy.huanju.R.color.color_main_ui_title_bar));
        title.titleText("修改昵称").titleTextColor(getResources().getColor(com.yy.huanju.R.color.color_main_ui_title_bar))
                .titleClickListener(null);
        titleBar.setUpHeadView((HeadToolImageTextView) title);
    }

    /**
     * Returns without a request in three cases: the view is not created yet, no user has been
     * loaded (loadApiData has not run, or UserManager returned null), or the input fails
     * checkInput.
     */
    private void saveName() {
        if (!viewCreated) {
            return;
        }
        if (mUser == null) {
            return;
        }
        if (!checkInput()) {
            return;
        }
        UserManager userManager = UserManager.getInstance();
        // The old name comes from the user captured in loadApiData, not from the edit box, so
        // edits do not change it.
        String displayName = mUser.displayName;
        String newName = this.mNewName;
        NameChangeResultCallback callback = new NameChangeResultCallback(this);
        // Rename request; the callback closes the page on success. display_name carries the name
        // loaded from the current user, and new_name carries the trimmed input.
        userManager.changeDisplayName(displayName, newName, callback);

    }

    /**
     * Trims the input and stores it before checking it. For example, "  Tom  " becomes "Tom" (3
     * chars) and passes. Empty or whitespace-only input shows the empty-content message. A length
     * above 20 UTF-16 chars is rejected: 21 fails and 20 passes.
     */
    private boolean checkInput() {
        this.mNewName = mNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(this.mNewName)) {
            // The template is filled with the nickname label. A duration of 0 equals
            // Toast.LENGTH_SHORT, so both messages show for the same time.
            ToastUtils.show(String.format(getString(R.string.s_perfect_user_null_content),
                    getString(R.string.s_personal_data_nick_name_text)), 0);
            return false;
        }

        if (this.mNewName.length() > 20) {
            ToastUtils.show(getString(R.string.s_perfect_user_nick_name_text_count), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the destroyed view hierarchy be released. checkInput and
        // loadApiData must not run again until createContentView sets it anew.
        if (mNameEdit != null) {
            mNameEdit = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void loadApiData() {
        // A null user leaves the box empty and makes saveName a no-op. A user with an empty name
        // is stored, but the box stays blank.
        mUser = UserManager.getUser();
        if (mUser != null && !TextUtils.isEmpty(mUser.displayName)) {
            mNameEdit.setText(mUser.displayName);
            // Puts the caret after the last character: for "Amy" the selection index is 3.
            mNameEdit.setSelection(mUser.displayName.length());
        }
    }

}
