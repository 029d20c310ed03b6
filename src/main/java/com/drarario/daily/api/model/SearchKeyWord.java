/*
 * One search suggestion: the raw keyword plus an optional highlighted form kept as HTML text.
 */
package com.drarario.daily.api.model;

import java.io.Serializable;

// 搜索 结果
public class SearchKeyWord implements Serializable {
    private static final long serialVersionUID = 2292484713398633726L;

    public String keyword;

    // 高亮文字
    public String htmlKeyword;

}
