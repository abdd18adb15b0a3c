/*
 * Central holder of the editor's shared keys, feature folder names and output paths, plus static
 * helpers that save, find, name, measure and describe audio files. Each editing feature is
 * identified by one of the key strings; getFolderName maps that key to a folder, and the save,
 * count and path helpers put that folder under APP_NAME. Finished audio is first written to the
 * private temp folder from getTemp and then copied out: on API 30 and above through a MediaStore
 * record in Downloads (SaveFileAbove29 then saveAudioFile), and below that straight into external
 * storage followed by a media-scan broadcast (saveAudioFileUpTo29). The menu and creation-list
 * builders share the static modelFunction and creationModel fields, which each call reassigns
 * entry by entry.
 */
package com.ixneno.music.editor.Util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ixneno.music.editor.R;
import com.ixneno.music.editor.model.AudioModel;
import com.ixneno.music.editor.model.CreationModel;
import com.ixneno.music.editor.model.ModelFunction;
import com.ixneno.music.editor.model.TagEditorModel;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

public class Constant {
    /**
     * Integer codes kept next to STORAGE_PERMISIION and EASY_IMAGE_PICKER; they are plain mutable
     * statics, so any class can change them at run time.
     */
    public static int SELECT_AUDIO_CODE = 1001;
    public static int CREATION_CODE = 2001;
    public static final String FILE_PATH = "FILE_PATH_NAME";
    public static final String DELETE_TOTAL = "Delete Total";
    public static final int STORAGE_PERMISIION = 189;
    public static File makeFile;
    public static final String ALBUM_ID = "AlbumID";
    public static final String TITLE_OF_FOLDER = "Title";
    public static final String POS = "Pos";
    /**
     * Both legacy storage permissions, read and write, held as one array so the pair can be
     * requested or checked together.
     */
    public static String[] perms = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Feature keys from here down to VOLUME_BOOSTER are the values getFolderName compares against;
     * getFolderName matches them with ==, so callers must pass these very fields, not equal
     * strings built elsewhere.
     */
    public static final String MERGE_AUDIO = "MERGE_AUDIO";
    public static String TRIM_AUDIO = "TRIM_AUDIO";
    public static String PASSVALUE = "PassValue";
    public static String PASSMODEL = "PASS_MODEL_VALUES";
    public static String IMAGE_URL = "imageUrl";
    public static String IS_APPEND_SONG = "IsAppendSong";
    public static String AUDIO_CONVETER = "IS_AUDIO_CONVETER";
    public static String VIDIEO_CONVETER = "IS_VIDEO_CONVERTER";
    public static String COMPRESS_AUDIO = "CompressAudio";
    public static String SPLIT_AUDIO = "SplitAudio";
    public static String REVERSE_AUDIO = "ReverseAudio";
    public static String SPEED_EDITOR = "SpeedEditor";
    public static String MIX_AUDIO = "IS_MIX_AUDOIO";
    public static String TAG_EDITOR = "IS_TAG_EDITOR";
    public static String REMOVE_PART = "IS_REMOVE_PART";
    public static String MUTE_PART = "IS_MUTE_PART";
    public static String VOLUME_BOOSTER = "IS_VOLUME_BOOSTER";
    /**
     * Scratch references written by getData, getOtherData and getCreationModel; after any of those
     * calls they point at the last entry that call added.
     */
    public static ModelFunction modelFunction;
    public static CreationModel creationModel;
    public static String ASSEST_PATH = "file:///android_asset/";
    public static final String IS_FROM_FILE_MANAGER = "isFromFile";
    public static final String ISBOOST = "IS_BOOST";

    public static final String MP3FORMATES = ".mp3";
    public static final String FOLDER_NAME = "Music Editor";

    /**
     * Folder names for each feature; on every API level they are the last segment of the output
     * path under APP_NAME.
     */
    public static String FOLDER_TRIM = "Trim Audio";
    public static String FOLDER_MERGE = "Merge Audio";
    public static String FOLDER_AUDIO_CONVERTER = "Audio Converter";
    public static String FOLDER_VIDEO_CONVERTER = "Video to Audio Converter";
    public static String FOLDER_MIX_AUDIO = "Mix Audio";
    public static String FOLDER_COMPRESS = "Compress Audio";
    public static String FOLDER_TAG = "Tag Editor";
    public static String FOLDER_SPLIT = "Split Audio";
    public static String FOLDER_REVERSE = "Reverse Audio";
    public static String FOLDER_SPEED_EDITOR = "Speed Editor";
    public static String FOLDER_REMOVE_PART = "Remove Part";
    public static String FOLDER_MUTE = "Mute Part";
    public static String APP_NAME = "Music Editor";
    public static String FOLDER_VOLUME_BOOSTER = "Volume Booster";

    /**
     * Absolute legacy paths are built once, when the class loads, from the external storage root,
     * APP_NAME and the feature folder; they do not follow the API 30+ Downloads layout that
     * getFolderNamePath returns.
     */
    public static String TRIM_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/" + FOLDER_TRIM;
    public static String MERGE_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/" + FOLDER_MERGE;
    public static String AUDIO_CONVERTER_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/" + FOLDER_AUDIO_CONVERTER;
    public static String VIDEO_CONVERTER_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/" + FOLDER_VIDEO_CONVERTER;
    public static String MIX_AUDIO_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/" + FOLDER_MIX_AUDIO;
    public static String COMPRESS_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/" + FOLDER_COMPRESS;
    public static String TAG_EDITOR_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/" + FOLDER_TAG;
    public static String SPLIT_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/" + FOLDER_SPLIT;
    public static String REVERSE_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/" + FOLDER_REVERSE;
    public static String SPEED_EDITOR_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/" + FOLDER_SPEED_EDITOR;
    public static String REMOCE_PART_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/" + FOLDER_REMOVE_PART;
    public static String MUTE_PART_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/" + FOLDER_MUTE;
    public static String VOLUME_BOOSTER_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/" + FOLDER_VOLUME_BOOSTER;
    /**
     * Display labels only; callers that need the numbers must parse them out of the strings.
     */
    public static String[] bitrate = new String[]{"32 kbps", "96 kbps", "128 kbps", "192 kbps", "256 kbps", "320 kbps"};
    public static String[] sampelrate = new String[]{"8000 Hz", "11025 Hz", "22050 Hz", "32000 Hz", "44100 Hz", "48000 Hz"};

    public static int EASY_IMAGE_PICKER = 596;
    /**
     * Key and values naming whether the remove or the mute variant of the part editor is in use.
     */
    public static String CHECK = "iS_REMOVE_OR_MUTE";
    public static String ISREMOVE = "IS_REMOVE";
    public static String ISMUTE = "IS_MUTE";

    // Counts the audio entries in MediaStore that lie inside the output folder of the given feature.
    public static int getFolderNamePathWithCount(String feature) {
        int count = 0;
        // Above API 29 this is a relative path, DIRECTORY_DOWNLOADS/APP_NAME/feature folder, which
        // matches the RELATIVE_PATH column; on API 29 and below it is the absolute path that the
        // DATA column holds.
        String folderName = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? Environment.DIRECTORY_DOWNLOADS + File.separator + Constant.APP_NAME + File.separator + Constant.getFolderName(feature) : Environment.getExternalStorageDirectory() + File.separator + Constant.APP_NAME + File.separator + Constant.getFolderName(feature);
        String[] projectionAbove29 = {MediaStore.Audio.Media._ID};

        String[] projectionUpTo29 = {MediaStore.Audio.Media.DATA};

        // The pattern wraps the folder in % on both sides, so it is a substring match: files in
        // deeper subfolders, or in any path that contains this text, are counted as well.
        String[] selectionArgs = {"%" + folderName + "%"};

        Cursor cursor;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // Only _ID is asked for because the result is used just for its row count.
            cursor = MyApp.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionAbove29, MediaStore.Audio.Media.RELATIVE_PATH + " like ? ", selectionArgs, null);

        } else {
            cursor = MyApp.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionUpTo29, MediaStore.Audio.Media.DATA + " like?", selectionArgs, null);
        }
        // A null cursor, as when the query cannot run, leaves the count at 0.
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Maps a feature key to its folder name with a reference (==) test; for example TRIM_AUDIO
     * gives FOLDER_TRIM, while null or an unknown key gives "Other", so the path and count helpers
     * then point at an "Other" folder.
     */
    public static String getFolderName(String feature) {
        String folderName;
        if (feature == MERGE_AUDIO) {
            folderName = FOLDER_MERGE;
        } else if (feature == TRIM_AUDIO) {
            folderName = FOLDER_TRIM;
        } else if (feature == AUDIO_CONVETER) {
            folderName = FOLDER_AUDIO_CONVERTER;
        } else if (feature == VIDIEO_CONVETER) {
            folderName = FOLDER_VIDEO_CONVERTER;
        } else if (feature == COMPRESS_AUDIO) {
            folderName = FOLDER_COMPRESS;
        } else if (feature == SPLIT_AUDIO) {
            folderName = FOLDER_SPLIT;
        } else if (feature == REVERSE_AUDIO) {
            folderName = FOLDER_REVERSE;
        } else if (feature == SPEED_EDITOR) {
            folderName = FOLDER_SPEED_EDITOR;
        } else if (feature == MIX_AUDIO) {
            folderName = FOLDER_MIX_AUDIO;
        } else if (feature == TAG_EDITOR) {
            folderName = FOLDER_TAG;
        } else if (feature == REMOVE_PART) {
            folderName = FOLDER_REMOVE_PART;
        } else if (feature == MUTE_PART) {
            folderName = FOLDER_MUTE;
        } else if (feature == VOLUME_BOOSTER) {
            folderName = FOLDER_VOLUME_BOOSTER;
        } else {
            folderName = "Other";
        }
        return folderName;
    }

    /**
     * Builds a name from the current time in milliseconds, for example "AUD_" followed by 13
     * digits; two calls within the same millisecond return the same name.
     */
    public static String getName() {
        return "AUD_" + System.currentTimeMillis();
    }

    /**
     * Same branch as getFolderNamePathWithCount: relative Downloads path above API 29, absolute
     * external path otherwise. No trailing separator is added after the folder name.
     */
    public static String getFolderNamePath(String feature) {
        String folderName = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? Environment.DIRECTORY_DOWNLOADS + File.separator + Constant.APP_NAME + File.separator : Environment.getExternalStorageDirectory() + File.separator + Constant.APP_NAME + File.separator;
        return folderName + getFolderName(feature);
    }

    /**
     * Picks the unit by byte thresholds of 1024, 1024^2, 1024^3 and 1024^4 and prints two
     * decimals; for example 1536 is under 1048576, so kb = 1.5 and the result is "1.50 KB". Bytes
     * below 1024 are printed whole. String.format uses the default locale, so the decimal mark may
     * be a comma.
     */
    public static String getSize(long size) {
        double kb = size / 1024.0;
        double mb = kb / 1024.0;
        double gb = mb / 1024.0;
        if (size < 1024L) {
            return size + " Bytes";
        } else if (size < 1048576L) {
            return String.format("%.2f", kb) + " KB";
        } else if (size < 1073741824L) {
            return String.format("%.2f", mb) + " MB";
        } else if (size < 1099511627776L) {
            return String.format("%.2f", gb) + " GB";
        }
        return String.format("%.2f", gb / 1024.0) + " TB";
    }

    /**
     * Creates only the top-level FOLDER_NAME folder with mkdir (one level) and returns it whether
     * or not creation succeeded.
     */
    public static File SaveDirectory(String folderNmae) {
        File f = new File(Environment.getExternalStorageDirectory() + "/" + Constant.FOLDER_NAME);
        if (!f.exists()) {
            f.mkdir();
        }
        return f;
    }

    /**
     * Builds the five main menu entries, in this fixed order: trim, merge, audio converter, video
     * to audio, my creations. Each entry carries a localized title, an image file name and a color
     * from resources.
     */
    public static ArrayList<ModelFunction> getData(Context context) {
        ArrayList<ModelFunction> modelFunctions = new ArrayList<>();

        // modelFunction is a shared static field that is reassigned for every entry. After the call it
        // refers to the last item added.
        modelFunction = new ModelFunction();
        modelFunction.setTitle(context.getResources().getString(R.string.trimAudio));

        modelFunction.setDrawable("trim_audio.png");
        modelFunction.setColor(context.getResources().getColor(R.color.trimAudio));
        modelFunctions.add(modelFunction);

        modelFunction = new ModelFunction();
        modelFunction.setTitle(context.getResources().getString(R.string.mergeAudio));
        modelFunction.setDrawable("merge_audio.png");
        modelFunction.setColor(context.getResources().getColor(R.color.mergeAudio));
        modelFunctions.add(modelFunction);

        modelFunction = new ModelFunction();
        modelFunction.setTitle(context.getResources().getString(R.string.audioConveter));
        modelFunction.setDrawable("audio_conveter.png");
        modelFunction.setColor(context.getResources().getColor(R.color.audioConveter));
        modelFunctions.add(modelFunction);

        modelFunction = new ModelFunction();
        modelFunction.setTitle(context.getResources().getString(R.string.videoToAudio));
        modelFunction.setDrawable("video_to_audio.png");
        modelFunction.setColor(context.getResources().getColor(R.color.videoToAudio));
        modelFunctions.add(modelFunction);


        modelFunction = new ModelFunction();
        modelFunction.setTitle(context.getResources().getString(R.string.myCreation));
        modelFunction.setDrawable("my_creation.png");
        modelFunction.setColor(context.getResources().getColor(R.color.myCreation));
        modelFunctions.add(modelFunction);



        return modelFunctions;
    }

    /**
     * Saves a finished file on API 30 and above: it inserts a MediaStore record into the external
     * Files collection, confirms a writable stream can be opened, then has saveAudioFile copy the
     * bytes in. The temp file named fileName must already exist in getTemp, or the record stays
     * empty.
     */
    public static void SaveFileAbove29(String fileName, String folderName, Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
        // MediaStore refuses the wildcard "audio/*": the type comes from the file's extension.
        values.put(MediaStore.Audio.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf('.') + 1)));
        // The record is placed under Downloads/Music Editor/<folderName>/ (with the closing "/" that
        // isFileExists looks for). The bytes are copied in afterwards from the temp file of the same name.
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + Constant.APP_NAME + "/" + folderName + "/");
        OutputStream outputStream = null;
        Uri uri = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            // insert returns null when MediaStore rejects the values, for example a bad relative
            // path; the IOException then reaches the catch, where uri is still null, so nothing is
            // deleted and no toast is shown.
            uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
            if (uri == null) {
                throw new IOException("Failed to create new MediaStore record.");
            }

            // This stream only proves the record is writable; saveAudioFile opens its own stream
            // to the same uri for the actual copy.
            outputStream = resolver.openOutputStream(uri);
            if (outputStream == null) {
                throw new IOException("Failed to get output stream.");
            }

            Constant.saveAudioFile(uri, fileName, MyApp.getInstance());

        } catch (IOException e) {
            // Undoing the insert leaves no empty record in Downloads. Failures inside
            // saveAudioFile are caught there and never arrive here, so they do not trigger this
            // delete.
            if (uri != null) {
                Toast.makeText(context, "Error When Creating", Toast.LENGTH_SHORT).show();
                resolver.delete(uri, null, null);
            }
        } finally {
            // Closing in finally releases the probe stream on both the success and the error path.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the temp file named fileName into the given content uri in one FileChannel.transferTo
     * call covering the whole file size. The stream from the resolver is cast to FileOutputStream
     * to get its channel; any exception, including that cast failing or the temp file missing, is
     * printed and swallowed, and then the streams opened before the failure are not closed here.
     */
    public static void saveAudioFile(Uri audioUri, String fileName, Context context) {
        try {
            FileOutputStream os = (FileOutputStream) context.getContentResolver().openOutputStream(audioUri);
            FileInputStream inputStream = new FileInputStream(new File(Constant.getTemp(context), fileName));
            FileChannel inChannel = inputStream.getChannel();

            FileChannel outChannel = os.getChannel();
            long size = inChannel.size();
            inChannel.transferTo(0, size, outChannel);
            os.flush();
            os.close();
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a finished file on API 29 and below by copying the temp file into external storage
     * under APP_NAME/folderName. The folder must already exist (MakeFirstTimeDirectory creates
     * them), since FileOutputStream does not create parent folders.
     */
    public static void saveAudioFileUpTo29(String fileName, String folderName, Context context) {
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(APP_NAME + "/" + folderName),
                    fileName);

            FileOutputStream os = new FileOutputStream(file);
            FileInputStream inputStream = new FileInputStream(new File(Constant.getTemp(context), fileName));
            FileChannel inChannel = inputStream.getChannel();

            FileChannel outChannel = os.getChannel();
            long size = inChannel.size();
            inChannel.transferTo(0, size, outChannel);
            os.flush();
            os.close();
            inputStream.close();
            // The scan broadcast lets the media store index the new file so it shows up in later
            // MediaStore queries such as getFolderNamePathWithCount.
            Constant.refreshGallery(file + "", MyApp.getInstance());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses mkdirs, so both the APP_NAME folder and the feature folder under public Downloads are
     * created if missing.
     */
    public static File getDownloadFolder(String foldername) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), APP_NAME + "/" + foldername);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Builds the nine secondary tool entries in fixed order: mix, compress, tag editor, split,
     * reverse, speed, remove part, mute part, volume booster.
     */
    public static ArrayList<ModelFunction> getOtherData(Context context) {
        ArrayList<ModelFunction> otherModelFunctions = new ArrayList<>();

        modelFunction = new ModelFunction();
        modelFunction.setTitle(context.getResources().getString(R.string.mixAudio));
        modelFunction.setDrawable("mix_audio.png");
        modelFunction.setColor(context.getResources().getColor(R.color.mixAudio));
        otherModelFunctions.add(modelFunction);

        modelFunction = new ModelFunction();
        modelFunction.setTitle(context.getResources().getString(R.string.compressAudio));
        modelFunction.setDrawable("compress_audio.png");
        modelFunction.setColor(context.getResources().getColor(R.color.compressAudio));
        otherModelFunctions.add(modelFunction);


        modelFunction = new ModelFunction();
        modelFunction.setTitle(context.getResources().getString(R.string.tagEditor));
        modelFunction.setDrawable("tag_editor.png");
        modelFunction.setColor(context.getResources().getColor(R.color.tagEditor));
        otherModelFunctions.add(modelFunction);


        modelFunction = new ModelFunction();
        modelFunction.setTitle(context.getResources().getString(R.string.splitAudio));
        modelFunction.setDrawable("split_audio.png");
        modelFunction.setColor(context.getResources().getColor(R.color.splitAudio));
        otherModelFunctions.add(modelFunction);


        modelFunction = new ModelFunction();
        modelFunction.setTitle(context.getResources().getString(R.string.reverseAudio));
        modelFunction.setDrawable("reverse_audio.png");
        modelFunction.setColor(context.getResources().getColor(R.color.reverseAudio));
        otherModelFunctions.add(modelFunction);


        modelFunction = new ModelFunction();
        modelFunction.setTitle(context.getResources().getString(R.string.speedEditor));
        modelFunction.setDrawable("speed_editor.png");
        modelFunction.setColor(context.getResources().getColor(R.color.speedEditor));
        otherModelFunctions.add(modelFunction);


        modelFunction = new ModelFunction();
        modelFunction.setTitle(context.getResources().getString(R.string.removePart));
        modelFunction.setDrawable("remove_part.png");
        modelFunction.setColor(context.getResources().getColor(R.color.removePart));
        otherModelFunctions.add(modelFunction);


        modelFunction = new ModelFunction();
        modelFunction.setTitle(context.getResources().getString(R.string.mutePart));
        modelFunction.setDrawable("mute_part.png");
        modelFunction.setColor(context.getResources().getColor(R.color.mutePart));
        otherModelFunctions.add(modelFunction);

        modelFunction = new ModelFunction();
        modelFunction.setTitle(context.getResources().getString(R.string.volumeBooster));
        modelFunction.setDrawable("volume_booster.png");
        modelFunction.setColor(context.getResources().getColor(R.color.volumeBooster));
        otherModelFunctions.add(modelFunction);


        return otherModelFunctions;
    }

    /**
     * Builds the thirteen creation folders shown in the creations list. Each entry runs one
     * MediaStore query through getFolderNamePathWithCount for its count, so the call makes
     * thirteen queries. The path set here is always the legacy absolute field, while the count
     * follows the API-level path.
     */
    public static ArrayList<CreationModel> getCreationModel(Context context) {
        ArrayList<CreationModel> creationModels = new ArrayList<>();
        creationModel = new CreationModel();
        creationModel.setTiltle("Trimmed");
        creationModel.setPath(TRIM_PATH);
        creationModel.setLength(getFolderNamePathWithCount(TRIM_AUDIO));
        creationModel.setImagepath("trim_audio.png");
        creationModel.setFolderName(Constant.FOLDER_TRIM);
        creationModels.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Merged");
        creationModel.setPath(MERGE_PATH);
        creationModel.setLength(getFolderNamePathWithCount(MERGE_AUDIO));
        creationModel.setImagepath("merge_audio.png");
        creationModel.setFolderName(Constant.FOLDER_MERGE);
        creationModels.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Converted");
        creationModel.setPath(AUDIO_CONVERTER_PATH);
        creationModel.setLength(getFolderNamePathWithCount(AUDIO_CONVETER));
        creationModel.setImagepath("audio_conveter.png");
        creationModel.setFolderName(Constant.FOLDER_AUDIO_CONVERTER);
        creationModels.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Video to Audio");
        creationModel.setPath(VIDEO_CONVERTER_PATH);
        creationModel.setLength(getFolderNamePathWithCount(VIDIEO_CONVETER));
        creationModel.setImagepath("video_to_audio.png");
        creationModel.setFolderName(Constant.FOLDER_VIDEO_CONVERTER);
        creationModels.add(creationModel);


        creationModel = new CreationModel();
        creationModel.setTiltle("Mixed");
        creationModel.setPath(MIX_AUDIO_PATH);
        creationModel.setLength(getFolderNamePathWithCount(MIX_AUDIO));
        creationModel.setImagepath("mix_audio.png");
        creationModel.setFolderName(Constant.FOLDER_MIX_AUDIO);
        creationModels.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Compressed");
        creationModel.setPath(COMPRESS_PATH);
        creationModel.setLength(getFolderNamePathWithCount(COMPRESS_AUDIO));
        creationModel.setImagepath("compress_audio.png");
        creationModel.setFolderName(Constant.FOLDER_COMPRESS);
        creationModels.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Tag Editor");
        creationModel.setPath(TAG_EDITOR_PATH);
        creationModel.setLength(getFolderNamePathWithCount(TAG_EDITOR));
        creationModel.setImagepath("tag_editor.png");
        creationModel.setFolderName(Constant.FOLDER_TAG);
        creationModels.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Split");
        creationModel.setPath(SPLIT_PATH);
        creationModel.setLength(getFolderNamePathWithCount(SPLIT_AUDIO));
        creationModel.setImagepath("split_audio.png");
        creationModel.setFolderName(Constant.FOLDER_SPLIT);
        creationModels.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Reversed");
        creationModel.setPath(REVERSE_PATH);
        creationModel.setLength(getFolderNamePathWithCount(REVERSE_AUDIO));
        creationModel.setImagepath("reverse_audio.png");
        creationModel.setFolderName(Constant.FOLDER_REVERSE);
        creationModels.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Speed Editor");
        creationModel.setPath(SPEED_EDITOR_PATH);
        creationModel.setLength(getFolderNamePathWithCount(SPEED_EDITOR));
        creationModel.setImagepath("speed_editor.png");
        creationModel.setFolderName(Constant.FOLDER_SPEED_EDITOR);
        creationModels.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Remove Part");
        creationModel.setPath(REMOCE_PART_PATH);
        creationModel.setLength(getFolderNamePathWithCount(REMOVE_PART));
        creationModel.setImagepath("remove_part.png");
        creationModel.setFolderName(Constant.FOLDER_REMOVE_PART);
        creationModels.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Mute Part");
        creationModel.setPath(MUTE_PART_PATH);
        creationModel.setLength(getFolderNamePathWithCount(MUTE_PART));
        creationModel.setImagepath("mute_part.png");
        creationModel.setFolderName(Constant.FOLDER_MUTE);
        creationModels.add(creationModel);


        creationModel = new CreationModel();
        creationModel.setTiltle("Volume Booster");
        creationModel.setPath(VOLUME_BOOSTER_PATH);
        creationModel.setLength(getFolderNamePathWithCount(VOLUME_BOOSTER));
        creationModel.setImagepath("volume_booster.png");
        creationModel.setFolderName(Constant.FOLDER_VOLUME_BOOSTER);
        creationModels.add(creationModel);

        return creationModels;
    }

    /**
     * Chooses the unit from the base-1024 logarithm and keeps at most one decimal. Example: 1536
     * gives log10(1536)/log10(1024) ≈ 1.06, so digitGroups = 1 and 1536/1024 = 1.5 prints "1.5
     * KB". Zero or negative sizes return "0" without a unit.
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * Creates the folder chain if needed and returns the target File, leaving any existing file at
     * that name in place.
     */
    public static File getConvertedFile_old(String folderName, String filepath) {
        File file = new File(folderName);
        if (!file.exists())
            file.mkdirs();

        return new File(file.getPath() + File.separator + filepath);
    }

    /**
     * Unlike getConvertedFile_old, an existing file of the same name is deleted first, so the
     * caller always writes into a fresh file.
     */
    public static File getConvertedFile(String folderName, String filepath) {
        File file = new File(folderName);
        if (!file.exists()) {
            file.mkdirs();
        }

        File f = new File(file.getPath() + File.separator + filepath);
        if (f.exists()) {
            f.delete();
        }
        return f;
    }

    /**
     * App-private scratch folder under getFilesDir(); the save methods read their source file from
     * here by name, and DeleteTempFile empties it.
     */
    public static File getTemp(Context context) {
        File file = new File(context.getFilesDir(), "temp");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getuserfiles(Context context) {
        File file = new File(context.getFilesDir(), "userfiles");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Deletes only the direct children of the userfiles folder; File.delete fails on a non-empty
     * subfolder, so such folders remain.
     */
    public static void DeleteUserFile(Context context) {
        File[] files = com.ixneno.music.editor.Util.Constant.getuserfiles(context).listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * Same single-level clearing as DeleteUserFile, applied to the temp folder; a missing or empty
     * folder leaves files null or empty and nothing happens.
     */
    public static void DeleteTempFile(Context context) {

        File[] files = new File(com.ixneno.music.editor.Util.Constant.getTemp(context) + "").listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) file.delete();
        }
    }

    /**
     * Sends a media-scan broadcast for one file; a null file is skipped and any exception is
     * printed.
     */
    public static void refreshFiles(Context context, File file) {

        try {
            if (file != null) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "mm:ss" as minutes times 60 plus seconds; for example "03:25" gives 3 * 60 + 25 =
     * 205.0. Input with fewer than two parts, or with non-numeric parts, throws.
     */
    public static Double convertHMmSsToSeconds(String hms) {
        String a[] = hms.split(":");
        double duration = Integer.parseInt(a[0]) * 60 + Integer.parseInt(a[1]);
        return duration;
    }

    /**
     * Keeps only minutes within the hour and seconds; for example 3725 seconds gives m = 62 % 60 =
     * 2 and s = 5, so "02:05", and the hour is lost.
     */
    public static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        return String.format("%02d:%02d", m, s);
    }


    /**
     * Returns the duration in milliseconds by briefly creating a MediaPlayer for the path; if the
     * player cannot be created the result is 0. The player is released before returning.
     */
    public static long GetTime_pre(Context context, String path) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(path));
        int duration = 0;
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        return duration;
    }

    /**
     * Same duration lookup as GetTime_pre, formatted as minutes and leftover seconds without
     * wrapping minutes into hours; for example 3,725,000 ms gives 62 minutes and 3725 - 3720 = 5
     * seconds, so "62:05".
     */
    public static String GetTime(Context context, String path) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(path));
        int duration = 0;
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }


    /**
     * Formats a millisecond duration the same way as GetTime, so 125,000 ms gives "02:05".
     */
    public static String GetTimeNew(long duration) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }


    /**
     * Adds file lengths recursively through subfolders; a plain file returns its own length and a
     * path that is neither file nor folder returns 0.
     */
    public static long getFileFolderSize(File dir) {
        long size = 0;
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    size += file.length();
                } else
                    size += getFileFolderSize(file);
            }
        } else if (dir.isFile()) {
            size += dir.length();
        }
        return size;
    }

    /**
     * Logs the file uri, then broadcasts a media-scan request for it so the media store picks up
     * the new or changed file.
     */
    public static void refreshGallery(String path, Context context) {
        File file = new File(path);

        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            final Uri contentUri = Uri.fromFile(file);
            Log.i("refreshGallery", "refreshGallery: " + contentUri);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the duration metadata in milliseconds from a file path. Only IOException is caught
     * here; other exceptions from the retriever or from parsing a missing duration reach the
     * caller, unlike the two overloads below, which return 0 on any exception.
     */
    public static long getSongDuration(String path) {
        long timeInMilliSeconds = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            timeInMilliSeconds = Long.parseLong(duration);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return timeInMilliSeconds;
    }


    /**
     * When isUri is true, path is parsed as a uri and read through a file descriptor from the
     * content resolver, as API 30+ content uris need; otherwise it is read as a plain file path.
     */
    public static long getSongDuration1(Context context, String path, boolean isUri) {
        long timeInMilliSeconds = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            if (isUri) {
                ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(Uri.parse(path + ""), "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                retriever.setDataSource(fileDescriptor);
                parcelFileDescriptor.close();
            } else {
                retriever.setDataSource(path);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            timeInMilliSeconds = Long.parseLong(duration);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return timeInMilliSeconds;
    }

    /**
     * Content-uri variant: the uri is opened as a read-only file descriptor and handed to the
     * retriever; any failure yields 0.
     */
    public static long getSongDuration(Context context, Uri uri) {
        long timeInMilliSeconds = 0;
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(Uri.parse(uri + ""), "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(fileDescriptor);
            parcelFileDescriptor.close();
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            timeInMilliSeconds = Long.parseLong(duration);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeInMilliSeconds;
    }

    /**
     * Adds the hours field only when the duration reaches one hour; for example 3,725,000 ms gives
     * "01:02:05", while 125,000 ms gives "02:05".
     */
    public static String getFormateTime(long duration) {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(duration);
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(duration) % 60);
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(duration) % 60);

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Creates the root folder first because every feature path below is a child of it (FOLDER_NAME
     * and APP_NAME hold the same text) and mkdir makes only one level. Afterwards makeFile points
     * at the volume booster folder.
     */
    public static void MakeFirstTimeDirectory() {
        makeFile = new File(Environment.getExternalStorageDirectory() + "/" + Constant.FOLDER_NAME);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }
        makeFile = new File(Constant.TRIM_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }
        makeFile = new File(Constant.MERGE_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }
        makeFile = new File(Constant.AUDIO_CONVERTER_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }

        makeFile = new File(Constant.VIDEO_CONVERTER_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }
        makeFile = new File(Constant.MIX_AUDIO_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }
        makeFile = new File(Constant.COMPRESS_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }
        makeFile = new File(Constant.TAG_EDITOR_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }
        makeFile = new File(Constant.SPLIT_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }
        makeFile = new File(Constant.REVERSE_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }
        makeFile = new File(Constant.SPEED_EDITOR_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }
        makeFile = new File(Constant.REMOCE_PART_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }

        makeFile = new File(Constant.MUTE_PART_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }
        makeFile = new File(Constant.VOLUME_BOOSTER_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }
    }

    /**
     * Reads tags with jaudiotagger; an unreadable or unsupported file returns null.
     * getTagOrCreateAndSetDefault gives a file without a tag a default one, so such a file still
     * yields a model.
     */
    public static TagEditorModel getTagInfo(String audioPath, Context context) {
        AudioFile f;
        try {
            f = AudioFileIO.read(new File(audioPath));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Tag tag = f.getTagOrCreateAndSetDefault();

        TagEditorModel tagEditorModel = new TagEditorModel();
        tagEditorModel.setTitel(tag.getFirst(FieldKey.TITLE));
        tagEditorModel.setComposer(tag.getFirst(FieldKey.COMPOSER));
        tagEditorModel.setArtist(tag.getFirst(FieldKey.ARTIST));
        tagEditorModel.setAlbum(tag.getFirst(FieldKey.ALBUM));
        tagEditorModel.setDiskno(tag.getFirst(FieldKey.DISC_NO));
        tagEditorModel.setTrakno(tag.getFirst(FieldKey.TRACK));


        return tagEditorModel;
    }

    /**
     * Looks up the MediaStore title whose DATA column equals the given path; with several matches
     * the last row wins, and no match or any error returns "".
     */
    public static String getTitleForFileManager(String filePath, Context context) {
        String title = "";
        Cursor cursor = null;
        try {
            File file = new File(filePath);
            String path = file.getPath();
            ContentResolver cr = context.getContentResolver();
            String[] projection = {MediaStore.Audio.Media.TITLE};
            String selection = MediaStore.Audio.Media.DATA + " = ?";
            String[] selectionArg = {path};
            String sortOrder = "";
            cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArg, sortOrder);


            while (cursor.moveToNext()) {
                title = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return title;
    }

    // Returns a base name (without extension) that does not clash with an existing file in the folder.
    public static String getFilePathofSavedAudio(String folderPath, String sourcePath, String extension) {
        // Example: with "song.mp3" and "song1.mp3" already in folderPath and extension ".mp3", the
        // loop tries "song1.mp3", then "song2.mp3", and returns "song2". A name without a dot
        // makes the substring throw, so title becomes the whole name and finalPath stays empty.
        File file = new File(sourcePath);
        String title;


        String finalPath = "";
        try {
            // folderPath is the target folder and sourcePath is the source file. The new name keeps
            // the source base name with the given extension.
            finalPath = file.getName().substring(0, file.getName().lastIndexOf(".")) + extension;
            title = file.getName().substring(0, file.getName().lastIndexOf("."));
        } catch (Exception e) {
            title = file.getName();
            e.printStackTrace();
        }
        Log.d("PATH", finalPath);
        File candidateFile = new File(folderPath, finalPath);
        String savedName = title;
        int i = 0;
        while (candidateFile.exists()) {
            i++;
            savedName = title + i;
            candidateFile = new File(folderPath, savedName + extension);
        }
        return savedName;
    }

    /**
     * Strips the extension and appends a part suffix: true gives "_part_1" and false gives
     * "_part_2". If the name has no dot, the substring throws and the full name is returned
     * without any suffix.
     */
    public static String getSplitFileName(boolean isSecondFile, String filePath) {
        File file = new File(filePath);
        String fileName = file.getName();
        try {
            String fname = file.getName();
            fileName = fname.substring(0, fname.lastIndexOf("."));
            if (isSecondFile) {
                fileName = fileName + "_part_1";
            } else {
                fileName = fileName + "_part_2";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * Like getFilePathofSavedAudio but for an already built base name, and with a space before the
     * counter; for example, if "track_part_1.mp3" exists the result is "track_part_1 1".
     */
    public static String getFilePathofSavedAudioForSplit(String folderPath, String finalPath, String extension) {

        String title = finalPath;
        try {
            finalPath = finalPath + extension;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("PATH", finalPath);
        File candidateFile = new File(folderPath, finalPath);
        String savedName = title;
        int i = 0;
        while (candidateFile.exists()) {
            i++;
            savedName = title + " " + i;
            candidateFile = new File(folderPath, savedName + extension);
        }
        return savedName;
    }

    /**
     * Formats an epoch-millisecond time with the given formatter.
     */
    public static String getFormattedDate(long milliSeconds, DateFormat df) {

        return df.format(new Date(milliSeconds));
    }

    /**
     * The pattern begins with a space, so every date formatted with df1 starts with one.
     */
    public static String FORMAT_DATE = " dd/MM/yyyy HH:mm";
    public static final DateFormat df1 = new SimpleDateFormat(FORMAT_DATE);

    /**
     * Above API 29 the test asks MediaStore for a record whose RELATIVE_PATH contains fileFullPath
     * followed by "/" and whose display name equals fileName ignoring case; a failed query counts
     * as not found. On API 29 and below it is a plain File existence check, so there fileFullPath
     * must be an absolute folder.
     */
    public static boolean isFileExists(String fileFullPath, String fileName) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Uri externalContentUri = MediaStore.Files.getContentUri("external");
            String selection = MediaStore.Audio.Media.RELATIVE_PATH + " like ? and LOWER(" + MediaStore.Audio.Media.DISPLAY_NAME + ") = LOWER(?)";
            String[] selectionArgs = new String[]{"%" + fileFullPath + "/%", fileName};
            Cursor cursor = null;
            try {
                cursor = MyApp.getInstance().getContentResolver()
                        .query(externalContentUri, new String[]{MediaStore.Audio.Media._ID},
                                selection, selectionArgs, null);
            } catch (Exception e) {
                Log.e("exception", "error :- " + e);
            }
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null)
                    cursor.close();
                return false;
            } else {
                cursor.close();
            }
            return true;
        } else {
            File file = new File(fileFullPath, fileName);
            if (file.exists()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * getUri decides the branch: above API 29 the stored uri is normally content:, and the model's
     * own path string is returned; below, the built file: uri gives its path part. Any other
     * scheme returns "".
     */
    public static String getPath(AudioModel audio) {
        Uri contentUri = getUri(audio);
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(contentUri.getScheme())) {
            return audio.getPath();
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(contentUri.getScheme())) {
            return contentUri.getPath();
        } else {
            return "";
        }
    }

    /**
     * Above API 29 the model's stored uri string is used; on API 29 and below a file uri is built
     * from its path.
     */
    public static Uri getUri(AudioModel audio) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return Uri.parse(audio.getUri());
        }
        else {
            return Uri.parse("file:///" + audio.getPath());
        }
    }

    public static String TERMS_OF_SERVICE_URL = "https://policies.example/terms";
    public static String PRIVACY_POLICY_URL = "https://policies.example/privacy";

    /**
     * Text for the storage-permission disclosure dialog, explaining that generated audio is saved
     * only on the device.
     */
    public static String DISCLOSURE_DIALOG_DESC = "We would like to inform you regarding the 'Consent to Collection and Use Of Data'" +
            "\n\n" + "To save generate Music in your local phone, allow access to storage permission." + "\n\n" +
            "We store your data on your device only, we don\u2019t store them on our server.";


}
