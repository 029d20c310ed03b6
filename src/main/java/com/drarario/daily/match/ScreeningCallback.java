/*
 * Takes no arguments; it only signals that the saved filter changed.
 */
package com.drarario.daily.match;

/**
 * 匹配筛选条件（年龄、性别）保存成功后的回调
 */
public interface ScreeningCallback {
    void onFilterChanged();
}
