package com.drarario.daily.comment;

/**
 * 帖子评论页。页面本身（评论列表、语音评论、回复）在 {@link CommentVoiceFragment} 里，
 * 这里是调用方使用的名字，参数同 CommentVoiceFragment：帖子、PARAM_COMMENT_FROM、PARAM_COMMENT_ID。
 */
public class CommentFragment extends CommentVoiceFragment {
}
