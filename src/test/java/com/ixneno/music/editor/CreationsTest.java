/*
 * Exercises the My Creations screen under Robolectric. Each test starts from a seeded 20 s song
 * and cleared splash flags. The first test saves one file through the trim editor and three more
 * by copying ffmpeg-made songs into the app's temp folder and calling Constant.SaveFileAbove29. It
 * then fills in the media store columns a phone's scanner would and checks the folder cards'
 * counts and each folder's rows, playback, details, share, single and multi-select delete, and the
 * rating prompt on back. The second test checks that BackPressedAd runs its follow-up at once when
 * no interstitial is loaded.
 */
package com.ixneno.music.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.activity.FolderWiseFile;
import com.ixneno.music.editor.activity.MainActivity;
import com.ixneno.music.editor.activity.MyCreation;
import com.ixneno.music.editor.activity.SplashActivity;
import com.ixneno.music.editor.activity.Trim;
import com.ixneno.music.editor.adapter.FolderListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    /**
     * Starts above Host's own counter, and each row stamped by scanned() takes the next value, so
     * files saved later read as newer. The folder list sorts by this.
     */
    private static long modified = 1_800_000_000L;

    @Before
    public void host() throws Exception {
        // Must run before any activity is built: it maps opened file descriptors to paths, feeds
        // durations to the shadowed player and grants the media permissions.
        Host.start();
        // a fresh process: no editor has saved and no folder has shown the rating dialog yet
        SplashActivity.isRated = false;
        SplashActivity.isSHOW = false;
        // One 20 s, 440 Hz song in the media store, so the trim editor's picker has "tune" to
        // choose.
        Host.put(Host.song("tune.mp3", 20, 440));
    }

    @Test
    public void foldersCountTheirFilesAndListPlayShareDetailsAndDelete() throws Exception {
        // a save in an editor, then files saved as the editors save them
        Trim trim = User.pick(User.tile(User.home(), 0, 0), "tune");
        // A save through an editor is what later makes the folder's first back press ask for a
        // rating.
        User.save(trim, "cut");
        assertTrue(User.saved(trim) instanceof MyCreation);
        // Durations of 4, 7 and 5 s, so rows and the details dialog have distinct lengths to show.
        save("Trim Audio", "first.mp3", 4);
        save("Trim Audio", "second.mp3", 7);
        save("Mix Audio", "mixed.mp3", 5);
        // Tile 4 of the first grid is My Creations, the one tile that opens no editor.
        MyCreation creations = User.tile(User.home(), 0, 4);
        RecyclerView cards = creations.findViewById(R.id.creationview);
        // Each card shows its label and then its file count. Trimmed holds cut, first and second
        // (3), Mixed holds one file, and every other folder holds none.
        assertEquals(List.of("Trimmed", "(3)", "Merged", "(0)", "Converted", "(0)", "Video to Audio", "(0)", "Mixed", "(1)",
                "Compressed", "(0)", "Tag Editor", "(0)", "Split", "(0)", "Reversed", "(0)", "Speed Editor", "(0)",
                "Remove Part", "(0)", "Mute Part", "(0)", "Volume Booster", "(0)"), texts(cards));

        FolderWiseFile trimmed = open(creations, 0);
        RecyclerView files = trimmed.findViewById(R.id.listingview);
        Map<String, String> saved = User.files("Trim Audio");
        // Rows are found by name, so this check does not depend on the list's order.
        for (String name : new String[]{"cut", "second", "first"}) {
            assertEquals(row(name, saved.get(name + ".mp3")), Host.texts(User.row(files, User.position(files, name))));
        }
        // "second" was scanned last and so carries the largest DATE_MODIFIED.
        assertEquals(List.of("second", "first", "cut"), names(files)); // newest first
        play(files, 0);
        assertPlaying(trimmed, saved.get("second.mp3"));
        // Row 2 is "cut". Tapping it while "second" plays switches the one player to the new file.
        play(files, 2); // the other one stops
        assertPlaying(trimmed, saved.get("cut.mp3"));
        // A second tap on the playing row stops playback and releases the player, leaving the
        // field null.
        play(files, 2);
        assertNull(trimmed.mediaPlayer);

        // Row 1 is "first", saved as a 4 s song, so its details read 00:04 along with its size in
        // KB and its full path.
        Dialog details = choose(files, 1, R.id.details);
        assertEquals(List.of("first", "00:04", size(saved.get("first.mp3")),
                saved.get("first.mp3")), List.of(text(details, R.id.title), text(details, R.id.duration), text(details, R.id.size), text(details, R.id.Path)));
        // Sharing goes through a chooser whose EXTRA_INTENT is the ACTION_SEND. Its stream URI
        // resolves back to the saved path through the media store.
        choose(files, 2, R.id.share);
        Intent share = shadowOf(trimmed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(saved.get("cut.mp3"), Host.path(share.getParcelableExtra(Intent.EXTRA_STREAM).toString()));
        // Row 0 is "second". After the confirmation, it is gone both from the list and from the
        // folder on disk.
        confirm(choose(files, 0, R.id.delete));
        assertEquals(List.of("first", "cut"), names(files));
        assertEquals(Set.of("cut.mp3", "first.mp3"), User.files("Trim Audio").keySet());
        // long press starts the multi-select; its delete removes every chosen file
        User.row(files, 0).performLongClick();
        // While the action mode is on, a tap adds the row to the selection, so its title counts
        // two.
        User.tap(files, 1);
        assertEquals("2 selected", FolderListAdapter.actionMode.getTitle().toString());
        // The action mode's delete also asks for confirmation before anything is removed.
        // Afterwards the list is empty and the empty view shows.
        FolderListAdapter.actionMode.getMenu().performIdentifierAction(R.id.delete, 0);
        confirm(ShadowDialog.getLatestDialog());
        assertEquals(0, files.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, trimmed.findViewById(R.id.no_data).getVisibility());
        assertTrue(User.files("Trim Audio").isEmpty());

        // after a save, the first back press in a folder asks for a rating; the next one leaves
        trimmed.onBackPressed();
        // The rating dialog takes this back press, so the folder stays open.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(trimmed.isFinishing());
        // The second back press leaves. With its result handed back, My Creations shows Trimmed at
        // (0).
        back(creations, trimmed);
        assertEquals(List.of("Trimmed", "(0)"), Host.texts(User.row(cards, 0)));
        // Card 4 is Mixed, holding only the file saved into "Mix Audio".
        FolderWiseFile mixed = open(creations, 4);
        assertEquals(List.of("mixed"), names(mixed.findViewById(R.id.listingview)));
        back(creations, mixed);
        assertEquals(List.of("Mixed", "(1)"), Host.texts(User.row(cards, 4)));
        // Card 1, Merged, has no files, so only the empty view shows.
        FolderWiseFile merged = open(creations, 1);
        assertEquals(View.VISIBLE, merged.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void backPressedAdGoesStraightOnWhenNoAdIsLoadedEveryTime() {
        MainActivity home = User.home(); // asks for an interstitial: none is served
        assertNull(MainActivity.admob_interstitial);
        // twice, so that both parities of the shown-ad count are met
        for (int i = 0; i < 2; i++) {
            // With no ad loaded, the Runnable must start My Creations directly on each call.
            MainActivity.BackPressedAd(home, () -> home.startActivity(new Intent(home, MyCreation.class)));
            assertEquals(MyCreation.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A file saved into a folder as the editors save: a temp file, then Constant.SaveFileAbove29. */
    private static void save(String folder, String name, double seconds) throws Exception {
        // The song is copied into the app's temp folder under its final name, since
        // SaveFileAbove29 is given only that name and the target folder.
        Files.copy(Host.song(name, seconds, 550).toPath(), new File(Constant.getTemp(Host.app()), name).toPath());
        Constant.SaveFileAbove29(name, folder, Host.app());
        // The saved row needs its time, size and duration filled in before a folder can list it.
        scanned();
    }

    /** What a phone's media scanner adds to a newly written file: its time, size and duration. */
    private static void scanned() {
        ContentResolver resolver = Host.app().getContentResolver();
        Uri all = MediaStore.Files.getContentUri("external");
        // Only rows without DATE_MODIFIED are touched, so rows put by Host or stamped by an
        // earlier call keep their values.
        try (Cursor c = resolver.query(all, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns.DATE_MODIFIED + " IS NULL", null, null)) {
            while (c.moveToNext()) {
                ContentValues v = new ContentValues();
                v.put(MediaStore.MediaColumns.DATE_MODIFIED, modified++);
                // The DATA column holds the file path. Duration comes from ffprobe in milliseconds
                // and size from the file's length.
                v.put(MediaStore.MediaColumns.DURATION, duration(c.getString(1)));
                v.put(MediaStore.MediaColumns.SIZE, new File(c.getString(1)).length());
                resolver.update(ContentUris.withAppendedId(all, c.getLong(0)), v, null, null);
            }
        }
    }

    private static long duration(String path) {
        return Host.duration(Host.measure(path));
    }

    private static String size(String path) {
        // Kilobytes with at most one decimal and a grouping comma. For example, 10,342 bytes gives
        // 10.0996, shown as "10.1 KB", and 1,536,000 bytes gives "1,500 KB".
        return new DecimalFormat("#,##0.#").format(new File(path).length() / 1024.0) + " KB";
    }

    /** A folder row as it should show: name, size, duration and type. */
    private static List<String> row(String name, String path) {
        // The duration in ms goes through the same Constant.GetTimeNew the folder rows use. The
        // type column is always "mp3" here.
        return List.of(name, size(path), Constant.GetTimeNew(duration(path)), "mp3");
    }

    private static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // All visible texts of each row in adapter order, flattened into one list.
            out.addAll(Host.texts(User.row(list, i)));
        }
        return out;
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) User.row(list, i).findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps a card and returns its folder's screen once the list is loaded. */
    private static FolderWiseFile open(MyCreation creations, int card) {
        User.tap(creations.findViewById(R.id.creationview), card);
        FolderWiseFile folder = Host.next(creations);
        // The folder loads its list off the main thread. This waits up to 10 s for its progress
        // bar to be gone.
        Host.until(() -> folder.findViewById(R.id.progressBar).getVisibility() == View.GONE, 10);
        return folder;
    }

    /** Back from a folder; its result comes back to My Creations as the system hands it. */
    private static void back(MyCreation creations, FolderWiseFile folder) {
        folder.onBackPressed();
        // Checks that the back press was not held by a dialog.
        assertTrue(folder.isFinishing());
        // The finished folder's result is handed to My Creations by hand, with the intent that
        // started it, so the card counts refresh.
        shadowOf(creations).receiveResult(folder.getIntent(), shadowOf(folder).getResultCode(), shadowOf(folder).getResultIntent());
    }

    private static void play(RecyclerView list, int position) {
        User.row(list, position).findViewById(R.id.play).performClick();
    }

    private static void assertPlaying(FolderWiseFile folder, String path) {
        assertTrue(folder.mediaPlayer.isPlaying());
        // Comparing against a path source works because Host.start keys descriptor sources by
        // their file's path.
        assertEquals(DataSource.toDataSource(path), shadowOf(folder.mediaPlayer).getDataSource());
    }

    /** Taps a row and one button of the dialog it brings up; returns the dialog that follows. */
    private static Dialog choose(RecyclerView list, int position, int button) {
        User.tap(list, position);
        // The first dialog is the row's options; the button tapped there may bring up another one.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(Dialog delete) {
        // OK of a delete confirmation dialog.
        delete.findViewById(R.id.ok).performClick();
    }
}
