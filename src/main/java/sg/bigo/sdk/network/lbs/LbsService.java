package sg.bigo.sdk.network.lbs;

/**
 * LBS 链接管理回调给上层的接口。
 */
public interface LbsService {
    int getLinkState();

    /**
     * 一轮连接结束：connected 为是否连上，abandoned 为是否放弃了这一轮。
     */
    void onLbsLinkConnect(boolean connected, boolean abandoned);
}
