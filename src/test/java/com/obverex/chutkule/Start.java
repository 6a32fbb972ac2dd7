/*
 * Prints each launcher screen's visible text in a depth-first walk of its views: the jokes screen
 * first, then the music screen with three songs and storage granted.
 */
package com.obverex.chutkule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obverex.chutkule.jokes.OptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example, not a test (`mvn test` leaves it out): launches both launcher activities as the
 * launcher would, on Robolectric as the host, and prints the texts and list rows that each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        show(Robolectric.buildActivity(OptionActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
        // The provider must be in place before addSongs inserts rows, and the songs must exist
        // before launch loads them.
        Host.installMediaStore();
        Host.addSongs("Morning Raga", "Monsoon Song", "Night Train");
        Host.startMusicHost(true);
        show(Host.launchMusic().get());
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getComponentName().getShortClassName() + " ==");
        show(activity.getWindow().getDecorView());
    }

    private static void show(View view) {
        // A hidden view prints nothing and neither does anything under it, since isShown checks
        // the view and all its ancestors.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) show(((ViewGroup) view).getChildAt(i));
        }
    }
}
