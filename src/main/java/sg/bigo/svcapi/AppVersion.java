/*
 * Carries update details through a Parcel: version codes, download and button URLs, texts, a
 * checksum, an interval and an optional list of patches. writeToParcel writes the fields in a
 * fixed order, and readFromParcel reads them back in that same order. The patch list goes as a
 * count followed by four values per patch. CREATOR rebuilds an instance through the private Parcel
 * constructor, which only calls readFromParcel.
 */
package sg.bigo.svcapi;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersion implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild an object from a Parcel and newArray to size typed
     * arrays. newArray returns a real AppVersion[] even though the Creator is declared raw.
     */
    public static final Creator<AppVersion> CREATOR = new Creator() {
        @Override
        public final Object[] newArray(int size) {
            return new AppVersion[size];
        }

        @Override
        public final Object createFromParcel(Parcel source) {
            return new AppVersion(source);
        }
    };
    private String buttonUrl;
    private String explain;
    private long interval;
    private String lang;
    private String md5Value;
    private int miniVersionCode;
    private PatchInfo[] patchInfos;
    private String title;
    private String url;
    private int versionCode;
    private String versionName;

    /**
     * An inner, non-static class, so each PatchInfo is tied to an enclosing AppVersion; the new
     * PatchInfo() in readFromParcel binds it to the object being filled.
     */
    public final class PatchInfo {
        public String patchMd5Value;
        public String patchSizeText;
        public String patchUrl;
        public int patchVersionCode;

        public final int getPatchVersionCode() {
            return this.patchVersionCode;
        }

        public final void setPatchVersionCode(int patchVersionCode) {
            this.patchVersionCode = patchVersionCode;
        }

        public final String getPatchUrl() {
            return this.patchUrl;
        }

        public final void setPatchUrl(String patchUrl) {
            this.patchUrl = patchUrl;
        }

        public final String getPatchMd5Value() {
            return this.patchMd5Value;
        }

        public final void setPatchMd5Value(String patchMd5Value) {
            this.patchMd5Value = patchMd5Value;
        }

        public final String getPatchSizeText() {
            return this.patchSizeText;
        }

        public final void setPatchSizeText(String patchSizeText) {
            this.patchSizeText = patchSizeText;
        }
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getMiniVersionCode() {
        return this.miniVersionCode;
    }

    public void setMiniVersionCode(int miniVersionCode) {
        this.miniVersionCode = miniVersionCode;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExplain() {
        return this.explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getLang() {
        return this.lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getMd5Value() {
        return this.md5Value;
    }

    public void setMd5Value(String md5Value) {
        this.md5Value = md5Value;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this object and what
     * writeToParcel writes.
     */
    public PatchInfo[] getPatchInfos() {
        return this.patchInfos;
    }

    /**
     * Stores the given reference; a null array and an empty array both write a count of 0 to a
     * Parcel.
     */
    public void setPatchInfos(PatchInfo[] patchInfos) {
        this.patchInfos = patchInfos;
    }

    public String getButtonUrl() {
        return this.buttonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    public long getInterval() {
        return this.interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AppVersion [versionCode=");
        builder.append(this.versionCode);
        builder.append(", miniVersionCode=");
        builder.append(this.miniVersionCode);
        builder.append(", url=");
        builder.append(this.url);
        builder.append(", lang=");
        builder.append(this.lang);
        builder.append(", explain=");
        builder.append(this.explain);
        builder.append(", versionName=");
        builder.append(this.versionName);
        builder.append(", md5Value=");
        builder.append(this.md5Value);
        builder.append(", buttonUrl");
        builder.append(this.buttonUrl);
        builder.append(", title");
        builder.append(this.title);
        builder.append(", interval");
        builder.append(this.interval);
        // Patches are listed only when the array is non-null and non-empty, each in its own
        // "PatchInfo [...]" block.
        if (this.patchInfos != null && this.patchInfos.length > 0) {
            builder.append(" [");
            for (PatchInfo pi : this.patchInfos) {
                builder.append("PatchInfo [");
                builder.append("patchVersionCode");
                builder.append(pi.patchVersionCode);
                builder.append(", patchUrl=");
                builder.append(pi.patchUrl);
                builder.append(", patchMd5Value=");
                builder.append(pi.patchMd5Value);
                builder.append(", patchSizeText=");
                builder.append(pi.patchSizeText);
                builder.append("] ");
            }
            builder.append("]");
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel holds only ints, strings and a long, and no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel format: readFromParcel must read the same fields in the
        // same order, and a field added to one method must be added at the same place in the
        // other.
        dest.writeInt(this.versionCode);
        dest.writeInt(this.miniVersionCode);
        dest.writeString(this.url);
        dest.writeString(this.lang);
        dest.writeString(this.explain);
        dest.writeString(this.versionName);
        dest.writeString(this.md5Value);
        // A null array is written as count 0. When read back through CREATOR into a new object,
        // the loop never runs and patchInfos stays null, so an empty array also comes back as
        // null.
        if (this.patchInfos == null) {
            dest.writeInt(0);
        } else {
            // For two patches the Parcel gets 2, then the version code, URL, checksum and size
            // text of the first patch, then the same four values for the second.
            dest.writeInt(this.patchInfos.length);
            for (PatchInfo pi : this.patchInfos) {
                dest.writeInt(pi.patchVersionCode);
                dest.writeString(pi.patchUrl);
                dest.writeString(pi.patchMd5Value);
                dest.writeString(pi.patchSizeText);
            }
        }
        dest.writeString(this.buttonUrl);
        dest.writeString(this.title);
        dest.writeLong(this.interval);
    }

    public void readFromParcel(Parcel source) {
        this.versionCode = source.readInt();
        this.miniVersionCode = source.readInt();
        this.url = source.readString();
        this.lang = source.readString();
        this.explain = source.readString();
        this.versionName = source.readString();
        this.md5Value = source.readString();
        // respCount is the count that writeToParcel wrote. The array is allocated at that size on
        // the first pass, and only when patchInfos is still null.
        int respCount = source.readInt();
        for (int i = 0; i < respCount; i++) {
            if (this.patchInfos == null) {
                this.patchInfos = new PatchInfo[respCount];
            }
            this.patchInfos[i] = new PatchInfo();
            this.patchInfos[i].setPatchVersionCode(source.readInt());
            this.patchInfos[i].setPatchUrl(source.readString());
            this.patchInfos[i].setPatchMd5Value(source.readString());
            this.patchInfos[i].setPatchSizeText(source.readString());
        }
        this.buttonUrl = source.readString();
        this.title = source.readString();
        this.interval = source.readLong();
    }

    /**
     * Leaves every field at its default: 0 for numbers, and null for strings and patchInfos.
     */
    public AppVersion() {
    }

    /**
     * Used by CREATOR; all state comes from readFromParcel on the new object.
     */
    private AppVersion(Parcel parcel) {
        readFromParcel(parcel);
    }
}
