/*
 * Tests the song picker screens opened from home tiles under Robolectric. They cover the gallery
 * list and its previews, a single pick that opens an editor, the merge and mix lists of chosen
 * songs, and picks made through the system document picker. Each test starts from three stored
 * songs set up in host(). It drives the screen with User helpers and reads the started Intent
 * through Robolectric shadows. The picker helper waits for the gallery scan to end before a test
 * taps any row.
 */
package com.ixneno.music.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.activity.AudioConverter;
import com.ixneno.music.editor.activity.MergeAudio;
import com.ixneno.music.editor.activity.MixAudio;
import com.ixneno.music.editor.activity.ReverseAudio;
import com.ixneno.music.editor.activity.SelectAudio;
import com.ixneno.music.editor.activity.Trim;
import com.ixneno.music.editor.model.AudioModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * The stored song files and the Uris they are stored under, set again before each test.
     */
    private File alpha, beta, gamma;
    private Uri alphaUri, betaUri, gammaUri;

    @Before
    public void host() throws Exception {
        // Host.start must come before the puts. The songs last 20, 3 and 6 seconds, so each row's
        // duration tells them apart. gamma is stored last, which is why the gallery lists it
        // first.
        Host.start();
        alphaUri = Host.put(alpha = Host.song("alpha.mp3", 20, 440));
        betaUri = Host.put(beta = Host.song("beta.mp3", 3, 660));
        gammaUri = Host.put(gamma = Host.song("gamma.m4a", 6, 880));
    }

    @Test
    public void galleryListsSongsNewestFirstPreviewsThemAndOpensTheEditor() throws Exception {
        // Grid 0, tile 0 is the picker whose pick starts Trim.
        SelectAudio picker = picker(0, 0);
        RecyclerView list = User.gallery(picker);
        // Gallery picks show four texts per row: the name without its extension, the size from
        // kb(), the mm:ss length and the extension.
        assertEquals(List.of("gamma", kb(gamma), "00:06", "m4a"), Host.texts(User.row(list, 0)));
        assertEquals(List.of("beta", kb(beta), "00:03", "mp3"), Host.texts(User.row(list, 1)));
        assertEquals(List.of("alpha", kb(alpha), "00:20", "mp3"), Host.texts(User.row(list, 2)));
        // A second row's play button moves the preview to that song. Tapping the playing row again
        // stops it and sets the player field to null.
        play(list, 0);
        assertPlaying(picker, gammaUri);
        play(list, 2); // the other preview stops
        assertPlaying(picker, alphaUri);
        play(list, 2);
        assertNull(picker.mp);
        assertTrue(new File(Host.path(betaUri.toString())).delete()); // gone from storage since the list loaded
        play(list, 1);
        assertNull(picker.mp); // nothing plays, and no player is left behind
        // A single pick starts the editor at once and finishes the picker. The editor receives the
        // song's content Uri inside the model.
        Trim trim = User.pick(picker, "alpha");
        assertEquals(alphaUri.toString(), model(trim.getIntent()).getUri());
        assertTrue(picker.isFinishing());

        // The clip is stored after the first picker has loaded, so only the video picker opened
        // next can list it.
        File clip = Host.song("clip.mp4", 4, 550);
        Uri clipUri = Host.put(clip);
        SelectAudio videos = picker(0, 3);
        assertEquals("Select Video", ((TextView) videos.findViewById(R.id.toolbarText)).getText().toString());
        RecyclerView videoList = User.gallery(videos);
        // Video rows keep the file extension in the name, show three texts with no type column,
        // and are found by name rather than by index.
        assertEquals(List.of("clip.mp4", kb(clip), "00:04"), Host.texts(User.row(videoList, User.position(videoList, "clip.mp4"))));
        AudioConverter converter = User.pick(videos, "clip.mp4");
        assertTrue(converter.getIntent().getBooleanExtra("is_video", false));
        assertEquals(clipUri.toString(), model(converter.getIntent()).getUri());
    }

    @Test
    public void mergeAndMixCollectSongsInTheBottomListInTheirOrder() {
        // Grid 0, tile 1 collects songs instead of starting an editor, so each pick returns null.
        // The songs go to the bottom list in pick order, and the Next label counts them.
        SelectAudio merge = picker(0, 1);
        for (String name : new String[]{"alpha", "beta", "gamma"}) {
            assertNull(User.pick(merge, name));
        }
        RecyclerView chosen = chosen(merge);
        assertEquals(List.of("alpha", "beta", "gamma"), names(chosen));
        assertEquals("Next[3]", ((TextView) merge.findViewById(R.id.next)).getText().toString());
        // a row plays with the picker's player, and stops on a second tap
        User.row(chosen, 0).findViewById(R.id.play).performClick();
        assertTrue(merge.mp.isPlaying());
        User.row(chosen, 0).findViewById(R.id.play).performClick();
        assertNull(merge.mp);
        // Deleting the middle row closes the gap and brings the count on Next down to 2.
        User.row(chosen, 1).findViewById(R.id.delete).performClick();
        assertEquals(List.of("alpha", "gamma"), names(chosen));
        assertEquals("Next[2]", ((TextView) merge.findViewById(R.id.next)).getText().toString());
        // Dragging row 1 over row 0 swaps the two rows, and the Intent carries them in that new
        // order.
        dragUp(chosen, 1);
        assertEquals(List.of("gamma", "alpha"), names(chosen));
        merge.findViewById(R.id.next_layout).performClick();
        // Gallery picks arrive with the file-manager flag false.
        assertNext(merge, MergeAudio.class, false, "gamma", "alpha");

        // mix takes two songs at most, and needs two
        SelectAudio mix = picker(1, 0);
        // The third pick is refused with a toast, and the first two songs stay.
        for (String name : new String[]{"alpha", "beta", "gamma"}) {
            assertNull(User.pick(mix, name));
        }
        assertEquals("You Cannot Select More Than Two Audio..!!", User.toast());
        assertEquals(List.of("alpha", "beta"), names(chosen(mix)));
        // With one song left, Next shows a toast and starts nothing. One more pick makes it work.
        User.row(chosen(mix), 1).findViewById(R.id.delete).performClick();
        mix.findViewById(R.id.next_layout).performClick();
        assertEquals("Please Add Minimum Two Audio Files.", User.toast());
        assertNull(shadowOf(mix).getNextStartedActivity());
        User.pick(mix, "gamma");
        mix.findViewById(R.id.next_layout).performClick();
        assertNext(mix, MixAudio.class, false, "alpha", "gamma");
    }

    @Test
    public void fileManagerPickOpensTheEditorAndMultiplePickFillsTheList() {
        // A file-manager pick of one song marks the editor's Intent with IS_FROM_FILE_MANAGER. The
        // model's name has no extension, and its path holds the Uri.
        SelectAudio trim = picker(0, 0);
        browse(trim, alphaUri);
        Intent editor = shadowOf(trim).getNextStartedActivity();
        assertEquals(Trim.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra(Constant.IS_FROM_FILE_MANAGER, false));
        AudioModel song = model(editor);
        assertEquals(List.of("alpha", "mp3", "00:20", alphaUri.toString()), List.of(song.getName(), song.getType(), song.getTime(), song.getPath()));
        assertTrue(trim.isFinishing());
        SelectAudio reverse = picker(1, 4);
        browse(reverse, betaUri);
        editor = shadowOf(reverse).getNextStartedActivity();
        assertEquals(ReverseAudio.class.getName(), editor.getComponent().getClassName());
        assertEquals("beta", model(editor).getName());

        // Songs picked several at a time keep their extensions in the bottom list, and they follow
        // the order the document picker returned them in.
        SelectAudio merge = picker(0, 1);
        browse(merge, alphaUri, gammaUri);
        assertEquals(List.of("alpha.mp3", "gamma.m4a"), names(chosen(merge)));
        merge.findViewById(R.id.next_layout).performClick();
        assertNext(merge, MergeAudio.class, true, "alpha.mp3", "gamma.m4a");
        SelectAudio mix = picker(1, 0);
        // beta is passed before alpha, so the order comes from the result and not from the order
        // the songs were stored in.
        browse(mix, betaUri, alphaUri);
        assertEquals(List.of("beta.mp3", "alpha.mp3"), names(chosen(mix)));
        mix.findViewById(R.id.next_layout).performClick();
        assertNext(mix, MixAudio.class, true, "beta.mp3", "alpha.mp3");
    }

    /** A tile's picker, once its gallery scan has ended (the scan fills the list on an io thread). */
    private static SelectAudio picker(int grid, int position) {
        // The scan hides the progress bar once it ends. until polls for that, with 10 as its
        // limit.
        SelectAudio picker = User.tile(User.home(), grid, position);
        User.gallery(picker);
        Host.until(() -> picker.findViewById(R.id.progressBar).getVisibility() == View.GONE, 10);
        return picker;
    }

    /**
     * Size in kilobytes to two decimals. A 10240-byte file gives "10.00 KB".
     */
    private static String kb(File f) {
        return String.format("%.2f KB", f.length() / 1024.0);
    }

    /**
     * Single-pick editors get one AudioModel parcelable under PASSMODEL.
     */
    private static AudioModel model(Intent intent) {
        return intent.getParcelableExtra(Constant.PASSMODEL);
    }

    private static void play(RecyclerView list, int position) {
        User.row(list, position).findViewById(R.id.play).performClick();
    }

    /**
     * Compares the player's data source with the file the Uri maps to, which checks which song is
     * playing and not only that something plays.
     */
    private static void assertPlaying(SelectAudio picker, Uri song) {
        assertTrue(picker.mp.isPlaying());
        assertEquals(DataSource.toDataSource(Host.path(song.toString())), shadowOf(picker.mp).getDataSource());
    }

    /** The picker's bottom list of chosen songs (the gallery tab has a list of the same id). */
    private static RecyclerView chosen(SelectAudio picker) {
        // The gallery and the bottom list share one id. Searching only the children of the view
        // that holds R.id.up finds the bottom list, and the test fails if no such child exists.
        ViewGroup root = (ViewGroup) picker.findViewById(R.id.up).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.recycler_view) {
                return (RecyclerView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no bottom list");
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Goes by the adapter's count, so rows that are not on screen are counted too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) User.row(list, i).findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    /** A finger on a row's drag handle moves it up over the row above. */
    private static void dragUp(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list's animations end
        View row = User.row(list, position), handle = row.findViewById(R.id.drag);
        // x is the handle's centre. y adds the row's top to the handle's top so the point is in
        // list coordinates.
        float x = handle.getLeft() + handle.getWidth() / 2f, y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        // One row height plus 4 px above, so the finger ends over the row above.
        float to = y - row.getHeight() - 4;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 2 px move starts the gesture before the long move.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, to, 0));
        // Idling again lets the move settle before names() reads the rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void assertNext(SelectAudio picker, Class<? extends Activity> editor, boolean fromFiles, String... names) {
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(editor.getName(), next.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(fromFiles, next.getBooleanExtra("isfromFileManager", !fromFiles));
        List<String> passed = new ArrayList<>();
        // The chosen songs arrive as an ordered ArrayList under the same PASSMODEL key that single
        // picks use.
        for (AudioModel m : next.<AudioModel>getParcelableArrayListExtra(Constant.PASSMODEL)) {
            passed.add(m.getName());
        }
        assertEquals(List.of(names), passed);
        assertTrue(picker.isFinishing());
    }

    /** The file-manager tab's button, then the system's document picker answers with these songs. */
    private static void browse(SelectAudio picker, Uri... songs) {
        ((TabLayout) picker.findViewById(R.id.tabs)).getTabAt(1).select();
        // Polls up to 50 times, 100 ms apart, until the file-manager tab shows its button.
        for (int i = 0; i < 50 && picker.findViewById(R.id.btn_browser) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        picker.findViewById(R.id.btn_browser).performClick();
        Intent request = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The started Intent wraps the document request under EXTRA_INTENT.
        Intent open = request.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        // Multiple selection must be allowed exactly when the caller passes several songs.
        assertEquals(songs.length > 1, open.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent data = new Intent();
        // One song comes back as the Intent's data, and several come back as ClipData in the given
        // order.
        if (songs.length == 1) {
            data.setData(songs[0]);
        } else {
            ClipData clip = ClipData.newRawUri(null, songs[0]);
            for (int i = 1; i < songs.length; i++) {
                clip.addItem(new ClipData.Item(songs[i]));
            }
            data.setClipData(clip);
        }
        // Hands the result to the picker as if the document picker had returned RESULT_OK.
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, data);
    }
}
