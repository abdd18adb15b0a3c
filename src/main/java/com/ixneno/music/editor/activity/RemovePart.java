/*
 * Edits a single audio file in one of three modes: removing a time range, muting a time range, or
 * changing its loudness in decibels. The mode comes from the launching intent's CHECK extra; any
 * value other than the remove or mute constants falls through to the volume booster. onCreate
 * wires the views first, then reads the intent: the track length in milliseconds seeds the range
 * thumbs, and a background step resolves the file path before the mode-specific UI and output
 * folder are set up. Shared fields (min/max in ms, mintime/maxtime in seconds, song1time,
 * sourcePath, AudioName) are read by both the preview player in a bottom sheet and the save chain.
 * Saving goes menu, name dialog, mode-specific save, AsyncExecuteTask callbacks, allSave, then
 * MyCreation.
 */
package com.ixneno.music.editor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.AsyncExecuteTask;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.Util.Dialog_Progress;
import com.ixneno.music.editor.Util.FileUtils;
import com.ixneno.music.editor.Util.MyApp;
import com.ixneno.music.editor.Util.NativeUtils;
import com.ixneno.music.editor.Util.adBackScreenListener;
import com.ixneno.music.editor.model.AudioModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;

public class RemovePart extends AppCompatActivity implements MediaPlayer.OnCompletionListener {


    public MediaPlayer mp;
    SeekBar seekbar;
    CrystalRangeSeekbar rangeSeekbar;
    TextView play;
    /**
     * Preview player shown in the bottom sheet; null whenever no preview is active, and many
     * methods use that null check to tell whether a preview exists.
     */
    MediaPlayer mediaPlayer;
    TextView path, title, duration;
    ImageView addsong, song;
    /**
     * Extension used for the cache file names; set to "mp3" by the background step in
     * getDataFromIntent before those names are built.
     */
    String ext;

    /**
     * Resolved file-system path of the source audio; filled on an io thread by each save method
     * before any command is built from it.
     */
    String sourcePath;

    /**
     * Output name typed by the user; each save method appends Constant.MP3FORMATES before the
     * command and allSave use it.
     */
    public String AudioName = "";
    public String destinationSrc = "";

    AudioModel audioModel;
    Toolbar toolbar;
    BottomSheetDialog mBottomSheetDialog;

    /**
     * Per-second ticker that drives the preview's seekbar and mode rules; a fresh Timer is made on
     * each start, since a cancelled Timer cannot be rescheduled.
     */
    Timer timer;
    SeekBar mediaseekbar;

    ImageView fab;
    TextView total_time, tvMin, tvMax;
    private static final String TAG = "TagEditor";
    TextView remove_text;
    /**
     * Selected range bounds in milliseconds of the source; both zero means no range has been set
     * yet, which blocks the play button.
     */
    int min, max;
    /**
     * Mode string from the intent; the initial " " matches none of the mode constants, so until it
     * is set every mode switch takes its booster branch.
     */
    String Check_Activity = " ";
    /**
     * Range bounds and total length in seconds, the units the native commands take; mintime and
     * maxtime change only when the range seekbar listener fires.
     */
    float mintime = 0.0f, maxtime = 0.0f, totaldurationinsecond = 0.0f;
    /**
     * Track length in milliseconds; starts at 0, so the += in getDataFromIntent acts as a plain
     * assignment.
     */
    long song1time;

    /**
     * Duration text from the model, shown as the preview's total time in the mute and booster
     * modes.
     */
    String dialogTime;

    /**
     * Output folder for the current mode; its path plus AudioName is the file passed to the
     * gallery refresh.
     */
    File myDir, file;
    Dialog_Progress dialog_progress;
    /**
     * Cache files holding the kept head and tail in a middle-range removal; only assigned in
     * remove mode.
     */
    String REMOVE_ONE_PRIVATE_PATH, REMOVE_SECOND_PRIVATE_PATH;
    String[] command = {};
    CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Set once the remove preview has jumped over the cut range, so the timer seeks past it only
     * once per pass.
     */
    boolean isseekPerform = false;
    /**
     * Marks a preview that onPause paused, so onResume restarts only that one and not one the user
     * paused.
     */
    boolean pausedOnLeave = false;
    /**
     * True when the file came from a file manager; then the duration is read through the content
     * Uri rather than the path.
     */
    boolean isfromFileManager = false;


    /**
     * The order matters: init must find the views and attach listeners before getDataFromIntent
     * writes to them, and setToolBar must set the toolbar that the mode step retitles.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_part);
        setToolBar();
        init();
        getDataFromIntent();
        Clicks();
    }


    /**
     * The song icon opens the saved-files screen; the add icon goes back to audio selection,
     * passing the current mode so the chosen file returns here in the same mode.
     */
    private void Clicks() {
        song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RemovePart.this, MyCreation.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        addsong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RemovePart.this, SelectAudio.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (Check_Activity.equals(Constant.ISREMOVE)) {
                    intent.putExtra(Constant.PASSVALUE, Constant.REMOVE_PART);
                } else if (Check_Activity.equals(Constant.ISMUTE)) {
                    intent.putExtra(Constant.PASSVALUE, Constant.MUTE_PART);
                } else {
                    intent.putExtra(Constant.PASSVALUE, Constant.VOLUME_BOOSTER);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the AudioModel, measures its length and presets the range to 30%–70% of it. With a
     * 200000 ms track, the thumbs start at 60000 and 140000 ms, and totaldurationinsecond is
     * 200.0. Path resolution runs on an io thread. Only after it finishes does the main thread
     * read the mode and configure titles, visible controls and output folders. Nothing happens if
     * the intent has no model.
     */
    private void getDataFromIntent() {
        if (getIntent() != null) {
            if (getIntent().getParcelableExtra(Constant.PASSMODEL) != null) {
                audioModel = getIntent().getParcelableExtra(Constant.PASSMODEL);
                isfromFileManager = getIntent().getBooleanExtra(Constant.IS_FROM_FILE_MANAGER, false);
                // Above API 29 and for file-manager picks, duration is read from the content Uri;
                // otherwise it is read from the file path.
                if (isfromFileManager || Build.VERSION.SDK_INT > 29) {
                    song1time = song1time + Constant.getSongDuration(RemovePart.this, Uri.parse(audioModel.getUri()));
                } else {
                    song1time = song1time + Constant.getSongDuration(audioModel.getPath());
                }
                path.setText(audioModel.getPath());
                title.setText(audioModel.getName());
                duration.setText(audioModel.getTime());
                dialogTime = audioModel.getTime();
                totaldurationinsecond = song1time / 1000.0f;
                try {
                    rangeSeekbar.setMaxValue(song1time);
                    rangeSeekbar.setMinStartValue((float) (0.3 * song1time));
                    rangeSeekbar.setMaxStartValue((float) (0.7 * song1time));
                    // apply pushes the start values to the range widget; failures are only logged,
                    // so the text labels and min/max below are still set.
                    rangeSeekbar.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvMin.setText(Constant.getFormateTime((int) (song1time * 0.3)));
                tvMax.setText(Constant.getFormateTime((int) (song1time * 0.7)));
                // min and max are seeded here because the range listener may not fire until the
                // user moves a thumb; the play button and save checks read them.
                min = (int) (song1time * 0.3);
                max = (int) (song1time * 0.7);
                disposable.add(Observable.fromCallable(() -> {
                    // Replaces the model's path with one resolved from its Uri; this runs off the
                    // main thread because resolving it may query the content provider.
                    audioModel.setPath(FileUtils.getPath(this, Uri.parse(audioModel.getUri())));
                    ext = "mp3";
                    return false;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(b -> {
                    if (getIntent().getStringExtra(Constant.CHECK) != null) {
                        Check_Activity = getIntent().getStringExtra(Constant.CHECK);
                        if (Check_Activity.equals(Constant.ISREMOVE)) {
                            toolbar.setTitle("Remove Part");
                            tvMin.setVisibility(View.VISIBLE);
                            remove_text.setText(getResources().getString(R.string.remove_part));
                            seekbar.setVisibility(View.GONE);
                            rangeSeekbar.setVisibility(View.VISIBLE);
                            myDir = new File(Constant.REMOCE_PART_PATH);
                            if (!myDir.exists()) {
                                //noinspection ResultOfMethodCallIgnored
                                myDir.mkdir();
                            }
                            // remove1 and remove2 in the app cache hold the two kept pieces of a
                            // middle-range removal; leftovers from a previous run are deleted so
                            // the merge starts from fresh files.
                            REMOVE_ONE_PRIVATE_PATH = MyApp.getInstance().getCacheDir() + File.separator + "remove1" + "." + ext;
                            REMOVE_SECOND_PRIVATE_PATH = MyApp.getInstance().getCacheDir() + File.separator + "remove2" + "." + ext;
                            file = new File(REMOVE_ONE_PRIVATE_PATH);
                            if (file.exists()) {
                                //noinspection ResultOfMethodCallIgnored
                                file.delete();
                            }
                            file = new File(REMOVE_SECOND_PRIVATE_PATH);
                            if (file.exists()) {
                                //noinspection ResultOfMethodCallIgnored
                                file.delete();
                            }
                        } else if (Check_Activity.equals(Constant.ISMUTE)) {
                            rangeSeekbar.setVisibility(View.VISIBLE);
                            seekbar.setVisibility(View.GONE);
                            toolbar.setTitle("Mute Part");
                            remove_text.setText(getResources().getString(R.string.mute_part));
                            tvMin.setVisibility(View.VISIBLE);
                            myDir = new File(Constant.MUTE_PART_PATH);
                            if (!myDir.exists()) {
                                //noinspection ResultOfMethodCallIgnored
                                myDir.mkdir();
                            }
                        } else {

                            rangeSeekbar.setVisibility(View.GONE);
                            seekbar.setVisibility(View.VISIBLE);
                            tvMin.setVisibility(View.GONE);
                            remove_text.setText(getResources().getString(R.string.volume_booster));
                            toolbar.setTitle("Volume Booster");
                            // Progress 22 maps to +2 dB through the progress − 20 rule used by the
                            // seekbar listener and VolumeBooster.
                            seekbar.setProgress(22);
                            tvMax.setText(String.valueOf(2) + "db");
                            myDir = new File(Constant.VOLUME_BOOSTER_PATH);
                            if (!myDir.exists()) {
                                //noinspection ResultOfMethodCallIgnored
                                myDir.mkdir();
                            }

                        }
                    }
                }));
            }


        }
    }

    /**
     * Finds the views and attaches the play, range and gain listeners; it creates no preview
     * player, since playSong makes one on demand.
     */
    private void init() {
        rangeSeekbar = findViewById(R.id.rangeSeekbar1);
        tvMin = findViewById(R.id.textMin1);
        tvMax = findViewById(R.id.textMax1);
        remove_text = findViewById(R.id.remove_text);
        seekbar = findViewById(R.id.seekbar);
        mp = new MediaPlayer();
        play = findViewById(R.id.play);
        path = findViewById(R.id.path);
        title = findViewById(R.id.title);
        duration = findViewById(R.id.duration);
        addsong = findViewById(R.id.addsong);
        song = findViewById(R.id.song);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both bounds at zero means getDataFromIntent has not set a range, so there is
                // nothing to preview.
                if (min != 0 || max != 0) {
                    CallMediaPlayer();
                }
            }
        });
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Range values are milliseconds; they are also kept in seconds for the commands,
                // for example 60000 gives mintime 60.0.
                min = Integer.parseInt(String.valueOf(minValue));
                max = Integer.parseInt(String.valueOf(maxValue));
                mintime = min / 1000.0f;
                maxtime = max / 1000.0f;
                tvMin.setText(Constant.getFormateTime(min));
                tvMax.setText(Constant.getFormateTime(max));
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {
                // Maps progress to decibels with an offset of 20, so progress 0 is −20 dB and
                // progress 22 is +2 dB.
                int db = progress - 20;
                tvMax.setText(String.valueOf(db) + "db");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The navigation icon routes to onBackPressed; the title set here is replaced once the mode is
     * known.
     */
    private void setToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Remove Part");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Ticks immediately and then every 1000 ms; the preview rules therefore act on the position
     * with up to about one second of lag.
     */
    void startTimer() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                timerTask();
            }
        }, 0, 1000);
    }

    /**
     * Timer callbacks run on a background thread, so the work is posted to the UI thread, where
     * the player and seekbar are touched; ticks while paused or after release do nothing.
     */
    private void timerTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        if (Check_Activity.equals(Constant.ISREMOVE)) {
                            setupRemoveMediaPlayer_TIMER();
                        } else if (Check_Activity.equals(Constant.ISMUTE)) {
                            setupMuteMediaPlayer_TIMER();
                        } else {
                            setVolumeBoostePlayer_TIMER();
                        }
                    }
                }
            }
        });
    }


    /**
     * The end of playback tears down the player, timer and bottom sheet together.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        clearMediaPlayer();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    /**
     * Every item returns true; only the save item sets the static SplashActivity.isRated flag and
     * opens the name dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_save) {
            SplashActivity.isRated = true;
            CustumNameDailog();

        }
        return true;
    }

    /**
     * Asks for the output name, prefilled with the source name, and starts the save for the
     * current mode once the name passes checks. A name that is only spaces passes the length check
     * but is empty after trim, so it gets "Name field required". Above API 29, the existing-file
     * check uses Constant.getFolderName; otherwise it uses getFolderNamePath. In both cases it
     * checks the name with the MP3 suffix. AudioName is stored without the suffix, which the save
     * methods append.
     */
    private void CustumNameDailog() {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custum_name_dialog, viewGroup, false);
        TextView cancle = dialogView.findViewById(R.id.cancle);
        TextView ok = dialogView.findViewById(R.id.ok);
        EditText title = dialogView.findViewById(R.id.title);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //Now we need an AlertDialog.Builder object
        builder.setView(dialogView);
        //setting the view of the builder to our custom view that we already inflated
        final AlertDialog alertDialog = builder.create();

        //finally creating the alert dialog and displaying it
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        title.setText(audioModel.getName());

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (title.getText().toString().length() > 0) {
                    String name = title.getText().toString().trim();
                    if (Check_Activity.equals(Constant.ISREMOVE)) {
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(RemovePart.this, "Name field required", Toast.LENGTH_SHORT).show();
                        } else {
                            if (Build.VERSION.SDK_INT > 29) {
                                String file_path = Constant.getFolderName(Constant.REMOVE_PART);
                                if (Constant.isFileExists(file_path, name + Constant.MP3FORMATES)) {
                                    Toast.makeText(RemovePart.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                                } else {
                                    AudioName = name;
                                    alertDialog.dismiss();
                                    SavingAudio();
                                }
                            } else {
                                String file_path = Constant.getFolderNamePath(Constant.REMOVE_PART);
                                if (Constant.isFileExists(file_path, name + Constant.MP3FORMATES)) {
                                    Toast.makeText(RemovePart.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                                } else {
                                    AudioName = name;
                                    alertDialog.dismiss();
                                    SavingAudio();
                                }
                            }
                            alertDialog.dismiss();
                        }

                    } else if (Check_Activity.equals(Constant.ISMUTE)) {
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(RemovePart.this, "Name field required", Toast.LENGTH_SHORT).show();
                        } else {
                            if (Build.VERSION.SDK_INT > 29) {
                                String file_path = Constant.getFolderName(Constant.MUTE_PART);
                                if (Constant.isFileExists(file_path, name + Constant.MP3FORMATES)) {
                                    Toast.makeText(RemovePart.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                                } else {
                                    AudioName = name;
                                    alertDialog.dismiss();
                                    SaveMuteAudio();
                                }
                            } else {
                                String file_path = Constant.getFolderNamePath(Constant.MUTE_PART);
                                if (Constant.isFileExists(file_path, name + Constant.MP3FORMATES)) {
                                    Toast.makeText(RemovePart.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                                } else {
                                    AudioName = name;
                                    alertDialog.dismiss();
                                    SaveMuteAudio();
                                }
                            }
                            alertDialog.dismiss();
                        }

                    } else {
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(RemovePart.this, "Name field required", Toast.LENGTH_SHORT).show();
                        } else {
                            if (Build.VERSION.SDK_INT > 29) {
                                String file_path = Constant.getFolderName(Constant.VOLUME_BOOSTER);
                                if (Constant.isFileExists(file_path, name + Constant.MP3FORMATES)) {
                                    Toast.makeText(RemovePart.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                                } else {
                                    AudioName = name;
                                    alertDialog.dismiss();
                                    SaveBoosterAudio();
                                }
                            } else {
                                String file_path = Constant.getFolderNamePath(Constant.VOLUME_BOOSTER);
                                if (Constant.isFileExists(file_path, name + Constant.MP3FORMATES)) {
                                    Toast.makeText(RemovePart.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                                } else {
                                    AudioName = name;
                                    alertDialog.dismiss();
                                    SaveBoosterAudio();
                                }
                            }
                            alertDialog.dismiss();
                        }
                    }
                } else {
                    Toast.makeText(RemovePart.this, "Please Enter Valid File Name.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }


    /**
     * Resolves the source path and finalises AudioName on an io thread, then runs the gain command
     * on the main thread with song1time as the expected length. VolumeBooster() is evaluated
     * inside the subscribe lambda, after sourcePath and AudioName are set; building it earlier
     * would use stale values. On success the gallery is refreshed and, after the ad callback, the
     * file is handed to allSave before returning to MyCreation.
     */
    private void SaveBoosterAudio() {
        initFFmpeg();
        dialog_progress = new Dialog_Progress(this);
        dialog_progress.show();
        disposable.add(Observable.fromCallable(() -> {
            sourcePath = FileUtils.getPath(this, Uri.parse(audioModel.getUri()));
            AudioName = AudioName + Constant.MP3FORMATES;
            return false;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(b -> new AsyncExecuteTask(this, song1time, new AsyncExecuteTask.ExecuteCallback() {
            @Override
            public void progress(final String str) {

                // Progress may arrive off the main thread, so the dialog text is updated through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog_progress.setTextOfProgress(str);
                    }
                });
            }

            @Override
            public void apply(int stateCode, String message) {
                if (stateCode == 0) {
                    Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(myDir), AudioName)), RemovePart.this);
                    dialog_progress.dialogDismiss();
                    MainActivity.BackPressedAd(RemovePart.this, new adBackScreenListener() {
                        @Override
                        public void BackScreen() {
                            allSave(Constant.VOLUME_BOOSTER, AudioName);
                            startActivity(new Intent(RemovePart.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            finish();
                        }
                    });
                } else {
                    dialog_progress.dialogDismiss();
                    Toast.makeText(RemovePart.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, VolumeBooster())));
    }

    /**
     * Reads the gain at save time with the same offset as the slider label, for example progress
     * 25 gives +5 dB. It writes to AudioName in the app's temp folder.
     */
    private String[] VolumeBooster() {
        int db = seekbar.getProgress() - 20;
        return NativeUtils.volumeBoosterCommand(sourcePath, db, String.valueOf(new File(Constant.getTemp(this), AudioName)));
    }

    /**
     * Picks how to cut based on which edge the range touches. With 200000 ms total: min 60000 and
     * max 200000 keep only the head up to 60.0 s; min 0 and max 140000 keep the tail from 140.0 s
     * for 60.0 s; min 60000 and max 140000 need two copies plus a merge. An empty range (min ==
     * max) and the whole track are refused with a toast before any dialog is shown.
     */
    private void SavingAudio() {
        disposable.add(Observable.fromCallable(() -> {
            sourcePath = FileUtils.getPath(this, Uri.parse(audioModel.getUri()));
            AudioName = AudioName + Constant.MP3FORMATES;
            return false;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(b -> {
            if (min == max) {
                Toast.makeText(RemovePart.this, "Start Time is equal to End Time, Please Check And Correct.", Toast.LENGTH_SHORT).show();
            } else if (min == 0 && max == song1time) {
                Toast.makeText(RemovePart.this, "Please Choose Correct Start Time And End Time", Toast.LENGTH_SHORT).show();
            } else if (min != 0 && max == song1time) {
                dialog_progress = new Dialog_Progress(RemovePart.this);
                dialog_progress.show();

                // The duration handed to the task is min, the length of the kept head.
                command = NativeUtils.splitCommand_1(sourcePath, String.valueOf(mintime), String.valueOf(new File(Constant.getTemp(this), AudioName)));
                executeSingelCommand(command, min);
            } else if (min == 0 && max != song1time) {
                dialog_progress = new Dialog_Progress(RemovePart.this);
                dialog_progress.show();
                command = NativeUtils.splitCommand_2(sourcePath, String.valueOf(maxtime), String.valueOf(totaldurationinsecond - maxtime), String.valueOf(new File(Constant.getTemp(this), AudioName)));
                // The kept tail starts at maxtime and lasts totaldurationinsecond − maxtime
                // seconds; its length song1time − max is handed to the task.
                executeSingelCommand(command, song1time - max);
            } else {
                dialog_progress = new Dialog_Progress(RemovePart.this);
                dialog_progress.show();
                // Middle removal, step one: copy from 0 for mintime seconds into the first cache
                // file. executeRemoveCommand chains the tail copy and the merge.
                command = NativeUtils.copyCommand(sourcePath, "0", String.valueOf(mintime), REMOVE_ONE_PRIVATE_PATH);
                executeRemoveCommand(command);
            }
        }));
    }

    /**
     * Runs a one-step removal; success dismisses the progress dialog, waits for the ad callback,
     * then saves under the remove folder and opens MyCreation.
     */
    private void executeSingelCommand(String[] command, long duration) {
        new AsyncExecuteTask(this, duration, new AsyncExecuteTask.ExecuteCallback() {
            @Override
            public void progress(final String str) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog_progress.setTextOfProgress(str);
                    }
                });
            }

            @Override
            public void apply(int stateCode, String message) {
                if (stateCode == 0) {
                    dialog_progress.dialogDismiss();
                    MainActivity.BackPressedAd(RemovePart.this, new adBackScreenListener() {
                        @Override
                        public void BackScreen() {
                            allSave(Constant.REMOVE_PART, AudioName);
                            startActivity(new Intent(RemovePart.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            finish();
                        }
                    });
                } else {
                    dialog_progress.dialogDismiss();
                    Toast.makeText(RemovePart.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, command);
    }

    /**
     * Step two of a middle removal: once the head copy succeeds, copies from maxtime for the
     * remaining seconds into the second cache file. With 200.0 s total and maxtime 140.0, the tail
     * lasts 60.0 s. Progress text is not shown during this copy step.
     */
    private void executeRemoveCommand(String[] command) {
        new AsyncExecuteTask(this, song1time, new AsyncExecuteTask.ExecuteCallback() {
            @Override
            public void progress(final String str) {
            }

            @Override
            public void apply(int stateCode, String message) {
                if (stateCode == 0) {
                    String[] command = NativeUtils.copyCommand(sourcePath, String.valueOf(maxtime), String.valueOf(totaldurationinsecond - maxtime), REMOVE_SECOND_PRIVATE_PATH);
                    executeRemoveCommand_SECOND(command);
                } else {
                    dialog_progress.dialogDismiss();
                    Toast.makeText(RemovePart.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, command);
    }

    /**
     * Step three: once both pieces exist, their measured durations are summed and passed to the
     * merge as its expected length.
     */
    private void executeRemoveCommand_SECOND(String[] command) {
        new AsyncExecuteTask(this, song1time, new AsyncExecuteTask.ExecuteCallback() {
            @Override
            public void progress(final String str) {
            }

            @Override
            public void apply(int stateCode, String message) {
                if (stateCode == 0) {
                    final long duration = Constant.getSongDuration(REMOVE_ONE_PRIVATE_PATH) + Constant.getSongDuration(REMOVE_SECOND_PRIVATE_PATH);
                    executemergeCommand(duration);
                } else {
                    dialog_progress.dialogDismiss();
                    Toast.makeText(RemovePart.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, command);
    }

    /**
     * Merges the two cache pieces into the output; on success it deletes both cache files so the
     * next middle removal starts clean. It then refreshes the gallery and saves the result like
     * the single-command path.
     */
    private void executemergeCommand(final long duration) {
        new AsyncExecuteTask(this, duration, new AsyncExecuteTask.ExecuteCallback() {
            @Override
            public void progress(final String str) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog_progress.setTextOfProgress(str);
                    }
                });
            }

            @Override
            public void apply(int stateCode, String message) {
                if (stateCode == 0) {
                    file = new File(REMOVE_ONE_PRIVATE_PATH);
                    if (file.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                    }

                    file = new File(REMOVE_SECOND_PRIVATE_PATH);
                    if (file.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                    }
                    Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(myDir), AudioName)), RemovePart.this);
                    dialog_progress.dialogDismiss();
                    MainActivity.BackPressedAd(RemovePart.this, new adBackScreenListener() {
                        @Override
                        public void BackScreen() {
                            allSave(Constant.REMOVE_PART, AudioName);
                            startActivity(new Intent(RemovePart.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            finish();
                        }
                    });
                } else {
                    dialog_progress.dialogDismiss();
                    Toast.makeText(RemovePart.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, mergeCommand());
    }

    /**
     * Concatenates head then tail into AudioName in the temp folder; the order of the two paths
     * sets the order in the output.
     */
    private String[] mergeCommand() {
        return NativeUtils.removePartMergeCommand(REMOVE_ONE_PRIVATE_PATH, REMOVE_SECOND_PRIVATE_PATH, String.valueOf(new File(Constant.getTemp(this), AudioName)));
    }


    /**
     * Same io-then-main sequence as SaveBoosterAudio: MuteCommand() is built inside the subscribe
     * lambda, so it sees the resolved sourcePath and the suffixed AudioName.
     */
    private void SaveMuteAudio() {
        initFFmpeg();
        dialog_progress = new Dialog_Progress(RemovePart.this);
        dialog_progress.show();
        disposable.add(Observable.fromCallable(() -> {
            sourcePath = FileUtils.getPath(this, Uri.parse(audioModel.getUri()));
            AudioName = AudioName + Constant.MP3FORMATES;
            return false;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(b -> new AsyncExecuteTask(RemovePart.this, song1time, new AsyncExecuteTask.ExecuteCallback() {
            @Override
            public void progress(final String str) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog_progress.setTextOfProgress(str);
                    }
                });
            }

            @Override
            public void apply(int stateCode, String message) {
                if (stateCode == 0) {
                    Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(myDir), AudioName)), RemovePart.this);
                    dialog_progress.dialogDismiss();
                    MainActivity.BackPressedAd(RemovePart.this, new adBackScreenListener() {
                        @Override
                        public void BackScreen() {
                            allSave(Constant.MUTE_PART, AudioName);
                            startActivity(new Intent(RemovePart.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            finish();
                        }
                    });
                } else {
                    dialog_progress.dialogDismiss();
                    Toast.makeText(RemovePart.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, MuteCommand())));
    }

    /**
     * Passes the range in whole seconds; integer division truncates, so 60500 ms becomes 60.
     */
    public String[] MuteCommand() {

        return NativeUtils.muteCommand(sourcePath, min / 1000, max / 1000, String.valueOf(new File(Constant.getTemp(this), AudioName)));
    }

    @Override
    public void onPause() {
        super.onPause();
        // playSong pauses the preview and its timer; onResume plays it on.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playSong();
            pausedOnLeave = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before playSong, which toggles, restarts the paused preview.
        if (pausedOnLeave) {
            pausedOnLeave = false;
            playSong();
        }
    }

    /**
     * Opens the preview sheet and starts playback. The sheet's views are stored in fields that
     * playSong and the timer methods use, so this must run before those. Closing the sheet in any
     * way tears down the player.
     */
    public void CallMediaPlayer() {

        mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
        TextView textView = sheetView.findViewById(R.id.textView);
        TextView name = sheetView.findViewById(R.id.name);
        total_time = sheetView.findViewById(R.id.total_time);
        fab = sheetView.findViewById(R.id.button);
        mediaseekbar = sheetView.findViewById(R.id.seekbar);
        name.setText(audioModel.getName());
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mediaPlayer != null) {
                    clearMediaPlayer();
                }
            }
        });
        try {
            playSong();


        } catch (Exception e) {
            e.printStackTrace();
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSong();
            }
        });
        mediaseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textView.setVisibility(View.VISIBLE);
                Log.d("PROGRESS", "" + progress);
                textView.setText(Constant.getFormateTime(progress));
                // Positions the time label over the thumb. For example, with width 1000, thumb
                // offset 20, label width 100 and progress at half the max, val is 480, and x is
                // seekbar x + 20 + 480 − 10 − 25 = seekbar x + 465.
                double percent = progress / (double) seekBar.getMax();
                int offset = seekBar.getThumbOffset();
                int seekWidth = seekBar.getWidth();
                int val = (int) Math.round(percent * (seekWidth - 2 * offset));
                int labelWidth = textView.getWidth();
                textView.setX(offset + seekBar.getX() + val - Math.round(percent * offset) - Math.round(percent * labelWidth / 2));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seekbar holds preview time, which matches source time only in mute and
                // booster modes, so seeking is routed through each mode's mapping.
                if (mediaPlayer != null) {
                    if (Check_Activity.equals(Constant.ISREMOVE)) {
                        removeSeekbarChange(seekBar.getProgress());
                    } else if (Check_Activity.equals(Constant.ISMUTE)) {
                        muteSeekbarChange(seekBar.getProgress());
                    } else {
                        volumeBoosterSeekbarChange(seekBar.getProgress());
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearMediaPlayer();

    }

    /**
     * The player is nulled before the sheet is dismissed, so the dismiss listener's null check
     * skips a second teardown.
     */
    private void clearMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Toggles pause and play on an existing player and cancels or restarts the timer along with
     * it. With no player, it creates one from the model's Uri and leaves starting to the prepared
     * listener, which applies the mode's start rules. fab must already come from the bottom sheet.
     */
    public void playSong() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
                    timer.cancel();
                } else {
                    mediaPlayer.start();
                    startTimer();
                    fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));

                }
            } else {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }

                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(this, Uri.parse(audioModel.getUri()));
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        if (Check_Activity.equals(Constant.ISREMOVE)) {
                            removePartMediaStart();
                        } else if (Check_Activity.equals(Constant.ISMUTE)) {
                            mediaStart();
                        } else {
                            mediaStart();
                        }

                    }
                });
                // Half volume is the level mediaTimerForMute restores outside the muted range.
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.setLooping(false);
                mediaPlayer.setOnCompletionListener(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mute and booster previews play the whole source, so the seekbar spans song1time; the booster
     * preview does not apply the chosen gain.
     */
    private void mediaStart() {
        setSeekbarMax((int) song1time);
        total_time.setText(dialogTime);
        startTimer();
        mediaPlayer.start();
    }

    /**
     * Plays the track as it will sound after removal, so the seekbar spans only the kept time.
     * With 200000 ms total, min 60000 and max 140000, the span is 60000 + 60000 = 120000. A
     * tail-only cut seeks to max before starting. When min is 0 and max is song1time, no branch
     * matches, so the preview does not start.
     */
    void removePartMediaStart() {
        if (min != 0 && max != song1time) {
            long newduration = min + (song1time - max);
            setSeekbarMax((int) newduration);
            total_time.setText(Constant.getFormateTime(newduration));
            startTimer();
            mediaPlayer.start();
            isseekPerform = false;
        } else if (min != 0 && max == song1time) {
            setSeekbarMax(min);
            total_time.setText(Constant.getFormateTime(min));
            startTimer();
            mediaPlayer.start();
        } else if (min == 0 && max != song1time) {
            setSeekbarMax((int) (song1time - max));
            total_time.setText(Constant.getFormateTime(song1time - max));
            startTimer();

            if (mediaPlayer != null) {
                mediaPlayer.seekTo(max);
            }
            mediaPlayer.start();
        }
    }

    /**
     * Maps source position to preview progress each tick. In the middle case, once past min it
     * seeks once to max, then shows min + (position − max). For example, 150000 shows 70000. A
     * head-only cut ends the preview once past min; a tail-only cut shows position − max.
     */
    private void setupRemoveMediaPlayer_TIMER() {
        if (min != 0 && max != song1time) {
            if (mediaPlayer.getCurrentPosition() > min) {
                if (!isseekPerform) {
                    isseekPerform = true;
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(min + (max - min));
                    }
                }
                mediaseekbar.setProgress(min + (mediaPlayer.getCurrentPosition() - max));
            } else {
                mediaseekbar.setProgress(mediaPlayer.getCurrentPosition());
            }
        } else if (min != 0 && max == song1time) {
            if (mediaPlayer.getCurrentPosition() > min) {
                clearMediaPlayer();
            } else {
                mediaseekbar.setProgress(mediaPlayer.getCurrentPosition());
            }
        } else if (min == 0 && max != song1time) {
            if (mediaPlayer.getCurrentPosition() > song1time) {
                clearMediaPlayer();
            } else {
                mediaseekbar.setProgress(mediaPlayer.getCurrentPosition() - max);
            }
        }
    }

    void setupMuteMediaPlayer_TIMER() {
        mediaTimerForMute(mediaPlayer.getCurrentPosition());
        mediaseekbar.setProgress(mediaPlayer.getCurrentPosition());
    }

    /**
     * Mirrors the mute on the preview with volume 0 inside the range and 0.5 outside it. For
     * example, with min 60000 and max 140000, position 100000 is silent. When only one edge is
     * set, the muted side extends to that end of the track.
     */
    private void mediaTimerForMute(int currentPosition) {
        if (min != 0 && max != song1time) {
            if (currentPosition > min && currentPosition < max) {
                mediaPlayer.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(0.5f, 0.5f);
            }
        } else if (min != 0 && max == song1time) {
            if (currentPosition > min) {
                mediaPlayer.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(0.5f, 0.5f);
            }
        } else if (min == 0 && max != song1time) {
            if (currentPosition > max) {
                mediaPlayer.setVolume(0.5f, 0.5f);
            } else {
                mediaPlayer.setVolume(0, 0);
            }
        }
    }

    void setVolumeBoostePlayer_TIMER() {
        mediaseekbar.setProgress(mediaPlayer.getCurrentPosition());
    }

    /**
     * Inverse of the timer mapping: in the middle case, progress past min maps to max + (progress
     * − min), so progress 70000 seeks to 150000. For a tail-only cut, progress p seeks to max + p.
     */
    void removeSeekbarChange(int progress) {
        if (min != 0 && max != song1time) {
            if (progress > min) {
                mediaPlayer.seekTo(max + (progress - min));
                isseekPerform = true;
            } else {
                isseekPerform = false;
                mediaPlayer.seekTo(progress);
            }
        } else if (min != 0 && max == song1time) {
            mediaPlayer.seekTo(progress);
        } else if (min == 0 && max != song1time) {
            mediaPlayer.seekTo(max + progress);
        }
    }

    /**
     * Applies the volume rule at once for the new position instead of waiting for the next tick.
     */
    void muteSeekbarChange(int progress) {
        mediaPlayer.seekTo(progress);
        mediaTimerForMute(progress);
    }

    void volumeBoosterSeekbarChange(int progress) {
        mediaPlayer.seekTo(progress);
    }

    public void initFFmpeg() {

    }

    public void setSeekbarMax(int dur) {
        mediaseekbar.setMax(dur);
    }

    /**
     * FilenameUtils.getName keeps only the last path segment, so "dir/song.mp3" becomes
     * "song.mp3". The SDK version picks Constant's save helper, as the name dialog's checks do.
     */
    public void allSave(String folderType, String fileName) {
        String folderName = Constant.getFolderName(folderType);
        fileName = FilenameUtils.getName(fileName);
        if (Build.VERSION.SDK_INT > 29) {
            Constant.SaveFileAbove29(fileName, folderName, this);
        } else {
            Constant.saveAudioFileUpTo29(fileName, folderName, this);
        }
    }


}
