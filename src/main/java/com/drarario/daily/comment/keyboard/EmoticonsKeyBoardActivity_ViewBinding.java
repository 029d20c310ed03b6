/*
 * Assigns the eight view fields of an EmoticonsKeyBoardActivity from a root view and sets them
 * back to null in unbind. The single-argument constructor uses the window's decor view as that
 * root, so it must run after the activity's content view is set. One binding object holds the
 * activity until unbind, which may be called only once.
 */
package com.drarario.daily.comment.keyboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarario.daily.R;

import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.github.rockerhieu.emojicon.emojicon.EmojiTextView;

public class EmoticonsKeyBoardActivity_ViewBinding implements Unbinder {
  private EmoticonsKeyBoardActivity target;

  @UiThread
  public EmoticonsKeyBoardActivity_ViewBinding(EmoticonsKeyBoardActivity target) {
    // The decor view contains the whole window, so every id below is searched there by default.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmoticonsKeyBoardActivity_ViewBinding(EmoticonsKeyBoardActivity target, View source) {
    this.target = target;

    // Each lookup passes the resource id, a field description for messages and the class the field
    // expects, such as EmojiTextView or ImageTextMixEmoticonsKeyBoard.
    target.tvEmojisCount = Utils.b(source, R.id.emoji_count, "field 'tvEmojisCount'", TextView.class);
    target.tvTextView = Utils.b(source, R.id.tv_textview, "field 'tvTextView'", TextView.class);
    target.tvEmojiTextView = Utils.b(source, R.id.tv_emoji, "field 'tvEmojiTextView'", EmojiTextView.class);
    target.tvEmojiconTextView = Utils.b(source, R.id.tv_emojicon, "field 'tvEmojiconTextView'", EmojiconTextView.class);
    target.tvAppleEmojiTextView = Utils.b(source, R.id.tv_apple_emoji, "field 'tvAppleEmojiTextView'", EmojiTextView.class);
    target.tvUpdateAppleEmoji = Utils.b(source, R.id.update_apple_emoji, "field 'tvUpdateAppleEmoji'", TextView.class);
    target.ekBar = Utils.b(source, R.id.ek_bar, "field 'ekBar'", ImageTextMixEmoticonsKeyBoard.class);
    target.toolbar = Utils.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmoticonsKeyBoardActivity target = this.target;
    // Clearing target first makes a second unbind call detectable and rejected with this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be released while the activity object lives on.
    target.tvEmojisCount = null;
    target.tvTextView = null;
    target.tvEmojiTextView = null;
    target.tvEmojiconTextView = null;
    target.tvAppleEmojiTextView = null;
    target.tvUpdateAppleEmoji = null;
    target.ekBar = null;
    target.toolbar = null;
  }
}
