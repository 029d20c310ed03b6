/*
 * Outgoing call signalling: placing a call, with an optional type and parameters, pushing call
 * configs, and cancelling. Each operation reports its outcome through the ChannelCallback it is
 * given.
 */
package sg.bigo.sdk.call.channel;

import sg.bigo.sdk.call.data.CallParams;
import sg.bigo.sdk.call.data.CallType;
import sg.bigo.sdk.call.data.MssdkCallConfigsInfo;

public interface CallChannel {

    /**
     * 呼叫（发起通话）
     */
    void sendCallRequest(int targetUid, int seqId, ChannelCallback callback);

    void sendCallWithType(int targetUid, int seqId, CallType callType, ChannelCallback callback);

    /**
     * The fullest form of the call request; it adds CallParams to the typed variant.
     */
    void sendCallWithParams(int targetUid, int seqId, CallType callType, CallParams params, ChannelCallback callback);

    void sendCallConfigs(int uid, MssdkCallConfigsInfo configsInfo, ChannelCallback callback);

    /**
     * 撤销呼叫（取消）
     */
    void cancelCall(int targetUid, int seqId, CallType callType, ChannelCallback callback);
}
