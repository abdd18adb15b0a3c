/*
 * Binds each AudioModel to a row showing its name and a play or pause icon taken from isPlayed.
 * Each row has three controls: play, delete, and a drag handle that starts an ItemTouchHelper
 * drag. Drags and swipes come back through SwipeAndDragHelper as onViewMoved and onViewSwiped, and
 * deletions from either path go through removeItem. The played flag on each model is the only
 * record of which row is playing. setTouchHelper must be called before any handle is touched.
 */
package com.ixneno.music.editor.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.SwipeAndDragHelper;
import com.ixneno.music.editor.activity.SelectAudio;
import com.ixneno.music.editor.interfaces.RecyclerItemClick;
import com.ixneno.music.editor.model.AudioModel;

import java.util.ArrayList;

/**
 * The list of chosen songs. It works on the caller's list, so removals and moves change the
 * caller's order. With isPlay the play taps go to onClickPlay; in the picker the list plays them
 * itself.
 */
public class SelectedAudioAdapter extends RecyclerView.Adapter<SelectedAudioAdapter.MyViewHolder> implements SwipeAndDragHelper.ActionCompletionContract {
    /**
     * When isPlay is false this must be a SelectAudio, because playInPicker casts it.
     */
    Activity context;
    ArrayList<AudioModel> audiolist;
    RecyclerItemClick recyclerItemClick;
    boolean isPlay;
    /**
     * Stays null until setTouchHelper is called, and the drag handle uses it on its first touch.
     */
    ItemTouchHelper touchHelper;

    public SelectedAudioAdapter(Activity context, ArrayList<AudioModel> audiolist, RecyclerItemClick recyclerItemClick, boolean isPlay) {
        this.context = context;
        this.audiolist = audiolist;
        this.recyclerItemClick = recyclerItemClick;
        this.isPlay = isPlay;
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_selected_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AudioModel f = audiolist.get(position);
        holder.name.setText(f.getName());
        // The icon follows the model's flag, so changing a flag takes effect only when the row is
        // bound again.
        holder.play.setImageResource(f.isPlayed() ? R.drawable.pause_new : R.drawable.play_new);
    }

    @Override
    public int getItemCount() {
        return audiolist.size();
    }

    /**
     * The row keeps its place relative to the others; the playing row's new position is reported.
     */
    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        // Remove-then-insert shifts the rows in between. For example, [A,B,C] moved from 0 to 2
        // becomes [B,C,A]. This matches the single notifyItemMoved that follows.
        audiolist.add(newPosition, audiolist.remove(oldPosition));
        notifyItemMoved(oldPosition, newPosition);
        // The whole list is scanned because a move also shifts the rows in between. Moving 0 to 2
        // in [A,B,C] with B playing reports B at position 0.
        for (int i = 0; i < audiolist.size(); i++) {
            if (audiolist.get(i).isPlayed()) {
                recyclerItemClick.updateIfPlayedPosition(i);
            }
        }
    }

    @Override
    public void onViewSwiped(int position) {
        removeItem(position);
    }

    /**
     * deleteSize gets the count left. With the play icon shown the caller stops playback, so no
     * row stays marked as playing.
     */
    void removeItem(int position) {
        // The row is removed before the notifications, so getItemCount already returns the new
        // size.
        audiolist.remove(position);
        if (isPlay) {
            // Every flag is cleared, not just the removed row's, because the caller stops playback
            // after deleteSize.
            for (AudioModel model : audiolist) {
                model.setPlayed(false);
            }
        }
        notifyItemRemoved(position);
        // Rebinding every remaining row refreshes their icons after the flags change and positions
        // shift.
        notifyItemRangeChanged(0, audiolist.size());
        recyclerItemClick.deleteSize(audiolist.size(), isPlay);
    }

    /**
     * Plays a row with the picker's player, as its gallery list does; a tap on the playing row
     * stops it.
     */
    void playInPicker(int position) {
        SelectAudio picker = (SelectAudio) context;
        AudioModel model = audiolist.get(position);
        // This is read before the flags are reset below, because it decides whether the tap stops
        // playback or starts it.
        boolean wasPlaying = model.isPlayed();
        // The picker's player is closed first, so only one item plays at a time.
        picker.closePlayer();
        for (AudioModel m : audiolist) {
            m.setPlayed(false);
        }
        if (!wasPlaying) {
            picker.mp = MediaPlayer.create(context, Uri.parse(model.getUri()));
            picker.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    picker.closePlayer();
                    // The model captured here is the one that started playback, so completion
                    // clears that row even if the list has since moved.
                    model.setPlayed(false);
                    notifyDataSetChanged();
                }
            });
            picker.mp.start();
            model.setPlayed(true);
        }
        // Redraws every row, because both the old and the new playing rows may have changed icons.
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView play, delete, drag;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            play = view.findViewById(R.id.play);
            delete = view.findViewById(R.id.delete);
            drag = view.findViewById(R.id.drag);

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without isPlay the adapter plays the row itself. With isPlay the caller
                    // decides, and the true flag marks that the icon was tapped.
                    if (isPlay) {
                        recyclerItemClick.onClickPlay(getAdapterPosition(), true);
                    } else {
                        playInPicker(getAdapterPosition());
                    }
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(getAdapterPosition());
                }
            });
            drag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // The drag starts on ACTION_DOWN, so the handle moves the row at once
                        // without a long press. Returning false leaves the touch unconsumed.
                        touchHelper.startDrag(MyViewHolder.this);
                    }
                    return false;
                }
            });
        }
    }
}
