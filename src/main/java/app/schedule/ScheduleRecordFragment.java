/*
 * Lists the user's scheduled video meetings in a pull-to-refresh list and opens a meeting's detail
 * screen on tap. onCreateView builds the views, starts a request through OkHttpUtil and then binds
 * listeners. The request callback parses the reply into a new list and passes it to the handler.
 * The handler swaps it into the shared list and switches between the list and an empty image and
 * text. Pull-to-refresh, and a RefreshEvent whose value is "0", both clear the list and reload it.
 * EventBus registration follows the start and stop lifecycle.
 */
package app.schedule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import session.UserSession;

import adapter.ScheduleAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.RefreshEvent;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleMeet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.net.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.cydetro.ScheduleCydeTroFragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ScheduleRecordFragment extends Fragment {

    private RecyclerView recyclerView;

    private RelativeLayout backLayout;

    private TextView titleView,emptyText;

    private SmartRefreshLayout refreshLayout;

    /**
     * The same instance is given to the adapter in initViews and is only cleared or refilled after
     * that, never reassigned, so notifyDataSetChanged alone updates the rows.
     */
    private List<ScheduleMeet> scheduleMeets;

    private ScheduleAdapter scheduleAdapter;

    private ImageView emptyImage;

    /**
     * Marks the update message; handleMessage ignores messages with any other what value.
     */
    private int messageWhat = 1;

    /**
     * Bound to the looper of the thread that builds the fragment; the network callback posts here
     * so the list and views change on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==messageWhat) {
                // An empty list shows the image and text and hides the list; for example, size 0
                // gives image and text VISIBLE and the list GONE, while size 3 gives the reverse.
                emptyImage.setVisibility(scheduleMeets.size() == 0 ? View.VISIBLE : View.GONE);
                emptyText.setVisibility(scheduleMeets.size() == 0 ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(scheduleMeets.size() == 0 ? View.GONE : View.VISIBLE);
                scheduleAdapter.notifyDataSetChanged();
            }
        }
    };

    private ZjMainActivity mainActivity;

    public ScheduleRecordFragment(){
    }

    /**
     * 请求视频会议数据
     */
    private void loadSchedules() {
        // Formats the current user id into the Protocol.URL_SCHEDULE_MEETS pattern; the session id
        // goes to doGet as a separate parameter map.
        final String url = String.format(Locale.getDefault(), Protocol.URL_SCHEDULE_MEETS,
                UserSession.getInstance().getUserId());

        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserSession.getInstance().getSessionId());
        LogUtils.error("url===预约记录"+url);
        OkHttpUtil.doGet(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Still refreshes the empty state on failure, so a list cleared by a refresh shows
                // the empty image rather than blank space.
                handler.sendEmptyMessage(messageWhat);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Parsed into a fresh list, which replaces the shown one on the handler's thread, so
                // a failed parse changes nothing; the message is still sent so the empty state updates.
                ArrayList<ScheduleMeet> meetings = new ArrayList<>();

                if (Parser.parseScheduleMeets(response.body().string(), response.code(), meetings).isSuccess()) {
                    // This runnable is queued on the same handler before the message below, so it
                    // runs first and handleMessage already sees the new rows.
                    handler.post(() -> {
                        scheduleMeets.clear();
                        scheduleMeets.addAll(meetings);
                    });
                }

                Message message = new Message();
                message.what = messageWhat;
                handler.sendMessage(message);
            }
        });

    }

    private void bindListeners() {
        backLayout.setOnClickListener(this::onBackClick);
        scheduleAdapter.setOnItemClickListener(this::onItemClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);

    }

    private void initViews(View view) {
        // Paired with unregister in onStop, after which onStart registers again; EventBus throws
        // if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        recyclerView = view.findViewById(R.id.fragment_schedule_record_recycler);
        backLayout = view.findViewById(R.id.layout_view_title_back);
        titleView = view.findViewById(R.id.layout_view_title_text);
        refreshLayout = view.findViewById(R.id.smart_refresh);
        emptyText = view.findViewById(R.id.empty_text);
        emptyImage = view.findViewById(R.id.image_empty);
        titleView.setText("预约记录");
        scheduleMeets = new ArrayList<>();
        scheduleAdapter = new ScheduleAdapter(getActivity(), scheduleMeets);
        recyclerView.setAdapter(scheduleAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void onBackClick(View v) {
        mainActivity.setBottomBarVisible(false);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void onItemClick(int position){
        // The position indexes the same list the adapter shows; the meeting's id and its start and
        // end dates go to the detail screen.
        openMeetingDetail(scheduleMeets.get(position).getId(),scheduleMeets.get(position).getStartDate(),scheduleMeets.get(position).getEndDate());
    }

    private void onRefresh(RefreshLayout refreshHandle){
        // Clears the rows at once so stale meetings vanish while the reload runs.
        scheduleMeets.clear();
        scheduleAdapter.notifyDataSetChanged();
        loadSchedules();
        // loadSchedules only queues the request, so the refresh indicator stops before the reply
        // arrives.
        refreshHandle.finishRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_record, container, false);
        mainActivity = ZjMainActivity.getInstance();
        // initViews must come before loadSchedules and bindListeners, because the callback and the
        // listeners use the list, adapter and views it creates.
        initViews(view);
        loadSchedules();
        bindListeners();
        return view;

    }

    private void openMeetingDetail(int meetingId,String startTime,String endTime) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        Fragment detailFragment = new ScheduleCydeTroFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("id", meetingId);
        arguments.putInt("type", 0);
        // "type" and "toobarState" are passed with fixed values; only the id and the times vary
        // per meeting.
        arguments.putBoolean("toobarState", true);
        arguments.putString("startTime", startTime);
        arguments.putString("endTime", endTime);
        detailFragment.setArguments(arguments);

        // open the meeting detail in the content container
        transaction.hide(ScheduleRecordFragment.this);
        transaction.add(R.id.fragmentContainer, detailFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        // Passes true here, and onBackClick passes false when returning.
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        // Any refresh value other than "0" is ignored.
        if (event.getRefresh().equals("0")) {
            scheduleMeets.clear();
            scheduleAdapter.notifyDataSetChanged();
            loadSchedules();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView runs before onStart and has already registered on first display, so
        // registration here only happens after an onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, this fragment receives no RefreshEvent.
        EventBus.getDefault().unregister(this);
    }
}
