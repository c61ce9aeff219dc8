/*
 * Lists the current account's meetings in a pull-to-refresh list and fetches them over HTTP each
 * time the fragment resumes or is pulled down. The OkHttp callback parses the response on a worker
 * thread, then hands the result to mHandler, which refills dataAll, sorts it and calls showMeets
 * on the handler's thread. showMeets pushes a serialized copy of dataAll into MeetsAdapter, so the
 * adapter never shares the list the network callback refills. A tapped meeting is passed to the
 * FatherFragment given through setFragment.
 */
package com.pelrolin.fragment.schedule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.schedule.enterprise_schedule.FatherFragment;
import com.pelrolin.fragment.schedule.enterprise_schedule.IUpdateDate;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleMeet;
import com.pelrolin.util.ZjUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ScheduleMeetsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, IUpdateDate {

    private Activity mActivity;
    private PullToRefreshListView listView;
    private LayoutInflater mInflater;
    /**
     * Master list of fetched meetings; it is changed only in runnables and messages run by
     * mHandler, and it reaches the adapter only as a copy made by setData.
     */
    private List<ScheduleMeet> dataAll = new ArrayList<>();
    private MeetsAdapter mAdapter;
    private FatherFragment fatherFragment;
    /**
     * These are the message codes for mHandler: UPDATE_VIEW sorts and redisplays, and
     * UPDATE_ADAPTER_NULL is sent when onResponse found no adapter.
     */
    private final int UPDATE_VIEW = 0;
    private final int UPDATE_ADAPTER_NULL = 1;

    public ScheduleMeetsFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        listView = new PullToRefreshListView(getActivity());
        listView.getRefreshableView().setDivider(null);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // A recreated view starts blank: dataAll is emptied and an empty adapter is set, so
        // showMeets shows the empty view until the fetch started in onResume delivers entries.
        dataAll.clear();
        mAdapter = new MeetsAdapter(new ArrayList<>());
        listView.setAdapter(mAdapter);
        showMeets();
        return listView;
    }

    /**
     * Collections.sort uses ScheduleMeet's natural ordering; it runs from the handler before
     * showMeets, so the adapter copy is taken in sorted order.
     */
    public void Sort() {
        Collections.sort(dataAll);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch runs on every resume, so the list reloads each time the fragment becomes
        // active again.
        fetchScheduleMeets();
    }

    public void setFragment(FatherFragment fatherFragment) {
        this.fatherFragment = fatherFragment;
    }

    /**
     * A Handler built with no Looper argument is bound to the looper of the thread that creates
     * the fragment. The runnables and messages posted from onResponse run there in the order they
     * were sent.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_ADAPTER_NULL:
                    // The listView field is replaced by a new list built from the main activity
                    // instance and bound to the adapter that onResponse created.
                    listView = new PullToRefreshListView(ZjMainActivity.getInstance());
                    listView.setAdapter(mAdapter);
                    break;
                case UPDATE_VIEW:
                    Sort();
                    showMeets();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void showMeets() {
        // The spinner is stopped first, so it stops whichever branch runs.
        endRefreshing();
        Log.d("scheduleMeets", "showMeets: "+dataAll);
        // There are three cases: no meetings shows the empty view and clears the adapter; no
        // adapter yet installs an empty one, and entries appear on a later call; otherwise the
        // adapter receives a fresh copy.
        if (dataAll.size() == 0) {
            showEmptyViews();
            if (mAdapter != null) {
                mAdapter.setData(dataAll);
            }
        }else if(mAdapter==null) {
            Log.d("showMeets", "showMeets: true");
            mAdapter = new MeetsAdapter(new ArrayList<>());
            listView.setAdapter(mAdapter);
        } else {
            Log.d("showMeets", "showMeets: false");
            // Any exception thrown by setData is logged and dropped, so a failed update does not
            // escape from the handler.
            try {
                mAdapter.setData(dataAll);
            } catch (Exception e) {
                Log.d("Exception", "showMeets: "+e.getMessage());
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void showEmptyViews() {
        View emptyView = mInflater.inflate(R.layout.search_empty, null);
        // listView is null after onDestroyView, and a late response can still reach this method.
        if (listView != null) {
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position runs one ahead of the data index, so position 1 opens dataAll.get(0).
        ScheduleMeet meet = dataAll.get(position-1);
        if (fatherFragment != null) {
            fatherFragment.showScCydeTroFragment(meet);
            ZjMainActivity.getInstance().setBottomBarVisible(true);
        } else {
            Log.d("ScheduleMeet", "onItemClick: fatherFragment == null");
        }
    }

    private void endRefreshing() {
        // Both checks are needed because the fragment can be detached, or onDestroyView can null
        // listView between the post and the run; the inner check covers the second case.
        if (isAdded()) {
            if (listView != null) {
                listView.post(() -> {
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }
                });
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        fetchScheduleMeets();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }


    private void fetchScheduleMeets() {
        // URL_SCHEDULE_MEETS is a format template filled with the account alias; the session id
        // goes in the map passed to OkHttpUtil.doGet.
        String url = String.format(Locale.getDefault(), Protocol.URL_SCHEDULE_MEETS, ZjPreferences.instance().getAccountAlias());
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", ZjPreferences.instance().getSessionId());
        OkHttpUtil.doGet(url, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the spinner is stopped, on mHandler's thread; dataAll and the
                // adapter keep their old contents.
                mHandler.post(() -> endRefreshing());
            }

            // Runs on an OkHttp worker thread. dataAll is emptied and refilled on the main thread
            // before UPDATE_VIEW, so a failed parse leaves the list empty rather than holding the
            // previous entries.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ArrayList<ScheduleMeet> data = new ArrayList<ScheduleMeet>();
                String s = response.body().string();
                // The parser fills the local list; its contents are copied into dataAll only when
                // the result reports success.
                Parser.ParsedResult result = Parser.parseScheduleMeets(s, response.code(), data);
                mHandler.post(() -> {
                    if (ScheduleMeetsFragment.this.dataAll == null) {
                        ScheduleMeetsFragment.this.dataAll = new ArrayList<>();
                    } else {
                        ScheduleMeetsFragment.this.dataAll.clear();
                    }
                    if (result.isSuccess()) {
                        ScheduleMeetsFragment.this.dataAll.addAll(data);
                    }
                });
                //线程更新
                if (mAdapter!=null) {
                    // The refill runnable was posted to the same handler just before, so
                    // UPDATE_VIEW is handled after dataAll has been refilled. mAdapter is read
                    // here on the worker thread.
                    mHandler.sendEmptyMessage(UPDATE_VIEW);
                }else {
                    mAdapter = new MeetsAdapter(dataAll);
                    mHandler.sendEmptyMessage(UPDATE_ADAPTER_NULL);
                }
            }
        });
    }

    //深拷贝
    public static<E> List<E> deepCopy(List<E> src) {
        // Copies the list by a Java serialization round trip, so every element must be
        // Serializable. Any failure prints the stack trace and returns a new empty list, which
        // leaves the caller with no entries instead of an exception.
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            // The result is cast unchecked and assumed to be a list of E.
            List dest = (List) in.readObject();
            return dest;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  new ArrayList<>();
    }

    /**
     * The adapter owns its own list, and outside the constructor that list is filled only through
     * setData.
     */
    private class MeetsAdapter extends BaseAdapter {

        private List<ScheduleMeet> data;

        private MeetsAdapter(List<ScheduleMeet> data) {
            this.data = data;
        }

        private void setData(List<ScheduleMeet> data) {
            this.data.clear();
            // The adapter holds a serialized copy, not dataAll itself, so a later refill of dataAll
            // does not change the list the ListView reads until setData runs again. setData itself
            // clears and notifies, so it must run on the main thread.
            List<ScheduleMeet> sms = deepCopy(data);
            this.data.addAll(sms);
            notifyDataSetChanged();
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
            ScheduleMeet meet = data.get(position);
            ViewHolder holder;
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
                holder.ivLine = convertView.findViewById(R.id.iv_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String date = ZjUtils.dateFormat(meet.getStartDate());
            holder.iv.setBackgroundColor(getResources().getColor(R.color.contact_blue));
            holder.date.setText(date);
            holder.startTime.setText(meet.getStartTime());
            holder.endTime.setText(meet.getEndTime());
            holder.theme.setText(meet.getTheme());
            // The user's own meetings show the "convenor is me" string; for other meetings the
            // convenor label is followed by the creator's name.
            if (meet.getCreaterId() == ZjPreferences.instance().getAccountId()) {
                holder.msg.setText(getString(R.string.schedule_convenor_me));
            } else {
                holder.msg.setText(getString(R.string.schedule_convenor)+meet.getCreaterName());
            }
            String start = meet.getStartDate() + " " + meet.getStartTime();
            String end = meet.getEndDate() + " " + meet.getEndTime();
            long millisStart = getMillis(start);
            long millisEnd = getMillis(end);
            long millisCurrent = System.currentTimeMillis();
            // Both branches set the empty string, so the start and end times are parsed for every
            // row without changing the text.
            if (millisCurrent > millisStart && millisCurrent < millisEnd) {
                holder.tvMeetOrLive.setText("");
            } else {
                holder.tvMeetOrLive.setText("");
            }

            //下一条日期不同时不显示分割线
            int posSub = position+1;
            // The divider is hidden when the next row has a different start date, and the last row
            // always shows it. With start dates A, A, B, rows 0 and 2 show it and row 1 hides it.
            if (posSub < data.size() && !data.get(position).getStartDate().equals(data.get(posSub).getStartDate()) ) {
                holder.ivLine.setVisibility(View.GONE);
            } else {
                holder.ivLine.setVisibility(View.VISIBLE);
            }

            // The date shows only on the first row of a run that shares a raw start-date string,
            // for example on rows 0 and 2 of A, A, B.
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
            private ImageView ivLine;
        }
    }

    /**
     * Parses "yyyy-M-dd HH:mm" in the default time zone; on a parse failure the calendar keeps the
     * moment of the call, and that time is returned.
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

    @Override
    public void onDestroyView() {
        // With the field nulled, endRefreshing and showEmptyViews do nothing when a response
        // arrives after the view is gone.
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateDate() {

    }

    /**
     * Hands this fragment out as its IUpdateDate, whose updateDate does nothing here.
     */
    public IUpdateDate getUpdateDate() {
        return this;
    }
}
