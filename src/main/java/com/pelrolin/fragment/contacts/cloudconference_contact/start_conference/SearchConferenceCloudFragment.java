/*
 * Runs a search page in the conference contact picker. Pressing Enter in the search box sends a
 * user search, and its success callback starts a department search with the same text, so the list
 * is rebuilt as terminals, then other users, then departments. Both results land in
 * contactBeanList, which the adapter redraws from. Tapping a person row adds it to or removes it
 * from the selection list held by ZjMainActivity; tapping a department row opens that department's
 * contact page through the host activity. Selection flags are copied from that shared list after
 * each user search and whenever the page is shown again.
 */
package com.pelrolin.fragment.contacts.cloudconference_contact.start_conference;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.pelrolin.adapters.SearchConferenceCloudAdapter;
import com.pelrolin.databinding.FragmentConferenceSearchBinding;
import com.pelrolin.bean.ContactBean;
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

public class SearchConferenceCloudFragment extends Fragment implements View.OnClickListener {
    /**
     * View binding inflated in onCreateView; every listener and callback below reads views through
     * it, so it must be set before initData runs.
     */
    FragmentConferenceSearchBinding binding;
    private List<Integer> userIdList =new ArrayList<>();
    private List<Integer> departmentIdList =new ArrayList<>();
    /**
     * Rows handed to the adapter: setPeopleAll rebuilds it, setDepartment extends it, and a tap on
     * a person row toggles its choose flags.
     */
    private List<ContactBean> contactBeanList=new ArrayList<>();
    /**
     * Holds non-terminal users while setPeopleAll runs, so they can be appended after the
     * terminals.
     */
    private List<ContactBean> peopleList=new ArrayList<>();
    private SearchConferenceCloudAdapter mAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
         // Inflated without a parent; initData then wires listeners on the new views before the
         // root is returned.
         binding = FragmentConferenceSearchBinding.inflate(inflater);
        initData();

        return binding.getRoot();
    }
    public static SearchConferenceCloudFragment newInstance() {
        return new SearchConferenceCloudFragment();
    }


    /**
     * Wires the search box, the clear and cancel buttons and the result list. The host must be a
     * StartConferenceCloudActivity, since it is cast to that type here and in the row callback.
     */
    private void initData() {
        binding.tvCancel.setOnClickListener(this);
        binding.ivDelete.setOnClickListener(this);
        ((StartConferenceCloudActivity)getActivity()).showBottomBar();
        binding.searchEditMeet.setOnKeyListener((view, i, keyEvent) -> {

            // Only the key-down half of Enter starts a search, so one press sends one request;
            // returning false leaves the event unconsumed.
            if (i==KeyEvent.KEYCODE_ENTER && keyEvent.getAction()==KeyEvent.ACTION_DOWN){

                String edit=binding.searchEditMeet.getText().toString();
                binding.recyclerContact.setVisibility(View.VISIBLE);
                // An empty box sends nothing and keeps the previous results; any other text,
                // spaces included, is searched.
                if (!"".equals(binding.searchEditMeet.getText().toString())){
                    contactBeanList.clear();
                    fetchSearchUser(binding.searchEditMeet.getText().toString());
                }
                // The keyboard is hidden after every Enter press, whether or not a search was
                // sent.
                KeyboardUtil.hideKeyboard(getActivity());
            }

            return false;
        });
        binding.searchEditMeet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the box has text; clearing through ivDelete runs
                // this again and hides the icon.
                binding.ivDelete.setVisibility(TextUtils.isEmpty(editable.toString())?View.INVISIBLE:View.VISIBLE);
            }
        });
        // Focus and keyboard are requested during setup so the user can type at once.
        forceOpenSoftKeyboard(getActivity(), binding.searchEditMeet);

        // The adapter starts empty; its rows come from contactBeanList through updateList once the
        // searches return.
        mAdapter = new SearchConferenceCloudAdapter(new ArrayList<>(), getActivity(), (position, bean) -> {
            if (bean.isPeople()){
                // The account id is turned into a string so it can be compared with the row's
                // string user id.
                String ss=ZjPreferences.instance().getAccountId()+"";
                if (bean.getUsrId().equals(ss)){//自身不可选
                    return;
                }
                // Compares with the entry at index 1 of the shared selection list, so that list
                // needs at least two entries whenever a person row is tapped.
                if (bean.getUsrId().equals(ZjMainActivity.getInstance().getSelectedContacts().get(1).getUsrId())){//管理员不可选
                    return;
                }

                //子搜索页面需要通过recyclerAdapter更新
                if (position >= contactBeanList.size()) {
                    // A position past the local list stops here, leaving the shared selection
                    // untouched.
                    return;
                }
                // The local row's flag sets the direction: a chosen row is removed from the shared
                // selection and an unchosen one is added, then the flag is flipped to match.
                if (contactBeanList.get(position).isChoose()) {
                    ZjMainActivity.getInstance().removeSelectedContact(bean);
                } else {
                    ZjMainActivity.getInstance().addSelectedContact(bean);
                }
                contactBeanList.get(position).setChoose(!contactBeanList.get(position).isChoose());
                mAdapter.updateList(contactBeanList);
            }else {
                ContactConferenceCloudFragment contactConferenceFragment = null;
                // A department row opens the UNROOT contact page for that department id and name
                // in place of this page. refreshContacts then runs after either a department tap
                // or a person toggle, but not after the early returns above.
                contactConferenceFragment = ContactConferenceCloudFragment.newInstance(ContactConferenceCloudFragment.UNROOT, bean.getDepartmentId(),bean.getDepartmentName());
                ((StartConferenceCloudActivity) getActivity()).switchFragment(contactConferenceFragment, "contact_fragment");
            }
            ((StartConferenceCloudActivity) getActivity()).refreshContacts();
        });
        binding.recyclerContact.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerContact.setAdapter(mAdapter);
    }
    //设置选中的用户为选中状态
    private void setUsrChooseStatus(){
        // Resets each person row's flag and sets it again if any entry in ZjMainActivity's
        // selection has the same user id; department rows are skipped. For example, with selected
        // ids "5" and "9", a row with id "9" ends chosen and a row with id "7" ends unchosen.
        for (int i = 0; i < contactBeanList.size(); i++) {
            ContactBean bean = contactBeanList.get(i);

            if (bean.isPeople()){
                bean.setChoose(false);
                for (int j = 0; j < ZjMainActivity.getInstance().getSelectedContacts().size(); j++) {
                    if (bean.getUsrId().equals(ZjMainActivity.getInstance().getSelectedContacts().get(j).getUsrId())) {
                        contactBeanList.get(i).setChoose(true);
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvCancel:
                // Cancel pops this page off the back stack and hides the keyboard from this page's
                // view.
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.hideKeyboardFrom(getActivity(), getView());
                break;
            case R.id.ivDelete:
                // Clearing the text fires afterTextChanged, which hides ivDelete; the results stay
                // until the next search.
                binding.searchEditMeet.setText("");
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            // Selections may change while this page is hidden, so they are re-applied when it is
            // shown again. This pass clears each person row's flag and sets it again from the
            // choose list.
            setUsrChooseStatus();
            mAdapter.updateList(contactBeanList);

        }
    }

    /**
     * 搜索用户
     */
    private void fetchSearchUser(String userName) {
        // Posts the text as trueName, with departmentId 0 and the stored company id, and sends the
        // session id as a header. If building the body throws, the trace is printed and the
        // request still goes out with whatever fields were set.
        String url = Protocol.URL_CONTACT_CLOUD;
        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyId", ZjPreferences.instance().getCompanyId());
            jsonObject.put("departmentId", 0);
            jsonObject.put("trueName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void  onSuccess(String response) {                         //搜索用户
                // The response must hold a "data" array. If it is missing or the body is not JSON,
                // the exception is printed and neither the list update nor the department search
                // runs.
                try {
                    JSONObject resResult = new JSONObject(response);
                    JSONArray contactJsonArray = resResult.getJSONArray("data");
                        setPeopleAll(contactJsonArray);
                        setUsrChooseStatus();
                    // The department search starts only after the user rows are in place, so
                    // departments always come after people in the list.
                    fetchDepartmentByd(userName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String response) {                               //搜索用户
            }
        });
    }
    //根据组织名称搜索组织数据
    public void fetchDepartmentByd(String departmentName) {
        // Same request shape as the user search, but with departmentName. Its result is added to
        // the rows that setPeopleAll just rebuilt.
        String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyId", ZjPreferences.instance().getCompanyId());
            jsonObject.put("departmentId", 0);
            jsonObject.put("departmentName", departmentName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {                          //搜索列表
                try {
                    JSONObject resResult = new JSONObject(response);
                    JSONArray contactJsonArray = resResult.getJSONArray("data");
                    //获取部门数据
                    setDepartment(contactJsonArray);

                    // The adapter is refreshed with the combined result, even when it is empty.
                    //子搜索页面需要通过adapter更新
                    mAdapter.updateList(contactBeanList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {
            }
        });
    }
    /**
     * 设置通讯录联系人
     */
    public void setPeopleAll(JSONArray contactJsonArray){
        // Rebuilds the list from the user search. Entries whose type is "terminal" go straight
        // into contactBeanList and the rest wait in peopleList; afterwards the first terminal gets
        // the header flag and the other users are appended. For example, types user, terminal,
        // user give terminal (header), user, user. An entry missing subscriberId, account, type or
        // trueName throws and is skipped; optional fields fall back to defaults, so a missing
        // departmentId becomes "0".
        contactBeanList.clear();
        peopleList.clear();
        for (int i = 0; i < contactJsonArray.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                JSONObject jsonObject = null;
                jsonObject = contactJsonArray.getJSONObject(i);
                    // Every entry from the user search, terminals included, is marked as a person
                    // row.
                    contactBean.setPeople(true);
                    contactBean.setUsrId(String.valueOf(jsonObject.getInt("subscriberId")));
                    contactBean.setUsrCuid(jsonObject.getString("account"));
                    contactBean.setUsrIsEndpoint(jsonObject.getString("type"));
                    contactBean.setUsrNickName(jsonObject.getString("trueName"));
                    contactBean.setDepartmentId(String.valueOf(jsonObject.optInt("departmentId")));
                    contactBean.setDuties(jsonObject.optString("position"));
                    contactBean.setSipKey(jsonObject.optString("sipKey"));

                // The department path is copied name by name; a missing array leaves an empty
                // list.
                JSONArray jsonArray = jsonObject.optJSONArray("departmentNamePath");
                List<String> stringList = new ArrayList<>();
                for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
                    String department = jsonArray.optString(j);
                    stringList.add(department);
                }
                contactBean.setDepartFatherList(stringList);

                if (!contactBean.getUsrIsEndpoint().equals("terminal"))
                        peopleList.add(contactBean);

                else    contactBeanList.add(contactBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        if (contactBeanList.size() > 0)
            contactBeanList.get(0).setShowHead(true);
        contactBeanList.addAll(peopleList);
    }
    /**
     * 设置通讯录部门
     */
    public void setDepartment(JSONArray contactJsonArray){
        // Appends one department row per entry without clearing the list, so the users from
        // setPeopleAll stay in front. The row built for index 0 carries the header flag; an entry
        // without id or name throws and is not added.
        for (int i = 0; i < contactJsonArray.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                JSONObject jsonObject = null;
                    jsonObject = contactJsonArray.getJSONObject(i);
                    if (i==0)
                        contactBean.setShowHead(true);
                    contactBean.setPeople(false);
                    contactBean.setDepartmentId(String.valueOf(jsonObject.getInt("id")));
                    contactBean.setDepartmentName(jsonObject.getString("name"));

                    //部门树
                    JSONArray jsonArray = jsonObject.optJSONArray("namePath");
                    List<String> stringList = new ArrayList<>();
                    for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
                        String department = jsonArray.optString(j);
                        stringList.add(department);
                    }
                    contactBean.setDepartFatherList(stringList);
                    contactBeanList.add(contactBean);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

        }
    }
    /**
     * Makes the box focusable, gives it focus and asks the input method service to toggle the soft
     * keyboard. Because it toggles, the keyboard opens only if it is currently hidden.
     */
    public void forceOpenSoftKeyboard(Context context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
