package com.obverex.chutkule;

import com.obverex.chutkule.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;

/**
 * The host's part that Robolectric does not do by itself. The start example and the tests share it.
 */
public final class Host {

    /** Puts the MediaStore stand-in in place of Robolectric's empty "media" provider. */
    public static MediaStoreProvider installMediaStore() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }
}
