/*
 * Runs a name search over users and, in the enterprise_cloud app model, also over departments, and
 * shows the matches in one list. In that list, users can be ticked and departments can be opened.
 * Pressing Enter starts a chain of requests: a user id search, a detail request for those ids,
 * then a department id search and a department detail request. The message codes 0 to 3 on
 * mHandler move control between these steps and end by redrawing the adapter or showing the empty
 * view. Every step writes into contactBeanList, which the adapter shares, and tick marks are kept
 * in step with the chooseList of the activity that flag selects. The host must call setUpdateNum
 * before the fragment is hidden, shown or tapped, because those paths call it without a null
 * check.
 */
package com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.parser.Protocol;
import app.net.LocalHttpClient;
import app.net.KeyboardUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreSearchContactMeetFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, UpdateBottom {

    private EditText etSearchMeet;
    private ListView rvList;
    /**
     * Replaced as a whole by each user search response; handler case 0 passes it to
     * fetchContactInfo.
     */
    private List<Integer> userIdList = new ArrayList<>();//存放模糊查询的usrid；
    /**
     * Replaced as a whole by each department search response and passed to fetchDo; an empty
     * result ends the chain at that step.
     */
    private List<Integer> departmentIdList = new ArrayList<>();//存放模糊查询的DepartId;
    private LayoutInflater mInflater;
    /**
     * Built over the contactBeanList instance itself, so in-place changes to that list appear
     * after notifyDataSetChanged without calling setList.
     */
    private ContactNewAdapter mAdapter;
    private TextView tvBack, empty_tv;
    private ImageView ivDelete;
    /**
     * Rows the adapter draws: users first (built by getContactListP), then departments appended by
     * setDepartment. It is cleared when a new non-blank search is entered.
     */
    private List<ContactBean> contactBeanList = new ArrayList<>();
    /**
     * Scratch list for users whose endpoint type is "0"; getContactListP fills it and appends it
     * after the other users.
     */
    private List<ContactBean> peopleList = new ArrayList<>();
    /**
     * Chooses which activity's chosen list marks are read from and taps go to; 0 selects
     * ContactsChooseActivity.
     */
    private int flag = 0;
    private UpdateNum updateNum;
    /**
     * Last submitted query, read by getView to colour the matched part of each name; it stays ""
     * until Enter is pressed with text.
     */
    private String searchContent = "";

    /**
     * Must be set before the fragment is used, because setUsrChooseStatus, onItemClick and
     * showContactInfoFragment all read flag.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Called after every tick change and handed on to the detail fragment opened by
     * showContactInfoFragment.
     */
    public void setUpdateNum(UpdateNum updateNum) {
        this.updateNum = updateNum;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateNum.updateChooseNum(0);
        setUsrChooseStatus();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Draws contactBeanList rows in two layouts chosen by isPeople. User rows get a tick icon and
     * an endpoint-type icon; department rows get a box icon and a right arrow. A row whose
     * showHead is set also shows its group header.
     */
    private class ContactNewAdapter extends BaseAdapter {
        private List<ContactBean> list;

        private ContactNewAdapter(List<ContactBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id; onItemClick works from the position.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final ContactBean contactBean = list.get(position);
            // Rows are recycled through the ViewHolder tag. Each branch below therefore sets the
            // visibility of every optional view, so a reused row does not keep the other layout's
            // state.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_search_meet_item, parent, false);
                holder.ivBox = convertView.findViewById(R.id.ivBox);
                holder.ivRight = convertView.findViewById(R.id.ivRight);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.ivChoose = convertView.findViewById(R.id.ivChoose);
                holder.tvDepartTitle = convertView.findViewById(R.id.tvDepartTitle);
                holder.tvDepartName = convertView.findViewById(R.id.tvDepartName);
                holder.ivLineHead = convertView.findViewById(R.id.ivLineHead);
                holder.ivLine = convertView.findViewById(R.id.ivLine);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (contactBean.isPeople()) {
                if (contactBean.isShowHead()) {
                    holder.tvDepartTitle.setVisibility(View.VISIBLE);
                    holder.tvDepartTitle.setText(getString(R.string.user));
                    holder.ivLineHead.setVisibility(View.VISIBLE);
                    holder.ivLine.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDepartTitle.setVisibility(View.GONE);
                    holder.ivLineHead.setVisibility(View.GONE);
                    holder.ivLine.setVisibility(View.GONE);
                }
                holder.ivChoose.setVisibility(View.VISIBLE);
                // A ticked row for the logged-in account gets its own icon, because onItemClick
                // does not let that entry be unticked.
                if (list.get(position).isChoose()) {
                    if (String.valueOf(ZjPreferences.instance().getAccountId()).equals(contactBean.getUsrId())) {
                        holder.ivChoose.setImageResource(R.drawable.icon_people_opt_not);
                    } else {
                        holder.ivChoose.setImageResource(R.drawable.icon_people_opt_s);
                    }
                } else {
                    holder.ivChoose.setImageResource(R.mipmap.btn_select_n);
                }

                // Only "0" gets the user icon; every other endpoint value gets the terminal icon.
                if ("0".equals(contactBean.getUsrIsEndpoint())) {
                    holder.ivBox.setImageResource(R.drawable.icon_user_online);
                } else {
                    holder.ivBox.setImageResource(R.drawable.icon_terminal_online);
                }
                SpannableString spannableText = new SpannableString(contactBean.getUsrNickName());    // 获取Spannable对象
                // Matching ignores case and colours the first hit only. For example, nickname
                // "Alice Wong" and query "wong" give start 6, so characters 6 to 10 are coloured.
                int start = contactBean.getUsrNickName().toLowerCase().indexOf(searchContent.toLowerCase());
                if (start != -1) {
                    spannableText.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.contact_blue)), start, start + searchContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    // 高亮匹配的文字
                }
                //设置文本
                holder.tvName.setText(spannableText);
                holder.ivRight.setVisibility(View.GONE);
                // The subtitle is the short department path, with "/duty" added when a duty is
                // present, e.g. "Root/Sales/Manager".
                if (contactBean.getDuties() == null || "".equals(contactBean.getDuties())) {
                    holder.tvDepartName.setText(showLevelName(contactBean));
                } else {
                    holder.tvDepartName.setText(showLevelName(contactBean) + "/" + contactBean.getDuties());
                }
            } else {
                //部门数据
                SpannableString spannableText = new SpannableString(contactBean.getDepartmentName());    // 获取Spannable对象
                // Same case-insensitive first-hit colouring as for users, applied to the
                // department name.
                int start = contactBean.getDepartmentName().toLowerCase().indexOf(searchContent.toLowerCase());
                if (start != -1) {
                    spannableText.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.contact_blue)), start, start + searchContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    // 高亮匹配的文字
                }
                holder.ivChoose.setVisibility(View.GONE);

                if (contactBean.isShowHead()) {
                    holder.tvDepartTitle.setVisibility(View.VISIBLE);
                    holder.tvDepartTitle.setText(getString(R.string.contacts_department));
                    holder.ivLineHead.setVisibility(View.VISIBLE);
                    holder.ivLine.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDepartTitle.setVisibility(View.GONE);
                    holder.ivLineHead.setVisibility(View.GONE);
                    holder.ivLine.setVisibility(View.GONE);
                }
                holder.ivRight.setVisibility(View.VISIBLE);
                holder.ivBox.setImageResource(R.drawable.box);
                holder.ivBox.setVisibility(View.VISIBLE);
                holder.tvName.setText(spannableText);
                // Departments show their full ancestor path, unlike users, whose path is cut to
                // two levels by showLevelName.
                holder.tvDepartName.setText(showDepartLeveName(contactBean));
            }
            return convertView;
        }

        /**
         * The fragment passes contactBeanList, the same list the adapter already holds.
         */
        public void setList(List<ContactBean> list) {
            this.list = list;
        }

        private class ViewHolder {
            private ImageView ivBox, ivRight, ivChoose, ivLineHead, ivLine;
            private TextView tvName;
            private TextView tvDepartTitle;
            private TextView tvDepartName;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.contacts_meet_search, container, false);
        tvBack = view.findViewById(R.id.tvCancel);
        rvList = view.findViewById(R.id.contacts_list_new);
        etSearchMeet = view.findViewById(R.id.search_edit_meet);
        empty_tv = view.findViewById(R.id.empty_tv);
        ivDelete = view.findViewById(R.id.ivDelete);
        // The adapter and the fragment share one list instance, which every fetch step writes
        // into.
        mAdapter = new ContactNewAdapter(contactBeanList);
        rvList.setOnItemClickListener(this);
        rvList.setAdapter(mAdapter);

        tvBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        etSearchMeet.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter runs a search, so one press sends one request
                // chain rather than two.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        etSearchMeet.getText().toString();
                        // Made visible again in case showEmptyViews hid the list after a previous
                        // search.
                        rvList.setVisibility(View.VISIBLE);
                        // Blank input sends no request, but the keyboard is still hidden.
                        if (!"".equals(etSearchMeet.getText().toString())) {
                            // Old results are cleared and redrawn at once, so they do not stay on
                            // screen while the new requests run.
                            contactBeanList.clear();
                            mAdapter.notifyDataSetChanged();
                            // Set before the request so rows drawn by the chain are highlighted
                            // against this query.
                            searchContent = etSearchMeet.getText().toString();
                            fetchSearchPeopleId(etSearchMeet.getText().toString());
                        }
                        KeyboardUtil.hideKeyboard(getActivity());
                    }
                }
                // Returning false lets the EditText still apply its default handling of the key.
                return false;
            }
        });

        // The keyboard is raised as soon as the view exists, so the user can type at once.
        forceOpenSoftKeyboard(getActivity(), etSearchMeet);
        return view;
    }

    /**
     * 弹出键盘
     *
     * @param context 上下文
     * @param editText 输入框
     */
    public void forceOpenSoftKeyboard(Context context, EditText editText) {

        // The field is made focusable before requestFocus; otherwise the focus request can fail
        // and input would not go to this field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        //请求获得焦点
        editText.requestFocus();
        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so the result depends on whether the
        // keyboard is already showing.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * 模糊查询联系人人员
     *
     * @param s 搜索关键字
     */
    public void fetchSearchPeopleId(String s) {
        String strJSon;
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/" + "usrs" + "/" + "usr_id" + "/" + "search" + "/";
        HashMap<String, String> headers = new HashMap<>();
        JSONObject objectS = new JSONObject();

        JSONArray j_filter_type = new JSONArray();
        JSONArray j_filter_value = new JSONArray();
        j_filter_type.put("nick_name");
        j_filter_value.put(s);
        try {
            objectS.put("cmdid", "search_usr");
            objectS.put("filter_type", j_filter_type);
            objectS.put("filter_value", j_filter_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        strJSon = objectS.toString();
        LocalHttpClient.getInstance().postWithParams(url, strJSon, headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject object = new JSONObject(body);
                    JSONArray userIds = object.getJSONArray("usr_ids");
                    userIdList = getIdList(userIds);
                    // No users matched, so the user detail request is skipped and the department
                    // step (or the empty view) follows.
                    if (userIdList.size() == 0) {
                        mHandler.sendEmptyMessage(2);
                        return;
                    }

                    mHandler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String err) {

            }
        });


    }

    /**
     * 请求联系人信息
     */
    private void fetchContactInfo(List<Integer> listRequest) {
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/" + "usrs" + "/" + "usr_ids" + "/";

        HashMap<String, String> headers = new HashMap<>();
        JSONObject objectS = new JSONObject();

        JSONArray j_usr_ids = new JSONArray();
        JSONArray j_last_modify_dtms = new JSONArray();
        putIdParms(listRequest, j_usr_ids, j_last_modify_dtms);
        try {
            objectS.put("cmdid", "subscribe_usr");
            objectS.put("usr_ids", j_usr_ids);
            objectS.put("last_modify_dtms", j_last_modify_dtms);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strJSon = objectS.toString();

        LocalHttpClient.getInstance().postWithParams(url, strJSon, headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject object = new JSONObject(body);
                    JSONArray nickNames = object.getJSONArray("nick_names");
                    JSONArray usrIds = object.getJSONArray("usr_ids");
                    JSONArray isEndpoints = object.getJSONArray("is_endpoints");
                    JSONArray loginIds = object.getJSONArray("login_ids");
                    JSONArray currentDepartment = object.getJSONArray("current_department");
                    JSONArray emails = object.getJSONArray("emails");
                    JSONArray cuids = object.getJSONArray("cuids");
                    JSONArray duties = object.getJSONArray("duties");
                    JSONArray belongToDepNames = object.getJSONArray("belong_to_dep_names");
                    // optJSONArray lets a response without online_status still parse;
                    // getContactListP then leaves the status unset.
                    JSONArray statues = object.optJSONArray("online_status");
                    getContactListP(nickNames, usrIds, isEndpoints, loginIds, currentDepartment, emails, cuids, belongToDepNames, duties, statues);
                    //获取用户是否已选好友
                    setUsrChooseStatus();
                    // Moves on to the department step, or finishes outside the enterprise_cloud
                    // model.
                    mHandler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String err) {

            }
        });

    }

    /**
     * Routes the chain: 0 fetches user details, 1 redraws the list, 2 runs the department step or
     * finishes, 3 shows the empty view. The no-argument Handler binds to the looper of the thread
     * that builds the fragment, so messages are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    fetchContactInfo(userIdList);
                    break;
                case 1:
                    // The adapter already holds contactBeanList, so this redraw is what makes the
                    // latest rows visible.
                    mAdapter.setList(contactBeanList);
                    mAdapter.notifyDataSetChanged();

                    break;
                case 2:
                    // Departments are searched only in the "enterprise_cloud" app model; otherwise
                    // the chain ends here with the users loaded, or the empty view if none matched.
                    if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")) {
                        fetchDepartmentD(etSearchMeet.getText().toString());
                    } else {
                        sendEmptyMessage(contactBeanList.size() == 0 ? 3 : 1);
                    }

                    break;
                case 3:
                    showEmptyViews();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Third step. synchronized covers only building and enqueuing the request; OkHttp runs the
     * callback later on its own thread, so the results return through mHandler. A non-200
     * response, a failure or a parse error sends no message.
     */
    public synchronized void fetchDepartmentD(String s) {
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/departments/department_ids/search/";

        JSONObject object = new JSONObject();
        JSONArray j_filter_type = new JSONArray();
        JSONArray j_filter_talue = new JSONArray();

        j_filter_type.put("department_name");
        j_filter_talue.put(s);
        try {
            object.put("filter_type", j_filter_type);
            object.put("filter_value", j_filter_talue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        OkHttpUtil.doPost(url, object.toString(), headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String body = response.body().string();
                    try {
                        JSONObject object = new JSONObject(body);
                        JSONArray userIds = object.getJSONArray("department_ids");
                        departmentIdList = getIdList(userIds);
                        if (departmentIdList.size() == 0) {
                            // With no departments, the outcome depends on the user step: redraw if
                            // users were found, otherwise show the empty view.
                            if (contactBeanList.size() == 0) {
                                mHandler.sendEmptyMessage(3);
                            } else {
                                mHandler.sendEmptyMessage(1);
                            }
                            return;
                        }

                        fetchDo(departmentIdList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Only hides the list and sets the text; the Enter handler makes the list visible again on the
     * next search.
     */
    private void showEmptyViews() {
        empty_tv.setText(getActivity().getResources().getString(R.string.search_none));
        rvList.setVisibility(View.GONE);
    }

    /**
     * Fourth step: fetches names and ancestor paths for the found department ids, with a zero
     * modify time for each id, as in the user request.
     */
    public synchronized void fetchDo(List<Integer> listRequest) {
        Log.d("------------", "fetchDepartmentName: list.size()  name" + listRequest.size() + "-----" + contactBeanList.size());
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/departments" + "/department_ids/";
        JSONObject object = new JSONObject();
        JSONArray department_ids = new JSONArray();
        JSONArray last_modify_dtms = new JSONArray();
        putIdParms(listRequest, department_ids, last_modify_dtms);
        try {
            object.put("cmdid", "subscribe_department");
            object.put("department_ids", department_ids);
            object.put("last_modify_dtms", last_modify_dtms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        OkHttpUtil.doPost(url, object.toString(), headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String strJson = response.body().string();
                    try {
                        JSONObject object = new JSONObject(strJson);
                        JSONArray department_ids = object.getJSONArray("department_ids");
                        JSONArray department_names = object.getJSONArray("department_names");
                        JSONArray belong_to_dep_names = object.getJSONArray("belong_to_dep_names");
                        // setDepartment changes the adapter's list, so it runs on mHandler's
                        // thread rather than OkHttp's, and message 1 then redraws.
                        mHandler.post(() -> {
                            setDepartment(department_names, department_ids, belong_to_dep_names);
                            Log.d("------------", "fetchDepartmentName: contactBeanList.size()  name" + contactBeanList.size());
                            mHandler.sendEmptyMessage(1);
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /*
     * 初始化好友列表信息
     * */
    public void getContactListP(JSONArray nickNames, JSONArray usrIds, JSONArray isEndpoints, JSONArray loginIds, JSONArray currentDepartment, JSONArray emails, JSONArray cuids, JSONArray belongToDepNames, JSONArray duties, JSONArray statuses) {
        contactBeanList.clear();
        peopleList.clear();
        for (int i = 0; i < nickNames.length(); i++) {
            ContactBean contactBean = new ContactBean();
            contactBean.setPeople(true);
            try {
                contactBean.setUsrNickName(nickNames.getString(i));
                contactBean.setUsrId(String.valueOf(usrIds.getInt(i)));
                contactBean.setUsrIsEndpoint(String.valueOf(isEndpoints.get(i)));
                contactBean.setUsrLoginId(loginIds.getString(i));
                contactBean.setEmail(emails.getString(i));
                contactBean.setUsrCuid(cuids.getString(i));
                contactBean.setDuties(duties.getString(i));
                if (statuses != null) {
                    contactBean.setOnLineStatus(statuses.getInt(i));
                }
                // Entry i is a list of department paths, each a list of names; it is kept as a
                // list of lists for showLevelName to pick from.
                JSONArray ja = belongToDepNames.getJSONArray(i);
                List<List<String>> departList = new ArrayList<>();


                for (int j = 0; j < ja.length(); j++) {
                    JSONArray jsonArray = ja.getJSONArray(j);
                    List<String> departFatherList = new ArrayList<>();
                    for (int k = 0; k < jsonArray.length(); k++) {
                        departFatherList.add(jsonArray.getString(k));
                    }
                    departList.add(departFatherList);
                }


                contactBean.setDepartListAnother(departList);
                // Ordering example: endpoint types ["1","0","2","0"] for A, B, C, D give
                // contactBeanList [A] and peopleList [B, D], so the final order is A, B, D and C
                // is left out.
                if ("0".equals(contactBean.getUsrIsEndpoint())) {
                    peopleList.add(contactBean);
                } else if (!"2".equals(contactBean.getUsrIsEndpoint())) {//跳过类型为2的终端账号
                    contactBeanList.add(contactBean);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only index 0 is marked as the header. If no user has an endpoint type other than "0" or
        // "2", the list is empty at this point and no user row gets a header.
        for (int i = 0; i < contactBeanList.size(); i++) {
            if (i == 0) {
                contactBeanList.get(i).setShowHead(true);
                break;
            }
        }
        contactBeanList.addAll(peopleList);
    }

    /**
     * Ticks every user whose usrId equals a usrId in the chooser's chooseList; department rows are
     * skipped. Marks are only set here, never cleared.
     */
    private void setUsrChooseStatus() {
        for (int i = 0; i < contactBeanList.size(); i++) {
            ContactBean konwContact = contactBeanList.get(i);
            if (konwContact.isPeople()) {
                if (flag == 0) {
                    for (int j = 0; j < ContactsChooseActivity.instance().chooseList.size(); j++) {
                        String chooseUsrId = ContactsChooseActivity.instance().chooseList.get(j).getUsrId();
                        String usrId = konwContact.getUsrId();
                        if (usrId.equals(chooseUsrId)) {//设置已选图标
                            contactBeanList.get(i).setChoose(true);
                        }
                    }
                } else {
                    for (int j = 0; j < PreContactsChooseActivity.instance().chooseList.size(); j++) {
                        String chooseUsrId = PreContactsChooseActivity.instance().chooseList.get(j).getUsrId();
                        String usrId = konwContact.getUsrId();
                        if (usrId.equals(chooseUsrId)) {//设置已选图标
                            contactBeanList.get(i).setChoose(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes each id with a matching 0, e.g. [5, 9] gives ids [5, 9] and times [0, 0]; an empty
     * list leaves both arrays empty.
     */
    private void putIdParms(List<Integer> listRequest, JSONArray j_department_ids, JSONArray j_last_modify_dtms) {
        if (listRequest.size() > 0) {
            for (int i = 0; i < listRequest.size(); i++) {
                j_department_ids.put(listRequest.get(i));
                j_last_modify_dtms.put(0);
            }
        }
    }


    /**
     * Appends one department row per name after the user rows; only index 0 gets the department
     * header. A bad entry is skipped with its stack trace, and the rest are still added.
     */
    private void setDepartment(JSONArray department_name, JSONArray department_id, JSONArray
            belong_to_dep_names) {
        for (int i = 0; i < department_name.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                if (i == 0) {
                    contactBean.setShowHead(true);
                }
                contactBean.setDepartmentId(String.valueOf(department_id.get(i)));
                contactBean.setDepartmentName(String.valueOf(department_name.get(i)));
                contactBean.setPeople(false);
                List<String> belongToList = new ArrayList<>();
                for (int j = 0; j < belong_to_dep_names.getJSONArray(i).length(); j++) {
                    belongToList.add(belong_to_dep_names.getJSONArray(i).getString(j));
                }
                contactBean.setDepartFatherList(belongToList);
                contactBeanList.add(contactBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 模糊搜索返回的id的列表
     */
    private List<Integer> getIdList(JSONArray jsonArray) {
        List<Integer> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    list.add(jsonArray.getInt(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.hideKeyboard(getActivity());
                break;
            case R.id.ivDelete:
                // Clears only the text; the current results stay until the next Enter.
                etSearchMeet.setText("");
                break;
        }
    }

    /**
     * Opens the picker for a department, passing flag and updateNum along so ticks made there
     * reach the same chooseList. The bean travels as a Serializable under "bean".
     */
    private void showContactInfoFragment(ContactBean contactBean) {
        FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out, R.anim.pop_left_in, R.anim.pop_right_out);
        Fragment preContactDepartmentFragment = new PreContactMeetChooseFragment();
        ((PreContactMeetChooseFragment) preContactDepartmentFragment).setFlag(flag);
        ((PreContactMeetChooseFragment) preContactDepartmentFragment).setUpdateNum(updateNum);
        Bundle bg = new Bundle();
        bg.putSerializable("bean", contactBean);
        preContactDepartmentFragment.setArguments(bg);
        // hide plus add, rather than replace, keeps this fragment's view and results; popping the
        // back stack shows it again and triggers onHiddenChanged.
        ft.hide(this);
        ft.add(R.id.fragmentContainer, preContactDepartmentFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (contactBeanList.get(position).isPeople()) {//好友保留
            contactBeanList.get(position).setChoose(!contactBeanList.get(position).isChoose());
            // The same list setUsrChooseStatus reads the marks from: flag 0 is ContactsChooseActivity's.
            List<ContactBean> chooseList = flag == 0 ? ContactsChooseActivity.instance().chooseList : PreContactsChooseActivity.instance().chooseList;
            //加入已选择列表
            if (contactBeanList.get(position).isChoose()) {
                chooseList.add(contactBeanList.get(position));
            } else {//删除已选好友
                // Removes every entry with this usrId, so duplicates are dropped too.
                for (int i = 0; i < chooseList.size(); i++) {
                    ContactBean getSelectUsrId = chooseList.get(i);
                    if (contactBeanList.get(position).getUsrId().equals(getSelectUsrId.getUsrId())) {

                        // The logged-in account cannot be unticked: the flip is undone and the
                        // method returns before any redraw or count update.
                        if (String.valueOf(ZjPreferences.instance().getAccountId()).equals(getSelectUsrId.getUsrId())) {
                            contactBeanList.get(position).setChoose(!contactBeanList.get(position).isChoose());
                            return;
                        }
                        chooseList.remove(getSelectUsrId);
                        // Steps back one index after a removal so the element that moved into slot
                        // i is still checked.
                        i = i - 1;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            // Tells the host that the choice count changed; it is not reached in the own-account
            // case above.
            updateNum.updateChooseNum(0);
        } else {
            showContactInfoFragment(contactBeanList.get(position));
        }
    }


    /*
     *
     * 从好友选择界面返回时 更新当前选择界面的复选框
     * */

    @Override
    public void updateBottom(ContactBean contactBean) {
        rvUpdate(contactBean);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears only the first row whose usrId matches; rows with no match are left as they are.
     */
    public void rvUpdate(ContactBean contactBean) {
        for (int i = 0; i < contactBeanList.size(); i++) {
            if (contactBean.getUsrId().equals(contactBeanList.get(i).getUsrId())) {
                contactBeanList.get(i).setChoose(false);
                break;
            }
        }
    }

    /**
     * Picks the longest department path, taking the later one on ties because of <=, and joins its
     * first two names at most. Example: [["A","B","C"],["D","E","F"]] gives index 1 and "D/E". A
     * null or empty list gives "".
     */
    private String showLevelName(ContactBean contactBean) {
        List<List<String>> departList = contactBean.getDepartListAnother();
        StringBuilder sb = new StringBuilder();
        if (departList != null && departList.size() > 0) {
            int lengthMax = 0;
            for (int i = 0; i < departList.size(); i++) {
                if (departList.get(lengthMax).size() <= departList.get(i).size()) {
                    lengthMax = i;
                }
            }

            int length = departList.get(lengthMax).size() > 2 ? 2 : departList.get(lengthMax).size();

            for (int i = 0; i < length; i++) {

                if ((i + 1) == length) {
                    sb.append(departList.get(lengthMax).get(i));
                } else {
                    sb.append(departList.get(lengthMax).get(i));
                    sb.append("/");
                }
            }
        }

        return sb.toString();
    }

    /**
     * Joins every name with "/", e.g. ["Root","Sales"] gives "Root/Sales"; a null or empty list
     * gives "".
     */
    private String showDepartLeveName(ContactBean contactBean) {
        List<String> departList = contactBean.getDepartFatherList();
        StringBuilder sb = new StringBuilder();

        if (departList != null && departList.size() > 0) {

            for (int i = 0; i < departList.size(); i++) {

                if ((i + 1) == departList.size()) {
                    sb.append(departList.get(i));
                } else {
                    sb.append(departList.get(i));
                    sb.append("/");
                }
            }

        }

        return sb.toString();
    }
}
