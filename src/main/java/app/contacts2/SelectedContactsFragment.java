/*
 * Shows the invited contacts kept on ZjMainActivity's instance as a four-column grid and edits
 * that shared list in place. Marker entries with usrId "+" and "-" are stripped and re-added after
 * the real contacts each time the views are built. Card actions arrive through onContactAction:
 * removing a contact, opening the department picker to add more, or toggling the adapter's
 * selectable state. The call button strips the markers before asking the host to place the call.
 */
package app.contacts2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.start_conference.StartConferenceCloudActivity;

import app.ui.ContactCardAdapter;

import v4.SelectedContactsBinding;

import java.util.List;

public class SelectedContactsFragment extends Fragment implements ContactCardAdapter.ContactActionListener, View.OnClickListener {
    SelectedContactsBinding binding;
    ContactCardAdapter adapter;
    /**
     * The adapter gets the new value, since setSelectable is passed the inverse before the field
     * flips.
     */
    private boolean allSelected = false;

    public static SelectedContactsFragment newInstance() {
        SelectedContactsFragment fragment = new SelectedContactsFragment();
        return fragment;
    }

    /**
     * Removes entries from the shared list while iterating, and stepping i back after a removal
     * rechecks the element that shifted into that slot. For [a, +, -], removing + moves - to index
     * 1, and the step back lets it be removed too.
     */
    private void removeAllPlaceholders() {
        List<ContactBean> contacts = ZjMainActivity.getInstance().getInvitedContacts();
        for (int i = 0; i < contacts.size(); i++) {
            if ("+".equals(contacts.get(i).getUsrId())
                    || "-".equals(contacts.get(i).getUsrId())
                    ) {
                contacts.remove(i);
                i--;
            }
        }
    }

    private void addAddPlaceholder() {
        ContactBean seat = new ContactBean();
        seat.setUsrId("+");
        ZjMainActivity.getInstance().getInvitedContacts().add(seat);
    }

    private void addRemovePlaceholder() {
        ContactBean seat = new ContactBean();
        seat.setUsrId("-");
        ZjMainActivity.getInstance().getInvitedContacts().add(seat);
    }

    private void removeRemovePlaceholder() {
        List<ContactBean> contacts = ZjMainActivity.getInstance().getInvitedContacts();
        for (int i = 0; i < contacts.size(); i++) {
            if ("-".equals(contacts.get(i).getUsrId())) {
                contacts.remove(i);
                i--;
            }
        }
    }

    private void initViews() {
        removeAllPlaceholders();
        List<ContactBean> contacts = ZjMainActivity.getInstance().getInvitedContacts();
        // Sizes are counted after the markers are stripped: two contacts give [a, b, +], three
        // give [a, b, c, +, -], and fewer than two get no marker.
        if (contacts.size() == 2) {
            addAddPlaceholder();
        } else if (contacts.size() > 2) {
            addAddPlaceholder();
            addRemovePlaceholder();
        }

        adapter = new ContactCardAdapter(contacts, getActivity(), this);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        binding.selectedList.setLayoutManager(manager);
        binding.selectedList.setAdapter(adapter);

        binding.backButton.setOnClickListener(this);
        binding.callButton.setOnClickListener(this);
        // action_button is the enterprise screen's call button on the shared layout.
        binding.actionButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.call_button:
                // Markers are stripped so the invited list holds only real contacts when makeCall
                // runs.
                removeAllPlaceholders();
                ((StartConferenceCloudActivity) getActivity()).makeCall();
                break;
            case R.id.back_button:
                getActivity().finish();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SelectedContactsBinding.inflate(inflater);
        initViews();
        return binding.getRoot();
    }

    /**
     * Registers itself as the host's current fragment each time it resumes, and hides the bottom
     * bar that the picker screens show.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((StartConferenceCloudActivity) getActivity()).hideBottomBar();
        ((StartConferenceCloudActivity) getActivity()).currentFragment = SelectedContactsFragment.this;
    }

    @Override
    public void onContactAction(int position, ContactBean info, int action) {
        // action 0: remove the given contact, 1: pick more contacts, 2: toggle the adapter's selectable state

        //清空选人列表，将展播人加入选择列表
        if (action == 1) {
            // Markers are stripped before the copy so no "+" or "-" entry enters the selected
            // list. The picker then opens at type 1 with the invited contacts already selected.
            ZjMainActivity.getInstance().getSelectedContacts().clear();
            removeAllPlaceholders();
            ZjMainActivity.getInstance().getSelectedContacts().addAll(ZjMainActivity.getInstance().getInvitedContacts());

            DepartmentContactFragment addFragment = DepartmentContactFragment.newInstance(1, "", "");
            ((StartConferenceCloudActivity) getActivity()).refreshContacts();
            ((StartConferenceCloudActivity) getActivity()).switchFragment(addFragment, "contact_fragment");

        } else if (action == 2) {
            adapter.setSelectable(!allSelected);
            allSelected = !allSelected;
        } else if (action == 0) {
            // The size includes the markers. At five or fewer, the "-" marker is removed first and
            // the adapter is reset as not selectable; for [a, b, c, +, -], removing c leaves [a,
            // b, +].
            if (ZjMainActivity.getInstance().getInvitedContacts().size() <= 5) {
                removeRemovePlaceholder();
                ZjMainActivity.getInstance().removeInvitedContact(info);
                adapter.setContactsSelectable(ZjMainActivity.getInstance().getInvitedContacts(), false);
            } else {
                ZjMainActivity.getInstance().removeInvitedContact(info);
                adapter.resetContacts(ZjMainActivity.getInstance().getInvitedContacts());
            }

        }
        ((StartConferenceCloudActivity) getActivity()).refreshContacts();
    }
}
