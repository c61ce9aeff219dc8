/*
 * Searches the company directory for people, terminals and departments matching a typed name and
 * lists them with the match highlighted. Pressing Enter stores the query in searchContent and
 * calls fetchSearchUser. Its success handler parses the people with setPeopleAll and then chains
 * fetchDepartmentByd, whose success handler appends departments with setDepartment and either
 * hands contactBeanList to the adapter or shows the empty message. Both requests share
 * contactBeanList, which setPeopleAll clears and setDepartment only appends to, so the people
 * request has to finish first. Tapping a row opens a detail fragment on top of this one through
 * the back stack.
 */
package com.pelrolin.fragment.contacts.cloudconference_contact;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.parser.Protocol;
import app.net.SerializationUtils;
import app.net.LocalHttpClient;
import app.net.KeyboardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchContactCloudFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private TextView tvBack;
    private LayoutInflater mInflater;
    private ImageView ivDelete;
    /**
     * Result rows in display order: terminals first, then other people, then departments. The list
     * is rebuilt on each search and copied into the adapter only after both requests succeed.
     */
    private List<ContactBean> contactBeanList = new ArrayList<>();
    /**
     * Holds non-terminal people during parsing so they can be appended after the terminals.
     */
    private List<ContactBean> peopleList = new ArrayList<>();
    private ListView rvList;
    private ContactNewAdapter mAdapter;
    /**
     * Last submitted query, set only when Enter is pressed; getView highlights this text, not
     * whatever is currently typed.
     */
    private String searchContent = "";

    private EditText etSearch;
    private TextView empty_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.contacts_search, container, false);
        tvBack = view.findViewById(R.id.tvCancel);
        rvList = view.findViewById(R.id.contacts_list_new);
        etSearch = view.findViewById(R.id.search_edit);
        empty_tv = view.findViewById(R.id.empty_tv);
        ivDelete = view.findViewById(R.id.ivDelete);
        // The adapter keeps its own list, and setList replaces that list's contents, so the
        // fragment's lists can change without touching rows already shown.
        mAdapter = new ContactNewAdapter(new ArrayList<ContactBean>());
        rvList.setOnItemClickListener(this);
        rvList.setAdapter(mAdapter);
        tvBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        // The search runs on Enter key-down only; returning false lets the EditText still handle
        // the key itself.
        etSearch.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                String value = etSearch.getText().toString();
                // Made visible on each submit because showEmptyViews hides the list after a search
                // with no results.
                rvList.setVisibility(View.VISIBLE);
                // An empty query sends no request and keeps the previous rows, but the keyboard is
                // still hidden.
                if (!"".equals(etSearch.getText().toString())) {
                    contactBeanList.clear();
                    searchContent = etSearch.getText().toString();
                    fetchSearchUser(etSearch.getText().toString());
                }
                KeyboardUtil.hideKeyboard(getActivity());
            }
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
                // INVISIBLE rather than GONE keeps the delete icon's space in the layout while the
                // field is empty.
                ivDelete.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        forceOpenSoftKeyboard(getActivity(), etSearch);
        return view;
    }

    //软键盘强制弹出
    public void forceOpenSoftKeyboard(Context context, EditText etIMEI) {
        // Focus is taken before the input method call so the keyboard targets this field.
        // toggleSoftInput flips the current keyboard state rather than only showing it.
        etIMEI.setFocusable(true);
        etIMEI.setFocusableInTouchMode(true);
        etIMEI.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 获取人员信息
     */
    private void fetchSearchUser(String userName) {
        // The POST body filters by the user's company and by trueName with departmentId 0, and the
        // session id goes in a header.
        String url = Protocol.URL_CONTACT_CLOUD;
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject params = new JSONObject();
        try {
            params.put("companyId", ZjPreferences.instance().getCompanyId());
            params.put("departmentId", 0);
            params.put("trueName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, params.toString(), headers, new LocalHttpClient.ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // A response without a "data" array throws here, so the department search is
                    // skipped and the list on screen stays as it was.
                    JSONArray jsonArray = object.getJSONArray("data");
                    setPeopleAll(jsonArray);
                    // The department request is chained inside this success handler so the people
                    // are already in contactBeanList before departments are appended.
                    fetchDepartmentByd(userName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String e) {

            }
        });
    }

    /**
     * 获取部门信息
     */
    public void fetchDepartmentByd(String userName) {
        String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject params = new JSONObject();
        try {
            params.put("companyId", ZjPreferences.instance().getCompanyId());
            params.put("departmentId", 0);
            // The same search text is sent as the department name, so one query matches both
            // people and departments.
            params.put("departmentName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, params.toString(), headers, new LocalHttpClient.ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray jsonArray = object.getJSONArray("data");
                    setDepartment(jsonArray);
                    // The list is empty only when neither request produced a row. If parsing
                    // fails, this step is skipped and the adapter keeps its previous rows.
                    if (contactBeanList.size() == 0) {
                        showEmptyViews();
                    } else {
                        // Clears an earlier "no results" message before showing rows.
                        empty_tv.setText("");
                        mAdapter.setList(contactBeanList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String e) {

            }
        });
    }

    public void setPeopleAll(JSONArray data) {
        // 人员信息
        contactBeanList.clear();
        peopleList.clear();
        for (int i = 0; i < data.length(); i++) {
            ContactBean people = new ContactBean();
            try {
                JSONObject person = data.getJSONObject(i);
                people.setPeople(true);
                // subscriberId, account, type and trueName use get methods and throw when absent,
                // which skips that entry. The opt reads below fall back to 0 or an empty string,
                // so a missing departmentId becomes "0".
                people.setUsrId(String.valueOf(person.getInt("subscriberId")));
                people.setUsrCuid(person.getString("account"));
                people.setUsrIsEndpoint(person.getString("type"));
                people.setUsrNickName(person.getString("trueName"));
                people.setDepartmentId(String.valueOf(person.optInt("departmentId")));
                people.setDuties(person.optString("position"));
                people.setSipKey(person.optString("sipKey"));
                JSONArray namePath = person.optJSONArray("departmentNamePath");
                List<String> namePathList = new ArrayList<>();
                // A missing departmentNamePath leaves an empty path, which showDepartLeveName
                // renders as the zongbu string.
                for (int j = 0; namePath != null && j < namePath.length(); j++) {
                    namePathList.add(namePath.optString(j));
                }
                people.setDepartFatherList(namePathList);
                // Terminals go straight into contactBeanList and other types wait in peopleList.
                // For types [user, terminal, user, terminal] the result is both terminals, then
                // both users.
                if (!people.getUsrIsEndpoint().equals("terminal")) {
                    peopleList.add(people);
                } else {
                    contactBeanList.add(people);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The header flag goes on the first row only when it is a terminal; the people appended
        // after it carry no flag of their own.
        if (contactBeanList.size() > 0) {
            contactBeanList.get(0).setShowHead(true);
        }
        contactBeanList.addAll(peopleList);
    }

    public void setDepartment(JSONArray data) {
        for (int i = 0; i < data.length(); i++) {
            ContactBean departBean = new ContactBean();
            try {
                JSONObject object = data.getJSONObject(i);
                // The first department row carries the header flag, so getView draws the
                // department section title above it. If entry 0 fails to parse, no department row
                // gets the flag.
                if (i == 0) {
                    departBean.setShowHead(true);
                }
                departBean.setPeople(false);
                // id and name are required and throw when absent, skipping the entry; namePath is
                // optional.
                departBean.setDepartmentId(String.valueOf(object.getInt("id")));
                departBean.setDepartmentName(object.getString("name"));
                JSONArray leveNames = object.optJSONArray("namePath");
                List<String> leveNameList = new ArrayList<>();
                for (int j = 0; leveNames != null && j < leveNames.length(); j++) {
                    leveNameList.add(leveNames.optString(j));
                }
                departBean.setDepartFatherList(leveNameList);
                // The add is inside the try. An entry that fails to parse is skipped.
                contactBeanList.add(departBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showEmptyViews() {
        // This runs from a network callback, so the fragment may already be detached; without an
        // activity the string resource cannot be read.
        if (getActivity() == null) {
            return;
        }
        empty_tv.setText(getActivity().getResources().getString(R.string.search_none));
        rvList.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                // popBackStack only enqueues the pop, so a count of 1 here means this entry is the
                // last one; the bottom bar is then hidden for a logged-in user.
                getActivity().getSupportFragmentManager().popBackStack();
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1 && ZjPreferences.instance().isLogined()) {
                    ZjMainActivity.getInstance().setBottomBarVisible(false);
                }
                // Closes the keyboard that forceOpenSoftKeyboard opened, using this fragment's
                // view.
                KeyboardUtil.hideKeyboardFrom(getActivity(), getView());
                break;
            case R.id.ivDelete:
                // Clearing the text also hides the delete icon through afterTextChanged, but the
                // list keeps the last results.
                etSearch.setText("");
                break;
        }
    }

    /**
     * Department rows open NewContactsCloudFragment with the bean. This fragment is hidden, not
     * removed, so popping the back stack shows it again with its results and query intact.
     */
    private void showContactInfoFragment(ContactBean bean) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        NewContactsCloudFragment contactsInfoFragment = new NewContactsCloudFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        contactsInfoFragment.setArguments(args);
        transaction.hide(SearchContactCloudFragment.this);
        transaction.add(R.id.fragmentContainer, contactsInfoFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * People and terminals open NewContactsInfoCloudFragment, which reads the "bean" argument in
     * onCreateView.
     */
    private void showContactInfoPeopleFragment(ContactBean bean) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        NewContactsInfoCloudFragment contactsInfoFragment = new NewContactsInfoCloudFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        args.putString("departmentName", getString(R.string.zongbu));
        contactsInfoFragment.setArguments(args);
        transaction.hide(SearchContactCloudFragment.this);
        transaction.add(R.id.fragmentContainer, contactsInfoFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row comes from the adapter's deep-copied list, so the next screen gets a copy rather
        // than the entry held in contactBeanList.
        ContactBean bean = (ContactBean) parent.getItemAtPosition(position);
        if (bean.isPeople()) {
            showContactInfoPeopleFragment(bean);
        } else {
            showContactInfoFragment(bean);
        }
    }

    /**
     * Builds the subtitle path. Levels are joined with "/", an empty or null path gives the zongbu
     * string, and a single level is prefixed with it: ["Sales"] gives zongbu + "/Sales" and ["A",
     * "B"] gives "A/B". The prefix is added in every app model.
     */
    private String showDepartLeveName(ContactBean bean) {
        List<String> departLeveNames = bean.getDepartFatherList();
        StringBuilder sb = new StringBuilder();
        if (departLeveNames != null && departLeveNames.size() > 0) {
            for (int i = 0; i < departLeveNames.size(); i++) {
                if (i == departLeveNames.size() - 1) {
                    sb.append(departLeveNames.get(i));
                } else {
                    sb.append(departLeveNames.get(i));
                    sb.append("/");
                }
            }
        }
        if ("".equals(sb.toString())) {
            return getActivity().getResources().getString(R.string.zongbu);
        } else if (departLeveNames != null && departLeveNames.size() > 0 && departLeveNames.size() <= 1) {
            return getActivity().getResources().getString(R.string.zongbu) + "/" + sb.toString();
        } else {
            return sb.toString();
        }
    }

    private class ContactNewAdapter extends BaseAdapter {
        private List<ContactBean> list;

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactNewAdapter.ViewHolder holder = null;
            ContactBean bean = list.get(position);
            // Child views are inflated and cached only for a new row; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                holder = new ContactNewAdapter.ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_search_item_new, parent, false);
                holder.ivBox = convertView.findViewById(R.id.ivBox);
                holder.ivRight = convertView.findViewById(R.id.ivRight);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.tvDepartTitle = convertView.findViewById(R.id.tvDepartTitle);
                holder.tvStatus = convertView.findViewById(R.id.tvStatus);
                holder.tvDepartName = convertView.findViewById(R.id.tvDepartName);
                holder.ivLineHead = convertView.findViewById(R.id.ivLineHead);
                holder.ivLine = convertView.findViewById(R.id.ivLine);
                convertView.setTag(holder);
            }
            holder = (ContactNewAdapter.ViewHolder) convertView.getTag();
            // Header and line visibility is set in both branches because a recycled row may have
            // shown a different kind of entry.
            if (bean.isPeople()) {
                if (bean.isShowHead()) {
                    holder.tvDepartTitle.setVisibility(View.VISIBLE);
                    holder.tvDepartTitle.setText(getString(R.string.member));
                    holder.ivLine.setVisibility(View.VISIBLE);
                    holder.ivLineHead.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDepartTitle.setVisibility(View.GONE);
                    holder.ivLine.setVisibility(View.GONE);
                    holder.ivLineHead.setVisibility(View.GONE);
                }

                SpannableString spanString = new SpannableString(bean.getUsrNickName());
                holder.ivRight.setVisibility(View.GONE);
                // The match ignores case because both sides are lower-cased, and the span covers
                // the query's length from the match. For "Alice Smith" and query "smi" the index
                // is 6 and characters 6 to 9 turn blue; no match leaves the name uncoloured.
                int startIndex = bean.getUsrNickName().toLowerCase().indexOf(searchContent.toLowerCase());
                if (startIndex != -1) {
                    ForegroundColorSpan span = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.contact_blue));
                    spanString.setSpan(span, startIndex, startIndex + searchContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.tvName.setText(spanString);
                if (!"terminal".equals(bean.getUsrIsEndpoint())) {
                    holder.ivBox.setImageResource(R.drawable.icon_user_online);
                } else {
                    holder.ivBox.setImageResource(R.drawable.icon_terminal_online);
                }
                holder.ivRight.setVisibility(View.GONE);
            } else {
                SpannableString spanString = new SpannableString(bean.getDepartmentName());
                // Same highlight rule for department names, so getDepartmentName must not be null
                // for department rows.
                int startIndex = bean.getDepartmentName().toLowerCase().indexOf(searchContent.toLowerCase());
                if (startIndex != -1) {
                    ForegroundColorSpan span = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.contact_blue));
                    spanString.setSpan(span, startIndex, startIndex + searchContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (bean.isShowHead()) {
                    holder.tvDepartTitle.setVisibility(View.VISIBLE);
                    holder.tvDepartTitle.setText(getString(R.string.contacts_department));
                    holder.ivLine.setVisibility(View.VISIBLE);
                    holder.ivLineHead.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDepartTitle.setVisibility(View.GONE);
                    holder.ivLine.setVisibility(View.GONE);
                    holder.ivLineHead.setVisibility(View.GONE);
                }
                holder.ivBox.setImageResource(R.drawable.box);
                holder.ivRight.setVisibility(View.VISIBLE);
                holder.ivBox.setVisibility(View.VISIBLE);
                holder.tvName.setText(spanString);
            }
            // The status label is hidden on every row.
            holder.tvStatus.setVisibility(View.GONE);
            // The subtitle is the department path, followed by "/" and the position when one is
            // set: ["Sales"] with "Manager" gives zongbu + "/Sales/Manager".
            if (bean.getDuties() == null || "".equals(bean.getDuties())) {
                holder.tvDepartName.setText(showDepartLeveName(bean));
            } else {
                holder.tvDepartName.setText(showDepartLeveName(bean) + "/" + bean.getDuties());
            }
            return convertView;
        }

        /**
         * Replaces the rows with a deep copy of the given list, so a new search clearing
         * contactBeanList does not change what is displayed until the next setList.
         */
        public void setList(List<ContactBean> list) {
            List<ContactBean> deepList = SerializationUtils.deepCopy(list);
            this.list.clear();
            this.list.addAll(deepList);
            notifyDataSetChanged();
        }

        /**
         * Caches a row's child views so getView does not repeat findViewById for recycled rows.
         */
        private class ViewHolder {
            private ImageView ivBox, ivRight, ivLineHead, ivLine;
            private TextView tvName, tvStatus, tvDepartName, tvDepartTitle;
        }
    }
}
