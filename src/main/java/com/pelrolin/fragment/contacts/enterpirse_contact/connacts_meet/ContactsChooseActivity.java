/*
 * Picks enterprise contacts for a meeting. A ContactsFragment tree fills the container, and the
 * chosen contacts appear in a horizontal strip, with a count on the confirm button. The fragments
 * report back through the ContactPanel callbacks, chiefly updateCount, which redraws the strip.
 * Tapping a name in the strip removes it from selectedContacts and tells every registered
 * ContactRemoveListener. Confirm returns selectedContacts under "data"/"list" with result code
 * 200. The static instance is set in onCreate and cleared in onDestroy, so getInstance works only
 * while the screen exists.
 */
package com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts3.ContactPanel;
import app.contacts3.ContactRemoveListener;
import app.contacts3.ContactsFragment;

import session.UserSession;

import com.pelrolin.BaseActivity;
import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactsChooseActivity extends BaseActivity implements ContactPanel, View.OnClickListener {
    private RecyclerView contactList;
    private ContactsAdapter adapter;
    private TextView confirmButton;
    /**
     * Holds only the root fragment, which is added when the user has departments.
     * showDepartmentFragment hides its last entry.
     */
    private List<Fragment> fragments = new ArrayList<>();
    public List<ContactBean> selectedContacts = new ArrayList<>();
    public List<ContactBean> extraContacts = new ArrayList<>();
    /** The connacts_meet pickers' names for selectedContacts and extraContacts (the same lists). */
    public final List<ContactBean> chooseList = selectedContacts;
    public final List<ContactBean> chooseListTrue = extraContacts;
    private List<ContactRemoveListener> listeners = new ArrayList<>();
    private Intent intent;
    private ContactsFragment contactListFragment;
    private boolean selectable = true;
    public static ContactsChooseActivity instance;
    private final int rootIndex = 0;
    private final int departmentIndex = 1;

    @SuppressLint("HandlerLeak")
    private Handler finishHandler = new Handler() {
        // Finishes the screen when a message whose what is 0 arrives. Any other message only
        // reaches the base handler.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    private void showContactListFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layContainer, contactListFragment);
        transaction.commitAllowingStateLoss();
        // Runs the replace at once, so the root fragment is already in the container when
        // department levels are added over it.
        getSupportFragmentManager().executePendingTransactions();
    }

    public static final ContactsChooseActivity getInstance() {
        // Throws rather than returning null when called before onCreate or after onDestroy.
        if (instance == null) {
            throw new RuntimeException("Activity not instantiated yet");
        }
        return instance;
    }

    public static ContactsChooseActivity instance() {
        return getInstance();
    }

    /** The connacts_meet pickers register here to be told when a contact leaves the strip. */
    public void setUpdateBottom(UpdateBottom updateBottom) {
        addListener(updateBottom::updateBottom);
    }

    private void showDepartmentFragment(String level, ContactBean user) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ContactsFragment fragment = new ContactsFragment();
        fragment.setLevel(0);
        fragment.setListener(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("com/pelrolin/bean", user);
        bundle.putString("level", level);
        fragment.setArguments(bundle);
        // The hide and the add sit in one back-stack entry. Back therefore removes the new level
        // and shows the hidden fragment again.
        transaction.hide(fragments.get(fragments.size() - 1));
        transaction.add(R.id.layContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void initView() {
        confirmButton = findViewById(R.id.btnConfirm);
        contactList = findViewById(R.id.rvContactPanel);
        contactListFragment = new ContactsFragment();
        contactListFragment.setLevel(0);
        adapter = new ContactsAdapter(selectedContacts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        contactList.setLayoutManager(layoutManager);
        contactList.setAdapter(adapter);
        contactListFragment.setListener(this);
        confirmButton.setOnClickListener(this);
        // With no stored department path, only the root list is shown. Otherwise one fragment is
        // stacked for each level of the path.
        if (UserSession.getInstance().getDepartmentIds().isEmpty()) {
            showContactListFragment();
        } else {
            StringBuilder depNameBuilder = new StringBuilder();
            // For three department ids, i = 0 shows the root and sets the label to the enterprise
            // string. i = 1 adds department 1 with that label. i = 2 appends " / " and name 1,
            // then adds department 2. The names list must be at least as long as the ids list.
            for (int i = 0; i < UserSession.getInstance().getDepartmentIds().size(); i++) {
                if (i == rootIndex) {
                    depNameBuilder.append(getString(R.string.enterprise_address));
                    fragments.add(contactListFragment);
                    showContactListFragment();
                } else {
                    // The label for level i ends with the name of level i - 1, so the first
                    // department (i = 1) gets only the root label.
                    if (i > departmentIndex) {
                        depNameBuilder.append(" / ");
                        depNameBuilder.append(UserSession.getInstance().getDepartmentNames().get(i - 1));
                    }
                    ContactBean user = new ContactBean();
                    user.setDepartmentId(UserSession.getInstance().getDepartmentIds().get(i));
                    user.setDepartmentName(UserSession.getInstance().getDepartmentNames().get(i));
                    showDepartmentFragment(depNameBuilder.toString(), user);
                }
            }
        }
    }

    public void setImmersive(boolean full) {
        if (full) {
            // Lays content out under the system bars and hides them. Sticky immersive mode shows
            // the bars only briefly after a swipe. Passing false changes nothing.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void reset() {

    }

    public void addListener(ContactRemoveListener listener) {
        listeners.add(listener);
    }

    @Override
    public void updateCount(int count) {
        // The count argument is not used. The button shows the size of selectedContacts, for
        // example the done string followed by "(3)" when three contacts are selected.
        adapter.notifyDataSetChanged();
        confirmButton.setText(String.format("%s(%d)", getResources().getString(R.string.done), selectedContacts.size()));
    }

    private class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {
        List<ContactBean> contacts;

        ContactsAdapter(List<ContactBean> contacts) {
            // Keeps the list itself, not a copy, so removals here change selectedContacts and
            // therefore the confirm result.
            this.contacts = contacts;
        }

        class ContactViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public ContactViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tvName);
            }
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContactViewHolder(LayoutInflater.from(ContactsChooseActivity.this).inflate(R.layout.contact_new_mini_item, parent, false));
        }

        private static void ignoreClick(View v) {
        }

        private void removeContact(int position, View v) {
            String id = "";
            SharedPreferences shared = getSharedPreferences(getString(R.string.sp_name), Context.MODE_PRIVATE);
            // The stored int id is turned into a string so it can be compared with usrId. When no
            // id is stored, the string is "-1".
            id = id + shared.getInt("id", -1);
            if (id.equals(contacts.get(position).getUsrId())) {
                // Do not remove myself
                return;
            }
            // Listeners are told in the order they were added, after the contact has already left
            // the list.
            ContactBean bean = contacts.remove(position);
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onContactRemoved(bean);
            }
            confirmButton.setText(getResources().getString(R.string.done) + "(" + contacts.size() + ")");
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
            holder.nameView.setText(contacts.get(position).getUsrNickName());
            View layout = LayoutInflater.from(ContactsChooseActivity.this).inflate(R.layout.delete_item_popup_layout, null);
            View view = layout.findViewById(R.id.imgDeleteMask);
            view.setOnClickListener((v) -> {
                ignoreClick(v);
            });
            // Tapping a name removes that contact from the strip.
            holder.nameView.setOnClickListener((v) -> {
                removeContact(position, v);
            });
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The list is sent as a Serializable, and the caller receives result code 200.
                bundle.putSerializable("list", (Serializable) selectedContacts);
                intent.putExtra("data", bundle);
                setResult(200, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, which looks up the button and the strip in this layout.
        setContentView(R.layout.contact_root_fragment);
        setImmersive(true);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        if (bundle != null) {
            ContactBean me = new ContactBean();
            me.setChoose(true);
            me.setUsrId("" + UserSession.getInstance().getUserId());
            me.setUsrNickName(getString(R.string.me));
            me.setPeople(true);
            List<ContactBean> beans = (List<ContactBean>) bundle.getSerializable("list");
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
