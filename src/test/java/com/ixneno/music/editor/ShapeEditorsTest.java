/*
 * Drives five editors from the home screen's second grid end to end under Robolectric. Each test
 * opens home, taps the editor's tile, picks a song from the picker's gallery tab, works the
 * editor's controls and saves under a typed name. It then checks the saved file with the host's
 * ffmpeg and ffprobe through Host. The fixture puts one mp3 and one m4a on the device before each
 * test, so the editors meet both formats. Each saved result is looked up by display name in the
 * editor's Download/Music Editor folder and is expected to be an mp3, whatever the input.
 */
package com.ixneno.music.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixneno.music.editor.activity.CompressAudio;
import com.ixneno.music.editor.activity.MyCreation;
import com.ixneno.music.editor.activity.ReverseAudio;
import com.ixneno.music.editor.activity.SpeedEditor;
import com.ixneno.music.editor.activity.SplitAudio;
import com.ixneno.music.editor.activity.TagEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Compress, Tag editor, Split, Reverse and Speed, each run from its home tile on an mp3 and another song. */
@RunWith(RobolectricTestRunner.class)
public class ShapeEditorsTest {
    @Before
    public void host() throws Exception {
        // Starts the device first, so that the songs below go into this test's media store.
        Host.start();
        // The test lengths read the second argument as seconds: the speed test expects 8000 ms for
        // alpha and 5000 ms for beta.
        Host.put(Host.song("alpha.mp3", 8, 440));
        Host.put(Host.song("beta.m4a", 5, 660));
    }

    @Test
    public void compressGivesTheChosenBitrateSampleRateAndChannels() {
        // Each row holds the song, the bitrate spinner position, the sample rate spinner position
        // and the channel button id, then the bit_rate, sample_rate and channels that ffprobe must
        // report.
        Object[][] runs = {{"alpha", 1, 2, R.id.mono, "96000", "22050", "1"}, {"beta", 0, 0, R.id.strereo, "32000", "8000", "2"}};
        for (Object[] r : runs) {
            // Tile 1 of the second grid opens the Compress editor.
            CompressAudio editor = open(1, (String) r[0]);
            ((Spinner) editor.findViewById(R.id.bitrate)).setSelection((int) r[1]);
            ((Spinner) editor.findViewById(R.id.samplerate)).setSelection((int) r[2]);
            editor.findViewById((int) r[3]).performClick();
            Host.settle();
            // The stream entries come back without a TAG: prefix, so their plain keys can be read
            // directly.
            Map<String, String> m = probe(save(editor, "small " + r[0], "Compress Audio"), "stream=bit_rate,sample_rate,channels");
            // The message carries the song and the whole probe map, so a failure shows which run
            // broke and what came out.
            assertEquals(r[0] + " " + m, r[4] + " " + r[5] + " " + r[6], m.get("bit_rate") + " " + m.get("sample_rate") + " " + m.get("channels"));
        }
    }

    @Test
    public void tagEditorWritesTheTypedTagsAndAddsOrRemovesTheCover() throws Exception {
        File dir = Files.createTempDirectory("cover").toFile();
        File png = new File(dir, "cover.png"), covered = new File(dir, "gamma.mp3");
        // Makes a one-frame 32x32 red PNG to use both as gamma's embedded cover and as the picked
        // image.
        Host.run(Host.FFMPEG, "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=red:s=32x32", "-frames:v", "1", png.getPath());
        // gamma.mp3 carries the PNG as an attached_pic video stream, so its editor starts with a
        // cover to delete.
        Host.run(Host.FFMPEG, "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=550:duration=4", "-i", png.getPath(),
                "-map", "0:a", "-map", "1:v", "-c:v", "copy", "-disposition:v", "attached_pic", "-metadata", "title=gamma", covered.getPath());
        Host.put(covered);
        Uri image = image(png);
        // alpha adds a cover, gamma deletes its cover and beta, which has none, is left alone;
        // only alpha's result may end with a cover.
        for (String song : new String[]{"alpha", "gamma", "beta"}) {
            TagEditor editor = open(2, song);
            int[] fields = {R.id.titleTag, R.id.artist, R.id.album, R.id.composer, R.id.disk, R.id.track};
            // The disc and track values come from the name's length: alpha and gamma type "5/9"
            // and "15", beta types "4/9" and "14".
            String[] typed = {"Title " + song, "Artist " + song, "Album " + song, "Composer " + song, song.length() + "/9", "1" + song.length()};
            for (int i = 0; i < fields.length; i++) {
                ((EditText) editor.findViewById(fields[i])).setText(typed[i]);
            }
            if (song.equals("alpha")) {
                editor.findViewById(R.id.add_image).performClick();
                // The tap starts a chooser, and the real picker intent sits inside it as
                // EXTRA_INTENT.
                Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
                Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_OPEN_DOCUMENT + " image/*", pick.getAction() + " " + pick.getType());
                // Answers the chooser with the MediaStore image, granting read access as a
                // document picker would.
                shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            } else if (song.equals("gamma")) {
                editor.findViewById(R.id.delete).performClick();
            }
            String out = save(editor, "tagged " + song, "Tag Editor");
            Map<String, String> tags = probe(out, "format_tags=title,artist,album,composer,disc,track");
            // Every typed value must come back unchanged under ffprobe's format tag names, with
            // disk read as "disc".
            assertEquals(String.join("|", typed), String.join("|", tags.get("title"), tags.get("artist"), tags.get("album"),
                    tags.get("composer"), tags.get("disc"), tags.get("track")));
            String streams = Host.probe(out, "stream=codec_type:stream_disposition=attached_pic");
            // A video stream and attached_pic=1 are both expected for alpha and absent for gamma
            // after its delete and for beta.
            assertEquals(streams, song.equals("alpha"), streams.contains("codec_type=video"));
            assertEquals(streams, song.equals("alpha"), streams.contains("attached_pic=1"));
        }
    }

    @Test
    public void splitCutsAtTheBarsPoint() {
        Object[][] runs = {{"alpha", 0.3f}, {"beta", 0.8f}};
        for (Object[] r : runs) {
            SplitAudio editor = open(3, (String) r[0]);
            SeekBar bar = editor.findViewById(R.id.splitseekbar);
            // Drags the thumb from the middle of the bar's width to the run's fraction.
            User.drag(bar, 0.5f, (float) r[1]);
            // The progress and max are compared with durations in milliseconds below.
            int point = bar.getProgress(), end = bar.getMax();
            // Guards against a drag that did not move the thumb: with a max of 8000, the point
            // must lie below 2400 or above 5600.
            assertTrue(point + " of " + end, Math.abs(point - end / 2) > end / 5);
            String one = save(editor, r[0] + " one", "Split Audio");
            assertEquals(point, Host.duration(Host.measure(one)), 150);
            // The editor saves the rest on its own as "<song> part_2.mp3", which must hold the
            // remaining length.
            assertEquals(end - point, Host.duration(Host.measure(User.files("Split Audio").get(r[0] + " part_2.mp3"))), 150);
        }
    }

    @Test
    public void reversePlaysTheSongBackwards() throws Exception {
        // one song grows louder over its time, the other fades
        String[][] runs = {{"rise", "t/6", "6", ".mp3"}, {"fall", "1-t/4", "4", ".wav"}};
        // Each run is the name, the amplitude ramp, the length in seconds and the extension; the
        // wav run also checks that a non-mp3 input still saves as mp3.
        for (String[] r : runs) {
            File song = new File(Files.createTempDirectory("ramp").toFile(), r[0] + r[3]);
            // Multiplies a 440 Hz sine by the ramp, so loudness rises over 6 s in one song and
            // falls over 4 s in the other.
            Host.run(Host.FFMPEG, "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "aevalsrc=(" + r[1] + ")*sin(2*PI*440*t):s=44100:d=" + r[2],
                    "-ac", "2", "-metadata", "title=" + r[0], song.getPath());
            Host.put(song);
            ReverseAudio editor = open(4, r[0]);
            if (r[0].equals("fall")) {
                // the wav song's result is an mp3 too, so the name the first round saved is refused
                User.save(editor, "rise back");
                assertEquals("File Already Exists, Give different file name", User.toast());
            }
            // The same dialog flow is used again after a refused name, now with a free one.
            String out = save(editor, r[0] + " back", "Reverse Audio");
            assertEquals(Host.duration(Host.measure(song.getPath())), Host.duration(Host.measure(out)), 150);
            // Reversal swaps the ends: the source's last second must match the result's first
            // within 1.5 dB.
            assertEquals(volume(song.getPath(), "-sseof"), volume(out, "-ss"), 1.5);
            assertEquals(volume(song.getPath(), "-ss"), volume(out, "-sseof"), 1.5);
            // Requires the two ends to differ by more than 6 dB, so a flat or unreversed file
            // cannot pass both checks above.
            assertTrue(Math.abs(volume(out, "-ss") - volume(out, "-sseof")) > 6);
        }
    }

    @Test
    public void speedScalesTheLengthAndThePreviewPlaysAtThatSpeed() throws Exception {
        // Each row is the song, the drag target as a fraction of the bar's width, the label it
        // must show and the source length in milliseconds.
        Object[][] runs = {{"alpha", 0f, "0.5x", 8000}, {"beta", 1f, "2.0x", 5000}};
        for (Object[] r : runs) {
            SpeedEditor editor = open(5, (String) r[0]);
            User.drag(editor.findViewById(R.id.speedseekbar), 0.5f, (float) r[1]);
            assertEquals(r[2], ((TextView) editor.findViewById(R.id.speedofmusic)).getText().toString());
            // Turns the label into a factor, "0.5x" giving 0.5.
            float speed = Float.parseFloat(((String) r[2]).replace("x", ""));
            if (r[0].equals("alpha")) {
                editor.findViewById(R.id.play).performClick();
                Host.settle();
                Dialog sheet = ShadowDialog.getLatestDialog();
                // The preview sheet shows the source's own length, 00:08, not the scaled one.
                assertEquals("alpha 00:08", ((TextView) sheet.findViewById(R.id.name)).getText() + " "
                        + ((TextView) sheet.findViewById(R.id.total_time)).getText());
                // The player is a private field, so it is read by reflection to check its state
                // and playback speed.
                Field f = SpeedEditor.class.getDeclaredField("mediaPlayer");
                f.setAccessible(true);
                MediaPlayer player = (MediaPlayer) f.get(editor);
                assertTrue(player.isPlaying());
                assertEquals(speed, player.getPlaybackParams().getSpeed(), 0.001);
                // The sheet's seek bar also spans the source's 8000 ms, within 100.
                assertEquals(8000, ((SeekBar) sheet.findViewById(R.id.seekbar)).getMax(), 100);
                // Tapping the sheet's button must stop the player.
                sheet.findViewById(R.id.button).performClick();
                assertFalse(player.isPlaying());
            }
            String out = save(editor, r[0] + " fast", "Speed Editor");
            // The length divides by the speed: 8000 / 0.5 gives 16000 ms for alpha, and 5000 / 2.0
            // gives 2500 ms for beta.
            assertEquals((int) r[3] / speed, Host.duration(Host.measure(out)), 150);
        }
    }

    /** Home, the second grid's tile, then the song in the picker's gallery: the editor it opens. */
    private static <T extends Activity> T open(int tile, String song) {
        // Only the second grid is used here, so tile alone picks the editor.
        return User.pick((FragmentActivity) User.tile(User.home(), 1, tile), song);
    }

    /** Saves under a name and returns the saved file's path. */
    private static String save(Activity editor, String name, String folder) {
        User.save(editor, name);
        // User.saved waits until the editor finishes, then the next screen must be My Creations.
        assertTrue(User.saved(editor) instanceof MyCreation);
        // Gives null when no file has that name in the folder.
        return User.files(folder).get(name + ".mp3");
    }

    /**
     * Splits the probe output into key and value at the first "=" and drops the "TAG:" prefix of
     * format tags. Lines without "=" are skipped, and a repeated key keeps its last value.
     */
    private static Map<String, String> probe(String path, String entries) {
        Map<String, String> m = new HashMap<>();
        for (String line : Host.probe(path, entries).split("\n")) {
            String[] kv = line.split("=", 2);
            if (kv.length == 2) {
                m.put(kv[0].replace("TAG:", ""), kv[1]);
            }
        }
        return m;
    }

    /** The mean volume in dB of a file's first ("-ss") or last ("-sseof") second. */
    private static double volume(String path, String from) {
        // -ss 0 reads from the start and -sseof -1 from one second before the end. The null muxer
        // only runs the volumedetect filter, whose log line is then matched.
        Matcher m = Pattern.compile("mean_volume: (\\S+) dB").matcher(Host.run(Host.FFMPEG, "-nostdin", from,
                from.equals("-ss") ? "0" : "-1", "-t", "1", "-i", path, "-af", "volumedetect", "-f", "null", "-"));
        // Fails here if ffmpeg printed no mean volume, for example on an unreadable file.
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }

    /** An image put on the device as the phone's media scanner would, for the document picker to answer with. */
    private static Uri image(File file) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/");
        v.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // The row gets a content URI; the PNG's bytes are then written through it.
        Uri uri = Host.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        try (OutputStream out = Host.app().getContentResolver().openOutputStream(uri)) {
            Files.copy(file.toPath(), out);
        }
        return uri;
    }
}
