/*
 * Declares a no-argument callback, afterAdAction, for implementers to run.
 */
package com.ixneno.music.editor.Util;

public interface AfterAdActionListener {

    public void afterAdAction();
}
