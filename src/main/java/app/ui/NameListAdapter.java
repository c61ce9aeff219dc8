/*
 * Shows the nickname of each ContactBean in a RecyclerView, one item_name_list row per entry.
 * onCreateViewHolder inflates the row, NameViewHolder caches its tv_name text view, and
 * onBindViewHolder only sets that text. setContacts swaps the backing list reference and triggers
 * a full rebind.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;

import java.util.List;

public class NameListAdapter extends RecyclerView.Adapter<NameListAdapter.NameViewHolder> {

    private Context context;
    private List<ContactBean> contacts;

    public NameListAdapter(Context context, List<ContactBean> contacts) {
        this.context = context;
        this.contacts = contacts;
    }


    /**
     * The new list is used as given, not copied, so later changes to it need another notify call
     * before they show.
     */
    public void setContacts(List<ContactBean> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull NameViewHolder holder, int position) {
        ContactBean bean =  contacts.get(position);
        holder.nameText.setText(bean.getUsrNickName());
    }

    @NonNull
    @Override
    public NameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_name_list, parent, false);
        return new NameViewHolder(itemView);
    }

    class NameViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public NameViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }
}
