// Stand-in for the Alibaba real-identity SDK (cloud.build ParameterRequest): one argument of an API call and the annotated element it came from.
package com.alibaba.security.cloud.build;

import java.lang.reflect.AnnotatedElement;

public class ParameterRequest {
    public final AnnotatedElement element;
    public final RequestParams value;

    public ParameterRequest(AnnotatedElement element, RequestParams value) {
        this.element = element;
        this.value = value;
    }
}
