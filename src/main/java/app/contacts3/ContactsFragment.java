/*
 * Shows one level of a department tree as a list of departments and users, and lets the user tick
 * users into the shared selectedContacts list held by ContactsChooseActivity.getInstance().
 * setupContent chooses the department: the root (found first through loadRootDepartment if
 * UserSession has no root ID) or the bean passed in the arguments. loadChildDepartments then
 * rebuilds contacts through addUsers and addDepartments and sends message 0 so uiHandler pushes
 * contacts into the adapter. Tapping a department pushes a new ContactsFragment onto the back
 * stack, and clickable breadcrumb segments pop back up. While the fragment is visible, a runnable
 * polls online status every five seconds.
 */
package app.contacts3;

import com.pelrolin.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.ContactsChooseActivity;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.LocalHttpClient;
import app.net.SerializationUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ContactsFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,ContactRemoveListener {

    private RelativeLayout top_bar,bottom_bar,loadingLayout;
    private TextView closeText,titleText,pathText,statusText;
    private ListView listView;
    LayoutInflater inflater;

    /**
     * Rows for the current level, in display order. addUsers, addDepartments, applyOnlineStatus
     * and the click handlers change this list, and it reaches the screen only through
     * adapter.updateItems.
     */
    List<ContactBean> contacts = new ArrayList<ContactBean>();
    /**
     * Buffer for users whose endpoint flag is "0". addUsers appends them after every other user.
     */
    private List<ContactBean> startConnect=new ArrayList<ContactBean>();
    private ContactAdapter adapter;
    /**
     * Passed on unchanged to child and search fragments through setLevel and setMode.
     */
    private int level=0;

    /**
     * Host callback. It is passed on to every child and search fragment, so all levels report to
     * the same panel.
     */
    private ContactPanel panelHost;
    private JSONArray departmentNames,departmentIds;
    ContactBean contactBean;

    /**
     * Runs on the thread that created the fragment. Message 0 refreshes the adapter from contacts
     * and shows the loading layout. Message 1 shows the empty-list text.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 0:
                    loadingLayout.setVisibility(View.VISIBLE);
                    try {
                        adapter.updateItems(contacts);
                    }catch (Exception e){

                    }
                    break;
                case 1:
                    showEmptyState();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private Handler refreshHandler = new Handler();

    /**
     * Fetches online status, then posts itself again after five seconds, so it keeps polling until
     * onHiddenChanged or onDestroy removes it from refreshHandler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //刷新
            fetchOnlineStatus();
            refreshHandler.postDelayed(this, 5000);
        }
    };

    /**
     * 当前层级
     */
    public void setLevel(int level) {
        // Stored only so it can be passed on to fragments opened from this one.
        this.level = level;
    }

    public void setListener(ContactPanel stateChangeListener) {
        this.panelHost = stateChangeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater=inflater;
        View contactsView = inflater.inflate(R.layout.activity_contacts, container, false);
        top_bar = contactsView.findViewById(R.id.top_bar);
        closeText = contactsView.findViewById(R.id.activity_contacts_back);
        titleText = contactsView.findViewById(R.id.activity_contacts_title);
        pathText=contactsView.findViewById(R.id.activity_contacts_path);
        listView = contactsView.findViewById(R.id.fragments_list);

        bottom_bar=contactsView.findViewById(R.id.bottom_bar);
        loadingLayout=contactsView.findViewById(R.id.fragments_loading_progress_bar_rl);
        statusText = contactsView.findViewById(R.id.fragments_empty_progress_bar_tv);


        titleText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        bottom_bar.setOnClickListener(this);


        // Registers for onContactRemoved so that a removal made elsewhere unticks the matching row
        // here.
        ContactsChooseActivity.getInstance().addListener(this);
        // The first poll runs three seconds after the view is created, and later polls follow
        // every five seconds.
        refreshHandler.postDelayed(runnable, 3000);

        bindListeners();
        setupContent();
        return contactsView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages and the polling runnable so that nothing runs against this
        // fragment's views after it is destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on every show or hide, because a child or search fragment may have changed the
        // shared selection while this one was hidden. Rows are re-ticked from that selection
        // before the adapter is refreshed.
        panelHost.updateCount(0);
        markChosenContacts();
        adapter.updateItems(contacts);

        // Polling runs only while the fragment is visible and restarts five seconds after it is
        // shown again.
        if (hidden){
            refreshHandler.removeCallbacks(runnable);
        }else{
            if (refreshHandler != null) {
                refreshHandler.postDelayed(runnable, 5000);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Back closes the whole panel, while the search entry and the bottom bar both open the
        // search fragment.
        switch (view.getId()) {
            case R.id.activity_contacts_back:
                panelHost.close();
                break;
            case R.id.activity_contacts_search:
                openSearch();
                break;
            case R.id.bottom_bar:
                openSearch();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Department rows navigate and user rows toggle. The user's own ID comes from shared
        // preferences and is "-1" when no ID is stored.
        if (contacts.get(position).isPeople()) {
            String myID = getActivity().getSharedPreferences(getString(R.string.sp_login_user), Context.MODE_PRIVATE)
                    .getInt("id", -1) + "";

            // The user's own row is never toggled, so the user always stays ticked through
            // markChosenContacts.
            if (contacts.get(position).getUsrId().equals(myID)) {//判断操作是否为本人,如此处已有本人则返回
                return;
            }

            contacts.get(position).setChoose(!contacts.get(position).isChoose());//选中或移除状态
            if (contacts.get(position).isChoose()) {//添加至选中集中
                ContactsChooseActivity.getInstance().selectedContacts.add(contacts.get(position));

            } else {//从选中集中移除
                // Removes every entry in the shared selection that has the same user ID. After
                // each removal, i-- keeps the index on the element that moved into the removed
                // slot, so duplicates that sit next to each other are all removed.
                for (int i = 0; i < ContactsChooseActivity.getInstance().selectedContacts.size(); i++) {
                    ContactBean bean = ContactsChooseActivity.getInstance().selectedContacts.get(i);
                    if (contacts.get(position).getUsrId().equals(bean.getUsrId())) {//如果ID相同则移除
                        if (myID.equals(contacts.get(position).getUsrId())) {//判断操作是否为本人,是不允许改变选中状态的
                            contacts.get(position).setChoose(!contacts.get(position).isChoose());
                            return;
                        }
                        ContactsChooseActivity.getInstance().selectedContacts.remove(bean);
                        i--;//移除成功后，list中被删除的item的后续元素都会向前移一位，所以需要也向前 - -
                    }
                }
            }

            adapter.updateItems(contacts);
            adapter.notifyDataSetChanged();
            // Tells the host that the selection changed so it can recount.
            panelHost.updateCount(0);
        } else {
            openSubDepartment(contacts.get(position));
        }
    }

    /**
     * The title, back and bottom-bar listeners are set in onCreateView, and this adds the
     * remaining ones.
     */
    private void bindListeners() {
        listView.setOnItemClickListener(this);
        top_bar.setOnClickListener(this);
    }

    private void setupContent(){
        contacts.clear();
        // The adapter starts with its own empty list, and updateItems later refills that same list
        // instance.
        adapter=new ContactAdapter(new ArrayList<ContactBean>());
        listView.setAdapter(adapter);

        // Without arguments this is the top level, and the title becomes the first department name
        // in the session or the "unorganized" text.
        if (getArguments() == null) {
            if (UserSession.getInstance().getDepartmentNames().size() > 0) {
                titleText.setText(UserSession.getInstance().getDepartmentNames().get(0));
            } else {
                titleText.setText(getString(R.string.unorganized));
            }
            // An empty root ID means it has not been found yet. loadRootDepartment looks it up,
            // stores it and then loads its children.
            if ("".equals(UserSession.getInstance().getRootDepartmentId())) {
                loadRootDepartment();
            } else {
                loadChildDepartments(UserSession.getInstance().getRootDepartmentId());
            }
        } else {
            // A child level receives the tapped department bean under this key and the parent's
            // breadcrumb text under "level".
            contactBean = (ContactBean) getArguments().getSerializable("com/pelrolin/bean");
            //设置当前部门名称及相关路径
            String departMentPath="";
            if (getArguments().getString("level")==null|| "".equals(getArguments().getString("level"))){
                departMentPath = contactBean.getDepartmentName();
            }else{
                departMentPath = getArguments().getString("level") + " / " + contactBean.getDepartmentName();
            }
            // Every segment except the last becomes a link whose depth is the number of levels
            // above the current one. For example, "A / BB / C" gives A the depth 2 over [0,1) and
            // BB the depth 1 over [4,6). The +3 skips the " / " separator, and C stays plain text.
            String[] paths = departMentPath.split(" / ");
            SpannableString spannableString = new SpannableString(departMentPath);
            int lastIndex = 0;
            for (int i = 0; i < paths.length - 1; i++) {
                spannableString.setSpan(new DepartmentSpan(paths.length - i - 1), lastIndex, paths[i].length() + lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                lastIndex = lastIndex + 3 + paths[i].length();
            }
            titleText.setText(spannableString, TextView.BufferType.SPANNABLE);
            titleText.setMovementMethod(LinkMovementMethod.getInstance());
            // Children of a sub-department are loaded only in the "enterprise_cloud" app model,
            // and otherwise the list stays empty.
            if (UserSession.getInstance().getAppModel().equals("enterprise_cloud")) {
                loadChildDepartments(contactBean.getDepartmentId());
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    private void showEmptyState(){
        // Replaces the progress text with the empty-result message and hides the loading layout.
        statusText.setText(getString(R.string.search_user_empry));
        loadingLayout.setVisibility(View.GONE);
    }

    private void openSubDepartment(ContactBean selectedContact){
        // The child gets the same level and host, and its breadcrumb is this title plus pathText.
        // Hiding this fragment instead of replacing it keeps its state, and the back-stack entry
        // lets Back show it again, which calls onHiddenChanged(false).
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        ContactsFragment fragment = new ContactsFragment();
        fragment.setLevel(level);
        fragment.setListener(panelHost);
        Bundle bundle = new Bundle();
        bundle.putSerializable("com/pelrolin/bean", selectedContact);
        bundle.putString("level",titleText.getText().toString()+pathText.getText().toString());
        fragment.setArguments(bundle);
        fragmentTransaction.hide(this);
        fragmentTransaction.add(R.id.add_users_search_layout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void openSearch() {
        // Opens the search fragment with the same hide, add and back-stack sequence as a
        // sub-department, so Back returns to this level.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        ContactSelectFragment fragment = new ContactSelectFragment();
        fragment.setMode(level);
        fragment.setCallback(panelHost);
        fragmentTransaction.hide(this);
        fragmentTransaction.add(R.id.add_users_search_layout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    /**
     * 每五秒获取一次联系人在线状态
     */
    private void fetchOnlineStatus() {
        // The request body is {"cmdid":"get_usr_online_status","usr_ids":[...]}. The response
        // carries parallel "usr_ids" and "online_status" arrays that are matched by index. Errors
        // are ignored, and the next poll tries again.
        String onlineStatusUrl = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId()
                + "/usrs/get_usr_online_status/";
        HashMap<String, String> header = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmdid", "get_usr_online_status");
            jsonObject.put("usr_ids", collectUserIds());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(onlineStatusUrl, jsonObject.toString(), header, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String responseContent) {
                try {
                    JSONObject object = new JSONObject(responseContent);
                    JSONArray usr_ids = object.getJSONArray("usr_ids");
                    JSONArray online_statuses = object.getJSONArray("online_status");
                    Map<String, Integer> map = new HashMap<>();
                    for (int i = 0; i < usr_ids.length(); i++) {
                        // Keys are stored as decimal strings, for example 42 becomes "42", so they
                        // match the string user IDs held in ContactBean.
                        map.put(usr_ids.getInt(i) + "", online_statuses.getInt(i));
                    }
                    applyOnlineStatus(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }
    /**
     * Turns the current rows' user IDs into JSON integers and skips rows whose ID is null or
     * empty. IDs must parse as integers, or Integer.valueOf throws.
     */
    private JSONArray collectUserIds() {
        JSONArray jsonArray = new JSONArray();
        List<ContactBean> collection = contacts;
        for (int i = 0; i < collection.size(); i++) {
            ContactBean contactBean = collection.get(i);
            if (contactBean.getUsrId() != null && !"".equals(contactBean.getUsrId())) {
                jsonArray.put(Integer.valueOf(contactBean.getUsrId()));
            }
        }
        return jsonArray;
    }
    /**
     * Updates only rows whose ID appears in the response and leaves the other rows' status as it
     * was.
     */
    private void applyOnlineStatus(Map<String, Integer> map) {
        List<ContactBean> collection = contacts;
        for (int i = 0; i < collection.size(); i++) {
            ContactBean contactBean = collection.get(i);
            if (contactBean.getUsrId() != null && !"".equals(contactBean.getUsrId())) {
                if (map.containsKey(contactBean.getUsrId())) {
                    contactBean.setOnLineStatus(map.get(contactBean.getUsrId()));
                }
            }
        }
        adapter.updateItems(contacts);
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for the children of one department. The response holds parallel arrays that are matched
     * by index: department names and IDs, plus user IDs, nicknames, login IDs, endpoint flags,
     * cuids and online statuses.
     */
    synchronized public void loadChildDepartments(String department_id) {
        String mUrl = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId()
                + "/departments/children_ids/";
        HashMap<String, String> header = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmdid", "get_department");
            // department_id must parse as an integer.
            jsonObject.put("department_id", Integer.valueOf(department_id));
            jsonObject.put("option", "account");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(mUrl, jsonObject.toString(), header, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String responseContent) {
                JSONArray users;
                try {
                    JSONObject object = new JSONObject(responseContent);
                    departmentNames = object.getJSONArray("department_names");
                    departmentIds = object.getJSONArray("department_ids");
                    JSONArray online_statuses = object.getJSONArray("usr_online_status");
                    users = object.getJSONArray("usr_ids");
                    JSONArray usr_nick_names = object.getJSONArray("usr_nick_names");
                    JSONArray usr_login_ids = object.getJSONArray("usr_login_ids");
                    JSONArray usr_is_endpoints = object.getJSONArray("usr_is_endpoints");
                    JSONArray usr_cuids = object.getJSONArray("usr_cuid");

                    // Message 1 is sent only when the department has neither users nor
                    // sub-departments.
                    if (users.length() > 0 || departmentIds.length() > 0) {
                    }else{
                        uiHandler.sendEmptyMessage(1);
                    }
                    // addUsers clears contacts first, and departments are appended after it runs,
                    // so users come first and departments last.
                    if (users.length() > 0) {
                        addUsers(online_statuses, users, usr_nick_names, usr_login_ids, usr_is_endpoints, usr_cuids);
                    }
                    if (departmentIds.length() > 0) {
                        addDepartments(departmentNames, departmentIds);
                        // These fields are cleared only after the department rows are built from
                        // them.
                        departmentNames = departmentIds = null;
                    }
                    uiHandler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Searches department IDs with the filter senior_id = -1. Parser.parseDepartmentF turns a 200
     * response into an ID, and a non-empty ID is stored in UserSession as the root before its
     * children are loaded.
     */
    public synchronized void loadRootDepartment() {
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId()
                + "/departments/department_ids/search/";
        JSONObject paramObject = new JSONObject();
        JSONArray filterType = new JSONArray();
        JSONArray filterValue = new JSONArray();
        filterType.put("senior_id");
        filterValue.put(-1);

        try {
            paramObject.put("filter_type", filterType);
            paramObject.put("filter_value", filterValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> header = new HashMap<String, String>();
        OkHttpUtil.doPost(url, paramObject.toString(), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response with any other code is closed without being read, and nothing is
                // loaded.
                if (response.code() == 200) {
                    String responseString = response.body().string();
                    System.out.println(responseString);
                    String parseResult = Parser.parseDepartmentF(responseString, response.code());
                    if (!"".equals(parseResult)) {
                        UserSession.getInstance().setRootDepartmentId(parseResult);
                        loadChildDepartments(parseResult);
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    private void addDepartments(JSONArray names, JSONArray ids) {
        // The loop runs over names, and ids is read at the same index. Each department gets a row
        // with isPeople false and no user fields.
        for (int i = 0; i < names.length(); i++) {
            ContactBean d = new ContactBean();

            try {
                d.setDepartmentId(String.valueOf(ids.get(i)));
                d.setDepartmentName(String.valueOf(names.get(i)));
                d.setPeople(false);
                contacts.add(d);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 添加人员
     *
     * @param onlineStatus
     *            在线状态
     * @param ids
     *            用户id
     * @param nickNames
     *         用户昵称
     * @param loginIds
     *            登陆账号
     * @param isEndpoints
     */
    private void addUsers(JSONArray onlineStatus, JSONArray ids, JSONArray nickNames, JSONArray loginIds,
                          JSONArray isEndpoints, JSONArray cuids) {
        // Users are ordered as follows. A flag of "2" is dropped, a flag of "0" is moved to the
        // end and any other value keeps its original order. For example, flags ["1","0","2"] for
        // users u1, u2 and u3 give [u1, u2].
        contacts.clear();
        startConnect.clear();
        for (int i = 0; i < ids.length(); i++) {
            ContactBean p = new ContactBean();

            try {
                p.setUsrOnlineStatu(String.valueOf(onlineStatus.get(i)));
                p.setUsrId(String.valueOf(ids.get(i)));
                p.setUsrNickName(String.valueOf(nickNames.get(i)));
                p.setUsrLoginId(String.valueOf(loginIds.get(i)));
                p.setUsrIsEndpoint(String.valueOf(isEndpoints.get(i)));
                p.setUsrCuid(String.valueOf(cuids.get(i)));
                p.setPeople(true);
                if ("0".equals(p.getUsrIsEndpoint())) {
                    startConnect.add(p);
                } else if ("2".equals(p.getUsrIsEndpoint())) {//该类型不展示
                } else {
                    contacts.add(p);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        contacts.addAll(startConnect);

        // New rows start unticked, so the ticks are restored from the shared selection.
        markChosenContacts();

    }

    /**
     * Only sets ticks and never clears them. A user row is ticked if its ID is in the shared
     * selection or equals the user's own ID from shared preferences.
     */
    private void markChosenContacts(){
        for (int i = 0; i < contacts.size(); i++) {
            ContactBean child = contacts.get(i);
            if (child.isPeople()) {
                for(int j=0;j<ContactsChooseActivity.getInstance().selectedContacts.size();j++){
                    if (child.getUsrId().equals(ContactsChooseActivity.getInstance().selectedContacts.get(j).getUsrId())) {
                        contacts.get(i).setChoose(true);
                    }
                }

                String myID = getActivity().getSharedPreferences(getString(R.string.sp_login_user), Context.MODE_PRIVATE)
                        .getInt("id", -1) + "";

                if (child.getUsrId().equals(myID)) {//判断操作是否为本人
                    contacts.get(i).setChoose(true);
                }
            }
        }
    }

    /**
     * 取消联系人的选中状态
     *
     * @param bean 用户实体
     */
    public void clearChoice(ContactBean bean) {
        // Unticks only the first row with a matching user ID. The caller refreshes the adapter.
        for (int i = 0; i < contacts.size(); i++) {
            if (bean.getUsrId().equals(contacts.get(i).getUsrId())) {
                contacts.get(i).setChoose(false);
                break;
            }
        }
    }

    /**
     * Breadcrumb link that pops depth back-stack entries, which returns to the ancestor level it
     * names. It is drawn in common_blue without an underline.
     */
    class DepartmentSpan extends ClickableSpan {
        private int depth;

        private DepartmentSpan(int depth) {
            this.depth = depth;
        }

        @Override
        public void onClick(View view) {
            for (int i = 0; i < depth; i++) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getActivity().getResources().getColor(R.color.common_blue));
            ds.setUnderlineText(false);
        }
    }

    /**
     * 删除联系人的回调
     *
     */
    @Override
    public void onContactRemoved(ContactBean bean) {
        // Unticks the removed user here and refreshes the list so the change is shown.
        clearChoice(bean);
        adapter.updateItems(contacts);
    }

    /**
     * Shows a list that updateItems fills from contacts. The item ID is the position.
     */
    private class ContactAdapter extends BaseAdapter{

        private List<ContactBean> items;

        private ContactAdapter(List<ContactBean> list) {
            this.items=list;
        }

        public void updateItems(List<ContactBean> data) {
            // Refills the adapter's own list from SerializationUtils.deepCopy(data). Later edits
            // to contacts are shown only after the next call.
            List<ContactBean> copyOfData = SerializationUtils.deepCopy(data);
            items.clear();
            items.addAll(copyOfData);
            ContactAdapter.this.notifyDataSetChanged();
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
            ViewHolder holder;
            ContactBean bean=items.get(i);
            // Rows are inflated once and reused through the ViewHolder in the view tag.
            if (view == null) {

                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contacts_child_item, viewGroup, false);
                holder.typeIcon = view.findViewById(R.id.fragments_child_group_icon);
                holder.departmentIcon = view.findViewById(R.id.fragments_child_group_dep_layout);
                holder.nameText = view.findViewById(R.id.fragments_child_group_name);
                holder.checkIcon = view.findViewById(R.id.fragments_child_group_check_icon);
                holder.statusText=view.findViewById(R.id.fragments_child_group_state);
                holder.departmentText = view
                        .findViewById(R.id.fragments_child_group_dep_name);
                view.setTag(holder);

            } else {

                holder = (ViewHolder)view.getTag();
            }
            if (bean == null ) {
                return view;
            }
            if (bean.isPeople()){
                // Users with endpoint flag "0" get the meeting-room icon, and all other users get
                // the person icon.
                holder.typeIcon.setImageResource("0".equals(bean.getUsrIsEndpoint())? R.mipmap.contacts_meet_room_ico:R.mipmap.contacts_people_ico);
                holder.departmentIcon.setVisibility(View.GONE);
                holder.checkIcon.setVisibility(View.VISIBLE);

                if (items.get(i).isChoose()){
                    // The user's own ticked row uses the blue check to set it apart from other
                    // selected users.
                    if (("" + getActivity().getSharedPreferences(getString(R.string.sp_login_user), Context.MODE_PRIVATE)
                            .getInt("id", -1)).equals(bean.getUsrId())){
                        holder.checkIcon.setImageResource(R.mipmap.common_check_blue);
                    }else{
                        holder.checkIcon.setImageResource(R.mipmap.common_check_ico);
                    }
                }else{
                    holder.checkIcon.setImageResource(R.drawable.shape_contact_check_noselect);
                }
                holder.statusText.setVisibility(View.VISIBLE);
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(bean.getUsrNickName());
                holder.departmentText.setVisibility(View.GONE);
                // 0 shows offline, 1 shows online and any other value shows busy.
                if (bean.getOnLineStatus() == 0) {
                    holder.statusText.setText(String.format("[%s]",getString(R.string.contact_offine)));
                } else if (bean.getOnLineStatus()==1){
                    holder.statusText.setText(String.format("[%s]",getString(R.string.contact_online)));
                }else{
                    holder.statusText.setText(String.format("[%s]",getString(R.string.contact_buzy)));
                }
            }else{
                // Department rows hide the user fields and the check icon and show only the icon
                // and the department name.
                holder.statusText.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.GONE);
                holder.departmentText.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.shape_contact_department_select);
                holder.departmentIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.checkIcon.setVisibility(View.GONE);
                holder.departmentText.setText(bean.getDepartmentName());
            }

            return view;

        }

        private class ViewHolder{
            private ImageView typeIcon,departmentIcon,checkIcon;
            private TextView nameText,statusText,departmentText;
        }
    }
}
