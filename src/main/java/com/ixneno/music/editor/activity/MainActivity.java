/*
 * Runs the home screen: two three-column grids of editing operations, a toolbar menu, a rating
 * dialog and ad slots. A tap in either grid stores the position and checks the storage or media
 * permission that fits the device's API level. If that permission is held, the code deletes
 * temporary and user files and then starts SelectAudio with an operation constant, or starts
 * MyCreation; if not, it asks for the permission through EasyPermissions. Static members share one
 * interstitial ad across screens: LoadAd fills admob_interstitial, BackPressedAd decides whether
 * to show it, and BackScreen hands control to the caller's listener and reloads while under the ad
 * limit. LoadAd reads mainContext, so onCreate must assign that field before the first load.
 */
package com.ixneno.music.editor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.Ad_Global;
import com.ixneno.music.editor.Util.AppPref;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.Util.adBackScreenListener;
import com.ixneno.music.editor.adapter.FunctionAdapter;
import com.ixneno.music.editor.databinding.ActivityMainBinding;
import com.ixneno.music.editor.interfaces.RecyclerItemClick;
import com.ixneno.music.editor.model.ModelFunction;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Index last tapped in the first grid; it is passed on to getPermission.
     */
    public int position = 0;
    /**
     * Index last tapped in the second grid; it is passed on to getPermission1.
     */
    public int second_position = 0;
    /**
     * Records which grid received the last tap: true for the first grid, false for the second.
     */
    public boolean recycler_check = false;
    /**
     * One interstitial shared by every caller of BackPressedAd; it is null while none is loaded
     * and is cleared again once shown, so each loaded ad is used at most once.
     */
    public static InterstitialAd admob_interstitial;
    /**
     * Listener from the most recent BackPressedAd call; BackScreen calls it after the ad step is
     * done, whether an ad was shown, skipped or failed.
     */
    private static adBackScreenListener mAdBackScreenListener;
    /**
     * Assigned in setRecycle and then again in setRecycle1, so after onCreate it holds the second
     * grid's list.
     */
    ArrayList<ModelFunction> modelFunctions;
    Context context;
    RecyclerView recyclerView;
    RecyclerView recyclerView1;
    Toolbar toolbar;
    /**
     * Shared by both grid setups in the same way; after onCreate it refers to the second grid's
     * adapter.
     */
    FunctionAdapter adapter;
    String playStoreUrl = "";
    public static String title = "Support us by giving rate and your precious review !!\n" +
            "It will take few seconds only.";
    /**
     * Static copy of this activity, read by the static LoadAd as the context for loading the
     * interstitial.
     */
    static Context mainContext;
    public NativeAd nativeAd;
    /**
     * Storage pair requested on API 29 and below.
     */
    private String[] WRITE_EXTERNAL_STORAGE = new String[]
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
/**
 * Media read permissions requested on API 33 and above.
 */
private String[] MEDIA = new String[]
        {
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO
        };
    /**
     * Requested alone on API 30 to 32.
     */
    private String[] READ_EXTERNAL_STORAGE =
            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code passed with the MEDIA and WRITE_EXTERNAL_STORAGE requests.
     */
    private int WRITE = 129;
    /**
     * Request code passed with the READ_EXTERNAL_STORAGE request.
     */
    private int READ = 123;
    ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        context = this;
        // Must come before LoadAd below, because LoadAd loads through this static context.
        mainContext = this;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        // The interstitial is loaded here so it can be ready by the time another screen calls
        // BackPressedAd.
        LoadAd();
        refreshAd();

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The rating dialog sends users to this store page.
        playStoreUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
        setRecycle();
        setRecycle1();
    }

    /**
     * Builds the first grid from Constant.getData; a tap stores the index, marks the first grid
     * and goes through getPermission.
     */
    private void setRecycle() {
        recyclerView = findViewById(R.id.recycler_view);
        modelFunctions = new ArrayList<>();
        modelFunctions = Constant.getData(this);
        adapter = new FunctionAdapter(MainActivity.this, modelFunctions, new RecyclerItemClick() {
            @Override
            public void onClick(int position) {
                MainActivity.this.position = position;
                recycler_check = true;
                getPermission(MainActivity.this.position);
            }

            @Override
            public void deleteSize(int position, boolean delete) {

            }

            @Override
            public void onClickPlay(int playedPosition, boolean isPlaying) {
            }

            @Override
            public void updateIfPlayedPosition(int position) {
            }
        });
        // Three columns, so for example item 4 sits in the second row, first column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Picks the permission set by API level and opens the first grid's target only when it is
     * already held. For example, on API 31 neither the first branch (above 32) nor the second (29
     * or below) applies, so only READ_EXTERNAL_STORAGE is checked. When it is missing,
     * EasyPermissions shows the rationale and asks for it, and the result returns through
     * onRequestPermissionsResult.
     */
    public void getPermission(int position) {
        if (Build.VERSION.SDK_INT > 32) {
            if (hasMediaPermission()) {
                RecyclerItemViewClick(position);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_Storage), WRITE, MEDIA);
            }

        } else if (Build.VERSION.SDK_INT <= 29) {
            if (hasWritePermission()) {
                RecyclerItemViewClick(position);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_Storage), WRITE, WRITE_EXTERNAL_STORAGE);
            }
        } else {
            if (hasReadPermission()) {
                RecyclerItemViewClick(position);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_Storage), READ, READ_EXTERNAL_STORAGE);
            }
        }
    }


    /**
     * Same API-level branching as getPermission, but it routes a granted tap to
     * RecyclerItemViewClick_second for the second grid.
     */
    public void getPermission1(int position) {
        if (Build.VERSION.SDK_INT > 32) {
            if (hasMediaPermission()) {
                RecyclerItemViewClick_second(position);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_Storage), WRITE, MEDIA);
            }

        } else if (Build.VERSION.SDK_INT <= 29) {
            if (hasWritePermission()) {
                RecyclerItemViewClick_second(position);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_Storage), WRITE, WRITE_EXTERNAL_STORAGE);
            }
        } else {
            if (hasReadPermission()) {
                RecyclerItemViewClick_second(position);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_Storage), READ, READ_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * True only when both entries of WRITE_EXTERNAL_STORAGE are granted.
     */
    private boolean hasWritePermission() {
        return EasyPermissions.hasPermissions(context, WRITE_EXTERNAL_STORAGE);
    }

    /**
     * True only when both audio and video media permissions are granted.
     */
    private boolean hasMediaPermission() {
        return EasyPermissions.hasPermissions(context, MEDIA);
    }

    private boolean hasReadPermission() {
        return EasyPermissions.hasPermissions(context, READ_EXTERNAL_STORAGE);
    }


    /**
     * Clears temporary and user files first, so the chosen operation starts without output from an
     * earlier session. Positions 0 to 3 open SelectAudio with an operation constant in the
     * PASSVALUE extra, and 4 opens MyCreation. Any other position only clears the files.
     */
    private void RecyclerItemViewClick(int position) {
        Constant.DeleteTempFile(this);
        Constant.DeleteUserFile(this);
        switch (position) {
            case 0:
                Intent intent = new Intent(MainActivity.this, SelectAudio.class);
                intent.putExtra(Constant.PASSVALUE, Constant.TRIM_AUDIO);
                // CLEAR_TOP means that if the target screen is already in the task, the screens
                // above it are removed rather than a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 1:
                Intent merge_intent = new Intent(MainActivity.this, SelectAudio.class);
                merge_intent.putExtra(Constant.PASSVALUE, Constant.MERGE_AUDIO);
                merge_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(merge_intent);
                break;
            case 2:
                Intent converter_intent = new Intent(MainActivity.this, SelectAudio.class);
                converter_intent.putExtra(Constant.PASSVALUE, Constant.AUDIO_CONVETER);
                converter_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(converter_intent);
                break;
            case 3:
                Intent video_converter_intent = new Intent(MainActivity.this, SelectAudio.class);
                video_converter_intent.putExtra(Constant.PASSVALUE, Constant.VIDIEO_CONVETER);
                video_converter_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(video_converter_intent);
                break;

            case 4:
                Intent my_creation = new Intent(MainActivity.this, MyCreation.class);
                my_creation.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(my_creation);
                break;

        }
    }


    /**
     * Builds the second grid from Constant.getOtherData; a tap stores the index in
     * second_position, clears recycler_check and goes through getPermission1.
     */
    private void setRecycle1() {
        recyclerView1 = findViewById(R.id.recycler_view1);
        modelFunctions = new ArrayList<>();
        modelFunctions = Constant.getOtherData(this);
        adapter = new FunctionAdapter(MainActivity.this, modelFunctions, new RecyclerItemClick() {
            @Override
            public void onClick(int second_position) {
                MainActivity.this.second_position = second_position;
                recycler_check = false;
                getPermission1(MainActivity.this.second_position);
            }

            @Override
            public void deleteSize(int position, boolean delete) {

            }

            @Override
            public void onClickPlay(int playedPosition, boolean isPlaying) {
            }

            @Override
            public void updateIfPlayedPosition(int position) {
            }
        });
        recyclerView1.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView1.setItemAnimator(new DefaultItemAnimator());

        if (adapter != null) {
            recyclerView1.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Second-grid counterpart of RecyclerItemViewClick: it clears the same files, then maps
     * positions 0 to 8 to SelectAudio operation constants. Positions outside that range launch
     * nothing.
     */
    private void RecyclerItemViewClick_second(int position) {
        Constant.DeleteTempFile(this);
        Constant.DeleteUserFile(this);
        switch (position) {
            case 0:
                Intent mix_intent = new Intent(MainActivity.this, SelectAudio.class);
                mix_intent.putExtra(Constant.PASSVALUE, Constant.MIX_AUDIO);
                mix_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mix_intent);
                break;
            case 1:
                Intent compress_intent = new Intent(MainActivity.this, SelectAudio.class);
                compress_intent.putExtra(Constant.PASSVALUE, Constant.COMPRESS_AUDIO);
                compress_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(compress_intent);
                break;
            case 2:
                Intent tageditor_intent = new Intent(MainActivity.this, SelectAudio.class);
                tageditor_intent.putExtra(Constant.PASSVALUE, Constant.TAG_EDITOR);
                tageditor_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(tageditor_intent);
                break;
            case 3:
                Intent split_intent = new Intent(MainActivity.this, SelectAudio.class);
                split_intent.putExtra(Constant.PASSVALUE, Constant.SPLIT_AUDIO);
                split_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(split_intent);
                break;
            case 4:
                Intent reverse_intent = new Intent(MainActivity.this, SelectAudio.class);
                reverse_intent.putExtra(Constant.PASSVALUE, Constant.REVERSE_AUDIO);
                reverse_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(reverse_intent);
                break;
            case 5:
                Intent speed_intent = new Intent(MainActivity.this, SelectAudio.class);
                speed_intent.putExtra(Constant.PASSVALUE, Constant.SPEED_EDITOR);
                speed_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(speed_intent);
                break;
            case 6:
                Intent remove_intent = new Intent(MainActivity.this, SelectAudio.class);
                remove_intent.putExtra(Constant.PASSVALUE, Constant.REMOVE_PART);
                remove_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(remove_intent);
                break;
            case 7:
                Intent mute_intent = new Intent(MainActivity.this, SelectAudio.class);
                mute_intent.putExtra(Constant.PASSVALUE, Constant.MUTE_PART);
                mute_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mute_intent);

                break;
            case 8:
                Intent volume_booster = new Intent(MainActivity.this, SelectAudio.class);
                volume_booster.putExtra(Constant.PASSVALUE, Constant.VOLUME_BOOSTER);
                volume_booster.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(volume_booster);
                break;

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cases only start side actions; every item still reaches the superclass call below,
        // whose result is returned.
        switch (item.getItemId()) {
            case R.id.privarcypolicy:
                openUrl(Constant.PRIVACY_POLICY_URL);
                break;
            case R.id.termsofService:
                openUrl(Constant.TERMS_OF_SERVICE_URL);
                break;
            case R.id.rateus:
                showDialog();
                break;
            case R.id.share:
                shareapp();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a plain-text share message ending with this package's store link and offers it
     * through the system chooser; any failure is only logged.
     */
    public void shareapp() {

        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Music Editor: Trim, Cut, Merge, Convert to Mp3");
            String shareText = "Music Editor: Trim, Cut, Merge, Convert to Mp3";
            shareText = shareText + "\n" + "- Audio Cutter help to Trim and Create Ringtones\n" +
                    "- Mix two or more Audios of any format to create new remixes or mashups.\n" +
                    "- Ringtone Cutter, MP3 Cutter or Ringtone maker\n" +
                    "- Video to Audio, Video to Mp3 file, Convert to MP3";

            shareText = shareText + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
            i.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(i, "Share via"));
        } catch (Exception e) {
            Log.d("", e.toString());
        }

    }


    /**
     * Opens an email draft with the feedback text plus the device manufacturer, model, Android
     * release and a fixed app version appended. Any exception is logged and the method returns
     * quietly.
     */
    public static void EmailUs(Activity activity, String feedback) {
        try {
            String model = Build.MODEL;
            String manufacture = Build.MANUFACTURER;
            String packageName = activity.getPackageName();

            // This bare mailto intent serves only as the selector set below, which limits the
            // choice to email apps; the outer intent carries the recipient, subject and body.
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setData(Uri.parse("mailto:"));

            Intent intent1 = new Intent("android.intent.action.SENDTO");
            intent1.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@mail.example"});
            intent1.putExtra("android.intent.extra.SUBJECT", "Your Suggestion - " + activity.getString(R.string.app_name) + "(" + packageName + ")");

            StringBuilder sb = new StringBuilder(feedback);
            sb.append("\n\n");
            sb.append("Device Manufacturer : ");
            sb.append(manufacture);
            sb.append("\n");
            sb.append("Device Model : ");
            sb.append(model);
            sb.append("\n");
            sb.append("Android Version : ");
            sb.append(Build.VERSION.RELEASE);
            sb.append("\n");
            sb.append("App Version : 1.6");
            intent1.putExtra("android.intent.extra.TEXT", sb.toString());

            intent1.setSelector(intent);
            // Launched for a result with request code 9; this activity does not override
            // onActivityResult.
            activity.startActivityForResult(intent1, 9);
        } catch (Exception e) {
            Log.d("", e.toString());
        }
    }

    /**
     * Shows the rating dialog unless the "shownever" preference is set, in which case only a toast
     * appears. Submitting the feedback form records the rate-us action, passes the text to EmailUs
     * and sets "shownever", so later calls show the toast instead.
     */
    private void showDialog() {
        final SharedPreferences sharedpreferences = getApplicationContext().
                getSharedPreferences("com.ixneno.music.editor", Context.MODE_PRIVATE);
        // Built on every call, even when the saved flag means it will not be shown.
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .session(1)
                .title(title)
                .threshold(4)
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .titleTextColor(R.color.colorPrimaryDark)
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.white)
                .negativeButtonTextColor(R.color.colorPrimaryDark)
                .formTitle("Submit Feedback")
                .formHint("Tell us where we can improve")
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .ratingBarColor(R.color.ratingBarColor)
                .ratingBarBackgroundColor(R.color.ratingBarBackgroundColor)
                .playstoreUrl(playStoreUrl)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        AppPref.setRateUsAction(MainActivity.this, true);
                        EmailUs(MainActivity.this, feedback);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putBoolean("shownever", true);
                        // commit writes synchronously, so the flag is stored before the next
                        // showDialog reads it.
                        editor.commit();
                    }
                }).build();
        if (sharedpreferences.getBoolean("shownever", false)) {
            Toast.makeText(this, "Already Submitted", Toast.LENGTH_SHORT).show();
        } else
            ratingDialog.show();

    }

    /**
     * Opens the link in its own document task with no history entry, so it does not stay in this
     * app's back stack; without a matching app only a toast is shown.
     */
    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No suitable app found..!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The first back press, when the rating prompt has not been marked shown and
     * SplashActivity.isSHOW is false, sets the flag and shows the dialog instead of leaving. Later
     * back presses leave normally.
     */
    @Override
    public void onBackPressed() {
        if (!AppPref.IsRateUS(this) && !SplashActivity.isSHOW) {
            AppPref.setIsRateUS(this, true);
            showDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loads one interstitial unless the pro version is active. Success stores it together with the
     * full-screen callback, and a load failure leaves the field null. Exceptions are only printed.
     */
    public static void LoadAd() {
        try {
            if (AppPref.getProVersion())
                return;

            Log.d("Loadad", "called");

            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    admob_interstitial = null;
                    BackScreen();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // After dismissal the field is already null from onAdShowedFullScreenContent,
                    // so BackScreen's reload check can pass.
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad appears, so a later BackPressedAd cannot show the
                    // same ad twice.
                    admob_interstitial = null;
                }
            };

            InterstitialAd.load(mainContext,
                    Ad_Global.AD_Full,
                    new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                            admob_interstitial = interstitialAd;
                            admob_interstitial.setFullScreenContentCallback(fullScreenContentCallback);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                            admob_interstitial = null;
                            super.onAdFailedToLoad(loadAdError);

                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the waiting listener first, then loads a new interstitial only while adCount is below
     * adLimit and none is loaded. For example, with adLimit 3 and adCount 3, no further ads are
     * loaded.
     */
    private static void BackScreen() {
        if (mAdBackScreenListener != null)
            mAdBackScreenListener.BackScreen();

        if (Ad_Global.adCount < Ad_Global.adLimit && admob_interstitial == null) {
            LoadAd();
        }
    }

    /**
     * Stores the listener and then either skips the ad or shows it, counting every call in
     * adShown. With a loaded ad and adShown at 0, the ad is shown and both counters reach 1. The
     * next call sees an odd count, skips, raises adShown to 2 and goes straight to BackScreen.
     * When the ad is shown, the listener runs later from the dismiss or failure callback.
     */
    public static void BackPressedAd(Activity activity, adBackScreenListener adBackScreenListener) {
        mAdBackScreenListener = adBackScreenListener;
        // Show the interstitial only on every second back press
        if (admob_interstitial == null || Ad_Global.adShown % 2 != 0) {
            Ad_Global.adShown++;
            BackScreen();
        } else {
            try {
                admob_interstitial.show(activity);
            } catch (Exception e) {
                BackScreen();
            }
            // Only shown attempts count toward adLimit, which BackScreen checks before reloading.
            Ad_Global.adCount++;
            Ad_Global.adShown++;
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only when the user has blocked a permission for good, meaning the system will no longer
        // ask, does this offer the app settings screen.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Hides the native ad card for pro users. Otherwise it requests one medium native ad with
     * muted video and the AdChoices icon at the top right. On success the shimmer placeholder is
     * replaced by the filled ad view; on failure the card is hidden.
     */
    public void refreshAd() {
        if (AppPref.getProVersion()) {
            binding.cardNative.setVisibility(View.GONE);
            return;
        }

        try {
            AdLoader.Builder builder = new AdLoader.Builder(MainActivity.this, Ad_Global.AD_Native);
            builder.forNativeAd(
                    new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                            // If this callback occurs after the activity is destroyed, destroy
                            // the ad and return to avoid a memory leak.
                            if (isDestroyed()) {
                                nativeAd.destroy();
                                return;
                            }
                            // Destroy the previous ad before replacing it to avoid a memory leak.
                            if (MainActivity.this.nativeAd != null) {
                                MainActivity.this.nativeAd.destroy();
                            }
                            MainActivity.this.nativeAd = nativeAd;

                            if (MainActivity.this.nativeAd != null) {
                                try {
                                    NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_admob_native_medium, null);
                                    Ad_Global.populateMedium(MainActivity.this.nativeAd, nativeAdView);
                                    binding.shimmerLayout.setVisibility(View.GONE);
                                    // Clears the placeholder first so only the newest ad view is
                                    // shown.
                                    binding.flPlaceHolder.removeAllViews();
                                    binding.flPlaceHolder.addView(nativeAdView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    Log.d("TAG", "onAdFailedToLoad: " + error);
                    binding.cardNative.setVisibility(View.GONE);
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception exception) {
            Log.d("TAG", "onError: " + exception);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad held by this activity before the superclass teardown.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
