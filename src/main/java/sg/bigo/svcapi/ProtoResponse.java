package sg.bigo.svcapi;

/**
 * A ProtoMessage that also exposes a result code.
 */
public interface ProtoResponse extends ProtoMessage {
    int getResCode();
}
