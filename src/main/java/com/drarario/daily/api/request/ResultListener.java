/*
 * Callback that receives the popup LinkInfo2 a request found in its response.
 */
package com.drarario.daily.api.request;

import com.drarario.daily.api.model.LinkInfo2;

public interface ResultListener {
    void onResult(LinkInfo2 result);
}
