/*
 * Rewrites HTML responses intercepted from a WebView by prepending a script, decrypted from an app
 * asset, to the page's head element. injectIntoResponse filters by url and mime type,
 * injectIntoStream reads the whole body, parses it with jsoup and re-encodes it, and
 * releaseResponse decides what to return for responses left alone. The decrypted script is cached
 * per instance in cachedScript and reused once it is non-null. A failure after the body was read
 * yields the unmodified bytes; earlier failures yield the original response.
 */
package sg.bigo.web.agency;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import sg.bigo.common.AppContext;
import sg.bigo.web.inject.crypto.AesCipher;

/**
 * Each instance keeps its own asset path and script cache, so separate instances read and decrypt
 * the asset separately.
 */
public final class HtmlInjector {

    private final String assetPath;

    /**
     * The path is opened through the AssetManager on the first injection, not here.
     */
    public HtmlInjector(String path) {
        assetPath = path;
    }

    private final static String TAG = "HtmlInjectHelper";

    private String cachedScript = null;

    /**
     * Captured from AppContext when the instance is built and used for every asset read.
     */
    private final Context appContext = AppContext.getContext();

    /**
     * 监听网络请求，js注入
     */
    public final WebResourceResponse injectIntoResponse(String url, WebResourceResponse response, Boolean isBig) {

        try {
            // A missing response, body or url gives null rather than the original response.
            if (response == null || response.getData() == null || url == null) {
                return null;
            }
            String enc = response.getEncoding();
            String mimeType = response.getMimeType();

            // Plain substring test, so any url containing "js.html" anywhere passes through
            // unmodified even when it is HTML.
            boolean isJsHtml = url.contains("js.html");
            boolean isHtml = mimeType.contains("text/html");
            if (isHtml && !isJsHtml) {
                InputStream dataStream = response.getData();
                // The original body stream is consumed here, which is why a new response wraps the
                // returned stream.
                InputStream inputStream = injectIntoStream(appContext, dataStream, enc);

                //注入新的数据
                return new WebResourceResponse(mimeType, enc, inputStream);


            } else {
                return releaseResponse(isBig, response);
            }
        } catch (Exception e) {
            // A null mime type or a failure before the body was read ends here, so the page falls
            // back to releaseResponse.
            return releaseResponse(isBig, response);
        }
    }

    /**
     * When isBig is true and a body exists, the stream is closed and null returned, so large
     * resources that are not rewritten are not handed back; otherwise the original response is
     * returned untouched.
     */
    private static WebResourceResponse releaseResponse(boolean isBig, WebResourceResponse response) {
        if (isBig && response.getData() != null) {
            try {
                response.getData().close();
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
            return null;
        } else {
            return response;
        }
    }

    private InputStream injectIntoStream(final Context context, InputStream dataStream, String enc) {

        byte[] rawData = null;
        try {
            rawData = readAllBytes(dataStream);
            // A response with no encoding throws here, and the catch then returns the raw bytes
            // unchanged.
            String html = new String(rawData, enc);
            // Case-insensitive but exact prefix: "<!doctype html>" qualifies, while leading
            // whitespace or "<!DOCTYPE html PUBLIC ...>" skips injection and the body is
            // re-encoded as read.
            boolean isHtml = html.toUpperCase().startsWith("<!DOCTYPE HTML>");
            if (isHtml) {
                // The asset is read and decrypted only while cachedScript is null; an empty asset
                // or an empty decryption result returns the page without injection.
                if (cachedScript == null) {
                    InputStream stream = context.getAssets().open(assetPath);
                    String script = new String(readAllBytes(stream));
                    if (!TextUtils.isEmpty(script)) {
                        cachedScript = AesCipher.decryptHex(script, "AES_KEY_PLACEHOLDER");
                        if (TextUtils.isEmpty(cachedScript)) {
                            byte[] data = html.getBytes(enc);
                            return new ByteArrayInputStream(data);
                        }
                    } else {
                        byte[] data = html.getBytes(enc);
                        return new ByteArrayInputStream(data);
                    }
                }

                // Parsed with an empty base URI; turning prettyPrint off keeps the page's own
                // whitespace instead of reindenting it on output.
                Document document = Parser.parse(html, "");
                document.outputSettings().prettyPrint(false);
                Elements head = document.select("head");
                if (head.size() > 0) {
                    // The script markup goes in as the first children of the first head element;
                    // with no head element the page is still re-serialized, just without the
                    // script.
                    head.get(0).prepend(cachedScript);
                }

                html = document.toString();
            }
            // The body is read and written in the response's own encoding, so the bytes match the
            // charset given to the new WebResourceResponse.
            final byte[] data = html.getBytes(enc);
            return new ByteArrayInputStream(data);
        } catch (Exception e) {
            // Once the body was read, a failure returns those bytes unchanged, since the original
            // stream is consumed. Earlier failures are rethrown unchecked and caught in
            // injectIntoResponse.
            if (rawData != null) {
                return new ByteArrayInputStream(rawData);
            }
            throw new RuntimeException(e.getMessage());
        }

    }

    /**
     * Same steps as injectIntoStream but on a byte array decoded with the platform default
     * charset, returning the page as a String.
     */
    private String injectIntoBytes(final Context context, byte[] byteData) throws IOException {
        String html = new String(byteData);
        if (!html.toUpperCase().startsWith("<!DOCTYPE HTML>")) {
            return html;
        }
        if (cachedScript == null) {
            InputStream stream = context.getAssets().open(assetPath);
            String script = new String(readAllBytes(stream));
            if (!TextUtils.isEmpty(script)) {
                cachedScript = AesCipher.decryptHex(script, "AES_KEY_PLACEHOLDER");
                if (TextUtils.isEmpty(cachedScript)) {
                    return html;
                }
            } else {
                return html;
            }
        }
        Document document = Parser.parse(html, "");
        document.outputSettings().prettyPrint(false);
        Elements head = document.select("head");
        if (head.size() > 0) {
            head.get(0).prepend(cachedScript);
        }
        return document.toString();
    }

    /**
     * Read all bytes from an InputStream.
     */
    private static byte[] readAllBytes(InputStream inputStream) throws IOException {
        // Copies the stream in 1 KB chunks until read returns -1, so a body of 2500 bytes takes
        // three reads plus the final -1.
        final int bufLen = 1024;
        byte[] buf = new byte[bufLen];
        int readLen;

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        while ((readLen = inputStream.read(buf)) != -1) {
            outputStream.write(buf, 0, readLen);
        }

        return outputStream.toByteArray();

    }

    /**
     * Verify Android External Storage Connection
     */
    private static boolean isExternalStorageMounted() {
        // Only the MEDIA_MOUNTED state counts as mounted; read-only and every other state give
        // false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    private static String readFileText(File file) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = null;
            FileInputStream fileInputStream = new FileInputStream(file);
            br = new BufferedReader(new InputStreamReader(fileInputStream));
            String line;
            // readLine strips line breaks, so the lines are joined with nothing between them; on
            // an exception the text read so far is returned.
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }

}
