/*
 * Keeps one process-wide cache of network bootstrap data and persists it as a single encrypted,
 * serialized object. The cache holds LBS server lists, LBS IP URLs, proxy lists, the last
 * successful LBS endpoint per cipher, resolved host addresses and per-IP hard-coded proxy
 * settings. getInstance builds the instance, and its constructor calls load to read, decrypt and
 * deserialize the file and copy the stored fields into the live object. Each save method updates a
 * field and calls save, which in the service process posts mSaveTask to write the whole object
 * back. Only the service process writes or deletes the file; other processes read it once, at
 * construction.
 */
package com.yy.sdk.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.yy.huanju.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.log.Log2;
import sg.bigo.sdk.network.handshake.proto.DeviceEntry;
import sg.bigo.sdk.network.linkd.LinkdAddressPool;
import sg.bigo.sdk.network.proxy.ProxyInfo;
import sg.bigo.sdk.network.util.AppUtil;
import sg.bigo.svcapi.address.AddressPool;
import sg.bigo.svcapi.address.LbsCache;
import sg.bigo.svcapi.address.ProxyConfig;
import sg.bigo.svcapi.proto.IpInfo;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

public class NetworkData implements Serializable, LbsCache {
    private static final int CONFIG_VERSION = 1;
    private static final String FILE_NAME = "network.dat";
    private static final long serialVersionUID = 1;
    private static final String TAG = "NetworkData";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile NetworkData sInstance;
    /**
     * Backup LBS servers, keyed by an IP packed into an int, with the port stored as a signed
     * short; getBackupLbsAddresses unpacks both.
     */
    private LinkedHashMap<Integer, Short> mBackupLbsAddresses;
    private short mBackupLbsVersion;
    /**
     * Transient, so it is not written by mSaveTask; load copies fields into this object so the
     * live context survives.
     */
    private final transient Context mContext;
    /**
     * Stays 0 when no file is loaded; after a successful load, doUpgrade sets it to 1.
     */
    private int mConfigVersion = 0;
    private LinkedHashMap<Integer, Short> mDefaultLbsAddresses;
    private short mDefaultLbsVersion;
    private short mDropboxLbsProxyVersion;
    private List<InetSocketAddress> mDropboxLbsProxys;
    private int mLastFeedbackOperator;
    /**
     * Keyed by the cipher string given to saveSuccessLbsAddress, and matched by the same key in
     * mLastSuccessLbsProxy.
     */
    private LinkedHashMap<String, InetSocketAddress> mLastSuccessLbsAddresses;
    private LinkedHashMap<String, ProxyInfo> mLastSuccessLbsProxy;
    /**
     * Transient, so the linkd pool is never persisted and starts empty in every process.
     */
    private transient LinkdAddressPool mLinkdAddressPool = new LinkdAddressPool();
    /**
     * In the shown code this is only set from loaded data or cleared by delete, and is read only
     * by toString.
     */
    private List<IpInfo> mLinkAddresses;
    private short mLbsIpUrlVersion;
    private ArrayList<String> mLbsIpUrls;
    /**
     * Keyed by the LBS IP string; copy and delete both keep it non-null, so the lookups below need
     * no null check.
     */
    private Map<String, HardCodeProxyItem> mHardCodeProxyItems = new HashMap<>();
    /**
     * Two-level cache: the outer key is an IP string, the inner key is a host name, and the value
     * is the list of addresses resolved for that pair.
     */
    private HashMap<String, HashMap<String, ArrayList<InetAddress>>> mResolvedLbsAddresses;
    /**
     * Posted by save to the daemon "other" handler; it serializes this entire object, so all
     * non-transient fields are written together in one file.
     */
    private transient Runnable mSaveTask = new Runnable() {
        @Override
        public void run() {
            ObjectOutputStream oos = null;
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(bos);
                oos.writeObject(NetworkData.this);
                oos.flush();
                byte[] data = bos.toByteArray();
                byte[] encrypted = SDKCipher.encrypt(NetworkData.this.mContext, data);
                // When encryption fails, nothing is written and the existing file and its backup
                // stay as they were.
                if (encrypted == null) {
                    Log.e("NetworkData", "network data encrypt failed length=" + data.length);
                    return;
                }
                SystemInfoUtils.writeFileWithBackup(AppUtil.getFile(NetworkData.this.mContext, NetworkData.FILE_NAME), encrypted);
            } catch (Exception e) {
                Log.w("NetworkData", "NetworkData save failed", e);
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        Log.w("NetworkData", "close NetworkData output stream failed", e);
                    }
                }
            }
        }
    };
    /**
     * Controls whether save and delete touch the file; its value comes from the first getInstance
     * call.
     */
    private final boolean mIsServiceProcess;

    /**
     * The application context is kept to avoid holding an activity. The isServiceProcess flag of
     * the first call fixes the instance, and later calls' arguments are ignored.
     */
    public static NetworkData getInstance(Context context, boolean isServiceProcess) {
        if (sInstance == null) {
            synchronized (NetworkData.class) {
                if (sInstance == null) {
                    sInstance = new NetworkData(context.getApplicationContext(), isServiceProcess);
                }
            }
        }
        return sInstance;
    }

    /**
     * Loading inside the constructor, before sInstance is assigned, means no caller ever sees the
     * instance in its pre-load state.
     */
    private NetworkData(Context context, boolean isServiceProcess) {
        this.mContext = context;
        this.mIsServiceProcess = isServiceProcess;
        load();
    }

    @Override
    public synchronized short getDefaultLbsVersion() {
        return this.mDefaultLbsVersion;
    }

    @Override
    public synchronized void saveDefaultLbsAddress(short version, LinkedHashMap<Integer, Short> addresses) {
        if (version > (short) 0) {
            if (this.mDefaultLbsVersion != version && addresses != null) {
                this.mDefaultLbsVersion = version;
                this.mDefaultLbsAddresses = addresses;
                save();
            }
        }
    }

    @Override
    public synchronized ArrayList<InetSocketAddress> getDefaultLbsAddresses() {
        ArrayList<InetSocketAddress> ips;
        if (this.mDefaultLbsAddresses == null) {
            ips = null;
        } else {
            ips = new ArrayList();
            for (Map.Entry<Integer, Short> e : this.mDefaultLbsAddresses.entrySet()) {
                ips.add(new InetSocketAddress(SystemInfoUtils.intToIpString(e.getKey().intValue()), e.getValue().shortValue() & 65535));
            }
        }
        return ips;
    }

    @Override
    public synchronized short getBackupLbsVersion() {
        return this.mBackupLbsVersion;
    }

    @Override
    public synchronized void saveBackupLbsAddress(short version, LinkedHashMap<Integer, Short> ips) {
        if (version > (short) 0) {
            if (this.mBackupLbsVersion != version && ips != null) {
                this.mBackupLbsVersion = version;
                this.mBackupLbsAddresses = ips;
                save();
            }
        }
    }

    @Override
    public ArrayList<InetSocketAddress> getBackupLbsAddresses() {
        ArrayList<InetSocketAddress> ips;
        if (this.mBackupLbsAddresses == null) {
            ips = null;
        } else {
            ips = new ArrayList();
            for (Map.Entry<Integer, Short> e : this.mBackupLbsAddresses.entrySet()) {
                ips.add(new InetSocketAddress(SystemInfoUtils.intToIpString(e.getKey().intValue()), e.getValue().shortValue() & 65535));
            }
        }
        return ips;
    }

    @Override
    public short getLbsIpUrlVersion() {
        return this.mLbsIpUrlVersion;
    }

    @Override
    public void saveLbsIpUrl(short version, ArrayList<String> lbsIpUrls) {
        if (version > (short) 0) {
            if (this.mLbsIpUrlVersion != version && lbsIpUrls != null) {
                this.mLbsIpUrlVersion = version;
                this.mLbsIpUrls = lbsIpUrls;
                save();
            }
        }
    }

    @Override
    public ArrayList<String> getLbsIpUrls() {
        // Returns a new ArrayList, so callers that modify the result do not change the cached
        // list.
        if (this.mLbsIpUrls == null) {
            return null;
        }
        return new ArrayList(this.mLbsIpUrls);
    }

    @Override
    public void saveDropboxLbsProxys(short version, List<InetSocketAddress> batchLbsProxys) {
        if (version > (short) 0) {
            if (this.mDropboxLbsProxyVersion != version && batchLbsProxys != null) {
                this.mDropboxLbsProxyVersion = version;
                this.mDropboxLbsProxys = batchLbsProxys;
                save();
            }
        }
    }

    @Override
    public List<InetSocketAddress> getDropboxLbsProxys() {
        if (this.mDropboxLbsProxys == null) {
            return null;
        }
        return new ArrayList(this.mDropboxLbsProxys);
    }

    @Override
    public AddressPool getLinkdAddressPool() {
        return this.mLinkdAddressPool;
    }

    @Override
    public void saveSuccessLbsAddress(String cipher, InetSocketAddress address, ProxyConfig proxyConf) {
        if (!TextUtils.isEmpty(cipher) && address != null) {
            if (this.mLastSuccessLbsAddresses == null) {
                this.mLastSuccessLbsAddresses = new LinkedHashMap();
            }
            if (this.mLastSuccessLbsAddresses.size() > 31) {
                this.mLastSuccessLbsAddresses.clear();
            }
            this.mLastSuccessLbsAddresses.put(cipher, address);
            if (this.mLastSuccessLbsProxy == null) {
                this.mLastSuccessLbsProxy = new LinkedHashMap();
            }
            if (this.mLastSuccessLbsProxy.size() > 31) {
                this.mLastSuccessLbsProxy.clear();
            }
            this.mLastSuccessLbsProxy.put(cipher, proxyConf == null ? null : new ProxyInfo(proxyConf.getProxyIp(), proxyConf.getProxyPort(), proxyConf.getUserName(), proxyConf.getPassword()));
            save();
        }
    }

    @Override
    public Pair<InetSocketAddress, ProxyConfig> getLastSuccessLbsAddress(String cipher) {
        ProxyInfo proxy = null;
        if (this.mLastSuccessLbsAddresses == null || TextUtils.isEmpty(cipher)) {
            return null;
        }
        InetSocketAddress addr = this.mLastSuccessLbsAddresses.get(cipher);
        if (this.mLastSuccessLbsProxy != null) {
            proxy = this.mLastSuccessLbsProxy.get(cipher);
        }
        return new Pair(addr, proxy);
    }

    public InetSocketAddress getLastLinkdAddress() {
        // Comes from the in-memory pool, which is not persisted, rather than from the file.
        return this.mLinkdAddressPool.getCurrentAddress().address;
    }

    @Override
    public synchronized ArrayList<InetAddress> getResolvedAddresses(String ip, String host) {
        if (this.mResolvedLbsAddresses != null) {
            if (!TextUtils.isEmpty(ip)) {
                if (!TextUtils.isEmpty(host)) {
                    HashMap<String, ArrayList<InetAddress>> ipResovedMap = (HashMap) this.mResolvedLbsAddresses.get(ip);
                    if (ipResovedMap != null) {
                        ArrayList<InetAddress> addrs = (ArrayList) ipResovedMap.get(host);
                        if (addrs != null) {
                            ArrayList<InetAddress> outAddrs = new ArrayList();
                            outAddrs.addAll(addrs);
                            return outAddrs;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public synchronized void saveResolvedAddresses(String ip, String host, ArrayList<InetAddress> addresses) {
        if (!TextUtils.isEmpty(ip)) {
            if (!TextUtils.isEmpty(host)) {
                if (addresses == null) {
                    return;
                }
                if (this.mResolvedLbsAddresses == null) {
                    this.mResolvedLbsAddresses = new HashMap();
                }
                HashMap<String, ArrayList<InetAddress>> ipResovedMap = (HashMap) this.mResolvedLbsAddresses.get(ip);
                if (ipResovedMap == null) {
                    ipResovedMap = new HashMap();
                    if (this.mResolvedLbsAddresses.size() > 31) {
                        this.mResolvedLbsAddresses.clear();
                    }
                    this.mResolvedLbsAddresses.put(ip, ipResovedMap);
                }
                ipResovedMap.put(host, addresses);
                save();
            }
        }
    }

    @Override
    public synchronized int getLastFeedbackOperator() {
        return this.mLastFeedbackOperator;
    }

    /**
     * Schedules a save on every call, even when the value is unchanged.
     */
    public synchronized void saveFeedbackOperator(int op) {
        this.mLastFeedbackOperator = op;
        save();
    }

    @Override
    public boolean isUdpEnabled() {
        return this.mLinkdAddressPool.hasBackup();
    }

    @Override
    public void saveHardCodeProxyFromLbs(String ip, short version, LinkedHashMap<Integer, Short> ipPorts, short proxySwitchFlag, int proxySettingTimestamp, int clientIp) {
        HardCodeProxyItem item = this.mHardCodeProxyItems.get(ip);
        if (item == null || item.version != version || ((clientIp > 0 && clientIp != item.clientIp) || proxySwitchFlag != item.proxySwitch)) {
            // A clientIp of 0 keeps the previous client IP. For example, with 5 stored, a new
            // version arriving with 0 produces an item that still has 5.
            if (clientIp == 0 && item != null) {
                clientIp = item.clientIp;
            }
            this.mHardCodeProxyItems.put(ip, new HardCodeProxyItem(version, ipPorts, proxySwitchFlag, proxySettingTimestamp, clientIp));
            save();
        }
    }

    @Override
    public int[] getHardCodeProxyConfig(String ip) {
        HardCodeProxyItem item = this.mHardCodeProxyItems.get(ip);
        if (item != null) {
            return new int[]{item.proxySwitch, item.proxyTs, item.clientIp};
        }
        return null;
    }

    @Override
    public ArrayList<InetSocketAddress> getHardCodeProxyList(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        HardCodeProxyItem item = this.mHardCodeProxyItems.get(ip);
        if (item == null || item.ipPorts == null || item.ipPorts.size() == 0) {
            return null;
        }
        ArrayList<InetSocketAddress> proxys = new ArrayList();
        for (Map.Entry<Integer, Short> e : item.ipPorts.entrySet()) {
            proxys.add(new InetSocketAddress(SystemInfoUtils.intToIpString(e.getKey().intValue()), e.getValue().shortValue() & 65535));
        }
        return proxys;
    }

    /**
     * Only the service process resets anything; other processes just log. All persisted fields are
     * emptied and versions set to 0, so the next positive version is accepted, and then the file
     * and its backup are cleared. The linkd pool is left untouched.
     */
    public synchronized void delete() {
        Log2.info("NetworkData", "clear network data");
        if (this.mIsServiceProcess) {
            this.mDefaultLbsVersion = (short) 0;
            this.mDefaultLbsAddresses = null;
            this.mBackupLbsVersion = (short) 0;
            this.mBackupLbsAddresses = null;
            this.mLbsIpUrlVersion = (short) 0;
            this.mLbsIpUrls = null;
            this.mLastFeedbackOperator = 0;
            this.mLastSuccessLbsAddresses = null;
            this.mLastSuccessLbsProxy = null;
            this.mResolvedLbsAddresses = null;
            this.mLinkAddresses = null;
            this.mDropboxLbsProxys = null;
            this.mDropboxLbsProxyVersion = (short) 0;
            this.mHardCodeProxyItems = new HashMap();
            SystemInfoUtils.clearFileWithBackup(AppUtil.getFile(this.mContext, FILE_NAME));
        } else {
            Log2.info("lorlator-cookie", "NetworkData.delete not service process return");
        }
    }

    /**
     * Deserialization leaves this class's transient fields (context, linkd pool, save task) unset,
     * so the stored fields are copied into the live instance instead of replacing it. Collections
     * are shared by reference with the loaded object.
     */
    private void copy(NetworkData src) {
        this.mDefaultLbsVersion = src.mDefaultLbsVersion;
        this.mDefaultLbsAddresses = src.mDefaultLbsAddresses;
        this.mBackupLbsVersion = src.mBackupLbsVersion;
        this.mBackupLbsAddresses = src.mBackupLbsAddresses;
        this.mLbsIpUrlVersion = src.mLbsIpUrlVersion;
        this.mLbsIpUrls = src.mLbsIpUrls;
        this.mLastFeedbackOperator = src.mLastFeedbackOperator;
        this.mLastSuccessLbsAddresses = src.mLastSuccessLbsAddresses;
        this.mLastSuccessLbsProxy = src.mLastSuccessLbsProxy;
        this.mResolvedLbsAddresses = src.mResolvedLbsAddresses;
        this.mLinkAddresses = src.mLinkAddresses;
        this.mDropboxLbsProxys = src.mDropboxLbsProxys;
        this.mDropboxLbsProxyVersion = src.mDropboxLbsProxyVersion;
        this.mHardCodeProxyItems = src.mHardCodeProxyItems;
        if (this.mHardCodeProxyItems == null) {
            this.mHardCodeProxyItems = new HashMap();
        }
        doUpgrade(src.mConfigVersion);
    }

    /**
     * Any stored version, for example 0 or 2, ends up as 1; this method only sets the version
     * field.
     */
    private void doUpgrade(int oldVersion) {
        if (oldVersion != 1) {
            this.mConfigVersion = 1;
        } else {
            this.mConfigVersion = oldVersion;
        }
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("NetworkData").append(" mConfigVersion=").append(this.mConfigVersion);
        sb.append(", mDefaultLbsVersion=").append(this.mDefaultLbsVersion);
        sb.append(", mDefaultLbsAddresses=").append(this.mDefaultLbsAddresses == null ? "null" : Integer.valueOf(this.mDefaultLbsAddresses.size()));
        if (this.mDefaultLbsAddresses != null) {
            sb.append("[");
            for (Map.Entry<Integer, Short> e : this.mDefaultLbsAddresses.entrySet()) {
                sb.append(SystemInfoUtils.intToIpString(e.getKey().intValue())).append(":").append(e.getValue()).append(";");
            }
            sb.append("]");
        }
        sb.append(", mBackupLbsVersion=").append(this.mBackupLbsVersion);
        sb.append(", mBackupLbsAddresses=").append(this.mBackupLbsAddresses == null ? "null" : Integer.valueOf(this.mBackupLbsAddresses.size()));
        if (this.mBackupLbsAddresses != null) {
            sb.append("[");
            for (Map.Entry<Integer, Short> e : this.mBackupLbsAddresses.entrySet()) {
                sb.append(SystemInfoUtils.intToIpString(e.getKey().intValue())).append(":").append(e.getValue()).append(";");
            }
            sb.append("]");
        }
        sb.append(", mLbsIpUrlVersion=").append(this.mLbsIpUrlVersion);
        sb.append(", mLbsIpUrls=").append(this.mLbsIpUrls == null ? "null" : Integer.valueOf(this.mLbsIpUrls.size()));
        if (this.mLbsIpUrls != null) {
            sb.append(this.mLbsIpUrls);
        }
        sb.append(", mLastFeedbackOperator=").append(this.mLastFeedbackOperator);
        sb.append(", mLastSuccessLbsAddresses=").append(this.mLastSuccessLbsAddresses == null ? "null" : Integer.valueOf(this.mLastSuccessLbsAddresses.size()));
        if (this.mLastSuccessLbsAddresses != null) {
            sb.append("[");
            for (Map.Entry<String, InetSocketAddress> e : this.mLastSuccessLbsAddresses.entrySet()) {
                sb.append(e.getKey()).append(":").append(e.getValue()).append(";");
            }
            sb.append("]");
        }
        sb.append(", mLastSuccessLbsProxy=").append(this.mLastSuccessLbsProxy == null ? "null" : Integer.valueOf(this.mLastSuccessLbsProxy.size()));
        if (this.mLastSuccessLbsProxy != null) {
            sb.append("[");
            for (Map.Entry<String, ProxyInfo> e : this.mLastSuccessLbsProxy.entrySet()) {
                sb.append(e.getKey()).append(":").append(e.getValue()).append(";");
            }
            sb.append("]");
        }
        sb.append(", mResolvedLbsAddresses=").append(this.mResolvedLbsAddresses == null ? "null" : Integer.valueOf(this.mResolvedLbsAddresses.size()));
        if (this.mResolvedLbsAddresses != null) {
            sb.append("[");
            for (Map.Entry<String, HashMap<String, ArrayList<InetAddress>>> e : this.mResolvedLbsAddresses.entrySet()) {
                sb.append(e.getKey()).append(":");
                HashMap<String, ArrayList<InetAddress>> ipResolvedMap = e.getValue();
                if (ipResolvedMap != null) {
                    sb.append("[");
                    for (Map.Entry<String, ArrayList<InetAddress>> hostEntry : ipResolvedMap.entrySet()) {
                        sb.append(hostEntry.getKey()).append(":");
                        ArrayList<InetAddress> addrs = hostEntry.getValue();
                        if (addrs != null) {
                            sb.append("[");
                            Iterator it = addrs.iterator();
                            while (it.hasNext()) {
                                sb.append(((InetAddress) it.next()).getHostAddress()).append(";");
                            }
                            sb.append("]");
                        }
                    }
                    sb.append("]");
                }
            }
            sb.append("]");
        }
        sb.append(", mLinkAddresses=").append(this.mLinkAddresses == null ? "null" : Integer.valueOf(this.mLinkAddresses.size()));
        if (this.mLinkAddresses != null) {
            sb.append("[");
            for (IpInfo ipInfo : this.mLinkAddresses) {
                sb.append(ipInfo.toString()).append(";");
            }
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * A missing file leaves the field defaults in place. If decryption fails, the service process
     * deletes the file so the next save starts from the current state, while other processes just
     * return. Read or cast errors are logged and also leave the defaults.
     */
    private synchronized void load() {
        ObjectInputStream ois = null;
        try {
            File file = AppUtil.getFile(this.mContext, FILE_NAME);
            byte[] data = SystemInfoUtils.readFileWithBackup(file);
            if (data == null) {
                Log.i("NetworkData", "network data file not exist");
                return;
            }
            byte[] decrypted = SDKCipher.decrypt(this.mContext, data);
            if (decrypted == null) {
                Log.e("NetworkData", "network data decrypt failed length=" + data.length);
                if (this.mIsServiceProcess) {
                    file.delete();
                }
                return;
            }
            ByteArrayInputStream bis = new ByteArrayInputStream(decrypted);
            ois = new ObjectInputStream(bis);
            // Throws ClassCastException if the stored object is not a NetworkData; the catch below
            // logs it.
            copy((NetworkData) ois.readObject());
        } catch (Exception e) {
            Log.w("NetworkData", "NetworkData load failed", e);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    Log.w("NetworkData", "close network data input stream failed", e);
                }
            }
        }
    }

    /** Debounces writes: the data is persisted 5 seconds after the last change. */
    private void save() {
        // Changes made in a non-service process live only in memory and are lost when that process
        // ends.
        if (this.mIsServiceProcess) {
            // Removing any pending task first means three saves within two seconds produce a
            // single write, five seconds after the third.
            DaemonHandlers.getOtherHandler().removeCallbacks(this.mSaveTask);
            DaemonHandlers.getOtherHandler().postDelayed(this.mSaveTask, 5000);
            return;
        }
        Log2.info("lorlator-cookie", "NetworkData.save not service process return");
    }

    /**
     * Resolves each entry's host and picks a port not already taken by a previous entry,
     * starting over when all ports are used and falling back to 80.
     */
    public static ArrayList<InetSocketAddress> convert(List<DeviceEntry> entries) {
        ArrayList<InetSocketAddress> addresses = new ArrayList();
        // Holds the ports already claimed by earlier entries in this call, which spreads entries
        // across different ports.
        ArrayList<Short> ports = new ArrayList();
        // For example, three entries that each list [80, 443] get 80, then 443, and then, with
        // both used, the list is cleared and the third gets 80 again. An entry with an empty port
        // list clears the claimed list and gets 80.
        for (DeviceEntry de : entries) {
            if (!(de.host == null || de.ports == null)) {
                Short port = Short.valueOf((short) 0);
                Iterator it = de.ports.iterator();
                while (it.hasNext()) {
                    Short next = (Short) it.next();
                    if (!ports.contains(next)) {
                        ports.add(next);
                        port = next;
                        break;
                    }
                }
                if (port.intValue() == 0) {
                    ports.clear();
                    if (de.ports.size() > 0) {
                        port = de.ports.get(0);
                        ports.add(port);
                    }
                }
                if (port.intValue() == 0) {
                    port = Short.valueOf((short) 80);
                }
                InetAddress addr = null;
                try {
                    // getByName may block while it resolves a host name. An unresolvable entry is
                    // dropped, but the port it claimed stays in the list.
                    addr = InetAddress.getByName(de.host);
                } catch (UnknownHostException e) {
                    Log.w(TAG, "get InetAddress by name failed", e);
                }
                if (addr != null) {
                    addresses.add(new InetSocketAddress(addr, port.shortValue() & 65535));
                }
            }
        }
        return addresses;
    }

    /**
     * One LBS reply's hard-coded proxy data: version, IP-to-port map, switch flag, timestamp and
     * client IP. It is Serializable so it is saved along with mHardCodeProxyItems.
     */
    static class HardCodeProxyItem implements Serializable {
        short version;
        LinkedHashMap<Integer, Short> ipPorts;
        short proxySwitch;
        int proxyTs;
        int clientIp;

        public HardCodeProxyItem(short version, LinkedHashMap<Integer, Short> ipPorts, short proxySwitch, int proxyTs, int clientIp) {
            this.version = version;
            this.ipPorts = ipPorts;
            this.proxySwitch = proxySwitch;
            this.proxyTs = proxyTs;
            this.clientIp = clientIp;
        }
    }
}
