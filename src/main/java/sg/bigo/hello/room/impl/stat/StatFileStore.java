/*
 * Persists stat objects with Java serialization into files under the app files directory, through
 * SystemInfoUtils helpers that read, write and clear a file together with its backup. Every method
 * is synchronized on the class, so no load, save or delete interleaves with another. load returns
 * null instead of throwing, and save logs and swallows failures.
 */
package sg.bigo.hello.room.impl.stat;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class StatFileStore {

    public static synchronized <T> T load(Context context, String fileName, Class<T> clazz) {
        File file = new File(context.getFilesDir(), fileName);
        ObjectInputStream is = null;
        try {
            byte[] data = SystemInfoUtils.readFileWithBackup(file);
            // No saved data yields null, and no stream is opened.
            if(data == null){
                return null;
            }
            is = new ObjectInputStream(new ByteArrayInputStream(data));
            return clazz.cast(is.readObject());
        } catch (OptionalDataException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
            return null;
        } catch (IOException e3) {
            e3.printStackTrace();
            return null;
        } catch(ClassCastException ce){
            Logger.error("mark", "cast exception: "+ce.getMessage());
            delete(context, fileName);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e32) {
                    e32.printStackTrace();
                }
            }
        }
    }

    public static synchronized void delete(Context context, String fileName) {
        SystemInfoUtils.clearFileWithBackup(new File(context.getFilesDir(),
                fileName));
    }

    public static synchronized <T> void save(Context context, String fileName, T obj) {
        ObjectOutputStream os = null;
        File file = new File(context.getFilesDir(), fileName);
        try{
            // The object is serialized fully into memory before anything is written, so a
            // serialization failure leaves the existing file untouched.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            os = new ObjectOutputStream(baos);
            os.writeObject(obj);
            os.flush();
            SystemInfoUtils.writeFileWithBackup(file, baos.toByteArray());
        }catch (Exception e) {
            Logger.warn("mark", "save stat to file failed", e);
        }finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
