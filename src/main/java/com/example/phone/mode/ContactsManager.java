/*
 * Wraps lookups in the Contacts provider and a contact delete. deleteContact and getContactName
 * use the ContentResolver given to the constructor. The other methods take a Context and fetch
 * their own resolver. The object returned by getInstance is built without a resolver.
 */
package com.example.phone.mode;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import java.util.ArrayList;

public class ContactsManager {
    private static final String TAG = "ContactsManager";
    private ContentResolver contentResolver;

    private static final String MIMETYPE_STRING_NAME = "vnd.android.cursor.item/name";
    private static final String MIMETYPE_STRING_PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String MIMETYPE_STRING_EMAIL = "vnd.android.cursor.item/email_v2";

    private static final String COLUMN_RAW_CONTACT_ID = ContactsContract.Data.RAW_CONTACT_ID;

    private static final String COLUMN_MIMETYPE = ContactsContract.Data.MIMETYPE;
    /**
     * These are generic data columns: DATA1 holds the name, number or address and DATA2 its type,
     * depending on the row's MIMETYPE, which is why the aliases share values.
     */
    private static final String COLUMN_NAME = ContactsContract.Data.DATA1;
    private static final String COLUMN_NUMBER = ContactsContract.Data.DATA1;
    private static final String COLUMN_NUMBER_TYPE = ContactsContract.Data.DATA2;
    private static final String COLUMN_EMAIL = ContactsContract.Data.DATA1;
    private static final String COLUMN_EMAIL_TYPE = ContactsContract.Data.DATA2;
    private static final String COLUMN_CONTACT_ID = ContactsContract.RawContacts.CONTACT_ID;
    /**
     * Built eagerly with the no-argument constructor, so its resolver is null.
     */
    private static ContactsManager mInstance = new ContactsManager();

    public ContactsManager(ContentResolver contentResolver){
        this.contentResolver = contentResolver;
    }

    public ContactsManager(){}

    /**
     * Returns the eager instance; the fallback runs only if the field is null.
     */
    public static ContactsManager getInstance(){
        if(mInstance != null){
            return mInstance;
        }
        return new ContactsManager();
    }

    /**
     * The argument is compared with display_name exactly. Returns the _ID of the first matching
     * contact, or "0" when none matches.
     */
    public static String getContactID(Context context, String phoneNum) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{Contacts._ID}, "display_name=?", new String[]{String.valueOf(phoneNum)}
                , null);
        String id = "0";
        if (cursor.moveToNext()) {
            id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
        }
        cursor.close();
        return id;
    }

    /**
     * Batches two deletes for one contact id: its raw contacts, then its data rows. Returns true
     * only when the first operation reports removed rows; any exception from the batch gives
     * false.
     */
    public boolean deleteContact(String contactId) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete
                (ContactsContract.RawContacts.CONTENT_URI);
        builder.withSelection(COLUMN_CONTACT_ID + "=?", new String[]{String.valueOf(contactId)});
        operations.add(builder.build());
        builder = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI);
        builder.withSelection(COLUMN_CONTACT_ID + "=?", new String[]{String.valueOf(contactId)});
        operations.add(builder.build());
        try {
            ContentProviderResult[] results = contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
            // Only the raw-contact delete decides the result; the data-row count is not checked.
            if (results != null && results.length > 0 && results[0].count > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns null for null or empty input and the display name of the first match otherwise. It
     * returns "" when nothing matches or both lookups fail.
     */
    public String getContactName(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        String name = "";
        Cursor cursor = null;


        String[] PROJECTION = new String[]{Contacts._ID, Contacts.DISPLAY_NAME};
        try {
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            cursor = contentResolver.query(uri, PROJECTION, null, null, null);
        }catch (Exception e){
            e.printStackTrace();
            try {
                // The Phone filter URI is tried only when the PhoneLookup query throws, not when
                // it finds nothing.
                Uri uri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
                cursor = contentResolver.query(uri, PROJECTION, null, null, null);
            }catch (Exception e2){
                e2.printStackTrace();
            }
        }

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                // Index 1 is DISPLAY_NAME in PROJECTION.
                name = cursor.getString(1);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return name;
    }

    /**
     * Lists every number stored for the contact in provider order, keeping duplicates; an id with
     * no phone rows gives an empty list.
     */
    public ArrayList<String> getContactPhoneNumbers(Context context, String contactId) {
        ArrayList<String> list = new ArrayList<String>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null);
        while (cursor.moveToNext()) {
            String phone_number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
            list.add(phone_number);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }


    /**
     * Every data row of a contact carries the same display name, so keeping the last one read is
     * enough; "" when the contact has no rows.
     */
    public static String queryNameInfo(Context context, String contactId) {
        String name = "";
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor1 = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.DISPLAY_NAME}, ContactsContract.CommonDataKinds.StructuredName
                .CONTACT_ID + " = ? ", new String[]{contactId}, null);
        while (cursor1.moveToNext()) {
            name = cursor1.getString(cursor1.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
        }
        if (cursor1 != null) {
            cursor1.close();
        }
        return name;
    }

}
