/*
 * Draws a text view with a 20-pixel left drawable and 8 pixels of drawable padding into a
 * 400-pixel bitmap. It then finds where the drawable really lands, to check that the drawable, the
 * padding and the text are centred together as one block.
 */
package com.yy.huanju.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableCenterTextViewTest {
    @Test
    public void leftDrawableAndTextAreCentredAsOneBlock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawableCenterTextView view = new DrawableCenterTextView(activity);
        view.setText("abc");
        // With transparent text, the red dot is the only paint. The first non-transparent pixel on
        // the middle row is then the drawable's left edge.
        view.setTextColor(Color.TRANSPARENT);
        ShapeDrawable dot = new ShapeDrawable();
        dot.setIntrinsicWidth(20);
        dot.setIntrinsicHeight(20);
        dot.getPaint().setColor(Color.RED);
        view.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
        view.setCompoundDrawablePadding(8);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 40);
        Bitmap bitmap = Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        int drawableLeft = 0;
        while (Color.alpha(bitmap.getPixel(drawableLeft, 20)) == 0) {
            drawableLeft++;
        }
        float body = view.getPaint().measureText("abc") + 20 + 8;
        // Expected start is the left padding plus half of the space the block leaves free. For
        // example, text 30 px wide gives a 58 px block, so the start is the padding plus 171,
        // within one pixel.
        assertEquals(view.getPaddingLeft() + (400 - body) / 2, drawableLeft, 1);
    }
}
