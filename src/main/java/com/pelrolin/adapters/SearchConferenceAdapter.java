/*
 * Renders contact search results that mix people and departments in one RecyclerView list,
 * choosing the row form per entry through ContactBean.isPeople. People rows show a selection mark,
 * an online status and a department path plus duty. Department rows show a drill-in arrow and the
 * full parent-department path. The two private helpers build these slash-joined paths from the
 * bean's department lists. Every row tap goes to the caller's OnClickListener, and updateList
 * replaces the whole list before a full redraw.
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
import com.pelrolin.bean.ContactBean;

import java.util.List;

public class SearchConferenceAdapter extends RecyclerView.Adapter<SearchConferenceAdapter.ViewHolder> {

    private OnClickListener onClickListener;
    /**
     * Holds the caller's list reference. updateList swaps it, and getItemCount and binds read
     * whatever list is current.
     */
    private List<ContactBean> dataList;
    private Context context;

    public SearchConferenceAdapter(List<ContactBean> data, Context context, OnClickListener onClickListener) {
        this.dataList = data;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public SearchConferenceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchConferenceAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact_search, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ContactBean contactBean = dataList.get(position);

        // Each branch sets the visibility of every optional view, because holders are recycled
        // between people rows and department rows.
        if (contactBean.isPeople()) {
            // isShowHead marks the first entry of a group, which carries the section heading.
            if (contactBean.isShowHead()) {
                holder.textDepartmentName.setVisibility(View.VISIBLE);
                holder.textDepartmentName.setText(context.getString(R.string.user));
            } else {
                holder.textDepartmentName.setVisibility(View.GONE);
            }

            // Only "0" counts as a user here; any other endpoint value, including null, shows the
            // terminal icon.
            holder.imageHead.setImageResource("0".equals(contactBean.getUsrIsEndpoint()) ? R.drawable.icon_user_online : R.drawable.icon_terminal_online);

            holder.imageRight.setVisibility(View.GONE);
            holder.imageChoose.setVisibility(View.VISIBLE);
            holder.textName.setText(dataList.get(position).getUsrNickName());
            if (contactBean.isChoose()) {
                holder.imageChoose.setImageResource(R.drawable.icon_people_opt_s);
            } else {
                holder.imageChoose.setImageResource(R.mipmap.btn_select_n);
            }

            // Reads the current account id from shared preferences on every bind. A missing key
            // yields "-1".
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.shared_prefs_account_info), Context.MODE_PRIVATE);
            String myId = sharedPreferences.getInt("id", -1) + "";
            //当是自己时不可以选择
            if (contactBean.getUsrId().equals(myId)) {
                // Overrides whichever chosen or unchosen mark was set above, so this check must
                // stay after that one.
                holder.imageChoose.setImageResource(R.drawable.icon_people_opt_not);
            }
            holder.textStatus.setVisibility(View.VISIBLE);
            // A status of 0 means offline and 1 means online. Any other value shows the
            // in-conference label in brackets.
            if (contactBean.getOnLineStatus() == 0) {
                holder.textStatus.setText(String.format("[%s]", context.getString(R.string.contact_status_offline)));
            } else if (contactBean.getOnLineStatus() == 1) {
                holder.textStatus.setText(String.format("[%s]", context.getString(R.string.contact_status_online)));
            } else {
                holder.textStatus.setText(String.format("[%s]", context.getString(R.string.contact_status_inconference)));
            }

            // Appends the duty after the path, e.g. path "Sales/East" with duty "Manager" gives
            // "Sales/East/Manager". A null or empty duty leaves the path alone.
            if (contactBean.getDuties() != null && !"".equals(contactBean.getDuties())) {
                holder.textDepartment.setText(showLevelName(contactBean)+"/"+contactBean.getDuties());
            } else {
                holder.textDepartment.setText(showLevelName(contactBean));
            }

        } else {
            if (contactBean.isShowHead()) {
                holder.textDepartmentName.setVisibility(View.VISIBLE);
                holder.textDepartmentName.setText(context.getString(R.string.contacts_department));
            } else {
                holder.textDepartmentName.setVisibility(View.GONE);
            }
            holder.imageRight.setVisibility(View.VISIBLE);
            holder.imageChoose.setVisibility(View.GONE);
            holder.textName.setText(contactBean.getDepartmentName());
            holder.imageHead.setImageResource(R.drawable.box);
            holder.textStatus.setVisibility(View.GONE);
            holder.textDepartment.setText(showDepartLeveName(contactBean));
        }
        // The whole row background takes the tap, for people and departments alike.
        holder.itemBg.setOnClickListener(view -> onClickListener.onItemClickListener(position, contactBean));
    }

    /**
     * Chooses the longest department chain and joins at most its first two names with "/". Because
     * the test is <=, the last of several equally long chains wins. For [[A,B],[C,D],[E]], index 1
     * is chosen, giving "C/D". A chain [X,Y,Z] gives "X/Y". A null or empty list yields "".
     */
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

                // Only the last name written gets no trailing slash.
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
     * Caches the views of item_contact_search so each bind avoids repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textDepartmentName;
        ImageView imageHead;
        TextView textName;
        ImageView imageChoose;
        ImageView imageRight;
        LinearLayout itemBg;
        TextView textStatus;
        TextView textDepartment;

        public ViewHolder(View itemView) {
            super(itemView);
            textDepartmentName = itemView.findViewById(R.id.text_department_name);
            imageHead = itemView.findViewById(R.id.image_head);
            textName = itemView.findViewById(R.id.text_name);
            imageChoose = itemView.findViewById(R.id.image_choose);
            imageRight = itemView.findViewById(R.id.image_right);
            itemBg = itemView.findViewById(R.id.item_bg);
            textStatus = itemView.findViewById(R.id.text_status);
            textDepartment = itemView.findViewById(R.id.text_department);
        }
    }


    /**
     * Receives both person and department taps; the receiver tells them apart through the bean.
     */
    public interface OnClickListener {
        void onItemClickListener(int position, ContactBean bean);
    }


}
