/*
 * Shows an image from a URL as the background of a DrawView that the teacher marks up with a pen,
 * an eraser and text. init must be called before the view is built, because initView reads the
 * stored context, URL, text field, layout and callback. The host switches tools through the
 * setXxxEnable methods, which map each tool onto a DrawView draw type (0 idle, 1 stroke, 2 text)
 * plus the eraser flag, and takes the result from saveImage. Bitmaps held here are recycled in
 * onDestroy.
 */
package xyz.zenrino.xiaole.teacher.homework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import xyz.zenrino.xiaole.base.component.BaseFragment;
import xyz.zenrino.xiaole.base.view.DrawView;
import xyz.zenrino.xiaole.teacher.R;

public class ImageReplayFragment extends BaseFragment {

    private DrawView mView;
    private Context mContext;
    private String mUrl;
    private Bitmap mBitmap = null;
    private Bitmap mSaveBitmap = null;
    private EditText mTextEt;
    private View mTextll;

    private OnViewCallback mCb;

    /**
     * Stores what initView and setImage need; the EditText and layout are handed to DrawView for
     * text entry.
     */
    public void init(Context context, String url, EditText et, View ll, OnViewCallback cb) {
        mContext = context;
        mUrl = url;
        mTextEt = et;
        mTextll = ll;
        mCb = cb;
    }

    @Override
    public void initView() {
        mView = (DrawView) findViewById(R.id.image_replay_dv);
        mView.setEditText(mTextEt);
        mView.setEditView(mTextll);
        mView.setPaintColor(getResources().getColor(R.color.color_red));
        mView.setTextColor(getResources().getColor(R.color.color_red));
        mView.setSuperMode(true);
        // When DrawView reports its text deleted, the fragment drops back to idle type 0, then
        // tells the host if a callback was given.
        mView.setCallback(new DrawView.IDrawViewRes() {
            @Override
            public void onDelText() {
                mView.setDrawType(0);
                if (mCb != null) {
                    mCb.OnDelText();
                }
            }
        });

        setImage(mUrl);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_image_replay;
    }

    /**
     * A null URL leaves the current picture untouched.
     */
    public void setImage(String url) {
        if (url == null) {
            return;
        }
        Glide.with(mContext).load(url).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Matrix m = new Matrix();
                int w = resource.getWidth();
                int h = resource.getHeight();
                WindowManager wm = (WindowManager) mContext.getSystemService(
                        Context.WINDOW_SERVICE);
                int vw = wm.getDefaultDisplay().getWidth();
                // Scales the width to the screen width and keeps the aspect ratio: a 540x720 image
                // on a 1080-wide display gets factor 2.0 and becomes 1080x1440.
                float scal = (float) vw / (float) w;
                m.postScale(scal, scal);
                // The previous scaled copy is recycled before it is replaced, so repeated setImage
                // calls keep only one.
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
                mBitmap = Bitmap.createBitmap(resource, 0, 0, w, h, m, true);
                // Glide decodes mutable bitmaps, so even an identity scale gives a separate copy
                // here; the loaded source stays Glide's, which may hand it out again from its cache.
                mView.setBasePicture(mBitmap);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DrawView is torn down before the fragment's bitmaps are recycled.
        mView.destory();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mSaveBitmap != null) {
            mSaveBitmap.recycle();
            mSaveBitmap = null;
        }
    }

    public void setText(String str) {
        mView.setText(str);
    }

    public void lastStep() {
        mView.lastStep();
    }

    /**
     * Enabling the pen first commits any pending text, then selects stroke mode with the eraser
     * off; disabling returns to idle.
     */
    public void setPenEnable(boolean state) {
        if (state) {
            mView.confirmText();
            mView.setDrawType(1);
            mView.setEraser(false);
        } else {
            mView.setDrawType(0);
            mView.setEraser(false);
        }
    }

    /**
     * Disabling commits the typed text before leaving text mode.
     */
    public void setTextEnable(boolean state) {
        if (state) {
            mView.setDrawType(2);
            mView.initTextLayout();
        } else {
            mView.confirmText();
            mView.setDrawType(0);
        }
    }

    public boolean getEraser() {
        return mView.getEraser();
    }

    /**
     * The rubber is stroke mode with the eraser flag on; every branch here and in setPenEnable
     * sets the flag explicitly, so one tool never inherits the other's.
     */
    public void setRubberEnable(boolean state) {
        if (state) {
            mView.confirmText();
            mView.setDrawType(1);
            mView.setEraser(true);
        } else {
            mView.setEraser(false);
            mView.setDrawType(0);
        }
    }

    public Bitmap saveImage() {
        return mView.saveBitmap();
    }

    public void reset() {
        mView.resetView();
        mView.resetRectView();
        mView.resetLast();
    }

    /**
     * Unlike setTextEnable(false), this empties the text instead of confirming it before going
     * idle.
     */
    public void textCancel() {
        mView.setText("");
        mView.setDrawType(0);
    }

    /**
     * Pen and text always share one color; initView starts both as color_red.
     */
    public void setColor(int color) {
        mView.setPaintColor(color);
        mView.setTextColor(color);
    }

    public interface OnViewCallback {
        void OnDelText();
    }
}
