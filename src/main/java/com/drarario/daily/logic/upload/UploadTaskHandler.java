/*
 * Starts an upload for one task using the given upload token.
 */
package com.drarario.daily.logic.upload;

public interface UploadTaskHandler {

    /**
     * 请求处理
     *
     */
    public void handle(String token, RequestTask task);

}
