/*
 * Shows one level of the enterprise contact directory: the sub-departments, users and meeting
 * terminals under the department passed in the "bean" argument. onCreateView builds a clickable
 * breadcrumb from the "title" argument and requests the department detail. The response fills
 * mContactList, and mHandler hands that list to the adapter or shows an empty view. A repeating
 * runnable polls online status every five seconds while the fragment is visible and writes the
 * results into the same beans. Tapping a department opens a new instance of this fragment, tapping
 * a person opens the info fragment, and breadcrumb spans pop back several levels at once.
 */
package com.pelrolin.fragment.contacts.enterpirse_contact;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.parser.Protocol;
import app.net.LocalHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//企业云版本 二级通讯录 的fragment
public class NewContactsFragmentChild extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * Set in onAttach; showEmptyViews checks it for null before loading the empty-view drawable.
     */
    private Activity mActivity;
    private LayoutInflater mInflater;
    private ListView rList;
    private ContactNewAdapter mAdapter;

    /**
     * Rows shown by the list, in order: terminals, then users, then departments. After message 0
     * the adapter holds this same list, so onItemClick positions index straight into it.
     */
    private List<ContactBean> mContactList = new ArrayList<>();
    /**
     * Scratch list used by setPeople so that users can be appended after the terminals.
     */
    private List<ContactBean> peopleList = new ArrayList<>();

    private RelativeLayout rlBack;
    private TextView tvTitle;//通讯录 / 上一级标题
    private RelativeLayout rlSearch;
    private TextView tvContacts;//可点击 拼接的 通讯录

    private String title;
    /**
     * Breadcrumb segments from splitting the title; MyClickableSpan compares its pop count with
     * the length of this array.
     */
    String[] brand;

    /**
     * The department this level shows, read from the "bean" argument; its id drives the detail
     * request and its name fills tvTitle.
     */
    private ContactBean fatherBean;


    /**
     * A Handler built with no Looper argument binds to the looper of the thread that creates the
     * fragment. Message 0 pushes mContactList to the adapter and message 1 swaps the list for the
     * empty view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mAdapter.setList(mContactList);
            } else if (msg.what == 1) {
                showEmptyViews();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Drives the online-status polling loop; onHiddenChanged and onDestroy cancel it here.
     */
    private Handler refreshHandler = new Handler();
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            getOnLineStatus();
            // Reposts itself, so polling continues every 5000 ms until its callbacks are removed.
            refreshHandler.postDelayed(this, 5000);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context throws ClassCastException
        // here.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = mInflater.inflate(R.layout.contacts_new_enterprise, container, false);
        // The "bean" argument is required. Without arguments, or without this key, fatherBean is
        // null and the next uses of it fail.
        fatherBean = (ContactBean) getArguments().getSerializable("bean");
        tvTitle = view.findViewById(R.id.tvTitle);
        rlBack = view.findViewById(R.id.rvBack);
        rList = view.findViewById(R.id.contacts_list_new);
        rList.setOnItemClickListener(this);
        rlSearch = view.findViewById(R.id.rlSearch);
        tvContacts = view.findViewById(R.id.tvContacts);
        rlSearch.setOnClickListener(this);


        tvTitle.setText(fatherBean.getDepartmentName());

        // Department children are only requested in the "enterprise_cloud" app model; in any other
        // model the list stays empty.
        if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")) {
            fetchDepartmentDetailHelper(fatherBean.getDepartmentId());
        }

        title = getArguments().getString("title");
        // With no breadcrumb text, the child levels opened from here build their titles from an
        // empty prefix.
        if (title == null || "".equals(title)) {
            tvContacts.setText("");
        } else {
            // Example: "Contacts / Sales / East" gives three segments. Only the first two become
            // clickable spans; the last one is the current level.
            brand = title.split(" / ");
            SpannableString str = new SpannableString(title);
            int index = 0;
            for (int i = 0; i < brand.length - 1; i++) {
                ForegroundColorSpan what = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.contact_blue));
                // Pop count for a segment: with 3 segments, i=0 pops 2 levels and i=1 pops 1.
                MyClickableSpan clickable = new MyClickableSpan(brand.length - i - 1);
                str.setSpan(clickable, index, index + brand[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Adds 3 for the " / " separator. Example: "Contacts" spans 0 to 8, and the next
                // segment starts at 11.
                index += brand[i].length() + 3;
            }
            tvContacts.setText(str, TextView.BufferType.SPANNABLE);
            // Without LinkMovementMethod, the TextView does not pass touches to the
            // ClickableSpans.
            tvContacts.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Starts with an empty list; message 0 later replaces it with mContactList.
        mAdapter = new ContactNewAdapter(new ArrayList<ContactBean>());
        rList.setAdapter(mAdapter);
        rlBack.setOnClickListener(this);
        // The first status poll runs 2 s after the view is built; after that the runnable repeats
        // every 5 s.
        refreshHandler.postDelayed(refreshRunnable, 2000);
        return view;
    }

    //请求部门详情（子部门与成员）
    public synchronized void fetchDepartmentDetailHelper(final String departmentId) {
        // The session id is embedded in the URL path; the params map stays empty, and the command
        // travels in the JSON body.
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/departments/children_ids/";
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject object = new JSONObject();
        try {
            object.put("cmdid", "get_department");
            // The department id must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException here.
            object.put("department_id", Integer.valueOf(departmentId));
            object.put("option", "account");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String fetchDepartmentDetailUrl = url;
        final String fetchDepartmentDetailJson = object.toString();
        // Errors are ignored, so on a failed request the list stays as it was and no empty view is
        // shown.
        LocalHttpClient.getInstance().postWithParams(fetchDepartmentDetailUrl, fetchDepartmentDetailJson, params, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // The response carries parallel arrays: index i in each user array describes
                    // the same user, and index i in the two department arrays the same department.
                    // A missing key throws JSONException, and nothing is displayed.
                    JSONArray departmentNameArray = obj.getJSONArray("department_names");
                    JSONArray departmentIdArray = obj.getJSONArray("department_ids");
                    JSONArray usrOnlineStatusArray = obj.getJSONArray("usr_online_status");
                    JSONArray usrIdArray = obj.getJSONArray("usr_ids");
                    JSONArray usrNickNameArray = obj.getJSONArray("usr_nick_names");
                    JSONArray usrLoginIdArray = obj.getJSONArray("usr_login_ids");
                    JSONArray usrIsEndpoinArray = obj.getJSONArray("usr_is_endpoints");
                    JSONArray usrCuidArray = obj.getJSONArray("usr_cuid");

                    // setPeople runs first because it clears mContactList; setDepartment only
                    // appends, so departments end up after the people.
                    if (usrIdArray.length() > 0) {
                        setPeople(usrOnlineStatusArray, usrIdArray, usrNickNameArray,
                                usrLoginIdArray, usrIsEndpoinArray, usrCuidArray);
                    }
                    if (departmentIdArray.length() > 0) {
                        setDepartment(departmentNameArray, departmentIdArray);
                    }

                    // An empty view appears only when both users and departments are empty.
                    if (usrIdArray.length() <= 0 && departmentIdArray.length() <= 0) {
                        mHandler.sendEmptyMessage(1);
                    }
                    // Sent in every successful parse, including the empty case, so the adapter
                    // always receives the current mContactList.
                    mHandler.sendEmptyMessage(0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    //通讯录 联系人
    private void setPeople(JSONArray usrOnlineStatusArray, JSONArray usrIdArray, JSONArray usrNickNameArray, JSONArray usrLoginIdArray, JSONArray usrIsEndpoinArray, JSONArray usrCuidArray) {
        // Both lists are reset here, so a repeated fetch does not duplicate users.
        peopleList.clear();
        mContactList.clear();
        for (int i = 0; i < usrIdArray.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                contactBean.setUsrOnlineStatu(String.valueOf(usrOnlineStatusArray.get(i)));
                contactBean.setUsrId(String.valueOf(usrIdArray.get(i)));
                contactBean.setUsrNickName(String.valueOf(usrNickNameArray.get(i)));
                contactBean.setUsrLoginId(String.valueOf(usrLoginIdArray.get(i)));
                contactBean.setUsrIsEndpoint(String.valueOf(usrIsEndpoinArray.get(i)));
                contactBean.setUsrCuid(String.valueOf(usrCuidArray.get(i)));
                contactBean.setPeople(true);
                // An is_endpoint value of "0" marks a user, and "2" entries are dropped. Any other
                // value goes straight into mContactList as a meeting terminal, so terminals
                // precede users.
                if ("0".equals(contactBean.getUsrIsEndpoint())) {
                    peopleList.add(contactBean);//用户列表
                } else if ("2".equals(contactBean.getUsrIsEndpoint())) {
                    //过滤 is_endpoint 为 2 的条目
                } else {
                    mContactList.add(contactBean);//会议终端
                }
            } catch (JSONException e) {
                // A bad entry at one index is skipped without aborting the rest of the loop.
                e.printStackTrace();
            }
        }
        // Example: is_endpoint values ["1","0","2","0"] produce the terminal at index 0, then the
        // users at indexes 1 and 3; index 2 is left out.
        mContactList.addAll(peopleList);
    }

    //通讯录 部门
    private void setDepartment(JSONArray departmentNameArray, JSONArray departmentIdArray) {
        // The loop length comes from the name array; the id array must be at least as long, or
        // get(i) throws and that entry is skipped.
        for (int i = 0; i < departmentNameArray.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                contactBean.setDepartmentId(String.valueOf(departmentIdArray.get(i)));
                contactBean.setDepartmentName(String.valueOf(departmentNameArray.get(i)));
                contactBean.setPeople(false);
                mContactList.add(contactBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showEmptyViews() {
        // Inflated against the list's parent so that its layout params match; it is then added
        // beside the hidden list.
        View footer = mInflater.inflate(R.layout.search_empty, (ViewGroup) rList.getParent(), false);
        TextView textView = footer.findViewById(R.id.empty_tv);
        if (mActivity != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null,
                    mActivity.getResources().getDrawable(R.drawable.people_img), null, null);
        }
        textView.setText(R.string.contacts_no_contact);
        rList.setVisibility(View.GONE);
        ((ViewGroup) rList.getParent()).addView(footer);
    }

    private void showContactInfoPeopleFragment(ContactBean bean) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out, R.anim.pop_left_in, R.anim.pop_right_out);
        NewContactsInfoFragment newContactsInfoFragment = new NewContactsInfoFragment();
        Bundle bun = new Bundle();
        bun.putSerializable("bean", bean);
        // Passes the current level's department name, from tvTitle, as context for the person's
        // detail screen.
        bun.putString("departmentName", tvTitle.getText().toString());
        newContactsInfoFragment.setArguments(bun);
        // Hiding instead of replacing keeps this fragment and its list alive underneath. It also
        // fires onHiddenChanged(true), which stops polling until the fragment is shown again after
        // back.
        ft.hide(this);
        ft.add(R.id.fragmentContainer, newContactsInfoFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void showContactInfoFragment(ContactBean bean) {

        Log.d("NewContactsFragment", "onCreateView:--------- " + bean.getDepartmentId() + bean.getDepartmentName());

        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out, R.anim.pop_left_in, R.anim.pop_right_out);
        NewContactsFragmentChild newContactsFragment = new NewContactsFragmentChild();
        Bundle bun = new Bundle();
        bun.putSerializable("bean", bean);
        // The child's breadcrumb is this level's breadcrumb plus the tapped department. Example:
        // "Contacts / Sales" plus "East" becomes "Contacts / Sales / East".
        bun.putString("title", tvContacts.getText().toString() + " / " + bean.getDepartmentName());//标题 拼接
        newContactsFragment.setArguments(bun);
        ft.hide(this);//两个通讯录都是add 没有切换
        ft.add(R.id.fragmentContainer, newContactsFragment);
        ft.addToBackStack(null);
        ft.commit();
    }


    private void showSearchFragment() {
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out, R.anim.pop_left_in, R.anim.pop_right_out);
        // Opened on top of this level through the same hide-and-add back-stack pattern.
        SearchContactFragment searchContactFragment = new SearchContactFragment();
        ft.hide(this);//两个通讯录都是add 没有切换
        ft.add(R.id.fragmentContainer, searchContactFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    //联系人列表 条目的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on the adapter showing mContactList itself, so a position maps to the same bean
        // in both.
        if (mContactList.get(position).isPeople()) {
            showContactInfoPeopleFragment(mContactList.get(position));
        } else {
            showContactInfoFragment(mContactList.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rvBack:
                // popBackStack only enqueues the pop, so the count read next still includes the
                // entry being removed. A count of 1 means this pop leaves the last back-stack
                // entry.
                getActivity().getSupportFragmentManager().popBackStack();
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    // The bottom bar is changed only for a logged-in user.
                    if (ZjPreferences.instance().isLogined()) {
                        ZjMainActivity.getInstance().setBottomBarVisible(false);
                    }
                }
                break;
            case R.id.rlSearch:
                showSearchFragment();
                break;
        }
    }

    /**
     * Renders two row kinds from one layout: person rows (users or terminals) and department rows.
     */
    private class ContactNewAdapter extends BaseAdapter {
        private List<ContactBean> list;

        private ContactNewAdapter(List<ContactBean> list) {
            this.list = list;
        }

        private class ViewHolder {
            private ImageView ivBox;
            private ImageView ivRight;
            private TextView tvDpName;
            private TextView tvName;
            private TextView tvStatus;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            // The bean decides the row kind; the holder caches the view lookups for recycled rows.
            ContactBean contactBean = list.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                view = inflater.inflate(R.layout.contact_item_new, parent, false);
                viewHolder.ivBox = view.findViewById(R.id.ivBox);
                viewHolder.ivRight = view.findViewById((R.id.ivRight));
                viewHolder.tvName = view.findViewById(R.id.tvName);
                viewHolder.tvStatus = view.findViewById(R.id.tvStatus);
                viewHolder.tvDpName = view.findViewById(R.id.tvDpName);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Rows are recycled between kinds, so each branch sets the visibility of every view it
            // shows or hides.
            if (contactBean.isPeople()) {
                viewHolder.ivBox.setVisibility(View.VISIBLE);
                viewHolder.tvStatus.setVisibility(View.VISIBLE);
                viewHolder.tvName.setVisibility(View.VISIBLE);
                viewHolder.tvDpName.setVisibility(View.GONE);
                // Terminal beans are also people, so the icon depends on is_endpoint: "0" shows
                // the user icon, and anything else the terminal icon.
                viewHolder.ivBox.setImageResource(("0".equals(contactBean.getUsrIsEndpoint()) ?
                        R.drawable.icon_user_online : R.drawable.icon_terminal_online));
                viewHolder.ivRight.setVisibility(View.GONE);
                viewHolder.tvName.setText(contactBean.getUsrNickName());
                // Status 0 is offline and 1 is online; any other value, including codes never seen
                // before, shows as in conference.
                if (contactBean.getOnLineStatus() == 0) {//离线
                    viewHolder.tvStatus.setTextColor(Color.parseColor("#90949A"));
                    viewHolder.tvStatus.setText(String.format("[%s]", getString(R.string.contact_status_offline)));

                } else if (contactBean.getOnLineStatus() == 1) {//在线
                    viewHolder.tvStatus.setTextColor(Color.parseColor("#408CFF"));
                    viewHolder.tvStatus.setText(String.format("[%s]", getString(R.string.contact_status_online)));

                } else {//视频中
                    viewHolder.tvStatus.setTextColor(Color.parseColor("#FAA267"));
                    viewHolder.tvStatus.setText(String.format("[%s]", getString(R.string.contact_status_inconference)));

                }
            } else {
                viewHolder.tvDpName.setVisibility(View.VISIBLE);
                viewHolder.ivBox.setImageResource(R.drawable.box);
                viewHolder.ivRight.setVisibility(View.VISIBLE);
                viewHolder.ivBox.setVisibility(View.VISIBLE);
                viewHolder.tvStatus.setVisibility(View.GONE);
                viewHolder.tvName.setVisibility(View.GONE);
                viewHolder.tvDpName.setText(contactBean.getDepartmentName());
            }
            return view;
        }

        /**
         * Swaps the backing list and redraws; later changes to that list show up on the next
         * redraw.
         */
        public void setList(List<ContactBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    //通讯录 / 第二级 的拼接点击  MyClickableSpan类为内部类
    class MyClickableSpan extends ClickableSpan {
        /**
         * How many back-stack entries one click pops; fixed when the breadcrumb is built.
         */
        private int num;

        private MyClickableSpan(int n) {
            this.num = n;
        }

        @Override
        public void onClick(View view) {
            // Each popBackStack call enqueues one pop, so num calls return to the level of the
            // clicked segment.
            for (int i = 0; i < this.num; i++) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            // num equals brand.length - 1 only for the first segment, the root level, which is
            // when the bottom bar is changed.
            if (this.num == brand.length - 1) {
                ZjMainActivity.getInstance().setBottomBarVisible(false);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link style: the contact_blue color and no underline.
            ds.setColor(getActivity().getResources().getColor(R.color.contact_blue));
            ds.setUnderlineText(false);
        }

    }

    //拼接参数 获取在线状态 usr_ids
    private JSONArray setDataToIdList() {
        // Collects the numeric ids of entries whose user id is non-empty; departments are skipped
        // unless they carry a user id.
        JSONArray arry = new JSONArray();
        List<ContactBean> list = mContactList;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUsrId() != null && !"".equals(list.get(i).getUsrId()))
                arry.put(Integer.valueOf(list.get(i).getUsrId()));
        }
        return arry;
    }

    //获取在线状态
    private void getOnLineStatus() {
        // Posts the user ids currently in mContactList. Before the first detail response this is
        // an empty array.
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/usrs/get_usr_online_status/";
        HashMap<String, String> params = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            object.put("cmdid", "get_usr_online_status");//获取用户列表在线状态
            object.put("usr_ids", setDataToIdList());//用户id列表
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String fetchDepartmentDetailUrl = url;
        final String fetchDepartmentDetailJson = object.toString();
        LocalHttpClient.getInstance().postWithParams(fetchDepartmentDetailUrl, fetchDepartmentDetailJson, params, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray usrIdArray = obj.getJSONArray("usr_ids");
                    JSONArray usrOnlineStatusArray = obj.getJSONArray("online_status");

                    // The map is keyed by the id's string form so that it matches getUsrId().
                    // Example: usr_ids [12, 15] with online_status [1, 0] gives {"12":1, "15":0}.
                    Map<String, Integer> map = new HashMap<>();
                    //构建字典

                    for (int i = 0; i < usrIdArray.length(); i++) {
                        // Assumes online_status is at least as long as usr_ids; a shorter array
                        // throws, and no status in this response is applied.
                        map.put(usrIdArray.getInt(i) + "", usrOnlineStatusArray.getInt(i));
                    }
                    updateStatus(map);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String s) {

            }

        });
    }

    /**
     * 更新当前列表状态
     */
    private void updateStatus(Map<String, Integer> map) {
        List<ContactBean> list = mContactList;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUsrId()!=null && !"".equals(list.get(i).getUsrId())) {
                // Ids missing from the response keep their previous status rather than being
                // reset.
                if (map.containsKey(list.get(i).getUsrId())) {
                    list.get(i).setOnLineStatus(map.get(list.get(i).getUsrId()));
                }
            }
        }
        // Reassigns the same list and redraws, so each row shows its updated status.
        mAdapter.setList(mContactList);
        mAdapter.notifyDataSetChanged();//刷新列表
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Polling stops while a child, info or search fragment covers this level.
        if (hidden) {
            refreshHandler.removeCallbacks(refreshRunnable);
        } else {
            // On return, polling resumes after 5 s rather than immediately.
            if (refreshHandler != null)
                refreshHandler.postDelayed(refreshRunnable, 5000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending runnable, so polling stops when the fragment is destroyed.
        refreshHandler.removeCallbacksAndMessages(null);
    }
}
