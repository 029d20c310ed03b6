/*
 * A base class that implements every operate-bar callback with an empty body, so a page overrides
 * only the buttons it handles. It also adds further callbacks that are not part of the interface,
 * and these do nothing by default as well.
 */
package com.drarario.daily.view.operateitem;

/**
 * {@link OperateTabItemClickListener} 的空实现，使用方只覆写关心的按钮；
 * 另带各页面自用的扩展回调（同样默认不处理）。
 */
public abstract class OperateBarClickListener implements OperateTabItemClickListener {

    @Override
    public void onAvatarClick() {
    }

    @Override
    public void onLikeClick() {
    }

    @Override
    public void onCommentClick() {
    }

    @Override
    public void onCommentHintClick() {
    }

    @Override
    public void onCommentRequestClick() {
    }

    @Override
    public void onShareClick() {
    }

    @Override
    public void onUpClick() {
    }

    @Override
    public void onForwardClick() {
    }

    @Override
    public void onImClick() {
    }

    @Override
    public void onMoreClick() {
    }

    @Override
    public void onDanmakuClick() {
    }

    @Override
    public void onEmoticonClick() {
    }

    @Override
    public void onVoiceClick() {
    }

    @Override
    public void onTextClick() {
    }

    /**
     * From here on the methods are not in OperateTabItemClickListener, so a caller can only invoke
     * them through a reference of this class type.
     */
    public void onKeyboardClick() {
    }

    public void onImageClick() {
    }

    public void onCameraClick() {
    }

    public void onAlbumClick() {
    }

    public void onChatClick() {
    }

    public void onDanmakuSwitchClick() {
    }

    public void onSendItemClick() {
    }

    public void onInputItemFocus() {
    }

    public void onRecordItemPress() {
    }

    public void onRecordItemRelease() {
    }

    public void onPostShareClick() {
    }

    public void onPostClick() {
    }

    public void onDetailClick() {
    }

    public void onLoadClick() {
    }

    public void onDownClick() {
    }

    public void onSelectClick() {
    }

    public void onAltSelectClick() {
    }

    public void onPreviewClick() {
    }

    public void onLongPress() {
    }
}
