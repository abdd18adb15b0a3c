/*
 * Lets the user preview an audio item in a bottom-sheet player and save a reversed copy under a
 * chosen name. onCreate reads the AudioModel from the launching intent, caches its duration and
 * wires the buttons. The save menu item opens a naming dialog; SavingAudio then resolves the
 * source path off the main thread and runs NativeUtils' reverse command through AsyncExecuteTask,
 * saving the output and opening MyCreation on exit code 0. Playback state (mediaPlayer, timer,
 * seekBar, fab) is shared by CallMediaPlayer, playSong and the timer, and is torn down on
 * completion, sheet dismissal and onDestroy.
 */
package com.ixneno.music.editor.activity;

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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;

public class ReverseAudio extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    private static final String TAG = ReverseAudio.class.getSimpleName();

    /**
     * View and playback fields are filled by init, CallMediaPlayer or playSong, so most are null
     * until those have run.
     */
    Toolbar toolbar;
    File myDir;
    String dialogTime;
    /**
     * destinationSrc starts as the temp-folder path plus the typed name and gains the MP3FORMATES
     * suffix inside SavingAudio's background step; AudioName holds the name accepted by the naming
     * dialog.
     */
    public String destinationSrc = "", AudioName = "";
    ImageView fab,addsong,song;
    MediaPlayer mediaPlayer;
    Timer timer;
    SeekBar seekBar;
    TextView title, duration, path,play;
    BottomSheetDialog mBottomSheetDialog;
    AudioModel audioModel;
    Dialog_Progress dialog_progress;
    /**
     * Duration of the source audio, measured once in setupView and passed to AsyncExecuteTask when
     * saving.
     */
    long song1time;
    boolean wasPlaying = false;
    /**
     * When true, the audio is read through its content URI instead of its file path, the same
     * choice made on API 30 and above.
     */
    boolean isfromFileManager = false;
    /**
     * Holds the background subscription created by SavingAudio.
     */
    CompositeDisposable disposable = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse_audio);

        // init must run first, because setupView reads audioModel and the views that init looks
        // up.
        init();
        setToolbar();
        setupView();

        // mkdir creates only the last folder level, so this relies on the parent of REVERSE_PATH
        // already existing.
        myDir = new File(Constant.REVERSE_PATH);
        if (!myDir.exists()) {
            myDir.mkdir();
        }

    }

    /**
     * Fills the labels from audioModel when one was passed and wires the buttons. dialogTime is
     * kept for the player sheet's total-time label, and song1time for the save task.
     */
    private void setupView() {

        if (audioModel != null) {
            // Content-URI items (from the file manager, or any item on API 30+) are measured
            // through the URI; older paths are measured directly from the file path.
            if (isfromFileManager || Build.VERSION.SDK_INT >= 30) {
                song1time = Constant.getSongDuration(this, Uri.parse(audioModel.getUri()));
            } else {
                song1time = Constant.getSongDuration(audioModel.getPath());
            }
            title.setText(audioModel.getName());
            duration.setText(audioModel.getTime());
            dialogTime = audioModel.getTime();
            path.setText(audioModel.getPath());
        }
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallMediaPlayer();
            }
        });
        addsong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP returns to an existing SelectAudio in the back stack instead of
                // stacking a new copy, and REVERSE_AUDIO tells it which tool to return to.
                Intent i = new Intent(ReverseAudio.this, SelectAudio.class);
                i.putExtra(Constant.PASSVALUE, Constant.REVERSE_AUDIO);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ReverseAudio.this,MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }

    private void init() {
        // audioModel can be null when the extra is absent; setupView checks for that, but the
        // naming dialog and player do not.
        audioModel = getIntent().getParcelableExtra(Constant.PASSMODEL);
        isfromFileManager = getIntent().getBooleanExtra(Constant.IS_FROM_FILE_MANAGER, false);
        play= findViewById(R.id.play);
        path = findViewById(R.id.path);
        title = findViewById(R.id.title);
        duration = findViewById(R.id.duration);
        addsong = findViewById(R.id.addsong);
        song = findViewById(R.id.song);
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Reverse Audio");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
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
        // Every item returns true, so no menu event is passed on; only action_save triggers the
        // naming dialog.
        int id = item.getItemId();
        if (id == R.id.action_save) {
            SplashActivity.isRated = true;
            CustumNameDailog();
        }
        return true;
    }

    /**
     * Shows a name prompt prefilled with the current audio name and only starts saving once the
     * trimmed name is non-empty and no file with that name already exists in the reverse folder.
     */
    private void CustumNameDailog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custum_name_dialog, viewGroup, false);
        TextView cancle = dialogView.findViewById(R.id.cancle);
        TextView ok = dialogView.findViewById(R.id.ok);
        EditText title = dialogView.findViewById(R.id.title);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        title.setText( audioModel.getName());
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means an input of only spaces counts as empty and shows the "Name field
                // required" toast.
                String name = title.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(ReverseAudio.this, "Name field required", Toast.LENGTH_SHORT).show();

                } else {
                    // Android 11+ checks by folder name, earlier versions by folder path. The name
                    // checked is the typed name plus ".mp3", the type it is saved as, e.g. "song"
                    // gives "song.mp3".
                    if (Build.VERSION.SDK_INT > 29) {
                        String folderName = Constant.getFolderName(Constant.REVERSE_AUDIO);
                        String nameFile = name + Constant.MP3FORMATES;
                        if (Constant.isFileExists(folderName, nameFile)) {
                            Toast.makeText(ReverseAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();

                        } else {
                            AudioName = name;
                            alertDialog.dismiss();
                            SavingAudio();
                        }
                    } else {
                        String folderPath = Constant.getFolderNamePath(Constant.REVERSE_AUDIO);
                        String nameFile = name + Constant.MP3FORMATES;
                        if (Constant.isFileExists(folderPath, nameFile)) {
                            Toast.makeText(ReverseAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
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

    /**
     * Runs in two stages: a background step resolves the real file path from the URI and finishes
     * destinationSrc, then the main thread starts the reverse command. reverseCommand is evaluated
     * inside the subscriber, so it already sees the updated path and suffixed destination.
     */
    private void SavingAudio() {
        // For example, a typed name "song" first gives "<temp>/song", and the callable below turns
        // it into "<temp>/song.mp3" before the command is built.
        destinationSrc = String.valueOf(new File(Constant.getTemp(ReverseAudio.this), AudioName));
        initFFmpeg();
        dialog_progress = new Dialog_Progress(this);
        dialog_progress.show();
        disposable.add(Observable.fromCallable(() -> {
                    audioModel.setPath(FileUtils.getPath(ReverseAudio.this, Uri.parse(audioModel.getUri())));
                    destinationSrc = destinationSrc + Constant.MP3FORMATES;
                    return false;
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((b) -> {
                    new AsyncExecuteTask(this, song1time, new AsyncExecuteTask.ExecuteCallback() {
                        @Override
                        public void apply(int exitCode, String logMessage) {
                            // Exit code 0 counts as success; any other value closes the progress
                            // dialog and shows a generic error toast.
                            if (exitCode == 0) {
                                Constant.refreshGallery(Constant.getConvertedFile_old(String.valueOf(myDir), AudioName) + "", ReverseAudio.this);
                                dialog_progress.dialogDismiss();
                                // Saving to the shared folder and leaving for MyCreation happen
                                // only inside the BackScreen callback, so they wait until
                                // BackPressedAd calls back.
                                MainActivity.BackPressedAd(ReverseAudio.this, new adBackScreenListener() {
                                    @Override
                                    public void BackScreen() {
                                        allSave(Constant.REVERSE_AUDIO, destinationSrc);
                                        startActivity(new Intent(ReverseAudio.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                        finish();
                                    }
                                });
                            } else {
                                dialog_progress.dialogDismiss();
                                Toast.makeText(ReverseAudio.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void progress(String progressText) {
                            // progress is called off the UI thread, so dialog updates are posted
                            // back to it.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    dialog_progress.setTextOfProgress(progressText);
                                }
                            });
                        }
                    }, reverseCommand());

                }));
    }

    /**
     * Builds the native argument list from the resolved source path and the current
     * destinationSrc, so it must run after SavingAudio's background step has finished.
     */
    private String[] reverseCommand() {
        return NativeUtils.reverseCommand(audioModel.getPath(), destinationSrc) ;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Dismissing the sheet fires its dismiss listener, which clears the player first; the
        // clearMediaPlayer call below then finds mediaPlayer null and only cancels the timer
        // again.
        if (mBottomSheetDialog != null)
            mBottomSheetDialog.dismiss();

        clearMediaPlayer();

    }

    /**
     * Stops and releases the player and nulls the field, so later calls become no-ops apart from
     * the timer cancel, which is repeatable.
     */
    private void clearMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();

            mediaPlayer = null;
        }

        if (timer != null)
            timer.cancel();
    }

    /**
     * Each call inflates a fresh bottom sheet, rebinds fab and seekBar to its views and starts
     * playback at once; closing the sheet releases the player.
     */
    public void CallMediaPlayer() {
        mBottomSheetDialog = new BottomSheetDialog(ReverseAudio.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();

        final TextView seekbarhint = view.findViewById(R.id.textView);
        final TextView name = view.findViewById(R.id.name);
        final TextView totalTime = view.findViewById(R.id.total_time);
        fab = view.findViewById(R.id.button);
        seekBar = view.findViewById(R.id.seekbar);
        name.setText(audioModel.getName());
        totalTime.setText(dialogTime);
        mBottomSheetDialog.setOnDismissListener(dialogInterface -> {
            if (mediaPlayer != null) {
                clearMediaPlayer();
            }
        });

        try {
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekbarhint.setVisibility(View.VISIBLE);
                // Progress is in milliseconds and rounded up to whole seconds, e.g. 5200 gives 6
                // shown as "0:06", and 75300 gives 76, split into 1 minute and 16 seconds for
                // "1:16".
                int x = (int) Math.ceil(progress / 1000f);

                if (x < 10)
                    seekbarhint.setText("0:0" + x);
                else if (x >= 10 && x < 60)
                    seekbarhint.setText("0:" + x);
                else if (x >= 60) {
                    int minutes = x / 60;
                    x = x % 60;
                    if (x < 10) {
                        seekbarhint.setText(minutes + ":0" + x);

                    } else {
                        seekbarhint.setText(minutes + ":" + x);
                    }
                }

                // Places the time label over the thumb: the track width without the thumb offsets
                // at both ends is scaled by progress, then part of the offset and half the label
                // width are taken off. With width 400, offset 20, label 60 and half progress, the
                // label lands 175 px right of the seek bar's left edge.
                double percent = progress / (double) seekBar.getMax();
                int offset = seekBar.getThumbOffset();
                int seekWidth = seekBar.getWidth();
                int val = (int) Math.round(percent * (seekWidth - 2 * offset));
                int labelWidth = seekbarhint.getWidth();
                seekbarhint.setX(offset + seekBar.getX() + val
                        - Math.round(percent * offset)
                        - Math.round(percent * labelWidth / 2));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekbarhint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the user lets go, not on every progress change, and is
                // skipped after the player has been released.
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress());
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
     * Toggles pause and resume when a player exists, swapping the fab icon and stopping or
     * restarting the timer. Otherwise it builds a new player, reads the source through a file
     * descriptor for content URIs or by path, prepares it synchronously and sets the seek bar
     * maximum to the duration in milliseconds.
     */
    public void playSong() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    fab.setImageDrawable(ContextCompat.getDrawable(ReverseAudio.this, R.drawable.play_new));
                    timer.cancel();
                } else {
                    mediaPlayer.start();
                    startTimer();
                    fab.setImageDrawable(ContextCompat.getDrawable(ReverseAudio.this, R.drawable.pause_new));
                }
            } else {
                if (mediaPlayer == null)
                    mediaPlayer = new MediaPlayer();

                fab.setImageDrawable(ContextCompat.getDrawable(ReverseAudio.this, R.drawable.pause_new));
                if (isfromFileManager || Build.VERSION.SDK_INT >= 30) {
                    ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(Uri.parse(audioModel.getUri()), "r");
                    FileDescriptor fd = pfd.getFileDescriptor();
                    mediaPlayer.setDataSource(fd);
                    // setDataSource(FileDescriptor) does not take over the descriptor, so it is
                    // closed here once the call has returned.
                    pfd.close();
                } else {
                    mediaPlayer.setDataSource(audioModel.getPath());
                }
                mediaPlayer.prepare();
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.setLooping(false);
                // The seek bar range matches the player's millisecond positions, so timerTask and
                // seekTo can pass positions straight through.
                seekBar.setMax(mediaPlayer.getDuration());
                mediaPlayer.setOnCompletionListener(this);
                startTimer();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Each call creates a new Timer, which playSong and clearMediaPlayer cancel; it ticks once at
     * once and then every second.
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
     * Timer ticks arrive on a background thread, so the seek bar update is posted to the UI
     * thread; progress moves only while the player is actually playing.
     */
    private void timerTask() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying())
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                }
            }
        });
    }

    /**
     * Only the file name is taken from destinationSrc, e.g. "<temp>/song.mp3" gives "song.mp3",
     * and it is saved into the folder for constantFolder by the API-30-and-above routine or the
     * older one.
     */
    public void allSave(String constantFolder, String destinationSrc) {
        String folderName = Constant.getFolderName(constantFolder);
        String nameFile = FilenameUtils.getName(destinationSrc);
        if (Build.VERSION.SDK_INT > 29) {
            Constant.SaveFileAbove29(nameFile, folderName, this);
        } else {
            Constant.saveAudioFileUpTo29(nameFile, folderName, this);
        }
    }
    public void initFFmpeg() {
    }
}
