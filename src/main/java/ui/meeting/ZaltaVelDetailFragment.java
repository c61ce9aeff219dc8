/*
 * Shows one room's name, number and capacity and offers three actions. Join reports the room to
 * the controller through the handler. Select hides this page under a new ZaltaVelListFragment, and
 * close calls controller.close. showRoom fills the texts, so it must run after onCreateView has
 * found the views.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.zaltavel.RoomSelectListener;

import com.pelrolin.bean.ZaltaVelBean;

public class ZaltaVelDetailFragment extends Fragment implements View.OnClickListener{

    private RelativeLayout selectRoomLayout;
    private RelativeLayout joinLayout;
    private RelativeLayout closeLayout;

    private TextView nameView;
    private TextView sipkeyView;
    private TextView capacityView;

    private ZaltaVelBean room;
    private RoomSelectListener controller;

    /**
     * Message 0 reports the room last passed to showRoom, and 1 shows the network toast. Join goes
     * through this queue, so the report runs after the click handler has returned.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    controller.onRoomSelected(room);
                    break;
                case 1:
                    Toast.makeText(getActivity(),getString(R.string.netNotWork),Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meeting_room_detail, container, false);
        nameView = view.findViewById(R.id.name);
        sipkeyView = view.findViewById(R.id.id);
        capacityView = view.findViewById(R.id.capacity);

        selectRoomLayout = view.findViewById(R.id.select_room_layout);
        joinLayout = view.findViewById(R.id.join_layout);
        closeLayout = view.findViewById(R.id.closeLayout);
        closeLayout.setOnClickListener(this);
        selectRoomLayout.setOnClickListener(this);
        joinLayout.setOnClickListener(this);

        return view;
    }

    public void setController(RoomSelectListener controller) {
        this.controller = controller;
    }

    /**
     * Keeps the bean for a later join and writes its fields into the views, which stay null until
     * onCreateView has run.
     */
    public void showRoom(ZaltaVelBean room) {
        this.room = room;
        nameView.setText(room.getpDesc());
        capacityView.setText(getString(R.string.max_square) + "：" + this.room.getMaxSquare());
        sipkeyView.setText(getString(R.string.roomNum) + "：" + this.room.getSipkey());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_room_layout:
                showRoomList();
                break;
            case R.id.join_layout:
                handler.sendEmptyMessage(0);
                break;
            case R.id.closeLayout:
                controller.close();
                break;
        }
    }


    /**
     * Hides this page rather than removing it, and adds the list into R.id.frameLayout on the back
     * stack, so Back pops the list and shows this page again with its room intact. The list gets
     * the same controller, so a pick made there reaches the same listener.
     */
    private void showRoomList() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ZaltaVelListFragment roomListFragment = new ZaltaVelListFragment();
        roomListFragment.setController(controller);
        ft.hide(this);
        ft.add(R.id.frameLayout, roomListFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

}
