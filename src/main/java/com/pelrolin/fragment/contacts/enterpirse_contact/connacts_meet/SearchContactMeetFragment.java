/*
 * Lets the user search contacts in a meeting-participant chooser: pressing Enter posts a nick-name
 * search, fetches full records for the returned user ids and, when the app model is
 * "enterprise_cloud", also searches departments by name and appends their records. Results appear
 * in a ListView with the matched text coloured. OkHttp callbacks run off the main thread and hand
 * work to mHandler, whose message codes chain the steps: 0 fetches user details, 1 refreshes the
 * adapter, 2 runs the department step or finishes, 3 shows the empty state. Chosen users live in
 * ContactsChooseActivity.instance().chooseList, shared with the other chooser screens. Tapping a
 * user toggles membership there, while tapping a department opens ContactMeetChooseFragment.
 */
package com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.parser.Protocol;
import app.net.KeyboardUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UpdateBottom so that ContactsChooseActivity, which receives this fragment in
 * onCreateView, can clear a row's chosen mark when a contact is removed from its bottom bar.
 */
public class SearchContactMeetFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, UpdateBottom {
    private ListView rvList;
    /**
     * Replaced, not appended to, by each user-search response, and read by handler case 0 to
     * request the full user records.
     */
    private List<Integer> userIdList = new ArrayList<>();
    /**
     * Replaced by each department-search response before being passed to fetchDo.
     */
    private List<Integer> departmentIdList = new ArrayList<>();
    private EditText etSearchMeet;
    /**
     * Backing list of the adapter; the same instance is given to ContactNewAdapter, so clearing or
     * adding here and then calling notifyDataSetChanged updates the view. After a full search it
     * holds entries whose endpoint value is neither "0" nor "2", then "0" entries, then
     * departments.
     */
    private List<ContactBean> contactBeanList = new ArrayList<>();
    /**
     * Scratch list for entries with endpoint value "0", cleared on each parse and appended after
     * the other kept entries.
     */
    private List<ContactBean> peopleList = new ArrayList<>();
    private ContactNewAdapter mAdapter;
    private LayoutInflater mInflater;
    private TextView tvBack;
    private TextView empty_tv;
    private ImageView ivDelete;
    /**
     * Only forwarded to ContactMeetChooseFragment when a department is opened.
     */
    private int flag = 0;
    private UpdateNum updateNum;
    /**
     * Last submitted search term; the adapter reads it to colour the matching part of each name.
     */
    private String searchContent = "";
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setUpdateNum(UpdateNum updateNum) {
        this.updateNum = updateNum;
    }

    /**
     * Runs both when this fragment is hidden by showContactInfoFragment and when it is shown again
     * after a back press, so choices made in the detail fragment are marked here and the
     * activity's count is refreshed. setUsrChooseStatus only sets marks to true; rvUpdate is what
     * clears them.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateNum.updateChooseNum(0);
        setUsrChooseStatus();
        mAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mInflater = inflater;
        View view = inflater.inflate(R.layout.contacts_meet_search, container, false);
        tvBack = view.findViewById(R.id.tvCancel);
        rvList = view.findViewById(R.id.contacts_list_new);
        etSearchMeet = view.findViewById(R.id.search_edit_meet);
        empty_tv = view.findViewById(R.id.empty_tv);
        ivDelete = view.findViewById(R.id.ivDelete);
        // Passing contactBeanList itself ties the adapter to the list this fragment mutates.
        mAdapter = new ContactNewAdapter(contactBeanList);
        ContactsChooseActivity.instance().setUpdateBottom(this);
        rvList.setOnItemClickListener(this);
        rvList.setAdapter(mAdapter);
        tvBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        // Only Enter on ACTION_DOWN triggers a search, so the key-up of the same press does not
        // send a second request. Returning false lets the EditText still handle the key.
        etSearchMeet.setOnKeyListener((view12, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                String search = etSearchMeet.getText().toString();
                // The list is made visible again here because showEmptyViews hides it after a
                // search with no results.
                rvList.setVisibility(View.VISIBLE);
                // Empty text skips the request but still hides the keyboard. Old results are
                // cleared and redrawn before the request, so a failed request leaves an empty
                // list.
                if (!"".equals(etSearchMeet.getText().toString())) {
                    contactBeanList.clear();
                    mAdapter.notifyDataSetChanged();
                    Log.d("----------", "onCreateView: ");
                    // Stored before the request so that rows drawn from this search's results are
                    // highlighted with the same term.
                    searchContent = etSearchMeet.getText().toString();
                    fetchSearchPeopleId(etSearchMeet.getText().toString());
                }
                KeyboardUtil.hideKeyboard(getActivity());
            }
            return false;
        });

        return view;
    }

    /**
     * Posts a "search_usr" command filtering "nick_name" by value. On HTTP 200 with a non-empty
     * body, the "usr_ids" array becomes userIdList, and the handler gets 2 when it is empty (skip
     * to the department step) or 0 (fetch user details). This callback runs on an OkHttp thread,
     * so it only stores ids and sends messages. A failure, a non-200 code, an empty body or a JSON
     * error sends no message, and the chain stops.
     */
    public void fetchSearchPeopleId(String value) {
        Log.d("----------", "fetchSearchPeopleId: ");
        // Endpoint path is the base URL, then the current session id, then the user-search suffix.
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/usrs/usr_id/search/";
        HashMap<String, String> parms = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        JSONArray filTer = new JSONArray();
        JSONArray filTerValue = new JSONArray();
        filTer.put("nick_name");
        filTerValue.put(value);
        try {
            jsonObject.put("cmdid", "search_usr");
            jsonObject.put("filter_type", filTer);
            jsonObject.put("filter_value", filTerValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.doPost(url, jsonObject.toString(), parms, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {

            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                String result = response.body().string();
                if (response.code() == 200) {
                    if (!"".equals(result)) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(result);
                            JSONArray data = jsonObject1.getJSONArray("usr_ids");
                            userIdList = getIdList(data);
                            if (userIdList.size() == 0) {
                                mHandler.sendEmptyMessage(2);
                            } else {
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Main-thread side of the search chain. Case 2 reads the EditText's current text rather than
     * searchContent, and outside "enterprise_cloud" it ends the chain with 3 when nothing was
     * found or 1 to show results. The Handler is bound to the looper of the thread that constructs
     * this fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    fetchContactInfo(userIdList);
                    break;
                case 1:
                    // Re-sets the same list instance the adapter already holds, then redraws.
                    mAdapter.setList(contactBeanList);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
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
     * Posts "subscribe_usr" with the found ids and a matching 0 in "last_modify_dtms" for each.
     * The response holds parallel arrays that share one index per user. Every key except
     * "online_status" is read with getJSONArray, so a response missing any of them throws and is
     * dropped whole. "online_status" may be absent (optJSONArray gives null).
     */
    private void fetchContactInfo(List<Integer> data) {
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/usrs/usr_ids/";
        HashMap<String, String> param = new HashMap<>();
        JSONObject jsonParam = new JSONObject();
        JSONArray charId = new JSONArray();
        JSONArray lastTimes = new JSONArray();
        putIdParms(data, charId, lastTimes);
        try {
            jsonParam.put("cmdid", "subscribe_usr");
            jsonParam.put("usr_ids", charId);
            jsonParam.put("last_modify_dtms", lastTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.doPost(url, jsonParam.toString(), param, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {

            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                String result = response.body().string();
                if (response.code() == 200) {
                    if (!"".equals(result)) {
                        try {
                            JSONObject jsonResult = new JSONObject(result);
                            JSONArray nickNames = jsonResult.getJSONArray("nick_names");
                            JSONArray userIds = jsonResult.getJSONArray("usr_ids");
                            JSONArray isEndpoints = jsonResult.getJSONArray("is_endpoints");
                            JSONArray loginIds = jsonResult.getJSONArray("login_ids");
                            JSONArray currentDepartment = jsonResult.getJSONArray("current_department");
                            JSONArray emails = jsonResult.getJSONArray("emails");
                            JSONArray cuids = jsonResult.getJSONArray("cuids");
                            JSONArray duties = jsonResult.getJSONArray("duties");
                            JSONArray belongNameNames = jsonResult.getJSONArray("belong_to_dep_names");
                            JSONArray onlineStatus = jsonResult.optJSONArray("online_status");
                            // Parsing is posted to the main thread because getContactListP
                            // rewrites the adapter's list. Message 2 then continues to the
                            // department step after choose marks are set.
                            mHandler.post(() -> {
                                getContactListP(nickNames, userIds, isEndpoints, loginIds, currentDepartment,
                                        emails, cuids, belongNameNames, duties, onlineStatus);
                                setUsrChooseStatus();
                                mHandler.sendEmptyMessage(2);
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts "subscribe_department" for the department ids found by fetchDepartmentD. The three
     * response arrays are read in parallel by setDepartment, which appends departments after the
     * user results on the main thread before message 1 redraws. Unlike the other callbacks, a 200
     * body is parsed even when empty, and a parse error or failure sends nothing.
     */
    public synchronized void fetchDo(List<Integer> list) {
        Log.d("------------", "fetchDepartmentName: list.size()  name" + list.size() + "-----" + contactBeanList.size());
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId()
                + "/departments/department_ids/";
        JSONObject jsonParam = new JSONObject();
        JSONArray charId = new JSONArray();
        JSONArray lastTimes = new JSONArray();
        putIdParms(list, charId, lastTimes);
        try {
            jsonParam.put("cmdid", "subscribe_department");
            jsonParam.put("department_ids", charId);
            jsonParam.put("last_modify_dtms", lastTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> parms = new HashMap<>();
        OkHttpUtil.doPost(url, jsonParam.toString(), parms, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {

            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray departMentIds = jsonObject.getJSONArray("department_ids");
                        JSONArray departMentNames = jsonObject.getJSONArray("department_names");
                        JSONArray dependFatherIds = jsonObject.getJSONArray("belong_to_dep_names");
                        mHandler.post(() -> {
                            setDepartment(departMentNames, departMentIds, dependFatherIds);
                            Log.d("------------", "fetchDepartmentName: contactBeanList.size()  name" + contactBeanList.size());
                            mHandler.sendEmptyMessage(1);
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Releases the unread body; on the 200 path ResponseBody.string() consumes and
                    // closes it.
                    response.close();
                }
            }
        });
    }

    /**
     * Searches departments whose "department_name" matches value. An empty id list ends the chain
     * with 3 when no contacts were found either, or with 1 to show the contacts alone. Otherwise
     * it calls fetchDo directly from this OkHttp thread.
     */
    public synchronized void fetchDepartmentD(String value) {
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId()
                + "/departments/department_ids/search/";
        JSONObject jsonParam = new JSONObject();
        JSONArray filterType = new JSONArray();
        JSONArray filterValue = new JSONArray();
        filterType.put("department_name");
        filterValue.put(value);
        try {
            jsonParam.put("filter_type", filterType);
            jsonParam.put("filter_value", filterValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> param = new HashMap<>();
        OkHttpUtil.doPost(url, jsonParam.toString(), param, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {

            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("department_ids");
                        departmentIdList = getIdList(jsonArray);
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
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * The list stays hidden until the next Enter makes it visible again.
     */
    private void showEmptyViews() {
        empty_tv.setText(getActivity().getResources().getString(R.string.search_none));
        rvList.setVisibility(View.GONE);
    }

    /**
     * Rebuilds contactBeanList from the parallel arrays of one "subscribe_usr" response, looping
     * over nickNames' length. Example: endpoint values ["1","0","2","0"] for A, B, C, D keep A
     * first, move B and D to peopleList, drop C, and end as [A, B, D] with A flagged as the
     * heading row. isEndpoints.get(i) goes through String.valueOf, so a numeric 0 and the string
     * "0" compare alike. A JSON error at one index skips only that entry, because the try sits
     * inside the loop.
     */
    public void getContactListP(JSONArray nickNames, JSONArray userIds,
                                JSONArray isEndpoints, JSONArray loginIds,
                                JSONArray currentDepartment, JSONArray emails,
                                JSONArray cuids, JSONArray belongNames,
                                JSONArray duties, JSONArray onlineStatus) {
        contactBeanList.clear();
        peopleList.clear();
        for (int i = 0; i < nickNames.length(); i++) {
            ContactBean contactBean = new ContactBean();
            contactBean.setPeople(true);
            try {
                contactBean.setUsrNickName(nickNames.getString(i));
                contactBean.setUsrId(String.valueOf(userIds.getInt(i)));
                contactBean.setUsrIsEndpoint(String.valueOf(isEndpoints.get(i)));
                contactBean.setUsrLoginId(loginIds.getString(i));
                contactBean.setEmail(emails.getString(i));
                contactBean.setUsrCuid(cuids.getString(i));
                contactBean.setDuties(duties.getString(i));
                if (onlineStatus != null) {
                    contactBean.setOnLineStatus(onlineStatus.getInt(i));
                }
                // Each element of belongNames is a list of department paths, each path a list of
                // names; showLevelName later picks one path to display.
                JSONArray belongTo = belongNames.getJSONArray(i);
                List<List<String>> belongListRute = new ArrayList<>();
                for (int k = 0; k < belongTo.length(); k++) {
                    JSONArray data = belongTo.getJSONArray(k);
                    List<String> strings = new ArrayList<>();
                    for (int m = 0; m < data.length(); m++) {
                        strings.add(data.getString(m));
                    }
                    belongListRute.add(strings);
                }
                contactBean.setDepartListAnother(belongListRute);
                //表示人员
                if ("0".equals(contactBean.getUsrIsEndpoint())) {
                    peopleList.add(contactBean);
                } else if (!"2".equals(contactBean.getUsrIsEndpoint())) {
                    contactBeanList.add(contactBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The heading flag goes on the first entry only when some non-"0" entry was kept, since
        // peopleList is appended after this check.
        if (contactBeanList.size() > 0) {
            contactBeanList.get(0).setShowHead(true);
        }
        contactBeanList.addAll(peopleList);
    }

    /**
     * Marks each person row whose usrId appears in the shared chooseList, comparing ids as
     * strings, which is O(rows × chosen). The signed-in account's row is also marked; its id comes
     * from the account preferences, read as "-1" when the key is absent. Marks are only ever set
     * to true here. getActivity() must be non-null, so this runs only while the fragment is
     * attached.
     */
    private void setUsrChooseStatus() {
        for (int i = 0; i < contactBeanList.size(); i++) {
            ContactBean bean = contactBeanList.get(i);
            if (bean.isPeople()) {
                for (int j = 0; j < ContactsChooseActivity.instance().chooseList.size(); j++) {
                    if (bean.getUsrId().equals(ContactsChooseActivity.instance().chooseList.get(j).getUsrId())) {
                        contactBeanList.get(i).setChoose(true);
                    }
                }
            }
            String realId = "" + getActivity().getSharedPreferences(getString(R.string.shared_prefs_account_info),
                    Context.MODE_PRIVATE).getInt("id", -1);
            if (bean.getUsrId().equals(realId)) {
                contactBeanList.get(i).setChoose(true);
            }
        }
    }

    /**
     * Appends each id with a 0 timestamp so both arrays grow in step and index i pairs an id with
     * its time. An empty list leaves both arrays empty.
     */
    private void putIdParms(List<Integer> data, JSONArray charId, JSONArray lastTimes) {
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                charId.put(data.get(i));
                lastTimes.put(0);
            }
        }
    }

    /**
     * Appends departments without clearing, so they follow the user rows from the same search.
     * Only the first department gets the heading flag, which the adapter shows as the department
     * title. A JSON error at one index skips only that department.
     */
    private void setDepartment(JSONArray departmentNames, JSONArray departmentIds, JSONArray dependFatherIds) {
        for (int i = 0; i < departmentNames.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                if (i == 0) {
                    contactBean.setShowHead(true);
                }
                contactBean.setDepartmentId(String.valueOf(departmentIds.get(i)));
                contactBean.setDepartmentName(String.valueOf(departmentNames.get(i)));
                contactBean.setPeople(false);
                List<String> fatherId = new ArrayList<>();
                // Element i of dependFatherIds is a list of parent names that showDepartLeveName
                // later joins with "/".
                for (int j = 0; j < dependFatherIds.getJSONArray(i).length(); j++) {
                    fatherId.add(dependFatherIds.getJSONArray(i).getString(j));
                }
                contactBean.setDepartFatherList(fatherId);
                contactBeanList.add(contactBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts a JSON array to integers; null or empty gives an empty list, and entries getInt
     * cannot read are skipped. Example: [5, "abc", 9] gives [5, 9].
     */
    private List<Integer> getIdList(JSONArray data) {
        List<Integer> list = new ArrayList<>();
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                try {
                    list.add(data.getInt(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Cancel leaves via the back stack and hides the keyboard. The delete icon clears only the
     * search text; the current results stay listed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.hideKeyboard(getActivity());
                break;
            case R.id.ivDelete:
                etSearchMeet.setText("");
                break;
        }
    }

    /**
     * Opens a department's detail screen by hiding this fragment instead of replacing it, so the
     * results list and its state survive the back press. The detail fragment gets the same flag
     * and updateNum, and the bean is passed as a Serializable argument.
     */
    private void showContactInfoFragment(ContactBean contactBean) {
        FragmentTransaction trstranstion = getActivity().getSupportFragmentManager().beginTransaction();
        trstranstion.setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out,
                R.anim.pop_left_in, R.anim.pop_right_out);
        ContactMeetChooseFragment contactInfoNewFragment = new ContactMeetChooseFragment();
        contactInfoNewFragment.setFlag(flag);
        contactInfoNewFragment.setUpdateNum(updateNum);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", contactBean);
        contactInfoNewFragment.setArguments(bundle);
        trstranstion.hide(this);
        trstranstion.add(R.id.fragmentContainer, contactInfoNewFragment);
        trstranstion.addToBackStack(null);
        trstranstion.commit();
    }

    /**
     * Person rows toggle selection, except the signed-in account, which stays as set by
     * setUsrChooseStatus. Choosing appends the bean to the shared chooseList. Unchoosing removes
     * every entry with the same usrId, with j-- keeping the index on the element that shifted into
     * the removed slot. Department rows open the detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        if (contactBeanList.get(position).isPeople()) {
            String realId = "" + getActivity().getSharedPreferences(getString(R.string.shared_prefs_account_info),
                    Context.MODE_PRIVATE).getInt("id", -1);
            if (realId.equals(contactBeanList.get(position).getUsrId())) {
            } else {
                contactBeanList.get(position).setChoose(!contactBeanList.get(position).isChoose());
                if (contactBeanList.get(position).isChoose()) {
                    ContactsChooseActivity.instance().chooseList.add(contactBeanList.get(position));
                } else {
                    for (int j = 0; j < ContactsChooseActivity.instance().chooseList.size(); j++) {
                        ContactBean contactBean = ContactsChooseActivity.instance().chooseList.get(j);
                        if (contactBeanList.get(position).getUsrId().equals(contactBean.getUsrId())) {
                            ContactsChooseActivity.instance().chooseList.remove(contactBean);
                            j--;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                updateNum.updateChooseNum(0);
            }
        } else {
            showContactInfoFragment(contactBeanList.get(position));
        }
    }

    /**
     * Called by ContactsChooseActivity when a chosen contact is removed there; the redraw shows
     * the cleared mark.
     */
    @Override
    public void updateBottom(ContactBean contactBean) {
        rvUpdate(contactBean);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the mark on the first row with a matching usrId only, then stops.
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
     * Picks the longest department path (on a tie, the later one, because the test is <=) and
     * joins at most its first two names with "/". Example: [["A","B"],["C","D","E"]] chooses index
     * 1, clamps the size to 2 and gives "C/D". Null or empty gives "".
     */
    private String showLevelName(ContactBean bean) {
        List<List<String>> belongList = bean.getDepartListAnother();
        StringBuilder info = new StringBuilder();
        if (belongList != null && belongList.size() > 0) {
            int longIndex = 0;
            for (int i = 0; i < belongList.size(); i++) {
                if (belongList.get(longIndex).size() <= belongList.get(i).size()) {
                    longIndex = i;
                }
            }
            int size = belongList.get(longIndex).size() > 2 ? 2 : belongList.get(longIndex).size();
            for (int j = 0; j < size; j++) {
                if (j == size - 1) {
                    info.append(belongList.get(longIndex).get(j));
                } else {
                    info.append(belongList.get(longIndex).get(j)).append("/");
                }
            }
        }
        return info.toString();
    }

    /**
     * Joins every parent name with "/", for example ["HQ","Sales"] becomes "HQ/Sales". Null or
     * empty gives "".
     */
    private String showDepartLeveName(ContactBean bean) {
        List<String> belongList = bean.getDepartFatherList();
        StringBuilder info = new StringBuilder();
        if (belongList != null && belongList.size() > 0) {
            for (int j = 0; j < belongList.size(); j++) {
                if (j == belongList.size() - 1) {
                    info.append(belongList.get(j));
                } else {
                    info.append(belongList.get(j)).append("/");
                }
            }
        }
        return info.toString();
    }

    /**
     * Holds a reference to the fragment's list rather than a copy; item ids are the row positions.
     */
    private class ContactNewAdapter extends BaseAdapter {
        private List<ContactBean> list;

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
            return position;
        }

        @NotNull
        @Override
        public View getView(int position, @Nullable View convertView, @NotNull ViewGroup parent) {
            ContactBean contactBean = list.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.contact_search_meet_item, parent, false);
                viewHolder.ivBox = convertView.findViewById(R.id.ivBox);
                viewHolder.ivRight = convertView.findViewById(R.id.ivRight);
                viewHolder.tvName = convertView.findViewById(R.id.tvName);
                viewHolder.ivChoose = convertView.findViewById(R.id.ivChoose);
                viewHolder.tvDepartTitle = convertView.findViewById(R.id.tvDepartTitle);
                viewHolder.tvDepartName = convertView.findViewById(R.id.tvDepartName);
                viewHolder.tvStatus = convertView.findViewById(R.id.tvStatus);
                convertView.setTag(viewHolder);
            }
            // Read after inflation too, so a new row and a recycled row follow the same path.
            viewHolder = (ViewHolder) convertView.getTag();
            if (contactBean.isPeople()) {
                if (contactBean.isShowHead()) {
                    viewHolder.tvDepartTitle.setVisibility(View.VISIBLE);
                    // Heading text for the person section is hard-coded ("users") rather than
                    // taken from a string resource.
                    viewHolder.tvDepartTitle.setText("用户");
                } else {
                    viewHolder.tvDepartTitle.setVisibility(View.GONE);
                }
                // The signed-in account, which is always marked chosen, gets its own icon so it
                // reads as fixed rather than selected.
                if (list.get(position).isChoose()) {
                    String realId = "" + getActivity().getSharedPreferences(getString(R.string.shared_prefs_account_info),
                            Context.MODE_PRIVATE).getInt("id", -1);
                    if (realId.equals(list.get(position).getUsrId())) {
                        viewHolder.ivChoose.setImageResource(R.drawable.icon_people_opt_not);
                    } else {
                        viewHolder.ivChoose.setImageResource(R.drawable.icon_people_opt_s);
                    }
                } else {
                    viewHolder.ivChoose.setImageResource(R.mipmap.btn_select_n);
                }
                // Icon depends only on the endpoint value: "0" gets the user icon and anything
                // else the terminal icon; both online-status branches set the same image.
                if ("0".equals(contactBean.getUsrIsEndpoint())) {
                    if (contactBean.getOnLineStatus() == 0) {
                        viewHolder.ivBox.setImageResource(R.drawable.icon_user_online);
                    } else {
                        viewHolder.ivBox.setImageResource(R.drawable.icon_user_online);
                    }
                } else {
                    if (contactBean.getOnLineStatus() == 0) {
                        viewHolder.ivBox.setImageResource(R.drawable.icon_terminal_online);
                    } else {
                        viewHolder.ivBox.setImageResource(R.drawable.icon_terminal_online);
                    }
                }
                viewHolder.ivChoose.setVisibility(View.VISIBLE);
                // Colours the first case-insensitive match of searchContent in the name, using the
                // term's length for the end. Example: name "Alice Wang" and term "WANG" give start
                // 6 and a span over 6 to 10.
                SpannableString spannableString = new SpannableString(contactBean.getUsrNickName());
                String lowerCaseUsername = contactBean.getUsrNickName().toLowerCase(); // 转为小写
                int start = lowerCaseUsername.indexOf(searchContent.toLowerCase());
                if (start != -1) {
                    spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.contact_blue)),  // 字体颜色
                            start, start + searchContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                viewHolder.tvName.setText(spannableString);
                viewHolder.ivRight.setVisibility(View.GONE);
                // Second line is the department path, plus "/duty" when a duty is set, for example
                // "HQ/Sales/Manager".
                if (contactBean.getDuties() == null || "".equals(contactBean.getDuties())) {
                    viewHolder.tvDepartName.setText(showLevelName(contactBean));
                } else {
                    viewHolder.tvDepartName.setText(showLevelName(contactBean) + "/" + contactBean.getDuties());
                }
                viewHolder.tvStatus.setVisibility(View.VISIBLE);
                // Online status 0 shows offline, 1 online, and any other value in-conference.
                if (contactBean.getOnLineStatus() == 0) {
                    viewHolder.tvStatus.setText(String.format("[%s]", getString(R.string.contact_status_offline)));
                } else if (contactBean.getOnLineStatus() == 1) {
                    viewHolder.tvStatus.setText(String.format("[%s]", getString(R.string.contact_status_online)));
                } else {
                    viewHolder.tvStatus.setText(String.format("[%s]", getString(R.string.contact_status_inconference)));
                }
            } else {
                // Same case-insensitive highlight as for people, applied to the department name.
                SpannableString spannableString = new SpannableString(contactBean.getDepartmentName());
                String lowerCaseUsername = contactBean.getDepartmentName().toLowerCase(); // 转为小写
                int start = lowerCaseUsername.indexOf(searchContent.toLowerCase());
                if (start != -1) {
                    spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.contact_blue)),  // 字体颜色
                            start, start + searchContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                viewHolder.ivChoose.setVisibility(View.GONE);
                if (contactBean.isShowHead()) {
                    viewHolder.tvDepartTitle.setVisibility(View.VISIBLE);
                    viewHolder.tvDepartTitle.setText(getString(R.string.contacts_department));
                } else {
                    viewHolder.tvDepartTitle.setVisibility(View.GONE);
                }
                viewHolder.tvStatus.setVisibility(View.GONE);
                viewHolder.ivRight.setVisibility(View.VISIBLE);
                viewHolder.ivBox.setImageResource(R.drawable.box);
                viewHolder.ivBox.setVisibility(View.VISIBLE);
                viewHolder.tvName.setText(spannableString);
                viewHolder.tvDepartName.setText(showDepartLeveName(contactBean));
            }

            return convertView;
        }

        /**
         * Only swaps the reference; callers must call notifyDataSetChanged themselves, as handler
         * case 1 does.
         */
        public void setList(List<ContactBean> list) {
            this.list = list;
        }

        /**
         * Caches one row's views in the row's tag so getView skips findViewById on reuse.
         */
        private class ViewHolder {
            private ImageView ivBox;
            private ImageView ivRight;
            private TextView tvName;
            private ImageView ivChoose;
            private TextView tvDepartTitle;
            private TextView tvDepartName;
            private TextView tvStatus;
        }
    }
}
