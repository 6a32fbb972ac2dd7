/*
 * Serves a two-level browse tree: a root whose children are the fixed categories, and under each
 * category the matching songs from MediaStore. It plays them with one MediaPlayer through a media
 * session. Each song's media id joins its category and its MediaStore row id with a bar, so
 * play-from-id can rebuild the queue from the same category and then find the song. Queue ids are
 * list indices, so skipping to a queue item is a direct lookup. The active item and playback state
 * are published again on every play or pause. A sleep command schedules a pause on the service's
 * handler.
 */
package com.obverex.chutkule.main;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.MediaSessionCompat.QueueItem;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.Toast;

import com.obverex.chutkule.R;
import com.obverex.chutkule.util.MediaUtils;
import com.obverex.chutkule.utils.StoragePermission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Browses the device's songs by category and plays them through a media session. */
public class MusicService extends MediaBrowserServiceCompat {
    private static final String ROOT = "root";
    /**
     * Parallel to TITLES: index i gives a category id and the string resource of its tab title.
     */
    private static final String[] CATEGORIES = {"songs", "recent"};
    private static final int[] TITLES = {R.string.tab_songs, R.string.tab_recent};

    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler();
    private final Runnable sleep = new Runnable() {
        @Override
        public void run() {
            pause();
        }
    };
    private MediaSessionCompat session;
    private List<QueueItem> queue;
    /**
     * Queue id of the song last started, sent as the active queue item in every state.
     */
    private long current;

    @Override
    public void onCreate() {
        super.onCreate();
        session = new MediaSessionCompat(this, "MusicService");
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                // The category the song came from becomes the queue.
                queue = load(mediaId.split("\\|")[0]);
                session.setQueue(queue);
                for (QueueItem q : queue) if (q.getDescription().getMediaId().equals(mediaId)) play(q);
            }

            @Override
            public void onSkipToQueueItem(long id) {
                // Works because load gives each item its list index as its queue id.
                play(queue.get((int) id));
            }

            @Override
            public void onPlay() {
                player.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            }

            @Override
            public void onPause() {
                pause();
            }

            @Override
            public void onCommand(String command, Bundle extras, ResultReceiver cb) {
                if ("command_start_equalizer".equals(command)) {
                    try {
                        startActivity(new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
                                .putExtra(AudioEffect.EXTRA_AUDIO_SESSION, player.getAudioSessionId())
                                .putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName())
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MusicService.this, R.string.no_equalizer, Toast.LENGTH_SHORT).show();
                    }
                } else if ("command_sleep_timer".equals(command)) {
                    // Removing the pending pause first means a new choice replaces the old timer
                    // rather than adding a second one.
                    handler.removeCallbacks(sleep);
                    handler.postDelayed(sleep, extras.getLong("millis"));
                }
            }
        });
        session.setActive(true);
        // Publishing the token is what lets a browser's onConnected build a controller for this
        // session.
        setSessionToken(session.getSessionToken());
    }

    @Override
    public void onDestroy() {
        // Clears a pending sleep timer so it cannot run against the released player.
        handler.removeCallbacks(sleep);
        session.release();
        player.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot(ROOT, null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaItem>> result) {
        List<MediaItem> items = new ArrayList<>();
        if (ROOT.equals(parentId)) {
            for (int i = 0; i < CATEGORIES.length; i++) {
                items.add(new MediaItem(new MediaDescriptionCompat.Builder().setMediaId(CATEGORIES[i])
                        .setTitle(getString(TITLES[i])).build(), MediaItem.FLAG_BROWSABLE));
            }
        } else {
            // Songs go out as playable items with the same descriptions the queue uses, so a
            // tapped item's media id matches a queue entry.
            for (QueueItem q : load(parentId)) items.add(new MediaItem(q.getDescription(), MediaItem.FLAG_PLAYABLE));
        }
        result.sendResult(items);
    }

    /** The category's songs as queue items with ids 0, 1, ...; media ids are "category|songId". */
    private List<QueueItem> load(String category) {
        List<QueueItem> list = new ArrayList<>();
        // MediaStore refuses without it.
        if (!StoragePermission.isGranted(this)) return list;
        Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "title", "artist", "album_id"},
                "recent".equals(category) ? MediaUtils.buildSongSelection().toString() : "is_music=1 AND title != ''",
                null, "title");
        while (c.moveToNext()) {
            list.add(new QueueItem(new MediaDescriptionCompat.Builder().setMediaId(category + "|" + c.getLong(0))
                    .setTitle(c.getString(1)).setSubtitle(c.getString(2))
                    .setIconUri(MediaUtils.getAlbumArtUri(c.getLong(3))).build(), list.size()));
        }
        c.close();
        return list;
    }

    private void play(QueueItem q) {
        MediaDescriptionCompat d = q.getDescription();
        // reset returns the player to idle, so a new data source can be set whatever state it was
        // in.
        player.reset();
        try {
            player.setDataSource(this, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    Long.parseLong(d.getMediaId().split("\\|")[1])));
            player.prepare();
        } catch (IOException e) {
            // On a load failure, the metadata, current and the state stay as they were.
            return;
        }
        player.start();
        session.setMetadata(new MediaMetadataCompat.Builder()
                .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, d.getTitle())
                .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, d.getSubtitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, d.getIconUri().toString()).build());
        current = q.getQueueId();
        setState(PlaybackStateCompat.STATE_PLAYING);
    }

    private void pause() {
        player.pause();
        setState(PlaybackStateCompat.STATE_PAUSED);
    }

    private void setState(int state) {
        session.setPlaybackState(new PlaybackStateCompat.Builder().setActiveQueueItemId(current)
                .setState(state, player.getCurrentPosition(), 1).build());
    }
}
