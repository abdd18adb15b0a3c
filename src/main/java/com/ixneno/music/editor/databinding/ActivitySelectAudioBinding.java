// Written by hand, as no binding generator runs in this build.
package com.ixneno.music.editor.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.ixneno.music.editor.R;

/** Binding of layout/activity_select_audio: the banner container, its shimmer and the ad holder. */
public abstract class ActivitySelectAudioBinding extends ViewDataBinding {
    public final FrameLayout frmMainBannerView;
    public final FrameLayout frmShimmer;
    public final FrameLayout bannerView;

    protected ActivitySelectAudioBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
        frmMainBannerView = root.findViewById(R.id.frm_main_banner_view);
        frmShimmer = root.findViewById(R.id.frm_shimmer);
        bannerView = root.findViewById(R.id.banner_view);
    }
}
