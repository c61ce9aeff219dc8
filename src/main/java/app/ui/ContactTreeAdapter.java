/*
 * Binds a mixed list of people and departments, each row showing a name, an icon and a path line.
 * A row with isShowHead set also shows a section header, "all people" or "all departments" by
 * type. A person gets an avatar by endpoint flag, a check mark, online status, and a short
 * department summary with duties appended. A department gets an arrow and its full ancestor path.
 * The current user's id is read from SharedPreferences, and clicks go to TreeClickListener with
 * the row position.
 */
package app.ui;

import com.pelrolin.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.bean.ContactBean;

import java.util.List;

public class ContactTreeAdapter extends RecyclerView.Adapter<ContactTreeAdapter.TreeViewHolder> {

    private Context context;

    private List<ContactBean> contacts;

    private TreeClickListener listener;

    public ContactTreeAdapter(List<ContactBean> contacts, Context context, TreeClickListener listener){
        this.contacts = contacts;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public TreeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new TreeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact_list, parent, false));
    }

    @Override
    public void onBindViewHolder(TreeViewHolder holder, int position) {
        final ContactBean contact = contacts.get(position);

        if(contact.isPeople()) {

            // Only rows flagged isShowHead show the people header; every other row hides it, so a
            // recycled holder never keeps a stale header.
            if (contact.isShowHead()) {
                holder.headerText.setVisibility(View.VISIBLE);
                holder.headerText.setText(context.getString(R.string.selbemex_contact_section_all_peoples));
            } else {
                holder.headerText.setVisibility(View.GONE);
            }

            // Only "0" means a person avatar; any other value, including null, shows the terminal
            // icon.
            if ("0".equals(contact.getUsrIsEndpoint())){
                holder.avatarView.setImageResource(R.drawable.ic_avatar_1);
            }else {
                holder.avatarView.setImageResource(R.drawable.ic_icon_terminal4);
            }

            holder.arrowIcon.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);

            holder.nameText.setText(contacts.get(position).getUsrNickName());

            // A chosen contact gets the filled check and others get the outline.
            if (contact.isChoose()) {
                holder.checkIcon.setImageResource(R.drawable.ic_check_black_24dp);
            } else {
                holder.checkIcon.setImageResource(R.drawable.ic_check_circle_outline_black_24dp);
            }

            // Reads "id" from the private preferences file named by user_table_name, defaulting to
            // -1 when it is absent, so that case compares against "-1".
            int myId = context.getSharedPreferences(context.getString(R.string.user_table_name),android.content.Context.MODE_PRIVATE).getInt("id", -1);
            String myIdStr = myId + "";
            // The current user's row always ends with a third check image, whatever isChoose says.
            if (contact.getUsrId().equals(myIdStr)) {
                holder.checkIcon.setImageResource(R.drawable.ic_check_24dp);
            }

            holder.statusText.setVisibility(View.VISIBLE);

            // Status 0 is offline, 1 is online, and any other value shows the account-exit label,
            // each in square brackets.
            if (contact.getOnLineStatus() == 0){
                holder.statusText.setText(String.format("[%s]", context.getString(R.string.l_device_offline)));
            }else if (contact.getOnLineStatus() == 1){
                holder.statusText.setText(String.format("[%s]", context.getString(R.string.l_device_online)));
            }else {
                holder.statusText.setText(String.format("[%s]", context.getString(R.string.l_account_exit)));
            }
            // Duties are appended after a slash only when non-null and non-empty. For example, the
            // summary "Sales/East" with duties "Manager" gives "Sales/East/Manager"; empty duties
            // leave "Sales/East".
            if (contact.getDuties() != null && !"".equals(contact.getDuties())){
                holder.pathText.setText(buildDepartmentSummary(contact) + "/" + contact.getDuties());
            }else {
                holder.pathText.setText(buildDepartmentSummary(contact));
            }
        } else {
            if (contact.isShowHead()){
                holder.headerText.setVisibility(View.VISIBLE);
                holder.headerText.setText(context.getString(R.string.selbemex_contact_section_all_departments));
            } else {
                holder.headerText.setVisibility(View.GONE);
            }
            holder.arrowIcon.setVisibility(View.VISIBLE);

            holder.checkIcon.setVisibility(View.GONE);

            holder.nameText.setText(contact.getDepartmentName());

            holder.avatarView.setImageResource(R.drawable.ic_icon_group_gray);

            holder.statusText.setVisibility(View.GONE);

            // Departments show their full ancestor chain rather than the two-part summary used for
            // people.
            String path = buildDepartmentPath(contact);
            holder.pathText.setText(path);

        }


        holder.itemLayout.setOnClickListener((v) -> {onItemClick(position, contact, v);});
    }

    /**
     * Joins getDepartFatherList with "/" and adds no trailing slash; a null or empty list gives
     * "". For example, ["HQ","Sales","East"] becomes "HQ/Sales/East".
     */
    private String buildDepartmentPath(ContactBean contact) {
        List<String> path = contact.getDepartFatherList();
        StringBuilder builder = new StringBuilder();
        if (path != null && path.size() > 0) {
            for (int i = 0; i < path.size(); i++) {
                if (i == path.size() - 1) {
                    builder.append(path.get(i));
                }else {
                    builder.append(path.get(i));
                    builder.append("/");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Picks the longest of the contact's department paths and keeps only its first two parts. For
     * example, [["HQ"],["HQ","Sales","East"]] gives "HQ/Sales". A null or empty list of paths
     * gives "".
     */
    private String buildDepartmentSummary(ContactBean contact) {
        List<List<String>> pathes = contact.getDepartListAnother();
        int max = 0;
        StringBuilder builder = new StringBuilder();
        if (pathes != null && pathes.size() > 0) {
            // 找出最长的
            for (int i = 0; i < pathes.size(); i++) {
                // max starts at 0 and the test uses <=, so among paths of equal length the last
                // one wins. Index 0 is first compared with itself.
                List<String> path = pathes.get(max);
                List<String> nextPath = pathes.get(i);
                if (path.size() <= nextPath.size()) {
                    max = i;
                }
            }

            // Caps the summary at two segments; a one-part path gives just that part with no
            // slash.
            int length = pathes.get(max).size() > 2 ? 2 : pathes.get(max).size();
            for (int i = 0; i < length; i++) {
                if (i == length - 1) {
                    builder.append(pathes.get(max).get(i));
                } else {
                    builder.append(pathes.get(max).get(i));
                    builder.append("/");
                }
            }
        }
        return builder.toString();
    }

    /**
     * The view argument is not used; the listener receives the position and contact.
     */
    private void onItemClick(int position, ContactBean contact, View view) {
        listener.onContactClick(position, contact);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Caches the eight row views once per inflated layout.
     */
    class TreeViewHolder extends RecyclerView.ViewHolder {

        TextView headerText;
        ImageView avatarView;
        TextView nameText;
        ImageView checkIcon;
        ImageView arrowIcon;
        LinearLayout itemLayout;
        TextView statusText;
        TextView pathText;

         public TreeViewHolder(View view){
             super(view);
             // The header text lives in the view whose id is contact_item_name_group.
             headerText = view.findViewById(R.id.contact_item_name_group);
             avatarView = view.findViewById(R.id.item_avatar);
             nameText = view.findViewById(R.id.contact_item_name);
             checkIcon = view.findViewById(R.id.contact_choose);
             arrowIcon = view.findViewById(R.id.contact_item_badge);
             itemLayout = view.findViewById(R.id.app_bar_name);
             statusText = view.findViewById(R.id.tips_status);
             pathText = view.findViewById(R.id.item_contact_list_path);
         }
    }

    public interface TreeClickListener {
        void onContactClick(int i, ContactBean contact);
    }

    /**
     * Replaces the list by reference and rebinds every visible row.
     */
    public void setContacts(List<ContactBean> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }
}
