package com.a.a.a.c;

/**
 * 设置值对象的创建器, 返回null表示不能创建。
 */
public interface InstanceCreator {
    <T> T create(Class<T> clazz);
}
