/*
 * Shared integer codes: STATUS_ values for a message's delivery state, a KIND_ACK code, and a
 * series of BLOCK_ constants, each named after its own value.
 */
package sg.bigo.sdk.message.dbutil;

public final class MessageCodes {
    /**
     * Sorted numerically, the BLOCK_ values fall into three runs that each step by 256: 160 to
     * 2464, 20640 to 22432, and 123040 to 124320.
     */
    public static final int BLOCK_1184 = 1184;
    public static final int BLOCK_123040 = 123040;
    public static final int BLOCK_123296 = 123296;
    public static final int BLOCK_123552 = 123552;
    public static final int BLOCK_123808 = 123808;
    public static final int BLOCK_124064 = 124064;
    public static final int BLOCK_124320 = 124320;
    public static final int BLOCK_1440 = 1440;
    public static final int BLOCK_1696 = 1696;
    public static final int BLOCK_160 = 160;
    public static final int BLOCK_1952 = 1952;
    public static final int BLOCK_20640 = 20640;
    public static final int BLOCK_20896 = 20896;
    public static final int BLOCK_21152 = 21152;
    public static final int BLOCK_21408 = 21408;
    public static final int BLOCK_21664 = 21664;
    public static final int BLOCK_21920 = 21920;
    public static final int BLOCK_22176 = 22176;
    public static final int BLOCK_22432 = 22432;
    public static final int BLOCK_2208 = 2208;
    public static final int BLOCK_2464 = 2464;
    public static final int BLOCK_416 = 416;
    public static final int BLOCK_672 = 672;
    public static final int BLOCK_928 = 928;
    public static final int KIND_ACK = 2;
    /**
     * DatabaseTransferUtils rewrites STATUS_SENDING and STATUS_SENT to STATUS_READ, and
     * STATUS_RECALLED to 7, a value with no constant here.
     */
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_NONE = 0;
    public static final int STATUS_READ = 4;
    public static final int STATUS_RECALLED = 5;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SENT = 2;
}
