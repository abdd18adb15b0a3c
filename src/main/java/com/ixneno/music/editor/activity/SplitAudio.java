/*
 * Lets the user choose a split point on one audio track, preview the track in a bottom-sheet
 * player, and write the two halves as mp3 files. The track arrives as an AudioModel extra. Its
 * duration sets the range of the split seekbar, and that seekbar's progress in milliseconds is
 * mirrored into splittime in seconds. Saving runs as a chain: the name dialog, path resolution on
 * an io thread, then one command array handed to AsyncExecuteTask, and on success a gallery
 * refresh, copying both parts out of temp and opening MyCreation. The preview player, its timer
 * and the sheet are shared fields that clearMediaPlayer tears down on completion, on dismissal and
 * on destroy.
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

import com.arthenica.mobileffmpeg.FFmpeg;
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

public class SplitAudio extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "SplitAudio";

    File myDir;
    TextView path;
    Toolbar toolbar;
    /**
     * Starts at zero and is added to once in init, so it ends up equal to the single track's
     * duration.
     */
    long song1time;
    AudioModel audioModel;
    CompositeDisposable disposable;
    int show_main_progress = 0;
    TextView title, duration, timeofsplit, play;
    /**
     * Both values are in seconds, derived from millisecond values divided by 1000. splittime
     * follows the split seekbar, and endtime is the full track length.
     */
    float splittime = 0, endtime = 0;
    /**
     * Track length in milliseconds. It is the split seekbar's max, and half of it is passed to
     * AsyncExecuteTask.
     */
    long totalduration = 0;
    SeekBar splitseekbar;
    ImageView addsong, song;
    String show_main_time = "0";
    /**
     * The part names keep the dialog text untrimmed. ext is set to "mp3" in SavingAudio, and
     * dialogTime is the formatted length shown in the player sheet.
     */
    public String part_1name = "", part_2name = "", ext, dialogTime;
    /**
     * Temp output paths. SavingAudio first builds them without an extension, then appends ".mp3"
     * on the io thread before the command array is built.
     */
    public String destinationSrc1 = "", destinationSrc2 = "";
    FFmpeg fFmpeg;
    boolean isfromFileManager = false;
    Dialog_Progress dialog_progress;

    /**
     * These preview fields are created or repointed each time CallMediaPlayer runs. A null
     * mediaPlayer means no track is loaded.
     */
    BottomSheetDialog mBottomSheetDialog;
    MediaPlayer mediaPlayer;
    Timer timer;
    ImageView fab;
    SeekBar seekBar;

    /**
     * The container exists from construction so that SavingAudio can add its subscription to it.
     */
    public SplitAudio() {
        disposable = new CompositeDisposable();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_audio);
        // init must run before setupView, because setupView reads audioModel and the views that
        // init looks up.
        init();
        setToolbar();
        setupView();


        // File.mkdir creates only the last folder of the path, so the parent of SPLIT_PATH must
        // already exist.
        myDir = new File(Constant.SPLIT_PATH);
        if (!myDir.exists())
            myDir.mkdir();

    }

    private void init() {
        audioModel = getIntent().getParcelableExtra(Constant.PASSMODEL);
        isfromFileManager = getIntent().getBooleanExtra(Constant.IS_FROM_FILE_MANAGER, false);
        path = findViewById(R.id.path);
        title = findViewById(R.id.title);
        duration = findViewById(R.id.duration);
        timeofsplit = findViewById(R.id.timeofsplit);
        play = findViewById(R.id.play);
        addsong = findViewById(R.id.addsong);
        song = findViewById(R.id.song);
        splitseekbar = findViewById(R.id.splitseekbar);

        if (audioModel != null) {
            // On API levels above 29, or when opened from the file manager, the track is read
            // through its content Uri; otherwise it is read through its file path. setupView and
            // playSong make the same choice.
            if (isfromFileManager || Build.VERSION.SDK_INT > 29) {
                song1time += Constant.getSongDuration(SplitAudio.this, Uri.parse(audioModel.getUri()));
            } else {
                song1time += Constant.getSongDuration(audioModel.getPath());
            }
        }
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Split Audio");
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
        if (audioModel != null) {
            title.setText(audioModel.getName());
            duration.setText(audioModel.getTime());
            dialogTime = audioModel.getTime();
            path.setText(audioModel.getPath());
        }

        if (isfromFileManager || Build.VERSION.SDK_INT > 29) {
            totalduration = Constant.getSongDuration(this, Uri.parse(audioModel.getUri()));
        } else {
            totalduration = Constant.getSongDuration(audioModel.getPath());
        }

        // Example: a 185001 ms track gives max 185001 and starting progress 92500 (integer
        // halving), so splittime is 92.5 and endtime is about 185.0.
        splitseekbar.setMax((int) totalduration);
        splitseekbar.setProgress((int) (totalduration / 2));


        // The listener is registered only below, so the setProgress call above does not reach it.
        // The starting label and splittime are therefore computed here by hand.
        timeofsplit.setText(Constant.getFormateTime(splitseekbar.getProgress()));
        endtime = (float) totalduration / 1000;
        splittime = (float) splitseekbar.getProgress() / 1000;

        splitseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                timeofsplit.setText(Constant.getFormateTime(progress));
                // Every change, whether from a drag or from code, updates the label and splittime
                // together. This keeps the saved split equal to what the label shows.
                splittime = (float) progress / 1000;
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
                Intent i = new Intent(SplitAudio.this, SelectAudio.class);
                i.putExtra(Constant.PASSVALUE, Constant.SPLIT_AUDIO);
                // With CLEAR_TOP, if SelectAudio is already in the task, the activities above it,
                // this one included, are removed.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplitAudio.this, MyCreation.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    public void initFFmpeg() {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Dismissing the sheet also triggers its dismiss listener. The repeated clearMediaPlayer
        // call then finds mediaPlayer null and only cancels the timer again.
        if (mBottomSheetDialog != null)
            mBottomSheetDialog.dismiss();
        clearMediaPlayer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflate menu
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The rated flag is set on every save tap, but the name dialog opens only when the split
        // point is above zero. The method returns true for every item, so all menu selections are
        // consumed here.
        if (item.getItemId() == R.id.action_save) {
            SplashActivity.isRated = true;
            if (splitseekbar.getProgress() > 0) {
                CustumNameDailog();
            }
        }
        return true;
    }

    private void CustumNameDailog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflating against the content root with attachToRoot false resolves the layout
        // parameters without adding the view to the screen.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custum_name_dialog, viewGroup, false);
        TextView cancel, ok;
        cancel = dialogView.findViewById(R.id.cancle);
        ok = dialogView.findViewById(R.id.ok);
        final EditText title = dialogView.findViewById(R.id.title);
        final EditText title_sub_file = dialogView.findViewById(R.id.title_sub_file);
        // The second name field is shown because a split produces two files.
        title_sub_file.setVisibility(View.VISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(SplitAudio.this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        Log.d("PATH", Constant.getSplitFileName(true, audioModel.getPath()));
        Log.d("PATH", Constant.getSplitFileName(false, audioModel.getPath()));

        // Default names are the track name with a part suffix. For a track named "Song", they are
        // "Song part_1" and "Song part_2".
        title.setText(audioModel.getName() + " part_1");
        title_sub_file.setText(audioModel.getName() + " part_2");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both raw fields must be non-empty. Only the first part's name is then checked
                // against the split folder, with the ".mp3" it is saved as.
                if (title.getText().toString().length() > 0 && title_sub_file.getText().toString().length() > 0) {
                    // Example: a field holding only spaces passes the length test above but trims
                    // to empty, so the user gets "Name field required" instead of a save.
                    String filename = title.getText().toString().trim();
                    String sub_filename = title_sub_file.getText().toString().trim();
                    if (TextUtils.isEmpty(filename) || sub_filename.isEmpty()) {
                        Toast.makeText(SplitAudio.this, "Name field required", Toast.LENGTH_SHORT).show();
                    } else {
                        // On API levels above 29 the check uses the folder name; below that it
                        // uses the folder path. Each form matches how that level saves files.
                        if (Build.VERSION.SDK_INT > 29) {
                            if (Constant.isFileExists(
                                    Constant.getFolderName(Constant.SPLIT_AUDIO)
                                    , filename + Constant.MP3FORMATES)) {
                                Toast.makeText(SplitAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                            } else {
                                // The stored names are the untrimmed text, so any surrounding
                                // spaces carry into the temp and output file names.
                                part_1name = title.getText().toString();
                                part_2name = title_sub_file.getText().toString();
                                alertDialog.dismiss();
                                SavingAudio();
                            }
                        } else {
                            if (Constant.isFileExists(Constant.getFolderNamePath(Constant.SPLIT_AUDIO),
                                    filename + Constant.MP3FORMATES)) {
                                Toast.makeText(SplitAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                            } else {

                                part_1name = title.getText().toString();
                                part_2name = title_sub_file.getText().toString();
                                alertDialog.dismiss();
                                SavingAudio();
                            }
                        }
                    }
                } else {
                    Toast.makeText(SplitAudio.this, "Please Enter Valid File Name.", Toast.LENGTH_SHORT).show();
                }


            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    private void SavingAudio() {
        // Both parts go into the app's temp folder first. allSave later copies each one out by
        // file name.
        destinationSrc1 = String.valueOf(new File(Constant.getTemp(SplitAudio.this), part_1name));
        destinationSrc2 = String.valueOf(new File(Constant.getTemp(SplitAudio.this), part_2name));

        dialog_progress = new Dialog_Progress(this);
        // The progress dialog stays up through the background step and the command run. apply
        // dismisses it in both the success and failure branches.
        dialog_progress.show();
        disposable.add(Observable.fromCallable(() -> {
                    // The Uri is resolved to a file path and written back into audioModel, because
                    // splitCommand_1 reads audioModel.getPath() as its input. The Boolean the
                    // callable returns is not used.
                    String path = FileUtils.getPath(SplitAudio.this, Uri.parse(audioModel.getUri()));
                    audioModel.setPath(path);
                    ext = "mp3";
                    destinationSrc1 = destinationSrc1 + "." + ext;
                    destinationSrc2 = destinationSrc2 + "." + ext;
                    return false;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {

                    // splitCommand_1() is evaluated only when this lambda runs on the main thread,
                    // after the extensions have been appended, so the command carries the final
                    // paths. The half-length argument is fixed at totalduration/2, whatever the
                    // chosen split point.
                    AsyncExecuteTask asyncCommandTask = new AsyncExecuteTask(
                            SplitAudio.this, totalduration/2,
                            new AsyncExecuteTask.ExecuteCallback() {
                                @Override
                                public void progress(String progressText) {
                                    // The progress text is posted to the UI thread, so it reaches
                                    // the dialog no matter which thread calls progress.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog_progress.setTextOfProgress(progressText);
                                        }
                                    });
                                }

                                @Override
                                public void apply(int stateCode, String result) {
                                    // A stateCode of 0 means the run succeeded. Both outputs are
                                    // registered with the gallery, and after the back-screen
                                    // callback each is copied out of temp. Then MyCreation opens
                                    // and this screen finishes.
                                    if (stateCode == 0) {
                                        Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(myDir), destinationSrc1)), SplitAudio.this);

                                        Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(myDir), destinationSrc2)), SplitAudio.this);

                                        dialog_progress.dialogDismiss();
                                        MainActivity.BackPressedAd(SplitAudio.this, new adBackScreenListener() {
                                            @Override
                                            public void BackScreen() {
                                                // Each part is copied into the split-audio folder
                                                // before MyCreation opens, so the new files are in
                                                // place when that screen shows.
                                                allSave(Constant.SPLIT_AUDIO, destinationSrc1);
                                                allSave(Constant.SPLIT_AUDIO, destinationSrc2);
                                                Intent intent = new Intent(SplitAudio.this, MyCreation.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });

                                    } else {
                                        dialog_progress.dialogDismiss();
                                        Toast.makeText(SplitAudio.this, "Sorry, Ringdroid is not yet able to edit files of type", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, splitCommand_1());
                }));

    }

    private String[] splitCommand_1() {
        // One FFmpeg run writes both parts. Options apply to the output that follows them, so "-t"
        // limits the first file and "-ss" offsets the second. Each part is encoded to mp3,
        // and "-map_metadata -1" drops tags. Example: a 240000 ms track split at the midpoint gives
        // -t 120.0 and -ss 120.0.
        return new String[]{"-i", audioModel.getPath(), "-t", String.valueOf(splittime), "-vn", "-map_metadata", "-1", destinationSrc1,
                "-ss", String.valueOf(splittime), "-vn", "-map_metadata", "-1", destinationSrc2};

    }

    private String[] splitCommand_2() {
        // Passes the start in seconds and the remaining length endtime - splittime. Example:
        // endtime 185.0 and splittime 92.5 give start "92.5" and length "92.5".
        return NativeUtils.splitCommand_2(audioModel.getPath(),
                String.valueOf(splittime), String.valueOf(endtime - splittime),
                destinationSrc2);
    }

    public void CallMediaPlayer() {
        // Each call builds a fresh sheet and repoints fab and seekBar to its new views.
        mBottomSheetDialog = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);
        mBottomSheetDialog.setContentView(dialogView);
        mBottomSheetDialog.show();
        final TextView textView = dialogView.findViewById(R.id.textView);
        TextView name = dialogView.findViewById(R.id.name);
        TextView time = dialogView.findViewById(R.id.total_time);
        fab = dialogView.findViewById(R.id.button);
        seekBar = dialogView.findViewById(R.id.seekbar);
        name.setText(audioModel.getName());
        time.setText(dialogTime);
        // Closing the sheet releases the player, so playback and the timer stop with it.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mediaPlayer != null)
                    clearMediaPlayer();
            }
        });

        try {
            playSong();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Later taps on the button toggle between pause and resume through playSong.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSong();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int currentvalue, boolean fromUser) {
                textView.setVisibility(View.VISIBLE);
                // Milliseconds are rounded up to whole seconds and shown as m:ss. Example: 65400
                // ms gives 66 s, which displays as "1:06"; 9001 ms gives 10 s, which displays as
                // "0:10".
                int secondspassed = (int) Math.ceil(currentvalue / 1000.0F);
                if (secondspassed < 10) {
                    textView.setText("" + "0:" + "0" + "" + secondspassed);
                } else if (secondspassed >= 10 && secondspassed < 60) {
                    textView.setText("" + "0:" + secondspassed);
                } else if (secondspassed >= 60) {
                    if (secondspassed % 60 < 10) {
                        textView.setText(secondspassed / 60 + ":" + "0" + secondspassed % 60);
                    } else {
                        textView.setText(secondspassed / 60 + ":" + secondspassed % 60);
                    }
                }
                // The label is centred over the thumb. The thumb travels the bar width less the
                // offset on each side, and the label shifts left in proportion to progress.
                // Example: width 1000, offset 20, label 80 at half progress gives val 480, so x is
                // seekBar.getX() + 20 + 480 - 10 - 20.
                double percentage = currentvalue / (double) seekBar.getMax();
                int offset = seekBar.getThumbOffset();
                int seekWidth = seekBar.getWidth();
                int val = (int) Math.round(percentage * (seekWidth - 2 * offset));
                int labelWidth = textView.getWidth();
                textView.setX(offset + seekBar.getX() + val - Math.round(percentage * offset) - Math.round(percentage * labelWidth / 2));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    // Seeking happens only on release, so dragging does not seek repeatedly. The
                    // timer then moves the bar from the new position.
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing here frees the player and stops the timer if the screen closes while a preview
        // is open.
        clearMediaPlayer();
    }

    private void clearMediaPlayer() {
        if (mediaPlayer != null) {
            // The player is stopped and released, then nulled so the next playSong builds a new
            // one. Timer.cancel may be called more than once; later calls have no effect.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (timer != null)
            timer.cancel();
    }

    /**
     * Handles three states. With no player, it creates one, loads the track and prepares it
     * synchronously. If playing, it pauses and stops the timer. If paused, it resumes and starts a
     * new timer.
     */
    public void playSong() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    fab.setImageDrawable(ContextCompat.getDrawable(SplitAudio.this, R.drawable.play_new));
                    // A cancelled Timer cannot be rescheduled, which is why resuming calls
                    // startTimer to make a new one.
                    timer.cancel();
                } else {
                    mediaPlayer.start();
                    startTimer();
                    fab.setImageDrawable(ContextCompat.getDrawable(SplitAudio.this, R.drawable.pause_new));
                }
            } else {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                fab.setImageDrawable(ContextCompat.getDrawable(SplitAudio.this, R.drawable.pause_new));

                if (isfromFileManager || Build.VERSION.SDK_INT > 29) {
                    ParcelFileDescriptor parcelFileDescriptor =
                            null;
                    // The Uri is opened read-only. setDataSource keeps its own copy of the
                    // descriptor, so it is closed right after.
                    parcelFileDescriptor = this.getContentResolver().openFileDescriptor(Uri.parse(audioModel.getUri()), "r");

                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    mediaPlayer.setDataSource(fileDescriptor);
                    parcelFileDescriptor.close();
                } else {
                    mediaPlayer.setDataSource(audioModel.getPath());
                }
                mediaPlayer.prepare();
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.setLooping(false);
                // The bar's max is the player's duration in milliseconds, so seekBar progress and
                // seekTo use the same unit.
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

    void startTimer() {

        timer = new Timer();
        // Ticks start immediately and repeat every 1000 ms on the Timer's own thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timerTask();
            }
        }, 0, 1000);

    }

    private void timerTask() {
        // The work is posted to the UI thread, because the seekbar may only be changed there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A tick can arrive after clearMediaPlayer has nulled the player, so both checks
                // guard the position read.
                if ((mediaPlayer != null)) {
                    if (mediaPlayer.isPlaying()) {
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    }
                }
            }
        });
    }

    /**
     * Only the final name of out_path is used. For example, ".../temp/Song part_1.mp3" gives "Song
     * part_1.mp3". The save routine is then chosen by API level, above 29 or not.
     */
    public void allSave(String folderType, String out_path) {
        String folderName = Constant.getFolderName(folderType);
        String fileName = FilenameUtils.getName(out_path);
        if (Build.VERSION.SDK_INT > 29) {
            Constant.SaveFileAbove29(fileName, folderName, SplitAudio.this);
        } else {
            Constant.saveAudioFileUpTo29(fileName, folderName, SplitAudio.this);
        }
    }
}
