/*
 * First step of a follow or unfollow: given the loaded UserModel, it asks InteractionManager to
 * toggle following for that user id, with UserBooleanCallback reporting back to the wrapped
 * DataCallback.
 */
package com.drarario.daily.hello;

import android.app.Activity;

import com.drarario.daily.RoomActions;
import com.drarario.daily.UserModel;
import com.drarario.daily.logic.interaction.InteractionManager;

final class UserInfoCallback implements RoomActions.DataCallback {
    final DrararioHelloAdapter adapter;
    final Activity activity;
    final boolean follow;
    final int type;
    final RoomActions.DataCallback dataCallback;

    UserInfoCallback(DrararioHelloAdapter paramHelloCallAdapter, Activity paramActivity, boolean paramBoolean, int paramInt, RoomActions.DataCallback paramDataCallback) {
        this.adapter = paramHelloCallAdapter;
        this.activity = paramActivity;
        this.follow = paramBoolean;
        this.type = paramInt;
        this.dataCallback = paramDataCallback;
    }

    @Override
    public final void callback(Object paramObject) {
        UserModel localUserModel = (UserModel) paramObject;
        // A null model ends the flow silently; the wrapped callback is not called.
        if (localUserModel != null) {
            InteractionManager.getInstance().toggleFollowUser(this.activity, this.follow, localUserModel.id, new UserBooleanCallback(this));
        }
    }

    @Override
    public final void onError(int paramInt, String paramString) {
        // Errors loading the user skip the toggle and pass straight through.
        if (this.dataCallback != null) {
            this.dataCallback.onError(paramInt, paramString);
        }
    }
}
