/*
 * Checks the preview sheet of six editors, one after another. Each editor is reached from its home
 * tile by picking alpha. Pickers that collect songs also get beta and then Next. Play must show a
 * bottom-sheet dialog whose name starts with alpha and start the editor's player. The sheet's
 * button must then stop it.
 */
package com.ixneno.music.editor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The bottom-sheet preview of the editors whose own job tests don't open it. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    @Before
    public void host() throws Exception {
        Host.start();
        // A second song, so pickers that need two can reach their editor.
        Host.put(Host.song("alpha.mp3", 9, 440));
        Host.put(Host.song("beta.mp3", 7, 660));
    }

    @Test
    public void playOpensTheSheetAndPlaysTheSong() throws Exception {
        // {grid, tile}: Trim, Audio converter, Mix, Compress, Split, Reverse
        int[][] tiles = {{0, 0}, {0, 2}, {1, 0}, {1, 1}, {1, 3}, {1, 4}};
        for (int[] tile : tiles) {
            FragmentActivity picker = User.tile(User.home(), tile[0], tile[1]);
            Activity editor = User.pick(picker, "alpha");
            // A null return means the picker kept the song instead of starting an editor.
            if (editor == null) {
                User.pick(picker, "beta");
                picker.findViewById(R.id.next_layout).performClick();
                editor = Host.next(picker);
            }
            editor.findViewById(R.id.play).performClick();
            ShadowLooper.idleMainLooper();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(editor.getLocalClassName(), sheet.isShowing());
            // Mix names both songs: "alpha&beta"
            assertTrue(((TextView) sheet.findViewById(R.id.name)).getText().toString().startsWith("alpha"));
            // Every listed editor must have a field named mediaPlayer.
            MediaPlayer player = (MediaPlayer) field(editor, "mediaPlayer");
            assertTrue(editor.getLocalClassName(), player.isPlaying());
            sheet.findViewById(R.id.button).performClick();
            assertTrue(editor.getLocalClassName(), !player.isPlaying());
            sheet.dismiss();
        }
    }

    /**
     * getDeclaredField looks only at the editor's own class, so a field inherited from a
     * superclass would not be found.
     */
    private static Object field(Activity a, String name) throws Exception {
        java.lang.reflect.Field f = a.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(a);
    }
}
