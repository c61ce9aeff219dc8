/*
 * Shows the invited contacts from ZjMainActivity in a four-column grid before a conference starts.
 * "+" and "-" placeholder beans are appended to that same shared list to act as add and remove
 * controls. The adapter reports a click type: 1 copies the invitees into the selection and opens
 * the root contact browser, 2 toggles remove mode, and 0 removes the tapped contact. Placeholders
 * are stripped before browsing or calling makeCall, so they do not reach the selection or the
 * call.
 */
package com.pelrolin.fragment.contacts.cloudconference_contact.start_conference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.adapters.PreConferenceAdapter;
import com.pelrolin.databinding.FragmentConferePreBinding;
import com.pelrolin.bean.ContactBean;

import java.util.List;

public class PreConferenceCloudFragment extends Fragment implements PreConferenceAdapter.OnClickListener, View.OnClickListener {
    PreConferenceAdapter mAdapter;
    FragmentConferePreBinding binding;
    /**
     * Whether remove marks are shown, and it is flipped on each type 2 click.
     */
    private boolean isShowClose = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentConferePreBinding.inflate(inflater);
        initView();
        return binding.getRoot();
    }

    private void initView() {
        // The shared invited list itself, so placeholders added below become adapter rows.
        List<ContactBean> conferences = ZjMainActivity.getInstance().getInvitedContacts();
        // Fewer than 2 invitees get no placeholders, exactly 2 get "+", and more get both. For
        // example, 3 invitees become 5 rows: the three contacts, "+" and "-".
        if (conferences.size() == 2) {
            addItemForAdd();
        } else if (conferences.size() > 2) {
            addItemForAdd();
            addItemForReduce();
        }
        mAdapter = new PreConferenceAdapter(conferences, getActivity(), this);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        binding.recyclerContact.setLayoutManager(manager);
        binding.recyclerContact.setAdapter(mAdapter);

        binding.textCancel.setOnClickListener(this);
        binding.textStart.setOnClickListener(this);
    }

    /**
     * On every resume it hides the bottom bar and registers itself as the activity's current
     * fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((StartConferenceCloudActivity) getActivity()).hideBottomBar();
        ((StartConferenceCloudActivity) getActivity()).currentFragment = this;
    }

    public static PreConferenceCloudFragment newInstance() {
        return new PreConferenceCloudFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:
                getActivity().finish();
                break;
            case R.id.text_start:
                // Strips the placeholders so makeCall sees only real invitees.
                removeOther();
                ((StartConferenceCloudActivity) getActivity()).makeCall();
                break;
        }
    }

    @Override
    public void onItemClickListener(int position, ContactBean bean, int type) {
        if (type == 1) {
            // The selection is cleared and refilled from the placeholder-free invited list, so the
            // browser opens with exactly the invitees chosen.
            ZjMainActivity.getInstance().getSelectedContacts().clear();
            removeOther();
            ZjMainActivity.getInstance().getSelectedContacts().addAll(ZjMainActivity.getInstance().getInvitedContacts());
            ContactConferenceCloudFragment contactFragment = ContactConferenceCloudFragment.newInstance(ContactConferenceCloudFragment.ROOT, "", "");
            ((StartConferenceCloudActivity) getActivity()).refreshContacts();
            ((StartConferenceCloudActivity) getActivity()).switchFragment(contactFragment, "contact_fragment");
        } else if (type == 2) {
            mAdapter.updateListReduce(!isShowClose);
            isShowClose = !isShowClose;
        } else if (type == 0) {
            // The count includes placeholders. For example, 3 contacts plus "+" and "-" give 5, so
            // "-" is removed first and then the contact, which leaves 2 contacts and "+", the same
            // layout initView builds for two invitees.
            if (ZjMainActivity.getInstance().getInvitedContacts().size() <= 5) {
                removeReduce();
                ZjMainActivity.getInstance().removeInvitedContact(bean);
                mAdapter.updateList(ZjMainActivity.getInstance().getInvitedContacts(), false);
            }else {
                ZjMainActivity.getInstance().removeInvitedContact(bean);
                mAdapter.updateList(ZjMainActivity.getInstance().getInvitedContacts());

            }

        }
        ((StartConferenceCloudActivity) getActivity()).refreshContacts();
    }

    /**
     * "+" in usrId is the marker that removeOther later looks for.
     */
    private void addItemForAdd() {
        ContactBean add = new ContactBean();
        add.setUsrId("+");
        ZjMainActivity.getInstance().getInvitedContacts().add(add);
    }

    private void addItemForReduce() {
        ContactBean add = new ContactBean();
        add.setUsrId("-");
        ZjMainActivity.getInstance().getInvitedContacts().add(add);
    }

    /**
     * After each removal i is decremented so the element shifted into slot i is checked too.
     */
    private void removeOther() {
        List<ContactBean> list = ZjMainActivity.getInstance().getInvitedContacts();
        for (int i = 0; i < list.size(); i++) {
            if ("+".equals(list.get(i).getUsrId())||"-".equals(list.get(i).getUsrId())){
                list.remove(i);
                i--;
            }
        }
    }
    /**
     * Removes only "-" markers and leaves the "+" control in place.
     */
    private void removeReduce() {
        List<ContactBean> list = ZjMainActivity.getInstance().getInvitedContacts();
        for (int i = 0; i < list.size(); i++) {
            if ("-".equals(list.get(i).getUsrId())){
                list.remove(i);
                i--;
            }
        }
    }
}
