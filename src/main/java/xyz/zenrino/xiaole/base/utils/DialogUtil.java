/*
 * Two fluent builders that wrap an AlertDialog around a content view. DialogBuilder inflates the
 * fixed dialog_custom layout and caches its title, content, cancel and ok TextViews. Each of its
 * setters changes those views or the dialog and returns the builder for chaining, and build hands
 * back the dialog for the caller to show. CustomBuilder accepts any layout id or View and keeps
 * that view so findViewById and setViewClick can reach its children. It can also show and dismiss
 * the dialog itself.
 */
package xyz.zenrino.xiaole.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import xyz.zenrino.xiaole.base.R;

public class DialogUtil {


    /**
     * The constructor creates the dialog and caches every view, so the setters can be called in
     * any order before build.
     */
    public static class DialogBuilder {
        private Dialog dialog;
        private TextView tv_title;
        private TextView tv_content;
        private TextView cancel;
        private TextView sure;

        public DialogBuilder(Activity context){
            dialog = createDialog(context);
        }

        public static DialogBuilder createBuilder(@NonNull Activity activity){
            return new DialogBuilder(activity);
        }

        private Dialog createDialog(@NonNull Activity context){
            // The view is inflated with a null parent because setView attaches it to the dialog.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(view)
                    .create();
            tv_title = view.findViewById(R.id.alert_title);
            tv_content = view.findViewById(R.id.alert_content);
            cancel = view.findViewById(R.id.cancel);
            sure = view.findViewById(R.id.ok);

            // Cancel dismisses the dialog by default, and no method here replaces this listener.
            // noCancel can only hide the button.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            return dialog;
        }

        public DialogBuilder setTitle(String title){
            tv_title.setText(title);

            return this;
        }

        /**
         * Same effect as setContentGravity(Gravity.CENTER).
         */
        public DialogBuilder centerContent(){
            tv_content.setGravity(Gravity.CENTER);
            return this;
        }

        /**
         * 内容字体的显示位置
         *
         * @param gravity {@link Gravity#CENTER}
         * @return
         */
        public DialogBuilder setContentGravity(int gravity) {
            tv_content.setGravity(gravity);
            return this;
        }

        /**
         * GONE removes the title's space entirely, unlike setting an empty title.
         */
        public DialogBuilder noTitle(){
            tv_title.setVisibility(View.GONE);
            return this;
        }

        public DialogBuilder setContent(String content){
            tv_content.setText(content);
            return  this;
        }

        public DialogBuilder setSureText(String text){
            sure.setText(text);
            return this;
        }

        public DialogBuilder setCancelText(String text){
            cancel.setText(text);
            return this;
        }

        public DialogBuilder noCancel(){
           cancel.setVisibility(View.GONE);
            return this;
        }

        public DialogBuilder noSure(){
            sure.setVisibility(View.GONE);
            return this;
        }

        /**
         * 是否可以点击dialog的外部区域关闭dialog
         * @param touchOutside
         * @return
         */
        public DialogBuilder setTouchOutside(boolean touchOutside) {
            dialog.setCanceledOnTouchOutside(touchOutside);
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable){
            dialog.setCancelable(cancelable);
            return this;
        }

        /**
         * The ok button has no listener until this is called. Once set, it dismisses the dialog
         * first and then calls the caller's listener, so the dialog closes even when the listener
         * is null.
         */
        public DialogBuilder setOnSureListener(final View.OnClickListener onClickListener){
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onClickListener != null)
                        onClickListener.onClick(v);
                }
            });
            return this;
        }

        /**
         * Returns the dialog unshown, and the caller must call show on it.
         */
        public Dialog build(){
            return this.dialog;
        }

    }

    public static class CustomBuilder{
        private View view;
        private Dialog dialog;

        /**
         * The two constructors differ only in whether the view is inflated here. Both store the
         * view so that findViewById works.
         */
        public CustomBuilder(Activity context, int layoutResId) {
            this.dialog = createDialog(context, layoutResId);
        }

        public CustomBuilder(Activity context, View view) {
            this.dialog = createDialog(context, view);
        }

        public static CustomBuilder createBuilder(@NonNull Activity activity, View view){
            return new CustomBuilder(activity, view);
        }

        private Dialog createDialog(@NonNull Activity context, View view){
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(view)
                    .create();
            this.view = view;
            return dialog;
        }

        public static CustomBuilder createBuilder(@NonNull Activity activity, int layoutId){
            return new CustomBuilder(activity, layoutId);
        }

        private Dialog createDialog(@NonNull Activity context, int layoutId){
            // Inflating with a null parent means the layout parameters on the layout's root
            // element are not applied.
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(view)
                    .create();
            this.view = view;
            return dialog;
        }

        public CustomBuilder show(){
            if (dialog != null) {
                dialog.show();
            }
            return this;
        }

        public CustomBuilder dismiss(){
            if (dialog != null){
                dialog.dismiss();
            }
            return this;
        }

        /**
         * set view click listener
         * @param viewId  id of view
         * @param l click listener
         * @return
         */
        public CustomBuilder setViewClick(@IdRes int viewId, View.OnClickListener l){
            // Does nothing when no child has that id.
            View view = findViewById(viewId);
            if (view != null) view.setOnClickListener(l);
            return this;
        }

        public CustomBuilder setCancelable(boolean cancelable) {
            if (dialog != null){
                dialog.setCancelable(cancelable);
            }
            return this;
        }

        /**
         * get built dialog object
         * @return
         */
        public Dialog build(){
            return this.dialog;
        }

        /**
         * Searches only the dialog's content view and returns null when no view matches.
         */
        public View findViewById(@IdRes int id) {
            if (view != null) {
                return view.findViewById(id);
            }
            return null;
        }

    }

}
