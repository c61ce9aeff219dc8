/*
 * Shows the invited conference members in a four-column grid before a call starts, with an add
 * control and, when more than two are invited, a remove control. Those controls are placeholder
 * ContactBeans with usrId "+" and "-" stored in ZjMainActivity's invited list itself. removeOther
 * strips them before that list is used to start the call or to seed the contact selection.
 * Removing a member edits the shared list and refreshes the adapter.
 */
package com.pelrolin.fragment.contacts.conference;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.adapters.PreConferenceAdapter;
import com.pelrolin.databinding.FragmentConferePreBinding;
import com.pelrolin.bean.ContactBean;
import app.net.DisplayUtils;
import app.widget.GridSpaceItemDecoration;

import java.util.List;

public class PreConferenceFragment extends Fragment implements PreConferenceAdapter.OnClickListener, View.OnClickListener {
    FragmentConferePreBinding binding;
    PreConferenceAdapter mAdapter;
    /**
     * Whether the remove marks are shown; the "-" item toggles it.
     */
    private boolean isShowClose = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentConferePreBinding.inflate(inflater);
        initView();
        return binding.getRoot();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshUI();
    }

    private void refreshUI() {
        if (getActivity() == null) {
            return;
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.textStart.getLayoutParams();
        if (DisplayUtils.isLargeScreen(getActivity()) && !DisplayUtils.isPortrait(getActivity())) {
            params.width = (int) getResources().getDimension(R.dimen.pad_button_width);
        } else {
            // -1 is MATCH_PARENT, so the button spans the full width except on a large landscape
            // screen, where it gets a fixed dimension.
            params.width = -1;
        }
        binding.textStart.setLayoutParams(params);

    }

    private void initView() {
        List<ContactBean> data = ZjMainActivity.getInstance().getInvitedContacts();
        // Placeholders go into the live invited list: exactly two invited gives only "+", more
        // than two gives "+" and "-", and fewer than two gives neither.
        if (data.size() == 2) {
            addItemForAdd();
        } else if (data.size() > 2) {
            addItemForAdd();
            addItemForReduce();
        }
        mAdapter = new PreConferenceAdapter(data, getActivity(), this);
        GridLayoutManager mManager = new GridLayoutManager(getActivity(), 4);
        binding.recyclerContact.setLayoutManager(mManager);
        // Large screens get wider spacing between grid items.
        if (DisplayUtils.isLargeScreen(getActivity())) {
            binding.recyclerContact.addItemDecoration(new GridSpaceItemDecoration(4, 150, 150));
        } else {
            binding.recyclerContact.addItemDecoration(new GridSpaceItemDecoration(4, 10, 0));
        }
        binding.recyclerContact.setAdapter(mAdapter);

        binding.textCancel.setOnClickListener(this);
        binding.textStart.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Button width is re-applied on every resume, and this fragment is registered as the
        // activity's current one.
        refreshUI();
        ((StartConferenceActivity) getActivity()).hideBottomBar();
        ((StartConferenceActivity) getActivity()).currentFragment = this;
    }

    public static PreConferenceFragment newInstance() {
        PreConferenceFragment contactsFragment = new PreConferenceFragment();

        return contactsFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:
                getActivity().finish();
                break;
            case R.id.text_start:
                // Placeholders are removed so the call starts with real members only.
                removeOther();
                ((StartConferenceActivity) getActivity()).makeCall();

                break;
        }
    }

    @Override
    public void onItemClickListener(int position, ContactBean contact, int status) {
        if (status == 1) {
            //添加按钮
            ZjMainActivity.getInstance().getSelectedContacts().clear();
            removeOther();
            // The selection is rebuilt from the invited list after its placeholders are stripped,
            // so the contact browser opens with the current invitees chosen.
            ZjMainActivity.getInstance().getSelectedContacts().addAll(ZjMainActivity.getInstance().getInvitedContacts());

            ContactConferenceFragment contactsFragment = ContactConferenceFragment.newInstance(ContactConferenceFragment.ROOT, "", "");
            ((StartConferenceActivity) getActivity()).refreshAdapter();
            ((StartConferenceActivity) getActivity()).showFragment(contactsFragment, "contact_fragment");
        } else if (status == 2) {
            //删除按钮：切换删除标记的显示
            mAdapter.updateListReduce(!isShowClose);
            isShowClose = !isShowClose;
        } else if (status == 0) {
            //点击X 移除该成员
            if (ZjMainActivity.getInstance().getInvitedContacts().size() <= 5) {
                removeReduce();
                ZjMainActivity.getInstance().removeInvitedContact(contact);
                mAdapter.updateList(ZjMainActivity.getInstance().getInvitedContacts(), false);
            } else {
                ZjMainActivity.getInstance().removeInvitedContact(contact);
                mAdapter.updateList(ZjMainActivity.getInstance().getInvitedContacts());
            }
        }
    }

    private void addItemForAdd() {
        ContactBean mAdd = new ContactBean();
        mAdd.setUsrId("+");
        ZjMainActivity.getInstance().getInvitedContacts().add(mAdd);
    }

    private void addItemForReduce() {
        ContactBean mAdd = new ContactBean();
        mAdd.setUsrId("-");
        ZjMainActivity.getInstance().getInvitedContacts().add(mAdd);
    }

    //删除添加/删除按钮对应的占位成员
    private void removeOther() {
        List<ContactBean> mContact = ZjMainActivity.getInstance().getInvitedContacts();
        for (int i = 0; i < mContact.size(); i++) {
            if ("+".equals(mContact.get(i).getUsrId()) || "-".equals(mContact.get(i).getUsrId())) {
                // i-- rechecks the index that the next element has moved into, so adjacent
                // placeholders are not skipped.
                mContact.remove(i);
                i--;
            }
        }
    }

    private void removeReduce() {
        List<ContactBean> mContact = ZjMainActivity.getInstance().getInvitedContacts();
        for (int i = 0; i < mContact.size(); i++) {
            if ("-".equals(mContact.get(i).getUsrId())) {
                mContact.remove(i);
                i--;
            }
        }
    }
}
