/*
 * Shows the people and departments already picked in the picker activity's shared selectedContacts
 * list, lets the user toggle them, and opens deeper picker screens. On view creation it binds the
 * list to that shared list, then posts a subscription request whose reply parseContacts uses to
 * rebuild the list's people entries. The navigation methods copy the selection into allContacts,
 * reset the count and push a ContactPickerFragment or ContactSearchFragment over this one on the
 * back stack. setController must be called before the view is created, because initViews and
 * onHiddenChanged use the controller without a null check. Whenever this fragment is hidden or
 * shown again, unchosen entries are pruned, and on showing the list is fetched again.
 */
package app.contacts3;

import com.pelrolin.R;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import session.UserSession;

import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.ContactsChooseActivity;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.PreContactsChooseActivity;
import com.pelrolin.parser.Protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.net.LogUtils;
import app.net.LocalHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the current selection, acts as the click handler for its own views and list rows, and
 * registers with the picker activity as a removal listener.
 */
public class PreContactsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ContactRemoveListener {
    /**
     * Chain of fragments built by a breadcrumb click: this fragment first, then the department
     * detail picker. showDepartmentLevel hides the last entry.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private RelativeLayout rlCloseSearch;

    private ConstraintLayout layoutBreadcrumb;

    private ListView listView;

    private ContactsAdapter adapter;

    private LayoutInflater inflater;

    /**
     * Passed to every child picker. In onItemClick it picks the list that is toggled: 1 toggles
     * selectedContacts, and any other value toggles ContactsChooseActivity's extraContacts.
     */
    private int mode = 0;

    /**
     * Set through setController. It receives loading state, count resets, close and reset
     * requests, and it is handed to child pickers as their listener.
     */
    private ContactPanel controller;

    private TextView tvRight;
    private TextView tvCount;

    /**
     * The adapter holds the activity's selectedContacts list itself, not a copy, so any change
     * made to that list elsewhere shows after notifyDataSetChanged.
     */
    private void initViews(View view) {
        rlCloseSearch = view.findViewById(R.id.rl_close_search);
        layoutBreadcrumb = view.findViewById(R.id.layoutBreadcrumb);
        tvRight = view.findViewById(R.id.tvRight);
        tvCount = view.findViewById(R.id.tvCount);
        listView = view.findViewById(R.id.listView);
        layoutBreadcrumb.setOnClickListener(this);
        rlCloseSearch.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Loading is switched on before the request starts, and the shown code only turns it off
        // when the fragment is hidden.
        controller.setLoading(true);
        adapter = new ContactsAdapter(PreContactsChooseActivity.getInstance().selectedContacts);
        listView.setAdapter(adapter);
        subscribeUsers(PreContactsChooseActivity.getInstance().selectedContacts);
        tvCount.setText(R.string.referto_is_empty);
        tvRight.setText("\u786e\u5b9a");
        tvRight.setTextColor(getResources().getColor(R.color.gray_checkbox_color));
    }


    private void subscribeUsers(List<ContactBean> contactBeans) {
        // The session id is part of the URL path, so the request needs an active UserSession.
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/usrs/usr_ids/";
        HashMap<String, String> headers = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        JSONArray usrIds = new JSONArray();

        JSONArray lastModifyDtms = new JSONArray();
        // Both arrays are filled in step, so index i in usrIds and lastModifyDtms refers to the
        // same user. Every timestamp is 0.
        collectUserIds(contactBeans, usrIds, lastModifyDtms);
        try {
            jsonObject.put("cmdid", "subscribe_usr");
            jsonObject.put("usr_ids", usrIds);
            jsonObject.put("last_modify_dtms", lastModifyDtms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The headers map is sent empty. onError does nothing, so a failed request leaves the list
        // as it was.
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String response) {

            }

            @Override
            public void onSuccess(String response) {
                // The reply may arrive after the picker has closed, when its activity and lists are gone.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray nickNames = jsonObject.getJSONArray("nick_names");
                    JSONArray usrIds = jsonObject.getJSONArray("usr_ids");
                    JSONArray isEndpoints = jsonObject.getJSONArray("is_endpoints");
                    JSONArray loginIds = jsonObject.getJSONArray("login_ids");
                    JSONArray currentDepartments = jsonObject.getJSONArray("current_department");
                    JSONArray emails = jsonObject.getJSONArray("emails");
                    JSONArray cuids = jsonObject.getJSONArray("cuids");
                    JSONArray duties = jsonObject.getJSONArray("duties");
                    JSONArray belongDepNames = jsonObject.getJSONArray("belong_to_dep_names");
                    JSONArray onlineStatus = jsonObject.optJSONArray("online_status");
                    // Arguments follow parseContacts' parameter order, so belongDepNames comes
                    // before duties. Only online_status may be absent (optJSONArray gives null).
                    // Any other missing key throws here, and the whole reply is dropped.
                    parseContacts(nickNames, usrIds, isEndpoints, loginIds, currentDepartments, emails, cuids, belongDepNames, duties, onlineStatus);
                    // This repeats the refresh that parseContacts already does at its end.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Only the first 100 contacts are sent in the subscription request
    private void collectUserIds(List<ContactBean> contacts, JSONArray usrIds, JSONArray lastModifyDtms) {
        // The loop looks at the first 100 positions only and skips departments among them, so
        // fewer than 100 ids can be sent. With 150 entries and 3 departments in the first 100, 97
        // ids go out.
        if (contacts.size() > 0) {
            int length = 100;
            if (contacts.size() > 100) {
                length = 100;
            } else {
                length = contacts.size();
            }
            for (int i = 0; i < length; i++) {
                if (contacts.get(i).isPeople()) {
                    usrIds.put(Integer.valueOf(contacts.get(i).getUsrId()));
                    lastModifyDtms.put(0);
                }
            }
        }
    }

    /**
     * Used by a breadcrumb click when the user has no department ids. Copying selectedContacts
     * into allContacts lets the new picker start from the current selection. Back pops the
     * transaction and shows this fragment again, which triggers onHiddenChanged.
     */
    private void showContactsPage() {
        PreContactsChooseActivity.getInstance().allContacts.clear();
        PreContactsChooseActivity.getInstance().allContacts.addAll(PreContactsChooseActivity.getInstance().selectedContacts);
        controller.updateCount(0);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right, R.anim.in_from_right, R.anim.out_from_left);
        ContactPickerFragment fragmentNew = new ContactPickerFragment();
        fragmentNew.setMode(mode);
        fragmentNew.setListener(controller);
        transaction.hide(this);
        transaction.add(R.id.root_fragment_layout, fragmentNew);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Opens the search screen without animations. The back stack entry is named "father", so it
     * can be popped by that name.
     */
    private void showDepartmentList() {
        PreContactsChooseActivity.getInstance().allContacts.clear();
        PreContactsChooseActivity.getInstance().allContacts.addAll(PreContactsChooseActivity.getInstance().selectedContacts);
        controller.updateCount(0);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        ContactSearchFragment searchFragment = new ContactSearchFragment();
        searchFragment.setMode(mode);
        searchFragment.setListener(controller);
        transaction.hide(this);
        transaction.add(R.id.root_fragment_layout, searchFragment);
        transaction.addToBackStack("father");
        transaction.commit();
    }

    /**
     * Opens the top department of the breadcrumb. The new picker is appended to fragmentList so
     * that showDepartmentLevel hides it next. The department reaches the picker through the
     * "com/pelrolin/bean" argument key.
     */
    private void showDepartmentDetail(ContactBean contactBean) {
        PreContactsChooseActivity.getInstance().allContacts.clear();
        PreContactsChooseActivity.getInstance().allContacts.addAll(PreContactsChooseActivity.getInstance().selectedContacts);
        controller.updateCount(0);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right, R.anim.in_from_right, R.anim.out_from_left);
        ContactPickerFragment fragmentNew = new ContactPickerFragment();
        fragmentList.add(fragmentNew);
        fragmentNew.setMode(mode);
        fragmentNew.setListener(controller);
        Bundle args = new Bundle();
        args.putSerializable("com/pelrolin/bean", contactBean);
        LogUtils.debug("NewContactsFragmentshowChooseNextFragment:--------- " + contactBean);
        fragmentNew.setArguments(args);
        transaction.hide(this);
        transaction.add(R.id.root_fragment_layout, fragmentNew);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Unlike the other navigation methods, this does not refresh allContacts or reset the count.
     * fragmentList must not be empty, or get(size - 1) throws. Only showDepartmentDetail appends
     * to fragmentList, so every call here hides that same detail picker. pathStr reaches the
     * picker as the "level" argument.
     */
    private void showDepartmentLevel(String pathStr, ContactBean contactBean) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right, R.anim.in_from_right, R.anim.out_from_left);
        ContactPickerFragment fragmentNew = new ContactPickerFragment();
        fragmentNew.setMode(mode);
        fragmentNew.setListener(controller);
        Bundle args = new Bundle();
        args.putSerializable("com/pelrolin/bean", contactBean);
        Log.d("NewContactsFragment", "showChooseNextFragment:---------" + " " + pathStr);
        args.putString("level", pathStr);
        fragmentNew.setArguments(args);
        transaction.hide(fragmentList.get(fragmentList.size() - 1));
        transaction.add(R.id.root_fragment_layout, fragmentNew);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_close_search:
                controller.close();
                break;
            case R.id.tvRight:
                controller.reset();
                break;
            case R.id.linearlayout_search_contacts:
                showDepartmentList();
                break;
            // Pushes one picker per department id, each committed as its own back stack entry, so
            // back climbs one level at a time. Trace with ids [10,20,30] and names [A,B,C]: i=0
            // sets builder to "A" and opens the detail for 10. i=1 opens the level for 20 with
            // path "A". i=2 appends " / B" and opens 30 with path "A / B". The names list must be
            // at least as long as the ids list.
            case R.id.layoutBreadcrumb: {
                if (UserSession.getInstance().getDepartmentIds().isEmpty()) {
                    showContactsPage();

                } else {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < UserSession.getInstance().getDepartmentIds().size(); i++) {
                        if (i == 0) {
                            ContactBean contactBean = new ContactBean();
                            builder.append(UserSession.getInstance().getDepartmentNames().get(0));
                            // This fragment goes in first, so the detail picker added next becomes
                            // the last entry.
                            fragmentList.add(this);
                            contactBean.setDepartmentId(UserSession.getInstance().getDepartmentIds().get(i));
                            contactBean.setDepartmentName(UserSession.getInstance().getDepartmentNames().get(i));
                            showDepartmentDetail(contactBean);
                        } else {
                            if (i > 1) {
                                builder.append(" / ");
                                builder.append(UserSession.getInstance().getDepartmentNames().get(i - 1));
                            }
                            ContactBean contactBean1 = new ContactBean();
                            contactBean1.setDepartmentId(UserSession.getInstance().getDepartmentIds().get(i));
                            contactBean1.setDepartmentName(UserSession.getInstance().getDepartmentNames().get(i));
                            showDepartmentLevel(builder.toString(), contactBean1);
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragmentcontacts_pre_layout, container, false);
        initViews(view);
        // Registers for removal callbacks, but onContactRemoved does nothing.
        PreContactsChooseActivity.getInstance().addListener(this);
        return view;
    }

    /**
     * Loading is on while the fragment is visible and off while it is hidden. Entries with
     * isChoose false are removed from the shared list. The i-- keeps the index on the element that
     * slid into the removed slot. With [a chosen, b not, c not]: b is removed at i=1, c moves to
     * 1, i drops to 0 then rises to 1, and c is removed too.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        controller.setLoading(!hidden);
        for (int i = 0; i < PreContactsChooseActivity.getInstance().selectedContacts.size(); i++) {
            if (!PreContactsChooseActivity.getInstance().selectedContacts.get(i).isChoose()) {
                PreContactsChooseActivity.getInstance().selectedContacts.remove(i);
                i--;
            }
        }
        adapter.notifyDataSetChanged();
        if (!hidden) {
            // Resubscribing after returning from a child picker refreshes details for whatever the
            // selection now holds.
            subscribeUsers(PreContactsChooseActivity.getInstance().selectedContacts);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is never toggled. The adapter draws it with the icon_select image, and after
        // parsing it holds the current user if that user was returned. A toggled-off entry stays
        // listed until onHiddenChanged prunes it.
        if (position != 0) {
            if (mode == 1) {
                PreContactsChooseActivity.getInstance().selectedContacts.get(position).setChoose(!PreContactsChooseActivity.getInstance().selectedContacts.get(position).isChoose());
            } else {
                ContactsChooseActivity.getInstance().extraContacts.get(position).setChoose(!ContactsChooseActivity.getInstance().extraContacts.get(position).isChoose());
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onContactRemoved(ContactBean contactBean) {

    }

    /**
     * Rows come straight from the list passed in, and positions serve as ids.
     */
    private class ContactsAdapter extends BaseAdapter {
        private List<ContactBean> contacts;

        public ContactsAdapter(List<ContactBean> contacts) {
            this.contacts = contacts;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse their ViewHolder from the view tag. People rows get an avatar from
         * the endpoint flag ("0" gives the office computer image, anything else the phone image)
         * and a check image that follows isChoose. Department rows hide the check icon and show
         * the department name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            final ContactBean contactBean = contacts.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_contacts_person, parent, false);
                viewHolder.avatar = view.findViewById(R.id.img_people_avatar);
                viewHolder.nameText = view.findViewById(R.id.contact_person_name);
                viewHolder.checkIcon = view.findViewById(R.id.icon_checked);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            if (contactBean.isPeople()) {
                if ("0".equals(contactBean.getUsrIsEndpoint())) {
                    viewHolder.avatar.setImageResource(R.drawable.default_office_computer);
                } else {
                    viewHolder.avatar.setImageResource(R.drawable.ic_favorite_contact_phone);
                }
                viewHolder.nameText.setText(contactBean.getUsrNickName());
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
                if (contacts.get(position).isChoose()) {
                    viewHolder.checkIcon.setImageResource(R.drawable.icon_checked);
                } else {
                    viewHolder.checkIcon.setImageResource(R.mipmap.shebeizhanghao_checked_background_normal);
                }
            } else {
                viewHolder.avatar.setVisibility(View.VISIBLE);
                viewHolder.checkIcon.setVisibility(View.GONE);
                viewHolder.nameText.setText(contactBean.getDepartmentName());
            }
            // Position 0 always gets the select image, whatever its chosen state or type.
            if (position == 0) {
                viewHolder.checkIcon.setImageResource(R.drawable.icon_select);
            }
            return view;
        }

        private class ViewHolder {
            private ImageView avatar, checkIcon;
            private TextView nameText;
        }
    }

    /**
     * Replaces the requested people of the selected list with the server's reply; the entries the
     * request left out stay, after them. The arrays are parallel by index, and nickNames sets the
     * count. If another array is shorter, that index throws JSONException and only that contact is
     * skipped, because the try block is per contact. Every parsed contact comes back chosen.
     */
    public void parseContacts(JSONArray nickNames, JSONArray usrIds, JSONArray isEndpoints, JSONArray loginIds, JSONArray currentDepartments, JSONArray emails, JSONArray cuids, JSONArray belongDepNames, JSONArray duties, JSONArray isOnline) {
        // Any index that throws leaves its half-built bean out of the list, because the add calls
        // come after all the reads.
        List<ContactBean> contactBeanList1 = new ArrayList<>();
        List<ContactBean> contactBeanList = new ArrayList<>();
        // Entries the request left out (departments, and all past the first 100) are kept as they
        // are.
        List<ContactBean> notRequested = new ArrayList<>();
        // The 100 cutoff and the isPeople test match collectUserIds, so this keeps exactly the
        // entries that were not sent.
        for (int i = 0; i < PreContactsChooseActivity.getInstance().selectedContacts.size(); i++) {
            if (i >= 100 || !PreContactsChooseActivity.getInstance().selectedContacts.get(i).isPeople()) {
                notRequested.add(PreContactsChooseActivity.getInstance().selectedContacts.get(i));
            }
        }
        // People who were sent but are missing from the reply drop out here. If 3 were sent and 2
        // came back, the list holds those 2 followed by notRequested.
        PreContactsChooseActivity.getInstance().selectedContacts.clear();
        for (int i = 0; i < nickNames.length(); i++) {
            ContactBean contactBean = new ContactBean();
            contactBean.setPeople(true);
            try {
                contactBean.setUsrNickName(nickNames.getString(i));
                contactBean.setUsrId(String.valueOf(usrIds.getInt(i)));
                contactBean.setUsrIsEndpoint(String.valueOf(isEndpoints.get(i)));
                contactBean.setUsrLoginId(loginIds.getString(i));
                contactBean.setEmail(String.valueOf(emails.get(i)));
                contactBean.setUsrCuid(cuids.getString(i));
                if (i == 0) {
                    contactBean.setShowHead(true);
                }
                List<Integer> departmentIds = new ArrayList<>();
                // Each current_department element must itself be an array of integers, the
                // department ids of that contact.
                for (int j = 0; j < currentDepartments.getJSONArray(i).length(); j++) {
                    departmentIds.add(currentDepartments.getJSONArray(i).getInt(j));
                }
                contactBean.setDuties(duties.getString(i));
                if (isOnline != null) {
                    contactBean.setOnLineStatus(isOnline.getInt(i));
                }
                if (i == 0) {
                    contactBean.setShowHead(true);
                }
                // belong_to_dep_names is nested three levels deep: per contact a list of paths,
                // and per path a list of names.
                List<List<String>> departListAnother = new ArrayList<>();
                JSONArray depArr = belongDepNames.getJSONArray(i);
                for (int k = 0; k < depArr.length(); k++) {
                    JSONArray depA = depArr.getJSONArray(k);
                    List<String> depalist = new ArrayList<>();
                    for (int l = 0; l < depA.length(); l++) {
                        depalist.add(depA.getString(l));
                    }
                    departListAnother.add(depalist);
                }
                contactBean.setDepartListAnother(departListAnother);
                if (UserSession.getInstance().getUserId() == Integer.valueOf(contactBean.getUsrId())) {
                    contactBean.setUsrNickName(getString(R.string.myself));
                }
                contactBean.setDepartmentIds(departmentIds);
                contactBean.setChoose(true);
                // The current user is renamed with the myself string and put at index 0, ahead of
                // people parsed before, which makes that user row 0.
                if (UserSession.getInstance().getUserId() == Integer.valueOf(contactBean.getUsrId())) {
                    contactBean.setUsrNickName(getString(R.string.myself));
                    PreContactsChooseActivity.getInstance().selectedContacts.add(0, contactBean);
                } else {

                    PreContactsChooseActivity.getInstance().selectedContacts.add(contactBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Departments and entries past 100 move after all parsed people, so the list order can
        // change after a refresh.
        PreContactsChooseActivity.getInstance().selectedContacts.addAll(notRequested);
        // Refreshes the adapter here as well as in the success callback.
        adapter.notifyDataSetChanged();
    }


    /**
     * Must be set before any navigation or row click, because it is copied into each child picker
     * when that picker is created.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setController(ContactPanel controller) {
        this.controller = controller;
    }
}
