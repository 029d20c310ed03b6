/*
 * Holds the province list used by the nearby filter together with its version, and persists both
 * to one file in the app's private files directory. save writes the version int followed by the
 * list object, and load reads them back in the same order, so the two methods must change
 * together.
 */
package com.yy.huanju.mainpage.model;

import android.content.Context;

import com.yy.huanju.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近筛选用的省市数据及其版本号，序列化保存在应用私有目录的文件里。
 */
public class MapData implements Serializable {

    /**
     * The file holds the two fields written one by one, not a MapData object, so this value plays
     * no part in the saved format.
     */
    private static final long serialVersionUID = 1L;
    private static final String TAG = "MapData";
    private static final String FILE_NAME = "nearby_map_data";

    public int version;
    public List<ProvinceItem> provinceItems;

    public boolean isValid() {
        return provinceItems != null && !provinceItems.isEmpty();
    }

    public void save(Context context) {
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeInt(version);
            // Copying fixes the serialized class as ArrayList whatever list type is held.
            out.writeObject(provinceItems == null ? null : new ArrayList<>(provinceItems));
        } catch (IOException e) {
            Log.e(TAG, "save map data failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 读取保存的数据；没有文件或读取失败时保持为空（isValid 为 false）。
     */
    @SuppressWarnings("unchecked")
    public void load(Context context) {
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        // A missing file returns before any field is touched, so earlier values stay; only a read
        // failure resets them.
        if (!file.exists()) {
            return;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            version = in.readInt();
            // The cast checks only that the object is a List; element types are not checked here.
            provinceItems = (List<ProvinceItem>) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            Log.e(TAG, "load map data failed", e);
            version = 0;
            provinceItems = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            // fis is closed separately because the ObjectInputStream constructor can throw after
            // the file is opened, leaving in null.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
