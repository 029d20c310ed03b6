/*
 * Carries one web config record: its URL, domain, hash, local path, a recency number and a numeric
 * id.
 */
package sg.bigo.web.webcache.core.model;

/**
 * Web配置信息对应的实体类
 */
public final class ConfigInfo {
    public long id;
    public String configUrl;
    public String domain;
    public String hash;
    public String localPath;
    public long recently;

    public ConfigInfo() {
    }

    /**
     * The id is not taken here and stays 0 until setId assigns it, so a record built this way has
     * no id yet.
     */
    public ConfigInfo(String configUrl, String domain, String hash, String localPath, long recently) {
        this.configUrl = configUrl;
        this.domain = domain;
        this.hash = hash;
        this.localPath = localPath;
        this.recently = recently;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    @Override
    public final String toString() {
        return "WebConfigInfo{" +
                "_id=" + id +
                ", configUrl='" + configUrl + '\'' +
                ", domain='" + domain + '\'' +
                ", hash='" + hash + '\'' +
                ", localPath='" + localPath + '\'' +
                ", recently=" + recently +
                '}';
    }
}
