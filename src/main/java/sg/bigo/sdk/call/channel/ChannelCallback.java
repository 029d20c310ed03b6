/*
 * Callback contract for CallChannel requests. CallResponse carries the server's reply: result
 * code, session id, media server list and callee details. applyTo copies most of these fields onto
 * the caller's CallParams. Callers typically receive a response in onResult and then merge it into
 * the parameters they already hold, which is why applyTo returns the same object it was given. The
 * lists start out empty rather than null.
 */
package sg.bigo.sdk.call.channel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import sg.bigo.sdk.call.data.CallParams;
import sg.bigo.sdk.call.data.CallUidUser;
import sg.bigo.sdk.call.proto.PYYMediaServerInfo;

public interface ChannelCallback {

    void onResult(CallResponse response);

    /**
     * A mutable reply holder with public fields that whoever builds the response fills directly.
     */
    final class CallResponse {
        public int sid;
        public int resCode;
        public int reason;

        public ArrayList<PYYMediaServerInfo> msInfos = new ArrayList<>();

        public int maxRtt;
        public int callWaitTs;
        public int pstn2Pstn3RDSpType;
        public int vipTrialAllocRes;
        public int calleeOnlineSt;
        public int calleeUVersion;
        public String blockMsg;
        public String calleeAccount;
        public ArrayList<CallUidUser> callUidUser = new ArrayList<>();
        public ArrayList<Integer> callModeQuence = new ArrayList<>();
        public ArrayList<String> yyMeetLinePhones = new ArrayList<>();
        public HashMap<Integer, Integer> extraModes = new HashMap<>();

        /**
         * Mutates and returns the given params, so it must not be null; most fields are
         * overwritten unconditionally.
         */
        public final CallParams applyTo(CallParams params) {
            params.mResCode = resCode;
            params.mReason = reason;
            params.mSid = sid;
            // The lists are assigned by reference, so params and this response share them
            // afterwards.
            params.mMsInfos = msInfos;
            params.mMaxRtt = maxRtt;
            params.mCallWaitTs = callWaitTs;
            params.mPstn2Pstn3RDSpType = pstn2Pstn3RDSpType;
            params.mVipTrialAllocRes = vipTrialAllocRes;
            params.mCalleeOnlineSt = calleeOnlineSt;
            params.mCalleeUVersion = calleeUVersion;
            // A locally known account is kept unless it is null, empty or two characters or
            // shorter. For example, "12" is replaced and "123" is kept.
            if (TextUtils.isEmpty(params.mCalleeAccount) || params.mCalleeAccount.length() <= 2) {
                params.mCalleeAccount = calleeAccount;
            }
            params.mBlockMsg = blockMsg;

            params.mCallUidUser = callUidUser;
            params.mCallModeQuence = callModeQuence;
            params.mYYMeetLinePhones = yyMeetLinePhones;
            return params;
        }
    }
}
