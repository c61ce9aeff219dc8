/*
 * Holds the signed-in account's meetings and recorded videos, fetched over OkHttp with the session
 * id from ZjPreferences sent as "sessionId". Each response is parsed into a temporary list on the
 * callback thread. A Runnable posted to mHandler then swaps the temporary list into the shared
 * list, so in this code the shared lists are changed only on the handler's thread. After every
 * video response an ON_REFRESH message follows, which calls the registered VideosRefreshListener.
 * Meeting fetches send no such notice. One shared instance comes from getInstance until destroy
 * drops it.
 */
package com.pelrolin.manager;

import android.os.Handler;
import android.os.Message;

import com.selbemex.SELBEMEXPreferences;
import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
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

public class MeFetchManager {
    private static MeFetchManager instance;
    private final int ON_REFRESH = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager; list
     * swaps and listener calls run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages run in queue order, so the ON_REFRESH sent after the post in fetchMyVideos
            // is handled after the new videos are in place.
            if (msg.what == ON_REFRESH && videosListener != null) {
                videosListener.onVideosRefreshed();
            }
            super.handleMessage(msg);
        }
    };
    private VideosRefreshListener videosListener;
    private ArrayList<Meeting> meetings;
    private ArrayList<Video> videos;

    /**
     * The constructor is public, so an object built directly is separate from the one getInstance
     * returns.
     */
    public MeFetchManager() {
        meetings = new ArrayList<>();
        videos = new ArrayList<>();
    }

    public static final synchronized MeFetchManager getInstance() {
        if (instance == null) {
            instance = new MeFetchManager();
        }
        return instance;
    }

    /**
     * Lets callers test for the shared instance without creating one.
     */
    public static final boolean isInstanciated() {
        return instance != null;
    }

    /**
     * Both requests are asynchronous and start together, so their replies may arrive in either
     * order.
     */
    public void fetchMeHelper() {
        fetchMyMeetings();
        fetchMyVideos();
    }

    /**
     * The lock covers only building and enqueueing the request; the response is handled later on
     * an OkHttp thread, outside the lock.
     */
    public synchronized void fetchMyVideos() {

        // The default URL takes the account alias and page 1; on the ShiTong platform another
        // format with the same arguments replaces it.
        String url = String.format(Locale.getDefault(), Protocol.URL_RECORD_VIDEOS, ZjPreferences.instance()
                .getAccountAlias(), 1);
        SELBEMEXPreferences selbemexPreferences = new SELBEMEXPreferences(ZjMainActivity.getInstance());
        if(selbemexPreferences.isShiTongPlatform()){
            url = String.format(Protocol.URL_RECORD_VIDEOS_SHITONG, ZjPreferences.instance().getAccountAlias(), 1);
        }

        Map<String, String> params = new HashMap<>();
        params.put("sessionId", ZjPreferences.instance().getSessionId());

        OkHttpUtil.doGet(url, params,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Nothing
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                ArrayList<Video> temp = new ArrayList<>();
                // The response code is passed along with the body so the parser can judge the
                // result; temp receives the decoded entries.
                Parser.ParsedResult result = Parser.parseVideos(response.body().string(), response.code(), temp);

                if (result.isSuccess()) {
                    // A failed parse posts nothing, so the previous list stays as it was.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            videos.clear();
                            videos.addAll(temp);
                        }
                    });
                }

                // Sent whether or not parsing succeeded, so the listener reloads after every
                // response, showing the old list when the new one failed.
                mHandler.sendEmptyMessage(ON_REFRESH);
            }
        });
    }

    public synchronized void fetchMyMeetings() {

        // The platform test is the reverse of the video case: URL_GETMEETINGS is kept only on
        // ShiTong, otherwise URL_GETMEETINGS_OLD is used.
        String url = String.format(Protocol.URL_GETMEETINGS, ZjPreferences.instance().getAccountAlias());
        SELBEMEXPreferences selbemexPreferences = new SELBEMEXPreferences(ZjMainActivity.getInstance());
        if(!selbemexPreferences.isShiTongPlatform()){
            url = String.format(Protocol.URL_GETMEETINGS_OLD, ZjPreferences.instance().getAccountAlias());
        }

        Map<String, String> params = new HashMap<>(1);
        params.put("sessionId", ZjPreferences.instance().getSessionId());

        OkHttpUtil.doGet(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Nothing
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                ArrayList<Meeting> temp = new ArrayList<>();
                Parser.ParsedResult result = Parser.parseMeetings(response.body().string(),
                        response.code(), temp);

                // No refresh message follows a meeting update; callers see new meetings only when
                // they next read the list.
                if (result.isSuccess()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            meetings.clear();
                            meetings.addAll(temp);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the shared list itself, which is cleared and refilled in place after each successful
     * fetch, so read it on the handler's thread.
     */
    public List<Video> getVideos() {
        return videos;
    }

    /**
     * Matches substrings case-insensitively in the default locale; for example, "Demo" matches
     * "Team demo 2". Videos with null names are skipped, an empty filter returns every named
     * video, and the result is a new list.
     */
    public List<Video> getVideos(String nameLike) {

        nameLike = nameLike.toLowerCase(Locale.getDefault());
        List<Video> videos = new ArrayList<>();

        for (Video video : this.videos) {
            if (video.getName() == null) {
                continue;
            }
            if (video.getName().toLowerCase(Locale.getDefault()).contains(nameLike)) {
                videos.add(video);
            }
        }
        return videos;
    }

    public List<Meeting> getMeetings() {
        return this.meetings;
    }

    /**
     * Only drops the static reference; callbacks still pending keep updating this object, and the
     * next getInstance builds a fresh, empty one.
     */
    public void destroy() {
        instance = null;
    }

    public void setVideosRefreshListener(VideosRefreshListener videosListener) {
        this.videosListener = videosListener;
    }

    public interface VideosRefreshListener {
        /**
         * 专辑中的录像发生变化
         */
        void onVideosRefreshed();
    }
}
