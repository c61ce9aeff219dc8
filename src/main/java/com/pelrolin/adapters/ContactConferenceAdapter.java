/*
 * Binds a list of ContactBean entries to item_contact rows, drawing each entry either as a person
 * row or, when isPeople() is false, as a department row. A person row shows a head icon, the
 * nickname, a choose marker and a bracketed online status. A department row shows only the
 * department name, a box icon and a right-hand arrow. Taps on a row are passed to the supplied
 * OnClickListener; the adapter never changes selection itself, so the caller edits the beans and
 * calls updateList to redraw.
 */
package com.pelrolin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;

import java.util.List;

public class ContactConferenceAdapter extends RecyclerView.Adapter<ContactConferenceAdapter.ViewHolder> {
    /**
     * Held by reference and replaced as a whole by updateList; the adapter never edits the list.
     */
    private List<ContactBean> dataList;
    private Context context;
    private OnClickListener onClickListener;

    /**
     * Receives the row position from the last bind and the bean shown there.
     */
    public interface OnClickListener {
        void onItemClickListener(int pos, ContactBean data);
    }

    public ContactConferenceAdapter(List<ContactBean> dataList, Context context, OnClickListener onClickListener) {
        this.dataList = dataList;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        ContactBean data = dataList.get(i);
        // Both branches set the visibility of the same five views because holders are recycled; a
        // holder last used for a department row still has textName GONE and must be made visible
        // again here.
        if (data.isPeople()) {
            // Only the exact string "0" selects the user icon; any other value, including null,
            // selects the terminal icon.
            viewHolder.imageHead.setImageResource(("0").equals(data.getUsrIsEndpoint()) ? R.drawable.icon_user_online : R.drawable.icon_terminal_online);

            viewHolder.imageRight.setVisibility(View.GONE);
            viewHolder.imageChoose.setVisibility(View.VISIBLE);
            viewHolder.textName.setVisibility(View.VISIBLE);
            viewHolder.textDepartmentName.setVisibility(View.GONE);
            viewHolder.textStatus.setVisibility(View.VISIBLE);

            viewHolder.textName.setText(dataList.get(i).getUsrNickName());
            if (data.isChoose()) {
                viewHolder.imageChoose.setImageResource(R.drawable.icon_people_opt_s);
            } else {
                viewHolder.imageChoose.setImageResource(R.mipmap.btn_select_n);
            }
            // The numeric account id is turned into a String so it can be compared with usrId.
            String myId = "" + ZjPreferences.instance().getAccountId();
            // This override runs after the chosen and unchosen icons, so the current account's own
            // row always shows the disabled marker, whatever isChoose() says.
            if (data.getUsrId().equals(myId)) {
                viewHolder.imageChoose.setImageResource(R.drawable.icon_people_opt_not);
            }

            // Status 0 is offline and 1 is online; any other value, for example 2 or -1, is shown
            // as in conference. Each label is wrapped in square brackets.
            if (data.getOnLineStatus() == 0) {
                viewHolder.textStatus.setText(String.format("[%s]", this.context.getString(R.string.contact_status_offline)));
            } else if (data.getOnLineStatus() == 1) {
                viewHolder.textStatus.setText(String.format("[%s]", this.context.getString(R.string.contact_status_online)));
            } else {
                viewHolder.textStatus.setText(String.format("[%s]", this.context.getString(R.string.contact_status_inconference)));
            }


        } else {
            // Department rows hide the status, the chooser and the name field, and show the
            // department-name field in their place.
            viewHolder.textStatus.setVisibility(View.GONE);
            viewHolder.imageRight.setVisibility(View.VISIBLE);
            viewHolder.imageChoose.setVisibility(View.GONE);
            viewHolder.textDepartmentName.setVisibility(View.VISIBLE);
            viewHolder.textName.setVisibility(View.GONE);
            viewHolder.textDepartmentName.setText(data.getDepartmentName());
            viewHolder.imageHead.setImageResource(R.drawable.box);
        }

        // Each bind replaces the listener on the recycled row, so the captured position and bean
        // always belong to the latest bind.
        viewHolder.itemBg.setOnClickListener(view -> onClickListener.onItemClickListener(i, data));

    }

    /**
     * No diffing is done: every row is rebound against the new list.
     */
    public void updateList(List<ContactBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binding does no view searches.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageHead;
        ImageView imageChoose;
        ImageView imageRight;
        TextView textName;
        ConstraintLayout itemBg;
        TextView textStatus;
        TextView textDepartmentName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageHead = itemView.findViewById(R.id.image_head);
            imageChoose = itemView.findViewById(R.id.image_choose);
            imageRight = itemView.findViewById(R.id.image_right);
            textName = itemView.findViewById(R.id.text_name);
            itemBg = itemView.findViewById(R.id.item_bg);
            textStatus = itemView.findViewById(R.id.text_status);
            textDepartmentName = itemView.findViewById(R.id.text_department_name);
        }
    }
}
