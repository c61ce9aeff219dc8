/*
 * Shows the contacts already chosen for a meeting as a checkable list, refreshes their details
 * from the server, and opens chooser fragments for picking more. setUpdateNum must be called
 * before the view is created, because initView calls updateNum at once. The adapter is built on
 * the activity's shared chooseListTrue list itself, so getContactListP and onHiddenChanged change
 * that list in place and then call notifyDataSetChanged. Before a chooser or search fragment is
 * pushed onto the back stack, chooseList is reset to a copy of chooseListTrue and the count is
 * reset to 0. When this fragment is shown again, unchecked entries are dropped and the details are
 * fetched again.
 */
package com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.parser.Protocol;
import app.net.LocalHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreContactsFatherFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener ,UpdateBottom{

    /**
     * Host callbacks for confirm, close, the chosen count and the bottom bar; it is passed on to
     * every fragment opened from here.
     */
    private UpdateNum updateNum;
    /**
     * Passed on to every child fragment; onItemClick toggles entries in
     * PreContactsChooseActivity's list when it is 1, and in ContactsChooseActivity's list
     * otherwise.
     */
    private int flag = 0;
    private ListView contactListMeet;
    private LayoutInflater mInflater;
    private FrameLayout rvBack;
    private ConstraintLayout rlToContact;
    private TextView tvSure;
    private ContactMeetAdapter mAdapter;
    /**
     * Chain of fragments opened while rebuilding the stored department path; the last entry is the
     * one hidden when the next level is added.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setUpdateNum(UpdateNum updateNum) {
        this.updateNum = updateNum;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        View inflate = inflater.inflate(R.layout.contacts_new_meet, container, false);
        initView(inflate);
        // Registers with the activity as its UpdateBottom; this fragment's updateBottom does
        // nothing.
        PreContactsChooseActivity.instance().setUpdateBottom(this);
        return inflate;

    }

    private void initView(View inflate) {
        rvBack = inflate.findViewById(R.id.rvBack);
        rlToContact = inflate.findViewById(R.id.rlToContact);
        tvSure = inflate.findViewById(R.id.tvSure);
        contactListMeet = inflate.findViewById(R.id.contactListMeet);
        rlToContact.setOnClickListener(this);
        rvBack.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        contactListMeet.setOnItemClickListener(this);
        updateNum.hideBottom(true);
        // The adapter holds this same list object, so changes to chooseListTrue show up after
        // notifyDataSetChanged without calling setList.
        mAdapter = new ContactMeetAdapter(PreContactsChooseActivity.instance().chooseListTrue);
        contactListMeet.setAdapter(mAdapter);
        fetchContactInfo(PreContactsChooseActivity.instance().chooseListTrue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlSearch:
                showSearchMeetFragment();
                break;
            case R.id.rlToContact:
                // With no stored department path, only the root chooser opens. Otherwise i == 0
                // opens the root chooser, and each later i opens one nested chooser for department
                // i, labelled with its parent names. For ids [a,b,c] and names [N0,N1,N2]: i=1
                // opens b labelled "N0", and i=2 opens c labelled "N0 / N1".
                if (ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_IDS().isEmpty()) {
                    showChooseNextFragment();
                } else {
                    StringBuilder level = new StringBuilder();
                    for (int i = 0; i < ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_IDS().size(); i++) {
                        if (i == 0) {
                            level.append(ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_NAMES().get(0));
                            // Added before showNextFragment, so fragments starts as [this, root
                            // chooser] and each deeper level hides the level before it.
                            fragments.add(this);
                            showNextFragment();
                        } else {
                            // Index 0 was appended in the first pass, so parent names start at
                            // index 1 and are appended only from i == 2. The label never contains
                            // department i's own name.
                            if (i > 1) {
                                level.append(" / ");
                                level.append(ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_NAMES().get(i - 1));
                            }
                            ContactBean contactBean = new ContactBean();
                            contactBean.setDepartmentId(ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_IDS().get(i));
                            contactBean.setDepartmentName(ZjPreferences.instance().getKEY_CONTACT_DEPARTMENT_NAMES().get(i));
                            showChooseNextFragment(level.toString(), contactBean);
                        }
                    }
                }
                break;
            // Back and confirm are handled entirely by the host callbacks.
            case R.id.rvBack:
                updateNum.close();
                break;
            case R.id.tvSure:
                updateNum.sure();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the opposite of hidden, so the bottom bar is hidden while this list is visible
        // and restored when a child covers it.
        updateNum.hideBottom(!hidden);
        // Drops entries unchecked in onItemClick. The i-- after remove keeps the next entry, which
        // shifts into index i, from being skipped: for [A off, B off], A is removed, i goes back
        // to 0, and B is removed too.
        for (int i = 0; i < PreContactsChooseActivity.instance().chooseListTrue.size(); i++) {
            if (!PreContactsChooseActivity.instance().chooseListTrue.get(i).isChoose()) {
                PreContactsChooseActivity.instance().chooseListTrue.remove(i);
                i--;
            }
        }
        mAdapter.notifyDataSetChanged();
        // Details are fetched again only when the fragment becomes visible, not when it is hidden.
        if (!hidden){
            fetchContactInfo(PreContactsChooseActivity.instance().chooseListTrue);
        }
    }

    /**
     * Opens the root chooser as the first pushed level of the path rebuild. Unlike the no-argument
     * showChooseNextFragment, it records that chooser in fragments, so the next level hides it
     * rather than this fragment.
     */
    private void showNextFragment() {
        //清空备份原集合
        PreContactsChooseActivity.instance().chooseList.clear();
        //选中的放进原集合
        PreContactsChooseActivity.instance().chooseList.addAll(PreContactsChooseActivity.instance().chooseListTrue);
        updateNum.updateChooseNum(0);
        // The four animations are enter, exit, pop-enter and pop-exit, so Back slides the pages
        // the other way.
        FragmentTransaction trans = getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.pop_right_in,
                        R.anim.pop_left_out,
                        R.anim.pop_left_in,
                        R.anim.pop_right_out
                );
        PreContactMeetChooseFragment fragment = new PreContactMeetChooseFragment();
        fragments.add(fragment);
        fragment.setFlag(flag);
        fragment.setUpdateNum(updateNum);
        trans.hide(this);
        trans.add(R.id.fragmentContainer, fragment);
        // Putting this on the back stack makes Back pop the chooser and show the hidden fragment
        // again.
        trans.addToBackStack(null);
        trans.commit();
    }

    /**
     * Opens a nested chooser for one department, passing it "bean" and "level" in its arguments.
     * It hides the last entry of fragments, so it needs that list to be non-empty; onClick adds
     * this fragment and the root chooser there first. It does not reset chooseList or the count,
     * because showNextFragment already did so.
     */
    private void showChooseNextFragment(String level, ContactBean bean) {
        FragmentTransaction trans = getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.pop_right_in,
                        R.anim.pop_left_out,
                        R.anim.pop_left_in,
                        R.anim.pop_right_out
                );
        PreContactMeetChooseFragment fragmentF = new PreContactMeetChooseFragment();
        fragmentF.setFlag(flag);
        fragmentF.setUpdateNum(updateNum);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        Log.d("NewContactsFragment", "showChooseNextFragment:--------- " + level);
        bundle.putString("level", level);
        fragmentF.setArguments(bundle);
        // The previous top is hidden before the new chooser is appended, so the list stays ordered
        // from the outermost level to the innermost.
        trans.hide(fragments.get(fragments.size() - 1));
        fragments.add(fragmentF);
        trans.add(R.id.fragmentContainer, fragmentF);
        trans.addToBackStack(null);
        trans.commit();
    }

    /**
     * Opens the root chooser when no department path is stored. It hides this fragment directly
     * and does not record the chooser in fragments.
     */
    private void showChooseNextFragment() {
        //清空备份原集合
        PreContactsChooseActivity.instance().chooseList.clear();
        //选中的放进原集合
        PreContactsChooseActivity.instance().chooseList.addAll(PreContactsChooseActivity.instance().chooseListTrue);
        updateNum.updateChooseNum(0);
        FragmentTransaction trans = getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.pop_right_in,
                        R.anim.pop_left_out,
                        R.anim.pop_left_in,
                        R.anim.pop_right_out
                );
        PreContactMeetChooseFragment fragment = new PreContactMeetChooseFragment();
        fragment.setFlag(flag);
        fragment.setUpdateNum(updateNum);
        trans.hide(this);
        trans.add(R.id.fragmentContainer, fragment);
        trans.addToBackStack(null);
        trans.commit();
    }

    /**
     * Opens the search page with no custom animations, using the back-stack name "father".
     */
    private void showSearchMeetFragment() {
        //清空备份原集合
        PreContactsChooseActivity.instance().chooseList.clear();
        //选中的放进原集合
        PreContactsChooseActivity.instance().chooseList.addAll(PreContactsChooseActivity.instance().chooseListTrue);
        updateNum.updateChooseNum(0);
        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        PreSearchContactMeetFragment fragment = new PreSearchContactMeetFragment();
        fragment.setFlag(flag);
        fragment.setUpdateNum(updateNum);
        trans.hide(this);
        trans.add(R.id.fragmentContainer, fragment);
        trans.addToBackStack("father");
        trans.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 never toggles. getContactListP puts the signed-in account at index 0, and getView
        // always draws a fixed icon there.
        if (position != 0) {
            if (flag == 1) {
                PreContactsChooseActivity.instance().chooseListTrue.get(position).setChoose(!PreContactsChooseActivity.instance().chooseListTrue.get(position).isChoose());
            } else {
                ContactsChooseActivity.instance().chooseListTrue.get(position).setChoose(!ContactsChooseActivity.instance().chooseListTrue.get(position).isChoose());
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds rows directly from the list it was given; it stores the reference and makes no copy.
     */
    private class ContactMeetAdapter extends BaseAdapter {
        private List<ContactBean> list;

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

        public void setList(List<ContactBean> list) {
            this.list = list;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through ViewHolder. A person row shows the user icon when usrIsEndpoint is
         * "0" and the terminal icon for any other value, plus a check icon that follows isChoose.
         * A department row hides the check icon and shows the department name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactBean data = list.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_item_father_meet, parent, false);
                viewHolder.ivBox = convertView.findViewById(R.id.ivBox);
                viewHolder.tvName = convertView.findViewById(R.id.tvName);
                viewHolder.ivChoose = convertView.findViewById(R.id.ivChoose);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (data.isPeople()) {
                if ("0".equals(data.getUsrIsEndpoint())) {
                    viewHolder.ivBox.setImageResource(R.drawable.icon_user_online);
                } else {
                    viewHolder.ivBox.setImageResource(R.drawable.icon_terminal_online);
                }
                viewHolder.tvName.setText(data.getUsrNickName());
                viewHolder.ivChoose.setVisibility(View.VISIBLE);
                if (list.get(position).isChoose()) {
                    viewHolder.ivChoose.setImageResource(R.drawable.icon_people_opt_s);
                } else {
                    viewHolder.ivChoose.setImageResource(R.mipmap.btn_select_n);
                }
            } else {
                viewHolder.ivBox.setVisibility(View.VISIBLE);
                viewHolder.ivChoose.setVisibility(View.GONE);
                viewHolder.tvName.setText(data.getDepartmentName());
            }
            // This runs after the branches above, so row 0 always shows the fixed icon whatever
            // its choose state.
            if (position == 0) {
                viewHolder.ivChoose.setImageResource(R.drawable.icon_people_opt_not);
            }
            return convertView;
        }


        private class ViewHolder {
            private TextView tvName;
            private ImageView ivChoose;
            private ImageView ivBox;
        }

        /**
         * Picks the shortest name path in departListAnother; on a tie the earliest one wins,
         * because the comparison is strict. If that path has more than two names, its first name
         * is skipped. The remaining names are joined with "/". For [[A,B,C],[X,Y]] the result is
         * "X/Y"; for [[A,B,C]] it is "B/C"; for null or empty it is "".
         */
        private String showLevelName(ContactBean data) {
            List<List<String>> listList = data.getDepartListAnother();
            StringBuilder levelName = new StringBuilder();
            if (listList != null && listList.size() > 0) {
                int j = 0;
                for (int i = 0; i < listList.size(); i++) {
                    if (listList.get(j).size() > listList.get(i).size()) {
                        j= i;
                    }
                }
                int k  = 0;
                if (listList.get(j).size() > 2) {
                    k = 1;
                }
                    for (; k < listList.get(j).size(); k++) {
                        if (k == listList.get(j).size()-1) {
                            levelName.append(listList.get(j).get(k));
                        } else {
                            levelName.append(listList.get(j).get(k));
                            levelName.append("/");
                        }
                    }

            }
            return levelName.toString();
        }


    }

    /********************    邀请列表数据获取            ***************************/
    private void fetchContactInfo(List<ContactBean> ids) {
        // The session id goes into the URL path. The JSON body carries cmdid "subscribe_usr", the
        // requested user ids and one last-modify value per id.
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/usrs/usr_ids/";
        HashMap<String, String> headers = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        JSONArray usrArray = new JSONArray();
        JSONArray lastModifyDtmArray = new JSONArray();
        putIdParms(ids, usrArray, lastModifyDtmArray);
        try {
            jsonObject.put("cmdid", "subscribe_usr");
            jsonObject.put("usr_ids", usrArray);
            jsonObject.put("last_modify_dtms", lastModifyDtmArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No headers are sent. On success the parallel response arrays are handed to
        // getContactListP, which rebuilds chooseListTrue.
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    final JSONArray usrs = jsonObject.getJSONArray("nick_names");
                    final JSONArray usIds = jsonObject.getJSONArray("usr_ids");
                    final JSONArray usrIsEndpoints = jsonObject.getJSONArray("is_endpoints");
                    final JSONArray usrLoginIds = jsonObject.getJSONArray("login_ids");
                    final JSONArray departmentIdArray = jsonObject.getJSONArray("current_department");
                    final JSONArray emails = jsonObject.getJSONArray("emails");
                    final JSONArray cuids = jsonObject.getJSONArray("cuids");
                    final JSONArray duties = jsonObject.getJSONArray("duties");
                    final JSONArray belongToDeptNames = jsonObject.getJSONArray("belong_to_dep_names");
                    // Only online_status may be missing, because optJSONArray returns null for it.
                    // A missing key among the others throws and skips the whole update.
                    final JSONArray onlineStatus = jsonObject.optJSONArray("online_status");
                    getContactListP(usrs, usIds, usrIsEndpoints, usrLoginIds, departmentIdArray, emails, cuids, belongToDeptNames, duties,onlineStatus);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errorMsg) {

            }

        });
    }

    /**
     * Reads at most the first 100 entries and skips departments. Each person's id is paired with a
     * last-modify value of 0. With 150 entries, only indexes 0 to 99 are checked. A usrId that is
     * not numeric makes Integer.valueOf throw NumberFormatException out of this method.
     */
    private void putIdParms(List<ContactBean> listAll, JSONArray usArray, JSONArray lastModifyDtmArray) {
        if (listAll.size() > 0) {
            int ceilingTimes = listAll.size() > 100 ? 100 : listAll.size();
            for (int j = 0; j < ceilingTimes; j++) {
                if (listAll.get(j).isPeople()) {
                    usArray.put(Integer.valueOf(listAll.get(j).getUsrId()));
                    lastModifyDtmArray.put(0);
                }
            }
        }
    }

    /*****************获取联系人列表                   *********************/
/*usrNicknames用户昵称
    usrs 用户id
    usrsEndpoint 是否是服务端 0 代表用户 1 代表是终端
    usrsLoginIds 登录ids
    departmentIds 所属部门id列表
    emails 邮箱
    */
    public void getContactListP(JSONArray usrNicknames, JSONArray usrs, JSONArray usrsEndpoint, JSONArray usrsLoginIds, JSONArray departmentIds, JSONArray emails, JSONArray cuids, JSONArray belongToDeptNames, JSONArray duties,JSONArray onlineStatus) {
        final List<ContactBean> mFatherContactList = new ArrayList<>();
        final List<ContactBean> mFatherContactListTree = new ArrayList<>();
        // Departments and entries past the first 100 were not requested, so they are kept as they are.
        List<ContactBean> notRequested = new ArrayList<>();
        // Collects the same entries that putIdParms left out, so index and isPeople must be tested
        // the same way in both places.
        for (int i = 0; i < PreContactsChooseActivity.instance().chooseListTrue.size(); i++) {
            if (i >= 100 || !PreContactsChooseActivity.instance().chooseListTrue.get(i).isPeople()) {
                notRequested.add(PreContactsChooseActivity.instance().chooseListTrue.get(i));
            }
        }
        PreContactsChooseActivity.instance().chooseListTrue.clear();
        // The response arrays are parallel by index, and nick_names sets the count. If reading any
        // field for index i throws, the catch inside the loop drops only that contact, because the
        // bean is added only at the end.
        for (int i = 0; i < usrNicknames.length(); i++) {
            final ContactBean contactBean = new ContactBean();
            contactBean.setPeople(true);
            try {
                contactBean.setUsrNickName(usrNicknames.getString(i));
                contactBean.setUsrId(String.valueOf(usrs.getInt(i)));
                contactBean.setUsrIsEndpoint(String.valueOf(usrsEndpoint.get(i)));
                contactBean.setUsrLoginId(usrsLoginIds.getString(i));
                contactBean.setEmail(String.valueOf(emails.get(i)));
                contactBean.setUsrCuid(cuids.getString(i));
                if (i == 0) {
                    contactBean.setShowHead(true);
                }
                List<Integer> departmentId = new ArrayList<>();
                // departmentIds[i] is itself an array of integer department ids.
                for (int j = 0; j < departmentIds.getJSONArray(i).length(); j++) {
                    departmentId.add(departmentIds.getJSONArray(i).getInt(j));
                }
                contactBean.setDuties(duties.getString(i));
                if (onlineStatus != null) {
                    contactBean.setOnLineStatus(onlineStatus.getInt(i));
                }
                if (i == 0) {
                    contactBean.setShowHead(true);
                }
                // belongToDeptNames[i] is an array of name paths; each is stored as a list of
                // strings for showLevelName.
                List<List<String>> listList = new ArrayList<>();
                JSONArray jsonArray = belongToDeptNames.getJSONArray(i);
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONArray array = jsonArray.getJSONArray(k);
                    List<String> stringList = new ArrayList<>();
                    for (int p = 0; p < array.length(); p++) {
                        stringList.add(array.getString(p));
                    }
                    listList.add(stringList);
                }
                contactBean.setDepartListAnother(listList);
                if (ZjPreferences.instance().getAccountId() == Integer.valueOf(contactBean.getUsrId())) {
                    contactBean.setUsrNickName(getString(R.string.me));
                }
                contactBean.setDepartmentIds(departmentId);
                // Every returned contact is marked chosen, since the request was built from the
                // chosen list.
                contactBean.setChoose(true);
                // The signed-in account is renamed to R.string.me and inserted at index 0, where
                // onItemClick and getView treat it specially. The other contacts keep the response
                // order.
                if (ZjPreferences.instance().getAccountId() == Integer.valueOf(contactBean.getUsrId())) {
                    contactBean.setUsrNickName(getString(R.string.me));
                    PreContactsChooseActivity.instance().chooseListTrue.add(0, contactBean);
                } else {
                    PreContactsChooseActivity.instance().chooseListTrue.add(contactBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Entries that were not requested go after the refreshed people, so after a refresh people
        // come first and departments and overflow entries come last.
        PreContactsChooseActivity.instance().chooseListTrue.addAll(notRequested);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateBottom(ContactBean contactBean) {

    }

}
