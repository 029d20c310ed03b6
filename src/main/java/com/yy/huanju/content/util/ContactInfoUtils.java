/*
 * Reads and writes contact profile rows through ContactProvider via the Context's ContentResolver,
 * converting between Cursor rows, ContentValues and ContactInfoStruct or SimpleContactStruct
 * objects. Single-row and per-uid lookups use ContactInfo.CONTENT_URI or the uid-appended URI. The
 * friend-list queries use Contact.CONTENT_COMBINED_URI with table-qualified columns from contacts
 * and contacts_info. All members are static and the only fields are constants, so calls share no
 * state; each query method opens its own cursor and closes it in a finally block. Most methods
 * swallow exceptions and return an empty collection, null, false or -1, so a failed query looks
 * like an empty one; simpleContactInfoByUidList instead lets query errors reach its caller.
 */
package com.yy.huanju.content.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.content.ContactProvider;
import com.yy.huanju.util.Log;
import com.yy.sdk.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds only static helpers, and the constants below are its only fields, so it needs no instance.
 */
public class ContactInfoUtils {
    private static final String TAG = "ContactInfoUtils";

    /**
     * Combined-view column names carry their table, contacts or contacts_info, so the projection
     * and sort clause name exactly one table's column each.
     */
    private static final String COMBINED_COLUMN_UID = "contacts.uid";
    private static final String COMBINED_COLUMN_NAME = "contacts.name";
    private static final String COMBINED_COLUMN_HELLO_ID = "contacts.hello_id";
    private static final String COMBINED_COLUMN_PHONE = "contacts.phone";
    private static final String COMBINED_COLUMN_PINYIN = "contacts.pinyin";
    private static final String COMBINED_COLUMN_REMARK = "contacts.remark";
    private static final String COMBINED_COLUMN_ATTENTION = "contacts.specfollow";
    /**
     * Sort clause for the attention-first friend list: rows with a higher specfollow value come
     * first, and ties are ordered by pinyin, giving "contacts.specfollow DESC, contacts.pinyin
     * ASC".
     */
    private static final String COMBINED_COLUMN_ATTENTION_AND_PINYIN = COMBINED_COLUMN_ATTENTION + " DESC, " + COMBINED_COLUMN_PINYIN + " ASC";

    private static final String COMBINDED_COLUMN_VERSION = "contacts_info.version";
    private static final String COMBINED_COLUMN_HEAD_ICON_URL = "contacts_info.head_icon_url";

    private static final String COMBINDED_COLUMN_GENDER = "contacts_info.gender";
    private static final String COMBINDED_COLUMN_INTRO = "contacts_info.intro";

    /**
     * The ten columns both friend-list queries read: uid, name, hello_id, phone, pinyin, remark
     * and specfollow from contacts; head_icon_url, gender and intro from contacts_info.
     */
    private static final String[] COMBINED_PROJECTION = new String[] { COMBINED_COLUMN_UID, COMBINED_COLUMN_NAME, COMBINED_COLUMN_HELLO_ID, COMBINED_COLUMN_PHONE, COMBINED_COLUMN_PINYIN, COMBINED_COLUMN_REMARK,
            COMBINED_COLUMN_ATTENTION, COMBINED_COLUMN_HEAD_ICON_URL, COMBINDED_COLUMN_GENDER, COMBINDED_COLUMN_INTRO };

    /**
     * Just uid and the contacts_info version, used by queryAllFriendsUidVersion to build its
     * uid-to-version map.
     */
    private static final String[] UID_VERSION_PROJECTION = new String[] { COMBINED_COLUMN_UID, COMBINDED_COLUMN_VERSION };

    /**
     * Allocates a fresh struct and fills it from the cursor's current row; the cursor is neither
     * moved nor closed, so the caller must already have positioned it.
     */
    public static ContactInfoStruct cursor2data(Cursor cursor) {
        ContactInfoStruct detail = new ContactInfoStruct();
        cursor2data(cursor, detail);
        return detail;
    }

    /**
     * Copies the current row into an existing struct by column name, so the cursor must come from
     * a full-row query on the contact info table, with every column read here present in its
     * projection, and sit on a valid row.
     */
    public static void
            cursor2data(Cursor cursor, ContactInfoStruct detail) {
        detail.huanjuId = cursor.getString(cursor.getColumnIndex("huanju_id"));
        detail.phone = cursor.getString(cursor.getColumnIndex("phone"));
        detail.name = cursor.getString(cursor.getColumnIndex("name"));
        detail.helloid = cursor.getString(cursor.getColumnIndex("hello_id"));
        detail.gender = cursor.getInt(cursor.getColumnIndex("gender"));
        detail.birthday = cursor.getInt(cursor.getColumnIndex("birthday"));
        detail.height = cursor.getInt(cursor.getColumnIndex("height"));
        detail.haunt = cursor.getString(cursor.getColumnIndex("haunt"));
        detail.chatTarget = cursor.getInt(cursor.getColumnIndex("chat_target"));
        detail.hobby = cursor.getString(cursor.getColumnIndex("hobby"));
        detail.myIntro = cursor.getString(cursor.getColumnIndex("intro"));
        detail.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        detail.version = cursor.getInt(cursor.getColumnIndex("version"));
        detail.headIconUrl = cursor.getString(cursor.getColumnIndex("head_icon_url"));
        detail.headIconUrlBig = cursor.getString(cursor.getColumnIndex("head_icon_url_big"));
        detail.report = cursor.getInt(cursor.getColumnIndex("report"));
        detail.type = cursor.getInt(cursor.getColumnIndex("type"));
        detail.album = cursor.getString(cursor.getColumnIndex("album"));
        detail.strongPoint = cursor.getString(cursor.getColumnIndex("strong_point"));
    }

    /**
     * Builds the lighter struct from a contact info row; pinyin and remark are deliberately left
     * null here, and only the combined friend queries fill them.
     */
    public static SimpleContactStruct cursor2SimpleContact(Cursor cursor) {
        SimpleContactStruct simpleContactStruct = new SimpleContactStruct();
        simpleContactStruct.nickname = cursor.getString(cursor.getColumnIndex("name"));
        simpleContactStruct.phone = cursor.getString(cursor.getColumnIndex("phone"));
        simpleContactStruct.helloid = cursor.getString(cursor.getColumnIndex("hello_id"));
        simpleContactStruct.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        simpleContactStruct.headiconUrl = cursor.getString(cursor.getColumnIndex("head_icon_url"));
        simpleContactStruct.pinyin = null;
        simpleContactStruct.remark = null;
        simpleContactStruct.gender = cursor.getInt(cursor.getColumnIndex("gender"));
        simpleContactStruct.myIntro = cursor.getString(cursor.getColumnIndex("intro"));
        return simpleContactStruct;
    }

    /**
     * Looks up one contact by appending uid as a path id to the uid base URI, e.g. uid 42 ends in
     * "/42", and converts only the first row. Returns null when there is no row, the cursor is
     * null or the query throws.
     */
    public static ContactInfoStruct contactInfoByUid(Context ctx, int uid) {
        ContactInfoStruct detail = null;
        Cursor cursor = null;
        Uri contactInfoUri = ContentUris.withAppendedId(ContactProvider.ContactInfo.CONTENT_UID_URI_BASE, uid);
        try {
            // A null projection returns every column, which cursor2data needs to fill all struct
            // fields.
            cursor = ctx.getContentResolver().query(contactInfoUri, null, null, null, null);
            if (cursor != null
                    && cursor.moveToFirst()) {
                detail = cursor2data(cursor);
            }
        } catch (Exception e) {
        } finally {
            Utils.closeQuietly(cursor);
        }

        return detail;
    }

    /**
     * Matches one string against both huanju_id and email, so either identifier finds the contact.
     * A null context or empty string returns null without querying.
     */
    public static ContactInfoStruct contactInfoByHuanjuIdOrEmail(Context ctx, String huanjuIdOrEmail) {
        ContactInfoStruct detail = null;

        if (ctx != null
                && !TextUtils.isEmpty(huanjuIdOrEmail)) {
            String where = "huanju_id = ? OR email = ? ";
            String[] whereArgs = new String[] { huanjuIdOrEmail, huanjuIdOrEmail };

            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(ContactProvider.ContactInfo.CONTENT_URI, null,
                        where, whereArgs, null);
                // getCount is checked before moving so an ambiguous result, e.g. one row matching
                // by huanju_id and another by email, gives null instead of picking whichever row
                // comes first.
                if (cursor != null
                        && cursor.getCount() == 1
                        && cursor.moveToFirst()) {
                    detail = cursor2data(cursor);
                }
            } catch (Exception e) {
            } finally {
                Utils.closeQuietly(cursor);
            }

        }

        return detail;
    }

    /**
     * Fetches only head_icon_url for a uid. A null context or uid 0 returns null without querying,
     * and zero or several matching rows also give null.
     */
    public static String headerUrlByUid(Context ctx, int uid) {
        String headerUrl = null;

        if (ctx != null
                && uid != 0) {
            String where = "uid" + " = ?";
            String[] whereArgs = new String[] { String.valueOf(uid) };
            Cursor cursor = null;
            String[] projection = new String[] { "head_icon_url" };
            try {
                cursor = ctx.getContentResolver().query(ContactProvider.ContactInfo.CONTENT_URI, projection,
                        where, whereArgs, null);
                if (cursor != null
                        && cursor.getCount() == 1
                        && cursor.moveToFirst()) {
                    // Index 0 is head_icon_url, the only column in the projection.
                    headerUrl = cursor.getString(0);
                }
            } catch (Exception e) {
            } finally {
                Utils.closeQuietly(cursor);
            }
        }

        return headerUrl;
    }

    /**
     * Collects every uid in the contact info table into a set, so repeated uids collapse to one
     * entry; an error midway returns the uids read so far.
     */
    public static HashSet<Integer> allContactInfoUids(Context context) {
        HashSet<Integer> result = new HashSet<Integer>();

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactProvider.ContactInfo.CONTENT_URI,
                    new String[] { "uid" }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The column index is resolved once before the loop instead of on every row.
                int columnIndex = cursor.getColumnIndex("uid");
                while (!cursor.isAfterLast()) {
                    result.add(cursor.getInt(columnIndex));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            Utils.closeQuietly(cursor);
        }

        return result;
    }

    /**
     * Each returned struct has only uid, phone and headIconUrl set; other fields keep their
     * defaults. Result is null when the query yields no cursor or throws, and an empty list when
     * the table has no rows.
     */
    public static List<ContactInfoStruct> allUserBriefInfos(Context ctx) {
        List<ContactInfoStruct> result = null;

        Cursor cursor = null;

        String[] projectionBrief = new String[] { "uid", "phone",
                "head_icon_url" };
        try {
            cursor = ctx.getContentResolver().query(ContactProvider.ContactInfo.CONTENT_URI, projectionBrief, null,
                    null, null);
            if (cursor != null) {
                result = new ArrayList<ContactInfoStruct>();
                // a failure while reading keeps the rows read so far
                try {
                    if (cursor.moveToFirst()) {
                        // Indices are resolved once, before the loop, from the three-column
                        // projection.
                        int uidIndex = cursor.getColumnIndex("uid");
                        int phoneIndex = cursor.getColumnIndex("phone");
                        int headIconUrlIndex = cursor.getColumnIndex("head_icon_url");
                        while (!cursor.isAfterLast()) {
                            ContactInfoStruct detail = new ContactInfoStruct();
                            detail.uid = cursor.getInt(uidIndex);
                            detail.phone = cursor.getString(phoneIndex);
                            detail.headIconUrl = cursor.getString(headIconUrlIndex);
                            result.add(detail);
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            result = null;
        } finally {
            Utils.closeQuietly(cursor);
        }

        return result;
    }

    /**
     * Loads full rows for many uids with a single IN query. Uids with no row are simply absent,
     * and the result follows the provider's row order, not the order of uids. A null or empty
     * collection returns an empty list without querying.
     */
    public static ArrayList<ContactInfoStruct> contactInfoByUidList(Context ctx, Collection<Integer> uids) {
        ArrayList<ContactInfoStruct> result = new ArrayList<ContactInfoStruct>();

        if (uids != null && !uids.isEmpty()) {
            // Uids are written into the clause as literals, not bound arguments: {3, 7, 9} builds
            // "uid IN (3,7,9)", and the counter i leaves out the comma after the last element.
            StringBuilder where = new StringBuilder("uid");
            where.append(" IN (");
            int size = uids.size();
            int i = 0;
            for (Integer uid : uids) {
                where.append(uid);
                i++;
                if (i < size) {
                    where.append(",");
                }
            }
            where.append(")");

            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(ContactProvider.ContactInfo.CONTENT_URI, null,
                        where.toString(), null, null);
                if (cursor != null) {
                    // A fresh cursor sits before the first row, so moveToNext alone visits every
                    // row, the first included.
                    while (cursor.moveToNext()) {
                        result.add(cursor2data(cursor));
                    }
                }
            } catch (Exception e) {
            } finally {
                Utils.closeQuietly(cursor);
            }
        }

        return result;
    }

    /**
     * Inserts every struct field as a new row and returns the provider's Uri for it; if insert
     * throws, the stack trace is printed and null is returned.
     */
    public static Uri addContactInfo(Context ctx, ContactInfoStruct detail) {
        Uri result = null;

        ContentValues cv = new ContentValues();
        cv.put("huanju_id", detail.huanjuId);
        cv.put("phone", detail.phone);
        cv.put("name", detail.name);
        cv.put("hello_id", detail.helloid);
        cv.put("gender", detail.gender);
        cv.put("birthday", detail.birthday);
        cv.put("height", detail.height);
        cv.put("haunt", detail.haunt);
        cv.put("chat_target", detail.chatTarget);
        cv.put("hobby", detail.hobby);
        cv.put("intro", detail.myIntro);
        cv.put("uid", detail.uid);
        cv.put("version", detail.version);
        cv.put("head_icon_url", detail.headIconUrl);
        cv.put("head_icon_url_big", detail.headIconUrlBig);
        cv.put("type", detail.type);
        cv.put("report", detail.report);
        cv.put("album", detail.album);
        cv.put("strong_point", detail.strongPoint);

        try {
            result = ctx.getContentResolver().insert(ContactProvider.ContactInfo.CONTENT_URI, cv);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Overwrites all columns of the row whose uid equals detail.uid and reports whether at least
     * one row changed. It never inserts, so an unknown uid returns false, as does an update that
     * throws.
     */
    public static boolean updateContactInfo(Context ctx, ContactInfoStruct detail) {
        int count = 0;

        ContentValues cv = new ContentValues();
        cv.put("huanju_id", detail.huanjuId);
        cv.put("phone", detail.phone);
        cv.put("name", detail.name);
        cv.put("hello_id", detail.helloid);
        cv.put("gender", detail.gender);
        cv.put("birthday", detail.birthday);
        cv.put("height", detail.height);
        cv.put("haunt", detail.haunt);
        cv.put("chat_target", detail.chatTarget);
        cv.put("hobby", detail.hobby);
        cv.put("intro", detail.myIntro);
        cv.put("uid", detail.uid);
        cv.put("version", detail.version);
        cv.put("head_icon_url", detail.headIconUrl);
        cv.put("head_icon_url_big", detail.headIconUrlBig);
        cv.put("type", detail.type);
        cv.put("report", detail.report);
        cv.put("album", detail.album);
        cv.put("strong_point", detail.strongPoint);

        // The uid is quoted inside the clause, e.g. uid 42 gives uid="42".
        String where = "uid" + "=\"" + detail.uid + "\"";
        try {
            count = ctx.getContentResolver().update(ContactProvider.ContactInfo.CONTENT_URI, cv, where, null);
        } catch (Exception e) {
        }

        return count > 0 ? true : false;
    }

    /**
     * A null array is ignored; otherwise the array is wrapped as a fixed-size list view and handed
     * to the collection overload.
     */
    public static void addOrUpdateUserInfos(Context context, ContactInfoStruct[] details, boolean byServer) {
        if (details == null) {
            return;
        }
        final List<ContactInfoStruct> detailTmpList = Arrays.asList(details);
        addOrUpdateUserInfos(context, detailTmpList, byServer);
    }

    /**
     * Writes all structs with bulkInsert in batches of at most 1024 rows, e.g. 2500 structs go out
     * as 1024, 1024 and then 452 after the loop. A batch reporting fewer successful rows than it
     * sent is only logged. An exception stops all remaining batches, but rows from batches already
     * sent stay written.
     */
    public static void addOrUpdateUserInfos(Context context, final Collection<ContactInfoStruct> details,
            boolean byServer) {
        if (details == null || details.isEmpty()) {
            return;
        }

        try {
            List<ContentValues> cvs = new LinkedList<ContentValues>();
            for (ContactInfoStruct detail : details) {
                ContentValues cv = new ContentValues();
                cv.put("huanju_id", detail.huanjuId);
                cv.put("phone", detail.phone);
                cv.put("name", detail.name);
                cv.put("hello_id", detail.helloid);
                cv.put("gender", detail.gender);
                cv.put("birthday", detail.birthday);
                cv.put("height", detail.height);
                cv.put("haunt", detail.haunt);
                cv.put("chat_target", detail.chatTarget);
                cv.put("hobby", detail.hobby);
                cv.put("intro", detail.myIntro);
                cv.put("uid", detail.uid);
                cv.put("version", detail.version);
                cv.put("head_icon_url", detail.headIconUrl);
                cv.put("head_icon_url_big", detail.headIconUrlBig);
                cv.put("report", detail.report);
                cv.put("type", detail.type);
                // album is written only when byServer is true; otherwise this row's ContentValues
                // has no album key at all.
                if (byServer) {
                    cv.put("album", detail.album);
                }
                cv.put("strong_point", detail.strongPoint);
                // Every row carries the __sql_insert_or_replace__ entry set to true, and it
                // travels to ContactProvider together with the column values.
                cv.put("__sql_insert_or_replace__", true);
                cvs.add(cv);
                // Sending a full batch here keeps the pending list bounded at 1024 rows, and
                // clearing it afterwards starts the next batch empty.
                if (cvs.size() == 1024) {
                    ContentValues[] cvsArray = new ContentValues[cvs.size()];
                    cvs.toArray(cvsArray);
                    int successCount = context.getContentResolver().bulkInsert(
                            ContactProvider.ContactInfo.CONTENT_URI, cvsArray);
                    if (successCount != cvsArray.length) {
                        Log.e("huanju-database", "addOrUpdateUserInfos buffer data failed, success row:" + successCount);
                    }
                    cvs.clear();
                }
            }
            // Flushes the remainder that did not fill a batch; with exactly 1024 or 2048 structs
            // this list is already empty and nothing more is sent.
            if (cvs.size() > 0) {
                ContentValues[] cvsArray = new ContentValues[cvs.size()];
                cvs.toArray(cvsArray);
                int successCount = context.getContentResolver().bulkInsert(ContactProvider.ContactInfo.CONTENT_URI,
                        cvsArray);
                if (successCount != cvsArray.length) {
                    Log.e("huanju-database", "addOrUpdateUserInfos flush buffer data failed, success row:"
                            + successCount);
                } else {
                    cvs.clear();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "addOrUpdateUserInfos exception", e);
        }
    }

    /**
     * Lists friends from the combined view, ordered by pinyin ascending. Returns an empty list
     * when the cursor is null or has no rows; if reading fails midway, the friends read so far are
     * returned.
     */
    public static List<SimpleContactStruct> queryAllFriends(Context ctx) {
        ArrayList<SimpleContactStruct> list = new ArrayList<SimpleContactStruct>();
        Cursor cursor = null;

        try {
            cursor = ctx.getContentResolver().query(ContactProvider.Contact.CONTENT_COMBINED_URI, COMBINED_PROJECTION,
                    null, null, COMBINED_COLUMN_PINYIN);
            if (cursor == null || !cursor.moveToFirst()) {
                return list;
            }
            // Indices are looked up by the bare names such as "uid" and "name", not by the
            // table-qualified names used in the projection.
            int uidIndex = cursor.getColumnIndex("uid");
            int nameIndex = cursor.getColumnIndex("name");
            int helloIdIndex = cursor.getColumnIndex("hello_id");
            int phoneIndex = cursor.getColumnIndex("phone");
            int pinyinIndex = cursor.getColumnIndex("pinyin");
            int headiconIndex = cursor.getColumnIndex("head_icon_url");
            int remarkIndex = cursor.getColumnIndex("remark");
            int genderIndex = cursor.getColumnIndex("gender");
            int myintroIndex = cursor.getColumnIndex("intro");
            while (!cursor.isAfterLast()) {
                String phone = cursor.getString(phoneIndex);
                SimpleContactStruct friendInfo = new SimpleContactStruct();
                friendInfo.phone = phone;
                friendInfo.uid = cursor.getInt(uidIndex);
                friendInfo.nickname = cursor.getString(nameIndex);
                friendInfo.helloid = cursor.getString(helloIdIndex);
                friendInfo.pinyin = cursor.getString(pinyinIndex);
                // A friend with no pinyin falls back to its uid as text, e.g. uid 42 gets pinyin
                // "42", so every friend in the returned list has a non-null pinyin.
                if (friendInfo.pinyin == null) {
                    friendInfo.pinyin = String.valueOf(friendInfo.uid);
                }
                friendInfo.headiconUrl = cursor.getString(headiconIndex);
                friendInfo.remark = cursor.getString(remarkIndex);

                friendInfo.gender = cursor.getInt(genderIndex);
                friendInfo.myIntro = cursor.getString(myintroIndex);

                list.add(friendInfo);
                cursor.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            Utils.closeQuietly(cursor);
        }

        return list;
    }

    /**
     * Same friend list as queryAllFriends but sorted by specfollow descending, then pinyin. It
     * also fills attention and leaves out every uid returned by loadOfficialUserUids. That
     * separate query runs first; if it finds nothing or fails, no friend is filtered out.
     */
    public static List<SimpleContactStruct> queryAllFriendsWithoutOfficalUsers(Context ctx) {
        ArrayList<Integer> officalUids = loadOfficialUserUids(ctx);
        ArrayList<SimpleContactStruct> list = new ArrayList<SimpleContactStruct>();
        Cursor cursor = null;

        try {
            cursor = ctx.getContentResolver().query(ContactProvider.Contact.CONTENT_COMBINED_URI, COMBINED_PROJECTION,
                    null, null, COMBINED_COLUMN_ATTENTION_AND_PINYIN);
            if (cursor == null || !cursor.moveToFirst()) {
                return list;
            }
            int uidIndex = cursor.getColumnIndex("uid");
            int nameIndex = cursor.getColumnIndex("name");
            int helloIdIndex = cursor.getColumnIndex("hello_id");
            int phoneIndex = cursor.getColumnIndex("phone");
            int pinyinIndex = cursor.getColumnIndex("pinyin");
            int headiconIndex = cursor.getColumnIndex("head_icon_url");
            int remarkIndex = cursor.getColumnIndex("remark");
            int attentionIndex = cursor.getColumnIndex("specfollow");

            int genderIndex = cursor.getColumnIndex("gender");
            int myintroIndex = cursor.getColumnIndex("intro");

            while (!cursor.isAfterLast()) {
                int ui = cursor.getInt(uidIndex);
                // ArrayList.contains scans the official list for every row, comparing the boxed ui
                // by equals, so the cost grows with friends times official users.
                if (!officalUids.contains(ui)) {
                    String phone = cursor.getString(phoneIndex);
                    SimpleContactStruct friendInfo = new SimpleContactStruct();
                    friendInfo.phone = phone;
                    friendInfo.uid = ui;
                    friendInfo.nickname = cursor.getString(nameIndex);
                    friendInfo.helloid = cursor.getString(helloIdIndex);
                    friendInfo.pinyin = cursor.getString(pinyinIndex);
                    if (friendInfo.pinyin == null) {
                        friendInfo.pinyin = String.valueOf(friendInfo.uid);
                    }
                    friendInfo.headiconUrl = cursor.getString(headiconIndex);
                    friendInfo.remark = cursor.getString(remarkIndex);
                    friendInfo.attention = cursor.getString(attentionIndex);

                    friendInfo.gender = cursor.getInt(genderIndex);
                    friendInfo.myIntro = cursor.getString(myintroIndex);

                    list.add(friendInfo);
                }
                // The cursor advances for skipped rows too; moving only inside the if would loop
                // forever on the first official uid.
                cursor.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            Utils.closeQuietly(cursor);
        }

        return list;
    }

    /**
     * Maps each friend's uid to its contacts_info version. If the combined view returns the same
     * uid twice, the later row's version replaces the earlier one. Gives an empty map when there
     * are no rows or the query fails.
     */
    public static HashMap<Integer, Integer> queryAllFriendsUidVersion(Context ctx) {
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

        Cursor cursor = null;

        try {
            cursor = ctx.getContentResolver().query(ContactProvider.Contact.CONTENT_COMBINED_URI,
                    UID_VERSION_PROJECTION, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return map;
            }

            int uidIndex = cursor.getColumnIndex("uid");
            int versionIndex = cursor.getColumnIndex("version");

            while (!cursor.isAfterLast()) {
                int ui = cursor.getInt(uidIndex);
                int version = cursor.getInt(versionIndex);
                map.put(ui, version);
                cursor.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            Utils.closeQuietly(cursor);
        }

        return map;
    }

    /**
     * Sets only huanju_id on the row for this uid, with the uid as a bound argument; the
     * updated-row count and any error are discarded.
     */
    public static void updateMyHuanjuId(Context ctx, int uid, String huanjuId) {
        ContentValues cv = new ContentValues();
        cv.put("huanju_id", huanjuId);
        final String selections = "uid" + "=?";
        try {
            ctx.getContentResolver().update(ContactProvider.ContactInfo.CONTENT_URI, cv, selections,
                    new String[] { Integer.toString(uid) });
        } catch (Exception e) {
        }
    }

    /**
     * Same single-column update as updateMyHuanjuId, applied to phone; no row is inserted when the
     * uid is unknown.
     */
    public static void updateMyPhone(Context ctx, int uid, String phone) {
        ContentValues cv = new ContentValues();
        cv.put("phone", phone);
        final String selections = "uid" + "=?";
        try {
            ctx.getContentResolver().update(ContactProvider.ContactInfo.CONTENT_URI, cv, selections,
                    new String[] { Integer.toString(uid) });
        } catch (Exception e) {
        }
    }

    /**
     * Returns the report column of the first row for uid. It returns -1 when there is no row, the
     * cursor is null or the query throws, so -1 also means the status could not be read.
     */
    public static int loadReportStatus(Context ctx, int uid) {
        Cursor cursor = null;
        int report = -1;
        try {
            cursor = ctx.getContentResolver().query(
                    ContactProvider.ContactInfo.CONTENT_URI,
                    new String[] { "report" },
                    "uid" + "=\"" + uid + "\"",
                    null,
                    null);
            if (cursor == null || !cursor.moveToFirst()) {
                return report;
            }
            report = cursor.getInt(cursor.getColumnIndex("report"));
        } catch (Exception e) {
        } finally {
            Utils.closeQuietly(cursor);
        }
        return report;
    }

    /**
     * Writes report for the uid's row with a bound argument; nothing is inserted when no row has
     * that uid, and failures are ignored.
     */
    public static void updateReportStatus(Context ctx, int uid, int report) {
        ContentValues cv = new ContentValues();
        cv.put("report", report);
        final String selections = "uid" + "=?";
        try {
            ctx.getContentResolver().update(ContactProvider.ContactInfo.CONTENT_URI, cv, selections,
                    new String[] { Integer.toString(uid) });
        } catch (Exception e) {
        }
    }

    /**
     * Collects uids of contact info rows whose type is 1; isOfficialUser and
     * queryAllFriendsWithoutOfficalUsers both test against this list. Errors are logged, and the
     * uids read before the error are returned.
     */
    public static ArrayList<Integer> loadOfficialUserUids(Context ctx) {
        ArrayList<Integer> uids = new ArrayList<Integer>();
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(
                    ContactProvider.ContactInfo.CONTENT_URI,
                    new String[] { "uid" },
                    "type" + "=1",
                    null,
                    null);
            if (cursor == null || !cursor.moveToFirst()) {
                return uids;
            }
            int uidColumn = cursor.getColumnIndex("uid");
            while (!cursor.isAfterLast()) {
                int uid = cursor.getInt(uidColumn);
                uids.add(uid);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Log.e("ContactInfoUtils", "loadOfficialUserUids: " + e);
        } finally {
            Utils.closeQuietly(cursor);
        }
        return uids;
    }

    /**
     * Runs the full official-uid query on every call and then checks membership; an empty list
     * gives false.
     */
    public static boolean isOfficialUser(Context ctx, int uid) {
        List<Integer> officalUids = loadOfficialUserUids(ctx);
        if (officalUids == null || officalUids.size() == 0) {
            return false;
        }
        return officalUids.contains(uid);
    }

    /**
     * Stores the album JSON string unchanged on the uid's row and returns true if at least one row
     * changed; a failing update gives false.
     */
    public static boolean updateAlbum(Context ctx, int uid, String jsonAlbum) {
        int count = 0;

        ContentValues cv = new ContentValues();
        cv.put("album", jsonAlbum);
        String where = "uid" + "=\"" + uid + "\"";
        try {
            count = ctx.getContentResolver().update(ContactProvider.ContactInfo.CONTENT_URI, cv, where, null);
        } catch (Exception e) {
        }

        return count > 0 ? true : false;
    }

    /**
     * Maps uid to album for the given uids using one IN clause built the same way as in
     * contactInfoByUidList. Uids without a row are missing from the map, and a row with a null
     * album maps to null.
     */
    public static HashMap<Integer, String> getAlbums(Context ctx, Collection<Integer> uids) {
        HashMap<Integer, String> map = new HashMap<Integer, String>();

        if (uids != null && !uids.isEmpty()) {
            StringBuilder where = new StringBuilder("uid");
            where.append(" IN (");
            int size = uids.size();
            int i = 0;
            for (Integer uid : uids) {
                where.append(uid);
                i++;
                if (i < size) {
                    where.append(",");
                }
            }
            where.append(")");

            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(
                        ContactProvider.ContactInfo.CONTENT_URI,
                        new String[] { "uid", "album" },
                        where.toString(),
                        null,
                        null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Column indices are looked up again on every row instead of once before
                        // the loop.
                        map.put(cursor.getInt(cursor.getColumnIndex("uid")),
                                cursor.getString(cursor.getColumnIndex("album")));
                    }
                }
            } catch (Exception e) {
            } finally {
                Utils.closeQuietly(cursor);
            }
        }

        return map;
    }

    /**
     * Works like getAlbums but reads the intro column, so the map goes from uid to intro text.
     */
    public static HashMap<Integer, String> getIntroByUids(Context ctx, Collection<Integer> uids) {
        HashMap<Integer, String> map = new HashMap<Integer, String>();

        if (uids != null && !uids.isEmpty()) {
            StringBuilder where = new StringBuilder("uid");
            where.append(" IN (");
            int size = uids.size();
            int i = 0;
            for (Integer uid : uids) {
                where.append(uid);
                i++;
                if (i < size) {
                    where.append(",");
                }
            }
            where.append(")");

            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(
                        ContactProvider.ContactInfo.CONTENT_URI,
                        new String[] { "uid", "intro" },
                        where.toString(),
                        null,
                        null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        map.put(cursor.getInt(cursor.getColumnIndex("uid")),
                                cursor.getString(cursor.getColumnIndex("intro")));
                    }
                }
            } catch (Exception e) {
            } finally {
                Utils.closeQuietly(cursor);
            }
        }

        return map;
    }

    /**
     * Returns the lighter struct for each matched uid via cursor2SimpleContact, so pinyin and
     * remark stay null. Unlike its siblings it has no catch, so a query exception reaches the
     * caller; the finally block still closes the cursor.
     */
    public static ArrayList<SimpleContactStruct> simpleContactInfoByUidList(Context ctx, Collection<Integer> uids) {
        ArrayList<SimpleContactStruct> result = new ArrayList<SimpleContactStruct>();

        if (uids != null && !uids.isEmpty()) {
            StringBuilder where = new StringBuilder("uid");
            where.append(" IN (");
            int size = uids.size();
            int i = 0;
            for (Integer uid : uids) {
                where.append(uid);
                i++;
                if (i < size) {
                    where.append(",");
                }
            }
            where.append(")");

            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(
                        ContactProvider.ContactInfo.CONTENT_URI, null, where.toString(), null, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        result.add(cursor2SimpleContact(cursor));
                    }
                }
            } finally {
                Utils.closeQuietly(cursor);
            }
        }

        return result;
    }
}
