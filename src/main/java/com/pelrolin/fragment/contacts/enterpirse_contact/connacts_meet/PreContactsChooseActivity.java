/*
 * Shows a PreContactsFragment in mode 1 over contacts passed in by the caller, with a selected
 * count and a confirm button. onCreate fills allContacts and selectedContacts from the "data"
 * bundle before initView, so the first count already includes them. Confirming, here or through
 * buttonSure, copies allContacts back into selectedContacts and pops every fragment. reset keeps
 * only the contacts still marked chosen and returns them to the caller with result code 200. The
 * static instance lives from onCreate to onDestroy.
 */
package com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.contacts3.ContactPanel;
import app.contacts3.ContactRemoveListener;
import app.contacts3.PreContactsFragment;
import app.net.DisplayUtils;

import com.pelrolin.BaseActivity;
import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreContactsChooseActivity extends BaseActivity implements ContactPanel, View.OnClickListener {
    private TextView confirmButton;
    private TextView countView;
    public List<ContactBean> allContacts = new ArrayList<>();
    public List<ContactBean> selectedContacts = new ArrayList<>();
    /** The connacts_meet pickers' names for allContacts and selectedContacts (the same lists). */
    public final List<ContactBean> chooseList = allContacts;
    public final List<ContactBean> chooseListTrue = selectedContacts;
    private List<ContactRemoveListener> listeners = new ArrayList<>();
    private Intent intent;
    private PreContactsFragment selectFragment;
    private RelativeLayout bottomBar;
    private boolean selectable = true;
    public static PreContactsChooseActivity instance;
    private final int rootIndex = 0;
    private final int departmentIndex = 1;

    @SuppressLint("HandlerLeak")
    private Handler finishHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    private void showSelectFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layContainer, selectFragment);
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    private boolean containsContact(ContactBean bean) {
        // Matches by usrId rather than object identity, so a separately built "me" is still found
        // in the list.
        for (int i = 0; i < allContacts.size(); i++) {
            if (allContacts.get(i).getUsrId().equals(bean.getUsrId())) {
                return true;
            }
        }
        return false;
    }

    public static final PreContactsChooseActivity getInstance() {
        if (instance == null) {
            throw new RuntimeException("Activity not instantiated yet");
        }
        return instance;
    }

    public static PreContactsChooseActivity instance() {
        return getInstance();
    }

    public void setUpdateBottom(UpdateBottom updateBottom) {
        addListener(updateBottom::updateBottom);
    }

    /** The connacts_meet department picker's confirm: the same as this screen's own. */
    public void buttonSure() {
        resetSelection();
    }

    private void popAllFragments() {
        // The count is read once, before popping, because each pop lowers it. Three entries give
        // three pops and an empty stack.
        int num = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < num; i++) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    private void initView() {
        confirmButton = findViewById(R.id.btnConfirm);
        countView = findViewById(R.id.tvSelectedCount);
        bottomBar = findViewById(R.id.layBottomBar);
        selectFragment = new PreContactsFragment();
        selectFragment.setMode(1);
        selectFragment.setController(this);
        confirmButton.setOnClickListener(this);
        countView.setText(getString(R.string.selected) + ": " + allContacts.size() + getString(R.string.people));
        showSelectFragment();
    }

    @Override
    public void setLoading(boolean loading) {
        // The bottom bar is hidden while loading and shown again afterwards.
        if (loading) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reset() {
        // After a removal, i steps back so the element that shifted into slot i is checked too.
        // For [A chosen, B not, C not], B is removed at i = 1, C moves to slot 1, and the next
        // pass checks and removes it.
        for (int i = 0; i < getInstance().selectedContacts.size(); i++) {
            // keep only contacts that are still chosen
            if (!getInstance().selectedContacts.get(i).isChoose()) {
                getInstance().selectedContacts.remove(i);
                i--;
            }
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) selectedContacts);
        intent.putExtra("data", bundle);
        setResult(200, intent);
        finish();
    }

    public void resetSelection() {
        // Replaces the selection with every contact, so contacts that were unchosen come back.
        selectedContacts.clear();
        selectedContacts.addAll(allContacts);
        countView.setText(getString(R.string.selected) + ": " + selectedContacts.size() + getString(R.string.people));
        popAllFragments();
    }

    public void addListener(ContactRemoveListener listener) {
        listeners.add(listener);
    }

    @Override
    public void updateCount(int count) {
        // Shows the size of allContacts. The count argument is not used.
        countView.setText(getString(R.string.selected) + ": " + allContacts.size() + getString(R.string.people));
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                resetSelection();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_root_fragment_pre);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Large screens follow the sensor, and all other screens are locked to portrait.
        setRequestedOrientation(DisplayUtils.isLargeScreen(this) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        if (bundle != null) {
            ContactBean me = (ContactBean) bundle.getSerializable("me");
            List<ContactBean> beans = (List<ContactBean>) bundle.getSerializable("list");
            // Both lists start with the same contacts but are separate lists, so removing from
            // selectedContacts leaves allContacts intact.
            allContacts.addAll(beans);
            selectedContacts.addAll(beans);
            if (me != null && !containsContact(me)) {
                // The user goes first in both lists, and only when no entry with the same usrId is
                // already there.
                allContacts.add(0, me);
                selectedContacts.add(0, me);
            }
        }
        // Set before initView, so getInstance works from initView onward.
        instance = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cleared so that getInstance throws instead of returning a destroyed activity.
        instance = null;
        super.onDestroy();
    }
}
