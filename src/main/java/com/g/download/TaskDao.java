/*
 * Declares the storage operations for DownloadTaskInfo rows, most of them looked up by url; the
 * implementation decides how rows are kept.
 */
package com.g.download;

import java.util.List;

public interface TaskDao {

    List<DownloadTaskInfo> findAllByUrl(String url);

    boolean hasTask(String url, String saveDirectory);

    /**
     * Arguments follow SQLite query order: columns, a selection with ? placeholders filled from
     * selectionArgs, then grouping, having and ordering.
     */
    DownloadTaskInfo findByFields( String[] columns, String selection, String[] selectionArgs,
                                   String groupBy, String having, String orderBy);

    DownloadTaskInfo findByUrl(String url);

    void replaceTask(DownloadTaskInfo task);

    List<DownloadTaskInfo> getActiveTasks();

    int countByUrl(String url);

    List<DownloadTaskInfo> getAllTasks();

    void updateTask(DownloadTaskInfo task);

    void insertTask(DownloadTaskInfo task);

    void deleteTask(DownloadTaskInfo task);

    boolean isPackageComplete(String id, String md5);
}
