/*
 * Searches the company's cloud contacts by a typed keyword, then lets the user tick people into a
 * shared selection or open a department to pick people from it. Pressing Enter clears the list and
 * posts the keyword to a user search. When that succeeds, its rows are parsed with terminals first
 * and marked against PreContactsChooseCloudActivity.instance().chooseList. Only then is a
 * department search with the same keyword posted and its rows appended. contactBeanList is shared
 * by the parsers, the adapter and the marking pass, so the user request must finish before the
 * department request adds to it. Tapping a department hides this fragment behind a
 * PreContactMeetChooseCloudFragment on the back stack, and showing this fragment again re-reads
 * chooseList.
 */
package com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet;

import android.content.Context;
import android.os.Bundle;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
 * 云会议云预约的搜索页面功能
 * 1.选择搜索人和部门需要更改搜索内容的字体颜色
 * 2.点击部门显示部门选人界面，点击用户切换选中状态
 */

public class PreSearchContactMeetCloudFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, UpdateBottom {
    private TextView tvBack;
    private LayoutInflater mInflater;
    private ListView rvList;
    private ContactNewAdapter mAdapter;
    private EditText etSearchMeet;
    private List<Integer> userIdList = new ArrayList<>();
    private List<Integer> departmentIdList = new ArrayList<>();
    /**
     * Rows in display order: terminals, then other users, then departments. The adapter holds this
     * same list object, so any change here shows after notifyDataSetChanged.
     */
    private List<ContactBean> contactBeanList = new ArrayList<>();
    /**
     * Scratch list filled while parsing users, so that non-terminal users can be appended after
     * every terminal.
     */
    private List<ContactBean> peopleList = new ArrayList<>();
    private TextView empty_tv;
    private ImageView ivDelete;

    /**
     * Not read anywhere else here; it is only copied into the department choose fragment when one
     * is opened.
     */
    private int flag = 0;

    //搜索内容
    private String searchContent = "";

    /**
     * Call before a department row is tapped, because the value is copied into the new fragment at
     * that moment.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Must be set before this fragment is hidden or shown and before a person is tapped, since
     * onHiddenChanged and onItemClick call updateChooseNum on it directly.
     */
    public void setUpdateNum(UpdateNum updateNum) {
        this.updateNum = updateNum;
    }

    private UpdateNum updateNum;


    /**
     * Runs on both hide and show. Each time it refreshes the count and recomputes every person's
     * tick from chooseList, so picks made in the department fragment appear here on return.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //更新选择人数
        updateNum.updateChooseNum(0);
        //需要判断重新将集合的数据设置
        setUsrChooseStatus();
        mAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.contacts_meet_search, container, false);
        tvBack = view.findViewById(R.id.tvCancel);
        rvList = view.findViewById(R.id.contacts_list_new);
        etSearchMeet = view.findViewById(R.id.search_edit_meet);
        empty_tv = view.findViewById(R.id.empty_tv);
        ivDelete = view.findViewById(R.id.ivDelete);
        // The adapter wraps contactBeanList itself, not a copy, so clearing or filling that list
        // changes what getCount and getView report.
        mAdapter = new ContactNewAdapter(contactBeanList);

        rvList.setOnItemClickListener(this);
        rvList.setAdapter(mAdapter);
        //指定点击事件
        tvBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);

        //监听回车键开始搜索
        etSearchMeet.setOnKeyListener((v, keyCode, event) -> {
            // The key listener fires for both key down and key up; only the Enter down event
            // searches, so one press sends one request. Returning false lets the EditText still
            // handle the key itself.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                etSearchMeet.getText().toString();
                // Shown again because showEmptyViews may have hidden the list after an earlier
                // search with no results.
                rvList.setVisibility(View.VISIBLE);
                // With an empty box no request is sent and the previous results stay on screen,
                // but the keyboard is still hidden.
                if (!"".equals(etSearchMeet.getText().toString())) {
                    contactBeanList.clear();//清空内容
                    mAdapter.notifyDataSetChanged();
                    // Stored before the request so that the adapter highlights exactly the
                    // searched text; for example, "li" colours the first two letters of "Lily".
                    searchContent = etSearchMeet.getText().toString();
                    //开始请求搜索
                    fetchSearchUser(etSearchMeet.getText().toString());
                }
                KeyboardUtil.hideKeyboard(getActivity());
            }
            return false;
        });
        // Raises the keyboard as soon as the view exists so the user can type at once.
        forceOpenSoftKeyboard(getActivity(), etSearchMeet);
        return view;
    }


    /*******强制开启软键盘*******/
    public void forceOpenSoftKeyboard(Context context, EditText editText) {
        // The view must be focusable in touch mode for requestFocus to succeed. toggleSoftInput
        // then flips the keyboard's current state rather than only showing it.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // 请求获得焦点
        editText.requestFocus();
        // 调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    //查找用户从在线获取
    private void fetchSearchUser(String content) {
        //请求的URL
        String url = Protocol.URL_CONTACT_CLOUD;
        // The session id travels as a header, while company id, departmentId 0 and the keyword
        // form the JSON body; the department request below uses the same shape.
        Map<String, String> paramHeader = new HashMap<>();
        paramHeader.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyId", ZjPreferences.instance().getCompanyId());
            jsonObject.put("departmentId", 0);
            jsonObject.put("trueName", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //请求服务器数据设置给适配器
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), paramHeader, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Only the "data" array is read. If it is missing, the JSONException is
                    // printed and the department request is never sent, so the list stays as it
                    // was cleared on Enter.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                    setPeopleAll(jsonArray1);
                    // Runs before the department rows exist; it skips non-person rows in any case.
                    setUsrChooseStatus();
                    //请求完人员数据再请求部门数据
                    fetchDepartmentByd(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    //获取部门数据
    public void fetchDepartmentByd(String content) {
        // Same request as the user search, but the keyword is sent as departmentName. Here it is
        // only reached from the user search callback.
        String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> paramHeader = new HashMap<>();
        paramHeader.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyId", ZjPreferences.instance().getCompanyId());
            jsonObject.put("departmentId", 0);
            jsonObject.put("departmentName", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), paramHeader, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    setDepartment(jsonArray);
                    // The check covers both searches together, since person rows are already in
                    // the list. For example, 0 users and 0 departments shows the empty text, while
                    // 0 users and 2 departments shows the list.
                    if (contactBeanList.size() == 0) {
                        showEmptyViews();
                    } else {
                        // Passes back the list object the adapter already holds, so in effect it
                        // only triggers notifyDataSetChanged.
                        mAdapter.setList(contactBeanList);
                    }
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
     * @param jsonArray 设置用户
     */
    public void setPeopleAll(JSONArray jsonArray) {
        // Clearing happens here because this is the first step of each result set; setDepartment
        // then only appends.
        contactBeanList.clear();//只是进来的时候清空
        peopleList.clear();//只是进来的时候清空
        for (int i = 0; i < jsonArray.length(); i++) {
            //设置用户的数据
            ContactBean contactBean = new ContactBean();
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                contactBean.setPeople(true);
                // subscriberId, account, type and trueName use getX, so if one is missing the
                // exception skips the row before it is added. departmentId and position use optX,
                // so missing values become "0" and "" and the row is kept.
                contactBean.setUsrId(String.valueOf(jsonObject.getInt("subscriberId")));
                contactBean.setUsrCuid(jsonObject.getString("account"));
                contactBean.setUsrIsEndpoint(jsonObject.getString("type"));
                contactBean.setUsrNickName(jsonObject.getString("trueName"));
                //通过所属id去片人员属于那个部门下面
                String departmentId = String.valueOf(jsonObject.optInt("departmentId"));
                contactBean.setDepartmentId(departmentId);
                contactBean.setDuties(jsonObject.optString("position"));//职责
                //获取所有当前用户所对应部门
                JSONArray jsonArray1 = jsonObject.optJSONArray("departmentNamePath");
                List<String> list = new ArrayList<>();//部门路径名字
                for (int j = 0; jsonArray1 != null && j < jsonArray1.length(); j++) {
                    //将所有的设置进去
                    list.add(jsonArray1.optString(j));
                }
                contactBean.setDepartFatherList(list);
                //终端排在前面，用户排在后面
                if (!contactBean.getUsrIsEndpoint().equals("terminal")) {
                    peopleList.add(contactBean);
                } else {
                    contactBeanList.add(contactBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        contactBeanList.addAll(peopleList);
        // Only the first person row, terminal or user, is flagged as the header row.
        if (contactBeanList.size() > 0) {//第一个显示标题
            contactBeanList.get(0).setShowHead(true);
        }
    }


    /***
     *@param jsonArray 处理部门数据
     */
    public void setDepartment(JSONArray jsonArray) {
        // Appends after the person rows; the first department parsed carries the section header
        // flag.
        for (int i = 0; i < jsonArray.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                //只有第一个显示标题
                if (i == 0) {
                    contactBean.setShowHead(true);
                }
                //设置部门的数据
                contactBean.setPeople(false);
                //部门id
                String departmentId = String.valueOf(jsonObject.getInt("id"));
                contactBean.setDepartmentId(departmentId);
                //部门name
                String departmentName = jsonObject.getString("name");
                contactBean.setDepartmentName(departmentName);
                //获取所有的部门父亲路径
                JSONArray jsonArray1 = jsonObject.optJSONArray("namePath");
                List<String> list = new ArrayList<>();
                for (int j = 0; jsonArray1 != null && j < jsonArray1.length(); j++) {
                    list.add(jsonArray1.optString(j));
                }
                contactBean.setDepartFatherList(list);
                // A department is listed only if its required fields parsed.
                contactBeanList.add(contactBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //搜索结果为空的时候显示
    private void showEmptyViews() {
        // Only sets the text and hides the list; the next Enter makes the list visible again.
        empty_tv.setText(getActivity().getResources().getString(R.string.search_none));
        rvList.setVisibility(View.GONE);

    }

    //根据已选集合设置人员的选中状态
    private void setUsrChooseStatus() {
        //1.更新当前选择的人
        for (int i = 0; i < contactBeanList.size(); i++) {
            //2.遍历选中集合如果从上一页面获取的集合有相同的就设置为选中状态
            ContactBean contactBean = contactBeanList.get(i);
            // Each person is first unticked and then ticked if any chooseList entry has the same
            // user id string, so the result depends only on chooseList. Department rows keep their
            // state.
            if (contactBean.isPeople()) {
                contactBean.setChoose(false);
                for (int j = 0; j < PreContactsChooseCloudActivity.instance().chooseList.size(); j++) {
                    if (contactBean.getUsrId().equals(PreContactsChooseCloudActivity.instance().chooseList.get(j).getUsrId())) {
                        contactBeanList.get(i).setChoose(true);
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pops the most recent back-stack entry of the activity's fragment manager, then hides
            // the keyboard.
            case R.id.tvCancel://退出当前页面
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.hideKeyboard(getActivity());
                break;
            case R.id.ivDelete://删除搜索框内容
                // Only the text is cleared: the results and searchContent stay, so the old keyword
                // remains highlighted until the next search.
                etSearchMeet.setText("");
                break;
        }
    }


    /****
     * @param bean 跳转到该部门的选人界面
     */
    private void showContactInfoFragment(ContactBean bean) {
        // This fragment is hidden, not removed, so its results and search text survive. Popping
        // the back stack reverses the transaction and shows it again, which triggers
        // onHiddenChanged to resync the ticks.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PreContactMeetChooseCloudFragment contactMeetChooseFragment = new PreContactMeetChooseCloudFragment();
        contactMeetChooseFragment.setFlag(flag);
        contactMeetChooseFragment.setUpdateNum(updateNum);
        Bundle bundle = new Bundle();
        // The tapped department's bean goes to the new fragment as a Serializable argument under
        // "bean".
        bundle.putSerializable("bean", bean);
        contactMeetChooseFragment.setArguments(bundle);
        fragmentTransaction.hide(this);
        fragmentTransaction.add(R.id.fragmentContainer, contactMeetChooseFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    //列表的单击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A person row flips its tick; a department row opens that department's choose screen
        // instead. Positions map straight to indexes because the list has no header views.
        if (contactBeanList.get(position).isPeople()) {
            contactBeanList.get(position).setChoose(!contactBeanList.get(position).isChoose());
            if (contactBeanList.get(position).isChoose()) {
                // Adds the row's own bean object, so the row and chooseList share that instance.
                PreContactsChooseCloudActivity.instance().chooseList.add(contactBeanList.get(position));
            } else {
                //证明是取消选择则需要从数据仓库中将当前数进行移除
                //移除当前这个id (集合中已经存在第一个选择人，如果当前点击则直接不进行处理)
                for (int i = 0; i < PreContactsChooseCloudActivity.instance().chooseList.size(); i++) {
                    ContactBean removeBean = PreContactsChooseCloudActivity.instance().chooseList.get(i);
                    if (contactBeanList.get(position).getUsrId().equals(removeBean.getUsrId())) {
                        //第一个选择人不能取消，恢复选中状态
                        if (i == 0) {
                            contactBeanList.get(position).setChoose(!contactBeanList.get(position).isChoose());
                            return;
                        }
                        PreContactsChooseCloudActivity.instance().chooseList.remove(removeBean);
                        i--;
                    }
                }
            }
            // Redraws the ticks first, then lets updateNum refresh the bottom count.
            mAdapter.notifyDataSetChanged();
            //更新底部的视图
            updateNum.updateChooseNum(0);
        } else {
            //显示部门选人的界面
            showContactInfoFragment(contactBeanList.get(position));
        }
    }

    //更新底部视图，只是做删除点击时展示
    @Override
    public void updateBottom(ContactBean ContactBean) {
        // Called through UpdateBottom when a person is removed elsewhere. It only unticks the
        // matching row and leaves chooseList unchanged.
        rvUpdate(ContactBean);//列表数据delete的时候
        mAdapter.notifyDataSetChanged();
    }


    //取消列表中对应人员的选中状态
    public void rvUpdate(ContactBean contactBean) {
        // Stops at the first row with the same user id, so at most one row is unticked.
        for (int i = 0; i < contactBeanList.size(); i++) {
            if (contactBean.getUsrId().equals(contactBeanList.get(i).getUsrId())) {
                contactBeanList.get(i).setChoose(false);
                break;
            }
        }
    }

    /**
     * 展示部门路径：
     * 没有path只显示 总部，只有一级显示 总部/第一级，否则显示完整路径
     */
    private String showDepartLeveName(ContactBean contactBean) {
        // Joins the path with "/". One element gets the zongbu prefix, two or more are shown as
        // they are: ["Sales"] gives zongbu/Sales, while ["Sales","East"] gives Sales/East. A path
        // of one empty string also joins to "" and so returns zongbu alone.
        List<String> departFatherList = contactBean.getDepartFatherList();
        StringBuilder sb = new StringBuilder();
        if (departFatherList != null && departFatherList.size() > 0) {
            for (int i = 0; i < departFatherList.size(); i++) {
                if (i == departFatherList.size() - 1) {
                    sb.append(departFatherList.get(i));
                } else {
                    sb.append(departFatherList.get(i)).append("/");
                }
            }
        }
        if ("".equals(sb.toString())) {
            return getActivity().getResources().getString(R.string.zongbu);
        }
        if (departFatherList != null && (departFatherList.size() > 0 && departFatherList.size() <= 1)) {
            return getActivity().getResources().getString(R.string.zongbu) + "/" + sb.toString();
        }

        return sb.toString();
    }

    //新建适配方法
    private class ContactNewAdapter extends BaseAdapter {
        private List<ContactBean> list;

        /**
         * Keeps the caller's list by reference, so the fragment's later edits are what it renders.
         */
        private ContactNewAdapter(List<ContactBean> list) {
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
            // The position doubles as the id, because rows have no stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ContactNewAdapter.ViewHolder holder;

            ContactBean contactBean = list.get(position);
            // Views and their holder are built only for new rows; recycled rows reuse the tag.
            // Both row kinds set the visibility of the title, lines, ivChoose and ivRight
            // themselves, because a recycled view may have shown the other kind.
            if (null == convertView) {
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
            }
            ViewHolder tagHolder = (ViewHolder) convertView.getTag();
            //判断是用户或者部门数据
            if (contactBean.isPeople()) {
                //显示人员标题
                if (contactBean.isShowHead()) {
                    tagHolder.tvDepartTitle.setVisibility(View.VISIBLE);
                    tagHolder.tvDepartTitle.setText(getString(R.string.user));
                    tagHolder.ivLineHead.setVisibility(View.VISIBLE);
                    tagHolder.ivLine.setVisibility(View.VISIBLE);
                } else {
                    tagHolder.tvDepartTitle.setVisibility(View.GONE);
                    tagHolder.ivLineHead.setVisibility(View.GONE);
                    tagHolder.ivLine.setVisibility(View.GONE);
                }
                //选人的数据
                tagHolder.ivChoose.setVisibility(View.VISIBLE);
                //用于展示数据
                if (list.get(position).isChoose()) {
                    //取集合中的首个元素进行对比判断,如果是第一个展示灰色选中背景
                    ContactBean bean = PreContactsChooseCloudActivity.instance().chooseList.get(0);
                    if (bean != null && bean.getUsrId().equals(contactBean.getUsrId())) {
                        tagHolder.ivChoose.setImageResource(R.drawable.icon_people_opt_not);
                    } else {
                        tagHolder.ivChoose.setImageResource(R.drawable.icon_people_opt_s);
                    }
                } else {
                    tagHolder.ivChoose.setImageResource(R.mipmap.btn_select_n);
                }
                //区分在线终端的数据
                if (!"terminal".equals(contactBean.getUsrIsEndpoint())) {
                    tagHolder.ivBox.setImageResource(R.drawable.icon_user_online);
                } else {
                    tagHolder.ivBox.setImageResource(R.drawable.icon_terminal_online);
                }
                SpannableString sprContent = new SpannableString(contactBean.getUsrNickName());
                // Matching ignores case and colours only the first match, over
                // searchContent.length() characters. For example, name "Lily Li" with search "li"
                // gives start 0 and colours characters 0 to 2.
                int start = contactBean.getUsrNickName().toLowerCase().indexOf(searchContent.toLowerCase());
                if (start != -1) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.contact_blue));//需要用搜索的内容判断
                    sprContent.setSpan(foregroundColorSpan, start, searchContent.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tagHolder.tvName.setText(sprContent);
                //用户的右箭头不需要显示
                tagHolder.ivRight.setVisibility(View.GONE);
                //在名字下面显示部门名称
                if (contactBean.getDuties() != null && !"".equals(contactBean.getDuties())) {
                    tagHolder.tvDepartName.setText(showDepartLeveName(contactBean) + "/" + contactBean.getDuties());
                } else {
                    tagHolder.tvDepartName.setText(showDepartLeveName(contactBean));
                }
            } else {
                //模糊查询的时候进行颜色的处理,只是某一个对应的匹配部段
                SpannableString sprContent = new SpannableString(contactBean.getDepartmentName());
                // The same first-match, case-insensitive colouring as for person names, applied to
                // the department name.
                int start = contactBean.getDepartmentName().toLowerCase().indexOf(searchContent.toLowerCase());
                if (start != -1) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.contact_blue));//需要用搜索的内容判断
                    sprContent.setSpan(foregroundColorSpan, start, searchContent.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Departments cannot be ticked, so the tick icon is hidden; instead the arrow and
                // box icons show that tapping opens a sub-screen.
                tagHolder.ivChoose.setVisibility(View.GONE);
                //显示部门标题
                if (contactBean.isShowHead()) {
                    tagHolder.tvDepartTitle.setVisibility(View.VISIBLE);
                    tagHolder.tvDepartTitle.setText(getString(R.string.contacts_department));
                    tagHolder.ivLineHead.setVisibility(View.VISIBLE);
                    tagHolder.ivLine.setVisibility(View.VISIBLE);
                } else {
                    tagHolder.tvDepartTitle.setVisibility(View.GONE);
                    tagHolder.ivLineHead.setVisibility(View.GONE);
                    tagHolder.ivLine.setVisibility(View.GONE);
                }
                tagHolder.ivRight.setVisibility(View.VISIBLE);
                tagHolder.ivBox.setImageResource(R.drawable.box);
                tagHolder.ivBox.setVisibility(View.VISIBLE);
                tagHolder.tvName.setText(sprContent);
                tagHolder.tvDepartName.setText(showDepartLeveName(contactBean));
            }
            return convertView;
        }


        /**
         * 更新列表数据
         */
        public void setList(List<ContactBean> list) {
            // Swaps the backing list reference and redraws; here it is passed the same
            // contactBeanList it already holds.
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Caches the row's child views once per inflated row, so getView avoids repeated
         * findViewById calls on recycled rows.
         */
        private class ViewHolder {
            private ImageView ivBox, ivRight, ivChoose, ivLineHead, ivLine;
            private TextView tvName;
            private TextView tvDepartTitle;
            private TextView tvDepartName;
        }
    }
}
