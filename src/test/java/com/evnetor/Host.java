package com.evnetor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part, which Android does on a device and Robolectric does not.
 */
public final class Host {

    /** Media info for the two raw sounds, so MediaPlayer.create finds them. */
    public static void addMedia() {
        for (int id : new int[] {R.raw.background_music, R.raw.match_music}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.evnetor/" + id),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /** Tells the laid-out surface's callbacks that the surface exists. */
    public static void createSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Runs the work posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
