/*
 * Lists the current user's meetings in a pull-to-refresh list, fetched from the server and opened
 * through the host calendar fragment when tapped. loadMeets runs on every resume and on each
 * pull-down: it requests the meetings with the session id and parses the reply on the callback's
 * thread. It then posts the result to the fragment's Handler, where the meets field is refilled. A
 * refresh message then sorts that list and either pushes a copy into the adapter or shows the
 * empty view when nothing came back. The pull indicator is cleared through refreshIfAttached,
 * which does nothing once the view is gone.
 */
package app.cydetro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import session.UserSession;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleMeet;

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

import com.pelrolin.R;
import com.pelrolin.util.ZjUtils;
import app.net.LogUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.schedule2.CalendarFragment;

/**
 * The meets field is what clicks are resolved against, while the adapter normally holds its own
 * list, filled by replaceMeets with a copy of meets.
 */
public class ScheduleMeetFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener {
    private List<ScheduleMeet> meets = new ArrayList<>();
    /**
     * Set to null in onDestroyView, so every path reached from network callbacks checks it before
     * use.
     */
    private PullToRefreshListView listView;//会议列表
    private MeetListAdapter adapter;
    private Activity activity;
    private LayoutInflater inflater;
    @SuppressLint("HandlerLeak")
    private Handler handler;
    private CalendarFragment parentHost;//父级：日程表fragment

    /**
     * Message codes for the handler: refreshMessage sorts and redisplays meets, showMessage is
     * sent when no adapter existed yet.
     */
    private final int refreshMessage = 0;
    private final int showMessage = 1;

    public ScheduleMeetFragment() {
        // A no-argument Handler binds to the looper of the thread that constructs the fragment.
        // The network callback posts through it to reach that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case refreshMessage:
                        sortMeets();
                        showMeets();
                        break;

                    case showMessage:
                        listView = new PullToRefreshListView(ZjMainActivity.getInstance());
                        listView.setAdapter(adapter);
                        break;

                    default:
                        break;
                }

                super.handleMessage(msg);
            }
        };
    }

    //深拷贝列表
    public static <E> List<E> deepCopy(List<E> src) {
        // Round-trips the list through Java serialization, so the list and every element must be
        // Serializable; any failure is printed and yields a new empty list instead of an
        // exception.
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            @SuppressWarnings("unchecked")
            List<E> dest = (List<E>) in.readObject();
            return dest;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
    //去更新,完成更新
    private void refreshIfAttached() {
        // Network replies can arrive after the fragment is detached or its view destroyed, and
        // either check makes this a no-op then.
        if (!isAdded() || listView == null) {
            return;
        }
        listView.post(this::completeRefresh);
    }

    private void loadMeets() {

        // Protocol.URL_SCHEDULE_MEETS is a format pattern filled with the user id, and the session
        // id goes along as the sessionId parameter.
        String url = String.format(Locale.getDefault(), Protocol.URL_SCHEDULE_MEETS, UserSession.getInstance().getUserId());
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserSession.getInstance().getSessionId());

        OkHttpUtil.doGet(url, params, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request leaves meets untouched and only stops the pull indicator, on
                // the handler's thread.
                handler.post(ScheduleMeetFragment.this::refreshIfAttached);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                //网络请求完成
                String body = response.body().string();
                // This local list shadows the field, so parsing fills it on the callback's thread
                // and the field itself changes only inside the posted runnable.
                ArrayList<ScheduleMeet> meets = new ArrayList<ScheduleMeet>();
                // The parser also receives the HTTP status code; the parsed items are kept only
                // when isSuccess is true below.
                Parser.ParsedResult result = Parser.parseScheduleMeets(body, response.code(), meets);
                handler.post(() -> {
                    //将会议集合添加到变量中
                    if (ScheduleMeetFragment.this.meets == null) {
                        ScheduleMeetFragment.this.meets = new ArrayList<>();
                    } else {
                        // Cleared before refilling, so an unsuccessful reply leaves the list empty
                        // rather than stale, and showMeets then installs the empty view.
                        ScheduleMeetFragment.this.meets.clear();
                    }

                    if (result.isSuccess()) {
                        ScheduleMeetFragment.this.meets.addAll(meets);
                    }
                    //在界面显示
                    if (adapter != null) {
                        // Sending a message rather than calling showMeets directly puts sorting
                        // and display on a later handler turn.
                        handler.sendEmptyMessage(refreshMessage);
                    } else {
                        adapter = new MeetListAdapter(ScheduleMeetFragment.this.meets);
                        handler.sendEmptyMessage(showMessage);
                    }
                });
            }
        });

    }

    /**
     * Same parsing as the live list: pattern yyyy-M-dd HH:mm, and on a parse error the current
     * time comes back because the Calendar starts at now.
     */
    private long parseTimeMillis(String time) {
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-M-dd HH:mm");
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
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    private void showEmptyView() {

        // Inflated even when listView is null, but attached only while the view still exists.
        View empty = inflater.inflate(R.layout.view_empty_schedule, null);
        if (listView != null) {
            listView.setEmptyView(empty);
        }

    }

    private void showMeets() {
        // Clears the pull indicator first, whichever branch follows.
        refreshIfAttached();
        LogUtils.debug("scheduleMeetsshowMeets: " + meets);
        // With no meetings the adapter is emptied too, so old rows do not linger behind the empty
        // view.
        if (meets.size() == 0) {
            if (adapter != null) {
                adapter.replaceMeets(meets);
            }
            showEmptyView();
        } else {
            if (adapter == null) {
                LogUtils.debug("showMeetsshowMeets: true");
                adapter = new MeetListAdapter(new ArrayList<ScheduleMeet>());
                listView.setAdapter(adapter);
            } else {
                LogUtils.debug("showMeetsshowMeets: false");
                try {
                    // The adapter gets a serialized copy, so later changes to meets reach the rows
                    // only on the next replace; any exception while replacing is logged, not
                    // rethrown.
                    adapter.replaceMeets(meets);
                } catch (Exception e) {
                    LogUtils.debug("ExceptionshowMeets: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadMeets();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        listView = new PullToRefreshListView(getActivity());
        listView.getRefreshableView().setDivider(null);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // A recreated view starts blank: meets is emptied and a fresh adapter with its own empty
        // list is attached until loadMeets from onResume fills them.
        meets.clear();
        adapter = new MeetListAdapter(new ArrayList<ScheduleMeet>());
        listView.setAdapter(adapter);
        // Since meets is empty at this point, this installs the empty view and clears the pull
        // indicator.
        showMeets();
        return listView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // Nulled so that refreshIfAttached, completeRefresh and showEmptyView skip a destroyed
        // list.
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position minus one indexes the fragment's sorted meets, which lines up with the adapter
        // rows because the adapter was last filled from a copy of this same sorted list.
        ScheduleMeet meet = meets.get(position - 1);
        // Without a host calendar fragment the click is only logged and nothing opens.
        if (parentHost != null) {
            parentHost.openMeetingDetail(meet, false);
            ZjMainActivity.getInstance().setBottomBarVisible(true);
        } else {
            LogUtils.debug("ScheduleMeetonItemClick: fatherFragment == null");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back to this screen always refetches from the server.
        loadMeets();
    }

    public void sortMeets() {
        // Uses ScheduleMeet's natural ordering, so it must be Comparable; sorting before showMeets
        // puts the adapter copy in that order, letting the date grouping in getView see equal
        // dates next to each other.
        Collections.sort(meets);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private class MeetListAdapter extends BaseAdapter {
        private List<ScheduleMeet> meets;

        private MeetListAdapter(List<ScheduleMeet> meets) {
            this.meets = meets;
        }

        /**
         * Clears the adapter's own list, refills it from a deep copy of the argument and asks the
         * list view to redraw.
         */
        private void replaceMeets(List<ScheduleMeet> meets) {
            this.meets.clear();

            List<ScheduleMeet> copyMeets = deepCopy(meets);//深拷贝

            this.meets.addAll(copyMeets);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return meets.size();
        }

        @Override
        public Object getItem(int position) {
            return meets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ScheduleMeet meet = meets.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_schedule_meet, parent, false);
                MeetViewHolder holder = new MeetViewHolder();
                holder.dateText = convertView.findViewById(R.id.tv_sm_date);//日期
                holder.yearText = convertView.findViewById(R.id.tv_sm_year);
                holder.timeText = convertView.findViewById(R.id.tv_sm_begin_time);//时间
                holder.sipKeyText = convertView.findViewById(R.id.tv_sm_round);//SN
                holder.endTimeText = convertView.findViewById(R.id.tv_sm_end_time);//结束时间
                holder.themeText = convertView.findViewById(R.id.tv_sm_theme);//主题
                holder.creatorText = convertView.findViewById(R.id.tv_sm_creator);//主持人
                holder.statusText = convertView.findViewById(R.id.tv_sm_status);//会议状态
                holder.backgroundView = convertView.findViewById(R.id.view_background);//背景
                holder.imageView = convertView.findViewById(R.id.toptips);
                convertView.setTag(holder);
            }

            MeetViewHolder holder = (MeetViewHolder) convertView.getTag();
            final String displayDate = ZjUtils.dateFormat(meet.getStartDate());
            holder.dateText.setText(displayDate);
            holder.timeText.setText("时间: " + meet.getStartTime());//会见开始时间
            // The first four characters of the start date are taken as the year, so a start date
            // shorter than four characters makes substring throw.
            holder.yearText.setText(meet.getStartDate().substring(0, 4) + "年");
            holder.endTimeText.setText(meet.getEndTime());//会见结束时间
            holder.themeText.setText(meet.getTheme());//主题
            holder.sipKeyText.setText(meet.getSipkey());

            // Rows created by the signed-in user show the host-is-me text, and all others show the
            // host label followed by the creator's name.
            if (meet.getCreaterId() == UserSession.getInstance().getUserId()) {
                holder.creatorText.setText(getString(R.string.meet_host_me));
            } else {
                holder.creatorText.setText(getString(R.string.schedule_meet_host) + meet.getCreaterName());
            }

            // Start and end are each built as date, one space, time, to match the pattern in
            // parseTimeMillis.
            String startTimeStr = meet.getStartDate() + " " + meet.getStartTime();
            String endTimeStr = meet.getEndDate() + " " + meet.getEndTime();
            long startTime = parseTimeMillis(startTimeStr);
            long endTime = parseTimeMillis(endTimeStr);
            if (System.currentTimeMillis() > startTime && System.currentTimeMillis() < endTime) {
                holder.statusText.setText("");

            } else {
                holder.statusText.setText("");
            }
            if (position + 1 < meets.size() && !meets.get(position).getStartDate().equals(meets.get(position + 1).getStartDate())) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            // The date header shows only where the start date differs from the row above: dates A,
            // A, B show it on rows 0 and 2 and hide it on row 1.
            if (position > 0 && meets.get(position).getStartDate().equals(meets.get(position - 1).getStartDate())) {
                holder.dateText.setVisibility(View.GONE);

            } else {
                holder.dateText.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        private class MeetViewHolder {
            private TextView dateText;
            private TextView timeText;
            private TextView endTimeText;
            private TextView themeText;
            private TextView creatorText;
            private TextView statusText;
            private TextView yearText;
            private TextView sipKeyText;
            private ImageView imageView;
            private View backgroundView;
        }
    }

}
