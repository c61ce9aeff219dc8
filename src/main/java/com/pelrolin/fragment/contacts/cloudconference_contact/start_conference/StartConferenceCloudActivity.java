/*
 * Hosts the start-conference flow: it reads a ZjCall from the launching intent, shows
 * SelectedContactsFragment as the first back-stack entry tagged pre_fragment, and lists the main
 * activity's selected contacts in a horizontal strip. Contact state lives on ZjMainActivity, not
 * here. The confirm view copies the selected contacts into the invited list and returns to the
 * first fragment, and makeCall reads the invited list before starting the call and closing. The
 * bottom bar is hidden at start and toggled by showBottomBar and hideBottomBar.
 */
package com.pelrolin.fragment.contacts.cloudconference_contact.start_conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.NameListAdapter;
import app.contacts2.SelectedContactsFragment;
import app.net.CallLauncher;
import app.net.DisplayUtils;

import com.pelrolin.BaseActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.ZjCall;

import v4.StartConferenceBinding;

public class StartConferenceCloudActivity extends BaseActivity implements  View.OnClickListener {
    StartConferenceBinding binding;
    ZjCall call;
    NameListAdapter contactAdapter;
    SelectedContactsFragment contactsFragment;
    public Fragment currentFragment;
    /**
     * Captured once when this activity is constructed, so the main activity must exist before this
     * screen is launched; other methods call getInstance afresh.
     */
    ZjMainActivity mainActivity=ZjMainActivity.getInstance();
    /**
     * 读取呼叫参数并显示首个Fragment
     */
    private void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // The launching intent must carry a Bundle extra named bundle that holds the ZjCall under
        // the key call.
        call = (ZjCall) bundle.getSerializable("call");

        contactsFragment = SelectedContactsFragment.newInstance();
        switchFragment(contactsFragment, "pre_fragment");
        hideBottomBar();
    }

    /**
     * Each switch is added to the back stack under its tag, and currentFragment records the last
     * fragment switched to; back-stack pops do not update it.
     */
    public void switchFragment(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_left_enter,
                        R.anim.fragment_slide_left_exit,
                        R.anim.fragment_slide_right_enter,
                        R.anim.fragment_slide_right_exit)
                .replace(R.id.frame_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
        currentFragment = fragment;
    }

    public void hideBottomBar() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.contentLayout.getLayoutParams();
        // A margin of -1 px replaces the 51dp room that showBottomBar reserves for the bar.
        lp.bottomMargin = -1;
        binding.contentLayout.setLayoutParams(lp);
        binding.bottomLayout.setVisibility(View.GONE);
    }

    public void showBottomBar() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.contentLayout.getLayoutParams();
        lp.bottomMargin = DisplayUtils.dpToPx(this, 51.0F);
        binding.contentLayout.setLayoutParams(lp);
        binding.bottomLayout.setVisibility(View.VISIBLE);
    }

    private void initData() {
        contactAdapter = new NameListAdapter(this, mainActivity.getSelectedContacts());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.contactList.setLayoutManager(layoutManager);
        binding.contactList.setAdapter(contactAdapter);
        binding.confirmView.setOnClickListener(this);
    }

    public void refreshContacts() {
        contactAdapter.setContacts(ZjMainActivity.getInstance().getSelectedContacts());
    }

    public void makeCall() {
        // With exactly two invited contacts, the entry at index 1 is set as the call's bean; with
        // any other count the call keeps the bean it arrived with.
        if(ZjMainActivity.getInstance().getInvitedContacts().size() == 2){
            call.setBean(ZjMainActivity.getInstance().getInvitedContacts().get(1));
        }
        CallLauncher.startCall(this, call);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = StartConferenceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selection on the main activity so the next conference starts empty;
        // a configuration change (the screen turned) recreates this screen and keeps it.
        if (isFinishing()) {
            ZjMainActivity.getInstance().getSelectedContacts().clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the first fragment closes the whole screen instead of popping its back-stack
        // entry, which would leave the container empty.
        if(keyCode == KeyEvent.KEYCODE_BACK && currentFragment instanceof SelectedContactsFragment){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        ZjMainActivity.getInstance().getInvitedContacts().clear();
        ZjMainActivity.getInstance().getInvitedContacts().addAll(mainActivity.getSelectedContacts());
        // Flag 0 pops every entry above pre_fragment but keeps pre_fragment itself, so the
        // contacts fragment shows again.
        getSupportFragmentManager().popBackStack("pre_fragment", 0);
    }
}
