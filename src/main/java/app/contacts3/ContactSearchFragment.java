/*
 * Lets the user search the contact directory by name, shows matching people and departments in one
 * list, and lets the user tick people or open a department in a picker fragment. Pressing Enter
 * clears the list and starts a chain of network requests. The user search returns ids, the ids are
 * resolved into user details, and in the "enterprise_cloud" app model a department search and
 * lookup follow. Each step hands over to the next through the handler's message codes 0 to 3, and
 * message 1 or 3 ends the chain by redrawing the list or showing the empty state. Ticked people
 * are written straight into a shared selection list held by PreContactsChooseActivity. markChosen
 * re-applies ticks from the list that matches the current mode.
 */
package app.contacts3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.ContactsChooseActivity;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.PreContactsChooseActivity;
import com.pelrolin.parser.Protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.net.LogUtils;
import app.net.KeyboardUtil;
import app.net.LocalHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ContactSearchFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ContactRemoveListener {
    private TextView backButton;
    private EditText searchInput;
    private ImageView clearButton;
    private TextView emptyText;  //暂无搜索结果
    private ListView listView;
    /**
     * Ids from the last user search; searchUsers sets it and message 0 reads it to fetch the
     * details.
     */
    private List<Integer> userIds = new ArrayList<>();
    private List<Integer> departmentIds = new ArrayList<>();
    /**
     * Backs the adapter and is rebuilt on each search: users first, endpoint users next, then
     * departments appended by addDepartments.
     */
    private List<ContactBean> contactBeanList = new ArrayList<>();
    /**
     * Scratch list used by addUsers to move endpoint users to the end of the result list.
     */
    private List<ContactBean> endpointBeanList = new ArrayList<>();
    private ContactAdapter adapter;
    private ContactPanel listener;
    private LayoutInflater inflater;
    /**
     * 0 makes markChosen read ContactsChooseActivity's selectedContacts; any other value makes it
     * read PreContactsChooseActivity's allContacts. The value is also passed on to the department
     * picker.
     */
    private int mode = 0;
    /**
     * Last submitted search text, used to highlight matches in each row. It is set only when a
     * non-empty search is submitted.
     */
    private String keyword = "";


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; mode and
     * listener are supplied afterwards through the setters.
     */
    public ContactSearchFragment() {

    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * Must be set before the fragment is shown or hidden and before any item is clicked, because
     * onHiddenChanged and onItemClick call it without a null check.
     */
    public void setListener(ContactPanel listener) {
        this.listener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view=inflater.inflate(R.layout.contact_list_search, container, false);
        backButton = view.findViewById(R.id.tv_back);
        listView = view.findViewById(R.id.listView);
        searchInput=view.findViewById(R.id.et_search);
        emptyText = view.findViewById(R.id.tv_empty_text);

        clearButton = view.findViewById(R.id.iv_delete);

        // The adapter holds the same list object as contactBeanList, so clearing or refilling that
        // field shows up on the next notifyDataSetChanged.
        adapter = new ContactAdapter(contactBeanList);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Searches run only on Enter, not on each keystroke.
        searchInput.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));

        // Puts the cursor in the search box as soon as the view is built.
        focusAndShowKeyboard(getActivity(),searchInput);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs both when the fragment is hidden and when it is shown again, for example when the
        // user comes back from a department picker. It refreshes the selected count and the ticks,
        // since the selection may have changed in the meantime.
        listener.updateCount(0);
        markChosen();
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:  //成员搜索成功
                    // Code 0: the user search found ids, so their details are fetched next.
                    fetchUsers(userIds);
                    break;
                case 1:   //更新person列表
                    // Code 1: end of a search that has results. setItems passes the same list the
                    // adapter already holds, so the effect is a redraw.
                    adapter.setItems(contactBeanList);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:  //暂无搜索结果
                    // Code 2: the user stage is finished, whether or not it found anyone. Only the
                    // "enterprise_cloud" model goes on to search departments by the same keyword;
                    // otherwise the chain ends here.
                    if (UserSession.getInstance().getAppModel().equals("enterprise_cloud")) {
                        searchDepartments(keyword);
                    } else {
                        // Sent to this same handler; for example, with no users found the list is
                        // empty, so code 3 shows the empty text.
                        sendEmptyMessage(contactBeanList.size() == 0 ? 3 : 1);
                    }
                    break;
                case 3://show empty
                    // Code 3: nothing was found, or the user search failed.
                    showEmpty();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Hides the list rather than clearing it; onSearchKey makes the list visible again on the next
     * search.
     */
    private void showEmpty() {
        emptyText.setText(getActivity().getResources().getString(R.string.no_search_result));
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // People toggle their tick; departments open a picker for that department instead.
        if (contactBeanList.get(position).isPeople()) {   //选联系人--------------------------------begin
            contactBeanList.get(position).setChoose(!contactBeanList.get(position).isChoose());
            if (contactBeanList.get(position).isChoose()) { //增加
                // Adds the contact to PreContactsChooseActivity's list whatever the mode, while
                // markChosen reads ContactsChooseActivity's list when mode is 0.
                PreContactsChooseActivity.getInstance().allContacts.add(contactBeanList.get(position));
            } else { //移除
                int i = 0;
                // Removes every entry with the same user id, so duplicates are cleared too. A
                // while loop with manual index control is used because entries are removed during
                // the scan.
                while (i < PreContactsChooseActivity.getInstance().allContacts.size()) {
                    ContactBean contact = PreContactsChooseActivity.getInstance().allContacts.get(i);
                    if (contactBeanList.get(position).getUsrId().equals(contact.getUsrId())) {
                        // The logged-in user can't be unticked: the tick is restored and the
                        // method returns before anything is removed or redrawn.
                        if (String.valueOf(UserSession.getInstance().getUserId()).equals(contact.getUsrId())){
                            //当前登录者，不能被去掉了
                            contactBeanList.get(position).setChoose(!contactBeanList.get(position).isChoose());
                            return;
                        }
                        PreContactsChooseActivity.getInstance().allContacts.remove(contact);
                        // Steps back one place so that the element moved into this slot by remove
                        // is still checked.
                        i--;
                    }
                    i++;
                }
            }
            this.adapter.notifyDataSetChanged();
            // Lets the host refresh its display of the selected count after the selection changes.
            this.listener.updateCount(0);
        } else {  //选部门-----------------------------------------------------------begin
            showDetail(contactBeanList.get(position));
        }
    }

    private void showDetail(ContactBean contactBean) {
        // Hides this fragment instead of replacing it, so the search text and results stay in
        // place when the user comes back.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in_back, R.anim.slide_out_back);
        ContactPickerFragment contactPickerFragment = new ContactPickerFragment();
        contactPickerFragment.setMode(mode);
        contactPickerFragment.setListener(this.listener);
        Bundle arguments = new Bundle();
        // The picker reads the department bean from its arguments under this key.
        arguments.putSerializable("com/pelrolin/bean", contactBean);
        contactPickerFragment.setArguments(arguments);
        ft.hide(this);
        ft.add(R.id.content, contactPickerFragment);
        // Back navigation pops the picker and shows this fragment again, which triggers
        // onHiddenChanged.
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Joins a department's parent names with "/", for example ["A","B","C"] gives "A/B/C". A null
     * or empty list gives "".
     */
    private String buildDepartPath(ContactBean contactBean) {
        List<String> dep = contactBean.getDepartFatherList();
        StringBuilder builder = new StringBuilder();
        if (dep != null && dep.size() > 0) {
            for (int i = 0; i < dep.size(); i++) {
                if (i == dep.size() - 1) {
                    builder.append(dep.get(i));
                } else {
                    builder.append( dep.get(i));
                    builder.append("/");
                }
            }
        }

        return builder.toString();
    }


    /**
     * Gives a user's department path as at most the first two names of their longest department
     * chain, for example [["A"],["X","Y","Z"]] gives "X/Y". A null or empty outer list gives "".
     */
    private String buildShortDepartPath(ContactBean contactBean) {
        List<List<String>> depListAnother = contactBean.getDepartListAnother();
        StringBuilder builder = new StringBuilder();
        if (depListAnother != null && depListAnother.size() > 0) {
            int maxIndex = 0;
            for (int i = 0; i < depListAnother.size(); i++) {
                // Uses <= so that, among chains of equal length, the last one wins.
                if (depListAnother.get(maxIndex).size() <= depListAnother.get(i).size()) {
                    maxIndex = i;
                }
            }

            // Caps the length at 2; a chosen chain with a single name gives just that name,
            // without a trailing "/".
            int min = depListAnother.get(maxIndex).size() <= 2 ? depListAnother.get(maxIndex).size() : 2;
            for (int i = 0; i < min; i++) {
                // 如果当前层级是最后一层，做特殊处理
                if (i == min - 1) { // 不在最后一层拼接上“/”
                    builder.append(depListAnother.get(maxIndex).get(i));
                } else {
                    builder.append(depListAnother.get(maxIndex).get(i));
                    builder.append("/");
                }
            }
        }
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Clears only the text; the current results and keyword stay until the next
                // search.
                searchInput.setText("");
                break;
            case R.id.tv_back:
                // Goes back to whatever fragment opened the search, and closes the keyboard it
                // left open.
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.hideKeyboard(getActivity());
                break;
        }
    }

    @Override
    public void onContactRemoved(ContactBean contactBean) {
        // Called when a contact is removed from the selection elsewhere, so this list drops its
        // tick.
        unchooseContact(contactBean);
        adapter.notifyDataSetChanged();
    }


    /**
     * Draws both people and department rows from one layout. Every branch sets the visibility of
     * each optional view because recycled rows may come from the other kind of item.
     */
    private class ContactAdapter extends BaseAdapter {

        private List<ContactBean> items;

        private ContactAdapter(List<ContactBean> items) {
            this.items = items;
        }

        public void setItems(List<ContactBean> items) {
            // Only swaps the reference; the caller must still call notifyDataSetChanged.
            this.items = items;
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
            // Rows have no stable ids, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactBean contactBean = items.get(position);
            ViewHolder holder;
            // Inflates and caches the child views only for new rows; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_list_adapter_item, parent, false);
                holder.avatar = convertView.findViewById(R.id.iv_avatar);
                holder.folderIcon = convertView.findViewById(R.id.iv_folder_icon);
                holder.nameText = convertView.findViewById(R.id.tv_name);
                holder.checkIcon = convertView.findViewById(R.id.iv_check);
                holder.headerText = convertView.findViewById(R.id.tv_header);
                holder.pathText = convertView.findViewById(R.id.tv_path);
                holder.topLine = convertView.findViewById(R.id.v_top_line);
                holder.bottomLine = convertView.findViewById(R.id.v_bottom_line);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            if (contactBean.isPeople()) {
                if (contactBean.isShowHead()) {
                    holder.headerText.setVisibility(View.VISIBLE);
                    holder.headerText.setText(getString(R.string.str_contact_header));
                    holder.topLine.setVisibility(View.VISIBLE);
                    holder.bottomLine.setVisibility(View.VISIBLE);
                } else {
                    holder.headerText.setVisibility(View.GONE);
                    holder.topLine.setVisibility(View.GONE);
                    holder.bottomLine.setVisibility(View.GONE);
                }
                //选中
                holder.checkIcon.setVisibility(View.VISIBLE);
                // A ticked row for the logged-in user gets the grey checkbox, matching
                // onItemClick, which won't untick that user.
                if (items.get(position).isChoose()) {
                    if (String.valueOf(UserSession.getInstance().getUserId()).equals(contactBean.getUsrId())) {
                        holder.checkIcon.setImageResource(R.drawable.lpa_checkbox_grey);
                    } else {
                        holder.checkIcon.setImageResource(R.drawable.lpa_check);
                    }
                } else {
                    holder.checkIcon.setImageResource(R.mipmap.lpa_uncheck);
                }
                // "0" marks an endpoint user, which gets its own avatar; addUsers also places
                // these users at the end of the list.
                if ("0".equals(contactBean.getUsrIsEndpoint())) {
                    holder.avatar.setImageResource(R.drawable.contact_endpoint);
                } else {
                    holder.avatar.setImageResource(R.drawable.contact_user);
                }
                SpannableString builder = new SpannableString(contactBean.getUsrNickName());
                // Case-insensitive match that colours only the first place where the keyword
                // occurs; for a name "Annabel" and keyword "nab", index is 2 and characters 2 to 4
                // are coloured.
                int index = contactBean.getUsrNickName().toLowerCase().indexOf(keyword.toLowerCase());
                if (index != -1) {
                    builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.color_57b444)), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                holder.nameText.setText(builder);
                holder.folderIcon.setVisibility(View.GONE);
                // The job title is added after the short department path, for example
                // "Sales/East/Manager".
                if (contactBean.getDuties() != null&&!"".equals(contactBean.getDuties())){
                    holder.pathText.setText(buildShortDepartPath(contactBean)+"/"+ contactBean.getDuties());
                }else {
                    holder.pathText.setText(buildShortDepartPath(contactBean));
                }

            } else {//contactbean is not people
                SpannableString builder = new SpannableString(contactBean.getDepartmentName());
                int index = contactBean.getDepartmentName().toLowerCase().indexOf(keyword.toLowerCase());
                if (index != -1) {
                    builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.color_57b444)), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Departments can't be ticked, so their check box is hidden; tapping opens the
                // picker instead.
                holder.checkIcon.setVisibility(View.GONE);
                if (contactBean.isShowHead()) {
                    holder.headerText.setVisibility(View.VISIBLE);
                    holder.headerText.setText(getString(R.string.str_department));
                    holder.topLine.setVisibility(View.VISIBLE);
                    holder.bottomLine.setVisibility(View.VISIBLE);

                } else {
                    holder.headerText.setVisibility(View.GONE);
                    holder.topLine.setVisibility(View.GONE);
                    holder.bottomLine.setVisibility(View.GONE);
                }
                holder.folderIcon.setVisibility(View.VISIBLE);
                holder.avatar.setImageResource(R.drawable.department);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.nameText.setText(builder);
                holder.pathText.setText(buildDepartPath(contactBean));
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView avatar;
            private TextView nameText;
            private TextView headerText;
            private ImageView checkIcon;
            private ImageView folderIcon;
            private TextView pathText;
            private ImageView topLine;
            private ImageView bottomLine;
        }
    }


    /**
     * Resolves user ids into full user records and rebuilds the user part of the list. On success
     * it always goes on with message 2.
     */
    private void fetchUsers(List<Integer> list) {
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/usrs/usr_ids/";
        HashMap<String, String> header = new HashMap<>();
        JSONObject object = new JSONObject();
        JSONArray subscribe_array = new JSONArray();
        JSONArray last_modify_array = new JSONArray();
        // Each id is sent with a last-modified value of 0.
        fillSubscribeArrays(list, subscribe_array, last_modify_array);
        try {
            object.put("cmdid", "subscribe_usr");
            object.put("usr_ids", subscribe_array);
            object.put("last_modify_dtms", last_modify_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, object.toString(), header, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    //根据用户ID批量获取用户信息
                    JSONArray userNickNames = jsonObject.getJSONArray("nick_names");
                    // The response arrays are read in parallel by index, so entry i of each one
                    // belongs to the same user.
                    JSONArray userIds = jsonObject.getJSONArray("usr_ids");
                    JSONArray userEndpoints = jsonObject.getJSONArray("is_endpoints");
                    JSONArray userLoginId = jsonObject.getJSONArray("login_ids");
                    JSONArray userDepartments = jsonObject.getJSONArray("current_department");
                    JSONArray userEmail = jsonObject.getJSONArray("emails");
                    JSONArray userCuid = jsonObject.getJSONArray("cuids");
                    JSONArray userDutys = jsonObject.getJSONArray("duties");
                    JSONArray belongToDepNames = jsonObject.getJSONArray("belong_to_dep_names");

                    // Optional: optJSONArray gives null when the key is absent, while a missing
                    // required array throws and ends the chain with no message.
                    JSONArray online_status = jsonObject.optJSONArray("online_status");

                    // addUsers clears the list first, so the results of this search replace
                    // anything left over.
                    addUsers(userNickNames, userIds, userEndpoints, userLoginId, userDepartments, userEmail, userCuid, belongToDepNames, userDutys, online_status);


                    // Ticks must be applied after the list is rebuilt, because new beans start
                    // unticked.
                    markChosen();
                    handler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed lookup sends no message, so the chain stops here.
            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Returns an empty list for a null or empty array. Elements that aren't integers are skipped,
     * so the result can be shorter than the input.
     */
    private List<Integer> parseIntList(JSONArray jsonArray) {
        List<Integer> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    list.add(jsonArray.getInt(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        // Acts only on the key-down Enter event, so a single key press doesn't start two searches.
        if (keyCode == KeyEvent.KEYCODE_ENTER) { // enter key
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                String key = searchInput.getText().toString();

                listView.setVisibility(View.VISIBLE);
                // An empty box only shows the list again and hides the keyboard; no request is
                // sent and the old results stay.
                if (!"".equals(searchInput.getText().toString())) {
                    // Results are cleared before the request, and the list shows that at once;
                    // new results show when the response chain posts message 1 or 3.
                    contactBeanList.clear();
                    adapter.notifyDataSetChanged();
                    keyword = searchInput.getText().toString();
                    searchUsers(searchInput.getText().toString());
                }
                // Returning false lets the key event continue to the default handling as well.
                KeyboardUtil.hideKeyboard(getActivity());
            }
        }
        return false;
    }


    /**
     * Fills the two arrays in step: each id gets a matching 0 in the last-modified array, so both
     * have the same length. An empty list leaves both empty.
     */
    private void fillSubscribeArrays(List<Integer> departmentIds, JSONArray subscribe_array, JSONArray last_modify_array) {
        if (departmentIds.size() > 0) {
            for (int i = 0; i < departmentIds.size(); i++) {
                subscribe_array.put(departmentIds.get(i));
                last_modify_array.put(0);
            }
        }
    }

    /**
     * Appends department beans after the users already in the list. The three arrays are read in
     * parallel by index, and the parameter names don't match what fetchDepartments passes:
     * department names, department ids and parent paths.
     */
    private void addDepartments(JSONArray userNickNames, JSONArray userIds, JSONArray userDepartments) {
        for (int i = 0; i < userNickNames.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                // The first department starts the department section, so its row shows the section
                // header.
                if (i == 0) {
                    contactBean.setShowHead(true);
                }
                contactBean.setDepartmentId(String.valueOf(userIds.get(i)));
                contactBean.setDepartmentName(String.valueOf(userNickNames.get(i)));
                contactBean.setPeople(false);
                List<String> list = new ArrayList<>();

                // Each entry of the third array is that department's parent path, stored for
                // buildDepartPath.
                for (int j = 0; j < userDepartments.getJSONArray(i).length(); j++) {
                    list.add(userDepartments.getJSONArray(i).getString(j));
                }
                contactBean.setDepartFatherList(list);
                contactBeanList.add(contactBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only ever sets ticks to true, for each person whose user id appears in the selection list
     * chosen by mode. It never clears a tick, so unticking is done by onItemClick and
     * unchooseContact.
     */
    private void markChosen() {
        int i = 0;
        while (i < contactBeanList.size()) {
            ContactBean contactBean = contactBeanList.get(i);
            if (contactBean.isPeople()) {
                if (mode == 0) {
                    int index = 0;
                    while (index < ContactsChooseActivity.getInstance().selectedContacts.size()) {
                        if (contactBean.getUsrId().equals(ContactsChooseActivity.getInstance().selectedContacts.get(index).getUsrId())) {
                            // Matches by user id, so a contact counts as chosen even when the
                            // selection holds a different bean object.
                            contactBeanList.get(i).setChoose(true);
                        }
                        index++;
                    }
                } else {
                    int index = 0;
                    while (index < PreContactsChooseActivity.getInstance().allContacts.size()) {
                        if (contactBean.getUsrId().equals(PreContactsChooseActivity.getInstance().allContacts.get(index).getUsrId())) {
                            contactBeanList.get(i).setChoose(true);
                        }
                        index++;
                    }
                }
            }
            i++;
        }
    }


    /**
     * Rebuilds the list from the parallel user arrays. A JSONException on one user skips only that
     * user, because the bean is added only after all its fields are read.
     */
    public void addUsers(JSONArray userNickNames, JSONArray userIds, JSONArray userEndpoints, JSONArray userLoginId
            , JSONArray userDepartments, JSONArray userEmail, JSONArray userCuid, JSONArray belongToDepNames, JSONArray userDutys, JSONArray online_status) {
        contactBeanList.clear();
        endpointBeanList.clear();
        for (int i = 0; i < userNickNames.length(); i++) {
            ContactBean contactBean = new ContactBean();
            contactBean.setPeople(true);
            try {
                contactBean.setUsrNickName(userNickNames.getString(i));
                contactBean.setUsrId(String.valueOf(userIds.getInt(i)));
                contactBean.setUsrIsEndpoint(String.valueOf(userEndpoints.get(i)));
                contactBean.setUsrLoginId(userLoginId.getString(i));
                contactBean.setEmail(userEmail.getString(i));
                contactBean.setUsrCuid(userCuid.getString(i));
                contactBean.setDuties(userDutys.getString(i));
                // online_status is optional, so this field is set only when the array is present.
                if (online_status != null) {
                    contactBean.setOnLineStatus(online_status.getInt(i));
                }
                // Entry i holds that user's department chains, each an array of names;
                // buildShortDepartPath later picks the longest one.
                JSONArray jsonArrayAnother = belongToDepNames.getJSONArray(i);
                List<List<String>> mainList = new ArrayList<>();
                for (int j = 0; j < jsonArrayAnother.length(); j++) {
                    JSONArray jsonArray = jsonArrayAnother.getJSONArray(j);
                    List<String> childList = new ArrayList<>();
                    for (int k = 0; k < jsonArray.length(); k++) {
                        String department = jsonArray.getString(k);
                        childList.add(department);
                    }
                    mainList.add(childList);
                }
                contactBean.setDepartListAnother(mainList);
                // endpoints ("0") are appended after the other users; type "2" is not listed
                if ("0".equals(contactBean.getUsrIsEndpoint())) {
                    endpointBeanList.add(contactBean);
                } else if (!"2".equals(contactBean.getUsrIsEndpoint())) {
                    contactBeanList.add(contactBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The header goes on the first non-endpoint user. For users U1, E1 (endpoint) and U2 the
        // final list is U1 (header), U2, E1; when every user is an endpoint, no row gets the
        // header.
        if (contactBeanList.size() > 0) {
            contactBeanList.get(0).setShowHead(true);
        }
        // Endpoints go after the other users and before any departments that addDepartments
        // appends later.
        contactBeanList.addAll(endpointBeanList);
    }

    /**
     * 重置选中状态
     */
    public void unchooseContact(ContactBean contactBean) {
        // Clears only the first bean with a matching user id.
        for (int i = 0; i < contactBeanList.size(); i++) {
            if (contactBean.getUsrId().equals(contactBeanList.get(i).getUsrId())) {
                contactBeanList.get(i).setChoose(false);
                break;
            }
        }

    }

    //搜索部门
    public synchronized void searchDepartments(String keyword) {
        // Searches departments whose name matches the keyword. Either it ends the chain with
        // message 1 or 3, or it passes the matching ids on to fetchDepartments.
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/departments/department_ids/search/";
        JSONObject object = new JSONObject();
        JSONArray filterType = new JSONArray();
        JSONArray filterValue = new JSONArray();
        filterType.put("department_name");
        filterValue.put(keyword);
        try {
            object.put("filter_type", filterType);
            object.put("filter_value", filterValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> header = new HashMap<>();

        OkHttpUtil.doPost(url, object.toString(), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-200 reply or a transport failure sends no message, so the chain stops and
                // message 1 is never sent for the users found before.
                if (response.code() == 200) {
                    String result = response.body().string();
                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray departmentIdsAll = jsonObject.getJSONArray("department_ids");
                        // Kept in the field so the ids of the last department search stay
                        // available.
                        departmentIds = parseIntList(departmentIdsAll);
                        // With no matching departments the result depends only on the users: none
                        // found gives the empty state, otherwise the user list is shown.
                        if (departmentIds.size() == 0) {
                            if (contactBeanList.size() == 0) {
                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            // Called from the network callback; the changes to the list that
                            // follow are posted to the handler.
                            fetchDepartments(departmentIds);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Closes the unread response body; on success, reading the body with string()
                    // consumes it.
                    response.close();
                }
            }
        });
    }

    /**
     * 获得部门
     */
    public synchronized void fetchDepartments(List<Integer> list) {
        // Turns department ids into department beans, using the same subscribe request shape as
        // fetchUsers.
        LogUtils.debug("------------fetchDepartmentName: list.size()  name" + list.size() + "-----" + contactBeanList.size());
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/departments/department_ids/";
        JSONObject object = new JSONObject();
        JSONArray subscribe_array = new JSONArray();
        JSONArray last_modify_array = new JSONArray();
        // Each id is again paired with a last-modified value of 0.
        fillSubscribeArrays(list, subscribe_array, last_modify_array);
        try {
            object.put("cmdid", "subscribe_department");
            object.put("department_ids", subscribe_array);
            object.put("last_modify_dtms", last_modify_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> header = new HashMap<>();
        OkHttpUtil.doPost(url, object.toString(), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray departmentIds = jsonObject.getJSONArray("department_ids");
                        JSONArray departmentNames = jsonObject.getJSONArray("department_names");
                        JSONArray belongToDepNames = jsonObject.getJSONArray("belong_to_dep_names");

                        // The list is changed on the handler's thread, the same thread that
                        // redraws it through message 1, so the adapter never sees the list change
                        // while it draws.
                        handler.post(() -> {
                            addDepartments(departmentNames, departmentIds, belongToDepNames);
                            LogUtils.debug("------------fetchDepartmentName: contactBeanList.size()  name" + contactBeanList.size());
                            //刷新adapter
                            handler.sendEmptyMessage(1);
                        });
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
     * 根据用户输入的关键词，搜索用户
     * cmdid 值固定为 search_usr
     */
    public void searchUsers(String key) {
        // First step of each search: it only finds matching user ids and leaves fetching the
        // details to message 0.
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/usrs/usr_id/search/";
        HashMap<String, String> header = new HashMap<>();
        JSONObject object = new JSONObject();
        JSONArray filterType = new JSONArray();
        JSONArray filterValue = new JSONArray();
        filterType.put("nick_name");
        filterValue.put(key);
        try {
            object.put("cmdid", "search_usr");
            object.put("filter_type", filterType);
            object.put("filter_value", filterValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, object.toString(), header, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String jsonObject) {
                try {
                    JSONObject jobject = new JSONObject(jsonObject);
                    JSONArray usrIdsAll = jobject.getJSONArray("usr_ids");
                    // Stored in the field because message 0 reads the ids from there rather than
                    // from the message.
                    userIds = parseIntList(usrIdsAll);
                    // No matching users still goes through message 2, so departments can still be
                    // searched in the "enterprise_cloud" model.
                    if (userIds.size() == 0) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                // A failed user search shows the empty state directly and skips the department
                // search.
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * 强制获取焦点和开启键盘
     */
    public void focusAndShowKeyboard(Context context, EditText editText) {

        // Makes sure the box can take focus before requesting it, so the keyboard opens on this
        // field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput flips the keyboard's state, so it opens the keyboard only when it is
        // currently hidden.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
