/*
 * Searches the cloud directory for people, terminals and departments matching a typed name, and
 * lets the user tick people in the results. Pressing Enter starts fetchSearchUser, which posts a
 * user query. Its success handler rebuilds contactBeanList with terminals first and other users
 * after, restores ticks from ContactsChooseCloudActivity's shared chooseList, and then chains
 * fetchDepartmentByd. That second request appends matching departments and either refreshes the
 * list or shows the empty text. Both requests tag their callbacks with the searchSeq value current
 * when they started, and drop responses once a newer search has begun.
 */
package com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.UpdateBottom;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.UpdateNum;
import com.pelrolin.parser.Protocol;
import app.net.LocalHttpClient;
import app.net.KeyboardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the activity as its UpdateBottom, so a person removed from the selection
 * elsewhere can be unticked here through updateBottom.
 */
public class SearchContactMeetCloudFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, UpdateBottom {

    private LayoutInflater mInflater;
    private TextView tvBack;
    private ListView rvList;
    private EditText etSearch;
    private ContactNewAdapter mAdapter;
    private ImageView ivDelete;
    /**
     * Must be set through setUpdateNum before the fragment is hidden, shown again or clicked,
     * since onHiddenChanged and onItemClick call it without a null check.
     */
    private UpdateNum updateNum;
    private List<Integer> userIdList = new ArrayList<>();
    private List<Integer> departmentIdList = new ArrayList<>();
    private TextView empty_tv;
    /**
     * Rows shown by the adapter, which is built around this same list object, so clearing or
     * filling it changes what the adapter shows. The order is terminals, then other users, then
     * departments.
     */
    private List<ContactBean> contactBeanList = new ArrayList<>();
    /**
     * Holds non-terminal users during setPeopleAll so that they can be appended after every
     * terminal.
     */
    private List<ContactBean> peopleList = new ArrayList<>();
    /**
     * Not used for display here; it is only passed on to ContactMeetChooseCloudFragment when a
     * department row is opened.
     */
    private int flag = 0;
    /**
     * The last query submitted with Enter. The adapter lowercases it to find and colour the
     * matching part of each name, and it stays empty until the first search.
     */
    private String searchContent = "";
    /**
     * Search generation counter. Only fetchSearchUser increments it, and each callback compares
     * its captured value against it to ignore replies from earlier searches.
     */
    private int searchSeq = 0;
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setUpdateNum(UpdateNum updateNum) {
        this.updateNum = updateNum;
    }

    /**
     * The chosen count and ticks are refreshed whenever this fragment is shown again, e.g. after
     * popping back from the department screen. setUsrChooseStatus both sets and clears ticks.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateNum.updateChooseNum(0);
        setUsrChooseStatus();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View rootView = mInflater.inflate(R.layout.contacts_meet_search, container, false);
        tvBack = rootView.findViewById(R.id.tvCancel);
        rvList = rootView.findViewById(R.id.contacts_list_new);
        etSearch = rootView.findViewById(R.id.search_edit_meet);
        empty_tv = rootView.findViewById(R.id.empty_tv);
        ivDelete = rootView.findViewById(R.id.ivDelete);
        mAdapter = new ContactNewAdapter(contactBeanList);
        rvList.setOnItemClickListener(this);
        ContactsChooseCloudActivity.instance().setUpdateBottom(this);
        rvList.setAdapter(mAdapter);
        tvBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        // Searches only on Enter key-down. Text changes by themselves trigger no request.
        etSearch.setOnKeyListener((view, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                etSearch.getText().toString();
                // Makes the list visible again, because showEmptyViews sets it to GONE after a
                // search with no hits.
                rvList.setVisibility(View.VISIBLE);
                if (!"".equals(etSearch.getText().toString())) {
                    // Clears the old rows at once, so results from the previous query are not
                    // shown while the new request is running.
                    contactBeanList.clear();
                    mAdapter.notifyDataSetChanged();
                    Log.d("----------", "onCreateView: ");
                    // Saved before the request starts, so that the rows built from its reply are
                    // highlighted against the same text.
                    searchContent = etSearch.getText().toString();
                    fetchSearchUser(etSearch.getText().toString());
                }
                // The keyboard is hidden even when the box is empty and no search runs.
                KeyboardUtil.hideKeyboard(getActivity());
            }
            // Returning false leaves the key event unconsumed, so the EditText still handles it
            // normally.
            return false;
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the box holds text. Emptying the box through
                // ivDelete hides it again through this watcher.
                if (TextUtils.isEmpty(s.toString()))
                    ivDelete.setVisibility(View.INVISIBLE);
                else
                    ivDelete.setVisibility(View.VISIBLE);
            }
        });
        return rootView;
    }


    private void fetchSearchUser(String name) {
        String uriAPI = Protocol.URL_CONTACT_CLOUD;
        // Pre-increment gives this search a new generation. For example, if the user submits twice
        // quickly, the first reply sees seq 1 against searchSeq 2 and is ignored.
        final int seq = ++searchSeq;
        Map<String, String> headers = new HashMap<>();
        // The session id travels as a header, while the query fields go in the JSON body built
        // below.
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyId", ZjPreferences.instance().getCompanyId());
            jsonObject.put("departmentId", 0);
            jsonObject.put("trueName", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(uriAPI, jsonObject.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // A stale reply from an earlier search returns here without touching the shared
                // list.
                if (seq != searchSeq) return;
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    JSONArray jsonArray = jsonResult.getJSONArray("data");
                    //设置用户信息
                    setPeopleAll(jsonArray);
                    setUsrChooseStatus();
                    // The department query reuses the same typed text, so one search returns both
                    // kinds of row.
                    fetchDepartmentByd(name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorContent) {
                if (seq != searchSeq) return;
                // On failure the list is refreshed with whatever rows it holds. The empty text
                // appears only when there are none.
                mAdapter.notifyDataSetChanged();
                if (contactBeanList.size() == 0) showEmptyViews();
            }
        });
    }

    //根据部门名称获取部门列表
    public void fetchDepartmentByd(String departName) {
        String uriAPI = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        // Reads searchSeq without incrementing it, so this request belongs to the user search that
        // chained it and is cancelled by the next Enter in the same way.
        final int seq = searchSeq;
        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyId", ZjPreferences.instance().getCompanyId());
            jsonObject.put("departmentId", 0);
            jsonObject.put("departmentName", departName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(uriAPI, jsonObject.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                if (seq != searchSeq) return;
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    JSONArray jsonArray = jsonResult.getJSONArray("data");
                    //添加部门信息
                    setDepartment(jsonArray);
                    // The empty text shows only when neither users nor departments matched.
                    // setList is given the same list object the adapter already holds.
                    if (contactBeanList.size() == 0) {
                        showEmptyViews();
                    } else {
                        mAdapter.setList(contactBeanList);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorContent) {
                if (seq != searchSeq) return;
                mAdapter.notifyDataSetChanged();
                if (contactBeanList.size() == 0) showEmptyViews();
            }
        });
    }
    //终端排在前面，人员排在后面
    public void setPeopleAll(JSONArray jsonArray) {
        // Both lists are cleared first, so the method replaces previous results instead of adding
        // to them.
        contactBeanList.clear();
        peopleList.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                JSONObject temp = jsonArray.getJSONObject(i);
                contactBean.setPeople(true);
                // getInt and getString throw when a key is missing or the wrong type. The
                // exception is caught per entry, so that entry is skipped and the rest are still
                // read.
                contactBean.setUsrId(String.valueOf(temp.getInt("subscriberId")));
                contactBean.setUsrCuid(temp.getString("account"));
                //是否为终端
                contactBean.setUsrIsEndpoint(temp.getString("type"));
                contactBean.setUsrNickName(temp.getString("trueName"));
                // optInt falls back to 0 when departmentId is missing, so the bean then stores
                // "0".
                contactBean.setDepartmentId(String.valueOf(temp.optInt("departmentId")));
                //获取父级名称list
                JSONArray jsonArrayFather = temp.optJSONArray("departmentNamePath");
                List<String> stringList = new ArrayList<>();
                for (int j = 0; jsonArrayFather != null && j < jsonArrayFather.length(); j++) {
                    stringList.add(jsonArrayFather.optString(j));
                }
                contactBean.setDepartFatherList(stringList);
                // Entries whose type equals exactly "terminal" stay in contactBeanList, and all
                // others wait in peopleList. For example, the types [user, terminal, user] produce
                // the order terminal, user, user.
                if (!contactBean.getUsrIsEndpoint().equals("terminal")) {
                    peopleList.add(contactBean);
                } else {
                    contactBeanList.add(contactBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only the first terminal row gets the heading flag, and no heading flag is set on user
        // rows here.
        if (contactBeanList.size() > 0)
            contactBeanList.get(0).setShowHead(true);
        // Users are appended after all terminals, giving the final order.
        contactBeanList.addAll(peopleList);
    }


    //添加部门信息
    public void setDepartment(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                JSONObject temp = jsonArray.getJSONObject(i);
                // The first department row gets the heading flag, so the adapter draws the
                // department section title above it.
                if (i == 0)
                    contactBean.setShowHead(true);
                contactBean.setPeople(false);
                contactBean.setDepartmentId(String.valueOf(temp.getInt("id")));
                contactBean.setDepartmentName(temp.getString("name"));
                //获取父级名称list
                JSONArray jsonArrayFather = temp.optJSONArray("namePath");
                List<String> stringList = new ArrayList<>();
                for (int j = 0; jsonArrayFather != null && j < jsonArrayFather.length(); j++) {
                    stringList.add(jsonArrayFather.optString(j));
                }
                contactBean.setDepartFatherList(stringList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            contactBeanList.add(contactBean);
        }
    }

    private void showEmptyViews() {
        // Only sets the empty message and hides the list. The list is shown again on the next
        // Enter.
        empty_tv.setText(R.string.search_none);
        rvList.setVisibility(View.GONE);
    }

    //人员选中状态需要更新
    private void setUsrChooseStatus() {
        //处理默认选中
        for (int i = 0; i < contactBeanList.size(); i++) {
            ContactBean bean = contactBeanList.get(i);
            if (bean.isPeople()) {
                // Marks every user row whose id appears in chooseList. Rows not found there are
                // unticked.
                contactBeanList.get(i).setChoose(false);
                // Compares each user row against every chooseList entry by usrId, so the cost is
                // rows times selections. Repeated ids in chooseList still yield a single tick.
                for (int j = 0; j < ContactsChooseCloudActivity.instance().chooseList.size(); j++) {
                    if (bean.getUsrId().equals(ContactsChooseCloudActivity.instance().chooseList.get(j).getUsrId())) {
                        contactBeanList.get(i).setChoose(true);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //搜索数据点击叉叉
            case R.id.ivDelete:
                // Clears only the search text. The rows from the last search stay in the list.
                etSearch.setText("");
                break;
            case R.id.tvCancel:
                // Leaves the search screen by popping the back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    private void showContactInfoFragment( ContactBean bean) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        ContactMeetChooseCloudFragment contactInfoFragment = new ContactMeetChooseCloudFragment();
        contactInfoFragment.setFlag(flag);
        contactInfoFragment.setUpdateNum(updateNum);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        contactInfoFragment.setArguments(bundle);
        // Hiding instead of replacing keeps this fragment's view and rows alive. When the
        // department screen is popped, onHiddenChanged runs and re-syncs the ticks.
        transaction.hide(this);
        transaction.add(R.id.fragmentContainer, contactInfoFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (contactBeanList.get(i).isPeople()) {
            // Only person rows toggle. Department rows open a detail screen instead.
            contactBeanList.get(i).setChoose(!contactBeanList.get(i).isChoose());
            if (contactBeanList.get(i).isChoose()) {
                // The row's bean object itself goes into the activity's shared chooseList.
                ContactsChooseCloudActivity.instance().chooseList.add(contactBeanList.get(i));
            } else {
                // Removes every chooseList entry with the same usrId, not just one. After a
                // removal the later items shift left, so j is stepped back to recheck the same
                // index. For example, with ids [5,7,5] and row id 5, both 5s are removed and [7]
                // remains.
                for ( int j = 0; j < ContactsChooseCloudActivity.instance().chooseList.size(); j++) {
                    ContactBean bean = ContactsChooseCloudActivity.instance().chooseList.get(j);
                    if (contactBeanList.get(i).getUsrId().equals(bean.getUsrId())) {
                        ContactsChooseCloudActivity.instance().chooseList.remove(bean);
                        j = j - 1;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            // Tells the UpdateNum listener that the selection changed so it can refresh the chosen
            // count.
            updateNum.updateChooseNum(0);
        } else {
            // Department rows open ContactMeetChooseCloudFragment with the bean passed in the
            // arguments as "bean".
            showContactInfoFragment(contactBeanList.get(i));
        }
    }

    @Override
    public void updateBottom(ContactBean bean) {
        // Unticks the matching row, then redraws the list so the change shows at once.
        rvUpdate(bean);
        mAdapter.notifyDataSetChanged();
    }

    public void rvUpdate(ContactBean bean) {
        // Matches on usrId and stops at the first hit. Department rows do not match, since their
        // usrId is never set in setDepartment.
        for (int i = 0; i < contactBeanList.size(); i++) {
            if (bean.getUsrId().equals(contactBeanList.get(i).getUsrId())) {
                contactBeanList.get(i).setChoose(false);
                break;
            }
        }
    }

    //显示部门层级关系
    private String showDepartLeveName(ContactBean bean){
        List<String> depLeveName = bean.getDepartFatherList();
        StringBuilder sb = new StringBuilder();
        // Joins the parent names with "/". For example, ["Sales","East"] becomes "Sales/East".
        if(null != depLeveName && depLeveName.size() > 0){
            for( int j = 0; j < depLeveName.size(); j++){
                if(j == depLeveName.size() - 1){
                    sb.append(depLeveName.get(j));
                }else{
                    sb.append(depLeveName.get(j));
                    sb.append("/");
                }
            }
        }
        // With no path at all, the R.string.zongbu text is returned alone.
        if("".equals(sb.toString())) {
            return getActivity().getResources().getString(R.string.zongbu);
        }else if( null != depLeveName && depLeveName.size() > 0 && depLeveName.size() <= 1){
            return getActivity().getResources().getString(R.string.zongbu) + "/" +  sb.toString();
        }else{
            return sb.toString();
        }
    }

    /**
     * 列表适配器
     */
    private class ContactNewAdapter extends BaseAdapter {

        private List<ContactBean> list;

        /**
         * Keeps a reference to the list it is given rather than a copy, so changes to
         * contactBeanList show after notifyDataSetChanged.
         */
        public ContactNewAdapter(List<ContactBean> integerList) {
            this.list = integerList;
        }


        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because rows have no stable key across searches.
            return position;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ContactBean entity = list.get(position);
            // Rows are recycled through the ViewHolder tag. Every visibility and image is
            // therefore set on each call, so a reused view does not keep state from its previous
            // row.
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

            if (entity.isPeople()) {
                if (entity.isShowHead()) {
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
                // The tick icon follows the bean's choose flag, which setUsrChooseStatus,
                // onItemClick and rvUpdate keep in line with chooseList.
                if (list.get(position).isChoose()) {
                    ContactBean bean= ContactsChooseCloudActivity.instance().chooseList.get(0);
                    holder.ivChoose.setImageResource(R.drawable.icon_people_opt_s);

                } else {
                    holder.ivChoose.setImageResource(R.mipmap.btn_select_n);
                }
                // Any type other than "terminal" gets the user icon, matching the split made in
                // setPeopleAll.
                if (!"terminal".equals(entity.getUsrIsEndpoint())) {
                    holder.ivBox.setImageResource(R.drawable.icon_user_online);
                } else {
                    holder.ivBox.setImageResource(R.drawable.icon_terminal_online);
                }
                SpannableString spannableStringName = new SpannableString(entity.getUsrNickName());
                // The match is found case-insensitively, and the span covers the query's length
                // from that point. For example, the name "Alice Wong" with the query "wo" colours
                // characters 6 to 8.
                int startName = entity.getUsrNickName().toLowerCase().indexOf(searchContent.toLowerCase());

                if (startName != -1) {
                    spannableStringName.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.contact_blue)), startName, startName + searchContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.tvName.setText(spannableStringName);
                holder.ivRight.setVisibility(View.GONE);
                // The job title is appended after the department path only when it is present and
                // not empty.
                if (entity.getDuties() == null || "".equals(entity.getDuties())) {
                    holder.tvDepartName.setText(showDepartLeveName(entity));
                } else {
                    holder.tvDepartName.setText(showDepartLeveName(entity) + "/" +  entity.getDuties());
                }
            } else {
                // Department rows are highlighted the same way, but show no tick box and show the
                // right arrow instead.
                SpannableString spannableStringDepart = new SpannableString(entity.getDepartmentName());
                int startDepart = entity.getDepartmentName().toLowerCase().indexOf(searchContent.toLowerCase());

                if (startDepart != -1) {
                    spannableStringDepart.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.contact_blue)), startDepart, startDepart + searchContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.ivChoose.setVisibility(View.GONE);
                if (entity.isShowHead()) {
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
                holder.tvName.setText(spannableStringDepart);
                // Department rows show their own parent path as the subtitle, formatted by
                // showDepartLeveName.
                holder.tvDepartName.setText(showDepartLeveName(entity));
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView ivBox;
            private TextView tvName;
            private TextView tvDepartName;
            private TextView tvDepartTitle;
            private ImageView ivLine;
            private ImageView ivLineHead;
            private ImageView ivChoose;
            private ImageView ivRight;
        }

        /**
         * Swaps the backing list. The caller must still call notifyDataSetChanged for the change
         * to appear.
         */
        public void setList(List<ContactBean> list) {
            this.list = list;
        }
    }

}
