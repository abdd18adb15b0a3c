/*
 * Lets the user pick audio files, or video files in the video-converter mode, through the system
 * document picker, and turns each picked URI into an AudioModel filled from DocumentFile metadata.
 * The host SelectAudio activity's passValue decides everything: which MIME types the picker
 * offers, whether it allows several picks, and where the result goes. Multi-picks for merge or mix
 * are handed back to the host through putSelectAudio, while a single pick starts the matching
 * editor activity and finishes the host. The fragment must be hosted by SelectAudio, and the view
 * from onCreateView must exist before init runs.
 */
package com.ixneno.music.editor.fragment;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.BetterActivityResult;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.activity.AudioConverter;
import com.ixneno.music.editor.activity.CompressAudio;
import com.ixneno.music.editor.activity.RemovePart;
import com.ixneno.music.editor.activity.ReverseAudio;
import com.ixneno.music.editor.activity.SelectAudio;
import com.ixneno.music.editor.activity.SpeedEditor;
import com.ixneno.music.editor.activity.SplitAudio;
import com.ixneno.music.editor.activity.TagEditor;
import com.ixneno.music.editor.activity.Trim;
import com.ixneno.music.editor.model.AudioModel;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class FileManagerFragment extends Fragment {
    /**
     * Shared slot for the model being built; every pick overwrites it, so it only holds the last
     * item processed.
     */
    AudioModel audioModel;
    public boolean isfromFileManager;
    RelativeLayout browseButton;
    AudioModel directoryModel;
    /**
     * Rebuilt from scratch at the start of each multi-pick, so earlier selections never carry
     * over.
     */
    ArrayList<AudioModel> directoryModelArrayList;
    CompositeDisposable disposable = new CompositeDisposable();
    View view;
    /**
     * Registered in the field initializer, so it is set up during construction, before the
     * fragment is started, which the activity-result API requires.
     */
    BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // the view is kept in a field for init.
        view = inflater.inflate(R.layout.filemanager_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the view field is already inflated when init looks up the
        // button.
        init();
    }

    private void init() {
        browseButton = view.findViewById(R.id.btn_browser);
        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 OpenFile();
            }
        });
    }

    /**
     * Records that the list came from the file manager and pushes it to the host; the cast throws
     * if the host is not SelectAudio.
     */
    private void fillAudioMultipelList(ArrayList<AudioModel> audioModelArrayList, boolean isfromFileManager) {
        this.isfromFileManager = isfromFileManager;
        ((SelectAudio) getActivity()).putSelectAudio(audioModelArrayList);

    }

    private void OpenFile() {
        // passValue must be non-null, since equals is called on it; any value other than the
        // video-converter constant takes the audio branch.
        if (!((SelectAudio) getActivity()).passValue.equals(Constant.VIDIEO_CONVETER)) {
            String[] mimeTypes = {
                    "audio/mpeg",
                    "audio/wav",
                    "audio/aac",
                    "audio/x-wav"
            };
            Intent intent = null;
            // Before KitKat only ACTION_GET_CONTENT exists, so the MIME list, multi-select extra
            // and persistable flag are added only to the ACTION_OPEN_DOCUMENT intent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            } else {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                // Multi-select follows the mode, so merge and mix can return a ClipData of several
                // items.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getAllowMultipleSelection());
                // Without this grant flag, takePersistableUriPermission in the result handlers
                // could not keep access after the process ends.
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            }
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The callback must match the picker mode: several picks arrive in ClipData and a
            // single pick arrives in getData, so each mode has its own handler. On cancel
            // result.getData() is null, which both handlers check.
            if (getAllowMultipleSelection()) {
                activityLauncher.launch(Intent.createChooser(intent, getString(R.string.pick_file)), result ->
                        browseMultipleFile(result.getData()));
            } else {
                activityLauncher.launch(Intent.createChooser(intent, getString(R.string.pick_file)), result ->
                        browseSingleFile(result.getData()));

            }
        } else {
            String[] mimeTypes = {
                    "video/*",
            };

            Intent intent = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);

            } else {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getAllowMultipleSelection());
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            }
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (getAllowMultipleSelection()) {
                activityLauncher.launch(Intent.createChooser(intent, getString(R.string.pick_file)), result ->
                        browseMultipleFile(result.getData()));
            } else {
                activityLauncher.launch(Intent.createChooser(intent, getString(R.string.pick_file)), result ->
                        browseSingleFile(result.getData()));

            }
        }

    }

    /**
     * Builds one AudioModel per picked URI and passes the list to the host only for the merge and
     * mix modes.
     */
    private void browseMultipleFile(Intent data) {
        directoryModelArrayList = new ArrayList<>();
        // data is null when the picker was cancelled
        ClipData clipData = data != null ? data.getClipData() : null;
        // A cancel gives null data, and a result that carries no ClipData also lands here, so the
        // user is told that two audios are needed.
        if (clipData == null) {
            Toast.makeText(getContext(), "Minimum two audios are required", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // For the mix mode more than two picks are refused with a toast, and none is added.
            if (clipData.getItemCount() > 2 && ((SelectAudio) getActivity()).passValue.equals(Constant.MIX_AUDIO)) {
                Toast.makeText(getContext(), "only tow audios allowed.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Items whose URI is null are skipped, so the list can be shorter than getItemCount.
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    // Keeps only the read and write bits the picker actually granted; for example,
                    // if the result flags carry only READ, only read access is made persistent.
                    final int takeFlags = data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Persisting the grant lets the stored URI string be reopened later, after the
                    // picker's temporary grant is gone.
                    getActivity().getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    DocumentFile documentFile = DocumentFile.fromSingleUri(getContext(), uri);
                    // The extension comes from the display name; for "song.mp3" it gives "mp3",
                    // and for a name without a dot it gives an empty string.
                    String fileExtension = FilenameUtils.getExtension(documentFile.getName());
                    audioModel = new AudioModel();
                    audioModel.setUri(uri.toString());
                    // Path holds the content URI string, not a filesystem path, so consumers must
                    // open it through a ContentResolver.
                    audioModel.setPath(uri.toString());
                    audioModel.setTime(Constant.GetTime(getContext(), uri.toString()));
                    // Unlike a single pick, the name here keeps its extension.
                    audioModel.setName(documentFile.getName());
                    audioModel.setType(fileExtension);
                    audioModel.setSize(Constant.getFileSize(documentFile.length()));
                    audioModel.setAudioFile(true);
                    directoryModelArrayList.add(audioModel);
                }
            }

            // Only these two literal values deliver the list; any other passValue builds the
            // models and then drops them. Both cases mark the list as coming from the file
            // manager.
            switch (((SelectAudio) getActivity()).passValue) {

                case "MERGE_AUDIO":
                    fillAudioMultipelList(directoryModelArrayList, true);
                    break;
                case "IS_MIX_AUDOIO":
                    fillAudioMultipelList(directoryModelArrayList, true);
                    break;

            }
        }
    }


    /**
     * True only when passValue equals the merge or mix constant; for any other mode the picker
     * allows one file and the result goes to browseSingleFile.
     */
    public boolean getAllowMultipleSelection() {
        if (((SelectAudio) getActivity()).passValue.equals(Constant.MERGE_AUDIO) || ((SelectAudio) getActivity()).passValue.equals(Constant.MIX_AUDIO)) {
            return true;
        }
        return false;
    }

    // storage path
    public static String getExternalStoragePath() {
        // Takes the first non-empty path segment as the storage root, e.g. "/storage/emulated/0"
        // gives "/storage", then scans that root's children.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String[] split = path.split("/");
        String secStore = "/";
        for (String string : split) {
            if (string.trim().length() > 0) {
                secStore = "/" + string;
                break;
            }
        }

        File file = new File(secStore);
        boolean removable = false;
        if (file.exists()) {// directory exists start scan
            File[] files = file.listFiles();
            for (File file1 : files) {
                String file_path = file1.getAbsolutePath();
                // The primary storage path itself is skipped. Among the other children the first
                // whose path contains "sdcard", compared case-insensitively, is returned;
                // otherwise, on Lollipop and later, the first one the system reports as removable.
                if (!file_path.equals(path)) {
                    if (file_path.toLowerCase().contains("sdcard")) {
                        return file_path;
                    }
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            // may throw RuntimeException
                            removable = Environment.isExternalStorageRemovable(file1);
                            if (removable) {
                                return file_path;
                            }
                        } catch (RuntimeException e) {

                        }
                    }
                }
            }
        }

        // Null is returned when the root is missing or no child matches.
        return null;// external memory not found
    }

    /**
     * Builds one AudioModel from a single picked URI and opens the editor chosen by passValue; a
     * null result, such as a cancel, only shows a toast.
     */
    public void browseSingleFile(Intent data) {
        if (data != null) {
            Uri takeuri = data.getData();
            // The read and write grants on the result are masked and persisted as in the
            // multi-pick handler, so the editor can reopen the URI later.
            getActivity().getContentResolver().takePersistableUriPermission(takeuri, data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            DocumentFile documentFile = DocumentFile.fromSingleUri(getActivity(), takeuri);
            Log.e("onActivityResult", documentFile.getUri() + "===>" + takeuri);
            String fileExtension = FilenameUtils.getExtension(documentFile.getName());
            audioModel = new AudioModel();
            audioModel.setUri(documentFile.getUri().toString());
            audioModel.setPath(documentFile.getUri().toString());
            audioModel.setTime(Constant.GetTime(getActivity(), takeuri.toString()));
            // The display name is stored without its extension, which goes into type instead;
            // "clip.wav" gives name "clip" and type "wav".
            audioModel.setName(FilenameUtils.removeExtension(documentFile.getName()));
            audioModel.setAudioFile(true);
            audioModel.setType(fileExtension);
            audioModel.setSize(Constant.getFileSize(documentFile.length()));
            // Each case sends the model under PASSMODEL with the file-manager flag, starts its
            // editor with CLEAR_TOP and finishes the host, so back does not return to the picker
            // screen. A passValue matching no case builds the model and does nothing else.
            switch (((SelectAudio) getActivity()).passValue) {
                case "SplitAudio":
                    Intent intent = new Intent(getActivity(), SplitAudio.class);
                    intent.putExtra(Constant.PASSMODEL, audioModel);
                    intent.putExtra(Constant.IS_FROM_FILE_MANAGER, true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                    break;
                case "IS_TAG_EDITOR":
                    Intent intent2 = new Intent(getActivity(), TagEditor.class);
                    intent2.putExtra(Constant.PASSMODEL, audioModel);
                    // The tag editor receives the same model a second time, under FILE_PATH.
                    intent2.putExtra(Constant.FILE_PATH, audioModel);
                    intent2.putExtra(Constant.IS_FROM_FILE_MANAGER, true);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                    getActivity().finish();
                    break;
                case "ReverseAudio":
                    Intent intent3 = new Intent(getActivity(), ReverseAudio.class);
                    intent3.putExtra(Constant.PASSMODEL, audioModel);
                    intent3.putExtra(Constant.IS_FROM_FILE_MANAGER, true);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent3);
                    getActivity().finish();
                    break;
                // Remove, mute and volume boost all open RemovePart, and the CHECK extra tells it
                // which operation to perform.
                case "IS_REMOVE_PART":
                    Intent intent4 = new Intent(getActivity(), RemovePart.class);
                    intent4.putExtra(Constant.CHECK, Constant.ISREMOVE);
                    intent4.putExtra(Constant.PASSMODEL, audioModel);
                    intent4.putExtra(Constant.IS_FROM_FILE_MANAGER, true);
                    intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent4);
                    getActivity().finish();
                    break;
                case "IS_MUTE_PART":
                    Intent intent5 = new Intent(getActivity(), RemovePart.class);
                    intent5.putExtra(Constant.CHECK, Constant.ISMUTE);
                    intent5.putExtra(Constant.PASSMODEL, audioModel);
                    intent5.putExtra(Constant.IS_FROM_FILE_MANAGER, true);
                    intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent5);
                    getActivity().finish();
                    break;
                case "IS_VIDEO_CONVERTER":
                    Intent intent6 = new Intent(getActivity(), AudioConverter.class);
                    intent6.putExtra(Constant.PASSMODEL, audioModel);
                    intent6.putExtra(Constant.IS_FROM_FILE_MANAGER, true);
                    // Video conversion reuses AudioConverter, and is_video marks the input as
                    // video; the audio-converter case below omits this extra.
                    intent6.putExtra("is_video", true);
                    intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent6);
                    getActivity().finish();
                    break;
                case "IS_VOLUME_BOOSTER":
                    Intent intent7 = new Intent(getActivity(), RemovePart.class);
                    intent7.putExtra(Constant.CHECK, Constant.ISBOOST);
                    intent7.putExtra(Constant.PASSMODEL, audioModel);
                    intent7.putExtra(Constant.IS_FROM_FILE_MANAGER, true);
                    intent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent7);
                    getActivity().finish();
                    break;
                case "CompressAudio":
                    Intent intent8 = new Intent(getActivity(), CompressAudio.class);
                    intent8.putExtra(Constant.PASSMODEL, audioModel);
                    intent8.putExtra(Constant.IS_FROM_FILE_MANAGER, true);
                    intent8.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent8);
                    getActivity().finish();
                    break;
                case "SpeedEditor":
                    Intent intent9 = new Intent(getActivity(), SpeedEditor.class);
                    intent9.putExtra(Constant.PASSMODEL, audioModel);
                    intent9.putExtra(Constant.IS_FROM_FILE_MANAGER, true);
                    intent9.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent9);
                    getActivity().finish();
                    break;
                case "TRIM_AUDIO":
                    Intent intent10 = new Intent(getActivity(), Trim.class);
                    intent10.putExtra(Constant.PASSMODEL, audioModel);
                    intent10.putExtra(Constant.IS_FROM_FILE_MANAGER, true);
                    intent10.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent10);
                    getActivity().finish();
                    break;
                case "IS_AUDIO_CONVETER":
                    Intent intent11 = new Intent(getActivity(), AudioConverter.class);
                    intent11.putExtra(Constant.PASSMODEL, audioModel);
                    intent11.putExtra(Constant.IS_FROM_FILE_MANAGER, true);
                    intent11.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent11);
                    getActivity().finish();
                    break;
            }

        } else {
            Toast.makeText(getContext(), "Something Wrong", Toast.LENGTH_SHORT).show();
        }
    }
}
