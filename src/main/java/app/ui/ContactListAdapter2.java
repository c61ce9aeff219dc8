/*
 * Binds ContactBean entries into item_contact_select rows of a RecyclerView used to pick contacts:
 * persons get a check box, device icon and name, and departments get a department icon and an
 * arrow. Either kind can open a section header when isShowHead is set. The second text line is a
 * slash-joined parent path from buildDepartPath, with duties appended for persons. Each row
 * container's click goes through onItemClick to the OnContactClickListener given to the
 * constructor, and setContacts replaces the list and rebinds every row.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;

import java.util.List;

public class ContactListAdapter2 extends RecyclerView.Adapter<ContactListAdapter2.ContactViewHolder> {

    private Context context;
    private List<ContactBean> contacts;
    /**
     * Stored as given and invoked directly on every row click, so it has to be non-null.
     */
    private OnContactClickListener listener; // item点击回调

    // 点击事件接口
    public interface OnContactClickListener {
        void onContactClick(int position, ContactBean contact);
    }

    public ContactListAdapter2(List<ContactBean> contacts, Context context, OnContactClickListener listener) {
        this.contacts = contacts;
        this.context = context;
        this.listener = listener;
    }

    // 构建院系路径
    private String buildDepartPath(ContactBean contact) {
        // A null or empty parent list yields an empty string.
        List<String> departPathList = contact.getDepartFatherList();

        // 拼接路径：如 ["A"] → "A"；["A","B"] → "A/B"；["A","B","C"] → "A/B/C"
        StringBuilder departPath = new StringBuilder();
        if (departPathList != null && departPathList.size() > 0) {
            for (int i = 0; i < departPathList.size(); i++) {
                if (i == departPathList.size() - 1) {
                    departPath.append(departPathList.get(i));
                } else {
                    departPath.append(departPathList.get(i)).append("/");
                }
            }
        }
        return departPath.toString();
    }
    /**
     * position is the value captured when the row was last bound, not a freshly queried adapter
     * position.
     */
    private void onItemClick(int position, ContactBean contact, View itemView) {
        // 回调给外部
        listener.onContactClick(position, contact);
    }
    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        ContactBean contact = contacts.get(position);

        // Persons and departments share one layout, so each branch resets the header views, check
        // box and arrow that the other branch may have changed on a recycled holder.
        if (contact.isPeople()) {
            // 处理“常用联系人/组织架构”头部
            if (contact.isShowHead()) {
                // Person entries flagged isShowHead start the recent-contacts section; the
                // iv_department image and the divider appear only together with the header.
                holder.headerTitle.setVisibility(View.VISIBLE);
                holder.headerTitle.setText(context.getString(R.string.MonitorList_recent_contacts));
                holder.avatar.setVisibility(View.VISIBLE);
                holder.headerDivider.setVisibility(View.VISIBLE);
            } else {
                holder.headerTitle.setVisibility(View.GONE);
                holder.avatar.setVisibility(View.GONE);
                holder.headerDivider.setVisibility(View.GONE);
            }
            holder.checkIcon.setVisibility(View.VISIBLE);

            // 设置选中状态
            if (contact.isChoose()) {
                holder.checkIcon.setImageResource(R.drawable.contacts_check_box_selected);
            } else {
                holder.checkIcon.setImageResource(R.mipmap.contacts_check_box_unselected);
            }

            SharedPreferences preferences = context.getSharedPreferences(
                    context.getString(R.string.default_file_name), Context.MODE_PRIVATE);
            // The stored int under "id" (default -1) is turned into a string to compare with
            // getUsrId, e.g. a stored 42 becomes "42".
            String userId = preferences.getInt("id", -1) + "";
            // The logged-in user and the contact matching element 1 of ZjMainActivity's selected
            // contacts always show the no-select image whatever isChoose says; reading element 1
            // needs that list to hold at least two entries.
            if (contact.getUsrId().equals(userId) ||
                    contact.getUsrId().equals(ZjMainActivity.getInstance().getSelectedContacts().get(1).getUsrId())) {
                holder.checkIcon.setImageResource(R.drawable.contacts_check_box_noselected);
            }

            // 设置设备图标
            String endpoint = contact.getUsrIsEndpoint();
            // Only the exact value "terminal" picks the terminal icon; null or anything else picks
            // the conference icon.
            if (!"terminal".equals(endpoint)) {
                holder.endpointIcon.setImageResource(R.mipmap.icon_device_conference);
            } else {
                holder.endpointIcon.setImageResource(R.mipmap.icon_device_terminal);
            }

            holder.nameText.setText(contact.getUsrNickName());
            holder.arrowIcon.setVisibility(View.GONE);
            // 设置部门和职位
            if (contact.getDuties() == null || "".equals(contact.getDuties())) {
                // Null or empty duties leave only the path; otherwise they follow a slash, e.g.
                // path "A/B" with duties "Lead" gives "A/B/Lead".
                holder.dutiesText.setText(buildDepartPath(contact));
            } else {
                holder.dutiesText.setText(buildDepartPath(contact) + "/" + contact.getDuties());
            }

        } else {
            // 处理部门节点
            holder.checkIcon.setVisibility(View.GONE);
            // 处理“常用联系人/组织架构”头部
            if (contact.isShowHead()) {
                holder.headerTitle.setVisibility(View.VISIBLE);
                // Department entries flagged isShowHead use the all-members header text instead of
                // the recent-contacts one.
                holder.headerTitle.setText(context.getString(R.string.MonitorList_all_members));
                holder.avatar.setVisibility(View.VISIBLE);
                holder.headerDivider.setVisibility(View.VISIBLE);
            } else {
                holder.headerTitle.setVisibility(View.GONE);
                holder.avatar.setVisibility(View.GONE);
                holder.headerDivider.setVisibility(View.GONE);
            }
            holder.arrowIcon.setVisibility(View.VISIBLE);
            // Departments reuse endpointIcon for the department image and force it visible; the
            // name line shows the department name and the second line its parent path.
            holder.endpointIcon.setImageResource(R.drawable.contact_department);
            holder.endpointIcon.setVisibility(View.VISIBLE);
            holder.nameText.setText(contact.getDepartmentName());
            holder.dutiesText.setText(buildDepartPath(contact));

        }
        // 列表项点击
        holder.itemContainer.setOnClickListener(v ->
                onItemClick(position, contact, v));
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_contact_select, parent, false);
        return new ContactViewHolder(itemView);
    }

    public void setContacts(List<ContactBean> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Looks up the row's children once per inflated view so binding does no lookups.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar, checkIcon, endpointIcon, arrowIcon, headerDivider;
        TextView nameText, dutiesText, headerTitle, subtitleText;
        LinearLayout itemContainer;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_department);
            headerTitle = itemView.findViewById(R.id.tv_header_title);
            headerDivider = itemView.findViewById(R.id.iv_header_divider);
            checkIcon = itemView.findViewById(R.id.iv_select);
            endpointIcon = itemView.findViewById(R.id.iv_account);
            nameText = itemView.findViewById(R.id.tv_name);
            subtitleText = itemView.findViewById(R.id.tv_online);
            dutiesText = itemView.findViewById(R.id.tv_depart_pos);
            arrowIcon = itemView.findViewById(R.id.iv_arrow);
            itemContainer = itemView.findViewById(R.id.lly_item);
        }
    }
}
