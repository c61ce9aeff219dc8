/*
 * Shows one level of a company directory as a list of people followed by sub-departments, and lets
 * the user tick people into the selection list shared through
 * ContactsChooseCloudActivity.getInstance(). Tapping a department adds a new instance of this
 * fragment for that department to the back stack. The new instance gets a breadcrumb string whose
 * segments are clickable and pop back to earlier levels. Loading chains two requests:
 * loadContactsOfDepartment fetches and sorts people, then loadSubDepartments appends departments
 * and only then pushes the list to the adapter. Tick flags live on the beans in contacts and are
 * re-synced from the shared list whenever this level is shown again or a contact is removed
 * elsewhere.
 */
package app.contacts;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import session.UserSession;

import app.contacts3.ContactPanel;
import app.contacts3.ContactRemoveListener;

import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet.ContactsChooseCloudActivity;
import com.pelrolin.parser.Protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.LocalHttpClient;
import app.net.SerializationUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要用来加载公司的通讯录
 */
public class CloudContactFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ContactRemoveListener {

    /**
     * Inflater
     */
    LayoutInflater inflater;
    private RelativeLayout departmentLayout;
    private TextView closeButton;
    private TextView levelText;
    private TextView titleText;
    private ListView contactList;
    private RelativeLayout confirmLayout;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    /**
     * Holds its own list, which only setItems refills, so every change to contacts or to their
     * tick flags must be followed by setItems before the rows show it.
     */
    private ContactAdapter adapter;
    /**
     * Working list for this level, rebuilt on each load in this order: terminal people, then other
     * people, then departments. onItemClick indexes it by list position, so its order must match
     * the adapter's.
     */
    List<ContactBean> contacts = new ArrayList<ContactBean>();
    //非终端类型的联系人，排在终端之后
    private List<ContactBean> chosenContacts = new ArrayList<ContactBean>();
    /**
     * Department this instance was opened for, read from the arguments; it stays null at the root
     * level.
     */
    ContactBean selectedContact;
    /**
     * Set by the parent through setLevel and passed on unchanged to child levels and as the search
     * fragment's mode.
     */
    private int departmentLevel = 0;
    /**
     * Must be set before the fragment is shown, because onHiddenChanged, onClick and onItemClick
     * call it without a null check.
     */
    private ContactPanel listener;

    /**
     * A person whose "type" field equals this value sorts first and gets the usual icon; any other
     * value sorts after all terminals.
     */
    private String terminalType = "terminal";

    /**
     * Views must be bound before loadData runs, because it sets the adapter on contactList and
     * writes levelText. Registering with the activity lets removals made elsewhere untick rows
     * here through onContactRemoved.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        View view = inflater.inflate(R.layout.my_contact_cloud, container, false);
        departmentLayout = view.findViewById(R.id.department_layout);
        closeButton = view.findViewById(R.id.close);
        levelText = view.findViewById(R.id.level_text);
        titleText = view.findViewById(R.id.title_text);
        contactList = view.findViewById(R.id.health_device_list_view);
        confirmLayout = view.findViewById(R.id.confirm_layout);
        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyText = view.findViewById(R.id.empty_text);
        levelText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);

        ContactsChooseCloudActivity.getInstance().addListener(this);

        bindListeners();
        loadData();
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs when a child level is popped and this one is shown again, and also when it is hidden.
     * Ticks made in deeper levels are applied here before the rows are refreshed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        listener.updateCount(0);

        markChosenContacts();
        adapter.setItems(contacts);

    }

    /**
     * Only ever sets flags to true; unticking is done by unchooseContact and onItemClick. Each
     * person is matched by usrId against every entry of the shared list, and departments are
     * skipped.
     */
    private void markChosenContacts() {
        for (int i = 0; i < contacts.size(); i++) {
            ContactBean contactBean = contacts.get(i);
            if (contactBean.isPeople()) {
                for (int j = 0; j < ContactsChooseCloudActivity.getInstance().selectedContacts.size(); j++) {
                    if (contactBean.getUsrId().equals(ContactsChooseCloudActivity.getInstance().selectedContacts.get(j).getUsrId())) {
                        contacts.get(i).setChoose(true);
                    }
                }
            }

        }
    }

    /**
     * Clears the flag on the first entry whose usrId matches, then stops. It does not refresh the
     * adapter, so callers follow it with setItems.
     */
    public void unchooseContact(ContactBean c) {
        for (int i = 0; i < contacts.size(); i++) {
            if (c.getUsrId().equals(contacts.get(i).getUsrId())) {
                contacts.get(i).setChoose(false);
                break;
            }
        }
    }


    /**
     * Level and listener are passed by setter, while the department bean and the breadcrumb go in
     * the bundle. Hiding instead of replacing keeps this instance and its list alive, and the back
     * stack entry makes Back or a breadcrumb span return here.
     */
    private void openSubFragment(ContactBean bean) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        CloudContactFragment fragment = new CloudContactFragment();
        fragment.setLevel(departmentLevel);
        fragment.setListener(listener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("com/pelrolin/bean", bean);

        // The child appends " / " and its own department name to this string in loadData.
        bundle.putString("level", levelText.getText().toString() + titleText.getText().toString());
        fragment.setArguments(bundle);
        transaction.hide(this);
        transaction.add(R.id.layout_fragment_body, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    private void showEmptyState() {
        emptyText.setText(getString(R.string.empty_list_contact));
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the search fragment over this level with departmentLevel as its mode; Back returns
     * here.
     */
    private void openNextFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        ContactSearchFragment fragment = new ContactSearchFragment();
        fragment.setMode(departmentLevel);
        fragment.setListener(listener);
        transaction.hide(this);
        transaction.add(R.id.layout_fragment_body, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The adapter gets a fresh empty list of its own, so rows stay empty until the first load
     * finishes. With no arguments this is the root level. In the cloud_conference app model the
     * first department under id 0 is looked up first; otherwise department 0 is loaded directly.
     */
    private void loadData() {
        contacts.clear();
        adapter = new ContactAdapter(new ArrayList<ContactBean>());
        contactList.setAdapter(adapter);
        if (getArguments() == null) {
            if ("cloud_conference".equals(UserSession.getInstance().getAppModel())) {
                loadRootDepartment(0);
            } else {
                loadContactsOfDepartment(0);
            }
            // Placeholder until loadRootDepartment's response replaces it with the root
            // department's name.
            levelText.setText(getString(R.string.sip_server_name));
        } else {

            selectedContact = (ContactBean) getArguments().getSerializable("com/pelrolin/bean");
            String levelString = null;
            // A missing or empty breadcrumb means this is the first level below the root, so no
            // separator is added.
            if (getArguments().getString("level") == null || "".equals(getArguments().getString("level"))) {
                levelString = selectedContact.getDepartmentName();
            } else {
                levelString = getArguments().getString("level") + " / " + selectedContact.getDepartmentName();
            }

            // Every segment except the last, which is the current department, gets a span that
            // pops back that many levels; 3 is the length of " / ". Example: "A / B / C" gives a
            // span on A over 0 to 1 that pops 2, start moves to 4, then a span on B over 4 to 5
            // that pops 1.
            String[] level = levelString.split(" / ");
            SpannableString ss = new SpannableString(levelString);
            int start = 0;
            for (int i = 0; i < (level.length - 1); i++) {
                ss.setSpan(new DepartmentSpan(level.length - i - 1), start, start + level[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = start + level[i].length() + 3;

            }
            levelText.setText(ss, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod is needed for the ClickableSpan segments to receive taps.
            levelText.setMovementMethod(LinkMovementMethod.getInstance());

            // parseDepartments stored the id as a decimal string of an int, so it parses back
            // here.
            loadContactsOfDepartment(Integer.valueOf(selectedContact.getDepartmentId()));
        }


        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        layoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }


    private void bindListeners() {
        contactList.setOnItemClickListener(this);
        departmentLayout.setOnClickListener(this);
    }

    /**
     * Appends departments after the people already in the list and does not clear it. An item that
     * fails to parse is skipped.
     */
    public void parseDepartments(JSONArray array) {

        for (int i = 0; i < array.length(); i++) {
            ContactBean professionListForHealth = new ContactBean();
            JSONObject jsonObjectTemp;
            try {
                jsonObjectTemp = array.getJSONObject(i);
                professionListForHealth.setPeople(false);
                // Kept as a string so loadData in the child level can turn it back into an int for
                // its request.
                professionListForHealth.setDepartmentId(String.valueOf(jsonObjectTemp.getInt("id")));
                professionListForHealth.setDepartmentName(jsonObjectTemp.getString("name"));
                contacts.add(professionListForHealth);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void setLevel(int level) {
        departmentLevel = level;
    }

    /**
     * Clears both lists and rebuilds the people only, so it must run before parseDepartments on
     * each load. Example: entries T1 (terminal), U1 (other type) and T2 (terminal) become [T1, T2,
     * U1]. An entry that fails on any field is never added. Existing ticks are re-applied at the
     * end.
     */
    public void parseContacts(JSONArray array) {
        contacts.clear();
        chosenContacts.clear();
        for (int i = 0; i < array.length(); i++) {
            ContactBean professionListForHealth = new ContactBean();
            JSONObject jsonObjectTemp;
            try {
                jsonObjectTemp = array.getJSONObject(i);
                professionListForHealth.setPeople(true);
                professionListForHealth.setUsrId(String.valueOf(jsonObjectTemp.getInt("subscriberId")));
                professionListForHealth.setUsrCuid(jsonObjectTemp.getString("account"));
                professionListForHealth.setUsrIsEndpoint(jsonObjectTemp.getString("type"));
                professionListForHealth.setUsrNickName(jsonObjectTemp.getString("trueName"));
                if (!terminalType.equals(professionListForHealth.getUsrIsEndpoint())) {
                    chosenContacts.add(professionListForHealth);
                } else {
                    contacts.add(professionListForHealth);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        contacts.addAll(chosenContacts);
        markChosenContacts();
    }

    public void setListener(ContactPanel listener) {
        this.listener = listener;
    }

    /**
     * Called through the activity registration when a contact leaves the shared selection; it
     * unticks the contact here and refreshes the rows.
     */
    @Override
    public void onContactRemoved(ContactBean contact) {
        unchooseContact(contact);
        adapter.setItems(contacts);
    }

    /**
     * Only the close, search and confirm views act. Other registered views fall through to
     * default, and taps on the breadcrumb are handled by its spans.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                listener.close();
                break;
            case R.id.rlSearch:
                openNextFragment();
                break;
            case R.id.confirm_layout:
                openNextFragment();
                break;
            default:
                break;
        }
    }

    /**
     * position indexes contacts directly, which holds because the adapter rows are refilled from
     * contacts in the same order. Unticking removes every shared entry with the same usrId, and
     * i-- re-checks an index after a removal shifts the list. Example: shared [A, B, A2], where A2
     * has A's id. Removing at 0 gives [B, A2], i returns to 0 for B, then A2 at 1 is removed,
     * leaving [B].
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (contacts.get(position).isPeople()) {
            contacts.get(position).setChoose(!contacts.get(position).isChoose());
            if (contacts.get(position).isChoose()) {
                ContactsChooseCloudActivity.getInstance().selectedContacts.add(contacts.get(position));
            } else {
                for (int i = 0; i < ContactsChooseCloudActivity.getInstance().selectedContacts.size(); i++) {
                    ContactBean temp = ContactsChooseCloudActivity.getInstance().selectedContacts.get(i);
                    if (contacts.get(position).getUsrId().equals(temp.getUsrId())) {
                        ContactsChooseCloudActivity.getInstance().selectedContacts.remove(temp);
                        i--;
                    }
                }
            }
            adapter.setItems(contacts);
            adapter.notifyDataSetChanged();
            // Lets the panel refresh its selection count; the argument is 0 at each call in this
            // class.
            listener.updateCount(0);
        } else {
            openSubFragment(contacts.get(position));
        }
    }

    /**
     * Rows are drawn from the adapter's private list. getItem returns entries of that list, which
     * setItems fills from SerializationUtils.deepCopy.
     */
    private class ContactAdapter extends BaseAdapter {

        private class ViewHolder {
            private ImageView icon, arrow, checkBox;
            private TextView nameText;
        }

        private List<ContactBean> items;

        private ContactAdapter(List<ContactBean> items) {
            this.items = items;
        }

        /**
         * The deepCopy result is taken before the private list is cleared, then it refills the
         * list and the rows are redrawn.
         */
        public void setItems(List<ContactBean> items) {
            List deepCopy = SerializationUtils.deepCopy(items);
            this.items.clear();
            this.items.addAll(deepCopy);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows are reused through the ViewHolder tag. People get a green icon unless
         * their type is "terminal", plus a checkbox that shows the tick flag. Departments get a
         * department icon and an arrow instead of the checkbox.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            ContactBean contact = items.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).
                        inflate(R.layout.contact_adapter_layout, parent, false);
                viewHolder.icon = convertView.findViewById(R.id.icon);
                viewHolder.arrow = convertView.findViewById(R.id.arrow_icon);
                viewHolder.nameText = convertView.findViewById(R.id.name);
                viewHolder.checkBox = convertView.findViewById(R.id.check_box);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (null != contact) {
                if (contact.isPeople()) {
                    if (!"terminal".equals(contact.getUsrIsEndpoint())) {
                        viewHolder.icon.setImageResource(R.drawable.head_icon_green);
                    } else {
                        viewHolder.icon.setImageResource(R.drawable.head_icon_usual);
                    }
                    viewHolder.arrow.setVisibility(View.GONE);
                    viewHolder.nameText.setText(contact.getUsrNickName());
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    if (items.get(position).isChoose()) {
                        viewHolder.checkBox.setImageResource(R.drawable.address_choosed);
                    } else {
                        viewHolder.checkBox.setImageResource(R.drawable.address_nocho);
                    }
                } else {
                    viewHolder.icon.setImageResource(R.drawable.ic_department);
                    viewHolder.arrow.setVisibility(View.VISIBLE);
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.checkBox.setVisibility(View.GONE);
                    viewHolder.nameText.setText(contact.getDepartmentName());
                }
            }
            return convertView;
        }
    }

    /**
     * Posts companyId and departId with the session id header and takes the first department in
     * "data" as the root. It then loads that department's people and departments and shows its
     * name as the breadcrumb. An empty "data" array makes getJSONObject(0) throw JSONException,
     * which is caught, so nothing loads. onError ignores errors as well.
     */
    public void loadRootDepartment(int departId) {
        String urlString = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> header = new HashMap<>(1);
        header.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyId", UserSession.getInstance().getCompanyId());
            jsonObject.put("departmentId", departId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jsonObject.toString();
        LocalHttpClient.getInstance().postWithParams(urlString, data, header, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null) {
                        JSONObject object = jsonArray.getJSONObject(0);
                        loadContactsOfDepartment(object.getInt("id"));
                        levelText.setText(object.getString("name"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * Uses the same endpoint as loadRootDepartment but appends every returned department to
     * contacts. The adapter is only refilled here, so people parsed by loadContactsOfDepartment
     * appear together with the departments. The empty state is shown only when both are empty.
     */
    public void loadSubDepartments(final int departId) {
        String urlString = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> header = new HashMap<>();
        header.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyId", UserSession.getInstance().getCompanyId());
            jsonObject.put("departmentId", departId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String data = jsonObject.toString();
        LocalHttpClient.getInstance().postWithParams(urlString, data, header, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    parseDepartments(jsonArray);
                    if (contacts.size() == 0) {
                        showEmptyState();
                    } else {
                        adapter.setItems(contacts);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Fetches the people of departId and then requests its sub-departments, so departments land
     * after people. The second request starts only after the first one's response parses.
     */
    public void loadContactsOfDepartment(final int departId) {
        String urlString = Protocol.URL_CONTACT_CLOUD;
        Map<String, String> header = new HashMap<>();
        header.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyId", UserSession.getInstance().getCompanyId());
            jsonObject.put("departmentId", departId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String data = jsonObject.toString();
        LocalHttpClient.getInstance().postWithParams(urlString, data, header, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String responsString) {
                try {
                    JSONObject jsonObject = new JSONObject(responsString);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    parseContacts(jsonArray);
                    loadSubDepartments(departId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {
            }

        });
    }

    /**
     * level is the number of back stack entries to pop, one per child level added by
     * openSubFragment, so tapping a segment returns to that department's instance.
     */
    class DepartmentSpan extends ClickableSpan {
        private int level;

        private DepartmentSpan(int level) {
            this.level = level;
        }

        @Override
        public void onClick(View widget) {

            for (int i = 0; i < level; i++) {
                getActivity().getSupportFragmentManager().popBackStack();
            }


        }

        /**
         * Draws segments in the normal black text colour without underline, so the breadcrumb
         * reads as plain text.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getActivity().getResources().getColor(R.color.generic_black));
            ds.setUnderlineText(false);

        }

    }

}
