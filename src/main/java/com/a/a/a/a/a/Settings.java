/*
 * The annotation is kept at runtime, so the storageKey value can be read by reflection from the
 * annotated interface.
 */
package com.a.a.a.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设置接口的分组名(存储名), 生成的实现类用它和接口全名组成存储键。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Settings {
    String storageKey();
}
