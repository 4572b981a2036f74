/*
 * Serves an address book kept by the tests to the app through a ContentProvider registered under
 * the contacts authority. install empties the list and registers the provider, tests then call
 * add, and the app's queries read the list. A contacts query lists every entry, and a phone query
 * returns the number of the entry whose id the selection names.
 */
package com.nortavo.messenger.ludoapp.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's address book, as the host's contacts provider: each contact has a name and one
 * phone number; the contact's id is its place in the list, from 1.
 */
public class DeviceContacts extends ContentProvider {

    /**
     * Static, so add can fill it without a provider instance. Each entry's position fixes its id.
     */
    private static final List<String[]> contacts = new ArrayList<>();

    /** Puts a contact into the device's address book. */
    public static void add(String name, String number) {
        contacts.add(new String[]{name, number});
    }

    /**
     * Clears the entries left from an earlier test, so it must run before this test's add calls.
     */
    static void install() {
        contacts.clear();
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only an exact match of the contacts URI lists the contacts, and projection, selection
        // and sort order are ignored. Each row gets id position+1, PHOTO_ID 0 and HAS_PHONE_NUMBER
        // "1".
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (int i = 0; i < contacts.size(); i++) {
                cursor.addRow(new Object[]{i + 1, contacts.get(i)[0], 0, "1"});
            }
            return cursor;
        }
        // Any other URI is answered as a phone lookup. The selection must be non-null and exactly
        // "contact_id = N": for example, "contact_id = 2" returns the second entry's number, while
        // a "?" placeholder with selectionArgs matches nothing.
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
        for (int i = 0; i < contacts.size(); i++) {
            if (selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + (i + 1))) {
                cursor.addRow(new Object[]{contacts.get(i)[1]});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The address book changes only through add. insert, delete and update change nothing and
     * return null or 0.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
