/*
 * Screen showing the saved-output folders from Constant.getCreationModel in a two-column grid;
 * tapping one opens FolderWiseFile. When FolderWiseFile returns, the count and position it reports
 * update that single grid cell. Up to API 29 it asks for storage permission through
 * EasyPermissions and runs Constant.MakeFirstTimeDirectory once permission is granted. Unless the
 * pro version is active, a native ad is loaded into the layout, and the loaded ad is destroyed
 * when it is replaced or when the screen is destroyed.
 */
package com.ixneno.music.editor.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.Ad_Global;
import com.ixneno.music.editor.Util.AppPref;
import com.ixneno.music.editor.Util.BetterActivityResult;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.adapter.CategoryAdapter;
import com.ixneno.music.editor.databinding.ActivityMyCreationBinding;
import com.ixneno.music.editor.interfaces.RecyclerItemClick;
import com.ixneno.music.editor.model.CreationModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MyCreation extends AppCompatActivity implements RecyclerItemClick, EasyPermissions.PermissionCallbacks {
    RecyclerView creationview;
    Toolbar toolbar;
    ArrayList<CreationModel> creationModelArrayList;
    CategoryAdapter categoryAdapter;

    /**
     * Created while the activity is constructed; onClick uses it to get FolderWiseFile's result
     * back.
     */
    BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);

    ActivityMyCreationBinding binding;
    /**
     * The ad currently shown; kept so it can be destroyed when a newer one arrives or in
     * onDestroy.
     */
    public NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_creation);
        // The binding must be set first because refreshAd reads its views.
        refreshAd();
        init();
        setToolbar();
        setupView();

    }

    private void setupView() {

        setAdapter();
    }

    private void setAdapter() {
        // Replaces the empty list made in init; the adapter and onClick both index into this list.
        creationModelArrayList = Constant.getCreationModel(getApplicationContext());
        creationview.setLayoutManager(new GridLayoutManager(this, 2));
        // This activity is the click listener, so taps arrive in onClick.
        categoryAdapter = new CategoryAdapter(getApplicationContext(), creationModelArrayList, this);
        creationview.setAdapter(categoryAdapter);

    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Audio Collections");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void init() {
        creationModelArrayList = new ArrayList<>();
        creationview = findViewById(R.id.creationview);
        // Storage permission is requested only up to API 29; above that the request is skipped.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            methodRequiresStoragePermission();
        }


    }

    @Override
    public void onClickPlay(int position, boolean isClickedIcon) {

    }

    @Override
    public void deleteSize(int size, boolean isClicked) {

    }

    @Override
    public void updateIfPlayedPosition(int updatedposition) {

    }

    @Override
    public void onClick(int position) {
        // Passes the folder, its title and the tapped position. FolderWiseFile sends back
        // DELETE_TOTAL and POS, and only that cell is refreshed; a missing extra reads as 0, so a
        // result without POS updates the first cell.
        Intent i = new Intent(MyCreation.this, FolderWiseFile.class);
        i.putExtra(Constant.FILE_PATH, creationModelArrayList.get(position).getFolderName());
        i.putExtra(Constant.TITLE_OF_FOLDER, creationModelArrayList.get(position).getTiltle());
        i.putExtra(Constant.POS, position);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityLauncher.launch(i, result -> {
            Intent data = result.getData();
            if (data != null) {
                int filesLeft = data.getIntExtra(Constant.DELETE_TOTAL, 0);
                int resultPosition = data.getIntExtra(Constant.POS, 0);
                if (creationModelArrayList != null) {
                    creationModelArrayList.get(resultPosition).setLength(filesLeft);
                    categoryAdapter.notifyItemChanged(resultPosition);
                }
            }
        });
    }

    /**
     * The annotation makes EasyPermissions call this again once STORAGE_PERMISIION is granted, and
     * the directory setup then runs.
     */
    @AfterPermissionGranted(Constant.STORAGE_PERMISIION)
    private void methodRequiresStoragePermission() {

        if (EasyPermissions.hasPermissions(MyCreation.this, Constant.perms)) {
            Constant.MakeFirstTimeDirectory();
        } else {
            // Shows the storage_permission rationale and asks for Constant.perms under
            // STORAGE_PERMISIION.
            EasyPermissions.requestPermissions(
                    MyCreation.this,
                    getString(R.string.storage_permission),
                    Constant.STORAGE_PERMISIION,
                    Constant.perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
                grantResults, this);
    }

    /**
     * Nothing is done here; the annotated method runs again instead.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    /**
     * Checked in onPermissionsDenied together with the denied list.
     */
    String[] permissons = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        // Opens the app settings dialog when any denied permission is permanently denied or
        // EasyPermissions reports one in permissons as denied.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)
                || EasyPermissions.somePermissionDenied(MyCreation.this, permissons)) {
            new AppSettingsDialog.Builder(MyCreation.this).build().show();
        }
    }

    public void refreshAd() {
        // Pro users get no ad: the card is hidden and nothing is loaded.
        if (AppPref.getProVersion()) {
            binding.cardNative.setVisibility(View.GONE);
            return;
        }
        try {
            AdLoader.Builder builder = new AdLoader.Builder(MyCreation.this, Ad_Global.AD_Native);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                    // An ad that arrives after the screen is destroyed is destroyed at once and
                    // not shown.
                    if (isDestroyed()) {
                        nativeAd.destroy();
                        return;
                    }
                    // Any earlier ad is destroyed before the new one takes its place.
                    if (MyCreation.this.nativeAd != null) {
                        MyCreation.this.nativeAd.destroy();
                    }
                    MyCreation.this.nativeAd = nativeAd;

                    if (MyCreation.this.nativeAd != null) {
                        try {
                            NativeAdView adView = (NativeAdView) getLayoutInflater()
                                    .inflate(R.layout.ad_admob_native_medium, null);
                            Ad_Global.populateMedium(MyCreation.this.nativeAd, adView);
                            // Hides the shimmer placeholder and replaces whatever is in the
                            // placeholder with the filled ad view.
                            binding.shimmerLayout.setVisibility(View.GONE);
                            binding.flPlaceHolder.removeAllViews();
                            binding.flPlaceHolder.addView(adView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            });

            // Video ads start muted, and the AdChoices icon sits top right.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load hides the whole ad card.
                    binding.cardNative.setVisibility(View.GONE);
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception unused) {
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad still held before the activity is torn down.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
