/*
 * Supplies list rows for a List of StatsItemBean. getView inflates a TV or regular row layout,
 * chosen once in the constructor, and caches its nine TextViews in a ViewHolder kept as the view's
 * tag so recycled rows skip findViewById. The given list is kept by reference, and getCount,
 * getItem and getView read it on each call. The fraction-lost value is shown as a percentage.
 */
package com.selbemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbemex.R;
import com.selbemex.entities.StatsItemBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * stats列表适配器
 */
public class StatsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<StatsItemBean> statsItemBeans;
    private DecimalFormat df; //格式：百分比
    /**
     * TV模式下使用TV布局
     */
    private boolean isTV;

    public StatsAdapter(Context context, List<StatsItemBean> data, boolean isTV) {
        mInflater = LayoutInflater.from(context);
        // The % suffix makes DecimalFormat multiply by 100 and keep at most two decimals, dropping
        // trailing zeros: 0.05234 shows as 5.23% and 0.5 as 50%.
        df = new DecimalFormat("#.##%");
        statsItemBeans = data;
        this.isTV = isTV;
    }

    @Override
    public int getCount() {
        return statsItemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of an exception.
        if (statsItemBeans.size() > 0 && position < statsItemBeans.size()) {
            return statsItemBeans.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A new row is inflated with attachToRoot false, leaving the list view to add it to
        // parent. A recycled row reuses the holder stored in its tag, which works because isTV is
        // fixed for this adapter, so every row has the same layout.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (isTV) {
                view = mInflater.inflate(R.layout.layout_stats_item_tv, parent, false);
            } else {
                view = mInflater.inflate(R.layout.layout_stats_item, parent, false);
            }
            viewHolder.tvTerminal = view.findViewById(R.id.tv_terminal);
            viewHolder.tvChanel = view.findViewById(R.id.tv_chanel);
            viewHolder.tvCodec = view.findViewById(R.id.tv_codec);
            viewHolder.tvResolution = view.findViewById(R.id.tv_resolution);
            viewHolder.tvFrameRate = view.findViewById(R.id.tv_frame_rate);
            viewHolder.tvBitRate = view.findViewById(R.id.tv_bit_rate);
            viewHolder.tvJitter = view.findViewById(R.id.tv_jitter);
            viewHolder.tvPacketsLost = view.findViewById(R.id.tv_packets_lost);
            viewHolder.tvFractionLost = view.findViewById(R.id.tv_fraction_lost);
            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Out-of-range positions skip binding, so the row keeps whatever text it last showed.
        if (statsItemBeans.size() > 0 && position < statsItemBeans.size()) {
            StatsItemBean statsItemBean = statsItemBeans.get(position);
            viewHolder.tvTerminal.setText(statsItemBean.getTerminal());
            viewHolder.tvChanel.setText(statsItemBean.getChanel());
            viewHolder.tvCodec.setText(statsItemBean.getCodec());
            viewHolder.tvResolution.setText(statsItemBean.getResolution());
            viewHolder.tvFrameRate.setText(statsItemBean.getFrameRate());
            viewHolder.tvBitRate.setText(statsItemBean.getBitRate());
            viewHolder.tvJitter.setText(statsItemBean.getJitter());
            viewHolder.tvPacketsLost.setText(statsItemBean.getPacketsLost());
            viewHolder.tvFractionLost.setText(df.format(statsItemBean.getFractionLost()));
        }
        return view;
    }

    /**
     * Holds the nine TextViews looked up once per inflated row.
     */
    private class ViewHolder {
        TextView tvTerminal;
        TextView tvChanel;
        TextView tvCodec;
        TextView tvResolution;
        TextView tvFrameRate;
        TextView tvBitRate;
        TextView tvJitter;
        TextView tvPacketsLost;
        TextView tvFractionLost; //丢包率
    }
}
