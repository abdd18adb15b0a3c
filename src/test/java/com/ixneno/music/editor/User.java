package com.ixneno.music.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.music.editor.activity.MainActivity;
import com.ixneno.music.editor.fragment.GalleryFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** What a user does on the screens: open home, tap tiles and rows, save with a name. */
public final class User {
    private User() {
    }

    public static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        return home;
    }

    /** Taps tile `position` of home's first (0) or second (1) grid and returns the screen it opens. */
    public static <T extends Activity> T tile(MainActivity home, int grid, int position) {
        tap(home.findViewById(grid == 0 ? R.id.recycler_view : R.id.recycler_view1), position);
        return Host.next(home);
    }

    /** The row view at a position of a list, laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    /** The gallery tab's list of the picker, once its scan has filled it. */
    public static RecyclerView gallery(FragmentActivity picker) {
        Host.until(() -> galleryFragment(picker) != null && galleryFragment(picker).getView() != null, 10);
        View view = galleryFragment(picker).getView();
        RecyclerView list = view.findViewById(R.id.recycler_view);
        // the scan fills the list in the background and hides its progress bar when done
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && view.findViewById(R.id.progressBar).getVisibility() == View.GONE, 10);
        return list;
    }

    private static Fragment galleryFragment(FragmentActivity picker) {
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof GalleryFragment) {
                return f;
            }
        }
        return null;
    }

    /** The position of the row that shows this name, in a list whose rows have R.id.name. */
    public static int position(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (((TextView) row(list, i).findViewById(R.id.name)).getText().toString().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps a song of the picker's gallery tab by its name; returns the screen it opens, if any. */
    public static <T extends Activity> T pick(FragmentActivity picker, String name) {
        RecyclerView list = gallery(picker);
        tap(list, position(list, name));
        return shadowOf(picker).peekNextStartedActivity() == null ? null : Host.next(picker);
    }

    /** A finger drag across a view, from one fraction of its width to another. */
    public static void drag(View v, float from, float to) {
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from * v.getWidth(), y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (from + to) / 2 * v.getWidth(), y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, to * v.getWidth(), y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, to * v.getWidth(), y, 0));
    }

    /** Save menu, then the name dialog: types the name and taps OK. */
    public static Dialog save(Activity editor, String name) {
        shadowOf(editor).clickMenuItem(R.id.action_save);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
        return dialog;
    }

    /** Waits for the editor's FFmpeg run and save, then returns the screen it opens (My Creations). */
    public static <T extends Activity> T saved(Activity editor) {
        Host.until(editor::isFinishing, 120);
        return Host.next(editor);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The files saved in Download/Music Editor/<folder>: display name to path, oldest first. */
    public static Map<String, String> files(String folder) {
        Map<String, String> out = new LinkedHashMap<>();
        try (Cursor c = Host.app().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.RELATIVE_PATH + " like ?",
                new String[]{"Download/Music Editor/" + folder + "%"}, MediaStore.MediaColumns._ID)) {
            while (c.moveToNext()) {
                out.put(c.getString(0), c.getString(1));
            }
        }
        return out;
    }
}
