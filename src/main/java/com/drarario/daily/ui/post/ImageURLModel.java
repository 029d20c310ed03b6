/*
 * Carries an image id and URL and can travel between components as a Parcelable. writeToParcel
 * writes the id and then the URL, and the Parcel constructor, which CREATOR calls, reads them back
 * in that same order, so the two must change together. ADD is a public string constant for
 * callers, and toString prints both fields.
 */
package com.drarario.daily.ui.post;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageURLModel implements Parcelable {
    private String imgId;
    private String imgUrl;
    public static final String ADD = "add";
    /**
     * Raw Creator type: the methods return Object, and the typed field accepts it through an
     * unchecked conversion.
     */
    public static final Creator<ImageURLModel> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new ImageURLModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new ImageURLModel[size];
        }
    };

    public ImageURLModel() {
    }

    public ImageURLModel(Parcel in) {
        this.imgId = in.readString();
        this.imgUrl = in.readString();
    }

    public String getImgId() {
        return this.imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String toString() {
        return "ImageURL [imgId=" + this.imgId + ", imgUrl=" + this.imgUrl + "]";
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgId);
        dest.writeString(this.imgUrl);
    }
}
