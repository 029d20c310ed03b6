/*
 * Plain data holder for one match card in the UI: both users' ids, genders and avatars, plus a
 * title, match value, description lines and two status flags.
 */
package com.drarario.daily.match;

import com.drarario.daily.ApiAdapter;

/**
 * 匹配卡片（UI 模型），由 ModelConverter.toMatchCardModel 从接口的 MatchCard 转换而来。
 */
public class MatchCardModel extends ApiAdapter {
    public String title;
    public int matchValue;
    public int myGender;
    public int targetGender;
    public long myUid;
    public long targetUid;
    /**
     * 卡片状态
     */
    public int faceCardStatus;
    /**
     * 资料完整度，0 表示资料不完整
     */
    public int completeStatus;
    public String[] desc;
    public String myAvatar;
    public String targetAvatar;
}
