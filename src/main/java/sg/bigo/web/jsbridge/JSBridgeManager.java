package sg.bigo.web.jsbridge;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.web.utils.UrlCheckUtil;

public final class JSBridgeManager {
    public final Set<String> whitelist = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public final Set<String> blacklist = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Set<JSAccessDenyListener> listeners = new HashSet<>();
    public boolean bypassChecks = false;
    private static final String TAG = JSBridgeManager.class.getSimpleName();
    private boolean allowAll = false;
    private boolean blockAll = false;

    public interface JSAccessDenyListener {
        void onJSAccessDeny(String s, String s1);
    }

    private void denyAll() {
        this.blockAll = true;
    }

    public final void enableAllowAll() {
        this.allowAll = true;
    }

    public final void addWhitelist(String... strArr) {
        if (strArr == null) {
            return;
        }
        for (String str : strArr) {
            if (!TextUtils.isEmpty(str)) {
                this.whitelist.add(str.toLowerCase());
            }
        }
    }

    public final void addWhitelist(List<String> list) {
        if (list == null) {
            return;
        }
        for (String str : list) {
            if (!TextUtils.isEmpty(str)) {
                this.whitelist.add(str.toLowerCase());
            }
        }
    }

    public final void addBlacklist(List<String> list) {
        if (list == null) {
            return;
        }
        for (String str : list) {
            if (!TextUtils.isEmpty(str)) {
                this.blacklist.add(str.toLowerCase());
            }
        }
    }

    public final void setBypassChecks(boolean z) {
        this.bypassChecks = z;
    }

    public final boolean isBypassChecks() {
        return this.bypassChecks;
    }

    public final void addListener(JSAccessDenyListener jSAccessDenyListener) {
        this.listeners.add(jSAccessDenyListener);
    }

    public final void notifyAccessDenied(String str, String str2) {
        for (JSAccessDenyListener jSAccessDenyListener : new ArrayList<>(this.listeners)) {
            jSAccessDenyListener.onJSAccessDeny(str, str2);
        }
    }

    public final boolean isAllowed(String str) {
        if (str == null) {
            return false;
        }
        boolean z = this.allowAll;
        if (z) {
            return true;
        }
        return isInWhitelist(str);
    }

    public final boolean isInWhitelist(String str) {
        try {
            return UrlCheckUtil.isSecondLevelDomainListed(this.whitelist, str);
        } catch (Throwable th) {
            return false;
        }
    }

    public final boolean isBlacklisted(String str) {
        if (str == null) {
            return false;
        }
        boolean z = this.blockAll;
        if (z) {
            return true;
        }
        return isInBlacklist(str);
    }

    private boolean isInBlacklist(String str) {
        try {
            return UrlCheckUtil.hostContainsAny(this.blacklist, str);
        } catch (Throwable th) {
            return false;
        }
    }

    private boolean isBlocked(String str) {
        return !isAllowed(str) || isBlacklisted(str);
    }

    public static JSBridgeManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public static final class SingletonHolder {
        private static final JSBridgeManager INSTANCE = new JSBridgeManager();

        private SingletonHolder() {
        }

        public static JSBridgeManager getInstance() {
            return INSTANCE;
        }
    }
}
