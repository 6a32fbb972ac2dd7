/*
 * Base activity that connects a media browser to MusicService between onStart and onStop. Once
 * connected, it builds a controller from the session token, sets it on the activity and forwards
 * metadata changes. Subclasses override the empty hooks: onConnected runs after the controller is
 * set, so it may call getMediaController. onDisconnected runs on suspension, on failure, or on a
 * remote error while connecting. A granted storage request is passed on as onSettingsChanged(1).
 */
package com.obverex.chutkule.main;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.app.AppCompatActivity;

import com.obverex.chutkule.utils.StoragePermission;

/** Connects to MusicService while started and sets the session's controller on the activity. */
public class BaseActivity2 extends AppCompatActivity {
    /**
     * Created in onCreate, so it exists before onStart connects it; subclasses reach it through
     * getBrowser.
     */
    private MediaBrowserCompat browser;
    private final MediaControllerCompat.Callback callback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            BaseActivity2.this.onMetadataChanged(metadata);
        }
    };
    private final MediaBrowserCompat.ConnectionCallback connection = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            try {
                MediaControllerCompat c = new MediaControllerCompat(BaseActivity2.this, browser.getSessionToken());
                MediaControllerCompat.setMediaController(BaseActivity2.this, c);
                c.registerCallback(callback);
                // Delivers the current metadata at once, since the callback only reports later
                // changes.
                callback.onMetadataChanged(c.getMetadata());
                BaseActivity2.this.onConnected();
            } catch (RemoteException e) {
                onDisconnected();
            }
        }

        @Override
        public void onConnectionSuspended() {
            onDisconnected();
        }

        @Override
        public void onConnectionFailed() {
            onDisconnected();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!StoragePermission.isGranted(this)) {
            // Request code 1 is not checked when the result comes back; only the first grant
            // result decides.
            ActivityCompat.requestPermissions(this, new String[]{StoragePermission.PERMISSION}, 1);
        }
        browser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class), connection, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        browser.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MediaControllerCompat c = MediaControllerCompat.getMediaController(this);
        // No controller is set if the connection never completed, hence the null check.
        if (c != null) c.unregisterCallback(callback);
        // Paired with connect in onStart, so each start makes one fresh connection.
        browser.disconnect();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) onSettingsChanged(1);
    }

    public MediaBrowserCompat getBrowser() {
        return browser;
    }

    protected void onMetadataChanged(MediaMetadataCompat metadata) {
    }

    public void onSettingsChanged(int setting) {
    }

    public void onConnected() {
    }

    public void onDisconnected() {
    }
}
