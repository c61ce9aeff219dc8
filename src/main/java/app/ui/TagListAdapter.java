/*
 * Shows a row of tab-like labels from a list of strings in a RecyclerView, plus one trailing
 * invisible filler item. Each real label gets its text, a 50x50 left icon and a Glide-loaded
 * background image. The last real label uses its own background, icon and text color, and every
 * other label shares the normal style.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.bumptech.glide.Glide;

public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagViewHolder> {

    List<String> items;
    private Context context;

    public TagListAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // E.g. items ["a","b"] give a count of 3: positions 0 and 1 show labels and position 2 is
        // the filler.
        return items.size() + 1; // 末尾多出一个隐藏项
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NotNull TagViewHolder holder, final int position) {
        // The filler only has its visibility changed, so it keeps whatever its recycled holder
        // last showed, hidden but still taking up space.
        if (position == getItemCount() - 1) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.titleText.setText(items.get(position).toString());
            // items.size() - 1 is the last real label, one before the filler.
            if (items.size() - 1 == position) {
                Glide.with(context).load(R.drawable.tablayout_strat_bg).into(holder.iconImage);
                Drawable drawable = context.getResources().getDrawable(R.drawable.sxt);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // 50x50 pixels first.
                drawable.setBounds(0, 0, 50, 50);
                holder.titleText.setCompoundDrawables(drawable, null, null, null);
                holder.titleText.setTextColor(Color.parseColor("#FFFFFFFF"));
                holder.titleText.setText(items.get(position).toString());
            } else {
                Glide.with(context).load(R.drawable.tablayout_normal_bg).into(holder.iconImage);
                Drawable drawable = context.getResources().getDrawable(R.drawable.touxiang);
                drawable.setBounds(0, 0, 50, 50);
                holder.titleText.setCompoundDrawables(drawable, null, null, null);
                holder.titleText.setTextColor(Color.parseColor("#ff666666"));
                holder.titleText.setText(items.get(position).toString());
            }
        }
    }

    @NotNull
    @Override
    public TagViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.table_layoout2, parent, false);
        return new TagViewHolder(view);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView iconImage;

        public TagViewHolder(@NotNull View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_tab_name);
            iconImage = view.findViewById(R.id.ivImage);
        }
    }
}
