package com.ixneno.music.editor.interfaces;

/**
 * Row callbacks of the list adapters.
 */
public interface RecyclerItemClick {

    void onClick(int position);

    /**
     * Called after a row is removed; size is the count left in the list.
     */
    void deleteSize(int size, boolean isClickedIcon);

    void onClickPlay(int position, boolean isClickedIcon);

    /**
     * Called when the playing row has a new position after a move.
     */
    void updateIfPlayedPosition(int position);
}
