// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) (minified b.c = EmoticonFilter): turns emoticon codes typed into an EmoticonsEditText into spans.
package sj.keyboard.b;

import android.widget.EditText;

public abstract class c_2 {
    /** Called after text changed, with the start of the changed part. */
    public abstract void a(EditText editText, CharSequence text, int start);
}
