/*
 * Keeps a process-wide map from string keys to byte arrays and persists it as one Java-serialized
 * object in the file lorlator_config under SdkEnvironment.configOutputDir. init builds the single
 * instance and loads the file, inst hands it out and throws until init has run, and release writes
 * the map back. Only mMap is written, since the context field is transient and the instance field
 * is static.
 */
package com.lorlator.mobile.audio;

import android.content.Context;

import com.lorlator.mobile.config.DeviceUtils;
import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.mobile.util.YyLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public final class LorlaTorData implements Serializable{
    private static final long serialVersionUID = 1L;

    private static final String FILE_NAME = "lorlator_config";

    private transient static LorlaTorData sInstance = null;

    private transient Context mContext = null;

    private HashMap<String, byte[]> mMap = null;

    // the object can only be constructed inside
    private LorlaTorData(Context ctx) {
        mContext = ctx;
        mMap = new HashMap<String, byte[]>();
    }
    
    /**
     * Changes stay in memory until save runs, directly or through release.
     */
    public synchronized void put(String key, byte[] data) {
        mMap.put(key, data);
    }
    
    public synchronized byte[] get(String key) {
        return mMap.get(key);
    }

    /**
     * Merges the file's entries into mMap. When the file yields no bytes or cannot be read or
     * cast, the map keeps whatever it held.
     */
    public synchronized void load() {
        ObjectInputStream ois = null;
        try {
            byte[] ba = DeviceUtils.readFile(new File(SdkEnvironment.configOutputDir, FILE_NAME));
            if (ba == null) {
                return;
            }
            ByteArrayInputStream is = new ByteArrayInputStream(ba);
            ois = new ObjectInputStream(is);
            // The stored object is a whole LorlaTorData; only its map is taken and the
            // deserialized instance is dropped.
            LorlaTorData d = (LorlaTorData)ois.readObject();
            mMap.putAll(d.mMap);
        } catch (IOException e) {
            YyLog.debug("yy-biz", "LorlaTorData load failed", e);
        } catch (Exception e) {
            YyLog.warn("yy-biz", "LorlaTorData unknown error when loading", e);
        } finally {
            if (ois != null) { try { ois.close(); } catch (IOException e) {
                YyLog.info("yy-biz", "close LorlaTorData input stream failed", e);
            } }
        }
    }
    
    public synchronized void save() {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(os);
            oos.writeObject(this);
            oos.flush();
            byte[] ba = os.toByteArray();
            DeviceUtils.writeFile(new File(SdkEnvironment.configOutputDir, FILE_NAME), ba);
        } catch (IOException e) {
            YyLog.info("yy-biz", "LorlaTorData not found when saving");
        } finally {
            if (oos != null) { try { oos.close(); } catch(IOException e) {
                YyLog.warn("yy-biz", "close LorlaTorData output stream failed");
            } }
        }
    }
    
    /**
     * Each call replaces the instance without saving the previous one, so unsaved puts on the old
     * instance are lost.
     */
    public static void init(Context ctx) {
        sInstance = new LorlaTorData(ctx);
        sInstance.load();
        YyLog.info("yy-audio", "[sdkdata]## init & load ##");
    }

    /**
     * Saves but keeps sInstance, so inst still returns the same object afterwards.
     */
    public static void release() {
        if (sInstance != null) {
            sInstance.save();
            YyLog.info("yy-audio", "[sdkdata]## save & released ##");
        }
    }

    public static LorlaTorData inst() {
        if (sInstance == null) {
            throw new IllegalStateException("LorlaTorData is not inited!");
        }
        return sInstance;
    }
}
