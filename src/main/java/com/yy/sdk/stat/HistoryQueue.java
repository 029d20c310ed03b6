/*
 * Keeps a bounded history of stat items per uri and persists it with Java serialization. Items go
 * into a per-uri list in arrival order, capped at 10. getFirst offers the head of a random
 * non-empty list, and removeFirst drops a head once its resUri is given. save writes the whole
 * object to stat_history_v2 in the app files directory, and the static load reads it back or
 * returns null. Every instance method is synchronized on the queue, so calls through them never
 * interleave.
 */
package com.yy.sdk.stat;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.util.SystemInfoUtils;

public class HistoryQueue implements Serializable {
    private static final String FILE_NAME = "stat_history_v2";
    private static final int MAX_SAVED_COUNT = 10;
    private static final String TAG = "stat-sdk";
    private static final long serialVersionUID = 2;
    /**
     * LinkedHashMap keeps uris in first-added order, which fixes the order removeFirst scans in.
     * Lists are never removed from the map, even once empty.
     */
    private LinkedHashMap<Integer, LinkedList<HistoryItem>> mHistoryMap = new LinkedHashMap<>();

    public synchronized void add(HistoryItem item) {
        LinkedList<HistoryItem> list = this.mHistoryMap.get(Integer.valueOf(item.uri));
        if (list == null) {
            list = new LinkedList<>();
            this.mHistoryMap.put(Integer.valueOf(item.uri), list);
        }
        // Oldest-first eviction: with 10 items already listed for a uri, the 11th drops item 1 and
        // the list stays at 10.
        if (list.size() >= 10) {
            list.removeFirst();
        }
        list.addLast(item);
    }

    public synchronized HistoryItem getFirst() {
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<Integer, LinkedList<HistoryItem>> entry : this.mHistoryMap.entrySet()) {
            LinkedList<HistoryItem> value = entry.getValue();
            if (value != null && value.size() > 0) {
                arrayList.add(value.getFirst());
            }
        }
        // Only list heads are candidates, and nothing is removed. With heads from 3 uris,
        // nextInt(3) picks one, and an empty queue returns null.
        return !arrayList.isEmpty() ? (HistoryItem) arrayList.get(new Random(System.currentTimeMillis()).nextInt(arrayList.size())) : null;
    }

    public synchronized void removeFirst(int resUri) {
        for (Map.Entry<Integer, LinkedList<HistoryItem>> entry : this.mHistoryMap.entrySet()) {
            LinkedList<HistoryItem> value = entry.getValue();
            // Only heads are compared, and just the first matching list in map order loses its
            // head. When nothing matches, the queue is unchanged.
            if (value != null && value.size() > 0 && value.getFirst().resUri == resUri) {
                value.removeFirst();
                return;
            }
        }
    }

    public synchronized boolean isEmpty() {
        // Scans the lists because emptied lists stay in the map, so the map's own size says
        // nothing about the item count.
        for (Map.Entry<Integer, LinkedList<HistoryItem>> entry : this.mHistoryMap.entrySet()) {
            LinkedList<HistoryItem> value = entry.getValue();
            if (value != null && value.size() > 0) {
                return false;
            }
        }
        return true;
    }

    public synchronized int size() {
        int i;
        i = 0;
        for (Map.Entry<Integer, LinkedList<HistoryItem>> entry : this.mHistoryMap.entrySet()) {
            LinkedList<HistoryItem> value = entry.getValue();
            if (value != null) {
                i += value.size();
            }
        }
        return i;
    }

    public synchronized void save(Context context) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // Serializing this writes the map and every HistoryItem in it. Each item's mData must
            // be serializable at runtime, or writeObject throws and the failure is only logged.
            oos.writeObject(this);
            oos.flush();
            byte[] data = baos.toByteArray();
            File file = new File(context.getFilesDir(), FILE_NAME);
            // The bytes are built in memory first, so a serialization failure never touches the
            // file on disk.
            SystemInfoUtils.writeFileWithBackup(file, data);
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    Logger.warn("stat-sdk", "close HistoryQueue output stream failed", e);
                }
            }
        } catch (Exception e2) {
            // Ordinary exceptions are logged and swallowed, so callers cannot tell a save failed.
            // Other Throwables are rethrown after the stream is closed.
            Logger.error("stat-sdk", "HistoryQueue saving failed", e2);
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e3) {
                    Logger.warn("stat-sdk", "close HistoryQueue output stream failed", e3);
                }
            }
        } catch (Throwable th) {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e4) {
                    Logger.warn("stat-sdk", "close HistoryQueue output stream failed", e4);
                }
            }
            throw th;
        }
    }

    public static HistoryQueue load(Context context) {
        ObjectInputStream ois = null;
        boolean deleteFile = false;
        File file = new File(context.getFilesDir(), FILE_NAME);
        try {
            byte[] data = SystemInfoUtils.readFileWithBackup(file);
            if (data == null) {
                return null;
            }
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            // A file holding another class, or one written with a different serialVersionUID,
            // fails here and is handled by the catch below.
            HistoryQueue queue = (HistoryQueue) ois.readObject();
            Logger.info("stat-sdk", "##HistoryQueue loaded item count=" + queue.size());
            return queue;
        } catch (Exception e) {
            // a file that cannot be read back is removed
            deleteFile = true;
            Logger.error("stat-sdk", "load HistoryQueue failed", e);
            return null;
        } finally {
            // ois stays null when reading the bytes failed, so only a stream that was opened gets
            // closed.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e2) {
                    Logger.warn("stat-sdk", "close HistoryQueue input stream failed", e2);
                }
            }
            // Runs only after a failed read. A missing file returns null above without deleting
            // anything.
            if (deleteFile && file.exists()) {
                file.delete();
            }
        }
    }
}
