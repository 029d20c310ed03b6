/*
 * Fourteen callbacks, one for each button of the operate bar. OperateBarClickListener supplies
 * empty bodies for all of them.
 */
package com.drarario.daily.view.operateitem;

/**
 * 操作栏（点赞、评论、分享等）各按钮的点击回调。
 */
public interface OperateTabItemClickListener {

    void onAvatarClick();

    void onLikeClick();

    void onCommentClick();

    void onCommentHintClick();

    void onCommentRequestClick();

    void onShareClick();

    void onUpClick();

    void onForwardClick();

    void onImClick();

    void onMoreClick();

    void onDanmakuClick();

    void onEmoticonClick();

    void onVoiceClick();

    void onTextClick();
}
