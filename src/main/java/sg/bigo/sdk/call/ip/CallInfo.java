/*
 * Mutable holder for one call's data: uids, source ids, type, flags, status, platform, account
 * names, media-server and IP lists, caller extras and the list of call users. Call code such as
 * CallSession reads and writes its public fields directly. toString folds everything into one log
 * line.
 */
package sg.bigo.sdk.call.ip;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import sg.bigo.sdk.call.CallUtils;
import sg.bigo.sdk.call.data.CallUidUser;
import sg.bigo.sdk.call.proto.PYYMediaServerInfo;
import sg.bigo.svcapi.proto.IpInfo;

public final class CallInfo {
    public static final int KIND_ZERO = 0;
    public static final int KIND_ONE = 1;
    public static final int MODE_NONE = 0;
    public static final int MODE_ALT_ONE = 1;
    public static final int MODE_ALT_TWO = 2;
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;

    public int mUid;
    public int mTargetUid;
    public int mSSrcId;
    public int mSrcIdAux;
    public int mCallType;
    public int mCallFlags;
    public int mDecoderCfg;
    public int mLocalFlags;
    public int mCallStatus;
    public int mPeerFlags;
    public int mRetryCount;
    public int mPlatform;
    public int mDecoderType;
    public int mNetwork;
    public int mMediaFeatureMask;
    public int mSid;
    public String mFromAccount;
    public String mToAccount;
    /**
     * Starts empty. CallSession.startAvServer takes the first entry whose mSrcId equals the local
     * client uid.
     */
    public List<PYYMediaServerInfo> mMediaServerInfos = new ArrayList<PYYMediaServerInfo>();
    /**
     * Both IP lists start null, unlike the two lists initialised at their declaration.
     */
    public List<IpInfo> mIpInfos;
    public List<IpInfo> mBackupIpInfos;
    public byte[] mCallerExtras;
    public byte[] mCallerExternInfo;
    public int mPeerMediaVersion;
    /**
     * Starts empty. CallSession removes timed-out paged users from it and compares its size with
     * 1. Neither that code nor toString checks it for null, so it must stay non-null.
     */
    public Vector<CallUidUser> mCallUsers = new Vector<CallUidUser>();


    public CallInfo(int uid) {
        mUid = uid;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mUid:" + CallUtils.toUnsignedLong(mUid)
                + " mTargetUid:" + CallUtils.toUnsignedLong(mTargetUid)
                + " mSid:" + mSid);

        // Server entries are appended only when the list is present and non-empty.
        if (mMediaServerInfos != null && mMediaServerInfos.size() > 0) {
            sb.append(" msInfos size:" + mMediaServerInfos.size() + " ");
            for (PYYMediaServerInfo info : mMediaServerInfos) {
                sb.append(info.toString());
            }
        }
        sb.append(" mDecoderCfg:" + mDecoderCfg + " network:"
                + mNetwork + " mPlatform:" + mPlatform);
        sb.append(" mFromAccount:" + mFromAccount
                  + " mToAccount:" + mToAccount);
        // Byte arrays are decoded with the platform default charset; a null array prints as
        // nothing after the label.
        sb.append(" mCallerExtras:"
        		+ (null == mCallerExtras ? "" : new String(mCallerExtras)));
        sb.append(" mCallerExternInfo:"
        		+ (null == mCallerExternInfo ? "" : new String(mCallerExternInfo)));
        for (CallUidUser user : mCallUsers) {
            sb.append(" " + user.toString());
        }
        sb.append(" mMediaFeatureMask:" + mMediaFeatureMask);

        return sb.toString();
    }
}
