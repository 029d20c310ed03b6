/*
 * Turns the follow-toggle API response into a result on the original DataCallback held by the
 * UserInfoCallback: a true result becomes a boolean model, a false one an error with its code and
 * message, and network errors go to DrararioHelloAdapter.notifyError.
 */
package com.drarario.daily.hello;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.EntityBase;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.hello.converter.ModelConverter;

final class UserBooleanCallback implements ApiListener {
    final UserInfoCallback userInfoCallback;

    UserBooleanCallback(UserInfoCallback paramUserInfoCallback) {
        this.userInfoCallback = paramUserInfoCallback;
    }

    @Override
    public final void onResponse(Object paramObject) {
        BooleanResult result = (BooleanResult) paramObject;
        // With no DataCallback, responses are dropped.
        if (this.userInfoCallback.dataCallback != null) {
            if (result == null) {
                // A null body is reported with the response code derived from a null entity and a
                // fixed message.
                this.userInfoCallback.dataCallback.onError(ModelConverter.getRespCode((EntityBase) null), "UnknowException");
            } else if (result.result()) {
                this.userInfoCallback.dataCallback.callback(ModelConverter.createBooleanModel(result.result(), result.message));
            } else {
                this.userInfoCallback.dataCallback.onError(ModelConverter.getRespCode(result), result.message);
            }
        }
    }

    @Override
    public final void onErrorResponse(VolleyError paramVolleyError) {
        DrararioHelloAdapter.notifyError(this.userInfoCallback.adapter, paramVolleyError, this.userInfoCallback.dataCallback);
    }
}
