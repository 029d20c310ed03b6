package com.yy.huanju.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮控件适配器使滚轮显示项目.
 *
 */
public interface WheelViewAdapter {

    /**
     * 获得项目数量.
     *
     * @return 项目数量.
     */
    int getItemsCount();

    /**
     * 获取给出的项目的视图.
     *
     * @param index 项目索引.
     * @param convertView 重用视图对象,如果为空，则是意味着新的视图需要construct.
     * @param parent 父组件.
     * @return 该项目的视图.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取一个空的项目的视图.
     *
     * @param convertView 重用视图对象, if it is null new view needs to be construct.
     * @param parent 父组件.
     * @return 空的项目的视图.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册一个数据集更改观察员.
     *
     * @param observer 数据集观察员.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销一个数据集更改观察员.
     *
     * @param observer 数据集观察员.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
