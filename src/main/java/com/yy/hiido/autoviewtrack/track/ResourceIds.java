package com.yy.hiido.autoviewtrack.track;

/**
 * 由资源 id 查资源名。
 */
public interface ResourceIds {
    /** 查不到时返回 null */
    String nameForId(int id);
}
