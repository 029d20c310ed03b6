/*
 * Holds a device identifier, a creation time and a list of device-fingerprint JSON strings. It
 * persists them as one Java-serialized object encrypted with AES/CBC/PKCS5Padding. The constructor
 * loads at once: it tries the current file with the package-name key, then falls back to the
 * legacy file with the install-time key. save writes only the current format and deletes the
 * legacy file. reset changes memory only, so callers must call save to keep the result. load, save
 * and reset synchronize on the instance.
 */
package sg.bigo.sdk.network.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.svcapi.ProcessState;
import sg.bigo.svcapi.util.SystemInfoUtils;

public class DFData implements Serializable {

    private static final String TAG = "DFData";
    private static final String FILE_NAME = "";
    private static final String FILE_V2_NAME = "";
    private static final int CONFIG_VERSION = 0;
    /**
     * Changing this makes earlier saved files fail to deserialize. load logs that failure and
     * leaves the fields at their defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so a deserialized copy has no context. copy leaves this field alone, so the
     * loading instance keeps its own.
     */
    private transient Context mContext;
    /**
     * Newest fingerprint first, because reset inserts with addFirst.
     */
    protected LinkedList<String> dfs;
    protected long ctime;
    protected String devId;
    /**
     * Serialized with the data and compared by doUpgrade after loading.
     */
    private int configVersion = CONFIG_VERSION;

    private static final byte[] IV_BYTES = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] KEY_BYTES = {};


    public DFData(Context context) {
        mContext = context;
        load();
    }

    /**
     * Takes over the other instance's fields, sharing its dfs list instead of copying the
     * elements.
     */
    private void copy(DFData other) {
        configVersion = other.configVersion;
        ctime = other.ctime;
        devId = other.devId;
        dfs = other.dfs;
    }

    /**
     * Starts fresh data for devId. ctime is forced away from 0, so a clock reading of 0 becomes 1.
     * When df is given, its externalMsg is set to ctime as text before its JSON is stored, so the
     * fingerprint carries the same text that save later persists through persistXorEncodedString.
     */
    public synchronized void reset(String devId, DeviceFingerprint df) {
        configVersion = CONFIG_VERSION;
        ctime = System.currentTimeMillis();
        ctime = ctime == 0 ? 1L : ctime;
        this.devId = devId;
        dfs = new LinkedList<>();
        if (df != null) {
            df.externalMsg = getExtraMsg();
            this.dfs.addFirst(df.toJson());
        }
    }

    private String getExtraMsg() {
        return String.valueOf(ctime);
    }

    /**
     * Debug text with the version, ctime, devId, fingerprint count and each fingerprint in
     * brackets on its own line. A null list counts as 0.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[DFData");
        sb.append(" configVer:").append(configVersion);
        sb.append(",ctime=").append(ctime);
        sb.append(",devId=").append(devId);
        sb.append("").append(dfs == null ? 0 : dfs.size());
        if (dfs != null) {
            sb.append("");
            for (String fp : dfs) {
                sb.append("\n[").append(fp).append("]");
            }
            sb.append("}");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Any exception is logged and leaves the fields untouched. This includes a failed cast or a
     * serialization class mismatch.
     */
    private synchronized void load() {
        ObjectInputStream input = null;
        try {
            //兼容老版本数据加载问题
            File encryptedFile = AppUtil.getFile(mContext, FILE_V2_NAME);
            byte[] bytes = SystemInfoUtils.readFileWithBackup(encryptedFile);
            byte[] keyByteForDecrypt = null;

            if (bytes != null) {//新版本key方式加密方式
                keyByteForDecrypt = genKeyBytesV2(mContext);
            } else {//老版本方式加密key方式
                encryptedFile = AppUtil.getFile(mContext, FILE_NAME);
                bytes = SystemInfoUtils.readFileWithBackup(encryptedFile);
                if (bytes == null) {//不存在老版本的缓存文件
                    return;
                }
                keyByteForDecrypt = genKeyBytes(mContext);
            }

            // Null means the cipher failed, for example when a wrong key fails the padding check.
            // The file just read is deleted, so later loads do not retry it.
            byte[] output = decrypt(bytes, keyByteForDecrypt);
            if (output == null) {
                Logger.error(TAG, "decrypt failed length=" + bytes.length);
                encryptedFile.delete();
                return;
            }
            ByteArrayInputStream bis = new ByteArrayInputStream(output);
            input = new ObjectInputStream(bis);
            DFData temp = (DFData) input.readObject();

            this.copy(temp);

            // Stamps the current version when the stored one differs, so the next save writes it.
            if (temp != null) {
                doUpgrade(temp.configVersion, CONFIG_VERSION);
            }
            Log2.info(TAG, "" + toString());
        } catch (Exception e) {
            Logger.warn(TAG, "DFData load failed", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException exception) {
                    Logger.warn(TAG, "close DFData input stream failed", exception);
                }
            }
        }
    }

    /**
     * The application context must implement ProcessState. The cast sits before the try, so a
     * ClassCastException reaches the caller.
     */
    public synchronized void save(Context ctx) {
        if (!((ProcessState) ctx.getApplicationContext()).isServiceProcess()) {
            Logger.warn(TAG, "save must be called from service process");
            return;
        }

        ObjectOutputStream output = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            output = new ObjectOutputStream(bos);
            output.writeObject(this);
            output.flush();

            byte[] source = bos.toByteArray();
            // Always encrypts with the V2 key, which is why the legacy file can be deleted once
            // this write is done.
            byte[] result = encrypt(source, genKeyBytesV2(mContext));
            if (result == null) {
                Logger.error(TAG, "network data encrypt failed length=" + source.length);
                return;
            }
            SystemInfoUtils.writeFileWithBackup(AppUtil.getFile(mContext, FILE_V2_NAME), result);
            //清除老版本缓存文件
            File old = AppUtil.getFile(mContext, FILE_NAME);
            if (old.exists()) {
                old.delete();
            }
            // Persists ctime as text, the same text reset places in the newest fingerprint's
            // externalMsg.
            SystemInfoUtils.persistXorEncodedString(mContext, getExtraMsg());
        } catch (Exception e) {
            Logger.warn(TAG, "DFData save failed", e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Logger.warn(TAG, "close DFData output stream failed", e);
                }
            }
        }
    }

    /**
     * Only stamps the new version; no fields are converted between versions.
     */
    private void doUpgrade(int oldVer, int newVer) {
        if (oldVer == newVer) {
            return;
        }
        configVersion = newVer;
    }

    /**
     * Legacy key: the first-install time, as decimal text, is the salt.
     */
    private static byte[] genKeyBytes(Context ctx) {
        long firstIt = SystemInfoUtils.getFirstInstallTime(ctx);
        return compose(KEY_BYTES, String.valueOf(firstIt).getBytes());
    }

    /**
     * Current key: the package name's bytes are the salt.
     */
    private static byte[] genKeyBytesV2(Context ctx) {
        return compose(KEY_BYTES, ctx.getPackageName().getBytes());
    }

    // Each key byte is XORed with its own index; the salt only has its length read
    private static byte[] compose(byte[] source, byte[] salt) {
        byte[] result = new byte[source.length];
        for (int i = 0; i < source.length; i++) {
            int length = salt.length;
            result[i] = (byte) (source[i] ^ (byte) i);
        }
        return result;
    }

    /**
     * Returns null on the key, padding, parameter and block-size failures caught below, and save
     * treats null as failure. The key length must be one AES accepts, or InvalidKeyException makes
     * the result null.
     */
    public static byte[] encrypt(byte[] input, byte[] key) {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec iv = new IvParameterSpec(IV_BYTES);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            return cipher.doFinal(input);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "sdk cipher.encrypt failed, no such algorithm", e);
            return input;
        } catch (NoSuchPaddingException e) {
            Logger.error(TAG, "sdk cipher.encrypt failed", e);
        } catch (InvalidKeyException e) {
            Logger.error(TAG, "sdk cipher.encrypt failed", e);
        } catch (InvalidAlgorithmParameterException e) {
            Logger.error(TAG, "sdk cipher.encrypt failed", e);
        } catch (IllegalBlockSizeException e) {
            Logger.error(TAG, "sdk cipher.encrypt failed", e);
        } catch (BadPaddingException e) {
            Logger.error(TAG, "sdk cipher.encrypt failed", e);
        }
        return null;
    }

    /**
     * Reverses encrypt with the same IV_BYTES and padding. A null result means failure, which load
     * answers by deleting the file.
     */
    public static byte[] decrypt(byte[] input, byte[] key) {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec iv = new IvParameterSpec(IV_BYTES);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            return cipher.doFinal(input);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "sdk cipher.decrypt new key failed:" + ",input len:" + input.length + ",input data:" + Arrays.toString(input), e);
            return input;
        } catch (InvalidKeyException e) {
            Logger.error(TAG, "sdk cipher.decrypt new key failed:" + ",input len:" + input.length + ",input data:" + Arrays.toString(input), e);
        } catch (InvalidAlgorithmParameterException e) {
            Logger.error(TAG, "sdk cipher.decrypt new key failed:" + ",input len:" + input.length + ",input data:" + Arrays.toString(input), e);
        } catch (NoSuchPaddingException e) {
            Logger.error(TAG, "sdk cipher.decrypt new key failed:" + ",input len:" + input.length + ",input data:" + Arrays.toString(input), e);
        } catch (IllegalBlockSizeException e) {
            Logger.error(TAG, "sdk cipher.decrypt new key failed:" + ",input len:" + input.length + ",input data:" + Arrays.toString(input), e);
        } catch (BadPaddingException e) {
            Logger.error(TAG, "sdk cipher.decrypt new key failed:" + ",input len:" + input.length + ",input data:" + Arrays.toString(input), e);
        }
        return null;
    }

}
