package sg.bigo.apm.plugins.boot;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * A 1x1 view added on top of the first activity's content. It is drawn after everything already
 * in the decor view, so its first draw marks the moment the first frame was complete.
 */
public class BootTagView extends View {

    public interface OnLastDrawListener {
        void onLastDraw();
    }

    private OnLastDrawListener mLastDrawListener;

    public BootTagView(Context context) {
        super(context);
    }

    public void setLastDrawListener(OnLastDrawListener listener) {
        mLastDrawListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLastDrawListener != null) {
            mLastDrawListener.onLastDraw();
        }
    }
}
