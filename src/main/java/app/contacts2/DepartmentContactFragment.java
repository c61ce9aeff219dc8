/*
 * Browses one level of the company's organisation tree to pick conference participants, listing a
 * department's people followed by its subdepartments. The "type" argument picks the start: 1
 * requests department 0 and opens the first entry returned, while any other value uses the passed
 * id and the " / "-joined path. Loading is chained: fetchContacts parses and marks people, then
 * fetchSubDepartments appends departments and refreshes the adapter. Tapping a person toggles it
 * in ZjMainActivity's selected list, and tapping a department pushes another instance with a
 * longer path. Tapping a path segment pops back up the tree.
 */
package app.contacts2;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import session.UserSession;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.start_conference.StartConferenceCloudActivity;
import com.pelrolin.parser.Protocol;

import app.net.LocalHttpClient;
import app.ui.SelectContactAdapter;

import v4.ConferenceContactsBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentContactFragment extends Fragment implements SelectContactAdapter.OnSelectItemClickListener, View.OnClickListener {
    ConferenceContactsBinding binding;
    /**
     * Created in setupHeader over the contacts list before any request starts, so every response
     * callback can call setContacts on it.
     */
    SelectContactAdapter adapter;
    private String departmentId;
    /**
     * Any value other than 1, including the 0 kept when no arguments are set, takes the
     * subdepartment branch in initViews.
     */
    private int type = 0; // 1 top level, 2 subdepartment
    /**
     * Holds the people and then the departments for the department on screen; adapter positions
     * index into this list.
     */
    private List<ContactBean> contacts = new ArrayList<>();
    private List<ContactBean> nonTerminalContacts = new ArrayList<>();

    /**
     * Values go into the fragment's arguments Bundle, which the framework keeps across recreation.
     * department_name carries the full " / "-joined path, not only the last name.
     */
    public static DepartmentContactFragment newInstance(int type, String departmentId, String departmentName) {
        DepartmentContactFragment fragment = new DepartmentContactFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("department_id", departmentId);
        bundle.putString("department_name", departmentName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Rebuilds contacts with terminal entries first and other types after, in reply order within
     * each group. Entries that lack subscriberId, account, type or trueName are skipped. No entry
     * gets the header flag here.
     */
    public void parseContacts(JSONArray jsonArray) {
        nonTerminalContacts.clear();
        contacts.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            ContactBean departmentInfo = new ContactBean();
            try {
                JSONObject jo2 = jsonArray.getJSONObject(i);
                departmentInfo.setPeople(true);
                departmentInfo.setUsrId(String.valueOf(jo2.getInt("subscriberId")));
                departmentInfo.setUsrCuid(jo2.getString("account"));
                departmentInfo.setUsrIsEndpoint(jo2.getString("type"));
                departmentInfo.setUsrNickName(jo2.getString("trueName"));
                departmentInfo.setSipKey(jo2.optString("sipKey"));
                departmentInfo.setDuties(jo2.optString("position"));
                departmentInfo.setDepartmentId(String.valueOf(jo2.optInt("departmentId")));
                JSONArray names = jo2.optJSONArray("departmentNamePath");
                List<String> depNamPthList = new ArrayList<>();
                for (int j = 0; names != null && j < names.length(); j++) {
                    depNamPthList.add(names.optString(j));
                }
                departmentInfo.setDepartFatherList(depNamPthList);

                if (!departmentInfo.getUsrIsEndpoint().equals("terminal")) {
                    nonTerminalContacts.add(departmentInfo);
                } else {
                    contacts.add(departmentInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        contacts.addAll(nonTerminalContacts);
    }

    /**
     * Appends department rows after the people without clearing, relying on parseContacts having
     * just reset the list in the fetchContacts chain.
     */
    public void parseDepartments(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            ContactBean departmentInfo = new ContactBean();
            try {
                JSONObject jo2 = jsonArray.getJSONObject(i);
                departmentInfo.setPeople(false);
                departmentInfo.setDepartmentId(String.valueOf(jo2.getInt("id")));
                departmentInfo.setDepartmentName(jo2.getString("name"));
                JSONArray names = jo2.optJSONArray("namePath");
                List<String> depNamPthList = new ArrayList<>();
                for (int j = 0; names != null && j < names.length(); j++) {
                    depNamPthList.add(names.optString(j));
                }
                departmentInfo.setDepartFatherList(depNamPthList);
                // This add sits inside the try. An entry whose id or name fails yields no row.
                contacts.add(departmentInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets each person's flag from whether its usrId is in the selected list, clearing it
     * otherwise. The adapter is not refreshed here.
     */
    private void markChosenContacts() {
        for (int i = 0; i < contacts.size(); i++) {
            ContactBean info = contacts.get(i);
            if (info.isPeople()) {
                info.setChoose(false);
                for (int j = 0; j < ZjMainActivity.getInstance().getSelectedContacts().size(); j++) {
                    if (info.getUsrId().equals(ZjMainActivity.getInstance().getSelectedContacts().get(j).getUsrId())) {
                        contacts.get(i).setChoose(true);
                    }
                }
            }
        }
    }

    /**
     * People follow the same toggle rules as the search screen: the user's own id and the selected
     * list's index 1 entry are ignored. A department opens a type 2 instance whose path is the
     * current path text plus the new name, so "Sales / East" and a tap on North give "Sales / East
     * / North".
     */
    @Override
    public void onItemSelected(int position, ContactBean info) {
        if (info.isPeople()) {
            String myUid = "" + UserSession.getInstance().getUserId();
            if (info.getUsrId().equals(myUid) || info.getUsrId().equals(ZjMainActivity.getInstance().getSelectedContacts().get(1).getUsrId())) {
                return;
            }

            if (contacts.get(position).isChoose()) {
                ZjMainActivity.getInstance().removeSelectedContact(info);
            } else {
                ZjMainActivity.getInstance().addSelectedContact(info);
            }

            contacts.get(position).setChoose(!contacts.get(position).isChoose());
            adapter.setContacts(contacts);
        } else {
            DepartmentContactFragment depContactFragment = DepartmentContactFragment.newInstance(2, info.getDepartmentId(), binding.pathText.getText().toString() + " / " + info.getDepartmentName());
            ((StartConferenceCloudActivity) getActivity()).switchFragment(depContactFragment, "contact_fragment");
        }
        ((StartConferenceCloudActivity) getActivity()).refreshContacts();
    }

    /**
     * Type 1 requests department 0 and shows the resource title until the reply replaces both
     * texts with the returned name. Any other type turns the path text into a breadcrumb and loads
     * the given department's people.
     */
    private void initViews() {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        if (type == 1) {
            fetchDepartmentInfo(0);
            binding.pathText.setText(getString(R.string.contact_organizational_structure));
            binding.titleText.setText(getString(R.string.contact_organizational_structure));
        } else {
            departmentId = getArguments().getString("department_id");
            String[] paths = getArguments().getString("department_name").split(" / ");
            binding.pathText.setText(getArguments().getString("department_name"));
            SpannableString ss = new SpannableString(getArguments().getString("department_name"));
            // offset tracks the start of each segment, adding the segment's length plus 3 for the
            // " / " separator. For "Root / Sales / East", Root spans 0 to 4 with depth 2 and Sales
            // spans 7 to 12 with depth 1. The last segment is the current department and gets no
            // span.
            int offset = 0;
            for (int i = 0; i < paths.length - 1; i++) {
                ss.setSpan(new DepartmentSpan(paths.length - i - 1), offset, offset + paths[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                offset += paths[i].length();
                offset += 3;
            }
            binding.pathText.setText(ss, TextView.BufferType.SPANNABLE);
            // Without LinkMovementMethod, the TextView would not deliver taps to the
            // ClickableSpans.
            binding.pathText.setMovementMethod(LinkMovementMethod.getInstance());
            // Ids passed by the shown callers come from String.valueOf of an int, so they parse
            // back to the same number.
            fetchContacts(Integer.valueOf(departmentId));
        }
    }

    private void setupHeader() {
        adapter = new SelectContactAdapter(contacts, getActivity(), this);
        binding.contactList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.contactList.setAdapter(adapter);

        ((StartConferenceCloudActivity) getActivity()).showBottomBar();
        binding.backButton.setOnClickListener(this);
        binding.getRoot().findViewById(R.id.search_cardview).setOnClickListener(this);
    }

    /**
     * The search card opens ContactSearchFragment. Back pops every entry above the one named
     * "pre_fragment" and keeps that entry, since flag 0 is not inclusive. Close pops a single
     * entry.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_cardview:
                ContactSearchFragment searchFragment = ContactSearchFragment.newInstance();
                ((StartConferenceCloudActivity) getActivity()).switchFragment(searchFragment, "search_fragment");
                break;
            case R.id.back_button:
                getActivity().getSupportFragmentManager().popBackStack("pre_fragment", 0);
                break;
            case R.id.close_button:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * A clickable breadcrumb segment that records how many levels it lies above the current
     * department.
     */
    class DepartmentSpan extends ClickableSpan {

        private int depth;

        private DepartmentSpan(int depth) {
            this.depth = depth;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Pops one back stack entry per level, so the segment two levels up pops two entries.
            for (int i = 0; i < depth; i++) {
                getFragmentManager().popBackStack();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getActivity().getResources().getColor(R.color.colorPrimary));
            ds.setUnderlineText(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = ConferenceContactsBinding.inflate(inflater);
        // setupHeader must run first, because initViews starts requests whose callbacks use the
        // adapter that setupHeader creates.
        setupHeader();
        initViews();
        return binding.getRoot();
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        // Chosen flags are recomputed when the fragment is shown again, because other screens may
        // have changed the selected list meanwhile.
        if (!hide) {
            markChosenContacts();
            adapter.setContacts(contacts);
        }
    }

    /**
     * Treats element 0 of the returned data as the department to show: its people are fetched and
     * its name becomes both path and title. An empty data array makes getJSONObject(0) throw,
     * which is caught, so nothing loads and the resource title stays.
     */
    public void fetchDepartmentInfo(int departmentId) {
        String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> headers = new HashMap<>(1);
        headers.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject jo = new JSONObject();
        try {
            jo.put("companyId", UserSession.getInstance().getCompanyId());
            jo.put("departmentId", departmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LocalHttpClient.getInstance().postWithParams(url, jo.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                JSONArray jsonArray = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null) {
                        JSONObject jo2 = jsonArray.getJSONObject(0);
                        fetchContacts(jo2.getInt("id"));
                        binding.pathText.setText(jo2.getString("name"));
                        binding.titleText.setText(jo2.getString("name"));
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
     * Requests the child departments of the given id and appends them to contacts. setContacts is
     * called only when the list is non-empty, so a department with neither people nor children
     * gets no adapter call.
     */
    public void fetchSubDepartments(int departmentId) {
        String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> headers = new HashMap<>(1);
        headers.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject jo = new JSONObject();
        try {
            jo.put("companyId", UserSession.getInstance().getCompanyId());
            jo.put("departmentId", departmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LocalHttpClient.getInstance().postWithParams(url, jo.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                JSONArray jsonArray = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null) {
                        parseDepartments(jsonArray);
                    }
                    if (contacts.size() != 0) {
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
     * Loads the department's people, marks those already selected, then requests subdepartments.
     * That request starts only from this success path, so departments always follow the people. A
     * failed request or an unparsable reply stops the chain before any setContacts call.
     */
    public void fetchContacts(int departmentId) {
        String url = Protocol.URL_CONTACT_CLOUD;
        Map<String, String> headers = new HashMap<>(1);
        headers.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject jo = new JSONObject();
        try {
            jo.put("companyId", UserSession.getInstance().getCompanyId());
            jo.put("departmentId", departmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, jo.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                JSONArray jsonArray = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null) {
                        parseContacts(jsonArray);
                        // Needed because parseContacts builds new beans whose flags must reflect
                        // selections made on other screens.
                        markChosenContacts();
                    }
                    fetchSubDepartments(departmentId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }
}
