/*
 * Shows one level of a department tree as a list of people and subdepartments from which
 * conference invitees are picked into ZjMainActivity's shared selection. Type 1 is the root: 500
 * ms after setup it searches for departments with senior_id -1 and loads the first id found. Type
 * 2 loads the id it was given and makes each earlier segment of its " / " path a link back to that
 * level. Each load posts to the server, rebuilds contacts with users before subdepartments and
 * passes the list to the adapter. A handler repeats an online-status request every 5 s until the
 * fragment is hidden or destroyed.
 */
package app.conference.contacts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.net.LocalHttpClient;
import app.ui.ContactListAdapter;

import session.UserSession;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.conference.StartConferenceActivity;
import com.pelrolin.parser.Protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v4.ConferenceContactsBinding;

public class ConferenceContactsFragment extends Fragment implements ContactListAdapter.ListClickListener, View.OnClickListener {
    ConferenceContactsBinding binding;
    ContactListAdapter adapter;
    /**
     * Rows shown by the adapter, which is built on this same list. A load refills it through
     * addUsers, which clears it, and then addDepartments, which appends.
     */
    private List<ContactBean> contacts = new ArrayList<>();
    /**
     * Scratch list in addUsers that holds the entries flagged "0" so they can be moved after the
     * other users.
     */
    private List<ContactBean> endpoints = new ArrayList<>();
    /**
     * 1 for the root level and 2 for a child level, read from the arguments. Any other value loads
     * nothing but still starts the status poll.
     */
    private int contactType = 0;
    private String rootDepartmentId;
    private String departmentId;
    /**
     * Runs the repeating status poll; onDestroy clears everything posted to it.
     */
    private android.os.Handler handler = new android.os.Handler();

    /**
     * Packs the arguments that initData reads. department_name is the full path with " / " between
     * levels, which initData splits into back links.
     */
    public static ConferenceContactsFragment newInstance(int type, String department_id, String department_name) {
        ConferenceContactsFragment fragment = new ConferenceContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("department_id",department_id);
        bundle.putString("department_name", department_name);
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = ConferenceContactsBinding.inflate(inflater);
        // initViews must run first because it creates the adapter that the loads started in
        // initData update.
        initViews();
        initData();
        return binding.getRoot();
    }

    private void initViews() {
        // The adapter gets the contacts field itself, and later loads change that list before
        // calling setContacts.
        adapter = new ContactListAdapter(contacts, getActivity(), this);
        binding.contactsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.contactsList.setAdapter(adapter);
        ((StartConferenceActivity) (getActivity())).showBottomBar();
        binding.backButton.setOnClickListener(this);
        binding.clearButton.setOnClickListener(this);
        binding.getRoot().findViewById(R.id.search_text).setOnClickListener(this);


    }

    private void initData() {
        if (getArguments() != null) {
            contactType = getArguments().getInt("type");
        }
        if (contactType == 1) {
            // The root level shows the first of the session's department names as plain text, with
            // no links.
            binding.departmentPath.setText( UserSession.getInstance().getDepartmentNames().get(0) );
            // This uses a new Handler rather than the field, so onDestroy's
            // removeCallbacksAndMessages does not cancel this delayed search.
            new Handler().postDelayed(this::searchRootDepartment,500);
        } else if (contactType == 2) {
            departmentId = getArguments().getString("department_id");
            // Splitting on " / " gives one entry per level; the last entry is the current
            // department.
            String[] depString = getArguments().getString("department_name").split(" / ");
            binding.departmentPath.setText( getArguments().getString("department_name") );
            SpannableString spannableString = new SpannableString(getArguments().getString("department_name"));
            int startLoc = 0;
            // The +3 skips each " / " separator. For example, in "A / Bc / D", "A" spans 0–1 and
            // pops 2 levels, "Bc" spans 4–6 and pops 1, and the current level "D" gets no link.
            for(int i=0; i<depString.length-1; i++) {
                spannableString.setSpan(new BackPopSpan(depString.length -i -1), startLoc, depString[i].length() + startLoc, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startLoc+=(depString[i].length()+3);
            }
            binding.departmentPath.setText(spannableString, TextView.BufferType.SPANNABLE);
            // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
            binding.departmentPath.setMovementMethod(LinkMovementMethod.getInstance());
            loadDepartment(departmentId);
        }
        // The first status refresh comes 5 s after setup; statusRefresher then reposts itself.
        handler.postDelayed(statusRefresher,5000);

    }

    /**
     * Reposts itself after each run, so polling continues every 5 s until onHiddenChanged or
     * onDestroy removes it from handler.
     */
    Runnable statusRefresher = new Runnable() {
        @Override
        public void run() {
            refreshOnlineStatus();
            handler.postDelayed(this,5000);
        }
    };

    /**
     * Sends the numeric ids of all user rows and reads the reply as parallel arrays, pairing
     * usr_ids[i] with online_status[i].
     */
    private void refreshOnlineStatus() {
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/usrs/get_usr_online_status/";
        HashMap<String, String> headers = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmdid", "get_usr_online_status");
            jsonObject.put("usr_ids", collectUsrIds());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray usrIds = jsonObject.getJSONArray("usr_ids");
                    JSONArray onlineStatus = jsonObject.getJSONArray("online_status");
                    Map<String,Integer> statusMap = new HashMap<>();
                    for(int i=0; i<usrIds.length();i++) {
                        // Keys are strings so they match ContactBean.getUsrId. For example,
                        // usr_ids [7, 9] with online_status [1, 0] gives {"7":1, "9":0}.
                        statusMap.put(""+ usrIds.getInt(i),onlineStatus.getInt(i));
                    }
                    applyOnlineStatus(statusMap);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are dropped; the next 5 s tick simply sends the request again.
            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Skips rows with a null or empty usr id, which are the department rows. A non-numeric id
     * would throw NumberFormatException from Integer.valueOf.
     */
    private JSONArray collectUsrIds() {
        JSONArray result = new JSONArray();
        List<ContactBean> contactBeans = contacts;
        for(int i=0; i<contactBeans.size(); i++) {
            if(contactBeans.get(i).getUsrId()!=null&&!"".equals(contactBeans.get(i).getUsrId())) {
                result.put(Integer.valueOf(contactBeans.get(i).getUsrId()));
            }
        }
        return result;
    }

    /**
     * Appends one non-person row per index without clearing, pairing names and ids by position. A
     * JSONException at one index skips only that row.
     */
    private void addDepartments(JSONArray department_names, JSONArray department_ids) {
        for(int i = 0; i<department_names.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                contactBean.setDepartmentId(String.valueOf(department_ids.get(i)));
                contactBean.setDepartmentName(String.valueOf(department_names.get(i)));
                contactBean.setPeople(false);
                contacts.add(contactBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds contacts from parallel arrays indexed by usr_ids. Entries whose usr_is_endpoint is
     * "0" are moved to the end, "2" entries are dropped, and any other value keeps server order.
     * For example, flags ["1","0","2","1"] yield rows 0, 3, 1. A JSONException at one index skips
     * that user.
     */
    private void addUsers(JSONArray jsonArray, JSONArray usr_ids, JSONArray usr_nick_names, JSONArray usr_login_ids, JSONArray usr_is_endpoints, JSONArray usr_cuids, JSONArray usr_online_codes) {
        contacts.clear();
        endpoints.clear();
        for(int i = 0; i<usr_ids.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                // jsonArray and usr_online_codes both hold the usr_online_status array from
                // loadDepartment; it is stored here once as text and once as an int.
                contactBean.setUsrOnlineStatu(String.valueOf(jsonArray.get(i)));
                contactBean.setUsrId(String.valueOf(usr_ids.get(i)));
                contactBean.setUsrNickName(String.valueOf(usr_nick_names.get(i)));
                contactBean.setUsrLoginId(String.valueOf(usr_login_ids.get(i)));
                contactBean.setUsrIsEndpoint(String.valueOf(usr_is_endpoints.get(i)));
                contactBean.setUsrCuid(String.valueOf(usr_cuids.get(i)));
                contactBean.setOnLineStatus(usr_online_codes.getInt(i));
                contactBean.setPeople(true);
                if ("0".equals(contactBean.getUsrIsEndpoint())) {
                    endpoints.add(contactBean);
                } else if (!"2".equals(contactBean.getUsrIsEndpoint())) {
                    contacts.add(contactBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        contacts.addAll(endpoints);
    }

    /**
     * Sets the choose flag on person rows by comparing usr ids with the shared selected list. The
     * flag becomes true on a match and false while earlier entries don't match. With an empty
     * selected list the flag is left as it was.
     */
    private void markChosenContacts() {
        List<ContactBean> chosenContacts = ZjMainActivity.getInstance().getSelectedContacts();
        for(int i=0; i < contacts.size(); i++) {
            ContactBean thisContact = contacts.get(i);
            if(thisContact.isPeople()) {
                for(int h=0; h < chosenContacts.size(); h++) {
                    if(thisContact.getUsrId().equals(chosenContacts.get(h).getUsrId())) {
                        thisContact.setChoose(true);
                        break;
                    } else {
                        thisContact.setChoose(false);
                    }
                }
            }
        }
    }

    /**
     * Updates only the rows whose id appears in the reply, so the others keep their last status,
     * then redraws the whole list.
     */
    private void applyOnlineStatus(Map<String,Integer> onlineStatusMap) {
        List<ContactBean> contactBeans = contacts;
        for(int i=0; i<contactBeans.size(); i++) {
            if(contactBeans.get(i).getUsrId()!=null&&!"".equals(contactBeans.get(i).getUsrId())) {
                if(onlineStatusMap.containsKey(contactBeans.get(i).getUsrId())) {
                    contactBeans.get(i).setOnLineStatus(onlineStatusMap.get(contactBeans.get(i).getUsrId()));
                }
            }

        }
        adapter.setContacts(contacts);
        adapter.notifyDataSetChanged();

    }

    /**
     * Requests the children of one department with option "account" and rebuilds the list, users
     * first and then subdepartments. departmentId must parse as an integer, or Integer.valueOf
     * throws before the request is sent.
     */
    public synchronized void loadDepartment(String departmentId) {
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() +  "/departments/children_ids/";
        HashMap<String, String> headers = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmdid", "get_department");
            jsonObject.put("department_id", Integer.valueOf(departmentId));
            jsonObject.put("option", "account");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray department_names = jsonObject.optJSONArray("department_names");
                    JSONArray department_ids = jsonObject.optJSONArray("department_ids");

                    JSONArray usr_online_status = jsonObject.optJSONArray("usr_online_status");
                    JSONArray usr_ids = jsonObject.optJSONArray("usr_ids");
                    JSONArray usr_nick_names = jsonObject.optJSONArray("usr_nick_names");
                    JSONArray usr_login_ids = jsonObject.optJSONArray("usr_login_ids");
                    JSONArray usr_is_endpoints = jsonObject.optJSONArray("usr_is_endpoints");
                    JSONArray usr_cuid = jsonObject.optJSONArray("usr_cuid");
                    JSONArray usr_online_codes = jsonObject.optJSONArray("usr_online_status");
                    // optJSONArray returns null for a missing key, so the reply is expected to
                    // carry both the usr_ids and department_ids arrays.
                    if(usr_ids.length()>0) {
                        addUsers(usr_online_status, usr_ids, usr_nick_names, usr_login_ids, usr_is_endpoints, usr_cuid, usr_online_codes);
                        markChosenContacts();
                    }
                    if(department_ids.length()>0) {
                        addDepartments(department_names,department_ids);
                    }
                    if(usr_ids.length() <= 0 && department_ids.length() <= 0){
                    }
                    adapter.setContacts(contacts);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }
    /**
     * Searches for departments whose senior_id is -1, takes the first id returned as the root and
     * loads it.
     */
    public synchronized void searchRootDepartment() {
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/departments/department_ids/search/";
        JSONObject jsonObject = new JSONObject();
        JSONArray filterType = new JSONArray();
        JSONArray filterValue = new JSONArray();
        filterType.put("senior_id");
        filterValue.put(-1);
        try {
            jsonObject.put("filter_type", filterType);
            jsonObject.put("filter_value", filterValue);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HashMap<String,String> headers = new HashMap<>();

        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), headers, new LocalHttpClient.ResponseCallback() {

            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(String response) {
                // onSuccess carries no status code, so a fixed 200 is passed and the status check
                // in parseRootDepartmentId never rejects here.
                String rootDepartmentId = parseRootDepartmentId(response, 200);
                // null means the body failed to parse or department_ids was empty; in either case
                // nothing loads.
                if(rootDepartmentId != null && !"".equals(rootDepartmentId)) {
                    ConferenceContactsFragment.this.rootDepartmentId = rootDepartmentId;
                    loadDepartment(ConferenceContactsFragment.this.rootDepartmentId);
                }
            }
        });
    }

    /**
     * Returns "" for a non-200 status and otherwise the first element of department_ids as a
     * string. Returns null when the body isn't JSON, lacks that array or the array is empty. For
     * example, {"department_ids":[12,40]} with status 200 gives "12".
     */
    public static String parseRootDepartmentId(String jsonBody, int statusCode) {
        if (statusCode != 200 ) {
            return "";
        }
        String firstId = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            JSONArray departmentIds = jsonObject.getJSONArray("department_ids");
            firstId = String.valueOf(departmentIds.get(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return firstId;
    }

    @Override
    public void onContactClick(int position, ContactBean contactBean) {
        // A person row toggles its membership in the shared selection and its own choose flag. A
        // department row opens the next level, whose path is the current path text plus " / " and
        // the department name.
        if(contactBean.isPeople()) {
            // The logged-in id comes from the credentials preferences; when it is absent the value
            // is -1, read as "-1".
            String selfId = getActivity().getSharedPreferences(getActivity().getString(R.string.save_user_credientials), Context.MODE_PRIVATE).getInt("id", -1) + "";
            // Taps on the user's own row and on the second entry of the selected list are ignored,
            // so neither can be toggled here. The selected list needs at least two entries, or
            // get(1) throws.
            if(!contactBean.getUsrId().equals(String.valueOf(selfId))&&!contactBean.getUsrId().equals(ZjMainActivity.getInstance().getSelectedContacts().get(1).getUsrId())) {
                if(contacts.get(position).isChoose()) {
                    ZjMainActivity.getInstance().removeSelectedContact(contactBean);
                } else {
                    ZjMainActivity.getInstance().addSelectedContact(contactBean);
                }
                // The flag is flipped after the shared list is updated, so the check above saw the
                // state from before the tap.
                contacts.get(position).setChoose(!contacts.get(position).isChoose());
                adapter.setContacts(contacts);
            }
        } else {
            ConferenceContactsFragment fragment = ConferenceContactsFragment.newInstance(2, contactBean.getDepartmentId(), binding.departmentPath.getText().toString()+" / "+contactBean.getDepartmentName());
            ((StartConferenceActivity) getActivity()).showFragment(fragment,"contact_fragment");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // Back pops one level off the activity's fragment back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.clear_button:
                ((StartConferenceActivity) getActivity()).resetSelection();
                break;
            case R.id.search_text:
                ConferenceContactSearchFragment fragment = ConferenceContactSearchFragment.newInstance();
                ((StartConferenceActivity) (getActivity())).showFragment(fragment,"search_fragment");
                break;
            default:
                break;
        }
    }

    /**
     * Stops the poll while hidden and restarts it with the usual 5 s delay once the fragment is
     * shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden) {
            handler.removeCallbacks(statusRefresher);
        } else {
            if(handler!=null) {
                handler.postDelayed(statusRefresher, 5000);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on handler, which ends the
        // status loop.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Clickable path segment that pops popCount back-stack entries to return to its level, drawn
     * in textBlue without an underline.
     */
    class BackPopSpan extends ClickableSpan {
        private int popCount;

        private BackPopSpan(int popRows) {
            this.popCount = popRows;
        }

        @Override
        public void onClick(View widget) {
            // Pops one entry per level between this segment and the current one; initData gives
            // the first segment of a three-level path a count of 2.
            for(int i=0; i<popCount; i++) {
                getFragmentManager().popBackStack();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getActivity().getResources().getColor(R.color.textBlue));
            ds.setUnderlineText(false);
        }
    }
}
