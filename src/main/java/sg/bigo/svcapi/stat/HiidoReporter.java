package sg.bigo.svcapi.stat;

/**
 * APIs for hiido statistics.
 */
public interface HiidoReporter {
    /**
     * Sends hiido statistics events.
     *
     * @param pageId
     *            the page Id
     * @param subevent
     *            the sub event Id
     * @param content
     *            the event content
     */
    void sendHiidoStatistic(String pageId, String subevent, String content);
}
