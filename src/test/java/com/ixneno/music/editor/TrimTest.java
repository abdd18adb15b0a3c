/*
 * Checks two things on the first grid's Trim editor and on the duration helpers. The first test
 * drags both thumbs of the range bar, checks that a taken name is refused, and follows the save
 * through the progress dialog to My Creations. It then compares the saved file's length with the
 * range. The second test calls both duration lookups many times and checks that the process's open
 * descriptors do not grow with them.
 */
package com.ixneno.music.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.activity.MyCreation;
import com.ixneno.music.editor.activity.Trim;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TrimTest {
    @Before
    public void host() throws Exception {
        Host.start();
        Host.put(Host.song("alpha.mp3", 20, 440));
        Host.put(Host.song("beta.mp3", 12, 660));
    }

    @Test
    public void trimKeepsTheRangeBarsSelection() {
        for (String song : new String[]{"alpha", "beta"}) {
            // These lengths must match the ones the fixture generated.
            int seconds = song.equals("alpha") ? 20 : 12;
            FragmentActivity picker = User.tile(User.home(), 0, 0);
            Trim trim = User.pick(picker, song);
            CrystalRangeSeekbar bar = trim.findViewById(R.id.rangeSeekbar1);
            // Each drag moves one thumb a little to the left: the first from 0.3 to 0.2 of the
            // width, the second from 0.7 to 0.65.
            User.drag(bar, 0.3f, 0.2f);
            User.drag(bar, 0.7f, 0.65f);
            // The selected values are in milliseconds and are cut down to whole seconds, so the
            // duration check works in full seconds.
            int start = bar.getSelectedMinValue().intValue() / 1000, end = bar.getSelectedMaxValue().intValue() / 1000;
            // the thumbs moved from their 30 % and 70 % defaults
            assertTrue(start + " " + end, start > 0 && start < seconds * 0.3 && end > start && end < seconds * 0.7);
            if (song.equals("beta")) {
                // the name the first round saved is refused
                User.save(trim, "alpha cut");
                assertEquals("File Already Exists, Give different file name", User.toast());
            }
            User.save(trim, song + " cut");
            TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.progress_text);
            assertTrue(User.saved(trim) instanceof MyCreation);
            // ffmpeg's progress reached the dialog: the time done of the song's length
            assertTrue(progress.getText().toString(), progress.getText().toString().matches("\\d+ % \\(00:\\d\\d/00:" + seconds + "\\)"));
            String saved = User.files("Trim Audio").get(song + " cut.mp3");
            assertEquals((end - start) * 1000, Host.duration(Host.measure(saved)), 150);
        }
    }

    @Test
    public void durationLookupsCloseTheSongTheyOpen() throws Exception {
        Uri song = Host.put(Host.song("gamma.mp3", 3, 440));
        // Counts the open file descriptors of the process on Linux.
        int open = new File("/proc/self/fd").list().length;
        // Together, 30 rounds make 60 lookups; a descriptor leaked by every call would add about
        // 60 and fail the bound of 10 below.
        for (int i = 0; i < 30; i++) {
            assertEquals(3000, Constant.getSongDuration(Host.app(), song), 100);
            assertEquals(3000, Constant.getSongDuration1(Host.app(), song.toString(), true), 100);
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }
}
