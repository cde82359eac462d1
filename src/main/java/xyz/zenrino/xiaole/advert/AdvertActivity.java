/*
 * Full-screen pager that shows one image per URL from the "urls" extra and then sends the user to
 * LoginActivity. BaseActivity calls initView before initData, so the page list and adapter already
 * exist when initData adds one ImageView per URL and refreshes the adapter. Glide loads each URL
 * as its page is created. The user leaves by tapping the guide button or by swiping on past the
 * final page, and the activity then finishes.
 */
package xyz.zenrino.xiaole.advert;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.login.LoginActivity;

public class AdvertActivity  extends BaseActivity{


    private ViewPager pager;

    private ImageView btn;

    private List<View> list;
    private MyPagerAdapter adapter;
    private int mPageLastState;
    private int mPageSel;
    private List<String> urls;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 去掉标题栏和状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window setup must come first: BaseActivity.onCreate calls setContentView, and a
        // window feature cannot be requested after content is set.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Intent intent) {
        urls = intent.getStringArrayListExtra("urls");
        // Without the extra the list stays empty and the pager shows no pages.
        if (urls != null) {
            for (int i = 0; i < urls.size(); i++) {
                // list and urls stay index-aligned, so page i uses view i and URL i.
                list.add(new ImageView(this));
            }
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    protected void initView() {

        ViewUtils.inject(this);

        btn = findViewById(R.id.welcome_guide_btn);
        pager = findViewById(R.id.welcome_pager);

        list = new ArrayList<>();

        pager.setAdapter(adapter = new MyPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPageSel = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A swipe that changes page passes through SETTLING before IDLE, so this matches
                // only a drag on the last page that never settles, such as pushing past it. With 3
                // URLs that needs mPageSel == 2; with no pages getCount() - 1 is -1 and nothing
                // matches.
                if (mPageLastState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE &&  mPageSel == adapter.getCount() - 1) {

                    Intent intent = new Intent(AdvertActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                // Stored after the check so the next callback compares against the previous state.
                mPageLastState = state;

            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdvertActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_welcome_guide;
    }

    class MyPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = (ImageView) list.get(position);
            container.addView(imageView);

            String url = urls.get(position);
            // Only a lowercase ".gif" ending selects animated loading, and every other URL loads
            // as a still image.
            if(url.endsWith(".gif"))
            {
                Glide.with(AdvertActivity.this).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            }
            else
            {
                Glide.with(AdvertActivity.this).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            }
            return imageView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed from the container but kept in list, so the same ImageView is
            // reused if the page is created again.
            container.removeView(list.get(position));
        }
    }
}
