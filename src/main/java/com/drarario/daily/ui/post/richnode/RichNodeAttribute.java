/*
 * Held in RichNode.nodeAttribute, so it must stay Serializable for drafts to be written.
 */
package com.drarario.daily.ui.post.richnode;

import java.io.Serializable;

public class RichNodeAttribute implements Serializable {
    private static final long serialVersionUID = -247257720365283871L;
}
