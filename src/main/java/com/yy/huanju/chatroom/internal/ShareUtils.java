/*
 * Static helpers used by the share classes: short toasts for a share error or a missing app, PNG
 * encoding of a bitmap into bytes, a time-stamped transaction tag, and invite URLs built by
 * appending a helloid query and the value of ConfigLet.helloId() to base URLs held in IShare.
 */
package com.yy.huanju.chatroom.internal;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.outlets.ConfigLet;

import java.io.ByteArrayOutputStream;

import sg.bigo.common.ToastUtils;

public class ShareUtils {

    /**
     * This starts a query string, so each base URL it is joined to is assumed to carry no query of
     * its own.
     */
    private static final String HELLO_ID = "?helloid=";

    public static void showToast(int resid) {
        ToastUtils.show(resid, Toast.LENGTH_SHORT);
    }

    /**
     * Fills the share-error string resource with the suffix, which the shown callers set to the
     * platform name, and shows it as a short toast.
     */
    public static void showShareError(String suffix) {
        String msg = MyApplication.getContext().getString(R.string.reward_share_error, suffix);
        ShareUtils.showToast(msg);
    }

    public static void showUninstallMsg(String suffix) {
        String msg =
                MyApplication.getContext().getString(R.string.reward_share_uninstalled, suffix);
        ShareUtils.showToast(msg);
    }

    public static void showToast(String msg) {
        ToastUtils.show(msg, Toast.LENGTH_SHORT);
    }

    /**
     * PNG is lossless, so the platform ignores the quality value 100 here. When needRecycle is
     * true the bitmap is recycled right after encoding, so the caller must not draw or encode it
     * again. Closing a ByteArrayOutputStream has no effect; the catch only satisfies the checked
     * exception.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Example: type "img" at time 12345 gives "img12345", and a null type gives "12345". Two calls
     * in the same millisecond with the same type give equal tags.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * String.concat throws a NullPointerException if ConfigLet.helloId() returns null.
     */
    public static String getQQInviteFriendUrl() {
        return IShare.QQ_INVITE_FRIEND_URL.concat(HELLO_ID).concat(ConfigLet.helloId());
    }

    public static String getWeChatInviteFriendUrl() {
        return IShare.WeChat_INVITE_FRIEND_URL.concat(HELLO_ID).concat(ConfigLet.helloId());
    }

    public static String getHQInviteRebirthUrl() {
        return IShare.HQ_INVITE_REBIRTH.concat(HELLO_ID).concat(ConfigLet.helloId());
    }
}
