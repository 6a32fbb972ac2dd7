package com.obverex.chutkule;

import static org.junit.Assert.*;

import android.widget.TextView;
import com.obverex.chutkule.jokes.OptionActivity;
import com.obverex.chutkule.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        OptionActivity a = Robolectric.setupActivity(OptionActivity.class);
        assertEquals("Chutkule Jokes", ((TextView) a.findViewById(R.id.title)).getText().toString());
        Host.startMusicHost(true);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(m.findViewById(R.id.navView));
    }
}
