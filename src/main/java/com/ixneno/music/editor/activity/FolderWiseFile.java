/*
 * Lists the audio files of one folder and lets the user play, share, inspect and delete them,
 * reporting deletions back to the screen that opened it. Intent extras supply the folder name, a
 * toolbar title and a position. list() queries MediaStore on an io thread: up to Android 10 it
 * matches by file path, and above that by a relative path built from the Downloads directory,
 * Constant.APP_NAME and the folder name. The main thread then appends the rows to
 * audioModelArrayList, the same list FolderListAdapter shows, so every delete removes from it and
 * notifies the adapter. Playback runs in a bottom sheet where playSong, startTimer and
 * clearMediaPlayer share mediaPlayer, timer and seekBar, and a null mediaPlayer means nothing is
 * loaded.
 */
package com.ixneno.music.editor.activity;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.AppPref;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.Util.MyApp;
import com.ixneno.music.editor.adapter.FolderListAdapter;
import com.ixneno.music.editor.interfaces.FolderList;
import com.ixneno.music.editor.interfaces.RecyclerItemClick;
import com.ixneno.music.editor.model.AudioModel;
import com.ixneno.music.editor.model.CreationModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;

public class FolderWiseFile extends AppCompatActivity implements FolderList, MediaPlayer.OnCompletionListener {

    /**
     * Position passed in with Constant.POS (0 if absent); it is not used for lookups here, only
     * sent back unchanged in the result set by onBackPressed.
     */
    int pos;
    /**
     * Folder name from the Constant.FILE_PATH extra, used inside the LIKE pattern of both
     * MediaStore scans.
     */
    String folderName = "";
    /**
     * Set by every deleteOperation call, even one whose file was missing, and decides whether
     * onBackPressed sets a result for the caller.
     */
    boolean isdelete = false;
    /**
     * Index in audioModelArrayList of the item last started in the player, or -1 before any play;
     * onCompletion uses it to clear that row's played flag.
     */
    int playingpos = -1;
    RecyclerView listingview;
    RelativeLayout no_data;
    ArrayList<AudioModel> audioModelArrayList;
    File[] files;
    ProgressBar progressBar;
    FolderListAdapter folderListAdapter;
    CreationModel creationModel;
    /**
     * Holds the delete confirmation dialog so that deleteOperation, called from its OK button, can
     * dismiss it.
     */
    AlertDialog dialog;
    /**
     * Null whenever no track is loaded; clearMediaPlayer restores this after releasing, and the
     * seek, timer and dismiss handlers all check it first.
     */
    public MediaPlayer mediaPlayer;
    BottomSheetDialog mBottomSheetDialog;
    SeekBar seekBar;
    /**
     * Replaced by each startTimer call; playSong cancels it on pause and clearMediaPlayer cancels
     * it on release.
     */
    Timer timer;
    ImageView fab;
    /**
     * Holds the folder-scan subscription so onDestroy can dispose it and the callback doesn't
     * touch views after the activity is gone.
     */
    CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Written by the above-Android-10 scan with the relative path it searched for.
     */
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_wise_file);
        init();
        setToolbar();
        // init() must run first because list() needs progressBar and folderName. list() starts
        // before setAdapter() creates folderListAdapter. Its result is delivered on the main
        // thread, which cannot run until onCreate returns, so by then the adapter exists.
        setupView();
    }


    /**
     * Reads the intent extras and finds the views; the list is created empty here so the scan
     * callback and the adapter can share it.
     */
    private void init() {

        audioModelArrayList = new ArrayList<>();
        folderName = getIntent().getStringExtra(Constant.FILE_PATH);
        pos = getIntent().getIntExtra(Constant.POS, 0);
        listingview = findViewById(R.id.listingview);
        no_data = findViewById(R.id.no_data);
        progressBar = findViewById(R.id.progressBar);
    }

    private void setToolbar() {
        //for title
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Title comes from the Constant.TITLE_OF_FOLDER extra rather than the folder name used for
        // the query.
        toolbar.setTitle(getIntent().getStringExtra(Constant.TITLE_OF_FOLDER));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        //for back
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending the toolbar arrow through onBackPressed gives it the same rating prompt
                // and delete-result handling as the system back key.
                onBackPressed();
            }
        });
    }

    private void setupView() {
        list();
        setAdapter();

    }


    /**
     * The adapter is given audioModelArrayList itself, not a copy, which is why later changes to
     * that list only need a notify call to appear on screen.
     */
    private void setAdapter() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        listingview.setLayoutManager(linearLayoutManager);
        folderListAdapter = new FolderListAdapter(this, audioModelArrayList, this, new RecyclerItemClick() {
            @Override
            public void onClick(int position) {

            }

            @Override
            public void updateIfPlayedPosition(int position) {

            }

            @Override
            public void onClickPlay(int position, boolean isPlayed) {

                // A true flag plays the item in the in-app bottom sheet and redraws the list so
                // the adapter can show the playing state.
                if (isPlayed) {
                    playingpos = position;
                    CallMediaPlayer(audioModelArrayList.get(position).getPath(), position);
                    folderListAdapter.notifyDataSetChanged();
                } else {

                    // Otherwise the item's path is handed to whatever app handles ACTION_VIEW with
                    // MIME type video/mp4.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(audioModelArrayList.get(position).getPath()));
                    intent.setDataAndType(Uri.parse(audioModelArrayList.get(position).getPath()), "video/mp4");
                    startActivity(intent);

                }



            }

            @Override
            public void deleteSize(int size, boolean isClickedIcon) {

            }
        });
        listingview.setAdapter(folderListAdapter);

    }


    /**
     * Switches the empty-state view; it runs after the scan result arrives and after each delete,
     * so the message appears once the last item is removed.
     */
    private void CheckData() {
        if (audioModelArrayList.size() == 0) {
            no_data.setVisibility(View.VISIBLE);
        } else {
            no_data.setVisibility(View.GONE);
        }
    }


    /**
     * Called when a track plays to the end: the player sheet is closed, the player and timer are
     * released, and the row that was playing loses its played flag so the adapter shows it as
     * stopped. The sheet's dismiss listener also calls clearMediaPlayer, but both calls check for
     * null, so the second one has no effect on the player.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer1) {

        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
        clearMediaPlayer();
        // The guard skips the row update when nothing was started from the list, since -1 is not a
        // valid index.
        if (playingpos != -1) {
            audioModelArrayList.get(playingpos).setPlayed(false);
            folderListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter callback for an item; opens the share, delete and details dialog for that index.
     */
    @Override
    public void onClick(int pos) {
        setupListoperation(pos);
    }

    /**
     * A pos of -1 tells deleteFile to use the list of indexes instead of a single position.
     */
    @Override
    public void onMultiDelete(ArrayList<Integer> positon) {

        if (audioModelArrayList != null) {
            deleteFile(-1, positon);
        }

    }

    /**
     * Each of the three buttons acts on the given index and then closes this dialog; delete opens
     * the separate confirmation dialog instead of removing the item at once.
     */
    private void setupListoperation(final int pos) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_listoperation, null);
        builder.setView(view);
        Button share = view.findViewById(R.id.share);
        Button delete = view.findViewById(R.id.delete);
        Button details = view.findViewById(R.id.details);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFile(audioModelArrayList.get(pos), "null");
                dialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFile(pos, null);
                dialog.dismiss();
            }
        });
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                details(pos);
                dialog.dismiss();
            }
        });


    }

    /**
     * Name, size and duration come straight from the AudioModel, already formatted by the scan.
     */
    private void details(final int pos) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_details, null);
        builder.setView(view);
        TextView title = view.findViewById(R.id.title);
        TextView duration = view.findViewById(R.id.duration);
        TextView size = view.findViewById(R.id.size);
        TextView pathText = view.findViewById(R.id.Path);
        title.setText(audioModelArrayList.get(pos).getName());
        size.setText(audioModelArrayList.get(pos).getSize());
        duration.setText(audioModelArrayList.get(pos).getTime());

        // Above Android 10 the stored path is a content URI, so getPath looks up its file path in
        // the DATA column; at or below, the stored path is already a file path and is shown as is.
        String path = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? getPath(Uri.parse(audioModelArrayList.get(pos).getPath())) :
                audioModelArrayList.get(pos).getPath();
        pathText.setText(path);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Queries the DATA column for the given content URI and returns the first row's value, or null
     * when the resolver returns no cursor. MediaStore.Images.Media.DATA is the shared "_data"
     * column name, so it also works for audio URIs.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String data = cursor.getString(column_index);
            cursor.close();
            return data;
        } else
            return null;
    }

    /**
     * Shows a confirmation dialog, stored in the dialog field, and does nothing until OK is
     * pressed. Pass pos -1 with a list of indexes for a multi-delete, or an index with null for a
     * single one.
     */
    private void deleteFile(final int pos, final ArrayList<Integer> positon) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);

        LinearLayout ok = view.findViewById(R.id.ok);
        LinearLayout cancel = view.findViewById(R.id.cancel);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (positon != null && pos == -1) {
                    // delete from the highest index down so earlier removals don't shift later ones
                    Collections.sort(positon);
                    Collections.reverse(positon);
                    // For example, selected indexes [1, 4, 2] are sorted to [1, 2, 4] and reversed
                    // to [4, 2, 1], so removing 4 leaves 2 and 1 pointing at the right items.
                    for (int i = 0; i < positon.size(); i++) {
                        deleteOperation(positon.get(i));
                    }
                } else {
                    deleteOperation(pos);
                }
                // Ends the adapter's shared multi-select mode, if one is open, so its selection UI
                // doesn't linger over a changed list.
                if (FolderListAdapter.actionMode != null) {
                    FolderListAdapter.actionMode.finish();
                }
                folderListAdapter.notifyDataSetChanged();
                CheckData();
                // The player is released after any delete, so a track that was playing stops, even
                // if it was not the one removed.
                clearMediaPlayer();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Removes one item from the list and the device and notifies the adapter of that single
     * removal. Callers deleting several items must pass indexes in descending order, because each
     * call shifts the items after pos up by one.
     */
    void deleteOperation(int pos) {

        isdelete = true;
        // Above Android 10 the file is removed through the content resolver using the content URI
        // stored by the scan, with no existence check and no toast.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            getContentResolver().delete(Uri.parse(audioModelArrayList.get(pos).getUri()), null, null);
            audioModelArrayList.remove(pos);
            if (dialog != null) {
                dialog.dismiss();
            }
            folderListAdapter.notifyItemRemoved(pos);
        } else {

            // At or below Android 10 the stored path is a file path: the file is deleted directly
            // and the media index is refreshed before the list entry is removed. The path is read
            // again for refreshGallery, which is why removal from the list comes after it. If the
            // file is missing, the list entry stays and a failure toast is shown.
            File file = new File(audioModelArrayList.get(pos).getPath());
            try {
                if (file.exists()) {
                    file.delete();
                    Constant.refreshFiles(MyApp.getInstance(), file);
                    Constant.refreshGallery(audioModelArrayList.get(pos).getPath(), this);
                    audioModelArrayList.remove(pos);
                    folderListAdapter.notifyItemRemoved(pos);

                    Toast.makeText(MyApp.getInstance(), "File deleted.", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();

                } else {
                    Toast.makeText(MyApp.getInstance(), "File can't be deleted.", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * At or below Android 10 the file path is wrapped in a FileProvider URI under the authority
     * package name plus ".provider", with read permission granted to the receiver. Above that, the
     * content URI stored by the scan is shared through a chooser. The type argument is not read.
     */
    private void shareFile(AudioModel audioModel, String type) {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            Uri uri = FileProvider.getUriForFile(
                    FolderWiseFile.this,
                    getApplicationContext().getPackageName() + ".provider",
                    new File(audioModel.getPath()));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("audio/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(shareIntent);
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("audio/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(audioModel.getUri()));
            startActivity(Intent.createChooser(sendIntent, "Share Sound File"));
        }
    }


    @Override
    public void onBackPressed() {
        // The rating prompt replaces leaving only when the user has not yet rated and
        // SplashActivity.isRated is set; clearing isRated means the next back press leaves
        // normally.
        if (!AppPref.IsRateUsAction(this) && SplashActivity.isRated) {
            SplashActivity.isRated = false;
            SplashActivity.isSHOW = true;
            showDialogAction();
        } else {
            clearMediaPlayer();
            // Only after at least one delete attempt does the caller get Constant.CREATION_CODE
            // with the remaining item count and the original position, so it can update its own
            // count for this folder.
            if (isdelete) {
                Intent intent = new Intent();
                intent.putExtra(Constant.DELETE_TOTAL, audioModelArrayList.size());
                intent.putExtra(Constant.POS, pos);
                setResult(Constant.CREATION_CODE, intent);
            }
            finish();
        }


    }


    /**
     * Shows a rating dialog with a threshold of 5. A five-star choice or a submitted feedback form
     * sets the rate-us preference, which makes onBackPressed skip this dialog later.
     */
    @SuppressLint("ResourceAsColor")
    private void showDialogAction() {

        //save preference
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("com.ixneno.music.editor", Context.MODE_PRIVATE);

        new RatingDialog.Builder(this)
                .session(1)
                .title(MainActivity.title)
                .threshold(5)
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .titleTextColor(R.color.colorPrimaryDark)
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.white)
                .negativeButtonTextColor(R.color.colorPrimary)
                .formTitle("Submit Feedback")
                .formHint("Tell us where we can improve")
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .ratingBarColor(R.color.ratingBarColor)
                .ratingBarBackgroundColor(R.color.ratingBarBackgroundColor)
                .playstoreUrl("https://play.google.com/store/apps/details?id=" + getPackageName())
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean thresholdCleared) {
                        // Only a full five-star rating marks the action done; lower ratings leave
                        // the prompt eligible again.
                        if (rating == 5.0) {
                            AppPref.setRateUsAction(FolderWiseFile.this, true);
                        }
                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    // Feedback is sent through MainActivity.EmailUs, and "shownever" is written
                    // with commit, which writes synchronously before returning.
                    @Override
                    public void onFormSubmitted(String feedback) {
                        AppPref.setRateUsAction(FolderWiseFile.this, true);
                        MainActivity.EmailUs(FolderWiseFile.this, feedback);
                        SharedPreferences.Editor edit = sharedpreferences.edit();
                        edit.putBoolean("shownever", true);
                        edit.commit();

                    }
                })
                .build()
                .show();

    }


    /**
     * Opens a bottom-sheet player for the item at pos and starts playback at once. fab and seekBar
     * are kept in fields because playSong and the timer update them later. Closing the sheet by
     * any means releases the player through the dismiss listener.
     */
    public void CallMediaPlayer(String path, int pos) {
        mBottomSheetDialog = new BottomSheetDialog(this);
        final View sheetView = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        final TextView textView = sheetView.findViewById(R.id.textView);
        TextView title = sheetView.findViewById(R.id.name);
        TextView total_time = sheetView.findViewById(R.id.total_time);
        fab = sheetView.findViewById(R.id.button);
        seekBar = sheetView.findViewById(R.id.seekbar);
        title.setText(audioModelArrayList.get(pos).getName());
        total_time.setText(audioModelArrayList.get(pos).getTime());


        // Dismissing the sheet releases the player, so closing it stops the sound instead of
        // leaving a track playing with no controls.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                if (mediaPlayer != null) {
                    clearMediaPlayer();
                }
            }
        });

        try {
            playSong(path);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The same button pauses and resumes, because playSong toggles when a player already
        // exists; once the player is cleared, it starts the track again from the beginning.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSong(path);
            }
        });


        // Update seekBar status
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { // Start tracking the touch
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { // Update the time label and move it above the thumb
                textView.setVisibility(View.VISIBLE);

                // Progress is in milliseconds and rounds up to whole seconds. For example, 5400
                // gives ceil(5.4) = 6, shown as "0:06", and 75000 gives 75 seconds, that is 1
                // minute and 15 seconds, shown as "1:15".
                int seconds = (int) Math.ceil((double) progress / 1000);

                if (seconds < 10) {
                    textView.setText("0:0" + seconds);
                } else if (seconds >= 10 && seconds < 60) {
                    textView.setText("0:" + seconds);
                } else if (seconds >= 60) {
                    int sec = seconds % 60;
                    if (sec < 10) {
                        textView.setText(seconds / 60 + ":0" + sec);
                    } else {
                        textView.setText(seconds / 60 + ":" + sec);
                    }
                }
                // Places the label centred over the thumb. With max 100000, progress 50000
                // (percent 0.5), thumb offset 20, bar width 440, bar x 0 and label width 60: val =
                // round(0.5 × 400) = 200, so x = 20 + 0 + 200 − 10 − 30 = 180.
                double percent = progress / (double) seekBar.getMax();
                int offset = seekBar.getThumbOffset();
                int seekWidth = seekBar.getWidth();
                int val = (int) Math.round(percent * (seekWidth - 2 * offset));
                int labelWidth = textView.getWidth();
                textView.setX(offset + seekBar.getX() + val
                        - Math.round(percent * offset)
                        - Math.round(percent * labelWidth / 2));
            }

            // Seeking happens only when the drag ends, so the player is moved once rather than on
            // every progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { // Seek the player to the chosen position
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress());

                }
            }
        });
    }


    /**
     * With a loaded player this toggles pause and play, swapping the button icon and stopping or
     * starting the progress timer. With no player it creates one for path, sets the seek bar's
     * maximum to the track duration in milliseconds, and starts playback.
     */
    public void playSong(String path) {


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
                mediaPlayer = MediaPlayer.create(this, Uri.parse(path));
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.setLooping(false);
                // The seek bar's range equals the duration in milliseconds, so timer updates and
                // seekTo can use player positions directly.
                seekBar.setMax(mediaPlayer.getDuration());
                mediaPlayer.start();
                // Registering the activity as completion listener is what runs onCompletion, which
                // resets the list row and closes the sheet at the end.
                mediaPlayer.setOnCompletionListener(this);
                startTimer();
            }
        } catch (Exception e) {
            // Any failure here, such as MediaPlayer.create returning null for an unreadable path,
            // leaves the button showing play.
            fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
        }

    }


    /**
     * Stops and releases the player, then nulls it so every null check elsewhere treats playback
     * as over. The timer is cancelled as well, so no further seek-bar updates run.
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
     * Releases the player and disposes the scan subscription so neither outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearMediaPlayer();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Starts a new timer that ticks every 1000 ms from now; the field is overwritten each time, so
     * only the latest timer can be cancelled later.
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
     * Timer ticks run on a background thread, so the seek-bar update is posted to the UI thread;
     * it moves only while the player is playing.
     */
    private void timerTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    }
                }
            }
        });
    }


    public void list() {
        progressBar.setVisibility(View.VISIBLE);
        // The scan runs on an io thread into a list of its own. The main-thread callback below
        // appends its rows to audioModelArrayList, the list the adapter holds, and tells the
        // adapter.
        disposable.add(Observable.fromCallable(() -> {
            // Background call here ------------------------
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                return scanDeviceForMp3Files(folderName);
            } else {
                return scanDeviceForMp3FilesAbove29(folderName);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(found -> {
                    // call back here
                    if (audioModelArrayList != null) {
                        audioModelArrayList.addAll(found);
                        folderListAdapter.notifyDataSetChanged();
                        CheckData();
                    }
                    // The progress bar is hidden even when the list reference is null.
                    progressBar.setVisibility(View.GONE);

                }));
    }


    /**
     * Used up to Android 10: returns every MediaStore audio row whose file path contains the
     * folder name as a whole directory, newest first by modification date. Both path and uri are
     * set to the file path. Any exception ends the scan and returns the rows found so far.
     */
    private ArrayList<AudioModel> scanDeviceForMp3Files(String folderName) {
        ArrayList<AudioModel> found = new ArrayList<>();
        try {

            String[] projection = {
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.TRACK,
                    MediaStore.Audio.Media.YEAR,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DATE_MODIFIED,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ARTIST_ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.COMPOSER,
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DURATION,
            };

            final String sortOrder = MediaStore.Audio.Media.DATE_MODIFIED + " DESC";
            String path = folderName;
            // The pattern "%/" + name + "/%" matches only a directory with exactly that name. For
            // example, Cutter matches /sdcard/x/Cutter/a.mp3 but not /sdcard/x/MyCutter/a.mp3.
            String selection = MediaStore.Audio.Media.DATA + " like?";
            String[] selectionArgs = new String[]{"%/" + path + "/%"};

            @SuppressLint("Recycle") Cursor songsCursor = MyApp.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection
                    , selectionArgs, sortOrder);
            songsCursor.getCount();


            if (songsCursor != null) {
                songsCursor.moveToFirst();

                while (!songsCursor.isAfterLast()) {

                    String musicPath = songsCursor.getString(songsCursor
                            .getColumnIndex(MediaStore.Audio.Media.DATA));
                    String musicTitle = songsCursor.getString(songsCursor
                            .getColumnIndex(MediaStore.Audio.Media.TITLE));
                    long duration = songsCursor.getLong(songsCursor
                            .getColumnIndex(MediaStore.Audio.Media.DURATION));
                    long size = songsCursor.getLong(songsCursor
                            .getColumnIndex(MediaStore.Audio.Media.SIZE));
                    long albumId = songsCursor.getLong(songsCursor
                            .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    int columnNameIndex = songsCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);

                    Uri sArtworkUri = Uri
                            .parse("content://media/external/audio/albumart");

                    // The album-art URI is the fixed albumart base with the album id appended, for
                    // example album 12 becomes .../albumart/12.
                    Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);

                    // The extension is taken from the display name, so "song.mp3" gives "mp3".
                    String extension = FilenameUtils.getExtension(songsCursor.getString(columnNameIndex));

                    // The cursor is advanced here because every column for this row has already
                    // been read into local variables.
                    songsCursor.moveToNext();


                    AudioModel audioModel = null;
                    try {
                        audioModel = new AudioModel();
                        audioModel.setPath(musicPath);
                        audioModel.setUri(musicPath);
                        audioModel.setName(musicTitle);
                        audioModel.setTime(Constant.GetTimeNew(duration));
                        audioModel.setSize(Constant.getFileSize(size));
                        audioModel.setType(extension);
                        audioModel.setPlayed(false);
                        audioModel.setAudioFile(true);
                        audioModel.setAlbumurl(albumArtUri.toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    found.add(audioModel);
                }
                songsCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return found;

    }

    /**
     * Used above Android 10, where file paths aren't queried. It matches RELATIVE_PATH against a
     * path built from the Downloads directory, Constant.APP_NAME and the folder name, newest
     * first. Path and uri are both set to the row's content URI, which deleteOperation, shareFile
     * and getPath later rely on.
     */
    private ArrayList<AudioModel> scanDeviceForMp3FilesAbove29(String folderName) {
        ArrayList<AudioModel> found = new ArrayList<>();
        try {

            String[] projection = {
                    MediaStore.Audio.AudioColumns._ID,
                    MediaStore.Audio.AudioColumns.TITLE,
                    MediaStore.Audio.AudioColumns.DURATION,
                    MediaStore.Audio.AudioColumns.SIZE,
                    MediaStore.Audio.AudioColumns.ALBUM_ID,
                    MediaStore.Audio.AudioColumns.DISPLAY_NAME,
            };
            final String sortOrder = MediaStore.Audio.Media.DATE_MODIFIED + " DESC";
            path = Environment.DIRECTORY_DOWNLOADS + "/" + Constant.APP_NAME + "/" + folderName;
            String selection = MediaStore.Audio.Media.RELATIVE_PATH + " like ? ";
            // Both ends of the pattern are wildcards, so any relative path containing that text
            // matches, including deeper subfolders.
            String[] selectionArgs = new String[]{"%" + path + "%"};
            Cursor songsCursor = MyApp.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection
                    , selectionArgs, sortOrder);
            songsCursor.getCount();

            if (songsCursor != null) {
                songsCursor.moveToFirst();

                while (!songsCursor.isAfterLast()) {


                    String musicId = songsCursor.getString(songsCursor
                            .getColumnIndex(MediaStore.Audio.AudioColumns._ID));
                    // The content URI is the audio collection URI plus the row id, for example id
                    // 42 gives the external audio media URI ending in /42.
                    Uri contentUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, musicId);
                    // Columns 1 to 4 are read by position and depend on the projection order
                    // TITLE, DURATION, SIZE, ALBUM_ID; reordering the projection changes which
                    // values these get.
                    String musicTitle = songsCursor.getString(1);
                    long duration = songsCursor.getLong(2);
                    long size = songsCursor.getLong(3);
                    long albumId = songsCursor.getLong(4);
                    int columnNameIndex = songsCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                    Uri sArtworkUri = Uri
                            .parse("content://media/external/audio/albumart");
                    Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
                    String extension = FilenameUtils.getExtension(songsCursor.getString(columnNameIndex));

                    AudioModel audioModel = null;
                    try {
                        audioModel = new AudioModel();
                        audioModel.setPath(contentUri.toString());
                        audioModel.setUri(contentUri.toString());
                        audioModel.setName(musicTitle);
                        audioModel.setTime(Constant.GetTimeNew(duration));
                        audioModel.setSize(Constant.getFileSize(size));
                        audioModel.setType(extension);
                        audioModel.setPlayed(false);
                        audioModel.setAudioFile(true);
                        audioModel.setAlbumurl(albumArtUri.toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    found.add(audioModel);
                    songsCursor.moveToNext();
                }
                songsCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;

    }

    /**
     * Reads column 0 of the given URI's first row and keeps the text after its last colon as an
     * image id, so "image:57" becomes "57". It then looks up that id in the external images table
     * and returns its DATA path, or null when the second query returns no cursor.
     */
    public String getImageFilePath(Uri uri) {
        final String colon = ":";
        String id = null;
        String path = null;

        // Cursor to get image uri to get image id
        Cursor imageCursor = getContentResolver().query(uri, null, null, null, null);
        if (imageCursor != null) {
            imageCursor.moveToFirst();
            String image_id = imageCursor.getString(0);
            image_id = image_id.substring(image_id.lastIndexOf(colon) + 1);
            imageCursor.close();
            /* Set image id to id string */
            id = image_id;
        }

        /**
         * This is the actual query which fetches table for image
         * And pass image id as parameter in selection.
         */
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media._ID + " = ? ", new String[]{id}, null);
        if (cursor != null) {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
        }
        return path;
    }
}
