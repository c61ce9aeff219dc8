/*
 * Lets the user browse a department tree and pick people for a conference. A root instance first
 * asks the server for the top department id. A child instance instead gets its id and a " /
 * "-separated breadcrumb through its arguments. Both then load that department's users and
 * sub-departments into mContactList, which the adapter shows and which each load rebuilds in
 * place. Tapping a person toggles them in the selection held by ZjMainActivity, tapping a
 * department pushes a new child instance, tapping a breadcrumb segment pops back up the stack, and
 * while visible the online status of listed users is polled every five seconds.
 */
package com.pelrolin.fragment.contacts.conference;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.adapters.ContactConferenceAdapter;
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

public class ContactConferenceFragment extends Fragment implements ContactConferenceAdapter.OnClickListener
        , View.OnClickListener {
    FragmentConferenceContactBinding binding;
    ContactConferenceAdapter myAdapter;
    /**
     * Chooses the loading path in initData; it stays 0 when no arguments are given, in which case
     * neither branch runs and nothing is fetched.
     */
    private int type = 0;//1：根部门  2：子部门
    public static final int ROOT = 1;
    public static final int UNROOT = 2;
    /**
     * Set only after the root search succeeds, and then used to fetch that department's details.
     */
    private String rootDepartmentId;//根结点id
    private String departmentId;//当前点击的部门id
    /**
     * Same list instance handed to the adapter in initView, so loads mutate it in place and then
     * call updateList. After a load it holds users whose endpoint flag is neither "0" nor "2",
     * then users flagged "0", then sub-departments.
     */
    private List<ContactBean> mContactList = new ArrayList<>();
    /**
     * Scratch buffer for users flagged "0" so they can be appended after the other users; cleared
     * on each setPeople call.
     */
    private List<ContactBean> peopleList = new ArrayList<>();
    /**
     * Drives the 5-second online-status poll; its callbacks are removed in onDestroy and when the
     * fragment is hidden.
     */
    private Handler refreshHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentConferenceContactBinding.inflate(inflater);
        initView();
        initData();
        // The first poll runs 5 seconds after the view is created, and refreshRunnable then
        // reschedules itself.
        refreshHandler.postDelayed(refreshRunnable, 5000);
        return binding.getRoot();
    }

    private void initView() {
        myAdapter = new ContactConferenceAdapter(mContactList, getActivity(), this);
        binding.recyclerContact.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerContact.setAdapter(myAdapter);
        ((StartConferenceActivity) getActivity()).showBottomBar();

        binding.rvBack.setOnClickListener(this);
        binding.tvSure.setOnClickListener(this);
        // The search row is looked up by id rather than through the binding; all three views route
        // to this fragment's onClick.
        binding.getRoot().findViewById(R.id.rlSearch).setOnClickListener(this);
    }

    private void initData() {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        if (type == ROOT) {
            // The root title comes from the first stored department name; the root id itself is
            // only learned from the delayed search request.
            binding.tvContacts.setText(ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_NAMES().get(0));
            // Posted after 500 ms on its own Handler rather than on refreshHandler.
            new Handler().postDelayed(this::fetchDepartmentHelper, 500);
        } else if (type == UNROOT) {
            departmentId = getArguments().getString("department_id");
            // Split on the same " / " separator that onItemClickListener inserts when building a
            // child's breadcrumb.
            String[] data = getArguments().getString("department_name").split(" / ");
            binding.tvContacts.setText(getArguments().getString("department_name"));
            SpannableString spannableString = new SpannableString(getArguments().getString("department_name"));

            int startIndex = 0;
            // Every segment except the last, which is the current department, becomes clickable
            // and pops as many levels as it sits above the current one. Example: "A / B / C" gives
            // A a span popping 2 and B one popping 1; A covers [0,1), then startIndex moves by 1 +
            // 3 to 4, so B covers [4,5).
            for (int i = 0; i < data.length - 1; i++) {
                spannableString.setSpan(new MyClickableSpan(data.length - i - 1),
                        startIndex, startIndex + data[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The extra 3 skips the " / " separator between segments.
                startIndex += (data[i].length() + 3);
            }
            binding.tvContacts.setText(spannableString, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod is needed for taps on the ClickableSpans to be delivered.
            binding.tvContacts.setMovementMethod(LinkMovementMethod.getInstance());

            // departmentId must parse as an integer, because fetchDepartmentDetailHelper passes it
            // to Integer.valueOf.
            fetchDepartmentDetailHelper(departmentId);
        }
    }

    public static ContactConferenceFragment newInstance(int bundleType, String departmentId, String name) {
        ContactConferenceFragment contactsFragment = new ContactConferenceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", bundleType);
        bundle.putString("department_id", departmentId);
        bundle.putString("department_name", name);
        contactsFragment.setArguments(bundle);
        return contactsFragment;
    }

    /**
     * Finds the root department by posting {"filter_type":["senior_id"],"filter_value":[-1]}. On
     * success the first returned id is stored and its details are loaded; errors are ignored,
     * leaving the list empty.
     */
    public synchronized void fetchDepartmentHelper() {
        String requestUrl = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/departments/department_ids/search/";

        HashMap<String, String> headers = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        JSONArray arrayString = new JSONArray();
        JSONArray arrayInt = new JSONArray();

        arrayString.put("senior_id");
        arrayInt.put(-1);
        try {
            jsonObject.put("filter_type", arrayString);
            jsonObject.put("filter_value", arrayInt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(requestUrl, jsonObject.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Status 200 is passed explicitly, so the non-200 branch of parseDepartmentF is
                // not taken here; both null (parse failure) and "" are rejected below.
                String departmentId = parseDepartmentF(response, 200);
                if (departmentId != null && !"".equals(departmentId)) {
                    rootDepartmentId = departmentId;
                    fetchDepartmentDetailHelper(rootDepartmentId);
                }
            }

            @Override
            public void onError(String response) {
            }

        });
    }

    //根据已选列表设置用户的选中状态
    private void setUsrChooseStatus() {
        // The selection lives in ZjMainActivity rather than in this fragment, so every department
        // level reads the same selection.
        List<ContactBean> chooseList = ZjMainActivity.getInstance().getSelectedContacts();
        for (int i = 0; i < mContactList.size(); i++) {
            ContactBean contact = mContactList.get(i);
            if (contact.isPeople()) {
                // The inner loop clears the flag on each non-matching entry it passes, then sets
                // it and stops on the first id match, so the final flag is true exactly when a
                // match exists. With an empty selection the loop never runs and the flag is left
                // as it was.
                for (int j = 0; j < chooseList.size(); j++) {
                    if (contact.getUsrId().equals(chooseList.get(j).getUsrId())) {
                        contact.setChoose(true);
                        break;
                    }
                    contact.setChoose(false);
                }
            }
        }
    }

    /**
     * 根部门id获取：取 department_ids 的第一个元素，解析失败时返回 null
     */
    public static String parseDepartmentF(String response, int statusCode) {
        // Returns "" for a non-200 status and null when department_ids is missing or empty, since
        // get(0) then throws JSONException. Otherwise it returns the first element as a string,
        // e.g. [12, 40] gives "12".
        if (statusCode != 200) {
            return "";
        }
        String departmentId;
        try {
            JSONObject root = new JSONObject(response);
            JSONArray departmentArray = root.getJSONArray("department_ids");
            departmentId = String.valueOf(departmentArray.get(0));
        } catch (JSONException e) {
            e.printStackTrace();
            departmentId = null;
        }
        return departmentId;
    }

    //根据departmentId获取该部门下的信息
    public synchronized void fetchDepartmentDetailHelper(String departmentIdParam) {
        // Requests one department's children with account details, posting
        // {"cmdid":"get_department","department_id":<int>,"option":"account"}.
        String requestUrl = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/departments/children_ids/";
        HashMap<String, String> headers = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmdid", "get_department");
            // Integer.valueOf throws NumberFormatException for a non-numeric or empty id, and the
            // JSONException catch does not cover that.
            jsonObject.put("department_id", Integer.valueOf(departmentIdParam));
            jsonObject.put("option", "account");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(requestUrl, jsonObject.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    JSONArray arrdepartment_names = root.optJSONArray("department_names");
                    JSONArray arrdepartment_ids = root.optJSONArray("department_ids");
                    JSONArray arrusr_online_status = root.optJSONArray("usr_online_status");
                    JSONArray arrusr_ids = root.optJSONArray("usr_ids");
                    JSONArray arrusr_nick_names = root.optJSONArray("usr_nick_names");
                    JSONArray arrusr_login_ids = root.optJSONArray("usr_login_ids");
                    JSONArray arrusr_is_endpoints = root.optJSONArray("usr_is_endpoints");
                    JSONArray arrusr_cuids = root.optJSONArray("usr_cuid");
                    // usr_online_status is read a second time. One copy feeds the string status
                    // and the other the integer status for each user index.
                    JSONArray arrusr_online_statuss = root.optJSONArray("usr_online_status");

                    // setPeople clears mContactList before refilling it, so the list is only reset
                    // when the response contains users; departments are then appended after them.
                    if (arrusr_ids.length() > 0) {
                        setPeople(
                                arrusr_online_status,
                                arrusr_ids,
                                arrusr_nick_names,
                                arrusr_login_ids,
                                arrusr_is_endpoints,
                                arrusr_cuids,
                                arrusr_online_statuss);
                        // Choose flags must be applied after setPeople has rebuilt the user
                        // entries and before the adapter refresh below.
                        setUsrChooseStatus();
                    }

                    if (arrdepartment_ids.length() > 0) {
                        setDepartment(arrdepartment_names, arrdepartment_ids);
                    }

                    if (arrusr_ids.length() <= 0 && arrdepartment_ids.length() <= 0) {
                    }
                    myAdapter.updateList(mContactList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {
            }
        });
    }

    /**
     * Builds one ContactBean per index of usr_ids, reading the same index from every parallel
     * array. Entries with endpoint flag "0" are held in peopleList and appended last, "2" entries
     * are dropped, and any other value is added at once. A JSONException on one index skips just
     * that user.
     */
    private void setPeople(JSONArray arrayusr_online_status,
                           JSONArray arrayusr_ids,
                           JSONArray arrayusr_nick_names,
                           JSONArray arrayusr_login_ids,
                           JSONArray arrayusr_is_endpoints,
                           JSONArray arrayusr_cuids,
                           JSONArray arrusr_online_statuss) {
        mContactList.clear();
        peopleList.clear();
        for (int i = 0; i < arrayusr_ids.length(); i++) {

            ContactBean usr = new ContactBean();
            try {
                usr.setUsrOnlineStatu(String.valueOf(arrayusr_online_status.get(i)));
                usr.setUsrId(String.valueOf(arrayusr_ids.get(i)));
                usr.setUsrNickName(String.valueOf(arrayusr_nick_names.get(i)));
                usr.setUsrLoginId(String.valueOf(arrayusr_login_ids.get(i)));
                usr.setUsrIsEndpoint(String.valueOf(arrayusr_is_endpoints.get(i)));
                usr.setUsrCuid(String.valueOf(arrayusr_cuids.get(i)));
                // getInt throws if this status is not numeric, which sends the user to the catch
                // and skips them.
                usr.setOnLineStatus(arrusr_online_statuss.getInt(i));
                usr.setPeople(true);
                if ("0".equals(usr.getUsrIsEndpoint())) {
                    peopleList.add(usr);
                } else if ("2".equals(usr.getUsrIsEndpoint())) {

                } else {
                    mContactList.add(usr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mContactList.addAll(peopleList);
    }

    /**
     * Pairs names with ids by index, bounded by the names array. If the ids array is shorter,
     * get(i) throws JSONException and only that entry is skipped.
     */
    private void setDepartment(JSONArray arrdepartment_names, JSONArray arrdepartment_ids) {
        for (int i = 0; i < arrdepartment_names.length(); i++) {
            ContactBean department = new ContactBean();
            try {
                department.setDepartmentId(String.valueOf(arrdepartment_ids.get(i)));
                department.setDepartmentName(String.valueOf(arrdepartment_names.get(i)));
                department.setPeople(false);
                mContactList.add(department);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Breadcrumb span that holds how many back-stack entries to pop when it is tapped.
     */
    class MyClickableSpan extends ClickableSpan {
        private int num;

        private MyClickableSpan(int num) {
            this.num = num;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Each pop removes one back-stack entry, so num sets how many levels the user goes
            // back.
            for (int i = 0; i < num; i++) {
                getFragmentManager().popBackStack();
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(getActivity().getResources().getColor(R.color.contact_blue));
            // Drawn in the contact blue colour, without the default link underline.
            ds.setUnderlineText(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rvBack:
                // Back pops one entry from the activity's back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.rlSearch:
                SearchConferenceFragment fragment = SearchConferenceFragment.newInstance();
                ((StartConferenceActivity) getActivity()).showFragment(fragment, "search_fragment");
                break;
            case R.id.tv_sure:
                ((StartConferenceActivity) getActivity()).resetSelection();
                break;
        }
    }

    @Override
    public void onItemClickListener(int position, ContactBean contact) {
        if (contact.isPeople()) {
            // The user's own account id from shared preferences, defaulting to -1, turned into a
            // string so it can be compared with usrId.
            String myId = getActivity().getSharedPreferences(getActivity().getString(R.string.shared_prefs_account_info),
                    Context.MODE_PRIVATE).getInt("id", -1) + "";
            // The current user and the entry at index 1 of the shared selection cannot be toggled.
            // get(1) requires the selection to hold at least two entries; otherwise it throws
            // IndexOutOfBoundsException.
            if (!contact.getUsrId().equals(String.valueOf(myId))
                    && !contact.getUsrId().equals(ZjMainActivity.getInstance().getSelectedContacts().get(1).getUsrId())) {
                // The global selection is updated from the old flag first and the flag is flipped
                // afterwards, keeping the two in step.
                if (mContactList.get(position).isChoose()) {
                    ZjMainActivity.getInstance().removeSelectedContact(contact);
                } else {
                    ZjMainActivity.getInstance().addSelectedContact(contact);
                }
                mContactList.get(position).setChoose(!mContactList.get(position).isChoose());
                myAdapter.updateList(mContactList);
            }
        } else {
            // The child's breadcrumb is the current title plus " / " and the department name,
            // which is the separator initData splits on.
            ContactConferenceFragment contactsFragment = ContactConferenceFragment.newInstance(UNROOT, contact.getDepartmentId(),
                    binding.tvContacts.getText().toString() + " / " + contact.getDepartmentName());
            ((StartConferenceActivity) getActivity()).showFragment(contactsFragment, "contact_fragment");
        }
    }

    /**
     * Collects integer ids of entries with a non-empty usrId, so entries without one, such as
     * departments, are skipped; Integer.valueOf throws on a non-numeric id.
     */
    private JSONArray setDataToIdList() {
        JSONArray ids = new JSONArray();
        List<ContactBean> data = mContactList;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUsrId() != null && !("".equals(data.get(i).getUsrId()))) {
                ids.put(Integer.valueOf(data.get(i).getUsrId()));
            }
        }
        return ids;
    }

    /**
     * Asks for the online status of every listed user. The response's usr_ids and online_status
     * arrays are parallel and are zipped into a map, e.g. ids [7, 9] with statuses [1, 0] give
     * {"7":1, "9":0}.
     */
    private void getOnLineStatus() {
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/usrs/get_usr_online_status/";
        HashMap<String, String> headers = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmdid", "get_usr_online_status");
            jsonObject.put("usr_ids", setDataToIdList());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("usr_ids");
                    JSONArray jsonArrayStatus = jsonObject.getJSONArray("online_status");
                    Map<String, Integer> map = new HashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Appending "" turns the int id into a string key that matches the string
                        // usrId stored in ContactBean.
                        map.put(jsonArray.getInt(i) + "", jsonArrayStatus.getInt(i));
                    }
                    updateStatus(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {
            }
        });
    }

    /**
     * Only entries whose usrId appears in the map are updated; the others keep their previous
     * status.
     */
    private void updateStatus(Map<String, Integer> map) {
        List<ContactBean> data = mContactList;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUsrId() != null && !("".equals(data.get(i).getUsrId()))
                    && map.containsKey(data.get(i).getUsrId())) {
                data.get(i).setOnLineStatus(map.get(data.get(i).getUsrId()));
            }
        }
        myAdapter.updateList(mContactList);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Polls the status and then reposts itself, giving one request every 5 seconds until its
     * callbacks are removed.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            getOnLineStatus();
            refreshHandler.postDelayed(this, 5000);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on refreshHandler, which stops
        // the poll.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Polling pauses while the fragment is hidden and resumes 5 seconds after it is shown
            // again.
            refreshHandler.removeCallbacks(refreshRunnable);
        } else {
            if (refreshHandler != null)
                refreshHandler.postDelayed(refreshRunnable, 5000);
        }
    }
}
