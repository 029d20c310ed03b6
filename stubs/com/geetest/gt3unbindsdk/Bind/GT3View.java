// Stand-in for the Geetest gt3unbindsdk (Bind.GT3View): the success check-mark view.
package com.geetest.gt3unbindsdk.Bind;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GT3View extends View {
    private t mListener;

    public GT3View(Context context) {
        super(context);
    }

    public GT3View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the success mark, then tells the listener. */
    public void a() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.a();
                }
            }
        }, 600);
    }

    public void setGtListener(t listener) {
        mListener = listener;
    }
}
