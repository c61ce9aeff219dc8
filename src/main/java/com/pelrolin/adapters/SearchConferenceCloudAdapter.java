/*
 * Renders mixed people and department search results for the meeting flow in a RecyclerView, using
 * the contact_search_meet_item layout. Section headings come with divider lines, and rows have no
 * online status text. People rows get a selection mark, which becomes a disabled mark for the
 * current account and for the contact at index 1 of ZjMainActivity's selected contacts. Binding a
 * person therefore expects that activity instance to hold at least two selected contacts. Both row
 * kinds show the full slash-joined department path from showDepartLeveName, and every tap goes to
 * the caller's OnClickListener.
 */
package com.pelrolin.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;

import java.util.List;

public class SearchConferenceCloudAdapter extends RecyclerView.Adapter<SearchConferenceCloudAdapter.ViewHolder> {

    private OnClickListener onClickListener;
    /**
     * Holds the caller's list reference. updateList swaps it, and getItemCount and binds read
     * whatever list is current.
     */
    private List<ContactBean> dataList;
    private Context context;

    public SearchConferenceCloudAdapter(List<ContactBean> data, Context context, OnClickListener onClickListener) {
        this.dataList = data;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public SearchConferenceCloudAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchConferenceCloudAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.contact_search_meet_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ContactBean contactBean = dataList.get(position);

        if (contactBean.isPeople()) {
            // The heading and both divider lines are shown or hidden together, so only the first
            // entry of a group draws the section frame.
            if (contactBean.isShowHead()) {
                holder.tvDepartTitle.setVisibility(View.VISIBLE);
                holder.tvDepartTitle.setText(context.getString(R.string.user));
                holder.ivLineHead.setVisibility(View.VISIBLE);
                holder.ivLine.setVisibility(View.VISIBLE);
            } else {
                holder.tvDepartTitle.setVisibility(View.GONE);
                holder.ivLineHead.setVisibility(View.GONE);
                holder.ivLine.setVisibility(View.GONE);
            }
            // Made visible again here because department rows hide it and holders are recycled.
            holder.ivChoose.setVisibility(View.VISIBLE);

            if (contactBean.isChoose()) {
                holder.ivChoose.setImageResource(R.drawable.icon_people_opt_s);
            } else {
                holder.ivChoose.setImageResource(R.mipmap.btn_select_n);
            }


            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.shared_prefs_account_info), Context.MODE_PRIVATE);
            // Reads the current account id from shared preferences on every bind. A missing key
            // yields "-1".
            String myId = sharedPreferences.getInt("id", -1) + "";
            //当是自己或已选列表中的第二项时不可以选择
            if (contactBean.getUsrId().equals(myId) || contactBean.getUsrId().equals(ZjMainActivity.getInstance().getSelectedContacts().get(1).getUsrId())) {
                holder.ivChoose.setImageResource(R.drawable.icon_people_opt_not);
            }


            // Only "terminal" shows the terminal icon; "0", null or any other value shows the user
            // icon.
            if (!"terminal".equals(contactBean.getUsrIsEndpoint())) {
                holder.ivBox.setImageResource(R.mipmap.icon_user);
            } else {
                holder.ivBox.setImageResource(R.mipmap.icon_terminal);
            }

            holder.tvName.setText(contactBean.getUsrNickName());
            // People rows hide the drill-in arrow that department rows show.
            holder.ivRight.setVisibility(View.GONE);

            // Unlike the plain search list, people rows here use the full parent path, not a
            // two-level one. A non-empty duty is appended, e.g. "HQ/Sales" with duty "Lead" gives
            // "HQ/Sales/Lead".
            if (contactBean.getDuties() != null && !"".equals(contactBean.getDuties())) {
                holder.tvDepartName.setText(showDepartLeveName(contactBean)+"/"+contactBean.getDuties());
            }else {
                holder.tvDepartName.setText(showDepartLeveName(contactBean));
            }

        } else {
            // Department rows cannot be selected, so the mark is hidden; tapping the row is the
            // only action.
            holder.ivChoose.setVisibility(View.GONE);

            if (contactBean.isShowHead()) {
                holder.tvDepartTitle.setVisibility(View.VISIBLE);
                holder.tvDepartTitle.setText(context.getString(R.string.contacts_department));
                holder.ivLineHead.setVisibility(View.VISIBLE);
                holder.ivLine.setVisibility(View.VISIBLE);
            } else {
                holder.tvDepartTitle.setVisibility(View.GONE);
                holder.ivLineHead.setVisibility(View.GONE);
                holder.ivLine.setVisibility(View.GONE);
            }
            holder.ivRight.setVisibility(View.VISIBLE);
            holder.ivBox.setImageResource(R.drawable.box);
            // Sets the box icon and makes it visible for department rows.
            holder.ivBox.setVisibility(View.VISIBLE);
            holder.tvName.setText(contactBean.getDepartmentName());
            holder.tvDepartName.setText(showDepartLeveName(contactBean));

        }
        // The root layout takes the tap for both row kinds and reports the bound position and
        // bean.
        holder.root.setOnClickListener(view -> onClickListener.onItemClickListener(position, contactBean));
    }

    private String showLevelName(ContactBean contactBean) {
        List<List<String>> departList = contactBean.getDepartListAnother();
        StringBuilder stringBuilder = new StringBuilder();
        if (departList != null && departList.size() > 0) {
            int maxSize=0;
            //此部门成员可能有多个部门，取层级最多的优先显示
            for (int i = 0; i < departList.size(); i++) {
                if (departList.get(maxSize).size() <= departList.get(i).size()){
                    maxSize = i;
                }
            }

            //若超过两级则只显示前两级
            int count;
            if (departList.get(maxSize).size() > 2) {
                count = 2;
            } else {
                count= departList.get(maxSize).size();
            }
            for (int j = 0; j < count; j++) {

                if (j == count - 1) {
                    stringBuilder.append(departList.get(maxSize).get(j));
                } else {
                    stringBuilder.append(departList.get(maxSize).get(j)).append("/");
                }
            }
        }
        return stringBuilder.toString();
    }
    /**
     * Joins every parent department name with "/", e.g. ["HQ","Sales"] gives "HQ/Sales". A null or
     * empty list yields "".
     */
    private String showDepartLeveName(ContactBean contactBean) {
        List<String> departBeans = contactBean.getDepartFatherList();
        StringBuilder stringBuilder = new StringBuilder();
        if (departBeans != null && departBeans.size() > 0) {
            for (int j = 0; j < departBeans.size(); j++) {

                if (j == departBeans.size() - 1) {
                    stringBuilder.append(departBeans.get(j));
                } else {
                    stringBuilder.append(departBeans.get(j)).append("/");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Replaces the list reference and redraws every row. Items are not diffed.
     */
    public void updateList(List<ContactBean> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Caches the views of contact_search_meet_item, matched by id, so each bind avoids repeated
     * lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        ImageView ivLineHead, ivLine, ivChoose, ivBox,ivRight;
        TextView tvDepartTitle, tvName, tvStatus, tvDepartName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivLineHead = itemView.findViewById(R.id.ivLineHead);
            tvDepartTitle = itemView.findViewById(R.id.tvDepartTitle);
            ivLine = itemView.findViewById(R.id.ivLine);
            ivChoose = itemView.findViewById(R.id.ivChoose);
            ivBox = itemView.findViewById(R.id.ivBox);
            tvName = itemView.findViewById(R.id.tvName);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvDepartName = itemView.findViewById(R.id.tvDepartName);
            ivRight = itemView.findViewById(R.id.ivRight);
            root = itemView.findViewById(R.id.root);
        }
    }


    /**
     * Receives both person and department taps; the receiver tells them apart through the bean.
     */
    public interface OnClickListener {
        void onItemClickListener(int position, ContactBean bean);
    }


}
