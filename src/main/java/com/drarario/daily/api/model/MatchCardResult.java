/*
 * Response whose data object may or may not hold a card under the match key.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MatchCardResult extends EntityBase
{
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable
    {
        @SerializedName("match")
        public MatchCard matchCard;

        /**
         * True only when the match key was present and non-null, so callers can check before they
         * read matchCard.
         */
        public boolean hasMatchCard()
        {
            return matchCard != null;
        }
    }
}
