/*
 * Shows one level of a department tree in which the user picks a meeting room, listing that
 * level's rooms and sub-departments as fetched from the server. OkHttp callbacks parse the JSON
 * and append to listRoomBean, then post a message code to mHandler, which updates the adapter or
 * notifies the listener. Tapping a department pushes a new instance of this fragment with that
 * department and the current path text as arguments. Tapping a room passes the bean to the
 * IMeetFragmentStateChange listener. The listener is used without a null check, so it has to be
 * set before a room is chosen or close is tapped.
 */
package com.pelrolin.fragment.home.enterprise_cloud_zaltavel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择会议室页面第二级（部门）
 */
public class MeetSecondFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private FrameLayout rvBack;
    private RelativeLayout rlSearch;
    private TextView tvClose;
    private TextView tvContacts;
    private ListView contactListMeet;
    /**
     * Holds its own copy of the rows, so it reads nothing that the network callbacks are still
     * appending to.
     */
    private ZaltaVelAdapter mAdapter;
    /**
     * Passed on to every child page and search page, so each level reports to the same listener.
     */
    private IMeetFragmentStateChange stateChangeListener;
    /**
     * Server responses only append to this list, and the adapter holds a copy of it, so rows
     * appear once message 1 hands over a new copy.
     */
    private List<ZaltaVelBean> listRoomBean = new ArrayList<>();
    /**
     * With arguments, this starts as the department that opened the page; after a room tap it is
     * the chosen room, which message 2 reports.
     */
    private ZaltaVelBean roomBean;
    private TextView tvTitle;
    private String title;//上级页面的路径文字

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meet_room_choose_second_fragment, container, false);
        rvBack = view.findViewById(R.id.rvBack);
        rlSearch = view.findViewById(R.id.rlSearch);
        tvClose = view.findViewById(R.id.tvClose);
        tvContacts = view.findViewById(R.id.tvContacts);
        contactListMeet = view.findViewById(R.id.contactListMeet);
        tvTitle = view.findViewById(R.id.tvTitle);

        // Starts from a copy of whatever has been loaded so far, which is empty on a fresh
        // instance; rows arrive later through message 1.
        mAdapter = new ZaltaVelAdapter(new ArrayList<>(listRoomBean));
        contactListMeet.setAdapter(mAdapter);

        rvBack.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        contactListMeet.setOnItemClickListener(this);

        // A page opened by showZaltaVelFragment always has arguments, so only the first page
        // reaches this branch.
        if (getArguments() == null) {
            //无参数时为顶层页面
            if ("".equals(ZjPreferences.instance().getDepartmentID())) {
                //先获取顶层部门ID
                fetchDepartmentHelper();
            } else {
                // The stored string is parsed with Integer.valueOf, so a value that is not numeric
                // throws NumberFormatException here.
                fetchMeetRooms(Integer.valueOf(ZjPreferences.instance().getDepartmentID()));
            }
        } else {
            //由点击部门进来的第二级页面
            roomBean = (ZaltaVelBean) getArguments().getSerializable("bean");
            title = getArguments().getString("title");
            // Builds the breadcrumb: for example, a parent path "A" and department "B" give "A>B",
            // and a child opened from here receives that text as its title.
            if (!roomBean.isRoom()) {
                tvContacts.setText(title + ">" + roomBean.getDepartmentName());
            }
            // Loads the rooms and sub-departments of the department that was tapped.
            fetchMeetRooms(roomBean.getDepartmentId());
        }
        return view;
    }

    /**
     * The message codes are 0 for top ID stored, 1 for rows ready, 2 for room chosen and 3 for
     * room busy; each lets a background callback hand work to this handler's thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Reached only after fetchDepartmentHelper has saved a non-empty ID.
                    fetchMeetRooms(Integer.valueOf(ZjPreferences.instance().getDepartmentID()));
                    break;
                case 1:
                    // Hands over a fresh copy, so later appends by a background callback cannot
                    // change the list the ListView is drawing from.
                    mAdapter.setList(new ArrayList<>(listRoomBean));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    //通知已选定会议室
                    stateChangeListener.finishZaltaVelChoose(roomBean);
                    break;
                case 3:
                    // The reply may come after the user has left this page.
                    if(!isAdded()){
                        break;
                    }
                    // Only fetchRoomStatus sends code 3, when the room reports that it is live or
                    // sub-live.
                    Toast.makeText(getActivity(), getString(R.string.zaltavel_useing), Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取顶层部门ID
     */
    public synchronized void fetchDepartmentHelper() {
        // The session ID travels in the URL path, and the headers map sent below stays empty.
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId()
                + "/departments/department_ids/search/";
        JSONObject json = new JSONObject();
        JSONArray filterTypeArray = new JSONArray();
        JSONArray filterValueArray = new JSONArray();
        // The body pairs each filter type with the value at the same index, giving
        // {"filter_type":["senior_id"],"filter_value":[-1]}.
        filterTypeArray.put("senior_id");
        filterValueArray.put(-1);
        // If a put fails, the exception is only printed and the request goes out with whatever was
        // added.
        try {
            json.put("filter_type", filterTypeArray);
            json.put("filter_value", filterValueArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        OkHttpUtil.doPost(url, json.toString(), headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 200 reply has its body read and parsed; any other code just closes the
                // response.
                if (response.code() == 200) {
                    String result = response.body().string();
                    System.out.println(result);
                    // An empty ID means nothing usable came back, so no message is sent and the
                    // page stays empty.
                    String id = Parser.parseDepartmentF(result, response.code());
                    if (!"".equals(id)) {
                        // Once stored, later top-level pages skip this request and go straight to
                        // fetchMeetRooms.
                        ZjPreferences.instance().setDepartmentID(id);
                        mHandler.sendEmptyMessage(0);
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * 获取该部门下的会议室列表
     * @param id 部门ID
     */
    public synchronized void fetchMeetRooms(final int id) {
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() +
                "/departments/children_ids/";
        JSONObject json = new JSONObject();
        try {
            // The request names the department whose child rooms and departments are wanted.
            json.put("cmdid", "get_department");
            json.put("department_id", id);
            json.put("option", "room");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        OkHttpUtil.doPost(url, json.toString(), headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so it is consumed even on codes other
                // than 200.
                String result = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(result);
                        //先获取会议室信息
                        JSONArray roomIds = json.getJSONArray("room_ids");
                        // The room arrays run in parallel: index i in each of the seven arrays
                        // describes the same room.
                        if (roomIds.length() > 0) {
                            JSONArray roomNames = json.getJSONArray("room_names");
                            JSONArray room_join_pwds = json.getJSONArray("room_join_pwds");
                            JSONArray room_ctrl_pwds = json.getJSONArray("room_ctrl_pwds");
                            JSONArray room_cuids = json.getJSONArray("room_cuids");
                            JSONArray room_types = json.getJSONArray("room_types");
                            JSONArray room_max_calls = json.getJSONArray("room_max_calls");
                            // Rooms are appended before departments, so rooms always list first.
                            setRoom(roomIds, roomNames,room_join_pwds, room_ctrl_pwds, room_cuids,
                                    room_types, room_max_calls);
                        }
                        //再获取部门信息
                        JSONArray departmentNames = json.getJSONArray("department_names");
                        if (departmentNames.length() > 0) {
                            JSONArray departmentIds = json.getJSONArray("department_ids");
                            setDepertment(departmentIds,departmentNames);
                        }
                        // Posted once, after both rooms and departments are appended, so the
                        // adapter refreshes in a single step.
                        mHandler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 部门解析
     */
    private void setDepertment(JSONArray departmentIds, JSONArray departmentNames) {
        // If a read fails, the bean keeps only the fields set before the exception and is still
        // added.
        for (int i = 0; i < departmentIds.length(); i++) {
            ZaltaVelBean bean = new ZaltaVelBean();
            bean.setRoom(false);
            try {
                bean.setDepartmentId(departmentIds.getInt(i));
                bean.setDepartmentName(departmentNames.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listRoomBean.add(bean);
        }
    }

    /**
     * 会议室解析
     */
    private void setRoom(JSONArray roomIds, JSONArray roomNames, JSONArray room_join_pwds, JSONArray room_ctrl_pwds,
                         JSONArray room_cuids, JSONArray room_maxIds, JSONArray room_max_calls) {
        // room_types arrives here as room_maxIds and is stored with setType; room_max_calls
        // becomes maxSquare, which the row shows as capacity.
        for (int i = 0; i < roomIds.length(); i++) {
            ZaltaVelBean bean = new ZaltaVelBean();
            bean.setRoom(true);
            try {
                bean.setPid(roomIds.getInt(i));
                bean.setpDesc(roomNames.getString(i));
                bean.setLivePwd(room_join_pwds.getString(i));
                bean.setGuestPwd(room_ctrl_pwds.getString(i));
                bean.setSipkey(room_cuids.getString(i));
                bean.setType(room_maxIds.getInt(i));
                bean.setMaxSquare(room_max_calls.getInt(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listRoomBean.add(bean);
        }
    }

    /**
     * Must be called before the fragment is shown, because child pages copy this listener when
     * they are created.
     */
    public void setIMeetFragmentStateChange(IMeetFragmentStateChange stateChange) {
        stateChangeListener = stateChange;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rvBack:
                // Pops the entry added by showZaltaVelFragment or showSearchInfoFragment, which
                // removes the child and shows the hidden parent again.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.rlSearch:
                showSearchInfoFragment();
                break;
            case R.id.tvClose:
                stateChangeListener.close();
                break;
        }
    }

    /**
     * 会议列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i is looked up in listRoomBean, from which the adapter's rows were copied.
        if (listRoomBean.get(i).isRoom()) {
            //点击会议室，完成选择
            roomBean = listRoomBean.get(i);
            // Goes through the handler just like the network path, so the listener is always
            // called from the handler's thread.
            mHandler.sendEmptyMessage(2);
        } else {
            //点击部门，进入下一级
            showZaltaVelFragment(listRoomBean.get(i));
        }
    }

    /**
     * 跳转部门二级页面
     */
    private void showZaltaVelFragment(ZaltaVelBean zaltaVelBean) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop enter and pop exit, so going back slides the
        // opposite way.
        fragmentTransaction.setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out,
                R.anim.pop_left_in, R.anim.pop_right_out);
        MeetSecondFragment meetFragment = new MeetSecondFragment();
        meetFragment.setIMeetFragmentStateChange(stateChangeListener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", zaltaVelBean);
        // The current breadcrumb text becomes the child's title, which is the prefix of its own
        // path.
        bundle.putString("title", tvContacts.getText().toString());
        meetFragment.setArguments(bundle);
        // Hiding rather than replacing keeps this instance and its loaded rows, so going back
        // shows them without fetching again.
        fragmentTransaction.hide(this);
        fragmentTransaction.add(R.id.container, meetFragment);
        // The back stack entry is what lets rvBack's popBackStack undo this transaction.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * 跳转会议室搜索页面
     */
    private void showSearchInfoFragment() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out,
                R.anim.pop_left_in, R.anim.pop_right_out);
        MeetSearchFragment searchFragment = new MeetSearchFragment();
        // The search page gets the same listener, so a room picked there finishes the choice in
        // the same way.
        searchFragment.setIMeetFragmentStateChange(stateChangeListener);
        fragmentTransaction.hide(this);
        fragmentTransaction.add(R.id.container, searchFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * 获取该会议室状态
     */
    private void fetchRoomStatus(String id) {
        // The room ID is formatted into the URL template; unlike the department requests, the
        // session ID goes in a header.
        String url= String.format(Protocol.URL_ZALTAVEL_STATE,id+"");
        Map<String,String> headers=new HashMap<>();
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        OkHttpUtil.doGet(url, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code()==200){
                    String result = response.body().string();
                    try {
                        JSONObject json = new JSONObject(result);
                        json=json.getJSONObject("results");
                        String isLiving=json.getString("isLiving");
                        String isSubLived=json.getString("isSubLived");
                        // Only "no" for both flags counts as free and finishes the choice with
                        // roomBean; any other value, such as "yes", sends code 3.
                        if("no".equals(isLiving) && "no".equals(isSubLived)) {
                            mHandler.sendEmptyMessage(2);
                        }
                        else{
                            mHandler.sendEmptyMessage(3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * 列表Adapter适配
     */
    private class ZaltaVelAdapter extends BaseAdapter {
        /**
         * This is a copy of listRoomBean, replaced by setList on the main thread.
         */
        private List<ZaltaVelBean> list;

        public ZaltaVelAdapter(List<ZaltaVelBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item ID, since the beans carry no single key shared
            // by rooms and departments.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ZaltaVelBean bean = list.get(i);
            ViewHolder viewHolder;
            // A holder is made only when a row is inflated and is stored as the view's tag, so
            // recycled rows skip the findViewById calls.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.meet_room_choose_item, viewGroup, false);
                viewHolder.ivRoomIcon = view.findViewById(R.id.ivRoomIcon);
                viewHolder.tvDepartmentName = view.findViewById(R.id.tvDepartmentName);
                viewHolder.tvZaltaVelContain = view.findViewById(R.id.tvZaltaVelContain);
                viewHolder.tvZaltaVelNum = view.findViewById(R.id.tvZaltaVelNum);
                viewHolder.tvZaltaVelName = view.findViewById(R.id.tvZaltaVelName);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Rooms and departments share one layout, so each branch sets the visibility of every
            // view, because a recycled row may have last shown the other kind.
            if (bean.isRoom()) {
                viewHolder.tvDepartmentName.setVisibility(View.GONE);
                viewHolder.ivRoomIcon.setImageResource(R.drawable.icon_zaltavel);
                viewHolder.tvZaltaVelContain.setVisibility(View.VISIBLE);
                viewHolder.tvZaltaVelNum.setVisibility(View.VISIBLE);
                viewHolder.tvZaltaVelName.setVisibility(View.VISIBLE);
                viewHolder.tvZaltaVelContain.setText(
                        getString(R.string.meeting_volume) + "：" + bean.getMaxSquare());
                viewHolder.tvZaltaVelName.setText(bean.getpDesc());
                viewHolder.tvZaltaVelNum.setText(
                        getString(R.string.meeting_number) + "：" + bean.getSipkey());
            } else {
                viewHolder.tvZaltaVelContain.setVisibility(View.GONE);
                viewHolder.tvZaltaVelNum.setVisibility(View.GONE);
                viewHolder.tvZaltaVelName.setVisibility(View.GONE);
                viewHolder.tvDepartmentName.setVisibility(View.VISIBLE);
                viewHolder.ivRoomIcon.setImageResource(R.drawable.box);
                viewHolder.tvDepartmentName.setText(bean.getDepartmentName());
            }

            return view;
        }

        /**
         * This does not notify the ListView, so callers must call notifyDataSetChanged afterwards,
         * as message 1 does.
         */
        public void setList(List<ZaltaVelBean> list) {
            this.list = list;
        }

        private class ViewHolder {
            private ImageView ivRoomIcon;
            private TextView tvDepartmentName;
            private TextView tvZaltaVelNum;
            private TextView tvZaltaVelName;
            private TextView tvZaltaVelContain;
        }
    }
}
