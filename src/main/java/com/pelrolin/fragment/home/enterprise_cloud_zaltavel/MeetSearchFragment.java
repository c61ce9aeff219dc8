/*
 * A search page for meeting rooms and departments that starts when Enter is pressed in the search
 * field. It posts a chain of HTTP requests that a Handler steps through: room search, then room
 * details if any ids came back, then department search, then department details if any ids came
 * back, and finally message 4, which shows the collected rows in the list. Every reply hands its
 * work back to the Handler's thread, where the shared lists listRoomBeans and roomIdList are
 * filled. Tapping a room checks whether it is in use, then either reports it to the listener or
 * shows a toast. Tapping a department opens MeetSecondFragment on top of this page.
 */
package com.pelrolin.fragment.home.enterprise_cloud_zaltavel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.Protocol;
import com.pelrolin.util.SoftKeyboardUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment listens to its own list taps and button clicks. The Handler below is the only place
 * where the request chain moves from one step to the next.
 */
public  class MeetSearchFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Rows for the current search: room rows come first, then department rows, because the chain
     * asks for rooms before departments. It is cleared on each new Enter and copied into the
     * adapter at message 4.
     */
    private List<ZaltaVelBean> listRoomBeans = new ArrayList<>();
    private ZaltaVelAdapter mAdapter;
    /**
     * Ids from the latest room search, sent in the subscribe_rooms request by fetchZaltaVelDetail.
     */
    private List<Integer> roomIdList=new ArrayList<>();
    /**
     * Replaced by each department-search reply and read by message 3.
     */
    private List<Integer> departmentIdList=new ArrayList<>();
    private ImageView ivDelete;
    private TextView tvCancel;
    private TextView empty_tv;
    private ListView lvZaltaVel;
    private EditText searchMeet;
    /**
     * Set from outside through setIMeetFragmentStateChange. Message 5 calls it, and
     * showZaltaVelFragment passes it on to MeetSecondFragment.
     */
    private IMeetFragmentStateChange stateChangeListener;
    /**
     * The room row tapped most recently, kept until its status reply decides whether to send
     * message 5 or 6.
     */
    private ZaltaVelBean roomBean;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.meet_room_search,container,false);
        searchMeet=view.findViewById(R.id.search_edit);
        tvCancel=view.findViewById(R.id.tvCancel);
        ivDelete=view.findViewById(R.id.ivDelete);
        lvZaltaVel = view.findViewById(R.id.meet_list_new);
        empty_tv=view.findViewById(R.id.empty_tv);
        // On a fresh fragment the adapter starts from an empty copy. Rows reach it only through
        // setList at message 4.
        mAdapter = new ZaltaVelAdapter(new ArrayList<>(listRoomBeans));
        lvZaltaVel.setAdapter(mAdapter);
        lvZaltaVel.setOnItemClickListener(this);
        tvCancel.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        // Wires the Enter key to the search and opens the keyboard.
        doEdit();
        return view;
    }
    private void doEdit(){
        searchMeet.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is checked, so one Enter press starts one search rather than
                // one for the down event and one for the up event. Returning false lets the field
                // handle the key as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // With empty text nothing happens, and the previous results stay on screen.
                    if(!"".equals(searchMeet.getText().toString())){
                        // Undoes showEmptyViews from an earlier search that found nothing.
                        lvZaltaVel.setVisibility(View.VISIBLE);
                        empty_tv.setText("");
                        // All three lists are cleared here because the two row builders append
                        // rather than replace. The adapter holds its own copy, so the shown rows
                        // stay until message 4 hands it the new ones.
                        listRoomBeans.clear();
                        roomIdList.clear();
                        departmentIdList.clear();
                        Log.d("----------", "onCreateView: ");
                        fetchZaltaVelByName(searchMeet.getText().toString());
                    }

                }
                return false;
            }

        });
        // Runs 500 ms later on the view's thread. It makes the field focusable, focuses it, and
        // forces the soft keyboard open.
        searchMeet.postDelayed(new Runnable() {
            public void run() {
                searchMeet.setFocusable(true);
                searchMeet.setFocusableInTouchMode(true);
                searchMeet.requestFocus();
                SoftKeyboardUtil.forceOpenSoftKeyboard(getActivity(),searchMeet);
            }
        }, 500);
    }

    /**
     * Subscribes to details for the given department ids. synchronized holds the lock only while
     * the request is built and queued; the reply arrives later on OkHttp's callback thread.
     */
    public synchronized void fetchDo(List<Integer> deIdList) {
       final String url = Protocol.URL_DEPARTMENT_ALLF+ZjPreferences.instance().getSessionId()+"/departments/department_ids/";
        JSONObject jsonObject=new JSONObject();
        JSONArray JARoom=new JSONArray();
        JSONArray ArLastIme=new JSONArray();
        // For ids [7, 9] the body becomes department_ids [7, 9] and last_modify_dtms [0, 0].
        putIdParms(deIdList,JARoom,ArLastIme);
        try {
            jsonObject.put("cmdid","subscribe_department");
            jsonObject.put("department_ids",JARoom);
            jsonObject.put("last_modify_dtms",ArLastIme);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String,String>headers=new HashMap<>();
        OkHttpUtil.doPost(url, jsonObject.toString(), headers, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On a failure or any code other than 200, no message is sent. The chain stops
                // here, message 4 does not run for this search, and the adapter keeps its earlier
                // rows.
                if(response.code()==200){
                    String result=response.body().string();
                    try {
                        JSONObject jsonObject= new JSONObject(result);
                        // department_ids and department_names are parallel arrays, read together
                        // by index in setDepertment.
                        JSONArray JAID=jsonObject.getJSONArray("department_ids");
                        JSONArray JAName=jsonObject.getJSONArray("department_names");
                        // Added on the handler's thread, ahead of message 4, as listRoomBeans is
                        // cleared there.
                        mHandler.post(() -> setDepertment(JAID,JAName));
                        mHandler.sendEmptyMessage(4);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds one department row per id. Only the first row gets showHead true, so the adapter
     * draws the department title once, above the group. For ids [7, 9] and names ["A", "B"] it
     * appends (7, "A", head) and (9, "B"). If a name is missing at an index, getString throws and
     * the exception is caught, but the bean is still appended with its id only.
     */
    private void setDepertment(JSONArray JAID, JSONArray JAName) {
        for (int i=0;i<JAID.length();i++){
            ZaltaVelBean zaltaVelBean=new ZaltaVelBean();
            zaltaVelBean.setRoom(false);
            if(i==0){
                zaltaVelBean.setShowHead(true);
            }else {
                zaltaVelBean.setShowHead(false);
            }
            try {
                zaltaVelBean.setDepartmentId(JAID.getInt(i));
                zaltaVelBean.setDepartmentName(JAName.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listRoomBeans.add(zaltaVelBean);
        }
    }

    /**
     * Searches departments by name. filter_type and filter_value are one-element parallel arrays,
     * with department_name as the type and key as the value. The reply chooses the next step:
     * message 3 fetches details if any ids came back, and message 4 otherwise shows whatever rooms
     * were collected.
     */
    public synchronized void fetchDepartmentD(String key) {
        final String url = Protocol.URL_DEPARTMENT_ALLF+ZjPreferences.instance().getSessionId()+"/departments/department_ids/search/";
        JSONObject jsonObject=new JSONObject();
        JSONArray JAtypes=new JSONArray();
        JSONArray JAvalue=new JSONArray();
        JAtypes.put("department_name");
        JAvalue.put(key);
        try {
            jsonObject.put("filter_type",JAtypes);
            jsonObject.put("filter_value",JAvalue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String,String>head=new HashMap<>();
        OkHttpUtil.doPost(url, jsonObject.toString(), head, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code()==200){
                    String result=response.body().string();
                    try {
                        JSONObject jsonObj= new JSONObject(result);
                        // A reply without department_ids throws here, so neither message 3 nor
                        // message 4 is sent.
                        JSONArray JAID=jsonObj.getJSONArray("department_ids");
                        // Replaced rather than appended.
                        departmentIdList = getIdList(JAID);
                        if(departmentIdList.size()>0){
                            mHandler.sendEmptyMessage(3);
                        }else {
                            mHandler.sendEmptyMessage(4);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Turns a JSON array into a list of ints. A null or empty array gives an empty list, and any
     * entry getInt cannot read as a number is skipped after its stack trace is printed.
     */
    private List<Integer>  getIdList(JSONArray JARoom) {
        List<Integer>roomIds= new ArrayList<>();
        if(JARoom!=null&&JARoom.length()>0){
            for (int i=0;i<JARoom.length();i++){
                try {
                    roomIds.add(JARoom.getInt(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return roomIds;
    }

    /**
     * Called only when listRoomBeans is empty at message 4. The adapter keeps its old rows but the
     * list is hidden behind the "none" text until the next search makes it visible again.
     */
    private void showEmptyViews() {
        empty_tv.setText(getActivity().getResources().getString(R.string.search_none));
        lvZaltaVel.setVisibility(View.GONE);
    }


    /**
     * 会议查询，根据会议室名、助记名、号码查询（模糊查找）
     *
     */
    public synchronized void fetchZaltaVelByName(String key) {
        // First step of the chain. The key is sent under the single filter type room_name/cuid,
        // and the session id is part of the URL path rather than a header.
        final String url = Protocol.URL_DEPARTMENT_ALLF+ZjPreferences.instance().getSessionId()+"/rooms/room_ids/search/";
        JSONObject jsonObject=new JSONObject();
        JSONArray JAtypes=new JSONArray();
        JSONArray JAvalue=new JSONArray();
        JAtypes.put("room_name/cuid");
        JAvalue.put(key);
        try {
            jsonObject.put("cmdid","search_room");
            jsonObject.put("filter_type",JAtypes);
            jsonObject.put("filter_value",JAvalue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String,String>head=new HashMap<>();
        OkHttpUtil.doPost(url, jsonObject.toString(), head, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code()==200){
                    String result=response.body().string();
                    try {
                        JSONObject jsonObj= new JSONObject(result);
                        // A reply without room_ids throws here, and the chain ends before message
                        // 1 or 2 is sent.
                        JSONArray JARoom=jsonObj.getJSONArray("room_ids");
                        // roomIdList is refilled and read on the handler's thread only, where a
                        // new search clears it, so this reply's ids are never mixed with another's.
                        mHandler.post(() -> {
                            roomIdList.clear();
                            setIdList(JARoom);
                            if(roomIdList.size()>0){
                                mHandler.sendEmptyMessage(1);
                            }else {
                                mHandler.sendEmptyMessage(2);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Appends to roomIdList, so the search reply clears the list first.
     */
    private void setIdList(JSONArray JARoom) {
        // Entries that getInt cannot read are skipped, so the list may be shorter than the reply.
        for (int i=0;i<JARoom.length();i++){
            try {
                roomIdList.add(JARoom.getInt(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 会议查询，根据会议室助记码查询
     *
     */
    public synchronized void fetchZaltaVelById(int key) {
        // Filters on cuid only and refills roomIdList like the name search, then continues the
        // same message chain.
        final String url = Protocol.URL_DEPARTMENT_ALLF+ZjPreferences.instance().getSessionId()+"/rooms/room_ids/search/";
        // The key goes into filter_value as a JSON number, unlike the name search, which sends a
        // string.
        JSONObject jsonObject=new JSONObject();
        JSONArray JAtypes=new JSONArray();
        JSONArray JAvalue=new JSONArray();
        JAtypes.put("cuid");
        JAvalue.put(key);
        try {
            jsonObject.put("cmdid","search_room");
            jsonObject.put("filter_type",JAtypes);
            jsonObject.put("filter_value",JAvalue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String,String>head=new HashMap<>();
        OkHttpUtil.doPost(url, jsonObject.toString(), head, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code()==200){
                    String result=response.body().string();
                    try {
                        JSONObject jsonObj= new JSONObject(result);
                        JSONArray JARoom=jsonObj.getJSONArray("room_ids");
                        // roomIdList is refilled and read on the handler's thread only, where a
                        // new search clears it, so this reply's ids are never mixed with another's.
                        mHandler.post(() -> {
                            roomIdList.clear();
                            setIdList(JARoom);
                            if(roomIdList.size()>0){
                                mHandler.sendEmptyMessage(1);
                            }else {
                                mHandler.sendEmptyMessage(2);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取会议室详细列表
     *
     */
    public synchronized void fetchZaltaVelDetail() {
        // Runs at message 1, on the Handler's thread, so it reads roomIdList after the search
        // reply has refilled it there.
        final String url = Protocol.URL_DEPARTMENT_ALLF+ZjPreferences.instance().getSessionId()+"/rooms/room_ids/";
        JSONObject jsonObject=new JSONObject();
        JSONArray JARoom=new JSONArray();
        JSONArray ArLastIme=new JSONArray();
        // Each room id is paired with a last-modify value of 0, in the same shape the department
        // request uses.
        putIdParms(roomIdList,JARoom,ArLastIme);

        try {
            jsonObject.put("cmdid","subscribe_rooms");
            jsonObject.put("room_ids",JARoom);
            jsonObject.put("last_modify_dtms",ArLastIme);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String,String>headers=new HashMap<>();
        OkHttpUtil.doPost(url, jsonObject.toString(), headers, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code()==200){
                    String result=response.body().string();
                    try {
                        JSONObject jsonObject= new JSONObject(result);
                        JSONArray roomIds=jsonObject.getJSONArray("room_ids");
                        // The rows are added on the handler's thread, ahead of message 2, as a new
                        // search clears listRoomBeans there.
                        if(roomIds.length()>0){
                            // All six arrays are needed when ids exist. A missing one throws
                            // JSONException, which is caught, and the chain ends without message
                            // 2.
                            JSONArray names=jsonObject.getJSONArray("room_names"),joinPwds=jsonObject.getJSONArray("join_pwds"),ctrlPwds=jsonObject.getJSONArray("ctrl_pwds"),
                                    cuids=jsonObject.getJSONArray("cuids"),roomTypes=jsonObject.getJSONArray("room_types"),maxCalls=jsonObject.getJSONArray("max_calls");
                            mHandler.post(() -> setRoom(roomIds,names,joinPwds,ctrlPwds,cuids,roomTypes,maxCalls));
                        }
                        // Sent whether or not any room rows came back, so the department search
                        // always follows the room details.
                        mHandler.sendEmptyMessage(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Builds room rows from parallel arrays by index. join_pwds go to livePwd, ctrl_pwds to
     * guestPwd, cuids to sipkey, and max_calls to maxSquare. Only the first row has showHead set
     * to true; the other rows keep whatever the bean holds by default.
     */
    private void setRoom(JSONArray roomId, JSONArray roomName, JSONArray joomPwd, JSONArray ctrlPwds, JSONArray cuids
            , JSONArray roomTypes,JSONArray maxCalls) {
        for (int i=0;i<roomId.length();i++){
            ZaltaVelBean zaltaVelBean=new ZaltaVelBean();
            zaltaVelBean.setRoom(true);
            if(i==0){
                zaltaVelBean.setShowHead(true);
            }
            // If any field is missing at index i, the fields set before it are kept and the bean
            // is still appended.
            try {

                zaltaVelBean.setPid(roomId.getInt(i));
                zaltaVelBean.setpDesc(roomName.getString(i));
                zaltaVelBean.setLivePwd(joomPwd.getString(i));
                zaltaVelBean.setGuestPwd(ctrlPwds.getString(i));
                zaltaVelBean.setSipkey(cuids.getString(i));
                zaltaVelBean.setType(roomTypes.getInt(i));
                zaltaVelBean.setMaxSquare(maxCalls.getInt(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs on the Handler's thread, posted before message 2, so these rows are in place
            // before message 4 copies the list.
            listRoomBeans.add(zaltaVelBean);
        }
    }


    /**
     * Fills two parallel arrays: each id, and a 0 for its last-modify time. An empty list leaves
     * both arrays empty. The parameter named roomIdList hides the field of that name, and fetchDo
     * passes department ids through it.
     */
    private void putIdParms(List<Integer>roomIdList,JSONArray JARoom,JSONArray ArLastIme){
        if(roomIdList.size()>0){
            for (int i=0;i<roomIdList.size();i++){
                JARoom.put(roomIdList.get(i));
                ArLastIme.put(0);
            }
        }
    }


    /**
     * Adapter over a copy of the fragment's listRoomBeans, handed over at message 4. Rows are
     * rooms or departments by isRoom. Each branch sets the visibility of
     * all six views because a recycled convertView may have shown the other kind.
     */
    private class ZaltaVelAdapter extends BaseAdapter {

        /**
         * Replaced as a whole by setList. It is never changed in place, and onItemClick reads it
         * directly.
         */
        private List<ZaltaVelBean> list;

        public ZaltaVelAdapter(List<ZaltaVelBean> list) {
            super();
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
            // The position is used as the id, so ids follow row order rather than room or
            // department ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ZaltaVelBean bean = list.get(position);
            ViewHolder holder = null;
            // A new row view is inflated only when none can be reused. Its views are looked up
            // once and stored in the tag for later calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.meet_room_search_item, parent, false);
                holder.ivRoomIcon=convertView.findViewById(R.id.ivRoomIcon);
                holder.tvDepartmentName=convertView.findViewById(R.id.tvDepartmentName);
                holder.tvZaltaVelContain = convertView.findViewById(R.id.tvZaltaVelContain);
                holder.tvZaltaVelNum = convertView.findViewById(R.id.tvZaltaVelNum);
                holder.tvZaltaVelName = convertView.findViewById(R.id.tvZaltaVelName);
                holder.tvDepartTitle=convertView.findViewById(R.id.tvDepartTitle);
                convertView.setTag(holder);
            } else {
                holder =  (ViewHolder) convertView.getTag();
            }
            // A room row shows its name, its cuid as the number, and maxSquare as the capacity,
            // each label joined to its value by a full-width colon. For maxSquare 20 the capacity
            // reads "<meeting_volume>：20".
            if(bean.isRoom()){
                if(bean.isShowHead()){
                    holder.tvDepartTitle.setVisibility(View.VISIBLE);
                    holder.tvDepartTitle.setText(getString(R.string.zaltavel));
                }else {
                    holder.tvDepartTitle.setVisibility(View.GONE);
                }
                holder.tvDepartmentName.setVisibility(View.GONE);
                holder.ivRoomIcon.setImageResource(R.drawable.icon_zaltavel);
                holder.tvZaltaVelContain.setVisibility(View.VISIBLE);
                holder.tvZaltaVelNum.setVisibility(View.VISIBLE);
                holder.tvZaltaVelName.setVisibility(View.VISIBLE);
                holder.tvZaltaVelContain.setText(getString(R.string.meeting_volume)+"："+bean.getMaxSquare());
                holder.tvZaltaVelName.setText(bean.getpDesc());
                holder.tvZaltaVelNum.setText(getString(R.string.meeting_number)+"："+bean.getSipkey());
            }else {
                if(bean.isShowHead()){
                    holder.tvDepartTitle.setVisibility(View.VISIBLE);
                    holder.tvDepartTitle.setText(getString(R.string.contacts_department));
                }else {
                    holder.tvDepartTitle.setVisibility(View.GONE);
                }
                holder.tvZaltaVelContain.setVisibility(View.GONE);
                holder.tvZaltaVelNum.setVisibility(View.GONE);
                holder.tvZaltaVelName.setVisibility(View.GONE);
                holder.tvDepartmentName.setVisibility(View.VISIBLE);
                holder.ivRoomIcon.setImageResource(R.drawable.box);
                holder.tvDepartmentName.setText((bean.getDepartmentName()));
            }

            return convertView;
        }

        /**
         * Only swaps the reference. The caller must call notifyDataSetChanged, as message 4 does.
         */
        public void setList(List<ZaltaVelBean> list) {
            this.list = list;
        }

        private  class ViewHolder{
            private TextView tvDepartTitle;     //部门标题
            private  TextView tvDepartmentName; //部门列表名称
            private ImageView ivRoomIcon;       //会议或部门图标
            private TextView tvZaltaVelContain; //会议容量
            private TextView tvZaltaVelNum;     //会议唯一号码
            private TextView tvZaltaVelName;    //会议室名
        }
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the fragment. Messages 1 to 4 step the search chain, and 5 and 6 finish a room tap.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    fetchZaltaVelDetail();
                    break;
                case 2:
                    // Reads the field's current text, not the key sent in the room search, so the
                    // department search uses whatever the field holds when message 2 arrives.
                    fetchDepartmentD(searchMeet.getText().toString());
                    break;
                case 3:
                    // departmentIdList was replaced on the reply thread just before message 3 was
                    // sent.
                    fetchDo(departmentIdList);
                    break;
                case 4:
                    // The replies may come after the user has left this page.
                    if(!isAdded()){
                        break;
                    }
                    if(listRoomBeans.size()==0){
                        showEmptyViews();
                    }else {
                        // The adapter gets a copy, so the HTTP callbacks that fill listRoomBeans
                        // never change its data; it changes only here, on the handler's thread.
                        mAdapter.setList(new ArrayList<>(listRoomBeans));
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 5:
                    // Reports the room kept in roomBean, which is the last room row tapped.
                    stateChangeListener.finishZaltaVelChoose(roomBean);
                    break;
                case 6:
                    if(!isAdded()){
                        break;
                    }
                    // Shown when the status reply says the room is in use, meaning either flag is
                    // something other than "no".
                    Toast.makeText(getActivity(),getString(R.string.zaltavel_useing),Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stored here, read at message 5, and passed on to MeetSecondFragment.
     */
    public void setIMeetFragmentStateChange(IMeetFragmentStateChange stateChange) {
        stateChangeListener = stateChange;
    }


    /**
     * Allows an optional sign and then zero or more digits. "12" and "-3" match, "1.5" does not,
     * and "" and "+" also match because the digits may be absent.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Clears the field only. The rows shown stay until the next search.
            case R.id.ivDelete:
                searchMeet.setText("");
                break;
            case R.id.tvCancel:
                // Pops the top back-stack entry, leaving this page.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Opens MeetSecondFragment for a department, passing the bean under the key "bean" and passing
     * the same listener.
     */
    private void showZaltaVelFragment(ZaltaVelBean zaltaVelBean) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        MeetSecondFragment meetSecondFragment = new MeetSecondFragment();
        meetSecondFragment.setIMeetFragmentStateChange(stateChangeListener);
        Bundle data=new Bundle();
        data.putSerializable("bean",zaltaVelBean);
        meetSecondFragment.setArguments(data);
        // hide rather than replace keeps this fragment's view and its results alive. Because the
        // transaction is added to the back stack, going back shows this page again with the
        // results intact.
        transaction.hide(MeetSearchFragment.this);
        transaction.add(R.id.container, meetSecondFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's copy, the rows shown.
        if(mAdapter.list.get(position).isRoom()){
            roomBean=mAdapter.list.get(position);
            // sipkey holds the room's cuid from setRoom, so the status is looked up by cuid.
            fetchRoomStatus(mAdapter.list.get(position).getSipkey());
        }else {
            showZaltaVelFragment(mAdapter.list.get(position));
        }

    }

    private void fetchRoomStatus(String cuids) {
        // The cuid is formatted into the URL. This GET sends the session id as a header, while the
        // POSTs put it in the path.
        final String url = String.format(Protocol.URL_ZALTAVEL_STATE, String.valueOf(cuids));
        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        OkHttpUtil.doGet(url, headers, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code()==200){
                    String result=response.body().string();
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        JSONObject jsonObject1=jsonObject.getJSONObject("results");
                        String isLiving=jsonObject1.getString("isLiving");
                        String isSubLived=jsonObject1.getString("isSubLived");
                        // Only when both isLiving and isSubLived are exactly "no" is the room
                        // chosen through message 5. Any other value gives the toast. If either key
                        // is missing, getString throws, the exception is caught, and no message is
                        // sent.
                        if("no".equals(isLiving)&&"no".equals(isSubLived)){
                            mHandler.sendEmptyMessage(5);
                        }else {
                            mHandler.sendEmptyMessage(6);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

}
