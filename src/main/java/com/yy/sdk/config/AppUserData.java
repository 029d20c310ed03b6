/*
 * Process-wide singleton holding the signed-in user's profile and privacy settings, stored as an
 * encrypted, Java-serialized copy of itself in appuser.dat in the app's files directory. The
 * constructor loads that file and copies the stored values over the defaults, and the persisting
 * mutators call save afterwards. Only an instance created with isServiceProcess true writes,
 * clears or deletes the file. Other processes read it once at construction, and their in-memory
 * changes are not stored. Follower uids are kept as one colon-separated string and converted to
 * and from a list on each access.
 */
package com.yy.sdk.config;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yy.huanju.util.Log;
import com.yy.sdk.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sg.bigo.common.IoUtils;
import sg.bigo.log.Log2;

public class AppUserData implements Serializable {
    private static final String FILE_NAME = "appuser.dat";
    /**
     * Changing this value makes files saved earlier fail to deserialize; load catches that
     * IOException and keeps the defaults.
     */
    private static final long serialVersionUID = 2;
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AppUserData sInstance;
    public String bindedYYPassport;
    public int bindStatus = 0;
    public boolean canRecommendFriend = true;
    public boolean canSearchMeById = true;
    public boolean canSearchMeByPhone = true;
    private long curPhoneNo;
    public String email;
    public String geeTestNickName;
    public String geeTestUrl;
    public int gender;
    public String helloid;
    public String homePage;
    public String huanjuId;
    private String imei;
    private String imsi;
    public boolean isNeedBuddyCheck = true;
    public boolean isReplyToAdd = false;
    public boolean isThirdAccount = false;
    private String followerUids;
    public boolean mNeedSuggestWelcomeMsg = true;
    /**
     * Transient because Context is not serializable; the saved copy carries no context, and copy
     * never reads it.
     */
    private final transient Context mContext;
    /**
     * Decides whether save, clear and load may write or delete the file. It is serialized too, but
     * copy does not restore it from the stored object.
     */
    private final boolean mIsServiceProcess;
    public String nickName;
    public int officialFlag;
    public long phoneNo;
    public boolean syncContact = false;
    public String url;
    public String vision;

    /**
     * The first caller's isServiceProcess is fixed for the process, and later calls get the same
     * instance whatever they pass. The application context is stored rather than the caller's
     * context.
     */
    public static AppUserData getInstance(Context c, boolean isServiceProcess) {
        if (sInstance == null) {
            synchronized (AppUserData.class) {
                if (sInstance == null) {
                    sInstance = new AppUserData(c.getApplicationContext(), isServiceProcess);
                }
            }
        }
        return sInstance;
    }

    private AppUserData(Context context, boolean isServiceProcess) {
        this.mContext = context;
        this.mIsServiceProcess = isServiceProcess;
        load();
    }

    public boolean isUidFollowed(int uid) {
        List<Integer> uids = getFollowerUids();
        return uids != null && uids.contains(Integer.valueOf(uid));
    }

    /**
     * Splits the stored string on ':'; for example "12:34:x" yields [12, 34], because entries that
     * fail to parse are skipped. A null or empty string yields an empty list, never null.
     */
    public List<Integer> getFollowerUids() {
        List<Integer> uids = new ArrayList();
        String str = this.followerUids;
        if (str != null) {
            if (!TextUtils.isEmpty(str)) {
                String[] sids = this.followerUids.split(":");
                if (sids != null) {
                    for (String sid : sids) {
                        try {
                            uids.add(Integer.valueOf(sid));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return uids;
    }

    /**
     * Joins the uids with ':', so [12, 34] becomes "12:34", then saves.
     */
    public void setFollowerUids(List<Integer> uids) {
        if (uids == null) {
            this.followerUids = null;
        }
        StringBuilder sb = new StringBuilder();
        if (uids != null) {
            Iterator it = uids.iterator();
            while (it.hasNext()) {
                sb.append(((Integer) it.next()).toString());
                if (it.hasNext()) {
                    sb.append(":");
                }
            }
        }
        this.followerUids = sb.toString();
        save();
    }

    /**
     * followType 1 adds the uids that are not yet present, 2 removes them, and any other value
     * leaves the list as it was but still saves it. A null or empty updateUids does nothing. For
     * example, stored "1:2" with type 1 and [2, 3] becomes "1:2:3".
     */
    public void updateFollowerUids(int followType, List<Integer> updateUids) {
        if (updateUids != null && updateUids.size() != 0) {
            List<Integer> followerUids = getFollowerUids();
            Iterator it = updateUids.iterator();
            while (it.hasNext()) {
                Integer uid = (Integer) it.next();
                if (followType == 1) {
                    if (!followerUids.contains(uid)) {
                        followerUids.add(uid);
                    }
                } else if (followType == 2) {
                    // remove is given an Integer, so it removes by value rather than by index.
                    followerUids.remove(uid);
                }
            }
            setFollowerUids(followerUids);
        }
    }

    /**
     * Records the phone number together with the device and subscriber ids read from
     * TelephonyManager. It does not call save, so these values are stored only when a later save
     * runs.
     */
    public void updateCurPhone(long phone) {
        this.curPhoneNo = phone;
        TelephonyManager tm = (TelephonyManager) this.mContext.getSystemService("phone");
        this.imei = tm.getDeviceId();
        this.imsi = tm.getSubscriberId();
        Log.e("lorlator-app", "## AppUserData cur phone updated(explicitly) to:" + this.curPhoneNo);
    }

    /**
     * Fields not copied here, such as officialFlag and vision, keep their initial values after
     * load. A new persisted field must be added here to survive a restart.
     */
    private void copy(AppUserData data) {
        this.phoneNo = data.phoneNo;
        this.huanjuId = data.huanjuId;
        this.nickName = data.nickName;
        this.helloid = data.helloid;
        this.email = data.email;
        this.bindStatus = data.bindStatus;
        this.isNeedBuddyCheck = data.isNeedBuddyCheck;
        this.isReplyToAdd = data.isReplyToAdd;
        this.canSearchMeByPhone = data.canSearchMeByPhone;
        this.canSearchMeById = data.canSearchMeById;
        this.canRecommendFriend = data.canRecommendFriend;
        this.imei = data.imei;
        this.imsi = data.imsi;
        this.curPhoneNo = data.curPhoneNo;
        this.url = data.url;
        this.syncContact = data.syncContact;
        this.gender = data.gender;
        this.mNeedSuggestWelcomeMsg = data.mNeedSuggestWelcomeMsg;
        this.followerUids = data.followerUids;
        this.bindedYYPassport = data.bindedYYPassport;
        this.isThirdAccount = data.isThirdAccount;
        this.homePage = data.homePage;
        this.geeTestNickName = data.geeTestNickName;
        this.geeTestUrl = data.geeTestUrl;
    }

    /**
     * Resets the profile to its defaults, except that gender becomes -1 rather than its initial 0
     * and the gee-test fields are kept; clearGeeTestData resets those.
     */
    public void clear() {
        if (this.mIsServiceProcess) {
            this.phoneNo = 0;
            this.huanjuId = null;
            this.nickName = null;
            this.helloid = null;
            this.email = null;
            this.bindStatus = 0;
            this.isNeedBuddyCheck = true;
            this.isReplyToAdd = false;
            this.canSearchMeByPhone = true;
            this.canSearchMeById = true;
            this.canRecommendFriend = true;
            this.imei = null;
            this.imsi = null;
            this.curPhoneNo = 0;
            this.url = null;
            this.syncContact = false;
            this.gender = -1;
            this.mNeedSuggestWelcomeMsg = true;
            this.followerUids = null;
            this.bindedYYPassport = null;
            this.isThirdAccount = false;
            this.homePage = null;
            save();
            return;
        }
        // In other processes nothing is reset and nothing is saved; the call is only logged.
        Log2.info("lorlator-cookie", "AppUserData.clear not service process return");
    }

    public void clearGeeTestData() {
        this.geeTestNickName = null;
        this.geeTestUrl = null;
        save();
    }

    @Override
    public String toString() {
        return "[appUser phone:" + this.phoneNo + ",huanjuId:" + this.huanjuId + ",nickName:" + this.nickName + ",helloid:" + this.helloid + ",email:" + this.email + ",bindStatus:" + this.bindStatus + ",isNeedBuddyCheck:" + this.isNeedBuddyCheck + ",isReplyToAdd:" + this.isReplyToAdd + ",canSearchMeByPhone:" + this.canSearchMeByPhone + ",canSearchMeById:" + this.canSearchMeById + ",canRecommendFriend:" + this.canRecommendFriend + ",imei:" + this.imei + ",imsi:" + this.imsi + ",curPhoneNo:" + this.curPhoneNo + ",url:" + this.url + ",syncContact:" + this.syncContact + ",gender:" + this.gender + ",mNeedSuggestWelcomeMsg:" + this.mNeedSuggestWelcomeMsg + ", followerUids = " + this.followerUids + ", bindedYYPassport = " + this.bindedYYPassport + ",isThirdAccount = " + this.isThirdAccount + ", geeTestNickName = " + this.geeTestNickName + ",geeTestUrl = " + this.geeTestUrl + "]";
    }

    private void load() {
        ObjectInputStream objectInputStream = null;
        try {
            byte[] data = Utils.readFileLocked(new File(this.mContext.getFilesDir(), FILE_NAME), this.mIsServiceProcess);
            // A null result leaves the defaults from field initializers in place.
            if (data == null) {
                return;
            }
            byte[] raw = SDKCipher.decrypt(this.mContext, data);
            if (raw == null) {
                Log.e("lorlator-svc", "## AppUserData data decrypt failed, remove.");
                // Only the service process removes the undecryptable file; other processes just
                // keep their defaults.
                if (this.mIsServiceProcess) {
                    this.mContext.deleteFile(FILE_NAME);
                }
                return;
            }
            objectInputStream = new ObjectInputStream(new ByteArrayInputStream(raw));
            // The deserialized object only supplies values; copy moves them into this instance, so
            // the singleton reference handed out by getInstance does not change.
            copy((AppUserData) objectInputStream.readObject());
        } catch (IOException e) {
            // unreadable stored data is ignored
        } catch (ClassNotFoundException e) {
            // incompatible stored data is ignored
        } finally {
            IoUtils.closeQuietly(objectInputStream);
        }
    }

    public void save() {
        // Serializes this whole object, encrypts it and writes it under a file lock. If encryption
        // returns null, the previous file is left as it was.
        if (this.mIsServiceProcess) {
            ByteArrayOutputStream baos = null;
            ObjectOutputStream oos = null;
            try {
                baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
                oos.writeObject(this);
                oos.flush();
                byte[] data = baos.toByteArray();
                byte[] encData = SDKCipher.encrypt(this.mContext, data);
                if (encData == null) {
                    Log.e("lorlator-svc", "## app user data encrypt failed.");
                } else {
                    Utils.writeFileLocked(new File(this.mContext.getFilesDir(), FILE_NAME), encData);
                }
            } catch (Exception e) {
                Log.w("lorlator-svc", "AppUserData save failed", e);
            } finally {
                IoUtils.closeQuietly(baos);
                IoUtils.closeQuietly(oos);
            }
            return;
        }
        // Other processes never write the file; their changes stay in memory only.
        Log2.info("lorlator-cookie", "AppUserData.save not service process return");
    }
}
