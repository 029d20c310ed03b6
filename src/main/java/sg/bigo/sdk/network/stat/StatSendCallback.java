/*
 * Callback for one statistics packet sent by StatSendTask. A response logs the packet's seq under
 * the manager's tag, and a timeout does nothing, so the record is not resent.
 */
package sg.bigo.sdk.network.stat;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.RequestCallback;

class StatSendCallback extends RequestCallback<StatAck> {
    final StatSendTask task;

    final StatPacket packet;

    StatSendCallback(StatSendTask statSendTask, StatPacket sp) {
        super();
        task = statSendTask;
        packet = sp;
    }

    @Override
    public void onResponse(StatAck response) {
        Logger.info(LinkdConnStatManager.TAG, "LinkdConnStat send suc " + packet.seq());
    }

    @Override
    public void onTimeout() {
    }
}
