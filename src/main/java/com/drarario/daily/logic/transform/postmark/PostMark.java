/*
 * ORMLite entity for table t_post_mark, recording a marked post's id, its title and its creation
 * time in millis.
 */
package com.drarario.daily.logic.transform.postmark;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_post_mark")
public class PostMark {

    public static final String ID_COLUMN = "id";
    public static final String POST_ID_COLUMN = "post_id";
    public static final String TITLE_COLUMN = "title";
    public static final String CREATE_MILLS_COLUMN = "create_mills";

    /**
     * The database assigns this id on insert; ORMLite's createOrUpdate in PostMarkDao decides
     * between insert and update by this field.
     */
    @DatabaseField(generatedId = true, columnName = ID_COLUMN)
    public int postMarkId;

    @DatabaseField(columnName = POST_ID_COLUMN)
    public long postId;

    @DatabaseField(columnName = TITLE_COLUMN)
    public String title;

    @DatabaseField(columnName = CREATE_MILLS_COLUMN)
    public long createMills;


}
