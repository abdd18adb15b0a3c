/*
 * Wraps one title-less Dialog built from the dialog_progress layout. The caller shows it, updates
 * its text while work runs, then calls dialogDismiss.
 */
package com.ixneno.music.editor.Util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.ixneno.music.editor.R;

/**
 * A modal progress dialog that cannot be cancelled by the user; its text shows the progress.
 */
public class Dialog_Progress {
    Dialog dialog;
    TextView textView;

    public Dialog_Progress(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.setCancelable(false);
        // The view is looked up after setContentView, since before that the dialog has no content
        // to search.
        textView = dialog.findViewById(R.id.progress_text);
    }

    public void show() {
        dialog.show();
    }

    public void setTextOfProgress(String text) {
        textView.setText(text);
    }

    public void dialogDismiss() {
        // The isShowing check lets dialogDismiss run more than once, or before show, without
        // acting on a dialog that is not on screen.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
