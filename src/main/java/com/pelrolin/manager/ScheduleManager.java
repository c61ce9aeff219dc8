/*
 * Keeps the account's scheduled meetings and scheduled lives, each loaded by a GET through
 * LocalHttpClient with the session id sent as "sessionId". On each successful response the
 * matching list is cleared, then refilled if parsing succeeded. A message to mHandler then tells
 * the matching registered listener to reload. Meetings and lives have separate lists, listeners
 * and message codes but follow the same path. getInstance creates one shared instance lazily, and
 * destroy drops it.
 */
package com.pelrolin.manager;

import android.os.Handler;
import android.os.Message;

import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleLive;
import com.pelrolin.parser.ScheduleMeet;
import app.net.LocalHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ScheduleManager {
    private static ScheduleManager instance;
    private final int ON_REFRESH_MEETS = 0;
    private final int ON_REFRESH_LIVES = 1;
    /**
     * The handler binds to the Looper of the constructing thread; a message is sent only if the
     * matching listener was set at the time of sending.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ON_REFRESH_MEETS) {
                meetsListener.onScheduleMeetsRefreshed();
            } else if (msg.what == ON_REFRESH_LIVES) {
                livesListener.onScheduleLivesRefreshed();
            }
            super.handleMessage(msg);
        }
    };
    private ScheduleMeetsRefreshListener meetsListener;
    private ScheduleLivesRefreshListener livesListener;
    private List<ScheduleMeet> meets;
    private ArrayList<ScheduleLive> lives;

    /**
     * Only meets is wrapped in a synchronized list, which locks each single call; lives is a plain
     * ArrayList.
     */
    private ScheduleManager() {
        meets = Collections.synchronizedList(new ArrayList<ScheduleMeet>());
        lives = new ArrayList<>();
    }

    public static final synchronized ScheduleManager getInstance() {
        if (instance == null) {
            instance = new ScheduleManager();
        }
        return instance;
    }

    public static final boolean isInstanciated() {
        return instance != null;
    }

    public void fetchScheduleHelper() {
        fetchScheduleMeetsHelper();
        fetchScheduleLivesHelper();
    }

    /**
     * The lock covers only starting the request, not the reply.
     */
    public synchronized void fetchScheduleMeetsHelper() {
        String url = String.format(Locale.getDefault(), Protocol.URL_SCHEDULE_MEETS,
                ZjPreferences.instance().getAccountAlias());

        Map<String, String> params = new HashMap<>();
        params.put("sessionId", ZjPreferences.instance().getSessionId());

        LocalHttpClient.getInstance().getWithParams(url, params, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String errorMessage) {
                // Nothing
            }

            @Override
            public void onSuccess(String responseStr) {
                ArrayList<ScheduleMeet> temp = new ArrayList<>();
                // A fixed 200 is passed because onSuccess supplies only the body.
                Parser.ParsedResult result = Parser.parseScheduleMeets(responseStr, 200, temp);

                // The list is cleared before the result is checked, so a failed parse leaves it
                // empty rather than keeping the old items; this runs on whichever thread
                // LocalHttpClient calls onSuccess from.
                meets.clear();
                if (result.isSuccess()) {
                    meets.addAll(temp);
                }

                // With no listener registered, the list is still updated but no notice is sent.
                if (meetsListener != null) {
                    mHandler.sendEmptyMessage(ON_REFRESH_MEETS);
                }
            }
        });
    }

    public synchronized void fetchScheduleLivesHelper() {

        String url = String.format(Locale.getDefault(), Protocol.URL_SCHEDULE_LIVES,
                ZjPreferences.instance().getAccountAlias());

        Map<String, String> params = new HashMap<>();
        params.put("sessionId", ZjPreferences.instance().getSessionId());

        LocalHttpClient.getInstance().getWithParams(url, params, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String errorMessage) {
                // Nothing
            }

            @Override
            public void onSuccess(String responseStr) {
                ArrayList<ScheduleLive> temp = new ArrayList<>();
                Parser.ParsedResult result = Parser.parseScheduleLives(responseStr, 200, temp);

                // Same rule as for meets: cleared on every reply, refilled only on success.
                lives.clear();
                if (result.isSuccess()) {
                    lives.addAll(temp);
                }

                if (livesListener != null) {
                    mHandler.sendEmptyMessage(ON_REFRESH_LIVES);
                }
            }
        });
    }

    /**
     * Returns the synchronized wrapper itself; iterating over it still needs a manual lock on the
     * list.
     */
    public List<ScheduleMeet> getScheduleMeets() {
        return meets;
    }

    public List<ScheduleLive> getScheduleLives() {
        return lives;
    }

    /**
     * Only drops the static reference; the next getInstance starts with empty lists and no
     * listeners.
     */
    public void destroy() {
        instance = null;
    }

    public void setScheduleMeetsRefreshListener(ScheduleMeetsRefreshListener meetsListener) {
        this.meetsListener = meetsListener;
    }

    public void setScheduleLivesRefreshListener(ScheduleLivesRefreshListener livesListener) {
        this.livesListener = livesListener;
    }

    /**
     * “预订会议”发生变化
     */
    public interface ScheduleMeetsRefreshListener {
        void onScheduleMeetsRefreshed();
    }

    /**
     * “预订直播”发生变化
     */
    public interface ScheduleLivesRefreshListener {
        void onScheduleLivesRefreshed();
    }
}
