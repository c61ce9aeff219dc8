/*
 * Shows one level of an enterprise's department tree as a list of users and sub-departments,
 * fetched from the server for one or more department ids. onCreateView finds the views, reads the
 * optional bean and option arguments, and starts loadContacts. Each response is parsed by addUsers
 * and addDepartments into the shared contacts list, which the handler then hands to the adapter.
 * Tapping a row opens a detail screen for a user or a nested list for a department, and the search
 * and close areas open search or finish the activity. The option argument decides both the title
 * and which kinds of rows a response may add.
 */
package contacts;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.q_2;

import app.net.LocalHttpClient;
import app.net.LogUtils;
import session.UserSession;
import app.ui.ContactBaseAdapter;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.parser.Protocol;

import contacts2.ContactDetailFragment;
import contacts2.ContactSearchFragment;
import contacts2.ContactsFragment2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListFragment extends Fragment implements AdapterView.OnItemClickListener {

    // -- 参数 --

    /**
     * 刷新的msg
     */
    private final int msgRefresh = 0;

    /**
     * A response with neither users nor departments sends this value, but handleMessage acts only
     * on msgRefresh.
     */
    private final int msgEmpty = 1;

    /**
     * 联系人列表
     */
    private ArrayList<ContactBean> contacts;

    /**
     * 主要联系人
     */
    private ArrayList<ContactBean> maintContactsList;

    /**
     * 联系人列表
     */
    private ListView learn_list;

    /**
     * 适配器
     */
    private ContactBaseAdapter adapter;

    /**
     * 搜索层
     */
    private RelativeLayout contacts_search_layout;

    /**
     * 提示头
     */
    private RelativeLayout learn_top_container;

    /**
     * 区分获取联系人的类型
     */
    private String option;

    /**
     * 结果刷新handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only msgRefresh pushes the list to the adapter; any other what, such as the 1 sent
            // for an empty response, goes straight to the base handler.
            if (msg.what == msgRefresh) {
                adapter.setContacts(contacts);
            }

            super.handleMessage(msg);
        }
    };

    // -- 函数 --

    /**
     * 初始化界面控件
     */
    private void initViews(View view) {
        // 列表
        learn_list = (ListView) view.findViewById(R.id.learn_list);

        learn_top_container = (RelativeLayout) view.findViewById(R.id.learn_top_container);

        // 标题
        TextView contacts_title = (TextView) view.findViewById(R.id.contacts_title);

        // 搜索层
        contacts_search_layout = (RelativeLayout) view.findViewById(R.id.contacts_search_layout);

        // 关闭层
        RelativeLayout contacts_close_layout = (RelativeLayout) view.findViewById(R.id.contacts_close_layout);

        // 初始化
        contacts = new ArrayList<>();

        // 初始化适配器
        adapter = new ContactBaseAdapter(contacts, getActivity());

        // 适配器
        learn_list.setAdapter(adapter);

        Bundle arguments = getArguments();
        // The bean arrives under the key "com/pelrolin/bean", the same key showDepartment uses for
        // the fragment it opens; without arguments there is no bean and option falls back to "群组".
        ContactBean bean = arguments != null ? (ContactBean) arguments.getSerializable("com/pelrolin/bean") : null;
        if (arguments != null) {
            // option must be set before any loadContacts call below, because both the request body
            // and the response filtering read it.
            option = arguments.getString("option", "群组");
        } else {
            option = "群组";
        }
        // -- 请求 --
        if (UserSession.getInstance().getAccountType().equals("enterprise_cloud")) {
            // No request is made unless the account type is "enterprise_cloud". The department is
            // chosen in this order: the bean's department, then the session's single department id
            // if it is non-empty, otherwise one request per id in the session's list. Each id must
            // parse as an integer, since Integer.valueOf throws NumberFormatException otherwise.
            if (bean != null) {
                loadContacts(Integer.valueOf(bean.getDepartmentId()));
            } else if (!UserSession.getInstance().getDepartmentId().equals("")) {
                LogUtils.error("TAB模型正确");
                loadContacts(Integer.valueOf(UserSession.getInstance().getDepartmentId()));
            } else {
                LogUtils.error("TAB模型错误");
                // Every id here starts a separate request that fills the same contacts list, so
                // each response's addUsers clears what earlier responses added.
                for (int i = 0; i < UserSession.getInstance().getDepartmentIds().size(); i++) {
                    loadContacts(Integer.valueOf((String) UserSession.getInstance().getDepartmentIds().get(i)));
                }
            }
        }
        // The default "群组" matches no case, so the title keeps its layout text; "account" also
        // shows "群组".
        switch (option) {
            case "account":
                contacts_title.setText("群组");
                break;
            case "usr":
                contacts_title.setText("用户");
                break;
            case "endpoint":
                contacts_title.setText("会议终端");
                break;
        }

        // 关闭执行
        contacts_close_layout.setOnClickListener(v->{
            onCloseClick(v);
        });
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {

        // 点击执行
        learn_list.setOnItemClickListener(this);

        // 搜索执行
        contacts_search_layout.setOnClickListener(v -> {
            onSearchClick(v);
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {

    }

    /**
     * 搜索执行绑定
     */
    private void onSearchClick(View v) {
        showSearch();
    }

    /**
     * 关闭执行绑定
     */
    private void onCloseClick(View v) {
        // Hides the main activity's bottom bar before finishing the host activity.
        ZjMainActivity.getInstance().setBottomBarVisible(false);
        getActivity().finish();
    }

    /**
     * 加入部门
     */
    private void addDepartments(JSONArray department_names, JSONArray department_id) {
        // Pairs names and ids by index, driven by the length of department_names. An index missing
        // from department_id throws JSONException and skips that department, since the add is the
        // last step in the try. Departments get isPeople false, so onItemClick opens them as
        // nested lists.
        for (int i = 0; i < department_names.length(); i++) {
            // -- 临时 --
            ContactBean item = new ContactBean();
            try {
                item.setDepartmentId(String.valueOf(department_id.get(i)));
                item.setDepartmentName(String.valueOf(department_names.get(i)));
                item.setPeople(false);
                contacts.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加入用户
     */
    private void addUsers(JSONArray onlineStatuList, JSONArray usr_ids,
                          JSONArray usr_nick_names, JSONArray usr_loginId,
                          JSONArray usr_is_endpoints, JSONArray usr_cuid,
                          JSONArray usr_online_status) {
        // -- 清空 --
        contacts.clear();
        // maintContactsList is created in loadContacts, so this runs only after a request was
        // built. Clearing contacts here also drops departments and users left from an earlier
        // response.
        maintContactsList.clear();

        // Each row needs index i in every parallel array; a missing index or a non-integer online
        // status throws, and only that user is lost. onlineStatuList and usr_online_status are the
        // same array, read once as a string and once as an int.
        for (int i = 0; i < usr_ids.length(); i++) {

            // -- 临时 --
            ContactBean item = new ContactBean();
            try {
                item.setUsrOnlineStatu(String.valueOf(onlineStatuList.get(i)));
                item.setUsrId(String.valueOf(usr_ids.get(i)));
                item.setUsrNickName(String.valueOf(usr_nick_names.get(i)));
                item.setUsrLoginId(String.valueOf(usr_loginId.get(i)));
                item.setUsrIsEndpoint(String.valueOf(usr_is_endpoints.get(i)));
                item.setUsrCuid(String.valueOf(usr_cuid.get(i)));
                item.setOnLineStatus(usr_online_status.getInt(i));
                item.setPeople(true);

                // "0" 的放在列表末尾，"2" 的不显示
                if ("0".equals(item.getUsrIsEndpoint())) {
                    // Example: endpoint flags "1","0","2","1" for users A,B,C,D put A and D in
                    // contacts and B in the tail, and C is dropped, giving the order A, D, B.
                    maintContactsList.add(item);
                } else if (!"2".equals(item.getUsrIsEndpoint())) {
                    contacts.add(item);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Any departments from the same response are appended after this by addDepartments, so the
        // final order is users, then "0" users, then departments.
        contacts.addAll(maintContactsList);
    }

    /**
     * Fragment显示部门联系人
     *
     * @param bean 部门联系人
     */
    private void showDepartment(ContactBean bean) {

        q_2 transaction = getActivity().getSupportFragmentManager().m().t(
                R.anim.slide_right_in, R.anim.slide_left_out,
                R.anim.slide_left_in, R.anim.slide_right_out);

        // -- 添加Fragment --
        transaction.p(this);

        ContactsFragment2 contactsFragment2 = new ContactsFragment2();

        // -- 参数设置（用于显示该部门的联系人） --
        Bundle bundle = new Bundle();
        // The bean goes under the key initViews reads, and the title carries the department name;
        // hint is the string "false", not a boolean.
        bundle.putSerializable("com/pelrolin/bean", bean);
        bundle.putString("title", bean.getDepartmentName());

        bundle.putString("hint", "false");
        contactsFragment2.setArguments(bundle);

        transaction.b(R.id.container, contactsFragment2);

        transaction.g(null);
        transaction.i();

    }

    /**
     * Fragment显示用户咨询界面
     *
     * @param bean 联系人用户对象
     */
    private void showUserDetail(ContactBean bean) {

        q_2 transaction = getActivity().getSupportFragmentManager().m().t(
                R.anim.slide_right_in, R.anim.slide_left_out,
                R.anim.slide_left_in, R.anim.slide_right_out);

        ContactDetailFragment contactDetailFragment = new ContactDetailFragment();

        // -- 参数设置 --
        Bundle bundle = new Bundle();
        bundle.putSerializable("com/pelrolin/bean", bean);

        // The department name is always the root department label from resources, not the bean's
        // own department.
        String departmentName = getString(R.string.learn_root_depart_name);
        bundle.putString("departmentName", departmentName);

        // The second put under the same key replaces the first with the same object.
        bundle.putSerializable("com/pelrolin/bean", bean);
        // isShow carries the raw endpoint flag string, such as "0" or "1".
        bundle.putString("isShow", bean.getUsrIsEndpoint());

        contactDetailFragment.setArguments(bundle);

        // -- 添加Fragment --
        transaction.p(this);

        transaction.b(R.id.container, contactDetailFragment);

        transaction.g(null);
        transaction.i();
    }

    /**
     * Fragment显示搜索界面
     */
    private void showSearch() {

        q_2 transaction = getActivity().getSupportFragmentManager().m().t(
                R.anim.slide_right_in, R.anim.slide_left_out,
                R.anim.slide_left_in, R.anim.slide_right_out);

        // Unlike the user and department screens, the search fragment gets no arguments.
        ContactSearchFragment contactsFragment2 = new ContactSearchFragment();

        // -- 添加Fragment --
        transaction.p(this);

        transaction.b(R.id.container, contactsFragment2);

        transaction.g(null);
        transaction.i();

    }

    /**
     * 加载联系人
     *
     * @param department_id 部门ID
     */
    public synchronized void loadContacts(Integer department_id) {
        /**
         * 主要联系人 */
        maintContactsList = new ArrayList<>();
        // maintContactsList is replaced on every call, so each response's addUsers uses whichever
        // list the field holds when it runs. The URL is the department base, then the session's
        // enterprise id, then "/departments/children_ids/"; the headers are sent empty.
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getEnterpriseId() + "/departments/children_ids/";

        // -- 请求头 --
        HashMap<String, String> headers = new HashMap<>();

        // -- 请求参数 --
        JSONObject para = new JSONObject();

        // A JSONException while building the body is only logged, and the request is still sent
        // with whatever fields were set.
        try {
            para.put("cmdid", "get_department");

            para.put("department_id", department_id);

            // option goes to the server as well as filtering the response below.
            para.put("option", option);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // -- 请求资源 --
        LocalHttpClient.getInstance().postWithParams(url, para.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String error) {
                // Errors are only logged; the list and adapter stay as they were.
                LogUtils.debug("dev== " + "联系人数据请求错误"+ error);
            }

            @Override
            public void onSuccess(String response) {
                // 重组数据
                try {
                    org.json.JSONObject data = new JSONObject(response);
                    // 部门名称组
                    JSONArray department_names = data.optJSONArray("department_names");
                    // 部门id组
                    JSONArray department_id = data.optJSONArray("department_ids");
                    // 用户在线状态组
                    JSONArray onlineStatuList = data.optJSONArray("usr_online_status");

                    JSONArray usr_ids = data.optJSONArray("usr_ids");
                    JSONArray usr_nick_names = data.optJSONArray("usr_nick_names");
                    JSONArray usr_loginId = data.optJSONArray("usr_login_ids");
                    JSONArray usr_is_endpoints = data.optJSONArray("usr_is_endpoints");
                    JSONArray usr_cuid = data.optJSONArray("usr_cuid");
                    JSONArray usr_online_status = data.optJSONArray("usr_online_status");

                    // Users are ignored for option "account", and departments are ignored for
                    // "usr" or "endpoint"; the default "群组" takes both. optJSONArray returns null
                    // for a missing key, so these length checks need both usr_ids and
                    // department_ids in the response.
                    if (usr_ids.length() > 0 && !"account".equals(option)) {
                        addUsers(onlineStatuList, usr_ids, usr_nick_names, usr_loginId, usr_is_endpoints, usr_cuid, usr_online_status);
                    }

                    if (department_id.length() > 0 && !"usr".equals(option) && !"endpoint".equals(option)) {
                        addDepartments(department_names, department_id);
                    }

                    // An empty response also sends message 1, but the refresh below is sent in
                    // every case that parsed.
                    if (usr_ids.length() <= 0 && department_id.length() <= 0) {
                        handler.sendEmptyMessage(1);
                    }

                    handler.sendEmptyMessage(msgRefresh);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed, so the adapter redraws whatever contacts now
                // holds.
                adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_contacts, container, false);

        // -- 初始化 --
        // 1、加载界面控件
        // 2、初始化数据
        initViews(root);
        // initViews has to run before bindListeners, which attaches to learn_list and
        // contacts_search_layout found there.
        initData();

        // -- 绑定资源 --
        bindListeners();

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes contacts directly, which works because the adapter is built on and
        // refreshed with this same list. Rows with isPeople true come from addUsers and open the
        // user detail; rows with false come from addDepartments and open a nested list.
        if (contacts.get(position).isPeople()) {
            // 显示用户的Fragment
            showUserDetail(contacts.get(position));
        } else {
            // 显示部门的Fragment，再次点击
            showDepartment(contacts.get(position));
        }
    }

    /**
     * When m0() returns 0, the host activity is finished and the bottom bar hidden. Otherwise W0()
     * is called on the fragment manager and the activity stays open.
     */
    public void handleBack() {
        // 检查 Fragment 栈中的 Fragment 数量
        if (getActivity().getSupportFragmentManager().m0() == 0) {
            // 只有一个 Fragment，关闭 Activity
            getActivity().finish();
            LogUtils.debug("TAG== 只有一个Fragment");
            ZjMainActivity.getInstance().setBottomBarVisible(false);
        } else {
            // 存在多个 Fragment，返回上一个
            getActivity().getSupportFragmentManager().W0();
            LogUtils.debug("TAG== 存在多个Fragment");
        }
    }

}
