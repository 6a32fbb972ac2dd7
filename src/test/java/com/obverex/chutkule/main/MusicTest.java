/*
 * Robolectric tests that drive the main screen through its navigation drawer menu and check the
 * results through the media controller, started intents, toasts and dialogs. Each test first calls
 * launch, which prepares the media store, three songs and the music host before it creates the
 * activity. The helpers nav, tap and idle then act and run the main looper so that the work that
 * follows finishes. playing both asserts that playback is running and returns the queue item it is
 * on.
 */
package com.obverex.chutkule.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.obverex.chutkule.Host;
import com.obverex.chutkule.R;
import com.obverex.chutkule.fragments.TabsFragment;
import com.obverex.chutkule.utils.StoragePermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity a;

    /**
     * Host setup runs before the activity is created; storageGranted chooses whether the storage
     * permission is held at launch.
     */
    private void launch(boolean storageGranted) throws Exception {
        Host.installMediaStore();
        Host.addSongs("Alpha", "Beta", "Gamma");
        Host.startMusicHost(storageGranted);
        a = Host.launchMusic().get();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void nav(int id) {
        ((NavigationView) a.findViewById(R.id.navView)).getMenu().performIdentifierAction(id, 0);
        // The 250 ms of looper time lets work that the menu action posts, including short delays,
        // finish before the caller asserts.
        idle(250);
    }

    /** The list of the first tab, "Songs". */
    private ListView songs() {
        // Takes the pager's first child as the Songs list, which holds while page 0 is the first
        // page the pager creates.
        return (ListView) ((ViewPager) a.findViewById(R.id.tabsPager)).getChildAt(0);
    }

    private static void tap(ListView list, int row) {
        // Passes no row view and uses the row as both position and id; the tests then expect the
        // playing queue item id to equal the tapped row.
        list.performItemClick(null, row, row);
        idle(0);
    }

    /** The queue id of the playing song (Robolectric's MediaController shadow keeps getMetadata to itself). */
    private static long playing(Activity activity) {
        PlaybackStateCompat s = MediaControllerCompat.getMediaController(activity).getPlaybackState();
        // Asserting the state here makes every call of playing also check that playback is
        // running.
        assertEquals(PlaybackStateCompat.STATE_PLAYING, s.getState());
        return s.getActiveQueueItemId();
    }

    @Test
    public void mainScreenAndBack() throws Exception {
        launch(true);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("TabFragment") instanceof TabsFragment);
        assertTrue(((NavigationView) a.findViewById(R.id.navView)).getMenu().getItem(0).isChecked());
        DrawerLayout drawer = a.findViewById(R.id.drawerLayout);
        // Opening and closing without animation changes the drawer state at once, so the first
        // back press only closes the drawer and the second one, with the drawer shut, finishes the
        // activity.
        drawer.openDrawer(Gravity.START, false);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        drawer.closeDrawer(Gravity.START, false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void libraryPlaysTappedSong() throws Exception {
        launch(true);
        ViewPager pager = a.findViewById(R.id.tabsPager);
        assertEquals("Songs", pager.getAdapter().getPageTitle(0));
        assertEquals(2, pager.getAdapter().getCount());
        nav(R.id.nav_library);
        assertEquals(3, songs().getCount());
        tap(songs(), 1);
        // Tapping row 1 (Beta) plays queue item 1, while the whole three-song library becomes the
        // queue.
        assertEquals(1, playing(a));
        assertEquals(3, MediaControllerCompat.getMediaController(a).getQueue().size());
        a.onDisconnected();
        // After onDisconnected the pager, which had two pages, has none.
        assertEquals(0, ((ViewPager) a.findViewById(R.id.tabsPager)).getAdapter().getCount());
    }

    @Test
    public void drawerHeaderShowsNowPlaying() throws Exception {
        launch(true);
        // Row 2 is Gamma; the subtitle expects the artist that Host.addSongs gives it.
        tap(songs(), 2);
        assertEquals("Gamma", ((TextView) a.findViewById(R.id.textNavTitle)).getText().toString());
        assertEquals("Gamma Band", ((TextView) a.findViewById(R.id.textNavSubtitle)).getText().toString());
        // Metadata with only a display title and no art must still update the header title.
        a.onMetadataChanged(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, "No art").build());
        assertEquals("No art", ((TextView) a.findViewById(R.id.textNavTitle)).getText().toString());
    }

    @Test
    public void playQueueOpensAndPlays() throws Exception {
        launch(true);
        tap(songs(), 0);
        nav(R.id.nav_play_queue);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        // Request code 10 marks the queue screen; Robolectric does not start that activity itself,
        // so the test builds QueueActivity from the recorded intent.
        assertEquals(10, next.requestCode);
        QueueActivity q = Robolectric.buildActivity(QueueActivity.class, next.intent).setup().get();
        idle(0);
        ListView list = q.findViewById(R.id.queueList);
        assertEquals(3, list.getCount());
        tap(list, 2);
        // Queue id 2 matches row 2 of the three-song queue that was started from row 0.
        assertEquals(2, playing(q));
    }

    @Test
    public void rateOpensAppLink() throws Exception {
        launch(true);
        nav(R.id.nav_rate);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(a.getString(R.string.app_link), i.getDataString());
    }

    @Test
    public void sleepTimerPausesWhenUp() throws Exception {
        launch(true);
        tap(songs(), 0);
        nav(R.id.nav_sleep_timer);
        // Item 0 of the sleep timer dialog is the 15-minute choice, as the toast confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Playback pauses in 15 min", ShadowToast.getTextOfLatestToast());
        // At 14 minutes (840000 ms) playback must still be running; one more minute reaches 900000
        // ms, the full 15 minutes, when the timer pauses it.
        idle(14 * 60000);
        playing(a);
        idle(60000);
        assertEquals(PlaybackStateCompat.STATE_PAUSED,
                MediaControllerCompat.getMediaController(a).getPlaybackState().getState());
    }

    @Test
    public void equalizerOpensPanelOrToasts() throws Exception {
        launch(true);
        nav(R.id.nav_equalizer);
        // The panel intent is recorded on the application and must carry the audio session id and
        // this package name.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, i.getAction());
        assertTrue(i.hasExtra(AudioEffect.EXTRA_AUDIO_SESSION));
        assertEquals(app.getPackageName(), i.getStringExtra(AudioEffect.EXTRA_PACKAGE_NAME));
        // From here on Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves, so the second press takes the no-equalizer toast path.
        shadowOf(app).checkActivities(true);
        nav(R.id.nav_equalizer);
        assertEquals(a.getString(R.string.no_equalizer), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStoragePermission() throws Exception {
        launch(false);
        assertEquals(StoragePermission.PERMISSION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Clears the intents started during launch, so the assertNull below sees only what the
        // play queue item starts.
        shadowOf(a).clearNextStartedActivities();
        assertEquals(0, songs().getCount());
        nav(R.id.nav_play_queue);
        assertEquals(a.getString(R.string.allow_storage_explain), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Granted: the library fills.
        shadowOf(app).grantPermissions(StoragePermission.PERMISSION);
        // Request code 1 and result 0, PackageManager.PERMISSION_GRANTED, imitate the system's
        // answer; the permission is granted first, so later checks of it agree.
        a.onRequestPermissionsResult(1, new String[]{StoragePermission.PERMISSION}, new int[]{0});
        idle(0);
        assertEquals(3, songs().getCount());
    }
}
