/*
 * Lists AudioModel entries from a folder, with row metadata, album art or a content thumbnail, a
 * play toggle inside the list and a long-press multi-select for deletion. Playback state is split:
 * the MediaPlayer lives in the FolderWiseFile activity's mediaPlayer field, while selectedItem
 * holds the row showing the animated icon. The play click, playMusic, clearMediaPlayer and the
 * completion listener keep those two in step. A long press opens an action mode whose callback
 * turns on multiSelect; taps then toggle positions in selectedItems, and ending the mode clears
 * them. The context must be a FolderWiseFile, because every playback call casts it to one.
 */
package com.ixneno.music.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.activity.FolderWiseFile;
import com.ixneno.music.editor.interfaces.FolderList;
import com.ixneno.music.editor.interfaces.RecyclerItemClick;
import com.ixneno.music.editor.model.AudioModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.MyViewHolder> {
    public Context context;
    public List<AudioModel> audiolist;
    FolderList folderListCallback;
    RecyclerItemClick recyclerItemClick;
    /**
     * Adapter position of the row whose play icon is animated, or -1 when nothing is marked as
     * playing.
     */
    private int selectedItem;
    private boolean multiSelect = false;
    /**
     * Positions rather than items; they are boxed Integers, so contains and remove compare by
     * value instead of treating the argument as an index.
     */
    private ArrayList<Integer> selectedItems = new ArrayList<>();
    /**
     * Static, so selectItem retitles whichever action mode was opened most recently by any
     * instance of this adapter.
     */
    public static  ActionMode actionMode;
    /**
     * Shared by both thumbnail loads, so a failed image falls back to the song drawable.
     */
    RequestOptions requestOptions;



    public FolderListAdapter(Context context, List<AudioModel> audiolist, FolderList folderListCallback,RecyclerItemClick recyclerItemClick) {
        this.context = context;
        this.audiolist = audiolist;
        this.folderListCallback = folderListCallback;
        this.recyclerItemClick = recyclerItemClick;
        selectedItem = -1;

        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.song);
        requestOptions.error(R.drawable.song);


    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_gallery_items, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AudioModel f = audiolist.get(position);

        holder.name.setText(f.getName());
        holder.size.setText(String.valueOf(f.getSize()));
        holder.time.setText(String.valueOf(f.getTime()));
        holder.type.setText(String.valueOf(f.getType()));

        // Example: with selectedItem 3, row 3 gets the animated gif and every other bound row gets
        // the still icon.
        if (selectedItem == position) {
            Glide.with(context).load(Constant.ASSEST_PATH + "play_gif.gif").into(holder.play);
        } else {
            Glide.with(context).load(Constant.ASSEST_PATH + "play.png").into(holder.play);

        }



        // Recycled rows must be set both ways, or a highlight would carry over to a row that is
        // not selected.
        if (selectedItems.contains(position))
            holder.cardcolor.setBackgroundColor(context.getResources().getColor(R.color.whiteopacity));  //highlight color
        else
            holder.cardcolor.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        // Reset first so a recycled row does not show the previous file's art while the new load
        // runs.
        holder.profile_image.setImageDrawable(context.getDrawable(R.drawable.song));


        // Above Q (API 30 and up) the thumbnail comes from the content URI through the
        // ContentResolver at 100x100, fetched during binding; an IOException leaves the song
        // drawable set above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            try {
                Glide.with(context).setDefaultRequestOptions(requestOptions).load(context.getContentResolver().loadThumbnail(Uri.parse(f.getUri()), new Size(100, 100), null)).centerCrop().placeholder(R.drawable.song).into(holder.profile_image);

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // Below that, the embedded art is read from the file path; a null bitmap from GetImage
            // makes Glide show the error drawable from requestOptions.
            Glide.with(context).setDefaultRequestOptions(requestOptions).load(GetImage(f.getPath())).into(holder.profile_image);
        }


    }

    @Override
    public int getItemCount() {
        return audiolist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, size, time, type;
        public ImageView play;
        LinearLayout cardcolor;
        CircleImageView profile_image;


        public MyViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.name);
            size = view.findViewById(R.id.size);
            time = view.findViewById(R.id.time);
            type = view.findViewById(R.id.type);
            play = view.findViewById(R.id.play);
            cardcolor = view.findViewById(R.id.cardcolor);
            profile_image = view.findViewById(R.id.profile_image);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Any running player is stopped first; if the tapped row is the one already
                    // playing, the click only clears the selection and returns, which makes the
                    // button a toggle.
                    if (((FolderWiseFile) context).mediaPlayer != null) {
                        clearMediaPlayer();
                        if (selectedItem == getAdapterPosition()) {
                            selectedItem = -1;
                            // The icon is set directly here because this path requests no rebind.
                            Glide.with(context).load(R.drawable.play).into(play);
                            return;
                        }
                    }
                    // Example: row 2 is playing and row 5 is tapped, so selectedItem goes from 2
                    // to 5 and both rows are rebound; row 2 loses the gif and row 5 gets it.
                    int tempItem = selectedItem;
                    selectedItem = MyViewHolder.this.getAdapterPosition();
                    notifyItemChanged(tempItem);
                    notifyItemChanged(MyViewHolder.this.getAdapterPosition());


                    if (((FolderWiseFile) context).mediaPlayer == null) {
                        playMusic(getPath(audiolist.get(getAdapterPosition())), getAdapterPosition());

                    }

                      }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While an action mode is open, a tap toggles selection instead of opening the
                    // item.
                    if (multiSelect)
                        selectItem(getAdapterPosition()); // if multiple selection is enabled then select item on single click else perform normal click on item.
                    else
                        folderListCallback.onClick(getAdapterPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // startSupportActionMode runs onCreateActionMode before returning, and that
                    // sets multiSelect, so the selectItem call that follows records the pressed
                    // row. Returning true consumes the long press, so no click follows it.
                    if (!multiSelect) {
                        ((AppCompatActivity) view.getContext()).startSupportActionMode(callback);
                        selectItem(getAdapterPosition()); //when you long click select the item
                    }
                    return true;
                }
            });
        }


        /**
         * Changes the set only while multiSelect is on. Example: with rows 1 and 4 picked, tapping
         * 4 leaves one entry and the title reads "1 selected"; removing the last entry finishes
         * the action mode.
         */
        void selectItem(Integer position) {
            if (multiSelect) {
                if (selectedItems.contains(position)) {
                    selectedItems.remove(position); //if item is already selected then remove from list
                } else {
                    selectedItems.add(position); //add a new item to a list
                }
            }
            if(actionMode != null){
                actionMode.setTitle(selectedItems.size()+" selected");
                if(selectedItems.size()==0){
                    actionMode.finish();
                }
            }
            // A full refresh is used because each row's highlight depends on selectedItems.
            notifyDataSetChanged(); //refresh adapter
        }

    }



    public static Uri getUri(AudioModel a) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            return Uri.parse(a.getUri());
        else
            return Uri.parse("file:///" + a.getPath());
    }

    /**
     * Returns a file-system path: the model's stored path for a content URI, the URI's path part
     * for a file URI, and an empty string for any other scheme.
     */
    public static String getPath(AudioModel a) {
        Uri uri = getUri(a);
        String result = "";
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            result = a.getPath();
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            result = uri.getPath();
        }
        return result;
    }

    /**
     * Does nothing when no player exists; the field is nulled after release so the play click and
     * playMusic see that nothing is playing.
     */
    public void clearMediaPlayer() {
        if (((FolderWiseFile) context).mediaPlayer != null) {
            ((FolderWiseFile) context).mediaPlayer.stop();
            ((FolderWiseFile) context).mediaPlayer.release();
            ((FolderWiseFile) context).mediaPlayer = null;
        }
    }



    /**
     * Creates the activity's player, gives it the path, prepares it synchronously and starts it.
     * Above Q the path is parsed as a URI and opened read-only through the ContentResolver;
     * MediaPlayer allows the descriptor to be closed once setDataSource returns, so
     * try-with-resources can close it.
     */
    public void playMusic(String path, int position) {
        try {
            ((FolderWiseFile) context).mediaPlayer = new MediaPlayer();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(Uri.parse(path), "r")) {
                    ((FolderWiseFile) context).mediaPlayer.setDataSource(fd.getFileDescriptor());
                }

            } else {
                ((FolderWiseFile) context).mediaPlayer.setDataSource(path);
            }
            ((FolderWiseFile) context).mediaPlayer.prepare();
            ((FolderWiseFile) context).mediaPlayer.setLooping(false);
            ((FolderWiseFile) context).mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // position is captured when playback starts, so the row rebound on completion is the
                    // one that was tapped then.
                    selectedItem = -1;
                    clearMediaPlayer();
                    notifyItemChanged(position);

                }
            });
            ((FolderWiseFile) context).mediaPlayer.start();

        } catch (IOException e) {
            // On an IOException the half-built player is released and cleared, and the row goes
            // back to the still icon, so selectedItem does not point at a row with no player.
            e.printStackTrace();
            ((FolderWiseFile) context).mediaPlayer.release();
            ((FolderWiseFile) context).mediaPlayer = null;
            selectedItem = -1;
            notifyItemChanged(position);
        }
    }

    /**
     * Returns the file's embedded picture decoded to a Bitmap, or null when the file cannot be
     * read or has no picture, because any exception, including one from a null byte array, is
     * caught here.
     */
    Bitmap GetImage(String filename) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {

            mediaMetadataRetriever.setDataSource(filename);
            byte[] binary = mediaMetadataRetriever.getEmbeddedPicture();
            bitmap = BitmapFactory.decodeByteArray(binary, 0, binary.length);

        } catch (Exception e) {
        }
        return bitmap;
    }

    //Action Mode to delete the item from the list
    private ActionMode.Callback callback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // multiSelect and the stored mode are set before the menu is inflated, so selection
            // still works if inflation throws; returning true keeps the mode open.
            try {
                multiSelect = true;
                actionMode = mode;
                mode.getMenuInflater().inflate(R.menu.action_menu, menu);
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
           // The adapter's own selectedItems list is passed, not a copy, and the mode stays open;
           // ending the mode later clears that same list.
           if(menuItem.getItemId()==R.id.delete){ // on menu item select delete data from the list

             folderListCallback.onMultiDelete(selectedItems);
           }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, including when selectItem finishes it at zero picks;
            // clearing here and rebinding every row removes all highlights.
            multiSelect = false;
            mode.finish();// on destroy the action mode is finished and the selection cleared
            selectedItems.clear();
            notifyDataSetChanged();

        }  //reload adapter
    };

}
