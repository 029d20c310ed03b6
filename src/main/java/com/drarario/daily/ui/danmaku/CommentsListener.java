/*
 * Declares a single callback that hands a Comments object to its implementer.
 */
package com.drarario.daily.ui.danmaku;

import com.drarario.daily.api.model.Comments;

public interface CommentsListener {
  public void onCommentsLoaded(Comments comments);
}
