/*
 * Loads one audio item from the launching intent, lets the user pick a start and end point on a
 * range seekbar, plays that span in a bottom-sheet player, and saves it as a new file. The
 * incoming model sets song1time, which places the range thumbs at 30% and 70% of the track and is
 * the value the min/max checks compare against. The range listener writes min and max in
 * milliseconds. Preview (CallMediaPlayer, playSong, mediaStart) and the one-second timer
 * (startTimer, timerTask, setupTimer) read them to seek into the span, map playback position to
 * seekbar progress, and stop once position passes max. Saving asks for a name and rejects an
 * existing file. It then resolves the source path on an io thread, builds a trim command from the
 * seekbar's selected values in whole seconds, and runs it through AsyncExecuteTask before handing
 * the output file name to a save helper.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;

public class Trim extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

    private static final String TAG = "TagEditor";
    /**
     * dialogtime holds the formatted full-track duration and is shown as the preview total when
     * the checkbox is unchecked.
     */
    String FilePath, mTitle, mArtist, mInfoContent, dialogtime;
    Toolbar toolbar;
    ImageView addsong, fab, song;
    TextView play, path, duration, title, total_time, tvMax, tvMin, remove_text;
    MediaPlayer mediaPlayer;
    SeekBar mediaseekbar;
    BottomSheetDialog mBottomSheetDialog;
    Timer timer;
    AudioModel audioModel;
    File file, myDir;
    /**
     * min and max are the selected range in milliseconds, updated by the range listener. Nmin and
     * Nmax are read back from the seekbar only at save time.
     */
    int min, max, Nmin, Nmax;
    /**
     * Track duration in milliseconds, added with += in GetIntent, so it starts from 0 and stays 0
     * when no model is passed.
     */
    long song1time;
    /**
     * Created in init and released in onDestroy. It is a separate object from mediaPlayer, which
     * the preview creates and clears.
     */
    public MediaPlayer mp;
    CrystalRangeSeekbar rangeSeekbar;
    public String AudioName = "";
    public String destinationSrc = "";
    CheckBox selectedPartCheck;
    float mintime=0, maxtime=0, totaldurationinsecond=0;
    /**
     * isChecked mirrors the checkbox and starts true. While true, preview is limited to the
     * selected range instead of the whole track.
     */
    boolean isseekPerform = false, isChecked = true, isfromFileManager = false;
    String ext, sourcePath;
    Dialog_Progress dialog_progress;

    FFmpeg ffmpeg;
    /**
     * Holds the Rx subscription made in SavingAudio so onDestroy can dispose it.
     */
    CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);

        // The toolbar and init must run before GetIntent, because GetIntent writes into the title,
        // duration, path and rangeSeekbar views that init looks up.
        setToolBar();
        /*initialize view*/
        init();


        /*get all data from intent*/
        GetIntent();

        // mkdir creates only the last directory of Constant.TRIM_PATH, so its parent has to exist
        // already.
        myDir = new File(Constant.TRIM_PATH);
        if (!myDir.exists()) {

            myDir.mkdir();
        }

    }

    /**
     * If the PASSMODEL extra is absent, nothing is set: song1time stays 0 and audioModel stays
     * null.
     */
    private void GetIntent() {
        if (getIntent() != null && getIntent() != null) {
            if (getIntent().getParcelableExtra(Constant.PASSMODEL) != null) {
                audioModel = getIntent().getParcelableExtra(Constant.PASSMODEL);
                isfromFileManager = getIntent().getBooleanExtra(Constant.IS_FROM_FILE_MANAGER, false);
                // Duration is read from the file path for items not from the file manager on API
                // 29 and below, and from the content Uri otherwise. For example, the same
                // non-file-manager item uses the path on API 29 but the Uri on API 30.
                if (!isfromFileManager && Build.VERSION.SDK_INT <= 29) {
                    song1time += Constant.getSongDuration(audioModel.getPath());
                } else {
                    song1time += Constant.getSongDuration(this, Uri.parse(audioModel.getUri()));
                }
                mTitle = audioModel.getName();
                title.setText(mTitle);
                duration.setText(Constant.getFormateTime(song1time));
                dialogtime = Constant.getFormateTime(song1time);
                path.setText(audioModel.getPath());
                // Milliseconds to seconds as a float, e.g. 185000 becomes 185.0.
                totaldurationinsecond = (float) song1time / 1000;
                try {
                    // The range is in milliseconds, with the thumbs at 30% and 70%: a 200000 ms
                    // track gives 60000 and 140000. An exception here is printed and the labels
                    // below are still set.
                    rangeSeekbar.setMaxValue(song1time);
                    rangeSeekbar.setMinStartValue((float) (song1time * .3));
                    rangeSeekbar.setMaxStartValue((float) (song1time * .7));
                    rangeSeekbar.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tvMin.setText(Constant.getFormateTime((int) (song1time * .3)));
                tvMax.setText(Constant.getFormateTime((int) (song1time * .7)));
                // min and max are seeded with the starting thumb values, so the play guard and
                // preview work before the user drags.
                min = (int) (song1time * .3);
                max = (int) (song1time * .7);

                // The extension is fixed before saving because the duplicate-name check in the
                // name dialog appends it.
                ext = "mp3";


            }
        }

    }

    private void setToolBar() {

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitle("Trim Audio");

        // Home-as-up is off, so back is handled only by the custom navigation icon and its
        // listener.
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
        rangeSeekbar = findViewById(R.id.rangeSeekbar1);
        tvMin = findViewById(R.id.textMin1);
        tvMax = findViewById(R.id.textMax1);
        remove_text = findViewById(R.id.remove_text);
        mp = new MediaPlayer();
        play = findViewById(R.id.play);
        path = findViewById(R.id.path);
        title = findViewById(R.id.title);
        duration = findViewById(R.id.duration);
        addsong = findViewById(R.id.addsong);
        song = findViewById(R.id.song);
        selectedPartCheck = findViewById(R.id.reverseCheck);
        // Preview opens only when the range differs from the full track. With song1time 200000,
        // min 0 and max 200000, a tap does nothing.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (min != 0 || max != song1time) {
                    CallMediaPlayer();
                }
            }
        });
        // Opens SelectAudio in trim mode. CLEAR_TOP removes activities stacked above an existing
        // SelectAudio instance.
        addsong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Trim.this, SelectAudio.class);
                i.putExtra(Constant.PASSVALUE, Constant.TRIM_AUDIO);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Trim.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
        // Values are parsed from their string form. Integer.parseInt accepts only whole-number
        // text, while the float parse keeps any fraction for the seconds fields: 45000 gives min
        // 45000 and mintime 45.0.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                Log.e(TAG, "valueChanged: " + minValue + " --- max -- " + maxValue);
                min = Integer.parseInt(String.valueOf(minValue));
                max = Integer.parseInt(String.valueOf(maxValue));
                mintime = Float.parseFloat(String.valueOf(minValue)) / 1000;
                maxtime = Float.parseFloat(String.valueOf(maxValue)) / 1000;
                tvMin.setText("" + Constant.getFormateTime(min));
                tvMax.setText("" + Constant.getFormateTime(max));
            }
        });
        // The parameter shadows the field of the same name, so the field is set through Trim.this.
        selectedPartCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Trim.this.isChecked = true;
                } else {
                    Trim.this.isChecked = false;
                }
            }
        });

    }

    /**
     * A new bottom sheet is built on each call. It rebinds fab, mediaseekbar and total_time, which
     * playSong, mediaStart and setupTimer use, so they are set before playSong runs.
     */
    public void CallMediaPlayer() {
        mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        final TextView seekBarHint = sheetView.findViewById(R.id.textView);
        TextView name = sheetView.findViewById(R.id.name);
        total_time = sheetView.findViewById(R.id.total_time);
        fab = sheetView.findViewById(R.id.button);
        mediaseekbar = sheetView.findViewById(R.id.seekbar);

        name.setText(audioModel.getName());

        // clearMediaPlayer also dismisses the sheet, but it checks isShowing first, so dismissing
        // here does not trigger a second dismiss.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mediaPlayer != null)
                    clearMediaPlayer();

            }
        });

        // mediaPlayer is null on first open and after clearMediaPlayer, so this call normally
        // takes the create branch of playSong.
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

        // The hint label follows the thumb. With max 60000 and progress 30000, percent is 0.5. A
        // 600 px bar with a 20 px offset gives val 280, and a 100 px label gives x =
        // seekBar.getX() + 20 + 280 - 10 - 25.
        mediaseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBarHint.setVisibility(View.VISIBLE);
                seekBarHint.setText(Constant.getFormateTime(progress));
                double percent = progress / (double) (seekBar.getMax());
                int offset = seekBar.getThumbOffset();
                int seekWidth = seekBar.getWidth();
                int val = (int) Math.round(percent * (seekWidth - 2 * offset));
                int labelWidth = seekBarHint.getWidth();
                seekBarHint.setX(offset + seekBar.getX() + val
                        - Math.round(percent * offset)
                        - Math.round(percent * labelWidth / 2));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    removeSeekbarChange(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Stops the preview, dismisses the sheet and cancels the timer, then releases mp and disposes
     * any pending save subscription.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearMediaPlayer();
        mp.release();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Setting mediaPlayer to null makes the next playSong create a fresh player, and cancelling
     * the timer stops setupTimer ticks. The timer field itself is not cleared.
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
     * There are three paths: pause a playing player, resume a paused one, or create a new player
     * when none exists. Errors anywhere are caught by the empty catch at the end.
     */
    public void playSong() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
                    // A cancelled Timer cannot be rescheduled, so resume calls startTimer, which
                    // builds a new one.
                    timer.cancel();
                } else {
                    mediaPlayer.start();
                    startTimer();
                    fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                }
            } else {
                if (mediaPlayer == null)
                    mediaPlayer = new MediaPlayer();
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                mediaPlayer.release();
                // MediaPlayer.create returns an already prepared player built from the item's
                // content Uri, replacing the placeholder released just above.
                mediaPlayer = MediaPlayer.create(this, Uri.parse(audioModel.getUri()));

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(this);
                // Half volume on both channels. With no looping, reaching the end calls
                // onCompletion, which clears the preview.
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.setLooping(false);
                mediaStart();

            }
        } catch (Exception e) {
        }
    }

    /**
     * Fits the seekbar to the span and seeks to its start. With min 60000 and max 140000, the
     * seekbar max is 80000, the label shows 80000 ms formatted, and playback starts at 60000. When
     * min is 0 only max bounds the bar, with no seek.
     */
    private void mediaStart() {
        if (isChecked) {
            if (min != 0 && max != song1time) {
                setSeekbarMax(max - min);
                total_time.setText(Constant.getFormateTime(max - min));
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(min);
                }
            } else if (min == 0 && max != song1time) {
                setSeekbarMax(max);
                total_time.setText(Constant.getFormateTime(max));
            } else if (min != 0 && max == song1time) {
                setSeekbarMax((int) (song1time - min));
                total_time.setText(Constant.getFormateTime(song1time - min));
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(min);
                }
            }
        } else {
            setSeekbarMax((int) (song1time));
            total_time.setText(dialogtime);
        }
        // The timer is started before playback; its first tick finds the player already running
        // one second later only if start succeeded.
        startTimer();
        mediaPlayer.start();
    }

    /**
     * Each call makes a new Timer that ticks immediately and then every 1000 ms on its own thread.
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
     * Work is moved to the UI thread and done only while playing, so ticks during a pause change
     * nothing.
     */
    private void timerTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        setupTimer();
                    }
                }

            }
        });
    }

    /**
     * Maps position to progress relative to min and stops past max. With min 60000 and max 140000,
     * position 100000 gives progress 40000, and 141000 clears the player. When max equals
     * song1time, playback runs to the end and onCompletion stops it.
     */
    private void setupTimer() {
        if (isChecked) {
            if (min != 0 && max != song1time) {
                if (this.mediaPlayer.getCurrentPosition() > max) {
                    clearMediaPlayer();
                } else {
                    mediaseekbar.setProgress(mediaPlayer.getCurrentPosition() - min);
                }
            } else if (min == 0 && max != song1time) {
                if (this.mediaPlayer.getCurrentPosition() > max) {
                    clearMediaPlayer();
                } else {
                    mediaseekbar.setProgress(mediaPlayer.getCurrentPosition());
                }
            } else if (min != 0 && max == song1time) {
                mediaseekbar.setProgress(mediaPlayer.getCurrentPosition() - min);
            }
        } else {
            mediaseekbar.setProgress(mediaPlayer.getCurrentPosition());

        }

    }

    /**
     * This is the inverse of setupTimer's mapping: with min 60000, progress 20000 seeks to 80000.
     * It acts only while playing, so a drag made during a pause does not seek.
     */
    void removeSeekbarChange(int progress) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (isChecked) {
                if (min != 0 && max != song1time) {
                    mediaPlayer.seekTo(min + progress);
                } else if (min == 0 && max != song1time) {
                    mediaPlayer.seekTo(progress);
                } else if (min != 0 && max == song1time) {
                    mediaPlayer.seekTo(min + progress);
                }
            } else {
                mediaPlayer.seekTo(progress);
            }

        }
    }

    /**
     * End of track clears the player and closes the sheet.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        clearMediaPlayer();
    }

    /**
     * The parameter shadows the max field. Only the preview seekbar's limit changes, not the
     * selected range.
     */
    public void setSeekbarMax(final int max) {
        mediaseekbar.setMax(max);
    }


    public void initFFmpeg() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    /**
     * Save sets the SplashActivity rating flag and opens the name dialog. Returning true for every
     * item means none reaches the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            SplashActivity.isRated = true;
            CustumNameDailog();
        }
        return true;
    }

    /**
     * The dialog layout is inflated against the content view for its layout params without being
     * attached. The name field is prefilled with the track title.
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

        title.setText(mTitle);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name = title.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(Trim.this, "Name field required", Toast.LENGTH_SHORT).show();
                } else {
                    // Above API 29 the check uses the folder name; below it uses the folder path.
                    // Either way the name gets the extension, so "intro" is checked as
                    // "intro.mp3". Only an unused name closes the dialog and starts saving.
                    if (Build.VERSION.SDK_INT > 29) {
                        if (Constant.isFileExists(Constant.getFolderName(Constant.TRIM_AUDIO), name + "." + ext)) {
                            Toast.makeText(Trim.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        } else {
                            AudioName = name;
                            alertDialog.dismiss();
                            SavingAudio();
                        }
                    } else {
                        if (Constant.isFileExists(Constant.getFolderNamePath(Constant.TRIM_AUDIO), name + "." + ext)) {
                            Toast.makeText(Trim.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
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
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * destinationSrc starts as the temp directory plus the chosen name, without an extension; the
     * callable below appends it.
     */
    private void SavingAudio() {
        destinationSrc = String.valueOf(new File(Constant.getTemp(Trim.this), AudioName));
        dialog_progress = new Dialog_Progress(this);
        dialog_progress.show();
        long trimDuration;
        if (min != 0 && max != song1time) {
            trimDuration = max - min;
        } else if (min == 0 && max != song1time) {
            trimDuration = min;
        } else if (min != 0 && max == song1time) {
            trimDuration = song1time / 1000;
            trimDuration = song1time - min;
        } else {
            trimDuration = 0;
        }
        // On an io thread, resolves the filesystem path of the item's Uri and appends ".mp3" to
        // destinationSrc. The false result is ignored; the subscriber runs on the main thread.
        disposable.add(Observable.fromCallable(() -> {
            sourcePath = FileUtils.getPath(Trim.this, Uri.parse(audioModel.getUri()));
            Log.e("pathffmge", sourcePath + "\n===>" + Uri.parse(audioModel.getUri()).getPath());
            ext = "mp3";
            destinationSrc += "." + ext;
            return false;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            // Start and end are read from the seekbar at save time, and integer division truncates
            // them to whole seconds, so 61999 ms becomes "61".
            Nmin = rangeSeekbar.getSelectedMinValue().intValue();
            Nmax = rangeSeekbar.getSelectedMaxValue().intValue();
            String[] command = NativeUtils.trimeCommand(sourcePath, String.valueOf(Nmin / 1000), String.valueOf(Nmax / 1000), destinationSrc);
            Log.d("PATH", AudioName);

            // Progress text from the command is posted to the UI thread before the dialog is
            // updated.
            new AsyncExecuteTask(Trim.this, song1time, new AsyncExecuteTask.ExecuteCallback() {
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
                public void apply(int result, String output) {
                    // A result of 0 counts as success. The gallery is refreshed, and after the
                    // back-screen ad callback the output is saved, MyCreation opens and this
                    // screen finishes. Any other result closes the progress dialog and shows a
                    // toast.
                    if (result == 0) {
                        Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(myDir), AudioName)), Trim.this);
                        dialog_progress.dialogDismiss();
                        MainActivity.BackPressedAd(Trim.this, new adBackScreenListener() {
                            @Override
                            public void BackScreen() {
                                allSave(Constant.TRIM_AUDIO, destinationSrc);
                                startActivity(new Intent(Trim.this, MyCreation.class));
                                finish();
                            }
                        });

                    } else {
                        dialog_progress.dialogDismiss();
                        Toast.makeText(Trim.this, "Sorry, Ringdroid is not yet able to edit files of type", Toast.LENGTH_SHORT).show();
                    }
                }
            }, command);
        }));
    }

    /**
     * FilenameUtils.getName drops the directories, so ".../temp/intro.mp3" becomes "intro.mp3".
     * The helper for API 30 and above or the one for API 29 and below then saves it under the
     * folder for the given type.
     */
    public void allSave(String folderType, String destinationSrc) {
        String folderName = Constant.getFolderName(folderType);
        String filename = FilenameUtils.getName(destinationSrc);


        if (Build.VERSION.SDK_INT > 29) {
            Constant.SaveFileAbove29(filename, folderName, Trim.this);
        } else {
            Constant.saveAudioFileUpTo29(filename, folderName, Trim.this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
