/*
 * Handles the "Clipboard" bridge method. The "mode" parameter picks between writing a plain-text
 * clip and reading the current one. Both paths get the system ClipboardManager from AppContext and
 * report back through the JsObserver. An unknown mode is rejected with code -1, and a missing text
 * or clipboard service with code -2. A successful write resolves with an empty object, and a read
 * resolves with {"textValue": ...}.
 */
package sg.bigo.web.jsbridge.handlers;

import android.content.ClipData;
import android.content.ClipboardManager;

import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.web.jsbridge.core.JsObserver;
import sg.bigo.web.jsbridge.core.JsResponse;
import sg.bigo.web.jsbridge.core.MethodHandler;
import sg.bigo.web.utils.JsonUtil;
import sg.bigo.web.utils.Logger;

public final class ClipboardHandler implements MethodHandler {
    private static final String TAG = "JSNativeClipboard";
    private static final String METHOD_NAME = "Clipboard";
    private static final String KEY_MODE = "mode";
    private static final String KEY_TEXT_VALUE = "textValue";
    private static final String MODE_WRITE_TEXT = "writeText";
    private static final String MODE_READ_TEXT = "readText";

    @Override
    public final String getMethodName() {
        return METHOD_NAME;
    }

    @Override
    public final void handleMethodCall(JSONObject params, JsObserver jsObserver) {
        // optString returns an empty string for a missing key, so a call without a mode ends in
        // the "nonsupport mode" rejection below.
        String mode = params.optString(KEY_MODE);
        if (mode == null) {
            Logger.warn(TAG, "mode is null");
            jsObserver.onReject(new JsResponse(-1, "invalid mode", null));
            return;
        }
        // i becomes 0 for "writeText", 1 for "readText", and stays -1 otherwise. The hash
        // comparison only narrows the choice, and equals confirms it, so a different string with a
        // matching hash still falls through to the rejection.
        int hashCode = mode.hashCode();
        int i = -1;
        if (hashCode != -1406334548) {
            if (hashCode == -867543069 && mode.equals(MODE_READ_TEXT)) {
                i = 1;
            }
        } else if (mode.equals(MODE_WRITE_TEXT)) {
            i = 0;
        }
        if (i != 0) {
            if (i == 1) {
                readText(jsObserver);
                return;
            }
            Logger.warn(TAG, "nonsupport mode: " + mode);
            jsObserver.onReject(new JsResponse(-1, "invalid mode", null));
            return;
        }
        writeText(params, jsObserver);
    }

    private static void writeText(JSONObject params, JsObserver jsObserver) {
        // The null fallback lets an absent "textValue" be told apart from an empty one. An empty
        // string is still written to the clipboard, while an absent key is rejected.
        String text = params.optString(KEY_TEXT_VALUE, null);
        if (text == null) {
            jsObserver.onReject(new JsResponse(-2, "no text", null));
            Logger.warn(TAG, "writeTextToClipboard return fot text null");
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) AppContext.getSystemService("clipboard");
        if (clipboardManager == null) {
            jsObserver.onReject(new JsResponse(-2, "can not get ClipboardManager", null));
            return;
        }
        // The clip replaces whatever the system clipboard held before; "Copied Text" is only the
        // clip's label, not its content.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Copied Text", text));
        jsObserver.onResolve(new JSONObject());
    }

    private static void readText(JsObserver jsObserver) {
        // With no observer there is nowhere to send the result, so the clipboard is not read at
        // all.
        if (jsObserver != null) {
            ClipboardManager clipboardManager = (ClipboardManager) AppContext.getSystemService("clipboard");
            if (clipboardManager == null) {
                jsObserver.onReject(new JsResponse(-2, "could not get CM", null));
                return;
            }
            String text = "";
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            // Only the first item is read. If there is no clip, the clip is empty, or the first
            // item has no text, the page gets an empty string rather than a rejection.
            if (primaryClip != null && primaryClip.getItemCount() > 0) {
                ClipData.Item item = primaryClip.getItemAt(0);
                if (item.getText() != null) {
                    text = item.getText().toString();
                }
            }
            JSONObject result = new JSONObject();
            JsonUtil.putValue(result, KEY_TEXT_VALUE, text);
            jsObserver.onResolve(result);
        }
    }
}
