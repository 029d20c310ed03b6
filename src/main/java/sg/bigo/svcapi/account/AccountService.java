/*
 * Declares the account client on top of ServiceClient: string keys shared with callers, setup of
 * LBS address lists and IP URLs, and a long set of phone, password, token and account operations.
 * Most operations return a boolean and also take an AccountResultListener, so a result can come
 * back both from the call and through the listener. registerAccount returns nothing, so it can
 * answer only through its listener. The interface fixes no order of calls, and its LBS URL setter
 * has the same version-plus-list shape as LbsCache.
 */
package sg.bigo.svcapi.account;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.alert.EventListener;

public interface AccountService extends ServiceClient {
    // Constants for account service
    String SALT = "salt";
    /**
     * Like every interface field, these keys are implicitly public static final, so they are
     * compile-time constants that implementers can use without a qualifier.
     */
    String NEW_SALT = "new_salt";
    String APP_VERSION = "app_version";
    String PHONE_NUMBER = "phone_number";
    String PIN_CODE = "pin_code";
    String PREV_PHONE_USER_NICK = "prevPhoneUserNick";
    String USER_REGISTERED = "user_registered";
    String USER_PASSWORD_SET = "user_password_set";
    String IS_PAY_PWD_SET = "is_pay_pwd_set";
    String AUTH_TYPE = "auth_type";
    String USER_ID = "user_id";
    String SHORT_ID = "short_id";
    String EXT_INFO = "ext_info";
    String RES_STATUS = "res_status";
    String ACCESS_TOKEN = "access_token";
    String SAFETY_ARGS = "safety_args";
    String PHONES = "phones";
    String ACCOUNT_RESULTS = "account_results";
    /**
     * Holds the same string as LinkdManager.RESULT_DATA, so a value stored under either key is
     * found under the other.
     */
    String RESULT_DATA = "result_data";
    String DIAGNOSE_NETWORK_ACTION = "diagnose_network_action";
    String SMS_TEMPLATE = "sms_template";
    String CHANNEL_CODE = "channel_code";
    String REQID = "reqid";
    String GATEWAY = "gateway";
    String COOKIE = "cookie";
    String PASSWORD_MD5 = "password_md5";

    /**
     * Takes no listener, unlike LinkdManager.logout, so this method has no way to report
     * completion back.
     */
    void logout();

    boolean getAudioAuthCode(String opName, long phoneNum, AccountResultListener listener);

    /**
     * timeout is a long but retries is a byte, so at most 127 retries can be passed. The two HMAC
     * keys and extData go in as raw bytes.
     */
    void registerAccount(String name, int type, String password, long timeout, byte[] hmacKeyA, byte[] hmacKeyB,
                         byte[] extData, byte retries, AccountResultListener listener);

    void setLbsAddresses(ArrayList<InetSocketAddress> addresses);

    /**
     * Takes the same EventListener type as LinkdManager.setStatListener.
     */
    void setStatListener(EventListener listener);

    /**
     * Has the same version-and-list shape as LbsCache.saveLbsIpUrl. The version is a short, so it
     * ranges from -32768 to 32767.
     */
    void saveLbsIpUrls(short version, ArrayList<String> urls);

    void setBackupLbsAddresses(short size, ArrayList<InetSocketAddress> addresses);

    boolean checkAccount(String phoneNumber, String pinCode, int appId, int operator, AccountResultListener listener);

    boolean verifyCode(String phoneNumber, int appId, int type, String code, AccountResultListener listener);

    boolean verifyIdentity(String phoneNumber, String token, int type, String securityCode, AccountResultListener listener);

    boolean requestSmsCode(String phoneNumber, int type, AccountResultListener listener);

    /**
     * Here timeout is a byte, which caps it at 127, and the password is passed as a byte array
     * rather than a string.
     */
    boolean loginWithSecret(String phoneNumber, int appId, byte[] passwordMd5, byte timeout, AccountResultListener listener);

    boolean bindPhone(String phoneNumber, int appId, String registerToken, byte newUser, AccountResultListener listener);

    /**
     * Here timeout is a short, which caps it at 32767.
     */
    boolean submitVerification(String phoneNumber, String verificationToken, String encryptedPassword,
                               short timeout, int channelIndex, AccountResultListener listener);

    boolean resetPassword(String phoneNumber, String pinCode, String password, AccountResultListener listener);

    boolean changePassword(String opName, String oldPassword, String newPassword, byte meansId, AccountResultListener listener);

    boolean queryAccountByName(String phoneNumHash, String mobileCarrier, AccountResultListener listener);

    /**
     * Takes a list of mobile carriers, where queryAccountByName takes a single carrier string.
     */
    boolean queryAccounts(String phoneNumber, List<String> mobileCarriers, AccountResultListener listener);

    boolean batchUpdate(String hashedPhones, String registerToken, List<String> bindPhones, List<Long> uids, AccountResultListener listener);

    boolean removeAccounts(String hashedPassword, List<String> phones, AccountResultListener listener);

    /**
     * updateAccountState and setAccountState take exactly the same parameters, so only the method
     * that is called tells an implementation which operation is meant.
     */
    boolean updateAccountState(String encryptedPassword, String mobileCarrier, int userId, long appId,
                               boolean isActive, AccountResultListener listener);

    boolean setAccountState(String encryptedPassword, String mobileCarrier, int userId, long appId,
                            boolean isActive, AccountResultListener listener);

    boolean createAccountRecord(String encryptedPassword, long uid, String carrierId, String activationToken,
                                boolean bindPhone, String mobileCarrier, String[] contacts, String[] aliases,
                                String userData, AccountResultListener listener);

    boolean uploadToken(String accessToken, long userId, byte[] tokenBytes, String extraData, int tokenType, AccountResultListener listener);

    boolean signRequest(String signRequests, long userId, byte[] data, boolean timestampFlag, byte nonceFlag, AccountResultListener listener);

    boolean sendEncrypted(String encryptedData, long dataSize, byte[] hmacKey, boolean isUrl, AccountResultListener listener);

    boolean fetchAccount(String groupId, long fetchGroup, AccountResultListener listener);

    boolean sendFeedback(String hashedPassword, long password, int carrierId, byte bindPhone, boolean unbindPhone, boolean removeCarrier, int alreadySet, AccountResultListener listener);

    boolean updateProfileFlag(String updateProfile, long userId, int flag, byte value, boolean isRequired, AccountResultListener listener);

    boolean updateProfile(String userid, long phone, int carrier, byte account, AccountResultListener listener);

    boolean queryAccount(String userId, long timestamp, int carrier, AccountResultListener listener);

    boolean deleteAccount(String phoneNumber, long userId, AccountResultListener listener);

    boolean bindAccount(String revokeAccount, long appId, int registerAccount, byte phoneHash, AccountResultListener listener);

    boolean unbindAccount(String hashedPassword, long password, int carrierId, AccountResultListener listener);

    boolean checkStatus(String statusId, long statusCode, int statusType, AccountResultListener listener);

    boolean getAccount(String type, AccountResultListener listener);

    boolean cancelRequest(String reqId, AccountResultListener listener);

    <E extends ProtoMessage> boolean sendRequestWithCallback(String url, ProtoMessage callback, RequestCallback<E> requestCallback);

    boolean loadAccountData(String encryptedData, byte[] data, String token, int port, AccountResultListener listener);
}
