/*
 * A pair of strings for upload form data such as a token. The fields are public and not final, so
 * getKey and getValue return whatever was last assigned.
 */
package com.drarario.daily.api.request.upload;

/**
 * 上传文件的 key value 数据,例如Token等
 */
public final class KeyValue {
    public String key;
    public String value;

    private KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }
}
