package com.g.download;

/**
 * Generates a String key from a {@link DownloadTaskInfo}.
 *
 *
 */
public interface KeyProvider {
    /**
     * @param task The data whose identity is used to generate the key.
     * @return A String key for the task.
     */
    String getKey(DownloadTaskInfo task);
}
