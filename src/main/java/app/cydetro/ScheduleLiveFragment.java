/*
 * Shows the cached live schedules in a pull-to-refresh list and opens a detail screen for a tapped
 * entry. When the view is created, the list is first filled from whatever ScheduleCache already
 * holds. The fragment then asks the cache to reload and registers itself as the cache's listener.
 * Each completed reload calls refresh, which ends the pull animation and rebuilds the adapter from
 * the cache's current list, and pulling down starts another reload. When the view goes away the
 * listener slot is replaced, so later reloads no longer touch this fragment's views.
 */
package app.cydetro;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.booking.LiveDetailFragment;
import app.meeting.ScheduleCache;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.ScheduleLive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.pelrolin.R;
import com.pelrolin.util.ZjUtils;

/**
 * Acts as its own pull listener, row click listener and cache listener, and both the rows shown
 * and the click lookups come from the lives field.
 */
public class ScheduleLiveFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, ScheduleCache.ScheduleListener{
    /**
     * Same list object the cache returned and the adapter wraps, so a click position indexes the
     * rows on screen.
     */
    private List<ScheduleLive> lives;
    private PullToRefreshListView listView;
    private LiveListAdapter adapter;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Never reached, because onCreateView sets the mode to PULL_FROM_START and only pull-down
     * gestures fire.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Only starts the reload; the pull indicator is cleared later in refresh, when the cache
        // reports back.
        ScheduleCache.getInstance().loadLiveSchedules();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The cast requires the host context to be an Activity, otherwise attaching throws
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for showEmptyView and the adapter's row inflation, which both run after this method
        // returns.
        this.inflater = inflater;
        listView = new PullToRefreshListView(getActivity());
        listView.getRefreshableView().setDivider(null);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // Shows the cached data before the reload below, so the list is not blank while the cache
        // is loading.
        refreshList();
        ScheduleCache.getInstance().loadLiveSchedules();
        // From here on each completed cache reload calls refresh on this fragment.
        ScheduleCache.getInstance().setListener(this);
        return listView;
    }

    @Override
    public void onDestroyView() {
        // A no-op rather than null: a reload already queued still calls the listener.
        ScheduleCache.getInstance().setListener(() -> { });
        super.onDestroyView();
    }

    @Override
    public void refresh() {

        // Posting defers the end of the pull indicator to a later turn of the UI thread, while the
        // list is rebuilt right away.
        scheduleRefresh();
        refreshList();
    }

    private void scheduleRefresh() {

        listView.post(this::completeRefresh);

    }


    private long parseTimeMillis(String time) {

        // The Calendar starts at the current time, so an unparsable string yields now instead of
        // an exception.
        Calendar calendar = Calendar.getInstance();
        // Month may be one or two digits, the day two, and the time is 24-hour, matching the date
        // plus one space plus time built in getView.
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-M-dd HH:mm");

        Date start;
        try {
            start = formatter2.parse(time);
            calendar.setTime(start);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }

    private void completeRefresh() {
        listView.onRefreshComplete();
    }


    private void showEmptyView() {
        View empty = inflater.inflate(R.layout.view_empty_schedule, null);

        TextView tips = empty.findViewById(R.id.tv_empty_tips);

        // The pull-to-refresh view shows this layout whenever its adapter reports no rows.
        listView.setEmptyView(empty);
    }

    /**
     * An empty cache result also installs the empty view. In every case a new adapter wraps the
     * same list the cache returned.
     */
    private void refreshList() {
        lives = ScheduleCache.getInstance().getLiveSchedules();
        if (lives.size() == 0) {
            showEmptyView();
        }
        adapter = new LiveListAdapter(lives);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Click positions run one ahead of list indices here, so position 1 opens element 0.
        openLiveDetail(lives.get(position - 1));
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    /**
     * Pushes a detail fragment carrying the entry and hides the parent fragment rather than this
     * one, so the whole parent screen gives way; the back stack entry lets Back remove the detail
     * and show the parent again.
     */
    private void openLiveDetail(ScheduleLive live) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new LiveDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("live", live);
        fragment.setArguments(bundle);

        fragmentTransaction.hide(getParentFragment());
        fragmentTransaction.add(R.id.fragmentContainer, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Reads straight from the list it was given, so it shows exactly the list refreshList fetched
     * from the cache.
     */
    private class LiveListAdapter extends BaseAdapter {
        private List<ScheduleLive> lives;

        private LiveListAdapter(List<ScheduleLive> lives) {
            this.lives = lives;
        }

        @Override
        public int getCount() {
            return lives.size();
        }

        @Override
        public Object getItem(int position) {
            return lives.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ScheduleLive live = lives.get(position);
            if (convertView == null) {
                // A row view is inflated and its children looked up only once, then the holder on
                // its tag serves every reuse of that recycled view.
                convertView = inflater.inflate(R.layout.view_schedule_meet, parent, false);
                LiveViewHolder holder = new LiveViewHolder();
                holder.dateText = convertView.findViewById(R.id.tv_sm_date);
                holder.startTimeText = convertView.findViewById(R.id.tv_sm_begin_time);
                holder.endTimeText = convertView.findViewById(R.id.tv_sm_end_time);
                holder.themeText = convertView.findViewById(R.id.tv_sm_theme);
                holder.sipKeyText = convertView.findViewById(R.id.tv_sm_creator);
                holder.statusText = convertView.findViewById(R.id.tv_sm_status);
                holder.background = convertView.findViewById(R.id.view_background);
                convertView.setTag(holder);
            }

            LiveViewHolder holder = (LiveViewHolder) convertView.getTag();
            // Every row gets the same green background, whatever its status.
            holder.background.setBackgroundColor(getResources().getColor(R.color.green));
            final String displayDate = ZjUtils.dateFormat(live.getStartDate());
            holder.dateText.setText(displayDate);

            holder.startTimeText.setText(live.getStartTime());
            holder.endTimeText.setText(live.getEndTime());
            holder.themeText.setText(live.getTheme());
            holder.sipKeyText.setText(getString(R.string.live_sn) + live.getSipkey());

            // Date and time are joined with one space to fit the pattern in parseTimeMillis.
            String startTimeStr = live.getStartDate() + " " + live.getStartTime();
            String endTimeStr = live.getEndDate() + " " + live.getEndTime();
            long startTime = parseTimeMillis(startTimeStr);
            long endTime = parseTimeMillis(endTimeStr);
            // Only a time strictly between start and end counts as in progress; the exact start
            // and end instants fall to the else branch.
            if (System.currentTimeMillis() > startTime && System.currentTimeMillis() < endTime) {
                holder.statusText.setText("");
                holder.statusText.setTextColor(getResources().getColor(R.color.green));
            } else {
                holder.statusText.setText("");
            }

            // The date header shows only on the first row of a run of equal start dates: dates A,
            // A, B show it on rows 0 and 2 and hide it on row 1, which relies on same-date rows
            // being adjacent.
            if (position > 0 && lives.get(position).getStartDate().equals(lives.get(position - 1).getStartDate())) {
                holder.dateText.setVisibility(View.GONE);
            } else {
                holder.dateText.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private class LiveViewHolder {
            private TextView dateText;
            private TextView startTimeText;
            private TextView endTimeText;
            private TextView themeText;
            private TextView sipKeyText;
            private TextView statusText;
            private ImageView background;
        }
    }

}
