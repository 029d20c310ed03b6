// Stand-in for the emoji display helper bundled with the app's emoji keyboard (EmojiTextView): a TextView that shows emoji characters as images.
package io.github.rockerhieu.emojicon.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView extends TextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            text = a_2.a(getContext(), builder, text, sj.keyboard.utils.a_2.a(this));
        }
        super.setText(text, type);
    }
}
