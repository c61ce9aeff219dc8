/*
 * Shows a department's contact list, built from two chained POST requests that each carry the
 * session id header and the company and department ids. loadContacts fetches people, and
 * parseContacts resets the shared contacts list with terminals first and other people after.
 * loadDepartmentContacts then fetches sub-departments, parseDepartments appends them, and either
 * the adapter receives the combined list or the empty view is shown. initHeader picks the starting
 * department id and the list headers from the arguments and the service type, and these also
 * decide how onItemClick and onScroll read list positions. Tapping an entry or a breadcrumb
 * segment hands off through transactions on the activity's fragment manager.
 */
package app.contact.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import session.UserSession;

import app.meeting.WeChatShare;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixvatix.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.parser.Protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.LocalHttpClient;
import app.net.SerializationUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists one department level: terminals first, then other people, then sub-departments. With no
 * arguments it shows the company root; with arguments it shows the department stored under
 * "com/pelrolin/bean", plus a breadcrumb built from "title".
 */
public class ContactsFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AbsListView.OnScrollListener {


    /**
     * Department this instance shows, read from the arguments; it stays null at the root level.
     */
    private ContactBean department;
    private ListView listView;
    private TextView headerTitle;
    private RelativeLayout backBar;
    private RelativeLayout addMenuLayout;
    private TextView subHeaderTitle;
    private RelativeLayout stickyHeader;
    private ContactAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Entries behind the list, filled by parseContacts and then parseDepartments; a list position
     * maps into it after the header rows are subtracted.
     */
    private List<ContactBean> contacts = new ArrayList<ContactBean>();
    /**
     * Staging list for non-terminal people, appended to contacts once all terminals are in, so
     * people follow terminals.
     */
    private List<ContactBean> people = new ArrayList<ContactBean>();
    /**
     * Breadcrumb pieces of the full title; DepartmentSpan compares its level against their count.
     */
    String[] titleSegments;
    private Activity activity;
    private View rootView;
    /**
     * Title text inside the top_contact list header. In the root case it is assigned after
     * loadDepartmentHeader starts, which is why that method checks it for null.
     */
    TextView headerNameView;

    public ContactsFragment() {
    }

    /**
     * Header order matters here. The root cloud_conference case adds header_contact before
     * top_contact, giving two header rows, and every other path adds only top_contact, giving one;
     * onItemClick and onScroll rely on these counts.
     */
    private void initHeader() {
        if (getArguments() == null) {
            View inflateYQ = View.inflate(getActivity(), R.layout.top_contact, null);
            View inflate = View.inflate(getActivity(), R.layout.header_contact, null);
            TextView userNameTv = inflate.findViewById(R.id.tv_userName_headerContact);
            ConstraintLayout addContact = inflate.findViewById(R.id.cobar_addContact_headerContact);
            ConstraintLayout groupContact = inflate.findViewById(R.id.cobar_groupContact_headerContact);
            addContact.setOnClickListener(this);
            groupContact.setOnClickListener(this);
            userNameTv.setText(UserSession.getInstance().getCompanyName());
            // For cloud_conference the root department id is not known yet, so
            // loadDepartmentHeader(0) asks for it and then calls loadContacts; otherwise contacts
            // for id 0 load directly.
            if ("cloud_conference".equals(UserSession.getInstance().getServiceType())) {
                listView.addHeaderView(inflate);
                loadDepartmentHeader(0);
            } else {
                loadContacts(0);
            }


            headerNameView = inflateYQ.findViewById(R.id.tv_name_topContact);
            headerNameView.setText(getString(R.string.company));
            listView.addHeaderView(inflateYQ);
            headerTitle.setText(getString(R.string.company));
            subHeaderTitle.setText(getString(R.string.company));
            backBar.setVisibility(View.GONE);

        } else {
            View tmpView = View.inflate(getActivity(), R.layout.top_contact, null);
            headerNameView = tmpView.findViewById(R.id.tv_name_topContact);
            listView.addHeaderView(tmpView);
            department = (ContactBean) getArguments().getSerializable("com/pelrolin/bean");
            String parentTitle = getArguments().getString("title");
            // Arguments without a bean fall back to the company title and department id 0.
            if (department == null) {
                headerNameView.setText(getString(R.string.company));
                loadContacts(0);
            } else {
                subHeaderTitle.setText(department.getDepartmentName());
                if (parentTitle != null && !"".equals(parentTitle)) {


                    // Example: the parent title "Company / Sales / " and the department "East"
                    // give the segments [Company, Sales, East]. The loop marks "Company" at 0..7
                    // with level 2 and "Sales" at 10..15 with level 1, and the last segment, the
                    // current department, gets no span.
                    String fullTitle = parentTitle + department.getDepartmentName();
                    titleSegments = fullTitle.split(" / ");
                    int start = 0;
                    SpannableString departments = new SpannableString(fullTitle);

                    for (int i = 0; i < titleSegments.length - 1; i++) {
                        // The level counts the segments after this one, which is how many times
                        // DepartmentSpan.onClick calls W0.
                        int depLCount = titleSegments.length - i - 1;
                        DepartmentSpan departmentSpan = new DepartmentSpan(depLCount);
                        departments.setSpan(departmentSpan, start, start + titleSegments[i].length(), 33);
                        start = start + titleSegments[i].length() + " / ".length();
                    }

                    headerTitle.setText(departments, TextView.BufferType.SPANNABLE);
                    headerNameView.setText(departments, TextView.BufferType.SPANNABLE);
                    // required for the clickable spans to react to taps
                    headerTitle.setMovementMethod(LinkMovementMethod.getInstance());
                    headerNameView.setMovementMethod(LinkMovementMethod.getInstance());

                } else {
                    headerTitle.setText(department.getDepartmentName());
                    headerNameView.setText(department.getDepartmentName());
                }


                // The department id is held as a string; Integer.valueOf throws
                // NumberFormatException for a non-numeric value.
                loadContacts(Integer.valueOf(department.getDepartmentId()));
            }

        }
    }

    /**
     * Cancel action for the popup opened by showAddMenu.
     */
    private static void dismissPopup(PopupWindow popupWindow, View v) {

        popupWindow.dismiss();
    }

    private void sendInvite(PopupWindow popupWindow, View v) {
        // Shares an invite page whose URL is Protocol.URL_INVITE_CLOUD formatted with the company
        // id, company name and user name. Its thumbnail is decoded from the drawable named
        // kst_logo, looked up by name in the app's package, and the popup closes afterwards.
        WeChatShare.shareWebpage(String.format(Protocol.URL_INVITE_CLOUD, UserSession.getInstance().getCompanyId(), UserSession.getInstance().getCompanyName(), UserSession.getInstance().getUserName()), "邀请", "邀请您加入企业", BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier("kst_logo", "drawable", "com.ixvatix")));
        popupWindow.dismiss();

    }

    /**
     * Clickable breadcrumb segment that carries how many segments follow it.
     */
    class DepartmentSpan extends ClickableSpan {
        private int level;

        private DepartmentSpan(int level) {
            this.level = level;
        }

        public void onClick(View view) {
            // Calls W0 on the activity's fragment manager once per level, so in a three-part title
            // the first segment calls it twice.
            for (int i = 0; i < this.level; ++i) {
                getActivity().getSupportFragmentManager().W0();
            }

            // Only the first segment has level titleSegments.length - 1, so only a tap on it
            // passes false to setBottomBarVisible.
            if (this.level == titleSegments.length - 1) {
                ZjMainActivity.getInstance().setBottomBarVisible(false);
            }

        }

        /**
         * Draws the segment in color_2BA7F7 without an underline, replacing ClickableSpan's
         * default link look.
         */
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getActivity().getResources().getColor(R.color.color_2BA7F7));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Opens a child ContactsFragment for a department. Its title argument is the current header
     * text plus " / ", which the child's initHeader splits back into breadcrumb segments.
     */
    private void openSubDepartment(ContactBean bean) {
        FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().m();
        Fragment tmpFragment = new ContactsFragment();
        Bundle args = new Bundle();
        args.putSerializable("com/pelrolin/bean", bean);
        args.putString("title", headerTitle.getText().toString() + " / ");
        tmpFragment.setArguments(args);
        transaction2.p(this);
        transaction2.b(R.id.contact_container, tmpFragment);
        transaction2.g(null);
        transaction2.i();
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    /**
     * Opens ContactDetailFragment for a person or terminal and passes the company string as the
     * title instead of a breadcrumb.
     */
    private void openContact(ContactBean bean) {
        FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().m();
        Fragment tmpFragment = new ContactDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("com/pelrolin/bean", bean);
        args.putString("title", getString(R.string.company));
        tmpFragment.setArguments(args);
        transaction2.p(this);
        transaction2.b(R.id.contact_container, tmpFragment);
        transaction2.g(null);
        transaction2.i();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for resource lookups in showEmptyView and sendInvite; the cast throws
        // ClassCastException if the context is not an Activity.
        activity = (Activity) context;
    }

    /**
     * Builds a fresh empty view each call and adds the nocontact drawable only when an activity
     * has been attached.
     */
    private void showEmptyView() {
        View view = inflater.inflate(R.layout.empty_view, null);
        TextView topSecret = view.findViewById(R.id.tv_topSecret_emptyView);
        if (activity != null) {
            topSecret.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.nocontact), null, null);
        }
        topSecret.setText(R.string.私密部门不可见);
        listView.setEmptyView(view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_addContact_contacts) {
            openAddContact();
        } else if (view.getId() == R.id.back_bar) {

            // After W0 is called, if m0 returns 1 and the user is logged in, false is passed to
            // setBottomBarVisible.
            getActivity().getSupportFragmentManager().W0();
            int count = getActivity().getSupportFragmentManager().m0();
            if (count == 1) {
                if (UserSession.getInstance().isLoggedIn()) {
                    ZjMainActivity.getInstance().setBottomBarVisible(false);
                }
            }
        } else if (view.getId() == R.id.cobar_addContact_headerContact) {
            showAddMenu();
        } else if (view.getId() == R.id.cobar_groupContact_headerContact) {
            openGroupFragment();
        }

    }

    /**
     * Opens a full-screen popup over the transfer50 background, anchored to the bottom of
     * rootView. Its cancel row dismisses it and its share row calls sendInvite.
     */
    private void showAddMenu() {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_contact, null);

        final TextView cancel = popupView.findViewById(R.id.tv_cancel_dialogAddContact);
        LinearLayout linearLayout = popupView.findViewById(R.id.ll_btn_wechat_dialogAddContact);



        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transfer50));


        popupWindow.setFocusable(true);

        popupWindow.setOutsideTouchable(false);


        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        cancel.setOnClickListener(v -> dismissPopup(popupWindow, v));

        linearLayout.setOnClickListener(v -> sendInvite(popupWindow, v));

    }

    /**
     * Opens InvitationFragment from the group entry in the root header.
     */
    private void openGroupFragment() {
        FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().m();
        InvitationFragment inviteFragment = InvitationFragment.Companion.newInstance();
        transaction2.p(this);
        transaction2.b(R.id.contact_container, inviteFragment);
        transaction2.g(null);
        transaction2.i();
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    /**
     * Opens ContactSearchFragment from the add button in the title bar.
     */
    private void openAddContact() {
        FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().m();
        ContactSearchFragment inviteFragment = new ContactSearchFragment();

        transaction2.p(this);
        transaction2.b(R.id.contact_container, inviteFragment);
        transaction2.g(null);
        transaction2.i();
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so showEmptyView can inflate later.
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.activity_contacts, container, false);

        listView = (ListView) rootView.findViewById(R.id.lv_contact_contacts);
        backBar = rootView.findViewById(R.id.back_bar);
        headerTitle = rootView.findViewById(R.id.tv_headTitle_contacts);
        subHeaderTitle = rootView.findViewById(R.id.tv_subHeaderTitle_contacts);
        stickyHeader = rootView.findViewById(R.id.sticky_header_contacts);
        listView.setOnItemClickListener(this);
        addMenuLayout = rootView.findViewById(R.id.btn_addContact_contacts);
        addMenuLayout.setOnClickListener(this);
        backBar.setOnClickListener(this);
        // The adapter starts empty with a list of its own; loadDepartmentContacts fills it later
        // through replaceItems.
        adapter = new ContactAdapter(new ArrayList<ContactBean>());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        //读取参数 初始化头部
        initHeader();
        return rootView;
    }

    /**
     * First request of the chain. The id is captured as a final value so the follow-up department
     * request uses the same id. If the data field is missing or is not an array, a JSONException
     * is caught and the chain stops, so nothing is shown; onError does nothing.
     */
    public void loadContacts(int id) {
        final int departmentId = id;
        String url = Protocol.URL_CONTACT_CLOUD;
        Map<String, String> header = new HashMap<>();
        header.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("companyId", UserSession.getInstance().getCompanyId());
            paramJson.put("departmentId", departmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, paramJson.toString(), header, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray contactsJSON = jsonObject.getJSONArray("data");
                    if (contactsJSON != null) {
                        parseContacts(contactsJSON);
                    }
                    // This must run after parseContacts, because parseContacts clears contacts and
                    // parseDepartments only appends to them; the reverse order would lose the
                    // departments.
                    loadDepartmentContacts(departmentId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the root view and calls cancelAll on the shared LocalHttpClient instance.
        rootView = null;
        LocalHttpClient.getInstance().cancelAll();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Position 0 is a header row on every path through initHeader.
        if (position == 0) {
            return;
        }

        // Only the root cloud_conference layout has two header rows, so entries start at position
        // 2 there and at 1 elsewhere. Example: position 3 there opens contacts.get(1).
        if ("cloud_conference".equals(UserSession.getInstance().getServiceType()) && getArguments() == null) {
            if (position == 1) {
                return;
            }
            // Entries with isPeople true open the detail page; departments open a nested list.
            if (contacts.get(position - 2).isPeople()) {
                ContactBean clickContact = contacts.get(position - 2);
                openContact(clickContact);
            } else {
                ContactBean clickSubDepartment = contacts.get(position - 2);

                openSubDepartment(clickSubDepartment);
            }
        } else {
            if (contacts.get(position - 1).isPeople()) {
                ContactBean clickContact = contacts.get(position - 1);
                openContact(clickContact);
            } else {
                ContactBean clickSubDepartment = contacts.get(position - 1);
                openSubDepartment(clickSubDepartment);
            }
        }



    }

    /**
     * Left empty, so these refresh callbacks have no effect.
     */
    @Override
    public void d(PullToRefreshBase refreshView) {

    }

    @Override
    public void k(PullToRefreshBase refreshView) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * In the two-header layout the sticky header shows once firstVisibleItem reaches 1, which
     * means the first header has scrolled off. Elsewhere the threshold is 0, which
     * firstVisibleItem always meets, so the sticky header stays visible.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int i1, int i2) {

        if (firstVisibleItem >= ("cloud_conference".equals(UserSession.getInstance().getServiceType()) && getArguments() == null ? 1 : 0)) {
            stickyHeader.setVisibility(View.VISIBLE);
        } else {
            stickyHeader.setVisibility(View.GONE);
        }

    }

    /**
     * List adapter over its own items list, separate from the fragment's contacts list.
     */
    private class ContactAdapter extends BaseAdapter {

        private List<ContactBean> items;

        public ContactAdapter(List<ContactBean> items) {
            this.items = items;
        }

        /**
         * Passes the incoming list through SerializationUtils.deepCopy, swaps the result into
         * items, then asks the list to redraw.
         */
        public void replaceItems(List<ContactBean> items) {
            List<ContactBean> copyItem = SerializationUtils.deepCopy(items);
            this.items.clear();
            this.items.addAll(copyItem);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are recycled through a ViewHolder stored in the view tag. Each branch therefore
         * sets the icon image, icon visibility, badge visibility and name, so nothing is left over
         * from a reused row.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ContactBean contact = items.get(i);

            if (view == null) {
                ViewHolder viewHolder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_item, viewGroup, false);
                viewHolder.icon = view.findViewById(R.id.iv_headIcon_contactItem);
                viewHolder.badge = view.findViewById(R.id.iv_badge_contactItem);
                viewHolder.subtitle = view.findViewById(R.id.tv_subtitleGray_contactItem);
                viewHolder.nameText = view.findViewById(R.id.tv_nameText_contactItem);
                view.setTag(viewHolder);

            }
            ViewHolder viewHolder = (ViewHolder) view.getTag();

            if (contact.isPeople()) {
                viewHolder.icon.setVisibility(View.VISIBLE);
                // Type "terminal" gets the contact drawable; any other person gets the user
                // drawable.
                if (!"terminal".equals(contact.getUsrIsEndpoint())) {
                    viewHolder.icon.setImageResource(R.drawable.user);
                } else {
                    viewHolder.icon.setImageResource(R.drawable.contact);
                }

                viewHolder.badge.setVisibility(View.GONE);
                viewHolder.nameText.setText(contact.getUsrNickName());


            } else {
                viewHolder.icon.setImageResource(R.drawable.default_folder_2x);
                viewHolder.badge.setVisibility(View.VISIBLE);
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.nameText.setText(contact.getDepartmentName());
            }

            return view;




        }

        private class ViewHolder {
            private ImageView icon, badge;
            private TextView subtitle, nameText;
        }
    }

    /**
     * Called from initHeader in the root cloud_conference case. It requests departments for id 0,
     * uses the first entry's id to start loadContacts and uses its name for the three titles. An
     * empty data array makes getJSONObject(0) throw, which is caught, so nothing loads;
     * loadContacts starts before the titles are set, so a missing name still leaves the list
     * loading.
     */
    public void loadDepartmentHeader(int id) {
        String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> header = new HashMap<>(1);
        header.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("companyId", UserSession.getInstance().getCompanyId());
            paramJson.put("departmentId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, paramJson.toString(), header, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray departmentJSON = jsonObject.getJSONArray("data");
                    if (departmentJSON != null) {
                        JSONObject data = departmentJSON.getJSONObject(0);
                        int topDepartmentId = data.getInt("id");
                        loadContacts(topDepartmentId);
                        headerTitle.setText(data.getString("name"));
                        if (headerNameView != null) {
                            headerNameView.setText(data.optString("name"));
                        }
                        subHeaderTitle.setText(data.getString("name"));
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
     * Second request of the chain, sent to the same URL as loadDepartmentHeader. The list changes
     * only after this reply, so a failed or unparsable reply leaves the people from the first
     * request unshown.
     */
    public void loadDepartmentContacts(int id) {
        String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> header = new HashMap<>(1);
        header.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("companyId", UserSession.getInstance().getCompanyId());
            paramJson.put("departmentId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, paramJson.toString(), header, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray departmentJSON = jsonObject.getJSONArray("data");
                    if (departmentJSON != null) {
                        parseDepartments(departmentJSON);
                    }
                    // An empty combined list gets the empty view, and the adapter keeps whatever
                    // rows it had.
                    if (contacts.size() == 0) {
                        showEmptyView();
                    } else {
                        adapter.replaceItems(contacts);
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
     * Appends one non-people bean per element, without clearing first, holding the id, the name
     * and the namePath entries (an empty list when namePath is absent). The add sits outside the
     * try, so an element that fails to parse is still appended with the fields set before the
     * failure.
     */
    public void parseDepartments(JSONArray contactsJSON) {
        for (int i = 0; i < contactsJSON.length(); i++) {
            ContactBean contact = new ContactBean();
            JSONObject contactJSON;
            try {
                contactJSON = contactsJSON.getJSONObject(i);
                contact.setPeople(false);
                contact.setDepartmentId(String.valueOf(contactJSON.getInt("id")));
                contact.setDepartmentName(contactJSON.getString("name"));

                JSONArray pathJson = contactJSON.optJSONArray("namePath");
                List<String> pathList = new ArrayList<>();
                for (int a = 0; pathJson != null && a < pathJson.length(); a++) {
                    pathList.add(pathJson.optString(a));
                }
                contact.setDepartFatherList(pathList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            contacts.add(contact);
        }

    }

    /**
     * Clears both lists, then sorts each element by type: terminals go straight into contacts,
     * while others wait in people and are appended at the end. Example: [person A, terminal B,
     * person C] yields [B, A, C]. subscriberId, account, type and trueName are required, so an
     * element missing one is skipped; a missing departmentId becomes "0".
     */
    public void parseContacts(JSONArray contactsJSON) {
        people.clear();
        contacts.clear();
        for (int i = 0; i < contactsJSON.length(); i++) {
            ContactBean contact = new ContactBean();
            JSONObject contactJSON;
            try {
                contactJSON = contactsJSON.getJSONObject(i);
                contact.setPeople(true);
                contact.setUsrId(String.valueOf(contactJSON.getInt("subscriberId")));

                contact.setUsrCuid(contactJSON.getString("account"));

                contact.setUsrIsEndpoint(contactJSON.getString("type"));
                contact.setUsrNickName(contactJSON.getString("trueName"));

                contact.setSipKey(contactJSON.optString("sipKey"));
                contact.setDuties(contactJSON.optString("position"));
                contact.setDepartmentId(String.valueOf(contactJSON.optInt("departmentId")));
                JSONArray pathJson = contactJSON.optJSONArray("departmentNamePath");
                List<String> pathList = new ArrayList<>();
                for (int a = 0; pathJson != null && a < pathJson.length(); a++) {
                    pathList.add(pathJson.optString(a));
                }
                contact.setDepartFatherList(pathList);
                if (!contact.getUsrIsEndpoint().equals("terminal")) {
                    people.add(contact);
                } else {
                    contacts.add(contact);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        contacts.addAll(people);

    }

}
