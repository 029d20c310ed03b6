/*
 * Listener that also gets a completion call besides success and error callbacks.
 */
package com.drarario.daily.api.request;

public interface ApiCompletionListener<T> extends ApiListener<T> {
    void onComplete();
}
