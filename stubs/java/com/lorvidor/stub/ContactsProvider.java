// Host stand-in for the phone's contacts provider (ContactsContract, authority com.android.contacts; Robolectric has none): raw contacts and their data rows in memory; each raw contact is its own contact, named by its structured-name row; data/phones and data/emails are the data rows of that kind.
package com.lorvidor.stub;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ProviderBase {

    @Override
    protected String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.isEmpty()) {
            return null;
        }
        switch (path.get(0)) {
            case "contacts":
            case "raw_contacts":
            case "data":
                return path.get(0);
            default:
                return null;
        }
    }

    @Override
    protected ContentValues where(Uri uri) {
        ContentValues where = new ContentValues();
        List<String> path = uri.getPathSegments();
        if (path.size() > 1 && path.get(0).equals("data")) {
            if (path.get(1).equals("phones")) {
                where.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            } else if (path.get(1).equals("emails")) {
                where.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            }
        }
        return where;
    }

    @Override
    protected void onInsert(Uri uri, String table, ContentValues row) {
        if (table.equals("raw_contacts")) {
            row.put(ContactsContract.RawContacts.CONTACT_ID, row.getAsLong("_id"));
        } else if (table.equals("data")) {
            Long rawContactId = row.getAsLong(Data.RAW_CONTACT_ID);
            for (ContentValues raw : rows("raw_contacts")) {
                if (raw.getAsLong("_id").equals(rawContactId)) {
                    row.put(Data.CONTACT_ID, raw.getAsLong(ContactsContract.RawContacts.CONTACT_ID));
                }
            }
        }
    }

    @Override
    protected synchronized List<ContentValues> rows(String table) {
        if (!table.equals("contacts")) {
            return super.rows(table);
        }
        List<ContentValues> contacts = new ArrayList<>();
        for (ContentValues raw : super.rows("raw_contacts")) {
            ContentValues contact = new ContentValues();
            Long contactId = raw.getAsLong(ContactsContract.RawContacts.CONTACT_ID);
            contact.put(ContactsContract.Contacts._ID, contactId);
            for (ContentValues data : super.rows("data")) {
                if (contactId.equals(data.getAsLong(Data.CONTACT_ID))
                        && StructuredName.CONTENT_ITEM_TYPE.equals(data.getAsString(Data.MIMETYPE))) {
                    contact.put(ContactsContract.Contacts.DISPLAY_NAME, data.getAsString(StructuredName.DISPLAY_NAME));
                }
            }
            contacts.add(contact);
        }
        return contacts;
    }
}
