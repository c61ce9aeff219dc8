/*
 * Shows one level of a contact directory as a list of people and sub-departments, and lets the
 * user pick people. Picks are kept in the candidate list held by the picker activity's singleton.
 * Creating the view runs initData. For the root, it fetches the top department in cloud conference
 * mode, or otherwise the people of department 0; for any other level it reads the department and
 * breadcrumb path from the arguments. Each load posts for people, clears and refills contacts with
 * them, then posts for departments and appends those, so rows run terminals, then other people,
 * then departments. Tapping a department pushes a new instance of this fragment onto the back
 * stack; tapping a person toggles it in the candidate list, whose first entry cannot be removed
 * here.
 */
package app.contacts;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts3.ContactPanel;
import app.contacts3.ContactRemoveListener;
import app.net.LocalHttpClient;
import app.net.SerializationUtils;

import session.UserSession;

import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet.PreContactsChooseCloudActivity;
import com.pelrolin.parser.Protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactDepartmentFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ContactRemoveListener {

    private TextView departmentText;
    private RelativeLayout selectLayout, backLayout, emptyLayout;
    private TextView closeText;

    private TextView levelText;
    private ListView listView;
    private ContactAdapter adapter;

    private TextView emptyText;
    private RelativeLayout confirmLayout;

    private ContactPanel panel;

    LayoutInflater inflater;
    /**
     * Rows shown by the list. The adapter is built over this same list, so refills by addPeople
     * and addDepartments and the rows written by replaceItems all land here.
     */
    List<ContactBean> contacts = new ArrayList<>();
    /**
     * Non-terminal people collected while parsing and held back so they are appended after the
     * terminals; cleared at the start of each addPeople.
     */
    private List<ContactBean> members = new ArrayList<>();

    /**
     * Department whose contents this instance shows; stays null for a root instance, which has no
     * arguments.
     */
    ContactBean department;

    /**
     * Level number given by the creator; here it is only handed on unchanged to the child
     * department and selection fragments.
     */
    private int depth = 0;

    /**
     * Must run before bindListeners and initData, which both use these views.
     */
    private void bindViews(View v) {
        selectLayout = v.findViewById(R.id.select_layout);
        confirmLayout = v.findViewById(R.id.confirm_layout);
        closeText = v.findViewById(R.id.close_text);
        levelText = v.findViewById(R.id.contact_level_text);
        listView = v.findViewById(R.id.listview);
        backLayout = v.findViewById(R.id.back_layout);
        emptyLayout = v.findViewById(R.id.empty_layout);
        emptyText = v.findViewById(R.id.empty_text);
        departmentText = v.findViewById(R.id.department_text);
    }

    /**
     * Marks as chosen every person row whose user id equals the id of any entry in the activity's
     * candidate list. Rows are only ever set to chosen here, never cleared, so unchoosing goes
     * through unchoose or onItemClick. Example: candidates with ids 5 and 9 mark the person row
     * with id 9 and leave a row with id 7 as it was.
     */
    private void markChosen() {
        for (int i = 0; i < contacts.size(); i++) {
            ContactBean contact = contacts.get(i);
            if (contact.isPeople()) {
                for (int j = 0; j < PreContactsChooseCloudActivity.getInstance().candidateContacts.size(); j++) {
                    if (contact.getUsrId().equals(PreContactsChooseCloudActivity.getInstance().candidateContacts.get(j).getUsrId())) {
                        contacts.get(i).setChoose(true);
                    }
                }
            }
        }
    }

    /**
     * Pushes a new instance for the tapped department over this one. The current one is hidden
     * rather than removed and the step goes on the back stack, so back_layout, the back button and
     * the breadcrumb spans can return to it with its list intact. The child gets the department
     * under the key initData reads, and the breadcrumb text as shown now, which it extends with
     * the department's name.
     */
    private void openSubDepartment(ContactBean contact) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        ContactDepartmentFragment department = new ContactDepartmentFragment();
        department.setLevel(depth);
        department.setPanel(panel);

        Bundle bundle = new Bundle();
        bundle.putSerializable("com/pelrolin/bean", contact);
        bundle.putString("level", levelText.getText().toString());
        department.setArguments(bundle);

        transaction.hide(this);
        transaction.add(R.id.panel_content, department);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * Only reveals the placeholder; the list view itself is left as it is.
     */
    private void showEmpty() {
        emptyText.setText(getString(R.string.no_contact));
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the selection fragment over this one in the same back-stack way as openSubDepartment,
     * with the panel as its selection listener.
     */
    private void openSelectPanel() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        ContactChooseFragment choose = new ContactChooseFragment();
        choose.setLevel(depth);
        choose.setSelectionListener(panel);
        transaction.hide(this);
        transaction.add(R.id.panel_content, choose);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Fills the breadcrumb and starts loading for this level. Without arguments this is the root
     * and the breadcrumb gets the all-contacts label; with arguments but no department it loads
     * department 0 and leaves the breadcrumb untouched.
     */
    private void initData() {
        if (getArguments() == null) {
            if ("cloud_conference".equals(UserSession.getInstance().getAppModel())) {
                loadDepartmentHeader(0);
            } else {
                loadPeople(0);
            }
            levelText.setText(getString(R.string.all_contact));
        } else {
            department = (ContactBean) getArguments().getSerializable("com/pelrolin/bean");
            String level = getArguments().getString("level");


            if (department != null) {
                String temp;

                // With no path from the parent, the breadcrumb is just this department's name;
                // otherwise the name is appended after a " / " separator.
                if (level == null || "".equals(level)) {
                    temp = department.getDepartmentName();
                } else {
                    temp = getArguments().getString("level") + " / " + department.getDepartmentName();
                }

                // The path is split back into its segments so each earlier segment can get its own
                // clickable span.
                String[] arr = temp.split(" / ");
                SpannableString spanString = new SpannableString(temp);

                // each path segment except the last pops back the matching number of levels
                int start = 0;
                for (int i = 0; i < arr.length - 1; i++) {
                    // Example: "A / B / C" gives three segments. "A" (chars 0 to 1) gets a span
                    // that pops 2 levels, "B" (chars 4 to 5) gets one that pops 1, and "C", the
                    // current level, gets none.
                    spanString.setSpan(new DepartmentSpan(arr.length - i - 1), start, start + arr[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Skips the segment plus the three characters of " / " to reach the next
                    // segment's start.
                    start = start + arr[i].length() + 3;
                }

                levelText.setText(spanString, TextView.BufferType.SPANNABLE);
                // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the
                // spans are only styled.
                levelText.setMovementMethod(LinkMovementMethod.getInstance());

                departmentText.setText(department.getDepartmentName());
                // Department ids are stored as strings built from the JSON int in addDepartments,
                // so they are parsed back to an int for the request.
                loadPeople(Integer.valueOf(department.getDepartmentId()));
            } else {
                loadPeople(0);
            }
        }

        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        layout.setOrientation(RecyclerView.HORIZONTAL);
        // The adapter keeps the contacts list itself, so the list view shows whatever the loaders
        // put there.
        adapter = new ContactAdapter(contacts);

        listView.setAdapter(adapter);
    }

    /**
     * Registering with the picker activity is what makes onContactRemoved get called on this
     * fragment.
     */
    private void bindListeners() {
        levelText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        PreContactsChooseCloudActivity.getInstance().addListener(this);

        listView.setOnItemClickListener(this);
        selectLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
    }

    /**
     * Clears the chosen flag on the first row whose user id matches, then stops; a later row with
     * the same id keeps its flag. The candidate list is not touched.
     */
    public void unchoose(ContactBean contact) {
        for (int i = 0; i < contacts.size(); i++) {
            if (contact.getUsrId().equals(contacts.get(i).getUsrId())) {
                contacts.get(i).setChoose(false);
                break;
            }
        }

    }

    /**
     * Appends and never clears, so department rows land after the people already added by
     * addPeople. A row whose JSON fails partway is skipped.
     */
    public void addDepartments(JSONArray departments) {
        for (int i = 0; i < departments.length(); i++) {
            ContactBean contact = new ContactBean();
            try {
                JSONObject jsonObject = departments.getJSONObject(i);
                // The false flag is what makes onItemClick open this row as a sub-department, and
                // getView draw it with the badge and no check mark.
                contact.setPeople(false);
                contact.setDepartmentId(String.valueOf(jsonObject.getInt("id")));
                contact.setDepartmentName(jsonObject.getString("name"));
                contacts.add(contact);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLevel(int level) {
        this.depth = level;
    }

    /**
     * Rebuilds contacts from scratch. Terminal entries are added at once, everyone else is held in
     * members and appended after, then rows already in the candidate list are marked chosen. It
     * must run before addDepartments, because its clear would drop any departments already added.
     * An entry missing a required field is skipped after its stack trace is printed;
     * departmentNamePath is optional and becomes an empty list.
     */
    public void addPeople(JSONArray people) {
        contacts.clear();
        members.clear();
        for (int i = 0; i < people.length(); i++) {
            ContactBean contact = new ContactBean();
            try {
                JSONObject jsonObject = people.getJSONObject(i);
                contact.setPeople(true);
                // The numeric subscriber id becomes the user id string that markChosen, unchoose
                // and onItemClick compare against the candidates.
                contact.setUsrId(String.valueOf(jsonObject.getInt("subscriberId")));
                contact.setUsrCuid(jsonObject.getString("account"));
                contact.setUsrIsEndpoint(jsonObject.getString("type"));
                contact.setUsrNickName(jsonObject.getString("trueName"));
                List<String> list = new ArrayList<>();
                JSONArray array = jsonObject.optJSONArray("departmentNamePath");
                for (int j = 0; array != null && j < array.length(); j++) {
                    list.add(array.optString(j));
                }
                contact.setDepartFatherList(list);
                // Only the exact type "terminal" counts as a terminal; any other type is treated
                // as a person and deferred to members.
                if (!"terminal".equals(contact.getUsrIsEndpoint())) {
                    members.add(contact);
                } else {
                    contacts.add(contact);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        contacts.addAll(members);
        markChosen();
    }

    /**
     * Must be set before the fragment is shown, since onClick, onItemClick and onHiddenChanged
     * call the panel directly.
     */
    public void setPanel(ContactPanel panel) {
        this.panel = panel;
    }


    /**
     * Clears the matching row's chosen flag and redraws, leaving the candidate list as it is.
     */
    @Override
    public void onContactRemoved(ContactBean contact) {
        unchoose(contact);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // levelText also routes here but has no case; its taps are handled by the breadcrumb spans
        // instead.
        switch (v.getId()) {
            case R.id.select_layout:
                openSelectPanel();
                break;
            case R.id.close_text:
                panel.close();
                break;
            case R.id.back_layout:
                // Pops one level, bringing back the parent that openSubDepartment hid.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.confirm_layout:
                // The same as the picker's own done button in its bottom bar.
                getActivity().findViewById(R.id.selected_contacts).performClick();
                break;
        }
    }

    /**
     * Views are bound before listeners and data because both use them; initData also builds the
     * adapter that onHiddenChanged and the load callbacks rely on.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.fragment_contact_department, container, false);
        bindViews(v);
        bindListeners();
        initData();

        return v;
    }

    /**
     * Runs both when this fragment is hidden and when it is shown again after a child is popped.
     * Rows are re-marked from the candidate list, which the child may have grown, and the panel
     * count is refreshed each time.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        panel.updateCount(0);
        markChosen();
        adapter.notifyDataSetChanged();
    }

    /**
     * Person rows toggle their chosen flag, and the candidate list is changed to match; department
     * rows open a child level. Choosing appends the row to the candidates. Unchoosing removes
     * every candidate with the same user id at index 1 or later. If the match is at index 0, the
     * flag is set back to chosen and the method returns with no redraw, so the first candidate
     * cannot be deselected from this list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (contacts.get(i).isPeople()) {
            contacts.get(i).setChoose(!contacts.get(i).isChoose());
            if (contacts.get(i).isChoose()) {
                PreContactsChooseCloudActivity.getInstance().candidateContacts.add(contacts.get(i));
            } else {
                for (int j = 0; j < PreContactsChooseCloudActivity.getInstance().candidateContacts.size(); j++) {

                    ContactBean ca = PreContactsChooseCloudActivity.getInstance().candidateContacts.get(j);
                    if (contacts.get(i).getUsrId().equals(ca.getUsrId())) {
                        if (j != 0) {
                            PreContactsChooseCloudActivity.getInstance().candidateContacts.remove(ca);
                            // Steps back one because remove shifted later entries left. Example:
                            // removing index 1 of [A, B, C] moves C to index 1, which the next
                            // pass then checks.
                            j--;
                        } else {
                            contacts.get(i).setChoose(!contacts.get(i).isChoose());
                            return;
                        }
                    }
                }
            }
            // Rewrites the adapter's list, which is contacts itself, from the current rows, then
            // redraws and refreshes the panel's count.
            adapter.replaceItems(contacts);
            adapter.notifyDataSetChanged();
            panel.updateCount(0);
        } else {
            openSubDepartment(contacts.get(i));
        }
    }

    /**
     * 获取部门头
     */
    public void loadDepartmentHeader(int departmentId) {
        // Sends the same request as loadDepartments but keeps only the first department returned:
        // it loads that department's people and uses its name as both breadcrumb and title.
        String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> paramsMap = new HashMap<>(1);
        // The session id goes as a request parameter, while companyId and departmentId go in the
        // JSON body.
        paramsMap.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject param = new JSONObject();
        try {
            param.put("companyId", UserSession.getInstance().getCompanyId());
            param.put("departmentId", departmentId);
        } catch (JSONException e) {
            // A failure here only drops a field; the request is still sent with whatever was put.
            e.printStackTrace();
        }

        LocalHttpClient.getInstance().postWithParams(url, param.toString(), paramsMap, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject r = new JSONObject(json);
                    JSONArray jsonArray = r.getJSONArray("data");
                    if (null != jsonArray) {
                        // Only the first entry is used; an empty array throws here and is caught
                        // below, so nothing is loaded.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        loadPeople(jsonObject.getInt("id"));
                        levelText.setText(jsonObject.getString("name"));
                        departmentText.setText(jsonObject.getString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, and the list stays as it was.
            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Second half of each load. It runs after loadPeople has refilled contacts, appends this
     * department's sub-departments, and then either shows the empty placeholder or hands the rows
     * to the adapter.
     */
    public void loadDepartments(int departmentId) {
        String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;


        Map<String, String> paramsMap = new HashMap<>(1);
        paramsMap.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject param = new JSONObject();
        try {
            param.put("companyId", UserSession.getInstance().getCompanyId());
            param.put("departmentId", departmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LocalHttpClient.getInstance().postWithParams(url, param.toString(), paramsMap, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject r = new JSONObject(json);
                    JSONArray jsonArray = r.getJSONArray("data");
                    addDepartments(jsonArray);
                    // Checked after both people and departments are in, so the placeholder appears
                    // only when the level has neither.
                    if (contacts.size() == 0) {
                        showEmpty();
                    } else {
                        // replaceItems notifies the list itself, so no separate redraw is needed.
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
     * Starts a level's load. On success addPeople replaces the rows, and only then is
     * loadDepartments called for the same id, because addPeople clears the list and would wipe any
     * departments added before it.
     */
    public void loadPeople(int departmentId) {
        String url = Protocol.URL_CONTACT_CLOUD;
        Map<String, String> paramsMap = new HashMap<>(1);
        paramsMap.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject param = new JSONObject();
        try {
            param.put("companyId", UserSession.getInstance().getCompanyId());
            param.put("departmentId", departmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LocalHttpClient.getInstance().postWithParams(url, param.toString(), paramsMap, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject r = new JSONObject(json);
                    JSONArray jsonArray = r.getJSONArray("data");
                    addPeople(jsonArray);
                    loadDepartments(departmentId);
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
     * Breadcrumb segment that returns to its level by popping the back stack depth times, one pop
     * per level, since each openSubDepartment adds one entry. It is drawn in the common blue with
     * no underline.
     */
    class DepartmentSpan extends ClickableSpan {

        /**
         * Number of levels between this segment and the current one, so 1 means the parent.
         */
        private int depth;

        @Override
        public void onClick(View v) {
            for (int i = 0; i < depth; i++) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(getActivity().getResources().getColor(R.color.common_blue));
            ds.setUnderlineText(false);
        }

        private DepartmentSpan(int depth) {
            this.depth = depth;
        }
    }

    /**
     * List adapter that keeps the list passed in by reference; for this fragment that list is
     * contacts itself.
     */
    private class ContactAdapter extends BaseAdapter {
        private List<ContactBean> items;

        public ContactAdapter(List<ContactBean> i) {
            this.items = i;
        }

        /**
         * temp is taken before clearing because callers here pass contacts, the same list as
         * items, and clearing first would empty the source too.
         */
        public void replaceItems(List<ContactBean> newData) {
            List<ContactBean> temp = SerializationUtils.deepCopy(newData);
            items.clear();
            items.addAll(temp);
            notifyDataSetChanged();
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
         * Reuses recycled rows through the view holder stored as the tag. Person rows show a
         * person or terminal icon and a check mark; department rows show the badge and name and
         * hide the check.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final ContactBean contact = items.get(position);
            ContactViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ContactViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_item, viewGroup, false);
                viewHolder.icon = convertView.findViewById(R.id.contact_icon);
                viewHolder.badge = convertView.findViewById(R.id.contact_badge);
                viewHolder.nameText = convertView.findViewById(R.id.name_text);
                viewHolder.checkIcon = convertView.findViewById(R.id.check_icon);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContactViewHolder) convertView.getTag();
            }

            if (contact != null) {
                if (contact.isPeople()) {
                    if (!"terminal".equals(contact.getUsrIsEndpoint())) {
                        viewHolder.icon.setImageResource(R.mipmap.contact_people_default_icon);
                    } else {
                        viewHolder.icon.setImageResource(R.mipmap.contact_people_terminal_default_icon);
                    }
                    viewHolder.badge.setVisibility(View.GONE);
                    viewHolder.nameText.setText(contact.getUsrNickName());
                    viewHolder.checkIcon.setVisibility(View.VISIBLE);
                    if (items.get(position).isChoose()) {
                        // The first candidate gets its own check icon, matching onItemClick, where
                        // it cannot be unchosen; other chosen rows get the regular on icon.
                        ContactBean temp = PreContactsChooseCloudActivity.getInstance().candidateContacts.get(0);
                        if (temp != null && temp.getUsrId().equals(contact.getUsrId())) {
                            viewHolder.checkIcon.setImageResource(R.drawable.selected_circle);
                        } else {
                            viewHolder.checkIcon.setImageResource(R.drawable.selected_circle_on);
                        }
                    } else {
                        viewHolder.checkIcon.setImageResource(R.mipmap.selected_circle_bg);
                    }
                } else {
                    viewHolder.icon.setImageResource(R.drawable.sip_default_icon);
                    // Badge and check visibility are set on both branches because a recycled row
                    // may last have shown the other kind of entry.
                    viewHolder.badge.setVisibility(View.VISIBLE);
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.checkIcon.setVisibility(View.GONE);
                    viewHolder.nameText.setText(contact.getDepartmentName());
                }
            }

            return convertView;
        }

        private class ContactViewHolder {
            private ImageView icon;
            private ImageView badge;
            private TextView nameText;
            private ImageView checkIcon;
        }
    }
}
