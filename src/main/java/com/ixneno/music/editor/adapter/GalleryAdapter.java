/*
 * Lists AudioModel entries for picking, each with name, size, time, type, artwork and a play
 * button. Audio rows play inside the list through a MediaPlayer kept in the SelectAudio activity's
 * mp field, and selectedItem marks the row that shows the animated icon. Non-audio rows go to the
 * RecyclerItemClick through onClickPlay, and a tap on a row goes to onClick. The context must be a
 * SelectAudio, since playback casts it to one.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.activity.SelectAudio;
import com.ixneno.music.editor.interfaces.RecyclerItemClick;
import com.ixneno.music.editor.model.AudioModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
    public Context context;
    public List<AudioModel> audiolist;
    RecyclerItemClick recyclerItemClick;
    /**
     * Adapter position of the row currently shown as playing, or -1 for none.
     */
    private int selectedItem;
    RequestOptions requestOptions;

    public GalleryAdapter(Context context, List<AudioModel> audiolist, RecyclerItemClick recyclerItemClick) {
        this.context = context;
        this.audiolist = audiolist;
        this.recyclerItemClick=recyclerItemClick;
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
        holder.type.setText(f.getType());


        // Example: selectedItem 0 means only row 0 shows play_gif.gif; -1 leaves every row on
        // play.png.
        if (selectedItem == position) {
            Glide.with(context).load(Constant.ASSEST_PATH + "play_gif.gif").into(holder.play);
        } else {
            Glide.with(context).load(Constant.ASSEST_PATH + "play.png").into(holder.play);

        }
        // Reset so a recycled row does not keep the previous file's artwork while the new one
        // loads.
        holder.profile_image.setImageDrawable(context.getDrawable(R.drawable.song));


        // Above Q (API 30 and up) a 100x100 thumbnail is fetched from the content URI during
        // binding; an IOException keeps the song drawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            try {
                Glide.with(context).setDefaultRequestOptions(requestOptions).load(context.getContentResolver().loadThumbnail(Uri.parse(f.getUri()), new Size(100, 100), null)).centerCrop().placeholder(R.drawable.song).into(holder.profile_image);

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Glide.with(context).setDefaultRequestOptions(requestOptions).load(GetImage(f.getPath())).into(holder.profile_image);
        }
        // Non-audio rows then load a frame of the file itself into the same view; Glide replaces
        // the earlier request on that target, and thumbnail(0.1f) shows a tenth-size version
        // first.
        if(!f.isAudioFile()){

            Glide.with(context).load(Uri.fromFile(new File(f.getPath())))
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.video)
                    .error(R.drawable.video)
                    .into(holder.profile_image);
        }



    }

    @Override
    public int getItemCount() {
        return audiolist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, size, time, type;
        public ImageView play;
        CircleImageView profile_image;
        public MyViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.name);
            size = view.findViewById(R.id.size);
            time = view.findViewById(R.id.time);
            type = view.findViewById(R.id.type);
            play = view.findViewById(R.id.play);
            profile_image = view.findViewById(R.id.profile_image);


            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(audiolist.get(getAdapterPosition()).isAudioFile()){
                        // A running player is stopped first; if the tapped row is the playing one,
                        // the selection is cleared and the icon reset, so a second tap stops
                        // playback.
                        if (((SelectAudio) context).mp != null) {
                            clearMediaPlayer();
                            if (selectedItem == getAdapterPosition()) {
                                selectedItem = -1;
                                Glide.with(context).load(R.drawable.play).into(play);
                                return;
                            }
                        }
                        // Example: row 1 is playing and row 6 is tapped, so selectedItem becomes 6
                        // and rows 1 and 6 are rebound to swap their icons.
                        int tempItem = selectedItem;
                        selectedItem = MyViewHolder.this.getAdapterPosition();
                        notifyItemChanged(tempItem);
                        notifyItemChanged(MyViewHolder.this.getAdapterPosition());


                        if (((SelectAudio) context).mp == null) {
                            playMusic(getPath(audiolist.get(getAdapterPosition())), getAdapterPosition());
                        }
                    } else {
                        // Files that are not audio are not played in the list; the position is
                        // handed to the caller with false.
                        recyclerItemClick.onClickPlay(getAdapterPosition(),false);
                    }



                    }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recyclerItemClick.onClick(getAdapterPosition());
                }
            });

        }
    }

    public static Uri getUri(AudioModel a) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            return Uri.parse(a.getUri());
        else
            return Uri.parse("file:///" + a.getPath());
    }

    /**
     * Content URIs give the model's stored path, file URIs give the URI's path part, and any other
     * scheme gives an empty string.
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
     * Does nothing when no player exists; nulling the field after release lets the play click and
     * playMusic see that nothing is playing.
     */
    public void clearMediaPlayer() {
        if (((SelectAudio) context).mp != null) {
            ((SelectAudio) context).mp.stop();
            ((SelectAudio) context).mp.release();
            ((SelectAudio) context).mp = null;
        }
    }


    /**
     * Builds a new player in the activity's mp field and starts it after a synchronous prepare.
     * Above Q the path is opened as a URI through the ContentResolver, and MediaPlayer allows the
     * descriptor to be closed after setDataSource.
     */
    public void playMusic(String path, int position) {
        try {
            ((SelectAudio) context).mp = new MediaPlayer();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(Uri.parse(path), "r")) {
                    ((SelectAudio) context).mp.setDataSource(fd.getFileDescriptor());
                }

            } else {
                ((SelectAudio) context).mp.setDataSource(path);
            }
            ((SelectAudio) context).mp.prepare();
            ((SelectAudio) context).mp.setLooping(false);
            ((SelectAudio) context).mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // position is the one captured when playback started, and that row is rebound to
                    // the still icon.
                    selectedItem = -1;
                    clearMediaPlayer();
                    notifyItemChanged(position);

                }
            });
            ((SelectAudio) context).mp.start();

        } catch (IOException e) {
            // On an IOException the player is released and cleared, and the row goes back to the
            // still icon.
            e.printStackTrace();
            ((SelectAudio) context).mp.release();
            ((SelectAudio) context).mp = null;
            selectedItem = -1;
            notifyItemChanged(position);
        }
    }

    /**
     * Returns the embedded picture as a Bitmap, or null if reading or decoding fails, including
     * when the file has no picture.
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
}
