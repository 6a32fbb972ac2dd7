/*
 * Keeps an in-memory SQLite database whose tables mirror the audio, playlist, playlist-member,
 * genre-member and album-art URIs. Every call matches the URI to an index into the parallel arrays
 * PATHS, TABLE and KEY. For URIs that carry an id, queries, updates and deletes add a KEY=?
 * condition bound to the fourth path segment, and inserts store that segment in the KEY column.
 */
package com.obverex.chutkule.stubs;

// Stands in for the host's MediaStore provider (authority "media"), which Robolectric lacks:
// audio rows, playlists and their members, genre members and album art files, in memory.

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] PATHS = {"*/audio/media", "*/audio/media/#", "*/audio/playlists",
            "*/audio/playlists/#", "*/audio/playlists/#/members", "*/audio/genres/#/members",
            "*/audio/albumart", "*/audio/albumart/#"};
    private static final String[] TABLE = {"audio", "audio", "playlists", "playlists", "members",
            "genre_members", "art", "art"};
    // Column that the id in the path (its fourth segment) selects on.
    private static final String[] KEY = {null, "_id", null, "_id", "playlist_id", "genre_id", null, "album_id"};
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        for (int i = 0; i < PATHS.length; i++) matcher.addURI("media", PATHS[i], i);
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio(_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT, album TEXT,"
                + " album_id INTEGER, duration INTEGER, date_added INTEGER, is_music INTEGER,"
                + " _display_name TEXT, mime_type TEXT, is_ringtone INTEGER)");
        db.execSQL("CREATE TABLE playlists(_id INTEGER PRIMARY KEY, name TEXT)");
        // No _id here, so that it stays unambiguous when joined with audio.
        db.execSQL("CREATE TABLE members(playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE TABLE genre_members(genre_id INTEGER, audio_id INTEGER)");
        db.execSQL("CREATE TABLE art(album_id INTEGER PRIMARY KEY, _data TEXT)");
        return true;
    }

    private int match(Uri uri) {
        int c = matcher.match(uri);
        if (c < 0) throw new IllegalArgumentException("Unknown URI " + uri);
        return c;
    }

    private static String where(int c, String selection) {
        if (KEY[c] == null) return selection;
        return KEY[c] + "=?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    private static String[] args(int c, Uri uri, String[] a) {
        if (KEY[c] == null) return a;
        String[] r = new String[a == null ? 1 : a.length + 1];
        r[0] = uri.getPathSegments().get(3);
        if (a != null) System.arraycopy(a, 0, r, 1, a.length);
        return r;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int c = match(uri);
        String from = c == 4 || c == 5 ? TABLE[c] + " JOIN audio ON audio._id = audio_id" : TABLE[c];
        return db.query(from, projection, where(c, selection), args(c, uri, selectionArgs), null, null, sortOrder);
    }

    private String first(Uri uri, String column) {
        Cursor cur = query(uri, new String[]{column}, null, null, null);
        try {
            return cur.moveToFirst() ? cur.getString(0) : null;
        } finally {
            cur.close();
        }
    }

    // RingtoneManager asks for the type of an audio row.
    @Override
    public String getType(Uri uri) {
        return match(uri) == 1 ? first(uri, "mime_type") : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int c = match(uri);
        values = new ContentValues(values);
        if (KEY[c] != null) values.put(KEY[c], uri.getPathSegments().get(3));
        return ContentUris.withAppendedId(uri, db.insert(TABLE[c], null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int c = match(uri);
        if (c == 3) db.delete("members", "playlist_id=?", new String[]{uri.getLastPathSegment()});
        return db.delete(TABLE[c], where(c, selection), args(c, uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int c = match(uri);
        return db.update(TABLE[c], values, where(c, selection), args(c, uri, selectionArgs));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only single album-art URIs open a file here, whereas the platform MediaStore also opens
        // audio item URIs.
        String path = match(uri) == 7 ? first(uri, "_data") : null;
        if (path == null) throw new FileNotFoundException("No file for " + uri);
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
