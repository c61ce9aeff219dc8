/*
 * Shows the contacts already picked for a cloud meeting and lets the user untick them or open a
 * picker to add more. The list lives in the PreContactsChooseCloudActivity singleton as
 * chooseListTrue, and the adapter renders that same list object. Before a picker opens,
 * chooseListTrue is copied into chooseList. When this fragment is hidden or shown again, rows left
 * unticked are pruned. setUpdateNum must be called before the view is created, because initView
 * calls updateNum at once. The UpdateNum callbacks carry close, confirm, bottom-bar and count
 * changes to the host.
 */
package com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.UpdateBottom;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.UpdateNum;
import com.pelrolin.parser.Protocol;
import app.net.LocalHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreContactsFatherCloudFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, UpdateBottom {
    private ListView contactListMeet;
    private FrameLayout rvBack;
    private TextView tvSure;
    private ConstraintLayout rlToContact;
    private LayoutInflater mInflater;
    /**
     * Host callback used for close, confirm, the bottom-bar visibility and the chosen-count
     * display; it stays null until setUpdateNum runs.
     */
    private UpdateNum updateNum;
    private ContactMeetAdapter mAdapter;

    public void setUpdateNum(UpdateNum updateNum) {
        this.updateNum = updateNum;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.contacts_new_meet, container, false);
        rvBack = view.findViewById(R.id.rvBack);
        rlToContact = view.findViewById(R.id.rlToContact);
        tvSure = view.findViewById(R.id.tvSure);
        contactListMeet = view.findViewById(R.id.contactListMeet);
        initView();
        // Registers this fragment with the activity singleton as its UpdateBottom listener.
        PreContactsChooseCloudActivity.instance().setUpdateBottom(this);
        return view;
    }

    private void initView() {
        rlToContact.setOnClickListener(this);
        rvBack.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        contactListMeet.setOnItemClickListener(this);
        // The bottom bar is hidden while this list is on screen; onHiddenChanged toggles it later.
        updateNum.hideBottom(true);
        // The adapter keeps a reference to the activity's chooseListTrue, not a copy, so any
        // change to that list appears after notifyDataSetChanged.
        mAdapter = new ContactMeetAdapter(PreContactsChooseCloudActivity.instance().chooseListTrue);
        contactListMeet.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlToContact:
                showChooseNextFragment();
                break;
            case R.id.rvBack:
                updateNum.close();
                break;
            case R.id.tvSure:
                updateNum.sure();
                break;
        }
    }

    /**
     * Posts a JSON body to the cloud contact URL with companyId, departmentId 0 and trueName set
     * to key, and sends the session id as a header. On success the "data" array goes through
     * setPeople and the list is redrawn; a JSONException while building the body is only printed.
     */
    private void fetchSearchUser(String key) {
        String urlSearchContact = Protocol.URL_CONTACT_CLOUD;
        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject object = new JSONObject();
        try {
            object.put("companyId", ZjPreferences.instance().getCompanyId());
            object.put("departmentId", 0);
            object.put("trueName", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(urlSearchContact, object.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("data");
                    setPeople(jsonArray);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errString) {

            }
        });

    }


    /**
     * For each element it builds a list from its departmentNamePath strings and stores it on
     * chooseListTrue entry 0, so the last element's path is the one kept. An empty array leaves
     * the list unchanged. A missing path gives an empty list. chooseListTrue must hold at least
     * one entry.
     */
    public void setPeople(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            ContactBean contactBean = new ContactBean();
            try {
                JSONArray jsonArray1 = jsonArray.getJSONObject(i).optJSONArray("departmentNamePath");
                List<String> mDepartNamePath = new ArrayList<>();
                for (int j = 0; jsonArray1 != null && j < jsonArray1.length(); j++) {
                    mDepartNamePath.add(jsonArray1.optString(j));
                }
                contactBean.setDepartFatherList(mDepartNamePath);
                PreContactsChooseCloudActivity.instance().chooseListTrue.get(0).setDepartFatherList(contactBean.getDepartFatherList());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown gives hideBottom(true) and hidden gives hideBottom(false), matching the call made
        // in initView.
        updateNum.hideBottom(!hidden);

        // Removes every unticked entry in place. The i-- stops the entry that slides into slot i
        // from being skipped. For example, with [A ticked, B not, C not]: at i=1 B is removed and
        // C moves to index 1; i-- then the loop's ++ bring i back to 1, so C is checked and
        // removed too.
        for (int i = 0; i < PreContactsChooseCloudActivity.instance().chooseListTrue.size(); i++) {
            if (!PreContactsChooseCloudActivity.instance().chooseListTrue.get(i).isChoose()) {
                PreContactsChooseCloudActivity.instance().chooseListTrue.remove(i);
                i--;
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    private void showChooseNextFragment() {
        // Fills chooseList with the current selection so the picker starts from it; both lists
        // then hold the same bean objects.
        PreContactsChooseCloudActivity.instance().chooseList.clear();
        PreContactsChooseCloudActivity.instance().chooseList.addAll(PreContactsChooseCloudActivity.instance().chooseListTrue);
        // Resets the host's chosen-count display before the picker opens.
        updateNum.updateChooseNum(0);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment chooseFragment = new PreContactMeetChooseCloudFragment();
        ((PreContactMeetChooseCloudFragment) chooseFragment).setUpdateNum(updateNum);
        // Uses hide rather than replace, so this fragment and its adapter stay alive. Popping the
        // back stack shows it again and triggers onHiddenChanged, which prunes unticked rows.
        ft.hide(this);
        ft.add(R.id.fragmentContainer, chooseFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Works like showChooseNextFragment but opens the search fragment, and names the back-stack
     * entry "father" so it can be popped by that name.
     */
    private void showSearchMeetFragment() {
        PreContactsChooseCloudActivity.instance().chooseList.clear();
        PreContactsChooseCloudActivity.instance().chooseList.addAll(PreContactsChooseCloudActivity.instance().chooseListTrue);
        updateNum.updateChooseNum(0);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment chooseFragment = new PreSearchContactMeetCloudFragment();
        ((PreSearchContactMeetCloudFragment) chooseFragment).setUpdateNum(updateNum);
        ft.hide(this);
        ft.add(R.id.fragmentContainer, chooseFragment);
        ft.addToBackStack("father");
        ft.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 can never be toggled. Any other row flips the choose flag of the entry at the same
        // index; tapping position 2, for example, toggles chooseListTrue entry 2.
        if (position != 0) {
            PreContactsChooseCloudActivity.instance().chooseListTrue.get(position).setChoose(!PreContactsChooseCloudActivity.instance().chooseListTrue.get(position).isChoose());
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the department path with "/", so ["A","B","C"] gives "A/B/C". A null or empty path, or
     * one whose parts join to an empty string, returns the R.string.zongbu text instead.
     */
    private String showDepartLeveName(ContactBean bean) {
        List<String> departFatherList = bean.getDepartFatherList();
        StringBuilder departNameLevel = new StringBuilder();
        if (departFatherList != null && departFatherList.size() > 0) {
            for (int i = 0; i < departFatherList.size(); i++) {
                if (i == departFatherList.size() - 1) {
                    departNameLevel.append(departFatherList.get(i));
                } else {
                    departNameLevel.append(departFatherList.get(i)).append("/");
                }
            }
        }
        if ("".equals(departNameLevel.toString())) {
            return getActivity().getResources().getString(R.string.zongbu);
        }
        if (departFatherList != null && departFatherList.size() > 0 && departFatherList.size() < 1) {
            return getActivity().getResources().getString(R.string.zongbu) + "/" + departNameLevel.toString();
        }
        return departNameLevel.toString();
    }

    public void setFlag(int flag) {

    }

    @Override
    public void updateBottom(ContactBean contactBean) {

    }

    /**
     * List adapter over the contact beans. The item id equals the row position.
     */
    private class ContactMeetAdapter extends BaseAdapter {

        private List<ContactBean> list;

        public void setList(List<ContactBean> list) {
            this.list = list;
        }

        public ContactMeetAdapter(List<ContactBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the ViewHolder stored in the row's tag, so each row view looks up its child
            // views only once.
            ContactBean bean = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_item_father_meet, parent, false);
                holder.ivBox = convertView.findViewById(R.id.ivBox);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.ivChoose = convertView.findViewById(R.id.ivChoose);
                convertView.setTag(holder);
            }

            holder = (ViewHolder) convertView.getTag();
            // Only people rows get their name, choose icon and type icon set here.
            if (bean.isPeople()) {
                holder.tvName.setText(bean.getUsrNickName());
                holder.ivChoose.setVisibility(View.VISIBLE);
                // Any endpoint value other than "terminal", including null, gets the user icon.
                if (!"terminal".equals(bean.getUsrIsEndpoint())) {
                    holder.ivBox.setImageResource(R.drawable.icon_user_online);
                } else {
                    holder.ivBox.setImageResource(R.drawable.icon_terminal_online);
                }
                if (list.get(position).isChoose()) {
                    holder.ivChoose.setImageResource(R.drawable.icon_people_opt_s);
                } else {
                    holder.ivChoose.setImageResource(R.mipmap.btn_select_n);
                }
            }
            //第一项没有选择按钮显示
            if (position == 0) {
                // Applied after the people branch, so row 0 always shows the not-selectable icon
                // whatever its choose flag.
                holder.ivChoose.setImageResource(R.drawable.icon_people_opt_not);
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView ivBox;
            private ImageView ivChoose;
            private TextView tvName;
        }
    }
}
