/*
 * Lets the user edit an audio file's tags and cover, then saves the result as a new mp3. onCreate
 * binds the views and reads the AudioModel from the launching intent. It fills the fields from
 * that model and from the file's own metadata and artwork. The cover buttons set checkImage and
 * ImagePath, which, together with the text fields, decide the argument array built by
 * TagEditorCommand. Saving goes through the name dialog and then SavingAudio. SavingAudio resolves
 * the source path off the main thread, runs the command through AsyncExecuteTask into a temp file,
 * and on success copies that file into the tag-editor folder through allSave.
 */
package com.ixneno.music.editor.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.AsyncExecuteTask;
import com.ixneno.music.editor.Util.BetterActivityResult;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.Util.Dialog_Progress;
import com.ixneno.music.editor.Util.FileUtils;
import com.ixneno.music.editor.Util.adBackScreenListener;
import com.ixneno.music.editor.model.AudioModel;
import com.ixneno.music.editor.model.TagEditorModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

public class TagEditor extends AppCompatActivity {

    private static final String TAG = "TagEditor";
    public String AudioName = "";
    EditText title, artist, album, composer,disk,track;
    ImageView add_image, delete, addsong, song;
    ImageView imageView;
    Toolbar toolbar;
    Dialog_Progress dialog_progress;

    /**
     * Path of a newly picked cover image. It is empty when no new cover is chosen, and the delete
     * button resets it to empty.
     */
    String ImagePath = "";

    /**
     * False means the existing cover is kept as it is. True means the cover changed, and ImagePath
     * then tells a removal (empty) from a replacement (a path).
     */
    boolean checkImage = false;

    File myDir;

    TagEditorModel tagEditor;
    AudioModel audioModel;
    boolean isfromFileManager = false;

    /**
     * Temp output path. SavingAudio builds it from the temp folder and AudioName, and the
     * background step appends ".mp3". It is then used as the last command argument and passed to
     * allSave.
     */
    public String destinationSrc ="";

    CompositeDisposable disposable = new CompositeDisposable();

    BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);
    /**
     * Source file path, set on the io thread in SavingAudio. TagEditorCommand reads it as the
     * first input, so the command must be built after that step has run.
     */
    String FilePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_editor);
        setToolBar();
        init();
        getDataFromIntent();
        // mkdir creates only the last folder of the path, so its parent folders must already
        // exist.
        myDir = new File(Constant.TAG_EDITOR_PATH);
        if (!myDir.exists()) {
            myDir.mkdir();
        }

    }


    /**
     * Source duration. getDataFromIntent runs once from onCreate, so the += adds to the starting
     * value of 0. The value is handed to AsyncExecuteTask with the command.
     */
    long song1time;
    private void getDataFromIntent() {

        tagEditor = new TagEditorModel();

        if (getIntent() != null) {

            // Every later step reads audioModel, so the intent must carry it under PASSMODEL.
            audioModel = getIntent().getParcelableExtra(Constant.PASSMODEL);
            isfromFileManager = getIntent().getBooleanExtra(Constant.IS_FROM_FILE_MANAGER,false);


            title.setText(audioModel.getName());
            artist.setText(audioModel.getArtist());
            // The album field first shows getAlbumId. The metadata read below overwrites it
            // whenever the file opens without an IOException.
            album.setText(audioModel.getAlbumId());

            composer.setText(audioModel.getComposer());

            // When opened from the file manager or above API 29, the duration is read through the
            // content URI. Otherwise it is read from the stored path together with the flag.
            if (isfromFileManager || Build.VERSION.SDK_INT > 29){
                song1time += Constant.getSongDuration(this, Uri.parse(audioModel.getUri()));

            }else {
                song1time += Constant.getSongDuration1(this,audioModel.getPath(),isfromFileManager);
            }


            try {
                // Opens the file read-only for MediaMetadataRetriever to read the album, track and
                // disc tags. An IOException, such as a missing file, skips all three and leaves
                // the fields with their earlier text.
                ParcelFileDescriptor parcelFileDescriptor =
                        getContentResolver().openFileDescriptor(Uri.parse(audioModel.getUri()), "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                metaRetriver.setDataSource(fileDescriptor);

                album.setText(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));

                String trackNumberNo = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
                // A missing or empty track number becomes "" so the field is cleared rather than
                // showing "null".
                track.setText((trackNumberNo!= null && !TextUtils.isEmpty(trackNumberNo) ? trackNumberNo : ""));

                String discNo = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER);
                // TextUtils.isEmpty counts null as empty, so a missing disc number also ends as
                // "".
                disk.setText(!TextUtils.isEmpty(discNo) ? discNo : "");
                metaRetriver.release();
                parcelFileDescriptor.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            RequestOptions requestOptions = new RequestOptions();
            // Above API 29 the cover comes as a 100x100 thumbnail from the content resolver. Below
            // that, GetImage decodes the picture embedded in the file at the stored path.
            if(Build.VERSION.SDK_INT > 29){
                try {
                    Bitmap coverBitmap = getContentResolver().loadThumbnail(Uri.parse(audioModel.getUri()), new Size(100, 100), null);
                    Glide.with(this).setDefaultRequestOptions(requestOptions).load(coverBitmap).into(imageView);
                }catch (IOException e){
                    e.printStackTrace();
                }
            }else {
                Glide.with(this)
                        .setDefaultRequestOptions(requestOptions)
                        .load(GetImage(audioModel.getPath()))
                        .into(imageView);

            }

        }

    }



    public void loadAlbumArt(int albumId, ImageView imageHeader) {
        Uri sArtworkUri = Uri
                .parse("content://media/external/audio/albumart");

        Uri uri = ContentUris.withAppendedId(sArtworkUri, albumId);

        Glide.with(imageHeader.getContext())
                .load(uri)
                .into(imageHeader);
    }
    private void init() {

        title = findViewById(R.id.titleTag);
        artist = findViewById(R.id.artist);
        album = findViewById(R.id.album);
        composer = findViewById(R.id.composer);
        disk = findViewById(R.id.disk);
        track = findViewById(R.id.track);
        imageView = findViewById(R.id.imageView);
        add_image = findViewById(R.id.add_image);
        delete = findViewById(R.id.delete);
        addsong = findViewById(R.id.addsong);
        song = findViewById(R.id.song);

        add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickImageFromGallery();
            }
        });

        // Marks the cover as removed. checkImage set to true with an empty ImagePath selects the
        // command branch that drops the cover stream.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glide.with(TagEditor.this)
                        .load(R.drawable.add_photo_layer)
                        .into(imageView);
                imageView.setImageDrawable(null);
                checkImage = true;
                ImagePath="";
            }
        });

        song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyCreation with CLEAR_TOP, so an existing MyCreation instance on the back
                // stack is brought forward and the activities above it are removed.
                Intent i = new Intent(TagEditor.this, MyCreation.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });

        addsong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SelectAudio, passing TAG_EDITOR under PASSVALUE so the next screen knows
                // which feature launched it.
                Intent i = new Intent(TagEditor.this, SelectAudio.class);
                i.putExtra(Constant.PASSVALUE, Constant.TAG_EDITOR);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

    }


    private void PickImageFromGallery() {

        String[] mimeTypes = {"image/*"};

        Intent intent;
        // On API 19 and above, ACTION_OPEN_DOCUMENT is limited to image MIME types and a
        // persistable grant is requested. Older versions fall back to ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT >= 19) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activityLauncher.launch(Intent.createChooser(intent,
                        getString(R.string.pick_file)),
                (ActivityResult result) -> {
                    // A result with no data or no URI, as on cancel, sets checkImage to false.
                    // That also undoes an earlier delete, so the existing cover is kept.
                    Intent resultData = result.getData();
                    Uri selectedUri = resultData != null ? resultData.getData() : null;

                    if (selectedUri != null) {
                        checkImage = true;
                        // Keeps only the read and write grant bits from the result, which are the
                        // bits takePersistableUriPermission takes.
                        final int takeFlags = resultData.getFlags()
                                & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getContentResolver().takePersistableUriPermission(selectedUri, takeFlags);
                        // Turns the picked URI into a file path, because the command passes
                        // ImagePath as its second input.
                        ImagePath = FileUtils.getPath(TagEditor.this, selectedUri);
                        Glide.with(TagEditor.this).load(ImagePath).into(imageView);
                    } else checkImage = false;
                });
    }


    private void setToolBar() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Tag Editor");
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

        // Every menu item returns true, but only the save item acts: it sets the SplashActivity
        // flag and then opens the name dialog.
        if (item.getItemId() == R.id.action_save) {
            SplashActivity.isRated = true;
            CustumNameDailog();
        }
        return true;
    }

    private void CustumNameDailog() {

        AlertDialog.Builder alertDialog;
        AlertDialog mAlertDialog;
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(TagEditor.this).inflate(R.layout.custum_name_dialog, viewGroup, false);

        TextView txtCancel = dialogView.findViewById(R.id.cancle);
        TextView txtOk = dialogView.findViewById(R.id.ok);

        EditText titledialog = dialogView.findViewById(R.id.title);

        alertDialog = new AlertDialog.Builder(TagEditor.this);
        alertDialog.setView(dialogView);
        mAlertDialog = alertDialog.create();
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAlertDialog.show();


        // The name dialog starts with the trimmed title as the default file name.
        titledialog.setText(title.getText().toString().trim());

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String titledialogString = titledialog.getText().toString().trim();

                // An empty name or a name already in use shows a toast and leaves the dialog open.
                // Only a free name dismisses the dialog and starts saving. For example, "My Song"
                // is checked as "My Song.mp3".
                if (TextUtils.isEmpty(titledialogString)) {

                    Toast.makeText(TagEditor.this, "Name field required", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The existence check looks in the folder name above API 29 and in the folder
                    // path below it. The name checked is the dialog text plus ".mp3", the
                    // extension it is saved with.
                    if (Build.VERSION.SDK_INT > 29) {
                        if (Constant.isFileExists(Constant.getFolderName(Constant.TAG_EDITOR), titledialogString + Constant.MP3FORMATES)){
                            Toast.makeText(TagEditor.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        }else {
                            AudioName = titledialogString;
                            mAlertDialog.dismiss();
                            SavingAudio();
                        }
                    }else {
                        if (Constant.isFileExists(Constant.getFolderNamePath(Constant.TAG_EDITOR), titledialogString + Constant.MP3FORMATES)){
                            Toast.makeText(TagEditor.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        }else {
                            AudioName = titledialogString;
                            mAlertDialog.dismiss();
                            SavingAudio();
                        }


                    }


                }

            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    private void SavingAudio() {
        // destinationSrc is rebuilt from AudioName on each save, so ".mp3" is appended exactly
        // once per run.
        destinationSrc = String.valueOf(new File(Constant.getTemp(this), AudioName));
        initFFmpeg();

        dialog_progress = new Dialog_Progress(this);
        dialog_progress.show();

        // The callable runs on the io thread and returns false only so an item is emitted. The
        // subscriber then runs on the main thread, after FilePath and destinationSrc are set.
        disposable.add(Observable
                .fromCallable(() -> {

                    FilePath = FileUtils.getPath(TagEditor.this, Uri.parse(audioModel.getUri()));
                    audioModel.setPath(FilePath);
                    destinationSrc = destinationSrc + Constant.MP3FORMATES;
                    return false;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {

                    // TagEditorCommand() is evaluated here, inside the subscriber, so it sees the
                    // FilePath and destinationSrc set by the callable.
                    new AsyncExecuteTask(TagEditor.this, song1time, new AsyncExecuteTask.ExecuteCallback() {
                        @Override
                        public void progress(String s) {
                            // Progress text is posted with runOnUiThread because the dialog is a
                            // view and must be updated on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog_progress.setTextOfProgress(s);
                                }
                            });
                        }

                        @Override
                        public void apply(int result, String message) {
                            switch (result) {
                                // In this switch, a result of 0 means success. Any other code
                                // dismisses the progress dialog and shows an error toast.
                                case 0:
                                    dialog_progress.dialogDismiss();
                                    // Copying the output, opening MyCreation and finishing this
                                    // screen all happen only when the ad helper calls BackScreen.
                                    MainActivity.BackPressedAd(TagEditor.this, new adBackScreenListener() {
                                        @Override
                                        public void BackScreen() {
                                            allSave(Constant.TAG_EDITOR, destinationSrc);
                                            startActivity(new Intent(TagEditor.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                            finish();
                                        }
                                    });

                                    break;

                                default:
                                    dialog_progress.dialogDismiss();
                                    Toast.makeText(TagEditor.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                                    break;

                            }
                        }
                    }, TagEditorCommand());
            }));
    }


    private void addFileToContentProvider(String destinationSrc) {
        try {
            // Builds MediaStore columns for the saved file from the trimmed field texts and
            // AudioName, then logs the destination. Any exception is logged and swallowed.
            ContentValues values = new ContentValues(8);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, AudioName);
            values.put(MediaStore.Audio.AudioColumns.ARTIST, artist.getText().toString().trim());
            values.put(MediaStore.Audio.AudioColumns.ALBUM, album.getText().toString().trim());
            values.put(MediaStore.Audio.AudioColumns.ALBUM_ID, 50);
            values.put(MediaStore.Audio.AudioColumns.TITLE, title.getText().toString().trim());
            values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
            Log.i(TAG, "addFileToContentProvider: " + destinationSrc);
        } catch (Exception e) {
            Log.i(TAG, "addFileToContentProvider: ");
            e.printStackTrace();
        }

    }

    /**
     * Each tag becomes a "key=value" string from the trimmed field text. For example, " Hello "
     * gives "title=Hello", and an empty artist gives "artist=". In every branch the source file
     * comes first after -i and destinationSrc comes last as the output.
     */
    public String[] TagEditorCommand() {

        String titleString = "title=" + title.getText().toString().trim();
        String artistString = "artist=" + artist.getText().toString().trim();
        String abumString = "album=" + album.getText().toString().trim();
        String composerString = "composer=" + composer.getText().toString().trim();
        String discString = "disc=" + disk.getText().toString().trim();
        String trackString = "track=" + track.getText().toString().trim();

        // No cover change: "-c:v copy" keeps any existing cover as it is, and the audio is
        // encoded to mp3. "year=" is always passed with an empty value.
        if (!checkImage) {

            return new String[]{"-i", FilePath,
                    "-c:v", "copy", "-metadata", titleString, "-metadata", artistString,
                    "-metadata", abumString,
                    "-metadata", composerString,
                    "-metadata", "year=",
                    "-metadata", discString,
                    "-metadata", trackString,
                    destinationSrc};

        } else {

            // An empty ImagePath when checkImage is true can only come from the delete button,
            // since a successful pick sets a path.
            if (ImagePath.equals(""))  {

                // Image removed: drop the video (cover) stream
                return new String[]{"-i", FilePath,
                        "-vn",
                        "-c:v", "copy", "-metadata", titleString, "-metadata", artistString,
                        "-metadata", abumString,
                        "-metadata", composerString,
                        "-metadata", "year=",
                        "-metadata", discString,
                        "-metadata", trackString,
                        destinationSrc};
            } else {
                // New image picked: audio from the first input, cover from the second
                return new String[]{"-i", FilePath,
                        "-i", ImagePath,
                        "-map", "0:0",
                        "-map", "1:00",
                        "-c:v", "copy", "-metadata", titleString, "-metadata", artistString,
                        "-metadata", abumString,
                        "-metadata", composerString,
                        "-metadata", "year=",
                        "-metadata", discString,
                        "-metadata", trackString,
                        destinationSrc
                };
            }
        }
    }


    private void OpenFile() {

    }


    /**
     * The file name is taken from the temp output path, so ".../temp/Song.mp3" gives "Song.mp3".
     * That name and the folder name for folderType are passed to the API 30+ saver or the API
     * 29-and-below saver.
     */
    public void allSave(String folderType, String destinationSrc) {


        String folderpath = Constant.getFolderName(folderType);
        String fileName = FilenameUtils.getName(destinationSrc);
        if (Build.VERSION.SDK_INT > 29) {
            Constant.SaveFileAbove29(fileName, folderpath, this);
        } else {
            Constant.saveAudioFileUpTo29(fileName, folderpath, this);
        }

    }

    /**
     * With a null cursor, the URI's own path is returned. Otherwise the DATA column of the first
     * row is read and the cursor is closed.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String s = cursor.getString(idx);
            cursor.close();
            return s;
        }
    }

    public void initFFmpeg() {

    }

    /**
     * Inserts a row linking audioModel's album id to ImagePath under the album-art URI. A null
     * insert result is logged as a failure.
     */
    private void refreshAlbumArt() {

        ContentResolver contentResolver = getApplicationContext().getContentResolver();
        Uri uri = Uri.parse("content://media/external/audio/albumart");
        Log.d("INSERT", "" + audioModel.getAlbumId());

        ContentValues contentValues = new ContentValues();
        Log.d("ImagePath", ImagePath);
        contentValues.put(MediaStore.Audio.Albums.ALBUM_ID, audioModel.getAlbumId());
        contentValues.put(MediaStore.MediaColumns.DATA, ImagePath);
        Uri newuri = contentResolver.insert(uri, contentValues);
        if (newuri == null) {
            Log.d("Failed", "Failed");
        }
    }

    /**
     * Decodes the embedded picture of the file at pathImage. Any exception leaves the result null,
     * including the case where the file has no picture and art is null.
     */
    Bitmap GetImage(String pathImage) {
        MediaMetadataRetriever metaRetriver;
        byte[] art;
        metaRetriver = new MediaMetadataRetriever();


        Bitmap songImage = null;

        try {
            metaRetriver.setDataSource(pathImage);
            art = metaRetriver.getEmbeddedPicture();
            metaRetriver.release();
            songImage = BitmapFactory
                    .decodeByteArray(art, 0, art.length);
        } catch (Exception e) {

        }
        return songImage;
    }


}
