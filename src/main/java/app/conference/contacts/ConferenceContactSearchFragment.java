/*
 * Searches the organisation's people and departments by the text typed into the search field and
 * lets the user pick people for a conference. Pressing Enter starts a chain of HTTP posts: a
 * user-id search, a user-detail subscribe, a department-id search and a department-detail
 * subscribe, each started from the previous one's success callback. People are rebuilt into the
 * shared contacts list first and departments are appended after them, so both kinds of result
 * share one adapter. Tapping a person toggles them in the selection held by ZjMainActivity.
 * Tapping a department opens that department's contact list in the hosting
 * StartConferenceActivity.
 */
package app.conference.contacts;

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

import session.UserSession;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.conference.StartConferenceActivity;
import com.pelrolin.parser.Protocol;

import app.ui.ContactTreeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.net.KeyboardUtil;
import app.net.LocalHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v4.ContactsFragmentBinding;

/**
 * Needs a StartConferenceActivity host, because setup and department clicks cast getActivity() to
 * it.
 */
public class ConferenceContactSearchFragment extends Fragment implements View.OnClickListener {

    ContactsFragmentBinding binding;
    /**
     * Replaced by each user-id search result and then passed on to subscribeUsers.
     */
    private List<Integer> userIds = new ArrayList<>();
    private List<Integer> departmentIds = new ArrayList<>();
    /**
     * The single list the adapter shows: people first, then endpoints, then departments. Adapter
     * positions index straight into it.
     */
    private List<ContactBean> contacts = new ArrayList<>();
    /**
     * Holds the endpoint entries of one addUsers pass so they can be appended after all the
     * people.
     */
    private List<ContactBean> endpointContacts = new ArrayList<>();
    private ContactTreeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ContactsFragmentBinding.inflate(inflater);
        initViews();
        return binding.getRoot();
    }

    private void initViews() {
        binding.clearButton.setOnClickListener(this);
        binding.backButton.setOnClickListener(this);
        // search_input is the cloud search's field on the shared layout.
        binding.searchInput.setVisibility(View.GONE);
        ((StartConferenceActivity) getActivity()).hideBottomBar();
        // Returning false from the lambda leaves the key event unconsumed, so the EditText still
        // handles Enter itself.
        binding.searchEditText.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));
        showSoftKeyboard(getActivity(), binding.searchEditText);
        // The adapter starts with an empty list and is filled only by adapter.setContacts calls
        // made after a search.
        adapter = new ContactTreeAdapter(new ArrayList<>(), getActivity(), (position, contact) -> onContactClick(position, contact));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setAdapter(adapter);
    }

    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        // Only the Enter key-down starts a search, so one key press does not fire two searches on
        // key-down and key-up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            binding.searchEditText.getText().toString();
            // An empty field skips the search and leaves the old results on screen, but the
            // keyboard is still hidden.
            if (!"".equals(binding.searchEditText.getText().toString())) {
                // The list is emptied before the requests go out. If the user search finds nobody,
                // only departments are appended and the people from the last search do not come
                // back.
                contacts.clear();
                searchUsers(binding.searchEditText.getText().toString());
            }
            KeyboardUtil.hideKeyboard(getActivity());
        }
        return false;
    }

    private void onContactClick(int position, ContactBean contact) {
        // People toggle selection. Any entry that is not a person is a department row and opens
        // that department instead.
        if (contact.isPeople()) {
            String usrId = UserSession.getInstance().getUserId() + "";
            // The current user cannot be selected
            if (contact.getUsrId().equals(usrId)) {
                return;
            }
            // The choose flag is read from contacts at the adapter position, which relies on the
            // adapter having been given this same list. The shared selection is updated before the
            // flag flips, so both change together.
            if (contacts.get(position).isChoose()) {
                ZjMainActivity.getInstance().removeSelectedContact(contact);
            } else {
                ZjMainActivity.getInstance().addSelectedContact(contact);
            }
            contacts.get(position).setChoose(!contacts.get(position).isChoose());
            adapter.setContacts(contacts);
        } else {
            ConferenceContactsFragment fragment = ConferenceContactsFragment.newInstance(2, contact.getDepartmentId(),
                    contact.getDepartmentName());
            ((StartConferenceActivity) getActivity()).showFragment(fragment, "contact_fragment");
        }
    }

    public static ConferenceContactSearchFragment newInstance() {
        ConferenceContactSearchFragment fragment = new ConferenceContactSearchFragment();
        return fragment;
    }

    // Every requested id is sent with a last-modify time of 0
    private void fillRequestArrays(List<Integer> ids, JSONArray idArray, JSONArray modifyTimeArray) {
        // An empty id list leaves both arrays empty. For ids [7, 9] the arrays become [7, 9] and
        // [0, 0].
        if (ids.size() > 0) {
            for (int i = 0; i < ids.size(); i++) {
                idArray.put(ids.get(i));
                modifyTimeArray.put(0);
            }
        }
    }

    private void addDepartments(JSONArray nameArray, JSONArray idArray, JSONArray belongDepartmentList) {
        // Reads the three response arrays by the same index. A JSON error on one entry skips only
        // that department.
        for (int i = 0; i < nameArray.length(); i++) {
            ContactBean depart = new ContactBean();
            try {
                // Only the first department gets the head flag. Because departments are appended
                // after people, the department group gets its own heading.
                if (i == 0) {
                    depart.setShowHead(true);
                }
                depart.setDepartmentId(String.valueOf(idArray.get(i)));
                depart.setDepartmentName(String.valueOf(nameArray.get(i)));
                depart.setPeople(false);
                List<String> list = new ArrayList<>();
                for (int j = 0; j < belongDepartmentList.getJSONArray(i).length(); j++) {
                    list.add(belongDepartmentList.getJSONArray(i).getString(j));
                }
                depart.setDepartFatherList(list);
                contacts.add(depart);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Marks the people that are already in the selection
    private void markSelected() {
        List<ContactBean> selected = ZjMainActivity.getInstance().getSelectedContacts();
        // Only people are compared. Department rows in the list are left untouched.
        for (int i = 0; i < contacts.size(); i++) {
            ContactBean contact = contacts.get(i);
            if (contact.isPeople()) {
                // A person whose id matches any selected entry becomes chosen and the loop stops.
                // When the selection is empty the inner loop never runs, so the flag is not
                // changed.
                for (int j = 0; j < selected.size(); j++) {
                    if (contact.getUsrId().equals(selected.get(j).getUsrId())) {
                        contact.setChoose(true);
                        break;
                    } else {
                        contact.setChoose(false);
                    }
                }
            }
        }
    }

    private List<Integer> toIntList(JSONArray idArray) {
        List<Integer> ids = new ArrayList<>();
        // A null or empty array gives an empty list. Entries that cannot be read as int are
        // dropped, so the result can be shorter than the array.
        if (idArray != null) {
            if (idArray.length() > 0) {
                for (int i = 0; i < idArray.length(); i++) {
                    try {
                        ids.add(idArray.getInt(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ids;
    }

    /**
     * synchronized covers only building and sending the request. The callback runs later, outside
     * the lock.
     */
    public synchronized void searchDepartments(String key) {
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/departments/department_ids/search/";
        JSONObject jsonObject = new JSONObject();
        JSONArray filterType = new JSONArray();
        JSONArray filterValue = new JSONArray();
        filterType.put("department_name");
        filterValue.put(key);
        try {
            jsonObject.put("filter_type", filterType);
            jsonObject.put("filter_value", filterValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The headers map is sent empty. The session id travels inside the URL instead.
        HashMap<String, String> heads = new HashMap<>();
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), heads, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jo = new JSONObject(body);
                    JSONArray idArray = jo.getJSONArray("department_ids");
                    // A response without department_ids throws a JSONException, which is printed
                    // and leaves the views unchanged.
                    departmentIds = toIntList(idArray);
                    binding.recyclerView.setVisibility(View.VISIBLE);
                    binding.emptyLayout.setVisibility(View.GONE);
                    // With no matching departments, the empty view appears only if no people were
                    // found either. Otherwise the people already in contacts are pushed to the
                    // adapter.
                    if (departmentIds.size() == 0) {
                        if (contacts.size() == 0)
                        {
                            binding.emptyLayout.setVisibility(View.VISIBLE);
                            binding.recyclerView.setVisibility(View.GONE);
                        }
                        else
                            adapter.setContacts(contacts);
                    } else {
                        subscribeDepartments(departmentIds);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public synchronized void subscribeDepartments(List<Integer> ids) {
        // Posts to the path of the search endpoint without its search suffix, asking for details
        // of the ids just found.
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/departments/department_ids/";
        JSONObject jsonObject = new JSONObject();
        JSONArray idArray = new JSONArray();
        JSONArray ModifyTime = new JSONArray();
        fillRequestArrays(ids, idArray, ModifyTime);

        try {
            // The key is the concatenation cmdid, and its value names the request.
            jsonObject.put("cmd" + "id", "subscribe_department");
            jsonObject.put("department_ids", idArray);
            jsonObject.put("last_modify_dtms", ModifyTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> heads = new HashMap<>();
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), heads, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jo = new JSONObject(body);
                    JSONArray idArray = jo.getJSONArray("department_ids");
                    JSONArray nameArray = jo.getJSONArray("department_names");
                    JSONArray belongDepartmentList = jo.getJSONArray("belong_to_dep_names");
                    addDepartments(nameArray, idArray, belongDepartmentList);
                    // The list holds people from the user step plus the departments just added, so
                    // the empty view shows only when both are empty.
                    if (contacts.isEmpty()) {
                        binding.emptyLayout.setVisibility(View.VISIBLE);
                        binding.recyclerView.setVisibility(View.GONE);
                    } else {
                        binding.emptyLayout.setVisibility(View.GONE);
                        binding.recyclerView.setVisibility(View.VISIBLE);
                    }
                    adapter.setContacts(contacts);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void searchUsers(String key) {
        // An error response leaves the list and the views as they were, because every onError here
        // has an empty body.
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/usrs/usr_id/search/";
        HashMap<String, String> heads = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        JSONArray filterType = new JSONArray();
        JSONArray filterValue = new JSONArray();
        filterType.put("nick_name");
        filterValue.put(key);
        try {
            // The user search filters on nick_name with the whole typed text as the value.
            jsonObject.put("cmd" + "id", "search_usr");
            jsonObject.put("filter_type", filterType);
            jsonObject.put("filter_value", filterValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), heads, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jo = new JSONObject(body);
                    JSONArray idArray = jo.getJSONArray("usr_ids");
                    userIds = toIntList(idArray);
                    // No matching users skips the detail request and goes straight to the
                    // department search. The key is read again from the field, so text edited
                    // since Enter is used.
                    if (userIds.size() == 0) {
                        searchDepartments(binding.searchEditText.getText().toString());
                    } else {
                        subscribeUsers(userIds);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each requested id is sent with modify time 0, the same form as subscribeDepartments.
     */
    private void subscribeUsers(List<Integer> ids) {
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/usrs/usr_ids/";
        HashMap<String, String> heads = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        JSONArray idArray = new JSONArray();
        JSONArray ModifyTime = new JSONArray();
        fillRequestArrays(ids, idArray, ModifyTime);
        try {
            jsonObject.put("cmd" + "id", "subscribe_usr");
            jsonObject.put("usr_ids", idArray);
            jsonObject.put("last_modify_dtms", ModifyTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), heads, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jo = new JSONObject(body);
                    JSONArray nickNames = jo.getJSONArray("nick_names");
                    JSONArray idArray = jo.getJSONArray("usr_ids");
                    JSONArray isEndpoints = jo.getJSONArray("is_endpoints");
                    JSONArray loginIds = jo.getJSONArray("login_ids");
                    JSONArray currentDepartments = jo.getJSONArray("current_department");
                    JSONArray emails = jo.getJSONArray("emails");
                    JSONArray cuids = jo.getJSONArray("cuids");
                    JSONArray duties = jo.getJSONArray("duties");
                    JSONArray belong_to_dep_names = jo.getJSONArray("belong_to_dep_names");
                    // online_status is read with opt, so it may be missing. Every other array is
                    // required, and a missing one aborts the whole callback before anything is
                    // added.
                    JSONArray statusArray = jo.optJSONArray("online_status");
                    addUsers(nickNames, idArray, isEndpoints, loginIds, currentDepartments, emails, cuids, belong_to_dep_names, duties, statusArray);
                    // The selection marks are applied before the department search runs, so people
                    // picked in earlier searches show as chosen again.
                    markSelected();
                    // The department search always follows the user step, and its results are
                    // appended after the people now in contacts.
                    searchDepartments(binding.searchEditText.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showSoftKeyboard(Context context, EditText mEditText) {
        // The field is made focusable and focused first, so the keyboard that is then requested
        // has a view to type into.
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so it opens when it is hidden.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // People come first, endpoints ("0") are appended after them and entries marked "2" are skipped
    public void addUsers(JSONArray nickNames, JSONArray idArray, JSONArray isEndpoints, JSONArray loginIds, JSONArray currentDepartments,
                         JSONArray emails, JSONArray cuids, JSONArray belong_to_dep_names, JSONArray duties, JSONArray statusArray) {
        // Both lists are cleared here, which drops any department rows from an earlier pass before
        // people are added.
        contacts.clear();
        endpointContacts.clear();
        for (int i = 0; i < nickNames.length(); i++) {
            ContactBean contactBean = new ContactBean();
            contactBean.setPeople(true);
            try {
                contactBean.setUsrNickName(nickNames.getString(i));
                contactBean.setUsrId(String.valueOf(idArray.getInt(i)));
                // String.valueOf turns a numeric flag such as 0 into "0", which makes the string
                // comparisons below match numbers and strings alike.
                contactBean.setUsrIsEndpoint(String.valueOf(isEndpoints.get(i)));
                contactBean.setUsrLoginId(loginIds.getString(i));
                contactBean.setEmail(emails.getString(i));
                contactBean.setUsrCuid(cuids.getString(i));
                contactBean.setDuties(duties.getString(i));
                // When the status array is absent, the status is simply not set.
                if (statusArray != null) {
                    contactBean.setOnLineStatus(statusArray.getInt(i));
                }
                // Each user has a list of department paths, and each path is a list of names, so
                // this builds a two-level list.
                JSONArray jsonArray = belong_to_dep_names.getJSONArray(i);
                List<List<String>> listAnother = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONArray array = jsonArray.getJSONArray(j);
                    List<String> list = new ArrayList<>();
                    for (int k = 0; k < array.length(); k++) {
                        list.add(array.getString(k));
                    }
                    listAnother.add(list);
                }
                contactBean.setDepartListAnother(listAnother);
                // For flags ["1","0","2","1"] on users u0 to u3, contacts becomes [u0, u3],
                // endpoints become [u1], and u2 is dropped.
                if ("0".equals(contactBean.getUsrIsEndpoint())) {
                    endpointContacts.add(contactBean);
                } else if ("2".equals(contactBean.getUsrIsEndpoint())) {
                } else {
                    contacts.add(contactBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The head flag goes on the first person before endpoints are appended. If only endpoints
        // were found, no entry is given a head.
        if (contacts.size() > 0) {
            contacts.get(0).setShowHead(true);
        }
        // Continuing the example, the final list is [u0, u3, u1], with the head flag on u0.
        contacts.addAll(endpointContacts);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // The fragment is popped from the back stack and then the keyboard is hidden for
                // this fragment's view.
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.hideKeyboardFrom(getActivity(), getView());
                break;
            case R.id.clear_button:
                // Clearing the text leaves the current results on screen. Only a new Enter
                // replaces them.
                binding.searchEditText.setText("");
                break;
        }
    }
}
