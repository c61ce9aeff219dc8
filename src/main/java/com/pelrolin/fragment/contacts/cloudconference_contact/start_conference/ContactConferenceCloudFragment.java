/*
 * Shows one level of a cloud contact directory as a list of terminals, people and sub-departments,
 * and lets the user toggle people in and out of the selection held by ZjMainActivity. The root
 * instance first asks the department endpoint for department 0 and takes the first result as the
 * top department. Other instances read the department id and a " / "-joined name path from their
 * arguments. Loading is chained: fetchDepartmentContent rebuilds mContactList from the members and
 * syncs the choose flags, then calls fetchDepartmentByd, which appends the sub-departments and
 * refreshes the adapter. Tapping a department pushes a new instance with the path extended, and
 * tapping a path segment pops back to that level.
 */
package com.pelrolin.fragment.contacts.cloudconference_contact.start_conference;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.adapters.ContactConferenceCloudAdapter;
import com.pelrolin.databinding.FragmentConferenceContactBinding;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.parser.Protocol;
import app.net.LocalHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactConferenceCloudFragment extends Fragment implements ContactConferenceCloudAdapter.OnClickListener, View.OnClickListener {
    ContactConferenceCloudAdapter myAdapter;
    FragmentConferenceContactBinding binding;

    /**
     * Values for the "type" argument: ROOT loads the top department, and any other value,
     * including the default 0, takes the path branch in initData.
     */
    public static final int ROOT = 1;
    public static final int UNROOT = 2;
    private int type = 0;
    /**
     * Rows shown by the adapter, in order: terminals, then other members, then sub-departments.
     */
    private List<ContactBean> mContactList = new ArrayList<>();
    /**
     * Scratch list inside setPeopleAll that holds non-terminal members so they can be appended
     * after the terminals.
     */
    private List<ContactBean> peopleList = new ArrayList<>();
    /**
     * Kept as the argument string and parsed with Integer.valueOf before the content request.
     */
    private String departmentId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentConferenceContactBinding.inflate(inflater);
        // initView must run first because initData writes to binding and its network callbacks use
        // myAdapter.
        initView();
        initData();
        return binding.getRoot();
    }

    private void initView() {

        myAdapter = new ContactConferenceCloudAdapter(mContactList, getActivity(), this);

        binding.recyclerContact.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerContact.setAdapter(myAdapter);
        ((StartConferenceCloudActivity) getActivity()).showBottomBar();
        binding.rvBack.setOnClickListener(this);
        binding.getRoot().findViewById(R.id.rlSearch).setOnClickListener(this);
    }

    private void initData() {
        if (getArguments() != null) {
            // Without arguments type stays 0, and the else branch below would then call
            // getArguments() on null.
            type = getArguments().getInt("type");
        }
        if (type == ROOT) {
            fetchDepartmentByIdCloud(0);
            binding.tvContacts.setText(getString(R.string.zongbu));
            binding.tvTitle.setText(getString(R.string.zongbu));
        } else {
            // This branch needs arguments carrying both "department_id" and "department_name".
            departmentId = getArguments().getString("department_id");

            // Example: "HQ / Sales / East" splits into ["HQ", "Sales", "East"].
            String[] split = getArguments().getString("department_name").split(" / ");
            binding.tvContacts.setText(getArguments().getString("department_name"));

            SpannableString ss = new SpannableString(getArguments().getString("department_name"));
            int start = 0;
            // every path segment but the last becomes a link back to that level
            for (int i = 0; i < split.length - 1; i++) {
                // The span's pop count is the number of levels below that segment: with three
                // segments, "HQ" covers 0..2 and pops 2, then start becomes 5 and "Sales" covers
                // 5..10 and pops 1.
                ss.setSpan(new MyClickableSpan(split.length - i - 1), start, start + split[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += (split[i].length() + " / ".length());
            }
            binding.tvContacts.setText(ss, TextView.BufferType.SPANNABLE);
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            binding.tvContacts.setMovementMethod(LinkMovementMethod.getInstance());
            // Integer.valueOf throws NumberFormatException if the id is not numeric.
            fetchDepartmentContent(Integer.valueOf(departmentId));
        }
    }

    /**
     * Posts companyId and departmentId with the sessionId header. On success it replaces the
     * member rows and then requests the sub-departments; onError does nothing, so the list keeps
     * its previous rows.
     */
    public void fetchDepartmentContent(int departmentId) {
        String Url = Protocol.URL_CONTACT_CLOUD;
        Map<String, String> headerParams = new HashMap<>(1);
        headerParams.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("companyId", ZjPreferences.instance().getCompanyId());
            jsonParams.put("departmentId", departmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LocalHttpClient.getInstance().postWithParams(Url, jsonParams.toString(), headerParams, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // getJSONArray throws when "data" is absent or not an array, which lands in
                    // the catch and skips the sub-department request as well.
                    JSONArray arryData = resultObject.getJSONArray("data");
                    if (arryData != null) {
                        setPeopleAll(arryData);
                        // New beans start unchosen, so flags are restored from the shared
                        // selection after every rebuild.
                        setUsrChooseStatus();
                    }

                    // Requested only after the members are in place, so departments end up
                    // appended after people.
                    fetchDepartmentByd(departmentId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg) {
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setUsrChooseStatus();
            myAdapter.updateList(mContactList);
        }
    }

    /**
     * Requests the sub-departments of the given department and appends them as non-person rows,
     * then redraws.
     */
    public void fetchDepartmentByd(int departmentId) {
        String Url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> headerParams = new HashMap<>(1);
        headerParams.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("companyId", ZjPreferences.instance().getCompanyId());
            jsonParams.put("departmentId", departmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LocalHttpClient.getInstance().postWithParams(Url, jsonParams.toString(), headerParams, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    JSONArray arryData = resultObject.getJSONArray("data");
                    if (arryData != null) {
                        // Appends without clearing and relies on setPeopleAll having cleared
                        // mContactList earlier in the same chain.
                        setDepartment(arryData);
                    }
                    // An empty department with no members or sub-departments triggers no adapter
                    // update.
                    if (mContactList.size() != 0) {
                        myAdapter.updateList(mContactList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg) {
            }
        });
    }

    /**
     * Used only for the root with id 0: it takes the first returned department, loads that
     * department's content by its real id, and replaces the R.string.zongbu placeholder text with
     * the department's name.
     */
    public void fetchDepartmentByIdCloud(int departmentId) {

        String Url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> headerParams = new HashMap<>(1);
        headerParams.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("companyId", ZjPreferences.instance().getCompanyId());
            jsonParams.put("departmentId", departmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LocalHttpClient.getInstance().postWithParams(Url, jsonParams.toString(), headerParams, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    JSONArray arryData = resultObject.getJSONArray("data");
                    if (arryData != null) {

                        // getJSONObject(0) throws on an empty array, which is caught, so nothing
                        // is loaded.
                        JSONObject obj = arryData.getJSONObject(0);
                        ContactConferenceCloudFragment.this.fetchDepartmentContent(obj.getInt("id"));
                        binding.tvContacts.setText(obj.getString("name"));
                        binding.tvTitle.setText(obj.getString("name"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg) {
            }
        });
    }

    /**
     * Clears both lists and rebuilds members. subscriberId, account, type and trueName are
     * required, and a missing one throws inside the try, so that member is skipped. sipKey,
     * position, departmentId and departmentNamePath are optional.
     */
    public void setPeopleAll(JSONArray arryData) {
        peopleList.clear();
        mContactList.clear();
        for (int i = 0; i < arryData.length(); i++) {
            ContactBean contact = new ContactBean();
            try {
                JSONObject obj = arryData.getJSONObject(i);
                contact.setPeople(true);
                contact.setUsrId(String.valueOf(obj.getInt("subscriberId")));
                contact.setUsrCuid(obj.getString("account"));
                contact.setUsrIsEndpoint(obj.getString("type"));
                contact.setUsrNickName(obj.getString("trueName"));

                contact.setSipKey(obj.optString("sipKey"));
                contact.setDuties(obj.optString("position"));

                // optInt yields 0 when the field is absent, so such members store "0".
                contact.setDepartmentId(String.valueOf(obj.optInt("departmentId")));

                JSONArray list = obj.optJSONArray("departmentNamePath");
                List<String> nameList = new ArrayList<>();
                for (int j = 0; list != null && j < list.length(); j++) {
                    nameList.add(list.optString(j));
                }
                contact.setDepartFatherList(nameList);

                // Members whose type is "terminal" go straight into mContactList, and all others
                // wait in peopleList.
                if (!contact.getUsrIsEndpoint().equals("terminal")) {
                    peopleList.add(contact);
                } else {
                    mContactList.add(contact);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Appending here puts every terminal ahead of every other member.
        mContactList.addAll(peopleList);
    }

    /**
     * Appends one department row per element. The add sits outside the try, so a row whose id or
     * name fails to parse is still added with only the fields set before the failure.
     */
    public void setDepartment(JSONArray arryData) {
        for (int i = 0; i < arryData.length(); i++) {
            ContactBean contact = new ContactBean();
            try {
                JSONObject obj = arryData.getJSONObject(i);
                contact.setPeople(false);
                contact.setDepartmentId(String.valueOf(obj.getInt("id")));
                contact.setDepartmentName(obj.getString("name"));
                JSONArray list = obj.optJSONArray("namePath");
                List<String> nameList = new ArrayList<>();
                for (int j = 0; list != null && j < list.length(); j++) {
                    nameList.add(list.optString(j));
                }
                contact.setDepartFatherList(nameList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mContactList.add(contact);
        }
    }

    /**
     * For ROOT the id and name arguments are ignored by initData.
     */
    public static ContactConferenceCloudFragment newInstance(int type, String id, String name) {
        ContactConferenceCloudFragment contactFragment = new ContactConferenceCloudFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("department_id", id);
        bundle.putString("department_name", name);
        contactFragment.setArguments(bundle);
        return contactFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlSearch:
                SearchConferenceCloudFragment searchFragment = SearchConferenceCloudFragment.newInstance();
                ((StartConferenceCloudActivity) getActivity()).switchFragment(searchFragment, "search_fragment");
                break;
            case R.id.rvBack:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tvClose:
                // Flag 0 pops down to the back stack entry named "pre_fragment" and keeps that
                // entry.
                getActivity().getSupportFragmentManager().popBackStack("pre_fragment", 0);
                break;
        }
    }

    @Override
    public void onItemClickListener(int position, ContactBean bean) {
        if (bean.isPeople()) {
            if (bean.getUsrId().equals(ZjPreferences.instance().getAccountId() + "") ||
                    bean.getUsrId().equals(ZjMainActivity.getInstance().getSelectedContacts().get(1).getUsrId())) {
                return;
            }
            // The shared selection is updated from the row's current flag before the flag is
            // flipped.
            if (mContactList.get(position).isChoose()) {
                ZjMainActivity.getInstance().removeSelectedContact(bean);
            } else {
                ZjMainActivity.getInstance().addSelectedContact(bean);
            }
            mContactList.get(position).setChoose(!mContactList.get(position).isChoose());
            myAdapter.updateList(mContactList);
        } else {
            // The new path is the current breadcrumb text plus the department name, and the next
            // instance splits it again on " / ".
            ContactConferenceCloudFragment contactFragment = newInstance(UNROOT, bean.getDepartmentId(), binding.tvContacts.getText().toString() + " / " + bean.getDepartmentName());
            ((StartConferenceCloudActivity) getActivity()).switchFragment(contactFragment, "contact_fragment");
        }
        ((StartConferenceCloudActivity) getActivity()).refreshContacts();
    }

    /**
     * Sets choose to true for people in the choose list and to false for all other people.
     */
    private void setUsrChooseStatus() {
        // Matches by usrId against every selected contact, and department rows keep whatever flag
        // they have.
        for (int i = 0; i < mContactList.size(); i++) {
            ContactBean bean = mContactList.get(i);
            if (bean.isPeople()) {
                bean.setChoose(false);
                for (int j = 0; j < ZjMainActivity.getInstance().getSelectedContacts().size(); j++) {
                    if (bean.getUsrId().equals(ZjMainActivity.getInstance().getSelectedContacts().get(j).getUsrId())) {
                        mContactList.get(i).setChoose(true);
                    }
                }
            }
        }
    }

    /**
     * Breadcrumb segment link that pops num entries off the fragment manager's back stack when
     * tapped.
     */
    class MyClickableSpan extends ClickableSpan {
        private int num;

        private MyClickableSpan(int num) {
            this.num = num;
        }

        @Override
        public void onClick(View widget) {
            for (int i = 0; i < num; i++) {
                getFragmentManager().popBackStack();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Colors the segment with contact_blue and drops the underline.
            ds.setColor(getActivity().getResources().getColor(R.color.contact_blue));
            ds.setUnderlineText(false);
        }
    }

}
