/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using the fixed
 * KEY_BYTES and IV_BYTES. decrypt tries KEY_BYTES first and, on any failure other than a missing
 * algorithm, retries with a key that genKeyBytes derives from the device's IMEI, so data written
 * under either key can be read back. A missing algorithm on the first attempt returns the input
 * unchanged; other failures are logged and end in null. encrypt only ever uses KEY_BYTES, so the
 * device-derived key is reached through decrypt alone.
 */
package com.yy.sdk.config;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yy.huanju.util.Log;
import com.yy.sdk.util.DeviceInfo;
import com.yy.sdk.util.YYDebug;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SDKCipher {

    private static final byte[] KEY_BYTES = { 
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
    };
    private static final byte[] IV_BYTES = {
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
    };

    /**
     * Returns KEY_BYTES itself when the device reports no phone radio or no IMEI; otherwise it
     * mixes the IMEI's bytes into a fresh array through compose, so the derived key depends on the
     * device.
     */
    private static byte[] genKeyBytes(Context context) {
        int type = DeviceInfo.phoneType(context);
        String imei = DeviceInfo.imei(context);
        if (type == TelephonyManager.PHONE_TYPE_NONE) {
            return KEY_BYTES;
        } else if (TextUtils.isEmpty(imei)) {
            Log.e("lorlator-svc", "## no imei though phone type=" + type);
            return KEY_BYTES;
        }
        return compose(KEY_BYTES, imei.getBytes());
    }

    /**
     * XORs delta into base byte by byte and keeps base's length: with a 16-byte base and a 15-byte
     * delta, bytes 0 to 14 are base[i]^delta[i], byte 15 equals base[15], and any delta bytes past
     * index 15 are ignored. The result is a new array, so base is never modified.
     */
    private static byte[] compose(byte[] base, byte[] delta) {
        byte[] ind = new byte[base.length];
        for(int i=0; i<base.length; ++i) {
            ind[i] = (byte)(base[i] ^ (i<delta.length ? delta[i] : 0));
        }
        return ind;
    }

    /**
     * Returns the ciphertext, whose length is the input rounded up to the next 16-byte block, plus
     * one full block when the input is already aligned: 20 bytes give 32, and 16 bytes also give
     * 32.
     */
    public static byte[] encrypt(Context context, byte[] databytes) {
        SecretKeySpec keySpec = new SecretKeySpec(KEY_BYTES, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(IV_BYTES);

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(databytes);
        } catch (NoSuchAlgorithmException e) {
            Log.e("lorlator-svc", "sdk cipher.encrypt failed, no such algorithm", e);
            // Only this failure hands back the plaintext unchanged; every other caught failure
            // falls through to null.
            return databytes;
        } catch (NoSuchPaddingException e) {
            Log.e("lorlator-svc", "sdk cipher.encrypt failed", e);
        } catch (InvalidKeyException e) {
            Log.e("lorlator-svc", "sdk cipher.encrypt failed", e);
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("lorlator-svc", "sdk cipher.encrypt failed", e);
        } catch (IllegalBlockSizeException e) {
            Log.e("lorlator-svc", "sdk cipher.encrypt failed", e);
        } catch (BadPaddingException e) {
            Log.e("lorlator-svc", "sdk cipher.encrypt failed", e);
        }
        return null;
    }


    /**
     * try to fix anyway, if new key failed, then use getimei and old key fix for compatible
     */
    public static byte[] decrypt(Context context, byte[] databytes) {
        SecretKeySpec keySpec = new SecretKeySpec(KEY_BYTES, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(IV_BYTES);

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(databytes);
        } catch (NoSuchAlgorithmException e) {
            Log.e("lorlator-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("lorlator-svc", "sdk cipher.decrypt new key failed:" + e + ",input len:" + databytes.length);
            // Without the algorithm neither key could work, so the input is returned as is and the
            // derived-key attempt is skipped.
            return databytes; // backward compatible
        } catch (InvalidKeyException e) {
            Log.e("lorlator-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("lorlator-svc", "sdk cipher.decrypt new key failed:" + e + ",input len:" + databytes.length);
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("lorlator-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("lorlator-svc", "sdk cipher.decrypt new key failed:" + e + ",input len:" + databytes.length);
        } catch (NoSuchPaddingException e) {
            Log.e("lorlator-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("lorlator-svc", "sdk cipher.decrypt new key failed:" + e + ",input len:" + databytes.length);
        } catch (IllegalBlockSizeException e) {
            Log.e("lorlator-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("lorlator-svc", "sdk cipher.decrypt new key failed:" + e + ",input len:" + databytes.length);
        } catch (BadPaddingException e) {
            Log.e("lorlator-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("lorlator-svc", "sdk cipher.decrypt new key failed:" + e + ",input len:" + databytes.length);
        }
        // Reached after any other caught failure, such as the BadPaddingException a wrong key
        // usually produces when the data was written under the device-derived key; the same IV is
        // used for both attempts.
        SecretKeySpec keySpecOld = new SecretKeySpec(genKeyBytes(context), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpecOld, ivSpec);
            return cipher.doFinal(databytes);
        } catch (InvalidKeyException e) {
            Log.e("lorlator-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("lorlator-svc", "sdk cipher.decrypt old key failed:" + e + ",input len:" + databytes.length);
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("lorlator-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("lorlator-svc", "sdk cipher.decrypt old key failed:" + e + ",input len:" + databytes.length);
        } catch (NoSuchAlgorithmException e) {
            Log.e("lorlator-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("lorlator-svc", "sdk cipher.decrypt old key failed:" + e + ",input len:" + databytes.length);
        } catch (NoSuchPaddingException e) {
            Log.e("lorlator-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("lorlator-svc", "sdk cipher.decrypt old key failed:" + e + ",input len:" + databytes.length);
        } catch (IllegalBlockSizeException e) {
            Log.e("lorlator-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("lorlator-svc", "sdk cipher.decrypt old key failed:" + e + ",input len:" + databytes.length);
        } catch (BadPaddingException e) {
            Log.e("lorlator-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("lorlator-svc", "sdk cipher.decrypt old key failed:" + e + ",input len:" + databytes.length);
        }
        // Both attempts failed; callers must handle null, which differs from the unchanged input
        // returned when the algorithm is unavailable.
        return null;
    }
}
