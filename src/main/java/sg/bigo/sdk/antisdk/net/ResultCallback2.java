/*
 * Receives the outcome of a submit: either an error, or the code, data and info parsed from the
 * response.
 */
package sg.bigo.sdk.antisdk.net;

public interface ResultCallback2 {
    public static final int CODE_OK = 0;
    /**
     * SubmitClient compares the response code with this literal value to decide whether to report
     * data.
     */
    public static final int CODE_SUCCESS = 1000;

    void onError(Throwable error);

    void onResult(int code, String data, int info);
}
