/*
 * Shows the music categories in a two-column grid and opens PuKuActivity for the tapped category.
 * It acts as its own IPuKuView: initView builds the adapter and then asks the presenter for
 * categories, whose result fills the grid, while a failure clears it. Only showCategory and
 * showErrorPage do anything, since this screen requests nothing but categories.
 */
package xyz.zenrino.xiaole.puku;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseFragment;
import xyz.zenrino.xiaole.base.utils.DensityUtils;
import xyz.zenrino.xiaole.base.utils.ScreenUtils;
import xyz.zenrino.xiaole.base.view.OnRecycleItemClickListener;
import xyz.zenrino.xiaole.modle.bean.Music;
import xyz.zenrino.xiaole.modle.bean.MusicBook;
import xyz.zenrino.xiaole.modle.bean.MusicCategory;

public class QuJiFragment extends BaseFragment implements IPuKuView {

    private RecyclerView recyclerView;
    private QuJiAdapter quJiAdapter;

    private PuKuPresenter puKuPresenter;
    @Override
    public void initView() {
        puKuPresenter = new PuKuPresenter(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        // The 60dp taken off the screen width matches two columns, each with 15dp of left and
        // right offset from the decoration below. For example, a 1080px screen at density 3 gives
        // (1080-180)/2 = 450px wide and 450*75/147 = 229px high.
        int itemWidth = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 60))/2;
        // Items keep a 147:75 width-to-height ratio
        int itemHeight = itemWidth * 75 / 147;
        quJiAdapter = new QuJiAdapter(itemHeight, getActivity());
        recyclerView.setAdapter(quJiAdapter);
        quJiAdapter.setOnRecycleItemClickListener(new OnRecycleItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // getItem returns null for a position that is out of range, such as the -1 of a tap
                // while the list is being refreshed; that tap is ignored.
                if (quJiAdapter.getItem(position) == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PuKuActivity.class);
                // Both extras come from the same item, looked up again; the null check above
                // covers all three lookups.
                intent.putExtra("category_id", quJiAdapter.getItem(position).getId());
                intent.putExtra("category_name", quJiAdapter.getItem(position).getName());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dip2px(getContext(), 12);
                outRect.left = DensityUtils.dip2px(getContext(), 15);
                // bottom is 5 raw pixels, unlike the other sides, which are converted from dp.
                outRect.bottom = 5;
                outRect.right = DensityUtils.dip2px(getContext(), 15);
            }
        });

        // This is requested last so that the adapter exists before showCategory or showErrorPage
        // can use it.
        puKuPresenter.getCategory();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.view_recycleview;
    }

    @Override
    public void showCategory(List<MusicCategory> musicCategories) {
        quJiAdapter.setData(musicCategories);
    }

    @Override
    public void showBook(List<MusicBook> musicBooks) {

    }

    @Override
    public void showMusic(List<Music> musicList) {

    }

    @Override
    public void showMusicDetail(Music music) {

    }

    @Override
    public void showTask(List<Music> taskList) {

    }

    @Override
    public void showRecently(List<Music> recently) {

    }

    @Override
    public void deleteOK(Music music) {

    }

    @Override
    public void deleteFail(String errorMsg) {

    }

    @Override
    public void showErrorPage() {
        // Setting null empties the grid, since the adapter counts a null list as zero items.
        quJiAdapter.setData(null);
    }
}
