// Stand-in for the Alibaba real-identity SDK (http.annotation.Api): names the API (path) and method of a request parameter.
package com.alibaba.security.realidentity.http.annotation;

import com.alibaba.security.realidentity.http.model.Method;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.TYPE, ElementType.FIELD})
public @interface Api {
    String name();

    Method method() default Method.POST;
}
