// Stand-in for WindVane WVResult: the JSON result of a JS bridge call ("ret" status plus data fields).
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";

    private final JSONObject mData = new JSONObject();
    private String mRet = FAIL;

    public void setSuccess() {
        mRet = SUCCESS;
    }

    public void setResult(String ret) {
        mRet = ret;
    }

    public void addData(String key, Object value) {
        try {
            mData.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad result field " + key, e);
        }
    }

    /** Copies every field of the object into the result. */
    public void setData(JSONObject data) {
        if (data == null) {
            return;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            addData(key, data.opt(key));
        }
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject(mData.toString());
            json.put("ret", mRet);
            return json.toString();
        } catch (JSONException e) {
            return "{\"ret\":\"" + mRet + "\"}";
        }
    }
}
