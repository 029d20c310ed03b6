/*
 * Holds callback interfaces for the photo-picking flow; the one interface here receives a selected
 * image's local path.
 */
package com.drarario.daily.logic.camera;

/**
 * 拍照/选图流程中的事件回调
 */
public final class CameraEvents {

    private CameraEvents() {
    }

    /**
     * 选中（或拍得）一张照片时收到其本地路径
     */
    public interface OnPhotoPathListener {
        void onPhotoSelected(String imagePath);
    }
}
