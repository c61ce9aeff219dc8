/*
 * Lets the user review the contacts picked for a conference and then place the call. It reads two
 * lists held on ZjMainActivity: the selected list fills a horizontal strip, and the invited list
 * is reset from it and used by makeCall. onCreate inflates the binding first, because initView and
 * initData both use it. initView reads the serialized call from the launching intent and shows
 * SelectedContactsFragment under the back-stack name "pre_fragment". Fragments shown later through
 * showFragment stack above that entry, and a reset pops back down to it.
 */
package com.pelrolin.fragment.contacts.conference;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.conference.contacts.SelectedContactsFragment;
import app.net.CallLauncher;
import app.net.DisplayUtils;
import app.ui.NameListAdapter;

import com.pelrolin.BaseActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.ZjCall;

import v4.StartConferenceBinding;

public class StartConferenceActivity extends BaseActivity implements View.OnClickListener {
    SelectedContactsFragment conferenceFragment;
    NameListAdapter adapter;
    public Fragment currentFragment;
    ZjCall call;
    StartConferenceBinding binding;

    private void initData() {
        // The adapter starts from the main activity's selected list, and refreshAdapter passes
        // that list to it again after it changes.
        adapter = new NameListAdapter(this, ZjMainActivity.getInstance().getSelectedContacts());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.selectedList.setLayoutManager(layoutManager);
        binding.selectedList.setAdapter(adapter);
    }

    private void initView() {
        binding.resetButton.setOnClickListener(this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The launching intent must carry a bundle extra "bundle" holding a serializable "call".
        // Without it this line throws before the first fragment is shown.
        call = (ZjCall) bundle.getSerializable("call");
        conferenceFragment = SelectedContactsFragment.newInstance();
        showFragment(conferenceFragment, "pre_fragment");
        hideBottomBar();
    }

    public void resetSelection() {
        ZjMainActivity.getInstance().getInvitedContacts().clear();
        ZjMainActivity.getInstance().getInvitedContacts().addAll(ZjMainActivity.getInstance().getSelectedContacts());
        // Flag 0 pops every entry above "pre_fragment" but keeps that entry, so the selection
        // fragment is on screen again.
        getSupportFragmentManager().popBackStack("pre_fragment", 0);
    }

    public void showFragment(Fragment fragment, String name) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.up_in,
                R.anim.up_out,
                R.anim.down_in,
                        R.anim.down_out)
                .replace(R.id.fragmentContainer, fragment, name).addToBackStack(name).commit();
        // Kept so that onKeyDown can tell whether back should close the screen or go to the base
        // class.
        currentFragment = fragment;
    }

    public void hideBottomBar() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.contentLayout.getLayoutParams();
        layoutParams.bottomMargin = -1;
        binding.contentLayout.setLayoutParams(layoutParams);
        binding.bottomBar.setVisibility(View.GONE);
    }

    public void showBottomBar() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.contentLayout.getLayoutParams();
        layoutParams.bottomMargin = DisplayUtils.dpToPx(this, 51.0F);
        binding.contentLayout.setLayoutParams(layoutParams);
        binding.bottomBar.setVisibility(View.VISIBLE);
    }

    public void refreshAdapter() {
        adapter.setContacts(ZjMainActivity.getInstance().getSelectedContacts());
    }

    public void makeCall() {
        Log.d("getConferences", "makeCall: startConference" + ZjMainActivity.getInstance().getInvitedContacts().size());
        // With exactly two invited contacts, the call is pointed at the second one. With any other
        // count, the call keeps the bean it arrived with.
        if (ZjMainActivity.getInstance().getInvitedContacts().size() == 2) {
            call.setBean(ZjMainActivity.getInstance().getInvitedContacts().get(1));
        }
        CallLauncher.startCall(this, call);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Large screens follow the sensor, and all other screens are locked to portrait.
        setRequestedOrientation(DisplayUtils.isLargeScreen(this) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        binding = StartConferenceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only the reset button is wired to this listener, so any click does what resetSelection
        // does: it copies the selected contacts into the invited list and returns to
        // "pre_fragment".
        ZjMainActivity.getInstance().getInvitedContacts().clear();
        ZjMainActivity.getInstance().getInvitedContacts().addAll(ZjMainActivity.getInstance().getSelectedContacts());
        getSupportFragmentManager().popBackStack("pre_fragment", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selected contacts live on the main activity, so they would otherwise outlive this
        // screen. A configuration change (a large screen turned) recreates it and keeps them.
        if (isFinishing()) {
            ZjMainActivity.getInstance().getSelectedContacts().clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen only while the first fragment is current. Otherwise the key
            // goes to the base class.
            if (currentFragment instanceof SelectedContactsFragment) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
