// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) (minified utils.a = EmoticonsKeyboardUtils): soft keyboard, dp and font-size helpers.
package sj.keyboard.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public final class a_2 {
    private a_2() {
    }

    /** dp to px. */
    public static int a(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The height of the text view's font, used as the emoticon size. */
    public static int a(TextView textView) {
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    /** Focuses the edit text and opens the soft keyboard for it. */
    public static void a(EditText et) {
        if (et == null) {
            return;
        }
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        if (!et.isFocused()) {
            et.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(et, 0);
        }
    }

    /** Closes the soft keyboard of the context's focused window. */
    public static void c(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) {
            focus = ((Activity) context).getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
