/*
 * Holds a list of recruitment entries, each with a salary, a title, a post and a gouri string, and
 * moves that list between JSON and a Parcel. parsemJSONObject reads an items array into EntityItem
 * objects, and getmJSONObjectStr writes them back under the same four keys inside an items array.
 * writeToParcel and readFromParcel pass the list as Parcelables. EntityItem supplies both the keys
 * and the per-item Parcel layout that the outer methods rely on.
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
 * 顾问：一种在客户端 展现老板招聘帖子的展示方式
 */
public class YYExpandMessageEntityRecruitPost extends YYExpandMessage.YYExpandMessageEntity {

    /**
     * Null on a default-constructed instance until an items array is parsed; after readFromParcel
     * it is always a new list.
     */
    private List<EntityItem> items;

    private static final String JSON_KEY_ITEMS = "items";

    public YYExpandMessageEntityRecruitPost() {
    }

    private YYExpandMessageEntityRecruitPost(Parcel in) {
        readFromParcel(in);
    }

    /**
     * A fresh ArrayList is filled by readList, which rebuilds each element through EntityItem's
     * CREATOR found via its class loader; this must mirror the writeList call in writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        items = new ArrayList<EntityItem>();
        in.readList(items, EntityItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(items);
    }

    /**
     * 给出过程：
     * {
     * “items” : [ { ...... },
     * { ...... },
     * { ...... }
     * ]
     * }
     * @param j
    */
    @Override
    public void parsemJSONObject(JSONObject j) {

        // Null input, or an items value that is missing or not an array, leaves items unchanged;
        // otherwise a new list replaces it. A key missing from an element becomes an empty string
        // through optString, e.g. {"title":"Cook"} gives title "Cook" with empty salary, post and
        // gouri.
        if (j != null) {
            JSONArray arr = j.optJSONArray(JSON_KEY_ITEMS);
            if (arr != null) {
                items = new ArrayList<EntityItem>();
                for (int i = 0; i < arr.length(); ++i) {
                    EntityItem item = new EntityItem();
                    try {
                        // Each element is cast to JSONObject. A JSONException from arr.get is
                        // printed and the partly filled item is still added, while an element that
                        // is not an object throws ClassCastException out of the method.
                        item.setPost(((JSONObject)arr.get(i)).optString(EntityItem.JSON_KEY_POST));
                        item.setTitle(((JSONObject)arr.get(i)).optString(EntityItem.JSON_KEY_TITLE));
                        item.setSalary(((JSONObject)arr.get(i)).optString(EntityItem.JSON_KEY_SALARY));
                        item.setGouri(((JSONObject)arr.get(i)).optString(EntityItem.JSON_KEY_GOURI));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    items.add(item);
                }
            }
        }
    }

    public List<EntityItem> getItems() {
        return items;
    }

    @Override
    public JSONObject getmJSONObjectStr() {

        // Writes an items array even when the list is null or empty, so the result always has the
        // items key. A null field drops its key from that item because Android's put removes the
        // mapping for null, and a JSONException becomes an IllegalArgumentException.
        JSONObject json = new JSONObject();
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; items != null && i < items.size(); ++i) {
                JSONObject item = new JSONObject();
                item.put(EntityItem.JSON_KEY_SALARY, items.get(i).getSalary());
                item.put(EntityItem.JSON_KEY_TITLE, items.get(i).getTitle());
                item.put(EntityItem.JSON_KEY_POST, items.get(i).getPost());
                item.put(EntityItem.JSON_KEY_GOURI, items.get(i).getGouri());
                arr.put(item);
            }
            json.put(JSON_KEY_ITEMS, arr);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYExpandMessageEntityRecruitPost genMessageText: compose json failed" + e);
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<YYExpandMessageEntityRecruitPost> CREATOR = new Parcelable.Creator<YYExpandMessageEntityRecruitPost>() {

        @Override
        public YYExpandMessageEntityRecruitPost createFromParcel(Parcel source) {
            return new YYExpandMessageEntityRecruitPost(source);
        }

        @Override
        public YYExpandMessageEntityRecruitPost[] newArray(int size) {
            return new YYExpandMessageEntityRecruitPost[size];
        }
    };

    /**
     * One recruitment entry. Its private key constants are reachable from the enclosing class,
     * which uses them both to parse and to build JSON.
     */
    public static class EntityItem implements Parcelable {
        private static final String JSON_KEY_SALARY = "salary";
        private static final String JSON_KEY_TITLE = "title";
        private static final String JSON_KEY_POST = "post";
        private static final String JSON_KEY_GOURI = "gouri";

        private String salary;
        private String title;
        private String post;
        private String gouri;

        public EntityItem() {
        }

        private EntityItem(Parcel in) {
            readFromParcel(in);
        }

        /**
         * Reads salary, title, post and gouri, the same order writeToParcel uses; any change must
         * be made in both methods.
         */
        public void readFromParcel(Parcel in) {
            salary = in.readString();
            title = in.readString();
            post = in.readString();
            gouri = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(salary);
            dest.writeString(title);
            dest.writeString(post);
            dest.writeString(gouri);
        }

        public String getSalary() {
            return salary;
        }

        public String getTitle() {
            return title;
        }

        public String getPost() {
            return post;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPost(String post) {
            this.post = post;
        }

        public String getGouri() { return gouri;}

        public void setGouri(String guri) { this.gouri = guri; }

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
