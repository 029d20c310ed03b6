// Stand-in for the Alibaba real-identity SDK (cloud.build JsApiTopic): the bridge action a JsApi handles.
package com.alibaba.security.cloud.build;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsApiTopic {
    String topic();
}
