/*
 * Shows one level of a department tree for picking meeting participants: each instance lists the
 * terminals, people and sub-departments of one department, and tapping a department pushes a new
 * instance for that department onto the back stack. Loading is a chain of two posts: the member
 * request clears and fills contactBeanList, then the department request appends the
 * sub-departments and hands the list to the adapter. Selections live in the chooseList of
 * ContactsChooseCloudActivity, which every level shares; a level marks its beans from that list
 * when members load and whenever it is hidden or shown again. The breadcrumb title pops back-stack
 * entries to return to an ancestor level.
 */
package com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet;

import android.os.Bundle;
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

import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.UpdateBottom;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.UpdateNum;
import com.pelrolin.parser.Protocol;
import app.net.SerializationUtils;
import app.net.LocalHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactMeetChooseCloudFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, UpdateBottom {
    private RelativeLayout rvBack;
    private TextView emptyView;
    private RelativeLayout rlListContainer;
    private ListView contactListMeet;
    /**
     * Rows of this level in display order: terminals, then other people, then sub-departments.
     * onItemClick indexes it by list position, so it must hold the same order as the adapter's
     * last setList.
     */
    List<ContactBean> contactBeanList = new ArrayList<>();
    private ContactMeetAdapter mAdapter;
    private TextView tvClose;
    private RelativeLayout rlToContact;
    /**
     * Department this level shows, read from the "bean" argument; it stays null at the root level.
     */
    ContactBean fatherBean;
    private TextView tvContacts;
    private TextView tvNextLevel;
    /**
     * Scratch list used by setPeopleAll to hold non-terminal members until the terminals have been
     * added.
     */
    private List<ContactBean> peopleList = new ArrayList<>();
    private UpdateNum updateNum;
    /**
     * Not read here except to be handed on unchanged to each child level and to the search
     * fragment.
     */
    private int flag = 0;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setUpdateNum(UpdateNum updateNum) {
        this.updateNum = updateNum;
    }

    /**
     * Used when a level has neither members nor sub-departments once both requests have finished.
     */
    private void showEmptyViews() {
        emptyView.setText(R.string.no_relative_message);
        rlListContainer.setVisibility(View.GONE);
    }

    LayoutInflater mInflater;

    /**
     * Value of a member's "type" field that marks a terminal; terminals get their own icon and are
     * listed first.
     */
    private String TERMINAL = "terminal"; //终端类型标志

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View v = inflater.inflate(R.layout.contacts_in_meet_choose, container, false);

        rlToContact = v.findViewById(R.id.rlToContact);
        tvClose = v.findViewById(R.id.tvClose);
        tvContacts = v.findViewById(R.id.tvContacts);
        tvNextLevel = v.findViewById(R.id.tvNextLevel);
        contactListMeet = v.findViewById(R.id.contactListMeet);
        rvBack = v.findViewById(R.id.rvBack);
        rlListContainer = v.findViewById(R.id.rlListContainer);
        emptyView = v.findViewById(R.id.empty_tv);

        tvContacts.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        rvBack.setOnClickListener(this);

        // Lets the activity call updateBottom on this level when a selection is removed from the
        // shared list.
        ContactsChooseCloudActivity.instance().setUpdateBottom(this);

        initOnclick();
        initData();

        return v;
    }

    private void initData() {
        contactBeanList.clear();
        mAdapter = new ContactMeetAdapter(new ArrayList<ContactBean>());
        contactListMeet.setAdapter(mAdapter);
        // No arguments means the root level; a child level always receives "bean" and "level" from
        // showChooseNextFragment.
        if (getArguments() == null) {
            // In cloud_conference mode the root department is first looked up from the server;
            // otherwise members and sub-departments of department 0 are loaded directly.
            if ("cloud_conference".equals(ZjPreferences.instance().getAppModel())) {
                fetchDepartmentByIdCloud(0);
            } else {
                fetchDepartmentContent(0);
            }
            // Set at once, before any callback; in cloud mode the lookup callback later replaces
            // it with the root department's name.
            tvContacts.setText(getString(R.string.zongbu));
        } else {
            fatherBean = (ContactBean) getArguments().getSerializable("bean");

            String levelPath;
            // The breadcrumb is the parent's title text plus this department's name, e.g. level
            // "Head / Sales" and name "East" give "Head / Sales / East".
            if (getArguments().getString("level") != null && !"".equals(getArguments().getString("level"))) {
                levelPath = getArguments().getString("level") + " / " + fatherBean.getDepartmentName();
            } else {
                levelPath = fatherBean.getDepartmentName();
            }
            String levelPathArray[] = levelPath.split(" / ");
            SpannableString ss = new SpannableString(levelPath);
            int index = 0;
            // 每一级路径可点击，点击后返回对应层级
            for (int i = 0; i < levelPathArray.length - 1; i++) {
                // Every segment but the last (the current level) becomes a link that pops as many
                // levels as it is above this one; for "Head / Sales / East", "Head" spans 0–4 and
                // pops 2, "Sales" spans 7–12 and pops 1.
                ss.setSpan(new MyClickableSpan(levelPathArray.length - i - 1), index, index + levelPathArray[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Skips the segment and the three characters of the " / " separator to reach the
                // next segment's start.
                index += levelPathArray[i].length() + 3;
            }
            tvContacts.setText(ss, TextView.BufferType.SPANNABLE);
            // Without a movement method the spans draw but receive no clicks.
            tvContacts.setMovementMethod(LinkMovementMethod.getInstance());

            // The id was written by setDepartment with String.valueOf of an int, so it parses back
            // as a number.
            fetchDepartmentContent(Integer.valueOf(fatherBean.getDepartmentId()));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }


    /**
     * 联系人_部门获取
     */

    public void fetchDepartmentByIdCloud(final int departmentId) {
        // Posts companyId and departmentId with the session header; the first department returned
        // becomes the root, whose members and sub-departments are then loaded.
        String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> headers = new HashMap<>(1);
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject argsObj = new JSONObject();
        try {
            argsObj.put("companyId", ZjPreferences.instance().getCompanyId());
            argsObj.put("departmentId", departmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, argsObj.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null) {
                        // An empty data array makes getJSONObject(0) throw; the catch below only
                        // logs it, so the list stays empty and the title keeps the text set in
                        // initData.
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        //获取人
                        fetchDepartmentContent(jsonObject1.getInt("id"));
                        tvContacts.setText(jsonObject1.getString("name"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String json) {

            }
        });
    }

    /**
     * 联系人_终端获取
     */

    public void fetchDepartmentContent(final int departmentId) {
        // Fetches the members of departmentId; the same request body and header shape are used by
        // all three fetch methods.
        String url = Protocol.URL_CONTACT_CLOUD;
        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject argsObj = new JSONObject();
        try {
            argsObj.put("companyId", ZjPreferences.instance().getCompanyId());
            argsObj.put("departmentId", departmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, argsObj.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    setPeopleAll(jsonArray);
                    // The department request is sent only after the members are in place, because
                    // setPeopleAll clears contactBeanList and would drop sub-departments added
                    // earlier.
                    fetchDepartmentByd(departmentId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // On failure nothing is shown or retried, and the department request for this level is
            // never sent.
            @Override
            public void onError(String json) {

            }
        });
    }

    /**
     * 联系人_部门获取
     */
    public void fetchDepartmentByd(final int departmentId) {
        // Fetches the departments the server returns for departmentId and appends them below the
        // members already loaded.
        String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject argsObj = new JSONObject();
        try {
            argsObj.put("companyId", ZjPreferences.instance().getCompanyId());
            argsObj.put("departmentId", departmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, argsObj.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    setDepartment(jsonArray);
                    // Checked after both requests, so the empty view appears only when the level
                    // has no members and no departments.
                    if (contactBeanList.size() == 0) {
                        showEmptyViews();
                    } else {
                        mAdapter.setList(contactBeanList);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String json) {

            }
        });

    }

    /**
     * 终端
     *
     * @param jsonArray
     */
    public void setPeopleAll(JSONArray jsonArray) {
        // Both lists are cleared so a repeated load replaces the level rather than adding to it.
        contactBeanList.clear();
        peopleList.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                contactBean.setPeople(true);
                contactBean.setUsrId(String.valueOf(jsonObject.getInt("subscriberId")));
                contactBean.setUsrCuid(jsonObject.getString("account"));
                contactBean.setUsrIsEndpoint(jsonObject.getString("type"));
                contactBean.setUsrNickName(jsonObject.getString("trueName"));
                ///将终端置顶
                if (!TERMINAL.equals(contactBean.getUsrIsEndpoint())) {
                    peopleList.add(contactBean);
                } else {
                    contactBeanList.add(contactBean);
                }
            } catch (JSONException e) {
                // A member whose fields fail to parse is left out, because the add happens inside
                // the try after all setters.
                e.printStackTrace();
            }
        }
        contactBeanList.addAll(peopleList);
        // Marks members already present in the shared chooseList, so ticks survive a reload or a
        // visit from another level.
        setUsrChooseStatus();
    }

    /**
     * 部门
     *
     * @param jsonArray
     */
    public void setDepartment(JSONArray jsonArray) {
        // Does not clear, so departments follow the members set by setPeopleAll.
        for (int i = 0; i < jsonArray.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                contactBean.setPeople(false);
                contactBean.setDepartmentId(String.valueOf(jsonObject.getInt("id")));
                contactBean.setDepartmentName(jsonObject.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Placed after the try, so a row that fails part-way is still listed with only the
            // fields set before the failure.
            contactBeanList.add(contactBean);
        }
    }

    private void initOnclick() {
        contactListMeet.setOnItemClickListener(this);
        rlToContact.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both ids lead to the search fragment.
            case R.id.rlSearch:
            case R.id.rvBack:
                showSearchMeetFragment();
                break;
            case R.id.tvClose:
                updateNum.close();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


        // People toggle their selection; any other row is a department and opens its level.
        if (contactBeanList.get(i).isPeople()) {
            contactBeanList.get(i).setChoose(!contactBeanList.get(i).isChoose());
            if (contactBeanList.get(i).isChoose()) {
                // The shared chooseList is what every level and the bottom count read from.
                ContactsChooseCloudActivity.instance().chooseList.add(contactBeanList.get(i));
            } else {
                // Removes every entry with the same user id; j is stepped back after each removal
                // because the remaining entries shift left and the next one would otherwise be
                // skipped.
                for (int j = 0; j < ContactsChooseCloudActivity.instance().chooseList.size(); j++) {
                    ContactBean contactBean = ContactsChooseCloudActivity.instance().chooseList.get(j);
                    if (contactBeanList.get(i).getUsrId().equals(contactBean.getUsrId())) {
                        ContactsChooseCloudActivity.instance().chooseList.remove(contactBean);
                        j--;
                    }
                }
            }
            // Pushes the changed flags into the adapter's own list, which is separate from
            // contactBeanList.
            mAdapter.setList(contactBeanList);
            mAdapter.notifyDataSetChanged();
            // Tells the host the selection changed so it can refresh its count.
            updateNum.updateChooseNum(0);
        } else {
            showChooseNextFragment(contactBeanList.get(i));
        }


    }

    /**
     * Clears the tick on the first row whose user id matches, then stops; the caller has to
     * refresh the adapter afterwards.
     */
    public void rvUpdate(ContactBean contactBean) {
        for (int i = 0; i < contactBeanList.size(); i++) {
            if (contactBean.getUsrId().equals(contactBeanList.get(i).getUsrId())) {
                contactBeanList.get(i).setChoose(false);
                break;
            }
        }
    }

    private void showChooseNextFragment(ContactBean contactBean) {

        // Each drilled-down level is a new instance of this fragment added on top of the current
        // one, which is hidden rather than removed so its rows and state stay intact.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        ContactMeetChooseCloudFragment contactMeetChooseFragment = new ContactMeetChooseCloudFragment();
        contactMeetChooseFragment.setFlag(flag);
        contactMeetChooseFragment.setUpdateNum(updateNum);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", contactBean);
        // Passes the current breadcrumb text so the child can append its own department name to
        // it.
        bundle.putString("level", tvContacts.getText().toString() + tvNextLevel.getText().toString());
        contactMeetChooseFragment.setArguments(bundle);
        fragmentTransaction.hide(this);
        fragmentTransaction.add(R.id.fragmentContainer, contactMeetChooseFragment);
        // One back-stack entry per level is what lets MyClickableSpan return to an ancestor by
        // popping a counted number of entries.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    /**
     * Breadcrumb link; num is how many levels below the clicked segment the current level lies.
     */
    class MyClickableSpan extends ClickableSpan {
        private int num;

        private MyClickableSpan(int i) {
            num = i;
        }

        @Override
        public void onClick(View widget) {
            // Pops one entry per level; the ancestor that becomes visible again refreshes itself
            // in onHiddenChanged.
            for (int i = 0; i < num; i++) {
                getActivity().getSupportFragmentManager().popBackStack();
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link in the contact color without the default underline.
            ds.setColor(getActivity().getResources().getColor(R.color.contact_blue));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Opens search on top of this level, carrying the same flag and UpdateNum, and returns here
     * through the back stack.
     */
    private void showSearchMeetFragment() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        SearchContactMeetCloudFragment searchContactMeetChooseFragment = new SearchContactMeetCloudFragment();
        searchContactMeetChooseFragment.setFlag(flag);
        searchContactMeetChooseFragment.setUpdateNum(updateNum);
        fragmentTransaction.hide(this);
        fragmentTransaction.add(R.id.fragmentContainer, searchContactMeetChooseFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Runs on both hide and show, including when a child level is popped, so this level picks up
     * selections made elsewhere and the host count is refreshed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateNum.updateChooseNum(0);
        setUsrChooseStatus();
        mAdapter.setList(contactBeanList);
    }

    /**
     * 设置usr选择状态
     */
    private void setUsrChooseStatus() {
        // Only ever sets the flag to true; a tick is cleared solely by onItemClick or rvUpdate.
        for (int i = 0; i < contactBeanList.size(); i++) {
            ContactBean contactBean = contactBeanList.get(i);
            if (contactBean.isPeople()) {
                for (int j = 0; j < ContactsChooseCloudActivity.instance().chooseList.size(); j++) {
                    if (contactBean.getUsrId().equals(ContactsChooseCloudActivity.instance().chooseList.get(j).getUsrId())) {
                        contactBeanList.get(i).setChoose(true);
                    }
                }
            }
        }
    }

    /**
     * Called by the activity with the bean removed from the shared selection; untick it here and
     * redraw.
     */
    @Override
    public void updateBottom(ContactBean contactBean) {
        rvUpdate(contactBean);
        mAdapter.setList(contactBeanList);
    }


    /**
     * List adapter for one level; its list object is created in initData and only ever cleared and
     * refilled by setList.
     */
    private class ContactMeetAdapter extends BaseAdapter {
        private List<ContactBean> beanlist;

        private ContactMeetAdapter(List<ContactBean> contactBeanList) {
            beanlist = contactBeanList;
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

        private class ViewHolder {
            private ImageView ivBox;
            private ImageView ivRight;
            private ImageView ivChoose;
            private TextView tvName;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // The same row view is reused for people and departments, so each branch sets the
            // visibility of every icon it depends on.
            ContactBean contactBean = beanlist.get(position);
            ViewHolder mHolder;
            if (view == null) {
                mHolder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_item_new_meet, viewGroup, false);
                mHolder.ivBox = view.findViewById(R.id.ivBox);
                mHolder.ivRight = view.findViewById(R.id.ivRight);
                mHolder.tvName = view.findViewById(R.id.tvName);
                mHolder.ivChoose = view.findViewById(R.id.ivChoose);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }
            if (contactBean != null) {
                if (contactBean.isPeople()) {
                    // Icon follows the member type: terminals get the terminal icon, everything
                    // else the user icon.
                    if (!TERMINAL.equals(contactBean.getUsrIsEndpoint())) {
                        mHolder.ivBox.setImageResource(R.mipmap.icon_user);

                    } else {
                        mHolder.ivBox.setImageResource(R.mipmap.icon_terminal);
                    }
                    mHolder.ivRight.setVisibility(View.GONE);
                    mHolder.tvName.setText(contactBean.getUsrNickName());
                    mHolder.ivChoose.setVisibility(View.VISIBLE);
                    // The tick comes from the choose flag on the bean held by the adapter, as it
                    // was at the last setList.
                    if (beanlist.get(position).isChoose()) {
                        mHolder.ivChoose.setImageResource(R.drawable.icon_people_opt_s);
                    } else {
                        mHolder.ivChoose.setImageResource(R.mipmap.btn_select_n);
                    }
                } else {
                    mHolder.ivBox.setImageResource(R.drawable.box);
                    mHolder.ivRight.setVisibility(View.VISIBLE);
                    mHolder.ivBox.setVisibility(View.VISIBLE);
                    mHolder.ivChoose.setVisibility(View.GONE);
                    mHolder.tvName.setText(contactBean.getDepartmentName());
                }
            }
            return view;
        }

        public void setList(List<ContactBean> beanlist) {
            // The adapter's list is cleared and refilled from the deepCopy result, so changes to
            // the caller's list show only after another setList.
            List<ContactBean> cblist = SerializationUtils.deepCopy(beanlist);
            this.beanlist.clear();
            this.beanlist.addAll(cblist);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
