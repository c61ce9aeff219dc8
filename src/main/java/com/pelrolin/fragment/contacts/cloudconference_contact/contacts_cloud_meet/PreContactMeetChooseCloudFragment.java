/*
 * Lets the user pick people and terminals from a department tree, with one level shown per
 * fragment instance. Each instance loads its level into contactBeanList through two chained
 * requests, people first and then subdepartments, and the adapter holds that same list. Tapping a
 * department pushes a new instance over this hidden one and passes the breadcrumb text as
 * arguments; tapping a breadcrumb segment pops back to that level. Choices live in the activity's
 * shared chooseList and are matched by usrId. Each instance re-reads chooseList when it is shown
 * again and reports changes through updateNum.
 */
package com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.UpdateBottom;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.UpdateNum;
import com.pelrolin.parser.Protocol;
import app.net.SerializationUtils;
import app.net.LocalHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UpdateBottom so the activity can clear a person's check mark in this level; the
 * registration happens in initOnclick.
 */
public class PreContactMeetChooseCloudFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, UpdateBottom {
    private TextView tvContacts;
    private RelativeLayout rlSearch,rlToContact,rvBack;
    private TextView tvClose;
    private ListView contactListMeet;
    private ContactMeetAdapter mAdapter;
    /**
     * Rows of the current level: terminals, then other people, then subdepartments. The adapter
     * holds this same list object, so what is stored here is what it draws.
     */
    List<ContactBean> contactBeanList = new ArrayList<ContactBean>();
    /**
     * Scratch list used during parsing to hold non-terminal people, so they can be appended after
     * the terminals.
     */
    private List<ContactBean> peopleList = new ArrayList<ContactBean>();
    LayoutInflater mInflater;
    private RelativeLayout rlListContainer;
    private TextView emptyView;
    /**
     * Department whose contents this instance shows; stays null at the root level.
     */
    ContactBean fatherBean;
    private TextView tvTitle;
    /**
     * Not read in this class except to pass it on to child and search fragments.
     */
    private int flag = 0;
    /**
     * Receives count refreshes and the close request. Child fragments get the same instance
     * through the setter, since it is not part of the arguments Bundle.
     */
    private UpdateNum updateNum;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setUpdateNum(UpdateNum updateNum) {
        this.updateNum = updateNum;
    }

    /**
     * 显示无关联人的提示
     */
    private void showEmptyViews() {
        emptyView.setText(R.string.no_relative_message);
        rlListContainer.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.contacts_new_meet_choose, container,false);
        //1.find组件；2.implement组件click事件
        initView(view);
        initOnclick();
        // initData must follow initView because it writes to tvContacts and tvTitle; the adapter
        // it creates is filled only when the network callbacks return.
        initData();
        return view;
    }

    private void initView(View view){
        rlSearch = view.findViewById(R.id.rlSearch);
        rlToContact = view.findViewById(R.id.rlToContact);
        tvClose = view.findViewById(R.id.tvClose);
        tvContacts = view.findViewById(R.id.tvContacts);
        contactListMeet = view.findViewById(R.id.contactListMeet);
        rvBack = view.findViewById(R.id.rvBack);
        rlListContainer = view.findViewById(R.id.rlListContainer);
        emptyView = view.findViewById(R.id.empty_tv);
        tvTitle = view.findViewById(R.id.tvTitle);
    }

    private void initData(){
        // No arguments means this is the root level. In cloud_conference mode the root
        // department's id is looked up first; otherwise department 0 is listed directly.
        if(getArguments() == null){
            if("cloud_conference".equals(ZjPreferences.instance().getAppModel())){
                fetchDepartmentByIdCloud(0);
            }else {
                fetchDepartmentContent(0);
            }
            // Placeholder breadcrumb text; in cloud_conference mode the lookup callback later
            // overwrites it with the root department's name.
            tvContacts.setText(getString(R.string.zongbu));
        }else {
            fatherBean = (ContactBean) getArguments().getSerializable("bean");
            String level = getArguments().getString("level");
            if(fatherBean != null){
                String titleStr = null;
                // level is the parent's full breadcrumb text, so this department's name is
                // appended to it. For example, level "A / B" and department "C" give "A / B / C".
                if(level != null && !level.equals("")){
                    titleStr = getArguments().getString("level") + " / "+ fatherBean.getDepartmentName();
                } else {
                    titleStr = fatherBean.getDepartmentName();
                }
                int nowWidth = 0;
                String [] levelStr = titleStr.split(" / ");
                SpannableString span = new SpannableString(titleStr);
                // Every segment except the last (the current department) becomes a link that pops
                // one back-stack entry per level above it. For "A / B / C": i=0 marks chars 0-1
                // with num 2, then nowWidth becomes 1+3=4 to skip " / "; i=1 marks chars 4-5 with
                // num 1.
                for(int i = 0; i < levelStr.length - 1; i++){
                    span.setSpan(new MyClickableSpan(levelStr.length - i - 1), nowWidth,levelStr[i].length() + nowWidth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nowWidth += levelStr[i].length() + 3;
                }
                tvContacts.setText(span, TextView.BufferType.SPANNABLE);
                //必须加下面这句代码，才能使我们的超链接接受点击事件
                tvContacts.setMovementMethod(LinkMovementMethod.getInstance());
                tvTitle.setText(fatherBean.getDepartmentName());
                // Department ids are stored as strings in ContactBean, so they are parsed back to
                // int for the request.
                fetchDepartmentContent(Integer.valueOf(fatherBean.getDepartmentId()));
            } else {
                fetchDepartmentContent(0);
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter keeps a reference to contactBeanList itself, not a copy.
        mAdapter = new ContactMeetAdapter(contactBeanList);
        contactListMeet.setAdapter(mAdapter);

    }


    /**
     * 获取指定部门下一级部门的信息
     */
    public void fetchDepartmentByIdCloud(final int departmentId) {
        final String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        final Map<String, String> headMap = new HashMap<>(1);
        headMap.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("companyId", ZjPreferences.instance().getCompanyId());
            jsonBody.put("departmentId", departmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts companyId and the given id to the department endpoint. The first entry of data is
        // taken as the root department; its contents are then loaded, and its name becomes both
        // the breadcrumb and the title.
        LocalHttpClient.getInstance().postWithParams(url, jsonBody.toString(), headMap, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject obj = new JSONObject(res);
                    JSONArray jsonArray = obj.getJSONArray("data");
                    if(jsonArray != null){
                        // An empty or missing data array raises a JSONException here, which is
                        // only printed, so the list stays empty.
                        JSONObject rootDepartment = jsonArray.getJSONObject(0);
                        int departMentId = rootDepartment.getInt("id");
                        fetchDepartmentContent(departMentId);

                        tvContacts.setText(rootDepartment.getString("name"));
                        tvTitle.setText(rootDepartment.getString("name"));
                    }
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
     * Loads the people of departmentId, then chains fetchDepartmentByd for its subdepartments. The
     * order matters: setPeopleAll clears contactBeanList while setDepartment only appends, so
     * running them the other way round would wipe out the departments.
     */
    public void fetchDepartmentContent(final int departmentId) {
        final String url = Protocol.URL_CONTACT_CLOUD;
        final Map<String, String> headMap = new HashMap<>(1);
        headMap.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("companyId", ZjPreferences.instance().getCompanyId());
            jsonBody.put("departmentId", departmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, jsonBody.toString(), headMap, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject obj = new JSONObject(res);
                    JSONArray jsonArray = obj.getJSONArray("data");
                    setPeopleAll(jsonArray);
                    // Redraws with people only; departments are appended once the second request
                    // returns.
                    mAdapter.notifyDataSetChanged();

                    fetchDepartmentByd(departmentId);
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
     * 获取指定部门下一级部门的信息
     */
    public void fetchDepartmentByd(final int departmentId) {
        final String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        final Map<String, String> headMap = new HashMap<>(1);
        headMap.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("companyId", ZjPreferences.instance().getCompanyId());
            jsonBody.put("departmentId", departmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, jsonBody.toString(), headMap, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject obj = new JSONObject(res);
                    JSONArray jsonArray = obj.getJSONArray("data");
                    setDepartment(jsonArray);

                    // The empty text appears only when neither people nor subdepartments came
                    // back. Otherwise setList swaps the entries for deep copies and redraws.
                    if(contactBeanList.size() == 0){
                        showEmptyViews();
                    }else {
                        mAdapter.setList(contactBeanList);
                    }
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
     * Rebuilds contactBeanList from a people array. subscriberId becomes usrId, account the cuid,
     * type the endpoint kind and trueName the display name. departmentNamePath is optional and
     * gives an empty list when absent.
     */
    public void setPeopleAll(JSONArray jsonArray){
        this.contactBeanList.clear();
        this.peopleList.clear();
        for(int i = 0; i < jsonArray.length(); i++){
            ContactBean contactBean = new ContactBean();
            try {
                JSONObject obj = jsonArray.getJSONObject(i);
                contactBean.setPeople(true);
                contactBean.setUsrId(String.valueOf(obj.getInt("subscriberId")));
                contactBean.setUsrCuid(obj.getString("account"));
                contactBean.setUsrIsEndpoint(obj.getString("type"));
                contactBean.setUsrNickName(obj.getString("trueName"));

                List<String> level = new ArrayList<>();
                JSONArray levelJson = obj.optJSONArray("departmentNamePath");
                for(int j = 0; levelJson != null && j < levelJson.length(); j++){
                    level.add(levelJson.optString(j));
                }
                contactBean.setDepartFatherList(level);

                // Entries of type "terminal" go straight into contactBeanList, while all others
                // wait in peopleList; after the addAll below, terminals come before users.
                if(!"terminal".equals(contactBean.getUsrIsEndpoint())){
                    peopleList.add(contactBean);
                }else {
                    contactBeanList.add(contactBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        contactBeanList.addAll(peopleList);

        // Marks the people already present in the shared chooseList, so earlier choices show as
        // checked.
        setUsrChooseStatus();
    }

    /**
     * Appends one non-person row per department, keeping the id as a string for the next level's
     * request.
     */
    public void setDepartment(JSONArray jsonArray){
        for(int i = 0; i < jsonArray.length(); i++){
            ContactBean contactBean = new ContactBean();
            try {
                JSONObject obj = jsonArray.getJSONObject(i);
                contactBean.setPeople(false);
                contactBean.setDepartmentId(String.valueOf(obj.getInt("id")));
                contactBean.setDepartmentName(obj.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            contactBeanList.add(contactBean);
        }
    }


    /**
     * Registers this instance with the activity as its UpdateBottom. Taps on breadcrumb links are
     * handled by the spans through LinkMovementMethod, not by onClick.
     */
    private void initOnclick(){
        tvContacts.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        rvBack.setOnClickListener(this);
        PreContactsChooseCloudActivity.instance().setUpdateBottom(this);

        contactListMeet.setOnItemClickListener(this);
        rlSearch.setOnClickListener(this);
        rlToContact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // tvClose asks updateNum to close, rvBack pops one level and rlSearch opens the search
        // fragment; other ids fall through with no action.
        switch (v.getId()){
            case R.id.tvClose:
                updateNum.close();
                break;
            case R.id.rvBack:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.rlSearch:
                showSearchMeetFragment();
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a person toggles its choose flag and mirrors the change into the shared
        // chooseList; tapping a department opens that department's level.
        if(contactBeanList.get(position).isPeople()){
            contactBeanList.get(position).setChoose(!contactBeanList.get(position).isChoose());
            if(contactBeanList.get(position).isChoose()){
                PreContactsChooseCloudActivity.instance().chooseList.add(contactBeanList.get(position));
            }else {
                // Deselecting removes every chooseList entry with the same usrId. Matching is by
                // id because setList replaces rows with copies. i-- rechecks the slot that the
                // next entry shifted into.
                for(int i = 0; i < PreContactsChooseCloudActivity.instance().chooseList.size(); i++){
                    ContactBean contactBeanTem = PreContactsChooseCloudActivity.instance().chooseList.get(i);
                    if(contactBeanList.get(position).getUsrId().equals(contactBeanTem.getUsrId())){
                        // Index 0 cannot be removed: the flag is set back to chosen, and the
                        // method returns without a redraw or a count update. The adapter draws
                        // that entry with its own icon.
                        if(i == 0){
                            contactBeanList.get(position).setChoose(!contactBeanList.get(position).isChoose());
                            return;
                        }else {
                            PreContactsChooseCloudActivity.instance().chooseList.remove(contactBeanTem);
                            i--;
                        }
                    }
                }
            }
            // setList rebuilds the rows as deep copies, so the chooseList entry just added is no
            // longer the same object as its row.
            mAdapter.setList(contactBeanList);
            mAdapter.notifyDataSetChanged();

            updateNum.updateChooseNum(0);
        }else {
            showChooseNextFragment(contactBeanList.get(position));
        }
    }

    /**
     * Clears the check on the first row with the given usrId. Only the flag changes; chooseList is
     * left untouched.
     */
    public void rvUpdate(ContactBean bean){
        for(int i = 0; i < contactBeanList.size(); i++){
            if(bean.getUsrId().equals(contactBeanList.get(i).getUsrId())){
                contactBeanList.get(i).setChoose(false);
                break;
            }
        }
    }

    /**
     * Pushes a fresh instance for the tapped department and passes the current breadcrumb text as
     * level so the child can extend it. Using hide rather than replace keeps this instance's rows,
     * so onHiddenChanged runs when back navigation reveals it.
     */
    private void showChooseNextFragment(ContactBean contactBean){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        PreContactMeetChooseCloudFragment contactMeetChooseFragment = new PreContactMeetChooseCloudFragment();
        contactMeetChooseFragment.setFlag(flag);
        contactMeetChooseFragment.setUpdateNum(updateNum);

        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", contactBean);
        bundle.putString("level", tvContacts.getText().toString());
        contactMeetChooseFragment.setArguments(bundle);

        transaction.hide(this);
        transaction.add(R.id.fragmentContainer, contactMeetChooseFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    /**
     * Breadcrumb link that goes back num levels by popping that many back-stack entries; each
     * entry is one pushed child fragment.
     */
    class MyClickableSpan extends ClickableSpan {
        private int num;

        private MyClickableSpan(int num) {
            super();
            this.num = num;
        }

        @Override
        public void onClick(View widget) {
            for(int i = 0; i < num; i++){
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws links in contact_blue with no underline.
            ds.setColor(getActivity().getResources().getColor(R.color.contact_blue));
            ds.setUnderlineText(false);
        }
    }
    /**
     * Opens the search fragment above this one and passes on flag and updateNum, the same way as
     * for a child level.
     */
    private void showSearchMeetFragment(){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        PreSearchContactMeetCloudFragment preSearchContactMeetFragment =  new PreSearchContactMeetCloudFragment();
        preSearchContactMeetFragment.setFlag(flag);
        preSearchContactMeetFragment.setUpdateNum(updateNum);
        transaction.hide(this);
        transaction.add(R.id.fragmentContainer, preSearchContactMeetFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Runs both when the fragment is hidden and when it is shown again. Re-reading chooseList
     * picks up choices made in child or search fragments. It only ever sets flags to true, so
     * clearing relies on onItemClick and rvUpdate.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        updateNum.updateChooseNum(0);
        setUsrChooseStatus();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置当前联系人选择状态
     */
    private void setUsrChooseStatus(){
        for(int i = 0; i < contactBeanList.size(); i++){
            ContactBean contactBean = contactBeanList.get(i);
            if(contactBean.isPeople()){
                for(int j = 0; j < PreContactsChooseCloudActivity.instance().chooseList.size(); j++){
                    if(contactBean.getUsrId().equals(PreContactsChooseCloudActivity.instance().chooseList.get(j).getUsrId())){
                        contactBeanList.get(i).setChoose(true);
                    }
                }
            }
        }
    }

    /**
     * Called through the UpdateBottom registration to uncheck a removed person among this level's
     * rows.
     */
    @Override
    public void updateBottom(ContactBean bean) {
        rvUpdate(bean);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 自定义联系人列表样式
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

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // People show a user or terminal icon and a check state; departments show the box icon
            // and the arrow and hide the check.
            ContactBean bean = list.get(position);
            ViewHolder holder = null;
            // Inflates once per recycled row and caches its views in a ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_item_new_meet, parent, false);
                holder.ivBox = convertView.findViewById(R.id.ivBox);
                holder.ivRight = convertView.findViewById(R.id.ivRight);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.ivChoose = convertView.findViewById(R.id.ivChoose);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (bean != null) {
                if (bean.isPeople()) {
                    if(!"terminal".equals(bean.getUsrIsEndpoint()))
                        holder.ivBox.setImageResource(R.mipmap.icon_user);
                    else
                        holder.ivBox.setImageResource(R.mipmap.icon_terminal);

                    holder.ivRight.setVisibility(View.GONE);
                    holder.tvName.setText(bean.getUsrNickName());
                    holder.ivChoose.setVisibility(View.VISIBLE);

                    if(list.get(position).isChoose()){
                        // Compares against the first chooseList entry, the one onItemClick refuses
                        // to remove, and gives it icon_people_opt_not; other chosen people get
                        // icon_people_opt_s.
                        ContactBean contactBeanTem  = PreContactsChooseCloudActivity.instance().chooseList.get(0);
                        if(contactBeanTem != null && contactBeanTem.getUsrId().equals(bean.getUsrId())){
                            holder.ivChoose.setImageResource(R.drawable.icon_people_opt_not);
                        }else {
                            holder.ivChoose.setImageResource(R.drawable.icon_people_opt_s);
                        }
                    }else {
                        holder.ivChoose.setImageResource(R.mipmap.btn_select_n);
                    }
                } else {
                    holder.ivBox.setImageResource(R.drawable.box);
                    holder.ivRight.setVisibility(View.VISIBLE);
                    holder.ivBox.setVisibility(View.VISIBLE);
                    holder.ivChoose.setVisibility(View.GONE);
                    holder.tvName.setText(bean.getDepartmentName());
                }
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView ivBox;
            private ImageView ivRight;
            private TextView tvName;
            private ImageView ivChoose;
        }

        /**
         * Deep-copies before clearing because list is the fragment's contactBeanList object.
         * Clearing first would empty the source, and addAll would then add nothing. After this
         * call the fragment's rows are copies.
         */
        public void setList(List<ContactBean> contactBeanList) {
            List<ContactBean> list = SerializationUtils.deepCopy(contactBeanList);
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }
}
