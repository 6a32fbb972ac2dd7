/*
 * Hosts the main screen: a drawer navigation view beside a container holding TabsFragment, plus
 * media callbacks inherited from BaseActivity2. onCreate binds the drawer views, places
 * TabsFragment under the tag TabFragment and wires up the drawer menu. Drawer choices close the
 * drawer and run their action 250 ms later. The media callbacks look the fragment up by that tag
 * to refresh or reset it, and they fill the drawer header with the current item's title, subtitle
 * and art.
 */
package com.obverex.chutkule.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obverex.chutkule.R;
import com.obverex.chutkule.utils.SleepTimerHelper;
import com.obverex.chutkule.utils.StoragePermission;
import com.obverex.chutkule.fragments.TabsFragment;

/**
 * Silences the lint check for transactions begun without an immediate commit; each transaction
 * begun in this class is committed before its block ends.
 */
@SuppressLint("CommitTransaction")
public class MainActivity extends BaseActivity2 {

    private FragmentTransaction transaction;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView navTitle;
    private TextView navSubtitle;
    private ImageView navHeaderImage;
    private FragmentManager fragmentManager;

    /**
     * Needs bindViews to have run first, because it checks the first menu item of navigationView.
     * It also stores fragmentManager, which the library drawer action reuses.
     */
    private void setupTabFragment() {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.containerView, new TabsFragment(),"TabFragment");
        transaction.commit();
        navigationView.getMenu().getItem(0).setChecked(true);
    }

    private void bindViews() {
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navView);
    }


    private void setupNavigation() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                // The drawer starts closing at once. Each action below except the permission toast
                // is posted to run 250 ms later on a Handler created on this thread.
                drawerLayout.closeDrawers();
                if (menuItem.getItemId() == R.id.nav_library) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.containerView, new TabsFragment(),"TabFragment").commit();
                            navigationView.getMenu().getItem(0).setChecked(true);
                        }
                    }, 250);

                } else if (menuItem.getItemId() == R.id.nav_play_queue) {
                    // The queue screen opens, with request code 10, only when storage permission
                    // is granted. Otherwise a short toast shows at once.
                    if (StoragePermission.isGranted(MainActivity.this)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivityForResult(new Intent(MainActivity.this, QueueActivity.class), 10);
                            }
                        }, 250);
                    } else {
                        Toast.makeText(MainActivity.this, getString(R.string.allow_storage_explain), Toast.LENGTH_SHORT).show();
                    }
                } else if (menuItem.getItemId() == R.id.nav_rate) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_link))));
                        }
                    }, 250);

                } else if (menuItem.getItemId() == R.id.nav_sleep_timer) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SleepTimerHelper.show(MainActivity.this);
                        }
                    }, 250);

                } else if (menuItem.getItemId() == R.id.nav_equalizer) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Asks the media session through a custom command, with no extras and
                            // no result receiver, to start its equalizer.
                            MediaControllerCompat.getMediaController(MainActivity.this).sendCommand("command_start_equalizer", null, null);
                        }
                    }, 250);
                }
                // Returning false keeps the tapped item from showing as selected, which is why the
                // library branch checks item 0 itself.
                return false;
            }
        });
    }

    @Override
    protected void onMetadataChanged(MediaMetadataCompat metadata) {
        super.onMetadataChanged(metadata);
        if (metadata != null) {
            // The header views are looked up once, on the first non-null metadata, and navTitle
            // stands in for all three.
            if (navTitle == null) {

                navHeaderImage = findViewById(R.id.imgNavHeader);
                navTitle = findViewById(R.id.textNavTitle);
                navSubtitle = findViewById(R.id.textNavSubtitle);
            }

            // Any of these keys may be missing. A missing title or subtitle then shows as empty
            // text, and a missing art URI stays null.
            final String uriString = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
            final String title = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE);
            final String subtitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);

            navTitle.setText(title);
            navSubtitle.setText(subtitle);

            // Without an art URI Glide gets a null model and shows the error drawable.
            Glide
                    .with(this)
                    .load(uriString == null ? null : Uri.parse(uriString))
                    .centerCrop()
                    .dontAnimate()
                    .error(R.drawable.default_artoo)
                    .into(navHeaderImage);
        }

    }


    @Override
    public void onSettingsChanged(int setting) {
        super.onSettingsChanged(setting);
        // Only setting 1 forces a refresh; other values only reach the base class.
        if (setting == 1) ((TabsFragment) getSupportFragmentManager().findFragmentByTag("TabFragment")).refresh(true);
    }

    /**
     * On connect the tab fragment reloads with refresh(true), and on disconnect it is reset. Both
     * callbacks expect the fragment tagged TabFragment to be present.
     */
    @Override
    public void onConnected() {
        super.onConnected();
        ((TabsFragment) getSupportFragmentManager().findFragmentByTag("TabFragment")).refresh(true);
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        ((TabsFragment) getSupportFragmentManager().findFragmentByTag("TabFragment")).reset();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen through the default handling only
        // when the drawer is already shut.
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);

        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: bindViews runs before setupTabFragment reads navigationView, and
        // setupTabFragment sets fragmentManager before any drawer action can use it.
        setContentView(R.layout.activity_main007);
        bindViews();
        setupTabFragment();
        setupNavigation();
    }

}
