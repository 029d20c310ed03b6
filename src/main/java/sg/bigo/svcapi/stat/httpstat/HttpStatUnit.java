/*
 * Aggregates HTTP request statistics for one uri into counters and summary strings. These can
 * cross processes as a Parcelable or be flattened into a string map for reporting. The counter
 * bytes are public fields that no method here sets apart from the Parcel constructor, while
 * samples go into lists A to D and codes and host names are counted through the add methods.
 * calculate() then derives the sample counts, averages and JSON summary strings. Only scalar and
 * derived fields are parceled or mapped, so calculate() must run before writeToParcel or
 * toEventsMap for the summaries to reflect the collected data.
 */
package sg.bigo.svcapi.stat.httpstat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Logger;

public class HttpStatUnit implements Parcelable {

    private final static String TAG = "HttpStatUnit";

    /************************   http 统计  ************************************************************/
    public String uri;
    public byte net;
    public int c_ip;
    public int s_ip;
    /**
     * Counters are single bytes, so each holds -128..127, and the event map prints them signed.
     */
    public byte c_total;
    public byte c_total_noreply;
    public byte c_total_retry;
    public byte c_total_retry_suc;
    public byte c_total_req_token;
    public byte c_total_req_token_suc;
    public byte c_noreply_dns_err;
    public byte c_noreply_connect_err;
    public byte c_noreply_ssl_err;
    public byte c_noreply_token_err;
    public byte c_noreply_readbody_err;
    public byte c_noreply_other_err;
    /**
     * JSON summaries filled by calculate(): c_noreply_other_codes from mNoReplyOtherCodes,
     * c_reply_others from mNot200ReplyCodes, c_proto_reply_codes from mProtoReplyErrCodes and
     * c_host_name from mHostName.
     */
    public String c_noreply_other_codes;
    public byte c_reply_200;
    public byte c_reply_200_req_token;
    public String c_reply_others;
    public byte c_invaild_reply;
    public String c_proto_reply_codes;
    public String c_host_name;
    /**
     * Sample counts and integer averages for lists A to D, set only by calculate() or the Parcel
     * constructor.
     */
    public byte c_distA;
    public byte c_distB;
    public byte c_distC;
    public byte c_distD;
    public int avg_distA;
    public int avg_distB;
    public int avg_distC;
    public int avg_distD;

    /**
     * Raw int samples read by calculate(); they are not written to a Parcel, so a unit rebuilt
     * from one starts with empty lists.
     */
    public ArrayList<Integer> mTotalA = new ArrayList<>();
    public ArrayList<Integer> mTotalB = new ArrayList<>();
    public ArrayList<Integer> mTotalC = new ArrayList<>();
    public ArrayList<Integer> mTotalD = new ArrayList<>();

    /**
     * Occurrence counts keyed by code or host name, filled by the add methods and turned into JSON
     * strings by calculate(); like the lists, they are not parceled.
     */
    public HashMap<String, Integer> mNoReplyOtherCodes = new HashMap<>();
    public HashMap<Integer, Integer> mNot200ReplyCodes = new HashMap<>();
    public HashMap<Integer, Integer>  mProtoReplyErrCodes = new HashMap<>();
    public HashMap<String, Integer> mHostName = new HashMap<>();

    public HttpStatUnit() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other misaligns every later read.
     */
    protected HttpStatUnit(Parcel in) {
        uri = in.readString();
        net = in.readByte();
        c_ip = in.readInt();
        s_ip = in.readInt();
        c_total = in.readByte();
        c_total_noreply = in.readByte();
        c_total_retry = in.readByte();
        c_total_retry_suc = in.readByte();
        c_total_req_token = in.readByte();
        c_total_req_token_suc = in.readByte();
        c_noreply_dns_err = in.readByte();
        c_noreply_connect_err = in.readByte();
        c_noreply_ssl_err = in.readByte();
        c_noreply_token_err = in.readByte();
        c_noreply_readbody_err = in.readByte();
        c_noreply_other_err = in.readByte();
        c_noreply_other_codes = in.readString();
        c_reply_200 = in.readByte();
        c_reply_200_req_token = in.readByte();
        c_reply_others = in.readString();
        c_invaild_reply = in.readByte();
        c_proto_reply_codes = in.readString();
        c_host_name = in.readString();
        c_distA = in.readByte();
        c_distB = in.readByte();
        c_distC = in.readByte();
        c_distD = in.readByte();
        avg_distA = in.readInt();
        avg_distB = in.readInt();
        avg_distC = in.readInt();
        avg_distD = in.readInt();
    }

    /**
     * Counts occurrences: the first call for a code stores 1 and each repeat adds one. HashMap
     * accepts a null code, which calculate() later writes under the key "null".
     */
    public void addNoReplyOtherCode(String code) {
        int count = 0;

        if (mNoReplyOtherCodes.containsKey(code)) {
            count = mNoReplyOtherCodes.get(code);
        }
        count++;
        mNoReplyOtherCodes.put(code, count);
    }

    /**
     * Same counting, keyed by an Integer: calling addNot200ReplyCode(404) three times leaves 404
     * mapped to 3.
     */
    public void addNot200ReplyCode(Integer code) {
        int count = 0;
        if (mNot200ReplyCodes.containsKey(code)) {
            count = mNot200ReplyCodes.get(code);
        }
        count++;
        mNot200ReplyCodes.put(code, count);
    }

    /**
     * Same counting for protocol error codes, rendered by calculate() into c_proto_reply_codes.
     */
    public void addProtoReplyErrCode(Integer code) {
        int count = 0;
        if (mProtoReplyErrCodes.containsKey(code)) {
            count = mProtoReplyErrCodes.get(code);
        }
        count++;
        mProtoReplyErrCodes.put(code, count);
    }

    public void addHostName(String hostName) {
        // Null or empty host names are not counted at all.
        if (TextUtils.isEmpty(hostName)) {
            return;
        }
        int count = 0;
        if (mHostName.containsKey(hostName)) {
            count = mHostName.get(hostName);
        }
        count++;
        mHostName.put(hostName, count);
    }

    /**
     * Recomputes every derived field from scratch on each call, so calling it again after more
     * samples or codes simply refreshes the results.
     */
    public void calculate() {
        c_distA = (byte) mTotalA.size();
        c_distB = (byte) mTotalB.size();
        c_distC = (byte) mTotalC.size();
        c_distD = (byte) mTotalD.size();

        // Integer mean truncated toward zero: samples 100, 250 and 301 give c_distA 3 and
        // avg_distA 651 / 3 = 217, and an empty list gives 0. The short cast keeps the stored
        // value within -32768..32767.
        if (c_distA > 0) {
            int totalA = 0;
            for (int i=0; i<mTotalA.size(); i++) {
                totalA += mTotalA.get(i);
            }
            avg_distA = (short) (totalA / c_distA);
        } else {
            avg_distA = 0;
        }

        // Lists B, C and D follow the same rule as list A.
        if (c_distB > 0) {
            int totalB = 0;
            for (int i=0; i<mTotalB.size(); i++) {
                totalB += mTotalB.get(i);
            }
            avg_distB = (short) (totalB / c_distB);
        } else {
            avg_distB = 0;
        }

        if (c_distC > 0) {
            int totalC = 0;
            for (int i=0; i<mTotalC.size(); i++) {
                totalC += mTotalC.get(i);
            }
            avg_distC = (short) (totalC / c_distC);
        } else {
            avg_distC = 0;
        }

        if (c_distD > 0) {
            int totalD = 0;
            for (int i=0; i<mTotalD.size(); i++) {
                totalD += mTotalD.get(i);
            }
            avg_distD = (short) (totalD / c_distD);
        } else {
            avg_distD = 0;
        }

        // Builds a JSON object mapping each code to its count, both as decimal strings, so 404
        // seen twice yields {"404":"2"}; with no codes the field becomes the empty string.
        if (mNot200ReplyCodes.size() > 0) {
            JSONObject reply_others = new JSONObject();
            Set<Integer> keys = mNot200ReplyCodes.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                Integer key = (Integer) it.next();
                Integer value = mNot200ReplyCodes.get(key);
                try {
                    // Masking reads the Integer as unsigned, so a code of -1 becomes the key
                    // "4294967295".
                    long code = key & 0xFFFFFFFFL;
                    long amount = value & 0xFFFFFFFFL;
                    reply_others.put(String.valueOf(code), String.valueOf(amount));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The null check keeps the field non-null even if toString yields no text.
            c_reply_others = reply_others.toString();
            if (c_reply_others == null) {
                c_reply_others = "";
            }
        } else {
            c_reply_others = "";
        }

        // Protocol error codes get the same unsigned code-to-count JSON.
        if (mProtoReplyErrCodes.size() > 0) {
            JSONObject proto_str_codes = new JSONObject();
            Set<Integer> keys = mProtoReplyErrCodes.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                Integer key = (Integer) it.next();
                Integer count = mProtoReplyErrCodes.get(key);
                try {
                    long code = key & 0xFFFFFFFFL;
                    long amount = count & 0xFFFFFFFFL;
                    proto_str_codes.put(String.valueOf(code), String.valueOf(amount));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            c_proto_reply_codes = proto_str_codes.toString();
            if (c_proto_reply_codes == null) {
                c_proto_reply_codes = "";
            }
        } else {
            c_proto_reply_codes = "";
        }

        if (mHostName.size() > 0) {
            JSONObject hostNameJson = new JSONObject();
            Set<String> keys = mHostName.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String) (it.next());
                // A null host name is skipped rather than passed to JSONObject.put as a key.
                if (key == null) {
                    continue;
                }
                int count =  mHostName.get(key);
                try {
                    hostNameJson.put(key, String.valueOf(count & 0xFFFFFFFFL));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            c_host_name = hostNameJson.toString();
            if (c_host_name == null) {
                c_host_name = "";
            }
        } else {
            c_host_name = "";
        }

        // No-reply codes are already strings, so they serve as keys directly; counts are still
        // written as decimal strings.
        if (mNoReplyOtherCodes.size() > 0) {
            JSONObject noReplyCodesJson = new JSONObject();
            Set<String> keys = mNoReplyOtherCodes.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String) (it.next());
                int count = mNoReplyOtherCodes.get(key);
                try {
                    noReplyCodesJson.put(String.valueOf(key), String.valueOf(count & 0xFFFFFFFFL));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            c_noreply_other_codes = noReplyCodesJson.toString();
            if (c_noreply_other_codes == null) {
                c_noreply_other_codes = "";
            }
        } else {
            c_noreply_other_codes = "";
        }

    }

    /**
     * Android uses CREATOR to rebuild units from a Parcel through the protected constructor, and
     * to allocate typed arrays.
     */
    public static final Parcelable.Creator<HttpStatUnit> CREATOR = new Parcelable.Creator<HttpStatUnit>() {
        public HttpStatUnit createFromParcel(Parcel in) {
            return new HttpStatUnit(in);
        }
        public HttpStatUnit[] newArray(int size) {
            return new HttpStatUnit[size];
        }
    };

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the scalar and derived fields, in the order the Parcel constructor reads them;
     * the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uri);
        out.writeByte(net);
        out.writeInt(c_ip);
        out.writeInt(s_ip);
        out.writeByte(c_total);
        out.writeByte(c_total_noreply);
        out.writeByte(c_total_retry);
        out.writeByte(c_total_retry_suc);
        out.writeByte(c_total_req_token);
        out.writeByte(c_total_req_token_suc);
        out.writeByte(c_noreply_dns_err);
        out.writeByte(c_noreply_connect_err);
        out.writeByte(c_noreply_ssl_err);
        out.writeByte(c_noreply_token_err);
        out.writeByte(c_noreply_readbody_err);
        out.writeByte(c_noreply_other_err);
        out.writeString(c_noreply_other_codes);
        out.writeByte(c_reply_200);
        out.writeByte(c_reply_200_req_token);
        out.writeString(c_reply_others);
        out.writeByte(c_invaild_reply);
        out.writeString(c_proto_reply_codes);
        out.writeString(c_host_name);
        out.writeByte(c_distA);
        out.writeByte(c_distB);
        out.writeByte(c_distC);
        out.writeByte(c_distD);
        out.writeInt(avg_distA);
        out.writeInt(avg_distB);
        out.writeInt(avg_distC);
        out.writeInt(avg_distD);
    }

    /**
     * Flattens the derived fields into a fresh string map for reporting. Numbers are rendered as
     * decimal strings and the A to D count and average keys are lowercased, so c_distA is reported
     * under c_dista.
     */
    public HashMap<String, String> toEventsMap() {
        HashMap<String, String> eventsMap = new HashMap<>();
        eventsMap.put("uri", uri);
        eventsMap.put("net", String.valueOf(net));
        // The addresses are rendered unsigned, so -1 is reported as 4294967295.
        eventsMap.put("c_ip", String.valueOf(c_ip & 0xFFFFFFFFL));
        eventsMap.put("s_ip", String.valueOf(s_ip & 0xFFFFFFFFL));
        eventsMap.put("c_total", String.valueOf(c_total));
        eventsMap.put("c_total_noreply", String.valueOf(c_total_noreply));
        eventsMap.put("c_total_retry", String.valueOf(c_total_retry));
        eventsMap.put("c_total_retry_suc", String.valueOf(c_total_retry_suc));
        eventsMap.put("c_total_req_token", String.valueOf(c_total_req_token));
        eventsMap.put("c_total_req_token_suc", String.valueOf(c_total_req_token_suc));
        eventsMap.put("c_noreply_dns_err", String.valueOf(c_noreply_dns_err));
        eventsMap.put("c_noreply_connect_err", String.valueOf(c_noreply_connect_err));
        eventsMap.put("c_noreply_ssl_err", String.valueOf(c_noreply_ssl_err));
        eventsMap.put("c_noreply_token_err", String.valueOf(c_noreply_token_err));
        eventsMap.put("c_noreply_readbody_err", String.valueOf(c_noreply_readbody_err));
        eventsMap.put("c_noreply_other_err", String.valueOf(c_noreply_other_err));
        eventsMap.put("c_noreply_other_codes", c_noreply_other_codes);
        eventsMap.put("c_reply_200", String.valueOf(c_reply_200));
        eventsMap.put("c_reply_200_req_token", String.valueOf(c_reply_200_req_token));
        // Null summary strings are replaced by "" for these three keys, while
        // c_noreply_other_codes above is put as it stands.
        eventsMap.put("c_reply_others", TextUtils.isEmpty(c_reply_others) ? "" : c_reply_others);
        eventsMap.put("c_invaild_reply", String.valueOf(c_invaild_reply));
        eventsMap.put("c_proto_reply_codes", TextUtils.isEmpty(c_proto_reply_codes) ? "" : c_proto_reply_codes);
        eventsMap.put("c_host_name", !TextUtils.isEmpty(c_host_name) ? c_host_name : "");
        eventsMap.put("c_dista", String.valueOf(c_distA));
        eventsMap.put("c_distb", String.valueOf(c_distB));
        eventsMap.put("c_distc", String.valueOf(c_distC));
        eventsMap.put("c_distd", String.valueOf(c_distD));
        eventsMap.put("avg_dista", String.valueOf(avg_distA));
        eventsMap.put("avg_distb", String.valueOf(avg_distB));
        eventsMap.put("avg_distc", String.valueOf(avg_distC));
        eventsMap.put("avg_distd", String.valueOf(avg_distD));
        return eventsMap;
    }

    /**
     * Logs every map entry on its own line between begin and end markers, with the end marker
     * showing the total character length of all values.
     */
    public static void printStatEvents(HashMap<String, String> eventsMap) {
        StringBuilder sb = new StringBuilder();
        long size = 0;
        sb.append("\n=================begin====================");
        for (String key : eventsMap.keySet()) {
            sb.append("\n[" + key + "] " + eventsMap.get(key));
            size += eventsMap.get(key).length();
        }
        sb.append("\n=================end size:" + size + "====================\n");
        Logger.info(TAG, sb.toString());
    }
}
