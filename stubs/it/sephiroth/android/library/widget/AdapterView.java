// Stand-in for HListView (sephiroth) AdapterView: base of the horizontal list; item clicks report the position.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public abstract class AdapterView extends HorizontalScrollView {

    /** An item was clicked. */
    public interface OnItemClickListener {
        void a(int position);
    }

    protected OnItemClickListener mOnItemClickListener;

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
