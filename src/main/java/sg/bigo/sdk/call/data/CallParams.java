/*
 * Holds the parameters of one call and moves them between processes as a Parcelable. These include
 * caller device flags, caller and callee ids and accounts, the session id, server result codes,
 * media server entries, participant entries and an ordered list of call modes. writeToParcel and
 * the CREATOR handle the same fields in the same order and with the same types, so a field added
 * to one must go in at the same position in the other. copy() duplicates an instance with fresh
 * lists. nextCallMode and nextPstn2PstnCallMode locate mCurCallMode in mCallModeQuence to pick the
 * mode to use next.
 */
package sg.bigo.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

import sg.bigo.sdk.call.proto.PYYMediaServerInfo;

/**
 * All fields are public and set directly by callers; nothing here checks their values or keeps
 * them consistent with each other.
 */
public class CallParams implements Parcelable {
    // caller params
    public boolean mCallerEnableWifiVoiceSet = false;   // wifi网设置中已设为通话优先网络
    public boolean mCallerHasSimCard = true;            // 默认认为有sim卡
    public boolean mCallerSwitchToPrivateLine = false;  // 拨私有线路号码
    public boolean mCallerHasMicPermission = true;      // 默认有麦克风权限
    public boolean mCallerIsAirPlaneMode = false;       // 默认不是飞行模式
    public boolean mIsVip = false;                      // 是否vip
    public boolean mEnableAutoSwitchCallMode = false;
    public int mCallServiceId;
    public int mCallerChannel;                          // 渠道号
    public byte mEmulatorBits;
    public byte mUseMonthFee;                           // 是否按包月计费
    public int mCallerLongtitude;
    public int mCallerLatitude;
    public int mCallerCountryType;                      // 国家码，海内外
    public String mCallerMccMnc;                        // 主呼mccMnc
    public String mCallerCityCode;                      // 主呼手机号所在城市码
    public int mCallerLinkdRtt;
    public int mCallerWifiSignal;
    public int mCallerUid;
    public int mCalleeUid;
    public String mCallerAccount;
    public String mCalleeAccount;
    public int mSid;
    public int mMaxRtt;
    public int mCallWaitTs;
    public int mPstn2Pstn3RDSpType;
    public short mPstn2Pstn3RDJindouKey;
    public int mPstn2Pstn3RDJindouValue;
    public int mVipTrialReqMode;
    public int mVipTrialAllocRes;
    public int mResCode;
    public int mReason;
    public int mCalleeOnlineSt;
    public int mCalleeUVersion;
    public int mCalleeRtt;
    public int mCallerUidAppIdType;
    public Map<String, Object> mCallerExtrasInfoMap;
    public byte[] mCallerExternInfo;
    public String mBlockMsg;
    /**
     * Searched in list order by pickUpMsInfoByUid, which matches on each entry's mSrcId.
     */
    public ArrayList<PYYMediaServerInfo> mMsInfos = new ArrayList<>();
    public ArrayList<CallUidUser> mCallUidUser = new ArrayList<>();
    /**
     * Ordered call modes; both next-mode methods find mCurCallMode by first match, so a repeated
     * mode always resolves to its earliest position.
     */
    public ArrayList<Integer> mCallModeQuence = new ArrayList<>();
    public ArrayList<String> mYYMeetLinePhones = new ArrayList<>();

    public String mBillId;
    public long mQueryReqTs;
    public long mQueryResTs;
    /**
     * Starts at 0, and both next-mode methods also return 0 when they find no next mode, so a 0
     * result cannot be told apart from this default.
     */
    public int mCurCallMode = 0;   // default 0

    /**
     * Reads fields in exactly the order and with exactly the types writeToParcel writes them; one
     * mismatch shifts every later read and corrupts the rest of the object.
     */
    public static final Creator<CallParams> CREATOR = new Creator<CallParams>() {

        @Override
        public CallParams[] newArray(int size) {
            return new CallParams[size];
        }

        @Override
        public CallParams createFromParcel(Parcel src) {
            return internalCreateFromParcel(src);
        }

        private CallParams internalCreateFromParcel(Parcel src) {
            CallParams p = new CallParams();
            // Booleans arrive as the ints 1 or 0; any value other than 1 reads as false.
            p.mCallerEnableWifiVoiceSet = src.readInt() == 1;
            p.mCallerHasSimCard = src.readInt() == 1;
            p.mCallerSwitchToPrivateLine = src.readInt() == 1;
            p.mCallerHasMicPermission = src.readInt() == 1;
            p.mCallerIsAirPlaneMode = src.readInt() == 1;
            p.mIsVip = src.readInt() == 1;
            p.mEnableAutoSwitchCallMode = src.readInt() == 1;
            p.mCallServiceId = src.readInt();
            p.mCallerChannel = src.readInt();
            p.mEmulatorBits = src.readByte();
            p.mUseMonthFee = src.readByte();
            p.mCallerLongtitude = src.readInt();
            p.mCallerLatitude = src.readInt();
            p.mCallerCountryType = src.readInt();
            p.mCallerMccMnc = src.readString();
            p.mCallerCityCode = src.readString();
            p.mCallerLinkdRtt = src.readInt();
            p.mCallerWifiSignal = src.readInt();
            p.mCallerUid = src.readInt();
            p.mCalleeUid = src.readInt();
            p.mCallerAccount = src.readString();
            p.mCalleeAccount = src.readString();
            p.mSid = src.readInt();
            p.mMaxRtt = src.readInt();
            p.mCallWaitTs = src.readInt();
            p.mPstn2Pstn3RDSpType = src.readInt();
            // The short was widened to int by writeInt, so narrowing it back here restores the
            // original value, e.g. -2 is written as -2 and read as (short) -2.
            p.mPstn2Pstn3RDJindouKey = (short) src.readInt();
            p.mPstn2Pstn3RDJindouValue = src.readInt();
            p.mVipTrialReqMode = src.readInt();
            p.mVipTrialAllocRes = src.readInt();
            p.mResCode = src.readInt();
            p.mReason = src.readInt();
            p.mCalleeOnlineSt = src.readInt();
            p.mCalleeUVersion = src.readInt();
            p.mCallerUidAppIdType = src.readInt();
            p.mBlockMsg = src.readString();
            // The lists already exist, empty, from their field initializers, so the typed and
            // untyped list reads fill them rather than needing new ones.
            src.readTypedList(p.mMsInfos, PYYMediaServerInfo.CREATOR);
            src.readTypedList(p.mCallUidUser, CallUidUser.CREATOR);
            src.readList(p.mCallModeQuence, null);
            src.readList(p.mYYMeetLinePhones, null);
            p.mBillId = src.readString();
            p.mQueryReqTs = src.readLong();
            p.mQueryResTs = src.readLong();
            p.mCurCallMode = src.readInt();
            // mCalleeRtt, mCallerExtrasInfoMap and mCallerExternInfo are not in the stream, so a
            // parceled copy comes out with 0 and null for them.
            return p;
        }
    };

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: it must match internalCreateFromParcel field for field,
        // and booleans are sent as 1 or 0 ints.
        dest.writeInt(mCallerEnableWifiVoiceSet ? 1 : 0);
        dest.writeInt(mCallerHasSimCard ? 1 : 0);
        dest.writeInt(mCallerSwitchToPrivateLine ? 1 : 0);
        dest.writeInt(mCallerHasMicPermission ? 1 : 0);
        dest.writeInt(mCallerIsAirPlaneMode ? 1 : 0);
        dest.writeInt(mIsVip ? 1 : 0);
        dest.writeInt(mEnableAutoSwitchCallMode ? 1 : 0);
        dest.writeInt(mCallServiceId);
        dest.writeInt(mCallerChannel);
        dest.writeByte(mEmulatorBits);
        dest.writeByte(mUseMonthFee);
        dest.writeInt(mCallerLongtitude);
        dest.writeInt(mCallerLatitude);
        dest.writeInt(mCallerCountryType);
        dest.writeString(mCallerMccMnc);
        dest.writeString(mCallerCityCode);
        dest.writeInt(mCallerLinkdRtt);
        dest.writeInt(mCallerWifiSignal);
        dest.writeInt(mCallerUid);
        dest.writeInt(mCalleeUid);
        dest.writeString(mCallerAccount);
        dest.writeString(mCalleeAccount);
        dest.writeInt(mSid);
        dest.writeInt(mMaxRtt);
        dest.writeInt(mCallWaitTs);
        dest.writeInt(mPstn2Pstn3RDSpType);
        // The short key is widened to int here; the reader narrows it back.
        dest.writeInt(mPstn2Pstn3RDJindouKey);
        dest.writeInt(mPstn2Pstn3RDJindouValue);
        dest.writeInt(mVipTrialReqMode);
        dest.writeInt(mVipTrialAllocRes);
        dest.writeInt(mResCode);
        dest.writeInt(mReason);
        dest.writeInt(mCalleeOnlineSt);
        dest.writeInt(mCalleeUVersion);
        dest.writeInt(mCallerUidAppIdType);
        dest.writeString(mBlockMsg);
        dest.writeTypedList(mMsInfos);
        dest.writeTypedList(mCallUidUser);
        dest.writeList(mCallModeQuence);
        dest.writeList(mYYMeetLinePhones);
        dest.writeString(mBillId);
        dest.writeLong(mQueryReqTs);
        dest.writeLong(mQueryResTs);
        dest.writeInt(mCurCallMode);
    }

    /**
     * Builds a new instance field by field. Unlike the parcel path, it also carries mCalleeRtt,
     * mCallerExtrasInfoMap and mCallerExternInfo. The map and byte array are the same objects as
     * in the source, so changing their contents shows through both instances. The four lists are
     * new lists holding the same element objects: adding or removing entries in one does not touch
     * the other, but mutating an element does.
     */
    public CallParams copy() {
        CallParams cp = new CallParams();
        cp.mCallerEnableWifiVoiceSet = mCallerEnableWifiVoiceSet;
        cp.mCallerHasSimCard = mCallerHasSimCard;
        cp.mCallerSwitchToPrivateLine = mCallerSwitchToPrivateLine;
        cp.mCallerHasMicPermission = mCallerHasMicPermission;
        cp.mCallerIsAirPlaneMode = mCallerIsAirPlaneMode;
        cp.mIsVip = mIsVip;
        cp.mEnableAutoSwitchCallMode = mEnableAutoSwitchCallMode;
        cp.mCallServiceId = mCallServiceId;
        cp.mCallerChannel = mCallerChannel;
        cp.mEmulatorBits = mEmulatorBits;
        cp.mUseMonthFee = mUseMonthFee;
        cp.mCallerLongtitude = mCallerLongtitude;
        cp.mCallerLatitude = mCallerLatitude;
        cp.mCallerCountryType = mCallerCountryType;
        cp.mCallerMccMnc = mCallerMccMnc;
        cp.mCallerCityCode = mCallerCityCode;
        cp.mCallerLinkdRtt = mCallerLinkdRtt;
        cp.mCallerWifiSignal = mCallerWifiSignal;
        cp.mCallerUid = mCallerUid;
        cp.mCalleeUid = mCalleeUid;
        cp.mCallerAccount = mCallerAccount;
        cp.mCalleeAccount = mCalleeAccount;
        cp.mSid = mSid;
        cp.mMaxRtt = mMaxRtt;
        cp.mCallWaitTs = mCallWaitTs;
        cp.mPstn2Pstn3RDSpType = mPstn2Pstn3RDSpType;
        cp.mPstn2Pstn3RDJindouKey = mPstn2Pstn3RDJindouKey;
        cp.mPstn2Pstn3RDJindouValue = mPstn2Pstn3RDJindouValue;
        cp.mVipTrialReqMode = mVipTrialReqMode;
        cp.mVipTrialAllocRes = mVipTrialAllocRes;
        cp.mResCode = mResCode;
        cp.mReason = mReason;
        cp.mCalleeOnlineSt = mCalleeOnlineSt;
        cp.mCalleeUVersion = mCalleeUVersion;
        cp.mCalleeRtt = mCalleeRtt;
        cp.mCallerUidAppIdType = mCallerUidAppIdType;
        cp.mCallerExtrasInfoMap = mCallerExtrasInfoMap;
        cp.mCallerExternInfo = mCallerExternInfo;
        cp.mBlockMsg = mBlockMsg;
        cp.mMsInfos.addAll(mMsInfos);
        cp.mCallUidUser.addAll(mCallUidUser);
        cp.mCallModeQuence.addAll(mCallModeQuence);
        cp.mYYMeetLinePhones.addAll(mYYMeetLinePhones);
        cp.mBillId = mBillId;
        cp.mQueryReqTs = mQueryReqTs;
        cp.mQueryResTs = mQueryResTs;
        cp.mCurCallMode = mCurCallMode;
        return cp;
    }

    /**
     * Linear scan over mMsInfos; returns the first entry whose mSrcId equals uid, or null when
     * none does or the list is empty.
     */
    public PYYMediaServerInfo pickUpMsInfoByUid(int uid) {
        for (int i = 0; i < mMsInfos.size(); i++) {
            if (mMsInfos.get(i).mSrcId == uid) {
                return mMsInfos.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the mode that follows mCurCallMode in mCallModeQuence. For example, with [1, 3, 4],
     * current 1 gives 3 and current 3 gives 4. Current 4, being last, gives 0, and a current mode
     * not in the list gives 0.
     */
    public int nextCallMode() {
        int cur_call_type_index = -1;
        int next_call_type = 0;

        for (int i = 0; i < mCallModeQuence.size(); i++) {
            if (mCurCallMode == mCallModeQuence.get(i)) {
                cur_call_type_index = i;
                break;
            }
        }

        // mCurCallMode not found, including the empty-list case.
        if (cur_call_type_index == -1) {
            return 0;
        }

        // The pre-increment moves to the next index; when it equals the size the current mode was
        // last, and next_call_type keeps its initial 0.
        if (++cur_call_type_index != mCallModeQuence.size()) {
            next_call_type = mCallModeQuence.get(cur_call_type_index);
        }

        return next_call_type;
    }

    /**
     * Returns the first mode equal to 3 or 4, searching mCallModeQuence from mCurCallMode's
     * position. It returns 0 when the current mode is missing, when it is the last entry, or when
     * no 3 or 4 follows.
     */
    public int nextPstn2PstnCallMode() {
        int cur_call_type_index = -1;
        int cur_call_type = 0;

        for (int i = 0; i < mCallModeQuence.size(); i++) {
            if (mCurCallMode == mCallModeQuence.get(i)) {
                cur_call_type_index = i;
                break;
            }
        }

        // With [2, 3] and current 3, the index is 1 and 1 + 1 equals the size, so this returns 0
        // without scanning.
        if (cur_call_type_index == -1 || (cur_call_type_index + 1) == mCallModeQuence.size()) {
            return 0;
        }

        // search from the current mode onward for the first mode 3 or 4
        for (int i = cur_call_type_index; i < mCallModeQuence.size(); i++) {
            cur_call_type = mCallModeQuence.get(i);
            // The scan includes the current index. With [2, 3, 4], current 2 gives 3, and current
            // 3 also gives 3 because the current mode itself matches. With [1, 2, 5], current 1
            // finds no 3 or 4 and falls through to 0.
            if (cur_call_type == 3 || cur_call_type == 4) {
                return cur_call_type;
            }
        }

        return 0;
    }

    /**
     * Builds one log line in three sections (caller, callee, call). Each field is preceded by '#'
     * and each list element by '@'. Null strings print as "null".
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("caller stat info:");
        b.append("# uid:");
        // Masking into a long prints the uid as unsigned, e.g. an int of -1 prints as 4294967295
        // rather than -1.
        b.append(0xFFFFFFFFL & mCallerUid);
        b.append("# rtt:");
        b.append(mCallerLinkdRtt);
        b.append("# waitTs:");
        b.append(mCallWaitTs);
        b.append("# channel:");
        b.append(mCallerChannel);
        b.append("# wifiVoiceSet:");
        b.append(mCallerEnableWifiVoiceSet);
        b.append("# hasSimCard:");
        b.append(mCallerHasSimCard);
        b.append("# spLine:");
        b.append(mCallerSwitchToPrivateLine);
        b.append("# micpermission:");
        b.append(mCallerHasMicPermission);
        b.append("# airplane:");
        b.append(mCallerIsAirPlaneMode);
        b.append("# mccmnc:");
        b.append(mCallerMccMnc);
        b.append("# cityCode:");
        b.append(mCallerCityCode);
        b.append("# longtitude:");
        b.append(mCallerLongtitude);
        b.append("# latitude:");
        b.append(mCallerLatitude);
        b.append("# country type:");
        b.append(mCallerCountryType);
        b.append("# callerAccount:");
        b.append(mCallerAccount);
        b.append("# wifisignal:");
        b.append(mCallerWifiSignal);
        b.append("# isvip:");
        b.append(mIsVip);
        b.append("# autoswitch:");
        b.append(mEnableAutoSwitchCallMode);


        b.append("callee stat info:");
        b.append("# calleeAccount:");
        b.append(mCalleeAccount);
        b.append("# calleeUid:");
        b.append(0xFFFFFFFFL & mCalleeUid);

        b.append("call info:");
        b.append("# sid:");
        b.append(0xFFFFFFFFL & mSid);
        b.append("# cur callmode:");
        b.append(mCurCallMode);
        b.append("# reason:");
        b.append(mReason);
        b.append("# blockMsg:");
        b.append(mBlockMsg);
        b.append("# billId:");
        b.append(mBillId);
        b.append("# reqTs:");
        b.append(mQueryReqTs);
        b.append(" resTs:");
        b.append(mQueryResTs);
        b.append(" spType:");
        b.append(mPstn2Pstn3RDSpType);
        b.append(" allocRes:");
        b.append(mVipTrialAllocRes);

        b.append("# msinfo size:");
        b.append(mMsInfos.size());

        b.append("# uid users size:");
        b.append(mCallUidUser.size());
        for (CallUidUser uu: mCallUidUser) {
            b.append("@ ");
            // Each participant prints as unsigned uid, type and priority; the type and priority
            // are cast to int so they print as numbers.
            b.append((0xFFFFFFFFL & uu.uid) + ", " + (int)uu.uidType + ", "
                    + (int)uu.callPriority);
        }

        b.append("# call mode size:");
        b.append(mCallModeQuence.size());
        for (Integer mode : mCallModeQuence) {
            b.append("@ ");
            b.append(mode + " ");
        }

        b.append("# call yymeet line size:");
        b.append(mYYMeetLinePhones.size());
        for (String line : mYYMeetLinePhones) {
            b.append("@ ");
            b.append(line + " ");
        }

        return b.toString();
    }
}
