/*
 * Holds protocol URI constants as plain ints, each named after its own value. Four of them match
 * the URI fields of the lbs messages: 259841 and 260097 for the version-check request and
 * response, and 263425 and 263681 for the third-party register request and response.
 */
package sg.bigo.sdk.network.hello.proto;

public final class ProtoUri {
    public static final int URI_256001 = 256001;
    public static final int URI_256257 = 256257;
    public static final int URI_257537 = 257537;
    public static final int URI_257793 = 257793;
    public static final int URI_259841 = 259841;
    public static final int URI_260097 = 260097;
    public static final int URI_260609 = 260609;
    public static final int URI_260865 = 260865;
    public static final int URI_261377 = 261377;
    public static final int URI_261633 = 261633;
    public static final int URI_262401 = 262401;
    public static final int URI_262657 = 262657;
    public static final int URI_263425 = 263425;
    public static final int URI_263681 = 263681;
    public static final int URI_265217 = 265217;
    public static final int URI_265473 = 265473;
    public static final int URI_511745 = 511745;
    public static final int URI_512001 = 512001;
    public static final int URI_512257 = 512257;
    public static final int URI_512513 = 512513;
    public static final int URI_770817 = 770817;
    public static final int URI_771329 = 771329;
    public static final int URI_780801 = 780801;
    public static final int URI_781057 = 781057;
}
