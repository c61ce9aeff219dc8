package stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the mine-tab endpoints (MineHandlers) know, per user account: the phone and e-mail bound through a
 * code, the codes sent for that, the recorded videos; and what the app sent: feedback, log zips, terminal
 * status reports. Tests add videos and read the codes here (State.mine).
 */
public final class MineState {
    /** Per account (login id). */
    public final Map<String, Profile> profiles = new ConcurrentHashMap<>();
    /** Feedback reports (URL_REPORT), in order. */
    public final List<Feedback> feedback = new CopyOnWriteArrayList<>();
    /** Uploaded log zips by file name (the log upload host's /upload). */
    public final Map<String, byte[]> uploadedLogs = new ConcurrentHashMap<>();
    /** The last terminal status report of each session (terminal/uploadInfo), as sent. */
    public final Map<String, String> terminalStatus = new ConcurrentHashMap<>();
    /** The release notes URL_CHECK_VERSION sends with a newer version. */
    public volatile String releaseNotes = "";

    public static final class Profile {
        public volatile String phone = "";
        public volatile String email = "";
        /** The code sent to each phone number / e-mail address being bound. */
        public final Map<String, String> bindCodes = new ConcurrentHashMap<>();
        public final List<Video> videos = new CopyOnWriteArrayList<>();
    }

    public static final class Video {
        public final String name;
        public final String date;
        public final String duration;
        public final String url;
        public final boolean live;

        public Video(String name, String date, String duration, String url, boolean live) {
            this.name = name;
            this.date = date;
            this.duration = duration;
            this.url = url;
            this.live = live;
        }
    }

    public static final class Feedback {
        public final String account;
        public final String osVersion;
        public final String model;
        public final String text;

        Feedback(String account, String osVersion, String model, String text) {
            this.account = account;
            this.osVersion = osVersion;
            this.model = model;
            this.text = text;
        }
    }

    /** The account's profile, made empty on first use. */
    public Profile profile(String account) {
        return profiles.computeIfAbsent(account == null ? "" : account, a -> new Profile());
    }
}
