/*
 * Shows one rv_bottom_item row per ContactBean with only its nickname; updateData swaps the list
 * reference and redraws every row.
 */
package com.pelrolin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;

import java.util.List;

public class LineAdapter extends RecyclerView.Adapter<LineAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference; updateData replaces it rather than copying it.
     */
    private List<ContactBean> dataList;

    public LineAdapter(Context context, List<ContactBean> data) {
        this.context = context;
        this.dataList = data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_bottom_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the nickname is bound, and a null nickname gives an empty text.
        holder.tvName.setText(dataList.get(position).getUsrNickName());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * notifyDataSetChanged rebinds every row, with no diffing.
     */
    public void updateData(List<ContactBean> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
