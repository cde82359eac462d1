/*
 * Callback pair reporting when a view becomes selected or unselected.
 */
package xyz.zenrino.xiaole.base.view;

import android.view.View;

public interface OnItemSelectedListener<T extends View>{
    void onItemSelected(T v);

    void onItemUnSelected(T v);


}
