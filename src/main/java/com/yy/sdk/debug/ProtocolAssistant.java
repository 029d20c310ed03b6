/*
 * Collects protocol debug statistics in static maps keyed by uri, plus a list of outstanding
 * sequence ids and the current link address. Each recording method returns at once when
 * YYDebug.RELEASE_VERSION is set or YYDebug.DEBUG is off, so release builds record nothing. Each
 * collection is guarded by locking on itself, which lets different counters update in parallel
 * from network threads. getMessage and toString read the maps back as human-readable text.
 */
package com.yy.sdk.debug;

import com.yy.sdk.util.YYDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProtocolAssistant {
    private static final String TAG = "ProtocolAssistant";

    /**
     * Appended to the end of getMessage's text. This class never writes it, so another part of the
     * program must set it.
     */
    public static String linkIP = "";

    /**
     * Sequence ids added by addSeqId and taken out by removeSeqId; duplicates are kept, and each
     * removal drops one occurrence.
     */
    public static ArrayList<Integer> sSeqIdArray = new ArrayList<>();
    public static HashMap<Integer, Integer> sReqMap = new HashMap<>();
    public static HashMap<Integer, Integer> sResMap = new HashMap<>();
    public static HashMap<Integer, Integer> sAlertMap = new HashMap<>();
    public static HashMap<Integer, Integer> sUnmarshallFailMap = new HashMap<>();
    public static HashMap<Integer, Integer> sUnmarshallSuccessMap = new HashMap<>();
    public static HashMap<Integer, ArrayList<String>> sUnmarshallFailDataMap = new HashMap<>();

    private static Object sObject = new Object();

    public static void addSeqId(int seq) {
        if (YYDebug.RELEASE_VERSION) {
            return;
        }

        if (!YYDebug.DEBUG)
            return;

        synchronized (sSeqIdArray) {

            sSeqIdArray.add(seq);
        }

    }

    public static void removeSeqId(int seq) {
        if (YYDebug.RELEASE_VERSION) {
            return;
        }

        if (!YYDebug.DEBUG)
            return;

        synchronized (sSeqIdArray) {
            // Boxing with Integer.valueOf selects remove(Object). A bare int would call
            // remove(index) and delete whatever sits at that position instead.
            sSeqIdArray.remove(Integer.valueOf(seq));
        }
    }

    /**
     * Counts requests per uri: a missing entry counts as 0, so the first call for uri 42 stores 1
     * and a second call stores 2. addRes, addAlert, addUnmarshallFail and addUnmarshallSuccess
     * follow the same read-default-increment pattern on their own maps.
     */
    public static void addReq(int uri) {

        if (YYDebug.RELEASE_VERSION) {
            return;
        }

        if (!YYDebug.DEBUG)
            return;

        synchronized (sReqMap) {
            Integer co = sReqMap.get(uri);
            if (co == null)
                co = 0;

            sReqMap.put(uri, co + 1);
        }

    }

    public static void addRes(int uri) {
        if (YYDebug.RELEASE_VERSION) {
            return;
        }

        if (!YYDebug.DEBUG)
            return;

        synchronized (sResMap) {
            Integer co = sResMap.get(uri);
            if (co == null)
                co = 0;
            sResMap.put(uri, co + 1);
        }
    }

    public static void addAlert(int uri) {
        if (YYDebug.RELEASE_VERSION) {
            return;
        }

        if (!YYDebug.DEBUG)
            return;
        synchronized (sAlertMap) {
            Integer co = sAlertMap.get(uri);
            if (co == null)
                co = 0;

            sAlertMap.put(uri, co + 1);
        }
    }

    public static void addUnmarshallFail(int uri) {
        if (YYDebug.RELEASE_VERSION) {
            return;
        }

        if (!YYDebug.DEBUG)
            return;
        synchronized (sUnmarshallFailMap) {
            Integer co = sUnmarshallFailMap.get(uri);
            if (co == null)
                co = 0;

            sUnmarshallFailMap.put(uri, co + 1);
        }
    }

    public static void addUnmarshallSuccess(int uri) {
        if (YYDebug.RELEASE_VERSION) {
            return;
        }

        if (!YYDebug.DEBUG)
            return;

        synchronized (sUnmarshallSuccessMap) {
            Integer co = sUnmarshallSuccessMap.get(uri);
            if (co == null)
                co = 0;

            sUnmarshallSuccessMap.put(uri, co + 1);
        }
    }

    /**
     * Keeps every failure payload per uri in arrival order. The list is created on the first
     * failure for that uri and then stored back.
     */
    public static void addUnmarshallFailData(int uri, String str) {
        if (YYDebug.RELEASE_VERSION) {
            return;
        }

        if (!YYDebug.DEBUG)
            return;

        synchronized (sUnmarshallFailDataMap) {

            ArrayList<String> strs = sUnmarshallFailDataMap.get(uri);
            if (strs == null) {
                strs = new ArrayList<String>();
            }
            strs.add(str);

            sUnmarshallFailDataMap.put(uri, strs);
        }
    }

    /**
     * Takes sObject first and then each map's own lock in turn, so two clear calls cannot
     * interleave. Writers lock only the individual map, so they may add entries between the
     * individual map clears.
     */
    public void clear() {
        if (YYDebug.RELEASE_VERSION) {
            return;
        }

        if (!YYDebug.DEBUG)
            return;

        synchronized (sObject) {
            synchronized (sReqMap) {
                sReqMap.clear();
            }

            synchronized (sResMap) {
                sResMap.clear();
            }

            synchronized (sUnmarshallFailMap) {
                sUnmarshallFailMap.clear();
            }

            synchronized (sUnmarshallFailDataMap) {
                sUnmarshallFailDataMap.clear();
            }
        }
    }

    /**
     * Reads the response, unmarshall-failure and unmarshall-success counts under separate locks.
     * The three numbers may therefore come from slightly different moments. Missing counts show as
     * 0; for example, uri 5 with two responses and no failures reports 2, 0 and the success count.
     */
    public static String getMessage(int type, int uri) {
        if (YYDebug.RELEASE_VERSION) {
            return "";
        }

        if (!YYDebug.DEBUG)
            return "";

        StringBuilder sb = new StringBuilder();
        Integer res;
        synchronized (sResMap) {
            res = sResMap.get(uri);
        }
        Integer failres;
        synchronized (sUnmarshallFailMap) {
            failres = sUnmarshallFailMap.get(uri);
        }
        Integer successres;
        synchronized (sUnmarshallSuccessMap) {
            successres = sUnmarshallSuccessMap.get(uri);
        }

        if (res == null)
            res = 0;
        if (failres == null)
            failres = 0;
        if (successres == null)
            successres = 0;

        sb.append(uri).append("server 接受：count = ").append(res).append("\n").append(uri)
            .append("Unmarshall 失败：count = ").append(failres).append("\n").append(uri)
            .append("call back ：count = ").append(successres).append("\n").append("link = ")
            .append(linkIP).append("\n");
        return sb.toString();
    }

    @Override
    public String toString() {
        if (YYDebug.RELEASE_VERSION) {
            return "";
        }

        if (!YYDebug.DEBUG)
            return "";

        // Lists the request, response, alert and unmarshall-failure counts as one line per entry.
        // Within each map, entries follow HashMap order rather than uri order.
        StringBuilder sb = new StringBuilder();
        synchronized (sReqMap) {
            for (Map.Entry<Integer, Integer> e : sReqMap.entrySet()) {

                sb.append("req <").append(e.getKey()).append(", ").append(e.getValue()).append(">\n");
            }
        }

        synchronized (sResMap) {
            for (Map.Entry<Integer, Integer> e : sResMap.entrySet()) {
                sb.append("res <").append(e.getKey()).append(", ").append(e.getValue()).append(">\n");

            }
        }

        synchronized (sAlertMap) {
            for (Map.Entry<Integer, Integer> e : sAlertMap.entrySet()) {
                sb.append("alert <").append(e.getKey()).append(", ").append(e.getValue()).append(">\n");
            }
        }

        synchronized (sUnmarshallFailMap) {
            for (Map.Entry<Integer, Integer> e : sUnmarshallFailMap.entrySet()) {
                sb.append("unmarshallFail <").append(e.getKey()).append(", ").append(e.getValue())
                    .append(">\n");
            }
        }

        return sb.toString();
    }
}
