/*
 * Keeps the process-wide rules for which page URLs may use the JavaScript bridge: a whitelist
 * matched by domain, a blacklist matched against the host, and two switches that allow or block
 * every URL. isAllowed and isBlacklisted each check their null-URL case and their switch first,
 * then fall through to the list checks in UrlCheckUtil, which count as "no match" if they throw.
 * Code that rejects a call can use notifyAccessDenied to tell the registered listeners. One shared
 * instance comes from getInstance.
 */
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
    /**
     * The add methods lowercase each entry and skip null or empty ones, so the two lists only hold
     * lowercase, non-empty strings; the concurrent backing map lets lookups run while entries are
     * being added.
     */
    public final Set<String> whitelist = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public final Set<String> blacklist = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Because this is a set, adding the same listener twice still gives it one callback per
     * denial.
     */
    private final Set<JSAccessDenyListener> listeners = new HashSet<>();
    public boolean bypassChecks = false;
    private static final String TAG = JSBridgeManager.class.getSimpleName();
    /**
     * When true, isAllowed returns true for every non-null URL without looking at the whitelist;
     * blockAll does the same for isBlacklisted.
     */
    private boolean allowAll = false;
    private boolean blockAll = false;

    public interface JSAccessDenyListener {
        void onJSAccessDeny(String url, String methodName);
    }

    private void denyAll() {
        this.blockAll = true;
    }

    public final void enableAllowAll() {
        this.allowAll = true;
    }

    public final void addWhitelist(String... domains) {
        if (domains == null) {
            return;
        }
        for (String domain : domains) {
            if (!TextUtils.isEmpty(domain)) {
                this.whitelist.add(domain.toLowerCase());
            }
        }
    }

    public final void addWhitelist(List<String> domains) {
        if (domains == null) {
            return;
        }
        for (String domain : domains) {
            if (!TextUtils.isEmpty(domain)) {
                this.whitelist.add(domain.toLowerCase());
            }
        }
    }

    public final void addBlacklist(List<String> domains) {
        if (domains == null) {
            return;
        }
        for (String domain : domains) {
            if (!TextUtils.isEmpty(domain)) {
                this.blacklist.add(domain.toLowerCase());
            }
        }
    }

    public final void setBypassChecks(boolean bypassChecks) {
        this.bypassChecks = bypassChecks;
    }

    public final boolean isBypassChecks() {
        return this.bypassChecks;
    }

    public final void addListener(JSAccessDenyListener listener) {
        this.listeners.add(listener);
    }

    public final void notifyAccessDenied(String url, String methodName) {
        // The loop runs over a copy, so a listener that calls addListener from inside its callback
        // does not change the set being looped over.
        for (JSAccessDenyListener listener : new ArrayList<>(this.listeners)) {
            listener.onJSAccessDeny(url, methodName);
        }
    }

    public final boolean isAllowed(String url) {
        if (url == null) {
            return false;
        }
        if (this.allowAll) {
            return true;
        }
        return isInWhitelist(url);
    }

    public final boolean isInWhitelist(String url) {
        try {
            // Any Throwable from the domain check counts as "not listed", so a failing check
            // denies access instead of granting it.
            return UrlCheckUtil.isSecondLevelDomainListed(this.whitelist, url);
        } catch (Throwable e) {
            return false;
        }
    }

    public final boolean isBlacklisted(String url) {
        if (url == null) {
            return false;
        }
        if (this.blockAll) {
            return true;
        }
        return isInBlacklist(url);
    }

    private boolean isInBlacklist(String url) {
        try {
            // Here a failure counts as "not blacklisted", the opposite effect to the whitelist
            // check.
            return UrlCheckUtil.hostContainsAny(this.blacklist, url);
        } catch (Throwable e) {
            return false;
        }
    }

    private boolean isBlocked(String url) {
        // Blocked if either check fails: a URL that matches the whitelist but also a blacklist
        // entry is still blocked, and a null URL is blocked because isAllowed rejects it.
        return !isAllowed(url) || isBlacklisted(url);
    }

    public static JSBridgeManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The JVM creates INSTANCE only once, when this holder class is first initialised by
     * getInstance, so every caller gets the same manager.
     */
    public static final class SingletonHolder {
        private static final JSBridgeManager INSTANCE = new JSBridgeManager();

        private SingletonHolder() {
        }

        public static JSBridgeManager getInstance() {
            return INSTANCE;
        }
    }
}
