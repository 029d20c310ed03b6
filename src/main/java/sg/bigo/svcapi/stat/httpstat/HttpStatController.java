/*
 * Declares the HTTP statistics controller: string and extra values keyed by type, a start, update
 * and finish call per stat type and record, lookup, storage and removal of records by uri string,
 * report paths for no-reply, reply-code and exception outcomes, listener registration and an
 * on/off switch.
 */
package sg.bigo.svcapi.stat.httpstat;

import android.content.Context;

public interface HttpStatController {

    void putStatString(String type, String value);

    void putStatExtra(String type, String value);

    void startRecord(String statType, HttpStatRecord record);
    void updateRecord(String statType, HttpStatRecord cloneRecord);
    void finishRecord(String statType, HttpStatRecord cloneRecord);

    void removeRecord(String uri);

    /**
     * 统计无返回
     */
    void reportResult(Context context, String this_domain, HttpStatRecord clone, boolean reportServiceOnly);

    // 统计服务端错误
    void reportReply(Context context, String token, HttpStatRecord clone, int i);
    void reportReplyWithCode(Context context, String this_domain, HttpStatRecord clone, int replyCode, int protoErrCode, boolean b);

    // 统计异常
    void reportException(Context context, String this_domain, HttpStatRecord clone, Throwable e);

    void reportExceptionWithRetry(Context context, String this_domain, HttpStatRecord clone, Throwable e, boolean b);

    /**
     * Records are stored and fetched by the same uri string that removeRecord takes.
     */
    HttpStatRecord getRecord(String uri);

    void putRecord(String uri, HttpStatRecord record);

    void addListener(HttpStatListener httpStatController);

    void setEnabled(boolean b);
}
