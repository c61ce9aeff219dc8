/*
 * Searches an enterprise directory for people and departments whose names contain typed text and
 * shows both in one list. Pressing Enter in the search box, for enterprise_cloud accounts only,
 * starts a chain of HTTP POSTs: a user-id search, a user subscription that returns details, then a
 * department-name search and a department subscription. Each network callback hands off to the
 * handler by message code, and the handler refreshes the adapter. The contacts list is both the
 * buffer that parsing fills and the adapter's backing list, so people come first, departments are
 * appended after them, and a row position indexes contacts directly. Tapping a row opens a person
 * detail fragment or a department contacts fragment.
 */
package contacts2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.pelrolin.parser.Protocol;

import app.net.KeyboardUtil;
import app.net.LocalHttpClient;
import app.net.LogUtils;
import app.net.SerializationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSearchFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView backButton;
    private ListView listView;
    private EditText searchEdit;
    private TextView emptyView;
    private ImageView clearButton;
    private ContactAdapter adapter;
    private RelativeLayout container;
    private ImageView searchIcon; //搜索图标
    private LayoutInflater inflater;

    /**
     * Ids from the last user search; replaced on each response and read by message 0 to subscribe
     * them.
     */
    private List<Integer> userIds = new ArrayList<>();
    /**
     * Ids from the last department search; replaced on each response before subscribeDepartments
     * is called.
     */
    private List<Integer> departmentIds = new ArrayList<>();
    /**
     * Working result list, also the exact list object the adapter displays, so any change here
     * shows up once the adapter is notified.
     */
    private List<ContactBean> contacts = new ArrayList<>();

    /**
     * Scratch list used only inside parseContacts to hold endpoint users until they can be
     * appended after the others.
     */
    private List<ContactBean> endpointContacts = new ArrayList<>();
    /**
     * Assigned only when an enterprise_cloud search starts; getView highlights this text in names,
     * and message 2 reuses it for the department search.
     */
    String keyword = "";  //查找的关键字

    /**
     * Message codes form the search pipeline: 0 means user ids were found; 2 means people were
     * parsed or none matched; 1 means departments were appended, or none matched but people exist;
     * 3 means neither search matched. A search ends with either 1 or 3.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 订阅用户信息
                    // Reads the userIds field, which the searchUsers callback has just replaced.
                    subscribeUsers(userIds);
                    break;
                case 1: // 更新所有信息

                    // Final refresh for a search that found something; contacts now holds the
                    // people followed by any departments.
                    clearResults();
                    adapter.setData(contacts);
                    break;
                case 2: // 显示搜索数据
                    // Reached either with people parsed or with an empty list when the user search
                    // found no ids. The department search uses keyword, the text the current
                    // search was started with.
                    adapter.setData(contacts);
                    if (UserSession.getInstance().getAccountType().equals("enterprise_cloud")) {
                        searchDepartments(keyword);
                    }
                    break;
                case 3: // 无结果
                    // Both searches came back empty; contacts is already empty here because
                    // searchDepartments only sends 3 when contacts.size() is 0.
                    clearResults();
                    showEmptyState();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Second step for people: asks for the details of every matched id and turns the reply into
     * ContactBean rows.
     */
    private void subscribeUsers(List<Integer> ids) {
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getEnterpriseId() + "/usrs/usr_ids/";

        Map<String, String> params = new HashMap<>();

        JSONObject jsonObject = new JSONObject();
        JSONArray user_ids = new JSONArray();
        JSONArray times = new JSONArray();
        // Pairs each id with a 0 in last_modify_dtms so both arrays have equal length; for ids [7,
        // 9] the body carries usr_ids [7,9] and last_modify_dtms [0,0].
        fillSubscribeArrays(ids, user_ids, times);
        try {
            jsonObject.put("cmdid", "subscribe_usr");
            jsonObject.put("usr_ids", user_ids);
            jsonObject.put("last_modify_dtms", times);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The params map is sent empty; everything the server needs travels in the JSON body.
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), params, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Every array except online_status is required; if one is missing getJSONArray
                    // throws, the catch only prints it, no message is sent, and the list stays as
                    // the search left it.
                    JSONArray nickNames = jsonObject.getJSONArray("nick_names");
                    JSONArray userIds = jsonObject.getJSONArray("usr_ids");
                    JSONArray isEndPoints = jsonObject.getJSONArray("is_endpoints");
                    JSONArray loginIds = jsonObject.getJSONArray("login_ids");
                    JSONArray belongsToDepartmentIds = jsonObject.getJSONArray("current_department");
                    JSONArray duties = jsonObject.getJSONArray("duties");//职责范围
                    JSONArray belongs = jsonObject.getJSONArray("belong_to_dep_names");
                    // optJSONArray returns null when the key is absent, and parseContacts then
                    // leaves each bean's online status unset.
                    JSONArray Online = jsonObject.optJSONArray("online_status");

                    parseContacts(nickNames, userIds, isEndPoints, loginIds, belongsToDepartmentIds, belongs, duties, Online);

                    // Sent only after parsing so the handler sees the complete people list.
                    handler.sendEmptyMessage(2);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Turns a JSON array of ids into Java integers; a null or empty array gives an empty list, and
     * an entry that is not an int is skipped, so [3, "x", 5] becomes [3, 5].
     */
    private List<Integer> toIntList(JSONArray jsonArray) {
        List<Integer> list = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() <= 0) {
            return list;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                int rst = jsonArray.getInt(i);
                list.add(rst);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 搜索按钮监听实现
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_DOWN keeps one Enter press from running the search twice, once on
        // key-down and again on key-up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            String input = searchEdit.getText().toString();
            // Undoes the GONE set by showEmptyState after a previous empty search.
            listView.setVisibility(View.VISIBLE);
            // Blank input does nothing beyond showing the list.
            if (!"".equals(searchEdit.getText().toString())) {

                // Cleared before any request so rows from the previous search are not mixed into
                // the new results.
                contacts.clear();   // 先将列表内容清除
                adapter.notifyDataSetChanged();

                LogUtils.debug("----------onCreateView: ");
                if (UserSession.getInstance().getAccountType().equals("enterprise_cloud")) {  //企业云搜索

                    // Recorded before the request because getView and the later department search
                    // both depend on it.
                    keyword = searchEdit.getText().toString();
                    resetResults();
                    searchUsers(searchEdit.getText().toString());//调用企业云搜索接口
                }
                // 隐藏软键盘
                KeyboardUtil.hideKeyboard(getActivity());
            }
        }
        // Returning false lets the EditText still handle the key itself.
        return false;
    }

    /**
     * Fills both arrays in step, one id and one 0 per entry; an empty list leaves both arrays
     * empty.
     */
    private void fillSubscribeArrays(List<Integer> userIds, JSONArray user_ids, JSONArray times) {
        if (userIds.size() > 0) {
            for (int i = 0; i < userIds.size(); i++) {
                user_ids.put(userIds.get(i));
                times.put(0);
            }
        }
    }

    /**
     * Appends one department row per entry after the people already in contacts; the three arrays
     * are parallel, so index i gives the name, id and parent path of the same department.
     */
    private void buildDepartments(JSONArray departments, JSONArray departments_Ids, JSONArray belongs) {

        for (int i = 0; i < departments.length(); i++) {
            ContactBean cb = new ContactBean();
            try {

                // Only the first department gets the header flag, so the departments section
                // header appears once, above the first department row.
                if (i == 0) {
                    cb.setShowHead(true);
                }

                cb.setDepartmentId(String.valueOf(departments_Ids.get(i)));
                cb.setDepartmentName(String.valueOf(departments.get(i)));
                cb.setPeople(false);
                List<String> ll = new ArrayList<>();
                // Each belongs entry is a list of path segments, stored as-is for buildDepartPath
                // to join.
                for (int j = 0; j < belongs.getJSONArray(i).length(); j++) {
                    ll.add(belongs.getJSONArray(i).getString(j));
                }

                cb.setDepartFatherList(ll);
                contacts.add(cb);

            } catch (JSONException e) {
                // A malformed entry is dropped while the rest are still added, and because the
                // header flag sits on index 0, losing entry 0 drops the header too.
                e.printStackTrace();
            }

        }
    }

    /**
     * Opens ContactsFragment2 for the tapped department, passing the bean and using the department
     * name as the title.
     */
    private void openDepartment(ContactBean bean) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().m().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        Fragment contactsFragment = new ContactsFragment2();
        Bundle bundle = new Bundle();
        // The bean is passed under this literal key.
        bundle.putSerializable("com/pelrolin/bean", bean);
        bundle.putString("title", bean.getDepartmentName());
        contactsFragment.setArguments(bundle);
        transaction.p(this);
        transaction.b(R.id.container, contactsFragment);
        transaction.g(null);
        transaction.i();
    }

    /**
     * Opens ContactDetailFragment for the tapped person; the departmentName argument is a fixed
     * string resource, not the person's department.
     */
    private void openUser(ContactBean bean) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().m().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        Fragment contactsFragment = new ContactDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com/pelrolin/bean", bean);
        bundle.putString("departmentName", getString(R.string.book));
        contactsFragment.setArguments(bundle);
        transaction.p(this);
        transaction.b(R.id.container, contactsFragment);
        transaction.g(null);
        transaction.i();
    }

    /**
     * Returns early if the view has not been created yet, which keeps a late message from touching
     * a missing view.
     */
    private void showEmptyState() {
        if (emptyView == null) {
            return;
        }

        emptyView.setText(R.string.search_no_result);
        // Hiding the list lets the empty-result text show in its place; onSearchKey makes the list
        // visible again on the next search.
        listView.setVisibility(View.GONE);
    }

    private void resetResults() {

    }

    private void clearResults() {

    }


    /**
     * 按部门名称搜索部门
     */
    public synchronized void searchDepartments(String name) {

        // Third step: asks the server for ids of departments whose name matches; it runs only
        // after the people step has reported through message 2.
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getEnterpriseId()
                + "/departments/department_ids/search/";

        JSONObject jsonObject = new JSONObject();
        JSONArray filter_type = new JSONArray();
        JSONArray filter_value = new JSONArray();
        filter_type.put("department_name");
        filter_value.put(name);

        try {
            jsonObject.put("filter_type", filter_type);
            jsonObject.put("filter_value", filter_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();

        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), params, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("department_ids");
                    departmentIds = toIntList(jsonArray);

                    // No departments: an empty contacts list means nothing matched anywhere
                    // (message 3); otherwise the people found so far are redrawn (message 1). With
                    // departments found, the chain continues to subscribeDepartments.
                    if (departmentIds.size() == 0) {
                        if (contacts.size() == 0)
                            handler.sendEmptyMessage(3);
                            //更新数据
                        else
                            handler.sendEmptyMessage(1);
                    } else
                        subscribeDepartments(departmentIds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * Last step: fetches names and parent paths for the matched department ids, appends them to
     * contacts, then triggers the final refresh.
     */
    public synchronized void subscribeDepartments(List<Integer> ids) {

        LogUtils.debug("------------fetchDepartmentName: list.size()" + "  name" + ids.size() + "-----" + contacts.size());
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getEnterpriseId() + "/departments/department_ids/";

        JSONObject jsonObject = new JSONObject();
        JSONArray department_ids = new JSONArray();
        JSONArray times = new JSONArray();

        // Same zero-filled pairing as the user subscription, one 0 per department id.
        fillSubscribeArrays(ids, department_ids, times);
        try {
            jsonObject.put("cmdid", "subscribe_department");
            jsonObject.put("department_ids", department_ids);
            jsonObject.put("last_modify_dtms", times);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), params, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray departmentIds = jsonObject.getJSONArray("department_ids");
                    JSONArray departmentNames = jsonObject.getJSONArray("department_names");
                    JSONArray bellongs = jsonObject.getJSONArray("belong_to_dep_names");

                    // Appends to contacts without clearing it, which keeps the people parsed
                    // earlier ahead of the departments.
                    buildDepartments(departmentNames, departmentIds, bellongs);

                    handler.sendEmptyMessage(1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 按昵称搜索人员
     */
    public void searchUsers(String nickName) {
        // First step of a search: sends the nick name as a filter and stores the matching user
        // ids.
        LogUtils.debug("----------fetchSearchPeopleId: ");
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getEnterpriseId()
                + "/usrs/usr_id/search/";

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        JSONArray filter_type = new JSONArray();
        JSONArray filter_value = new JSONArray();
        filter_type.put("nick_name");
        filter_value.put(nickName);

        try {
            jsonObject.put("cmdid", "search_usr");
            jsonObject.put("filter_type", filter_type);
            jsonObject.put("filter_value", filter_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), params, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("usr_ids");
                    userIds = toIntList(jsonArray);
                    // With no ids, message 2 skips the user subscription and goes straight to the
                    // department search with an empty people list; otherwise message 0 subscribes
                    // the ids.
                    if (userIds.size() == 0) {
                        handler.sendEmptyMessage(2);
                    } else
                        handler.sendEmptyMessage(0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 弹出软键盘
     */
    public void showKeyboard(Context context, EditText editText) {
        // Focus is requested before the soft keyboard is toggled so the input goes to the search
        // box.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        InputMethodManager inputManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state, showing it if hidden.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 解析联系人
     */
    public void parseContacts(JSONArray nickNames, JSONArray userIDs, JSONArray isEndPoints, JSONArray loginIds, JSONArray departmentIds, JSONArray departmentPaths, JSONArray duties, JSONArray onLineStatus) {
        // Both lists are cleared so a response fully replaces the people of any earlier search.
        // All eight arrays are parallel and indexed by the position in nickNames, so every other
        // array must have at least as many entries.
        endpointContacts.clear();
        contacts.clear();
        for (int i = 0; i < nickNames.length(); i++) {
            ContactBean contactBean = new ContactBean();
            contactBean.setPeople(true);
            try {
                contactBean.setUsrNickName(nickNames.getString(i));
                contactBean.setUsrId(String.valueOf(userIDs.getInt(i)));
                // The endpoint flag is kept as its string form so it can be compared with "0" and
                // "2" below and in getView.
                contactBean.setUsrIsEndpoint(String.valueOf(isEndPoints.get(i)));
                contactBean.setUsrLoginId(loginIds.getString(i));
                contactBean.setDuties(duties.getString(i));
                // Online status is read only when the server sent that array.
                if (onLineStatus != null)
                    contactBean.setOnLineStatus(onLineStatus.getInt(i));
                List<Integer> infoDetail = new ArrayList<>();
                // Each user may belong to several departments; entry i is the list of their
                // department ids.
                for (int j = 0; j < departmentIds.getJSONArray(i).length(); j++) {
                    infoDetail.add(departmentIds.getJSONArray(i).getInt(j));
                }
                contactBean.setDepartmentIds(infoDetail);

                // Entry i is a list of paths, one per department the user is in, each a list of
                // names from the top down; buildShortPath later picks one of them.
                JSONArray mArray = departmentPaths.getJSONArray(i);

                List<List<String>> bigList = new ArrayList<>();

                for (int m = 0; m < mArray.length(); m++) {
                    JSONArray arrayItem = mArray.getJSONArray(m);
                    List<String> infoDetail1 = new ArrayList<>();
                    for (int j = 0; j < arrayItem.length(); j++) {
                        infoDetail1.add(arrayItem.getString(j));
                    }

                    bigList.add(infoDetail1);
                }

                contactBean.setDepartListAnother(bigList);

                // is_endpoint 为 "0" 的放到最后面，为 "2" 的不显示
                if ("0".equals(contactBean.getUsrIsEndpoint())) {
                    // For flags ["1","0","2","1"] the final order is user 0, user 3, then user 1,
                    // and user 2 is left out.
                    endpointContacts.add(contactBean);
                } else if (!"2".equals(contactBean.getUsrIsEndpoint())) {
                    contacts.add(contactBean);
                }

            } catch (JSONException e) {
                // A user whose entry fails to parse is left out, and the loop goes on with the
                // next index.
                e.printStackTrace();
            }
        }

        // Endpoints are appended before the header is flagged, so the people header is shown
        // even when every user is an endpoint.
        contacts.addAll(endpointContacts);

        // 头部标记显示
        if (contacts.size() > 0)
            contacts.get(0).setShowHead(true);

    }

    /**
     * Handles the clear icon and the close button; any other view id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear: // 清除搜索框
                // Only empties the box; the results already shown stay until the next search.
                searchEdit.setText("");
                break;
            case R.id.tv_close:
                getActivity().getSupportFragmentManager().W0();
                KeyboardUtil.hideKeyboard(getActivity());
                // The bottom bar is hidden only when m0() returns 1 and the session says the tab
                // bar is visible.
                if (getActivity().getSupportFragmentManager().m0() == 1)
                    if (UserSession.getInstance().isTabVisible()) {
                        ZjMainActivity.getInstance().setBottomBarVisible(false);
                    }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the search screen, wires the list, buttons and key listener, and opens the
        // keyboard on the search box.
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.zj_fragment_search, container, false);
        backButton = (TextView) rootView.findViewById(R.id.tv_close);
        listView = (ListView) rootView.findViewById(R.id.lv_contacts);
        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        clearButton = (ImageView) rootView.findViewById(R.id.iv_clear);
        // Passing contacts itself, not a copy, is what lets onItemClick index contacts by list
        // position.
        adapter = new ContactAdapter(contacts);
        this.container = (RelativeLayout) rootView.findViewById(R.id.contacts2);
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Searches run from the Enter key on the box; there is no separate search button handler.
        searchEdit.setOnKeyListener(ContactSearchFragment.this::onSearchKey);
        showKeyboard(getActivity(), searchEdit);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued pipeline messages so handleMessage does not run against a destroyed
        // fragment.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bottom bar is hidden whenever this view is torn down, whichever way the user leaves.
        ZjMainActivity.getInstance().setBottomBarVisible(false);  //设置底部工具栏不显示
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's isPeople flag decides the target screen: a person opens the detail view and a
        // department opens its contacts view.
        if (contacts.get(position).isPeople())
            openUser(contacts.get(position));
        else
            openDepartment(contacts.get(position));
    }

    /**
     * Draws the mixed list of people and departments from one shared list; rows are recycled
     * through a ViewHolder.
     */
    private class ContactAdapter extends BaseAdapter {

        private List<ContactBean> items;

        public ContactAdapter(List<ContactBean> items) {
            this.items = items;
        }

        //用 / 拼接所属部门路径
        private String buildDepartPath(ContactBean model) {

            // Joins a department's parent names with "/"; ["A","B","C"] gives "A/B/C", and a null
            // or empty list gives "".
            List<String> list = model.getDepartFatherList();

            StringBuilder sb = new StringBuilder();

            if (list != null && list.size() > 0)
                for (int i = 0; i < list.size(); i++) {

                    if (i == list.size() - 1)
                        sb.append(list.get(i));
                    else {
                        sb.append(list.get(i));
                        sb.append("/");
                    }
                }

            return sb.toString();
        }

        //拼接最长的所属部门路径的前两层目录
        private String buildShortPath(ContactBean bean) {

            // Picks the longest of a user's department paths and shows at most its first two
            // levels; for [["A","B","C"],["D"]] the result is "A/B". A null or empty list gives
            // "".
            List<List<String>> arrays = bean.getDepartListAnother();
            StringBuffer bfs = new StringBuffer();

            if (arrays != null && arrays.size() > 0) {
                int max = 0;
                for (int i = 0; i < arrays.size(); i++) {
                    // The comparison keeps the current longest only when it is strictly longer, so
                    // among equally long paths the last one wins.
                    if (arrays.get(max).size() > arrays.get(i).size()) {

                    } else {
                        max = i;
                    }
                }
                // Caps the shown depth at two levels; a one-level path is shown whole.
                int length = arrays.get(max).size() > 2 ? 2 : arrays.get(max).size();

                for (int j = 0; j < length; j++) { //用户所处部门路径

                    if (j == length - 1) {
                        bfs.append(arrays.get(max).get(j));
                    } else {
                        bfs.append(arrays.get(max).get(j));
                        bfs.append("/");
                    }

                }
            }
            return bfs.toString();
        }


        /**
         * Called with the fragment's own contacts list, which is also items, so the copy of the
         * input is taken first; clearing items first would leave nothing to copy.
         */
        public void setData(List<ContactBean> contacts) {

            List<ContactBean> data;

            data = SerializationUtils.deepCopy(contacts);

            // After this, contacts holds whatever deepCopy returned, and later steps such as
            // buildDepartments append to that.
            items.clear();
            items.addAll(data);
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
            // Rows have no stable ids, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ContactBean contactBean = items.get(position);
            ViewHolder holder;
            // A new row inflates the layout and caches its views in a holder; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ContactSearchFragment.this.getActivity()).inflate(R.layout.vc_item_member, parent, false);
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.badge = (ImageView) convertView.findViewById(R.id.iv_badge);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.headerView = convertView.findViewById(R.id.tv_header);
                holder.pathView = convertView.findViewById(R.id.tv_path);
                //用户的在线状态
                holder.statusView = convertView.findViewById(R.id.tv_status);  //联系人的在线状态
                holder.leftIcon = convertView.findViewById(R.id.icon_left);
                holder.rightIcon = convertView.findViewById(R.id.icon_right);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Because rows are recycled, each branch sets the visibility of the header, icons,
            // badge and status view, so no state is left over from the row's previous use.
            if (contactBean.isPeople()) {
                if (contactBean.isShowHead()) { //顶部条目提示
                    holder.headerView.setVisibility(View.VISIBLE);
                    holder.headerView.setText(getString(R.string.department_all_users));
                    holder.leftIcon.setVisibility(View.VISIBLE);
                    holder.rightIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.headerView.setVisibility(View.GONE);
                    holder.leftIcon.setVisibility(View.GONE);
                    holder.rightIcon.setVisibility(View.GONE);
                }
                holder.statusView.setVisibility(View.VISIBLE);
                // Endpoint users ("0") get the endpoint icon; every other person gets the person
                // icon.
                holder.avatar.setImageResource("0".equals(contactBean.getUsrIsEndpoint()) ? R.drawable.vc_ic_ep : R.drawable.vc_ic_person);
                // Status 0 shows offline and 1 shows online; any other value is shown as busy.
                if (contactBean.getOnLineStatus() == 0) {
                    holder.statusView.setTextColor(Color.parseColor("#90949A"));
                    holder.statusView.setText(String.format("[%s]", getString(R.string.departments_offline)));
                } else if (contactBean.getOnLineStatus() == 1) {
                    holder.statusView.setTextColor(Color.parseColor("#408CFF"));
                    holder.statusView.setText(String.format("[%s]", getString(R.string.departments_online)));
                } else {
                    holder.statusView.setTextColor(Color.parseColor("#FAA267"));
                    holder.statusView.setText(String.format("[%s]", getString(R.string.departments_busy)));
                }

                SpannableString spannableString = new SpannableString(contactBean.getUsrNickName());
                holder.badge.setVisibility(View.GONE);
                //对包含该关键字的名字进行染色

                int start = contactBean.getUsrNickName().toLowerCase().indexOf(keyword.toLowerCase());
                // The match is found on lowercase copies of both strings; for name "Alice Wang"
                // and keyword "wang", start is 6 and characters 6 to 10 are colored.
                if (start != -1) {
                    spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.li_blue)), start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                holder.nameView.setText(spannableString);
                // The path shows the short department path alone when duties are empty, otherwise
                // the short path followed by "/" and the duties.
                if (contactBean.getDuties() == null || "".equals(contactBean.getDuties())) {
                    holder.pathView.setText(buildShortPath(contactBean));
                } else
                    holder.pathView.setText(buildShortPath(contactBean) + "/" + contactBean.getDuties());
            } else {

                //机构名字的搜索名字的染色
                SpannableString departString = new SpannableString(contactBean.getDepartmentName());
                // Departments are highlighted the same way as people, by a case-insensitive match
                // on the name.
                int departStringIndex = contactBean.getDepartmentName().toLowerCase().indexOf(keyword.toLowerCase());
                if (departStringIndex != -1) {
                    departString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.li_blue)), departStringIndex, departStringIndex + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }


                // Departments have no online status, so the status view is hidden.
                holder.statusView.setVisibility(View.GONE);
                if (contactBean.isShowHead()) {
                    holder.headerView.setVisibility(View.VISIBLE);
                    holder.headerView.setText(getString(R.string.departments));
                    holder.leftIcon.setVisibility(View.VISIBLE);
                    holder.rightIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.headerView.setVisibility(View.GONE);
                    holder.leftIcon.setVisibility(View.GONE);
                    holder.rightIcon.setVisibility(View.GONE);
                }
                holder.badge.setVisibility(View.VISIBLE);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.avatar.setImageResource(R.drawable.vc_institution_icon);
                holder.nameView.setText(departString);
                holder.pathView.setText(buildDepartPath(contactBean));
            }

            return convertView;
        }

        /**
         * Caches a row's child views so recycled rows skip repeated findViewById calls.
         */
        private class ViewHolder {
            private ImageView avatar;
            private ImageView badge;
            private TextView nameView;
            private TextView headerView;
            private TextView pathView;
            private TextView statusView;
            private ImageView leftIcon;
            private ImageView rightIcon;
        }

    }


}
