/*
 * Lets the user mix two chosen audio tracks: it shows both tracks with a volume bar each, previews
 * them together in a bottom sheet, and on save builds a mix command that it hands to
 * AsyncExecuteTask behind a progress dialog. The pair arrives as an AudioModel list in the
 * launching intent, and the durations read in getIntentValue drive both the preview seek bar and
 * the length passed with the mix. durationMode, chosen by the radio group, decides whether the
 * shorter or the longer track sets that length. Saving goes CustumNameDailog, then SavingAudio,
 * which resolves real file paths on an IO thread before the command is built, then allSave and a
 * jump to MyCreation. Preview playback uses mediaPlayer and mediaPlayer_second, which playSong
 * creates, toggles and releases, with a Timer keeping the seek bar in step.
 */
package com.ixneno.music.editor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.AsyncExecuteTask;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.Util.Dialog_Progress;
import com.ixneno.music.editor.Util.FileUtils;
import com.ixneno.music.editor.Util.NativeUtils;
import com.ixneno.music.editor.Util.adBackScreenListener;
import com.ixneno.music.editor.model.AudioModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;

public class MixAudio extends AppCompatActivity {

    TextView title, duration, path, percentage, title2, duration2, path2, percentage2, play, total_time;
    ImageView fab, song;
    SeekBar seekBar, seekbar, seekbar2;
    RadioButton shortest, longest;
    RadioGroup format;
    Dialog_Progress dialog_progress;
    boolean isfromFileManager;
    File myDir;
    /**
     * Holds either "shortest" or "longest". It is set by the radio group and read by SavingAudio,
     * mixCommand, the preview seek bar, the timer task and both completion listeners, so all of
     * them agree on which track sets the length.
     */
    String durationMode = "shortest";
    private static final String TAG = "MixAudio";
    public String AudioName = "";
    BottomSheetDialog mBottomSheetDialog;
    public MediaPlayer song1mp, song2mp;
    /**
     * Preview volumes in the 0..1 range that MediaPlayer.setVolume takes. They are only updated
     * when a drag on a volume bar ends, so until then the preview uses this starting 0.5 whatever
     * the bar shows.
     */
    float song1volume = (float) 0.5, song2volume = (float) 0.5;
    Timer timer;
    /**
     * Length handed to AsyncExecuteTask with the mix. SavingAudio sets it to the shorter or longer
     * track duration, depending on durationMode.
     */
    long finalduration = 0;
    /**
     * Track durations taken from Constant.getSongDuration. They become the preview seek bar's max
     * and are compared with MediaPlayer positions, which are in milliseconds. song1time is not
     * used by the code shown here.
     */
    long song1duration, song2duration, song1time;
    ArrayList<AudioModel> audiolist;
    /**
     * Output path of the mix. SavingAudio first sets it to temp dir plus the user's name, then
     * appends the extension on a background thread, and mixCommand and allSave read the finished
     * value.
     */
    public String destinationSrc = "";
    /**
     * The two preview players. A null reference means that track is not loaded, and playSong picks
     * its branch by which of the two are null.
     */
    MediaPlayer mediaPlayer;
    MediaPlayer mediaPlayer_second;
    ImageView addsong;
    Toolbar toolbar;
    CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. inIt must find the views before getIntentValue writes titles and
        // progress into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_audio);
        setToolbar();
        inIt();
        getIntentValue();
        Clicks();
        myDir = new File(Constant.MIX_AUDIO_PATH);
        // mkdir creates only the last folder, so this relies on the parent of MIX_AUDIO_PATH
        // already existing.
        if (!myDir.exists()) {
            myDir.mkdir();
        }
    }

    private void Clicks() {
        addsong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MixAudio.this, SelectAudio.class);
                intent.putExtra(Constant.PASSVALUE, Constant.MIX_AUDIO);
                // CLEAR_TOP brings back an existing SelectAudio instance and drops the activities
                // above it, rather than stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MixAudio.this, MyCreation.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the two tracks passed in under PASSMODEL. Indexes 0 and 1 are read right away, so the
     * list must hold at least two entries whenever it is present. A missing list leaves every
     * field empty.
     */
    private void getIntentValue() {
        if (getIntent() != null) {
            audiolist = getIntent().getParcelableArrayListExtra(Constant.PASSMODEL);
            if (audiolist != null) {
                Log.d("SIZE", "" + audiolist.size());
                title.setText(audiolist.get(0).getName());
                title2.setText(audiolist.get(1).getName());
                duration.setText(audiolist.get(0).getTime());
                duration2.setText(audiolist.get(1).getTime());
                path.setText(audiolist.get(0).getPath());
                path2.setText(audiolist.get(1).getPath());
                // Setting progress fires onProgressChanged, so the percentage labels show 100 as
                // well. mixCommand turns that 100 into a volume factor of 2.0.
                seekbar.setProgress(100);
                seekbar2.setProgress(100);

                isfromFileManager = getIntent().getBooleanExtra("isfromFileManager", false);

                // Items from a file manager, and devices above API 29, are measured through a
                // content Uri. Otherwise the path string is used. playSong makes the same choice
                // when it opens the players.
                if (isfromFileManager || Build.VERSION.SDK_INT > 29) {
                    song1duration = Constant.getSongDuration(this, Uri.parse(audiolist.get(0).getPath()));
                    song2duration = Constant.getSongDuration(this, Uri.parse(audiolist.get(1).getPath()));
                } else {
                    song1duration = Constant.getSongDuration(audiolist.get(0).getPath());
                    song2duration = Constant.getSongDuration(audiolist.get(1).getPath());
                }
            }
        }
    }

    /**
     * Binds every view and wires the duration radio group, the two volume bars and the preview
     * button. song1mp and song2mp are created here and released in onDestroy.
     */
    private void inIt() {
        title = findViewById(R.id.title);
        duration = findViewById(R.id.duration);
        path = findViewById(R.id.path);
        percentage = findViewById(R.id.percentage);
        title2 = findViewById(R.id.title2);
        duration2 = findViewById(R.id.duration2);
        path2 = findViewById(R.id.path2);
        percentage2 = findViewById(R.id.percentage2);
        play = findViewById(R.id.play);
        addsong = findViewById(R.id.addsong);
        song = findViewById(R.id.song);
        song1mp = new MediaPlayer();
        song2mp = new MediaPlayer();
        seekbar = findViewById(R.id.seekbar);
        seekbar2 = findViewById(R.id.seekbar2);
        shortest = findViewById(R.id.shortest);
        longest = findViewById(R.id.longest);
        format = findViewById(R.id.format);

        format.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves durationMode unchanged.
                if (checkedId == R.id.longest) {
                    durationMode = "longest";
                    Log.e("test", "onCheckedChanged: " + durationMode);
                } else if (checkedId == R.id.shortest) {
                    durationMode = "shortest";
                    Log.e("test", "onCheckedChanged: " + durationMode);
                }
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only the label follows the bar while dragging. The volume field changes once the
                // drag ends.
                percentage.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps progress to a 0..1 volume, for example 40 gives 0.4f. It applies only to
                // players prepared later, because playSong sets the volume just when it creates
                // them.
                song1volume = seekBar.getProgress() / 100.0f;
            }
        });

        seekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                percentage2.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                song2volume = seekBar.getProgress() / 100.0f;
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure while building or starting the preview is printed and swallowed, so
                // the tap does nothing and the activity keeps running.
                try {
                    CallMediaPlayer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Mix Audio");
        // The built-in up arrow is turned off and a custom back icon set instead. Its click goes
        // through onBackPressed, so the song1mp/song2mp stop logic still runs.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            SplashActivity.isRated = true;
            // Reached only after getIntentValue has loaded a list. This check makes sure a mix
            // gets two inputs before the name dialog opens.
            if (audiolist.size() >= 2) {
                CustumNameDailog();
            } else {
                Toast.makeText(this, "Please Select Minimum Two Audio Files.", Toast.LENGTH_SHORT).show();
            }
        }
        // Returns true for every item, so no menu selection is passed on to the superclass.
        return true;
    }

    /**
     * Asks for the output name, prefilled with the first track's name. The name is trimmed and
     * must be non-empty, and name plus "." plus the first track's type must not already exist in
     * the mix folder. Only then does it store AudioName and start SavingAudio.
     */
    private void CustumNameDailog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custum_name_dialog, viewGroup, false);
        TextView cancle = dialogView.findViewById(R.id.cancle);
        TextView ok = dialogView.findViewById(R.id.ok);
        EditText title = dialogView.findViewById(R.id.title);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        title.setText(audiolist.get(0).getName());

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String audioName = title.getText().toString().trim();
                if (TextUtils.isEmpty(audioName)) {
                    Toast.makeText(MixAudio.this, "Name field required", Toast.LENGTH_SHORT).show();
                } else {
                    // Above API 29 the existence check takes the folder name from getFolderName.
                    // Otherwise it takes the folder path from getFolderNamePath. In both cases the
                    // file name is built the same way, for example "mix" and type "mp3" give
                    // "mix.mp3".
                    if (Build.VERSION.SDK_INT > 29) {
                        boolean isExist = Constant.isFileExists(Constant.getFolderName(Constant.MIX_AUDIO),
                                (audioName + "." + audiolist.get(0).getType()));

                        if (isExist) {
                            Toast.makeText(MixAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog stays open on an empty or taken name, so the user can
                            // retry. It closes only on the path that starts saving.
                            AudioName = audioName;
                            alertDialog.dismiss();
                            SavingAudio();
                        }
                    } else {
                        boolean isExist = Constant.isFileExists(Constant.getFolderNamePath(Constant.MIX_AUDIO),
                                (audioName + "." + audiolist.get(0).getType()));

                        if (isExist) {
                            Toast.makeText(MixAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        } else {

                            AudioName = audioName;
                            alertDialog.dismiss();
                            SavingAudio();
                        }
                    }


                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Shows a progress dialog, works out finalduration, then resolves real paths and the output
     * extension on an IO thread. Back on the main thread it starts AsyncExecuteTask with the
     * command from mixCommand. That command is built inside the subscriber, so it sees the
     * resolved paths and the finished destinationSrc.
     */
    private void SavingAudio() {
        // No extension yet. For example, a temp dir plus "mix" gives ".../mix", and the callable
        // later makes it ".../mix.m4a" for an .m4a input.
        destinationSrc = new File(Constant.getTemp(this), AudioName) + "";
        initFFmpeg();
        dialog_progress = new Dialog_Progress(this);
        dialog_progress.show();
        // Longest picks the larger duration and shortest the smaller. With 180000 and 120000 that
        // is 180000 or 120000. Equal durations take song1duration in both modes.
        if (durationMode.equals("longest")) {
            if (song1duration > song2duration) {
                finalduration = song1duration;
            } else if (song2duration > song1duration) {
                finalduration = song2duration;
            } else {
                finalduration = song1duration;
            }
        } else {
            if (song1duration > song2duration) {
                finalduration = song2duration;
            } else if (song2duration > song1duration) {
                finalduration = song1duration;
            } else {
                finalduration = song1duration;
            }
        }
        disposable.add(Observable.fromCallable(() -> {
            // Both paths are replaced with what FileUtils resolves from each item's Uri. This
            // overwrites the values shown in the path labels and read by mixCommand.
            String path = FileUtils.getPath(this, Uri.parse(audiolist.get(0).getUri()));
            audiolist.get(0).setPath(path);
            audiolist.get(1).setPath(FileUtils.getPath(this, Uri.parse(audiolist.get(1).getUri())));

            String extension = FilenameUtils.getExtension(path);
            // An input whose path has no extension makes the output default to ".mp3". Otherwise
            // the output takes the first track's extension.
            if(extension.isEmpty())
                extension = "mp3";
            destinationSrc = destinationSrc + "." + extension;
            // The value returned is ignored. The callable exists only for its side effects on the
            // paths and destinationSrc.
            return false;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean ->
                new AsyncExecuteTask(this,finalduration, new AsyncExecuteTask.ExecuteCallback() {
                    @Override
                    public void progress(String line) {
                        // Wrapped in runOnUiThread so the dialog text changes on the main thread,
                        // whichever thread reports progress.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog_progress.setTextOfProgress(line);
                            }
                        });
                    }

                    @Override
                    public void apply(int returnCode, String message) {
                        // A return code of 0 means success. Any other code closes the dialog and
                        // shows a generic error toast with no retry.
                        if (returnCode == 0) {
                            Constant.refreshGallery(String.valueOf(
                                    Constant.getConvertedFile_old(String.valueOf(myDir), AudioName)), MixAudio.this);
                            dialog_progress.dialogDismiss();
                            // The file is copied through allSave and the activity is left only
                            // once BackPressedAd calls BackScreen. Until that callback fires, the
                            // mixed file stays only in the temp location.
                            MainActivity.BackPressedAd(MixAudio.this, new adBackScreenListener() {
                                @Override
                                public void BackScreen() {
                                    allSave(Constant.MIX_AUDIO, destinationSrc);
                                    startActivity(new Intent(MixAudio.this, MyCreation.class).setFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    finish();
                                }
                            });
                        } else {
                            dialog_progress.dialogDismiss();
                            Toast.makeText(MixAudio.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, mixCommand())));
    }

    public void initFFmpeg() {

    }

    /**
     * Volumes are doubled, so bar progress 0..100 maps to a factor of 0.0..2.0. For example 50
     * gives 1.0 and 100 gives 2.0. The paths must already be resolved by SavingAudio and
     * destinationSrc must carry its extension.
     */
    public String[] mixCommand() {
        return NativeUtils.mixAudioCommand(audiolist.get(0).getPath(),
                audiolist.get(1).getPath(), 2 * (seekbar.getProgress() * 0.01f),2 * (seekbar2.getProgress() * 0.01f), durationMode, destinationSrc);
    }

    /**
     * Reads the duration metadata as a string and parses it to a long. A missing duration makes
     * parseLong throw, and a failing release is rethrown as a RuntimeException.
     */
    public long getSongDuration(String path) {
        long duration;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        duration = Long.parseLong(time);
        try {
            retriever.release();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return duration;
    }

    @Override
    public void onBackPressed() {
        // Only the two players made in inIt are stopped here. The preview players are released
        // through the bottom sheet's dismiss listener or onDestroy.
        if (song1mp.isPlaying() || song2mp.isPlaying()) {
            song2mp.stop();
            song1mp.stop();
        }
        super.onBackPressed();
    }

    /**
     * Opens a new bottom sheet each time and starts playback right away. Its button toggles play
     * and pause, and dismissing it releases both preview players and cancels the timer.
     */
    public void CallMediaPlayer() {
        mBottomSheetDialog = new BottomSheetDialog(this);

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);

        mBottomSheetDialog.setContentView(dialogView);
        mBottomSheetDialog.show();

        TextView seekBarHint = dialogView.findViewById(R.id.textView);
        TextView name = dialogView.findViewById(R.id.name);
        total_time = dialogView.findViewById(R.id.total_time);
        fab = dialogView.findViewById(R.id.button);
        seekBar = dialogView.findViewById(R.id.seekbar);

        // Shows the two names joined by "&", for example "Intro&Beat".
        name.setText(audiolist.get(0).getName() + "&" + audiolist.get(1).getName());

        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // When both players are already null, as after a completion listener has released
                // them, the timer is not cancelled from here.
                if (mediaPlayer != null || mediaPlayer_second != null) {
                    clearMediaPlayer();
                }
            }
        });

        try {
            playSong();
        } catch (Exception e) {
            e.printStackTrace();
        }

        fab.setOnClickListener(v -> {
            playSong();
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarHint.setVisibility(View.VISIBLE);

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBarHint.setVisibility(View.VISIBLE);
                // Centres the time label over the thumb. percent is progress/max, and the label
                // moves along the track width minus both thumb offsets, less half its own width
                // scaled by percent. For example, width 1000, offset 20, label width 100 and
                // percent 0.5 give x = barX + 20 + 480 - 10 - 25 = barX + 465.
                double d = Math.ceil(progress / 1000f);
                seekBarHint.setText(Constant.getFormateTime(progress));
                // keep the time label centred above the thumb
                double percent = progress / (double) seekBar.getMax();
                int offset = seekBar.getThumbOffset();
                int seekWidth = seekBar.getWidth();
                int val = (int) Math.round(percent * (seekWidth - 2 * offset));
                int labelWidth = seekBarHint.getWidth();
                seekBarHint.setX(offset + seekBar.getX() + val
                        - Math.round(percent * offset)
                        - Math.round(percent * labelWidth / 2));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // In longest mode only the longer track's player is moved, and only while it
                // plays. Ties count as song2 being longer. In shortest mode both are moved, and
                // only when both are playing, so a paused or half-finished preview ignores the
                // drag.
                if (durationMode.equals("longest")) {
                    if (song1duration > song2duration) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.seekTo(seekBar.getProgress());
                        }
                    } else {
                        if (mediaPlayer_second != null && mediaPlayer_second.isPlaying()) {
                            mediaPlayer_second.seekTo(seekBar.getProgress());
                        }
                    }
                } else {
                    if (mediaPlayer != null && mediaPlayer_second != null &&
                            mediaPlayer.isPlaying() && mediaPlayer_second.isPlaying()) {
                        mediaPlayer.seekTo(seekBar.getProgress());
                        mediaPlayer_second.seekTo(seekBar.getProgress());
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the preview players and cancels the timer before the two inIt players are
        // released.
        clearMediaPlayer();
        song1mp.release();
        song2mp.release();
    }

    /**
     * Each player is nulled after release so playSong and the listeners see it as gone. The timer
     * is cancelled but kept, and a new one is made by the next startTimer.
     */
    private void clearMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (timer != null) {
            timer.cancel();
        }

        if (mediaPlayer_second != null) {
            mediaPlayer_second.release();
            mediaPlayer_second = null;
        }
    }

    /**
     * Acts as a toggle driven by which players exist. With both present it pauses only when both
     * are playing and otherwise starts both. With one present it toggles that one. With none it
     * builds, prepares and starts both. Every start calls startTimer, and every pause cancels the
     * running timer.
     */
    public void playSong() {

        if (mediaPlayer != null && mediaPlayer_second != null) {
            if (mediaPlayer.isPlaying() && mediaPlayer_second.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer_second.pause();
                // A cancelled Timer cannot be scheduled again, which is why each resume goes
                // through startTimer and gets a fresh Timer.
                timer.cancel();
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
            } else {
                mediaPlayer.start();
                mediaPlayer_second.start();
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                startTimer();
            }
        } else if (mediaPlayer != null && mediaPlayer_second == null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                timer.cancel();
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
            } else {
                mediaPlayer.start();
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                startTimer();
            }
        } else if (mediaPlayer_second != null && mediaPlayer == null) {
            if (mediaPlayer_second.isPlaying()) {
                mediaPlayer_second.pause();
                timer.cancel();
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
            } else {
                mediaPlayer_second.start();
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                startTimer();

            }
        } else if (mediaPlayer == null && mediaPlayer_second == null) {
            try {

                mediaPlayer = new MediaPlayer();
                mediaPlayer_second = new MediaPlayer();

                // Uses the same Uri-or-path rule as getIntentValue. Content Uris are opened
                // read-only and passed as file descriptors.
                if (isfromFileManager || Build.VERSION.SDK_INT > 29) {
                    FileDescriptor fd = getContentResolver().openFileDescriptor(Uri.parse(audiolist.get(0).getUri()), "r").getFileDescriptor();
                    FileDescriptor fd2 = getContentResolver().openFileDescriptor(Uri.parse(audiolist.get(1).getUri()), "r").getFileDescriptor();

                    mediaPlayer.setDataSource(fd);
                    mediaPlayer_second.setDataSource(fd2);
                } else {
                    mediaPlayer.setDataSource(audiolist.get(0).getPath());
                    mediaPlayer_second.setDataSource(audiolist.get(1).getPath());
                }

                // prepare is synchronous and must finish before setVolume and start. The volumes
                // in effect now stay fixed for this preview.
                mediaPlayer.prepare();

                mediaPlayer.setVolume(song1volume, song1volume);
                mediaPlayer.setLooping(false);

                mediaPlayer_second.prepare();
                mediaPlayer_second.setVolume(song2volume, song2volume);
                mediaPlayer_second.setLooping(false);


                // The seek bar spans the track chosen by durationMode, and total_time shows that
                // track's time label. Equal durations use the first track in both modes.
                if (durationMode.equals("longest")) {
                    if (song1duration > song2duration) {
                        seekBar.setMax((int) song1duration);
                        total_time.setText(audiolist.get(0).getTime());

                    } else if (song1duration < song2duration) {
                        total_time.setText(audiolist.get(1).getTime());
                        seekBar.setMax((int) song2duration);
                    } else {
                        total_time.setText(audiolist.get(0).getTime());
                        seekBar.setMax((int) song1duration);
                    }
                } else {
                    if (song1duration > song2duration) {
                        total_time.setText(audiolist.get(1).getTime());
                        seekBar.setMax((int) song2duration);
                    } else if (song1duration < song2duration) {
                        total_time.setText(audiolist.get(0).getTime());
                        seekBar.setMax((int) song1duration);
                    } else {
                        total_time.setText(audiolist.get(0).getTime());
                        seekBar.setMax((int) song1duration);
                    }
                }

                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                mediaPlayer.start();
                mediaPlayer_second.start();
                startTimer();

                // Runs when the first track ends. In shortest mode, when song1 is the shorter one,
                // it stops both and closes the sheet. In longest mode it releases only this player
                // when song1 is shorter, so song2 plays on alone, and releases both and closes the
                // sheet when song1 is longer. Equal durations do nothing here.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        if (durationMode.equals("shortest")) {
                            if (song1duration < song2duration) {
                                if (mediaPlayer != null) {
                                    player.stop();
                                    player.release();
                                    mediaPlayer = null;
                                }
                                if (mediaPlayer_second != null) {
                                    mediaPlayer_second.stop();
                                    mediaPlayer_second.release();
                                    mediaPlayer_second = null;
                                }
                                // Dismissing fires the sheet's dismiss listener. With both players
                                // nulled it skips clearMediaPlayer, so the timer keeps firing, but
                                // its checks on null players leave the bar alone.
                                mBottomSheetDialog.dismiss();
                            }
                        } else {
                            if (song1duration < song2duration) {
                                if (mediaPlayer != null) {
                                    player.stop();
                                    player.release();
                                    mediaPlayer = null;
                                }
                            } else if (song1duration > song2duration) {
                                if (mediaPlayer != null) {
                                    player.stop();
                                    player.release();
                                    mediaPlayer = null;
                                }
                                if (mediaPlayer_second != null) {
                                    mediaPlayer_second.stop();
                                    mediaPlayer_second.release();
                                    mediaPlayer_second = null;
                                }
                                mBottomSheetDialog.dismiss();
                            }
                        }


                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Mirror of the first listener for the second track. This is set after the try block,
            // so it relies on mediaPlayer_second having been created even if preparing threw.
            mediaPlayer_second.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (durationMode.equals("shortest")) {
                        if (song1duration > song2duration) {
                            // When the finished player is not reported as playing, it is neither
                            // stopped nor nulled here. The dismiss below then reaches
                            // clearMediaPlayer, which releases it.
                            if (player != null && player.isPlaying()) {
                                player.stop();
                                player.release();
                                mediaPlayer_second = null;
                            }
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mBottomSheetDialog.dismiss();
                        }
                    } else {
                        // In longest mode, when song1 is longer, only this player goes and song1
                        // plays on. When song2 is longer, both stop and the sheet closes.
                        if (song1duration > song2duration) {
                            if (player != null) {
                                player.stop();
                                player.release();
                                mediaPlayer_second = null;
                            }
                        } else if (song2duration > song1duration) {
                            if (player != null) {
                                player.stop();
                                player.release();
                                mediaPlayer_second = null;
                            }
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mBottomSheetDialog.dismiss();
                        }
                    }

                }
            });


        }
    }

    /**
     * Ticks once a second with no initial delay on the Timer's own thread. The work is handed to
     * timerTask, which moves it onto the UI thread.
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
     * Sets the seek bar from the player chosen by durationMode, the same one onStopTrackingTouch
     * seeks. In longest mode that is the longer track, with ties going to song2. In shortest mode
     * it is the shorter track, with ties going to song1. It skips updates when that player is null
     * or paused.
     */
    private void timerTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (durationMode.equals("longest")) {
                        if (song1duration > song2duration) {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            }
                        } else {
                            if (mediaPlayer_second != null && mediaPlayer_second.isPlaying()) {
                                seekBar.setProgress(mediaPlayer_second.getCurrentPosition());
                            }
                        }
                    } else {
                        if (song1duration > song2duration) {
                            if (mediaPlayer_second != null && mediaPlayer_second.isPlaying()) {
                                seekBar.setProgress(mediaPlayer_second.getCurrentPosition());
                            }
                        } else {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes only the file name and the category's folder name on to Constant. Above API 29
     * SaveFileAbove29 is used, and up to 29 saveAudioFileUpTo29.
     */
    public void allSave(String Category, String path) {
        String foldername = Constant.getFolderName(Category);
        String filename = FilenameUtils.getName(path);
        if (Build.VERSION.SDK_INT > 29) {
            Constant.SaveFileAbove29(filename, foldername, this);
        } else {
            Constant.saveAudioFileUpTo29(filename, foldername, this);
        }
    }
}
