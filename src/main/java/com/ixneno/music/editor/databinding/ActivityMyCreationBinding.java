// Written by hand, as no binding generator runs in this build.
package com.ixneno.music.editor.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.ixneno.music.editor.R;

/** Binding of layout/activity_my_creation: the native ad card and its two containers. */
public abstract class ActivityMyCreationBinding extends ViewDataBinding {
    public final CardView cardNative;
    public final FrameLayout shimmerLayout;
    public final FrameLayout flPlaceHolder;

    protected ActivityMyCreationBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
        cardNative = root.findViewById(R.id.card_native);
        shimmerLayout = root.findViewById(R.id.shimmer_layout);
        flPlaceHolder = root.findViewById(R.id.fl_place_holder);
    }
}
