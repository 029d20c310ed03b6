// Stand-in for the Alibaba real-identity SDK (http.annotation.Body): marks the parameter sent as the JSON body.
package com.alibaba.security.realidentity.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.TYPE, ElementType.FIELD})
public @interface Body {
}
