/*
 * Runs a two-step contact search and lists the results. Pressing enter sends a people query; its
 * successful reply parses people into the contacts list and then sends a department query, whose
 * reply appends departments and hands the list to the adapter. searchSeq ties both replies to the
 * latest search so that stale replies are dropped. The adapter renders person and department rows
 * with the keyword highlighted and a department path line. Tapping a row pushes a detail fragment
 * chosen by whether the row is a person.
 */
package app.contact.ui;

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

import session.UserSession;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.parser.Protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.KeyboardUtil;
import app.net.LocalHttpClient;
import app.net.SerializationUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSearchFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText searchInput;
    private ImageView clearButton;
    private TextView searchButton;
    private TextView emptyText;
    private ListView resultList;
    private ContactListAdapter adapter;
    /**
     * Working list filled by parseContacts and then parseDepartments; it is cleared at each search
     * and handed to the adapter only after both replies arrive.
     */
    private List<ContactBean> contacts = new ArrayList<ContactBean>();
    /**
     * Holds non-terminal people during parseContacts so they can be appended after the terminal
     * rows.
     */
    private List<ContactBean> pendingContacts = new ArrayList<ContactBean>();
    private LayoutInflater inflater;
    /**
     * Text of the last submitted search, used by the adapter for highlighting; it changes only
     * when enter is pressed with non-empty input.
     */
    private String keyword = "";
    /**
     * Number of the latest people search; replies from older searches are ignored.
     */
    private int searchSeq;

    public ContactSearchFragment() {
    }

    //回车事件
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {

        // Acts only on the enter key's down event; an empty input still shows the list and hides
        // the keyboard but sends no request.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            searchInput.getText().toString();
            resultList.setVisibility(View.VISIBLE);
            if (!"".equals(searchInput.getText().toString())) {
                contacts.clear();
                keyword = searchInput.getText().toString();
                searchPeople(searchInput.getText().toString());//查询人员
            }
            KeyboardUtil.hideKeyboard(getActivity());//隐藏键盘
        }
        // Returning false leaves the key event unconsumed, so any other handling of the key still
        // runs.
        return false;
    }

    private void openContact(ContactBean contact) {
        // Builds the transaction on m(): p with this fragment, b with the new fragment into
        // id_content_fl, g(null), then i; openDepartment uses the same sequence.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().m();
        ContactsFragment fragment = new ContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com/pelrolin/bean", contact);
        fragment.setArguments(bundle);
        transaction.p(this);//先隐藏当前fragment
        transaction.b(R.id.id_content_fl, fragment);
        transaction.g(null);
        transaction.i();

    }

    /**
     * Despite the name, this pushes ContactDetailFragment and is reached from person rows; it also
     * adds a departmentName argument that openContact does not.
     */
    private void openDepartment(ContactBean contact) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().m();
        ContactDetailFragment fragment = new ContactDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com/pelrolin/bean", contact);
        bundle.putString("departmentName", getString(R.string.contact_department_no));
        fragment.setArguments(bundle);
        transaction.p(this);//先隐藏当前fragment
        transaction.b(R.id.id_content_fl, fragment);
        transaction.g(null);
        transaction.i();
    }


    //组织部门显示方式
    private String buildDepartmentPath(ContactBean contact) {
        // Joins the path with "/" like the detail screen but tolerates a null list. Examples: null
        // or [] gives the no-department text, ["Sales"] gives that text plus "/Sales", ["HQ",
        // "Sales"] gives "HQ/Sales".
        List<String> pathStrings = contact.getDepartFatherList();
        StringBuilder departmentBuilder = new StringBuilder();
        if (pathStrings != null && pathStrings.size() > 0) {
            for (int i = 0; i < pathStrings.size(); i++) {
                if (i == pathStrings.size() - 1) {
                    departmentBuilder.append(pathStrings.get(i));
                } else {
                    departmentBuilder.append(pathStrings.get(i));
                    departmentBuilder.append("/");
                }
            }
        }
        if ("".equals(departmentBuilder.toString())) {
            return getActivity().getResources().getString(R.string.contact_department_no);
        } else {
            // True only for exactly one element.
            if (pathStrings != null && pathStrings.size() > 0 && pathStrings.size() <= 1) {
                return getActivity().getResources().getString(R.string.contact_department_no) + "/" + departmentBuilder.toString();
            } else {
                return departmentBuilder.toString();
            }
        }
    }

    private void showEmpty() {
        // Sets the no-data hint and hides the list; the adapter's rows are not cleared.
        emptyText.setText(getActivity().getResources().getString(R.string.contact_search_nodata_hint));
        resultList.setVisibility(View.GONE);
    }

    // 查询人员，完成后再查询部门
    private void searchPeople(final String trueName) {
        String req_url = Protocol.URL_CONTACT_CLOUD;
        // Each people search takes a new number that both callbacks compare with searchSeq.
        // Example: enter "li" (seq 1), then "wang" (seq 2); when the "li" reply arrives, 1 differs
        // from 2 and it is dropped.
        final int seq = ++searchSeq;
        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject object = new JSONObject();
        try {
            object.put("companyId", UserSession.getInstance().getCompanyId());
            // The body asks for department 0 in the session's company, filtered by trueName; a
            // JSONException while building it only prints the stack trace and the request is still
            // sent.
            object.put("departmentId", 0);
            object.put("trueName", trueName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(req_url, object.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                if (seq != searchSeq) {
                    return;
                }
                JSONArray contacts = null;
                try {
                    contacts = new JSONObject(result).getJSONArray("data");
                    // The department query starts only after people are parsed, because
                    // parseContacts clears the list that parseDepartments appends to. A reply
                    // without a "data" array stops here, with no department query and no list
                    // update.
                    parseContacts(contacts);//查询数据后进行解析，然后再加载部门的内容
                    searchDepartments(trueName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String ex) {
                // A failed people request shows the empty hint and sends no department query.
                showEmpty();
            }
        });
    }

    /*弹出键盘*/
    public void focusAndShowKeyboard(final Context context, final EditText et_txt) {
        // Makes the field focusable and focused, then toggles the soft input with SHOW_IMPLICIT.
        et_txt.setFocusable(true);
        et_txt.setFocusableInTouchMode(true);
        et_txt.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 解析部门
    public void parseDepartments(JSONArray contacts) {
        // The first department row carries the department header. A row that fails midway is
        // skipped.
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject contactObject;
            ContactBean contact = new ContactBean();//第一个部门显示头部
            try {
                // getJSONObject, getInt and getString throw on a missing or mistyped field and
                // drop that row; if row 0 is dropped, no department row carries the header. A
                // missing namePath gives an empty list.
                contactObject = contacts.getJSONObject(i);
                if (i == 0) {
                    contact.setShowHead(true);
                }
                // Marking the row as not a person makes the adapter render it as a department and
                // onItemClick open it with openContact.
                contact.setPeople(false);
                contact.setDepartmentId("" + contactObject.getInt("id"));
                contact.setDepartmentName(contactObject.getString("name"));
                JSONArray paths = contactObject.optJSONArray("namePath");
                List<String> pathStrings = new ArrayList<>();
                for (int j = 0; paths != null && j < paths.length(); j++) {
                    String pathString = paths.optString(j);
                    pathStrings.add(pathString);
                }
                contact.setDepartFatherList(pathStrings);//部门名称
                // Rows are appended after the people already in contacts, so departments always
                // come last.
                this.contacts.add(contact);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param contacts 提取人员支持和部门、模糊查询
     */
    public void parseContacts(JSONArray contacts) {
        //每次重新加载，重新清空数据源
        this.contacts.clear();
        // subscriberId, account, type and trueName are required and a missing one skips the row;
        // departmentId, position, sipKey and departmentNamePath fall back to 0, the empty string
        // or an empty list.
        pendingContacts.clear();
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject contactObject;
            //通讯录人员的解析
            ContactBean contact = new ContactBean();
            try {
                contactObject = contacts.getJSONObject(i);
                contact.setPeople(true);
                contact.setUsrId("" + contactObject.getInt("subscriberId"));
                contact.setUsrCuid(contactObject.getString("account"));
                contact.setUsrIsEndpoint(contactObject.getString("type"));//判断是终点还是企业账号
                contact.setUsrNickName(contactObject.getString("trueName"));
                contact.setDepartmentId(contactObject.optInt("departmentId") + "");
                contact.setDuties(contactObject.optString("position"));
                contact.setSipKey(contactObject.optString("sipKey"));
                JSONArray paths = contactObject.optJSONArray("departmentNamePath");
                List<String> pathStrings = new ArrayList<>();
                for (int j = 0; paths != null && j < paths.length(); j++) {
                    String pathString = paths.optString(j);
                    pathStrings.add(pathString);
                }
                contact.setDepartFatherList(pathStrings);//部门名称
                // Terminal rows go straight into contacts and all others wait in pendingContacts.
                // Example: rows [A enterprise, T terminal, B enterprise] end as [T, A, B].
                if (!contact.getUsrIsEndpoint().equals("terminal")) {
                    this.pendingContacts.add(contact);
                } else {
                    this.contacts.add(contact);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The people header goes on the first row, which is the first terminal; when no terminal
        // is found, no person row gets the header.
        if (this.contacts.size() > 0) {
            this.contacts.get(0).setShowHead(true);
        }
        this.contacts.addAll(pendingContacts);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_search_tv) {
            // The search button acts as back: after the W0 call the bottom bar is hidden only when
            // m0 returns 1 and the session asks for it.
            getActivity().getSupportFragmentManager().W0();
            //主页面不显示底部按钮
            if (getActivity().getSupportFragmentManager().m0() == 1 && UserSession.getInstance().shouldHideBottomBar()) {
                ZjMainActivity.getInstance().setBottomBarVisible(false);
            }
            KeyboardUtil.hideKeyboardFrom(getActivity(), getView());//返回时隐藏键盘
        } else if (v.getId() == R.id.id_delete_ic) {
            // Emptying the text also hides clearButton through the text watcher.
            searchInput.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.contacts_search_fragment, container, false);
        searchButton = view.findViewById(R.id.id_search_tv);
        resultList = view.findViewById(R.id.id_result_lv);
        searchInput = view.findViewById(R.id.id_search_et);
        emptyText = view.findViewById(R.id.id_empty_tv);
        clearButton = view.findViewById(R.id.id_delete_ic);
        // The adapter starts with its own empty list and is never given the contacts field itself.
        adapter = new ContactListAdapter(new ArrayList<>());
        resultList.setOnItemClickListener(this);
        resultList.setAdapter(adapter);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the input holds text.
                clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // Focus and the keyboard are requested as soon as the view is built.
        focusAndShowKeyboard(getActivity(), searchInput);//弹出键盘
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the adapter's list, which holds the rows currently shown.
        ContactBean contact = (ContactBean) adapter.getItem(position);
        // Person rows open ContactDetailFragment through openDepartment, and department rows open
        // ContactsFragment through openContact.
        if (contact.isPeople()) {
            openDepartment(contact);
        } else {
            openContact(contact);
        }
    }

    private class ContactListAdapter extends BaseAdapter {

        /**
         * Replaced in place by updateList; positions given to getItem and getView index into this
         * list.
         */
        private List<ContactBean> items;

        private ContactListAdapter(List<ContactBean> contacts) {
            this.items = contacts;
        }

        public void updateList(List<ContactBean> contacts) {
            // items is refilled from what SerializationUtils.deepCopy returns rather than sharing
            // the fragment's contacts list, which the next search clears while these rows stay on
            // screen.
            List<ContactBean> contactBeans = SerializationUtils.deepCopy(contacts);
            this.items.clear();
            this.items.addAll(contactBeans);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        private class ViewHolder {
            private ImageView icon;
            private ImageView arrowIcon;
            private ImageView topDivider;//分割线
            private ImageView bottomDivider;//分割线
            private TextView nameText;//姓名
            private TextView dutiesText;//职务
            private TextView headerText;//头部
            private TextView extraText;//右上角文字
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder viewHolder;
            ContactBean contact = items.get(position);
            // Rows are inflated once and reused through the ViewHolder kept in the tag; since
            // views are reused, each branch below sets header and divider visibility both ways.
            if (rowView == null) {
                viewHolder = new ViewHolder();
                rowView = LayoutInflater.from(getActivity()).inflate(R.layout.conference_contact_item, parent, false);
                viewHolder.icon = rowView.findViewById(R.id.id_icon_iv);
                viewHolder.arrowIcon = rowView.findViewById(R.id.id_arrow_iv);
                viewHolder.nameText = rowView.findViewById(R.id.id_name_tv);
                viewHolder.headerText = rowView.findViewById(R.id.id_header_tv);
                viewHolder.extraText = rowView.findViewById(R.id.id_extra_tv);
                viewHolder.dutiesText = rowView.findViewById(R.id.id_duties_tv);
                viewHolder.topDivider = rowView.findViewById(R.id.id_top_diver);
                viewHolder.bottomDivider = rowView.findViewById(R.id.id_bottom_diver);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }
            if (contact.isPeople()) {
                if (contact.isShowHead()) {
                    viewHolder.headerText.setVisibility(View.VISIBLE);
                    viewHolder.headerText.setText(getString(R.string.expand_head_people));
                    viewHolder.bottomDivider.setVisibility(View.VISIBLE);
                    viewHolder.topDivider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.headerText.setVisibility(View.GONE);
                    viewHolder.bottomDivider.setVisibility(View.GONE);
                    viewHolder.topDivider.setVisibility(View.GONE);
                }
                SpannableString spannableString = new SpannableString(contact.getUsrNickName());
                viewHolder.arrowIcon.setVisibility(View.GONE);
                // Matching is case-insensitive. Example: keyword "LI" in "Alice" is found at index
                // 1 and coloured from index 1 to 3, the end taken from keyword.length().
                int searchIndex = contact.getUsrNickName().toLowerCase().indexOf(keyword.toLowerCase());//确定关键字索引
                if (searchIndex != -1) {//高亮关键字
                    spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.color_4286f3)),
                            searchIndex, searchIndex + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                viewHolder.nameText.setText(spannableString);
                if (!"terminal".equals(contact.getUsrIsEndpoint())) {//终端和企业关系
                    viewHolder.icon.setImageResource(R.drawable.ic_contact_people);
                } else {
                    viewHolder.icon.setImageResource(R.drawable.ic_contact_terminal);
                }
                viewHolder.arrowIcon.setVisibility(View.GONE);
            } else {//部门 部门图标
                SpannableString departmentNameString = new SpannableString(contact.getDepartmentName());
                // Department names are highlighted the same way; department rows always show their
                // icon and the arrow.
                int searchIndex = contact.getDepartmentName().toLowerCase().indexOf(keyword.toLowerCase());//确定关键字索引
                if (searchIndex != -1) {//高亮关键字
                    departmentNameString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.color_4286f3)),
                            searchIndex, searchIndex + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (contact.isShowHead()) {
                    viewHolder.headerText.setVisibility(View.VISIBLE);
                    viewHolder.headerText.setText(getString(R.string.expand_head_department));
                    viewHolder.bottomDivider.setVisibility(View.VISIBLE);
                    viewHolder.topDivider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.headerText.setVisibility(View.GONE);
                    viewHolder.bottomDivider.setVisibility(View.GONE);
                    viewHolder.topDivider.setVisibility(View.GONE);
                }
                viewHolder.icon.setImageResource(R.drawable.ic_contact_department);
                viewHolder.arrowIcon.setVisibility(View.VISIBLE);
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.nameText.setText(departmentNameString);
            }
            // The second line is the path from buildDepartmentPath, followed by "/" and the duties
            // when duties are non-empty; department rows use their namePath here.
            viewHolder.extraText.setVisibility(View.GONE);
            if (contact.getDuties() != null && !"".equals(contact.getDuties())) {
                viewHolder.dutiesText.setText(buildDepartmentPath(contact) + "/" + contact.getDuties());
            } else {
                viewHolder.dutiesText.setText(buildDepartmentPath(contact));
            }
            return rowView;
        }
    }

    public void searchDepartments(final String groupName) {
        String req_url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        // Reads searchSeq without incrementing it, so this query shares the number of the people
        // search that started it and is dropped if a newer search has begun.
        final int seq = searchSeq;
        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject object = new JSONObject();
        try {
            object.put("companyId", UserSession.getInstance().getCompanyId());
            object.put("departmentId", 0);
            // Departments are filtered by the same text that was sent as trueName in the people
            // query.
            object.put("departmentName", groupName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LocalHttpClient.getInstance().postWithParams(req_url, object.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                if (seq != searchSeq) {
                    return;
                }
                JSONArray contacts;
                try {
                    contacts = new JSONObject(result).getJSONArray("data");
                    parseDepartments(contacts);
                    // Empty combined results show the hint; otherwise the adapter's rows are
                    // replaced by the new list.
                    if (ContactSearchFragment.this.contacts.size() == 0) {
                        showEmpty();
                    } else {
                        adapter.updateList(ContactSearchFragment.this.contacts);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String ex) {

            }
        });
    }
}
