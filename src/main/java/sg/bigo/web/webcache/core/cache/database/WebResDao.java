/*
 * Declares batch insert, update and delete of ResInfo records plus lookup and deletion by integer
 * id.
 */
package sg.bigo.web.webcache.core.cache.database;

import sg.bigo.web.webcache.core.model.CacheManifest.ResInfo;

public interface WebResDao {
    void delete(ResInfo... resInfos);

    void deleteById(int resId);

    ResInfo findById(int resId);

    void insert(ResInfo... resInfos);

    void update(ResInfo... resInfos);
}
