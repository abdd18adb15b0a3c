package com.ixneno.music.editor;

import android.app.Activity;
import android.content.Intent;

import com.ixneno.music.editor.activity.MusicDisclosure;
import com.ixneno.music.editor.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

/**
 * README's start: `mvn test -Dtest=Start -Dsongs=<folder>`. Puts the folder's songs and videos on the device,
 * launches SplashActivity as the launcher would, lets its timers run, and writes a PNG and the visible texts
 * of each screen it reaches to target/start/: the disclosure on a first run (accepted by a tap), then home.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host.start();
        File[] files = new File(System.getProperty("songs")).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().matches(".*\\.(mp3|m4a|aac|wav|ogg|flac|mp4)")) {
                    System.out.println("on the device: " + Host.put(f) + " " + f.getName());
                }
            }
        }
        File out = new File("target/start");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Host.shot(screen, out, "1-splash");
        ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
        screen = Host.next(screen);
        if (screen instanceof MusicDisclosure) {
            Host.settle();
            Host.shot(screen, out, "2-disclosure");
            screen.findViewById(R.id.accept).performClick();
            screen = Host.next(screen);
        }
        Host.settle();
        Host.shot(screen, out, "3-home");
        System.out.println("reached " + screen.getClass().getSimpleName() + ": " + Host.texts(screen));
    }
}
