/*
 * Builds its content only when addItems runs. That call reads whatever layoutRes and orientation
 * are set at that moment, so layout and orientation must come before it. It fills a LinearLayout
 * with rows and one-pixel dividers, makes that the content view, and pins the window to the bottom
 * at full width. Calling addItems again replaces the whole content with a new container.
 */
package xyz.zenrino.xiaole.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Dialog at the bottom of the window listing one text row per Item; a click hands the Item to
 * the listener, which dismisses the dialog itself. Configured by chaining layout, orientation
 * and addItems, then show().
 */
public class BottomDialog extends Dialog {

    private int layoutRes;

    private int orientation = LinearLayout.VERTICAL;

    public BottomDialog(Context context) {
        super(context);
        // The title feature has to be removed before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Layout holding the rows, whose root must be a LinearLayout; 0 builds a plain one in code.
     */
    public BottomDialog layout(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    /**
     * LinearLayout.VERTICAL (1) stacks the rows, LinearLayout.HORIZONTAL (0) shares the width.
     */
    public BottomDialog orientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public BottomDialog addItems(List<Item> items, final OnItemClickListener listener) {
        Context context = getContext();
        // An inflated root that is not a LinearLayout throws ClassCastException on this cast.
        LinearLayout container = layoutRes == 0 ? new LinearLayout(context)
                : (LinearLayout) LayoutInflater.from(context).inflate(layoutRes, null);
        container.setOrientation(orientation);
        container.setBackgroundColor(Color.WHITE);
        // Every row gets 50 dp in both orientations, e.g. 100 px at density 2.0.
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        for (final Item item : items) {
            // A divider goes before every row but the first, so n items give n-1 dividers. If the
            // inflated layout already has children, the first row gets one too.
            if (container.getChildCount() > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(0xffe5e5e5);
                container.addView(divider, orientation == LinearLayout.VERTICAL
                        ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                        : new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(0xff333333);
            row.setGravity(Gravity.CENTER);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.click(item);
                    }
                }
            });
            // Width 0 with weight 1 splits the horizontal width evenly among the rows.
            container.addView(row, orientation == LinearLayout.VERTICAL
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight)
                    : new LinearLayout.LayoutParams(0, rowHeight, 1));
        }
        setContentView(container);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }
}
