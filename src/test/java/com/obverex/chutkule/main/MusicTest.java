package com.obverex.chutkule.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.obverex.chutkule.Host;
import com.obverex.chutkule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @Test
    public void library() throws Exception {
        Host.startMusicHost(true);
        MainActivity a = Host.launchMusic().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.tabsPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Songs", pager.getAdapter().getPageTitle(0));
    }
}
