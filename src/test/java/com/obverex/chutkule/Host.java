/*
 * Gives the Robolectric tests and the start example a device to run against: a MediaStore provider
 * that holds songs, and a music setup that binds MusicService for MediaBrowserCompat and sets the
 * storage permission. The calls must run in order: installMediaStore, then addSongs, then
 * startMusicHost, then launchMusic.
 */
package com.obverex.chutkule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserServiceCompat;

import com.obverex.chutkule.main.MainActivity;
import com.obverex.chutkule.main.MusicService;
import com.obverex.chutkule.stubs.MediaSessionStandIn;
import com.obverex.chutkule.stubs.MediaStoreProvider;
import com.obverex.chutkule.utils.StoragePermission;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part that Robolectric does not do by itself. The start example and the tests share it.
 */
public final class Host {
    /** The running MusicService: the system holds it, and its browser binder only refers to it weakly. */
    public static MusicService musicService;

    /** Puts the MediaStore stand-in in place of Robolectric's empty "media" provider. */
    public static MediaStoreProvider installMediaStore() {
        // "media" is MediaStore's authority, so the resolver routes MediaStore.Audio queries here.
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Songs on the device, just added: a row each in the MediaStore stand-in, by title, artist "<title> Band". */
    public static void addSongs(String... titles) {
        for (String t : titles) {
            ContentValues v = new ContentValues();
            v.put("title", t);
            v.put("artist", t + " Band");
            v.put("album_id", 1);
            v.put("is_music", 1);
            // date_added is in seconds, as MediaStore keeps it, so the songs count as just added.
            v.put("date_added", System.currentTimeMillis() / 1000);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    /**
     * The music half's host: the media-session stand-in, media info for every song (3 minutes), the running
     * MusicService for MediaBrowserCompat to bind, and the storage permission granted or denied.
     */
    public static void startMusicHost(boolean storageGranted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installed before the service is built, because MusicService creates its session in
        // onCreate.
        MediaSessionStandIn.install(app);
        // Every data source reports a duration of 180000 ms (three minutes) and a preparation
        // delay of 0 ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        musicService = Robolectric.setupService(MusicService.class);
        // The binder that a MediaBrowserCompat receives when it binds with the browser-service
        // action.
        IBinder binder = musicService.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        // Makes bindService for MusicService return that binder instead of finding no service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), binder);
        // The grant or denial decides whether MusicService's load returns songs or an empty list.
        if (storageGranted) shadowOf(app).grantPermissions(StoragePermission.PERMISSION);
        else shadowOf(app).denyPermissions(StoragePermission.PERMISSION);
    }

    /** Starts MainActivity as the launcher does; the idle lets it connect to MusicService. */
    public static ActivityController<MainActivity> launchMusic() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Runs the queued connection callbacks, so the controller is set before the caller looks
        // at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }
}
