package com.ixneno.music.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.ixneno.music.editor.activity.MyCreation;
import com.ixneno.music.editor.activity.RemovePart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Remove Part, Mute Part and Volume Booster (RemovePart's three modes), from home's second grid. */
@RunWith(RobolectricTestRunner.class)
public class RemovePartTest {
    private final Map<String, String> songs = new HashMap<>();

    @Before
    public void host() throws Exception {
        Host.start();
        // rising and falling pitch: the pitch of a moment tells where in the song it comes from
        songs.put("alpha", chirp("alpha.mp3", 20, 200, 50));
        songs.put("beta", chirp("beta.mp3", 14, 1000, -50));
    }

    @Test
    public void removePartDropsTheSelectionAndKeepsTheRest() {
        remove("alpha", 0.3f, 0.2f, 0.7f, 0.8f, "cutMiddle");
        remove("beta", 0.3f, -0.1f, 0.7f, 0.6f, "cutStart");
        remove("alpha", 0.3f, 0.4f, 0.7f, 1.1f, "cutEnd");
    }

    @Test
    public void removePartRefusesAnEmptyOrWholeSelection() {
        RemovePart screen = open(6, "beta");
        CrystalRangeSeekbar bar = screen.findViewById(R.id.rangeSeekbar1);
        User.drag(bar, 0.3f, 0.9f);
        refused(screen, "Start Time is equal to End Time, Please Check And Correct.");
        User.drag(bar, 0.6f, -0.1f);
        User.drag(bar, 0.8f, 1.1f);
        refused(screen, "Please Choose Correct Start Time And End Time");
        assertTrue(User.files("Remove Part").isEmpty());
    }

    @Test
    public void removePreviewSkipsTheSelection() {
        RemovePart screen = open(6, "alpha");
        CrystalRangeSeekbar bar = screen.findViewById(R.id.rangeSeekbar1);
        User.drag(bar, 0.7f, 0.75f);
        int min = bar.getSelectedMinValue().intValue(), max = bar.getSelectedMaxValue().intValue();
        screen.findViewById(R.id.play).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        SeekBar seek = sheet.findViewById(R.id.seekbar);
        Host.until(() -> player(screen) != null && player(screen).isPlaying(), 5);
        MediaPlayer player = player(screen);
        assertEquals(min + Host.duration(Host.measure(songs.get("alpha"))) - max, seek.getMax());
        // plays past the selection's start; the next 1 s tick jumps once to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(min + 500));
        Host.until(() -> player.getCurrentPosition() >= max, 3);
        assertEquals(max, player.getCurrentPosition());
        Host.until(() -> seek.getProgress() == min, 3);
        // a second later it plays on from there, with no second jump
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Host.settle();
        assertEquals(min + 1000, seek.getProgress(), 100);
        // leaving the screen pauses the preview; coming back plays it on
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        assertFalse(player.isPlaying());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        assertTrue(player.isPlaying());
        sheet.dismiss();
    }

    @Test
    public void mutePartSilencesTheSelectionOnly() {
        mute("alpha", 0.2f, 0.8f, "quiet1");
        mute("beta", 0.3f, 0.5f, "quiet2");
    }

    @Test
    public void volumeBoosterRaisesByTheChosenDb() {
        boost("alpha", 0.8f, "loud1");
        boost("beta", 0.65f, "loud2");
    }

    /** Remove Part with the thumbs dragged (from, to), then the saved file measured against the song. */
    private void remove(String song, float min0, float min1, float max0, float max1, String name) {
        RemovePart screen = open(6, song);
        CrystalRangeSeekbar bar = screen.findViewById(R.id.rangeSeekbar1);
        User.drag(bar, max0, max1);
        User.drag(bar, min0, min1);
        double min = bar.getSelectedMinValue().intValue() / 1000.0, max = bar.getSelectedMaxValue().intValue() / 1000.0;
        String in = songs.get(song), out = save(screen, name, "Remove Part");
        int total = Host.duration(Host.measure(in));
        // a drag past the bar's edge reaches 0:00 or the end
        assertEquals(name, min1 < 0 || max1 > 1, min == 0 || max * 1000 == total);
        assertEquals(name, total - (max - min) * 1000, Host.duration(Host.measure(out)), 150);
        if (min > 0) {
            assertEquals(name, pitch(in, min - 1), pitch(out, min - 1), 10);
        }
        if (max * 1000 < total) {
            assertEquals(name, pitch(in, max + 0.2), pitch(out, min + 0.2), 10);
        }
    }

    private void mute(String song, float min1, float max1, String name) {
        RemovePart screen = open(7, song);
        CrystalRangeSeekbar bar = screen.findViewById(R.id.rangeSeekbar1);
        User.drag(bar, 0.7f, max1);
        User.drag(bar, 0.3f, min1);
        double min = bar.getSelectedMinValue().intValue() / 1000.0, max = bar.getSelectedMaxValue().intValue() / 1000.0;
        String in = songs.get(song), out = save(screen, name, "Mute Part");
        assertEquals(Host.duration(Host.measure(in)), Host.duration(Host.measure(out)), 150);
        // the command takes whole seconds: the silence runs from floor(min) to floor(max)
        double silent = level(out, min, max - 1 - min);
        assertTrue(min + " " + max + " " + silent, silent < -80);
        assertEquals(level(in, min - 2.2, 1), level(out, min - 2.2, 1), 1);
        assertEquals(level(in, max + 0.2, 1), level(out, max + 0.2, 1), 1);
    }

    private void boost(String song, float to, String name) {
        RemovePart screen = open(8, song);
        SeekBar gain = screen.findViewById(R.id.seekbar);
        TextView label = screen.findViewById(R.id.textMax1);
        assertEquals("2db", label.getText().toString());
        User.drag(gain, 0.55f, to);
        int db = gain.getProgress() - 20;
        assertEquals(db + "db", label.getText().toString());
        assertTrue(String.valueOf(db), db > 2);
        String in = songs.get(song), out = save(screen, name, "Volume Booster");
        // the app's mp3 encode at 128 kb/s takes about 0.45 dB off a tone
        double louder = level(out, 0, 99) - level(in, 0, 99);
        assertTrue(db + " " + louder, louder > db - 0.7 && louder < db + 0.2);
    }

    /** Home, the second grid's tile, the song in the picker's gallery: the editor, once its mode is set up. */
    private static RemovePart open(int tile, String song) {
        RemovePart screen = User.pick((FragmentActivity) User.tile(User.home(), 1, tile), song);
        Host.settle();
        return screen;
    }

    /** Saves under a name, waits for My Creations, and returns the saved file's path. */
    private static String save(RemovePart screen, String name, String folder) {
        User.save(screen, name);
        assertTrue(User.saved(screen) instanceof MyCreation);
        String out = User.files(folder).get(name + ".mp3");
        assertTrue(name, out != null);
        return out;
    }

    private static void refused(RemovePart screen, String toast) {
        User.save(screen, "none");
        Host.settle();
        assertEquals(toast, User.toast());
        assertFalse(screen.isFinishing());
    }

    private static MediaPlayer player(RemovePart screen) {
        try {
            Field f = RemovePart.class.getDeclaredField("mediaPlayer");
            f.setAccessible(true);
            return (MediaPlayer) f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A song of a tone whose pitch runs from hz by hzPerSecond. */
    private static String chirp(String name, int seconds, int hz, int hzPerSecond) throws Exception {
        File f = new File(Files.createTempDirectory("songs").toFile(), name);
        Host.run(Host.FFMPEG, "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", String.format(Locale.US,
                "aevalsrc='0.1*sin(2*PI*(%d*t+%d*t*t/2))':s=44100:d=%d", hz, hzPerSecond, seconds), "-ac", "2", f.getPath());
        Host.put(f);
        return f.getPath();
    }

    /** The pitch in Hz over [from, from + 0.5] seconds of a file, by counting zero crossings. */
    private static double pitch(String path, double from) {
        try {
            File pcm = File.createTempFile("pitch", ".raw");
            Host.run(Host.FFMPEG, "-nostdin", "-v", "error", "-y", "-i", path, "-ss", String.valueOf(from), "-t", "0.5",
                    "-ac", "1", "-f", "s16le", pcm.getPath());
            ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(pcm.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            int crossings = 0;
            for (short last = b.getShort(), s; b.remaining() > 1; last = s) {
                s = b.getShort();
                crossings += (last < 0) != (s < 0) ? 1 : 0;
            }
            return crossings; // two a cycle, over half a second
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** mean_volume in dB of [from, from + length] seconds of a file. */
    private static double level(String path, double from, double length) {
        String out = Host.run(Host.FFMPEG, "-nostdin", "-i", path, "-af", String.format(Locale.US,
                "atrim=start=%.3f:duration=%.3f,volumedetect", from, length), "-f", "null", "-");
        Matcher m = Pattern.compile("mean_volume: (\\S+) dB").matcher(out);
        assertTrue(out, m.find());
        return Double.parseDouble(m.group(1));
    }
}
