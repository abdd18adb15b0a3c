// Written by hand, as no binding generator runs in this build.
package com.ixneno.music.editor.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The layout has no variables or expressions: there is nothing to bind, only the views to find. */
public class ActivitySelectAudioBindingImpl extends ActivitySelectAudioBinding {

    public ActivitySelectAudioBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
