/*
 * A content provider for tests that answers MediaStore URIs: install registers it under the media
 * authority, add inserts a row for a file through the content resolver, and query, insert, update
 * and delete go to an in-memory SQLite table picked from the URI. insert fills in the bucket name
 * from the parent folder and the date added, in seconds, when they are absent.
 */
package ph.talrolor.imageslideshowmaker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * Test helper: Android's part, a MediaStore ("media" authority) kept in an in-memory SQLite
 * database with a table per kind (images, video, audio). Like the real one it fills the bucket
 * name from the file's folder and the date added when the caller gives none.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Shared by all three tables; the AUTOINCREMENT ids become the last segment of the URIs that
     * insert returns.
     */
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, bucket_display_name TEXT, duration INTEGER)";
    private SQLiteDatabase db;

    /**
     * Each call registers a new provider instance with empty tables; it must run before the code
     * under test queries the media authority.
     */
    public static void install() {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds a row for the file to the table of the given content URI. */
    public static Uri add(Uri table, File file, String mime, long dateAdded, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // Size is the file's current length, 0 for the empty files the tests create; no bucket is
        // given, so insert derives it.
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database that lasts as long as this provider.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " " + COLUMNS);
        }
        return true;
    }

    /**
     * The second path segment names the table: for the external audio URI the segments are
     * external, audio, media, giving "audio".
     */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copied so the caller's values stay unchanged when defaults are added.
        ContentValues row = new ContentValues(values);
        File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        if (!row.containsKey(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)) {
            // For a file in .../Music/Sunny Day.mp3 the bucket becomes "Music".
            row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        // db.insert returns -1 on failure, which then ends the returned URI.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
