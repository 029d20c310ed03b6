/*
 * Collects fields about one SMS verification attempt into a static map, turns them into a JSON
 * package and hands it to StatisInfoSendManager. A timer posted on the Daemon handler fires when
 * no SMS arrives in time. Its runnable records a not-received entry, the error and channel codes
 * and the SIM details, then builds and sends the package and clears the map. init must run before
 * the runnable or the package builder, since both read mContext. The map, codes and phone data are
 * static, so they are shared across the single instance.
 */
package com.yy.huanju.login.signup;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.util.Daemon;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects short message statistics during registration.
 */

public class SmsStaticInfoManager {
  public static final String NOT_RECEIVED_SMS = "0";
  public static final String HAS_RECEIVED_SMS = "1";
  public static final String TYPE_AUTO_INPUT = "1";
  public static final String TYPE_MANUAL_INPUT = "2";
  /**
   * Delays are in milliseconds: 120000 for the long wait, and 60000 for both the short wait and
   * the receive-time check.
   */
  public static final int TIMEOUT_TWO_MINUTES = 120000;
  public static final String TAG = "SmsStaticInfoManager";
  private static SmsStaticInfoManager instance;
  private static final int TIMEOUT = 60000;
  private Context mContext;
  private long mStartSendSmsTime = 0;
  private long mReceiveSmsTime = 0;

  /**
   * Map of SMS collection information Key: entry , Value: value.
   */
  private static HashMap<String, String> mSmsStatisInfoMap;
  private JSONObject mJSONObject;
  private JSONObject mResult;
  private static HashMap<String, String> mErrorMap;
  private static HashMap<String, String> mJsonHeaderMap;
  /**
   * These hold "0" until setNationalCodeAndPhone is called, and they go into the package quoted as
   * strings.
   */
  private static String mNationalCode = "0";
  private static String mTelePhone = "0";

  /**
   * Error code of getting the pin code, 99 on timeout
   */
  private static int mErrorGetPinCode = 0;
  /**
   * SMS channel number
   */
  private static int mChannelCode = 0;

  private SmsStaticInfoManager() {
  }

  public synchronized void init(Context context) {
    mContext = context;
  }

  public static synchronized SmsStaticInfoManager getInstance() {
    if (instance == null) {
      instance = new SmsStaticInfoManager();
    }
    return instance;
  }

  /**
   * Set the Error code of getPincode.
   */
  public static void setGetPincodeError(int error_code) {
    mErrorGetPinCode = error_code;
  }

  /**
   * Set the channel code used to send the SMS during registration.
   */
  public static void setGetPincodeChannelCode(int channel_code) {
    mChannelCode = channel_code;
  }

  /**
   * Returns a sequence id made from the current time in seconds.
   */
  public int getNextSeqId() {
    // Seconds since the epoch, cast to int, so two calls within the same second give the same id.
    return (int) (System.currentTimeMillis() / 1000);
  }

  /**
   * Set up country code and phone number
   */
  public static void setNationalCodeAndPhone(String nationCode, String telePhone) {
    mNationalCode = nationCode;
    mTelePhone = telePhone;
  }

  public void startSendSmsDuring() {
    Daemon.handler().postDelayed(mCountTimeRunner, TIMEOUT);
  }

  public void startSendSmsDuringLong() {
    Daemon.handler().postDelayed(mCountTimeRunner, TIMEOUT_TWO_MINUTES);
  }

  public void startSendSmsDuring(long leftTime) {
    // Waits for what is left of the two-minute window; with leftTime 30000 the timer fires after
    // 90000 ms.
    Daemon.handler().postDelayed(mCountTimeRunner, TIMEOUT_TWO_MINUTES - leftTime);
  }

  public void stopSendSmsDuring() {
    // Cancels any timer posted by the start methods, so the runnable does not run.
    Daemon.handler().removeCallbacks(mCountTimeRunner);
  }

  /**
   * start to count the time of send SMS, when click on send SMS
   */
  public void getStartSendSmsTime() {
    mStartSendSmsTime = SystemClock.uptimeMillis();
  }

  /**
   * obtain the time and save it, during receive SMS
   */
  public void getReceiveTimeAndSave() {
    mReceiveSmsTime = SystemClock.uptimeMillis();
    // Both times come from uptimeMillis, which does not count deep sleep. Example: start 1000 and
    // receive 62000 gives 61000, which is over 60000, so all collected data and codes are
    // discarded.
    if ((mReceiveSmsTime - mStartSendSmsTime) > TIMEOUT) {
      clearSmsStatisInfo();
    }
  }

  /**
   * Save the statis information during SMS
   */
  public void saveSmsStatisInfo(String key, String value) {
    if (mSmsStatisInfoMap == null) {
      // The map is created on first save. clearSmsStatisInfo sets it back to null, and that null
      // is what needSendSmsStatisInfo tests.
      mSmsStatisInfoMap = new HashMap<String, String>();
    }
    mSmsStatisInfoMap.put(key, value);
  }

  /**
   * clear the static information received by SMS
   */
  public void clearSmsStatisInfo() {
    if (mSmsStatisInfoMap != null) {
      mSmsStatisInfoMap.clear();
      mSmsStatisInfoMap = null;
    }
    mErrorGetPinCode = 0;
    mChannelCode = 0;
  }

  public boolean needSendSmsStatisInfo() {
    return mSmsStatisInfoMap != null;
  }

  /**
   * save the SIM operator and SMS operator
   */
  public void saveOperatorAndSmsGateway(String vNum) {

    String mDeviceIdMd5 = "";
    TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    String operatorId = tm.getSimOperator();
    // With no SIM operator the whole record is dropped, so needSendSmsStatisInfo becomes false and
    // the timer runnable sends nothing.
    if (TextUtils.isEmpty(operatorId)) {
      clearSmsStatisInfo();
      return;
    }

    mDeviceIdMd5 = tm.getDeviceId();

    String mErrorGetPinCodeStr = String.valueOf(mErrorGetPinCode);
    String mChannelCodeStr = String.valueOf(mChannelCode);
    // Keys are wrapped in quotes because the map later becomes JSON through HashMap.toString.
    // String values are quoted as well, while the operator, vNum and codes stay bare and parse as
    // numbers or plain tokens.
    saveSmsStatisInfo("\"" + QualityStatisEvent.DEVICE_ID_MD5 + "\"", "\"" + mDeviceIdMd5 + "\"");
    saveSmsStatisInfo("\"" + QualityStatisEvent.TELEPHONE_OPERATOR + "\"", operatorId);
    saveSmsStatisInfo("\"" + QualityStatisEvent.SMS_GATEWAY_VENDOR + "\"", vNum);
    saveSmsStatisInfo("\"" + QualityStatisEvent.NATIONAL_CODE + "\"", "\"" + mNationalCode + "\"");
    saveSmsStatisInfo("\"" + QualityStatisEvent.TELEPHONE_NUMBER + "\"", "\"" + mTelePhone + "\"");
    saveSmsStatisInfo("\"" + QualityStatisEvent.ERROR_CODE + "\"", mErrorGetPinCodeStr);
    saveSmsStatisInfo("\"" + QualityStatisEvent.GETPIN_C_CODE + "\"", mChannelCodeStr);
  }

  /**
   * Builds the statistics package to send
   */
  public String getSmsStatisInfoPackage(int appId, int uid) {
    int mSeq = getNextSeqId();

    int mVersion = YYConfig.getAppVersionCode(mContext);
    //os indicated the device type, '0' is for ipad, '1' is for iphone, '2' is for android.
    int mOs = 2;
    int mSendStatisInfoTpye = 1;
    saveSmsStatisInfo("\"" + QualityStatisEvent.APPID + "\"", "\"" + String.valueOf(appId) + "\"");
    saveSmsStatisInfo("\"" + QualityStatisEvent.VERSION + "\"", "" + String.valueOf(mVersion));
    saveSmsStatisInfo("\"" + QualityStatisEvent.OS + "\"", "" + String.valueOf(mOs));
    saveSmsStatisInfo("\"" + QualityStatisEvent.UID + "\"", "" + String.valueOf(uid));
    saveSmsStatisInfo("\"" + QualityStatisEvent.SEQID + "\"", "" + String.valueOf(mSeq));
    saveSmsStatisInfo("\"" + QualityStatisEvent.TYPE + "\"", "" + String.valueOf(mSendStatisInfoTpye));
    if (mSmsStatisInfoMap != null) {
      mJSONObject = mergeMapToString(QualityStatisEvent.URI_NAME, mSmsStatisInfoMap);
    } else {
      mErrorMap = new HashMap<String, String>();
      mErrorMap.put(QualityStatisEvent.SYSTEM_ERROR, QualityStatisEvent.SYSTEM_ERROR);
      try {
        mJSONObject = new JSONObject(mErrorMap.toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // The result is the JSON object inside square brackets, a one-element array; it is null only
    // if no object was ever built.
    return (mJSONObject != null ? ("[" + mJSONObject.toString() + "]") : null);
  }

  public JSONObject mergeMapToString(String topic, HashMap fieldMaps) {
    JSONObject jsonObjHeaders = new JSONObject();
    if (mJsonHeaderMap == null) {
      mJsonHeaderMap = new HashMap<String, String>();
    }
    // The header map is static and cleared on each call, so it holds only the current topic.
    mJsonHeaderMap.clear();
    mJsonHeaderMap.put(QualityStatisEvent.TOPIC, topic);
    try {
      // HashMap.toString gives text such as {topic=200_getSmsPinCode}, which the org.json parser
      // accepts with '=' as the separator. The body is put as the string returned by mapToJson,
      // not as a nested object.
      jsonObjHeaders.put(QualityStatisEvent.HEADERS, new JSONObject(mJsonHeaderMap.toString()));
      jsonObjHeaders.put(QualityStatisEvent.BODY, mapToJson(fieldMaps));
    } catch (JSONException e) {
      e.printStackTrace();
      // On a parse failure, a system_error marker is added next to whatever was already put.
      try {
        jsonObjHeaders.put(QualityStatisEvent.SYSTEM_ERROR, "mergeMapToString_exception");
      } catch (JSONException e1) {
        e1.printStackTrace();
      }
    }
    return jsonObjHeaders;
  }

  public String mapToJson(HashMap fieldMaps) {

    try {
      if (fieldMaps != null) {
        mResult = new JSONObject(fieldMaps.toString());
      } else {
        if (mErrorMap == null) {
          mErrorMap = new HashMap<String, String>();
        }
        mErrorMap.put(QualityStatisEvent.SYSTEM_ERROR, QualityStatisEvent.SYSTEM_ERROR);
        mResult = new JSONObject(mErrorMap.toString());
      }
    } catch (JSONException e) {
      e.printStackTrace();
      mResult = null;
    }
    // Returns the text "mapToJson_error", not null, when the map text cannot be parsed.
    return mResult != null ? mResult.toString() : "mapToJson_error";
  }

  private Runnable mCountTimeRunner = new Runnable() {
    @Override
    public void run() {
      // Error 99 marks a timeout, but only when no earlier pin-code error was recorded.
      if (mErrorGetPinCode == 0) {
        setGetPincodeError(99);
      }
      saveSmsStatisInfo("\"" + QualityStatisEvent.IS_RECEIVED_SMS + "\"", "0");
      saveOperatorAndSmsGateway("0");
      if (needSendSmsStatisInfo()) {
        // appId and uid are 0 here. The map is cleared only after a non-null package has been
        // handed to the send manager.
        String jsonInfo = getSmsStatisInfoPackage(0, 0);
        if (jsonInfo != null) {
          StatisInfoSendManager.getInstance().send(jsonInfo);
          clearSmsStatisInfo();
        }
      }

    }
  };
}
