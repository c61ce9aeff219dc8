/*
 * Binds ContactBean entries to contact_item_new_meet rows for picking meeting participants,
 * drawing either a person row with a choose marker or a group row with a right-hand arrow. The
 * head icon depends on whether usrIsEndpoint equals "terminal". The current account id comes from
 * shared preferences. A person row is drawn as not selectable when it is the current account or
 * matches the second entry of ZjMainActivity's selected contacts. Clicks go to the supplied
 * listener, and updateList swaps the list and redraws every row.
 */
package com.pelrolin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;

import java.util.List;

/**
 * 发起会议-联系人条目
 */
public class ContactConferenceCloudAdapter extends RecyclerView.Adapter<ContactConferenceCloudAdapter.ViewHolder> {
    /**
     * Held by reference and replaced as a whole by updateList.
     */
    private List<ContactBean> dataList;
    private Context context;
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onItemClickListener(int pos, ContactBean data);
    }

    public ContactConferenceCloudAdapter(List<ContactBean> dataList, Context context, OnClickListener onClickListener) {
        this.dataList = dataList;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.contact_item_new_meet, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        ContactBean data = dataList.get(i);
        if (data.isPeople()) {
            // 默认头像
            if ("terminal".equals(data.getUsrIsEndpoint())) {
                viewHolder.imageHead.setImageResource(R.mipmap.icon_terminal);    // 终端
            } else {
                viewHolder.imageHead.setImageResource(R.mipmap.icon_user);    // 大众
            }

            // Both branches set the visibility of imageRight, imageChoose and textName because
            // recycled holders keep their previous row's state.
            viewHolder.imageRight.setVisibility(View.GONE);
            viewHolder.imageChoose.setVisibility(View.VISIBLE);
            viewHolder.textName.setVisibility(View.VISIBLE);
            viewHolder.textName.setText(dataList.get(i).getUsrNickName());

            if (data.isChoose()) {
                viewHolder.imageChoose.setImageResource(R.drawable.icon_people_opt_s);
            } else {
                viewHolder.imageChoose.setImageResource(R.mipmap.btn_select_n);
            }
            // 过滤掉我自己
            String myId = context.getSharedPreferences(context.getString(R.string.shared_prefs_account_info), Context.MODE_PRIVATE).getInt("id", -1) + "";
            // Precondition: ZjMainActivity.getInstance() must exist, and its selected-contacts
            // list must hold at least two entries whenever a person row binds. A match on either
            // id overrides the chosen or unchosen icon set above.
            if (data.getUsrId().equals(myId) || data.getUsrId().equals(ZjMainActivity.getInstance().getSelectedContacts().get(1).getUsrId())) {
                viewHolder.imageChoose.setImageResource(R.drawable.icon_people_opt_not);
            }
        } else {
            // Group rows hide the chooser and the name and show only the arrow and the box icon.
            viewHolder.imageRight.setVisibility(View.VISIBLE);
            viewHolder.imageChoose.setVisibility(View.GONE);
            viewHolder.textName.setVisibility(View.GONE);
            viewHolder.imageHead.setImageResource(R.drawable.box);
        }

        // The lambda captures this bind's position and bean; the next bind of the holder replaces
        // it.
        viewHolder.itemBg.setOnClickListener(view -> onClickListener.onItemClickListener(i, data));

    }

    /**
     * Rebinds every row against the new list, with no diffing.
     */
    public void updateList(List<ContactBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageHead;
        ImageView imageChoose;
        ImageView imageRight;
        TextView textName;
        RelativeLayout itemBg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageHead = itemView.findViewById(R.id.ivBox);
            imageChoose = itemView.findViewById(R.id.ivChoose);
            imageRight = itemView.findViewById(R.id.ivRight);
            textName = itemView.findViewById(R.id.tvName);
            itemBg = itemView.findViewById(R.id.item_bg);
        }
    }
}
