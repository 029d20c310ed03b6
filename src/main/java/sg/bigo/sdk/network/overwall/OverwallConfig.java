/*
 * Holds a versioned list of configuration items, each pairing filter strings with optional
 * sections for LBS addresses, linkd addresses, HTTP header values, HTTP LBS settings and update
 * timing. Items are built by chaining ConfigItem's setters, each of which replaces its whole
 * section, and read through getters that turn a missing section into null, false or zero. The
 * object can be written as JSON with Gson, where each switch_ field appears under the name switch,
 * or as an AES-sealed Java-serialized object through encrypt and decrypt. makeDefaultConfig builds
 * a one-item config from fixed literals.
 */
package sg.bigo.sdk.network.overwall;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.spec.SecretKeySpec;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.util.SystemInfoUtils;

public class OverwallConfig implements Serializable {
    /**
     * ECB with PKCS5 padding needs no IV, so encrypt and decrypt rebuild matching ciphers from
     * this string and the key alone.
     */
    private static final String transformation = "AES/ECB/PKCS5Padding";
    /**
     * One shared key for both directions; data sealed with other bytes cannot be read back by
     * decrypt.
     */
    private static final byte[] key = "YOUR_AES_KEY_16B".getBytes();
    /**
     * Every nested class uses the same value; serialized data written under a different one fails
     * to deserialize.
     */
    private static final long serialVersionUID = 10000L;
    public static String TAG = "OverwallConfig";
    /**
     * Set to 1 by makeDefaultConfig and carried into both the JSON and the serialized form along
     * with confs.
     */
    public int version;
    public List<ConfigItem> confs;

    static class Linkd implements Serializable {
        private static final long serialVersionUID = 10000L;
        /**
         * Gson reads and writes this field under the JSON name switch, which Java cannot use as an
         * identifier.
         */
        @SerializedName("switch")
        public int switch_;
        public List<String> addr;

        private Linkd() {
        }
    }

    static class Lbs implements Serializable {
        private static final long serialVersionUID = 10000L;
        @SerializedName("switch")
        public int switch_;
        /**
         * Addresses held as ints; getLbsIpPort turns each into text through
         * SystemInfoUtils.intToIpString.
         */
        public List<Integer> ip;
        /**
         * Kept apart from ip; getLbsIpPort returns both lists side by side without pairing them or
         * checking their lengths.
         */
        public List<Integer> port;

        private Lbs() {
        }
    }

    static class Header implements Serializable {
        private static final long serialVersionUID = 10000L;
        public List<String> host;
        public List<String> path;
        public List<String> ua;
        public List<String> content_type;

        private Header() {
        }
    }

    static class HttpLbs implements Serializable {
        private static final long serialVersionUID = 10000L;
        /**
         * Unlike the other switches this one is a string, and getHttpLbsSwitch treats an empty one
         * as absent.
         */
        @SerializedName("switch")
        public String switch_;
        public String url;
        public String urls;

        private HttpLbs() {
        }
    }

    static class Update implements Serializable {
        private static final long serialVersionUID = 10000L;
        /**
         * Both default to 5 when the section is created, and update() overrides them only with
         * positive values.
         */
        public float gap;
        public float delay;

        private Update() {
            this.gap = 5.0f;
            this.delay = 5.0f;
        }
    }

    /**
     * Each section stays null until its ConfigItem setter runs, and every getter checks for that.
     */
    static class Config implements Serializable {
        private static final long serialVersionUID = 10000L;
        public Lbs lbs;
        public Linkd linkd;
        public Header header;
        public HttpLbs httplbs;
        public Update update;

        private Config() {
        }
    }

    /**
     * Each setter creates a new section, replacing any earlier one, and returns this so calls can
     * be chained.
     */
    public static class ConfigItem implements Serializable {
        private static final long serialVersionUID = 10000L;
        public List<String> filter;
        public Config config;

        public ConfigItem() {
            this.filter = new ArrayList();
            this.config = new Config();
        }

        /**
         * Arrays.asList gives a fixed-size list backed by the array, so later add or remove on
         * filter throws; a null array throws.
         */
        public ConfigItem filter(String[] strArr) {
            this.filter = Arrays.asList(strArr);
            return this;
        }

        /**
         * A null ip or port array leaves that list null, which makes getLbsIpPort return null for
         * the whole section.
         */
        public ConfigItem lbs(int switchx, int[] ip, int[] port) {
            this.config.lbs = new Lbs();
            this.config.lbs.switch_ = switchx;
            if (ip != null) {
                this.config.lbs.ip = new ArrayList(ip.length);
                for (int value : ip) {
                    this.config.lbs.ip.add(Integer.valueOf(value));
                }
            }
            if (port != null) {
                this.config.lbs.port = new ArrayList(port.length);
                for (int value : port) {
                    this.config.lbs.port.add(Integer.valueOf(value));
                }
            }
            return this;
        }

        /**
         * A null addr leaves the list null, so getLinkdAddrs returns null even though the section
         * exists.
         */
        public ConfigItem linkd(int switchx, String[] addr) {
            this.config.linkd = new Linkd();
            this.config.linkd.switch_ = switchx;
            if (addr != null) {
                this.config.linkd.addr = Arrays.asList(addr);
            }
            return this;
        }

        /**
         * Each null array leaves its list null, and the matching pick method then returns null.
         */
        public ConfigItem header(String[] host, String[] path, String[] ua, String[] content_type) {
            this.config.header = new Header();
            if (host != null) {
                this.config.header.host = Arrays.asList(host);
            }
            if (path != null) {
                this.config.header.path = Arrays.asList(path);
            }
            if (ua != null) {
                this.config.header.ua = Arrays.asList(ua);
            }
            if (content_type != null) {
                this.config.header.content_type = Arrays.asList(content_type);
            }
            return this;
        }

        /**
         * Null or empty strings leave the field null, so the getters report it as absent.
         */
        public ConfigItem httpLbs(String switchx, String url, String urls) {
            this.config.httplbs = new HttpLbs();
            if (!TextUtils.isEmpty(switchx)) {
                this.config.httplbs.switch_ = switchx;
            }
            if (!TextUtils.isEmpty(url)) {
                this.config.httplbs.url = url;
            }
            if (!TextUtils.isEmpty(urls)) {
                this.config.httplbs.urls = urls;
            }
            return this;
        }

        /**
         * Non-positive values keep the defaults from Update's constructor; for example update(0,
         * 2) gives gap 5 and delay 2.
         */
        public ConfigItem update(float gap, float delay) {
            this.config.update = new Update();
            if (gap > 0.0f) {
                this.config.update.gap = gap;
            }
            if (delay > 0.0f) {
                this.config.update.delay = delay;
            }
            return this;
        }

        public String getHttpLbsSwitch() {
            return this.config.httplbs != null && !TextUtils.isEmpty(this.config.httplbs.switch_) ? this.config.httplbs.switch_ : null;
        }

        public String getHttpUrl() {
            return this.config.httplbs != null && !TextUtils.isEmpty(this.config.httplbs.url) ? this.config.httplbs.url : null;
        }

        public String getHttpUrls() {
            return this.config.httplbs != null && !TextUtils.isEmpty(this.config.httplbs.urls) ? this.config.httplbs.urls : null;
        }

        /**
         * True only when an lbs section exists with a positive switch; makeDefaultConfig sets 1,
         * so its item reports true.
         */
        public boolean getLbsSwitch() {
            return this.config.lbs != null && this.config.lbs.switch_ > 0;
        }

        /**
         * Null unless both lists are present; otherwise returns new lists, with each ip int
         * converted to text, so callers can change them without touching the config.
         */
        public Pair<List<String>, List<Integer>> getLbsIpPort() {
            if (this.config.lbs == null || this.config.lbs.ip == null || this.config.lbs.port == null) {
                return null;
            }
            List<String> ip = new ArrayList(this.config.lbs.ip.size());
            for (Integer intValue : this.config.lbs.ip) {
                ip.add(SystemInfoUtils.intToIpString(intValue.intValue()));
            }
            List<Integer> port = new ArrayList(this.config.lbs.port.size());
            port.addAll(this.config.lbs.port);
            return new Pair(ip, port);
        }

        /**
         * A missing linkd section reads as 0, the same as an explicit switch of 0.
         */
        public int getLinkdSwitch() {
            return this.config.linkd != null ? this.config.linkd.switch_ : 0;
        }

        /**
         * Returns the stored list itself, so changes made through it reach the config; a list set
         * by linkd() is fixed-size.
         */
        public List<String> getLinkdAddrs() {
            return this.config.linkd != null ? this.config.linkd.addr : null;
        }

        /**
         * Draws a uniformly random host on every call, so repeated calls can differ; null when the
         * section or list is missing or empty.
         */
        public String pickHeaderHost() {
            return (this.config.header == null || this.config.header.host == null || this.config.header.host.size() <= 0) ? null : (String) this.config.header.host.get(new Random().nextInt(this.config.header.host.size()));
        }

        /**
         * Same random pick as pickHeaderHost, over the path list.
         */
        public String pickHeaderPath() {
            return (this.config.header == null || this.config.header.path == null || this.config.header.path.size() <= 0) ? null : (String) this.config.header.path.get(new Random().nextInt(this.config.header.path.size()));
        }

        /**
         * Same random pick as pickHeaderHost, over the user agent list.
         */
        public String pickHeaderUA() {
            return (this.config.header == null || this.config.header.ua == null || this.config.header.ua.size() <= 0) ? null : (String) this.config.header.ua.get(new Random().nextInt(this.config.header.ua.size()));
        }

        /**
         * Same random pick as pickHeaderHost, over the content type list.
         */
        public String pickHeaderContentType() {
            return (this.config.header == null || this.config.header.content_type == null || this.config.header.content_type.size() <= 0) ? null : (String) this.config.header.content_type.get(new Random().nextInt(this.config.header.content_type.size()));
        }

        /**
         * A missing update section reads as 0, not the constructor default of 5.
         */
        public float getUpdateDelay() {
            return this.config.update != null ? this.config.update.delay : 0.0f;
        }

        public float getUpdateGap() {
            return this.config.update != null ? this.config.update.gap : 0.0f;
        }
    }

    public OverwallConfig() {
        this.confs = new ArrayList();
    }

    /**
     * Gson reads the public fields by reflection and by default leaves null sections out of the
     * output.
     */
    public String toJson() {
        return new GsonBuilder().create().toJson(this);
    }

    /**
     * The single item has no linkd, header or update section, so those getters return null or 0
     * for it.
     */
    public static OverwallConfig makeDefaultConfig() {
        OverwallConfig config = new OverwallConfig();
        config.version = 1;
        config.confs.add(new ConfigItem().filter(new String[]{"AE-ALL"}).lbs(1, new int[]{-335643603, 226950957}, new int[]{14061, 15061, 16061, 160, 80}).httpLbs("012", null, null));
        return config;
    }

    /**
     * Seals the object with the cipher and writes the sealed object through a CipherOutputStream
     * on that same cipher; decrypt undoes both layers in the same way, so the two must change
     * together. Closing the ObjectOutputStream also closes os, and an IllegalBlockSizeException is
     * only logged, so the method still returns normally.
     */
    public static void encrypt(Serializable result, OutputStream os) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        try {
            Key secretKey = new SecretKeySpec(key, transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(1, secretKey);
            SealedObject sealedObject = new SealedObject(result, cipher);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new CipherOutputStream(os, cipher));
            objectOutputStream.writeObject(sealedObject);
            objectOutputStream.close();
        } catch (IllegalBlockSizeException e) {
            Logger.error(TAG, "encrypt exception", e);
        }
    }

    /**
     * Reads one sealed object through a CipherInputStream and unseals it with the same decrypt
     * cipher, matching encrypt's two layers. Class, block-size and padding failures are logged and
     * give null, I/O errors propagate, and the stream is left open.
     */
    public static Object decrypt(InputStream inputStream) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        Key secretKey = new SecretKeySpec(key, transformation);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(2, secretKey);
        ObjectInputStream objectInputStream = new ObjectInputStream(new CipherInputStream(inputStream, cipher));
        try {
            return ((SealedObject) objectInputStream.readObject()).getObject(cipher);
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "decrypt exception", e);
        } catch (IllegalBlockSizeException e2) {
            Logger.error(TAG, "decrypt exception", e2);
        } catch (BadPaddingException e3) {
            Logger.error(TAG, "decrypt exception", e3);
        }
        return null;
    }
}
