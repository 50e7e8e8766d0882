// Host stand-in (the phone's contacts, call log, SMS and media providers are the device's; Robolectric has none): the base of those providers, keeping their rows in memory and answering query/insert/update/delete with "col = ?" selections joined by AND and a "col [asc|desc]" order. Registered for runs and tests by the test code, not the app manifest.
package com.lorvidor.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ProviderBase extends ContentProvider {

    private final Map<String, List<ContentValues>> tables = new HashMap<>();
    private long nextId = 1;

    /**
     * The table a URI names, or null when the provider has none for it.
     */
    protected abstract String table(Uri uri);

    /**
     * Columns a URI fixes besides a trailing row id (e.g. the mime type of a data kind), as column = value.
     */
    protected ContentValues where(Uri uri) {
        return new ContentValues();
    }

    /**
     * Fills what the provider derives when a row is stored (e.g. the contact of a data row).
     */
    protected void onInsert(Uri uri, String table, ContentValues row) {
    }

    /**
     * The rows of a table; a provider may compute one from others (e.g. contacts from raw contacts).
     */
    protected synchronized List<ContentValues> rows(String table) {
        List<ContentValues> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    /**
     * A column of a row as a query answers it (a provider may compute one, e.g. a file's size).
     */
    protected Object value(ContentValues row, String column) {
        return row.get(column);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        List<ContentValues> found = select(uri, table, selection, selectionArgs);
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            String[] order = sortOrder.trim().split("\\s+");
            Comparator<ContentValues> comparator = (a, b) -> compare(value(a, order[0]), value(b, order[0]));
            found.sort(order.length > 1 && order[1].equalsIgnoreCase("desc") ? comparator.reversed() : comparator);
        }
        if (projection == null) {
            Set<String> columns = new LinkedHashSet<>();
            for (ContentValues row : found) {
                columns.addAll(row.keySet());
            }
            projection = columns.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : found) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = value(row, projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        ContentValues row = new ContentValues(where(uri));
        if (values != null) {
            row.putAll(values);
        }
        long id = nextId++;
        row.put("_id", id);
        onInsert(uri, table, row);
        rows(table).add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table == null) {
            return 0;
        }
        List<ContentValues> found = select(uri, table, selection, selectionArgs);
        for (ContentValues row : found) {
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table == null) {
            return 0;
        }
        List<ContentValues> found = select(uri, table, selection, selectionArgs);
        rows(table).removeAll(found);
        return found.size();
    }

    /**
     * The rows matching the URI (its fixed columns and trailing id) and the selection.
     */
    protected synchronized List<ContentValues> select(Uri uri, String table, String selection, String[] selectionArgs) {
        ContentValues wanted = where(uri);
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            wanted.put("_id", last);
        }
        if (selection != null && !selection.trim().isEmpty()) {
            String[] clauses = selection.trim().split("(?i)\\s+and\\s+");
            for (int i = 0; i < clauses.length; i++) {
                String[] parts = clauses[i].split("=");
                if (parts.length != 2 || !parts[1].trim().equals("?")) {
                    throw new IllegalArgumentException("unsupported selection: " + selection);
                }
                wanted.put(parts[0].trim(), selectionArgs[i]);
            }
        }
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows(table)) {
            boolean matches = true;
            for (String column : wanted.keySet()) {
                Object value = value(row, column);
                if (value == null || !value.toString().equals(wanted.getAsString(column))) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                found.add(row);
            }
        }
        return found;
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a.toString().compareTo(b.toString());
    }
}
