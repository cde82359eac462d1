/*
 * Grid adapter for Music items, each cell showing a name and the first image, with its height
 * fixed to a width the caller computes. Taps and long presses go by adapter position to one
 * OnRecycleItemClickListener, which turns positions back into Music through getItem. removeData
 * drops one item after a delete.
 */
package xyz.zenrino.xiaole.puku;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.view.OnRecycleItemClickListener;
import xyz.zenrino.xiaole.modle.bean.Music;

public class PKCollectionAdapter extends RecyclerView.Adapter<PKCollectionAdapter.PKItem> {
	private List<Music> data;
	private OnRecycleItemClickListener onRecycleItemClickListener;
	private int itemWidth;
	private Context context;

	public void setOnRecycleItemClickListener(OnRecycleItemClickListener onRecycleItemClickListener) {
		this.onRecycleItemClickListener = onRecycleItemClickListener;
	}

	public void setData(List<Music> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * itemWidth becomes every cell's height; context is handed to Glide for image loads.
	 */
	public PKCollectionAdapter(final int itemWidth, Context context) {
		this.itemWidth = itemWidth;
		this.context = context;
	}

	public void removeData(Music music) {
		// List.remove(Object) drops the first element equal to music and changes the same list
		// object given to setData, since no copy is kept; with no match the list is unchanged but
		// the grid still redraws.
		data.remove(music);
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public PKItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new PKItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_homework, parent, false), itemWidth);

	}

	@Override
	public void onBindViewHolder(@NonNull PKItem holder, int position) {
		Music music = data.get(position);
		holder.name.setText(music.getName());
		// Only the first entry of the image list is loaded.
		if (music.getImages() != null) {
			Glide.with(context).load(music.getImages().get(0)).into(holder.imageView);
		}
	}

	public Music getItem(int position) {
		// Null for null data or a position outside the list, such as the -1 of a tap while the list
		// is being refreshed.
		if (data != null && position >= 0 && data.size() > position) {
			return data.get(position);
		}
		return null;
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}

	class PKItem extends RecyclerView.ViewHolder {
		private TextView name;
		private ImageView imageView;

		public PKItem(View itemView, int itemWidth) {
			super(itemView);
			// Setting the height before layout makes each cell as tall as the computed column
			// width.
			itemView.getLayoutParams().height = itemWidth;
			imageView = itemView.findViewById(R.id.background_img);
			name = itemView.findViewById(R.id.name);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onRecycleItemClickListener != null) {
						onRecycleItemClickListener.onItemClick(getAdapterPosition());
					}
				}
			});

			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					if (onRecycleItemClickListener != null) {
						onRecycleItemClickListener.onItemLongClick(getAdapterPosition());
					}
					// Returning true consumes the long press, so the plain click listener does not
					// also fire.
					return true;
				}
			});
		}
	}
}
