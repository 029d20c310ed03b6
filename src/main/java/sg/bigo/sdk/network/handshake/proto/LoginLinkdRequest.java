/*
 * Has an empty body: marshall writes nothing, unmarshall consumes nothing and size reports 0
 * bytes.
 */
package sg.bigo.sdk.network.handshake.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.Marshallable;

/**
 * 登录 linkd 的第二步（uri 512791）：PrepareLoginRes 成功后在同一条 TCP 连接上发出，
 * 会话由连接本身确定，包体为空。回包为 UdpL1LoginRes。
 */
public final class LoginLinkdRequest implements Marshallable {

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
    }

    @Override
    public int size() {
        return 0;
    }
}
