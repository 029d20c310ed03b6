/*
 * Serializable snapshot filled by saveDraft and left at defaults by saveEmptyDraft; every node it
 * holds must stay Serializable for draft files to be written and read.
 */
package com.drarario.daily.ui.post.richnode;

import com.drarario.daily.api.model.Topic;

import java.io.Serializable;
import java.util.List;

/**
 * RichTextEditor 草稿类
 */
public class RichTextDraft implements Serializable {
    private static final long serialVersionUID = 5318619708051434642L;

    public long         topicId;
    public long         themeId;
    public Topic        topic;
    public Topic        theme;
    public String       requestTitle;
    public String       requestContent;
    public List<RichNode> nodes;
}
