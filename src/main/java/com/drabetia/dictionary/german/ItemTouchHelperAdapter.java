package com.drabetia.dictionary.german;

/**
 * Interface for the touch helper callbacks.
 * 拖拉動作接口
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called when an item has been dragged far enough to trigger a move. This is called every time
     * an item is shifted, and <strong>not</strong> at the end of a "drop" event.<br/>
     * <br/>
     * Implementations should call {@link RecyclerView.Adapter#notifyItemMoved(int, int)} after
     * adjusting the underlying data to reflect this move.
     *
     * @param fromPosition 目前位置
     * @param toPosition 移動到那個位置
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * Called when an item has been dismissed.
     *
     * @param position 要刪除的位置
     */
    void onItemDismiss(int position);
}
