/*
 * Binds a flat list of ContactBean entries, each either a person or a department according to
 * isPeople. People get an avatar chosen by the endpoint flag, a check mark that follows isChoose,
 * and an online-status label. Departments show only their name and a group icon. Every row's click
 * goes to ListClickListener with its position, and setContacts replaces the list and rebinds all
 * rows.
 */
package app.ui;

import com.pelrolin.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import session.UserSession;

import com.pelrolin.bean.ContactBean;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ListViewHolder> {

    private Context context;
    private List<ContactBean> contacts;
    private ListClickListener listener;

    public ContactListAdapter(List<ContactBean> contacts, Context context, ListClickListener listener){
        this.contacts = contacts;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false; RecyclerView adds the row to parent itself.
        return new ListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact_list_other, parent, false));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        final ContactBean contact = contacts.get(position);
        // Holders are recycled between people and departments, so each branch sets the visibility
        // of every view it toggles; otherwise a row could keep views shown for its previous type.
        if(contact.isPeople()){

            // Only the exact string "0" means a person; any other value, including null, shows the
            // terminal icon.
            if ("0".equals(contact.getUsrIsEndpoint())){
                holder.avatarView.setImageResource(R.drawable.ic_avatar_1);
            }else {
                holder.avatarView.setImageResource(R.drawable.ic_icon_terminal4);
            }

            holder.badgeIcon.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.departmentText.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.nameText.setText(contacts.get(position).getUsrNickName());

            // A chosen contact gets the filled check and others get the outline.
            if (contact.isChoose()) {
                holder.checkIcon.setImageResource(R.drawable.ic_check_black_24dp);
            } else {
                holder.checkIcon.setImageResource(R.drawable.ic_check_circle_outline_black_24dp);
            }

            String myIdStr = "" + UserSession.getInstance().getUserId();
            // The current user's row always ends with a third check image, overriding the isChoose
            // result set just above.
            if (contact.getUsrId().equals(myIdStr)) {
                holder.checkIcon.setImageResource(R.drawable.ic_check_24dp);
            }
            // Status 0 is offline, 1 is online, and any other value shows the account-exit label.
            // For example, 1 gives the online string wrapped in square brackets.
            if (contact.getOnLineStatus() == 0){
                holder.statusText.setText(String.format("[%s]", context.getString(R.string.l_device_offline)));
            }else if (contact.getOnLineStatus() == 1){
                holder.statusText.setText(String.format("[%s]", context.getString(R.string.l_device_online)));
            }else {
                holder.statusText.setText(String.format("[%s]", context.getString(R.string.l_account_exit)));
            }

        } else {
            holder.statusText.setVisibility(View.GONE);
            holder.badgeIcon.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.GONE);
            holder.departmentText.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.GONE);
            holder.departmentText.setText(contact.getDepartmentName());
            holder.avatarView.setImageResource(R.drawable.ic_icon_group_gray);
        }

        // The whole item layout takes the click, and it reports the position captured when this
        // row was bound.
        holder.itemLayout.setOnClickListener((v) -> {onItemClick(position, contact, v);});
    }

    /**
     * The view argument is not used; only the position and contact reach the listener.
     */
    private void onItemClick(int i, ContactBean contact, View view) {
        listener.onContactClick(i, contact);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Caches the seven row views once per inflated layout.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        ImageView checkIcon;
        ImageView badgeIcon;
        TextView nameText;
        ConstraintLayout itemLayout;
        TextView statusText;
        TextView departmentText;
        public ListViewHolder(View view){
            super(view);
            avatarView = view.findViewById(R.id.item_avatar);
            checkIcon = view.findViewById(R.id.contact_choose);
            badgeIcon = view.findViewById(R.id.contact_item_badge);
            nameText = view.findViewById(R.id.contact_item_name);
            itemLayout = view.findViewById(R.id.app_bar_name);
            statusText = view.findViewById(R.id.tips_status);
            departmentText = view.findViewById(R.id.contact_item_name_group);
        }
    }

    public interface ListClickListener {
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
