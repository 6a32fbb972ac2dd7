package com.obverex.chutkule.main;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity2 extends AppCompatActivity {
    protected void onMetadataChanged(MediaMetadataCompat metadata) {
    }

    public void onSettingsChanged(int s) {
    }

    public void onConnected() {
    }

    public void onDisconnected() {
    }
}
