/*
 * Checks the launch path with no ad served. The first run goes from the splash to the music
 * disclosure, and accepting it leads home, finishing each screen on the way. A second splash
 * launch in the same test skips the disclosure and goes straight home.
 */
package com.ixneno.music.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixneno.music.editor.activity.MainActivity;
import com.ixneno.music.editor.activity.MusicDisclosure;
import com.ixneno.music.editor.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void host() {
        Host.start();
    }

    @Test
    public void firstRunShowsDisclosureThenHomeAndLaterLaunchGoesStraightHome() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // no ad is served: the splash leaves 3 s after the failed load, well before its 12 s fallback
        ShadowLooper.idleMainLooper();
        // Moves the main looper's clock 4 s, past the 3 s delay after the failed ad load.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Activity disclosure = Host.next(splash);
        assertTrue(disclosure instanceof MusicDisclosure);
        assertTrue(splash.isFinishing());

        // Accepting is what the second launch relies on to skip the disclosure.
        disclosure.findViewById(R.id.accept).performClick();
        assertTrue(Host.next(disclosure) instanceof MainActivity);
        assertTrue(disclosure.isFinishing());

        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(MainActivity.class, Host.next(again).getClass());
    }
}
