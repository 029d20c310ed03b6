/*
 * Holds a card made of a lead image and link, plus a list of items that each have an image URL, a
 * title and a link, together with four display flags. parsemJSONObject fills it from JSON, and
 * getmJSONObjectStr rebuilds JSON with the same keys. writeToParcel and readFromParcel move the
 * same state through a Parcel in one fixed order. The nested EntityItem is itself Parcelable, so
 * the list is written as Parcelables and rebuilt with EntityItem's class loader.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顾问：一种在客户端 展示多图和文字类型的展示方式
 */
public class YYExpandMessageEntityMulImgTex extends YYExpandMessage.YYExpandMessageEntity {

    /**
     * Flag defaults for a default-constructed instance, also kept by parsemJSONObject when a flag
     * key is absent: has_topbar is true and the other three are false.
     */
    private boolean need_token = false;
    private boolean has_topbar  = true;
    private boolean follow_web_title = false ;
    private boolean external_web = false;
    private String imgurl;
    private String gotourl;

    /**
     * Null until parsemJSONObject sees an items array; readFromParcel always replaces it with a
     * new, possibly empty, list.
     */
    private List<EntityItem> items;

    private static final String JSON_KEY_NEED_TOKEN = "need_token";
    private static final String JSON_KEY_HASTOPBAR = "has_topbar";
    private static final String JSON_KEY_FOLLOW_WEB_TITLE = "follow_web_title";
    private static final String JSON_KEY_EXTERNAL_WEB = "external_web";
    private static final String JSON_KEY_IMGURL = "imgurl";
    private static final String JSON_KEY_GOTOURL = "gotourl";
    private static final String JSON_KEY_ITEMS = "items";

    public YYExpandMessageEntityMulImgTex() {
    }

    private YYExpandMessageEntityMulImgTex(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the four flags as bytes, with any non-zero byte meaning true, then the two strings and
     * the item list, in the exact order writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        external_web = (in.readByte() != 0);
        follow_web_title = (in.readByte() != 0);
        has_topbar = (in.readByte() != 0);
        need_token = (in.readByte() != 0);
        imgurl = in.readString();
        gotourl = in.readString();
        items = new ArrayList<EntityItem>();
        in.readList(items, EntityItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as a single byte, 1 or 0, which is the encoding and order
        // readFromParcel expects.
        dest.writeByte((byte) (external_web ? 1 : 0));
        dest.writeByte((byte) (follow_web_title ? 1 : 0));
        dest.writeByte((byte) (has_topbar ? 1 : 0));
        dest.writeByte((byte) (need_token ? 1 : 0));
        dest.writeString(imgurl);
        dest.writeString(gotourl);
        dest.writeList(items);
    }

    /**
     * 给出过程：
     * {
     * “external_web”： true，
     * “follow_web_title”: false,
     * “has_topbar” : false,
     * “need_token” : false,
     * “imgurl”: http://......,
     * “gotourl” : http://......,
     * “items” : [ { ...... },
     * { ...... },
     * { ...... }
     * ]
     * }
     * @param j
    */
    @Override
    public void parsemJSONObject(JSONObject j) {

        // Null input changes nothing. An absent flag falls back to its current value, but
        // optString sets imgurl and gotourl to an empty string when their keys are missing. items
        // is replaced only when an items array is present; otherwise the previous list stays.
        if (j != null) {
            external_web = j.optBoolean(JSON_KEY_EXTERNAL_WEB, external_web);
            follow_web_title = j.optBoolean(JSON_KEY_FOLLOW_WEB_TITLE, follow_web_title);
            has_topbar = j.optBoolean(JSON_KEY_HASTOPBAR, has_topbar);
            need_token = j.optBoolean(JSON_KEY_NEED_TOKEN, need_token);
            imgurl = j.optString(JSON_KEY_IMGURL);
            gotourl = j.optString(JSON_KEY_GOTOURL);
            // A new list is built, so a second parse replaces the items rather than appending to
            // them. A JSONException from arr.get is printed and the item is still added with the
            // fields set so far, while an element that is not an object throws ClassCastException
            // out of this method.
            JSONArray arr = j.optJSONArray(JSON_KEY_ITEMS);
            if (arr != null) {
                items = new ArrayList<EntityItem>();
                for (int i = 0; i < arr.length(); ++i) {
                    EntityItem item = new EntityItem();
                    try {
                        // The outer class's imgurl and gotourl keys are used here; they hold the
                        // same strings as EntityItem's own keys, so parsing and building read and
                        // write the same names.
                        item.setGotourl(((JSONObject)arr.get(i)).optString(JSON_KEY_GOTOURL));
                        item.setTitle(((JSONObject)arr.get(i)).optString(EntityItem.JSON_KEY_TITLE));
                        item.setImgurl(((JSONObject)arr.get(i)).optString(JSON_KEY_IMGURL));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    items.add(item);
                }
            }
        }
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getGotourl() {
        return gotourl;
    }

    public List<EntityItem> getItems() {
        return items;
    }

    public boolean isNeedToken() {
        return need_token;
    }

    public boolean isHasTopbar() {
        return has_topbar;
    }

    public boolean isFollowWebTitle() {
        return follow_web_title;
    }

    public boolean goExternalWeb() {
        return external_web;
    }

    @Override
    public JSONObject getmJSONObjectStr() {

        // Writes the flags, the links and one object per item under the keys parse reads; a null
        // items list gives an empty items array. A null string drops its key, because Android's
        // put removes the mapping for null, and a JSONException is rethrown as an
        // IllegalArgumentException.
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_EXTERNAL_WEB, this.external_web);
            json.put(JSON_KEY_FOLLOW_WEB_TITLE, this.follow_web_title);
            json.put(JSON_KEY_HASTOPBAR, this.has_topbar);
            json.put(JSON_KEY_NEED_TOKEN, this.need_token);
            json.put(JSON_KEY_IMGURL, this.imgurl);
            json.put(JSON_KEY_GOTOURL, this.gotourl);
            JSONArray arr = new JSONArray();
            for (int i = 0; items != null && i < items.size(); ++i) {
                JSONObject item = new JSONObject();
                item.put(JSON_KEY_IMGURL, items.get(i).getImgurl());
                item.put(EntityItem.JSON_KEY_TITLE, items.get(i).getTitle());
                item.put(JSON_KEY_GOTOURL, items.get(i).getGotourl());
                arr.put(item);
            }
            json.put(JSON_KEY_ITEMS, arr);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYExpandMessageEntityMulImgTex genMessageText: compose json failed" + e);
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<YYExpandMessageEntityMulImgTex> CREATOR = new Parcelable.Creator<YYExpandMessageEntityMulImgTex>() {

        @Override
        public YYExpandMessageEntityMulImgTex createFromParcel(Parcel source) {
            return new YYExpandMessageEntityMulImgTex(source);
        }

        @Override
        public YYExpandMessageEntityMulImgTex[] newArray(int size) {
            return new YYExpandMessageEntityMulImgTex[size];
        }
    };

    /**
     * One item of the card: an image URL, a title and a link, parcelled as three strings in that
     * order.
     */
    public static class EntityItem implements Parcelable {
        private static final String JSON_KEY_IMGURL = "imgurl";
        private static final String JSON_KEY_TITLE = "title";
        private static final String JSON_KEY_GOTOURL = "gotourl";

        private String imgurl;
        private String title;
        private String gotourl;

        public EntityItem() {
        }

        private EntityItem(Parcel in) {
            readFromParcel(in);
        }

        /**
         * The order matches writeToParcel: imgurl, then title, then gotourl.
         */
        public void readFromParcel(Parcel in) {
            imgurl = in.readString();
            title = in.readString();
            gotourl = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imgurl);
            dest.writeString(title);
            dest.writeString(gotourl);
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getTitle() {
            return title;
        }

        public String getGotourl() {
            return gotourl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setGotourl(String gotourl) {
            this.gotourl = gotourl;
        }

        public static final Parcelable.Creator<EntityItem> CREATOR = new Parcelable.Creator<EntityItem>() {

            @Override
            public EntityItem createFromParcel(Parcel source) {
                return new EntityItem(source);
            }

            @Override
            public EntityItem[] newArray(int size) {
                return new EntityItem[size];
            }
        };
    }
}
