/*
 * Shows one tab for each category the media browser lists under its root, each page a list of that
 * category's songs, and plays a song when its row is tapped. refresh subscribes to the root, and
 * each root child becomes a tab and is then subscribed in turn. Each category's answer fills songs
 * under its media id, and every load ends in notifyDataSetChanged, which rebuilds all pages. The
 * browser comes from the hosting BaseActivity2, so the fragment only works inside that activity.
 */
package com.obverex.chutkule.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obverex.chutkule.R;
import com.obverex.chutkule.main.BaseActivity2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A tab per category of the music service's root, each listing that category's songs. */
public class TabsFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * The root's children in the order received; a tab's position is its index here.
     */
    private final List<MediaItem> tabs = new ArrayList<>();
    /**
     * Maps a category media id to its songs, holding an empty list until that category's own load
     * arrives, so a page built early shows no rows.
     */
    private final HashMap<String, List<MediaItem>> songs = new HashMap<>();

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getDescription().getTitle();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager drop and re-create every page on notifyDataSetChanged; otherwise
            // pages would keep the lists they were built with.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            List<MediaItem> items = songs.get(tabs.get(position).getMediaId());
            List<CharSequence> titles = new ArrayList<>();
            for (MediaItem item : items) titles.add(item.getDescription().getTitle());
            ListView list = new ListView(getActivity());
            list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
            // The tag holds the exact list this page was built from, so onItemClick maps a row to
            // its MediaItem; tapping row 2 plays items.get(2).
            list.setTag(items);
            list.setOnItemClickListener(TabsFragment.this);
            container.addView(list);
            return list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    private final MediaBrowserCompat.SubscriptionCallback subscription = new MediaBrowserCompat.SubscriptionCallback() {
        @Override
        public void onChildrenLoaded(String parentId, List<MediaItem> children) {
            if (parentId.equals(browser().getRoot())) {
                reset();
                tabs.addAll(children);
                for (MediaItem c : children) {
                    songs.put(c.getMediaId(), new ArrayList<MediaItem>());
                    // Unsubscribing first keeps one subscription per category and makes the
                    // subscribe that follows ask for a fresh load.
                    browser().unsubscribe(c.getMediaId());
                    browser().subscribe(c.getMediaId(), this);
                }
            } else {
                // Replaces the category's placeholder list; the old page and its tag are rebuilt
                // below through POSITION_NONE.
                songs.put(parentId, children);
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        ViewPager pager = view.findViewById(R.id.tabsPager);
        pager.setAdapter(adapter);
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
        // A fragment placed after the connection (nav_library) loads at once.
        if (browser().isConnected()) refresh(true);
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaControllerCompat.getMediaController(getActivity()).getTransportControls()
                .playFromMediaId(((List<MediaItem>) parent.getTag()).get(position).getMediaId(), null);
    }

    private MediaBrowserCompat browser() {
        return ((BaseActivity2) getActivity()).getBrowser();
    }

    public void refresh(boolean b) {
        // Dropping the root subscription before subscribing again makes the browser deliver the
        // root's children anew, which restarts the whole tab load.
        browser().unsubscribe(browser().getRoot());
        browser().subscribe(browser().getRoot(), subscription);
    }

    public void reset() {
        tabs.clear();
        songs.clear();
        adapter.notifyDataSetChanged();
    }
}
