/*
 * Writes to and deletes from the phone's contacts provider. A caller first creates an empty raw
 * contact with insertContact, then attaches a name, mobile number, work email or photo by passing
 * the returned id to the insert methods, each of which adds one data row through insertData.
 * Deletion works the other way round: getContactIds collects the raw-contact ids of phone rows
 * whose number matches exactly, and deleteContact removes each raw contact by id.
 */
package com.fenlario.common.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

import com.tarena.car.R;

/**
 * 说明：手机通讯录操作工具
 */
@SuppressLint("DefaultLocale")
public class ContactHelper {
    static final Uri URI_CONTACTS = Uri.parse("content://com.android.contacts/raw_contacts");
    static final Uri URI_DATA = Uri.parse("content://com.android.contacts/data");
    private ContactHelper() {
    }

    /**
     * 方法说明：插入空联系人
     *
     * @param context
     * @return
     */
    public static long insertContact(Context context) {
        // An empty ContentValues still creates a raw contact row; the new row id is parsed from
        // the returned URI and is the value the insert methods expect as contactId.
        ContentValues values = new ContentValues();
        Uri insertUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        return ContentUris.parseId(insertUri);
    }

    /**
     * 方法说明：根据手机号码删除联系人
     *
     * @param context
     * @param number
     */
    public static void deleteContact(Context context, String number) {
        // Every matching raw contact is removed, so two contacts sharing one number are both
        // deleted; an id that appears twice only leads to a second delete that matches nothing.
        long[] contactIds = getContactIds(context, number);
        if (contactIds != null) {
            for (int i = 0; i < contactIds.length; i++) {
                String where = "_id=" + contactIds[i];
                context.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, where, null);
            }
        }
    }

    /**
     * 方法说明：插入联系人name
     *
     * @param context
     * @param contactId
     * @param name
     * @return
     */
    public static long insertStructuredName(Context context, long contactId, String name) {
        // contactId is the raw contact id from insertContact, stored in RAW_CONTACT_ID; the
        // MIMETYPE value tells the provider how to read the row's other columns.
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        return insertData(context, values);
    }

    /**
     * 方法说明：插入联系人phone
     *
     * @param context
     * @param contactId
     * @param number
     * @return
     */
    public static long insertPhone(Context context, long contactId, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        // Every number is saved with the mobile type; no parameter selects another type.
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        return insertData(context, values);
    }

    /**
     * 方法说明：插入联系人Email
     *
     * @param context
     * @param contactId
     * @param email
     * @return
     */
    public static long insertEmail(Context context, long contactId, String email) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Email.DATA, email);
        values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        return insertData(context, values);
    }

    /**
     * 方法说明：插入联系人Photo
     *
     * @param context
     * @param contactId
     * @param photo
     * @return
     */
    public static long insertPhoto(Context context, long contactId, Bitmap photo) {
        ContentValues values = new ContentValues();
        // -1 means nothing was inserted because the bitmap produced no bytes, which is kept apart
        // from the 0 that insertData returns when the provider gives back no URI.
        long dataId = -1;
        byte[] data = ImageConverter.toBytes(photo);
        if (data != null && data.length != 0) {
            values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, data);
            dataId = insertData(context, values);
        }
        return dataId;
    }

    /**
     * 方法说明：根据ContentValues插入联系人
     *
     * @param context
     * @param values
     * @return
     */
    private static long insertData(Context context, ContentValues values) {
        Uri uri = context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        // A null URI is turned into 0; otherwise the id is parsed from the end of the returned
        // URI.
        return uri == null ? 0 : ContentUris.parseId(uri);
    }

    /**
     * 方法说明：根据电话号码获取联系人Ids
     *
     * @param context
     * @param phone
     * @return
     */
    private static long[] getContactIds(Context context, String phone) {
        // Matches on both the phone MIME type and the exact NUMBER text, so the same number stored
        // with different spacing or a country prefix is not found.
        String selection = String.format("%s = ? and %s  = ?", ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.NUMBER);
        String[] selectionArgs = new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, String.valueOf(phone)};
        return getLongValues(context, ContactsContract.Data.CONTENT_URI, selection, selectionArgs, ContactsContract.Data.RAW_CONTACT_ID);
    }

    /**
     * 方法说明：获取联系人Ids
     *
     * @param context
     * @param uri
     * @param selection
     * @param selectionArgs
     * @param idColumnName
     * @return
     */
    private static long[] getLongValues(Context context, Uri uri, String selection, String[] selectionArgs, String idColumnName) {
        // Starts as an empty array, so callers get a zero-length result rather than null when the
        // query returns no cursor, no rows or no such column.
        long[] result = new long[]{};
        Cursor cursor = context.getContentResolver().query(uri, new String[]{idColumnName}, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idColumnIndex = cursor.getColumnIndex(idColumnName);
                if (idColumnIndex != -1) {
                    // Sized from the row count before the loop, so each row fills one slot; for
                    // example, 3 matching rows give a 3-element array.
                    result = new long[cursor.getCount()];
                    int idx = 0;
                    do {
                        result[idx++] = cursor.getLong(idColumnIndex);
                    } while (cursor.moveToNext());
                }
            }
            // Closed whenever a cursor was returned, including when it held no rows.
            cursor.close();
        }
        return result;
    }

    /**
     * 方法说明：获取名字字符串
     *
     * @param context
     * @return
     */
    private static String getNamePrefix(Context context) {
        return context.getResources().getString(R.string.prefix_display_name);
    }
}
