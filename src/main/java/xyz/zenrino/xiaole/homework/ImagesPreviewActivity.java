/*
 * Shows a swipeable full-screen pager of zoomable images, built from a URL list passed in the
 * intent and opened at a given position. initView creates the pager and its adapter, and initData
 * then fills the URLs and moves to the start page, so it relies on initView having run first.
 * ImageAdapter builds one TouchImageView per position when first needed, caches it by index, and
 * fills it with a bitmap loaded by Glide. Each page change shows an "n/total" indicator, which a
 * delayed runnable hides after three seconds.
 */
package xyz.zenrino.xiaole.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.view.TouchImageView;

public class ImagesPreviewActivity extends BaseActivity {

    private ViewPager viewPager;
    private List<String> urls;
    private ImageAdapter imageAdapter;
    private TextView positionDot;
    private Bitmap mBitmap;


    private View.OnClickListener dismissClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * Posted by freshPositionText to hide the page indicator once the delay passes.
     */
    Runnable indexDismissTask = new Runnable() {
        @Override
        public void run() {
            positionDot.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_images_preview;
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        positionDot = findViewById(R.id.position_dot);

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(imageAdapter = new ImageAdapter());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                freshPositionText(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData(Intent intent) {

        // The "imgUrls" key matches toActivity. The adapter is notified so the pager reads the new
        // count before the current item is set.
        urls = getIntent().getStringArrayListExtra("imgUrls");
        imageAdapter.notifyDataSetChanged();
        // Falls back to the first page when no position is given.
        int position = intent.getIntExtra("position", 0);
        viewPager.setCurrentItem(position);

    }

    /**
     * Does nothing when given a null activity.
     */
    public static void toActivity(Activity context, ArrayList<String> imgUrls, int position) {
        if (context != null) {
            Intent intent = new Intent(context, ImagesPreviewActivity.class);
            intent.putStringArrayListExtra("imgUrls", imgUrls);
            intent.putExtra("position", position);
            context.startActivity(intent);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private class ImageAdapter extends PagerAdapter {
        /**
         * A cache of page views by position, sized from getCount on first use.
         */
        ImageView[] imageViews;

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }


        @Override
        public int getCount() {
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The same view is added to the container and returned as the page key, which is why
            // isViewFromObject compares by identity.
            final String url = urls.get(position);

            ImageView view = getView(position, container);
            container.addView(view);

            // The URL is loaded as a bitmap into a plain target, and the view gets its image only
            // once the load is ready.
            Glide.with(ImagesPreviewActivity.this)
                    .load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            view.setImageBitmap(resource);
                        }

                    });

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager but keeps it in imageViews, so returning to this
            // position reuses the same view.
            ImageView view = (ImageView) object;
            container.removeView(view);
        }

        /**
         * For example, position 2 of 5 creates an array of length 5 on first call, builds a
         * TouchImageView, stores it at index 2 and tags it with 2.
         */
        private ImageView getView(int position, ViewGroup container) {
            if (imageViews == null) {
                imageViews = new ImageView[getCount()];
            }

            ImageView touchImageView = imageViews[position];
            if (touchImageView != null) {
                return touchImageView;
            }
            touchImageView = new TouchImageView(ImagesPreviewActivity.this);
            touchImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            touchImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageViews[position] = touchImageView;
            touchImageView.setTag(position);

            return touchImageView;
        }
    }

    private void freshPositionText(int position) {
        positionDot.setVisibility(View.VISIBLE);
        // position + 1 is added as numbers before the string joins, so position 0 of 5 images
        // shows "1/5".
        positionDot.setText(position + 1 + "/" + imageAdapter.getCount());
        // Cancelling the pending hide first means quick swipes restart the 3000 ms timer instead
        // of hiding the indicator early.
        positionDot.removeCallbacks(indexDismissTask);
        positionDot.postDelayed(indexDismissTask, 3000);
    }
}
