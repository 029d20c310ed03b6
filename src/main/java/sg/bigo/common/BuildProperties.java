/*
 * Loads the system partition's build.prop into a Properties table once and answers key lookups
 * from it. The single instance is created lazily by the holder class on the first getInstance
 * call, and the class loader makes that creation thread-safe. Only getPropertyOrDefault is public;
 * the other accessors read the same table.
 */
package sg.bigo.common;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildProperties {
    private static final String tag;
    public BuildProperties() {
        this.properties = new Properties();
        FileInputStream inputStream = null;
        try {
            File localProperties = new File(Environment.getRootDirectory(), "build.prop");
            inputStream = new FileInputStream(localProperties);
            this.properties.load(inputStream);
        } catch (IOException ex){
            // A missing or unreadable file is only logged, leaving properties empty so every
            // lookup falls back to its default.
            Log.e(tag, "failed to create BuildProperties" + ex);
        } finally {
            // Closing in finally releases the stream whether or not load succeeded; a failure
            // while closing is dropped.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Ignore IO exceptions
                }
            }
        }
    }
    static {
        // Runs during class initialization, before InstanceHolder can build an instance, so the
        // constructor's log call always has a tag.
        tag = BuildProperties.class.getSimpleName();
    }
    final static class InstanceHolder {
        static BuildProperties instance = new BuildProperties();
    }

    public static BuildProperties getInstance() {
        return InstanceHolder.instance;
    }

    private final Properties properties;

    private boolean hasKey (Object key) {
        return this.properties.containsKey(key);
    }
    private boolean hasValue (Object value) {
        return this.properties.containsValue(value);
    }
    private Set<Map.Entry<Object,Object>> getEntries() {
        return this.properties.entrySet();
    }
    private String getProperty (String key) {
        return this.properties.getProperty(key);
    }
    public final String getPropertyOrDefault(String key, String defaultValue) {
        // Returns defaultValue when the key is absent, which is every key when build.prop could
        // not be read.
        return this.properties.getProperty(key, defaultValue);
    }
    private boolean isEmpty () {
        return this.properties.isEmpty();
    }
    private Enumeration<Object> getKeys () {
        return this.properties.keys();
    }
    private Set<Object> getKeySet () {
        return this.properties.keySet();
    }
    private int size () {
        return this.properties.size();
    }
    private Collection<Object> getValues(){
        return this.properties.values();
    }
}
