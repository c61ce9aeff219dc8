/*
 * Runs a two-stage search for a conference contact picker and shows users and departments in one
 * list. Pressing Enter in the search field clears the list and searches users by nick name. When
 * users are found, their details are loaded and their selection is restored from the shared
 * selection in ZjMainActivity. A department-name search then follows, and any department details
 * are appended after the users. Each stage starts the next one from its success callback, and all
 * stages share contactBeanList. Tapping a user toggles its selection in ZjMainActivity, while
 * tapping a department opens that department's contact fragment.
 */
package com.pelrolin.fragment.contacts.conference;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.adapters.SearchConferenceAdapter;
import com.pelrolin.databinding.FragmentConferenceSearchBinding;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.parser.Protocol;
import app.net.LocalHttpClient;
import app.net.KeyboardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索联系人
 */
public class SearchConferenceFragment extends Fragment implements View.OnClickListener {
    /**
     * Created in onCreateView before initData runs, since initData wires every listener through
     * it.
     */
    FragmentConferenceSearchBinding binding;
    private SearchConferenceAdapter mAdapter;
    /**
     * Replaced, not appended to, by each user-search response.
     */
    private List<Integer> userIdList = new ArrayList();
    /**
     * Replaced by each department-search response and passed to fetchDo.
     */
    private List<Integer> departmentIdList = new ArrayList();
    /**
     * The list the adapter shows: user entries first, then endpoint-"0" users, then departments;
     * the click handler indexes it by adapter position.
     */
    private List<ContactBean> contactBeanList = new ArrayList();
    /**
     * Scratch list that holds users whose endpoint flag is "0" so getContactListP can move them
     * behind the other users.
     */
    private List<ContactBean> peopleList = new ArrayList<>();

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; newInstance
     * just calls it.
     */
    public SearchConferenceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the root is returned and attached by the fragment manager.
        binding = FragmentConferenceSearchBinding.inflate(inflater);
        initData();
        return binding.getRoot();
    }

    public static SearchConferenceFragment newInstance() {
        return new SearchConferenceFragment();
    }

    private void initData() {
        binding.tvCancel.setOnClickListener(this);
        binding.ivDelete.setOnClickListener(this);
        ((StartConferenceActivity) getActivity()).showBottomBar();
        // Runs a search only on the key-down of Enter; returning false lets the key event continue
        // to default handling.
        binding.searchEditMeet.setOnKeyListener((view, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                binding.searchEditMeet.getText().toString();
                // An empty query starts no request, but the keyboard is still hidden below.
                if (!"".equals(binding.searchEditMeet.getText().toString())) {
                    // Cleared before the request so stale results are not mixed in if later stages
                    // append to the list.
                    contactBeanList.clear();
                    fetchSearchPeopleId(binding.searchEditMeet.getText().toString());
                }
                KeyboardUtil.hideKeyboard(getActivity());

            }
            return false;
        });
        forceOpenSoftKeyboard(getActivity(), binding.searchEditMeet);
        // Starts empty; results arrive later through updateList with contactBeanList.
        mAdapter = new SearchConferenceAdapter(new ArrayList<>(), getActivity(), (position, bean) -> {
            if (bean.isPeople()) {
                String accountId = ZjPreferences.instance().getAccountId() + "";
                // The signed-in user's own entry cannot be toggled.
                if (bean.getUsrId().equals(accountId)) {
                    return;
                }
                // Reads the flag from contactBeanList at the tapped position, so the shared
                // selection is updated before the flag is flipped and the list is redrawn.
                if (contactBeanList.get(position).isChoose()) {
                    ZjMainActivity.getInstance().removeSelectedContact(bean);
                } else {
                    ZjMainActivity.getInstance().addSelectedContact(bean);
                }
                contactBeanList.get(position).setChoose(!contactBeanList.get(position).isChoose());
                mAdapter.updateList(contactBeanList);
            } else {
                //跳转到部门界面
                ContactConferenceFragment fragment = ContactConferenceFragment.newInstance(ContactConferenceFragment.UNROOT, bean.getDepartmentId(), bean.getDepartmentName());
                ((StartConferenceActivity) getActivity()).showFragment(fragment, "contact_fragment");
            }
        });
        binding.recyclerContact.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerContact.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Cancel leaves the search screen, and the delete icon only clears the query text.
        switch (v.getId()) {
            case R.id.tvCancel:
                // The back stack is popped first and the keyboard is hidden afterwards, using this
                // fragment's view.
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.hideKeyboardFrom(getActivity(), getView());
                break;
            case R.id.ivDelete:
                binding.searchEditMeet.setText("");
                break;
        }
    }

    /**
     * 获取搜索的人员ID
     */
    public void fetchSearchPeopleId(String filterValue) {
        // The session id is placed in the URL path, so the request is tied to the current login.
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/usrs/usr_id/search/";
        HashMap<String, String> headMap = new HashMap<>();
        JSONObject mainObject = new JSONObject();
        JSONArray nickNameArray = new JSONArray();
        JSONArray stringArray = new JSONArray();
        nickNameArray.put("nick_name");
        stringArray.put(filterValue);

        // Body has the form
        // {"cmdid":"search_usr","filter_type":["nick_name"],"filter_value":[query]}.
        try {
            mainObject.put("cmdid", "search_usr");
            mainObject.put("filter_type", nickNameArray);
            mainObject.put("filter_value", stringArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, mainObject.toString(), headMap, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("usr_ids");
                    // With no matching user ids the detail request is skipped and the department
                    // search runs at once, reading the query again from the text field.
                    userIdList = getIdList(jsonArray);
                    if (userIdList.size() == 0)
                        fetchDepartmentD(binding.searchEditMeet.getText().toString());
                    else {
                        fetchContactInfo(userIdList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    /**
     * 根据人员ID搜索人员
     */
    private void fetchContactInfo(List<Integer> userId) {
        // Loads full user records for the ids found by fetchSearchPeopleId.
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/usrs/usr_ids/";
        HashMap<String, String> headMap = new HashMap<String, String>();
        JSONObject mainObject = new JSONObject();
        JSONArray userIdArray = new JSONArray();
        JSONArray modifyDtmArray = new JSONArray();
        // Sends a 0 modify time for every id; for example, ids [5, 9] give usr_ids [5, 9] and
        // last_modify_dtms [0, 0].
        putIdParms(userId, userIdArray, modifyDtmArray);
        try {
            mainObject.put("cmdid", "subscribe_usr");
            mainObject.put("usr_ids", userIdArray);
            mainObject.put("last_modify_dtms", modifyDtmArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, mainObject.toString(), headMap, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Each array is indexed per user; if any required key is missing, getJSONArray
                    // throws and the whole response is ignored.
                    JSONArray nickNameArray = object.getJSONArray("nick_names");
                    JSONArray userIdArray = object.getJSONArray("usr_ids");
                    JSONArray isEndPointArray = object.getJSONArray("is_endpoints");
                    JSONArray loginIdArray = object.getJSONArray("login_ids");
                    JSONArray departmentIdArray = object.getJSONArray("current_department");
                    JSONArray emailArray = object.getJSONArray("emails");
                    JSONArray cuidArray = object.getJSONArray("cuids");
                    JSONArray dutiesArray = object.getJSONArray("duties");
                    JSONArray departmentNameArray = object.getJSONArray("belong_to_dep_names");
                    // optJSONArray returns null when online_status is absent, and getContactListP
                    // then skips the status.
                    JSONArray statusArray = object.optJSONArray("online_status");

                    getContactListP(nickNameArray, userIdArray, isEndPointArray, loginIdArray, departmentIdArray,
                            emailArray, cuidArray, departmentNameArray, dutiesArray, statusArray);
                    // Selection must be restored after the list is rebuilt, because
                    // getContactListP creates new bean objects.
                    setUsrChooseStatus();
                    // Department results are appended after the users, so this runs only once the
                    // user list is complete.
                    fetchDepartmentD(binding.searchEditMeet.getText().toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg) {
            }
        });
    }

    /**
     * 根据部门ID获取部门信息
     */
    public synchronized void fetchDo(List<Integer> ids) {
        // Fetches names and parent paths for the department ids found by fetchDepartmentD.
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/departments/department_ids/";
        JSONObject object = new JSONObject();
        JSONArray dataArray = new JSONArray();
        JSONArray arrayID = new JSONArray();
        putIdParms(ids, dataArray, arrayID);
        try {
            object.put("cmdid", "subscribe_department");
            object.put("department_ids", dataArray);
            object.put("last_modify_dtms", arrayID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headMap = new HashMap<String, String>();
        LocalHttpClient.getInstance().postWithParams(url, object.toString(), headMap, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray departmentIdArray = object.getJSONArray("department_ids");
                    JSONArray departmentNameArray = object.getJSONArray("department_names");
                    JSONArray departmentFatherArray = object.getJSONArray("belong_to_dep_names");
                    // Appends department entries after the users already in contactBeanList.
                    setDepartment(departmentNameArray, departmentIdArray, departmentFatherArray);
                    // Visibility is based on the combined list, so the empty text shows only when
                    // neither users nor departments were found.
                    if (contactBeanList.isEmpty()) {
                        binding.emptyTv.setVisibility(View.VISIBLE);
                        binding.recyclerContact.setVisibility(View.GONE);
                    } else {
                        binding.emptyTv.setVisibility(View.GONE);
                        binding.recyclerContact.setVisibility(View.VISIBLE);
                    }
                    mAdapter.updateList(contactBeanList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg) {
            }
        });
    }

    /**
     * 按部门名称搜索
     */
    public synchronized void fetchDepartmentD(String name) {
        // Unlike the user search, this body carries no cmdid field.
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/departments/department_ids/search/";
        JSONObject object = new JSONObject();
        JSONArray filterArray = new JSONArray();
        JSONArray stringArray = new JSONArray();
        filterArray.put("department_name");
        stringArray.put(name);
        try {
            object.put("filter_type", filterArray);
            object.put("filter_value", stringArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headMap = new HashMap<String, String>();
        LocalHttpClient.getInstance().postWithParams(url, object.toString(), headMap, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray departmentIdArray = object.getJSONArray("department_ids");
                    departmentIdList = getIdList(departmentIdArray);
                    // The list is shown by default and hidden again below only when nothing at all
                    // matched.
                    binding.recyclerContact.setVisibility(View.VISIBLE);
                    binding.emptyTv.setVisibility(View.GONE);
                    if (departmentIdList.size() == 0) {
                        // Covers both paths: after a user search with no hits, contactBeanList is
                        // still empty from the Enter handler.
                        if (contactBeanList.size() == 0) {//用户、部门都搜不到
                            binding.emptyTv.setVisibility(View.VISIBLE);
                            binding.recyclerContact.setVisibility(View.GONE);
                        } else {//只有用户可以搜到
                            mAdapter.updateList(contactBeanList);
                        }
                    } else {
                        // Results are shown by fetchDo's callback once department details arrive.
                        fetchDo(departmentIdList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg) {
            }
        });
    }

    /**
     * 处理获取人员列表数据
     */
    public void getContactListP(JSONArray nickName, JSONArray userId, JSONArray isEndPoint, JSONArray loginIdArray,
                                JSONArray departmentIdArray, JSONArray emailArray, JSONArray cuidArray, JSONArray departmentNameArray,
                                JSONArray dutiesArray, JSONArray statuesArray) {
        // Rebuilds the user part of the list from scratch, so any earlier entries are dropped.
        contactBeanList.clear();
        peopleList.clear();
        // All arrays are treated as parallel to nickName; a JSONException for one index skips only
        // that user.
        for (int i = 0; i < nickName.length(); i++) {
            ContactBean contactBean = new ContactBean();
            contactBean.setPeople(true);
            try {
                contactBean.setUsrNickName(nickName.getString(i));
                contactBean.setUsrId(userId.getInt(i) + "");
                // The raw value is stringified, so a number 1 and a string "1" both become "1".
                contactBean.setUsrIsEndpoint(isEndPoint.get(i) + "");
                contactBean.setUsrLoginId(loginIdArray.getString(i));
                contactBean.setEmail(emailArray.getString(i));
                contactBean.setUsrCuid(cuidArray.getString(i));
                contactBean.setDuties(dutiesArray.getString(i));
                if (statuesArray != null)
                    contactBean.setOnLineStatus(statuesArray.getInt(i));
                // Each user has a list of department paths, each path a list of names; for
                // example, [["Head","Sales"]] gives one path Head → Sales.
                JSONArray departmentPaths = departmentNameArray.getJSONArray(i);
                List<List<String>> departChooseList = new ArrayList<>();
                for (int j = 0; j < departmentPaths.length(); j++) {
                    JSONArray array = departmentPaths.getJSONArray(j);
                    List<String> namePath = new ArrayList<>();
                    for (int k = 0; k < array.length(); k++) {
                        namePath.add(array.getString(k));
                    }
                    departChooseList.add(namePath);
                }
                contactBean.setDepartListAnother(departChooseList);
                // Endpoint "0" users go to peopleList, "2" users are dropped, and any other value
                // is listed first.
                if ("0".equals(contactBean.getUsrIsEndpoint())) {
                    peopleList.add(contactBean);
                } else if (!"2".equals(contactBean.getUsrIsEndpoint()))
                    contactBeanList.add(contactBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only the first entry of the leading group gets a header; if that group is empty, no user
        // entry gets one.
        if (contactBeanList.size() > 0) {
            contactBeanList.get(0).setShowHead(true);
        }
        // Appends the endpoint-"0" users behind the others.
        contactBeanList.addAll(peopleList);
    }

    /**
     * Fills two parallel arrays, one id per entry plus a matching 0 modify time.
     */
    private void putIdParms(List<Integer> id, JSONArray dataArray, JSONArray arrayId) {
        if (id.size() > 0) {
            for (int i = 0; i < id.size(); i++) {
                dataArray.put(id.get(i));
                arrayId.put(0);
            }
        }
    }

    /**
     * Builds one non-user entry per department, with the first getting a header, and appends each
     * to contactBeanList.
     */
    private void setDepartment(JSONArray departmentName, JSONArray departmentId, JSONArray departmentFather) {
        for (int i = 0; i < departmentName.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                if (i == 0)
                    contactBean.setShowHead(true);
                // String.valueOf accepts ids sent as either numbers or strings.
                contactBean.setDepartmentId(String.valueOf(departmentId.get(i)));
                contactBean.setDepartmentName(String.valueOf(departmentName.get(i)));
                contactBean.setPeople(false);
                List<String> father = new ArrayList<>();
                // Copies this department's list of parent names into a flat list.
                for (int j = 0; j < departmentFather.getJSONArray(i).length(); j++) {
                    father.add(departmentFather.getJSONArray(i).getString(j));
                }
                contactBean.setDepartFatherList(father);
                contactBeanList.add(contactBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置用户被选中状态
     */
    private void setUsrChooseStatus() {
        // Marks each user entry as chosen when its usrId string equals that of any contact in the
        // shared selection.
        List<ContactBean> chooseList = ZjMainActivity.getInstance().getSelectedContacts();
        for (int i = 0; i < contactBeanList.size(); i++) {
            ContactBean bean = contactBeanList.get(i);
            if (bean.isPeople()) {
                // A mismatch sets false, and a later match overrides it and stops the scan; with
                // an empty selection the entry's flag is not touched.
                for (int j = 0; j < chooseList.size(); j++) {
                    if (bean.getUsrId().equals(chooseList.get(j).getUsrId())) {
                        bean.setChoose(true);
                        break;
                    } else
                        bean.setChoose(false);
                }
            }
        }
    }

    /**
     * 解析ID
     */
    private List<Integer> getIdList(JSONArray arrayId) {
        // A null or empty array gives an empty list; entries that are not ints are skipped after
        // printing the trace.
        List<Integer> idList = new ArrayList<>();
        if (arrayId != null && arrayId.length() > 0) {
            for (int i = 0; i < arrayId.length(); i++) {
                try {
                    idList.add(arrayId.getInt(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return idList;
    }

    /**
     * 强制打开软键盘
     */
    public void forceOpenSoftKeyboard(Context context, EditText editText) {
        //设置可获得焦点
        editText.setFocusable(true);
        // The field must be focusable in touch mode before requestFocus can give it focus.
        editText.setFocusableInTouchMode(true);
        //请求获得焦点
        editText.requestFocus();
        // toggleSoftInput flips the keyboard state, so it opens the keyboard only when it is
        // hidden at this point.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //切换软键盘显示
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
