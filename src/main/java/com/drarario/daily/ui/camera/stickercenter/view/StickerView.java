/*
 * Forwards the select, delete-click and bring-to-top hooks of EditableBitmapView to one optional
 * StickerOperationListener, passing itself for edit and top so the listener can tell stickers
 * apart.
 */
package com.drarario.daily.ui.camera.stickercenter.view;

import android.content.Context;

/**
 * 贴纸：可拖动、缩放、旋转的位图。materialId 是贴纸素材的 id，-1 表示不是素材。
 */
public class StickerView extends EditableBitmapView {

    public interface StickerOperationListener {
        void onDeleteClick();

        void onEdit(StickerView view);

        void onTop(StickerView view);
    }

    public long materialId = -1L;

    private StickerOperationListener mOperationListener;

    public StickerView(Context context) {
        super(context);
    }

    /**
     * Replaces any earlier listener; passing null turns every hook into a no-op, because each hook
     * checks for null first.
     */
    public void setOperationListener(StickerOperationListener listener) {
        mOperationListener = listener;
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
}
