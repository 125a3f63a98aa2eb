/*
 * Looks numbers up through PhoneLookup's filter URI, reading one column from the first contact
 * that matches. The public getters differ only in the column they ask for. Photos load by contact
 * id from the Contacts table, and executeTask runs tasks in parallel.
 */
package com.taltezo.antivirus.master.booster.call.blacker.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.io.InputStream;

/**
 * Looks a phone number up in the contacts provider, for the name, id and photo the call blocker's
 * lists show.
 */
public class ContactHelper {

    /**
     * The contact's name for this number, or null when no contact has it.
     */
    public static String queryContact(Context context, String number) {
        return lookup(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
    }

    /**
     * The contact's id for this number, or null when no contact has it.
     */
    public static String getContactId(Context context, String number) {
        return lookup(context, number, ContactsContract.PhoneLookup._ID);
    }

    public static boolean hasContactPhoto(Context context, String number) {
        // PHOTO_ID is null both for a contact without a photo and when no contact has the number,
        // so either case gives false.
        return lookup(context, number, ContactsContract.PhoneLookup.PHOTO_ID) != null;
    }

    /**
     * The photo of the contact with this id, or null when it has none.
     */
    public static Bitmap getContactPhoto(Context context, long contactId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(
                context.getContentResolver(), uri);
        // Returns null both when there is no photo stream and when the stream does not decode.
        return in == null ? null : BitmapFactory.decodeStream(in);
    }

    /**
     * Runs the task on the pool, so the rows' photos load side by side.
     */
    @SuppressWarnings("unchecked")
    public static void executeTask(AsyncTask task, Void[] params) {
        // Plain execute() runs tasks one at a time; the thread pool lets them run together.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    private static String lookup(Context context, String number, String column) {
        // Encoding the number stops characters such as + or # from being read as URI syntax.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // When several contacts share a number, only the first row is used; even the id comes
            // back as a string.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
