package com.yy.huanju.mvp;

/**
 * 整个MVP架构中的Model层
 */
@Deprecated
public class IBaseModel {
}
