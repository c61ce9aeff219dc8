/*
 * Shows the invited contacts as a four-column card grid from which the user can add more, remove
 * some or place the call. It edits ZjMainActivity's invited list directly, adding "+" and "-"
 * marker entries (ContactBeans with just that usr id set) as extra cards. It strips these markers
 * before copying the list into the selection or calling. Card actions arrive through
 * onContactAction: 1 opens the root contact picker, 2 toggles removal mode and 0 removes a
 * contact. The panel width follows screen size and orientation on each resume and configuration
 * change.
 */
package app.conference.contacts;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import app.net.DisplayUtils;
import app.ui.ContactCardAdapter;
import app.widget.GridSpaceItemDecoration;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.conference.StartConferenceActivity;

import java.util.List;

import v4.SelectedContactsBinding;

public class SelectedContactsFragment extends Fragment implements ContactCardAdapter.ContactActionListener, View.OnClickListener {
    SelectedContactsBinding binding;
    ContactCardAdapter adapter;
    /**
     * Removal-mode flag; action 2 passes its new value to setSelectable and then stores it.
     */
    private boolean expanded = false;

    public static SelectedContactsFragment newInstance() {
        SelectedContactsFragment fragment = new SelectedContactsFragment();
        return  fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = SelectedContactsBinding.inflate(inflater);
        setupViews();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width is recomputed on every resume as well as on configuration change, so returning to
        // this screen picks up the current size.
        updateLayoutWidth();
        ((StartConferenceActivity) getActivity()).hideBottomBar();
        ((StartConferenceActivity) getActivity()).currentFragment = this;
    }

    private void setupViews() {
        List<ContactBean> contacts = ZjMainActivity.getInstance().getInvitedContacts();
        // Markers go into the shared invited list: "+" when it holds exactly two entries, "+" and
        // "-" when it holds more, and none when it holds fewer. The counts include any markers
        // already there.
        if(contacts.size() == 2) {
            addPlusButton();
        } else if(contacts.size() > 2) {
            addPlusButton();
            addMinusButton();
        }
        adapter = new ContactCardAdapter(contacts,getActivity(), this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),4);
        binding.contactsList.setLayoutManager(layoutManager);
        if(app.net.DisplayUtils.isLargeScreen(getActivity())) {
            binding.contactsList.addItemDecoration( new GridSpaceItemDecoration(4,150,150));
        } else {
            binding.contactsList.addItemDecoration( new GridSpaceItemDecoration(4,10,0));
        }

        binding.contactsList.setAdapter(adapter);
        binding.actionButton.setOnClickListener(this);
        binding.panelLayout.setOnClickListener(this);
        // The shared layout's close word is back_button (the cloud screen's); here it closes as
        // cancel_button would. call_button is the cloud screen's, action_button this one's.
        binding.backButton.setOnClickListener(this);
        binding.callButton.setVisibility(View.GONE);
    }

    /**
     * Only a large screen in landscape gets the fixed panel_width; every other case fills the
     * parent. Returns early when the fragment is detached from an activity.
     */
    private void updateLayoutWidth() {
        if(getActivity()==null) return;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.panelLayout.getLayoutParams();
        if(app.net.DisplayUtils.isLargeScreen(getActivity())) {
            if(DisplayUtils.isPortrait(getActivity())) {
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            } else {
                params.width = (int) getResources().getDimension(R.dimen.panel_width);
            }
        } else {
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        }
        binding.panelLayout.setLayoutParams(params);
    }

    private void addMinusButton() {
        ContactBean contactBean = new ContactBean();
        contactBean.setUsrId("-");
        ZjMainActivity.getInstance().getInvitedContacts().add(contactBean);
    }

    /**
     * Removes every "-" entry; i-- re-checks the index that the removal shifted into.
     */
    private void removeMinusButton() {
        List<ContactBean> contacts = ZjMainActivity.getInstance().getInvitedContacts();
        for(int i=0; i < contacts.size(); i++) {
            if("-".equals(contacts.get(i).getUsrId())) {
                contacts.remove(i);
                i--;
            }
        }
    }

    private void addPlusButton() {
        ContactBean contactBean = new ContactBean();
        contactBean.setUsrId("+");
        ZjMainActivity.getInstance().getInvitedContacts().add(contactBean);
    }

    /**
     * Removes both "+" and "-" entries, leaving only real contacts in the invited list.
     */
    private void removePlusButton() {
        List<ContactBean> contacts = ZjMainActivity.getInstance().getInvitedContacts();
        for(int i=0; i < contacts.size(); i++) {
            if("+".equals(contacts.get(i).getUsrId()) || "-".equals(contacts.get(i).getUsrId())) {
                contacts.remove(i);
                i--;
            }
        }
    }

    @Override
    public void onContactAction(int position, ContactBean contactBean, int actionType) {
        // Action 1 strips the markers, replaces the selection with the remaining invited contacts
        // and opens the root picker (type 1).
        if(actionType == 1){
            ZjMainActivity.getInstance().getSelectedContacts().clear();
            removePlusButton();
            ZjMainActivity.getInstance().getSelectedContacts().addAll(ZjMainActivity.getInstance().getInvitedContacts());
            ConferenceContactsFragment fragment = ConferenceContactsFragment.newInstance(1, "", "");
            ((StartConferenceActivity) getActivity()).refreshAdapter();
            ((StartConferenceActivity) getActivity()).showFragment(fragment,"contact_fragment");
        } else if(actionType == 2) {
            adapter.setSelectable(!expanded);
            expanded = !expanded;
        } else if(actionType == 0) {
            List<ContactBean> contactBeans = ZjMainActivity.getInstance().getInvitedContacts();
            // With more than five entries, markers included, only the contact is removed.
            // Otherwise the "-" marker is dropped first and the cards return to non-selectable
            // mode.
            if (contactBeans.size()>5) {
                ZjMainActivity.getInstance().removeInvitedContact(contactBean);
                adapter.resetContacts(ZjMainActivity.getInstance().getInvitedContacts());
            } else {
                removeMinusButton();
                ZjMainActivity.getInstance().removeInvitedContact(contactBean);
                adapter.setContactsSelectable(ZjMainActivity.getInstance().getInvitedContacts(), false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // cancel_button and back_button both finish the activity.
            case R.id.cancel_button:
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.action_button:
                // Markers are stripped before the call so that only real contacts remain.
                removePlusButton();
                ((StartConferenceActivity)getActivity()).makeCall();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutWidth();
    }
}
