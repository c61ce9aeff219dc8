/*
 * Searches the enterprise directory for users and departments whose names contain a typed keyword,
 * and shows the matches in one sectioned list. Pressing Enter starts a chain of POST requests:
 * find user ids by nick name, fetch those users' details, then find department ids by name and
 * fetch department details. Each response posts a numbered message to mHandler, which starts the
 * next request or refreshes the adapter. contactBeanList is the shared state: the adapter wraps
 * that same list object, the parsers clear and append to it, and item clicks index into it to open
 * a detail fragment. Rows are ordered terminals, then users, then departments.
 */
package com.pelrolin.fragment.contacts.enterpirse_contact;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.parser.Protocol;
import app.net.SerializationUtils;
import app.net.LocalHttpClient;
import app.net.KeyboardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the cancel and clear buttons and for taps on result rows.
 */
public class SearchContactFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LayoutInflater mInflater;
    private TextView tvBack;
    private ListView rvList;
    private EditText etSearch;
    private TextView empty_tv;
    private ImageView ivDelete;
    private ContactNewAdapter mAdapter;
    /**
     * Replaced by a new list on every user-search response; the handler's message 0 reads it to
     * request user details.
     */
    private List<Integer> userIdList = new ArrayList<>();
    /**
     * Replaced by a new list on every department-search response and passed to fetchDo when it is
     * not empty.
     */
    private List<Integer> departmentIdList = new ArrayList<>();
    /**
     * The adapter is constructed over this exact list object, so clearing or filling it changes
     * what the adapter counts, and onItemClick positions line up with rows.
     */
    private List<ContactBean> contactBeanList = new ArrayList<>();//显示列表在这里面
    /**
     * Temporary holder for ordinary users while a detail response is parsed; its contents are
     * appended after the terminal rows.
     */
    private List<ContactBean> peopleList = new ArrayList<>();
    private ImageView ivLoading;
    private RelativeLayout loading;
    /**
     * Set only when an enterprise_cloud search starts, and used by the adapter to highlight the
     * matched part of each name.
     */
    String searchContent = "";//搜索关键字
    /**
     * Inflates the search layout, wires the list, buttons and Enter key, then forces the keyboard
     * open so the user can type at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.contacts_search, container, false);
        tvBack = view.findViewById(R.id.tvCancel);
        rvList = view.findViewById(R.id.contacts_list_new);
        etSearch = view.findViewById(R.id.search_edit);
        empty_tv = view.findViewById(R.id.empty_tv);
        ivDelete = view.findViewById(R.id.ivDelete);
        // The adapter keeps a reference to contactBeanList itself, not to a copy.
        mAdapter = new ContactNewAdapter(contactBeanList);
        loading = view.findViewById(R.id.loading);
        ivLoading = view.findViewById(R.id.ivLoading);
        rvList.setOnItemClickListener(this);
        rvList.setAdapter(mAdapter);
        tvBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        etSearch.setOnKeyListener((v, keyCode, event) -> {
            // Checking ACTION_DOWN means a single Enter press starts one search, not a second one
            // on key release.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                etSearch.getText().toString();
                rvList.setVisibility(View.VISIBLE);
                empty_tv.setText("");
                // An empty box does nothing, so the previous results stay on screen.
                if (!"".equals(etSearch.getText().toString())) {
                    // Because the adapter wraps this same list, clearing it and notifying empties
                    // the visible list before the new results arrive.
                    contactBeanList.clear();
                    mAdapter.notifyDataSetChanged();
                    Log.d("----------", "onCreateView: ");
                    // The search chain only runs in the enterprise_cloud app model; in any other
                    // model Enter just clears the list and hides the keyboard.
                    if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")) {
                        searchContent = etSearch.getText().toString();
                        startLoading();
                        fetchSearchPeopleId(etSearch.getText().toString());
                    }
                    KeyboardUtil.hideKeyboard(getActivity());
                }
            }
            // Returning false leaves the key event unconsumed, so the EditText still gets its
            // default handling.
            return false;
        });
        forceOpenSoftKeyboard(getActivity(), etSearch);
        return view;
    }

    /**
     * 弹出软件盘
     **/
    public void forceOpenSoftKeyboard(Context context, EditText editText) {
        // The field must be focusable and focused before the keyboard is toggled, or the input
        // method has no view to attach to.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // 强制显示键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, showing it when hidden and hiding it when
        // already shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //搜索联系人
    public void fetchSearchPeopleId(String key) {
        Log.d("----------", "fetchSearchPeopleId: ");
        // First step of the chain: posts a search_usr command under the session id and receives
        // matching user ids.
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/usrs/usr_id/search/";
        HashMap<String, String> header = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        JSONArray array2 = new JSONArray();
        // filter_type and filter_value are parallel arrays, so the single "nick_name" filter pairs
        // with the single keyword.
        array.put("nick_name");
        array2.put(key);
        try {
            jsonObject.put("cmdid", "search_usr");
            jsonObject.put("filter_type", array);
            jsonObject.put("filter_value", array2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), header, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonArray = new JSONObject(body);
                    JSONArray usr_ids = jsonArray.getJSONArray("usr_ids");
                    userIdList = getIdList(usr_ids);
                    // With no matching users the detail request is skipped, and message 2 goes
                    // straight on to the department search.
                    if (userIdList.size() == 0) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String body) {

            }
        });
    }

    //根据userId获取联系人列表
    private void fetchContactInfo(List<Integer> userIdList) {
        // Posts subscribe_usr with the found ids; putIdParms pairs every id with a last-modified
        // time of 0.
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/usrs/usr_ids/";
        HashMap<String, String> header = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        JSONArray idList = new JSONArray();
        JSONArray timeList = new JSONArray();
        putIdParms(userIdList, idList, timeList);
        try {
            jsonObject.put("cmdid", "subscribe_usr");
            jsonObject.put("usr_ids", idList);
            jsonObject.put("last_modify_dtms", timeList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), header, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    JSONArray nick_names = jsonObject.getJSONArray("nick_names");
                    JSONArray usr_ids = jsonObject.getJSONArray("usr_ids");
                    JSONArray is_endpoints = jsonObject.getJSONArray("is_endpoints");
                    JSONArray login_ids = jsonObject.getJSONArray("login_ids");
                    JSONArray current_departments = jsonObject.getJSONArray("current_department");
                    JSONArray current_duties = jsonObject.getJSONArray("duties");
                    JSONArray belong_to_dep_names = jsonObject.getJSONArray("belong_to_dep_names");
                    // Only online_status is optional: optJSONArray gives null when it is absent,
                    // while a missing required array throws and the whole response is dropped
                    // without a message.
                    JSONArray online_status = jsonObject.optJSONArray("online_status");


                    getContactListP(nick_names, usr_ids, is_endpoints, login_ids, current_departments, belong_to_dep_names, current_duties, online_status);
                    // Message 2 publishes the user rows and then starts the department search.
                    mHandler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String body) {

            }
        });

    }

    /**
     * 同步部门信息
     */
    public synchronized void fetchDo(List<Integer> departmentIdList) {
        // Fetches names and parent names for the matched department ids, in the same
        // id-plus-zero-time request format as the user details.
        Log.d("------------", "fetchDepartmentName: list.size()  name" + departmentIdList.size() + "-----" + contactBeanList.size());
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/departments/department_ids/";
        JSONObject jsonObject = new JSONObject();
        JSONArray idList = new JSONArray();
        JSONArray timeList = new JSONArray();
        putIdParms(departmentIdList, idList, timeList);
        try {
            jsonObject.put("cmdid", "subscribe_department");
            jsonObject.put("department_ids", idList);
            jsonObject.put("last_modify_dtms", timeList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> header = new HashMap<>();
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), header, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    JSONArray departIds = jsonObject.getJSONArray("department_ids");
                    JSONArray departNames = jsonObject.getJSONArray("department_names");
                    //department_ids belong_to_dep_names
                    JSONArray belong_to_dep_ids = jsonObject.getJSONArray("belong_to_dep_names");
                    // setDepartment appends to contactBeanList, so department rows follow the user
                    // rows already there.
                    setDepartment(departNames, departIds, belong_to_dep_ids);
                    // Message 1 is the final render once departments are added.
                    mHandler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String body) {

            }
        });
    }

    //按名称搜索部门
    public synchronized void fetchDepartmentD(String key) {
        // Third step: searches departments by name, using the same parallel
        // filter_type/filter_value body as the user search.
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/departments/department_ids/search/";
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        JSONArray array2 = new JSONArray();
        array.put("department_name");
        array2.put(key);
        try {
            jsonObject.put("filter_type", array);
            jsonObject.put("filter_value", array2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> header = new HashMap<>();
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), header, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONArray department_ids = new JSONObject(body).getJSONArray("department_ids");
                    departmentIdList = getIdList(department_ids);
                    // No departments and no users gives message 3, the empty view; no departments
                    // but some users gives message 1 to show the users; otherwise department
                    // details are fetched.
                    if (departmentIdList.size() == 0) {
                        if (contactBeanList.size() == 0) {
                            mHandler.sendEmptyMessage(3);
                        } else {
                            mHandler.sendEmptyMessage(1);
                        }
                    } else {
                        fetchDo(departmentIdList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String body) {

            }
        });
    }

    private void startLoading() {
    }

    private void stopLoading() {
    }

    /**
     * A Handler made with no Looper argument runs on the thread that created the fragment, so
     * every step and adapter update is serialized through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0 = user ids found, fetch details; 2 = user stage done, show it and search
            // departments; 1 = show final list; 3 = nothing matched.
            switch (msg.what) {
                case 0:// 根据userId获取联系人列表数据
                    fetchContactInfo(userIdList);
                    break;
                case 2:
                    // setList deep-copies contactBeanList into the adapter's list, which is the
                    // same object, and redraws.
                    mAdapter.setList(contactBeanList);
                    if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")) {
                        // The department search reads the box's current text, not searchContent,
                        // so an edit made while requests are running changes the keyword.
                        fetchDepartmentD(etSearch.getText().toString());
                    }
                    break;
                case 1:
                    stopLoading();
                    mAdapter.setList(contactBeanList);
                    break;
                case 3:
                    stopLoading();
                    // There is no break here; control falls into default, which just breaks.
                    showEmptyViews();
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    //显示空布局
    private void showEmptyViews() {
        // empty_tv is null until onCreateView has run.
        if (empty_tv == null) return;
        empty_tv.setText(R.string.search_none);
        rvList.setVisibility(View.GONE);
    }


    //解析本地通讯录
    public void getContactListP(JSONArray nick_names, JSONArray usr_ids, JSONArray is_endpoints, JSONArray login_ids, JSONArray departments,
                                JSONArray belongNames, JSONArray current_duties, JSONArray online_status) {
        // Both lists are cleared so each detail response rebuilds the rows from scratch.
        peopleList.clear();
        contactBeanList.clear();
        // All arrays are indexed in parallel by position; if any one is shorter than nick_names,
        // the read for that index throws and that user is skipped.
        for (int i = 0; i < nick_names.length(); i++) {
            ContactBean bean = new ContactBean();
            bean.setPeople(true);
            try {
                //nick names
                String nickName = nick_names.getString(i);
                bean.setUsrNickName(nickName);

                //usr id
                int usrId = usr_ids.getInt(i);
                bean.setUsrId(String.valueOf(usrId));

                //is 0_user/1_enterprise_terminal/ 2_not_alrizo_user
                Object isEndpoint = is_endpoints.get(i);
                bean.setUsrIsEndpoint(String.valueOf(isEndpoint));

                //login_id
                String loginId = login_ids.getString(i);
                bean.setUsrLoginId(loginId);

               //current_duties
                String duties = current_duties.getString(i);
                bean.setDuties(duties);

                //online status
                if (online_status != null) {
                    int onLineStatus = online_status.getInt(i);
                    bean.setOnLineStatus(onLineStatus);
                }

                List<Integer> departmentIds = new ArrayList<>();
                // current_department holds one array of department ids per user.
                for (int j = 0; j < departments.getJSONArray(i).length(); j++) {
                    int department_id = departments.getJSONArray(i).getInt(j);
                    departmentIds.add(department_id);
                }
                bean.setDepartmentIds(departmentIds);
                // belongNames  双层嵌套
                JSONArray paths = belongNames.getJSONArray(i);
                List<List<String>> departListAnother = new ArrayList<>();
                for (int k = 0; k < paths.length(); k++) {
                    JSONArray path = paths.getJSONArray(k);
                    List<String> pathList = new ArrayList<>();
                    for (int n = 0; n < path.length(); n++) {
                        String name = path.getString(n);
                        pathList.add(name);
                    }
                    departListAnother.add(pathList);
                }
                bean.setDepartListAnother(departListAnother);

                // "0" rows are users, "2" rows are dropped, and every other value is kept as a
                // terminal row.
                if ("0".equals(bean.getUsrIsEndpoint())) {//用户
                    peopleList.add(bean);
                } else if ("2".equals((bean.getUsrIsEndpoint()))) {//外域用户

                } else {//终端
                    contactBeanList.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only the first terminal is flagged for the section header; when there are no terminals,
        // no user row is flagged.
        if (contactBeanList.size() > 0) {
            contactBeanList.get(0).setShowHead(true);
        }
        // Final order is terminals first, then users, e.g. is_endpoints [0,1,2,1] gives rows for
        // index 1, 3, then 0.
        contactBeanList.addAll(peopleList);
    }

    /**
     * 判断user_id list is null and add parms user_id and las_modify_dtms
     *
     * @param idList     userList 或者 departmentList
     * @param idArray    user_id jsonArray or department_ids jsonArray
     * @param timesArray las_modify_dtms  jsonArray
     */
    private void putIdParms(List<Integer> idList, JSONArray idArray, JSONArray
            timesArray) {
        // An empty id list leaves both arrays empty, so the request is still sent with no ids.
        if (idList.size() > 0) {
            for (int i = 0; i < idList.size(); i++) {
                idArray.put(idList.get(i));
                // Every id gets a last-modified time of 0, keeping the two arrays the same length.
                timesArray.put(0);
            }
        }
    }

    //解析部门
    private void setDepartment(JSONArray departName, JSONArray departIds, JSONArray belongs) {
        // Builds one department row per name, in response order, and appends each to
        // contactBeanList.
        for (int i = 0; i < departName.length(); i++) {
            ContactBean bean = new ContactBean();
            try {
                // The header flag is set before parsing, so if index 0 fails to parse that bean is
                // dropped and no department row shows the header.
                if (i == 0) {
                    bean.setShowHead(true);
                }
                Object id = departIds.get(i);
                bean.setDepartmentId(String.valueOf(id));
                Object name = departName.get(i);
                bean.setDepartmentName(String.valueOf(name));
                bean.setPeople(false);

                //上级部门列表
                List<String> listStringD = new ArrayList<>();
                // Parent names are stored in response order and later joined with "/" for the
                // subtitle.
                for (int k = 0; k < belongs.getJSONArray(i).length(); k++) {
                    String departsId = belongs.getJSONArray(i).getString(k);
                    listStringD.add(departsId);
                }

                bean.setDepartFatherList(listStringD);
                contactBeanList.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts a JSON id array to integers; null or empty input gives an empty list, and entries
     * getInt cannot read are skipped.
     */
    private List<Integer> getIdList(JSONArray array) {
        List<Integer> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    int id = array.getInt(i);
                    list.add(id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }


    /**
     * Renders two row kinds from one list: user and terminal rows with status and path, and
     * department rows with a right arrow and parent path.
     */
    private class ContactNewAdapter extends BaseAdapter {
        private List<ContactBean> list;

        /**
         * Keeps the passed list by reference, so the fragment and adapter share contactBeanList.
         */
        public ContactNewAdapter(List<ContactBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; the position is used instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactBean bean = list.get(position);
            ViewHolder holder;
            // Views are inflated only for a new row; recycled rows reuse the ViewHolder stored in
            // the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_search_item_new, parent, false);
                holder.ivBox = convertView.findViewById(R.id.ivBox);
                holder.ivRight = convertView.findViewById(R.id.ivRight);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.tvDepartTitle = convertView.findViewById(R.id.tvDepartTitle);
                holder.tvDepartname = convertView.findViewById(R.id.tvDepartName);
                holder.tvStatus = convertView.findViewById(R.id.tvStatus);
                holder.ivLine = convertView.findViewById(R.id.ivLine);
                holder.ivLineHead = convertView.findViewById(R.id.ivLineHead);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            // Each branch sets the visibility of every view it toggles, because a recycled
            // convertView may come from the other kind of row.
            if (bean.isPeople()) {//用户部分
                if (bean.isShowHead()) {
                    holder.tvDepartTitle.setVisibility(View.VISIBLE);
                    holder.tvDepartTitle.setText(getString(R.string.user));
                    holder.ivLine.setVisibility(View.VISIBLE);
                    holder.ivLineHead.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDepartTitle.setVisibility(View.GONE);
                    holder.ivLine.setVisibility(View.GONE);
                    holder.ivLineHead.setVisibility(View.GONE);
                }
                int resId = 0;
                // "0" gets the user icon, and every other value reaching here gets the terminal
                // icon.
                if ("0".equals(bean.getUsrIsEndpoint())) {
                    resId = R.drawable.icon_user_online;
                } else {
                    resId = R.drawable.icon_terminal_online;
                }
                holder.ivBox.setImageResource(resId);

                // 0 = 不在线    1 = 在线    2 = 在会议中
                holder.tvStatus.setVisibility(View.VISIBLE);

                // 0 shows offline in grey, 1 shows online in blue, and any other value shows in
                // conference in orange.
                if (bean.getOnLineStatus() == 0) {
                    holder.tvStatus.setTextColor(Color.parseColor("#90949A"));
                    holder.tvStatus.setText(String.format("[%s]", getString(R.string.contact_status_offline)));
                } else if (bean.getOnLineStatus() == 1) {
                    holder.tvStatus.setTextColor(Color.parseColor("#408CFF"));
                    holder.tvStatus.setText(String.format("[%s]", getString(R.string.contact_status_online)));
                } else {
                    holder.tvStatus.setTextColor(Color.parseColor("#FAA267"));
                    holder.tvStatus.setText(String.format("[%s]", getString(R.string.contact_status_inconference)));
                }

                SpannableString spannableString = new SpannableString(bean.getUsrNickName());
                holder.ivRight.setVisibility(View.GONE);
                // Case-insensitive match: for "Alice Wong" and keyword "wong", indexOf is 6, so
                // characters 6 to 10 are colored.
                int indexOf = bean.getUsrNickName().toLowerCase().indexOf(searchContent.toLowerCase());
                if (indexOf != -1) {
                    spannableString.setSpan(
                            new ForegroundColorSpan(getActivity().getResources().getColor(R.color.contact_blue)),
                            indexOf, indexOf + searchContent.length(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.tvName.setText(spannableString);

                // A user with duties "Manager" and path "HQ/Sales" shows "HQ/Sales/Manager"; with
                // no duties only the path is shown.
                if (bean.getDuties() != null && !"".equals(bean.getDuties())) {
                    holder.tvDepartname.setText(showLevelName(bean) + "/" + bean.getDuties());
                } else {
                    holder.tvDepartname.setText(showLevelName(bean));
                }
            } else {//部门部分
                SpannableString spannableString = new SpannableString(bean.getDepartmentName());
                // Same case-insensitive highlight as for user names, applied to the department
                // name.
                int indexOf = bean.getDepartmentName().toLowerCase().indexOf(searchContent.toLowerCase());
                if (indexOf != -1) {
                    spannableString.setSpan(
                            new ForegroundColorSpan(getActivity().getResources().getColor(R.color.contact_blue)),
                            indexOf, indexOf + searchContent.length(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.tvStatus.setVisibility(View.GONE);
                if (bean.isShowHead()) {
                    holder.tvDepartTitle.setVisibility(View.VISIBLE);
                    holder.tvDepartTitle.setText(getString(R.string.contacts_department));
                    holder.ivLine.setVisibility(View.VISIBLE);
                    holder.ivLineHead.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDepartTitle.setVisibility(View.GONE);
                    holder.ivLine.setVisibility(View.GONE);
                    holder.ivLineHead.setVisibility(View.GONE);
                }
                // The arrow is shown for departments and hidden for users, since only departments
                // open a further list.
                holder.ivRight.setVisibility(View.VISIBLE);
                holder.ivBox.setVisibility(View.VISIBLE);
                holder.ivBox.setImageResource(R.drawable.box);
                holder.tvName.setText(spannableString);
                holder.tvDepartname.setText(showDepartLeveName(bean));
            }
            return convertView;
        }

        /**
         * Replaces the adapter's contents with a deep copy of ll and redraws.
         */
        public void setList(List<ContactBean> ll) {
            // ll is normally the adapter's own list, so the copy must be taken before
            // list.clear(), or clearing would also wipe the source.
            List<ContactBean> copy = SerializationUtils.deepCopy(ll);
            list.clear();
            list.addAll(copy);
            notifyDataSetChanged();
        }

        /**
         * Builds a user's subtitle from the longest department path, truncated to its first two
         * names.
         */
        private String showLevelName(ContactBean bean) {
            List<List<String>> departListAnother = bean.getDepartListAnother();
            StringBuilder departNameS = new StringBuilder();
            if (departListAnother != null && departListAnother.size() > 0) {
                int site = 0;
                for (int i = 0; i < departListAnother.size(); i++) {
                    // A path at least as long as the current pick replaces it, so among equal
                    // lengths the last one wins.
                    if (departListAnother.get(site).size() > departListAnother.get(i).size()) {
                    } else {
                        site = i;
                    }
                }
                int size = departListAnother.get(site).size();

                int intL = 0;
                // For [["HQ"],["HQ","Sales","East"]] the second path is picked, its size 3 is
                // capped to 2, and the result is "HQ/Sales"; no paths gives "".
                if (size > 2) {
                    intL = 2;
                } else {
                    intL = departListAnother.get(site).size();
                }
                for (int i = 0; i < intL; i++) {
                    if (i == intL - 1) {
                        departNameS.append(departListAnother.get(site).get(i));
                    } else {
                        departNameS.append(departListAnother.get(site).get(i));
                        departNameS.append("/");
                    }
                }
            }
            return departNameS.toString();
        }

        /**
         * Joins every parent department name with "/", e.g. ["HQ","Sales"] gives "HQ/Sales"; an
         * empty or null list gives "".
         */
        private String showDepartLeveName(ContactBean bean) {
            List<String> departFatherList = bean.getDepartFatherList();
            StringBuilder departNameS = new StringBuilder();
            if (departFatherList != null && departFatherList.size() > 0) {
                for (int i = 0; i < departFatherList.size(); i++) {
                    if (i == departFatherList.size() - 1) {
                        departNameS.append(departFatherList.get(i));
                    } else {
                        departNameS.append(departFatherList.get(i));
                        departNameS.append("/");
                    }
                }
            }
            return departNameS.toString();
        }
    }


    @Override
    public void onClick(View v) {
        // The clear button only empties the text box; the current results remain until the next
        // search.
        switch (v.getId()) {
            case R.id.ivDelete:
                etSearch.setText("");
                break;
            case R.id.tvCancel: //返回按钮
                // popBackStack only queues the pop, so the entry count read below still includes
                // this fragment's entry.
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.hideKeyboard(getActivity());
                //是否在最下层
                int backStackEntryCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                // A count of 1 means this fragment's entry was the only one on the back stack.
                if (backStackEntryCount == 1 && ZjPreferences.instance().isLogined()) {
                    ZjMainActivity.getInstance().setBottomBarVisible(false);
                }
                break;
            default:
                break;
        }
    }

    private class ViewHolder {
        private ImageView ivBox, ivRight, ivLine, ivLineHead;
        private TextView tvDepartTitle, tvDepartname, tvName, tvStatus;
    }


    //传递bean 给contact list界面
    private void showContactInfoFragment(ContactBean bean) {
        // Opens a department's contents with slide animations, passing the bean and its name as
        // the title.
        FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out, R.anim.pop_left_in, R.anim.pop_right_out);
        NewContactsFragmentChild fragmentChild = new NewContactsFragmentChild();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putString("title", bean.getDepartmentName());
        fragmentChild.setArguments(bundle);
        // Hiding rather than replacing keeps this fragment and its results alive for when the user
        // comes back.
        beginTransaction.hide(this);
        beginTransaction.add(R.id.fragmentContainer, fragmentChild);
        // Adding to the back stack lets back return to the hidden search screen.
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }

    //传递bean 给userInfo界面
    private void showContactInfoPeopleFragment(ContactBean bean1) {
        FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out, R.anim.pop_left_in, R.anim.pop_right_out);
        NewContactsInfoFragment fragmentChild = new NewContactsInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean1);
        // User details always get the same department label from resources, whatever the user's
        // real department.
        bundle.putString("departmentName", getString(R.string.zongbu));
        fragmentChild.setArguments(bundle);
        beginTransaction.hide(this);
        beginTransaction.add(R.id.fragmentContainer, fragmentChild);
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes contactBeanList directly, which works because the adapter displays that
        // same list.
        if (contactBeanList.get(position).isPeople()) {
            showContactInfoPeopleFragment(contactBeanList.get(position));
        } else {
            showContactInfoFragment(contactBeanList.get(position));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the main activity's bottom bar to not visible whenever this view is torn down.
        ZjMainActivity.getInstance().setBottomBarVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every message still queued, so no pending step fetches data or touches the
        // adapter after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
