/*
 * Loads the public rooms for the current user with an HTTP GET, lists them, and reports a tapped
 * room to the controller. The network callback parses the reply on its own thread and hands the
 * result to the handler, which refills rooms and then gives the adapter a fresh copy to draw. The
 * search icon opens a RoomSearchFragment that reads this same rooms list, and the back and close
 * controls both call controller.close. setController has to be called before the page is shown,
 * since taps go straight to the controller.
 */
package ui.meeting;

import com.pelrolin.R;
import android.annotation.SuppressLint;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.zaltavel.RoomSelectListener;

import session.UserSession;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.bean.ZaltaVelBean;
import com.pelrolin.parser.Protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公用会议室列表界面
 */
public class ZaltaVelListFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    //头布局
    private RelativeLayout backLayout;
    private TextView titleView;
    private RelativeLayout searchLayout;

    private TextView hintView;
    private TextView closeView;
    private ListView roomList;

    private RoomListAdapter adapter;
    private RoomSelectListener controller;
    private ZaltaVelBean selectedRoom;
    /**
     * rooms is refilled in place, never replaced, so the search page, which holds this same list,
     * also sees the rooms from a later reply.
     */
    private List<ZaltaVelBean> rooms = new ArrayList<ZaltaVelBean>();

    /**
     * Message 1 redraws the list from a copy of rooms, 2 reports selectedRoom, and 3 shows the
     * network toast. The HTTP callback posts here so rooms and the adapter are only touched on
     * the handler's thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.setRooms(new ArrayList<ZaltaVelBean>(rooms));
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    controller.onRoomSelected(selectedRoom);
                    break;
                case 3:
                    Toast.makeText(getActivity(),getString(R.string.netNotWork),Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meeting_room_list, container, false);
        backLayout = view.findViewById(R.id.backLayout);
        titleView = view.findViewById(R.id.titleView);
        searchLayout = view.findViewById(R.id.searchIcon);
        closeView = view.findViewById(R.id.closeView);
        hintView = view.findViewById(R.id.hintView);
        roomList = view.findViewById(R.id.room_list);
        // The layout's share control is hidden on this page.
        view.findViewById(R.id.shareView).setVisibility(View.GONE);
        // The adapter holds a copy, so refilling rooms does not change what it shows until
        // message 1 hands it a new copy.
        adapter = new RoomListAdapter(new ArrayList<ZaltaVelBean>(rooms));
        roomList.setAdapter(adapter);
        backLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // closeView starts hidden; its label and colour are still set below, and a click on it
        // calls controller.close.
        closeView.setVisibility(View.GONE);
        roomList.setOnItemClickListener(this);

        // The request runs asynchronously, so the list stays empty until message 1 arrives, and
        // the title is set meanwhile.
        loadRooms();

        // The title and the close label are fixed strings here, unlike the row texts, which come
        // from resources.
        titleView.setText("选择公共视讯室");
        closeView.setText("关闭");
        closeView.setTextColor(getResources().getColor(R.color.color_0079ff));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's copy, the rows shown.
        selectedRoom = adapter.rooms.get(position);
        controller.onRoomSelected(selectedRoom);
    }

    /**
     * The controller is also handed on to the search page when it opens, so it must be set before
     * the user can tap anything.
     */
    public void setController(RoomSelectListener controller) {
        this.controller = controller;
    }

    /**
     * Builds the URL from Protocol.URL_GETMEETINGS with the user id filled into its format, and
     * sends the session id as the sessionId parameter. The reply must be JSON with a results
     * array, and each entry becomes one ZaltaVelBean.
     */
    private void loadRooms() {
        String url = String.format(Protocol.URL_GETMEETINGS, UserSession.getInstance().getUserId());
        HashMap<String,String> requestParams = new HashMap<String, String>();
        requestParams.put("sessionId",UserSession.getInstance().getSessionId());

        OkHttpUtil.doGet(url, requestParams, new Callback() {

            @Override
            public void onFailure(Call httpCall, IOException e) {

            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                try {
                    // The body is read and parsed before the status is checked, so a body that is
                    // not JSON throws JSONException, whatever the status, and is caught below with
                    // the list unchanged.
                    final String responseData = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseData);
                    int statusCode = response.code();
                    // Only a 200 reply is used; any other status sends nothing to the handler.
                    if (statusCode == 200) {
                        // getJSONArray throws JSONException when results is missing or is not an
                        // array, which ends the callback in the catch block.
                        JSONArray resultsArray = jsonObject.getJSONArray("results");
                        if (resultsArray.length() > 0) {
                            // The rooms are parsed into a list of their own. A missing key in any
                            // entry then throws JSONException, leaving rooms as it was and sending
                            // no redraw message.
                            List<ZaltaVelBean> parsed = new ArrayList<ZaltaVelBean>();
                            // Each entry's fields map one to one onto the bean, except guestPin,
                            // which is stored with setGuestPwd.
                            for (int i = 0; i < resultsArray.length(); i++) {
                                ZaltaVelBean room = new ZaltaVelBean();
                                JSONObject roomJo = resultsArray.getJSONObject(i);
                                room.setLivePwd(roomJo.getString("livePwd"));
                                room.setIsDispark(roomJo.getString("isDispark"));
                                room.setIsPublicVmr(roomJo.getString("isPublicVmr"));
                                room.setPid(roomJo.getInt("pid"));
                                room.setpDesc(roomJo.getString("pDesc"));
                                room.setAlias(roomJo.getString("alias"));
                                room.setGuestView(roomJo.getString("guestView"));
                                room.setSipkey(roomJo.getString("sipkey"));
                                room.setHostPin(roomJo.getString("hostPin"));
                                room.setMaxSquare(roomJo.getInt("maxSquare"));
                                room.setGuestPwd(roomJo.getString("guestPin"));
                                room.setType(roomJo.getInt("type"));
                                room.setHostView(roomJo.getString("hostView"));
                                parsed.add(room);
                            }
                            // rooms, which the search page reads too, is refilled on the handler's
                            // thread, and message 1 follows it there.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    rooms.clear();
                                    rooms.addAll(parsed);
                                }
                            });
                            // Example: a reply with three entries posts the refill and then
                            // message 1. The handler runs them in that order, so the adapter's new
                            // copy holds all three rooms.
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Hides this page and adds the search page on the back stack, so the search page's back button
     * pops back here. The search page gets rooms itself, not a copy, so it searches whatever the
     * latest reply put there.
     */
    private void showSearch() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        RoomSearchFragment roomListFragment = new RoomSearchFragment();
        roomListFragment.setController(controller);
        roomListFragment.setAllRooms(rooms);
        ft.hide(this);
        ft.add(R.id.frameLayout, roomListFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back and close both end the flow through controller.close rather than popping the
            // back stack.
            case R.id.backLayout:
                controller.close();
                break;
            case R.id.searchIcon:
                showSearch();
                break;
            case R.id.closeView:
                controller.close();
                break;
        }
    }

    /**
     * Draws every bean the same way, as a room row with name, number and capacity. The adapter
     * only ever holds copies of rooms made by this fragment.
     */
    private class RoomListAdapter extends BaseAdapter{

        private List<ZaltaVelBean> rooms;

        public RoomListAdapter(List<ZaltaVelBean> rooms) {
            this.rooms = rooms;
        }

        public void setRooms(List<ZaltaVelBean> rooms) {
            this.rooms = rooms;
        }

        @Override
        public int getCount() {
            return rooms.size();
        }

        @Override
        public Object getItem(int position) {
            return rooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ZaltaVelBean room = rooms.get(position);
            // A row is inflated, and its views cached in a ViewHolder tag, only when no recycled
            // row is offered.
            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.meeting_room_item, parent, false);
                viewHolder.iconView = convertView.findViewById(R.id.deptHeadView);
                viewHolder.deptNameView = convertView.findViewById(R.id.deptNameView);
                viewHolder.capacityView = convertView.findViewById(R.id.capacity);
                viewHolder.sipkeyView = convertView.findViewById(R.id.id);
                viewHolder.nameView = convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // The department name is always hidden and the three room fields are always shown, so
            // every row looks the same whether it is new or recycled.
            viewHolder.deptNameView.setVisibility(View.GONE);
            viewHolder.iconView.setImageResource(R.drawable.ic_meeting_room);
            viewHolder.capacityView.setVisibility(View.VISIBLE);
            viewHolder.sipkeyView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.capacityView.setText(getString(R.string.max_square) + "：" + room.getMaxSquare());
            viewHolder.nameView.setText(room.getpDesc());
            viewHolder.sipkeyView.setText(getString(R.string.roomNum) + "：" + room.getSipkey());
            return convertView;
        }

        private class ViewHolder {
            private ImageView iconView;
            private TextView deptNameView;
            private TextView capacityView;
            private TextView sipkeyView;
            private TextView nameView;
        }
    }
}
