/*
 * Runs on the request handler with its own copy of finished LinkdConnStat records and sends each
 * as a separate StatPacket through the manager's ServiceClient. Each record is marshalled
 * little-endian into a buffer sized by size(). The packet is tagged with MAGIC_CODE as serviceId
 * and AppConfig's appId as uid, then logged.
 */
package sg.bigo.sdk.network.stat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.AppConfig;

final class StatSendTask implements Runnable {
    final LinkdConnStatManager manager;

    final List pendingList;

    StatSendTask(LinkdConnStatManager linkdConnStatManager, List pending) {
        manager = linkdConnStatManager;
        pendingList = pending;
    }

    @Override
    public final void run() {
        for (Object obj : pendingList) {
            LinkdConnStat stat = (LinkdConnStat) obj;
            StatPacket sp = new StatPacket();
            sp.serviceId = LinkdConnStat.MAGIC_CODE;
            ByteBuffer bb = ByteBuffer.allocate(stat.size());
            bb.order(ByteOrder.LITTLE_ENDIAN);
            stat.marshall(bb);
            bb.flip();
            sp.payload = bb.array();
            sp.uid = AppConfig.getInstance().appId;
            manager.client.sendRequest(sp, new StatSendCallback(this, sp));
            Logger.info(LinkdConnStatManager.TAG, "try send last LinkdConnStat seq " + sp.seq() + "\n" + stat.toString());
        }
    }
}
