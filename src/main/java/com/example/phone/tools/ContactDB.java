/*
 * Loads every phone-number row from the contacts provider into Contact objects, adds letters for
 * search and grouping, sorts them, and builds an index for the letter bar. One shared instance
 * serves all callers, and each getAllOb call queries the provider again.
 */
package com.example.phone.tools;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's contacts, sorted by initial.
 */
public class ContactDB {
    private static final ContactDB db = new ContactDB();

    public static ContactDB Instance() {
        return db;
    }

    /**
     * {sort keys in list order, first position of each key ("@" stored as "#"), contacts}; null when the contacts cannot be read.
     */
    public Object[] getAllOb() {
        List<Contact> contacts = new ArrayList<>();
        // There is one row per number, so a contact with two numbers appears twice. A refused
        // permission or a null cursor ends up in the catch and returns null.
        try (Cursor cursor = TUtils.app().getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            while (cursor.moveToNext()) {
                Contact c = new Contact();
                c.name = cursor.getString(0) == null ? "" : cursor.getString(0);
                c.num = Utils.analysePhoneNumber(cursor.getString(1));
                String letters = FirstLetterUtil.getFirstLetter(c.name);
                c.name_first_letter = letters.toUpperCase();
                c.name_pinyin = letters.toLowerCase();
                // The title is the first initial, e.g. "ZS" gives "Z", or empty for an empty name.
                c.name_title = c.name_first_letter.isEmpty() ? "" : c.name_first_letter.substring(0, 1);
                // Anything that isn't a letter, empty included, is grouped under "@", which sorts
                // before A in string order.
                c.sort_key = FirstLetterUtil.isLetter(c.name_title) ? c.name_title : "@";
                // Masking the sign bit keeps the hash non-negative, so icon is 1 to 5 and always
                // the same for a given name.
                c.icon = (c.name.hashCode() & 0x7fffffff) % 5 + 1;
                contacts.add(c);
            }
        } catch (Exception e) {
            return null;
        }
        Collections.sort(contacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact a, Contact b) {
                int k = a.sort_key.compareTo(b.sort_key);
                // Ties within a group are broken by the full initials.
                return k != 0 ? k : a.name_first_letter.compareTo(b.name_first_letter);
            }
        });
        List<String> keys = new ArrayList<>();
        Map<String, Integer> ints = new HashMap<>();
        for (int i = 0; i < contacts.size(); i++) {
            String key = contacts.get(i).sort_key;
            if (!keys.contains(key)) {
                keys.add(key);
                // "#" matches the index bar's last letter, so touching # jumps to the first
                // non-letter contact. For example, sorted keys @, A, A, B give keys [@, A, B] and
                // the map {#: 0, A: 1, B: 3}.
                ints.put("@".equals(key) ? "#" : key, i);
            }
        }
        return new Object[]{keys, ints, contacts};
    }
}
