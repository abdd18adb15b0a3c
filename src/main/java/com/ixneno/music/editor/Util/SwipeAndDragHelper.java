/*
 * Holds no list of its own. It only reports positions to the contract, which must reorder or
 * remove its own data and notify the RecyclerView itself.
 */
package com.ixneno.music.editor.Util;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Dragging a row up or down moves it, swiping it sideways removes it; both are handed to the
 * adapter.
 */
public class SwipeAndDragHelper extends ItemTouchHelper.Callback {

    public interface ActionCompletionContract {
        void onViewMoved(int oldPosition, int newPosition);

        void onViewSwiped(int position);
    }

    private final ActionCompletionContract contract;

    public SwipeAndDragHelper(ActionCompletionContract contract) {
        this.contract = contract;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows may be dragged up and down and swiped left and right, whatever their position.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // ItemTouchHelper calls onMove each time the dragged row passes a neighbour, so one long
        // drag arrives as several one-step moves, for example 2 to 3 and then 3 to 4. Returning
        // true tells it the move was applied.
        contract.onViewMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // direction is ignored, so left and right swipes both remove the row.
        contract.onViewSwiped(viewHolder.getAdapterPosition());
    }
}
