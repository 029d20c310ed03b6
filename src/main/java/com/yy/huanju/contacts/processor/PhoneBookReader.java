/*
 * Reads the device's contacts through the Android ContactsContract content provider.
 * readAllContacts walks every phone-number row, skipping rows without a contact id or number, and
 * builds one SimplePhoneStruct per row, taking its name from the row's display names or, failing
 * those, a separate structured-name query. getContactPhoto decodes the photo blob of one Data row,
 * and getAllNumberByContactId lists every non-empty number of one contact. Each cursor is closed
 * before its method returns normally, and a null cursor makes the list methods return null rather
 * than an empty list.
 */
package com.yy.huanju.contacts.processor;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.yy.huanju.contacts.SimplePhoneStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取系统通讯录的工具类
 */
public final class PhoneBookReader {

    /**
     * Private so the class is used only through its static methods.
     */
    private PhoneBookReader() {
    }

    /**
     * 获取全部通讯录里面的联系人
     */
    public static List<SimplePhoneStruct> readAllContacts(Context context) {
        // Stays null when the provider returns no cursor; callers must tell this apart from an
        // empty list.
        List<SimplePhoneStruct> items = null;
        String[] projection = new String[] {

                Phone.CONTACT_ID, // contact_id
                Phone.NUMBER,     // data1
                Phone.DISPLAY_NAME, // display_name
                Phone.DISPLAY_NAME_ALTERNATIVE,
                Phone.PHOTO_ID // photo_id
        };
        Cursor phones = context.getContentResolver().query(Phone.CONTENT_URI, projection, null,
                null, null);

        if (phones != null) {
            items = new ArrayList<SimplePhoneStruct>();
            // A query with no rows returns an empty, non-null list.
            if (phones.moveToFirst()) {
                int contactIdColumn = phones.getColumnIndex(Phone.CONTACT_ID);
                int phoneColumn =  phones.getColumnIndex(Phone.NUMBER);
                int nickColumn = phones.getColumnIndex(Phone.DISPLAY_NAME);
                int altColumn = phones.getColumnIndex(Phone.DISPLAY_NAME_ALTERNATIVE);
                int photoColumn = phones.getColumnIndex(Phone.PHOTO_ID);
                // One item is made per phone row, not per contact, so a contact with two numbers
                // yields two items with the same contactId.
                while (!phones.isAfterLast()) {
                    // If either required column is missing, every row is skipped and the list
                    // stays empty.
                    if (contactIdColumn == -1 || phoneColumn == -1) {
                        // Each skip path must advance the cursor itself, or the loop would revisit
                        // the same row forever.
                        phones.moveToNext();
                        continue;
                    }
                    long id = phones.getLong(contactIdColumn);
                    String phone = phones.getString(phoneColumn);
                    // Contact id 0 and empty numbers mark a row as unusable.
                    if (id == 0 || TextUtils.isEmpty(phone)) {
                        phones.moveToNext();
                        continue;
                    }

                    SimplePhoneStruct item = new SimplePhoneStruct();
                    item.contactId = id;
                    item.phone = phone;
                    // Without a photo column photoId keeps SimplePhoneStruct's default value.
                    if (photoColumn != -1) {
                        item.photoId = phones.getLong(photoColumn);
                    }
                    // This may run one extra query per row when the row carries no usable display
                    // name.
                    getNameForContact(context, item, phones, id, nickColumn, altColumn);
                    items.add(item);
                    phones.moveToNext();
                }
            }
            phones.close();
        }

        return items;
    }

    /**
     * Tries DISPLAY_NAME, then DISPLAY_NAME_ALTERNATIVE from the current row, then
     * fetchContactName; item.name is written only when some source gave a non-empty name. The
     * cursor is not moved here, so the caller's loop stays on the same row.
     */
    private static void getNameForContact(Context context, SimplePhoneStruct item, Cursor phones,
                                          long id, int nickColumn, int altColumn) {
        String name = null;
        if (nickColumn != -1) {
            name = phones.getString(nickColumn);
        }
        if (TextUtils.isEmpty(name) && altColumn != -1) {
            name = phones.getString(altColumn);
        }
        if (TextUtils.isEmpty(name)) {
            name = fetchContactName(context, id);
        }
        if (!TextUtils.isEmpty(name)) {
            item.name = name;
        }
    }

    /**
     * Reads DISPLAY_NAME from the first structured-name Data row of the contact; returns null when
     * there is no cursor, no row, no such column or an empty name.
     */
    private static String fetchContactName(Context context, long contactId) {
        String name = null;
        String[] proj = new String[]{
                StructuredName.DISPLAY_NAME, StructuredName.FAMILY_NAME,
                StructuredName.MIDDLE_NAME, StructuredName.GIVEN_NAME
        };

        // contactId goes in as a selection argument, and the MIME type argument limits rows to
        // name data.
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, proj,
                Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
                new String[] {contactId + "", StructuredName.CONTENT_ITEM_TYPE}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(StructuredName.DISPLAY_NAME);
                if (idx != -1) {
                    name = cursor.getString(idx);
                    // Empty names become null so callers need only a null check.
                    if (TextUtils.isEmpty(name)) {
                        name = null;
                    }
                }
            }
            cursor.close();
        }
        return name;
    }

    /**
     * rawContactId is matched against Data._ID, so it must be the id of the Data row holding the
     * photo, such as the photoId read by readAllContacts, not a contact id. Returns null when the
     * row, blob or decoded bitmap is missing.
     */
    public static BitmapDrawable getContactPhoto(Context context, long rawContactId) {
        Uri uri = Data.CONTENT_URI;
        String[] projection = new String[] {
                Photo.PHOTO
        };
        String selection = Data._ID + " = ? ";

        BitmapDrawable res = null;
        Cursor pic
                = context.getContentResolver().query(uri, projection, selection,
                new String[] {Long.toString(rawContactId)}, null);

        if (pic != null) {
            if (pic.moveToFirst()) {
                // PHOTO is the only projected column, so its index is always found.
                byte[] picBuff = pic.getBlob(pic.getColumnIndex(Photo.PHOTO));
                if (picBuff != null) {
                    Bitmap m = BitmapFactory.decodeByteArray(picBuff, 0, picBuff.length);
                    if (m != null) {
                        // Passing Resources lets the drawable scale to the screen density.
                        res = new BitmapDrawable(context.getResources(), m);
                    }
                }
            }
            pic.close();
        }

        return res;
    }

    /**
     * 获取某个联系人的电话列表
     */
    public static List<String> getAllNumberByContactId(Context context, long contactId) {
        List<String> items = null;
        String[] projection = new String[] {
                Data.MIMETYPE,
                Phone.NUMBER
        };
        // Fetches every Data row of the contact, of any kind, and keeps phone rows by MIME type in
        // the loop below.
        Cursor dataCursor = context.getContentResolver().
                query(Data.CONTENT_URI, projection, Data.CONTACT_ID + " = ?",
                        new String[]{contactId + ""}, null);
        // Returns null without a cursor, and an empty list when the contact has no phone rows.
        if (dataCursor != null) {
            items = new ArrayList<String>();
            if (dataCursor.moveToFirst()) {
                int typeCol = dataCursor.getColumnIndex(Data.MIMETYPE);
                int numberCol = dataCursor.getColumnIndex(Phone.NUMBER);

                while (!dataCursor.isAfterLast()) {
                    String type = dataCursor.getString(typeCol);
                    // Phone.NUMBER is the generic data1 column, which holds other data on
                    // non-phone rows, so the MIME check keeps only real numbers.
                    if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(type)) {
                        // This is a phone row, go ahead and grab the phone number
                        String number = dataCursor.getString(numberCol);
                        // Duplicate numbers are kept; only empty ones are dropped.
                        if (!TextUtils.isEmpty(number)) {
                            items.add(number);
                        }
                    }
                    dataCursor.moveToNext();
                }
            }
            dataCursor.close();
        }
        return items;
    }
}
