/*
 * Screen that collects an ordered list of audio tracks, previews one at a time and merges them
 * into a single file. Tracks come from the launching intent and from SelectAudio results, and the
 * durations of the intent's tracks are summed into totalDuration, which goes to the merge task.
 * Saving asks for a name and checks that no file of that name already exists in the merge folder.
 * It then resolves every track's Uri to a file path off the main thread, builds the merge command
 * with NativeUtils and runs it through AsyncExecuteTask; on success it stores the result and opens
 * MyCreation. One MediaPlayer, replaced on each preview, is shared by the adapter callbacks,
 * onCompletion, onPause and SavingAudio, and playingpos marks which list item is shown as playing.
 */
package com.ixneno.music.editor.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.AsyncExecuteTask;
import com.ixneno.music.editor.Util.BetterActivityResult;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.Util.Dialog_Progress;
import com.ixneno.music.editor.Util.FileUtils;
import com.ixneno.music.editor.Util.NativeUtils;
import com.ixneno.music.editor.Util.SwipeAndDragHelper;
import com.ixneno.music.editor.Util.adBackScreenListener;
import com.ixneno.music.editor.adapter.SelectedAudioAdapter;
import com.ixneno.music.editor.interfaces.RecyclerItemClick;
import com.ixneno.music.editor.model.AudioModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class MergeAudio extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "MergeAudio";

    RecyclerView recycler_view;
    ImageView addsong, song;
    public MediaPlayer mp;
    /**
     * Index of the item last started for preview, or -1 before any; onCompletion, onPause and
     * SavingAudio use it to clear that item's played flag.
     */
    int playingpos = -1;
    ArrayList<AudioModel> audiolist;
    SelectedAudioAdapter adapter;
    Toolbar toolbar;
    long totalDuration;
    /**
     * Read from the launching intent; when true, durations are read through each track's content
     * Uri rather than its path.
     */
    boolean isfromFileManager;

    File myDir;
    String outPath;
    /**
     * Name typed in the dialog, without extension; set only after the clash check passes, then
     * read by SavingAudio.
     */
    public String AudioName = "";
    /**
     * Output path in the temp folder: SavingAudio sets it to temp/AudioName and the background
     * step appends the extension, so it is complete only once the subscriber runs.
     */
    public String destinationSrc = "";
    String[] command;
    Dialog_Progress dialog_progress;
    CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Created while the activity is constructed, before onCreate; the addsong launch uses it to
     * get the chosen tracks back.
     */
    BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_audio);
        // Created empty so the null and isPlaying checks have a player before any preview starts;
        // audioPlayer replaces it.
        mp = new MediaPlayer();

        // inIt must run before setUpView: it finds the views and fills audiolist, and setAdapter
        // hands that same list object to the adapter.
        inIt();
        setToolbar();
        setUpView();
        myDir = new File(Constant.MERGE_PATH);
        if (!myDir.exists()) {
            // File.mkdir creates only the last folder of the path, not missing parents.
            myDir.mkdir();
        }

    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Merge Audio");
        // The default up arrow is hidden and a custom back icon is used; tapping it goes through
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void setUpView() {
        setAdapter();

        addsong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SelectAudio in append mode; tracks it returns under PASSMODEL go to the
                // end of audiolist, after those already shown.
                Intent i = new Intent(MergeAudio.this, SelectAudio.class);
                i.putExtra(Constant.IS_APPEND_SONG, true);
                i.putExtra(Constant.PASSVALUE, Constant.MERGE_AUDIO);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activityLauncher.launch(i, result -> {
                    Intent data = result.getData();
                    // A result without data leaves the list unchanged.
                    if (data != null) {
                        audiolist.addAll(data.getParcelableArrayListExtra(Constant.PASSMODEL));
                        Log.e(TAG, "onActivityResult: " + audiolist.size());
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the saved-creations screen without finishing this one.
                Intent i = new Intent(MergeAudio.this, MyCreation.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });


    }

    private void setAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(linearLayoutManager);
        // The adapter gets the same audiolist object, so edits made here show once
        // notifyDataSetChanged is called.
        adapter = new SelectedAudioAdapter(this, audiolist, new RecyclerItemClick() {
            @Override
            public void onClick(int position) {

            }

            @Override
            public void onClickPlay(int position, boolean isClickedIcon) {
                // Only taps on the play icon act. Tapping the item that is playing clears its flag
                // and stops playback; tapping another item first clears every flag so only one
                // shows as playing, then starts the new track.
                if (isClickedIcon) {
                    if (audiolist.get(position).isPlayed()) {
                        audiolist.get(position).setPlayed(false);
                        adapter.notifyDataSetChanged();
                        if (mp != null) {
                            if (mp.isPlaying()) {
                                mp.stop();
                            }
                        }
                    } else {
                        for (int i = 0; i < audiolist.size(); i++) {
                            if (audiolist.get(i).isPlayed()) {
                                audiolist.get(i).setPlayed(false);
                            }
                        }
                        audiolist.get(position).setPlayed(true);
                        // Recorded before playback starts so onCompletion knows which item to
                        // reset.
                        playingpos = position;
                        audioPlayer(audiolist.get(position).getPath());
                        adapter.notifyDataSetChanged();

                    }
                }

            }

            @Override
            public void deleteSize(int position, boolean isClickedIcon) {
                if (isClickedIcon) {
                    // Deleting an item by its icon stops any preview that is playing.
                    stopMediaPlayer();
                }
            }

            @Override
            public void updateIfPlayedPosition(int updatedposition) {
                // The adapter reports a new index for the playing item; storing it keeps
                // onCompletion and onPause pointing at the right entry.
                playingpos = updatedposition;
            }
        }, true);
        // Swipe and drag gestures are routed to the adapter through SwipeAndDragHelper; the
        // adapter also receives the ItemTouchHelper, which is attached only after the adapter is
        // set.
        SwipeAndDragHelper swipeAndDragHelper = new SwipeAndDragHelper(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeAndDragHelper);
        adapter.setTouchHelper(touchHelper);
        recycler_view.setAdapter(adapter);
        touchHelper.attachToRecyclerView(recycler_view);

    }

    /**
     * Stops playback but neither releases the player nor clears any played flag.
     */
    void stopMediaPlayer() {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
        }
    }

    private void inIt() {
        recycler_view = findViewById(R.id.recycler_view);
        addsong = findViewById(R.id.addsong);
        song = findViewById(R.id.song);
        // Starts empty so the list exists even when the intent carries no tracks.
        audiolist = new ArrayList<>();

        if (getIntent() != null) {
            if (getIntent().getParcelableArrayListExtra(Constant.PASSMODEL) != null) {
                // When PASSMODEL is present, the intent's list replaces the empty one.
                audiolist = getIntent().getParcelableArrayListExtra(Constant.PASSMODEL);

                isfromFileManager = getIntent().getBooleanExtra("isfromFileManager", false);
                for (int i = 0; i < audiolist.size(); i++) {
                    // Durations come from the file path on Q and below, unless the list came from
                    // the file manager. Otherwise they come from the content Uri. totalDuration sums
                    // only the files passed in the launching intent. Files added later through
                    // addsong do not change it.
                    if (!isfromFileManager && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
                        totalDuration += Constant.getSongDuration(audiolist.get(i).getPath());
                    else {
                        totalDuration += Constant.getSongDuration(MergeAudio.this, Uri.parse(audiolist.get(i).getUri()));

                    }
                }
            }
        }
    }

    /**
     * Each preview replaces the player: the old one is stopped and released, and a new one is
     * built from the path parsed as a Uri.
     */
    public void audioPlayer(String path) {
        try {
            if (mp != null) {
                mp.stop();
                mp.release();
            }
            mp = MediaPlayer.create(getApplicationContext(), Uri.parse(path));
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mp.start();
                }
            });
            // Playback end is reported to this activity's onCompletion.
            mp.setOnCompletionListener(this);

        } catch (Exception e) {
            Log.e(TAG, "audioPlayer: EEEEE" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * On a natural end, clears the played flag of the item at playingpos so its icon resets;
     * playingpos itself keeps its value.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.stop();
        if (playingpos != -1) {
            audiolist.get(playingpos).setPlayed(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mp != null) {
            if (mp.isPlaying()) {
                audiolist.get(playingpos).setPlayed(false);
                adapter.notifyDataSetChanged();
                mp.stop();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the save action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // The shared SplashActivity.isRated flag is set before the count check, so it is set
            // even when too few tracks block the merge.
            SplashActivity.isRated = true;
            // A merge needs at least two tracks; with fewer, only a toast is shown.
            if (audiolist.size() >= 2)
                CustumNameDailog();
            else
                Toast.makeText(this, "Please Select Minimum Two Audio Files.", Toast.LENGTH_SHORT).show();

            return true;
        }
        return true;
    }

    /**
     * The name field starts with the first track's name. A name is accepted only if it is
     * non-empty after trimming and no file named with it plus the first track's type exists in the
     * merge folder; for example, name Mix and type mp3 checks for Mix.mp3.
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
        title.setText(audiolist.get(0).getName());
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String audioName = title.getText().toString().trim();
                if (TextUtils.isEmpty(audioName)) {
                    Toast.makeText(MergeAudio.this, "Name field required", Toast.LENGTH_SHORT).show();
                } else {
                    // Above API 29 the existence check uses the folder name; up to API 29 it uses
                    // the folder path.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        boolean isExist = Constant.isFileExists(Constant.getFolderName(Constant.MERGE_AUDIO), audioName + "." + audiolist.get(0).getType());
                        if (isExist) {
                            Toast.makeText(MergeAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        } else {
                            AudioName = audioName;
                            // The dialog closes and saving starts only for a unique name; on a
                            // clash it stays open for another try.
                            alertDialog.dismiss();
                            SavingAudio();
                        }

                    } else {
                        boolean isExist = Constant.isFileExists(Constant.getFolderNamePath(Constant.MERGE_AUDIO), audioName + "." + audiolist.get(0).getType());
                        if (isExist) {
                            Toast.makeText(MergeAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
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

    private void SavingAudio() {
        // Stops any preview and clears its flag before the merge starts.
        boolean isPlaying = mp != null && mp.isPlaying();
        if (isPlaying) {
            mp.stop();
            audiolist.get(playingpos).setPlayed(false);
            adapter.notifyDataSetChanged();
        }
        dialog_progress = new Dialog_Progress(MergeAudio.this);
        dialog_progress.show();
        // One input slot per track in list order, so the merged file follows the order shown on
        // screen.
        String[] mergingInputs = new String[audiolist.size()];
        // No extension yet; it depends on the resolved inputs.
        destinationSrc = String.valueOf(new File(Constant.getTemp(this), AudioName));

        // Path resolution runs on the io scheduler. The returned false is ignored and only signals
        // the main-thread subscriber that mergingInputs and destinationSrc are ready.
        disposable.add(Observable.fromCallable(() -> {

            for (int i = 0; i < audiolist.size(); i++) {
                mergingInputs[i] = FileUtils.getPath(MergeAudio.this, Uri.parse(audiolist.get(i).getUri()));
            }
            // The output takes the first input's extension, or mp3 when that is empty; a first
            // input of a.wav gives temp/Name.wav.
            String extention = FilenameUtils.getExtension(mergingInputs[0]);
            extention = extention.isEmpty() ? "mp3" : extention;
            destinationSrc += "." + extention;
            return false;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(__ -> {
                    // Built on the main thread after all input paths are resolved. totalDuration goes
                    // to the task together with the command.
                    command = NativeUtils.mergeCommand(null, "",
                            mergingInputs, destinationSrc);
                    // AsyncExecuteTask runs the command and reports back through the callback; rc
                    // 0 counts as success and any other value as failure.
                    new AsyncExecuteTask(
                            MergeAudio.this,
                            totalDuration,
                            new AsyncExecuteTask.ExecuteCallback() {
                                @Override
                                public void progress(String text) {
                                    // The dialog text is set on the UI thread, whatever thread
                                    // progress is called on.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog_progress.setTextOfProgress(text);
                                        }
                                    });
                                }

                                @Override
                                public void apply(int rc, String output) {
                                    if (rc == 0) {
                                        dialog_progress.dialogDismiss();
                                        // On success, allSave runs only after BackPressedAd calls
                                        // BackScreen; MyCreation then opens and this screen
                                        // finishes.
                                        MainActivity.BackPressedAd(MergeAudio.this, new adBackScreenListener() {
                                            @Override
                                            public void BackScreen() {
                                                allSave(Constant.MERGE_AUDIO, destinationSrc);
                                                startActivity(new Intent(MergeAudio.this, MyCreation.class));
                                                finish();
                                            }
                                        });
                                    } else {
                                        // On failure only a toast is shown, and the list stays in
                                        // place for another attempt.
                                        dialog_progress.dialogDismiss();
                                        Toast.makeText(MergeAudio.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();

                                    }

                                }
                            }, command);
                }));


    }

    /**
     * Takes only the file name from filePath and hands it, with the folder mapped from folderName,
     * to the Constant save helper for the running API level.
     */
    public void allSave(String folderName, String filePath) {


        String foldername = Constant.getFolderName(folderName);
        String SavedAudioName = FilenameUtils.getName(filePath);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Constant.SaveFileAbove29(SavedAudioName, foldername, MergeAudio.this);

        } else {
            Constant.saveAudioFileUpTo29(SavedAudioName, foldername, MergeAudio.this);
        }

    }

    public void initFFmpeg() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Adds tracks returned for SELECT_AUDIO_CODE the same way the addsong launcher does; other
        // request codes and results without data are ignored.
        if (requestCode == Constant.SELECT_AUDIO_CODE && data != null) {
            audiolist.addAll(data.getParcelableArrayListExtra(Constant.PASSMODEL));
            Log.e(TAG, "onActivityResult: " + audiolist.size());
            adapter.notifyDataSetChanged();
        }
    }

}
