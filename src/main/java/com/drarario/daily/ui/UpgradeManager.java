/*
 * Migrates legacy offline caches into TransformStorage. First, a legacy tag list is rewrapped as
 * two-level tags under "HOME". Next, each posts_<id>.ser file is converted to Transforms and
 * stored under a tag key. Every migrated file is renamed with the ".offline.deprecated" suffix,
 * and a final sweep deletes files carrying that suffix. When AppConfig.DEBUG is set, the cache
 * listing is dumped at each stage.
 */
package com.drarario.daily.ui;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Posts;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Tags;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.offline.TransformStorage;
import com.drarario.daily.ui.home.TransformUtils;
import com.drarario.daily.util.FileUtil;
import com.drarario.daily.util.Logger;

import java.io.File;

public final class UpgradeManager {
    
    public static final String TAG = "UpgradeManager";
    
    /**
     * 升级缓存
     */
    public static final void upgrade() {
        final ConfigCache2 configCache = ConfigCache2.getInstance();
        final TransformStorage transformStorage = TransformStorage.getInstance();
     
        if(AppConfig.DEBUG) {
            configCache.dumpCacheFiles("UpgradeManager Upgrade Begin: \n");
        }
        
        // 获取缓存Files目录
        final String cacheDir = AppContextHolder.appContext.getFilesDir().getAbsolutePath();
        
        // 处理Tags
        Tags legacyTags = ConfigCache2.loadLegacyTags();
        // The tag migration and the renaming of tags.ser happen only when legacy tags load.
        if (legacyTags != null) {
            Tags newLevelTags = new Tags();
            // 一级标签
            Tag parentTag = null;
            // 二级标签
            Tag childrenTag = null;
            // Each legacy tag becomes a parent with the same id and name, whose only child is the
            // original tag itself. For example, [A(1), B(2)] becomes [P1{A}, P2{B}].
            for (Tag tag : legacyTags) {
                parentTag = new Tag();
                parentTag.tagId = tag.tagId;
                parentTag.tagName = tag.tagName;
                parentTag.tags = new Tags();
                // 设置子菜单
                childrenTag = tag;
                parentTag.tags.add(childrenTag);
                // 设置一级菜单
                newLevelTags.add(parentTag);
            }
            TransformStorage.storeTags("HOME", newLevelTags);
            
            if (AppConfig.DEBUG) {
                Logger.verbose(TAG, "旧版tags: " + ((legacyTags != null) ? legacyTags.toString() : "NULL"));
                Tags newVerTags = TransformStorage.restoreTags("HOME");
                Logger.verbose(TAG, "兼容新版tags: " + ((newVerTags != null) ? newVerTags.toString() : "NULL"));
            }
            
            // 标记缓存文件废弃
            StringBuilder sb = new StringBuilder();
            sb.append(cacheDir);
            sb.append(File.separator);
            sb.append("tags.ser");
            String fsName = sb.toString();
            // The file is renamed, not deleted, using the same suffix that the sweep below looks
            // for.
            FileUtil.rename(fsName, fsName + ".offline.deprecated");
        }
        
        File[] cacheFiles = ConfigCache2.getCacheFiles();
        // The posts migration and the deletion sweep run only when the cache listing is non-null
        // and non-empty.
        if (cacheFiles != null && cacheFiles.length > 0) { 
            // 遍历处理Posts
            File cacheFile = null;
            String fileName = null;
            String fileFullName = null;
            for (int i = 0, size = cacheFiles.length; i < size; i++) {
                cacheFile = cacheFiles[i];
                if (cacheFile != null && cacheFile.exists()) {
                    fileName = cacheFile.getName();
                    fileFullName = cacheFile.getAbsolutePath();
                    // For example, "posts_30.ser" has both markers removed to leave "30", giving
                    // tagId 30. A non-numeric middle part makes parseLong throw, which ends the
                    // whole upgrade.
                    if (fileName.startsWith("posts_") && fileName.endsWith(".ser")) {
                        fileName = fileName.replace("posts_", "");
                        fileName = fileName.replace(".ser", "");
                        long tagId = Long.parseLong(fileName);
                        // 获取缓存站ID对应的Tag
                        Tag tag = new Tag();
                        tag.tagId = tagId;
                        tag.tagName = String.valueOf(tagId);
                        // Ids 8, 30 and -8 are keyed under "RIGHT"; every other id is keyed under
                        // "HOME".
                        boolean rightFlag = (8L == tagId) || (30L == tagId) || (-8L == tagId);
                        String fragmentName = rightFlag ? "RIGHT" : "HOME";
                        // 加载缓存
                        Posts posts = TransformStorage.loadOfflinePosts(tagId);
                        // When no posts load, nothing is stored, but the file is still renamed
                        // below and later deleted.
                        if (posts != null) {
                            // 缓存兼容为Transforms
                            Transforms transforms = TransformUtils.fromPosts(posts);
                            // 存储该站的缓存
                            String tagKey = UIHelper.buildTagKey(fragmentName, tag, null);
                            // The key is built from the fragment name and the id-only tag, then
                            // passed both to storeTransforms and to invalidate on the object that
                            // call returns.
                            transformStorage.storeTransforms(tagKey, transforms).invalidate(tagKey);
                        }
                        // 标记旧版缓存文件废弃
                        FileUtil.rename(fileFullName, fileFullName + ".offline.deprecated");
                    }
                }
            }
            
            if (AppConfig.DEBUG) {
                configCache.dumpCacheFiles("UpgradeManager Upgrade Mark Deprecated: \n");
            }
            
            // 删除废弃的旧版缓存
            cacheFiles = ConfigCache2.getCacheFiles();
            if (cacheFiles != null) {
                for (File file : cacheFiles) {
                    // Only files with the deprecated suffix are removed, and the result of delete
                    // is ignored.
                    if (file != null && file.exists() && file.getName().endsWith(".offline.deprecated")) {
                        file.delete();
                    }
                }
            }
            
            if (AppConfig.DEBUG) {
                configCache.dumpCacheFiles("UpgradeManager Upgrade End: \n");
            }
        }
    }
    
}
