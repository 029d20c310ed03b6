package com.yy.huanju.reward;

/**
 * 异步操作结果的回调：handler(suc) 被调用前，失败时可由 errorCode() 取得错误码。
 */
public abstract class VLResHandler {

    private int mErrorCode;

    public abstract void handler(boolean suc);

    public int errorCode() {
        return mErrorCode;
    }

    /**
     * 以成功结果回调。
     */
    public void handlerSuccess() {
        mErrorCode = 0;
        handler(true);
    }

    /**
     * 以失败结果回调，并记下错误码。
     */
    public void handlerError(int errorCode) {
        mErrorCode = errorCode;
        handler(false);
    }
}
