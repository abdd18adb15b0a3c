/*
 * Lets the user pick a playback speed for one audio track, preview it at that speed, and save a
 * re-encoded copy under a chosen name. The track arrives as an AudioModel in the launching intent.
 * init reads the model and its duration, and setupView binds the speed seekbar to the seekvalues
 * table so that seekbarvalue holds the chosen factor. A save runs from the menu through the name
 * dialog to SavingAudio, which resolves the file path on an io thread, runs the speed command
 * through AsyncExecuteTask and, on success, copies the result out and opens MyCreation. Preview
 * uses a bottom sheet whose MediaPlayer and Timer are torn down together by clearMediaPlayer.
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
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;

/**
 * Implements OnCompletionListener so that playSong can register the activity itself; when a
 * preview ends, the sheet closes and the player is released.
 */
public class SpeedEditor extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "SpeedEditor";
    TextView        play;
    ImageView       addsong, song, fab;
    Toolbar         toolbar;
    TextView        path;
    TextView        title;
    TextView        duration;
    AudioModel      audioModel;
    public String AudioName     = "";
    public String destinationSrc = "";
    TextView speedofmusic;
    SeekBar  speedseekbar;
    Dialog_Progress dialog_progress;
    /**
     * There are sixteen speed factors, from 0.5f to 2.0f in steps of 0.1f. speedseekbar has max
     * 15, so each progress value 0..15 indexes one entry; for example, progress 5 gives 1.0f.
     * seekbarvalue holds the current factor, which both preview and save read.
     */
    float seekbarvalue = 0, seekvalues[] = {
            0.5f, 0.6f, 0.7f, 0.8f, 0.9f,
            1.0f,
            1.1f, 1.2f, 1.3f, 1.4f, 1.5f,
            1.6f, 1.7f, 1.8f, 1.9f,
            2.0f
    };
    boolean        isfromFileManager = false;
    MediaPlayer    mediaPlayer;
    Timer          timer;
    SeekBar        seekBar;
    BottomSheetDialog mBottomSheetDialog;
    String         dialogTime;
    File           myDir;
    /**
     * Starts at 0 and takes the source track's length in init. It is handed to AsyncExecuteTask
     * together with the speed command.
     */
    long           song1time;
    /**
     * Holds the subscription made by SavingAudio.
     */
    CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_editor);
        init();
        setToolbar();
        setupView();
        // Created after setupView. mkdir creates only the last directory, so the parents of
        // SPEED_EDITOR_PATH must already exist.
        myDir = new File(Constant.SPEED_EDITOR_PATH);
        if (!myDir.exists()) {
            myDir.mkdir();
        }
    }

    private void init() {
        // audioModel is dereferenced later in this method without a null check, so the launching
        // intent must carry PASSMODEL.
        audioModel = getIntent().getParcelableExtra(Constant.PASSMODEL);
        isfromFileManager = getIntent().getBooleanExtra(Constant.IS_FROM_FILE_MANAGER, false);
        path = findViewById(R.id.path);
        title = findViewById(R.id.title);
        duration = findViewById(R.id.duration);
        speedofmusic = findViewById(R.id.speedofmusic);
        speedseekbar = findViewById(R.id.speedseekbar);
        play = findViewById(R.id.play);
        addsong = findViewById(R.id.addsong);
        song = findViewById(R.id.song);
        // A track not opened from the file manager, on API 29 or lower, is read by file path;
        // every other case goes through its content Uri. playSong picks its data source by the
        // same test, so the two conditions must stay in step.
        if (!isfromFileManager && Build.VERSION.SDK_INT <= 29) {
            song1time += Constant.getSongDuration(audioModel.getPath());
        } else {
            song1time += Constant.getSongDuration(this, Uri.parse(audioModel.getUri()));
        }
    }
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Speed Editor");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    private void setupView() {
        // Max 15 matches the last index of seekvalues. Raising it without growing the table would
        // index past the array in speedofSeekbar.
        speedseekbar.setMax(15);
        if (audioModel != null) {
            title.setText(audioModel.getName());
            duration.setText(audioModel.getTime());
            dialogTime = audioModel.getTime();
            path.setText(audioModel.getPath());
        }
        speedseekbar.setProgress(seekvalues.length / 2);
        // With 16 entries the thumb starts at 8 (1.3f). Here and in onProgressChanged the
        // progress itself is the index.
        speedofSeekbar(speedseekbar.getProgress());
        // The listener is attached after the initial setProgress, which is why speedofSeekbar is
        // called by hand just above.
        speedseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                speedofSeekbar(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallMediaPlayer();
            }
        });

        addsong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SpeedEditor.this, SelectAudio.class);
                intent.putExtra(Constant.PASSVALUE, Constant.SPEED_EDITOR);
                // CLEAR_TOP reuses an existing SelectAudio in the back stack and drops the
                // activities above it, this screen included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SpeedEditor.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }
    /**
     * Maps a progress index to its factor, stores it in seekbarvalue and shows it with one decimal
     * and an "x" suffix; for example, index 15 shows "2.0x". i must be within 0..15.
     */
    public void speedofSeekbar(int i) {
        seekbarvalue = seekvalues[i];
        speedofmusic.setText(formateDouble(seekvalues[i]) + "x");
    }
    public static String formateDouble(float value) {
        // US symbols force a dot as the decimal separator whatever the device locale, so 1.5f
        // becomes "1.5" and never "1,5".
        DecimalFormatSymbols otherSymbols = DecimalFormatSymbols.getInstance(Locale.US);
        DecimalFormat df = new DecimalFormat("0.0", otherSymbols);
        return df.format(value);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_save) {
            // Set on every save tap, before any name has been entered or checked.
            SplashActivity.isRated=true;
            CustumNameDailog();
        }
        return true;
    }
    private void CustumNameDailog() {
        final ViewGroup viewGroup = findViewById(android.R.id.content);
        View view = LayoutInflater.from(this).inflate(R.layout.custum_name_dialog, viewGroup, false);
        TextView cancle = view.findViewById(R.id.cancle);
        TextView ok = view.findViewById(R.id.ok);
        EditText title = view.findViewById(R.id.title);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // Prefilled with the source track's name, so keeping the default asks for a file with the
        // same name as the source.
        title.setText(audioModel.getName());
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = title.getText().toString().trim();
                // The name is trimmed first, so input made only of spaces counts as empty.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(SpeedEditor.this, "Name field required", Toast.LENGTH_SHORT).show();
                } else {
                    if(Build.VERSION.SDK_INT>29)
                    {
                        // For example, "song" checks for "song.mp3", as it is saved. Above API 29
                        // the folder comes from getFolderName; otherwise it comes from
                        // getFolderNamePath.
                        if (Constant.isFileExists(Constant.getFolderName(Constant.SPEED_EDITOR),name+Constant.MP3FORMATES)) {
                            Toast.makeText(SpeedEditor.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        } else {
                            AudioName = name;
                            alertDialog.dismiss();
                            SavingAudio();
                        }
                    }
                    else
                    {
                        if (Constant.isFileExists(Constant.getFolderNamePath(Constant.SPEED_EDITOR), name+Constant.MP3FORMATES)) {
                            Toast.makeText(SpeedEditor.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        } else {
                            AudioName = name;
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
    private void SavingAudio() {

        // destinationSrc starts as the temp folder plus the bare name. The .mp3 suffix is added
        // inside the io callable, so the full output path exists only once that callable has run.
        destinationSrc = String.valueOf(new File(Constant.getTemp(this), AudioName));
       initFFmpeg();
        dialog_progress = new Dialog_Progress(this);
        dialog_progress.show();

        disposable.add(
                Observable.fromCallable(() -> {
                            // Replaces the model's path with the one resolved from its Uri, off
                            // the main thread; the speed command below reads this updated path.
                            audioModel.setPath(FileUtils.getPath(this,Uri.parse(audioModel.getUri())));
                            destinationSrc=destinationSrc +Constant.MP3FORMATES;
                            return false;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(complete -> {

                                    new AsyncExecuteTask(this, song1time, new AsyncExecuteTask.ExecuteCallback() {

                                        @Override
                                        public void progress(String progress) {
                                            // progress may be called off the UI thread, so the
                                            // dialog text is updated through runOnUiThread.
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    dialog_progress.setTextOfProgress(progress);
                                                }
                                            });
                                        }

                                        @Override
                                        public void apply(int resultCode, String returnMessage) {
                                            // Only result code 0 counts as success; any other code
                                            // closes the progress dialog and shows a generic error
                                            // toast.
                                            if (resultCode == 0) {
                                                Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(myDir), AudioName)), SpeedEditor.this);
                                                dialog_progress.dialogDismiss();
                                                // The temp output is copied out with allSave,
                                                // MyCreation is opened and this screen finishes only
                                                // inside BackScreen, so these steps wait until
                                                // BackPressedAd calls it back.
                                                MainActivity.BackPressedAd(SpeedEditor.this, new adBackScreenListener() {
                                                    @Override
                                                    public void BackScreen() {

                                                        allSave(Constant.SPEED_EDITOR, destinationSrc);
                                                        startActivity(new Intent(SpeedEditor.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                                        finish();
                                                    }
                                                });
                                            } else {
                                                dialog_progress.dialogDismiss();
                                                Toast.makeText(getApplicationContext(), "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }, NativeUtils.speedCommand(getApplicationContext(), audioModel.getPath(), seekbarvalue, destinationSrc));
                                }
                        )

        );

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The sheet may not exist yet if playback finishes without one, so it is checked before
        // dismissing.
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
        clearMediaPlayer();
    }
    /**
     * Each call builds a new bottom sheet and starts the preview at once. Dismissing the sheet
     * releases the player through clearMediaPlayer, so a later preview starts with a new
     * MediaPlayer that picks up the current seekbarvalue.
     */
    public void CallMediaPlayer() {
        mBottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
        final TextView seekBarHint = view.findViewById(R.id.textView);
        TextView audio_name = view.findViewById(R.id.name);
        TextView total_time = view.findViewById(R.id.total_time);
        fab = view.findViewById(R.id.button);
        seekBar = view.findViewById(R.id.seekbar);
        audio_name.setText(audioModel.getName());
        total_time.setText(dialogTime);

        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mediaPlayer != null) {
                    clearMediaPlayer();
                }
            }
        });

        try {
            // fab and seekBar are assigned above, before playSong uses them.
            playSong();
        } catch (Exception e) {
            e.printStackTrace();
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSong();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Display the value in textview
                seekBarHint.setVisibility(View.VISIBLE);
                // Progress is in milliseconds, because the max is the track duration, and it is
                // rounded up to whole seconds. For example, 65400 gives 66, which is at least 60,
                // so it shows 66/60 = 1 and 66%60 = 6 as "1:06"; 4200 gives 5 and shows "0:05".
                int val = (int) Math.ceil((float) progress / 1000);
                if (val < 10) {
                    seekBarHint.setText("0:0" + val);
                } else if (val >= 10 && val < 60) {
                    seekBarHint.setText("0:" + val);
                } else if (val >= 60) {
                    int sec = val % 60;
                    if (sec < 10) {
                        seekBarHint.setText(val / 60 + ":0" + sec);
                    } else {
                        seekBarHint.setText(val / 60 + ":" + sec);
                    }
                }
                // Places the hint over the thumb. The thumb travels the bar width minus both thumb
                // offsets, and the label is pulled left by up to half its width so it stays within
                // the bar's ends. At 50% the x is offset + bar x + half the travel - half the
                // offset - a quarter of the label width.
                double percent = (double) progress / seekBar.getMax();
                int offset = seekBar.getThumbOffset();
                int seekWidth = seekBar.getWidth();
                int val2 = (int) Math.round(percent * (seekWidth - 2 * offset));
                int labelWidth = seekBarHint.getWidth();
                seekBarHint.setX(offset + seekBar.getX() + val2
                        - Math.round(percent * offset)
                        - Math.round(percent * labelWidth / 2));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // handle seekBar stop event and set new song progress
                if (mediaPlayer != null) {
                    // Seeks only when the user lets go, so dragging does not seek on every move;
                    // the progress is already in milliseconds, as seekTo expects.
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a player and timer that are still open when the screen closes.
        clearMediaPlayer();
    }
    /**
     * A second call finds mediaPlayer null and skips it, and Timer.cancel has no effect on a timer
     * that is already cancelled.
     */
    private void clearMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (timer != null) {
            timer.cancel();
        }
    }
    /**
     * With an existing player, this toggles between pause and resume, swapping the fab icon and
     * stopping or restarting the progress timer. With no player, it builds one, sets the source,
     * applies seekbarvalue as the playback speed on API 23 and above, prepares synchronously and
     * starts the timer. Any exception is swallowed, which leaves the sheet open without playback.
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
                    // A new Timer is made on each resume because a cancelled Timer accepts no
                    // further tasks.
                    startTimer();
                    fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                }
            } else {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                if (!isfromFileManager && Build.VERSION.SDK_INT <= 29) {
                    mediaPlayer.setDataSource(audioModel.getPath());
                } else {
                    ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(Uri.parse(audioModel.getUri()), "r");
                    FileDescriptor fd = pfd.getFileDescriptor();
                    mediaPlayer.setDataSource(fd);
                    pfd.close();
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    // The speed is set before prepare. On API levels below 23 the preview plays at
                    // normal speed whatever the seekbar shows.
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(seekbarvalue));
                }
                mediaPlayer.prepare();
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.setLooping(false);
                mediaPlayer.setOnCompletionListener(this);
                // The max is in milliseconds, matching getCurrentPosition in timerTask and seekTo
                // on release.
                seekBar.setMax(mediaPlayer.getDuration());
                startTimer();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });
            }
        } catch (Exception exception) {
        }
    }
    // start time for changing the progress of the seekbar once a second.
    void startTimer() {
        // Ticks start at once and repeat every 1000 ms on the Timer's own background thread.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timerTask();
            }
        }, 0, 1000);
    }
    // Change the progress of the seekbar by checking the time elapsed and the total time  of the current track.
    private void timerTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread and skips the update while paused or after release,
                // because mediaPlayer is then not playing or is null.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                }
            }
        });
    }

    public void initFFmpeg() {
    }
    /**
     * Only the file name is kept from the path. API 30 and above uses SaveFileAbove29; API 29 and
     * below uses saveAudioFileUpTo29.
     */
    public void allSave(String folderType, String file) {
        // folderType selects the destination folder through getFolderName. SpeedEditor passes
        // SPEED_EDITOR together with the temp output path.
        String folderName = Constant.getFolderName(folderType);
        String name = FilenameUtils.getName(file);
        if (Build.VERSION.SDK_INT > 29) {
            //Android 11 and above
            Constant.SaveFileAbove29(name, folderName,this);
        } else {
            //Android 10 or less
            Constant.saveAudioFileUpTo29(name, folderName,this);
        }
    }
}
