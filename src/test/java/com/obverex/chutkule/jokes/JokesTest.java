/*
 * Drives the jokes screens by taps under Robolectric: option cards lead to categories, category
 * rows to joke lists, joke rows to a detail pager, and the greeting card to the picture grid. Each
 * step's helper builds the previous screen, taps, checks the class of the started intent and
 * builds the next screen from that intent, so detail() runs the whole chain. The tests also check
 * the database copy, the share intents and clipboard, the banner, tracking and rating prompt, and
 * the query helpers.
 */
package com.obverex.chutkule.jokes;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import com.obverex.chutkule.R;
import com.obverex.chutkule.jokes.db.JokeDatabaseHelper;
import com.obverex.chutkule.stubs.*;
import java.io.*;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class JokesTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Where OptionActivity puts its copy of the database, compared in size with the asset.
     */
    File db = new File(app.getFilesDir(), "databases/jokes.db");

    OptionActivity option() { return Robolectric.setupActivity(OptionActivity.class); }

    /** Taps v and builds the screen it started. */
    <T extends Activity> T tap(View v, Class<T> c) {
        v.performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Child i of a list view, which equals adapter position i only while the list is scrolled to
     * its top, as it is just after setup.
     */
    static View row(Activity a, int list, int i) { return ((ViewGroup) a.findViewById(list)).getChildAt(i); }

    static String text(View v) { return ((TextView) v).getText().toString(); }

    CategoryListActivity categories() { return tap(option().findViewById(R.id.card_view), CategoryListActivity.class); }

    /**
     * Row 1 of the categories, which sort by name, is Doctor.
     */
    SmsListActivity doctorJokes() { return tap(row(categories(), R.id.categoryList, 1), SmsListActivity.class); }

    MessageDetailActivity detail() { return tap(row(doctorJokes(), R.id.ListSMS, 1), MessageDetailActivity.class); }

    Intent sent(Activity a, int button) {
        a.findViewById(button).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A chooser carries the intent it offers in EXTRA_INTENT.
     */
    static Intent chosen(Intent chooser) { return chooser.getParcelableExtra(Intent.EXTRA_INTENT); }

    void backFinishes(Activity a) {
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void j1OptionCopiesDbShowsCards() {
        OptionActivity o = option();
        assertEquals(new File("src/main/assets/jokes.db").length(), db.length());
        assertTrue(o.findViewById(R.id.card_view).isShown() && o.findViewById(R.id.card_view1).isShown());
    }

    @Test
    public void j2CategoriesByNameAndBack() {
        CategoryListActivity c = categories();
        assertEquals("Animals", text(row(c, R.id.categoryList, 0)));
        backFinishes(c);
    }

    @Test
    public void j3JokesNewestFirstAsHtml() {
        SmsListActivity s = doctorJokes();
        assertTrue(text(row(s, R.id.ListSMS, 0)).startsWith("Patient: Doctor, I broke my arm in two places.\nDoctor"));
        // The back button reacts to a touch-down, not only to a click.
        s.findViewById(R.id.btn_back).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(s.isFinishing());
    }

    @Test
    public void j4PagerAtTappedJoke() {
        MessageDetailActivity d = detail();
        assertEquals("Doctor", text(d.findViewById(R.id.title)));
        assertEquals(1, d.pager.getCurrentItem());
        // The current page is the pager's first child.
        WebView page = d.pager.getChildAt(0).findViewById(R.id.smsWeb);
        // The page shows the message at the tapped index, loaded as data into its web view.
        assertEquals(d.messages.get(1), shadowOf(page).getLastLoadData().data);
    }

    @Test
    public void j5ActionsSendShownJoke() {
        MessageDetailActivity d = detail();
        // Every action sends the message followed by the shareBy string.
        String text = d.messages.get(1) + d.getString(R.string.shareBy);
        Intent share = chosen(sent(d, R.id.btn_share)), mail = chosen(sent(d, R.id.btn_mail)), wa = sent(d, R.id.btn_what);
        assertEquals("text/plain", share.getType());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("com.whatsapp", wa.getPackage());
        for (Intent i : asList(share, mail, wa)) assertEquals(text, i.getStringExtra(Intent.EXTRA_TEXT));
        d.findViewById(R.id.btn_copy).performClick();
        assertEquals(text, d.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        // Copying also leaves an alert dialog showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        backFinishes(d);
    }

    @Test
    public void j6GreetingTapOpensPager() {
        GreetingGrid g = tap(option().findViewById(R.id.card_view1), GreetingGrid.class);
        assertEquals("Greetings", text(g.findViewById(R.id.title)));
        GridView grid = g.findViewById(R.id.greetingGrid);
        assertEquals(4, grid.getChildCount());
        // Position 2 should open the pager at index 2, which shows greeting_3.
        grid.performItemClick(grid.getChildAt(2), 2, 2); // the tap's path into onItemClick
        // Idles the main looper so the work posted by the click and the pager's setup finishes
        // before the checks.
        ShadowLooper.idleMainLooper();
        ViewPager pager = g.findViewById(R.id.greetingPager);
        assertTrue(pager.isShown());
        assertEquals(2, pager.getCurrentItem());
        ImageView page = pager.getChildAt(0).findViewById(R.id.greetingImg);
        assertEquals(R.drawable.greeting_3, shadowOf(page.getDrawable()).getCreatedFromResId());
        backFinishes(g);
    }

    @Test
    public void j7BannerAnalyticsRateOnce() {
        // Six fresh launches share one preference file within the test, so the count climbs from 1
        // to 6 and only the fifth launch starts the rating chooser.
        for (int n = 1; n <= 6; n++) {
            // Cleared each round so the assertion sees only this launch's hit.
            Analytics.hits.clear();
            OptionActivity o = option();
            assertTrue(((ViewGroup) o.findViewById(R.id.container)).getChildAt(0) instanceof AdBanner);
            assertEquals(asList(OptionActivity.class.getName()), Analytics.hits);
            Intent rate = shadowOf(app).getNextStartedActivity();
            assertEquals(n == 5, rate != null);
            if (n == 5) {
                assertTrue((rate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
                assertEquals(app.getString(R.string.app_link), chosen(rate).getDataString());
            }
        }
    }

    @Test
    public void databaseCopiedOnceThenKept() throws IOException {
        option();
        // Overwrites the copy with a single byte; if the second launch copied again, the length
        // would match the asset's again.
        Files.write(db.toPath(), new byte[]{1});
        option();
        assertEquals(1, db.length());
    }

    @Test
    public void queriesSortAndFilter() throws IOException {
        JokeDatabaseHelper h = new JokeDatabaseHelper(app, "jokes.db");
        h.prepareDatabase();
        h.openDatabase();
        // Category names come back in alphabetical order.
        assertEquals(asList("Animals", "Doctor", "Husband and Wife", "Teacher and Student"), h.loadCategories("").getNames());
        assertTrue(h.getMessages("2").get(2).startsWith("Patient: Doctor, I feel like"));
        // An unknown category id gives an empty list rather than an error.
        assertTrue(h.getMessages("99").isEmpty());
    }

    @Test
    public void whatsAppMissingShowsToast() {
        MessageDetailActivity d = detail();
        // Makes startActivity fail when no installed app resolves the intent, so the missing-app
        // path runs.
        shadowOf(app).checkActivities(true);
        d.findViewById(R.id.btn_what).performClick();
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
    }
}
