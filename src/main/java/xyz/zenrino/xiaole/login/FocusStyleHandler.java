/*
 * Colors a separate indicator view by focus: when the listened view gains focus the indicator gets
 * focusColor, and when it loses focus it gets unfocusColor. The indicator need not be the focused
 * view.
 */
package xyz.zenrino.xiaole.login;

import android.view.View;

public class FocusStyleHandler implements View.OnFocusChangeListener {

    private View styleView;
    private int focusColor;
    private int unfocusColor;

    public FocusStyleHandler(View styleView, int focusColor, int unfocusColor) {
        this.styleView = styleView;
        this.focusColor = focusColor;
        this.unfocusColor = unfocusColor;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            styleView.setBackgroundColor(focusColor);
        } else {
            styleView.setBackgroundColor(unfocusColor);
        }
    }
}
