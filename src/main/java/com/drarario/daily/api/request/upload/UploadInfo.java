/*
 * Holds the url, token and file name of an upload as private fields.
 */
package com.drarario.daily.api.request.upload;

/**
 * 上传,返回信息
 */
public final class UploadInfo {
    private String url;
    private String token;
    private String fileName;
}
