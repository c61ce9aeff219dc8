/*
 * Lists the contacts in the picker activity's selected list and lets the user untick them before
 * confirming. The list is the activity's selectedContacts itself. Tapping any row but the first
 * flips its chosen flag, and each time the fragment is hidden or shown, unticked entries are
 * removed from that list. Confirming copies selectedContacts into the candidate list and opens a
 * fresh root department fragment over this one; the other buttons close or reset the panel.
 */
package app.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.contacts3.ContactPanel;
import app.contacts3.ContactRemoveListener;

import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet.PreContactsChooseCloudActivity;

import java.util.List;

public class ContactSelectFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ContactRemoveListener {

    private RelativeLayout closeLayout;
    private TextView confirmText, titleText;
    private ListView listView;

    private SelectedAdapter adapter;
    private ConstraintLayout confirmLayout;

    private ContactPanel panel;
    private LayoutInflater inflater;

    /**
     * Needs the views found in onCreateView and a panel set beforehand. The adapter is built
     * directly over selectedContacts, so taps and removals show after a redraw.
     */
    private void setup() {
        confirmLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        // Puts the panel in loading mode while this list is up; onHiddenChanged turns it off when
        // hidden and back on when shown.
        panel.setLoading(true);

        adapter = new SelectedAdapter(PreContactsChooseCloudActivity.getInstance().selectedContacts);
        listView.setAdapter(adapter);

        titleText.setText(R.string.selected_people);
        confirmText.setText("确定");
        confirmText.setTextColor(getResources().getColor(R.color.common_gray));
    }

    /**
     * Copies selectedContacts, as it stands at this moment, into the cleared candidate list.
     * Entries unticked here are pruned from selectedContacts only later, in onHiddenChanged, when
     * this fragment is hidden.
     */
    private void confirmSelection() {
        PreContactsChooseCloudActivity.getInstance().candidateContacts.clear();
        PreContactsChooseCloudActivity.getInstance().candidateContacts.addAll(PreContactsChooseCloudActivity.getInstance().selectedContacts);

        panel.updateCount(0);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Created with no arguments and no level, so it loads as the top of the directory at level
        // 0.
        ContactDepartmentFragment department = new ContactDepartmentFragment();
        department.setPanel(panel);

        transaction.hide(this);
        transaction.add(R.id.panel_content, department);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Registered as a listener in onCreateView, but it takes no action on removals.
     */
    @Override
    public void onContactRemoved(ContactBean contact) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_layout:
                confirmSelection();
                break;

            case R.id.close_layout:
                panel.close();
                break;

            case R.id.confirm_text:
                panel.reset();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.fragment_contact_select, container, false);
        closeLayout = v.findViewById(R.id.close_layout);
        confirmLayout = v.findViewById(R.id.confirm_layout);
        confirmText = v.findViewById(R.id.confirm_text);
        titleText = v.findViewById(R.id.title_text);
        listView = v.findViewById(R.id.listview);
        setup();

        PreContactsChooseCloudActivity.getInstance().addListener(this);

        return v;
    }

    /**
     * Removes unticked entries from selectedContacts in place, stepping back one after each
     * removal so the entry shifted into that slot is also checked. Example: [A ticked, B unticked,
     * C ticked] removes B at index 1, drops back to 0, and next checks C, now at index 1.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        panel.setLoading(!hidden);

        for (int i = 0; i < PreContactsChooseCloudActivity.getInstance().selectedContacts.size(); i++) {
            if (!PreContactsChooseCloudActivity.getInstance().selectedContacts.get(i).isChoose()) {
                PreContactsChooseCloudActivity.getInstance().selectedContacts.remove(i);
                i--;
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void onIndexChanged(int index) {
    }

    /**
     * The first entry cannot be toggled, so its tap only redraws. Unticking leaves the entry in
     * the list until onHiddenChanged prunes it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) {
            PreContactsChooseCloudActivity.getInstance().selectedContacts.get(position).setChoose(!PreContactsChooseCloudActivity.getInstance().selectedContacts.get(position).isChoose());
        }
        adapter.notifyDataSetChanged();
    }

    public void setPanel(ContactPanel panel) {
        this.panel = panel;
    }

    private class SelectedAdapter extends BaseAdapter {
        private List<ContactBean> items;

        public SelectedAdapter(List<ContactBean> i) {
            this.items = i;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Only person rows get their name, icon and check state set here; the first position is
         * then given its own check icon.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ContactBean contact = items.get(position);
            SelectedViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new SelectedViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.selected_people_item, viewGroup, false);
                viewHolder.icon = convertView.findViewById(R.id.contact_icon);
                viewHolder.nameText = convertView.findViewById(R.id.name_text);
                viewHolder.checkIcon = convertView.findViewById(R.id.check_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SelectedViewHolder) convertView.getTag();
            }

            if (contact.isPeople()) {
                viewHolder.nameText.setText(contact.getUsrNickName());
                viewHolder.checkIcon.setVisibility(View.VISIBLE);

                if (!"terminal".equals(contact.getUsrIsEndpoint())) {
                    viewHolder.icon.setImageResource(R.drawable.default_user_icon);
                } else {
                    viewHolder.icon.setImageResource(R.drawable.default_icon);
                }

                if (items.get(position).isChoose()) {
                    viewHolder.checkIcon.setImageResource(R.drawable.selected_circle_on);
                } else {
                    viewHolder.checkIcon.setImageResource(R.mipmap.selected_circle_bg);
                }
            }

            // Set after the chosen-state icon so it overrides it for the first entry, which
            // onItemClick never toggles.
            if (position == 0) {
                viewHolder.checkIcon.setImageResource(R.drawable.selected_circle);
            }

            return convertView;
        }

        private class SelectedViewHolder {
            private ImageView icon, checkIcon;

            private TextView nameText;

        }
    }
}
