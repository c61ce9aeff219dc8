/*
 * Shows one level of an enterprise contact directory: a list of users, terminals and
 * sub-departments that the server returns for a department. In the "enterprise_cloud" model,
 * onCreateView either looks up the root department id and then its contents, loads a cached
 * department directly, or replays a saved department path by stacking child fragments. Detail
 * responses are parsed in the HTTP callback into mContactList, and mHandler then copies that list
 * into the activity-wide contacts list that the adapter and click handler both read. While the
 * fragment is visible, a runnable polls online status every 5 seconds and patches those shared
 * beans in place. Tapping a row opens a user info page or a child department, and the search row
 * opens search.
 */
package com.pelrolin.fragment.contacts.enterpirse_contact;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import app.net.LocalHttpClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own row-click and search-click listener, and hides itself under each fragment it
 * opens so its list and state survive a back press.
 */
public class NewContactsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView rList;
    private RelativeLayout rlBack, rlSearch;
    private LayoutInflater mInflater;
    private ContactNewAdapter mAdapter;
    /**
     * Staging list filled by setPeople and setDepartment off the UI thread. It is published only
     * when mHandler receives UPDATE_VIEW.
     */
    private List<ContactBean> mContactList = new ArrayList<>();
    /**
     * Temporary bucket for entries whose endpoint flag is "0". It is appended after the other
     * endpoints so those users sort after them.
     */
    private List<ContactBean> peopleList = new ArrayList<>();
    /**
     * Message codes for mHandler; the values only need to differ from each other.
     */
    private final int UPDATE_VIEW = 0;
    private final int EMPTY_VIEW = 1;
    private TextView tvContacts;
    private Activity mActivity;
    /**
     * Fragments pushed while restoring the saved path, with this fragment at index 0.
     * showNextFragment hides the entry at size-2, which is the level just below the new one.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Requires the host context to be an Activity. The reference is used only for the drawable
        // lookup in showEmptyViews.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View v = inflater.inflate(R.layout.contacts_new_enterprise, container, false);

        rList = v.findViewById(R.id.contacts_list_new);
        rlBack = v.findViewById(R.id.rvBack);
        rlBack.setVisibility(View.GONE);
        tvContacts = v.findViewById(R.id.tvContacts);
        rList.setOnItemClickListener(this);
        rlSearch = v.findViewById(R.id.rlSearch);
        rlSearch.setOnClickListener(this);

        // A fetch starts only in this app model; otherwise the list just shows whatever the shared
        // contacts list already holds.
        if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")) {

            // An empty saved path means the top level. Without a cached root id it must be
            // searched for first; with one, its contents are fetched directly.
            if (ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_IDS().isEmpty()) {
                if ("".equals(ZjPreferences.instance().getDepartmentID())) {
                    fetchDepartmentHelper();
                } else {
                    fetchDepartmentDetailHelper(ZjPreferences.instance().getDepartmentID());
                }
                tvContacts.setText(getString(R.string.contact));
            } else {
                // The saved id and name lists are parallel. Index 0 is loaded into this fragment,
                // and each later index pushes a child whose title is the breadcrumb so far.
                // Example: names [A, B, C] give this header "A" and children titled "A / B" and "A
                // / B / C", with C on top.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_IDS().size(); i++) {
                    if (i == 0) {
                        stringBuilder.append(ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_NAMES().get(0));
                        // Added before any child so that the first showNextFragment call hides
                        // this fragment.
                        fragments.add(this);
                        fetchDepartmentDetailHelper(ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_IDS().get(0));
                        tvContacts.setText(stringBuilder.toString());
                    } else {
                        stringBuilder.append(" / ");
                        stringBuilder.append(ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_NAMES().get(i));
                        ContactBean bean = new ContactBean();
                        bean.setDepartmentId(ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_IDS().get(i));
                        bean.setDepartmentName(ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_NAMES().get(i));
                        showNextFragment(stringBuilder.toString(), bean);
                    }
                }

            }
        }

        // The adapter holds the shared list object itself, so rows from an earlier load appear
        // before the new fetch completes.
        mAdapter = new ContactNewAdapter(ZjMainActivity.getInstance().contacts);
        rList.setAdapter(mAdapter);

        // The first status poll runs 5 s after the view is created; refreshRunnable then
        // reschedules itself.
        refreshHandler.postDelayed(refreshRunnable, 5000);
        return v;
    }

    /**
     * departmentId must be a decimal integer string for Integer.valueOf. synchronized guards only
     * building and sending the request; the callback runs later, outside the lock.
     */
    public synchronized void fetchDepartmentDetailHelper(String departmentId) {

        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/departments/children_ids/";
        Map<String, String> headers = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            object.put("cmdid", "get_department");
            object.put("department_id",Integer.valueOf(departmentId));
            object.put("option", "account");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, object.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                printTime("子end");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    //部门名称
                    JSONArray departmentNames = jsonObject.optJSONArray("department_names");
                    //部门id
                    JSONArray departmentIds = jsonObject.optJSONArray("department_ids");
                    //用户在线状态
                    JSONArray usrOnlineStatus = jsonObject.optJSONArray("usr_online_status");
                    //用户id
                    JSONArray usrIds = jsonObject.optJSONArray("usr_ids");
                    //用户昵称
                    JSONArray nickNames = jsonObject.optJSONArray("usr_nick_names");
                    //用户登录标识
                    JSONArray loginIds = jsonObject.optJSONArray("usr_login_ids");
                    //用户是否是终端
                    JSONArray isEndpoints = jsonObject.optJSONArray("usr_is_endpoints");
                    //用户CUID
                    JSONArray cuids = jsonObject.optJSONArray("usr_cuid");
                    //用户在线状态
                    JSONArray onLineStatus = jsonObject.optJSONArray("usr_online_status");
                    // setPeople resets both lists, so it must run before setDepartment, which
                    // appends. The result is users and terminals first, then departments.
                    if (usrIds != null && usrIds.length() > 0) {
                        setPeople(usrOnlineStatus, usrIds, nickNames, loginIds, isEndpoints, cuids, onLineStatus);
                    }
                    if (departmentIds != null && departmentIds.length() > 0) {
                        setDepartment(departmentNames, departmentIds);
                    }
                    // With neither users nor departments, the empty-state view is installed, and
                    // UPDATE_VIEW is still sent right after it.
                    if ((usrIds == null || usrIds.length() <= 0) && (departmentIds == null || departmentIds.length() <= 0)) {
                        mHandler.sendEmptyMessage(EMPTY_VIEW);
                    }
                    // The shared list is replaced through the handler so that the adapter's data
                    // changes on the handler's thread.
                    mHandler.sendEmptyMessage(UPDATE_VIEW);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // A failed request only logs; the list keeps its previous content.
                printTime("子end fail" + error);
            }
        });
    }

    /**
     * Reads the parallel arrays by the index of usrIds, so each must be at least as long. A
     * failing get skips only that entry. Endpoint flag "0" goes to peopleList, "2" is dropped, and
     * any other value is added at once. Example: flags ["1","0","2","3"] give the order [#0, #3,
     * #1].
     */
    private void setPeople(JSONArray usrOnlineStatus, JSONArray usrIds, JSONArray nickNames, JSONArray loginIds, JSONArray isEndpoints, JSONArray cuids, JSONArray onLineStatus) {
        mContactList.clear();
        peopleList.clear();
        for (int i = 0; i < usrIds.length(); i++) {
            ContactBean bean = new ContactBean();
            try {
                bean.setUsrOnlineStatu(String.valueOf(usrOnlineStatus.get(i)));
                bean.setUsrId(String.valueOf(usrIds.get(i)));
                bean.setUsrNickName(String.valueOf(nickNames.get(i)));
                bean.setUsrLoginId(String.valueOf(loginIds.get(i)));
                bean.setUsrIsEndpoint(String.valueOf(isEndpoints.get(i)));
                bean.setUsrCuid(String.valueOf(cuids.get(i)));
                // getInt throws on a non-numeric status, which drops the whole entry through the
                // catch below.
                bean.setOnLineStatus(onLineStatus.getInt(i));
                bean.setPeople(true);
                if ("0".equals(bean.getUsrIsEndpoint())) {
                    peopleList.add(bean);
                } else if (!"2".equals(bean.getUsrIsEndpoint())) {
                    mContactList.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mContactList.addAll(peopleList);
    }

    /**
     * Appends departments after whatever setPeople left in mContactList. The loop is bounded by
     * the names array, and ids are stored as strings.
     */
    private void setDepartment(JSONArray departmentNames, JSONArray departmentIds) {
        for (int i = 0; i < departmentNames.length(); i++) {
            ContactBean bean = new ContactBean();
            try {
                bean.setDepartmentId(String.valueOf(departmentIds.get(i)));
                bean.setDepartmentName(String.valueOf(departmentNames.get(i)));
                bean.setPeople(false);
                mContactList.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Searches for departments whose senior_id is -1, sending filter_type and filter_value as
     * parallel one-element arrays. Parser.parseDepartmentF yields an id or an empty string. The id
     * is cached in preferences so later visits skip this search.
     */
    public synchronized void fetchDepartmentHelper() {
        printTime("总start");
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/departments/department_ids/search/";

        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONArray array2 = new JSONArray();
        array.put("senior_id");
        array2.put(-1);
        try {
            object.put("filter_type", array);
            object.put("filter_value", array2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();

        LocalHttpClient.getInstance().postWithParams(url, object.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                printTime("总end");
                String id = Parser.parseDepartmentF(result, 200);
                // An empty id loads nothing and shows no empty view.
                if (!"".equals(id)) {
                    ZjPreferences.instance().setDepartmentID(id);
                    fetchDepartmentDetailHelper(id);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so handleMessage runs there
     * rather than on the HTTP callback thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_VIEW) {
                // clear plus addAll keeps the same list object that the adapter and onItemClick
                // already reference.
                ZjMainActivity.getInstance().contacts.clear();
                ZjMainActivity.getInstance().contacts.addAll(mContactList);
                mAdapter.setList(ZjMainActivity.getInstance().contacts);
                printTime("list");
            } else if (msg.what == EMPTY_VIEW) {
                showEmptyViews();
            }
            super.handleMessage(msg);
        }
    };

    private void showEmptyViews() {
        // The empty view is added to the list's parent, and ListView shows it only while the
        // adapter has no rows. Each call adds another view.
        View emptyView = mInflater.inflate(R.layout.search_empty, (ViewGroup) rList.getParent(), false);
        TextView tv = emptyView.findViewById(R.id.empty_tv);

        // mActivity stays null until onAttach, in which case the text is shown without an image.
        if (mActivity != null) {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, mActivity.getResources().getDrawable(R.mipmap.prompt_images_3), null, null);
        }
        tv.setText(R.string.contacts_no_contact);
        ((ViewGroup) rList.getParent()).addView(emptyView);
        rList.setEmptyView(emptyView);
    }

    /**
     * Opens a child department titled with the current header plus the department name. For
     * example, "Sales" and "East" give "Sales / East". Hiding instead of replacing keeps this
     * fragment's list for when the back stack pops.
     */
    private void showContactInfoFragment(ContactBean bean) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out,
                R.anim.pop_left_in, R.anim.pop_right_out);
        NewContactsFragmentChild f = new NewContactsFragmentChild();
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        args.putString("title", tvContacts.getText().toString() + " / " + bean.getDepartmentName());
        f.setArguments(args);
        fragmentTransaction.hide(this);
        fragmentTransaction.add(R.id.fragmentContainer, f);
        // Popping this entry shows this fragment again, which fires onHiddenChanged(false) and
        // restarts polling.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Used only while restoring the saved path, where this fragment may not be the one on top.
     */
    private void showNextFragment(String title, ContactBean bean) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out,
                R.anim.pop_left_in, R.anim.pop_right_out);
        NewContactsFragmentChild f = new NewContactsFragmentChild();
        fragments.add(f);
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        args.putString("title", title);
        f.setArguments(args);
        // fragments.get(size-2) is the level the new child sits on, so only one fragment in the
        // chain is visible.
        fragmentTransaction.hide(fragments.get(fragments.size() - 2));
        fragmentTransaction.add(R.id.fragmentContainer, f);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Opens search above this fragment and asks the activity to show its bottom bar.
     */
    private void showSearchFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out,
                R.anim.pop_left_in, R.anim.pop_right_out);
        SearchContactFragment f = new SearchContactFragment();
        fragmentTransaction.hide(this);
        fragmentTransaction.add(R.id.fragmentContainer, f);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    /**
     * Passes the fixed department name string and the endpoint flag as "isShow" to the user info
     * page.
     */
    private void showContactInfoPeopleFragment(ContactBean bean) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out,
                R.anim.pop_left_in, R.anim.pop_right_out);
        NewContactsInfoFragment f = new NewContactsInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        args.putString("departmentName", getString(R.string.zongbu));
        args.putSerializable("bean", bean);
        args.putString("isShow", bean.getUsrIsEndpoint());
        f.setArguments(args);
        fragmentTransaction.hide(this);
        fragmentTransaction.add(R.id.fragmentContainer, f);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the shared contacts list, which is the same list the adapter shows
        // after UPDATE_VIEW.
        if (ZjMainActivity.getInstance().contacts.get(position).isPeople()) {
            showContactInfoPeopleFragment(ZjMainActivity.getInstance().contacts.get(position));
        } else {
            showContactInfoFragment(ZjMainActivity.getInstance().contacts.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlSearch) {
            showSearchFragment();
        }
    }

    /**
     * Shows a list held by reference, not a copy; setList swaps the reference and redraws.
     */
    private class ContactNewAdapter extends BaseAdapter {
        private List<ContactBean> list = null;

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
        public long getItemId(int id) {
            // Row ids are just positions.
            return id;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            final ContactBean bean = list.get(position);
            // A holder is created only when a row is inflated; recycled rows reuse the one stored
            // in the tag.
            if (view == null) {
                ViewHolder holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_item_new, viewgroup, false);
                holder.ivBox = view.findViewById(R.id.ivBox);
                holder.ivRight = view.findViewById(R.id.ivRight);
                holder.tvName = view.findViewById(R.id.tvName);
                holder.tvStatus = view.findViewById(R.id.tvStatus);
                holder.tvDpName = view.findViewById(R.id.tvDpName);
                view.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            // Both branches set every view's visibility because a recycled row may last have shown
            // the other kind of entry.
            if (bean.isPeople()) {
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvName.setVisibility(View.VISIBLE);
                holder.ivBox.setVisibility(View.VISIBLE);
                // Flag "0" gets the user icon; any other flag gets the terminal icon.
                if ("0".equals(bean.getUsrIsEndpoint())) {
                    holder.ivBox.setImageResource(R.drawable.icon_user_online);
                } else {
                    holder.ivBox.setImageResource(R.drawable.icon_terminal_online);
                }
                holder.ivRight.setVisibility(View.GONE);
                holder.tvName.setText(bean.getUsrNickName());
                // Status 0 is shown as offline, 1 as online, and any other value as in a
                // conference, each with its own text colour.
                if (bean.getOnLineStatus() == 0) {
                    holder.tvStatus.setTextColor(Color.parseColor("#90949A"));
                    holder.tvStatus.setText( "[" + getString(R.string.contact_status_offline) + "]");
                } else if (bean.getOnLineStatus() == 1) {
                    holder.tvStatus.setTextColor(Color.parseColor("#408CFF"));
                    holder.tvStatus.setText( "[" + getString(R.string.contact_status_online) + "]");
                } else {
                    holder.tvStatus.setTextColor(Color.parseColor("#FAA267"));
                    holder.tvStatus.setText( "[" + getString(R.string.contact_status_inconference) + "]");
                }
                holder.tvDpName.setVisibility(View.GONE);
            } else {
                holder.ivBox.setImageResource(R.drawable.box);
                holder.ivRight.setVisibility(View.VISIBLE);
                holder.ivBox.setVisibility(View.VISIBLE);
                holder.tvStatus.setVisibility(View.GONE);
                holder.tvName.setVisibility(View.GONE);
                holder.tvDpName.setVisibility(View.VISIBLE);
                holder.tvDpName.setText(bean.getDepartmentName());
            }
            return view;
        }

        public void setList(List<ContactBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            private ImageView ivBox;
            private ImageView ivRight;
            private TextView tvName, tvStatus;
            private TextView tvDpName;

        }
    }

    /**
     * Sends the user ids currently in the shared list. The reply's usr_ids and online_status
     * arrays are parallel, and they are turned into an id-to-status map for updateStatus.
     */
    private void getOnLineStatus() {
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/usrs/get_usr_online_status/";
        Map<String, String> headers = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            object.put("cmdid", "get_usr_online_status");
            object.put("usr_ids", setDataToIdList());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, object.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray1 = jsonObject.getJSONArray("usr_ids");
                    JSONArray jsonArray2 = jsonObject.getJSONArray("online_status");
                    Map<String, Integer> map = new HashMap<>();
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        // Keys are the int id turned back into a string so that they match
                        // getUsrId; for example, 42 becomes "42".
                        map.put(jsonArray1.getInt(i) + "", jsonArray2.getInt(i));
                    }
                    updateStatus(map);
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
     * Department entries have no user id and are skipped. User ids must parse as integers.
     */
    private JSONArray setDataToIdList() {
        JSONArray jsonArray = new JSONArray();
        List<ContactBean> list = ZjMainActivity.getInstance().contacts;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUsrId() != null && !"".equals(list.get(i).getUsrId())) {
                jsonArray.put(Integer.valueOf(list.get(i).getUsrId()));
            }
        }
        return jsonArray;
    }

    /**
     * Updates beans in place from the map. Users absent from the reply keep their last status.
     */
    private void updateStatus(Map<String, Integer> map) {
        List<ContactBean> list = ZjMainActivity.getInstance().contacts;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUsrId() != null && !"".equals(list.get(i).getUsrId())) {
                if (map.containsKey(list.get(i).getUsrId())) {
                    list.get(i).setOnLineStatus(map.get(list.get(i).getUsrId()));
                }
            }
        }
        mAdapter.setList(ZjMainActivity.getInstance().contacts);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Created at fragment construction with the no-argument constructor, so it posts to that
     * thread's looper.
     */
    private Handler refreshHandler = new Handler();
    // Polls the online status of the listed contacts every 5 seconds
    Runnable refreshRunnable = new Runnable() {
        // Reposts after starting each request without waiting for a reply, so requests keep going
        // every 5 s even if earlier ones are still pending.
        public void run() {
            getOnLineStatus();
            refreshHandler.postDelayed(this, 5000);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            refreshHandler.removeCallbacks(refreshRunnable);
        } else {
            if (refreshHandler != null) {
                refreshHandler.postDelayed(refreshRunnable, 5000);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending poll and any queued messages so that none run after the fragment is
        // destroyed.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    private void printTime(String method) {
        // Logs under the tag "time" with the step label and the current time.
        Log.d("time", "printTime: " + method + " " + Calendar.getInstance().getTime());
    }
}
