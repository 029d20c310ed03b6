/*
 * ORMLite entity for one recently used emoticon, one row per emoticon id, holding its image, size
 * and last-use time.
 */
package com.drarario.daily.comment.keyboard.history;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_emoticon_history")
public class EmoticonHistory {
    /**
     * These column names are used by the annotations below. EmoticonHistoryDao queries the literal
     * names "timestamp" and "emoticon_id", so renaming a column means changing those too.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_EMOTICON_ID = "emoticon_id";
    public static final String COLUMN_EMOTICON_IMAGE = "emoticon_image";
    public static final String COLUMN_WIDTH = "width";
    public static final String COLUMN_HEIGHT = "height";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_FIELD1 = "field1";
    public static final String COLUMN_FIELD2 = "field2";
    public static final String COLUMN_FIELD3 = "field3";
    public static final String COLUMN_FIELD4 = "field4";
    /**
     * The database assigns this on insert, and it is 0 before that. saveHistory copies an existing
     * row's id here so that an update hits that row.
     */
    @DatabaseField(columnName = EmoticonHistory.COLUMN_ID, generatedId = true)
    public  int  id;
    // 服务端Emoticon id
    @DatabaseField(columnName = EmoticonHistory.COLUMN_EMOTICON_ID)
    public  int  emoticonId;
    @DatabaseField(columnName = EmoticonHistory.COLUMN_EMOTICON_IMAGE)
    public  String emoticonImage;
    @DatabaseField(columnName = EmoticonHistory.COLUMN_WIDTH)
    public  int width;
    @DatabaseField(columnName = EmoticonHistory.COLUMN_HEIGHT)
    public  int height;
    /**
     * Milliseconds from System.currentTimeMillis, set again on each reuse; getRecent sorts on it
     * newest first.
     */
    @DatabaseField(columnName = EmoticonHistory.COLUMN_TIMESTAMP)
    public  long timestamp;
    /**
     * fromEmoticon fills field1 to field4 with empty strings.
     */
    @DatabaseField(columnName = EmoticonHistory.COLUMN_FIELD1)
    public  String field1;
    @DatabaseField(columnName = EmoticonHistory.COLUMN_FIELD2)
    public  String field2;
    @DatabaseField(columnName = EmoticonHistory.COLUMN_FIELD3)
    public  String field3;
    @DatabaseField(columnName = EmoticonHistory.COLUMN_FIELD4)
    public  String field4;
}
