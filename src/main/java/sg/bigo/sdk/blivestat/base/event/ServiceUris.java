/*
 * Holds the numeric app ids, event-code strings and message URIs of the stats protocol. Each URI
 * is a service id shifted left eight bits, with protocolVersion in the low byte. The service ids
 * and URIs are mutable statics, so every message that reads them sees whatever setAppId left. Only
 * likeAppId swaps in a second set of service ids.
 */
package sg.bigo.sdk.blivestat.base.event;

public final class ServiceUris {
  private static int loginServiceId = 1002;
  private static int dailyReportServiceId = 1003;
  private static int commonStatsServiceId = 1051;
  public static final int bigoAppId = 66;
  public static final int defaultAppId = 60;
  public static final int likeAppId = 48;
  public static final int helloAppId = 18;
  public static final int helloAppIdAlt = 64;
  public static final int helloAppIdAlt2 = 50;
  public static int appId = 60;
  public static final int protocolVersion = 1;
  public static final int commonEventUri = 268801;
  public static final String eventCodeStartup = "010103001";
  public static final String eventCodeBoot = "010104001";
  public static final String eventCodePageView = "010105002";
  public static final String eventCodeResume = "010106001";
  public static final String eventCodeInstallCheck = "010101001";
  public static final String eventCodeLogout = "010107001";
  public static final String eventCodeRating = "050101045";
  public static final String eventCodeNotification = "011701001";
  public static final String eventCodeShare = "050101019";
  public static final String eventCodeFeedback = "050101030";
  private static int installServiceId = 1000;
  private static int registerServiceId = 1001;
  /**
   * With installServiceId 1000 and protocolVersion 1 this gives (1000 << 8) | 1 = 256001. Static
   * initializers run in textual order, so the service ids must be declared above these lines.
   */
  public static int installUri = (installServiceId << 8) | protocolVersion;
  public static int registerUri = (registerServiceId << 8) | protocolVersion;
  public static int loginUri = (loginServiceId << 8) | protocolVersion;
  public static int dailyReportUri = (dailyReportServiceId << 8) | protocolVersion;
  public static int commonStatsUri = (commonStatsServiceId << 8) | protocolVersion;

  private static void useLikeServiceIds() {
    if (appId == likeAppId) {
      installServiceId = 2002;
      registerServiceId = 2003;
      loginServiceId = 2004;
      dailyReportServiceId = 2005;
      commonStatsServiceId = 2000;
      rebuildUris();
    }
  }

  private static void rebuildUris() {
    installUri = (installServiceId << 8) | protocolVersion;
    registerUri = (registerServiceId << 8) | protocolVersion;
    loginUri = (loginServiceId << 8) | protocolVersion;
    dailyReportUri = (dailyReportServiceId << 8) | protocolVersion;
    commonStatsUri = (commonStatsServiceId << 8) | protocolVersion;
  }

  /**
   * Stores the id and, only for likeAppId, replaces all five service ids and recomputes the URIs;
   * for example, install becomes (2002 << 8) | 1 = 512513. Any other id leaves the ids and URIs as
   * they were, so this must run before messages read their URIs.
   */
  public static void setAppId(int id) {
    appId = id;
    if (id == likeAppId) {
      installServiceId = 2002;
      registerServiceId = 2003;
      loginServiceId = 2004;
      dailyReportServiceId = 2005;
      commonStatsServiceId = 2000;
      installUri = (installServiceId << 8) | protocolVersion;
      registerUri = (registerServiceId << 8) | protocolVersion;
      loginUri = (loginServiceId << 8) | protocolVersion;
      dailyReportUri = (dailyReportServiceId << 8) | protocolVersion;
      commonStatsUri = (commonStatsServiceId << 8) | protocolVersion;
    }
  }
}
