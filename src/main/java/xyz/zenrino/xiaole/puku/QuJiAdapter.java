/*
 * Feeds a RecyclerView with music categories. Each cell shows a name and an image loaded by Glide,
 * at a fixed height given by the caller. Clicks are reported by adapter position to one optional
 * listener, which can look the category up with getItem.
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
import xyz.zenrino.xiaole.modle.bean.MusicCategory;

public class QuJiAdapter extends RecyclerView.Adapter<QuJiAdapter.QuJiHolder> {

    private List<MusicCategory> data;
    private int itemHeight;
    private Context context;

    public QuJiAdapter(int itemHeight, Context context) {
        this.itemHeight = itemHeight;
        this.context = context;
    }

    @NonNull
    @Override
    public QuJiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuJiHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quji_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuJiHolder holder, int position) {
        // data is not null-checked here because getItemCount returns 0 when data is null, so no
        // bind happens in that case.
        MusicCategory category = data.get(position);
        holder.nameTV.setText(category.getName());
        Glide.with(context).load(category.getImage()).into(holder.imageView);
    }

    public void setData(List<MusicCategory> data) {
        // Passing null clears the list. The reference is stored as given, not copied, and the
        // whole list is redrawn.
        this.data = data;
        notifyDataSetChanged();
    }

    public MusicCategory getItem(int position) {
        // Returns null instead of throwing for a null list or for any position outside 0 to
        // size-1, including -1.
        if (data != null && position >=0 && position < data.size()) {
            return data.get(position);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    private OnRecycleItemClickListener onRecycleItemClickListener;

    public void setOnRecycleItemClickListener(OnRecycleItemClickListener onRecycleItemClickListener) {
        this.onRecycleItemClickListener = onRecycleItemClickListener;
    }

    class QuJiHolder extends RecyclerView.ViewHolder {
        TextView nameTV;
        ImageView imageView;
        public QuJiHolder(View itemView) {
            super(itemView);
            // The height is forced on every new cell, overriding the layout's own value. The
            // params exist because onCreateViewHolder inflates against the parent.
            itemView.getLayoutParams().height = itemHeight;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so a listener set after the holders were
                    // created still receives clicks.
                    if (QuJiAdapter.this.onRecycleItemClickListener != null) {
                        QuJiAdapter.this.onRecycleItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            nameTV = itemView.findViewById(R.id.name);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
