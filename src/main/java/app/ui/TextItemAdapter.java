/*
 * A RecyclerView adapter that shows each string in a list as one text row. Taps report the row's
 * bind-time position to an optional OnItemClickListener that can be set at any time; until one is
 * set, taps are ignored.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.R;

import java.util.List;

public class TextItemAdapter extends RecyclerView.Adapter<TextItemAdapter.TextViewHolder> {

    private List<String> items;
    private OnItemClickListener itemClickListener;

    public TextItemAdapter(List<String> items){
        this.items = items;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context, so the adapter needs no Context of its own.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
        return new TextViewHolder(item);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.label.setText(items.get(position).toString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets rows be clicked before a listener is set without failing.
                if(itemClickListener != null){
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        TextView label;

        public TextViewHolder(View view) {
            super(view);
            // label is the only view the row uses.
            label = view.findViewById(R.id.item_text_label);
        }
    }

    /**
     * Receives the tapped row view and its position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
