/*
 * Album entity for an extended message, holding a list of image items that each have a url,
 * thumbnail url and local path. getmJSONObjectStr writes the list as a JSON array under its own
 * "entity" key, and parsemJSONObject appends items read from such an array. Parcelling carries
 * only the item list, so the canceled and path-filter flags are not kept across a Parcel round
 * trip and come back false.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册扩展实体
 *
 */
public class YYExpandMessageEntityAlbum extends YYExpandMessage.YYExpandMessageEntity {
    public static final Parcelable.Creator<YYExpandMessageEntityAlbum> CREATOR = new Creator<YYExpandMessageEntityAlbum>() {
        @Override
        public YYExpandMessageEntityAlbum createFromParcel(Parcel source) {
            return new YYExpandMessageEntityAlbum(source);
        }

        @Override
        public YYExpandMessageEntityAlbum[] newArray(int size) {
            return new YYExpandMessageEntityAlbum[size];
        }
    };
    private static final String TAG = "YYExpandMessageEntityAlbum";
    /**
     * Can become null through setEntities(null), which makes getmJSONObjectStr return null.
     */
    private ArrayList<EntityItem> mEntities;

    public YYExpandMessageEntityAlbum(Parcel in) {

        mEntities = new ArrayList<>();
        // Items are rebuilt through EntityItem's CREATOR, found via its class loader.
        in.readList(mEntities, EntityItem.class.getClassLoader());
    }

    public YYExpandMessageEntityAlbum() {

        mEntities = new ArrayList<>();
    }

    public void setCanceled(boolean flag){
    	mCanceled = flag;
    }
    
    public boolean isCanceled(){
    	return mCanceled;
    }

    /**
     * When true, getmJSONObjectStr leaves each item's path out of the JSON.
     */
    public void setFilterInvilad(boolean flag){
    	mFilterInvilad = flag;
    }

    public ArrayList<EntityItem> getEntities() {
        return mEntities;
    }

    public void setEntities(ArrayList<EntityItem> entities) {
        mEntities = entities;
    }

    @Override
    public void parsemJSONObject(JSONObject mJSONObject) {

        // A null object or a missing array leaves the current list unchanged.
        if (null == mJSONObject) return;
        JSONArray entitiesArray = mJSONObject.optJSONArray(JSON_KEY_ENTITY);
        if (null == entitiesArray) return;
        if (null == mEntities) {
            mEntities = new ArrayList<>();
        }
        // New items are appended without clearing the list, so calling this twice doubles the
        // items. Missing fields become "" through optString.
        for (int i = 0; i < entitiesArray.length(); i++) {

            EntityItem mEntityItem = new EntityItem();
            mEntityItem.setUrl(entitiesArray.optJSONObject(i).optString(EntityItem.JSON_KEY_URL));
            mEntityItem.setThumbUrl(entitiesArray.optJSONObject(i).optString(EntityItem.JSON_KEY_THUMB_URL));
            mEntityItem.setPath(entitiesArray.optJSONObject(i).optString(EntityItem.JSON_KEY_PATH));
            mEntities.add(mEntityItem);
        }

    }

    @Override
    public JSONObject getmJSONObjectStr() {
        // With no list there is no JSON at all, and genMessageText then leaves out the "entity"
        // key.
        if (null == mEntities) return null;
        JSONObject entityObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // For two items, the result is
            // {"entity":[{"url":...,"thumb_url":...,"path":...},{...}]}.
            for (EntityItem entityItem : mEntities) {
                JSONObject child = new JSONObject();
                child.put(EntityItem.JSON_KEY_URL, entityItem.getUrl());
                child.put(EntityItem.JSON_KEY_THUMB_URL, entityItem.getThumbUrl());
				if(!mFilterInvilad)child.put(EntityItem.JSON_KEY_PATH, entityItem.getPath());
                array.put(child);
            }
            entityObject.put(JSON_KEY_ENTITY, array);
        } catch (JSONException e) {
            // The error is only printed, and whatever was built so far is still returned.
            e.printStackTrace();
        }

        return entityObject;
    }

    public static final String JSON_KEY_ENTITY = "entity";
    private boolean mCanceled;
	private boolean mFilterInvilad = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each EntityItem as a Parcelable, which the Parcel constructor reads
        // back with readList.
        dest.writeList(mEntities);
    }

    /**
     * One album image. Its Parcel form is url, thumb url and path, in that order.
     */
    public static class EntityItem implements Parcelable{

        private String mUrl;
        private String mThumbUrl;
        private String mPath;
        public static final String JSON_KEY_URL = "url";
        public static final String JSON_KEY_THUMB_URL = "thumb_url";
        public static final String JSON_KEY_PATH = "path";
        public static final String JSON_KEY_UPLOAD_STATUS = "status";


        public String getPath() {
            return mPath;
        }

        public void setPath(String path) {
            mPath = path;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getThumbUrl() {
            return mThumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            mThumbUrl = thumbUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mUrl);
            dest.writeString(mThumbUrl);
            dest.writeString(mPath);
        }

        public static final Creator<EntityItem> CREATOR = new Creator<EntityItem>() {
            @Override
            public EntityItem createFromParcel(Parcel source) {
                return new EntityItem(source);
            }

            @Override
            public EntityItem[] newArray(int size) {
                return new EntityItem[size];
            }
        };

        /**
         * Reads in the same order that writeToParcel writes.
         */
        public EntityItem(Parcel in) {
            mUrl = in.readString();
            mThumbUrl = in.readString();
            mPath = in.readString();
        }

        public EntityItem() {
        }
    }


}
