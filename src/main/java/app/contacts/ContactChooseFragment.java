/*
 * Lets the user search people and departments by keyword and pick people into a shared candidate
 * list. Pressing Enter clears the list and posts a people search. Its parsed, marked result then
 * starts a department search, which appends departments and refreshes the adapter. Selection state
 * lives in PreContactsChooseCloudActivity's candidateContacts: this fragment reads it to set each
 * person's choose flag, adds to or removes from it on tap, and calls the ContactPanel's
 * updateCount after each change. Tapping a department hides this fragment and pushes a
 * ContactDepartmentFragment onto the back stack. The adapter shares the contacts list by
 * reference, so changes show on the next notify.
 */
package app.contacts;

import com.pelrolin.R;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import session.UserSession;

import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet.PreContactsChooseCloudActivity;
import com.pelrolin.parser.Protocol;

import app.contacts3.ContactPanel;
import app.contacts3.ContactRemoveListener;
import app.net.KeyboardUtil;
import app.net.LocalHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactChooseFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        ContactRemoveListener {

    private ListView listView;
    private EditText searchInput;
    private TextView emptyView;
    private ImageView clearButton;
    private TextView backButton;
    private ContactListAdapter adapter;
    /**
     * Receives updateCount after selection changes and is handed to each opened department
     * fragment; it must be set through setSelectionListener before the fragment is hidden, shown
     * or tapped, since those paths call it directly.
     */
    private ContactPanel selectionListener;
    private LayoutInflater inflater;
    private List<Integer> selectedIds = new ArrayList<>();
    private List<Integer> pendingIds = new ArrayList<>();
    /**
     * Backing list for the adapter, held by reference: terminal people first, then other people,
     * then departments. Adapter positions in onItemClick index straight into it.
     */
    private List<ContactBean> contacts = new ArrayList<>();
    /**
     * Scratch buffer that parseContacts uses to move non-terminal people behind terminal ones.
     */
    private List<ContactBean> nonTerminalContacts = new ArrayList<>();
    /**
     * Not used here beyond being passed on to department fragments.
     */
    private int level = 0;

    /**
     * Set only when a non-empty search is submitted; getView uses it to highlight matches in
     * names.
     */
    private String searchKeyword = "";
    /**
     * Bumped once per department request. A response is applied only if its captured value is
     * still the latest, so a late reply is dropped. Example: searches for "a" then "ab" get 1 and
     * 2; if the reply for 1 arrives after 2 was issued, it returns without parsing.
     */
    private int departmentSearchGeneration;

    public ContactChooseFragment() {
    }

    /**
     * Acts only on Enter key-down and returns false, so the key still reaches the view. With empty
     * text no request is made, but the list is still shown and the keyboard hidden.
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            String keyword = searchInput.getText().toString();
            listView.setVisibility(View.VISIBLE);
            if (!"".equals(searchInput.getText().toString())) {
                // Emptying the list and notifying first leaves no stale rows while the request is
                // pending.
                contacts.clear();
                adapter.notifyDataSetChanged();
                searchKeyword = searchInput.getText().toString();
                searchUsers(searchInput.getText().toString());
            }
            KeyboardUtil.hideKeyboard(getActivity());
        }
        return false;
    }

    /**
     * Sets choose to true on every person whose usrId matches any candidate; departments are
     * skipped. It never clears a flag, so deselection goes through deselectContact or a tap.
     */
    private void markSelectedContacts() {
        for (int i = 0; i < contacts.size(); i++) {
            ContactBean itemContact = contacts.get(i);
            if (itemContact.isPeople()) {
                for (int j = 0; j < PreContactsChooseCloudActivity.getInstance().candidateContacts.size(); j++) {
                    ContactBean bean = PreContactsChooseCloudActivity.getInstance().candidateContacts.get(j);
                    if (itemContact.getUsrId().equals(bean.getUsrId())) {
                        contacts.get(i).setChoose(true);
                    }
                }
            }
        }
    }

    /**
     * Opens the department's own view, passing on the current level and selection panel, with the
     * bean under the "com/pelrolin/bean" key.
     */
    private void showDepartmentDetail(ContactBean bean) {
        FragmentTransaction fragmentTransaction2 = getActivity().getSupportFragmentManager().beginTransaction();
        ContactDepartmentFragment contactDepartmentFragment = new ContactDepartmentFragment();
        contactDepartmentFragment.setLevel(level);
        contactDepartmentFragment.setPanel(selectionListener);
        Bundle args = new Bundle();
        args.putSerializable("com/pelrolin/bean", bean);
        contactDepartmentFragment.setArguments(args);
        fragmentTransaction2.hide(this);
        fragmentTransaction2.add(R.id.container, contactDepartmentFragment);
        fragmentTransaction2.addToBackStack(null);
        fragmentTransaction2.commit();
    }

    /**
     * Joins the parent department names with "/". Examples: null or empty gives just the ROOT
     * string; ["Sales"] gives ROOT + "/Sales"; ["Sales", "East"] gives "Sales/East" with no ROOT
     * prefix.
     */
    private String buildDepartmentPath(ContactBean bean) {
        List<String> departNames = bean.getDepartFatherList();

        StringBuilder state = new StringBuilder();
        if (departNames != null && departNames.size() > 0) {
            for (int i = 0; i < departNames.size(); i++) {
                if (i == departNames.size() - 1) {
                    state.append(departNames.get(i));
                } else {
                    state.append(departNames.get(i));
                    state.append("/");
                }
            }
        }

        if ("".equals(state.toString())) {
            state = new StringBuilder(getActivity().getResources().getString(R.string.ROOT));
        } else if (departNames != null && departNames.size() > 0 && departNames.size() <= 1) {
            state = new StringBuilder(getActivity().getResources().getString(R.string.ROOT) + "/" + state.toString());
        }
        return state.toString();
    }

    /**
     * Hides the list; onSearchKey makes it visible again on the next search.
     */
    private void showEmptyState() {
        emptyView.setText(getActivity().getResources().getString(R.string.NO_DATA));
        listView.setVisibility(View.GONE);
    }


    /**
     * 模糊搜索人员列表 私有云
     */
    private void searchUsers(final String keyword) {
        // Searches people first; the department search starts only once this response has been
        // parsed. An error shows the empty state; on malformed JSON nothing is updated.
        String url = Protocol.URL_CONTACT_CLOUD;
        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", UserSession.getInstance().getSessionId());

        JSONObject params = new JSONObject();
        try {
            params.put("companyId", UserSession.getInstance().getCompanyId());
            params.put("departmentId", 0);
            params.put("trueName", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onSuccess does not notify the adapter itself; the refresh happens in the department
        // callback via setContacts.
        LocalHttpClient.getInstance().postWithParams(url, params.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray dataList = object.getJSONArray("data");
                    parseContacts(dataList);
                    markSelectedContacts();
                    searchDepartments(keyword);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                showEmptyState();
            }
        });
    }

    /**
     * Forces the field focusable and focused, then toggles the soft keyboard, which shows it if it
     * is hidden.
     */
    public void focusSearchInput(Context context, EditText holder) {
        holder.setFocusable(true);
        holder.setFocusableInTouchMode(true);
        holder.requestFocus();

        InputMethodManager inputManager =
                (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Clears the flag only on the first person with a matching usrId, then stops. It does not
     * notify; onContactRemoved does that.
     */
    public void deselectContact(ContactBean bean) {
        for (int i = 0; i < contacts.size(); i++) {
            ContactBean itemContact = contacts.get(i);
            if (bean.getUsrId().equals(itemContact.getUsrId())) {
                contacts.get(i).setChoose(false);
                break;
            }
        }
    }

    /**
     * Appends to the current list without clearing it. The first department gets the section
     * header. An entry that fails to parse is skipped.
     */
    public void parseDepartments(JSONArray departmentList) {
        for (int i = 0; i < departmentList.length(); i++) {
            ContactBean department = new ContactBean();
            try {
                JSONObject obj = departmentList.getJSONObject(i);
                // The header flag follows index 0 of the array, so if that entry is skipped no
                // department row carries it.
                if (i == 0) {
                    department.setShowHead(true);
                }
                department.setPeople(false);
                // The numeric id is stored as a string, matching how people's ids are kept.
                department.setDepartmentId(String.valueOf(obj.getInt("id")));
                department.setDepartmentName(obj.getString("name"));
                //父部门
                JSONArray jsonArray = obj.optJSONArray("namePath");
                List<String> departFatherName = new ArrayList<>();
                for (int k = 0; jsonArray != null && k < jsonArray.length(); k++) {
                    departFatherName.add(jsonArray.optString(k));
                }
                department.setDepartFatherList(departFatherName);
                contacts.add(department);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 模糊搜索部门 私有云
     */
    public void searchDepartments(final String keyword) {
        // Pre-increment so the captured value equals the field right after this call.
        final int generation = ++departmentSearchGeneration;
        String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", UserSession.getInstance().getSessionId());

        JSONObject params = new JSONObject();
        try {
            params.put("companyId", UserSession.getInstance().getCompanyId());
            params.put("departmentId", 0);
            params.put("departmentName", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, params.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (generation != departmentSearchGeneration) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray dataList = object.getJSONArray("data");
                    parseDepartments(dataList);
                    // Empty after both searches means neither people nor departments matched.
                    // Otherwise setContacts gets the same list reference, mainly to trigger a
                    // notify.
                    if (contacts.size() == 0) {
                        showEmptyState();
                    } else {
                        adapter.setContacts(contacts);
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
     * Replaces the list's contents. Entries missing subscriberId, account, type or trueName throw
     * and are skipped. departmentId and position are optional; a missing departmentId becomes "0".
     * Example: types [user, terminal, terminal] end up ordered terminal, terminal, user, with the
     * header on the first terminal.
     */
    public void parseContacts(JSONArray contactList) {
        contacts.clear();
        nonTerminalContacts.clear();
        for (int i = 0; i < contactList.length(); i++) {
            ContactBean contact = new ContactBean();
            try {
                JSONObject obj = contactList.getJSONObject(i);
                contact.setPeople(true);
                contact.setUsrId(String.valueOf(obj.getInt("subscriberId")));
                contact.setUsrCuid(obj.getString("account"));
                contact.setUsrIsEndpoint(obj.getString("type"));
                contact.setUsrNickName(obj.getString("trueName"));
                contact.setDepartmentId(String.valueOf(obj.optInt("departmentId")));
                contact.setDuties(obj.optString("position"));
                //父部门
                JSONArray jsonArray = obj.optJSONArray("departmentNamePath");
                List<String> departFatherName = new ArrayList<>();
                for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
                    departFatherName.add(jsonArray.optString(j));
                }
                contact.setDepartFatherList(departFatherName);
                if (contact.getUsrIsEndpoint().equals("terminal")) {
                    contacts.add(contact);
                } else {
                    nonTerminalContacts.add(contact);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The people header goes on the first terminal person; if there are none, no person row
        // carries it.
        if (contacts.size() > 0) {
            contacts.get(0).setShowHead(true);
        }
        contacts.addAll(nonTerminalContacts);
    }

    public void setSelectionListener(ContactPanel selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Called when a contact is removed from the selection panel; this clears its flag here and
     * redraws.
     */
    @Override
    public void onContactRemoved(ContactBean bean) {
        deselectContact(bean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_bt:
                // Only clears the text; the shown results stay until the next search.
                searchInput.setText("");
                break;
            case R.id.tv_back:
                // Returns to the previous fragment and hides the keyboard.
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.hideKeyboard(getActivity());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.contact_search_list, container, false);
        backButton = view.findViewById(R.id.tv_back);
        listView = view.findViewById(R.id.listview);
        searchInput = view.findViewById(R.id.edtTxt_search);
        emptyView = view.findViewById(R.id.no_data_text);
        clearButton = view.findViewById(R.id.edit_bt);

        //list
        adapter = new ContactListAdapter(contacts);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        //search
        searchInput.setOnKeyListener(ContactChooseFragment.this::onSearchKey);
        focusSearchInput(getActivity(), searchInput);

        return view;
    }

    /**
     * Runs on both hide and show. Re-marking from candidateContacts lets selections made while
     * hidden appear here. Marking only sets flags, so removals need deselectContact.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        selectionListener.updateCount(0);
        markSelectedContacts();
        adapter.notifyDataSetChanged();
    }

    /**
     * People toggle selection; departments open their detail view.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (contacts.get(i).isPeople()) {
            contacts.get(i).setChoose(!contacts.get(i).isChoose());
            //添加选中的联系人list集合
            if (contacts.get(i).isChoose()) {
                // Selecting appends the person to the shared candidate list.
                PreContactsChooseCloudActivity.getInstance().candidateContacts.add(contacts.get(i));
            } else {
                // Deselecting removes every candidate with the same usrId. After a removal, j--
                // makes the loop re-check the element that shifted into slot j. Example: [A, B, C]
                // and B tapped: B is removed at j=1, j drops to 0, then the loop resumes at 1 and
                // checks C.
                for (int j = 0; j < PreContactsChooseCloudActivity.getInstance().candidateContacts.size(); j++) {
                    ContactBean bean = PreContactsChooseCloudActivity.getInstance().candidateContacts.get(j);
                    if (contacts.get(i).getUsrId().equals(bean.getUsrId())) {
                        // The candidate at index 0 is the default entry and cannot be removed. The
                        // flag is flipped back and the method returns without redrawing or
                        // updating the count.
                        if (j == 0) {//default
                            //恢复选中
                            contacts.get(i).setChoose(!contacts.get(i).isChoose());
                            return;
                        }

                        PreContactsChooseCloudActivity.getInstance().candidateContacts.remove(bean);
                        j--;
                    }
                }
            }

            // Redraw and count update follow every change that was applied.
            adapter.notifyDataSetChanged();
            this.selectionListener.updateCount(0);
        } else {
            showDepartmentDetail(contacts.get(i));
        }
    }

    /**
     * Draws both people and department rows from one list. setContacts swaps the list reference
     * and notifies.
     */
    private class ContactListAdapter extends BaseAdapter {
        private List<ContactBean> contacts;

        private ContactListAdapter(List<ContactBean> contacts) {
            this.contacts = contacts;
        }

        public void setContacts(List<ContactBean> contacts) {
            this.contacts = contacts;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int i) {
            return contacts.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id; rows have no stable id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ContactItemViewHolder holdView;
            ContactBean contact = contacts.get(i);
            //重复使用的view
            if (view == null) {
                holdView = new ContactItemViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.pre_contactlist_item, viewGroup, false);
                holdView.avatarIcon = view.findViewById(R.id.contactIcon);
                holdView.folderIcon = view.findViewById(R.id.folderIcon);
                holdView.nameText = view.findViewById(R.id.contactName);
                holdView.checkIcon = view.findViewById(R.id.contactChoose);
                holdView.headerText = view.findViewById(R.id.item_header);
                holdView.pathText = view.findViewById(R.id.sub_container);
                holdView.headerStartIcon = view.findViewById(R.id.iv_item_header_d);
                holdView.headerEndIcon = view.findViewById(R.id.iv_item_header_e);
                view.setTag(holdView);
            }
            //显示view
            holdView = (ContactItemViewHolder) view.getTag();
            //人员
            if (contact.isPeople()) {
                //头部
                if (contact.isShowHead()) {
                    holdView.headerText.setVisibility(View.VISIBLE);
                    holdView.headerText.setText(getString(R.string.CONTACTS));
                    holdView.headerStartIcon.setVisibility(View.VISIBLE);
                    holdView.headerEndIcon.setVisibility(View.VISIBLE);
                } else {
                    holdView.headerText.setVisibility(View.GONE);
                    holdView.headerStartIcon.setVisibility(View.GONE);
                    holdView.headerEndIcon.setVisibility(View.GONE);
                }

                //选中
                holdView.checkIcon.setVisibility(View.VISIBLE);
                // Three check states: the candidate at index 0 gets default_check, any other
                // chosen person gets checked, and unchosen people get uncheck.
                if (contacts.get(i).isChoose()) {
                    ContactBean defualtContact = PreContactsChooseCloudActivity.getInstance().candidateContacts.get(0);
                    if (defualtContact != null && defualtContact.getUsrId().equals(contact.getUsrId())) {
                        holdView.checkIcon.setImageResource(R.drawable.default_check);//选中-默认
                    } else {
                        holdView.checkIcon.setImageResource(R.drawable.checked);//选中
                    }
                } else {
                    holdView.checkIcon.setImageResource(R.mipmap.uncheck);//不选中
                }
                //头像
                if (!"terminal".equals(contact.getUsrIsEndpoint())) {
                    holdView.avatarIcon.setImageResource(R.drawable.head_group);
                } else {
                    holdView.avatarIcon.setImageResource(R.drawable.avatar);
                }
                //名字
                SpannableString sb = new SpannableString(contact.getUsrNickName());
                // Case-insensitive search for the first occurrence; the span covers as many
                // characters as the keyword.
                int index = contact.getUsrNickName().toLowerCase().indexOf(searchKeyword.toLowerCase());
                if (index != -1) {
                    //高亮
                    sb.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.color_pickerview_text)), index, index + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holdView.nameText.setText(sb);
                holdView.folderIcon.setVisibility(View.GONE);

                // The subtitle is the department path plus the position when one is set. Example:
                // path ["Sales"] with position "Manager" gives ROOT + "/Sales/Manager".
                if (contact.getDuties() == null || "".equals(contact.getDuties())) {
                    holdView.pathText.setText(buildDepartmentPath(contact));
                } else {
                    holdView.pathText.setText(buildDepartmentPath(contact) + "/" + contact.getDuties());
                }
            } else {
                //部门名字
                SpannableString sb = new SpannableString(contact.getDepartmentName());
                int index = contact.getDepartmentName().toLowerCase().indexOf(searchKeyword.toLowerCase());
                if (index != -1) {
                    //高亮
                    sb.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.color_pickerview_text)), index, index + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holdView.checkIcon.setVisibility(View.GONE);
                if (contact.isShowHead()) {
                    holdView.headerText.setVisibility(View.VISIBLE);
                    holdView.headerText.setText(getString(R.string.DEPARTMENT));
                    holdView.headerStartIcon.setVisibility(View.VISIBLE);
                    holdView.headerEndIcon.setVisibility(View.VISIBLE);
                } else {
                    holdView.headerText.setVisibility(View.GONE);
                    holdView.headerStartIcon.setVisibility(View.GONE);
                    holdView.headerEndIcon.setVisibility(View.GONE);
                }
                holdView.folderIcon.setVisibility(View.VISIBLE);
                holdView.avatarIcon.setImageResource(R.drawable.folder);
                holdView.avatarIcon.setVisibility(View.VISIBLE);
                holdView.nameText.setText(sb);
                holdView.pathText.setText(buildDepartmentPath(contact));
            }
            return view;
        }

        /**
         * Caches the row's child views so getView avoids repeated findViewById calls on recycled
         * rows.
         */
        private class ContactItemViewHolder {
            private ImageView avatarIcon;
            private ImageView folderIcon;
            private TextView nameText;
            private TextView pathText;
            private ImageView checkIcon;
            private TextView headerText;
            private ImageView headerStartIcon;
            private ImageView headerEndIcon;
        }
    }
}
