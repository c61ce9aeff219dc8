/*
 * Searches the company directory for people and departments matching the typed text, and lets the
 * user toggle people in the selected list kept on ZjMainActivity's instance. Pressing Enter calls
 * searchUsers. Its reply fills searchResults with people and marks those already selected, then
 * starts searchDepartments, whose reply appends department rows and hands the list to the adapter.
 * The host activity is cast to StartConferenceCloudActivity throughout, so the fragment only works
 * inside that activity.
 */
package app.contacts2;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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

import app.ui.ContactListAdapter2;

import app.net.KeyboardUtil;
import app.net.LocalHttpClient;

import v4.ContactsFragmentBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSearchFragment extends Fragment implements View.OnClickListener {
    ContactsFragmentBinding binding;
    private ContactListAdapter2 resultAdapter;
    private List<Integer> visibleIds = new ArrayList<>();
    private List<Integer> hiddenIds = new ArrayList<>();
    /**
     * One list is built in two stages for each search: parseUserResults clears it and adds people,
     * then parseDepartmentResults appends departments. Adapter positions index into it, so
     * onResultClick reads the flag at that position.
     */
    private List<ContactBean> searchResults = new ArrayList<>();
    /**
     * Holds non-terminal people while parsing, so they can be appended after every terminal entry.
     */
    private List<ContactBean> nonTerminalResults = new ArrayList<>();
    /**
     * Counts department requests, and a reply is applied only if no newer request has started. For
     * example, searching "a" and then "ab" gives 1 and 2, so a late reply for 1 is dropped.
     */
    private int departmentSearchGeneration;

    /**
     * Acts only on the Enter key's ACTION_DOWN, so the key-up does not search a second time. Blank
     * text still shows the list but sends no request, and the keyboard is hidden in both cases.
     * Returning false leaves the event unconsumed.
     */
    private boolean onEditorKey(View textView, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            binding.searchInput.getText().toString();
            binding.resultList.setVisibility(View.VISIBLE);
            if (!"".equals(binding.searchInput.getText().toString())) { // search
                searchResults.clear();
                searchUsers(binding.searchInput.getText().toString());
            }

            KeyboardUtil.hideKeyboard(getActivity());
        }
        return false;
    }

    /**
     * For a person, the user's own id and the entry at index 1 of the selected list are ignored;
     * otherwise the flag before flipping decides between remove and add. For a department, the
     * bare name becomes the new screen's path, so that screen shows one segment and no clickable
     * breadcrumb.
     */
    private void onResultClick(int position, ContactBean info) {
        if (info.isPeople()) {
            // Concatenated into a String because usrId holds String.valueOf of the numeric
            // subscriberId, so both sides compare as text.
            String myUid = "" + UserSession.getInstance().getUserId();
            if (info.getUsrId().equals(myUid) || info.getUsrId().equals(ZjMainActivity.getInstance().getSelectedContacts().get(1).getUsrId())) {
                return;
            }

            if (searchResults.get(position).isChoose()) {
                ZjMainActivity.getInstance().removeSelectedContact(info);
            } else {
                ZjMainActivity.getInstance().addSelectedContact(info);
            }

            searchResults.get(position).setChoose(!searchResults.get(position).isChoose());
            resultAdapter.setContacts(searchResults);
        } else {
            DepartmentContactFragment depContactFragment = DepartmentContactFragment.newInstance(2, info.getDepartmentId(), info.getDepartmentName());
            ((StartConferenceCloudActivity) getActivity()).switchFragment(depContactFragment, "contact_fragment");
        }
        ((StartConferenceCloudActivity) getActivity()).refreshContacts();
    }

    public static ContactSearchFragment newInstance() {
        ContactSearchFragment fragment = new ContactSearchFragment();
        return fragment;
    }

    /**
     * Sets choose on each person whose usrId matches any selected entry. It never sets a flag back
     * to false and does not refresh the adapter.
     */
    private void markSelectedResults() {
        for (int i = 0; i < searchResults.size(); i++) {
            ContactBean info = searchResults.get(i);
            if (info.isPeople()) {
                for (int j = 0; j < ZjMainActivity.getInstance().getSelectedContacts().size(); j++) {
                    if (info.getUsrId().equals(ZjMainActivity.getInstance().getSelectedContacts().get(j).getUsrId())) {
                        searchResults.get(i).setChoose(true);
                    }
                }
            }
        }
    }

    /**
     * Posts the company id, department 0 and the query as trueName, with the session id as a
     * header. Departments are searched only from this success path, so department rows always come
     * after the people. A failed request or an unparsable reply starts no department search.
     */
    private void searchUsers(String query) {
        String url = Protocol.URL_CONTACT_CLOUD;
        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject jo = new JSONObject();
        try {
            jo.put("companyId", UserSession.getInstance().getCompanyId());
            jo.put("departmentId", 0);
            jo.put("trueName", query);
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
                    parseUserResults(jsonArray);
                    markSelectedResults();
                    searchDepartments(query);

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
     * Attaches the adapter with an empty list; results reach it later through setContacts from the
     * department reply.
     */
    private void initViews() {
        binding.backButton.setOnClickListener(this);
        binding.clearButton.setOnClickListener(this);
        // search_edit_text is the enterprise search's field on the shared layout.
        binding.searchEditText.setVisibility(View.GONE);
        ((StartConferenceCloudActivity) getActivity()).showBottomBar();
        binding.searchInput.setOnKeyListener((view, i, keyEvent) -> {
            return onEditorKey(view, i, keyEvent);
        });
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                binding.clearButton.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        showKeyboard(getActivity(), binding.searchInput);

        resultAdapter = new ContactListAdapter2(new ArrayList<>(), getActivity(), (position, info) -> {
            onResultClick(position, info);
        });
        binding.resultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.resultList.setAdapter(resultAdapter);
    }

    /**
     * Appends one department row per entry without clearing, so it must follow parseUserResults
     * for the same query. Only the bean built for index 0 gets the header flag, so if that entry
     * fails to parse, no department row shows a header.
     */
    public void parseDepartmentResults(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            ContactBean departmentInfo = new ContactBean();
            try {
                JSONObject jo2 = jsonArray.getJSONObject(i);
                if (i == 0) {
                    departmentInfo.setShowHead(true);
                }

                departmentInfo.setPeople(false);
                departmentInfo.setDepartmentId(String.valueOf(jo2.getInt("id")));
                departmentInfo.setDepartmentName(jo2.getString("name"));
                JSONArray names = jo2.optJSONArray("namePath");
                List<String> depNamPthList = new ArrayList<>();
                for (int j = 0; names != null && j < names.length(); j++) {
                    depNamPthList.add(names.optString(j));
                }
                departmentInfo.setDepartFatherList(depNamPthList);
                // This add sits inside the try, so a department that fails parsing adds no row.
                searchResults.add(departmentInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds searchResults with terminal entries first and all other types after, each group in
     * reply order. Entries missing subscriberId, account, type or trueName are skipped. For
     * example, types [user, terminal, terminal] give [terminal 1 with header, terminal 2, user].
     */
    public void parseUserResults(JSONArray jsonArray) {
        searchResults.clear();
        nonTerminalResults.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            ContactBean ci = new ContactBean();
            try {
                JSONObject jo2 = jsonArray.getJSONObject(i);
                ci.setPeople(true);
                ci.setUsrId(String.valueOf(jo2.getInt("subscriberId")));
                ci.setUsrCuid(jo2.getString("account"));
                ci.setUsrIsEndpoint(jo2.getString("type"));
                ci.setUsrNickName(jo2.getString("trueName"));
                // optInt yields 0 for a missing field, so departmentId becomes "0"; position and
                // sipKey default to empty strings.
                ci.setDepartmentId(String.valueOf(jo2.optInt("departmentId")));
                ci.setDuties(jo2.optString("position"));
                ci.setSipKey(jo2.optString("sipKey"));
                JSONArray names = jo2.optJSONArray("departmentNamePath");
                List<String> depNamPthList = new ArrayList<>();
                for (int j = 0; names != null && j < names.length(); j++) {
                    depNamPthList.add(names.optString(j));
                }
                ci.setDepartFatherList(depNamPthList);

                if (!ci.getUsrIsEndpoint().equals("terminal")) {
                    nonTerminalResults.add(ci);
                } else {
                    searchResults.add(ci);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (searchResults.size() > 0) {
            searchResults.get(0).setShowHead(true);
        }
        searchResults.addAll(nonTerminalResults);
    }

    /**
     * Back pops one entry and hides the keyboard from this fragment's view. Clear empties the
     * field, which hides the clear button through the TextWatcher, but it starts no search.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.hideKeyboardFrom(getActivity(), getView());
                break;
            case R.id.clear_button:
                binding.searchInput.setText("");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = ContactsFragmentBinding.inflate(inflater);
        initViews();
        return binding.getRoot();
    }

    /**
     * When the fragment is shown again, flags are set for people who were selected meanwhile on
     * other screens.
     */
    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        if (!hide) {
            markSelectedResults();
        }
    }

    /**
     * The generation is taken before the request, so a reply for an older query returns without
     * touching searchResults. A current reply appends departments and passes the whole list to the
     * adapter.
     */
    public void searchDepartments(String query) {
        final int generation = ++departmentSearchGeneration;
        String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject jo = new JSONObject();
        try {
            jo.put("companyId", UserSession.getInstance().getCompanyId());
            jo.put("departmentId", 0);
            jo.put("departmentName", query);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LocalHttpClient.getInstance().postWithParams(url, jo.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (generation != departmentSearchGeneration) {
                    return;
                }
                JSONArray jsonArray = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonArray = jsonObject.getJSONArray("data");
                    parseDepartmentResults(jsonArray);
                    // Refreshed even with neither people nor departments, so earlier results are
                    // not kept.
                    resultAdapter.setContacts(searchResults);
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
     * The field is made focusable and focused first because the input method attaches to the
     * focused view. toggleSoftInput flips the keyboard's current state rather than forcing it
     * open.
     */
    public void showKeyboard(Context context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
