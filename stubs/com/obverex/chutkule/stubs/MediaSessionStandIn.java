/*
 * Replaces the binder service behind MediaSessionManager with dynamic proxies. Each createSession
 * builds an object whose session proxy stores metadata, playback state and queue and pushes each
 * change to the registered controller callbacks. Its controller proxy answers reads from that
 * stored state and forwards other calls, by name, to the session's ISessionCallback.
 */
package com.obverex.chutkule.stubs;

// Stand-in for the system media-session service, which does nothing under Robolectric: routes controller
// calls to the session's callback, and the session's metadata, state and queue to the controllers.

import android.content.Context;
import android.content.pm.ParceledListSlice;
import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.ISessionManager;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.ParcelableListBinder;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.IInterface;
import android.os.Process;
import android.os.RemoteException;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaSessionStandIn {
    private final List<ISessionControllerCallback> controllers = new ArrayList<>();
    private ISessionCallback callback;
    private MediaMetadata metadata;
    private PlaybackState state;
    private ParceledListSlice<MediaSession.QueueItem> queue;

    /** Puts the stand-in into the context's MediaSessionManager; call before any session is created. */
    public static void install(Context context) throws Exception {
        Field f = MediaSessionManager.class.getDeclaredField("mService");
        f.setAccessible(true);
        f.set(context.getSystemService(MediaSessionManager.class), proxy(ISessionManager.class, (p, m, a) ->
                m.getName().equals("createSession")
                        ? new MediaSessionStandIn((ISessionCallback) a[1]).session : null));
    }

    private final ISessionController controller = proxy(ISessionController.class, (p, m, a) -> {
        String n = m.getName();
        switch (n) {
            case "registerCallback": controllers.add((ISessionControllerCallback) a[1]); return null;
            case "unregisterCallback": controllers.remove(a[0]); return null;
            case "getMetadata": return metadata;
            case "getPlaybackState": return state;
            case "getQueue": return queue;
            case "sendCommand": n = "command"; break;
            case "skipToQueueItem": n = "skipToTrack"; break;
        }
        // play(pkg, ...) goes to onPlay(pkg, pid, uid, ...), and so on.
        for (Method c : ISessionCallback.class.getMethods()) {
            if (c.getName().equalsIgnoreCase("on" + n) && c.getParameterTypes().length == a.length + 2) {
                Object[] b = Arrays.copyOf(new Object[]{a[0], Process.myPid(), Process.myUid()}, a.length + 2);
                System.arraycopy(a, 1, b, 3, a.length - 1);
                return c.invoke(callback, b);
            }
        }
        return null;
    });

    private final ISession session = proxy(ISession.class, (p, m, a) -> {
        switch (m.getName()) {
            case "getController": return controller;
            case "setMetadata":
                metadata = (MediaMetadata) a[0];
                for (ISessionControllerCallback c : controllers) c.onMetadataChanged(metadata);
                break;
            case "setPlaybackState":
                state = (PlaybackState) a[0];
                for (ISessionControllerCallback c : controllers) c.onPlaybackStateChanged(state);
                break;
            case "getBinderForSetQueue":
                return new ParcelableListBinder<>(MediaSession.QueueItem.class, l -> setQueue(new ParceledListSlice<>(l)));
            case "resetQueue": setQueue(null);
        }
        return null;
    });

    private MediaSessionStandIn(ISessionCallback callback) {
        this.callback = callback;
    }

    private void setQueue(ParceledListSlice<MediaSession.QueueItem> q) {
        queue = q;
        try {
            for (ISessionControllerCallback c : controllers) c.onQueueChanged(q);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    // A proxy with a stable binder; unhandled methods give null, 0 or false.
    @SuppressWarnings("unchecked")
    private static <T extends IInterface> T proxy(Class<T> type, final InvocationHandler h) {
        final Binder binder = new Binder();
        T t = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getName().equals("asBinder")) return binder;
            if (m.getDeclaringClass() == Object.class) return m.invoke(h, a);
            Object r = h.invoke(p, m, a);
            Class<?> rt = m.getReturnType();
            return r == null && rt.isPrimitive() && rt != void.class ? Array.get(Array.newInstance(rt, 1), 0) : r;
        });
        binder.attachInterface(t, type.getName());
        return t;
    }
}
