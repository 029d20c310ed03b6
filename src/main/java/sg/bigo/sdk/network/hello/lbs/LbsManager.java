/*
 * Routes account, verification, login and registration calls from the inherited interface onto LBS
 * operation objects, each handed to postLbsOperation, whose boolean result each method returns.
 * The constructor installs an LbsLinkManager as the session, built from the context and svcContext
 * fields that the superclass constructor sets up. Every operation receives this manager and the
 * shared context, and most also receive connectionInfo. Several methods read the app key and
 * secret from the AppConfig singleton at call time. The login-style methods all build
 * LbsGetLinkdRequest and differ in the LoginLbsAuthType and the credential arguments they pass.
 */
package sg.bigo.sdk.network.hello.lbs;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.hello.proto.lbs.LoginLbsAuthType;
import sg.bigo.sdk.network.lbs.LbsLinkManager;

import sg.bigo.sdk.network.lbs.LbsNormalRequest;
import sg.bigo.sdk.network.util.CrazyHelper;
import sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.HeaderFlags;
import sg.bigo.svcapi.NetworkListenerRegistry;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.util.RequestCallback2;

public final class LbsManager extends sg.bigo.sdk.network.lbs.LbsManager {
    public static final int FLAG_FOUR = 4;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;

    /**
     * The superclass constructor must run first so that this.context and this.svcContext exist for
     * the LbsLinkManager; the RequestCallback2 is passed through to that link manager and is not
     * kept here.
     */
    public LbsManager(Context context, UserAccount data, NetworkListenerRegistry reg, RequestCallback2 session) {
        super(context, data, reg);
        super.setSession(new LbsLinkManager(this.context, this.svcContext, this, session));
    }

    @Override
    public final boolean queryAccount(String opName, long phone, int sendType, AccountResultListener listener) {
        new StringBuilder("LbsManager.getPin for phone:").append(phone);
        // Only this path marks the get-pin header flag; unbindAccount posts an identical
        // LbsPinCodeRequest without it.
        HeaderFlags.markGetPin();
        return postLbsOperation(new LbsPinCodeRequest(opName, this.context, this, this.connectionInfo, listener, AppConfig.getInstance().appKey, AppConfig.getInstance().appSecret, phone, this.svcContext, sendType));
    }

    @Override
    public final boolean unbindAccount(String opName, long phone, int sendType, AccountResultListener listener) {
        new StringBuilder("LbsManager.getPinAudioAuth for phone:").append(phone);
        return postLbsOperation(new LbsPinCodeRequest(opName, this.context, this, this.connectionInfo, listener, AppConfig.getInstance().appKey, AppConfig.getInstance().appSecret, phone, this.svcContext, sendType));
    }

    @Override
    public final boolean checkAccount(String opName, String captchaToken, int captchaType, int microAppId, AccountResultListener listener) {
        new StringBuilder("LbsManager.getGeePic for userId:").append(captchaToken);
        // The captcha token, captcha type and micro-app id go straight to GeePicRequest; the
        // AppConfig key and secret are not used on this path.
        return postLbsOperation(new GeePicRequest(opName, this.context, this, this.connectionInfo, listener, captchaToken, captchaType, microAppId));
    }

    @Override
    public final boolean verifyIdentity(String opName, String captchaToken, int challenge, String validate, AccountResultListener listener) {
        new StringBuilder("LbsManager.geeValidate for userId:").append(captchaToken);
        return postLbsOperation(new GeeValidateRequest(opName, this.context, this, this.connectionInfo, listener, captchaToken, challenge, validate));
    }

    @Override
    public final boolean queryAccountByName(String opName, String token, AccountResultListener listener) {
        new StringBuilder("LbsManager.thirdPartyRegister for userId:").append(token);
        // Unlike the pin and captcha requests, this task also receives svcContext.
        return postLbsOperation(new LbsThirdPartyRegisterTask(opName, this.context, this, this.svcContext, this.connectionInfo, listener, token));
    }

    @Override
    public final boolean checkStatus(String opName, long phoneNum, int pinCode, AccountResultListener listener) {
        new StringBuilder("LbsManager.checkPin:").append(phoneNum).append("->").append(pinCode);
        CrazyHelper.getInstance().markCheckPinCodeDepth(4);
        boolean isDeviceVerify = HeaderFlags.isDeviceVerifyEnabled();
        // The check type is 3 when device verification is enabled and 1 otherwise. It is read on
        // every call, so a flag change affects the next check.
        int type = !isDeviceVerify ? 1 : 3;
        return postLbsOperation(new LbsPinCodeCheckTask(opName, this.context, this, this.connectionInfo, listener, AppConfig.getInstance().appKey, AppConfig.getInstance().appSecret, phoneNum, pinCode, type));
    }

    @Override
    public final boolean verifyCode(String opName, int screenWidth, int screenHeight, String scrPhysicSize, AccountResultListener listener) {
        // Screen width, height and the physical size string are forwarded unchanged to
        // LbsVersionCheckTask.
        return postLbsOperation(new LbsVersionCheckTask(opName, this.context, this, this.svcContext, this.connectionInfo, listener, screenWidth, screenHeight, scrPhysicSize));
    }

    @Override
    public final boolean getAudioAuthCode(String opName, long phoneNum, AccountResultListener listener) {
        new StringBuilder("LbsManager.getAudioAuthCode:").append(phoneNum);
        return postLbsOperation(new AudioAuthCodeRequest(opName, this.context, this, this.connectionInfo, listener, AppConfig.getInstance().appKey, AppConfig.getInstance().appSecret, phoneNum));
    }

    @Override
    public final boolean getAccount(String opName, AccountResultListener listener) {
        // Cookie login takes the uid, name and cookie from whatever svcContext holds at the moment
        // of the call.
        return postLbsOperation(new LbsGetLinkdRequest(opName, this.context, this, this.svcContext, this.connectionInfo, listener, LoginLbsAuthType.COOKIE, this.svcContext.uid(), this.svcContext.name(), this.svcContext.cookie()));
    }

    @Override
    public final boolean sendEncrypted(String opName, long phoneNum, byte[] pinCode, boolean validatePhone, AccountResultListener listener) {
        new StringBuilder("LbsManager.loginWithPin:").append(Arrays.toString(pinCode));
        // A true validatePhone selects PINCODE_RESET, otherwise PIN_CODE is used; the phone number
        // is sent as its decimal string.
        LoginLbsAuthType authType = validatePhone ? LoginLbsAuthType.PINCODE_RESET : LoginLbsAuthType.PIN_CODE;
        return postLbsOperation(new LbsGetLinkdRequest(opName, this.context, this, this.svcContext, this.connectionInfo, listener, authType, String.valueOf(phoneNum), pinCode));
    }

    @Override
    public final boolean uploadToken(String opName, long phoneNum, byte[] token, String deviceModel, int authCode, AccountResultListener listener) {
        new StringBuilder("LbsManager.loginWithDeviceVerify:").append(Arrays.toString(token));
        // Uses the same PIN_CODE auth type as sendEncrypted, but the token bytes take the pin
        // position, and a device model, the short value 2 and authCode are appended.
        return postLbsOperation(new LbsGetLinkdRequest(opName, this.context, this, this.svcContext, this.connectionInfo, listener, LoginLbsAuthType.PIN_CODE, String.valueOf(phoneNum), token, deviceModel, (short) 2, authCode));
    }

    @Override
    public final boolean resetPassword(String opName, String account, String passwd, AccountResultListener listener) {
        new StringBuilder("LbsManager.loginWithPassword:").append(account).append(",").append(passwd);
        CrazyHelper.getInstance().markLoginWithPasswordDepth(5);
        // getBytes() uses the platform default charset, which is UTF-8 on Android. A null passwd
        // throws NullPointerException here, before anything is posted.
        return postLbsOperation(new LbsGetLinkdRequest(opName, this.context, this, this.svcContext, this.connectionInfo, listener, LoginLbsAuthType.PASSWD, account, passwd.getBytes()));
    }

    @Override
    public final boolean submitVerification(String opName, String account, String token, short appId, int expiresIn, AccountResultListener listener) {
        CrazyHelper.getInstance().markLoginWithPasswordDepth(5);
        // OAuth login sends the token bytes and an empty string, plus appId and expiresIn. The
        // token must be non-null for getBytes().
        return postLbsOperation(new LbsGetLinkdRequest(opName, this.context, this, this.svcContext, this.connectionInfo, listener, LoginLbsAuthType.OAUTH, account, token.getBytes(), "", appId, expiresIn));
    }

    @Override
    public final boolean createAccountRecord(String opName, long uid, String registerMode, String userName, boolean isReg, String token, String[] keyArray, String[] valueArray, String extra, AccountResultListener listener) {
        // The token is masked as *** in the log, and "null" is printed only when it is absent.
        Logger.info("lorlator-net-lbs", "LbsManager.registerWithPinCode:" + uid + ",registerAgain:" + isReg + ",pinCode:" + (token == null ? "null" : "***"));
        HashMap<String, String> userInfo = new HashMap();
        // The map is filled only when both arrays are non-null and of equal length; otherwise an
        // empty map is sent. A repeated key keeps its last value, e.g. keys [a, a] with values [1,
        // 2] yield {a=2}.
        if (keyArray != null && valueArray != null && keyArray.length == valueArray.length) {
            for (int i = 0; i < keyArray.length; i++) {
                userInfo.put(keyArray[i], valueArray[i]);
            }
        }
        // uid, registerMode and userName fill RegisterUserRequest's phone, countryCode and
        // languageCode parameters in that order, and token becomes its pinCode.
        return postLbsOperation(new RegisterUserRequest(opName, this.context, this, this.svcContext, this.connectionInfo, uid, registerMode, userName, isReg, listener, token, userInfo, extra));
    }

    @Override
    public final boolean setAccountState(String opName, String account, int refUid, long telNo, boolean reGenerate, AccountResultListener listener) {
        // refUid is widened and masked with 0xFFFFFFFF so that it logs as unsigned, e.g. -1 prints
        // as 4294967295.
        Logger.info("lorlator-net-lbs", "LbsManager.getPasswordSalt reGenerate:" + reGenerate + ",telNo:" + telNo + ", uid:" + (((long) refUid) & 4294967295L) + ",userName:" + account);
        // The salt request takes the app key but not the secret, together with the device id from
        // DeviceId.
        return postLbsOperation(new LbsPasswdSaltRequest(opName, this.context, this, this.connectionInfo, listener, AppConfig.getInstance().appKey, DeviceId.getDeviceId(this.context), reGenerate, telNo, refUid, account));
    }

    @Override
    public final <E extends ProtoMessage> boolean sendRequestWithCallback(String opName, ProtoMessage request, RequestCallback<E> callback) {
        Logger.info("lorlator-net-lbs", "LbsManager.sendRequest");
        // This is the generic path: any ProtoMessage is wrapped with its typed callback in
        // LbsNormalRequest, and no AccountResultListener is involved.
        return postLbsOperation(new LbsNormalRequest(opName, this.context, this, this.connectionInfo, this.svcContext, request, callback));
    }

    @Override
    public final boolean loadAccountData(String opName, byte[] pinCode, String cookie, int uid, AccountResultListener listener) {
        Logger.info("lorlator-net-lbs", "LbsManager.loginWithCookie");
        // Unlike getAccount, this cookie login uses the caller's uid, cookie and pinCode bytes
        // rather than the values stored in svcContext.
        return postLbsOperation(new LbsGetLinkdRequest(opName, this.context, this, this.svcContext, this.connectionInfo, listener, LoginLbsAuthType.COOKIE, uid, cookie, pinCode));
    }
}
