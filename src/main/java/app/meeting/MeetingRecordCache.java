/*
 * Caches the current user's meetings and recorded videos in memory, fetched from the server by two
 * asynchronous GET requests that refresh() starts together. Each response is parsed into a fresh
 * list, and only on success is a runnable posted to the handler to refill the cached list. The
 * video response also sends message 0 to the handler afterwards, which calls the registered
 * RefreshListener; the meeting response notifies no one. Network failures are ignored by both,
 * leaving the old data in place.
 */
package app.meeting;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import session.UserSession;

import com.selbemex.SELBEMEXPreferences;
import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.Meeting;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.Video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 会议录像数据缓存
 */

public class MeetingRecordCache {

    /**
     * Created lazily by getInstance(); release() only nulls this reference, so the next
     * getInstance() builds a new cache with empty lists, while callbacks still pending on the old
     * object keep updating that old object.
     */
    private static MeetingRecordCache instance;
    private final int initialState = 0;

    private RefreshListener listener;

    /**
     * Built without a Looper, so it runs on the looper of the thread that creates the cache.
     * Because the video refill runnable is posted before message 0 is sent, the listener runs
     * after the new videos are in the list.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no listener set, the message is just dropped.
            if (msg.what == initialState && listener != null) {
                listener.refresh();
            }
            super.handleMessage(msg);
        }
    };

    public static final synchronized MeetingRecordCache getInstance() {
        if (instance == null) {
            instance = new MeetingRecordCache();
        }
        return instance;
    }

    /**
     * Lets callers check for a cache without creating one, as getInstance() would.
     */
    public static final boolean hasInstance() {
        return instance != null;
    }

    public void release() {
        instance = null;
    }

    private ArrayList<Meeting> meetings;   // 会议
    private ArrayList<Video> videos;      // 录像

    public MeetingRecordCache() {
        meetings = new ArrayList<>();
        videos = new ArrayList<>();
    }

    public void refresh() {
        loadMeetings();
        loadVideos();
    }

    public synchronized void loadMeetings() {
        String url = String.format(Protocol.URL_GETMEETINGS, UserSession.getInstance().getUserId());
        // The meetings URL is swapped for the old form when the platform is not ShiTong; both
        // forms take the user id.
        if (!new SELBEMEXPreferences(ZjMainActivity.getInstance()).isShiTongPlatform()) {
            url = String.format(Protocol.URL_GETMEETINGS_OLD, UserSession.getInstance().getUserId());
        }
        Map<String, String> params = new HashMap<>(1);
        params.put("sessionId", UserSession.getInstance().getSessionId());
        OkHttpUtil.doGet(url, params, new Callback() {
            // A network failure is ignored: no change to the list and no listener call.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ArrayList<Meeting> list = new ArrayList<>();
                String content = response.body().string();
                // The parser gets the HTTP status code along with the body and fills list.
                Parser.ParsedResult result = Parser.parseMeetings(content, response.code(), list);
                if (result.isSuccess()) {
                    // The old contents are replaced only when parsing succeeds. A failed parse or
                    // a network failure keeps the previous meetings. The list is refilled in
                    // place on the handler's thread, where it is read, so lists already returned
                    // by getMeetings() see the new data.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            meetings.clear();
                            meetings.addAll(list);
                        }
                    });
                }
            }
        });
    }

    /**
     * 异步加载录像缓存
     */
    public synchronized void loadVideos() {
        // Formatted with the user id and the fixed value 1; unlike loadMeetings(), the alternate
        // URL is used when the platform is ShiTong.
        String url = String.format(Locale.getDefault(), Protocol.URL_RECORD_VIDEOS, UserSession.getInstance().getUserId(), 1);
        if (new SELBEMEXPreferences(ZjMainActivity.getInstance()).isShiTongPlatform()) {
            url = String.format(Protocol.URL_RECORD_VIDEOS_SHITONG, UserSession.getInstance().getUserId(), 1);
        }
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserSession.getInstance().getSessionId());
        OkHttpUtil.doGet(url, params, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ArrayList<Video> list = new ArrayList<>();
                String content = response.body().string();
                Parser.ParsedResult result = Parser.parseVideos(content, response.code(), list);
                if (result.isSuccess()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            videos.clear();
                            videos.addAll(list);
                        }
                    });
                }
                // Sent whether or not parsing succeeded, so a parse failure still triggers the
                // listener with the previous videos; a network failure sends nothing.
                handler.sendEmptyMessage(initialState);
            }
        });
    }

    /**
     * Returns the live field, not a copy. Response callbacks clear and refill it on the handler's
     * thread.
     */
    public List<Meeting> getMeetings() {
        return meetings;
    }

    /**
     * Like getMeetings(), returns the live list that response callbacks refill.
     */
    public List<Video> getVideos() {
        return videos;
    }

    /**
     * 搜索录像
     */
    public List<Video> searchVideos(String keyword) {
        // Matching is a case-insensitive substring test in the default locale. An empty keyword
        // matches every video that has a name, and videos with a null name never match.
        String low = keyword.toLowerCase(Locale.getDefault());
        // The result is a new list, so later refills do not change it; a null keyword throws from
        // toLowerCase.
        List<Video> list = new ArrayList<>();
        for (Video video : videos) {
            if (video.getName() != null && video.getName().toLowerCase(Locale.getDefault()).contains(low)) {
                list.add(video);
            }
        }
        return list;
    }

    /**
     * Holds one listener; a new call replaces the old one, and null stops notifications.
     */
    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Inter: 刷新录屏/录像界面的接口回调
     */
    public interface RefreshListener {
        void refresh();
    }
}
