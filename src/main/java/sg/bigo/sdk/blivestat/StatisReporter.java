/*
 * Fluent reporting contract: putData and putMap return the reporter so entries can be chained
 * before a report call.
 */
package sg.bigo.sdk.blivestat;

import java.util.Map;

public interface StatisReporter {

    void reportImmediately(String reportKey);

    void reportDefer(String reportKey);

    StatisReporter putData(String key, String value);

    StatisReporter putMap(Map<String, String> items);
}
