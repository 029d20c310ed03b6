/*
 * Mutable statistics state for one HTTP call: outcome flags, addresses, status and protocol error
 * codes, timing and the exception class name. copy() makes an independent instance, which clone()
 * also returns, and the NetworkStateListener callback marks the record invalid on any network
 * change. toString() dumps most fields for logging, with the int codes shown unsigned.
 */
package sg.bigo.svcapi.stat.httpstat;

import android.text.TextUtils;

import sg.bigo.svcapi.NetworkStateListener;

/**
 * http 某一次业务请求的统计上下文
 */
public final class HttpStatRecord implements NetworkStateListener {
    public boolean hasStarted;
    public boolean bodyReadFinished;
    public boolean hasRetry;
    public boolean hasUpdateToken;
    public boolean hasConnected;
    public boolean isInvalid;
    public boolean hasNetChanged;
    public boolean isJsonProtoInvalid;
    /** 已交给 HttpStatCollector 统计过，不再重复上报。 */
    public boolean reported;
    public String statType;

    public int clientIp;
    public int serverIp;
    public int statusCode;
    public int protoErrCode;
    public String hostName;
    public long elapsedStart;
    public long startUtcTs;
    public long duration;
    public String exceptionClassName;

    /**
     * Delegates to copy() without calling Object.clone, so the declared CloneNotSupportedException
     * is never thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public String getStatType() {
        return statType;
    }

    public boolean isValid() {
        return !isInvalid;
    }

    // 标记为已失效
    public void markInvalid() {
        isInvalid = true;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // Masking with 0xFFFFFFFFL prints the ints as unsigned, so a serverIp of -1 shows as
        // 4294967295; hasConnected, hasNetChanged, reported and elapsedStart are not printed.
        buf.append("#mStatType: " + statType + "\n")
                .append("#mClientIp: " + (clientIp & 0xFFFFFFFFL) + "\n")
                .append("#mServerIp: " + (serverIp & 0xFFFFFFFFL) + "\n")
                .append("#mStatusCode: " + (statusCode & 0xFFFFFFFFL) + "\n")
                .append("#mProtoErrCode: " + (protoErrCode & 0xFFFFFFFFL) + "\n")
                .append("#mHostName: " + hostName + "\n")
                .append("#mExceptionClassName: " + exceptionClassName + "\n")
                .append("#mStartUtcTs: " + startUtcTs + "\n")
                .append("#mDuring: " + duration + "\n")
                .append("#mHasStarted: " + hasStarted + "\n")
                .append("#mBodyReadFinish: " + bodyReadFinished + "\n")
                .append("#mHasRetry: " + hasRetry + "\n")
                .append("#mHasUpdateToken: " + hasUpdateToken + "\n")
                .append("#mIsInvalid: " + isInvalid + "\n")
                .append("#mIsJsonProtoInVaild: " + isJsonProtoInvalid + "\n");
        return buf.toString();
    }

    public HttpStatRecord copy() {
        HttpStatRecord record = new HttpStatRecord();

        record.hasStarted = hasStarted;
        record.bodyReadFinished = bodyReadFinished;
        record.hasRetry = hasRetry;
        record.hasUpdateToken = hasUpdateToken;
        record.hasConnected = hasConnected;
        record.isInvalid = isInvalid;
        record.hasNetChanged = hasNetChanged;
        record.isJsonProtoInvalid = isJsonProtoInvalid;
        record.reported = reported;

        record.statType = statType;
        record.clientIp = clientIp;
        record.serverIp = serverIp;
        record.statusCode = statusCode;
        record.protoErrCode = protoErrCode;
        // A null or empty hostName becomes "" in the copy, and the same holds for
        // exceptionClassName, so a copy never has null there; the other fields are plain value
        // copies and statType shares the same String.
        record.hostName = TextUtils.isEmpty(hostName) ? "" : new String(hostName);
        record.elapsedStart = elapsedStart;
        record.startUtcTs = startUtcTs;
        record.duration = duration;
        record.exceptionClassName = !TextUtils.isEmpty(exceptionClassName)
                ? new String(exceptionClassName) : "";
        return record;
    }

    /**
     * 切换网络后标记为 INVALID
     */
    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        // The isConnected argument is ignored: connecting and disconnecting both invalidate the
        // record.
        isInvalid = true;
    }


    private static boolean isDisabled() {
        return false;
    }
}
