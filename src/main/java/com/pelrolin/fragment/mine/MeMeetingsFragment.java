/*
 * Lists the meeting rooms held by MeFetchManager and opens a room's detail page when it is tapped.
 * The list is read once when the view is created: an empty list gets an inflated placeholder
 * registered as the ListView's empty view, and otherwise the rows are bound through
 * MeetingsAdapter. Tapping a row puts a MeetInfoFragment on the back stack with the same "meetnum"
 * and "bean" argument keys that MeFragment uses. Back pops this page and calls
 * setBottomBarVisible(false).
 */
package com.pelrolin.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.parser.Meeting;

import java.util.List;

public class MeMeetingsFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ListView listView;
    private TextView tvTitle;
    private MeetingsAdapter mAdapter;
    /**
     * This is the same list object the adapter binds, so a clicked row position indexes this field
     * directly.
     */
    private List<Meeting> data;
    private LayoutInflater mInflater;

    public MeMeetingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.me_meetings, container,
                false);
        View backView = view.findViewById(R.id.meetings_back);
        backView.setOnClickListener(this);
        listView = view.findViewById(R.id.meetings_list);
        listView.setOnItemClickListener(this);
        tvTitle= view.findViewById(R.id.tv_title_my_room);
        showMeetings();
        return view;
    }

    private void showMeetings() {
        List<Meeting> meetings = MeFetchManager.getInstance().getMeetings();
        this.data = meetings;
        // With no meetings, no adapter is set at all, and the empty view alone carries the
        // message.
        if (meetings.size() == 0) {
            showEmptyViews();
        } else {
            mAdapter = new MeetingsAdapter(meetings);
            listView.setAdapter(mAdapter);
        }
    }

    //没数据显示的顶层view
    private void showEmptyViews() {
        // The placeholder is inflated without a parent, so it must be added to the list's parent
        // by hand. setEmptyView then makes the ListView hide itself and show the placeholder while
        // its adapter is null or empty.
        View viewEmpty = mInflater.inflate(R.layout.search_empty, null);
        TextView emptyTv = viewEmpty.findViewById(R.id.empty_tv);
        emptyTv.setText(R.string.meeting_no_meeting);
        ViewGroup viewGroup = (ViewGroup) listView.getParent();
        viewGroup.addView(viewEmpty);
        listView.setEmptyView(viewEmpty);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meetings_back:
                getActivity().getSupportFragmentManager().popBackStack();
                // Passes false here, the same value MeFragment.onResume sets, since the pop
                // returns to that side of the navigation.
                ZjMainActivity.getInstance().setBottomBarVisible(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String meetNum = data.get(position).getAddr();
        // Positions come straight from the adapter, which binds this same list, so the Meeting
        // passed on is the row that was tapped.
        showMeetInfoFragment(data.get(position));
    }

    /**
     * 进入会议详情
     * @param meeting 选中的会议室
     */
    private void showMeetInfoFragment(Meeting meeting) {
        // Uses the same argument keys and animations as MeFragment.showMeetInfoFragment, so
        // MeetInfoFragment receives identical input from either entry point.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out, R.anim.pop_left_in, R.anim.pop_right_out);

        MeetInfoFragment meetInfoFragment = new MeetInfoFragment();

        Bundle bundle = new Bundle();
        bundle.putString("meetnum",meeting.getAddr());
        bundle.putSerializable("bean", meeting);
        meetInfoFragment.setArguments(bundle);

        ft.replace(R.id.fragmentContainer, meetInfoFragment);
        ft.addToBackStack(null);
        ft.commit();
    }
    /**
     * Binds each Meeting to a reusable row: the capacity, the description and the meeting address
     * as its number.
     */
    private class MeetingsAdapter extends BaseAdapter {
        private List<Meeting> data;

        private MeetingsAdapter(List<Meeting> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id; no stable id is taken from the Meeting.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Meeting meeting = data.get(position);
            // New rows are inflated once and their child views cached in a ViewHolder tag;
            // recycled rows skip both steps.
            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(MeMeetingsFragment.this.getActivity()).inflate(
                        R.layout.meet_room_choose_item, parent, false);
                viewHolder.ivRoomIcon = convertView.findViewById(R.id.ivRoomIcon);
                viewHolder.tvDepartmentName = convertView.findViewById(R.id.tvDepartmentName);
                viewHolder.tvZaltaVelContain = convertView.findViewById(R.id.tvZaltaVelContain);
                viewHolder.tvZaltaVelNum = convertView.findViewById(R.id.tvZaltaVelNum);
                viewHolder.tvZaltaVelName = convertView.findViewById(R.id.tvZaltaVelName);
                convertView.setTag(viewHolder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Visibility and the icon are reset on every bind, not just when the row is created,
            // so a recycled row never carries over earlier state.
            holder.tvDepartmentName.setVisibility(View.GONE);
            holder.ivRoomIcon.setImageResource(R.drawable.icon_zaltavel);
            holder.tvZaltaVelContain.setVisibility(View.VISIBLE);
            holder.tvZaltaVelNum.setVisibility(View.VISIBLE);
            holder.tvZaltaVelName.setVisibility(View.VISIBLE);
            holder.tvZaltaVelContain.setText(getString(R.string.meeting_volume) + "："+ meeting.getMaxSquare());
            holder.tvZaltaVelName.setText(meeting.getDesc());
            holder.tvZaltaVelNum.setText(getString(R.string.meeting_number) + "："+ meeting.getAddr());
            return convertView;
        }
    }

    /**
     * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    private class ViewHolder {
        private ImageView ivRoomIcon;
        private TextView tvDepartmentName;
        private TextView tvZaltaVelContain;
        private TextView tvZaltaVelNum;
        private TextView tvZaltaVelName;
    }


}
