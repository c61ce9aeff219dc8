/*
 * Binds ContactBean entries into item_select_contact rows of a RecyclerView for picking contacts:
 * persons show a device icon, name and check box, and departments show a department image, name
 * and the iv_arrow indicator. Every row container forwards clicks through onItemClick to the
 * OnSelectItemClickListener with the position and bean captured at bind time. setContacts replaces
 * the list and rebinds all rows.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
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

public class SelectContactAdapter extends RecyclerView.Adapter<SelectContactAdapter.SelectViewHolder> {

    private Context context;
    private List<ContactBean> contacts;
    /**
     * Stored as given and invoked directly on every row click, so it has to be non-null.
     */
    private OnSelectItemClickListener listener;

    // 选中/点击事件接口
    public interface OnSelectItemClickListener {
        void onItemSelected(int position, ContactBean bean);
    }

    public SelectContactAdapter(List<ContactBean> contacts, Context context, OnSelectItemClickListener listener) {
        this.contacts = contacts;
        this.context = context;
        this.listener = listener;
    }

    private void onItemClick(int position, ContactBean contact, View itemView) {
        // 回调给外部
        listener.onItemSelected(position, contact);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectViewHolder holder, int position) {
        ContactBean bean = contacts.get(position);

        // Both branches set the visibility of statusIcon, checkIcon and nameText, because a
        // recycled holder may last have shown the other kind of entry.
        if (bean.isPeople()) { // 处理联系人
            // Only the exact string "terminal" selects the terminal icon; null or any other value
            // selects the conference icon.
            String endpoint = bean.getUsrIsEndpoint();
            // 设置设备图标
            if (!"terminal".equals(endpoint)) {
                holder.avatar.setImageResource(R.mipmap.icon_device_conference);
            } else {
                holder.avatar.setImageResource(R.mipmap.icon_device_terminal);
            }
            holder.statusIcon.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);

            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(contacts.get(position).getUsrNickName());

            // 设置选中状态
            if (bean.isChoose()) {
                holder.checkIcon.setImageResource(R.drawable.contacts_check_box_selected);
            } else {
                holder.checkIcon.setImageResource(R.mipmap.contacts_check_box_unselected);
            }

            SharedPreferences preferences = context.getSharedPreferences(
                    context.getString(R.string.default_file_name), Context.MODE_PRIVATE);
            // The stored int under "id" (default -1) becomes a string for comparison with
            // getUsrId, e.g. 42 becomes "42", and with no stored id the comparison is against
            // "-1".
            String userId = preferences.getInt("id", -1) + "";
            // The logged-in user and the contact matching element 1 of ZjMainActivity's selected
            // contacts keep a visible box but show the no-select image regardless of isChoose;
            // element 1 requires that list to hold at least two entries.
            if (bean.getUsrId().equals(userId) ||
                    bean.getUsrId().equals(ZjMainActivity.getInstance().getSelectedContacts().get(1).getUsrId())) {
                holder.checkIcon.setImageResource(R.drawable.contacts_check_box_noselected);
            }
        } else { // 处理部门
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(bean.getDepartmentName());
            // Departments reuse the avatar view for the department image.
            holder.avatar.setImageResource(R.drawable.contact_department);
        }
        // 列表项点击
        holder.itemContainer.setOnClickListener(v ->
                onItemClick(position, bean, v));
    }

    @NonNull
    @Override
    public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_select_contact, parent, false);
        return new SelectViewHolder(itemView);
    }

    public void setContacts(List<ContactBean> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    class SelectViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar, checkIcon, statusIcon;
        TextView nameText;
        RelativeLayout itemContainer;

        public SelectViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_account);
            checkIcon = itemView.findViewById(R.id.iv_select);
            statusIcon = itemView.findViewById(R.id.iv_arrow);
            nameText = itemView.findViewById(R.id.tv_name);
            itemContainer = itemView.findViewById(R.id.rly_item);
        }
    }
}
