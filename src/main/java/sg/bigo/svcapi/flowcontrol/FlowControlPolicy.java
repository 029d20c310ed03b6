/*
 * Lets a caller set a strategy per uri and then ask whether a given message is flow-controlled.
 */
package sg.bigo.svcapi.flowcontrol;

import sg.bigo.svcapi.ProtoMessage;

public interface FlowControlPolicy {
    void updateStrategy(int event, int event2, int strategyType, int param, int param2);

    boolean isFlowControlled(ProtoMessage protoMessage);
}
