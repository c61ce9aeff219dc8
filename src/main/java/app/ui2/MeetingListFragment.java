/*
 * Shows the cached meeting list and opens a detail screen for a tapped meeting. onCreateView wires
 * the back button and the list, then loadMeetings reads the list from MeetingRecordCache and
 * either attaches MeetingAdapter or shows an empty view. The fragment and its adapter hold the
 * same list reference, so the position onItemClick receives indexes the same entry that row
 * displays. Tapping a row replaces the container with MeetingInfoFragment and adds that step to
 * the back stack.
 */
package app.ui2;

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

import app.meeting.MeetingRecordCache;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.Meeting;

import java.util.List;

public class MeetingListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Kept from onCreateView so showEmptyView can inflate the empty layout later; it is assigned
     * before loadMeetings runs for that reason.
     */
    private LayoutInflater inflater;


    private TextView titleView;
    private ListView listView;

    private MeetingAdapter adapter;
    private List<Meeting> meetings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        // 使用inflate方法将布局文件转成View对象
        View view = inflater.inflate(R.layout.fragment_meeting_list, container, false);

        // 返回按钮
        view.findViewById(R.id.meetingListBack).setOnClickListener(this);
        // 会议列表
        listView = view.findViewById(R.id.meetingList);
        listView.setOnItemClickListener(this);

        // 标题
        titleView = view.findViewById(R.id.listTitle);// 标题
        // Runs only after listView is found, because both branches of loadMeetings use it.
        loadMeetings();
        return view;
    }

    // 没有数据时
    private void showEmptyView() {
        // Inflated without a parent and then added to the list's parent by hand, because
        // setEmptyView only switches visibility and does not place the view in the hierarchy.
        View emptyView = inflater.inflate(R.layout.meeting_list_empty_view, null);
        TextView textView = emptyView.findViewById(R.id.emptyText);
        textView.setText(R.string.no_data);
        ViewGroup parent = (ViewGroup) listView.getParent();
        parent.addView(emptyView);
        // With no adapter set, AdapterView treats the list as empty, hides the ListView and shows
        // this view instead.
        listView.setEmptyView(emptyView);
    }

    private void openMeetingDetail(Meeting meeting) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The first pair animates the forward transaction; the second pair runs when the back
        // stack is popped.
        transaction.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out,
                R.anim.fragment_left_in, R.anim.fragment_left_out);
        Fragment fragment = new MeetingInfoFragment();
        Bundle bundle = new Bundle();
        // Two arguments go to the detail fragment: the meeting's address under "meetnum" and the
        // whole serialized Meeting under "com/pelrolin/bean", so the receiver must read these
        // exact keys.
        bundle.putString("meetnum", meeting.getAddr());// 当前会议的号码
        bundle.putSerializable("com/pelrolin/bean", meeting);
        fragment.setArguments(bundle);

        transaction.replace(R.id.fragmentContainer, fragment);
        // Adding to the back stack lets a later popBackStack bring this list fragment back.
        transaction.addToBackStack(null);
        transaction.commit();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.meetingListBack) {
            // Pops the top back stack entry, then passes false to the main activity singleton's
            // setBottomBarVisible.
            getActivity().getSupportFragmentManager().popBackStack();
            ZjMainActivity.getInstance().setBottomBarVisible(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        meetings.get(position).getAddr();
        openMeetingDetail(meetings.get(position));
    }

    /**
     * 加载会议列表
     */
    private void loadMeetings() {
        meetings = MeetingRecordCache.getInstance().getMeetings();
        // An empty cache leaves adapter null, so there are no rows and onItemClick cannot fire.
        if (meetings.size() == 0) {
            showEmptyView();
        } else {
            adapter = new MeetingAdapter(meetings);
            listView.setAdapter(adapter);
        }
    }


    private class MeetingAdapter extends BaseAdapter {

        private List<Meeting> meetingList;

        private MeetingAdapter(List<Meeting> meetingList) {
            this.meetingList = meetingList;
        }

        @Override
        public int getCount() {
            return meetingList.size();
        }

        @Override
        public Object getItem(int position) {
            return meetingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, since entries carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Meeting item = meetingList.get(position);
            ViewHolder holder;
            // Row recycling: a new row is inflated and its subviews are looked up once, with the
            // holder stored as the view tag; a recycled convertView gets its holder back from the
            // tag without new findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.meeting_list_item, parent, false);
                holder.iconView = convertView.findViewById(R.id.icon);

                holder.statusView = convertView.findViewById(R.id.status);
                holder.maxSquareView = convertView.findViewById(R.id.maxSquare);
                holder.addrView = convertView.findViewById(R.id.address);
                holder.descView = convertView.findViewById(R.id.desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Visibility and icon are set on every bind, not only on inflate, so a recycled row
            // ends in the same state as a fresh one.
            holder.statusView.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.drawable.ic_launcher_round);
            holder.maxSquareView.setVisibility(View.VISIBLE);
            holder.addrView.setVisibility(View.VISIBLE);
            holder.descView.setVisibility(View.VISIBLE);


            // Each label comes from a string resource joined with a full-width colon; for example,
            // a max square of 50 shows as the label, then "：", then 50.
            holder.maxSquareView.setText(getString(R.string.max_square) + "：" + item.getMaxSquare());
            holder.descView.setText(item.getDesc());
            holder.addrView.setText(getString(R.string.address) + "：" + item.getAddr());

            return convertView;
        }
    }

    /**
     * Caches one row's subviews for getView and is stored as that row's tag.
     */
    private class ViewHolder {

        private ImageView iconView;// logo
        private TextView statusView;// 状态
        private TextView maxSquareView;// 会议人数
        private TextView descView;// 会议描述
        private TextView addrView;// 会议号码

    }

}
