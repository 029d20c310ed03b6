/*
 * Abstract base for comment list rows. Its hideTopLine does nothing, so a list can call it on any
 * row, and rows that have a divider override it.
 */
package com.drarario.daily.comment;

import android.content.Context;
import android.util.AttributeSet;

public abstract class CommentItemBaseView extends TransformExItemView {

	public CommentItemBaseView(Context context) {
		super(context);
	}

	public CommentItemBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentItemBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void hideTopLine() {

	}
}
