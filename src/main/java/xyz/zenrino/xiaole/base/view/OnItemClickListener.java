/*
 * Callback that receives the Item which was clicked.
 */
package xyz.zenrino.xiaole.base.view;

public interface OnItemClickListener {

    void click(Item item);
}
