/*
 * One fragment class serves two tabs: a three-column grid of either homework tasks or recently
 * used music, chosen by type. initView reads the type, builds the grid and asks the presenter for
 * the matching list, which arrives through showTask or showRecently. A tap opens the music's
 * detail screen. A long press asks for confirmation and then requests a delete, and deleteOK
 * removes that item from the grid.
 */
package xyz.zenrino.xiaole.puku;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseFragment;
import xyz.zenrino.xiaole.base.utils.DensityUtils;
import xyz.zenrino.xiaole.base.utils.DialogUtil;
import xyz.zenrino.xiaole.base.utils.ScreenUtils;
import xyz.zenrino.xiaole.base.view.OnRecycleItemClickListener;
import xyz.zenrino.xiaole.modle.bean.Music;
import xyz.zenrino.xiaole.modle.bean.MusicBook;
import xyz.zenrino.xiaole.modle.bean.MusicCategory;

/**
 * Description: grid of homework tasks or recently used music.
 */
public class PKHomeWorkFragment extends BaseFragment implements IPuKuView {
	/**
	 * Picks which list to load and which delete source to send; setType must be called before
	 * initView runs. It is kept in the arguments, so a fragment recreated on rotation or restore
	 * keeps it.
	 */
	public static final int HK_TASKS = 1;
	public static final int HK_RECENTLY = 2;
	private int type = HK_TASKS;
	private RecyclerView recyclerView;
	private PKCollectionAdapter adapter;
	private PuKuPresenter puKuPresenter;

	@Override
	public void initView() {
		// The arguments take precedence over the field, so a type set by setType survives
		// recreation; with no arguments the default HK_TASKS stays.
		if (getArguments() != null) {
			type = getArguments().getInt("type", HK_TASKS);
		}
		puKuPresenter = new PuKuPresenter(this);
		recyclerView = (RecyclerView) findViewById(R.id.recycleview);
		// The decoration below gives each cell 10dp on both sides, 20dp per column, so the 3
		// columns use 60dp. On a 1080px screen where dip2px(60) is 180, each cell is (1080 - 180)
		// / 3 = 300px, and PKCollectionAdapter also uses that value as the cell height.
		final int itemWidth = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 20 * 3)) / 3;
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter = new PKCollectionAdapter(itemWidth, getActivity()));
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				outRect.top = DensityUtils.dip2px(getContext(), 23);
				outRect.left = DensityUtils.dip2px(getContext(), 10);
				// Unlike the other sides, the bottom offset is 5 raw pixels and is not converted
				// from dp.
				outRect.bottom = 5;
				outRect.right = DensityUtils.dip2px(getContext(), 10);
			}
		});
		adapter.setOnRecycleItemClickListener(new OnRecycleItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// getItem returns null for a stale position; that tap is ignored.
				final Music music = adapter.getItem(position);
				if (music == null) {
					return;
				}
				Intent intent = new Intent(getActivity(), PuziInfoActivity.class);
				intent.putExtra("music_id", music.getId());
				intent.putExtra("video_id", music.getVideoId());
				startActivity(intent);
			}

			@Override
			public void onItemLongClick(int position) {
				// Same stale-position guard as a tap; music is final so the dialog's listener can
				// still use it after the dialog opens.
				final Music music = adapter.getItem(position);
				if (music == null) {
					return;
				}
				DialogUtil.DialogBuilder
						.createBuilder(getActivity())
						.setContent("确定要删除吗？")
						.setSureText("删除")
						.setCancelText("取消")
						.setOnSureListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								String source;
								// The delete source follows the tab: "task" for homework, "show"
								// for any other type.
								if (type == HK_TASKS) {
									source = "task";
								} else {
									source = "show";
								}
								puKuPresenter.deleteSong(music, source);
							}
						}).build().show();
			}
		});
		// Only HK_RECENTLY loads the recent list; any other value, including HK_TASKS, loads
		// tasks.
		if (type == HK_RECENTLY) {
			puKuPresenter.getRecently();
		} else {
			puKuPresenter.getTask();
		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.view_recycleview;
	}

	/**
	 * Also writes the type into the arguments, so initView and a recreated fragment read the same
	 * value; call it before the fragment is added, since setArguments fails once its state is
	 * saved.
	 */
	public void setType(int type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void showCategory(List<MusicCategory> musicCategories) {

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
		adapter.setData(taskList);
	}

	@Override
	public void showRecently(List<Music> recently) {
		adapter.setData(recently);
	}

	@Override
	public void deleteOK(Music music) {
		// Removes the matching item, compared by equals, from the grid's list.
		adapter.removeData(music);
	}

	@Override
	public void deleteFail(String errorMsg) {

	}

	@Override
	public void showErrorPage() {
		// A null list counts as zero items, so an error empties the grid.
		adapter.setData(null);
	}
}
