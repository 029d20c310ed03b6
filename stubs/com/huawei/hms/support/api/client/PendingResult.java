// Stand-in for the Huawei HMS PendingResult: a call result delivered to a callback.
package com.huawei.hms.support.api.client;

public abstract class PendingResult<R> {
    public abstract void setResultCallback(ResultCallback<R> callback);
}
