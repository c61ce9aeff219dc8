/*
 * Lets the user pick cloud contacts: a CloudContactFragment fills the container and calls back
 * through the ContactPanel methods, while a horizontal strip below it shows selectedContacts
 * through SelectedContactAdapter. The activity publishes itself in the static instance field
 * during onCreate, so pickers can reach selectedContacts (also exposed as chooseList) and register
 * removal listeners; getInstance throws until then. Removing an entry from the strip notifies
 * every registered ContactRemoveListener with the removed bean. Tapping the count view returns the
 * selection to the caller with result code 200 and closes the screen.
 */
package com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.CloudContactFragment;
import app.contacts3.ContactPanel;
import app.contacts3.ContactRemoveListener;

import com.pelrolin.BaseActivity;
import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.UpdateBottom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactsChooseCloudActivity extends BaseActivity implements ContactPanel, View.OnClickListener {
    /**
     * 当前实例，供其他界面获取
     */
    public static ContactsChooseCloudActivity instance;
    /**
     * 已选择的联系人
     */
    public List<ContactBean> selectedContacts = new ArrayList<ContactBean>();
    /**
     * 候选联系人
     */
    public List<ContactBean> candidateContacts = new ArrayList<ContactBean>();
    /** The contacts_cloud_meet pickers' name for selectedContacts (the same list). */
    public final List<ContactBean> chooseList = selectedContacts;
    /**
     * 监听联系人变化
     */
    private List<ContactRemoveListener> listeners = new ArrayList<ContactRemoveListener>();
    private boolean autoSelect = true;
    private TextView selectedCountView;
    /**
     * content fragment
     */
    private CloudContactFragment chooseFragment;
    private RecyclerView contactList;
    private SelectedContactAdapter selectedAdapter;
    /**
     * intent extra
     */
    private Intent intent;

    /**
     * Swaps the picker fragment into R.id.container. commitAllowingStateLoss avoids the exception
     * a plain commit throws after state is saved, and executePendingTransactions runs the replace
     * at once, so the fragment is attached before initView returns.
     */
    private void showFragment() {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace( R.id.container, chooseFragment);
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Throws a RuntimeException before onCreate has run or after this activity's onDestroy has
     * cleared the field, so callers may only use it while the screen is alive.
     */
    public static final ContactsChooseCloudActivity getInstance() {
        if (instance == null)
            throw new RuntimeException("Activity not instantiated yet");
        return instance;
    }

    public static ContactsChooseCloudActivity instance() {
        return getInstance();
    }

    /** The contacts_cloud_meet pickers register here to be told when a contact leaves the strip. */
    public void setUpdateBottom(UpdateBottom updateBottom) {
        // Adapts the UpdateBottom callback to ContactRemoveListener through a method reference, so
        // each later removal from the strip calls its updateBottom with the removed contact.
        addListener(updateBottom::updateBottom);
    }

    /**
     * Must run after setContentView, because the count view and the list are looked up in that
     * layout. It wires the fragment's listener to this panel and gives the shared selectedContacts
     * list to the strip adapter.
     */
    private void initView() {
        selectedCountView = findViewById(R.id.selected_contacts);
        contactList = findViewById(R.id.list);

        chooseFragment = new CloudContactFragment();
        chooseFragment.setLevel(0);
        // The adapter holds the same list object, not a copy, so removals made in the adapter
        // change selectedContacts directly.
        selectedAdapter = new SelectedContactAdapter(selectedContacts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        contactList.setLayoutManager(layoutManager);
        contactList.setAdapter(selectedAdapter);

        chooseFragment.setListener(this);
        selectedCountView.setOnClickListener(this);

        showFragment();
    }

    private final int tabFirst = 0;
    private final int tabSecond = 1;
    @SuppressLint("HandlerLeak")
    private Handler finishHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only a message with what == 0 closes the screen; other codes just pass on to the
            // base handler.
            if (msg.what == 0) finish();
            super.handleMessage(msg);
        }
    };

    /**
     * 全屏沉浸模式
     *
     * @param activity 是否开启
     */
    public void setImmersive(boolean activity) {
        if (activity) {
            // IMMERSIVE_STICKY with FULLSCREEN hides the status bar and lets it reappear briefly
            // on a swipe, while LAYOUT_STABLE and LAYOUT_FULLSCREEN keep the layout from resizing
            // when it does. Passing false changes nothing and does not clear flags set earlier.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Listeners are kept in call order and are not removed here; registering the same one twice
     * makes it fire twice for each removal.
     */
    public void addListener(ContactRemoveListener listener) {
        listeners.add(listener);
    }
    @Override
    public void close() {
        finish();
    }

    @Override
    public void reset() {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void updateCount(int count) {
        // The count argument is ignored and the label is rebuilt from selectedContacts, e.g. three
        // selected contacts give the str_done text followed by (3).
        selectedAdapter.notifyDataSetChanged();
        selectedCountView.setText(getResources().getString(R.string.str_done) + "(" + selectedContacts.size() + ")");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selected_contacts) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The cast relies on the list being the ArrayList created in the field, which is
            // Serializable; the caller reads it back from the Bundle stored under data, key list.
            bundle.putSerializable("list", (Serializable) selectedContacts);
            intent.putExtra("data", bundle);
            setResult(200, intent);
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contacts_cloud_meeting_layout);
        setImmersive(true);
        intent = getIntent();
        // Only a data bundle from the launcher triggers the block below, which builds a
        // ContactBean for the logged-in user from the stored login id, or -1 when none is stored.
        Bundle b = intent.getBundleExtra("data");
        boolean da = false;
        if (b != null) {
            da =true;
        }
        if (da){
            ContactBean me = new ContactBean();
            me.setChoose(true);
            int id = getSharedPreferences(getString(R.string.sp_login_id), Context.MODE_PRIVATE).getInt("id", -1);
            me.setUsrId(id + "");
            me.setUsrNickName(getString(R.string.str_me));
            me.setPeople(true);

        }
        // Set before initView, so anything the fragment does while being attached can already
        // reach this instance through getInstance.
        instance = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        // Clears the field only when it still points at this object, so a newer instance created
        // before this one is destroyed stays reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
    private class SelectedContactAdapter extends RecyclerView.Adapter<SelectedContactAdapter.ContactViewHolder> {

        List<ContactBean> items;

        SelectedContactAdapter(List<ContactBean> items) {
            this.items = items;
        }

        class ContactViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public ContactViewHolder(View view) {
                super(view);
                nameView = view.findViewById(R.id.tvName);
            }
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;

            LayoutInflater inflater = LayoutInflater.from(ContactsChooseCloudActivity.this);
            view = inflater.inflate(R.layout.show_item_layout, parent, false);
            return new ContactViewHolder(view);

        }

        @Override
        public void onBindViewHolder(final ContactViewHolder holder, final int position) {
            // The click handlers capture position at bind time; notifyDataSetChanged after each
            // removal rebinds every row, so later taps use fresh indices.
            holder.nameView.setText(items.get(position).getUsrNickName());
            LayoutInflater layoutInflater = LayoutInflater.from(ContactsChooseCloudActivity.this);
            View v = layoutInflater.inflate(R.layout.contacts_cloud_item_layout, null);
            View button = v.findViewById(R.id.remove_contact);
            button.setOnClickListener(v1 -> removeByButton(position,v1));
            holder.nameView.setOnClickListener(v1 -> removeByItemClick(position,v1));
        }

        /**
         * Acts only when the clicked view is the remove button, and unlike removeByItemClick it
         * leaves the count label unchanged.
         */
        private void removeByButton(int position,View v) {
            if (v.getId() == R.id.remove_contact) {
                ContactBean remove = items.remove(position);
                for (int i = 0; i < listeners.size(); i++)
                    listeners.get(i).onContactRemoved(remove);
                notifyDataSetChanged();
            }
        }

        /**
         * Removes the tapped entry, tells every listener which bean left, and refreshes the done
         * label from the remaining size, e.g. three entries minus one shows (2).
         */
        private void removeByItemClick(int position,View v){
            ContactBean remove = items.remove(position);
            for (int i = 0; i<listeners.size(); i++){
                listeners.get(i).onContactRemoved(remove);
            }
            selectedCountView.setText(getResources().getString(R.string.str_done) + "(" + items.size() + ")");
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
