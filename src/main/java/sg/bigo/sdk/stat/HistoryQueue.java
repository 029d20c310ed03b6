/*
 * Keeps undelivered stat requests per request URI, each list capped at ten with the oldest
 * dropped, and persists the whole queue to one file in the app's files directory through Java
 * serialization. A sender calls add, takes a random list head with getFirst, and after a response
 * drops a head with removeFirst, saving after each change. Instance methods lock the queue object,
 * so they serialize against each other; load is static and builds a new instance from the file.
 */
package sg.bigo.sdk.stat;

import com.yy.sdk.stat.HistoryItem;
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

    private static final String TAG = "stat-sdk";
    private static final String FILE_NAME = "stat_history_v2";
    private static final int MAX_SAVED_COUNT = 10;
    /**
     * Changing this makes stored files fail to deserialize, which load handles by deleting the
     * file and returning null.
     */
    private static final long serialVersionUID = 2L;

    /*
     * uri, 每个uri的历史队列
     */
    private LinkedHashMap<Integer, LinkedList<HistoryItem>> mHistoryMap = new LinkedHashMap<Integer, LinkedList<HistoryItem>>();
    
    /*
     * 添加历史记录, by uri
     */
    public synchronized void add(HistoryItem item) {
        // Lists are keyed by item.uri; the map keeps the order in which URIs were first added.
        LinkedList<HistoryItem> historyList = mHistoryMap.get(item.uri);
        if (historyList == null) {
            historyList = new LinkedList<HistoryItem> ();
            mHistoryMap.put(item.uri, historyList);
        }
        
        // Caps each list at MAX_SAVED_COUNT: with ten items stored, an eleventh evicts the oldest
        // so the list stays at ten.
        if (historyList.size() >= MAX_SAVED_COUNT) {
            historyList.removeFirst();
        }
        historyList.addLast(item);
    }
    
    /*
     * 从不同的queue中随机取出一个头部数据
     */
    public synchronized HistoryItem getFirst() {
        // Gathers the head of every non-empty list and returns one at random, or null when all are
        // empty; the returned item stays queued.
        ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
        for (Map.Entry<Integer, LinkedList<HistoryItem>> entry : mHistoryMap.entrySet()) {
            LinkedList<HistoryItem> list = entry.getValue();
            if (list != null && list.size() > 0) {
                items.add(list.getFirst());
            }
        }
        
        HistoryItem result = null;
        if (items.isEmpty() != true) {
            result = items.get(new Random(System.currentTimeMillis()).nextInt(items.size()));
        }
        return result;
    }
    
    /*
     * 根据resuri删除对应列表头部数据
     */
    public synchronized void removeFirst(int resUri) {
        // Scans lists in URI insertion order and removes the head of the first list whose head
        // carries resUri; at most one item is removed, and none if no head matches.
        for (Map.Entry<Integer, LinkedList<HistoryItem>> entry : mHistoryMap.entrySet()) {
            LinkedList<HistoryItem> list = entry.getValue();
            if (list != null && list.size() > 0
                    && list.getFirst().resUri == resUri) {
                list.removeFirst();
                break;
            }
        }
    }
    
    /*
     *  判断数据是否为空
     */
    public synchronized boolean isEmpty() {
        for (Map.Entry<Integer, LinkedList<HistoryItem>> entry : mHistoryMap.entrySet()) {
            LinkedList<HistoryItem> list = entry.getValue();
            if (list != null && list.size() > 0) {
                return false;
            }
        }
        return true;
    }

    /*
     * 获取保存的数据包数
     */
    public synchronized int size() {
        // Counts items over all lists, unlike isEmpty, which stops at the first non-empty list.
        int count = 0;
        for (Map.Entry<Integer, LinkedList<HistoryItem>> entry : mHistoryMap.entrySet()) {
            LinkedList<HistoryItem> list = entry.getValue();
            if (list != null) {
                count += list.size();
            }
        }
        return count;
    }
    
    /*
     * 持久化历史记录
     */
    public synchronized void save(Context context) {
        ObjectOutputStream stream = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            stream = new ObjectOutputStream(baos);
            // Serializes the whole queue, map included, so every HistoryItem and its data must be
            // serializable; otherwise the failure is logged before anything is written to the
            // file.
            stream.writeObject(this);
            stream.flush();
            
            byte[] whole = baos.toByteArray();
            File filePath = new File(context.getFilesDir(), FILE_NAME);
            SystemInfoUtils.writeFileWithBackup(filePath, whole);
            
            StringBuilder sb = new StringBuilder();
            sb.append("##HistoryQueue saved item count=");
            sb.append(this.size());
            
        } catch (Exception e) {
            Logger.error(TAG, "HistoryQueue saving failed", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger.warn(TAG, "close HistoryQueue output stream failed", e);
                }
            }
        }
    }
    
    /*
     * 加载持久化历史队列
     */
    public static HistoryQueue load(Context context) {
        // Returns null when readFileWithBackup yields no bytes. Any exception, such as a corrupt
        // stream, a class mismatch or a bad cast, also yields null and marks the file for
        // deletion.
        File filePath = new File(context.getFilesDir(), FILE_NAME);
        ObjectInputStream in = null;
        boolean deleteFile = false;
        HistoryQueue ret = null;
        try {
            byte[] whole = SystemInfoUtils.readFileWithBackup(filePath);
            if (whole == null) {
                return null;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(whole);
            in = new ObjectInputStream(bais);
            ret = (HistoryQueue)in.readObject();
            
            StringBuilder sb = new StringBuilder();
            sb.append("##HistoryQueue loaded item count=");
            sb.append(ret.size());
            Logger.info(TAG, sb.toString());
        } catch (Exception e) {
            deleteFile = true;
            ret = null;
            Logger.error(TAG, "load HistoryQueue failed", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.warn(TAG, "close HistoryQueue input stream failed", e);
                }
            }
            
            // Deletion happens after the stream is closed and only on failure; a null read leaves
            // the file alone.
            if (deleteFile && filePath.exists()) {
                filePath.delete();
            }
        }
        return ret;
    }
}
