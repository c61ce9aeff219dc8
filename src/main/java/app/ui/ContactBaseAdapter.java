/*
 * Fills a BaseAdapter-backed list with rows for ContactBean entries, each either a person or a
 * department. getCount, getItem and getItemId read the backing list directly. getView inflates
 * item_contact once per recycled row, caches its children in a ContactRowHolder kept as the view
 * tag, then fills either the person fields (avatar, name, online status) or the department fields
 * (icon, indicator, department name). setContacts swaps the list and asks the list view to redraw.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;

import java.util.ArrayList;

public class ContactBaseAdapter extends BaseAdapter {

    private ArrayList<ContactBean> contacts;
    private Context context;

    public ContactBaseAdapter(ArrayList<ContactBean> list, Context ctx) {
        this.contacts = list;
        this.context = ctx;
    }

    /**
     * Keeps the caller's list reference, not a copy; notifyDataSetChanged makes the list view
     * re-read getCount and rebind the visible rows.
     */
    public void setContacts(ArrayList<ContactBean> list) {
        this.contacts = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an entry's id changes when entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View listItemView, ViewGroup parent) {
        ContactBean bean = contacts.get(position);
        ContactRowHolder viewHolder;

        // Null means there is no row to recycle: inflate with attachToRoot false, since the list
        // view attaches rows itself, and store the looked-up children in the tag so later reuse
        // skips findViewById.
        if (listItemView == null) {
            viewHolder = new ContactRowHolder();
            listItemView = LayoutInflater.from(context).inflate(
                    R.layout.item_contact, parent, false);
            viewHolder.avatar = listItemView.findViewById(R.id.iv_account);
            viewHolder.endpointIcon = listItemView.findViewById(R.id.iv_arrow);
            viewHolder.nameText = listItemView.findViewById(R.id.tv_name);
            viewHolder.statusText = listItemView.findViewById(R.id.tv_online);
            viewHolder.departmentText = listItemView.findViewById(R.id.tv_depart);
            listItemView.setTag(viewHolder);
        } else {
            viewHolder = (ContactRowHolder) listItemView.getTag();
        }

        // Both branches set the visibility of all five holder views, because a recycled row may
        // last have shown the other kind of entry.
        if (bean.isPeople()) {
            // 显示联系人相关控件
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.avatar.setVisibility(View.VISIBLE);

            // 设置头像
            String endpoint = bean.getUsrIsEndpoint();
            // Only the exact string "0" selects the personal-device image; null or any other value
            // selects the meeting-device image.
            if ("0".equals(endpoint)) {
                viewHolder.avatar.setImageResource(R.drawable.rbz_zjy_device_personalnormal);
            } else {
                viewHolder.avatar.setImageResource(R.drawable.rbz_zjy_device_meetingnormal);
            }

            viewHolder.endpointIcon.setVisibility(View.GONE);
            // 设置姓名
            viewHolder.nameText.setText(bean.getUsrNickName());

            // 设置在线状态
            if (bean.getOnLineStatus() == 0) {
                // Status 0 maps to not_online, 1 to in_meeting and any other value to on_line,
                // each with its own fixed text color.
                viewHolder.statusText.setTextColor(Color.parseColor("#90949A"));
                String statusText = context.getResources().getString(R.string.not_online);
                viewHolder.statusText.setText(statusText);
            } else {
                if (bean.getOnLineStatus() == 1) {
                    viewHolder.statusText.setTextColor(Color.parseColor("#408CFF"));
                    String statusText = context.getResources().getString(R.string.in_meeting);
                    viewHolder.statusText.setText(statusText);
                } else {
                    viewHolder.statusText.setTextColor(Color.parseColor("#FAA267"));
                    String statusText = context.getResources().getString(R.string.on_line);
                    viewHolder.statusText.setText(statusText);
                }
            }

            viewHolder.departmentText.setVisibility(View.GONE);

        } else {
            viewHolder.avatar.setImageResource(R.drawable.contacts_department);
            viewHolder.endpointIcon.setVisibility(View.VISIBLE);
            viewHolder.avatar.setVisibility(View.VISIBLE);
            // 部门相关显示
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.nameText.setVisibility(View.GONE);
            viewHolder.departmentText.setVisibility(View.VISIBLE);
            // 设置部门名称
            viewHolder.departmentText.setText(bean.getDepartmentName());
        }

        return listItemView;
    }

    /**
     * 视图容器类
     */
    private class ContactRowHolder {
        private ImageView avatar;
        private ImageView endpointIcon;
        private TextView nameText;
        private TextView statusText;
        private TextView departmentText;
    }
}
