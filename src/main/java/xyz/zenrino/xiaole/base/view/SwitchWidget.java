/*
 * LinearLayout whose children act as mutually exclusive options, with at most one child in the
 * selected state, tracked by selectedIndex. After inflation it selects the first child.
 * setOnSwitchedListener then puts a click listener on each current child that selects that child
 * and reports its index.
 */
package xyz.zenrino.xiaole.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SwitchWidget extends LinearLayout {

    /**
     * -1 means nothing is selected yet. Otherwise it holds the index last selected through
     * setItemSelected.
     */
    private int selectedIndex = -1;

    public SwitchWidget(Context context) {
        super(context);
    }

    public SwitchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A widget with no children stays at -1, because setItemSelected ignores indices outside
        // the child range.
        if (selectedIndex < 0){
            setItemSelected(0);
        } else {
            setItemSelected(selectedIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnSwitchedListener(OnSwitchedListener onSwitchedListener){
        if (onSwitchedListener == null) return;
        // Only the children present now get listeners, and children added later are not clickable
        // through this.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            final View view = getChildAt(i);

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicking the already selected child still reports it, even though
                    // setItemSelected returns early.
                    setItemSelected(index);
                    onSwitchedListener.onItemSelected(index);
                }
            });

            // Reports the current selection once straight away so the listener starts in sync. For
            // example, after inflation has selected child 0, the listener gets onItemSelected(0)
            // here.
            if (selectedIndex == index){
                onSwitchedListener.onItemSelected(selectedIndex);
            }
        }

    }

    public void setItemSelected(int index){
        if (index == selectedIndex)
            return;
        int count = getChildCount();
        if (selectedIndex >= 0 && selectedIndex < count) {
            getChildAt(selectedIndex).setSelected(false);
        }
        // An out-of-range index still deselects the previous child but leaves selectedIndex
        // unchanged. For example, with 3 children and selection 1, setItemSelected(5) leaves no
        // child selected while selectedIndex stays 1.
        if (index >= 0 && index < count) {
            getChildAt(index).setSelected(true);
            selectedIndex = index;
        }
    }


    public interface OnSwitchedListener{
        void onItemSelected(int i);
    }

}
