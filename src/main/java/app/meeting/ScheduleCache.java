/*
 * Caches scheduled meetings and scheduled live broadcasts for the current user, each loaded by a
 * GET through LocalHttpClient with the session id as a parameter. On success each callback clears
 * its list directly and refills it only if parsing succeeded, so a parse failure leaves the list
 * empty while a request error leaves it untouched. Only the live-schedule load notifies, by
 * sending message 1 to the handler, which calls ScheduleListener.refresh() on the handler's
 * thread.
 */
package app.meeting;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import session.UserSession;

import app.net.LocalHttpClient;

import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleLive;
import com.pelrolin.parser.ScheduleMeet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ScheduleCache {

    /**
     * The constructor is private, so getInstance() is the only way to get a cache; release() nulls
     * this so the next call builds a fresh, empty one.
     */
    private static ScheduleCache instance;
    private final int cacheLoadedMessage = 0;
    /**
     * Sent after each successful live-schedule response while a listener is set.
     */
    private final int livesLoadedMessage = 1;

    private ScheduleListener listener;

    /**
     * Created without a Looper, so it uses the looper of the thread whose getInstance() call
     * constructs the cache.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == cacheLoadedMessage) {
                // 缓存加载完成回调从未设置，此消息不会被发送
                throw new NullPointerException();
            } else if (msg.what == livesLoadedMessage) {
                listener.refresh();
            }
            super.handleMessage(msg);
        }
    };

    public static final synchronized ScheduleCache getInstance() {
        if (instance == null) {
            instance = new ScheduleCache();
        }
        return instance;
    }

    public void release() {
        instance = null;
    }

    private List<ScheduleMeet> meetSchedules;   // 视频会议预约信息
    private ArrayList<ScheduleLive> liveSchedules;      // 直播预约信息

    private ScheduleCache() {
        // The meeting list is wrapped so each clear or addAll call is synchronized on its own, yet
        // a reader can still see it empty between the two calls. The live list is a plain
        // ArrayList.
        meetSchedules = Collections.synchronizedList(new ArrayList<ScheduleMeet>());
        liveSchedules = new ArrayList<>();
    }

    public void refresh() {
        loadMeetSchedules();
        loadLiveSchedules();
    }

    /**
     * 加载预约直播列表
     */
    public synchronized void loadLiveSchedules() {
        String url = String.format(Locale.getDefault(), Protocol.URL_SCHEDULE_LIVES, UserSession.getInstance().getUserId());
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserSession.getInstance().getSessionId());
        LocalHttpClient.getInstance().getWithParams(url, params, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                ArrayList<ScheduleLive> list = new ArrayList<>();
                // LocalHttpClient hands over only the body string, so a fixed status of 200 is
                // passed to the parser.
                Parser.ParsedResult parsedResult = Parser.parseScheduleLives(result, 200, list);
                // Clearing before the check means a failed parse empties the list and the listener
                // is still told to refresh.
                liveSchedules.clear();
                if (parsedResult.isSuccess()) {
                    liveSchedules.addAll(list);
                }
                if (listener != null) {
                    handler.sendEmptyMessage(livesLoadedMessage);
                }
            }

            // An error changes nothing and sends no message.
            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 异步加载会议缓存
     */
    public synchronized void loadMeetSchedules() {
        String url = String.format(Locale.getDefault(), Protocol.URL_SCHEDULE_MEETS, UserSession.getInstance().getUserId());
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserSession.getInstance().getSessionId());
        LocalHttpClient.getInstance().getWithParams(url, params, new LocalHttpClient.ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                ArrayList<ScheduleMeet> list = new ArrayList<>();
                Parser.ParsedResult parsedResult = Parser.parseScheduleMeets(result, 200, list);

                // Same clear-then-fill rule as the live list, but no listener message follows.
                meetSchedules.clear();
                if (parsedResult.isSuccess()) {
                    meetSchedules.addAll(list);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Returns the live list that the callback clears and refills, not a copy.
     */
    public List<ScheduleLive> getLiveSchedules() {
        return liveSchedules;
    }

    public void setListener(ScheduleListener listener) {
        this.listener = listener;
    }

    /**
     * 加载缓存完成回调
     */
    public interface Callback {
    }

    /**
     * Inter: 刷新预约列表的接口回调
     */
    public interface ScheduleListener {
        void refresh();
    }
}
