/*
 * Declares batch insert, update and delete of ConfigInfo records plus a lookup by config URL.
 */
package sg.bigo.web.webcache.core.cache.database;

import sg.bigo.web.webcache.core.model.ConfigInfo;

public interface WebConfigDao {
    void delete(ConfigInfo... configInfos);

    void insert(ConfigInfo... configInfos);

    void update(ConfigInfo... configInfos);

    ConfigInfo findByConfigUrl(String configUrl);
}
