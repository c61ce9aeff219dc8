/*
 * Lists one level of a contact picker: the people and sub-departments of a department, with a
 * breadcrumb of the levels above it. onCreateView finds the views and calls initData, which either
 * looks up the root department (no arguments) or loads the children of the department passed in
 * the arguments. The network callbacks fill the shared contacts list and mark people already in
 * PreContactsChooseActivity's allContacts list, then post to the handler, which gives the list to
 * the adapter. Tapping a person toggles it in allContacts; tapping a department pushes a new
 * instance of this fragment and hides this one on the back stack, and onHiddenChanged re-marks the
 * selection when it shows again.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

public class ContactChooseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ContactRemoveListener {

    private RelativeLayout chooseDeptLayout;
    private RelativeLayout confirmLayout;
    private TextView confirmButton;
    private TextView breadcrumbText;
    private ListView listView;
    private LinearLayout bottomLayout;
    private RelativeLayout searchLayout;
    private RelativeLayout loadingLayout;
    private TextView emptyText;
    private ContactAdapter adapter;
    private TextView deptNameText;
    /**
     * Backs the list; after the first handler message the adapter holds this same list object, so
     * changes made here appear once notifyDataSetChanged runs.
     */
    List<ContactBean> contacts = new ArrayList<ContactBean>();
    // 更新联系人选择个数
    private ContactPanel selectListener;
    /**
     * 0 makes onCreateView register with ContactsChooseActivity, and any other value with
     * PreContactsChooseActivity; it is copied into every child and search fragment opened from
     * here.
     */
    private int mode = 0;
    /**
     * Set from a department-load reply and set back to null once its entries have been turned into
     * beans.
     */
    private JSONArray departmentNames;

    private JSONArray departmentIds;

    /**
     * The department whose children this instance shows; it stays null for the root instance,
     * which gets no arguments.
     */
    ContactBean parentContact;
    private String rootDepartmentId = "0";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                LogUtils.debug("no contact handler" + "size: " + contacts.size());
                loadingLayout.setVisibility(View.VISIBLE);
                adapter.setContacts(contacts);
            } else if (msg.what == 1) {
                showNoContacts();
            }
            super.handleMessage(msg);
        }
    };



    /**
     * Without arguments it loads the root department, looking it up first while UserSession's root
     * id is still "", and shows the first of UserSession's department names as the breadcrumb;
     * with arguments it builds the breadcrumb from the parent's "level" text and loads the
     * parent's children.
     */
    private void initData() {
        if (getArguments() == null) {
            if ("".equals(UserSession.getInstance().getRootDepartmentId())) {
                loadRootDepartment();
            } else {
                loadDepartmentContacts(UserSession.getInstance().getRootDepartmentId());
            }
            breadcrumbText.setText(UserSession.getInstance().getDepartmentNames().get(0));
        } else {
            // Same key that openSubContacts writes the tapped department under.
            parentContact = (ContactBean) getArguments().getSerializable("com/pelrolin/bean");
            String parentLevel = getArguments().getString("level");
            if (parentContact != null) {
                if (parentLevel != null && !"".equals(parentLevel)) {
                    String text = parentLevel + " / " + parentContact.getDepartmentName();
                    // Example: level "Root / Sales" and department "East" give parts [Root, Sales,
                    // East]; "Root" gets a span of depth 2 over 0–4, then start moves on by 4 plus
                    // the 3 characters of " / " to 7, and "Sales" gets depth 1 over 7–12. The last
                    // part, the current level, gets no span. The offsets only line up if no
                    // department name itself contains " / ".
                    String[] parts = text.split(" / ");
                    SpannableString spannableString = new SpannableString(text);
                    int start = 0;
                    for (int spanIndex = 0; spanIndex < parts.length - 1; spanIndex++) {
                        // The depth is the number of back-stack entries between that level and
                        // this one, so a tap pops straight back to that level's fragment.
                        spannableString.setSpan(new DepartmentSpan(parts.length - spanIndex - 1), start, start + parts[spanIndex].length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start += (parts[spanIndex].length() + 3);
                    }
                    breadcrumbText.setText(spannableString, TextView.BufferType.SPANNABLE);
                    // Without LinkMovementMethod the ClickableSpans would not receive taps.
                    breadcrumbText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    breadcrumbText.setText(parentContact.getDepartmentName());
                }
                deptNameText.setText(parentContact.getDepartmentName());
            }
            LogUtils.error("TabfatherBean.getDepartmentId()" + parentContact.getDepartmentId() + "ZjPreferences.instance().getAppModel()" + UserSession.getInstance().getAppModel() + "ZjPreferences.ENTERPRISE_CLOUDenterprise_cloud");
            // 加载下级
            if (UserSession.getInstance().getAppModel().equals("enterprise_cloud")) {
                // Children are only requested when the app model is "enterprise_cloud"; otherwise
                // this instance keeps an empty list.
                loadDepartmentContacts(parentContact.getDepartmentId());
            }
        }
        new LinearLayoutManager(getActivity()).setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter starts on an empty list, and the handler switches it to the contacts list
        // once a reply has filled it.
        adapter = new ContactAdapter(new ArrayList<ContactBean>());
        listView.setAdapter(adapter);

    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        chooseDeptLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
    }

    /**
     * Appends one department bean per name, pairing names and ids by index; it does not clear
     * contacts, so departments come after any users that addUsers has just added. An index missing
     * from departmentIds throws JSONException, which skips only that entry.
     */
    private void addDepartments(JSONArray nameArrays, JSONArray departmentIds) {
        ContactBean contactBean;
        for (int i = 0; i < nameArrays.length(); i++) {
            contactBean = new ContactBean();
            try {
                contactBean.setDepartmentId(String.valueOf(departmentIds.get(i)));
                contactBean.setDepartmentName(String.valueOf(nameArrays.get(i)));
                contactBean.setPeople(false);
                contacts.add(contactBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Rebuilds contacts from parallel arrays indexed by usr_ids and orders them by endpoint flag:
     * "2" entries are dropped, "0" entries are held back and appended after all the others, and
     * the rest keep their order. Example: flags 1, 0, 2, 1 for users u0–u3 give [u0, u3, u1]. An
     * index missing from any of the arrays throws JSONException and skips only that user.
     */
    private void addUsers(JSONArray usr_online_statu, JSONArray usr_ids, JSONArray nickNames, JSONArray loginNames, JSONArray usr_is_endpoints, JSONArray usr_cuid) {
        ContactBean userBean;
        List<ContactBean> endpointsExceptionList = new ArrayList<ContactBean>();
        contacts.clear();
        for (int i = 0; i < usr_ids.length(); i++) {
            userBean = new ContactBean();
            try {
                userBean.setUsrOnlineStatu(String.valueOf(usr_online_statu.get(i)));
                userBean.setUsrId(String.valueOf(usr_ids.get(i)));
                userBean.setUsrNickName(String.valueOf(nickNames.get(i)));
                userBean.setUsrLoginId(String.valueOf(loginNames.get(i)));
                userBean.setUsrIsEndpoint(String.valueOf(usr_is_endpoints.get(i)));
                userBean.setUsrCuid(String.valueOf(usr_cuid.get(i)));
                userBean.setPeople(true);
                if ("0".equals(userBean.getUsrIsEndpoint())) {
                    endpointsExceptionList.add(userBean);
                } else if ("2".equals(userBean.getUsrIsEndpoint())) {
                } else {
                    contacts.add(userBean);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        contacts.addAll(endpointsExceptionList);
    }

    /**
     * Sets the choose flag on every person whose usrId is in allContacts; it only ever sets flags
     * to true, so clearing them is left to onItemClick and deselectContact.
     */
    private void markSelected() {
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
     * Draws people with a selection icon and departments with an arrow, reading from whichever
     * list it was last given.
     */
    private class ContactAdapter extends BaseAdapter {
        private List<ContactBean> contacts;

        public ContactAdapter(List<ContactBean> contacts) {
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
        public Object getItem(int arg0) {
            return contacts.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            ContactBean info = contacts.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_item_new_meet, parent, false);
                holder.icon = convertView.findViewById(R.id.ivBox);
                holder.departmentArrow = convertView.findViewById(R.id.ivRight);
                holder.nameText = convertView.findViewById(R.id.tvName);
                holder.chooseIcon = convertView.findViewById(R.id.ivChoose);
                convertView.setTag(holder);
            }
            // Read from the tag in both cases, so a recycled row reuses the holder that was made
            // when it was inflated.
            holder = (ViewHolder) convertView.getTag();
            if (info != null) {
                // 人
                if (info.isPeople()) {
                    // Flag "0" gets the computer icon; these are the entries that addUsers moves
                    // to the end.
                    if ("0".equals(info.getUsrIsEndpoint())) {
                        holder.icon.setImageResource(R.drawable.icon_listview_computer_new);
                    } else {
                        holder.icon.setImageResource(R.drawable.zj_icon_department_member);
                    }
                    holder.departmentArrow.setVisibility(View.GONE);
                    holder.nameText.setText(info.getUsrNickName());
                    holder.chooseIcon.setVisibility(View.VISIBLE);
                    if (contacts.get(position).isChoose()) {
                        // The first entry of allContacts gets its own icon; onItemClick refuses to
                        // deselect that entry, so it always stays chosen.
                        ContactBean login = PreContactsChooseActivity.getInstance().allContacts.get(0);
                        if (login != null && login.getUsrId().equals(info.getUsrId())) {
                            holder.chooseIcon.setImageResource(R.drawable.loginnew_50);

                        } else {
                            holder.chooseIcon.setImageResource(R.drawable.loginnew_49);

                        }
                    } else {
                        holder.chooseIcon.setImageResource(R.mipmap.zj_button_select_line);
                    }
                }
                // 部门
                else {
                    holder.icon.setImageResource(R.drawable.zj_icon_department);
                    holder.departmentArrow.setVisibility(View.VISIBLE);
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.chooseIcon.setVisibility(View.GONE);
                    holder.nameText.setText(info.getDepartmentName());
                }
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView icon;
            private ImageView departmentArrow;
            private TextView nameText;
            private ImageView chooseIcon;
        }
    }

    /**
     * Pushes a child instance for the tapped department with this mode, the selection panel, the
     * bean and the current breadcrumb text as its "level", so each deeper breadcrumb extends the
     * one before it. Hiding this fragment rather than replacing it keeps its list, and popping the
     * back stack shows it again, which runs onHiddenChanged.
     */
    private void openSubContacts(ContactBean info) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out, R.anim.pop_left_in, R.anim.pop_right_out);
        ContactChooseFragment subDepartmentFragment = new ContactChooseFragment();
        subDepartmentFragment.setMode(mode);
        subDepartmentFragment.setSelectListener(selectListener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("com/pelrolin/bean", info);
        bundle.putString("level", breadcrumbText.getText().toString());
        subDepartmentFragment.setArguments(bundle);
        ft.hide(this);
        ft.add(R.id.fragmentContainer, subDepartmentFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Reached through handler message 1, when a reply has neither users nor departments.
     */
    private void showNoContacts() {
        emptyText.setText(getString(R.string.zj_no_contacts));
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * 搜索框
     */
    private void openDepartmentChooser() {
        // Opens ContactSearchFragment with the same mode and selection panel, hiding this fragment
        // and adding the search fragment to the back stack in the same way as openSubContacts, so
        // going back returns here.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out, R.anim.pop_left_in, R.anim.pop_right_out);
        ContactSearchFragment searchFragment = new ContactSearchFragment();
        searchFragment.setMode(mode);
        searchFragment.setListener(selectListener);
        ft.hide(this);
        ft.add(R.id.fragmentContainer, searchFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Posts a get_department request for the department's accounts and, on reply, rebuilds
     * contacts as users followed by sub-departments, marks the selection and messages the handler.
     * departmentId must be decimal integer text: Integer.valueOf throws NumberFormatException for
     * anything else, and only JSONException is caught here. On error it only writes a log line.
     */
    public synchronized void loadDepartmentContacts(String departmentId) {


        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/departments/children_ids/";
        HashMap<String, String> headers = new HashMap<>(3);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmdid", "get_department");
            jsonObject.put("department_id", Integer.valueOf(departmentId));
            jsonObject.put("option", "account");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        LocalHttpClient.getInstance().postWithParams(url, json, headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String error) {
                Log.d("no contact handler", "子 fail: " + error);

            }

            @Override
            public void onSuccess(String response) {
                // The reply may arrive after the user went back and this fragment was detached.
                if (!isAdded()) {
                    return;
                }
                Log.d("no contact handler", "子 size: " + contacts.size());
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    // optJSONArray returns null for an absent key, so the reply must carry usr_ids
                    // and department_ids for the length checks below.
                    departmentNames = jsonObject1.optJSONArray("department_names");
                    departmentIds = jsonObject1.optJSONArray("department_ids");

                    JSONArray usr_online_statu = jsonObject1.optJSONArray("usr_online_status");
                    JSONArray usr_ids = jsonObject1.optJSONArray("usr_ids");
                    JSONArray nickNames = jsonObject1.optJSONArray("usr_nick_names");
                    JSONArray loginNames = jsonObject1.optJSONArray("usr_login_ids");
                    JSONArray usr_is_endpoints = jsonObject1.optJSONArray("usr_is_endpoints");
                    JSONArray usr_cuid = jsonObject1.optJSONArray("usr_cuid");

                    // With both arrays empty the empty text is shown, and neither branch below
                    // runs.
                    if (usr_ids.length() <= 0 && departmentIds.length() <= 0) {
                        handler.sendEmptyMessage(1);
                    }

                    // With users present, addUsers clears and refills the list, the departments
                    // follow, and the selection marks are applied before the adapter sees the
                    // list.
                    if (usr_ids.length() > 0) {
                        addUsers(usr_online_statu, usr_ids, nickNames, loginNames, usr_is_endpoints, usr_cuid);
                        addDepartments(departmentNames, departmentIds);
                        markSelected();
                        departmentIds = null;
                        departmentNames = null;
                        handler.sendEmptyMessage(0);
                    } else if (departmentIds.length() > 0) {
                        addDepartments(departmentNames, departmentIds);
                        departmentIds = null;
                        departmentNames = null;
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Finds the top department by searching for one whose senior_id is -1 and stores the id that
     * Parser.parseDepartmentF returns in UserSession, so later root instances skip this lookup,
     * then loads that department's contacts. An empty parsed id ends the chain without loading
     * anything.
     */
    public synchronized void loadRootDepartment() {
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/departments/department_ids/search/";
        JSONObject jsonObject = new JSONObject();
        JSONArray filterTypes = new JSONArray();
        JSONArray filterValues = new JSONArray();
        filterTypes.put("senior_id");
        filterValues.put(-1);
        try {
            jsonObject.put("filter_type", filterTypes);
            jsonObject.put("filter_value", filterValues);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        HashMap<String, String> headers = new HashMap<>(3);
        LocalHttpClient.getInstance().postWithParams(url, json, headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String error) {
                LogUtils.debug("no contact handler总 fail: " + contacts.size());
            }

            @Override
            public void onSuccess(String response) {
                String firstDepartmentId = Parser.parseDepartmentF(response, 200);
                if (!"".equals(firstDepartmentId)) {
                    UserSession.getInstance().setRootDepartmentId(firstDepartmentId);
                    loadDepartmentContacts(firstDepartmentId);
                    LogUtils.debug("no contact handler总 size: " + contacts.size());
                }
            }
        });
    }

    /**
     * Clears the flag on the first entry with the same usrId and stops; a user who is not on this
     * level is ignored.
     */
    public void deselectContact(ContactBean info) {
        for (int i = 0; i < contacts.size(); i++) {
            if (info.getUsrId().equals(contacts.get(i).getUsrId())) {
                contacts.get(i).setChoose(false);
                break;
            }
        }

    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelectListener(ContactPanel selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Callback through ContactRemoveListener, which onCreateView registers with the host activity;
     * it clears the mark and redraws the list.
     */
    @Override
    public void onContactRemoved(ContactBean info) {
        deselectContact(info);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Only three ids are handled: the fan layout pops one level, rlSearch opens the search
        // fragment, and tvSubtitle asks PreContactsChooseActivity to reset its selection. Clicks
        // from the breadcrumb or the rlToContact layout match no branch. The cast requires the
        // host activity to be PreContactsChooseActivity.
        int id = view.getId();
        if (id == R.id.fan) {// 返回上一级
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (id == R.id.rlSearch) {// 选择其他部门
            openDepartmentChooser();
        } else if (id == R.id.tvSubtitle) {// 确定按钮
            ((PreContactsChooseActivity) getActivity()).resetSelection();
        }
    }
LayoutInflater inflater;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View layout = inflater.inflate(R.layout.contacts_new_meet_choose, container, false);
        chooseDeptLayout = layout.findViewById(R.id.rlSearch);
        confirmLayout = layout.findViewById(R.id.rlToContact);
        confirmButton = layout.findViewById(R.id.tvSubtitle);
        breadcrumbText = layout.findViewById(R.id.tvContacts);
        listView = layout.findViewById(R.id.contactListMeet);
        bottomLayout = layout.findViewById(R.id.Ll);
        searchLayout = layout.findViewById(R.id.fan);
        loadingLayout = layout.findViewById(R.id.rlListContainer);
        emptyText = layout.findViewById(R.id.empty_tv);
        deptNameText = layout.findViewById(R.id.TvTitle);
        breadcrumbText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        // Registers this fragment for removal callbacks with the activity that matches mode; both
        // activities are reached through their static getInstance.
        if(mode == 0) {
            ContactsChooseActivity.getInstance().addListener(this);
        } else {
            PreContactsChooseActivity.getInstance().addListener(this);
        }
        confirmButton.setText("确定");
        confirmButton.setTextColor(getResources().getColor(R.color.zj_green));
        bindListeners();
        // Called after every view has been found, since initData writes to breadcrumbText and
        // deptNameText and attaches the adapter to listView.
        initData();
        return layout;
    }

    /**
     * Runs on both hide and show; each time it refreshes the panel count and reapplies the
     * selection from allContacts, which a child or the search fragment may have changed while this
     * one was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        selectListener.updateCount(0);
        markSelected();
        adapter.notifyDataSetChanged();
    }

    /**
     * A person tap flips its flag and mirrors it in allContacts: choosing appends the bean with no
     * duplicate check, and unchoosing removes the entry with the same usrId. The entry at index 0
     * is never removed; the flip is undone and the method returns before the count update. A
     * department tap opens its children.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (contacts.get(position).isPeople()) { // 人
            contacts.get(position).setChoose(!contacts.get(position).isChoose());
            if (!contacts.get(position).isChoose()) {
                for (int i = 0; i < PreContactsChooseActivity.getInstance().allContacts.size(); i++) {
                    ContactBean lastAdded = PreContactsChooseActivity.getInstance().allContacts.get(i);
                    if (contacts.get(position).getUsrId().equals(lastAdded.getUsrId())) {
                        if (i == 0) {
                            contacts.get(position).setChoose(!contacts.get(position).isChoose()); // 重新切换回来
                            return;
                        }
                        PreContactsChooseActivity.getInstance().allContacts.remove(lastAdded);
                        break;
                    }
                }
            } else {
                PreContactsChooseActivity.getInstance().allContacts.add(contacts.get(position));
            }
            // The same list object is passed again so that notifyDataSetChanged redraws the
            // changed flag.
            adapter.setContacts(contacts);
            selectListener.updateCount(0);
        } else { // 打开部门
            openSubContacts(contacts.get(position));
        }


    }

    /**
     * A clickable breadcrumb segment that pops depth back-stack entries to return to the fragment
     * showing that level; it is drawn in contact_blue with no underline.
     */
    class DepartmentSpan extends ClickableSpan {
        private int depth;

        private DepartmentSpan(int depth) {
            this.depth = depth;
        }

        @Override
        public void onClick(View widget) {
            for (int i = 0; i < depth; i++) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getActivity().getResources().getColor(R.color.contact_blue));
            ds.setUnderlineText(false);
        }
    }
}
