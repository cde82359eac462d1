/*
 * Shows the music books of one category in a two-column grid of cover images and names. The
 * presenter loads them from the category_id extra, and showBook fills the grid. A tap opens
 * MusicListActivity for that book. In select mode that list is opened for a result, and any
 * RESULT_OK coming back is passed straight on to this activity's caller before it closes, so a
 * chosen music travels back through both screens.
 */
package xyz.zenrino.xiaole.puku;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.utils.DensityUtils;
import xyz.zenrino.xiaole.base.utils.ScreenUtils;
import xyz.zenrino.xiaole.base.view.OnRecycleItemClickListener;
import xyz.zenrino.xiaole.modle.bean.Music;
import xyz.zenrino.xiaole.modle.bean.MusicBook;
import xyz.zenrino.xiaole.modle.bean.MusicCategory;

public class PuKuActivity extends BaseActivity implements IPuKuView {
	private QuZiCollectionAdapter adapter;
	private PuKuPresenter puKuPresenter;
	/**
	 * A missing category_id reads as -1 and is still passed to getBooks.
	 */
	private int categoryId;
	private RecyclerView recyclerView;
	/**
	 * Computed in initView together with itemWidth, and read by every holder to size its cover
	 * image.
	 */
	private int imageHeight;
	private int itemWidth;
	private TextView titleTV;

	private boolean selectMode;

	@Override
	protected void initData(Intent intent) {
		// Uses titleTV, so initView must have run first. Unlike MusicListActivity, this screen
		// creates the presenter here, before getBooks is called.
		categoryId = intent.getIntExtra("category_id", -1);
		selectMode = intent.getBooleanExtra("select_mode", false);
		String name = intent.getStringExtra("category_name");
		if (!TextUtils.isEmpty(name)) {
			// The category name gets a fixed suffix; an empty or missing name keeps the layout's
			// title.
			titleTV.setText(name + "谱库");
		}
		puKuPresenter = new PuKuPresenter(this);
		puKuPresenter.getBooks(categoryId);
	}

	@Override
	protected void initView() {
		titleTV = findViewById(R.id.title);
		recyclerView = findViewById(R.id.recycleview);
		// Subtracts 60dp of horizontal spacing before halving for two columns; on a 1080px screen
		// where dip2px(60) is 180, itemWidth is (1080 - 180) / 2 = 450px.
		itemWidth = (ScreenUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 60)) / 2;
		// Keeps a 147:195 width-to-height ratio. Multiplying before dividing keeps precision: 450
		// * 195 / 147 = 87750 / 147 = 596 in integer math.
		imageHeight = (itemWidth * 195 / 147);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter = new QuZiCollectionAdapter());
		adapter.setRecycleItemClickListener(new OnRecycleItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// getItem returns null for an out-of-range position, such as the -1 of a tap while
				// the list is being refreshed; that tap is ignored.
				MusicBook mb = adapter.getItem(position);
				if (mb == null) {
					return;
				}
				if (selectMode) {
					Intent intent = new Intent(PuKuActivity.this, MusicListActivity.class);
					intent.putExtra("book_id", mb.getId());
					intent.putExtra("book_name", mb.getName());
					intent.putExtra("select_mode", true);
					// select_mode is passed on so MusicListActivity returns the chosen music
					// instead of opening it; request code 100 is not checked when the result comes
					// back.
					startActivityForResult(intent, 100);
				} else {
					Intent intent = new Intent(PuKuActivity.this, MusicListActivity.class);
					intent.putExtra("book_id", mb.getId());
					intent.putExtra("book_name", mb.getName());
					startActivity(intent);
				}
			}

			@Override
			public void onItemLongClick(int position) {

			}
		});
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_quzi_collection;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The intent is forwarded unchanged, "music" extra included. A cancelled or other result
		// leaves this screen open.
		super.onActivityResult(requestCode, resultCode, data);
		// Pass the selected music on to our own caller
		if (resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void showCategory(List<MusicCategory> musicCategories) {

	}

	@Override
	public void showBook(List<MusicBook> musicBooks) {
		// Replaces the grid's list and redraws every cell; null empties it.
		adapter.setData(musicBooks);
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

	}

	/**
	 * An inner, non-static class, because its holders read the activity's itemWidth and
	 * imageHeight and its Glide loads use the activity.
	 */
	class QuZiCollectionAdapter extends RecyclerView.Adapter<QuZiCollectionAdapter.QuziCollectionHolder> {
		private List<MusicBook> data;
		private OnRecycleItemClickListener recycleItemClickListener;

		public void setRecycleItemClickListener(OnRecycleItemClickListener recycleItemClickListener) {
			this.recycleItemClickListener = recycleItemClickListener;
		}

		public void setData(List<MusicBook> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		/**
		 * Out-of-range positions, including -1 and any position while data is null, give null.
		 */
		public MusicBook getItem(int positon) {
			if (positon >= 0 && positon < getItemCount()) {
				return data.get(positon);
			}
			return null;
		}

		@NonNull
		@Override
		public QuziCollectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new QuziCollectionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quji, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull QuziCollectionHolder holder, int position) {
			MusicBook musicBook = data.get(position);
			holder.name.setText(musicBook.getName());

			// Glide.with on the activity ties each load to the activity's lifecycle.
			Glide.with(PuKuActivity.this).load(musicBook.getImage()).into(holder.imageView);
		}

		@Override
		public int getItemCount() {
			return data == null ? 0 : data.size();
		}

		class QuziCollectionHolder extends RecyclerView.ViewHolder {
			TextView name;
			ImageView imageView;

			public QuziCollectionHolder(View itemView) {
				super(itemView);
				name = itemView.findViewById(R.id.name);
				imageView = itemView.findViewById(R.id.quji_image);
				// Sized once per holder at creation, since every cover has the same size.
				imageView.getLayoutParams().width = itemWidth;
				imageView.getLayoutParams().height = imageHeight;

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (recycleItemClickListener != null) {
							recycleItemClickListener.onItemClick(getAdapterPosition());
						}
					}
				});
			}
		}
	}
}
