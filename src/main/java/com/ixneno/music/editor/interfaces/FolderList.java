package com.ixneno.music.editor.interfaces;

import java.util.ArrayList;

/**
 * Row callbacks of FolderListAdapter.
 */
public interface FolderList {

    void onClick(int pos);

    /**
     * positions is the adapter's live selection, cleared when the action mode ends.
     */
    void onMultiDelete(ArrayList<Integer> positions);
}
