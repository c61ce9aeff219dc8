/*
 * Shows one level of a department tree as a list of subdepartments and users, and lets the user
 * tick users into the shared selection list `PreContactsChooseActivity.getInstance().allContacts`.
 * `onCreateView` reads the option argument and then calls `initData`. `initData` starts
 * `loadRootDepartment` or `loadDepartment`. Those server replies fill `contacts` through
 * `addUsers` and `addDepartments` and mark already-chosen users. They then post to `handler`,
 * which hands the list to the adapter. Tapping a department pushes a child fragment carrying the
 * breadcrumb path, and clickable breadcrumb segments pop back to earlier levels.
 */
package app.contacts4;

import com.pelrolin.R;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import session.UserSession;

import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.ContactsChooseActivity;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.PreContactsChooseActivity;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.contacts3.ContactPanel;
import app.contacts3.ContactRemoveListener;
import app.contacts3.ContactSearchFragment;

import app.net.LocalHttpClient;
import app.net.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSelectFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ContactRemoveListener {

    private TextView breadcrumb, hintText, levelText, confirmButton;
    private RelativeLayout selectPanel, filterPanel, backButton, emptyPanel;
    private ContactAdapter adapter;
    private ListView listView;
    /**
     * 0 registers this fragment with `ContactsChooseActivity`; any other value registers it with
     * `PreContactsChooseActivity`. The value is also passed on to pushed child fragments, so
     * `setSourceType` must be called before the view is created.
     */
    private int sourceType = 0;
    /**
     * Read from the "option" argument in `onCreateView` before `initData` runs, because
     * `loadDepartment` sends it in the request body.
     */
    private String optionType;

    private ContactPanel listener;
    /**
     * Department whose children this level lists. It stays null when the fragment has no arguments
     * and the root department is loaded.
     */
    ContactBean parentContact;
    /**
     * Rows of the current level. After message 0 the adapter holds this same list object, so
     * changes to it show up on the next `notifyDataSetChanged`.
     */
    List<ContactBean> contacts = new ArrayList<>();
    LayoutInflater inflater;

    /**
     * A default-constructed Handler is bound to the looper of the thread that creates the
     * fragment. Posting message 0 or 1 here makes the list and empty-panel updates run on that
     * thread rather than inside the network callback.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogUtils.debug("no contact handlersize: " + contacts.size());
                    emptyPanel.setVisibility(RelativeLayout.GONE);
                    // Passes the `contacts` reference itself rather than a copy, so later toggles
                    // in `onItemClick` and `onContactRemoved` act on the displayed rows.
                    adapter.setItems(contacts);
                    break;
                case 1:
                    showEmptyHint();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Decides which department to fetch and builds the breadcrumb text. It then creates an empty
     * adapter, so the list is attached before any reply arrives and message 0 can swap the rows
     * in.
     */
    private void initData() {
        if (getArguments() == null) {
            // An empty root id in the session means the root has not been looked up yet.
            // `loadRootDepartment` stores it once found, so later fragments go straight to
            // `loadDepartment`.
            if ("".equals(UserSession.getInstance().getRootDepartmentId())) {
                loadRootDepartment();
            } else {
                loadDepartment(UserSession.getInstance().getRootDepartmentId());
            }
            breadcrumb.setText(UserSession.getInstance().getDepartmentNames().get(0));
        } else {
            // Same key that `openDetail` uses when it pushes a child, so a child reads back the
            // tapped department here.
            parentContact = (ContactBean) getArguments().getSerializable("com/pelrolin/bean");
            String level = getArguments().getString("level");
            if (parentContact != null) {
                if (level != null && !"".equals(level)) {
                    level = level + " / " + parentContact.getDepartmentName();
                    // Every segment except the last (the current department) becomes a span that
                    // pops the matching number of levels. For "A / B / C", `levels` has 3 parts.
                    // "A" covers offsets 0–1 and pops 2; then `offset` becomes 1+3=4, so "B"
                    // covers offsets 4–5 and pops 1. The 3 added to `offset` skips the " / "
                    // separator.
                    String[] levels = level.split(" / ");
                    SpannableString ss = new SpannableString(level);
                    int offset = 0;
                    for (int i = 0; i < levels.length - 1; i++) {
                        ss.setSpan(new DepartmentSpan(levels.length - i - 1), offset, levels[i].length() + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        offset += levels[i].length() + 3;
                    }
                    breadcrumb.setText(ss, TextView.BufferType.SPANNABLE);
                    // Without `LinkMovementMethod`, a `TextView` does not deliver clicks to
                    // `ClickableSpan`s.
                    breadcrumb.setMovementMethod(LinkMovementMethod.getInstance());

                } else {
                    breadcrumb.setText(parentContact.getDepartmentName());
                }
                levelText.setText(parentContact.getDepartmentName());
            }
            // The child department is only fetched when the session app model equals
            // "enterprise_cloud"; otherwise the list stays empty.
            if (UserSession.getInstance().getAppModel().equals("enterprise_cloud")) {
                loadDepartment(parentContact.getDepartmentId());
            }
        }
        LinearLayoutManager logoutManager = new LinearLayoutManager(getActivity());
        logoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new ContactAdapter(new ArrayList<>());
        listView.setAdapter(adapter);
    }

    /**
     * bind listeners
     */
    private void bindListeners() {
        listView.setOnItemClickListener(this);
        selectPanel.setOnClickListener(this);
        filterPanel.setOnClickListener(this);
    }

    /**
     * Appends one non-person row per index of the two parallel arrays, after whatever `contacts`
     * already holds. An index that `idArray` lacks raises `JSONException`, which is logged, and
     * that row is skipped.
     */
    private void addDepartments(JSONArray nameArray, JSONArray idArray) {
        for (int i = 0; i < nameArray.length(); i++) {
            ContactBean contact = new ContactBean();
            try {
                contact.setDepartmentId(String.valueOf(idArray.get(i)));
                contact.setDepartmentName(String.valueOf(nameArray.get(i)));
                contact.setPeople(false);
                contacts.add(contact);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds `contacts` from six parallel arrays indexed by `idArray`. Each array must have at
     * least as many entries as `idArray`; a shorter one throws `JSONException` for that index, and
     * only that user is dropped.
     */
    private void addUsers(JSONArray statuArray, JSONArray idArray, JSONArray NicArray, JSONArray LogArray,
                          JSONArray endPointArray, JSONArray UsrcuidArray) {
        List<ContactBean> contactList = new ArrayList<>();
        // Clearing here makes each reply replace the previous rows instead of adding to them.
        contacts.clear();
        for (int j = 0; j < idArray.length(); j++) {
            ContactBean contact = new ContactBean();
            try {
                contact.setUsrOnlineStatu(String.valueOf(statuArray.get(j)));
                contact.setUsrId(String.valueOf(idArray.get(j)));
                contact.setUsrNickName(String.valueOf(NicArray.get(j)));
                contact.setUsrLoginId(String.valueOf(LogArray.get(j)));
                contact.setUsrIsEndpoint(String.valueOf(endPointArray.get(j)));
                contact.setUsrCuid(String.valueOf(UsrcuidArray.get(j)));
                contact.setPeople(true); // 只有用户才具备选中选项
                // endpoint flag "0" entries are appended after the others, flag "2" entries are skipped
                if ("0".equals(contact.getUsrIsEndpoint())) {
                    contactList.add(contact);
                } else if (!"2".equals(contact.getUsrIsEndpoint())) {
                    contacts.add(contact);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Entries held back in `contactList` keep their relative order but come after every other
        // user.
        contacts.addAll(contactList);
    }

    /**
     * Sets the chosen flag on each user row whose `usrId` appears in the shared selection list. It
     * compares every row against every selected entry. It only sets flags to true; rows already
     * flagged but no longer selected keep their flag.
     */
    private void markChosenContacts() {
        for (int i = 0; i < contacts.size(); i++) {
            ContactBean contact = contacts.get(i);
            if (contact.isPeople()) {
                for (int j = 0; j < PreContactsChooseActivity.getInstance().allContacts.size(); j++) {
                    if (contact.getUsrId().equals(PreContactsChooseActivity.getInstance().allContacts.get(j).getUsrId())) {
                        contacts.get(i).setChoose(true);
                    }
                }
            }
        }

    }

    /**
     * Hides this level and adds a `ContactChooseFragment` for the tapped department to
     * `R.id.container` on the back stack. Back navigation therefore reveals this fragment again,
     * which triggers `onHiddenChanged`.
     */
    private void openDetail(ContactBean item) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit,
                R.anim.push_enter, R.anim.push_exit);
        ContactChooseFragment fragment = new ContactChooseFragment();
        fragment.setMode(sourceType);
        fragment.setSelectListener(listener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("com/pelrolin/bean", item);
        // The child appends its own department name to this text to build its breadcrumb, so each
        // level carries the full path.
        bundle.putString("level", breadcrumb.getText().toString());
        fragment.setArguments(bundle);
        ft.hide(this);
        ft.add(R.id.container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void showEmptyHint() {
        hintText.setText(getString(R.string.contact_lock));
        emptyPanel.setVisibility(RelativeLayout.VISIBLE);
    }

    /**
     * Opens `ContactSearchFragment` above this level in the same way as `openDetail`, handing it
     * the same mode and selection listener.
     */
    private void openPickFragment() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit,
                R.anim.push_enter, R.anim.push_exit);
        ContactSearchFragment fragment = new ContactSearchFragment();
        fragment.setMode(sourceType);
        fragment.setListener(listener);
        ft.hide(this);
        ft.add(R.id.container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Filled from a reply and set to null after the rows are built. They are fields rather than
     * locals, so they are shared between overlapping replies.
     */
    private JSONArray departmentNames;
    private JSONArray departmentIds;

    /**
     * Posts a get_department request for the given id. On success it turns the reply's parallel
     * arrays into rows. Users come first, then subdepartments unless the option excludes them.
     * Message 1 is posted when the reply has neither users nor departments.
     */
    public synchronized void loadDepartment(String departmentId) {
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/departments/children_ids/";
        HashMap<String, String> headMap = new HashMap<>(3);
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmdid", "get_department");
            // `departmentId` must be a decimal integer string. `Integer.valueOf` otherwise throws
            // `NumberFormatException`, which the `JSONException` catch here does not handle.
            obj.put("department_id", Integer.valueOf(departmentId));
            obj.put("option", optionType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, obj.toString(), headMap,
                new LocalHttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The reply may arrive after the user went back and this fragment was detached.
                        if (!isAdded()) {
                            return;
                        }
                        LogUtils.debug("no contact handler子 size: " + contacts.size());
                        try {
                            JSONObject obj = new JSONObject(data);
                            departmentNames = obj.optJSONArray("department_names");
                            departmentIds = obj.optJSONArray("department_ids");
                            JSONArray stateArray = obj.optJSONArray("usr_online_status");
                            JSONArray idArray = obj.optJSONArray("usr_ids");
                            JSONArray nicArray = obj.optJSONArray("usr_nick_names");
                            JSONArray logArray = obj.optJSONArray("usr_login_ids");
                            JSONArray isendArray = obj.optJSONArray("usr_is_endpoints");
                            JSONArray cuidArray = obj.optJSONArray("usr_cuid");

                            // Both arrays empty means nothing to list, so the empty hint is shown
                            // instead of rows.
                            if (idArray.length() <= 0 && departmentIds.length() <= 0 && optionType != "account") {
                                handler.sendEmptyMessage(1);
                            }

                            // With users present, `addUsers` clears and refills `contacts` first.
                            // Departments are then appended below the users, and chosen flags are
                            // restored before display.
                            if (idArray.length() > 0 && optionType != "account") {
                                addUsers(stateArray, idArray, nicArray, logArray, isendArray, cuidArray);
                                if (departmentIds.length() > 0 && (optionType != "usr" && optionType != "endpoint")) {
                                    addDepartments(departmentNames, departmentIds);
                                }
                                markChosenContacts();
                                departmentIds = null;
                                departmentNames = null;
                                handler.sendEmptyMessage(0);
                            } else {
                                // With no users, departments are appended without clearing
                                // `contacts` first, and `markChosenContacts` is skipped because
                                // department rows cannot be chosen.
                                if (departmentIds.length() > 0 && (optionType != "usr" && optionType != "endpoint")) {
                                    addDepartments(departmentNames, departmentIds);
                                    departmentIds = null;
                                    departmentNames = null;
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        LogUtils.debug("no contact handler子 fail: " + error);
                    }
                });
    }

    /**
     * Looks up the root department with a search filter and, if found, stores its id in the
     * session and loads its children. A reply that yields no id leaves the list empty.
     */
    public synchronized void loadRootDepartment() {
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/departments/department_ids/search/";
        JSONObject obj = new JSONObject();
        JSONArray typeArray = new JSONArray();
        JSONArray valueArray = new JSONArray();
        typeArray.put("senior_id");
        valueArray.put(-1);
        try {
            obj.put("filter_type", typeArray);
            obj.put("filter_value", valueArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headMap = new HashMap<>(3);
        LocalHttpClient.getInstance().postWithParams(url, obj.toString(), headMap,
                new LocalHttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // An empty string from the parser means no department id was found, and
                        // nothing more is loaded.
                        String departmentId = Parser.parseDepartmentF(data, 200);
                        if (!"".equals(departmentId)) {
                            UserSession.getInstance().setRootDepartmentId(departmentId);
                            loadDepartment(departmentId);
                            LogUtils.debug("no contact handler总 size: " + contacts.size());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        LogUtils.debug("no contact handler总 fail: " + contacts.size());
                    }
                });
    }

    /**
     * Clears the chosen flag on the first row whose `usrId` matches, and stops there. The item
     * needs a non-null `usrId`.
     */
    public void unchooseContact(ContactBean item) {
        for (int i = 0; i < contacts.size(); i++) {
            if (item.getUsrId().equals(contacts.get(i).getUsrId())) {
                contacts.get(i).setChoose(false);
                break;
            }
        }
    }

    public void setSourceType(int from) {
        this.sourceType = from;
    }

    public void setSelectionListener(ContactPanel listener) {
        this.listener = listener;
    }

    // pops the back stack back to the clicked breadcrumb level
    class DepartmentSpan extends ClickableSpan {
        private int levelOffset;

        private DepartmentSpan(int level) {
            this.levelOffset = level;
        }

        @Override
        public void onClick(View widget) {
            // `levelOffset` is the number of levels above the current one, as computed in
            // `initData`. Popping that many transactions returns to the fragment that showed the
            // clicked segment.
            for (int i = 0; i < levelOffset; i++) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Segments are drawn light blue without the default link underline.
            ds.setColor(getActivity().getResources().getColor(R.color.light_blue));
            ds.setUnderlineText(false);
        }
    }

    /**
     * `getItemId` returns the position because rows have no stable id.
     */
    private class ContactAdapter extends BaseAdapter {

        private List<ContactBean> items;

        public ContactAdapter(List<ContactBean> items) {
            this.items = items;
        }

        /**
         * Receives `contacts` itself, so the adapter and the fragment share one list.
         */
        public void setItems(List<ContactBean> items) {
            this.items = items;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles row views through a `ViewHolder` stored as the view's tag. Each branch sets
            // the visibility of the icons it uses, so a recycled row does not keep icons from its
            // previous item.
            ViewHolder viewHolder = null;
            final ContactBean item = items.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_item_psel, parent, false);
                viewHolder.statusIcon =  convertView.findViewById(R.id.status_icon);
                viewHolder.folderIcon =  convertView.findViewById(R.id.folder_icon);
                viewHolder.nameText =  convertView.findViewById(R.id.name_text);
                viewHolder.checkIcon =  convertView.findViewById(R.id.check_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (item != null) {
                if (item.isPeople()) {
                    // An endpoint flag of "0" picks a different status icon from other users.
                    if ("0".equals(item.getUsrIsEndpoint())) {
                        viewHolder.statusIcon.setImageResource(R.drawable.device_online);
                    } else {
                        viewHolder.statusIcon.setImageResource(R.drawable.device_status_online);
                    }
                    viewHolder.folderIcon.setVisibility(View.GONE);
                    viewHolder.nameText.setText(item.getUsrNickName());
                    viewHolder.checkIcon.setVisibility(View.VISIBLE);
                    if (items.get(position).isChoose()) {
                        // The first entry of the shared selection list gets its own checked icon.
                        // `onItemClick` refuses to deselect that entry.
                        ContactBean item2 = PreContactsChooseActivity.getInstance().allContacts.get(0);
                        if (item2 != null && item2.getUsrId().equals(item.getUsrId())) {
                            viewHolder.checkIcon.setImageResource(R.drawable.contact_checked_p);
                        } else {
                            viewHolder.checkIcon.setImageResource(R.drawable.contact_checked);
                        }
                    } else {
                        viewHolder.checkIcon.setImageResource(R.mipmap.contact_uncheck);
                    }
                } else {
                    // Department rows show a folder icon and hide the check box, since only users
                    // can be chosen.
                    viewHolder.statusIcon.setImageResource(R.drawable.folder);
                    viewHolder.folderIcon.setVisibility(View.VISIBLE);
                    viewHolder.statusIcon.setVisibility(View.VISIBLE);
                    viewHolder.checkIcon.setVisibility(View.GONE);
                    viewHolder.nameText.setText(item.getDepartmentName());
                }
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView statusIcon;
            private ImageView folderIcon;
            private TextView nameText;
            private ImageView checkIcon;

        }
    }

    /**
     * Called when a contact is removed elsewhere. It clears that row's chosen flag and redraws
     * without refetching.
     */
    @Override
    public void onContactRemoved(ContactBean item) {
        unchooseContact(item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles the search panel, confirm and back views. Clicks from views with ids not listed
     * here, such as the breadcrumb, do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select:
                openPickFragment();
                break;
            case R.id.reset:
                ((PreContactsChooseActivity) getActivity()).resetSelection();
                break;
            case R.id.back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }

    }

    /**
     * Binds the views and registers as a removal listener on the activity chosen by `sourceType`.
     * It then reads the option before `initData`, because `loadDepartment` sends that option.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.fragment_contact_choose, container, false);

        selectPanel = v.findViewById(R.id.select);
        filterPanel = v.findViewById(R.id.filter);
        confirmButton = v.findViewById(R.id.reset);
        breadcrumb = v.findViewById(R.id.breadcrumb);
        listView = v.findViewById(R.id.list);
        backButton = v.findViewById(R.id.back);
        emptyPanel = v.findViewById(R.id.empty_hint);
        hintText = v.findViewById(R.id.hint);
        levelText = v.findViewById(R.id.cLevel);
        breadcrumb.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        if (sourceType == 0) {
            ContactsChooseActivity.getInstance().addListener(this);
        } else {
            PreContactsChooseActivity.getInstance().addListener(this);
        }

        confirmButton.setText("确定");
        confirmButton.setTextColor(getResources().getColor(R.color.green));

        bindListeners();
        optionType = getArguments().getString("option");

        // Known option labels are shown as the level title. `initData` overwrites it with the
        // department name whenever a parent department was passed.
        switch (optionType) {
            case "会议终端":
                levelText.setText("会议终端");
                break;
            case "用户":
                levelText.setText("用户");
                break;
            case "群组":
                levelText.setText("群组");
                break;
        }
        initData();

        return v;
    }

    /**
     * Runs both when a child covers this level and when it is popped. On reveal it re-marks rows
     * from the shared selection, which a child may have changed, and refreshes the count.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        listener.updateCount(0);
        markChosenContacts();
        adapter.notifyDataSetChanged();
    }

    /**
     * Tapping a user toggles its chosen flag and keeps the shared selection list in step. Tapping
     * a department opens it via `openDetail`.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (contacts.get(position).isPeople()) {
            contacts.get(position).setChoose(!contacts.get(position).isChoose());
            if (!contacts.get(position).isChoose()) {
                for (int i = 0; i < PreContactsChooseActivity.getInstance().allContacts.size(); i++) {
                    ContactBean contact = PreContactsChooseActivity.getInstance().allContacts.get(i);
                    if (contacts.get(position).getUsrId().equals(contact.getUsrId())) {
                        // The first selected entry cannot be removed. The toggle is undone and the
                        // method returns without refreshing the list or the count.
                        if (i == 0) {
                            contacts.get(position).setChoose(!contacts.get(position).isChoose());
                            return;
                        } else {
                            PreContactsChooseActivity.getInstance().allContacts.remove(contact);
                            break;
                        }
                    }
                }
            } else {
                // Rows marked chosen by `markChosenContacts` start as chosen, so a tap on them
                // unchooses rather than adding a second copy.
                PreContactsChooseActivity.getInstance().allContacts.add(contacts.get(position));
            }
            // Redraws the rows and asks the listener to refresh its selection count.
            adapter.setItems(contacts);
            listener.updateCount(0);
        } else {
            openDetail(contacts.get(position));
        }
    }
}
