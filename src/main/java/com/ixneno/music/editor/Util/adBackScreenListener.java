package com.ixneno.music.editor.Util;

/**
 * Called once the back-press ad is closed, or at once when no ad is shown.
 */
public interface adBackScreenListener {

    void BackScreen();
}
