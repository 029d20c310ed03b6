package com.drarario.daily.match;

import com.drarario.daily.api.model.MatchInfo;

/**
 * 匹配卡片 / 附近的人条目的点击回调，由 MatchAdapter 转给 MatchFaceCardView 和 MatchNearView。
 */
public interface OnMatchListener {

    /** 点击卡片或条目：打开用户主页 */
    void onAvatarClick(int position, MatchInfo model);

    /** 重新匹配（空结果卡片上的按钮） */
    void onPositionSelected(int position);

    /** 进入对方所在的房间 */
    void onEnterRoomClick(int position, MatchInfo model);

    /** 打开对方的动态 */
    void onTimelineClick(int position, MatchInfo model);

    /** 关注对方 */
    void onFollowClick(int position, MatchInfo model);
}
