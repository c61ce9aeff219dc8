/*
 * Shows a drill-down list of departments and rooms loaded over HTTP and hands the room the user
 * picks to a RoomSelectListener. onCreateView picks the starting department: with no arguments it
 * uses the session's root department id, fetching and storing that id first through
 * loadDepartments when it is empty; with arguments it loads the children of the department passed
 * in. The HTTP callbacks append to roomList and post numbered messages to handler, which refreshes
 * the adapter, reports the pick or shows an error toast. Tapping a department pushes a new
 * instance of this fragment that shares the same listener, while tapping a room reports it.
 */
package app.zaltavel;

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
import androidx.fragment.app.FragmentTransaction;

import session.UserSession;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.bean.ZaltaVelBean;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The fragment is its own click handler for the header buttons and the list rows; setListener must
 * be called before a room or the close button is tapped, because listener is used there without a
 * null check.
 */
public class RoomSelectFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout backLayout;
    private RelativeLayout searchLayout;
    private TextView closeButton;
    private TextView headerText;
    private TextView titleText;
    private ListView roomListView;
    private TextView hintText;

    /**
     * Master list, filled only by the network callbacks; onItemClick indexes it by row position,
     * which matches the adapter's copy because entries are only ever appended at the end.
     */
    private List<ZaltaVelBean> roomList = new ArrayList<ZaltaVelBean>();
    private RoomListAdapter adapter;
    private RoomSelectListener listener;
    /**
     * Holds the department passed in the arguments until a room is tapped, then that room, which
     * message 2 reads.
     */
    private ZaltaVelBean selectedRoom;
    /**
     * Breadcrumb text inherited from the fragment that opened this one.
     */
    private String title;

    // 0: load the stored department, 1: refresh the list, 2: report the picked room, 3: show an error
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Views and the adapter are touched only here, on the looper of the thread that built the
        // handler, while the callbacks only add to roomList and send a message number.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Reached after loadDepartments stored the root id, so the stored id must
                    // parse as a decimal integer here.
                    loadChildren(Integer.valueOf(UserSession.getInstance().getRootDepartmentId()));
                    break;

                case 1:
                    // The adapter gets a copy so later appends to roomList do not change its data
                    // until the next notifyDataSetChanged.
                    adapter.setRooms(new ArrayList<ZaltaVelBean>(roomList));
                    adapter.notifyDataSetChanged();
                    break;

                case 2:
                    // Listener must be set, or this call throws.
                    listener.onRoomSelected(selectedRoom);
                    break;

                case 3:
                    // A failure may arrive after the user has left this page.
                    if (!isAdded()) {
                        break;
                    }
                    Toast.makeText(getActivity(), RoomSelectFragment.this.getString(R.string.toast_error_network),
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Adapter over its own list; setRooms replaces that list and the caller must then notify the
     * change.
     */
    private class RoomListAdapter extends BaseAdapter {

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
            // Ids are just positions, so they change whenever the list content changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ZaltaVelBean room = rooms.get(position);
            final ViewHolder holder;
            // Rows are inflated only when no recycled view is offered; the ViewHolder in the tag
            // saves the findViewById lookups on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.zaltavel_list_item, parent, false);
                holder = new ViewHolder();
                holder.iconView = convertView.findViewById(R.id.zaltavel_item_icon);
                holder.nameView = convertView.findViewById(R.id.zaltavel_item_name);
                holder.capacityView = convertView.findViewById(R.id.zaltavel_item_capacity);
                holder.sipkeyView = convertView.findViewById(R.id.zaltavel_item_sipkey);
                holder.descView = convertView.findViewById(R.id.zaltavel_item_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rooms and departments share one row layout, so both branches set the visibility of
            // every part: a recycled row may last have shown the other kind.
            if (room.isRoom()) {
                holder.nameView.setVisibility(View.GONE);
                holder.iconView.setImageResource(R.drawable.ic_zaltavel);
                holder.capacityView.setVisibility(View.VISIBLE);
                holder.sipkeyView.setVisibility(View.VISIBLE);
                holder.descView.setVisibility(View.VISIBLE);
                // Capacity comes from maxSquare, which loadChildren fills from room_max_calls; the
                // joiner is a full-width colon.
                holder.capacityView.setText(RoomSelectFragment.this.getString(R.string.textview_capacity) + "："
                        + room.getMaxSquare());
                // pDesc holds the value taken from room_names.
                holder.descView.setText(room.getpDesc());
                // Sipkey holds the value taken from room_cuids.
                holder.sipkeyView.setText(RoomSelectFragment.this.getString(R.string.textview_sipkey) + "："
                        + room.getSipkey());
            } else {
                holder.capacityView.setVisibility(View.GONE);
                holder.sipkeyView.setVisibility(View.GONE);
                holder.descView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(R.drawable.ic_folder);
                holder.nameView.setText(room.getDepartmentName());
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView iconView;
            private TextView nameView;
            private TextView sipkeyView;
            private TextView descView;
            private TextView capacityView;
        }
    }

    /**
     * The arrays are parallel and indexed by i, with pids setting the count. If another array is
     * shorter, its read throws, the rest of that room's fields stay unset and the room is still
     * added; for example, with 3 pids and 2 pdescs, the third room gets a pid but no description,
     * passwords, sipkey, type or capacity.
     */
    private void addRooms(JSONArray pids, JSONArray pdescs, JSONArray livePassword, JSONArray guestPassword,
            JSONArray sipkeys, JSONArray types, JSONArray maxSquare) {
        for (int i = 0; i < pids.length(); i++) {
            ZaltaVelBean room = new ZaltaVelBean();
            room.setRoom(true);
            try {
                room.setPid(pids.getInt(i));
                room.setpDesc(pdescs.getString(i));
                room.setLivePwd(livePassword.getString(i));
                room.setGuestPwd(guestPassword.getString(i));
                room.setSipkey(sipkeys.getString(i));
                room.setType(types.getInt(i));
                room.setMaxSquare(maxSquare.getInt(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            roomList.add(room);
        }
    }

    /**
     * departmentIds sets the count and names are read by the same index; a missing name leaves
     * that department with only its id but still adds it.
     */
    private void addDepartments(JSONArray departmentIds, JSONArray departmentNames) {
        for (int i = 0; i < departmentIds.length(); i++) {
            ZaltaVelBean room = new ZaltaVelBean();
            room.setRoom(false);
            try {
                room.setDepartmentId(departmentIds.getInt(i));
                room.setDepartmentName(departmentNames.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            roomList.add(room);
        }
    }

    /**
     * Hides rather than replaces this fragment, so its list survives and comes back on
     * popBackStack. The child gets the current breadcrumb text and shows it plus ">" and the
     * department name, for example "Sales" becomes "Sales>East".
     */
    private void openDepartment(ZaltaVelBean room) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_anim,
                R.anim.exit_anim, R.anim.pop_enter_anim, R.anim.pop_exit_anim);
        RoomSelectFragment roomSelectFragment = new RoomSelectFragment();
        roomSelectFragment.setListener(listener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", room);
        bundle.putString("title", titleText.getText().toString());
        roomSelectFragment.setArguments(bundle);
        ft.hide(this);
        ft.add(R.id.fragment_container, roomSelectFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Same hide-add-back-stack pattern as openDepartment, passing this fragment's listener on as
     * the search screen's callback.
     */
    private void showSearchFragment() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_anim,
                R.anim.exit_anim, R.anim.pop_enter_anim, R.anim.pop_exit_anim);
        ZaltaVelListFragment zaltaVelListFragment = new ZaltaVelListFragment();
        zaltaVelListFragment.setCallback(listener);
        ft.hide(this);
        ft.add(R.id.fragment_container, zaltaVelListFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void setListener(RoomSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on resource ids; the left button pops whatever the back stack holds, which
        // for the first instance is the entry that existed before it.
        switch (v.getId()) {
            case R.id.left_layout:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.right_layout:
                showSearchFragment();
                break;

            case R.id.title_closebutton:
                listener.close();
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_zaltavel_list, container, false);
        backLayout = view.findViewById(R.id.left_layout);
        searchLayout = view.findViewById(R.id.right_layout);
        closeButton = view.findViewById(R.id.title_closebutton);
        headerText = view.findViewById(R.id.title_textview);
        titleText = view.findViewById(R.id.title_textview_right);
        roomListView = view.findViewById(R.id.fragment_content);
        hintText = view.findViewById(R.id.empty_listview_hint);
        adapter = new RoomListAdapter(new ArrayList<ZaltaVelBean>(roomList));
        roomListView.setAdapter(adapter);
        backLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        roomListView.setOnItemClickListener(this);
        // No arguments means the top level; an empty root id is fetched first and message 0 then
        // loads its children.
        if (getArguments() == null) {
            if ("".equals(UserSession.getInstance().getRootDepartmentId())) {
                loadDepartments();
            } else {
                loadChildren(Integer.valueOf(UserSession.getInstance().getRootDepartmentId()));
            }
        } else {
            // Arguments come from openDepartment, which only passes departments, so the title
            // branch normally runs.
            selectedRoom = (ZaltaVelBean) getArguments().getSerializable("bean");
            title = getArguments().getString("title");
            if (!selectedRoom.isRoom()) {
                titleText.setText(title + ">" + selectedRoom.getDepartmentName());
            }
            loadChildren(selectedRoom.getDepartmentId());
        }
        headerText.setText("\u9009\u62e9\u516c\u5171\u89c6\u8baf\u5ba4");
        closeButton.setText("\u5173\u95ed");
        closeButton.setTextColor(getResources().getColor(R.color.picture_color_white));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rooms are reported through the handler; departments open a child list instead.
        if (roomList.get(position).isRoom()) {
            selectedRoom = roomList.get(position);
            handler.sendEmptyMessage(2);
        } else {
            openDepartment(roomList.get(position));
        }
    }

    /**
     * Asks for departments filtered by senior_id equal to -1, stores the parsed result as the
     * session's root department id and sends message 0. An empty parse result or a non-200 reply
     * sends nothing, so the list stays empty without a toast; only a transport failure shows the
     * error.
     */
    public synchronized void loadDepartments() {
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getCompanyId()
                + "/departments/department_ids/search/";
        JSONObject jsonObject = new JSONObject();
        JSONArray filterType = new JSONArray();
        JSONArray filterValue = new JSONArray();
        // filter_type and filter_value are parallel arrays describing one filter.
        filterType.put("senior_id");
        filterValue.put(-1);
        try {
            jsonObject.put("filter_type", filterType);
            jsonObject.put("filter_value", filterValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<String, String>();
        OkHttpUtil.doPost(url, jsonObject.toString(), headers, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String res = response.body().string();
                    System.out.println(res);
                    String departmentJson = Parser.parseDepartmentF(res, response.code());
                    if (!"".equals(departmentJson)) {
                        UserSession.getInstance().setRootDepartmentId(departmentJson);
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    // The body is not read on this path, so the response is closed here.
                    response.close();
                }
            }
        });
    }

    /**
     * targetId becomes department_id in the request body. Results are appended to roomList, of which
     * the adapter receives a copy on refresh message 1, and the list is not cleared first.
     */
    public synchronized void loadChildren(int targetId) {
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getCompanyId()
                + "/departments/children_ids/";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmdid", "get_department");
            jsonObject.put("department_id", targetId);
            jsonObject.put("option", "room");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<String, String>();
        OkHttpUtil.doPost(url, jsonObject.toString(), headers, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check; a non-200 reply then ends here without
                // a refresh or a toast.
                String res = response.body().string();
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(res);
                        // An absent room_ids key throws and skips the whole response; an empty one
                        // skips addRooms, so the other room arrays are then not required.
                        JSONArray pids = jsonObject.getJSONArray("room_ids");
                        if (pids.length() > 0) {
                            addRooms(
                                    pids,
                                    jsonObject.getJSONArray("room_names"),
                                    jsonObject.getJSONArray("room_join_pwds"),
                                    jsonObject.getJSONArray("room_ctrl_pwds"),
                                    jsonObject.getJSONArray("room_cuids"),
                                    jsonObject.getJSONArray("room_types"),
                                    jsonObject.getJSONArray("room_max_calls"));
                        }
                        // department_names must be present even in a room-only reply;
                        // department_ids is read only when names exist.
                        JSONArray departmentNames = jsonObject.getJSONArray("department_names");
                        if (departmentNames.length() > 0) {
                            addDepartments(jsonObject.getJSONArray("department_ids"), departmentNames);
                        }
                        // Sent once, after rooms and then departments are appended, so rooms
                        // always come before departments in the list.
                        handler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
