/*
 * Static helpers over the MediaStore audio tables. They count songs by recency, folder, playlist
 * or genre, read album art, map a content URI to a file path, edit playlists, delete songs and set
 * a ringtone. The class has no fields, so no state carries between calls. setAsRingtone and
 * deleteSong both call getFilePath to turn a media id into a file on disk. setAsRingtone then
 * calls findSongIdByPath to choose between updating an existing media row and inserting a new one.
 */
package com.obverex.chutkule.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obverex.chutkule.R;
import com.obverex.chutkule.model.Song;
import com.obverex.chutkule.utils.StoragePermission;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;

public class MediaUtils {

    /**
     * Counts only the rows that buildSongSelection matches, which is music added in the last four
     * weeks, not the whole library. A null cursor counts as 0, and the sort order has no effect on
     * the count.
     */
    public static int countSongs(Context context) {
        int count = 0;

        StringBuilder selection = buildSongSelection();

        ContentResolver contentResolver = context.getContentResolver();
        Cursor songCursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.AudioColumns.TITLE},
                selection.toString(),
                null,
                MediaStore.Audio.Media.DATE_ADDED + " DESC");

        if (songCursor == null) {
            count = 0;
        } else {
            count = songCursor.getCount();

            songCursor.close();
        }

        return count;
    }

    /**
     * Opens the albumart content URI for albumId and decodes its stream. It returns null when no
     * descriptor comes back or when any step throws; the exception is only logged. A null albumId
     * fails on unboxing inside the try and also yields null.
     */
    public static Bitmap getAlbumArt(Context context, Long albumId)
    {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try
        {
            Uri sArtworkUri = Uri
                    .parse("content://media/external/audio/albumart");

            Uri uri = ContentUris.withAppendedId(sArtworkUri, albumId);

            ParcelFileDescriptor pfd = context.getContentResolver()
                    .openFileDescriptor(uri, "r");

            if (pfd != null)
            {
                FileDescriptor fd = pfd.getFileDescriptor();
                bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
                pfd.close();
            }
        } catch (Exception e) {
            Log.e("Utils", e.toString());
        }
        return bm;

    }

    /**
     * Builds the same album art URI without opening it, so the result is not checked against an
     * actual image. A null albumId is caught and gives null.
     */
    public static Uri getAlbumArtUri(Long albumId)
    {
        Uri uri = null;
        try
        {
            Uri sArtworkUri = Uri
                    .parse("content://media/external/audio/albumart");

            uri = ContentUris.withAppendedId(sArtworkUri, albumId);

        } catch (Exception e) {
            Log.e("Utils", e.toString());
        }
        return uri;
    }

    /**
     * Splits millis into hours, minutes and seconds. Hours appear only when nonzero, and only
     * seconds are zero-padded. Example: 3,725,000 ms is 1 h with 125,000 ms left, which is 2 min
     * and 5 s, giving "1:2:05". 65,000 ms gives "1:05".
     */
    public static String formatDuration(long millis) {
        int hours = (int) (millis / DateUtils.HOUR_IN_MILLIS);
        int minutes = (int) (millis % DateUtils.HOUR_IN_MILLIS) / (int) DateUtils.MINUTE_IN_MILLIS;
        int seconds = (int) (millis % DateUtils.HOUR_IN_MILLIS % DateUtils.MINUTE_IN_MILLIS
                / DateUtils.SECOND_IN_MILLIS);

        return (hours > 0 ? hours + ":" : "")
                + minutes + ":"
                + (seconds < 10 ? "0" + seconds : "" + seconds);
    }

    /**
     * Queries the DATA column synchronously, since loadInBackground runs on the calling thread. It
     * returns "" when the query has no rows.
     */
    public static String getFilePath(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Audio.Media.DATA};
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        String result;
        if (cursor.getCount() < 1)
            result = "";
        else
            result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    // Selects music with a title that was added within the last four weeks
    public static StringBuilder buildSongSelection() {
        String selection;

        // 4*7*24*60*60 is 2,419,200 seconds. date_added is stored in seconds, which is why
        // currentTimeMillis is divided by 1000.
        final long weeksInSec = 4 * 7 * 24 * 60 * 60L;
        long fourWeeksAgo = (System.currentTimeMillis() / 1000) - weeksInSec;

        selection = "is_music=1"
                + " AND title != ''"
                + " AND date_added>" + fourWeeksAgo;

        return new StringBuilder(selection);
    }

    /**
     * Case-insensitive substring match on titles that keeps the source order. An empty query
     * matches every song.
     */
    public static ArrayList<Song> filterSongs(ArrayList<Song> source, String query) {
        query = query.toLowerCase();
        ArrayList<Song> result = new ArrayList<>();
        for (Song s : source) {
            if (s.getTitle().toLowerCase().contains(query)) {
                result.add(s);
            }
        }

        return result;
    }

    public static void deletePlaylist(Context context, long id) {
        // Delete a playlist
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, id);
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(uri, null, null);
    }

    /**
     * Reads the playlist's current member count, then inserts songId as a new member with a
     * PLAY_ORDER derived from that count.
     */
    public static void addToPlaylist(Context context, long songId, long playlistId) {
        final String[] cols = new String[] {
                "count(*)"
        };
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        Cursor cur = resolver.query(uri, cols, null, null, null);
        cur.moveToFirst();
        final int base = cur.getInt(0);
        cur.close();
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + songId);
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId);
        resolver.insert(uri, values);
    }

    /**
     * From API level M on, if the app lacks permission to write system settings, this only opens
     * that settings screen and returns, so the user must call it again after granting. Otherwise
     * it marks the song's file as a ringtone in MediaStore, makes it the default ringtone and
     * shows a toast.
     */
    public static void setAsRingtone(Context context, Song song) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
        }

        Uri originalAudioUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId());
        File f = new File(getFilePath(context, originalAudioUri));
        Uri newUri;
        Log.d("Utils", "Song uri: " + originalAudioUri);
        Log.d("Utils", "Song path: " + f);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        // If a media row already has this path, that row is updated and its URI is rebuilt from
        // the id. Otherwise a new row is inserted under the content URI that getContentUriForPath
        // picks for the file.
        String oldId = findSongIdByPath(context, f.getAbsolutePath());
        if (oldId != null && !oldId.equals("")) {
            context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    values, MediaStore.Audio.Media._ID + " = ?",
                    new String[]{oldId});
            newUri = Uri.parse(String
                    .format("content://media/external/audio/media/%1$s", oldId));
            Log.d("Utils", "Update old uri");
        } else {
            newUri = context.getContentResolver().insert(
                    MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath()),
                    values);
            Log.d("Utils", "Insert new uri");
        }
        Log.d("Utils", "New uri: " + newUri);
        RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(),
                RingtoneManager.TYPE_RINGTONE, newUri);

        Toast.makeText(context, context.getString(R.string.set) + " "+ song.getTitle() +
                " " + context.getString(R.string.as_your_ringtone), Toast.LENGTH_SHORT).show();
    }

    /**
     * Inserts the playlist only when StoragePermission reports access. Otherwise it shows the
     * explanation toast and creates nothing.
     */
    public static void createPlaylist(Context context, String name) {
        if (StoragePermission.isGranted(context)) {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

            ContentValues cv = new ContentValues(1);
            cv.put(MediaStore.Audio.Playlists.NAME, name);
            resolver.insert(uri, cv);
        } else {
            Toast.makeText(context, context.getString(R.string.allow_storage_explain),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void renamePlaylist(Context context, String name, long id) {
        // Rename the playlist to a new name
        ContentValues cv = new ContentValues(1);
        cv.put(MediaStore.Audio.Playlists.NAME, name);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        // The where clause matches only the playlist row whose _ID equals id.
        resolver.update(uri, cv, MediaStore.Audio.Playlists._ID + "=" + id, null);
    }

    /**
     * Tests the point against the view's frame in its parent's coordinates, shifted by the current
     * translation, with edges counted as inside. Example: left 10, right 110 and translationX 5
     * accept x from 15 to 115.
     */
    public static boolean isPointInView(View view, int x, int y) {
        int translationX = Math.round(ViewCompat.getTranslationX(view));
        int translationY = Math.round(ViewCompat.getTranslationY(view));
        return (x >= view.getLeft() + translationX) &&
                (x <= view.getRight() + translationX) &&
                (y >= view.getTop() + translationY) &&
                (y <= view.getBottom() + translationY);
    }

    public static long[] toIdArray(ArrayList<Song> songs) {
        long[] result = new long[songs.size()];
        for (int i = 0; i < songs.size(); i++) {
            result[i] = songs.get(i).getId();
        }
        return result;
    }

    /**
     * Counts songs directly inside path but not in its subfolders. For path /music, the file
     * /music/a.mp3 matches only the first pattern and is counted, while /music/sub/b.mp3 also
     * matches the second and is excluded. The path goes into LIKE patterns, so % and _ in it act
     * as wildcards.
     */
    public static int countSongsByPath(Context context, String path) {
        int count;
        ContentResolver contentResolver = context.getContentResolver();

        final String primaryWhere =
                "_data LIKE ? AND " +
                        "_data NOT LIKE ? ";

        String[] primaryWhereVal = {
                path + "/%",
                path + "/%/%"
        };

        Cursor songs = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.AudioColumns.TITLE},
                primaryWhere, primaryWhereVal, null);

        if (songs == null) {
            count = 0;
        } else {
            count = songs.getCount();
            songs.close();
        }

        return count;
    }

    /**
     * The file path is read before the media row is deleted, because the lookup needs that row.
     * The file is then removed, and a failure is logged rather than thrown.
     */
    public static void deleteSong(Context context, long id) {
        Uri originalAudioUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        String path = getFilePath(context, originalAudioUri);
        context.getContentResolver().delete(originalAudioUri, null, null);
        try {
            if (!new File(path).delete()) {
                Log.e("Utils", "Failed to delete file " + path);
            }
        } catch (SecurityException e) {
            Log.e("Utils", e.toString());
        }
    }

    /**
     * Deletes every member row of the playlist whose AUDIO_ID equals id.
     */
    public static void removeFromPlaylist(Context context, long id, long playlistId) {
        final String[] cols = new String[] {
                "count(*)"
        };
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        Cursor cursor = resolver.query(uri, cols, null, null, null);
        cursor.moveToFirst();
        cursor.close();
        resolver.delete(uri, MediaStore.Audio.Playlists.Members.AUDIO_ID + " = " + id, null);
    }

    /**
     * Counts the playlist's member rows, with a null cursor counting as 0.
     */
    public static int countPlaylistSongs(Context context, long playlistId) {
        int count;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Audio.AudioColumns.TITLE}, null, null, null);

        if (cursor == null) {
            count = 0;
        } else {
            count = cursor.getCount();

            cursor.close();
        }

        return count;
    }

    /**
     * Returns the _ID, as a String, of the first media row whose DATA equals path. It returns null
     * for a null path, for no match and for any query error, which is printed.
     */
    private static String findSongIdByPath(Context context, String path) {
        String id = null;

        if (path != null) {
            try {
                String[] columns = {MediaStore.Audio.Media._ID};
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                        MediaStore.Audio.Media.DATA + " = ?", new String[] {path}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    id = cursor
                            .getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                }
                if (cursor != null) cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else
            return null;

        return id;
    }

    /**
     * Counts the genre's member rows through the genre members URI, with a null cursor counting as
     * 0.
     */
    public static int countGenreSongs(Context context, long id) {
        int count;
        ContentResolver contentResolver = context.getContentResolver();

        Cursor songCursor = contentResolver.query(
                MediaStore.Audio.Genres.Members.getContentUri("external", id),
                new String[]{MediaStore.Audio.AudioColumns.DISPLAY_NAME},
                null, null, null
        );

        if (songCursor == null) {
            count = 0;
        } else {
            count = songCursor.getCount();

            songCursor.close();
        }

        return count;
    }
}
