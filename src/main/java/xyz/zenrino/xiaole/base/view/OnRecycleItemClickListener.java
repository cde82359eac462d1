/*
 * Callback pair reporting short and long clicks by item position.
 */
package xyz.zenrino.xiaole.base.view;

public interface OnRecycleItemClickListener {

    void onItemClick(int position);

    void onItemLongClick(int position);
}
