/*
 * Shows the contacts of the current user's department in a ListView and keeps their online markers
 * up to date. For the enterprise_cloud product type, onCreateView either looks up the root
 * department (loadRootDepartment, then loadChildDepartments) or rebuilds a saved department path
 * by stacking one ContactsFragment2 per extra level. loadChildDepartments turns the server's
 * parallel arrays into ContactBeans through fillContacts, and dataHandler copies them into the
 * list held by ZjMainActivity. The adapter, item clicks and the status poller all read that shared
 * list. While the fragment is visible, statusPoller asks the server for those users' online state
 * every five seconds and writes it back into the same beans.
 */
package contacts2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import session.UserSession;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.ui.contacts.GroupActivity;
import com.pelrolin.ui.contacts.TerminalActivity;
import com.pelrolin.ui.contacts.UserActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.LocalHttpClient;
import app.net.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for both the list rows and the header buttons, so onItemClick and
 * onClick are the entry points for all navigation out of this screen.
 */
public class ContactsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Host activity stored in onAttach; showEmptyView checks it for null before loading the
     * empty-state icon.
     */
    private Activity activity;
    /**
     * Kept from onCreateView so showEmptyView can inflate the empty layout later, from a handler
     * message.
     */
    private LayoutInflater inflater;
    /**
     * Holds the contact_search view, whose click opens the search page rather than adding
     * anything.
     */
    private RelativeLayout addButton;
    private TextView titleText;
    /**
     * Hidden in onCreateView and not shown again anywhere in this class.
     */
    private RelativeLayout hintLayout;
    private ListView listView;
    /**
     * Scratch list that fillContacts rebuilds on each department load; non-terminal users come
     * first, then the entries from terminalBeans are appended.
     */
    private List<ContactBean> peopleBeans = new ArrayList<>();
    /**
     * Entries whose endpoint flag is "0"; fillContacts uses this list only as a staging area
     * before appending it to peopleBeans.
     */
    private List<ContactBean> terminalBeans = new ArrayList<>();
    /**
     * Created in onCreateView around ZjMainActivity's shared contacts list, so the handlers must
     * not run before the view exists.
     */
    private ContactAdapter adapter;

    /**
     * Sent after every successful child-department load, including one that returned no users.
     */
    private final int MSG_UPDATE_LIST = 0;
    /**
     * Sent only when a department load returns neither users nor sub-departments.
     */
    private final int MSG_SHOW_EMPTY = 1;

    /**
     * Takes the results of department loads and applies them through the looper of the thread that
     * created the handler, so the shared list and the adapter are updated on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_LIST:
                    // Clearing and refilling keeps the same list object that the adapter,
                    // onItemClick and applyOnlineStatus already point at; assigning a new list
                    // would leave them reading stale data.
                    ZjMainActivity.getInstance().contacts.clear();
                    ZjMainActivity.getInstance().contacts.addAll(peopleBeans);
                    adapter.setData(ZjMainActivity.getInstance().contacts);
                    logTime("list");
                    break;
                // When both messages are sent, this one arrives first, so the empty view is
                // registered before the list is emptied by MSG_UPDATE_LIST.
                case MSG_SHOW_EMPTY:
                    showEmptyView();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Separate from dataHandler so that onHiddenChanged and onDestroy can cancel polling without
     * dropping pending list updates.
     */
    private Handler pollHandler = new Handler();
    // Refreshes the online status of the listed users every 5 seconds
    Runnable statusPoller = new Runnable() {
        // Reschedules itself after each request, so one post keeps polling going until
        // removeCallbacks or removeCallbacksAndMessages stops it.
        @Override
        public void run() {
            requestOnlineStatus();
            pollHandler.postDelayed(this, 5000);
        }
    };

    /**
     * Sends the ids of all listed users in one request and hands the reply to applyOnlineStatus;
     * errors are ignored and the next poll simply tries again.
     */
    private void requestOnlineStatus() {
        String getstatus_url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getServerPath() + "/usrs/get_usr_online_status/";
        Map<String, String> getstatus_headers = new HashMap();
        JSONObject getstatus_body = new JSONObject();
        try {
            getstatus_body.put("cmdid", "get_usr_online_status");
            // The id array is built from the shared contacts list at the moment of the poll, so it
            // follows whatever department is currently shown.
            getstatus_body.put("usr_ids", collectUsrIds());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(getstatus_url, getstatus_body.toString(), getstatus_headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String string) {
                try {
                    // The reply carries two arrays matched by index: usr_ids[i] has state
                    // online_status[i].
                    JSONObject statusResponse = new JSONObject(string);
                    JSONArray usr_ids = statusResponse.getJSONArray("usr_ids");
                    JSONArray online_status = statusResponse.getJSONArray("online_status");
                    Map<String, Integer> statusMap = new HashMap<>();
                    // For example, usr_ids [12, 15] and online_status [0, 2] give the map {"12":
                    // 0, "15": 2}. If online_status is shorter, getInt throws, the JSONException
                    // is caught, and no status is applied for that round.
                    for (int i = 0; i < usr_ids.length(); i++) {
                        // Turns the numeric id into a String so that map keys match
                        // ContactBean.getUsrId, which stores ids as text.
                        String id = "" + usr_ids.getInt(i);
                        int status = online_status.getInt(i);
                        statusMap.put(id, status);
                    }
                    applyOnlineStatus(statusMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String string) {
            }
        });
    }

    private void logTime(String tag) {
        LogUtils.debug("timeprintTime: " + tag + " " + Calendar.getInstance().getTime());
    }

    /**
     * Collects the numeric user ids of the shared contacts list for the status request, in list
     * order.
     */
    private JSONArray collectUsrIds() {
        JSONArray usrIds = new JSONArray();
        List<ContactBean> contacts = ZjMainActivity.getInstance().contacts;
        for (int i = 0; i < contacts.size(); i++) {
            // Entries without a user id, such as department rows, are skipped and never added to
            // the request.
            if (contacts.get(i).getUsrId() == null || "".equals(contacts.get(i).getUsrId())) {

            } else {
                // Integer.valueOf requires a numeric id string; a non-numeric one throws
                // NumberFormatException.
                usrIds.put(Integer.valueOf(contacts.get(i).getUsrId()));
            }
        }
        return usrIds;
    }

    /**
     * Builds one ContactBean per index of usr_idsJ from parallel arrays; every other array must be
     * at least as long, or that index throws JSONException and is dropped, while the loop goes on
     * with the next one.
     */
    private void fillContacts(JSONArray online_statsJ, JSONArray usr_idsJ, JSONArray nick_namesJ,
                              JSONArray logid_namesJ, JSONArray endpoint_namesJ, JSONArray cuid_namesJ,
                              JSONArray onLineStatus) {
        // Both lists are cleared first, so each call replaces the previous department's people
        // instead of adding to them.
        peopleBeans.clear();
        terminalBeans.clear();
        for (int i = 0; i < usr_idsJ.length(); i++) {
            ContactBean bean = new ContactBean();
            try {
                bean.setUsrOnlineStatu(String.valueOf(online_statsJ.get(i)));
                bean.setUsrId(String.valueOf(usr_idsJ.get(i)));
                bean.setUsrNickName(String.valueOf(nick_namesJ.get(i)));
                bean.setUsrLoginId(String.valueOf(logid_namesJ.get(i)));
                bean.setUsrIsEndpoint(String.valueOf(endpoint_namesJ.get(i)));
                bean.setUsrCuid(String.valueOf(cuid_namesJ.get(i)));
                bean.setOnLineStatus(onLineStatus.getInt(i));
                bean.setPeople(true);
                // The endpoint flag decides placement: "0" goes to terminalBeans, "2" is left out,
                // and any other value is listed as a person. For example, flags ["1","0","2","1"]
                // give people [0,3] and terminals [1], so the final order is 0, 3, 1.
                if ("0".equals(bean.getUsrIsEndpoint())) {
                    terminalBeans.add(bean);
                } else if ("2".equals(bean.getUsrIsEndpoint())) {
                    // entries of type "2" are not listed
                } else {
                    peopleBeans.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Terminals are appended after everyone else, which puts them at the end of the displayed
        // list.
        peopleBeans.addAll(terminalBeans);
    }

    /**
     * Opens the clicked department in a ContactsFragment2, passing the bean and a breadcrumb
     * title, for example "Contacts / Sales" when the current title is "Contacts".
     */
    private void showDepartmentDetail(ContactBean bean) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().m()
                .setCustomAnimations(R.anim.zj_fragment_open_enter, R.anim.zj_fragment_open_exit, R.anim.zj_fragment_close_enter, R.anim.zj_fragment_close_exit);
        ContactsFragment2 contactsFragment2 = new ContactsFragment2();
        Bundle data = new Bundle();
        data.putSerializable("com/pelrolin/bean", bean);
        // Reads the title from the header view, so the breadcrumb grows with each level opened
        // from here.
        data.putString("title", titleText.getText().toString() + " / " + bean.getDepartmentName());
        contactsFragment2.setArguments(data);
        transaction.p(this);
        transaction.b(R.id.main_content, contactsFragment2);
        transaction.g(null);
        transaction.i();
    }

    /**
     * Opens the detail page for a person row, passing the bean, the root department's display name
     * and the endpoint flag under isShow.
     */
    private void showUserDetail(ContactBean bean) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().m()
                .setCustomAnimations(R.anim.zj_fragment_open_enter, R.anim.zj_fragment_open_exit, R.anim.zj_fragment_close_enter, R.anim.zj_fragment_close_exit);
        ContactDetailFragment fragment = new ContactDetailFragment();
        Bundle data = new Bundle();
        data.putSerializable("com/pelrolin/bean", bean);
        // The root department name is always passed here, whatever department the list is
        // currently showing.
        data.putString("departmentName", getString(R.string.department_root_name));
        data.putSerializable("com/pelrolin/bean", bean);
        // The receiving fragment gets the raw endpoint flag ("0", "1", ...) under the key isShow.
        data.putString("isShow", bean.getUsrIsEndpoint());
        fragment.setArguments(data);
        transaction.p(this);
        transaction.b(R.id.main_content, fragment);
        transaction.g(null);
        transaction.i();
    }


    /**
     * Renders two kinds of rows from one layout: people, with name and status, and departments,
     * with a department name and endpoint icon.
     */
    private class ContactAdapter extends BaseAdapter {


        /**
         * Replaced by setData; in this class it is always ZjMainActivity's shared contacts list.
         */
        private List<ContactBean> items;

        public ContactAdapter(List<ContactBean> items) {
            this.items = items;
        }


        /**
         * Stores the new list reference and redraws the rows.
         */
        public void setData(List<ContactBean> items) {
            this.items = items;

            ContactsFragment.ContactAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The position indexes the adapter's current list; both data sources in this class
            // hand it the same shared list.
            ContactBean bean = items.get(i);
            ContactsFragment.ContactAdapter.ViewHolder holder = null;
            // Inflates a new row only when the ListView has no recycled view to offer, and caches
            // the child views in a ViewHolder on the row's tag.
            if (view == null) {
                holder = new ContactsFragment.ContactAdapter.ViewHolder();
                View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.zj_list_contact_item, viewGroup, false);
                holder.iconView = convertView.findViewById(R.id.contact_icon);
                holder.endpointIcon = convertView.findViewById(R.id.endpoint_icon);
                holder.nameView = convertView.findViewById(R.id.name);
                holder.statusView = convertView.findViewById(R.id.status);
                holder.departmentView = convertView.findViewById(R.id.department_name);
                convertView.setTag(holder);
                view = convertView;
            }
            // On reused rows the holder comes from the tag set when the row was first inflated.
            holder = (ContactsFragment.ContactAdapter.ViewHolder) view.getTag();
            // Each branch sets the visibility of every view it relies on, because a recycled row
            // may last have shown the other kind of entry.
            if (bean.isPeople()) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);

                // Beans with endpoint flag "0" get the black person icon; every other person gets
                // the blue one.
                holder.iconView.setImageResource("0".equals(bean.getUsrIsEndpoint()) ? R.drawable.people_black : R.drawable.people_blue);
                holder.endpointIcon.setVisibility(View.GONE);
                holder.nameView.setText(bean.getUsrNickName());
                // Status 0 shows the offline label, 1 shows the contact_invite label, and any
                // other value shows the online label, each in its own colour.
                if (bean.getOnLineStatus() == 0) {
                    holder.statusView.setTextColor(Color.parseColor("#90949A"));
                    holder.statusView.setText(String.format("[%s]", getString(R.string.zj_status_offline)));
                } else if (bean.getOnLineStatus() == 1) {
                    holder.statusView.setTextColor(Color.parseColor("#408CFF"));
                    holder.statusView.setText(String.format("[%s]", getString(R.string.contact_invite)));
                } else {
                    holder.statusView.setTextColor(Color.parseColor("#FAA267"));
                    holder.statusView.setText(String.format("[%s]", getString(R.string.zj_status_online)));
                }
                // The department text is hidden for people so a recycled department row does not
                // leave its text behind.
                holder.departmentView.setVisibility(View.GONE);
            } else {
                // Department rows hide the name and status views and show the department name and
                // the endpoint icon instead.
                holder.iconView.setImageResource(R.drawable.department_icon);
                holder.endpointIcon.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
                holder.departmentView.setVisibility(View.VISIBLE);
                holder.departmentView.setText(bean.getDepartmentName());
            }

            // Returns the recycled view when one was passed in, otherwise the freshly inflated
            // row.
            return view;
        }

        /**
         * Caches the five child views of a row so that rebinding avoids repeated findViewById
         * calls.
         */
        private class ViewHolder {
            private ImageView iconView;
            private ImageView endpointIcon;
            private TextView nameView;
            private TextView statusView;
            private TextView departmentView;
        }
    }

    public ContactsFragment() {

    }

    /**
     * Keeps the host as an Activity; the cast needs the host context to be an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }


    /**
     * Each id is checked on its own, so a view matches at most one branch: search, add user, add
     * group or add terminal.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.contact_search) {
            showSearchPage();
        }

        if (v.getId() == R.id.add_user) {
            Intent local=new Intent(ContactsFragment.this.getActivity(), UserActivity.class);
            startActivity(local);
        }
        if (v.getId() == R.id.add_group) {
            Intent local=new Intent(ContactsFragment.this.getActivity(), GroupActivity.class);
            startActivity(local);
        }
        if (v.getId() == R.id.add_terminal) {
            Intent local=new Intent(ContactsFragment.this.getActivity(), TerminalActivity.class);
            startActivity(local);
        }
    }

    /**
     * Used only while rebuilding a saved department path: it records the new ContactsFragment2 in
     * fragments and refers to the entry just before it, the previous level.
     */
    private void pushDepartmentFragment(String title, ContactBean bean) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().m()
                .setCustomAnimations(R.anim.zj_fragment_open_enter, R.anim.zj_fragment_open_exit, R.anim.zj_fragment_close_enter, R.anim.zj_fragment_close_exit);
        ContactsFragment2 contactsFragment2 = new ContactsFragment2();
        // The new fragment is appended before the index below is computed, so size() - 2 points to
        // the level above it. onCreateView adds this fragment first, so the list already has two
        // entries when that index is read.
        fragments.add(contactsFragment2);
        Bundle data = new Bundle();
        data.putSerializable("com/pelrolin/bean", bean);
        data.putString("title", title);
        contactsFragment2.setArguments(data);
        transaction.p(fragments.get(fragments.size() - 2));
        transaction.b(R.id.main_content, contactsFragment2);
        transaction.g(null);
        transaction.i();
    }

    /**
     * Opens ContactSearchFragment in the main content area with the same animations as the other
     * navigations.
     */
    private void showSearchPage() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().m()
                .setCustomAnimations(R.anim.zj_fragment_open_enter, R.anim.zj_fragment_open_exit, R.anim.zj_fragment_close_enter, R.anim.zj_fragment_close_exit);
        ContactSearchFragment contactsFragment2 = new ContactSearchFragment();
        transaction.p(this);
        transaction.b(R.id.main_content, contactsFragment2);
        transaction.g(null);
        transaction.i();
        // The bottom bar is set visible after the search page is started.
        ZjMainActivity.getInstance().setBottomBarVisible(true);

    }

    /**
     * Builds the view, wires the buttons and list, starts loading contacts for enterprise_cloud
     * users, and schedules the first status poll five seconds later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View root = inflater.inflate(R.layout.zj_tab_contact_frg_layout, container, false);
        listView = root.findViewById(R.id.list_view);
        root.findViewById(R.id.add_user).setOnClickListener(this);
        root.findViewById(R.id.add_group).setOnClickListener(this);
        root.findViewById(R.id.add_terminal).setOnClickListener(this);
        hintLayout = root.findViewById(R.id.welcome_layout);
        hintLayout.setVisibility(View.GONE);
        titleText = root.findViewById(R.id.title_text);
        ((TextView) root.findViewById(R.id.title_text2)).setText("联系人");
        listView.setOnItemClickListener(this);
        addButton = root.findViewById(R.id.contact_search);
        addButton.setOnClickListener(this);
        // Contacts are loaded only for the enterprise_cloud product type; for any other type the
        // list stays with whatever the shared contacts list already holds.
        if (UserSession.getInstance().getProductType().equals("enterprise_cloud")) {
            StringBuilder title = new StringBuilder();
            // With no saved department path, the root department is used: it is looked up first if
            // the session does not yet know its id.
            if (UserSession.getInstance().getDepartmentIds().isEmpty()) {
                // An empty root id means no earlier lookup has stored one; loadRootDepartment
                // saves it to the session for later views.
                if ("".equals(UserSession.getInstance().getRootDepartmentId())) {
                    loadRootDepartment();
                } else {
                    loadChildDepartments(UserSession.getInstance().getRootDepartmentId());
                }
                titleText.setText(getString(R.string.contacts_title));
            } else {
                // Rebuild the saved department path, one fragment per level
                for (int i = 0; i < UserSession.getInstance().getDepartmentIds().size(); i++) {
                    if (i == 0) {
                        title.append(UserSession.getInstance().getDepartmentNames().get(0));
                        // Level 0 is loaded into this fragment, which is recorded as the first
                        // entry of fragments for pushDepartmentFragment.
                        fragments.add(this);
                        loadChildDepartments((String) UserSession.getInstance().getDepartmentIds().get(0));
                        titleText.setText(title.toString());
                    } else {
                        // The title builds up level by level, so names [A, B, C] give the titles
                        // "A", "A / B" and "A / B / C".
                        title.append(" / ").append(UserSession.getInstance().getDepartmentNames().get(i));
                        ContactBean bean = new ContactBean();
                        bean.setDepartmentId((String) UserSession.getInstance().getDepartmentIds().get(i));
                        bean.setDepartmentName((String) UserSession.getInstance().getDepartmentNames().get(i));
                        // Each deeper level gets its own ContactsFragment2 carrying a bean with
                        // just the department id and name.
                        pushDepartmentFragment(title.toString(), bean);
                    }
                }

            }
        }
        // The adapter wraps the shared list itself, so later refills by dataHandler and status
        // updates appear through setData without building a new adapter.
        adapter = new ContactAdapter(ZjMainActivity.getInstance().contacts);
        listView.setAdapter(adapter);
        // First poll after five seconds; statusPoller then reschedules itself.
        pollHandler.postDelayed(statusPoller, 5000);
        return root;
    }

    /**
     * Inflates the empty-state layout next to the list and registers it, so the ListView shows it
     * whenever the adapter has no rows.
     */
    private void showEmptyView() {
        ViewGroup emptyParent = (ViewGroup) listView.getParent();
        View emptyLayout = inflater.inflate(R.layout.zj_tab_empty_layout, emptyParent, false);
        TextView emptyText = (TextView) emptyLayout.findViewById(R.id.empty_text);
        // The icon needs the attached activity's resources; when none is attached the text is
        // shown without it.
        if (activity != null) {
            emptyText.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.mipmap.zj_icon_empty), null, null);
        }
        emptyText.setText(R.string.zj_empty_tip);
        // The empty layout must have a parent in the hierarchy to be visible, so it is added to
        // the list's own parent.
        emptyParent.addView(emptyLayout);
        listView.setEmptyView(emptyLayout);
    }

    /**
     * Stack of department fragments built while rebuilding a saved path: this fragment first, then
     * one ContactsFragment2 per level.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Asks the server for the users of one department and reports the result through dataHandler.
     * The id must be numeric, because Integer.valueOf converts it for the request body.
     */
    public synchronized void loadChildDepartments(final String department_id) {
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getServerPath() + "/departments/children_ids/";
        Map<String, String> headers = new HashMap<>();
        JSONObject body = new JSONObject();
        try {
            body.put("cmdid", "get_department");
            // The option value usr asks for user data; the reply is read as parallel usr_ arrays
            // plus department_ids.
            body.put("department_id", Integer.valueOf(department_id));
            body.put("option", "usr");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LocalHttpClient.getInstance().postWithParams(url, body.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                logTime("子end");
                try {
                    JSONObject obj = new JSONObject(response);
                    obj.optJSONArray("department_names");
                    JSONArray department_ids = obj.optJSONArray("department_ids");
                    JSONArray online_status = obj.optJSONArray("usr_online_status");
                    JSONArray usr_ids = obj.optJSONArray("usr_ids");
                    JSONArray nick_names = obj.optJSONArray("usr_nick_names");
                    JSONArray logid_names = obj.optJSONArray("usr_login_ids");
                    JSONArray endpoint_names = obj.optJSONArray("usr_is_endpoints");
                    JSONArray cuid_names = obj.optJSONArray("usr_cuid");
                    JSONArray onLineStatus = obj.optJSONArray("usr_online_status");
                    // fillContacts runs only when users came back; otherwise peopleBeans keeps its
                    // previous contents, which MSG_UPDATE_LIST then copies into the shared list.
                    if (usr_ids.length() > 0) {
                        fillContacts(online_status, usr_ids, nick_names, logid_names, endpoint_names, cuid_names, onLineStatus);
                    }
                    // The empty view is requested only when the department has neither users nor
                    // sub-departments.
                    if (usr_ids.length() <= 0 && department_ids.length() <= 0) {
                        dataHandler.sendEmptyMessage(MSG_SHOW_EMPTY);
                    }
                    // Sent after every parsed reply, so the shared list is refreshed even when
                    // nothing new was filled.
                    dataHandler.sendEmptyMessage(MSG_UPDATE_LIST);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                logTime("子end fail" + error);
            }
        });
    }

    /**
     * Searches for the root department and, when one is found, stores its id in the session and
     * loads its users.
     */
    public synchronized void loadRootDepartment() {
        logTime("总start");
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getServerPath() + "/departments/department_ids/search/";
        JSONObject body = new JSONObject();

        JSONArray filter_type = new JSONArray();
        JSONArray filter_value = new JSONArray();
        // Filters on senior_id = -1, the value this search uses to select the department at the
        // top of the tree.
        filter_type.put("senior_id");
        filter_value.put(-1);
        try {
            body.put("filter_type", filter_type);
            body.put("filter_value", filter_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        LocalHttpClient.getInstance().postWithParams(url, body.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                logTime("总end");
                // An empty result means no root was found; in that case nothing is stored and no
                // child load starts.
                String result = Parser.parseDepartmentF(response, 200);
                LogUtils.debug("Tab" + result);
                // Saving the id lets the next onCreateView skip this search and go straight to
                // loadChildDepartments.
                if (!"".equals(result)) {
                    UserSession.getInstance().setRootDepartmentId(result);
                    loadChildDepartments(result);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Cancels every pending poll so statusPoller stops rescheduling itself once the fragment is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes all callbacks and messages on pollHandler, including statusPoller.
        pollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Pauses polling while another fragment covers this one and restarts it, after five seconds,
     * when this one is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pollHandler.removeCallbacks(statusPoller);
        } else {
            if (pollHandler != null) {
                pollHandler.postDelayed(statusPoller, 5000);
            }
        }
    }

    /**
     * The row position indexes ZjMainActivity's shared contacts list, which is the list the
     * adapter displays.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Beans built by fillContacts are all marked as people; only entries with isPeople false
        // open a department view.
        if (ZjMainActivity.getInstance().contacts.get(i).isPeople()) {
            showUserDetail(ZjMainActivity.getInstance().contacts.get(i));
        } else {
            showDepartmentDetail(ZjMainActivity.getInstance().contacts.get(i));

        }
    }

    /**
     * Copies polled states into the matching beans of the shared list and redraws the rows.
     */
    private void applyOnlineStatus(Map<String, Integer> statusMap) {
        List<ContactBean> contacts = ZjMainActivity.getInstance().contacts;
        for (int i = 0; i < contacts.size(); i++) {
            // Rows without a user id cannot appear in the status map, so they are skipped.
            if (contacts.get(i).getUsrId() == null || "".equals(contacts.get(i).getUsrId())) {
                continue;
            }
            // Users missing from the reply keep their previous state instead of being reset.
            if (statusMap.containsKey(contacts.get(i).getUsrId())) {
                contacts.get(i).setOnLineStatus(statusMap.get(contacts.get(i).getUsrId()));
            }
        }

        // The beans were changed in place, so handing the same list back to the adapter is enough
        // for the rows to show the new states.
        adapter.setData(ZjMainActivity.getInstance().contacts);
        adapter.notifyDataSetChanged();
    }

}
