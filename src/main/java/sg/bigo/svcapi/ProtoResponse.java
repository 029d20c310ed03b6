package sg.bigo.svcapi;

/**
 * A ProtoMessage that also exposes a result code.
 */
public interface ProtoResponse extends ProtoMessage {
    int getResCode();

    /**
     * 同一 uri 下区分回包种类的子 uri，流控按 "uri-subUri" 匹配策略。
     */
    int subUri();
}
