/*
 * Compresses one audio track, received from the previous screen as an AudioModel extra, into a new
 * file using a bit rate, sample rate and channel count the user picks. The two spinners and the
 * radio group only write three int fields. compressCommand reads those fields when a save starts.
 * Saving goes from the options menu to the name dialog, then to SavingAudio, which resolves the
 * source path on an io thread and hands NativeUtils' command array to AsyncExecuteTask. On a zero
 * result it calls allSave and opens MyCreation. A bottom sheet previews the source with a
 * MediaPlayer and a one-second Timer that moves the seek bar, and clearMediaPlayer tears both down
 * on completion, on dismiss and on destroy.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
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

/**
 * Also acts as the MediaPlayer completion listener for the preview player that playSong creates.
 */
public class CompressAudio extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

    private static final String TAG = "CompressAudio";
    ImageView fab, addsong;
    SeekBar seekBar;
    TextView title, duration, path, play;
    BottomSheetDialog mBottomSheetDialog;
    AudioModel audioModel;
    MediaPlayer mediaPlayer;
    Timer timer;

    /**
     * These defaults equal the values for spinner position 0 and for mono, so compressCommand has
     * usable numbers before any listener fires.
     */
    int bitratevalue = 32000;
    int samplerateValue = 8000;
    int chanelmode = 1;
    File myDir;
    Dialog_Progress dialog_progress;
    /**
     * AudioName is the name typed in the dialog, without extension. destinationSrc starts as that
     * name inside the temp directory and gets the MP3FORMATES suffix inside SavingAudio.
     */
    public String AudioName = "";
    public String destinationSrc = "";
    Spinner bitrate, samplerate;
    RadioGroup chanel;
    Toolbar toolbar;
    ImageView song;
    /**
     * Source duration from init, handed to AsyncExecuteTask together with the command.
     */
    long song1time;
    String dialogtime;
    /**
     * Picks how the source is opened: by file path, or through its content Uri.
     */
    boolean isfromFileManager = false;

    CompositeDisposable disposable=new CompositeDisposable();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress_audio);
        // init must run before setupView and setToolbar, because both use the views and the
        // audioModel that init looks up.
        init();
        setToolbar();
        setupView();
        // mkdir creates only the last directory, so the parent of COMPRESS_PATH has to exist
        // already.
        myDir = new File(Constant.COMPRESS_PATH);
        if (!myDir.exists()) {
            myDir.mkdir();
        }
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Compress Audio");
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
     * Called from the Timer's background thread, so the seek bar update is posted to the UI
     * thread. The seek bar max is the duration in milliseconds, so the current position can be
     * passed straight through; a paused player leaves the bar where it is.
     */
    private void timerTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                }
            }
        });
    }

    private void init() {
        // Both extras come from the Intent that started this screen; the rest of the class reads
        // audioModel as the source track.
        audioModel = getIntent().getParcelableExtra(Constant.PASSMODEL);
        isfromFileManager = getIntent().getBooleanExtra(Constant.IS_FROM_FILE_MANAGER, false);
        play = findViewById(R.id.play);
        path = findViewById(R.id.path);
        title = findViewById(R.id.title);
        duration = findViewById(R.id.duration);
        bitrate = findViewById(R.id.bitrate);
        samplerate = findViewById(R.id.samplerate);
        chanel = findViewById(R.id.chanel);
        addsong=findViewById(R.id.addsong);

        // Uses the same split as playSong: at Q or below, with a source not from the file manager,
        // the duration is read by path; otherwise it goes through the content Uri. song1time
        // starts at 0, so after += it holds this single duration.
        if (!isfromFileManager && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
            song1time += Constant.getSongDuration(audioModel.getPath());
        else
            song1time += Constant.getSongDuration(this, Uri.parse(audioModel.getUri()));

        song=findViewById(R.id.song);
        // CLEAR_TOP reuses an existing MyCreation in the task and closes the activities above it.
        song.setOnClickListener(v -> {
            startActivity(new Intent(CompressAudio.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        });

        // Goes back to the picker and tags the request with COMPRESS_AUDIO as PASSVALUE.
        addsong.setOnClickListener(v -> {
            Intent intent = new Intent(CompressAudio.this, SelectAudio.class);
            intent.putExtra(Constant.PASSVALUE, Constant.COMPRESS_AUDIO);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
    }

    private void setupView() {
        setSpinnerAdapter();
        // Labels are filled only when a model arrived; dialogtime keeps the time string for the
        // preview sheet's total-time label.
        if(audioModel!=null) {
            title.setText(audioModel.getName());
            duration.setText(audioModel.getTime());
            dialogtime = audioModel.getTime();
            path.setText(audioModel.getPath());
        }

        bitrate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position to bit rate: 0→32000, 1→96000, 2→128000, 3→192000, 4→256000, 5→320000.
                // This order must match Constant.bitrate. Any other position keeps the previous
                // value.
                if (position == 0) {
                    bitratevalue = 32000;
                }
                if (position == 1) {
                    bitratevalue = 96000;
                }
                if (position == 2) {
                    bitratevalue = 128000;
                }

                if (position == 3) {
                    bitratevalue = 192000;
                }
                if (position == 4) {
                    bitratevalue = 256000;
                }
                if (position == 5) {
                    bitratevalue = 320000;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        samplerate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position to sample rate: 0→8000, 1→11025, 2→22050, 3→32000, 4→44100, 5→48000.
                // This order must match Constant.sampelrate, and any other position keeps the
                // previous value.
                if (position == 0) {
                    samplerateValue = 8000;
                }
                if (position == 1) {
                    samplerateValue = 11025;
                }
                if (position == 2) {
                    samplerateValue = 22050;
                }
                if (position == 3) {
                    samplerateValue = 32000;
                }
                if (position == 4) {
                    samplerateValue = 44100;
                }
                if (position == 5) {
                    samplerateValue = 48000;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        chanel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Mono gives 1 and stereo gives 2; compressCommand passes the value to the command
                // as a string.
                if (checkedId == R.id.mono) {
                    chanelmode = 1;
                }
                if (checkedId == R.id.strereo) {
                    chanelmode = 2;
                }
            }
        });



        // Opens the preview sheet and starts playback of the source.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallMediaPlayer();
            }
        });

        // This replaces the listener set in init with one that behaves the same way.
        addsong.setOnClickListener(v -> {
            Intent intent= new Intent(CompressAudio.this, SelectAudio.class);
            intent.putExtra(Constant.PASSVALUE, Constant.COMPRESS_AUDIO);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
    }

    /**
     * The entries come from Constant arrays whose positions the listeners in setupView turn into
     * numbers, so the arrays and the listeners must stay in the same order.
     */
    private void setSpinnerAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, Constant.bitrate);
        adapter.setDropDownViewResource(R.layout.spinner_item_open);
        bitrate.setAdapter(adapter);

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, Constant.sampelrate);
        adapter1.setDropDownViewResource(R.layout.spinner_item_open);
        samplerate.setAdapter(adapter1);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Save opens the name dialog. Every item returns true, so this method consumes all menu
        // events, Up included.
        if (id == R.id.action_save) {
            SplashActivity.isRated = true;
            CustumNameDailog();
        }
        return true;
    }

    /**
     * Asks for the output name and rejects an empty name or one that already exists in the target
     * folder before it starts compression.
     */
    private void CustumNameDailog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custum_name_dialog, viewGroup, false);
        TextView okView = dialogView.findViewById(R.id.ok);
        TextView cancleView = dialogView.findViewById(R.id.cancle);
        EditText title = dialogView.findViewById(R.id.title);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        // A transparent window background lets the dialog layout's own shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // The name is prefilled from the source track, so audioModel must be non-null here.
        title.setText(audioModel.getName());
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = title.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(CompressAudio.this, "Name field required", Toast.LENGTH_SHORT).show();
                } else {
                    // Above Q the check looks in getFolderName, the same folder allSave writes to;
                    // at Q and below it looks in getFolderNamePath. The checked name gets the
                    // MP3FORMATES suffix. On a clash the dialog stays open so the user can type
                    // another name.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        if (Constant.isFileExists(Constant.getFolderName(Constant.COMPRESS_AUDIO), name + Constant.MP3FORMATES)) {
                            Toast.makeText(CompressAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        } else {
                            // AudioName must be set before SavingAudio, which builds
                            // destinationSrc from it.
                            AudioName = name;
                            alertDialog.dismiss();
                            SavingAudio();
                        }
                    }else{
                        if (Constant.isFileExists(Constant.getFolderNamePath(Constant.COMPRESS_AUDIO), name + Constant.MP3FORMATES)) {
                            Toast.makeText(CompressAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        } else {
                            AudioName = name;
                            alertDialog.dismiss();
                            SavingAudio();
                        }
                    }
                }
            }
        });

        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });


    }

    private void SavingAudio() {
        // For example, AudioName "mix" gives "<temp>/mix" here, and the callable below turns it
        // into "<temp>/mix" plus MP3FORMATES.
        destinationSrc = String.valueOf(new File(Constant.getTemp(this), AudioName));
        initFFmpeg(); 
        dialog_progress = new Dialog_Progress(this);
        dialog_progress.show();
        // The callable runs on an io thread. It resolves the real path of the content Uri into
        // audioModel and appends the extension; its boolean result is ignored. The subscriber runs
        // on the main thread only afterwards, so compressCommand sees the updated path and
        // destination.
        disposable.add(Observable.fromCallable(() -> {
                    String path= FileUtils.getPath(this, Uri.parse(audioModel.getUri()));
                    audioModel.setPath(path);
                    destinationSrc = destinationSrc + Constant.MP3FORMATES;
                    return false;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    // compressCommand() is evaluated as this constructor is called, so the spinner
                    // and radio values at that moment go into the command.
                    new AsyncExecuteTask(this,song1time, new AsyncExecuteTask.ExecuteCallback()
                    {
                        @Override
                        public void progress(String progressText) {
                            // Progress may arrive off the main thread, so the dialog text is
                            // updated through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog_progress.setTextOfProgress(progressText);
                                }
                            });
                        }

                        @Override
                        public void apply(int rc, String result) {
                            // Zero means success. Any other code dismisses the progress dialog and
                            // shows a toast, and the activity stays open so the user can retry.
                            if (rc == 0) {
                                Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(myDir), AudioName)), CompressAudio.this);
                                dialog_progress.dialogDismiss();
                                // Saving to the public folder and leaving the screen happen only
                                // when BackPressedAd calls BackScreen.
                                MainActivity.BackPressedAd(CompressAudio.this, new adBackScreenListener() {
                                    @Override
                                    public void BackScreen() {
                                        // Copies the finished temp file, found by its file name,
                                        // into the public folder for COMPRESS_AUDIO.
                                        allSave(Constant.COMPRESS_AUDIO, destinationSrc);
                                        startActivity(new Intent(CompressAudio.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                        finish();
                                    }
                                });
                            } else {
                                dialog_progress.dialogDismiss();
                                Toast.makeText(CompressAudio.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },compressCommand());
                }));

    }

    private String[] compressCommand() {
        // Argument order is input path, channel count, bit rate, sample rate and output path, all
        // as strings.
        return NativeUtils.compressCommand(audioModel.getPath(), String.valueOf(chanelmode), String.valueOf(bitratevalue), String.valueOf(samplerateValue), destinationSrc);
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Dismissing the sheet also fires its dismiss listener, but by then clearMediaPlayer has
        // set mediaPlayer to null, so the listener does nothing more.
        if (mBottomSheetDialog != null)
            mBottomSheetDialog.dismiss();
        clearMediaPlayer();
    }

    /**
     * Each call builds a new sheet, and fab and seekBar are rebound to its views; playSong and
     * timerTask work on whichever sheet is current.
     */
    public void CallMediaPlayer() {
        mBottomSheetDialog = new BottomSheetDialog(this);
        final View view = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);

        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();

        TextView tvHint = view.findViewById(R.id.textView);
        TextView tvTitle = view.findViewById(R.id.name);
        TextView tvTime = view.findViewById(R.id.total_time);

        fab = view.findViewById(R.id.button);
        seekBar = view.findViewById(R.id.seekbar);
        tvTitle.setText(audioModel.getName());
        tvTime.setText(dialogtime);

        // Releasing the player on dismiss means the next opening goes through playSong's create
        // branch again.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mediaPlayer != null) {
                    clearMediaPlayer();
                }

            }
        });
        // The first call finds mediaPlayer null, so it creates and prepares the player.
        try {
            playSong();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Later taps find an existing player and toggle between pause and resume.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSong();
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                tvHint.setVisibility(View.VISIBLE);

                // Milliseconds are rounded up to whole seconds. For example, 61500 gives 62, shown
                // as "1:02", and 9000 gives 9, shown as "0:09".
                int curSec = (int) Math.ceil((float) progress / 1000);

                if (curSec < 10)
                    tvHint.setText("0:0" + curSec);
                else if (curSec >= 10 && curSec < 60)
                    tvHint.setText("0:" + curSec);
                else if (curSec >= 60) {
                    // The seconds part is padded with a leading zero below 10.
                    int temp = curSec % 60;
                    if (temp < 10)
                        tvHint.setText(curSec / 60 + ":0" + temp);
                    else
                        tvHint.setText(curSec / 60 + ":" + temp);
                }
                // Calculate fraction along seekbar
                double fraction = (double) progress / (double) seek.getMax();

                // Multiply seekbar width by fraction - also account for border
                int thumbOffset = seek.getThumbOffset();
                // For example, with the thumb at half the max, a width of 1000 and a thumbOffset
                // of 20, x_val = round(0.5 × 960) = 480.
                int x_val = (int) Math.round(fraction * (seek.getWidth()- thumbOffset*2));

                // adjust for label width
                int vwidth = tvHint.getWidth();
                // Continuing the example: 20 + seek x + 480 − 10 − round(label width × 0.25), so
                // the hint stays centred on the thumb.
                float x_fin = thumbOffset + seek.getX() + x_val - Math.round(thumbOffset * fraction) - (float) Math.round(vwidth * fraction / 2.0);

                // Position on screen
                tvHint.setX(x_fin);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
                tvHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                // The seek is applied only when the drag ends, not while the thumb moves.
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seek.getProgress());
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
     * The null check and the reset to null let this run more than once, as happens when completion
     * is followed by dismiss.
     */
    private void clearMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (timer != null) {
            // The timer is not set to null, and cancelling an already cancelled Timer has no
            // effect.
            timer.cancel();
        }

    }

    /**
     * There are three states: playing pauses, paused resumes, and no player creates, loads and
     * prepares a new one.
     */
    public void playSong() {
        try {

            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
                    // A cancelled Timer cannot be scheduled again, so resuming calls startTimer,
                    // which builds a new one.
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
                // This choice between the file path and the content Uri matches the one init uses
                // for the duration.
                if(!isfromFileManager && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
                    mediaPlayer.setDataSource(audioModel.getPath());
                else {
                    ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(audioModel.getUri()), "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    mediaPlayer.setDataSource(fileDescriptor);
                    // The descriptor is closed once setDataSource has returned.
                    parcelFileDescriptor.close();
                }
                // prepare is synchronous, so getDuration below already gives the length in
                // milliseconds for the seek bar max.
                mediaPlayer.prepare();
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.setLooping(false);
                seekBar.setMax(mediaPlayer.getDuration());

                startTimer();
                mediaPlayer.setOnCompletionListener(this);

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
        // Every call makes a new Timer that ticks at once and then every 1000 ms; the field keeps
        // only the latest one for clearMediaPlayer and pause to cancel.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timerTask();
            }
        }, 0, 1000);
    }

    /**
     * Only the file name part of file_path is passed on and the directory is dropped. Above Q,
     * SaveFileAbove29 is used; otherwise saveAudioFileUpTo29 is used.
     */
    public void allSave(String folderType, String file_path)
    {
        // The folder comes from getFolderName on every Android version; only the save routine
        // below depends on the version.
        String save_path= Constant.getFolderName(folderType);


        // For example, "<temp>/mix" plus the suffix becomes "mix" plus the suffix.
        String cut_filename= FilenameUtils.getName(file_path);

        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.Q)
        {
            Constant.SaveFileAbove29(cut_filename,save_path,this);
        }
        else {
            Constant.saveAudioFileUpTo29(cut_filename,save_path,this);
        }

    }

    public void initFFmpeg() {

    }


}
