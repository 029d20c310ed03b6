/*
 * Maps numeric result codes to localized messages through a chain of equality tests. 200 and 0
 * both give the success text, and 22 and 28 share one message. Each test checks a distinct value,
 * so the order of the tests does not change the result. Any code not listed, such as 1, 7 or 12,
 * falls through to the error_failed text with the code filled in.
 */
package com.yy.huanju.commonModel;

import android.content.Context;

import com.yy.huanju.R;

/**
 * Resource related Utils.
 */
public class ResUtil {
    /**
     * Reads every string from the passed Context, so it must be non-null; the method keeps no
     * state.
     */
    public static String error2String(Context context, int error) {
        // Two codes, 200 and 0, both count as success.
        if (error == 200 || error == 0) {
            return context.getString(R.string.error_success);
        }

        if (error == 2) {
            return context.getString(R.string.error_no_network);
        }

        if (error == 3) {
            return context.getString(R.string.error_disconnected);
        }

        if (error == 4) {
            return context.getString(R.string.error_connected);
        }

        if (error == 5) {
            return context.getString(R.string.error_connecting);
        }
        
        if (error == 6) {
            return context.getString(R.string.error_invalid_pin);
        }
        
        if (error == 8) {
            return context.getString(R.string.error_invalid_arg);
        }
        
        if (error == 10) {
            return context.getString(R.string.error_connect_fail);
        }

        if (error == 11) {
            return context.getString(R.string.error_network);
        }
        
        if (error == 13) {
            return context.getString(R.string.error_timeout);
        }
        
        if (error == 14) {
            return context.getString(R.string.error_null_data);
        }
        
        if (error == 15) {
            return context.getString(R.string.error_invalid_data);
        }
        
        if (error == 16) {
            return context.getString(R.string.error_server_reject);
        }
        
        if (error == 17) {
            return context.getString(R.string.error_server_disconnect);
        }
        
        if (error == 18) {
            return context.getString(R.string.error_server_kick);
        }
        
        // The codes are not in numeric order, so search the whole chain before adding a new one; a
        // duplicate test would never be reached.
        if (error == 37) {
            return context.getString(R.string.error_nickname_broken);
        }

        if (error == 38) {
            return context.getString(R.string.error_signature_broken);
        }

        if (error == 19) {
            return context.getString(R.string.error_cancelled);
        }
        
        if (error == 404) {
            return context.getString(R.string.login_user_no_exist2);
        }
        
        if (error == 532) {
            return context.getString(R.string.user_not_active);
        }

        if (error == 533) {
            return context.getString(R.string.pwd_no_set);
        }

        if (error == 21) {
            return context.getString(R.string.invalid_appsecret);
        }
        
        // Two codes, 22 and 28, share the same invalid_cookie message.
        if (error == 22 || error == 28) {
            return context.getString(R.string.invalid_cookie);
        }
        
        if (error == 23) {
            return context.getString(R.string.user_auth_fail);
        }
        
        if (error == 24) {
            return context.getString(R.string.app_black);
        }
        
        if (error == 25) {
            return context.getString(R.string.user_black);
        }
        
        if (error == 521) {
            return context.getString(R.string.input_wrong_pin);
        }
        
        if (error == 524) {
            return context.getString(R.string.pin_code_timeout);
        }

        if (error == 9) {
            return context.getString(R.string.error_bind_service_error);
        }

        // Fallback for unknown codes. The code is passed as an Integer format argument, so error 7
        // yields error_failed with 7 filled in.
        return context.getString(R.string.error_failed, Integer.valueOf(error));
    }
}
