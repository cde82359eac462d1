/*
 * Keeps one IToast and reuses it across calls. The first showToast creates it with
 * ToastCompat.makeText, passing the context stored by init, so init needs to run before the first
 * showToast. Later calls only change the text and duration of that same toast before showing it
 * again. Every overload returns silently when called off the main thread.
 */
package xyz.zenrino.xiaole.base.toastcompat;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.Toast;

public class ToastManager {

    public static ToastManager instance = null;

    private Context context;

    private IToast toast;

    private ToastManager() {
    }


    public static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void showToast(String msg, int time) {
        // Returns without showing anything on any thread but the main one, and the caller gets no
        // signal that the message was dropped.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        if (toast == null) {
            toast = ToastCompat.makeText(context, msg, time);
        } else {
            toast.setText(msg);
            toast.setDuration(time);
        }

        toast.show();
    }

    /**
     * show toast.
     *
     * @param msg
     */
    public void showToast(@NonNull String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        if (toast == null) {
            toast = ToastCompat.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast.show();
    }

    public void showToast(String msg, int duration, int gravity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        if (toast == null){
            toast = ToastCompat.makeText(context, msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }

        // The gravity is set on the shared toast and the other overloads never reset it, so later
        // plain showToast calls keep this position.
        toast.setGravity(gravity,0,0);
        toast.show();
    }




}
