/*
 * Checks the home screen. Its two grids hold 5 and 9 tiles, and each tile has a title, color and
 * icon. With the media permissions denied, a tap on either grid only asks for them. Once they are
 * granted, each tile opens its screen: the editor picker carries that tile's mode in PASSVALUE,
 * and My Creations carries none. The second test walks the options menu (policy and terms links,
 * share, rate) and the rating dialog that takes the first back press, whose low score opens an
 * email with the typed feedback. setUp resets the splash's static flags so each test starts as a
 * fresh run.
 */
package com.ixneno.music.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.activity.MainActivity;
import com.ixneno.music.editor.activity.MyCreation;
import com.ixneno.music.editor.activity.SelectAudio;
import com.ixneno.music.editor.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void host() {
        Host.start();
        // a fresh process: no editor has saved and no folder has shown the rating dialog yet
        SplashActivity.isRated = false;
        SplashActivity.isSHOW = false;
    }

    @Test
    public void tilesShowTheirFunctionsAskForMediaAndOpenTheirScreens() {
        // Overrides the grants that Host.start gives, so that the taps below must ask.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        MainActivity home = User.home();
        // Index i runs across both grids: i below 5 is row i of the first grid, the rest are row
        // i-5 of the second. For example, i=7 is the second grid's row 2, Tag Editor.
        int[] titles = {R.string.trimAudio, R.string.mergeAudio, R.string.audioConveter, R.string.videoToAudio,
                R.string.myCreation, R.string.mixAudio, R.string.compressAudio, R.string.tagEditor, R.string.splitAudio,
                R.string.reverseAudio, R.string.speedEditor, R.string.removePart, R.string.mutePart, R.string.volumeBooster};
        int[] colors = {R.color.trimAudio, R.color.mergeAudio, R.color.audioConveter, R.color.videoToAudio,
                R.color.myCreation, R.color.mixAudio, R.color.compressAudio, R.color.tagEditor, R.color.splitAudio,
                R.color.reverseAudio, R.color.speedEditor, R.color.removePart, R.color.mutePart, R.color.volumeBooster};
        // null marks My Creations, which opens MyCreation with no PASSVALUE extra.
        String[] modes = {Constant.TRIM_AUDIO, Constant.MERGE_AUDIO, Constant.AUDIO_CONVETER, Constant.VIDIEO_CONVETER, null,
                Constant.MIX_AUDIO, Constant.COMPRESS_AUDIO, Constant.TAG_EDITOR, Constant.SPLIT_AUDIO,
                Constant.REVERSE_AUDIO, Constant.SPEED_EDITOR, Constant.REMOVE_PART, Constant.MUTE_PART, Constant.VOLUME_BOOSTER};
        assertEquals(5, grid(home, 0).getAdapter().getItemCount());
        assertEquals(9, grid(home, 1).getAdapter().getItemCount());
        User.row(grid(home, 0), 0);
        User.row(grid(home, 1), 0);
        Host.settle(); // every tile is laid out: the icons load
        for (int i = 0; i < titles.length; i++) {
            CardView tile = (CardView) User.row(grid(home, i < 5 ? 0 : 1), i < 5 ? i : i - 5);
            assertEquals(home.getString(titles[i]), ((TextView) tile.findViewById(R.id.title)).getText().toString());
            // The card's background is compared with the resolved color resource.
            assertEquals(home.getColor(colors[i]), tile.getCardBackgroundColor().getDefaultColor());
            assertNotNull("icon of tile " + i, ((ImageView) tile.findViewById(R.id.image)).getDrawable());
        }
        // without the media permissions a tile of either grid asks for them and opens nothing
        for (int grid = 0; grid < 2; grid++) {
            // The second grid is tried on a fresh home, so the requests and started activities
            // read here are that activity's own.
            MainActivity asking = grid == 0 ? home : User.home();
            User.tap(grid(asking, grid), 0);
            assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO},
                    shadowOf(asking).getLastRequestedPermission().requestedPermissions);
            // the system's permission dialog comes up, and nothing else
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(asking).getNextStartedActivity().getAction());
            // After the permission dialog nothing else was started, so no screen opened.
            assertNull(shadowOf(asking).getNextStartedActivity());
        }
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        for (int i = 0; i < modes.length; i++) {
            User.tap(grid(home, i < 5 ? 0 : 1), i < 5 ? i : i - 5);
            Intent next = shadowOf(home).getNextStartedActivity();
            // A null mode expects MyCreation; any other mode expects the SelectAudio picker.
            assertEquals(modes[i] == null ? MyCreation.class.getName() : SelectAudio.class.getName(),
                    next.getComponent().getClassName());
            assertEquals("tile " + i, modes[i], next.getStringExtra(Constant.PASSVALUE));
        }
    }

    @Test
    public void menuOpensPoliciesSharesAndRatesAndFirstBackShowsTheRating() {
        MainActivity home = User.home();
        shadowOf(home).clickMenuItem(R.id.privarcypolicy);
        // assertView expects an ACTION_VIEW whose data is the parsed URL.
        assertView(shadowOf(home).getNextStartedActivity(), Constant.PRIVACY_POLICY_URL);
        shadowOf(home).clickMenuItem(R.id.termsofService);
        assertView(shadowOf(home).getNextStartedActivity(), Constant.TERMS_OF_SERVICE_URL);
        shadowOf(home).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text ends with the store link for the app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ixneno.music.editor"));

        shadowOf(home).clickMenuItem(R.id.rateus);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RatingDialog && rate.isShowing());
        // Dismissed so that the dialog seen on back must be a new one.
        rate.dismiss();
        // the first back press shows the rating dialog instead of leaving
        home.onBackPressed();
        assertFalse(home.isFinishing());
        Dialog back = ShadowDialog.getLatestDialog();
        assertTrue(back != rate && back instanceof RatingDialog && back.isShowing());
        // below the threshold of 4 the feedback form opens; submitting it writes an email
        ((RatingBar) back.findViewById(R.id.dialog_rating_rating_bar)).setRating(2);
        ((EditText) back.findViewById(R.id.dialog_rating_feedback)).setText("too quiet");
        // A score of 2 is below the threshold, so the feedback form opens. Submitting it starts an
        // ACTION_SENDTO for a result, with a mailto selector and the typed text followed by a
        // blank line.
        back.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
        Intent mail = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getSelector().getData());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("too quiet\n\n"));
        shadowOf(home).clickMenuItem(R.id.rateus);
        // Once feedback is in, Rate Us gives only this toast and opens no new dialog.
        assertEquals("Already Submitted", User.toast());
        assertEquals(back, ShadowDialog.getLatestDialog());
        // The rating was already shown, so this back press leaves.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private static RecyclerView grid(MainActivity home, int grid) {
        // Grid 0 is the five-tile list, and any other index is the nine-tile one.
        return home.findViewById(grid == 0 ? R.id.recycler_view : R.id.recycler_view1);
    }

    private static void assertView(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }
}
