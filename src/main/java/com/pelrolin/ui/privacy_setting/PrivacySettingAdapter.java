/*
 * Binds each permission entry from the parsed list to a row showing its title, its text and a
 * status of "已开启" or "去设置". The status is computed at bind time from the app's current permission
 * grants, so the hosting screen refreshes it by calling notifyDataSetChanged. Row taps are passed
 * by position to the listener given through setOnItemClickListener. When an entry's first two
 * permissions are READ_CALENDAR and WRITE_CALENDAR, binding it also records the calendar grant
 * state in UserSession.
 */
package com.pelrolin.ui.privacy_setting;

import android.Manifest;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import session.UserSession;

import com.pelrolin.R;
import com.pelrolin.bean.PrivacyBean;

import java.util.List;

public class PrivacySettingAdapter extends RecyclerView.Adapter<PrivacySettingAdapter.PrivacyViewHolder> {
    private Context context;
    private List<PrivacyBean.DataDTO> items;
    /**
     * Must be set before any row is clicked, since handleItemClick calls it without a null check.
     */
    PrivacySettingAdapter.OnItemClickListener itemClickListener;

    public PrivacySettingAdapter(Context context, List<PrivacyBean.DataDTO> items) {
        this.context = context;
        this.items = items;
    }

    // 定義 RecyclerView.Adapter 的 ViewHolder
    class PrivacyViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;
        TextView statusView;

        public PrivacyViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_view);
            contentView = itemView.findViewById(R.id.content_view);
            statusView = itemView.findViewById(R.id.status_view);
        }
    }

    // 定義 item 點擊事件介面
    interface OnItemClickListener {
        void onItemClick(int position);
    }

    // 設定 item 點擊事件的監聽器
    public void setOnItemClickListener(PrivacySettingAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public PrivacySettingAdapter.PrivacyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 建立 RecyclerView 的 item 的版面配置
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.privacy_item, parent, false);
        return new PrivacyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PrivacySettingAdapter.PrivacyViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getTitle());
        holder.contentView.setText(items.get(position).getContext());
        // A comma-separated permission string is checked entry by entry; the first denied entry
        // ends the check, so the row shows "已开启" only when every entry is granted.
        if (items.get(position).getPermission().contains(",")) {
            // Example: READ_CALENDAR granted and WRITE_CALENDAR denied. The first pass sets the
            // calendar flag true and shows "已开启"; the second sets the flag false, shows "去设置" and
            // stops.
            String[] permissionLit = items.get(position).getPermission().split(",");
            for (int i = 0; i < permissionLit.length; i++) {
                if (isPermissionDenied(context, permissionLit[i])) {
                    // The calendar flag is only touched when the first two entries are
                    // READ_CALENDAR and WRITE_CALENDAR. After the loop it is true only when every
                    // entry is granted.
                    if (permissionLit[0].equals(Manifest.permission.READ_CALENDAR) && permissionLit[1].equals(Manifest.permission.WRITE_CALENDAR)) {
                        UserSession.getInstance().setCalendarEnabled(false);
                    }
                    holder.statusView.setText("去设置");
                    break;
                } else {
                    if (permissionLit[0].equals(Manifest.permission.READ_CALENDAR) && permissionLit[1].equals(Manifest.permission.WRITE_CALENDAR)) {
                        UserSession.getInstance().setCalendarEnabled(true);
                    }
                    holder.statusView.setText("已开启");
                }
            }
        } else {
            // A single permission name is checked directly, with the same two status texts.
            boolean isPermission = isPermissionDenied(context, items.get(position).getPermission());
            if (isPermission) {
                holder.statusView.setText("去设置");
            } else if (!isPermission) {
                holder.statusView.setText("已开启");

            }
        }
        // 處理 item 點擊事件
        holder.itemView.setOnClickListener(view -> handleItemClick(position, view));
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor; the activity builds this adapter only when
        // that list is non-empty.
        return items.size();
    }

    // 處理 item 點擊事件
    private void handleItemClick(int position, View view) {
        itemClickListener.onItemClick(position);
    }

    // 檢查指定的權限是否被拒絕
    private static boolean isPermissionDenied(Context context, String permission) {
        // -1 equals PackageManager.PERMISSION_DENIED, so only a denied result returns true and any
        // other result counts as granted.
        return ContextCompat.checkSelfPermission(context, permission) == -1;
    }
}
