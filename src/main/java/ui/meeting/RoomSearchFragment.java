/*
 * Lets the user type a key and, on Enter, lists the first room in allRooms whose sipkey or pDesc
 * contains it, or shows a no-result text when none does. allRooms is whatever list setAllRooms was
 * given. filteredRooms holds the single match and is the list that both the adapter and
 * onItemClick index. Tapping the row reports that room to the controller, and the back button pops
 * this page off the back stack.
 */
package ui.meeting;

import com.pelrolin.R;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import app.zaltavel.RoomSelectListener;

import com.pelrolin.bean.ZaltaVelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议室搜索界面
 */
public class RoomSearchFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener {

    /**输入框*/
    private EditText searchInput;
    /**搜索结果的列表*/
    private ListView resultList;
    /**返回按钮*/
    private TextView backView;
    /**清除按钮*/
    private ImageView clearView;
    /**全部的会议室*/
    private List<ZaltaVelBean> allRooms = new ArrayList<ZaltaVelBean>();
    /** 搜索到的会议室*/
    private List<ZaltaVelBean> filteredRooms = new ArrayList<ZaltaVelBean>();
    private SearchResultAdapter adapter;
    private TextView emptyView;
    private ZaltaVelBean selectedRoom;
    private RoomSelectListener controller;

    /**
     * Message 4 shows every room in allRooms, 5 reports selectedRoom to the controller, and 6
     * shows the network toast. Each runs on the thread whose looper was current when the fragment
     * was built.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    adapter.setRooms(allRooms);
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    controller.onRoomSelected(selectedRoom);
                    break;
                case 6:
                    Toast.makeText(getActivity(),getString(R.string.netNotWork),Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void setController(RoomSelectListener controller) {
        this.controller = controller;
    }

    /**
     * The list is kept by reference, not copied, so rooms the caller adds to it later are searched
     * too.
     */
    public void setAllRooms(List<ZaltaVelBean> allRooms) {
        this.allRooms = allRooms;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meeting_room_search, container, false);
        searchInput = view.findViewById(R.id.editView);
        backView = view.findViewById(R.id.cancelView);
        clearView = view.findViewById(R.id.clearView);
        resultList = view.findViewById(R.id.search_result_list);
        // The adapter starts on filteredRooms itself, so clearing or refilling that list changes
        // what the adapter reports even before notifyDataSetChanged.
        adapter = new SearchResultAdapter(filteredRooms);
        emptyView = view.findViewById(R.id.empty);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(this);
        backView.setOnClickListener(this);
        clearView.setOnClickListener(this);

        setupSearchInput();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // position indexes filteredRooms, the same list onSearchKey last gave the adapter, so the
        // tapped row and the reported room match.
        selectedRoom = filteredRooms.get(position);
        controller.onRoomSelected(selectedRoom);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clearView:
                // Emptying the text leaves the last result shown; only the next Enter replaces it.
                searchInput.setText("");
                break;
            case R.id.cancelView:
                // Popping reverses the transaction that added this page, which removes it and
                // shows again the fragment that transaction hid.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    private void setupSearchInput() {
        searchInput.setOnKeyListener((view, keyCode, event) -> onSearchKey(view, keyCode, event));

        // Focus is requested 500 ms later through the input's own message queue, after
        // onCreateView has returned.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
            }
        }, 500);
    }

    /**
     * Searches only on the Enter key's down event, so the matching up event does not search a
     * second time, and an empty input does nothing. It always returns false, leaving the key event
     * unconsumed for other handlers such as the input itself.
     */
    private boolean onSearchKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!"".equals(searchInput.getText().toString())) {
                // filteredRooms is emptied first, so a miss leaves no stale row behind the
                // no-result text.
                filteredRooms.clear();
                int index = findRoomIndex(searchInput.getText().toString());
                // Example: with sipkeys "8120" and "1201" and key "12", index 0 is returned and
                // only the first room is listed, although both contain the key.
                if (index==-1) {
                    showEmptyState();
                } else {
                    // The list is made visible again here because showEmptyState hides it on a
                    // miss.
                    resultList.setVisibility(View.VISIBLE);
                    filteredRooms.add(allRooms.get(index));
                    adapter.setRooms(filteredRooms);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        return false;
    }

    /**
     * Returns the index of the first room, in list order, whose sipkey or pDesc contains key as a
     * case-sensitive substring, or -1 when none does or allRooms is empty.
     */
    private int findRoomIndex(String key) {
        for (int i=0;i<allRooms.size();i++) {
            if (allRooms.get(i).getSipkey().contains(key) || allRooms.get(i).getpDesc().contains(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * filteredRooms was already cleared by the caller, so only the text and the list's visibility
     * change here.
     */
    private void showEmptyState() {
        emptyView.setText(getString(R.string.meet_room_no_result));
        resultList.setVisibility(View.GONE);
    }

    /**
     * Shows one of two row forms per bean: a room row with name, number and capacity, or a
     * department row with only its name. Rows are recycled through a ViewHolder kept in each
     * view's tag.
     */
    private class SearchResultAdapter extends BaseAdapter {

        private List<ZaltaVelBean> rooms;

        public SearchResultAdapter(List<ZaltaVelBean> rooms) {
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
            // A new row is inflated only when no recycled one is offered, and its views are cached
            // in the tag so later binds skip findViewById.
            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.meeting_room_search_item, parent, false);
                viewHolder.iconView = convertView.findViewById(R.id.deptHeadView);
                viewHolder.deptNameView = convertView.findViewById(R.id.deptNameView);
                viewHolder.capacityView = convertView.findViewById(R.id.capacity);
                viewHolder.sipkeyView = convertView.findViewById(R.id.id);
                viewHolder.nameView = convertView.findViewById(R.id.name);
                viewHolder.headerView = convertView.findViewById(R.id.headerView);
                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // Each branch sets the visibility of every field it uses, because a recycled row still
            // carries the settings of the bean it showed before.
            if (room.isRoom()) {
                // isShowHead decides whether this row carries the public-rooms section header
                // above it.
                if (room.isShowHead()) {
                    viewHolder.headerView.setVisibility(View.VISIBLE);
                    viewHolder.headerView.setText(getString(R.string.meet_room_public_rooms));
                } else {
                    viewHolder.headerView.setVisibility(View.GONE);
                }
                viewHolder.deptNameView.setVisibility(View.GONE);
                viewHolder.iconView.setImageResource(R.mipmap.ic_room);
                viewHolder.capacityView.setVisibility(View.VISIBLE);
                viewHolder.sipkeyView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setVisibility(View.VISIBLE);
                viewHolder.capacityView.setText(getString(R.string.max_square) + "：" + room.getMaxSquare());
                viewHolder.nameView.setText(room.getpDesc());
                viewHolder.sipkeyView.setText(getString(R.string.roomNum) + "：" + room.getSipkey());
            } else {
                // Beans that are not rooms get the my-rooms header and show only the department
                // name with the department icon.
                if (room.isShowHead()) {
                    viewHolder.headerView.setVisibility(View.VISIBLE);
                    viewHolder.headerView.setText(getString(R.string.my_meet_room));
                } else {
                    viewHolder.headerView.setVisibility(View.GONE);
                }
                viewHolder.capacityView.setVisibility(View.GONE);
                viewHolder.sipkeyView.setVisibility(View.GONE);
                viewHolder.nameView.setVisibility(View.GONE);
                viewHolder.deptNameView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageResource(R.drawable.ic_mr_dept);
                viewHolder.deptNameView.setText(room.getDepartmentName());
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView iconView;
            private TextView deptNameView;
            private TextView capacityView;
            private TextView sipkeyView;
            private TextView nameView;
            private TextView headerView;
        }
    }
}
