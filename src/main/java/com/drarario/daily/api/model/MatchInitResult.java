/*
 * Response whose data object holds the integers submitStatus and profileStatus, and an is* method
 * turns each one into a boolean.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MatchInitResult extends EntityBase
{

    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable
    {

        @SerializedName("submitStatus")
        public int submitStatus;

        @SerializedName("profileStatus")
        public int profileStatus;

        public boolean isSubmitStatus()
        {
            // Only 1 counts as true, so 0, any other code or a missing key reads as false, and the
            // same rule holds for isProfileStatus.
            return this.submitStatus == 1;
        }

        public boolean isProfileStatus()
        {
            return this.profileStatus == 1;
        }
    }
}
