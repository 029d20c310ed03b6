/*
 * Presenter for the profile editing screen. It loads the current profile data and the editable
 * option tabs from DailyApi, sends edited fields to UserManager.updateProfile, and pushes each
 * result to the View. cancelEdit rebuilds a fixed two-entry gender option list in the values
 * field. A successful save fires UserInfoNotifier.notifyShow, so listeners registered there learn
 * of it; the view then gets the success flag whether the save passed or failed.
 */
package com.drarario.daily.user.info.presenter;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.UserInfoDataResult;
import com.drarario.daily.api.model.UserInfoEditResult;
import com.drarario.daily.api.model.UserInfoValue;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.user.info.contract.UserInfoEditContract;
import com.drarario.daily.user.info.notifier.UserInfoNotifier;
import com.drarario.daily.ui.d.PickerItem;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.bigo.common.ToastUtils;

public final class UserInfoEditPresenter implements UserInfoEditContract.Presenter {

    UserInfoEditContract.View view;

    /**
     * The view is used at once to register this presenter, so it must be non-null here.
     */
    public UserInfoEditPresenter(UserInfoEditContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public final void cancelEdit() {
        // Clearing first keeps the list at exactly two entries however often this runs: id "1"
        // with the first label and id "0" with the second.
        values.clear();
        UserInfoValue item1 = new UserInfoValue();
        item1.id = "1";
        item1.value = "男";
        values.add(item1);

        UserInfoValue item2 = new UserInfoValue();
        item2.id = "0";
        item2.value = "女";
        values.add(item2);

        // Unlike the request callbacks, this uses view without a null check, so it must be called
        // before detach.
        view.showInfoValues(values);
    }

    /**
     * The same list instance is handed to showInfoValues on every call; cancelEdit clears and
     * refills it in place.
     */
    private ArrayList<UserInfoValue> values = new ArrayList<UserInfoValue>();

    private void populateGenders() {

        UserInfoValue item1 = new UserInfoValue();
        item1.id = "1";
        item1.value = "男";
        values.add(item1);

        UserInfoValue item2 = new UserInfoValue();
        item2.id = "0";
        item2.value = "女";
        values.add(item2);

        view.showInfoValues(values);
    }

    private static ArrayList<PickerItem> parseCategories(String dataStr) {
        ArrayList<PickerItem> categories_list = new ArrayList<PickerItem>();
        try {
            JSONArray categories_array = new JSONArray(dataStr);
            PickerItem category = null;
            Gson g = new Gson();
            for (int i = 0; i < categories_array.length(); i++) {
                JSONObject object = categories_array.optJSONObject(i);
                category = g.fromJson(object.toString(), PickerItem.class);
                categories_list.add(category);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories_list;
    }

    @Override
    public void detach() {
        if (view != null) {
            view = null;
        }
    }

    @Override
    public final void loadEditInfo(long userId, long helloId) {

        UserManager.getInstance();
        ApiListener<UserInfoDataResult> userInfoDataResultApiListener = new ApiListener<UserInfoDataResult>() {
            @Override
            public void onResponse(UserInfoDataResult data) {
                applyResult(data);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
            }

            private void applyResult(UserInfoDataResult data) {
                // A null response, or one that arrives after detach, is dropped; userInfoData is
                // passed without its own null check.
                if (data != null && view != null) {
                    view.showUserInfo(data.userInfoData);
                }
            }
        };
        DailyApi.getProfileInfo(UserManager.getSession(), userId, helloId, userInfoDataResultApiListener);
    }

    @Override
    public final void loadEditOptions() {

        UserManager.getInstance();
        ApiListener<UserInfoEditResult> editResultApiListener = new ApiListener<UserInfoEditResult>() {
            @Override
            public void onResponse(UserInfoEditResult data) {
                applyResult(data);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
            }

            private void applyResult(UserInfoEditResult data) {
                // showEditResult receives the response even when it is null, so the view must
                // handle a null result.
                if (view != null) {
                    view.showEditResult(data);
                }
            }
        };
        DailyApi.getProfileTabs(UserManager.getSession(), editResultApiListener);
    }

    @Override
    public final void saveProfile(String name, String profile, String birthday, int height, int weight, int stars, int educationId, ArrayList<String> hobby_ids, String hobby, String signature, int gender) {
        // The first argument is always an empty string; the remaining fields follow in the same
        // order this method receives them.
        UserManager.getInstance().updateProfile("", name, profile, birthday, height, weight, stars,
                educationId, hobby_ids, hobby, signature, gender,
                new InteractionManager.ResultCallback2() {
                    @Override
                    public void onResult(boolean success) {
                        // Listeners of UserInfoNotifier are told only on success, and this happens
                        // before the view learns the outcome.
                        if (success) {
                            UserInfoNotifier.getInstance().notifyShow();
                        }
                        if (view != null) {
                            view.showSaveState(success);
                        }
                    }

                });
    }

}
