/*
 * Robolectric tests of the MediaUtils helpers and two small utility classes, run against the
 * in-memory media store that setUp installs. The storage permission is granted unless a test
 * denies it. song inserts audio rows with a chosen age and music flag and returns their ids, and
 * one reads back a single column. With these each test sets up rows, calls a helper, then checks
 * what the helper wrote.
 */
package com.obverex.chutkule.util;

import static com.obverex.chutkule.util.MediaUtils.*;
import static org.junit.Assert.*;
import static android.provider.Settings.System.RINGTONE;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore.Audio;
import android.provider.Settings;
import android.view.View;

import com.obverex.chutkule.Host;
import com.obverex.chutkule.R;
import com.obverex.chutkule.model.Song;
import com.obverex.chutkule.utils.StoragePermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    private final Uri media = Audio.Media.EXTERNAL_CONTENT_URI, pl = Audio.Playlists.EXTERNAL_CONTENT_URI;

    @Before
    public void setUp() {
        Host.installMediaStore();
        // Granted by default so the helpers reach the provider; withoutPermissionsNothingIsSet
        // revokes it again.
        shadowOf(app).grantPermissions(StoragePermission.PERMISSION);
    }

    private long song(String path, String title, long age, int music) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("title", title);
        v.put("is_music", music);
        // date_added is in seconds: the current time in seconds minus age, so an age of 3024000
        // makes a row 35 days old.
        v.put("date_added", System.currentTimeMillis() / 1000 - age);
        // The provider answers an insert with the row URI ending in the new id, which parseId
        // reads.
        return ContentUris.parseId(cr.insert(media, v));
    }

    private String one(Uri uri, String column, String where) {
        Cursor c = cr.query(uri, new String[]{column}, where, null, null);
        // Reads only the first row and gives null when there is none, which the tests use to check
        // that a row is gone.
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return s;
    }

    @Test
    public void mediaStoreCalls() throws Exception {
        File f = new File(app.getCacheDir(), "a");
        // The file must exist so that the deleteSong check below can see it removed.
        f.createNewFile();
        long a = song(f.getPath(), "A", 0, 1), b = song("/m/b", "B", 0, 1);
        ContentValues g = new ContentValues();
        g.put("audio_id", b);
        // Puts song b in genre 7; the genre-members URI stores 7 as genre_id.
        cr.insert(Audio.Genres.Members.getContentUri("external", 7), g);
        assertEquals(1, countGenreSongs(app, 7));
        Uri bu = ContentUris.withAppendedId(media, b);
        assertEquals("/m/b", getFilePath(app, bu));

        createPlaylist(app, "P");
        long p = Long.parseLong(one(pl, "_id", null));
        renamePlaylist(app, "Q", p);
        assertEquals("Q", one(pl, "name", null));
        addToPlaylist(app, a, p);
        addToPlaylist(app, b, p);
        // The third call repeats b; after removeFromPlaylist only a's row is left, however the
        // repeat was stored.
        addToPlaylist(app, b, p);
        Uri m = Audio.Playlists.Members.getContentUri("external", p);
        assertEquals("" + a, one(m, "play_order", "audio_id=" + a));
        assertEquals("" + (1 + b), one(m, "play_order", "audio_id=" + b));
        removeFromPlaylist(app, b, p);
        assertEquals(1, countPlaylistSongs(app, p));
        // Deleting the playlist URI also clears its member rows in the provider, so the count
        // drops to 0.
        deletePlaylist(app, p);
        assertNull(one(pl, "_id", null));
        assertEquals(0, countPlaylistSongs(app, p));
        setAsRingtone(app, new Song(b, "B", "x", 1));
        assertEquals("1", one(media, "is_ringtone", "_id=" + b));
        assertEquals(bu.toString(), Settings.System.getString(cr, RINGTONE));
        assertEquals("Set B as your ringtone", ShadowToast.getTextOfLatestToast());
        // No row has id 99, yet afterwards a row titled N must be flagged as a ringtone.
        setAsRingtone(app, new Song(99, "N", "x", 1));
        assertEquals("1", one(media, "is_ringtone", "title='N'"));
        deleteSong(app, a);
        assertFalse(f.exists());
        assertNull(one(media, "_id", "_id=" + a));
        File art = new File(app.getCacheDir(), "art");
        FileOutputStream out = new FileOutputStream(art);
        // A 4x4 PNG in the cache is registered as album 3's art, so the bitmap that getAlbumArt
        // decodes must be 4 pixels wide.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
        out.close();
        ContentValues v = new ContentValues();
        v.put("album_id", 3);
        v.put("_data", art.getPath());
        cr.insert(Uri.parse("content://media/external/audio/albumart"), v);
        assertEquals(Uri.parse("content://media/external/audio/albumart/3"), getAlbumArtUri(3L));
        assertEquals(4, getAlbumArt(app, 3L).getWidth());
        // Album 4 has no art row, so the provider's openFile throws FileNotFoundException and
        // getAlbumArt must give null.
        assertNull(getAlbumArt(app, 4L));
    }

    @Test
    public void drawableStatesAndTypefaceCache() {
        StateListDrawable d = new StateListDrawable();
        d.setState(new int[]{android.R.attr.state_pressed});
        DrawableStates.clearState(d);
        assertEquals(0, d.getState().length);
        // Passing null must not throw.
        DrawableStates.clearState(null);
        var t = TypefaceCache.loadTypeface(app, "DejaVuSans");
        assertNotNull(t);
        // The second load must return the very same instance, served from the cache.
        assertSame(t, TypefaceCache.loadTypeface(app, "DejaVuSans"));
    }

    @Test
    public void countRules() {
        // Each row departs from a recent, titled music row in one way: it is 35 days old (5 * 7 *
        // 86400 s), not music, untitled, or one folder deeper. The expected counts fix which of
        // these each count ignores.
        song("/m/o", "O", 5 * 7 * 86400L, 1);
        song("/m/n", "N", 0, 0);
        song("/m/u", "", 0, 1);
        song("/m/x/b", "B", 0, 1);
        assertEquals(1, countSongs(app));
        assertEquals(3, countSongsByPath(app, "/m"));
    }

    @Test
    public void formatFilterAndPointRules() {
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s, giving 1:2:05 with unpadded minutes; 65000
        // ms gives 1:05.
        assertEquals("1:2:05", formatDuration(3725000));
        assertEquals("1:05", formatDuration(65000));
        ArrayList<Song> s = new ArrayList<>(Arrays.asList(new Song(1, "Rock A", "x", 1),
                new Song(2, "pop", "x", 1), new Song(3, "ROCK b", "x", 1)));
        // Matching ignores case, so rOck picks ids 1 and 3; an empty filter keeps all three songs.
        assertArrayEquals(new long[]{1, 3}, toIdArray(filterSongs(s, "rOck")));
        assertEquals(3, filterSongs(s, "").size());
        View v = new View(app);
        v.layout(10, 20, 30, 40);
        // Laid out at x 10 to 30 and y 20 to 40, then shifted 4.6 px right, the view spans x 14.6
        // to 34.6. The asserts accept x 15 and 35 and y 20 and 40, and reject x 14 and 36 and y
        // 41.
        v.setTranslationX(4.6f);
        assertTrue(isPointInView(v, 15, 20) && isPointInView(v, 35, 40));
        assertFalse(isPointInView(v, 14, 30) || isPointInView(v, 36, 30) || isPointInView(v, 20, 41));
    }

    @Test
    public void withoutPermissionsNothingIsSet() {
        shadowOf(app).denyPermissions(StoragePermission.PERMISSION);
        createPlaylist(app, "R");
        assertNull(one(pl, "_id", null));
        assertEquals(app.getString(R.string.allow_storage_explain), ShadowToast.getTextOfLatestToast());
        // Marks the write-settings app op as errored for this app, so setAsRingtone must open the
        // manage-write-settings screen instead of writing.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        setAsRingtone(app, new Song(song("/a", "A", 0, 1), "A", "x", 1));
        var i = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, i.getAction());
        assertEquals("package:" + app.getPackageName(), i.getDataString());
        assertNull(Settings.System.getString(cr, RINGTONE));
        // song() never sets is_ringtone, so null here means setAsRingtone wrote nothing to the
        // row.
        assertNull(one(media, "is_ringtone", null));
    }
}
