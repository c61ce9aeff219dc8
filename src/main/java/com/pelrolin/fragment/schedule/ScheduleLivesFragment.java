/*
 * Lists scheduled live sessions in a pull-to-refresh list, taking them from the shared
 * ScheduleManager singleton instead of loading them itself. onCreateView shows the entries the
 * manager already holds, asks it to fetch, and registers this fragment as its refresh listener.
 * Each refresh callback ends in showMeets, which rebuilds the adapter from the manager's current
 * list, and a pull-down starts another fetch. A tapped row opens a detail fragment on top of the
 * parent fragment. MeetsAdapter formats each entry, hides repeated dates and marks entries whose
 * time span contains the current time.
 */
package com.pelrolin.fragment.schedule;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.manager.ScheduleManager;
import com.pelrolin.parser.ScheduleLive;
import com.pelrolin.util.ZjUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleLivesFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, ScheduleManager.ScheduleLivesRefreshListener {

    private Activity mActivity;
    private PullToRefreshListView listView;
    private LayoutInflater mInflater;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    private MeetsAdapter mAdapter;
    private List<ScheduleLive> data;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        // The list is built in code and returned as the fragment's whole view; with the divider
        // removed, the row layout draws its own separation.
        listView = new PullToRefreshListView(getActivity());
        listView.getRefreshableView().setDivider(null);
        // PULL_FROM_START allows only the pull-down gesture, which is why onPullUpToRefresh can
        // stay empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // Cached entries are shown at once; the fetched ones arrive later through
        // onScheduleLivesRefreshed.
        showMeets();
        ScheduleManager.getInstance().fetchScheduleLivesHelper();
        ScheduleManager.getInstance().setScheduleLivesRefreshListener(this);
        return listView;
    }

    @Override
    public void onDestroyView() {
        // A no-op rather than null: a refresh message already queued still calls the listener.
        ScheduleManager.getInstance().setScheduleLivesRefreshListener(() -> { });
        super.onDestroyView();
    }

    private void showMeets() {
        data = ScheduleManager.getInstance().getScheduleLives();
        // With no entries the empty view is set and an adapter over the empty list replaces any old one.
        if (data.size() == 0) {
            showEmptyViews();
            mAdapter = new MeetsAdapter(data);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter = new MeetsAdapter(data);
            listView.setAdapter(mAdapter);
        }
    }

    private void showEmptyViews() {
        View emptyView = mInflater.inflate(R.layout.search_empty, null);
        TextView tv = emptyView.findViewById(R.id.empty_tv);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position runs one ahead of the data index, so position 1 opens data.get(0);
        // data is the list last read in showMeets, the same one the adapter shows.
        ScheduleLive scLive = data.get(position-1);
        showScLiveDetailFragment(scLive);
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    private void showScLiveDetailFragment(ScheduleLive scLive) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ScLiveDetailFragment fragment = new ScLiveDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("live", scLive);
        fragment.setArguments(args);
        // The parent is hidden rather than replaced, so it keeps its state, and addToBackStack
        // lets Back remove the detail fragment and show the parent again.
        ft.hide(getParentFragment());
        ft.add(R.id.fragmentContainer, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void endRefreshing() {
        // onRefreshComplete is posted to the list view's queue so it runs on the UI thread after
        // the current work finishes.
        listView.post(() -> listView.onRefreshComplete());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        ScheduleManager.getInstance().fetchScheduleLivesHelper();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * The spinner is stopped before the rebind, so it stops even when the refreshed list is empty.
     */
    @Override
    public void onScheduleLivesRefreshed() {
        endRefreshing();
        showMeets();
    }

    /**
     * Parses "yyyy-M-dd HH:mm" (month one or two digits, day, hour and minute two digits) in the
     * default time zone; on a parse failure the stack trace is printed and the calendar still
     * holds the moment of the call, which is then returned.
     */
    private long getMillis(String date) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-M-dd HH:mm");
        try {
            Date dt = sf.parse(date);
            calendar.setTime(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }

    /**
     * The adapter keeps the list it is given and reads it on every call, so showMeets makes a new
     * adapter for each new list.
     */
    private class MeetsAdapter extends BaseAdapter {

        private List<ScheduleLive> data;

        private MeetsAdapter(List<ScheduleLive> data) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScheduleLive scheduleLive = data.get(position);
            ViewHolder holder;
            // Views are looked up only when a new row is inflated; a recycled row gets its holder
            // back from the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.schedule_list_cell, parent, false);
                holder.date = convertView.findViewById(R.id.schedule_date);
                holder.startTime = convertView.findViewById(R.id.schedule_startTime);
                holder.endTime = convertView.findViewById(R.id.schedule_endTime);
                holder.theme = convertView.findViewById(R.id.schedule_theme);
                holder.msg = convertView.findViewById(R.id.schedule_msg);
                holder.tvMeetOrLive = convertView.findViewById(R.id.tvMeetOrLive);
                holder.iv = convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.iv.setBackgroundColor(getResources().getColor(R.color.zj_participants_green_bg));
            String date = ZjUtils.dateFormat(scheduleLive.getStartDate());
            holder.date.setText(date);
            holder.startTime.setText(scheduleLive.getStartTime());
            holder.endTime.setText(scheduleLive.getEndTime());
            holder.theme.setText(scheduleLive.getTheme());

            // The SIP key is appended directly to the meeting-room label, with no separator added
            // here.
            holder.msg.setText(getString(R.string.schedule_meet_room)+scheduleLive.getSipkey());
            String start = scheduleLive.getStartDate() + " " + scheduleLive.getStartTime();
            String end = scheduleLive.getEndDate() + " " + scheduleLive.getEndTime();
            long millisStart = getMillis(start);
            long millisEnd = getMillis(end);
            long millisCurrent = System.currentTimeMillis();
            // A row counts as in progress only when now lies strictly after the start and before
            // the end; only then is the green color applied, and the text is set to the empty
            // string in both branches.
            if (millisCurrent > millisStart && millisCurrent < millisEnd) {
                holder.tvMeetOrLive.setText("");
                holder.tvMeetOrLive.setTextColor(getResources().getColor(R.color.zj_participants_green_bg));
            } else {
                holder.tvMeetOrLive.setText("");
            }

            // The date shows only on the first row of a run that shares a start date: with start
            // dates A, A, B it shows on rows 0 and 2 and is hidden on row 1. The raw start-date
            // strings are compared, not the formatted ones.
            if (position > 0 && data.get(position).getStartDate().equals(data.get(position-1).getStartDate())) {
                holder.date.setVisibility(View.GONE);
            } else {
                holder.date.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView date;
            private TextView startTime;
            private TextView endTime;
            private TextView theme;
            private TextView msg;
            private TextView tvMeetOrLive;
            private ImageView iv;
        }
    }

}
