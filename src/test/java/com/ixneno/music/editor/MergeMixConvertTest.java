/*
 * Drives the merge, converter, video-to-audio and mix screens with ffmpeg-made sine songs, then
 * checks the saved files with ffprobe and ffmpeg's volumedetect. Merge tells its parts apart by
 * loudness and length to check their order. The converter tests check the container, codec and
 * duration of each output. Mix checks its duration rule and the level ratio of its two songs,
 * separated by low and high band filters. Songs are put in the media store, picked through the
 * home tiles and saved through the name dialog, and the saved files are then read from their
 * folders.
 */
package com.ixneno.music.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.music.editor.activity.AudioConverter;
import com.ixneno.music.editor.activity.MergeAudio;
import com.ixneno.music.editor.activity.MixAudio;
import com.ixneno.music.editor.activity.MyCreation;
import com.ixneno.music.editor.activity.SelectAudio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MergeMixConvertTest {
    /**
     * Each chain runs its 800 Hz filter twice for a steeper cut, and is placed before volumedetect
     * so only one band is measured.
     */
    private static final String LOW = "lowpass=f=800,lowpass=f=800,", HIGH = "highpass=f=800,highpass=f=800,";

    @Before
    public void host() {
        Host.start();
    }

    @Test
    public void mergeJoinsTheSongsInListOrder() throws Exception {
        // per round: two songs picked, the first dragged below the second, a third added on the merge screen;
        // lengths and loudness (dB) tell the songs apart in the result
        String[][] names = {{"one", "two", "three"}, {"four", "five", "six"}};
        double[][] secs = {{3, 5, 2}, {2, 4, 3}};
        // Gains differ by 10 dB between songs, well outside the 1.5 dB tolerance used below.
        int[][] gains = {{0, -10, -20}, {-20, 0, -10}};
        for (int r = 0; r < 2; r++) {
            File[] songs = new File[3];
            for (int i = 0; i < 3; i++) {
                Host.put(songs[i] = song(names[r][i] + ".mp3", secs[r][i], gains[r][i]));
            }
            SelectAudio picker = User.tile(User.home(), 0, 1);
            User.pick(picker, names[r][0]);
            User.pick(picker, names[r][1]);
            // Dragging the first pick below the second makes the list read two, one (five, four in
            // round 1).
            dragDown(chosen(picker), 0);
            picker.findViewById(R.id.next_layout).performClick();
            MergeAudio merge = Host.next(picker);
            merge.findViewById(R.id.addsong).performClick();
            Intent request = shadowOf(merge).getNextStartedActivity();
            // The picker is rebuilt from the merge screen's own request, and its result is handed
            // back so the third song joins the list.
            SelectAudio more = Robolectric.buildActivity(SelectAudio.class, request).setup().get();
            User.pick(more, names[r][2]);
            more.findViewById(R.id.next_layout).performClick();
            shadowOf(merge).receiveResult(request, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
            // Round 1 first types a blank name, which is refused. It then tries "joined", which
            // round 0 saved, and finally "joined2".
            Dialog dialog = User.save(merge, r == 0 ? "joined" : " ");
            if (r == 1) {
                assertEquals("Name field required", User.toast());
                assertTrue(dialog.isShowing());
                assertEquals("File Already Exists, Give different file name", name(dialog, "joined"));
                assertTrue(dialog.isShowing());
                name(dialog, "joined2");
            }
            assertTrue(User.saved(merge) instanceof MyCreation);
            String out = User.files("Merge Audio").get(r == 0 ? "joined.mp3" : "joined2.mp3");
            // The drag put song 1 before song 0, and the third song was added at the end.
            int[] order = {1, 0, 2};
            double at = 0;
            for (int i : order) {
                // Each part is measured with 0.3 s cut off both ends to avoid the joins. For
                // example, in round 0 "two" (5 s) spans 0 to 5 and is checked from 0.3 for 4.4 s,
                // and "one" follows at 5 to 8.
                assertEquals(names[r][i], level(songs[i].getPath(), 0.3, secs[r][i] - 0.6, ""),
                        level(out, at + 0.3, secs[r][i] - 0.6, ""), 1.5);
                at += secs[r][i];
            }
            // The total is the sum of the parts: 10 s in round 0 and 9 s in round 1, within 200
            // ms.
            assertEquals(at * 1000, Host.duration(Host.measure(out)), 200);
        }
    }

    @Test
    public void converterSavesTheSongInTheChosenFormat() throws Exception {
        // Round 0 keeps the default format, which these checks expect to be aac. Round 1 converts
        // the wav song to m4a, and round 2 converts tune1 to wav.
        String[] songs = {"tune1", "tune2", "tune1"}, formats = {"aac", "m4a", "wav"};
        String[] probed = {"codec_name=aac\nformat_name=aac", "codec_name=aac\nformat_name=mov,mp4,m4a",
                "codec_name=pcm_s16le\nformat_name=wav"};
        Host.put(Host.song("tune1.mp3", 4, 440));
        Host.put(Host.song("tune2.wav", 3, 660));
        for (int r = 0; r < 3; r++) {
            AudioConverter converter = User.pick(User.tile(User.home(), 0, 2), songs[r]);
            if (r > 0) {
                converter.findViewById(r == 1 ? R.id.m4a : R.id.wav).performClick();
            }
            User.save(converter, songs[r]);
            assertTrue(User.saved(converter) instanceof MyCreation);
            String out = User.files("Audio Converter").get(songs[r] + "." + formats[r]);
            assertTrue(Host.probe(out, "format=format_name:stream=codec_name").startsWith(probed[r]));
            // Only round 1 uses the 3 s tune2; the others use the 4 s tune1.
            assertEquals(r == 1 ? 3000 : 4000, Host.duration(Host.measure(out)), 150);
        }
    }

    @Test
    public void videoToAudioSavesTheVideosSoundTrack() throws Exception {
        String[] videos = {"clip.mp4", "film.mp4"};
        Host.put(Host.song(videos[0], 5, 440));
        Host.put(Host.song(videos[1], 3, 660));
        for (int r = 0; r < 2; r++) {
            // Tile 3 of the first grid is Video to Audio. The picked mp4 has a blue video track as
            // well as its sine.
            AudioConverter converter = User.pick(User.tile(User.home(), 0, 3), videos[r]);
            if (r == 1) {
                converter.findViewById(R.id.wav).performClick();
            }
            // the name as prefilled: the video's extension gives way to the chosen mp3 or wav
            User.save(converter, videos[r]);
            assertTrue(User.saved(converter) instanceof MyCreation);
            String out = User.files("Video to Audio Converter").get(videos[r].replace("mp4", r == 0 ? "mp3" : "wav"));
            // The output holds one audio stream and nothing else, so the video track is dropped.
            assertEquals((r == 0 ? "codec_name=mp3" : "codec_name=pcm_s16le") + "\ncodec_type=audio\n",
                    Host.probe(out, "stream=codec_name,codec_type"));
            assertEquals(r == 0 ? 5000 : 3000, Host.duration(Host.measure(out)), 150);
        }
    }

    @Test
    public void mixPlaysBothSongsAtOnceForTheShortestOrLongest() throws Exception {
        // per round a low and a high tone: the band below or above 800 Hz holds one song each
        String[][] names = {{"bass", "treble"}, {"drum", "flute"}};
        double[][] secs = {{4, 6}, {5, 3}};
        for (int r = 0; r < 2; r++) {
            // The low tones (250 or 300 Hz) and high tones (2500 or 3000 Hz) sit on either side of
            // the 800 Hz filters.
            Host.put(Host.song(names[r][0] + ".mp3", secs[r][0], 250 + 50 * r));
            Host.put(Host.song(names[r][1] + ".mp3", secs[r][1], 2500 + 500 * r));
            SelectAudio picker = User.tile(User.home(), 1, 0);
            User.pick(picker, names[r][0]);
            User.pick(picker, names[r][1]);
            picker.findViewById(R.id.next_layout).performClick();
            MixAudio mix = Host.next(picker);
            SeekBar first = mix.findViewById(R.id.seekbar), second = mix.findViewById(R.id.seekbar2);
            User.drag(r == 0 ? second : first, 0.9f, r == 0 ? 0.25f : 0.4f);
            int p1 = first.getProgress(), p2 = second.getProgress();
            // One bar is lowered and the other left full: the lower must land between 10 and 60
            // and the higher at 100.
            assertTrue(p1 + " " + p2, Math.min(p1, p2) > 10 && Math.min(p1, p2) < 60 && Math.max(p1, p2) == 100);
            // The lowered bar's label shows its value: the second bar's label in round 0, the
            // first's in round 1.
            assertEquals(String.valueOf(Math.min(p1, p2)), ((TextView) mix.findViewById(r == 0 ? R.id.percentage2 : R.id.percentage)).getText().toString());
            if (r == 1) {
                // Round 1 asks for the longest song's length; round 0 keeps the shortest.
                mix.findViewById(R.id.longest).performClick();
            }
            User.save(mix, "mixed" + r);
            assertTrue(User.saved(mix) instanceof MyCreation);
            String out = User.files("Mix Audio").get("mixed" + r + ".mp3");
            double both = Math.min(secs[r][0], secs[r][1]);
            // Round 0 gives 4 s, the shorter of 4 and 6. Round 1 gives 5 s, the longer of 5 and 3.
            assertEquals((r == 0 ? both : Math.max(secs[r][0], secs[r][1])) * 1000, Host.duration(Host.measure(out)), 150);
            // while both play, each band carries its song, scaled by its bar
            assertEquals(20 * Math.log10((double) p1 / p2), level(out, 0.3, both - 0.6, LOW) - level(out, 0.3, both - 0.6, HIGH), 1.0);
        }
    }

    /** A sine song made louder or softer by dB. */
    private static File song(String name, double seconds, int dB) throws Exception {
        File out = new File(Files.createTempDirectory("songs").toFile(), name);
        // A 440 Hz song from Host.song, re-encoded with ffmpeg's volume filter at the given gain.
        Host.run(Host.FFMPEG, "-nostdin", "-v", "error", "-y", "-i", Host.song(name, seconds, 440).getPath(),
                "-af", "volume=" + dB + "dB", out.getPath());
        return out;
    }

    /** ffmpeg's mean volume (dB) of a stretch of a file, after an optional filter chain. */
    private static double level(String path, double from, double length, String filter) {
        // -ss and -t before -i limit the input read, and -f null discards the output. volumedetect
        // reports on stderr, which Host.run merges into the returned text.
        String out = Host.run(Host.FFMPEG, "-nostdin", "-ss", String.valueOf(from), "-t", String.valueOf(length), "-i", path,
                "-af", filter + "volumedetect", "-f", "null", "-");
        Matcher m = Pattern.compile("mean_volume: (\\S+) dB").matcher(out);
        // On failure the message is ffmpeg's whole output.
        assertTrue(out, m.find());
        return Double.parseDouble(m.group(1));
    }

    /** Types a name into the open name dialog, taps OK and returns the toast it gives. */
    private static String name(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.title)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
        return User.toast();
    }

    /** The picker's bottom list of chosen songs (the gallery tab has a list of the same id). */
    private static RecyclerView chosen(SelectAudio picker) {
        // Both lists share an id, so the chosen list is found as the view right after R.id.up in
        // the same parent.
        ViewGroup root = (ViewGroup) picker.findViewById(R.id.up).getParent();
        return (RecyclerView) root.getChildAt(root.indexOfChild(picker.findViewById(R.id.up)) + 1);
    }

    /** A finger on a row's drag handle, moved down past the next row; the list is laid out after each move. */
    private static void dragDown(RecyclerView list, int position) {
        View row = User.row(list, position), handle = row.findViewById(R.id.drag);
        // Coordinates are in the list's space: the handle's middle across, the row's middle down.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            // Eight moves covering 1.5 row heights in all. For example, a 100 px row moves 18.75
            // px per step to 150 px, past the next row's middle.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + i * row.getHeight() * 1.5f / 8, 0));
            User.row(list, 0);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.5f, 0));
        // Lets the main looper run so the drop and the reorder finish before the list is read.
        Host.settle();
    }
}
