/*
 * Payload type with no fields; its unmarshall reads nothing and leaves the buffer position
 * unchanged.
 */
package sg.bigo.sdk.push.proto.sign;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;

public class EmptyPayload extends SignMessage.Payload {

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        
    }

}
