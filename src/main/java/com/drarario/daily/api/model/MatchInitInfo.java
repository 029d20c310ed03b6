/*
 * Wraps one CardFormat under the format key, which carries two integer codes, faceCardStatus and
 * completeStatus.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MatchInitInfo implements Serializable
{
    public static class CardFormat implements Serializable
    {

        @SerializedName("faceCardStatus")
        public int  faceCardStatus;      // 卡片状态
        @SerializedName("completeStatus")
        public int completeStatus;        //完整度
    }

    @SerializedName("format")
    public CardFormat format;

}
