package com.velverex.model.api;

/**
 * 仅保存在本地的设置。实现类为"接口名$$Impl", 构造参数为其存储。
 */
public interface ILocalSettings {
}
