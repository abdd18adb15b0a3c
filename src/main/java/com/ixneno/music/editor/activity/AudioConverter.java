/*
 * Turns one audio or video item, passed in through the launching Intent, into an audio file in the
 * format chosen with the radio buttons. getIntentData reads the model and fills the views. The
 * save menu opens a name dialog that checks for an existing file of that name and then calls
 * SavingAudio. SavingAudio resolves the input path on an io thread, builds a command-line argument
 * array and runs it through AsyncExecuteTask into a temp file. On success it passes that file to
 * allSave and opens MyCreation. For audio input, the play button opens a bottom-sheet player whose
 * seek bar a one-second Timer moves, and clearMediaPlayer tears down the shared mediaPlayer and
 * timer fields on completion, on sheet dismissal and on destroy.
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
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;

/**
 * Implements OnCompletionListener so that playSong can register the activity itself to close the
 * sheet and free the player when a track ends.
 */
public class AudioConverter extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    RadioButton mp3, aac, m4a, wav;
    TextView play;
    TextView path;
    TextView title;
    TextView duration;
    RadioGroup format;
    Toolbar toolbar;
    /**
     * Set from the name dialog, then rewritten by SavingAudio to end in filrFormate before it
     * names the temp output and the gallery refresh.
     */
    public String AudioName = "";
    MediaPlayer mediaPlayer;
    BottomSheetDialog mBottomSheetDialog;
    ImageView fab, song;
    Timer timer;
    SeekBar seekBar;
    ImageView addsong;
    AudioModel audioModel;
    /**
     * Output extension including the dot. Only the format RadioGroup listener changes it, and it
     * is appended to the typed name both in the duplicate check and in SavingAudio.
     */
    String filrFormate = ".aac";
    /**
     * Converter folder picked in getIntentData by input type; SavingAudio later uses it to build
     * the path passed to refreshGallery.
     */
    File myDir;
    /**
     * isfromFileManager decides how the duration is read and shown; is_video decides which public
     * folder allSave targets.
     */
    boolean isfromFileManager = false, is_video;
    Dialog_Progress dialog_progress;
    /**
     * Input duration in milliseconds. getIntentData adds to it from the field's default 0, and it
     * goes to AsyncExecuteTask. It stays 0 when the intent carries no model.
     */
    long song1time;
    /**
     * Full temp-folder path of the converter output, built in SavingAudio and passed to allSave on
     * success.
     */
    public String destinationSrc = "";
    /**
     * Duration text shown on the screen and reused as the total-time label of the player sheet.
     */
    String dialogtime;
    /**
     * Holds the subscription that resolves the input path before conversion starts.
     */
    CompositeDisposable disposable = new CompositeDisposable();

    private static final String TAG = "AudioConverter";

    @Override    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_converter);
        setToolbar();
        // init must run before getIntentData. getIntentData writes to the views, and its
        // setChecked calls reach the format listener registered in init, which is what sets
        // filrFormate to ".mp3" for video input.
        init();
        getIntentData();
    }
    /**
     * Timer callbacks run on the Timer's own thread, so the seek bar update is posted to the UI
     * thread. It is applied only while the player is actually playing.
     */
    private void timerTask() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                }
            }
        });
    }
    /**
     * Without a PASSMODEL extra nothing here runs: audioModel stays an empty model, the views keep
     * their layout text and song1time stays 0.
     */
    private void getIntentData() {
        audioModel = new AudioModel();
        if (getIntent() != null && getIntent().getParcelableExtra(Constant.PASSMODEL) != null) {
            audioModel = getIntent().getParcelableExtra(Constant.PASSMODEL);
            isfromFileManager = getIntent().getBooleanExtra(Constant.IS_FROM_FILE_MANAGER, false);
            is_video = getIntent().getBooleanExtra("is_video", false);
            path.setText(audioModel.getPath());

            // Outside the file-manager path, API 29 and below read the duration from the file
            // path; newer levels and the file-manager path read it through the content Uri.
            if (!isfromFileManager) {
                if (Build.VERSION.SDK_INT <= 29)
                    song1time += Constant.getSongDuration(audioModel.getPath());
                else song1time += Constant.getSongDuration(this, Uri.parse(audioModel.getUri()));
            } else
                song1time += Constant.getSongDuration(this, Uri.parse(audioModel.getUri()));
            // File-manager items show a time formatted from the measured song1time; other items
            // show the time string the model already carries.
            if (!isfromFileManager) {
                duration.setText(audioModel.getTime());
                dialogtime = audioModel.getTime();
            } else {
                dialogtime = Constant.GetTimeNew(song1time);
                duration.setText(dialogtime);
            }
            // Checking a radio button fires the format listener, so filrFormate becomes ".aac" for
            // audio and ".mp3" for video. MP3 is hidden for audio input.
            if (audioModel.isAudioFile()) {
                aac.setChecked(true);
                mp3.setVisibility(View.GONE);
                myDir = new File(Constant.AUDIO_CONVERTER_PATH);
                // mkdir creates only the last folder level, so the parent path has to exist
                // already.
                if (!myDir.exists())
                    myDir.mkdir();
                title.setText(audioModel.getName());
                toolbar.setTitle("Audio Converter");
            } else {
                mp3.setChecked(true);
                mp3.setVisibility(View.VISIBLE);
                myDir = new File(Constant.VIDEO_CONVERTER_PATH);
                title.setText(audioModel.getName());
                if (!myDir.exists())
                    myDir.mkdir();
                toolbar.setTitle("Video to Audio Converter");
            }
        }
    }
    /**
     * Binds the views and attaches their listeners. getIntentData depends on the format listener
     * set here.
     */
    private void init() {
        play = findViewById(R.id.play);
        path = findViewById(R.id.path);
        title = findViewById(R.id.title);
        duration = findViewById(R.id.duration);
        aac = findViewById(R.id.aac);
        m4a = findViewById(R.id.m4a);
        wav = findViewById(R.id.wav);
        format = findViewById(R.id.format);
        mp3 = findViewById(R.id.mp3);
        addsong = findViewById(R.id.addsong);
        song = findViewById(R.id.song);
        song.setOnClickListener(new View.OnClickListener() {
            @Override            public void onClick(View view) {
                startActivity(new Intent(AudioConverter.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
        addsong.setOnClickListener(new View.OnClickListener() {
            @Override            public void onClick(View view) {
                if (audioModel.isAudioFile()) {
                    new Intent(AudioConverter.this, SelectAudio.class).putExtra(Constant.PASSVALUE, Constant.AUDIO_CONVETER);
                } else {
                    new Intent(AudioConverter.this, SelectAudio.class).putExtra(Constant.PASSVALUE, Constant.VIDIEO_CONVETER);
                }
            }
        });
        // Audio input opens the in-app player sheet; video input goes to an external viewer.
        play.setOnClickListener(new View.OnClickListener() {
            @Override            public void onClick(View view) {
                if (audioModel.isAudioFile()) {
                    CallMediaPlayer();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(audioModel.getPath()));
                    // setDataAndType replaces the data given to the constructor and adds the MIME
                    // type, so the system can pick a video player.
                    intent.setDataAndType(Uri.parse(audioModel.getPath()), "video/mp4");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        // Maps each format radio id to its extension; any other id leaves filrFormate unchanged.
        format.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.aac:
                        filrFormate = ".aac";
                        break;
                    case R.id.m4a:
                        filrFormate = ".m4a";
                        break;
                    case R.id.mp3:
                        filrFormate = ".mp3";
                        break;
                    case R.id.wav:
                        filrFormate = ".wav";
                        break;
                }
            }
        });
        addsong.setOnClickListener(new View.OnClickListener() {
            @Override            public void onClick(View view) {
                if (audioModel.isAudioFile()) {
                    Intent i = new Intent(AudioConverter.this, SelectAudio.class);
                    i.putExtra(Constant.PASSVALUE, Constant.AUDIO_CONVETER);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    Intent i = new Intent(AudioConverter.this, SelectAudio.class);
                    i.putExtra(Constant.PASSVALUE, Constant.VIDIEO_CONVETER);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
    }
    /**
     * Reads the duration metadata in milliseconds from a file path.
     */
    public long getSongDuration(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(path);
        String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // If the file has no duration metadata, extractMetadata yields null and Long.parseLong
        // throws NumberFormatException before release is reached.
        long timeInMilliSeconds = Long.parseLong(time);
        // release is wrapped because it is declared to throw IOException, which is rethrown
        // unchecked.
        try {
            mediaMetadataRetriever.release();
            return timeInMilliSeconds;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The default up arrow is turned off, and a custom navigation icon calls onBackPressed
        // instead.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    @Override    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }
    /**
     * Every item is reported as handled; only action_save leads to a save.
     */
    @Override    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                SplashActivity.isRated = true;
                CustumNameDailog();
                break;
        }
        return true;
    }
    /**
     * Asks for the output name, prefilled with the input's name. Only a non-empty name that has no
     * file in the target folder starts SavingAudio.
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
        // A transparent window background lets the inflated layout's own background show in place
        // of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        if (audioModel.isAudioFile()) {
            title.setText(audioModel.getName());
        } else {
            title.setText(audioModel.getName());
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override            public void onClick(View v) {
                String userName = title.getText().toString().trim();
                if (audioModel.isAudioFile()) {
                    userName = title.getText().toString().trim();
                    // An empty or all-blank name shows a toast and leaves the dialog open for
                    // another try.
                    if (TextUtils.isEmpty(userName)) {
                        Toast.makeText(AudioConverter.this, "Name field required", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (Build.VERSION.SDK_INT > 29) {
                        boolean isExist = Constant.isFileExists(Constant.getFolderName(Constant.AUDIO_CONVETER), userName + filrFormate);
                        if (isExist) {
                            Toast.makeText(AudioConverter.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            AudioName = userName;
                            // The dialog is dismissed before SavingAudio shows its own progress
                            // dialog.
                            alertDialog.dismiss();
                            SavingAudio();
                        }
                    } else {
                        boolean isExist = Constant.isFileExists(Constant.getFolderNamePath(Constant.AUDIO_CONVETER), userName + filrFormate);
                        if (isExist) {
                            Toast.makeText(AudioConverter.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            AudioName = userName;
                            alertDialog.dismiss();
                            SavingAudio();
                        }
                    }
                } else {
                    userName = title.getText().toString().trim();
                    if (TextUtils.isEmpty(userName)) {
                        Toast.makeText(AudioConverter.this, "Name field required", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (Build.VERSION.SDK_INT > 29) {
                        boolean isExist = Constant.isFileExists(Constant.getFolderName(Constant.VIDIEO_CONVETER), userName + filrFormate);
                        if (isExist) {
                            Toast.makeText(AudioConverter.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            AudioName = userName;
                            alertDialog.dismiss();
                            SavingAudio();
                        }
                    } else {
                        boolean isExist = Constant.isFileExists(Constant.getFolderNamePath(Constant.VIDIEO_CONVETER), userName + filrFormate);
                        if (isExist) {
                            Toast.makeText(AudioConverter.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            AudioName = userName;
                            alertDialog.dismiss();
                            SavingAudio();
                        }
                    }
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Dismissing the sheet also triggers its dismiss listener. clearMediaPlayer nulls mediaPlayer
     * and that listener checks for null, so the player is released only once in either order.
     */
    @Override    public void onCompletion(MediaPlayer mp) {
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
        clearMediaPlayer();
    }
    /**
     * Gives AudioName the chosen extension, resolves the real input path off the main thread, then
     * runs the conversion with a progress dialog and saves the result on success.
     */
    private void SavingAudio() {
        // When the name contains one of these media extensions, everything from the last dot on is
        // dropped before filrFormate is added. For example "song.mp3" with ".aac" becomes
        // "song.aac", and a plain "song" becomes "song.aac".
        if (AudioName.contains(".WAV") || AudioName.contains(".MP3") || AudioName.contains(".AAC") || AudioName.contains(".M4A") || AudioName.contains(".WMA") || AudioName.contains(".wav") || AudioName.contains(".mp3") || AudioName.contains(".aac") || AudioName.contains(".m4a") || AudioName.contains(".wma") || AudioName.contains(".MP4") || AudioName.contains(".MOV") || AudioName.contains(".WMV") || AudioName.contains(".AVI") || AudioName.contains(".MKV") || AudioName.contains(".FLV") || AudioName.contains(".mp4") || AudioName.contains(".mov") || AudioName.contains(".wmv") || AudioName.contains(".avi") || AudioName.contains(".mkv") || AudioName.contains(".flv")) {
            final String type = AudioName.substring(AudioName.lastIndexOf("."));
            AudioName = AudioName.substring(0, AudioName.lastIndexOf("."));
            AudioName = AudioName + filrFormate;
        } else {
            AudioName = AudioName + filrFormate;
        }
        initFFmpeg();
        dialog_progress = new Dialog_Progress(AudioConverter.this);
        dialog_progress.show();
        // The output first goes to the app's temp folder; only its file name is passed on to
        // allSave.
        destinationSrc = new File(Constant.getTemp(AudioConverter.this), AudioName) + "";
        // FileUtils.getPath runs on an io thread, and the command is built on the main thread
        // after audioModel's path has been replaced. The emitted boolean is not used.
        disposable.add(Observable.fromCallable(() -> {
            audioModel.setPath(FileUtils.getPath(AudioConverter.this, Uri.parse(audioModel.getUri())));
            return false;
        }) .subscribeOn(Schedulers.io())  .observeOn(AndroidSchedulers.mainThread())  .subscribe(isprocessed -> {
            String[] command;
            if (audioModel.isAudioFile()) {
                command = NativeUtils.audioConverterCommand(audioModel.getPath(), destinationSrc);
            } else {
                // Video input: -y overwrites the output, -vn drops the video stream, -ab sets a
                // 192000 bit/s audio bitrate, and the output container follows the extension of
                // destinationSrc.
                command = new String[]{"-y", "-i", audioModel.getPath(), "-ab", "192000", "-vn", destinationSrc};
            }
            try {
                // song1time goes to the task with the command. Progress text arrives on a
                // callback, and the dialog update is posted to the UI thread.
                new AsyncExecuteTask(this, song1time, new AsyncExecuteTask.ExecuteCallback() {
                    @Override                    public void progress(String completionTime) {
                        runOnUiThread(new Runnable() {
                            @Override                            public void run() {
                                dialog_progress.setTextOfProgress(completionTime);
                            }
                        });
                    }
                    @Override                    public void apply(int resultid, String output) {
                        // A result id of 0 is the success path; any other value dismisses the
                        // dialog and shows a generic error toast.
                        if (resultid == 0) {
                            // Rescans the file built from myDir and the final AudioName so that it
                            // appears in media listings.
                            Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(myDir), AudioName)), AudioConverter.this);
                            dialog_progress.dialogDismiss();
                            // Saving and moving to MyCreation happen only when BackPressedAd calls
                            // BackScreen; finish closes this screen after MyCreation is started.
                            MainActivity.BackPressedAd(AudioConverter.this, new adBackScreenListener() {
                                @Override                                public void BackScreen() {
                                    // The destination folder follows the is_video intent flag, not
                                    // audioModel.isAudioFile().
                                    if (is_video) {
                                        allSave(Constant.VIDIEO_CONVETER, destinationSrc);
                                    } else {
                                        allSave(Constant.AUDIO_CONVETER, destinationSrc);
                                    }
                                    startActivity(new Intent(AudioConverter.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    finish();
                                }
                            });
                        } else {
                            dialog_progress.dialogDismiss();
                            Toast.makeText(AudioConverter.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, command);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
    }
    /**
     * Builds a fresh bottom sheet on each tap, with play/pause and a seek bar. playSong starts
     * playback, and the seek bar max is set in milliseconds.
     */
    public void CallMediaPlayer() {
        mBottomSheetDialog = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);
        mBottomSheetDialog.setContentView(dialogView);
        mBottomSheetDialog.show();
        final TextView currentTime = dialogView.findViewById(R.id.textView);
        TextView name = dialogView.findViewById(R.id.name);
        TextView totalTime = dialogView.findViewById(R.id.total_time);
        fab = dialogView.findViewById(R.id.button);
        seekBar = dialogView.findViewById(R.id.seekbar);
        name.setText(audioModel.getName());
        totalTime.setText(dialogtime);
        // Closing the sheet in any way stops and frees the player and cancels the timer.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override            public void onDismiss(DialogInterface dialogInterface) {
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
            public void onClick(View view) {
                playSong();
            }
        });
        // onProgressChanged also fires for timer-driven updates, so the time label follows
        // playback as well as dragging.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
                currentTime.setVisibility(View.VISIBLE);
            }
            public void onProgressChanged(SeekBar seek, int position, boolean fromUser) {
                int curTime = 0;
                currentTime.setVisibility(View.VISIBLE);
                // Milliseconds are rounded up to whole seconds. 65400 ms gives 66 s and shows
                // "1:06"; 4000 ms shows "0:04"; 9200 ms rounds to 10 and shows "0:10".
                curTime = (int) Math.ceil(position / 1000.0f);
                double percent = position / (double) seek.getMax();
                int offset = seek.getThumbOffset();
                if (curTime < 10) {
                    currentTime.setText("0:0" + curTime);
                } else {
                    if (curTime >= 10 && curTime < 60) {
                        currentTime.setText("0:" + curTime);
                    }
                    if (curTime >= 60) {
                        int sec = curTime % 60;
                        if (sec < 10) {
                            currentTime.setText(curTime / 60 + ":0" + sec);
                        } else {
                            currentTime.setText(curTime / 60 + ":" + sec);
                        }
                    }
                }
                // Places the label over the thumb. percent times the track width less both thumb
                // offsets gives the thumb position, and half the label width scaled by percent is
                // subtracted to keep it near the centre.
                int val = (int) Math.round(percent * (seek.getWidth() - 2 * offset));
                int labelWidth = currentTime.getWidth();
                currentTime.setX(offset + seek.getX() + val - Math.round(percent * offset) - Math.round(percent * labelWidth / 2));
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    // The seek happens only when the drag ends, using the progress value in
                    // milliseconds.
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }
    /**
     * Frees the player and the timer when the activity is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        clearMediaPlayer();
    }
    /**
     * Safe to call repeatedly: the player is nulled after release, and Timer.cancel has no effect
     * on an already cancelled timer.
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
     * A cancelled Timer cannot be rescheduled, so each start makes a new one. It ticks every 1000
     * ms with no initial delay.
     */
    void startTimer() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                timerTask();
            }
        }, 0, 1000);
    }
    /**
     * Toggles pause and resume on an existing player, or creates one from the content Uri. Every
     * exception is swallowed, so a failed start leaves the sheet open without playback.
     */
    public void playSong() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
                    // Pausing cancels the timer so the seek bar stops. Resuming starts a new
                    // timer.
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
                // MediaPlayer.create returns a player that is already prepared, or null if
                // creation fails.
                mediaPlayer = MediaPlayer.create(this, Uri.parse(audioModel.getUri()));
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.setLooping(false);
                mediaPlayer.setOnCompletionListener(this);
                // The seek bar range equals the track duration in milliseconds, which matches
                // getCurrentPosition and seekTo.
                seekBar.setMax(mediaPlayer.getDuration());
                startTimer();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });
            }
        } catch (Exception e) {
        }
    }
    /**
     * folderType is the converter mode constant, not a path. It selects the public folder, and only
     * the file name of newPath is passed on. API 30 and above uses a different save routine than
     * older versions.
     */
    public void allSave(String folderType, String newPath) {
        String folderName = Constant.getFolderName(folderType);
        // Keeps only the last path segment, for example a temp path ending in "song.aac" gives
        // "song.aac".
        String fileName = FilenameUtils.getName(newPath);
        if (Build.VERSION.SDK_INT > 29)
            Constant.SaveFileAbove29(fileName, folderName, this);
        else
            Constant.saveAudioFileUpTo29(fileName, folderName, this);
    }
    public void initFFmpeg() {

    }

}
