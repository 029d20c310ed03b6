/*
 * Draws a bubble bitmap using the shared editable-bitmap behaviour and lays out its text, centred,
 * inside the bitmap in bitmap coordinates, so the text scales and rotates with the bubble. The
 * base class's select, delete, bring-to-top and tap events are passed to the operation listener as
 * onEdit, onDeleteClick, onTop and onClick. Each event is dropped when no listener is set.
 */
package com.drarario.daily.ui.camera.stickercenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * 文字气泡：气泡位图里居中排版一段文字，随位图一起拖动、缩放、旋转。编辑状态下点一下气泡回调 onClick，用来改文字。
 */
public class BubbleTextView extends EditableBitmapView {

    public interface BubbleOperationListener {
        void onDeleteClick();

        void onEdit(BubbleTextView view);

        void onClick(BubbleTextView view);

        void onTop(BubbleTextView view);
    }

    /** 文字区域距气泡边缘的比例 */
    private static final float TEXT_INSET_RATIO = 0.15f;

    private final TextPaint mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final long mBubbleId;
    private String mText = "";
    private BubbleOperationListener mOperationListener;

    /**
     * @param textColor 文字颜色
     * @param bubbleId  气泡素材 id，0 表示默认气泡
     */
    public BubbleTextView(Context context, int textColor, long bubbleId) {
        super(context);
        mBubbleId = bubbleId;
        mTextPaint.setColor(textColor);
    }

    public void setOperationListener(BubbleOperationListener listener) {
        mOperationListener = listener;
    }

    public void setText(String text) {
        // Null is stored as an empty string, so getText never returns null.
        mText = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return mText;
    }

    /** null 用默认字体 */
    public void setTypeFace(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        invalidate();
    }

    @Override
    void drawContent(Canvas canvas) {
        if (TextUtils.isEmpty(mText) || mBitmap == null) {
            return;
        }
        // Example: a 200×100 bitmap gives insets of 30 and 15, a 140×70 text box and a starting
        // text size of 35.
        int insetX = (int) (mBitmap.getWidth() * TEXT_INSET_RATIO);
        int insetY = (int) (mBitmap.getHeight() * TEXT_INSET_RATIO);
        int textWidth = mBitmap.getWidth() - insetX * 2;
        int textHeight = mBitmap.getHeight() - insetY * 2;
        if (textWidth <= 0 || textHeight <= 0) {
            return;
        }
        // 从气泡高度的一半字号开始，缩到能放下为止
        float size = textHeight / 2f;
        StaticLayout layout;
        // Each pass shrinks the size by 10%. The loop ends once the layout height fits or the next
        // size would be 4 or less, and in that case the last layout is drawn even if it is taller
        // than the box.
        do {
            mTextPaint.setTextSize(size);
            layout = new StaticLayout(mText, mTextPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            size *= 0.9f;
        } while (layout.getHeight() > textHeight && size > 4f);
        canvas.save();
        // Centres the text block vertically in the text box; the units are bitmap pixels because
        // the canvas already carries the bitmap matrix.
        canvas.translate(insetX, insetY + (textHeight - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    void onSelected() {
        if (mOperationListener != null) {
            mOperationListener.onEdit(this);
        }
    }

    @Override
    void onDeleteClicked() {
        if (mOperationListener != null) {
            mOperationListener.onDeleteClick();
        }
    }

    @Override
    void onBroughtToTop() {
        if (mOperationListener != null) {
            mOperationListener.onTop(this);
        }
    }

    @Override
    void onTapped() {
        // Taps are ignored unless the bubble is in edit state.
        if (isInEdit() && mOperationListener != null) {
            mOperationListener.onClick(this);
        }
    }
}
