/*
 * Integer result codes, each a public static final int named CODE_ plus its own value, with
 * CODE_NEG_1 standing for -1. Because they are compile-time constants, they are inlined wherever
 * they are used, so changing a value means recompiling the code that uses it.
 */
package sg.bigo.sdk.message;

public final class ResultCode {
    public static final int CODE_1301 = 1301;
    public static final int CODE_1302 = 1302;
    public static final int CODE_1303 = 1303;
    public static final int CODE_1304 = 1304;
    public static final int CODE_1305 = 1305;
    public static final int CODE_1306 = 1306;
    public static final int CODE_1307 = 1307;
    public static final int CODE_1308 = 1308;
    public static final int CODE_1309 = 1309;
    public static final int CODE_1310 = 1310;
    public static final int CODE_1311 = 1311;
    public static final int CODE_1312 = 1312;
    public static final int CODE_1313 = 1313;
    public static final int CODE_1314 = 1314;
    public static final int CODE_200 = 200;
    public static final int CODE_201 = 201;
    public static final int CODE_202 = 202;
    public static final int CODE_203 = 203;
    public static final int CODE_301 = 301;
    public static final int CODE_302 = 302;
    public static final int CODE_303 = 303;
    public static final int CODE_304 = 304;
    public static final int CODE_305 = 305;
    public static final int CODE_306 = 306;
    /**
     * The 300 series skips 307 and 315 to 319; those values have no constant.
     */
    public static final int CODE_308 = 308;
    public static final int CODE_309 = 309;
    public static final int CODE_310 = 310;
    public static final int CODE_311 = 311;
    public static final int CODE_312 = 312;
    public static final int CODE_313 = 313;
    public static final int CODE_314 = 314;
    public static final int CODE_320 = 320;
    public static final int CODE_321 = 321;
    public static final int CODE_322 = 322;
    public static final int CODE_323 = 323;
    public static final int CODE_324 = 324;
    public static final int CODE_325 = 325;
    public static final int CODE_400 = 400;
    public static final int CODE_401 = 401;
    public static final int CODE_402 = 402;
    public static final int CODE_408 = 408;
    public static final int CODE_500 = 500;
    public static final int CODE_501 = 501;
    public static final int CODE_502 = 502;
    /**
     * -1 is the only negative code; all the others lie between 200 and 1314.
     */
    public static final int CODE_NEG_1 = -1;
}
