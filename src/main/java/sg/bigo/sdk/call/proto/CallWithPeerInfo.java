/*
 * Carries a call request between two uids, with a video flag, an optional text and a nested
 * PeerInfo. marshall writes the header and then hands the same buffer to PeerInfo. unmarshall
 * accepts messages that end right after the flag byte.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class CallWithPeerInfo implements Marshallable {

  public static final int MSG_TYPE = 0x19c8;

  public int srcUid;
  public int tarUid;

  public boolean isVideo;

  public String extraText;

  public PeerInfo peerInfo;

  public CallWithPeerInfo() { }

  @Override
  public final int size() {
    // Eleven header bytes (two uids, the flag byte and a two-byte text length) plus PeerInfo's
    // size; peerInfo must be non-null here and in marshall.
    return 4 + 4 + 1 + 2 + peerInfo.size();
  }

  @Override
  public final ByteBuffer marshall(ByteBuffer out) {
    out.putInt(srcUid);
    out.putInt(tarUid);
    if (isVideo) {
      out.put((byte) 1);
    } else {
      out.put((byte) 0);
    }
    // extra text is always written as empty
    out.putShort((short) 0);

    return peerInfo.marshall(out);
  }

  @Override
  public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      srcUid = in.getInt();
      tarUid = in.getInt();
      // Created before the optional tail is checked, so after decoding peerInfo is non-null and
      // keeps PeerInfo defaults when the buffer ends early.
      peerInfo = new PeerInfo();

      // Only the byte value 1 decodes as video; 0 and every other value give false.
      if (in.get() == 1) {
        isVideo = true;
      } else {
        isVideo = false;
      }

      if (in.remaining() > 0) {
        byte[] textbs = ProtoCodec.unMarshallByteArray(in);
        if (textbs != null) {
          extraText = new String(textbs);
        } else {
          extraText = null;
        }
      }

      if (in.remaining() > 0) {
        peerInfo.unmarshall(in);
      }
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }
}
