/*
 * Fetches the meeting rooms for the current account alias, lists them, and passes the tapped room
 * to an IMeetFragmentStateChange listener. onCreateView binds an adapter to listRoomBean and
 * starts fetchZaltaVelHelper. Its OkHttp callback parses the reply, posts a refill of listRoomBean
 * to mHandler, then sends message 1 so the adapter redraws. The back and close views call the
 * listener's close(), and search hides this fragment behind a CloudMeetSearchFragment that gets
 * the same list and listener. The listener must be set through setIMeetFragmentStateChange before
 * the user can click, since every click path calls it without a null check.
 */
package com.pelrolin.fragment.home.cloud_zaltavel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.home.enterprise_cloud_zaltavel.IMeetFragmentStateChange;
import com.pelrolin.fragment.home.enterprise_cloud_zaltavel.ZaltaVelBean;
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

public class CloudMeetSecondFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    // UI references.
    private RelativeLayout rvBack;
    private RelativeLayout rlSearch;
    private TextView tvContacts;
    private TextView tvClose;
    private ListView contactListMeet;
    /**
     * Set from outside. It receives close() and finishZaltaVelChoose(), and is handed on to the
     * search fragment so a choice made there reaches the same receiver.
     */
    private IMeetFragmentStateChange stateChangeListener; // 云会议室 二级界面状态切换的接口
    private String title;// 标题
    /**
     * The adapter holds this same list object, so it is refilled in place with clear and addAll
     * rather than reassigned; a new list here would leave the adapter showing the old one.
     */
    private List<ZaltaVelBean> listRoomBean = new ArrayList<>();
    private ZaltaVelAdapter mAdapter;
    /**
     * The room reported by message 2 is whatever this field holds when that message is handled.
     */
    private ZaltaVelBean roomBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 设置returnFragment的界面
        View returnView = inflater.inflate(R.layout.meet_room_choose_second_fragment, container, false);
        rvBack = returnView.findViewById(R.id.rvBack);
        rlSearch = returnView.findViewById(R.id.rlSearch);
        tvClose = returnView.findViewById(R.id.tvClose);
        tvContacts = returnView.findViewById(R.id.tvContacts);
        contactListMeet = returnView.findViewById(R.id.contactListMeet);

        // The contact entry row is hidden on this page.
        RelativeLayout rlToContact = returnView.findViewById(R.id.rlToContact);
        rlToContact.setVisibility(View.GONE);

        mAdapter = new ZaltaVelAdapter(listRoomBean);
        contactListMeet.setAdapter(mAdapter);
        // 添加监听
        rvBack.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        // Hidden, so in practice only rvBack reaches the close branch of onClick, though the
        // listener stays registered.
        tvClose.setVisibility(View.GONE);

        contactListMeet.setOnItemClickListener(this);
        // Runs each time the view is created; the list starts empty and fills in when the reply
        // arrives.
        fetchZaltaVelHelper();
        return returnView;
    }

    public void setIMeetFragmentStateChange(IMeetFragmentStateChange listener) {
        this.stateChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and close fall through to the same call.
            case R.id.rvBack:
            case R.id.tvClose:
                stateChangeListener.close();
                break;
            case R.id.rlSearch:
                showSearchInfoFragment();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes listRoomBean directly; this matches what is shown because the
        // adapter draws from the same list.
        roomBean = listRoomBean.get(position);
        stateChangeListener.finishZaltaVelChoose(roomBean);
    }

    // 切换到根据关键字搜索结果的Fragment
    private void showSearchInfoFragment() {
        // getActivity() is non-null only while the fragment is attached.
        FragmentManager fm = this.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        CloudMeetSearchFragment fragment = new CloudMeetSearchFragment();
        fragment.setIMeetFragmentStateChange(stateChangeListener);
        fragment.setList(listRoomBean);
        // Hiding instead of replacing keeps this view and its loaded list alive. With the
        // back-stack entry, Back removes the search fragment and shows this one again.
        transaction.hide(this);
        transaction.add(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Built with the looper of the thread that constructs the fragment, so messages sent from the
     * network callbacks run there. The codes are: 0 for an empty reply (nothing to do), 1 to
     * redraw the list, 2 to report roomBean as chosen, and 3 to warn that the room is in use.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    // The adapter already holds listRoomBean, so this reassigns the same reference
                    // before notifyDataSetChanged makes the ListView re-query getCount and
                    // getView.
                    mAdapter.setList(listRoomBean);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    stateChangeListener.finishZaltaVelChoose(roomBean);
                    break;
                case 3:
                    // The reply may come after the user has left this page.
                    if (!isAdded()) {
                        break;
                    }
                    Toast.makeText(getActivity(), getString(R.string.zaltavel_useing), Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 查询会议室状态
    private void fetchRoomStatus(String sid) {
        // The session id is passed as a query parameter. A network failure or a non-200 reply
        // sends no message, so the user sees nothing.
        final String mURL = String.format(Protocol.URL_ZALTAVEL_STATE, String.valueOf(sid));
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", ZjPreferences.instance().getSessionId());
        // 发送网络请求
        OkHttpUtil.doGet(mURL, params, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() != 200) {
                    return;
                }
                String bodyRet = response.body().string();

                String isLiving;
                String isSubLived;
                try {
                    JSONObject retJson = new JSONObject(bodyRet);
                    retJson = retJson.getJSONObject("results");
                    isLiving = retJson.getString("isLiving");
                    isSubLived = retJson.getString("isSubLived");
                    // Message 2 is sent only when both flags are exactly "no". For example,
                    // isLiving "no" with isSubLived "yes" sends message 3, and so does any other
                    // value.
                    if ("no".equals(isLiving) && "no".equals(isSubLived)) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        mHandler.sendEmptyMessage(3);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取会议室列表
     */
    private void fetchZaltaVelHelper() {
        // The URL template is filled with the account alias, and the session id is added as a
        // query parameter.
        final String mURL = String.format(Protocol.URL_GETMEETINGS, ZjPreferences.instance().getAccountAlias());
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", ZjPreferences.instance().getSessionId());
        // 发送网络请求
        OkHttpUtil.doGet(mURL, params, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed before the status is checked. A non-200 reply whose body is
                // not JSON goes to the catch block; one that is JSON is ignored.
                String bodyRet = response.body().string();

                try {
                    JSONObject bodyJson = new JSONObject(bodyRet);
                    if (response.code() == 200) {
                        JSONArray retJson;
                        retJson = bodyJson.getJSONArray("results");
                        // An empty array sends message 0, which does nothing, so an empty reply
                        // leaves the previously shown rooms in place.
                        if (retJson.length() > 0) {
                            // Rooms are collected in a separate list so listRoomBean is touched
                            // only after every entry has parsed.
                            List<ZaltaVelBean> rooms = new ArrayList<>();
                            for (int i = 0; i < retJson.length(); i++) {
                                ZaltaVelBean zaltaVelBean = new ZaltaVelBean();
                                // A missing key or wrong type throws JSONException. This stops the
                                // loop, the list keeps its previous entries, and no message is
                                // sent.
                                JSONObject object = retJson.getJSONObject(i);
                                zaltaVelBean.setLivePwd(object.getString("livePwd"));
                                zaltaVelBean.setIsDispark(object.getString("isDispark"));
                                zaltaVelBean.setIsPublicVmr(object.getString("isPublicVmr"));
                                zaltaVelBean.setPid(object.getInt("pid"));
                                zaltaVelBean.setpDesc(object.getString("pDesc"));
                                zaltaVelBean.setAlias(object.getString("alias"));
                                zaltaVelBean.setGuestView(object.getString("guestView"));
                                zaltaVelBean.setSipkey(object.getString("sipkey"));
                                zaltaVelBean.setHostPin(object.getString("hostPin"));
                                zaltaVelBean.setMaxSquare(object.getInt("maxSquare"));
                                // The JSON key "guestPin" is stored through setGuestPwd.
                                zaltaVelBean.setGuestPwd(object.getString("guestPin"));
                                zaltaVelBean.setType(object.getInt("type"));
                                zaltaVelBean.setHostView(object.getString("hostView"));
                                rooms.add(zaltaVelBean);
                            }
                            // The list is refilled on the handler's thread, where the adapter reads
                            // it, and message 1 follows it there.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listRoomBean.clear();
                                    listRoomBean.addAll(rooms);
                                }
                            });
                            // Sending this before the post would let the adapter redraw the old
                            // contents before the refill runs.
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Draws each room as an icon plus capacity, name and number, reading from the list reference
     * it is given rather than a copy.
     */
    private class ZaltaVelAdapter extends BaseAdapter {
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
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // This local roomBean shadows the fragment's field of the same name.
            ZaltaVelBean roomBean = list.get(i);
            ViewHolder viewHolder;
            // A new row is inflated and its views cached in a ViewHolder tag only when the
            // ListView has no recycled row to offer; otherwise the cached holder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.meet_room_choose_item, viewGroup, false);
                viewHolder.ivRoomIcon = convertView.findViewById(R.id.ivRoomIcon);
                viewHolder.tvDepartmentName = convertView.findViewById(R.id.tvDepartmentName);
                viewHolder.tvZaltaVelContain = convertView.findViewById(R.id.tvZaltaVelContain);
                viewHolder.tvZaltaVelNum = convertView.findViewById(R.id.tvZaltaVelNum);
                viewHolder.tvZaltaVelName = convertView.findViewById(R.id.tvZaltaVelName);
                // 存下viewHolder
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every visibility and the icon are reset on each bind, so whatever state a recycled
            // row held does not carry over.
            viewHolder.tvDepartmentName.setVisibility(View.GONE);
            viewHolder.ivRoomIcon.setImageResource(R.drawable.icon_zaltavel);
            viewHolder.tvZaltaVelContain.setVisibility(View.VISIBLE);
            viewHolder.tvZaltaVelNum.setVisibility(View.VISIBLE);
            viewHolder.tvZaltaVelName.setVisibility(View.VISIBLE);

            // For example, a maxSquare of 50 shows as the meeting_volume string, a full-width
            // colon, then 50. The number line is built the same way from the sipkey.
            viewHolder.tvZaltaVelContain.setText(getString(R.string.meeting_volume) + "：" + roomBean.getMaxSquare());
            viewHolder.tvZaltaVelName.setText(roomBean.getpDesc());
            viewHolder.tvZaltaVelNum.setText(getString(R.string.meeting_number) + "：" + roomBean.getSipkey());
            return convertView;
        }

        private class ViewHolder {
            private ImageView ivRoomIcon;
            private TextView tvDepartmentName;// 部门
            private TextView tvZaltaVelContain;// 会议室容量
            private TextView tvZaltaVelName;// 会议室名称
            private TextView tvZaltaVelNum;// 会议室号码
        }

        public void setList(List<ZaltaVelBean> list) {
            this.list = list;
        }
    }
}
