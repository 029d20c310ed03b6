/*
 * Reads the bundled asset jsb/WebViewJavascriptBridge.js, passes its bytes through
 * SDKCipher.encrypt and writes the returned bytes to a file named "test" inside a "test" directory
 * under the app's files path. Read and write errors are printed and swallowed, so the method
 * neither returns a result nor throws.
 */
package com.yy.huanju.utils;

import android.content.res.AssetManager;

import com.download.core.util.StoragePath;
import com.yy.sdk.config.SDKCipher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sg.bigo.common.AppContext;

public class JSFileCipher {
    public static void encrypt() {
        AssetManager asset = AppContext.getContext().getAssets();
        InputStream in = null;
        byte[] bytes = null;
        try  {
            in = asset.open("jsb/WebViewJavascriptBridge.js");
            // The buffer is sized from available() and filled by a single read call.
            bytes = new byte[in.available()];
            in.read(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs after the read whether or not the read succeeded, using whatever bytes holds at
        // that point.
        bytes = SDKCipher.encrypt(AppContext.getContext() , bytes);


        InputStream stream = new ByteArrayInputStream(bytes);

        try {
            File dir = StoragePath.filesPath(AppContext.getContext(), "test").file;
            // Creates the directory when it is missing; an existing one is left as it is.
            dir.mkdirs();
            File file = new File(dir.getPath() + File.separator + "test");
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                byte[] buff = new byte[1024];
                int read = 0;
                // Copies in 1024-byte chunks, flushing after each write.
                while((read = stream.read(buff)) != -1){
                    out.write(buff, 0, read);
                    out.flush();
                }
            } finally{
                out.close();
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
