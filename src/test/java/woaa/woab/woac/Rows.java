/*
 * A content provider backed by a static map from URI to a table, whose first array holds column
 * names and whose other arrays are rows. query turns the table into a MatrixCursor, and every
 * write method does nothing. Tests register it under an authority and put rows before notifying
 * observers.
 */
package woaa.woab.woac;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** A content provider that answers a query of a URI with the rows put for it, as Android's providers would. */
public class Rows extends ContentProvider {

    /**
     * Static, so rows put in one test stay for later tests in the same JVM until overwritten.
     */
    private static final Map<Uri, Object[][]> ROWS = new HashMap<Uri, Object[][]>();

    /** The first array names the columns; each after it is a row. */
    static void put(Uri uri, Object[]... columnsAndRows) {
        // A later put for the same URI replaces the whole table.
        ROWS.put(uri, columnsAndRows);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // projection, selection and sort order are ignored; every row put for the URI comes back
        // in the order given.
        Object[][] table = ROWS.get(uri);
        if (table == null) {
            // An unknown URI gives a null cursor.
            return null;
        }
        String[] columns = new String[table[0].length];
        for (int i = 0; i < columns.length; i++) {
            // Column names must be Strings, or the cast throws ClassCastException.
            columns[i] = (String) table[0][i];
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 1; i < table.length; i++) {
            // Each row should have one value per column; MatrixCursor rejects a row of another
            // length.
            cursor.addRow(table[i]);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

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
