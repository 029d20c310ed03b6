/*
 * Receives each report as an event code and its string fields.
 */
package sg.bigo.web.report;

import java.util.Map;

public interface ReportListener {
  void report(String event, Map<String, String> params);
}
