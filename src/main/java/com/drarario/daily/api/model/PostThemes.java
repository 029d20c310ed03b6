/*
 * ArrayList subclass letting Gson decode the "themes" array of Post.
 */
package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * 二级标签数据结构
 */
public class PostThemes extends ArrayList<PostTheme> {

    public PostThemes() {
        super();
    }
}
