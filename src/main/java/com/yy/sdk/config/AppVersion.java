/*
 * Holds one app release description (version codes, download address, language, release notes,
 * display name and checksum) and moves it between a protocol response, an svcapi AppVersion and an
 * Android Parcel. covertAppversion fills an existing instance from a PHelloCheckVersionRes, partly
 * by parsing its JSON payload, while fromSdkAppVersion builds a fresh instance from the svcapi
 * type, including its patch entries. writeToParcel and readFromParcel must list the same seven
 * fields in the same order, since the parcel carries no field names. patchInfos is filled only by
 * fromSdkAppVersion and is not part of the parcel.
 */
package com.yy.sdk.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.sdk.protocol.update.PHelloCheckVersionRes;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersion implements Parcelable {
	/**
	 * Rebuilds instances through the private Parcel constructor, which delegates to
	 * readFromParcel.
	 */
	public static final Creator<AppVersion> CREATOR = new Creator<AppVersion>() {

		@Override
		public AppVersion[] newArray(int size) {
			return new AppVersion[size];
		}

		@Override
		public AppVersion createFromParcel(Parcel parcel) {
			return new AppVersion(parcel);
		}
	};
	private int versionCode;
	private int miniVersionCode;
	private String lang;
	private String url;
	private String explain;
	private String versionName;
	private String md5Value;
	private PatchInfo[] patchInfos;

	/**
	 * Per-patch download data, copied field by field from the svcapi PatchInfo in
	 * fromSdkAppVersion.
	 */
	public static class PatchInfo
	{
		private int patchVersionCode;
		private String patchUrl;
		private String patchMd5Value;
		private String patchSizeText;

		public int getPatchVersionCode() {
			return patchVersionCode;
		}

		public void setPatchVersionCode(int patchVersionCode) {
			this.patchVersionCode = patchVersionCode;
		}

		public String getPatchUrl() {
			return patchUrl;
		}

		public void setPatchUrl(String patchUrl) {
			this.patchUrl = patchUrl;
		}

		public String getPatchMd5Value() {
			return patchMd5Value;
		}

		public void setPatchMd5Value(String patchMd5Value) {
			this.patchMd5Value = patchMd5Value;
		}

		public String getPatchSizeText() {
			return patchSizeText;
		}

		public void setPatchSizeText(String patchSizeText) {
			this.patchSizeText = patchSizeText;
		}
	}

	public AppVersion() {
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getMiniVersionCode() {
		return miniVersionCode;
	}

	public void setMiniVersionCode(int miniVersionCode) {
		this.miniVersionCode = miniVersionCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getMd5Value() {
		return md5Value;
	}

	public void setMd5Value(String md5)
	{
		this.md5Value = md5;
	}

	/**
	 * resInfo must be non-null. The two version codes are always overwritten, while url and lang
	 * keep their previous values when the response carries an empty or null string.
	 */
	public void covertAppversion(PHelloCheckVersionRes resInfo) {
		setVersionCode(resInfo.versionCode);
		setMiniVersionCode(resInfo.minimum);
		if(!TextUtils.isEmpty(resInfo.url)) {
			setUrl(resInfo.url);
		}
		if(!TextUtils.isEmpty(resInfo.lang)) {
			setLang(resInfo.lang);
		}
		if(!TextUtils.isEmpty(resInfo.jsonData)) {
			String json = null;
			// getString throws on a missing key, so fields read before the failing key stay set:
			// for {"VersionName":"2.1","Explain":"fixes"} versionName and explain are set and
			// md5Value keeps its previous value.
			try {
				json = resInfo.jsonData;
				JSONObject jObject = new JSONObject(json);
				setVersionName(jObject.getString("VersionName"));
				setExplain(jObject.getString("Explain"));
				setMd5Value(jObject.getString("md5"));
			} catch (JSONException e) {
				e.printStackTrace();
				// The raw payload becomes the release notes only if no explanation is set yet;
				// text that is not JSON at all, such as a plain sentence, fails in the JSONObject
				// constructor and lands here whole.
				if((getExplain() == null) || (getExplain().isEmpty())) {
					setExplain(json);
				}
			}
		}
	}

	@Override
	public String toString() {
		return "AppVersion [versionCode=" + this.versionCode + ", miniVersionCode=" + this.miniVersionCode + ", url=" + this.url
				+ ", lang=" + this.lang + ", explain=" + this.explain + ", versionName=" + this.versionName + ", md5=" + this.md5Value + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel dest, int flags) {
		dest.writeInt(this.versionCode);
		dest.writeInt(this.miniVersionCode);
		dest.writeString(this.url);
		dest.writeString(this.lang);
		dest.writeString(this.explain);
		dest.writeString(this.versionName);
		dest.writeString(this.md5Value);
	}

	/**
	 * Reads in exactly the order writeToParcel writes: two ints, then url, lang, explain,
	 * versionName and md5Value.
	 */
	public void readFromParcel(android.os.Parcel in) {
		this.versionCode = in.readInt();
		this.miniVersionCode = in.readInt();
		this.url = in.readString();
		this.lang = in.readString();
		this.explain = in.readString();
		this.versionName = in.readString();
		this.md5Value = in.readString();
	}

	private AppVersion(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * A null argument yields an instance with zero version codes, null strings and null
	 * patchInfos.
	 */
	public static AppVersion fromSdkAppVersion(sg.bigo.svcapi.AppVersion svcAppversion)
	{
		AppVersion appVersion = new AppVersion();
		sg.bigo.svcapi.AppVersion.PatchInfo[] svcPatchInfos = null;
		if (svcAppversion != null) {
			appVersion.setVersionCode(svcAppversion.getVersionCode());
			appVersion.setMiniVersionCode(svcAppversion.getMiniVersionCode());
			appVersion.setUrl(svcAppversion.getUrl());
			appVersion.setLang(svcAppversion.getLang());
			appVersion.setExplain(svcAppversion.getExplain());
			appVersion.setVersionName(svcAppversion.getVersionName());
			appVersion.setMd5Value(svcAppversion.getMd5Value());
			svcPatchInfos = svcAppversion.getPatchInfos();
		}

		// A null or empty patch array leaves patchInfos null; otherwise each entry becomes a new
		// PatchInfo at the same index, with i advancing once per element.
		if ((svcPatchInfos != null) && (svcPatchInfos.length > 0)) {
			appVersion.patchInfos = new PatchInfo[svcPatchInfos.length];
			int i = 0;
			for (sg.bigo.svcapi.AppVersion.PatchInfo svcPatchInfo : svcPatchInfos) {
				PatchInfo patchInfo = new PatchInfo();
				patchInfo.setPatchVersionCode(svcPatchInfo.patchVersionCode);
				patchInfo.setPatchUrl(svcPatchInfo.patchUrl);
				patchInfo.setPatchMd5Value(svcPatchInfo.patchMd5Value);
				patchInfo.setPatchSizeText(svcPatchInfo.patchSizeText);
				appVersion.patchInfos[(i++)] = patchInfo;
			}
		}
		return appVersion;
	}


}
