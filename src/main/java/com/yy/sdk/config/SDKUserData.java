/*
 * Holds the signed-in user's session and notification settings as one process-wide object, stored
 * in an encrypted file in the app's files directory. The constructor loads the file once and then
 * passes the stored notification switches to NotifyUtil. The file is read by Java serialization of
 * the whole object, decrypted through SDKCipher, and copied field by field into the live instance.
 * Only the instance created with isServiceProcess true may write, clear or delete the file; in
 * other processes save, clear and clearForLogout only log and return.
 */
package com.yy.sdk.config;

import android.content.Context;

import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.util.Log;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.service.NotifyUtil;
import com.yy.sdk.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import sg.bigo.log.IoUtils;
import sg.bigo.log.Log2;

public class SDKUserData implements Serializable {
    public String appIdStr;
    public String appSecret;
    public int areaCode;
    public String broadcastAction;
    public int clientIp;
    public byte[] cookie;
    public boolean enable1v1MediaCall;
    public boolean enableMsgDetailed;
    public boolean enableMsgNotify;
    public boolean enableMsgRing;
    public boolean enableMsgVibrate;
    public boolean enableNightMode;
    public int[] encryptedPasswordMd5;
    public boolean isFirstActivated;
    public boolean keepBackground;
    /**
     * Transient, so it is never written to the file and is null again after every load.
     */
    public transient List<IpInfo> linkAddrs;
    public int loginTS;
    public int mayUid;
    public String name;
    public String thirdUserId;
    /**
     * Transient like linkAddrs, so a loaded instance always starts with a null token.
     */
    public transient String token;
    public int uid;
    /**
     * The initializer runs only on construction. The stored value comes from the file, and clear
     * and clearForLogout set it back to -1.
     */
    public int appId = -1;
    /**
     * Not transient, so it is written to the file as well. copy never reads it back, so the flag
     * always reflects the process that built this instance.
     */
    private final boolean mIsServiceProcess;
    private final transient Context mContext;
    private static final String FILE_NAME = "yyuser.dat";
    /**
     * Existing files were written with this value. Changing it makes readObject throw
     * InvalidClassException, an IOException that load catches, so stored data would be ignored.
     */
    private static final long serialVersionUID = 1000;
    /**
     * Volatile so the null check outside the lock in getInstance sees a fully built instance.
     */
    private static volatile SDKUserData sInstance;

    private SDKUserData(Context context, boolean isServiceProcess) {
        this.mIsServiceProcess = isServiceProcess;
        this.mContext = context;
        // load must run before initNotifySetting so NotifyUtil receives stored values. With no
        // file, the switches keep Java's false defaults.
        load();
        initNotifySetting();
    }

    /**
     * Double-checked locking: only the first call builds the instance, and the isServiceProcess
     * value of later calls is ignored. The application context is kept so no short-lived context
     * is held by the singleton.
     */
    public static SDKUserData getInstance(Context context, boolean isServiceProcess) {
        if (sInstance == null) {
            synchronized (SDKUserData.class) {
                if (sInstance == null) {
                    sInstance = new SDKUserData(context.getApplicationContext(), isServiceProcess);
                }
            }
        }
        return sInstance;
    }

    private void initNotifySetting() {
        NotifyUtil.enableRing(this.enableMsgRing);
        NotifyUtil.enableVibrate(this.enableMsgVibrate);
        NotifyUtil.enableMsgDetailed(this.enableMsgDetailed);
        NotifyUtil.enableNightMode(this.enableNightMode);
    }

    /**
     * An empty array counts as no cookie, just like null.
     */
    public boolean isCookieValid() {
        return this.cookie != null && this.cookie.length > 0;
    }

    public boolean isLinkdValid() {
        return (this.linkAddrs == null || this.linkAddrs.isEmpty()) ? false : true;
    }

    /**
     * Copies every persisted field plus the two transient ones. After deserialization token and
     * linkAddrs are always null, so a load also clears them here.
     */
    private void copy(SDKUserData sDKUserData) {
        this.uid = sDKUserData.uid;
        this.name = sDKUserData.name;
        this.cookie = sDKUserData.cookie;
        this.linkAddrs = sDKUserData.linkAddrs;
        this.token = sDKUserData.token;
        this.loginTS = sDKUserData.loginTS;
        this.appId = sDKUserData.appId;
        this.clientIp = sDKUserData.clientIp;
        this.keepBackground = sDKUserData.keepBackground;
        this.broadcastAction = sDKUserData.broadcastAction;
        this.appIdStr = sDKUserData.appIdStr;
        this.appSecret = sDKUserData.appSecret;
        this.enableMsgNotify = sDKUserData.enableMsgNotify;
        this.enableMsgRing = sDKUserData.enableMsgRing;
        this.enableMsgVibrate = sDKUserData.enableMsgVibrate;
        this.enableMsgDetailed = sDKUserData.enableMsgDetailed;
        this.enableNightMode = sDKUserData.enableNightMode;
        this.enable1v1MediaCall = sDKUserData.enable1v1MediaCall;
        this.isFirstActivated = sDKUserData.isFirstActivated;
        this.encryptedPasswordMd5 = sDKUserData.encryptedPasswordMd5;
        this.thirdUserId = sDKUserData.thirdUserId;
        this.areaCode = sDKUserData.areaCode;
    }

    /**
     * Deserialization does not call this class's constructor, so readObject cannot re-enter load.
     * On an IOException or ClassNotFoundException the fields keep whatever values they had.
     */
    private synchronized void load() {
        ObjectInputStream objectInputStream = null;
        try {
            byte[] readFileLocked = Utils.readFileLocked(new File(this.mContext.getFilesDir(), FILE_NAME), this.mIsServiceProcess);
            // A null result leaves every field at its default, the same as a first run.
            if (readFileLocked != null) {
                byte[] decrypt = SDKCipher.decrypt(this.mContext, readFileLocked);
                if (decrypt == null) {
                    Log.e("lorlator-svc", "## sdk user data decrypt failed, remove.");
                    // Unlike clear, this removal does not check the process flag, so any process
                    // that fails to decrypt deletes the file.
                    this.mContext.deleteFile(FILE_NAME);
                } else {
                    objectInputStream = new ObjectInputStream(new ByteArrayInputStream(decrypt));
                    // The whole object graph is rebuilt as a separate instance; only its fields
                    // are kept, through copy.
                    SDKUserData sDKUserData = (SDKUserData) objectInputStream.readObject();
                    copy(sDKUserData);
                }
            }
        } catch (IOException e) {
            Log.e("lorlator-svc", "YYUserData not found when loading");
        } catch (ClassNotFoundException e) {
            Log.e("lorlator-svc", "YYUserData class error when loading");
        } finally {
            IoUtils.closeQuietly(objectInputStream);
        }
    }

    /**
     * Serializes this instance, encrypts it and writes the file only if encryption returns bytes;
     * otherwise the stored file stays unchanged.
     */
    public synchronized void save() {
        if (!this.mIsServiceProcess) {
            Log2.info("lorlator-cookie", "SDKUserData.save not service process return");
        } else {
            ObjectOutputStream objectOutputStream = null;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                // Writes every non-transient field, including mIsServiceProcess. token, linkAddrs
                // and mContext are skipped.
                objectOutputStream.writeObject(this);
                // Flush before toByteArray so buffered object data is in the byte array.
                objectOutputStream.flush();
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                byte[] encrypt = SDKCipher.encrypt(this.mContext, byteArray);
                if (encrypt == null) {
                    Log.e("lorlator-svc", "## sdk user data encrypt failed.");
                } else {
                    Utils.writeFileLocked(new File(this.mContext.getFilesDir(), FILE_NAME), encrypt);
                }
            } catch (Exception e) {
                // A failed save leaves the previously stored file untouched.
                Log.e("lorlator-svc", "save SdkUserData failed: " + e);
            } finally {
                if (objectOutputStream != null) {
                    try {
                        objectOutputStream.close();
                    } catch (IOException e) {
                        Log.w("lorlator-svc", "close SdkUserData output stream failed");
                    }
                }
            }
        }
    }

    /**
     * Deletion is allowed only from the service process; elsewhere the file is kept and the call
     * is logged.
     */
    private void checkDeleteFile(String str) {
        if (this.mIsServiceProcess) {
            this.mContext.deleteFile(str);
        } else {
            Log2.info("lorlator-cookie", "not ui process or service process, not deleting file " + str);
        }
    }

    /**
     * Resets every field copied by copy to its first-run value, sets ring, vibrate, detailed and
     * 1v1 call to true, and deletes the file instead of saving it. NotifyUtil is not told of the
     * restored values here.
     */
    public synchronized void clear() {
        Log2.info("lorlator-cookie", "SDKUserData.clear");
        if (!this.mIsServiceProcess) {
            Log2.info("lorlator-cookie", "SDKUserData.clear not service process return");
        } else {
            this.uid = 0;
            this.name = "";
            this.cookie = null;
            this.linkAddrs = null;
            this.token = null;
            this.loginTS = 0;
            this.appId = -1;
            this.clientIp = 0;
            this.keepBackground = false;
            this.broadcastAction = null;
            // The app id and secret are reset to the YYGlobals values rather than to null.
            this.appIdStr = YYGlobals.APP_ID;
            this.appSecret = YYGlobals.APP_SECRET;
            this.enableMsgNotify = false;
            this.enableMsgRing = true;
            this.enableMsgVibrate = true;
            this.enableMsgDetailed = true;
            this.enableNightMode = false;
            this.enable1v1MediaCall = true;
            this.isFirstActivated = false;
            this.encryptedPasswordMd5 = null;
            this.thirdUserId = "";
            this.areaCode = 0;
            checkDeleteFile(FILE_NAME);
        }
    }

    /**
     * Drops the session fields but keeps uid, name, thirdUserId, areaCode and the notification
     * switches. It then saves, so the file survives with only those values; save runs inside this
     * lock, which is reentrant.
     */
    public synchronized void clearForLogout() {
        Log2.info("lorlator-cookie", "SDKUserData.clearForLogout");
        if (!this.mIsServiceProcess) {
            Log2.info("lorlator-cookie", "SDKUserData.clearForLogout not service process return");
        } else {
            this.cookie = null;
            this.linkAddrs = null;
            this.token = null;
            this.loginTS = 0;
            this.appId = -1;
            this.clientIp = 0;
            this.keepBackground = false;
            this.broadcastAction = null;
            this.appIdStr = YYGlobals.APP_ID;
            this.appSecret = YYGlobals.APP_SECRET;
            this.isFirstActivated = false;
            this.encryptedPasswordMd5 = null;
            save();
        }
    }

    @Override
    public String toString() {
        // Builds a log line from the fields in a fixed order. thirdUserId and areaCode are left
        // out.
        StringBuilder sb = new StringBuilder().append("SDKUserData ");
        sb.append("uid=").append(this.uid);
        sb.append(", name=").append(this.name);
        // The cookie bytes are turned into text with the platform default charset.
        sb.append(", cookie=").append(this.cookie == null ? "null" : new String(this.cookie));
        // Prints "null" or the list size. Each address is then appended with a trailing ";", so
        // two entries give "size=2: a;b;".
        sb.append(", linkAddrs size=").append(this.linkAddrs == null ? "null" : Integer.valueOf(this.linkAddrs.size())).append(": ");
        if (this.linkAddrs != null) {
            Iterator<IpInfo> it = this.linkAddrs.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                sb.append(it.next().toString()).append(";");
            }
        }
        sb.append(", loginTS=").append(this.loginTS);
        sb.append(", appId=").append(this.appId);
        sb.append(", clientIp=").append(this.clientIp);
        sb.append(", keepBackground=").append(this.keepBackground);
        sb.append(", broadcastAction=").append(this.broadcastAction);
        sb.append(", appIdStr=").append(this.appIdStr);
        sb.append(", appSecret=").append(this.appSecret);
        sb.append(", token=").append(this.token);
        sb.append(", enableMsgNotify=").append(this.enableMsgNotify);
        sb.append(", enableMsgRing=").append(this.enableMsgRing);
        sb.append(", enableMsgVibrate=").append(this.enableMsgVibrate);
        sb.append(", enableMsgDetailed=").append(this.enableMsgDetailed);
        sb.append(", enableNightMode=").append(this.enableNightMode);
        sb.append(", enable1v1MediaCall=").append(this.enable1v1MediaCall);
        sb.append(", isFirstActivated=").append(this.isFirstActivated);
        // Arrays.toString prints "null" for a null array and "[1, 2]" for the elements otherwise.
        sb.append(", encryptedPasswordMd5=").append(Arrays.toString(this.encryptedPasswordMd5));
        return sb.toString();
    }
}
