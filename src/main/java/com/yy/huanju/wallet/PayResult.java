/*
 * Copies the resultStatus, result and memo entries of a payment result map into public fields.
 * Other keys are ignored, and missing keys leave their field null.
 */
package com.yy.huanju.wallet;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果：把 SDK 返回的键值（resultStatus、result、memo）取出来。
 */
public class PayResult {

    public String resultStatus;
    public String result;
    public String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null.
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(key, "result")) {
                result = entry.getValue();
            } else if (TextUtils.equals(key, "memo")) {
                memo = entry.getValue();
            }
        }
    }

    @Override
    public String toString() {
        // A null field prints as "null" inside its braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
