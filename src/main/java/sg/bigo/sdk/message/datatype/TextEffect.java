/*
 * Immutable text style for a message, stored as a JSON object with six keys; the shadow value uses
 * the key "sd". parse turns JSON text into an instance, and toJson writes one back, so a value
 * written by toJson is read back by parse.
 */
package sg.bigo.sdk.message.datatype;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log2;

/**
 * 文本消息的样式
 */
public final class TextEffect {
    private static final String EFFECTS_KEY = "effects";
    private static final String FONT_NAME_KEY = "fontName";
    private static final String COLOR_KEY = "color";
    private static final String HEIGHT_KEY = "height";
    private static final String SD_KEY = "sd";
    private static final String IMID_KEY = "imid";

    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    /**
     * The fields are final, so changing a style means building a new instance.
     */
    public final int effects;
    public final String fontName;
    public final int color;
    public final int height;
    public final int shadow;
    public final int imid;

    public TextEffect(int effects, String fontName, int color, int height, int shadow, int imid) {
        this.effects = effects;
        this.fontName = fontName;
        this.color = color;
        this.height = height;
        this.shadow = shadow;
        this.imid = imid;
    }

    /**
     * A null or empty string gives all zeros and an empty font name. Missing keys read as 0 or "".
     * Text that is not valid JSON fails on the JSONObject constructor before any key is read, so
     * the result is again all defaults, with the error logged.
     */
    static TextEffect parse(String json) {
        int effects = 0;
        String fontName = "";
        int color = 0;
        int height = 0;
        int shadow = 0;
        int imid = 0;

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                effects = jsonObject.optInt(EFFECTS_KEY);
                fontName = jsonObject.optString(FONT_NAME_KEY);
                color = jsonObject.optInt(COLOR_KEY);
                height = jsonObject.optInt(HEIGHT_KEY);
                shadow = jsonObject.optInt(SD_KEY);
                imid = jsonObject.optInt(IMID_KEY);
            } catch (JSONException e) {
                Log2.error("imsdk-message", "TextEffect#parseJsonText error.", e);
            }
        }
        return new TextEffect(effects, fontName, color, height, shadow, imid);
    }

    /**
     * Returns "" if building the JSON throws, so a caller cannot tell a failure from an empty
     * input to parse, which also maps "" to defaults.
     */
    final String toJson() {
        String json = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EFFECTS_KEY, effects);
            jsonObject.put(FONT_NAME_KEY, fontName);
            jsonObject.put(COLOR_KEY, color);
            jsonObject.put(HEIGHT_KEY, height);
            jsonObject.put(SD_KEY, shadow);
            jsonObject.put(IMID_KEY, imid);
            json = jsonObject.toString();
        } catch (JSONException e) {
            Log2.error("imsdk-message", "TextEffect#genJsonText error.", e);
        }
        return json;
    }
}
