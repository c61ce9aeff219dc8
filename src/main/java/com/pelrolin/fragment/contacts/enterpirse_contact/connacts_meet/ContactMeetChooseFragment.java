/*
 * Shows one level of a department tree so the user can pick meeting participants, and opens a new
 * instance of itself for each deeper level. Each level asks the server for the department's child
 * departments and accounts, builds contactBeanList from the reply, and passes the list to the
 * adapter through mHandler. Tapping an account adds it to or removes it from
 * ContactsChooseActivity's shared chooseList and reports the change through UpdateNum. Tapping a
 * department pushes a child level onto the back stack, with a breadcrumb whose parts pop back to
 * earlier levels. While the level is visible, a repeating runnable polls the server for the online
 * status of the listed accounts.
 */
package com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import app.net.SerializationUtils;
import app.net.LocalHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements UpdateBottom: onCreateView registers each instance with the activity, so
 * selections removed elsewhere can be cleared here through updateBottom.
 */
public class ContactMeetChooseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, UpdateBottom {
    private RelativeLayout rvBack;
    private ListView contactListMeet;
    private TextView tvContacts,  emptyView;
    private TextView tvClose;
    private TextView tvNextLevel;
    private UpdateNum updateNum;
    /**
     * Parallel arrays from the last department reply. They are only held between parsing and
     * setDepartment, and are set to null afterwards.
     */
    private JSONArray departmentIds;
    private JSONArray departmentNames;
    LayoutInflater mInflater;
    /**
     * Rows for this level, in display order: accounts first, then departments. The adapter keeps
     * its own deep copy, so any change here shows only after setList is called again.
     */
    List<ContactBean> contactBeanList = new ArrayList<>();
    /**
     * Temporary holder for accounts whose endpoint type is "0". setPeople appends them after the
     * other accounts.
     */
    private List<ContactBean> peopleList = new ArrayList<>();
    ContactBean fatherBean;
    private RelativeLayout rlToContact;
    private RelativeLayout rlListContainer;
    /**
     * Passed unchanged to child and search fragments. It is not read anywhere else in this class.
     */
    private int flag = 0;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setUpdateNum(UpdateNum updateNum) {
        this.updateNum = updateNum;
    }

    /**
     * Moves list updates from the network callbacks onto this handler's thread. what 0 shows the
     * list and pushes a copy of contactBeanList to the adapter; what 1 shows the empty-state text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

                rlListContainer.setVisibility(View.VISIBLE);
                try {
                    mAdapter.setList(contactBeanList);
                } catch (Exception e) {
                    //在初始化之前调用会出现空指针
                }

            } else if (msg.what == 1) {
                showEmptyViews();

            }
            super.handleMessage(msg);
        }

    };

    /**
     * Hides the whole list container, so the empty_tv text is what the user sees.
     */
    private void showEmptyViews() {
        emptyView.setText(getString(R.string.no_relative_message));
        rlListContainer.setVisibility(View.GONE);
    }

    private ContactMeetAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.contacts_in_meet_choose, container, false);
        rlToContact = view.findViewById(R.id.rlToContact);
        tvClose = view.findViewById(R.id.tvClose);
        tvContacts = view.findViewById(R.id.tvContacts);
        tvNextLevel = view.findViewById(R.id.tvNextLevel);
        contactListMeet = view.findViewById(R.id.contactListMeet);
        rvBack = view.findViewById(R.id.rvBack);
        rlListContainer = view.findViewById(R.id.rlListContainer);
        emptyView = view.findViewById(R.id.empty_tv);
        tvContacts.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        rvBack.setOnClickListener(this);
        // Registers this level as the activity's UpdateBottom target. The newest level to be
        // created therefore receives bottom-bar removals.
        ContactsChooseActivity.instance().setUpdateBottom(this);
        // The first status poll runs 3 s after the view is created. After that, refreshRunnable
        // repeats every 5 s.
        refreshHandler.postDelayed(refreshRunnable, 3000);
        initOnclick();
        initData();
        return view;
    }

    /**
     * No arguments means the root level, which uses the department saved in ZjPreferences. With
     * arguments, the level is a child built by showChooseNextFragment from the "bean" and "level"
     * extras.
     */
    private void initData() {
        contactBeanList.clear();
        // The adapter starts with its own empty list. Rows arrive later through setList, once the
        // network reply has been handled.
        mAdapter = new ContactMeetAdapter(new ArrayList<>());
        contactListMeet.setAdapter(mAdapter);
        if (getArguments() == null) {
            if (ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_NAMES().size() > 0) {
                tvContacts.setText(ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_NAMES().get(0));
            } else {
                tvContacts.setText(getString(R.string.zongbu));
            }
            // With no stored department ID, the root department is looked up first.
            // fetchDepartmentHelper saves the ID it finds, so later openings go straight to the
            // detail request.
            if ("".equals(ZjPreferences.instance().getDepartmentID())){
                fetchDepartmentHelper();
            }else {
                fetchDepartmentDetailHelper((ZjPreferences.instance().getDepartmentID()));
            }

        } else {
            fatherBean = (ContactBean) getArguments().getSerializable("bean");
            String name = "";
            // "level" holds the parent's full breadcrumb text. The child's department name is
            // appended with " / ", for example "Head / Sales" becomes "Head / Sales / East".
            if (getArguments().getString("level") != null && !"".equals(getArguments().getString("level"))) {
                name = getArguments().getString("level") + " / " + fatherBean.getDepartmentName();
            } else {
                name = fatherBean.getDepartmentName();
            }
            // Each part except the last gets a clickable span that pops back that many levels. For
            // "Head / Sales / East" (3 parts), "Head" covers characters 0 to 4 and pops 2 levels.
            // The offset then moves by 4 + 3, the length of " / ", so "Sales" covers 7 to 12 and
            // pops 1 level. The last part is the current level and stays plain.
            String[] l = name.split(" / ");
            SpannableString spannableString = new SpannableString(name);
            int length = 0;
            for (int i = 0; i < l.length - 1; i++) {
                spannableString.setSpan(new MyClickableSpan(l.length - i - 1), length, length + l[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                length = length + l[i].length() + 3;
            }
            tvContacts.setText(spannableString, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod is needed so that taps on the ClickableSpans reach their onClick.
            tvContacts.setMovementMethod(LinkMovementMethod.getInstance());
            // On a child level, departments and accounts are fetched only in the
            // "enterprise_cloud" app model. Otherwise the list stays empty.
            if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")) {
                String d_id = fatherBean.getDepartmentId();
                fetchDepartmentDetailHelper(d_id);
            }
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    /**
     * Finds the root department by searching with the filter senior_id = -1. If the request fails
     * or the code is not 200, nothing further happens and the list stays empty.
     */
    public synchronized void fetchDepartmentHelper() {
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/departments/department_ids/search/";
        JSONObject jsonObject = new JSONObject();
        JSONArray first = new JSONArray();
        JSONArray second = new JSONArray();
        first.put("senior_id");
        second.put(-1);
        try {
            jsonObject.put("filter_type", first);
            jsonObject.put("filter_value", second);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> header = new HashMap<>();
        OkHttpUtil.doPost(url, jsonObject.toString(), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String str = response.body().string();
                    System.out.println(str);
                    // Parser.parseDepartmentF returns the department ID as a string. Only a
                    // non-empty result is stored and used to load that department's children.
                    String d_id = Parser.parseDepartmentF(str, response.code());
                    if (!"".equals(d_id)) {
                        ZjPreferences.instance().setDepartmentID(d_id);
                        fetchDepartmentDetailHelper(d_id);
                    }
                }
            }
        });

    }
    /**
     * Loads one department's child departments and accounts. department_id is sent as an Integer,
     * so departmentId must be a numeric string, or Integer.valueOf throws NumberFormatException
     * before the request is made.
     */
    public synchronized void fetchDepartmentDetailHelper(String departmentId) {
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/departments/children_ids/";
        HashMap<String, String> head = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmdid", "get_department");
            jsonObject.put("department_id", Integer.valueOf(departmentId));
            jsonObject.put("option", "account");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), head, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // The reply may arrive after the user went back and this level was detached.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply holds parallel arrays: entry i of each usr_* array describes the
                    // same account, and department_names[i] matches department_ids[i].
                    departmentNames = jsonObject.getJSONArray("department_names");
                    departmentIds = jsonObject.getJSONArray("department_ids");
                    JSONArray usrOnlineStatu = jsonObject.getJSONArray("usr_online_status");
                    JSONArray usrIds = jsonObject.getJSONArray("usr_ids");
                    JSONArray usrNickName = jsonObject.getJSONArray("usr_nick_names");
                    JSONArray usrLoginId = jsonObject.getJSONArray("usr_login_ids");
                    JSONArray usrIsEndpoint = jsonObject.getJSONArray("usr_is_endpoints");
                    JSONArray usrCuid = jsonObject.getJSONArray("usr_cuid");
                    // Message 1 is sent only when the department has neither accounts nor
                    // subdepartments.
                    if (usrIds.length() <= 0 && departmentIds.length() <= 0) {
                        mHandler.sendEmptyMessage(1);
                    }
                    if (usrIds.length() > 0) {
                        // setPeople runs first and clears contactBeanList, so departments added
                        // next always follow the accounts.
                        setPeople(usrOnlineStatu, usrIds, usrNickName, usrLoginId, usrIsEndpoint, usrCuid);
                    }
                    if (departmentIds.length() > 0) {
                        setDepartment(departmentNames, departmentIds);
                        departmentIds = null;
                        departmentNames = null;
                    }
                    mHandler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String fail) {
            }
        });
    }

    /**
     * Builds account rows from the parallel arrays by index. Entries with endpoint type "2" are
     * dropped, and type "0" entries are moved to the end. For types ["1","0","2","1"] the order
     * becomes index 0, index 3, index 1. A JSONException on one index skips only that entry.
     * setUsrChooseStatus then marks rows already in chooseList, plus the user's own account.
     */
    private void setPeople(JSONArray usrOnlineStatu, JSONArray usrIds, JSONArray usrNickName, JSONArray usrLoginId, JSONArray usrIsEndpoint, JSONArray usrCuid) {
        contactBeanList.clear();;
        peopleList.clear();
        for (int i = 0; i < usrIds.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                contactBean.setUsrOnlineStatu(String.valueOf(usrOnlineStatu.get(i)));
                contactBean.setUsrId(String.valueOf(usrIds.get(i)));
                contactBean.setUsrNickName(String.valueOf(usrNickName.get(i)));
                contactBean.setUsrLoginId(String.valueOf(usrLoginId.get(i)));
                contactBean.setUsrIsEndpoint(String.valueOf(usrIsEndpoint.get(i)));
                contactBean.setUsrCuid(String.valueOf(usrCuid.get(i)));
                contactBean.setPeople(true);
                //类型为0的账户排在后面，类型为2的不显示
                if ("0".equals(contactBean.getUsrIsEndpoint())) {
                    peopleList.add(contactBean);
                } else if (!"2".equals(contactBean.getUsrIsEndpoint())) {
                    contactBeanList.add(contactBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        contactBeanList.addAll(peopleList);
        setUsrChooseStatus();
    }


    /**
     * Appends one department row per name, pairing names and IDs by index. These rows get no user
     * ID, which is how setDataToIdList and updateStatus tell them apart from accounts.
     */
    private void setDepartment(JSONArray departmentNames, JSONArray departmentIds) {
        for (int i = 0; i < departmentNames.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                contactBean.setDepartmentId(String.valueOf(departmentIds.get(i)));
                contactBean.setDepartmentName(String.valueOf(departmentNames.get(i)));
                contactBean.setPeople(false);
                contactBeanList.add(contactBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initOnclick() {
        contactListMeet.setOnItemClickListener(this);
        rlToContact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // rvBack and rlSearch both open the search fragment, and tvClose asks the UpdateNum owner
        // to close. Other IDs, including tvContacts, do nothing here: breadcrumb taps are handled
        // by the spans.
        switch (v.getId()) {
            case R.id.rvBack:
                showSearchMeetFragment();
                break;
            case R.id.tvClose:
                updateNum.close();
                break;
            case R.id.rlSearch:
                showSearchMeetFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Account rows toggle selection, and department rows open the next level.
        if (contactBeanList.get(position).isPeople()) {
            //防止自己选中自己
            String id_str = "" + getActivity().getSharedPreferences(getString(R.string.shared_prefs_account_info), 0).getInt("id", -1);
            if (contactBeanList.get(position).getUsrId().equals(id_str)) {
                return;
            }
            contactBeanList.get(position).setChoose(!contactBeanList.get(position).isChoose());
            if (contactBeanList.get(position).isChoose()) {
                // Selecting appends this row's bean to the activity's shared chooseList.
                ContactsChooseActivity.instance().chooseList.add(contactBeanList.get(position));
            } else {
                //移除所有相同用户的选中项
                for (int i = 0; i < ContactsChooseActivity.instance().chooseList.size(); i++) {
                    ContactBean contactBean = ContactsChooseActivity.instance().chooseList.get(i);
                    if (contactBeanList.get(position).getUsrId().equals(contactBean.getUsrId())) {
                        if (id_str.equals(contactBeanList.get(position).getUsrId())) {
                            contactBeanList.get(position).setChoose(!contactBeanList.get(position).isChoose());
                            return;
                        }
                        ContactsChooseActivity.instance().chooseList.remove(contactBean);
                        i--;
                    }
                }
            }

            // setList gives the adapter a fresh deep copy, so the toggled flag appears.
            // updateChooseNum(0) then tells the owner that the selection count changed.
            mAdapter.setList(contactBeanList);
            mAdapter.notifyDataSetChanged();
            updateNum.updateChooseNum(0);
        } else {
            showChooseNextFragment(contactBeanList.get(position));
        }
    }

    /**
     * Clears the chosen flag on the first row with the given user ID only. The adapter does not
     * show this until setList is called, as updateBottom does.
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
     * Hides this level instead of removing it and adds the child on the back stack. Back, or a
     * breadcrumb span, therefore pops to this level with its list kept. The child gets the same
     * UpdateNum and flag, plus this level's breadcrumb text as "level".
     */
    private void showChooseNextFragment(ContactBean bean) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        ContactMeetChooseFragment fragment = new ContactMeetChooseFragment();
        fragment.setFlag(flag);
        fragment.setUpdateNum(updateNum);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putString("level", tvContacts.getText().toString() + tvNextLevel.getText().toString());
        fragment.setArguments(bundle);
        fragmentTransaction.hide(this);
        fragmentTransaction.add(R.id.fragmentContainer, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Breadcrumb part that returns to an earlier level. num is how many back-stack entries to pop.
     */
    class MyClickableSpan extends ClickableSpan {
        private int num;

        private MyClickableSpan(int num) {
            this.num = num;

        }

        @Override
        public void onClick(View widget) {
            //回退到所点击的层级
            for (int i = 0; i < num; i++) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Shows breadcrumb links in contact_blue with no underline.
            ds.setColor(getActivity().getResources().getColor(R.color.contact_blue));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Pushes the search screen the same way as a child level: this level is hidden and restored
     * when back is pressed.
     */
    private void showSearchMeetFragment() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        SearchContactMeetFragment fragment = new SearchContactMeetFragment();
        fragment.setFlag(flag);
        fragment.setUpdateNum(updateNum);
        fragmentTransaction.hide(this);
        fragmentTransaction.add(R.id.fragmentContainer, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Runs when a level above is popped or pushed. It re-reads chooseList so choices made on other
     * levels show here. Polling stops while hidden and resumes 5 s after the level is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateNum.updateChooseNum(0);
        setUsrChooseStatus();
        mAdapter.notifyDataSetChanged();
        if (hidden) {
            refreshHandler.removeCallbacks(refreshRunnable);
        } else {
            if (refreshHandler != null) {
                refreshHandler.postDelayed(refreshRunnable, 5000);
            }

        }
    }

    /**
     * Only sets flags, never clears them. Deselection reaches these rows through onItemClick or
     * rvUpdate. The own account is always marked chosen; the adapter gives it a distinct icon, and
     * onItemClick ignores taps on it.
     */
    private void setUsrChooseStatus() {
        for (int i = 0; i < contactBeanList.size(); i++) {
            ContactBean contactBean = contactBeanList.get(i);
            if (contactBean.isPeople()) {
                for (int j = 0; j < ContactsChooseActivity.instance().chooseList.size(); j++) {
                    if (contactBean.getUsrId().equals(ContactsChooseActivity.instance().chooseList.get(j).getUsrId())) {
                        contactBeanList.get(i).setChoose(true);
                    }
                }
                String id_str = "" + getActivity().getSharedPreferences(getString(R.string.shared_prefs_account_info), 0).getInt("id", -1);
                if (contactBean.getUsrId().equals(id_str)) {
                    contactBeanList.get(i).setChoose(true);
                }
            }
        }
    }

    /**
     * Renders the deep copy handed over by setList, so it never sees changes to contactBeanList
     * directly.
     */
    private class ContactMeetAdapter extends BaseAdapter {
        private List<ContactBean> beanlist;

        private ContactMeetAdapter(List<ContactBean> beanlist) {
            this.beanlist = beanlist;
        }

        @Override
        public int getCount() {
            return beanlist.size();
        }

        @Override
        public Object getItem(int i) {
            return beanlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            ContactBean bean = beanlist.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_item_meeting, viewGroup, false);
                holder.ivBox = convertView.findViewById(R.id.ivBox);
                holder.ivRight = convertView.findViewById(R.id.ivRight);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.ivChoose = convertView.findViewById(R.id.ivChoose);
                holder.tvStatus = convertView.findViewById(R.id.tvStatus);
                holder.tvDpName = convertView.findViewById(R.id.tvDpName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (bean != null) {
                if (bean.isPeople()) {
                    // Endpoint type "0" gets the user icon, and any other type gets the terminal
                    // icon.
                    holder.ivBox.setImageResource("0".equals(bean.getUsrIsEndpoint()) ? R.drawable.icon_user_online : R.drawable.icon_terminal_online);
                    holder.ivRight.setVisibility(View.GONE);
                    holder.ivChoose.setVisibility(View.VISIBLE);
                    // A chosen row shows a different icon when it is the user's own account, which
                    // setUsrChooseStatus always marks as chosen.
                    if (beanlist.get(position).isChoose()) {
                        String id_str = "" + getActivity().getSharedPreferences(getString(R.string.shared_prefs_account_info), 0).getInt("id", -1);
                        if (id_str.equals(bean.getUsrId())) {
                            holder.ivChoose.setImageResource(R.drawable.icon_people_opt_not);
                        } else {
                            holder.ivChoose.setImageResource(R.drawable.icon_people_opt_s);
                        }
                    } else {
                        holder.ivChoose.setImageResource(R.mipmap.btn_select_n);
                    }
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    holder.tvName.setVisibility(View.VISIBLE);
                    holder.tvName.setText(bean.getUsrNickName());
                    //隐藏部门名称
                    holder.tvDpName.setVisibility(View.GONE);
                    // Online status 0 shows offline and 1 shows online. Any other value shows "in
                    // conference".
                    if (bean.getOnLineStatus() == 0) {
                        holder.tvStatus.setText(String.format("[%s]", getString(R.string.contact_status_offline)));
                    } else if (bean.getOnLineStatus() == 1) {
                        holder.tvStatus.setText(String.format("[%s]", getString(R.string.contact_status_online)));
                    } else {
                        holder.tvStatus.setText(String.format("[%s]", getString(R.string.contact_status_inconference)));
                    }
                } else {
                    holder.tvStatus.setVisibility(View.GONE);
                    holder.tvName.setVisibility(View.GONE);
                    holder.tvDpName.setVisibility(View.VISIBLE);
                    holder.ivBox.setImageResource(R.drawable.box);
                    holder.ivRight.setVisibility(View.VISIBLE);
                    holder.ivBox.setVisibility(View.VISIBLE);
                    holder.ivChoose.setVisibility(View.GONE);
                    holder.tvDpName.setText(bean.getDepartmentName());
                }
            }
            return convertView;
        }

        /**
         * Replaces the adapter's rows with a deep copy of the given list, via
         * SerializationUtils.deepCopy. This lets contactBeanList be changed again later without
         * affecting rows being drawn.
         */
        public void setList(List<ContactBean> list) {
            list = SerializationUtils.deepCopy(list);
            beanlist.clear();
            beanlist.addAll(list);
            notifyDataSetChanged();
        }

        private class ViewHolder {
            private ImageView ivBox;
            private ImageView ivRight;
            private TextView tvName;
            private ImageView ivChoose;
            private TextView tvStatus;
            private TextView tvDpName;

        }

    }
    /**
     * Drives status polling. Callbacks are removed when the level is hidden and in onDestroy.
     */
    private Handler refreshHandler = new Handler();
    /**
     * Fetches statuses, then re-posts itself, so each run schedules the next one 5 s later.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            getOnLineStatus();
            refreshHandler.postDelayed(this,5000);
        }
    };

    /**
     * Collects the user IDs of account rows as integers, skipping rows with a null or empty user
     * ID, such as department rows. Account IDs must be numeric strings for Integer.valueOf.
     */
    private JSONArray setDataToIdList() {
        JSONArray idList = new JSONArray();
        List<ContactBean> dataList = contactBeanList;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getUsrId() == null || "".equals(dataList.get(i).getUsrId())) {
                continue;
            }
            idList.put(Integer.valueOf(dataList.get(i).getUsrId()));
        }
        return idList;
    }

        /**
         * Sends the IDs of the listed accounts and receives parallel usr_ids and online_status
         * arrays. These are turned into a map keyed by the ID as a string, so it can be matched
         * against getUsrId. For example, usr_ids [12, 15] and online_status [1, 0] become {"12"=1,
         * "15"=0}.
         */
        private void getOnLineStatus() {
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/usrs/get_usr_online_status/";
        HashMap<String, String> head = new HashMap<>();
            JSONObject body = new JSONObject();
            try {
                body.put("cmdid", "get_usr_online_status");
                body.put("usr_ids", setDataToIdList());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LocalHttpClient.getInstance().postWithParams(url, body.toString(), head, new LocalHttpClient.ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray usr_ids = jsonObject.getJSONArray("usr_ids");
                        JSONArray online_status = jsonObject.getJSONArray("online_status");
                        Map<String, Integer> maps = new HashMap<>();
                        for (int i = 0; i < usr_ids.length(); i++) {
                            maps.put(usr_ids.getInt(i) + "", online_status.getInt(i));
                        }
                        updateStatus(maps);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String fail) {
                }
            });
        }
    /**
     * Updates online status only on rows whose ID appears in the reply; other rows keep their last
     * status. The result is then pushed to the adapter as a new copy.
     */
    private void updateStatus(Map<String, Integer> maps) {
        List<ContactBean> dataList = contactBeanList;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getUsrId() == null || "".equals(dataList.get(i).getUsrId())) {
                continue;
            }
            if (maps.containsKey(dataList.get(i).getUsrId())){
                dataList.get(i).setOnLineStatus(maps.get(dataList.get(i).getUsrId()));
            }
        }
        mAdapter.setList(dataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called through the UpdateBottom registration when a selection is removed elsewhere. It
     * clears the row's flag and refreshes the adapter copy.
     */
    @Override
    public void updateBottom(ContactBean bean) {
        rvUpdate(bean);
        mAdapter.setList(contactBeanList);
    }

    /**
     * Drops queued list messages and pending polls, so none runs against a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
    }
}
