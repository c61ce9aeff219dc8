/*
 * Searches users and departments by a typed keyword and shows both in one list, where users can be
 * ticked into a selection list held by ContactsChooseCloudActivity.getInstance(). Pressing Enter
 * clears the list, stores the keyword and posts a user query. When that query succeeds, parseUsers
 * rebuilds the list and refreshChosenState syncs the ticks; then a department query runs, and
 * parseDepartments appends its results before the adapter is refreshed. Tapping a user toggles it
 * in the shared selection and tells the ContactPanel listener to update its count. Tapping a
 * department hides this fragment and adds a CloudContactFragment on the back stack.
 */
package app.contacts;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import session.UserSession;

import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet.ContactsChooseCloudActivity;
import com.pelrolin.parser.Protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.contacts3.ContactPanel;
import app.contacts3.ContactRemoveListener;
import app.net.KeyboardUtil;
import app.net.LocalHttpClient;
import app.net.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public class ContactSearchFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ContactRemoveListener {
    private List<Integer> chosenIds = new ArrayList<>();
    private List<Integer> selectedIds = new ArrayList<>();
    //列表数据
    private List<ContactBean> contacts = new ArrayList<>();
    /**
     * Wraps the same list object as contacts, so edits made in place on contacts appear after
     * notifyDataSetChanged.
     */
    private ContactAdapter adapter;
    private TextView emptyView;
    private LayoutInflater inflater;
    /**
     * Must be set through setListener before the fragment is hidden, shown or tapped, because
     * those paths call updateCount(0) on it without a null check. It is also passed on to each
     * department fragment opened from here.
     */
    private ContactPanel listener;
    private TextView backView;
    private EditText searchEdit;
    private ListView listView;
    /**
     * Scratch list that parseUsers uses so that non-terminal users end up after all terminal
     * users.
     */
    private List<ContactBean> nonTerminalContacts = new ArrayList<>();
    private ImageView clearButton;
    /**
     * Passed to CloudContactFragment.setLevel when a department row is opened.
     */
    private int mode = 0;
    //关键词
    private String keyword = "";
    /**
     * Incremented by each department request, and the request captures the new value. A response
     * whose captured value is no longer current is dropped. For example, searches 1 and 2 are
     * started quickly and response 1 arrives late: 1 != 2, so only search 2's departments are
     * appended.
     */
    private int departmentSearchGeneration;

    //用户
    public void parseUsers(JSONArray array) {
        //清空原数据
        contacts.clear();
        nonTerminalContacts.clear();
        // Each element becomes a user bean. Terminals go straight into contacts and the rest wait
        // in nonTerminalContacts, so terminals are listed first.
        for (int i = 0; i < array.length(); i++) {
            ContactBean contactBean = new ContactBean();
            // A JSONException, for instance a missing subscriberId, account, type or trueName,
            // skips only that element; the loop goes on.
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                contactBean.setPeople(true);
                contactBean.setUsrId(String.valueOf(jsonObject.getInt("subscriberId")));
                contactBean.setUsrCuid(jsonObject.getString("account"));
                contactBean.setUsrIsEndpoint(jsonObject.getString("type"));
                contactBean.setUsrNickName(jsonObject.getString("trueName"));
                // optInt turns a missing departmentId into "0" instead of failing the element.
                contactBean.setDepartmentId(String.valueOf(jsonObject.optInt("departmentId")));
                JSONArray optJSONArray = jsonObject.optJSONArray("departmentNamePath");
                List<String> list = new ArrayList<String>();
                // A missing departmentNamePath leaves an empty list, which getDepartmentPath shows
                // as the cloud root label alone.
                for (int k = 0; optJSONArray != null && k < optJSONArray.length(); k++) {
                    list.add(optJSONArray.optString(k));
                }
                contactBean.setDepartFatherList(list);
                if (contactBean.getUsrIsEndpoint().equals("terminal")) {
                    contacts.add(contactBean);
                } else {
                    nonTerminalContacts.add(contactBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only the first terminal user gets the section header. For input [A non-terminal, B
        // terminal, C terminal], contacts becomes [B (header), C, A]. If there are no terminal
        // users, no user row carries a header.
        if (contacts.size() > 0) {
            contacts.get(0).setShowHead(true);
        }
        contacts.addAll(nonTerminalContacts);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_search_cloud, container, false);
        this.inflater = inflater;
        backView = view.findViewById(R.id.cancele_tv);
        listView = view.findViewById(R.id.content_listview);
        searchEdit = view.findViewById(R.id.searchEt);
        emptyView = view.findViewById(R.id.empty_view);
        clearButton = view.findViewById(R.id.delete_ivBtn);
        // The adapter is built over contacts itself rather than over a copy.
        adapter = new ContactAdapter(contacts);
        listView.setOnItemClickListener(this);
        // Registers for onContactRemoved, so removals made elsewhere untick the matching row here.
        ContactsChooseCloudActivity.getInstance().addListener(this);
        listView.setAdapter(adapter);
        backView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Searching is started only by the Enter key (see onSearchKey); typing alone sends no
        // request.
        searchEdit.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds text.
                clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        return view;
    }

    public void setListener(ContactPanel listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_ivBtn:
                // Clears only the text box; the listed results and the stored keyword stay until
                // the next search.
                searchEdit.setText("");
                break;
            case R.id.cancele_tv:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击事件
        if (contacts.get(position).isPeople()) {
            // Flips the tick first; the branch below then adds the bean to, or removes it from,
            // the shared selection to match.
            contacts.get(position).setChoose(!contacts.get(position).isChoose());
            if (contacts.get(position).isChoose()) {
                // Appends with no duplicate check; the tick state is what keeps a row from being
                // added twice in a row.
                ContactsChooseCloudActivity.getInstance().selectedContacts.add(contacts.get(position));
            } else {
                // Removes every shared entry with the same usrId. The j-- makes up for the shift
                // after a removal, so the entry that moves into slot j is still checked.
                for (int j = 0; j < ContactsChooseCloudActivity.getInstance().selectedContacts.size(); j++) {
                    ContactBean cloudContactBean = ContactsChooseCloudActivity.getInstance().selectedContacts.get(j);
                    if (contacts.get(position).getUsrId().equals(cloudContactBean.getUsrId())) {
                        ContactsChooseCloudActivity.getInstance().selectedContacts.remove(cloudContactBean);
                        j--;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // Taps on users always refresh the listener's count, whether the user was ticked or
            // unticked.
            listener.updateCount(0);
        } else {
            // A non-user row is a department, so it opens as a drill-down instead of toggling.
            openDetail(contacts.get(position));
        }
    }

    @Override
    public void onContactRemoved(ContactBean cloudContactBean) {
        // Called by the activity this fragment registered with in onCreateView.
        unselectContact(cloudContactBean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs both on hiding and on showing; the count and ticks are redone because a department
        // fragment opened from here may have changed the shared selection.
        listener.updateCount(0);
        // Ticks are rebuilt from the shared selection, not kept from earlier taps.
        refreshChosenState();
        adapter.notifyDataSetChanged();
    }

    //按姓名搜索人员
    private void searchPeople(String name) {
        // The user query is sent with the session id in a header, and the company id, root
        // department 0 and the name as JSON body.
        String url = Protocol.URL_CONTACT_CLOUD;
        Map<String, String> header = new HashMap<>();
        header.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject data = new JSONObject();
        try {
            data.put("companyId", UserSession.getInstance().getCompanyId());
            data.put("departmentId", 0);
            data.put("trueName", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, data.toString(), header, new LocalHttpClient.ResponseCallback() {

            @Override
            public void onError(String error) {
                // On failure the empty view replaces the list, and no department search follows.
                showEmpty();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // If the response cannot be parsed, or has no "data" array, the list stays as
                    // onSearchKey cleared it and no department search is made.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray arr = jsonObject.getJSONArray("data");
                    parseUsers(arr);
                    refreshChosenState();
                    String keyWords = name;
                    // The department search starts only after the user search succeeds.
                    // Departments are appended to the list parseUsers just rebuilt, so running it
                    // earlier would have its results cleared. If the user request fails, no
                    // department search runs and the empty view is shown.
                    searchDepartments(keyWords);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //设置取消选择联系人
    public void unselectContact(ContactBean cloudContactBean) {
        // Unticks only the first row with a matching usrId, then stops.
        for (int i = 0; i < contacts.size(); i++) {
            if (cloudContactBean.getUsrId().equals(contacts.get(i).getUsrId())) {
                contacts.get(i).setChoose(false);
                break;
            }
        }
    }

    //部门搜索
    public void searchDepartments(String name) {
        // The pre-increment makes this request the newest, so any response still pending from an
        // earlier call will be ignored.
        final int generation = ++departmentSearchGeneration;
        String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> header = new HashMap<>();
        header.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject data = new JSONObject();
        try {
            data.put("companyId", UserSession.getInstance().getCompanyId());
            data.put("departmentId", 0);
            data.put("departmentName", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, data.toString(), header, new LocalHttpClient.ResponseCallback() {

            // A failed department request leaves the user results from parseUsers in place and
            // does not show the empty view.
            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(String response) {
                // Drops a response from a superseded search so its departments aren't appended to
                // a newer list.
                if (generation != departmentSearchGeneration) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray arr = jsonObject.getJSONArray("data");
                    parseDepartments(arr);
                    // The empty view is shown only when neither users nor departments were found.
                    if (contacts.size() == 0) {
                        showEmpty();
                    } else {
                        // Hands the adapter the same contacts list it already holds, then redraws
                        // it.
                        adapter.setData(contacts);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //部门
    public void parseDepartments(JSONArray array) {
        // Appends to contacts without clearing it, so it relies on parseUsers having just rebuilt
        // the list for the same search.
        for (int i = 0; i < array.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                // The header goes to element 0 only; if that element fails to parse, no department
                // row shows a header.
                if (i == 0) {
                    contactBean.setShowHead(true);
                }
                contactBean.setPeople(false);
                // getInt makes an element with no id fail and be skipped.
                contactBean.setDepartmentId(String.valueOf(jsonObject.getInt("id")));
                contactBean.setDepartmentName(jsonObject.getString("name"));
                JSONArray optJSONArray = jsonObject.optJSONArray("namePath");
                List<String> list = new ArrayList<String>();
                for (int k = 0; optJSONArray != null && k < optJSONArray.length(); k++) {
                    list.add(optJSONArray.optString(k));
                }
                contactBean.setDepartFatherList(list);
                contacts.add(contactBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //联系人适配器
    private class ContactAdapter extends BaseAdapter {
        private List<ContactBean> data;

        public ContactAdapter(List<ContactBean> list) {
            data = list;
        }

        /**
         * Swaps the backing list; the caller must call notifyDataSetChanged afterwards.
         */
        public void setData(List<ContactBean> list) {
            data = list;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable across searches.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactBean contactBean = data.get(position);
            ContactAdapter.ViewHolder holder;
            // Rows are recycled through the tag holder, so each branch below must set every view's
            // visibility; otherwise a reused row would keep the previous row's state.
            if (convertView == null) {
                holder = new ContactAdapter.ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.search_result_item_cloud, parent, false);
                holder.statusIcon = convertView.findViewById(R.id.device_status);
                holder.contactIcon = convertView.findViewById(R.id.contact_icon);
                holder.nameText = convertView.findViewById(R.id.contact_name);
                holder.selectIcon = convertView.findViewById(R.id.tv_select);
                holder.letterText = convertView.findViewById(R.id.firstLetter);
                holder.departmentText = convertView.findViewById(R.id.departNamesTv);
                holder.spaceView = convertView.findViewById(R.id.space);
                holder.topLine = convertView.findViewById(R.id.top_line);
                convertView.setTag(holder);
            } else {
                holder = (ContactAdapter.ViewHolder) convertView.getTag();
            }
            if (contactBean.isPeople()) {
                // The user header uses the R.string.operator text, while department rows use
                // R.string.NamePrefix.
                if (contactBean.isShowHead()) {
                    holder.letterText.setVisibility(View.VISIBLE);
                    holder.letterText.setText(ContactSearchFragment.this.getString(R.string.operator));
                    holder.spaceView.setVisibility(View.VISIBLE);
                    holder.topLine.setVisibility(View.VISIBLE);
                } else {
                    holder.letterText.setVisibility(View.GONE);
                    holder.spaceView.setVisibility(View.GONE);
                    holder.topLine.setVisibility(View.GONE);
                }
                holder.selectIcon.setVisibility(View.VISIBLE);
                // The select icon reflects the bean's isChoose flag, which onItemClick and
                // refreshChosenState keep in line with the shared selection.
                if (data.get(position).isChoose()) {
                    ContactBean cloudContactBean = ContactsChooseCloudActivity.getInstance().selectedContacts.get(0);
                    holder.selectIcon.setImageResource(R.drawable.conference_selected_icon);
                } else {
                    holder.selectIcon.setImageResource(R.mipmap.circle);
                }
                // Anything whose type is not "terminal" gets the cloud_is_in_meeting icon.
                if (!"terminal".equals(contactBean.getUsrIsEndpoint())) {
                    holder.statusIcon.setImageResource(R.drawable.cloud_is_in_meeting);
                } else {
                    holder.statusIcon.setImageResource(R.drawable.cloud_contact);
                }

                // 设置字体颜色
                SpannableString spannableString = new SpannableString(contactBean.getUsrNickName());
                // The match is case-insensitive and only the first occurrence is coloured, using
                // the keyword saved at the last Enter. For example, name "Anna Lee" with keyword
                // "lee" gives start 5 and a span from 5 to 8.
                int start = contactBean.getUsrNickName().toLowerCase().indexOf(keyword.toLowerCase());
                if (start != -1) {
                    spannableString.setSpan(
                            new ForegroundColorSpan(getActivity().getResources().getColor(R.color.yellow)),
                            start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.nameText.setText(spannableString);
                holder.contactIcon.setVisibility(View.GONE);
                // Duties, when present, are added after the department path, separated by "/".
                if (contactBean.getDuties() == null || "".equals(contactBean.getDuties())) {
                    holder.departmentText.setText(getDepartmentPath(contactBean));
                } else {
                    holder.departmentText.setText(getDepartmentPath(contactBean) + "/" + contactBean.getDuties());
                }
            } else {
                // 设置字体颜色
                SpannableString spannableString = new SpannableString(contactBean.getDepartmentName());
                // Department names are highlighted the same way as user names, using the first
                // case-insensitive match.
                int start = contactBean.getDepartmentName().toLowerCase().indexOf(keyword.toLowerCase());
                if (start != -1) {
                    spannableString.setSpan(
                            new ForegroundColorSpan(getActivity().getResources().getColor(R.color.yellow)),
                            start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Departments cannot be ticked, so their select icon is hidden.
                holder.selectIcon.setVisibility(View.GONE);
                if (contactBean.isShowHead()) {
                    holder.letterText.setVisibility(View.VISIBLE);
                    holder.letterText.setText(ContactSearchFragment.this.getString(R.string.NamePrefix));
                    holder.spaceView.setVisibility(View.VISIBLE);
                    holder.topLine.setVisibility(View.VISIBLE);
                } else {
                    holder.letterText.setVisibility(View.GONE);
                    holder.spaceView.setVisibility(View.GONE);
                    holder.topLine.setVisibility(View.GONE);
                }
                holder.contactIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.cloud_department);
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.nameText.setText(spannableString);
                holder.departmentText.setText(getDepartmentPath(contactBean));
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView statusIcon;
            private ImageView contactIcon;
            private ImageView selectIcon;
            private ImageView spaceView;
            private ImageView topLine;
            private TextView nameText;
            private TextView letterText;
            private TextView departmentText;
        }

    }

    /**
     * Joins the path parts with "/". For example, ["A","B"] gives "A/B", ["A"] gives the cloud
     * label plus "/A", and an empty or null path gives the cloud label alone.
     */
    private String getDepartmentPath(ContactBean contactBean) {
        List<String> path = contactBean.getDepartFatherList();
        StringBuilder builder = new StringBuilder();
        if (path != null && path.size() > 0) {
            for (int i = 0; i < path.size(); i++) {
                if (i == path.size() - 1) {
                    builder.append(path.get(i));
                } else {
                    builder.append(path.get(i));
                    builder.append("/");
                }
            }
        }
        if ("".equals(builder.toString())) {
            return getActivity().getResources().getString(R.string.contacts_cloud);
        } else if (path != null && path.size() > 0 && path.size() <= 1) {
            return getActivity().getResources().getString(R.string.contacts_cloud) + "/" + builder.toString();
        } else {
            return builder.toString();
        }
    }

    /**
     * Hides the list; onSearchKey makes it visible again on the next Enter.
     */
    private void showEmpty() {
        emptyView.setText(getActivity().getResources().getString(R.string.no_member));
        listView.setVisibility(View.GONE);
    }

    private void openDetail(ContactBean contactBean) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The department is opened at the current mode level and shares this fragment's listener.
        CloudContactFragment fg = new CloudContactFragment();
        fg.setLevel(mode);
        fg.setListener(listener);
        Bundle bundle = new Bundle();
        ContactBean bean = contactBean;
        // The bean is passed to the new fragment as a Serializable argument under this key.
        bundle.putSerializable("com/pelrolin/bean", bean);
        fg.setArguments(bundle);
        // Hides this fragment instead of replacing it, so its results are kept and onHiddenChanged
        // runs when it returns.
        transaction.hide(this);
        transaction.add(R.id.contact_layout, fg);
        // Adding to the back stack lets Back, or the cancel button's popBackStack, bring this
        // fragment back.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        // Reacts only to ACTION_DOWN, so one Enter press starts one search and not a second one on
        // key-up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            searchEdit.getText().toString();
            // The list is made visible again even when the text is empty, which undoes an earlier
            // showEmpty.
            listView.setVisibility(View.VISIBLE);
            // With empty text no request is sent, but the keyboard is still hidden.
            if (!"".equals(searchEdit.getText().toString())) {
                // Clears and redraws first, so old results disappear while the request is pending.
                contacts.clear();
                adapter.notifyDataSetChanged();
                LogUtils.debug("----------onCreateView: ");
                // Stored for the highlighting in getView.
                keyword = searchEdit.getText().toString();
                searchPeople(searchEdit.getText().toString());
            }
            KeyboardUtil.hideKeyboard(getActivity());
        }
        // Returns false so the key event is not consumed and still reaches other handlers.
        return false;
    }

    /**
     * Ticks exactly the users found in the shared selection; the others are unticked, e.g. one
     * deselected in a department opened from here.
     */
    private void refreshChosenState() {
        for (int i = 0; i < contacts.size(); i++) {
            ContactBean contactBean = contacts.get(i);
            // Department rows are skipped. Each user is unticked first, then ticked again if any
            // shared entry has the same usrId.
            if (contactBean.isPeople()) {
                contacts.get(i).setChoose(false);
                for (int j = 0; j < ContactsChooseCloudActivity.getInstance().selectedContacts.size(); j++) {
                    ContactBean cloudContactBean = ContactsChooseCloudActivity.getInstance().selectedContacts.get(j);
                    if (contactBean.getUsrId().equals(cloudContactBean.getUsrId())) {
                        contacts.get(i).setChoose(true);
                    }
                }
            }
        }
    }
}
