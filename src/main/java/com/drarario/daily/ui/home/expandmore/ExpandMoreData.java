/*
 * Serializable holder of the panel's sub-tags or topics; both fields are public and either may be
 * null.
 */
package com.drarario.daily.ui.home.expandmore;

import com.drarario.daily.api.model.Tags;
import com.drarario.daily.api.model.Topics;

import java.io.Serializable;

/**
 * “展开更多”面板展示的数据：子标签或话题。
 */
public class ExpandMoreData implements Serializable {
    private static final long serialVersionUID = 1L;

    public Tags tags;
    public Topics topics;
}
