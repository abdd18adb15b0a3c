/*
 * Lists device audio, or video when the host SelectAudio's passValue is the video-converter mode,
 * read from MediaStore, and hands the row the user taps to the editing screen that the mode names.
 * onActivityCreated finds the views and builds the adapter over tempAudioList before it starts a
 * scan, because the scan's result handler uses both. Each scan runs its MediaStore query on an io
 * thread and fills scannedList; then, on the main thread, those rows are appended to tempAudioList
 * and the adapter is notified. Taps arrive through RecyclerItemClick callbacks, and onDestroyView
 * clears the pending scan subscriptions.
 */
package com.ixneno.music.editor.fragment;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.Util.MyApp;
import com.ixneno.music.editor.activity.AudioConverter;
import com.ixneno.music.editor.activity.CompressAudio;
import com.ixneno.music.editor.activity.RemovePart;
import com.ixneno.music.editor.activity.ReverseAudio;
import com.ixneno.music.editor.activity.SelectAudio;
import com.ixneno.music.editor.activity.SpeedEditor;
import com.ixneno.music.editor.activity.SplitAudio;
import com.ixneno.music.editor.activity.TagEditor;
import com.ixneno.music.editor.activity.Trim;
import com.ixneno.music.editor.adapter.GalleryAdapter;
import com.ixneno.music.editor.interfaces.RecyclerItemClick;
import com.ixneno.music.editor.model.AudioModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Implements MediaPlayer.OnCompletionListener so that a player given this fragment as its listener
 * reports the end of playback to onCompletion, which resets the playing row.
 */
@SuppressWarnings("unused")
public class GalleryFragment extends Fragment implements MediaPlayer.OnCompletionListener {


    private static final String TAG = "GalleryFragment";
    /**
     * Kept from onCreateView so that onActivityCreated can look up the progress bar and the list
     * inside it.
     */
    public View view;
    RecyclerView recyclerView;
    /**
     * Created once in setAdapter; both scan result handlers notify it after they append rows to
     * its list.
     */
    public GalleryAdapter galleryAdapter;
    int lastpos = 0;
    /**
     * Index of the row whose played flag onCompletion clears; -1 means no row, and onCompletion
     * then only stops the player.
     */
    int playingpos = -1;
    /**
     * Holds the scan subscriptions so that onDestroyView can drop them all in one call.
     */
    CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Rows the adapter shows; every tap callback indexes into it by adapter position.
     */
    private List<AudioModel> tempAudioList;
    // The scans fill this on the io thread; the main thread then moves its rows to tempAudioList.
    private List<AudioModel> scannedList;
    /**
     * Made visible when a scan starts and hidden by both its success handler and its error
     * handler.
     */
    public ProgressBar progressBar;

    public GalleryFragment() {
        // Required empty public constructor
    }

    /**
     * Only inflates the layout; the child views are looked up later, in onActivityCreated, through
     * the stored view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gallery_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recycler_view);
        // setAdapter runs first so that tempAudioList, scannedList and galleryAdapter exist before
        // a scan's handler touches them.
        setAdapter();
        try {
            // The host activity must be SelectAudio, because its passValue picks the mode. A failed
            // cast or a null mode is only logged, so the list stays empty and no scan runs.
            if ((((SelectAudio) getActivity()).passValue).equals(Constant.VIDIEO_CONVETER)) {
                // Any passValue other than the video-converter constant takes the audio branch
                // below.
                scanDeviceForMp4Files();
            } else {
                scanDeviceForMp3Files();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sets up a vertical list and the adapter, and wires the callbacks: onClickPlay opens an item
     * in another app, and onClick routes the item according to the host's mode.
     */
    private void setAdapter() {

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps this same list instance and the scans' rows are appended to it.
        // Replacing the field with a new list would leave the adapter showing the old one.
        tempAudioList = new ArrayList<>();
        // A fresh list on each setAdapter call; a scan appends to it from the io thread, and the
        // main thread copies it afterwards.
        scannedList = new ArrayList<>();
        galleryAdapter = new GalleryAdapter(getActivity(), tempAudioList, new RecyclerItemClick() {
            @Override
            public void onClickPlay(int position, boolean isClickedIcon) {
                // This only acts when isClickedIcon is false. It opens the item's content URI in an
                // external viewer, always typed as video/mp4.
                if (!isClickedIcon) {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(tempAudioList.get(position).getUri()));
                    // setDataAndType replaces the data that the constructor set and adds the MIME
                    // type, which the constructor alone does not carry.
                    intent.setDataAndType(Uri.parse(tempAudioList.get(position).getUri()), "video/mp4");
                    startActivity(intent);
                }
            }

            @Override
            public void deleteSize(int size, boolean isClickedIcon) {

            }

            @Override
            public void onClick(int postion) {
                // The host's player is closed on every tap except in MERGE_AUDIO mode, so mix mode
                // closes it too.
                if (!((SelectAudio) getActivity()).passValue.equals(Constant.MERGE_AUDIO)) {
                    ((SelectAudio) getActivity()).closePlayer();
                }
                tempAudioList.get(postion).isPlayed();
                // The cases compare passValue with literal strings. A value that matches none
                // starts nothing, although the player may already have been closed above.
                switch (((SelectAudio) getActivity()).passValue) {

                    case "TRIM_AUDIO": {
                        Intent intent = new Intent(getActivity(), Trim.class);
                        intent.putExtra(Constant.PASSMODEL, tempAudioList.get(postion));
                        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing Trim in the task and
                        // clears everything above it, and finish() then closes the host; each
                        // launching case below repeats this pair.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    break;
                    case "MERGE_AUDIO": {
                        // Merge mode stays on this screen and only passes the row to the host
                        // through fillAudioMultipelList.
                        fillAudioMultipelList(postion);
                    }
                    break;
                    case "IS_MIX_AUDOIO": {
                        // Mix mode does the same as merge, except that its player was already
                        // closed above.
                        fillAudioMultipelList(postion);
                    }
                    break;

                    case "IS_MUTE_PART": {
                        Intent intent = new Intent(getActivity(), RemovePart.class);
                        // The mute, remove and volume-boost modes share RemovePart and differ only
                        // in the CHECK extra.
                        intent.putExtra(Constant.CHECK, Constant.ISMUTE);
                        intent.putExtra(Constant.PASSMODEL, tempAudioList.get(postion));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    break;
                    case "IS_REMOVE_PART": {
                        Intent intent = new Intent(getActivity(), RemovePart.class);
                        intent.putExtra(Constant.CHECK, Constant.ISREMOVE);
                        intent.putExtra(Constant.PASSMODEL, tempAudioList.get(postion));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    break;

                    case "SplitAudio": {
                        Intent intent = new Intent(getActivity(), SplitAudio.class);
                        intent.putExtra(Constant.PASSMODEL, tempAudioList.get(postion));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    break;
                    case "SpeedEditor": {
                        Intent intent = new Intent(getActivity(), SpeedEditor.class);
                        intent.putExtra(Constant.PASSMODEL, tempAudioList.get(postion));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    break;
                    case "IS_AUDIO_CONVETER": {
                        Intent intent = new Intent(getActivity(), AudioConverter.class);
                        intent.putExtra(Constant.PASSMODEL, tempAudioList.get(postion));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    break;
                    case "IS_VIDEO_CONVERTER": {
                        Intent intent = new Intent(getActivity(), AudioConverter.class);
                        intent.putExtra(Constant.PASSMODEL, tempAudioList.get(postion));
                        // Video conversion reuses AudioConverter; this extra is its only
                        // difference from IS_AUDIO_CONVETER.
                        intent.putExtra("is_video", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    break;
                    case "IS_VOLUME_BOOSTER": {
                        Intent intent = new Intent(getActivity(), RemovePart.class);
                        intent.putExtra(Constant.CHECK, Constant.ISBOOST);
                        intent.putExtra(Constant.PASSMODEL, tempAudioList.get(postion));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    break;
                    case "ReverseAudio": {
                        Intent intent = new Intent(getActivity(), ReverseAudio.class);
                        intent.putExtra(Constant.PASSMODEL, tempAudioList.get(postion));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    break;

                    case "IS_TAG_EDITOR": {
                        Intent intent = new Intent(getActivity(), TagEditor.class);
                        // Tag editing also receives getPath on its own: a DATA file path from the
                        // Q-and-earlier scans, or a content URI string from the later ones.
                        intent.putExtra(Constant.FILE_PATH, tempAudioList.get(postion).getPath());
                        intent.putExtra(Constant.PASSMODEL, tempAudioList.get(postion));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    break;

                    case "CompressAudio": {

                        Intent intent = new Intent(getActivity(), CompressAudio.class);
                        intent.putExtra(Constant.PASSMODEL, tempAudioList.get(postion));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }

            }

            @Override
            public void updateIfPlayedPosition(int pos) {
            }
        });
        // Attached once the callbacks are built; rows appear only after a scan's handler appends
        // them and notifies the adapter.
        recyclerView.setAdapter(galleryAdapter);
    }

    /**
     * Passes the model at position to SelectAudio.putSelectAudio, without starting an activity or
     * finishing the host.
     */
    private void fillAudioMultipelList(int position) {
        ((SelectAudio) getActivity()).putSelectAudio(tempAudioList.get(position));
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.stop();
        if (playingpos != -1) {
            tempAudioList.get(playingpos).setPlayed(false);
            galleryAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Shows the progress bar, then runs the video query on an io thread and delivers completion on
     * the main thread, where the results are copied into the adapter's list.
     */
    private void scanDeviceForMp4Files() {
        progressBar.setVisibility(View.VISIBLE);
        disposable.add(Observable.fromCallable(() -> {
            // Q and earlier use the variants that read DATA into the path, while later releases
            // store the content URI string as the path. Both scans append to the same
            // scannedList.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                getVideoUriFromMediaProviderUpTo29(getActivity());
            } else {
                getVideoUriFromMediaProvider(getActivity());
            }
            // The value only lets fromCallable emit once; the subscriber never reads it.
            return false;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    progressBar.setVisibility(View.GONE);
                    // Runs on the main thread after the query has finished, so the adapter's list
                    // is changed on the main thread only.
                    tempAudioList.addAll(scannedList);
                    galleryAdapter.notifyDataSetChanged();
                }, error -> progressBar.setVisibility(View.GONE)));
    }

    private boolean checkforValidFiles(String path) {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(path);
            String check = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            if (check != null) {
                return check.equals("yes");
            }
        } catch (Exception | Error e) {
            return false;
        }
        return false;
    }


    /**
     * Follows the same pattern as the video scan, but runs the audio queries and passes the
     * application context from MyApp instead of the activity.
     */
    private void scanDeviceForMp3Files() {
        progressBar.setVisibility(View.VISIBLE);
        disposable.add(Observable.fromCallable(() -> {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                getAudioUriFromMediaProviderUpTo29(MyApp.getInstance());
            } else {
                getAudioUriFromMediaProvider(MyApp.getInstance());
            }
            return false;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    progressBar.setVisibility(View.GONE);
                    tempAudioList.addAll(scannedList);
                    galleryAdapter.notifyDataSetChanged();
                }, error -> progressBar.setVisibility(View.GONE)));
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A scan still running delivers into these views no more; onActivityCreated starts a
        // new one when the view comes back.
        disposable.clear();
    }

    /**
     * Reads every external audio row, newest DATE_MODIFIED first, and appends one AudioModel to
     * scannedList for each row whose size is above zero. Both uri and path get the content URI
     * string. There is no per-row catch, so an exception on one row ends the whole scan, the
     * finally block closes the cursor, and the exception reaches the subscriber's error handler.
     */
    public void getAudioUriFromMediaProvider(Context context) {
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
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
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.SIZE
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    MediaStore.Audio.Media.DATE_MODIFIED + " DESC"
            );
            // The cursor starts before the first row, so moveToNext both advances it and ends the
            // loop after the last row.
            while (cursor.moveToNext()) {
                if (cursor.getCount() > 0) {
                    int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                    // A null SIZE counts as 0, so the row is skipped; a non-numeric SIZE makes
                    // parseLong throw and ends the scan.
                    Long size = cursor.getString(sizeIndex) != null ? Long.parseLong(cursor.getString(sizeIndex)) : 0;
                    if (size > 0) {
                        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        Uri contentUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                        int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                        int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);

                        long durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                        String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
                        String composer = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.COMPOSER));


                        String _displayname = cursor.getString(displayNameColumn);
                        // The type is the display name's extension: song.mp3 gives mp3, and a name
                        // with no dot gives an empty string.
                        String extension = FilenameUtils.getExtension(_displayname);

                        AudioModel audioModel = new AudioModel();
                        audioModel.setUri(contentUri.toString());
                        audioModel.setPath(contentUri.toString());
                        audioModel.setName(cursor.getString(titleColumn));
                        // durationColumn holds a column index, not a duration; the raw DURATION
                        // value read through it goes to setDuration and, formatted by
                        // Constant.GetTimeNew, to setTime.
                        int duration_index = (int) durationColumn;
                        audioModel.setTime(Constant.GetTimeNew(cursor.getLong(duration_index)));
                        audioModel.setSize(Constant.getSize(Long.parseLong(cursor.getString(sizeIndex))));
                        audioModel.setDuration(cursor.getLong(duration_index));
                        audioModel.setPlayed(false);
                        audioModel.setAudioFile(true);
                        audioModel.setAlbumId(albumArtUri.toString());
                        audioModel.setArtist(artist);
                        audioModel.setComposer(composer);
                        audioModel.setType(extension);
                        scannedList.add(audioModel);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs the same audio query for Q and earlier, but path comes from the DATA column and each
     * row has its own try block, so a row that throws is logged and skipped while the scan goes
     * on.
     */
    public void getAudioUriFromMediaProviderUpTo29(Context context) {
        Cursor cursor = null;
        // DATA must stay first in this array, because setPath reads column 0 by position rather
        // than by name.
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
                MediaStore.Audio.Media.DURATION
        };

        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    MediaStore.Audio.Media.DATE_MODIFIED + " DESC"
            );

            while (cursor.moveToNext()) {
                try {
                    if (cursor.getCount() > 0) {
                        int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                        long size = cursor.getLong(sizeColumn);
                        // Rows whose size is not above zero are left out, as in the later-release
                        // scan.
                        if (size > 0) {
                            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                            Uri contentUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                            long durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                            long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                            Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
                            String composer = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.COMPOSER));
                            String extension = FilenameUtils.getExtension(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));

                            AudioModel audioModel = new AudioModel();
                            // Column 0 is DATA, the file system path, whereas the later-release
                            // scan stores the content URI string here.
                            audioModel.setPath(cursor.getString(0));
                            audioModel.setName(cursor.getString(titleColumn));
                            audioModel.setUri(contentUri.toString());
                            audioModel.setTime(Constant.GetTimeNew(cursor.getLong((int) durationColumn)));
                            audioModel.setSize(Constant.getSize(size));
                            audioModel.setPlayed(false);
                            audioModel.setAudioFile(true);
                            audioModel.setAlbumId(albumArtUri.toString());
                            audioModel.setArtist(artist);
                            audioModel.setComposer(composer);
                            audioModel.setDuration(cursor.getLong((int) durationColumn));
                            audioModel.setType(extension);
                            scannedList.add(audioModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // The cursor is closed whether the loop ends normally or an exception escapes it.
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Reads external video rows, newest DATE_TAKEN first, and keeps those whose size is above
     * zero. It sets only uri, path, name, time and size; the name is the display name rather than
     * a title, and the path holds the content URI string.
     */
    public void getVideoUriFromMediaProvider(Context context) {
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION
        };

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    MediaStore.Video.Media.DATE_TAKEN + " DESC"
            );

            while (cursor.moveToNext()) {
                if (cursor.getCount() > 0) {
                    // Check if we have a valid size first
                    int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                    Long size = cursor.getString(sizeIndex) != null ? Long.parseLong(cursor.getString(sizeIndex)) : 0;
                    // A missing or zero size skips the row. A non-numeric size throws out of the
                    // whole scan, because this loop has no per-row catch.
                    if (size > 0) {
                        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        Uri contentUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                        int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                        long durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);

                        AudioModel audioModel = new AudioModel();
                        audioModel.setUri(contentUri.toString());
                        audioModel.setPath(contentUri.toString());
                        audioModel.setName(cursor.getString(displayNameColumn));
                        audioModel.setTime(Constant.GetTimeNew(cursor.getLong((int) durationColumn)));
                        audioModel.setSize(Constant.getSize(Long.parseLong(cursor.getString(sizeIndex))));
                        scannedList.add(audioModel);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Video scan for Q and earlier, with the same filter and fields as
     * getVideoUriFromMediaProvider, except that path is the DATA file path.
     */
    public void getVideoUriFromMediaProviderUpTo29(Context context) {
        // DATA leads the projection because setPath reads column 0 by position.
        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION
        };

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    MediaStore.Video.Media.DATE_TAKEN + " DESC"
            );

            while (cursor.moveToNext()) {
                if (cursor.getCount() > 0) {
                    int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                    String sizeString = cursor.getString(sizeIndex);
                    // A null SIZE string becomes 0, so the row is dropped by the check below.
                    long size = sizeString != null ? Long.parseLong(sizeString) : 0;
                    if (size > 0) {
                        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        Uri contentUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                        int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                        long durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);

                        AudioModel audioModel = new AudioModel();
                        audioModel.setPath(cursor.getString(0));
                        audioModel.setName(cursor.getString(displayNameColumn));
                        audioModel.setUri(contentUri.toString());
                        audioModel.setTime(Constant.GetTimeNew(cursor.getLong((int) durationColumn)));
                        audioModel.setSize(Constant.getSize(Long.parseLong(cursor.getString(sizeIndex))));
                        scannedList.add(audioModel);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


}
