/*
 * Holds a resource cache manifest that Gson builds from JSON. It has a base URL, a version, a Meta
 * block and a list of ResInfo entries, and each entry describes one resource by URL, MD5, MIME
 * type, local path and a recency number.
 */
package sg.bigo.web.webcache.core.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * 缓存清单对应的实体类
 */
public class CacheManifest {
    public String baseUrl;
    public List<ResInfo> resources;
    public Meta meta;
    public String version;

    /**
     * Gson fills the public fields by matching their names to JSON keys. Keys with no matching
     * field are skipped, absent keys leave fields null or zero, and malformed JSON throws out of
     * this method.
     */
    public static CacheManifest fromJson(String manifest) throws Exception {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(manifest, CacheManifest.class);
    }

    public static final class Meta {
        public String name;
        public String resId;
    }

    public static final class ResInfo {
        public int resId;
        public String project;
        public String url;
        public String md5;
        public String mime;
        public String localPath;
        public long recently;

        /**
         * The empty constructor leaves every field at its default, so an entry can be built field
         * by field.
         */
        public ResInfo() {
        }

        public ResInfo(int resId, String project, String url, String md5, String mime,
                       String localPath, long recently) {
            this.resId = resId;
            this.project = project;
            this.url = url;
            this.md5 = md5;
            this.mime = mime;
            this.localPath = localPath;
            this.recently = recently;
        }

        @Override
        public final String toString() {
            return "WebResInfo{" +
                    "resId=" + resId +
                    ", project='" + project + '\'' +
                    ", url='" + url + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", mime='" + mime + '\'' +
                    ", localPath='" + localPath + '\'' +
                    ", recently=" + recently +
                    '}';
        }
    }
}
