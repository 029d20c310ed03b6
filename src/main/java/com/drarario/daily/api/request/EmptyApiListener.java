/*
 * No-op listener; requests check for this type to route popup data from responses to onResult.
 */
package com.drarario.daily.api.request;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.LinkInfo2;

public class EmptyApiListener<T> implements ResultListener, ApiListener<T> {

    @Override
    public void onResult(LinkInfo2 result) {

    }

    @Override
    public void onResponse(T response) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

}
