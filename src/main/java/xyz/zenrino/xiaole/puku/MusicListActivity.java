/*
 * Shows the music of one book as a vertical list. The book comes from the book_id extra, the
 * presenter loads it, and showMusic fills the list. A tap either opens PuziInfoActivity for that
 * music or, when the select_mode extra is true, returns the music to the caller as the "music"
 * extra with RESULT_OK and closes. Most IPuKuView callbacks are empty here, as this screen only
 * needs showMusic.
 */
package xyz.zenrino.xiaole.puku;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.view.OnRecycleItemClickListener;
import xyz.zenrino.xiaole.modle.bean.Music;
import xyz.zenrino.xiaole.modle.bean.MusicBook;
import xyz.zenrino.xiaole.modle.bean.MusicCategory;

public class MusicListActivity extends BaseActivity implements IPuKuView {
	private RecyclerView recyclerView;
	private MusicAdapter musicAdapter;
	private PuKuPresenter puKuPresenter;
	private TextView title;

	private int bookId;
	private String bookName;
	/**
	 * Read from the select_mode extra and checked at tap time to choose between returning a result
	 * and opening the detail screen.
	 */
	private boolean selectMode;

	@Override
	protected void initData(Intent intent) {
		bookId = intent.getIntExtra("book_id", -1);
		bookName = intent.getStringExtra("book_name");
		selectMode = intent.getBooleanExtra("select_mode", false);
		if (bookId > 0) {
			puKuPresenter.getMusicList(bookId);
		}
		if (!TextUtils.isEmpty(bookName)) {
			title.setText(bookName);
		}
	}

	@Override
	protected void initView() {
		// Created here and not in initData, because initData calls it to load the list.
		puKuPresenter = new PuKuPresenter(this);
		recyclerView = findViewById(R.id.recycleview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		musicAdapter = new MusicAdapter();
		recyclerView.setAdapter(musicAdapter);

		title = findViewById(R.id.title);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		musicAdapter.setRecycleItemClickListener(new OnRecycleItemClickListener() {
			@Override
			public void onItemClick(int position) {
				Music music = musicAdapter.getItem(position);
				// A tap while the list is being refreshed has no position and is ignored.
				if (music == null) {
					return;
				}
				if (selectMode) {
					// Return the chosen music to the caller
					Intent intent = new Intent();
					intent.putExtra("music", music);
					setResult(RESULT_OK, intent);
					// Finishing right after setResult delivers the result to the activity that
					// started this one for a result, such as PuKuActivity with request code 100.
					finish();
				} else {
					// Browsing mode opens the detail screen with both the music's id and its video
					// id.
					Intent intent = new Intent(MusicListActivity.this, PuziInfoActivity.class);
					intent.putExtra("music_id", music.getId());
					intent.putExtra("video_id", music.getVideoId());
					startActivity(intent);
				}
			}

			@Override
			public void onItemLongClick(int position) {
			}
		});

	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_music_list;
	}

	@Override
	public void showCategory(List<MusicCategory> musicCategories) {

	}

	@Override
	public void showBook(List<MusicBook> musicBooks) {

	}

	@Override
	public void showMusic(List<Music> musicList) {
		// Replaces the whole list and redraws every row; a null list empties it, since
		// getItemCount counts null as zero.
		musicAdapter.setData(musicList);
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
	 * Keeps the list it is given without copying it and reports taps by adapter position; getItem
	 * is the guarded lookup that the click handler uses.
	 */
	public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicHolder> {
		private List<Music> data;
		private OnRecycleItemClickListener recycleItemClickListener;

		public void setRecycleItemClickListener(OnRecycleItemClickListener recycleItemClickListener) {
			this.recycleItemClickListener = recycleItemClickListener;
		}

		public void setData(List<Music> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		public Music getItem(int positon) {
			// Checking against getItemCount also covers null data, which counts as zero rows, so
			// with 5 items both -1 and 5 give null.
			if (positon >= 0 && positon < getItemCount()) {
				return data.get(positon);
			}
			return null;
		}

		@NonNull
		@Override
		public MusicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new MusicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull MusicHolder holder, int position) {
			// Only called for positions below getItemCount, so data is non-null here.
			Music music = data.get(position);
			holder.name.setText(music.getName());
		}

		@Override
		public int getItemCount() {
			return data == null ? 0 : data.size();
		}

		class MusicHolder extends RecyclerView.ViewHolder {
			private TextView name;

			public MusicHolder(View itemView) {
				super(itemView);
				name = itemView.findViewById(R.id.name);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (recycleItemClickListener != null) {
							// getAdapterPosition can be -1 during a refresh; the listener relies
							// on getItem to reject it.
							recycleItemClickListener.onItemClick(getAdapterPosition());
						}
					}
				});
			}
		}
	}
}
