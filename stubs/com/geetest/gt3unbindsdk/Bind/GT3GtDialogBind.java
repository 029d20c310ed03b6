// Stand-in for the Geetest gt3unbindsdk (Bind.GT3GtDialogBind): the captcha dialog.
package com.geetest.gt3unbindsdk.Bind;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GT3GtDialogBind extends Dialog {
    /** Language. */
    public String c;
    public o q;
    public RelativeLayout r;
    public View s;

    public GT3GtDialogBind(Context context) {
        super(context);
    }

    /** Shows a failure in place of the captcha: the title and the message. */
    public void a(String title, String message) {
        setTitle(title);
        TextView text = new TextView(getContext());
        text.setText(message);
        setContentView(text);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (q != null) {
            q.a();
        }
    }
}
