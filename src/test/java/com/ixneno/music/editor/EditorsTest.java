package com.ixneno.music.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.ixneno.music.editor.activity.MainActivity;
import com.ixneno.music.editor.activity.MyCreation;
import com.ixneno.music.editor.activity.Trim;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
    @Before
    public void host() throws Exception {
        Host.start();
        Host.put(Host.song("alpha.mp3", 20, 440));
        Host.put(Host.song("beta.mp3", 12, 660));
    }

    @Test
    public void trimKeepsTheRangeBarsSelection() {
        MainActivity home = User.home();
        Activity picker = User.tile(home, 0, 0);
        Trim trim = User.pick((androidx.fragment.app.FragmentActivity) picker, "alpha");
        CrystalRangeSeekbar bar = trim.findViewById(R.id.rangeSeekbar1);
        User.drag(bar, 0.3f, 0.2f);
        User.drag(bar, 0.7f, 0.65f);
        int start = bar.getSelectedMinValue().intValue() / 1000, end = bar.getSelectedMaxValue().intValue() / 1000;
        // the thumbs moved from their 30 % and 70 % defaults (6 s and 14 s of 20 s)
        assertTrue(start + " " + end, start > 0 && start < 6 && end > start && end < 14);
        User.save(trim, "cut");
        TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.progress_text);
        assertTrue(User.saved(trim) instanceof MyCreation);
        // ffmpeg's progress reached the dialog: the time done of the song's 20 s
        assertTrue(progress.getText().toString(), progress.getText().toString().matches("\\d+ % \\(00:\\d\\d/00:20\\)"));
        Map<String, String> files = User.files("Trim Audio");
        assertEquals(Set.of("cut.mp3"), files.keySet());
        assertEquals((end - start) * 1000, Host.duration(Host.measure(files.get("cut.mp3"))), 150);
    }
}
