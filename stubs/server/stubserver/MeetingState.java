package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-meeting part of the stand-in's state (MeetingHandlers): for each running meeting (by alias) what
 * its host has set (presentation and chat rules, guests, waiting room, timing, host PIN), live and record,
 * the whiteboard, and what was said and asked in it. Who is in a meeting stays with the SDK side
 * (SdkHandlers' conferences); tests set a meeting up before the app joins and read it afterwards.
 */
public final class MeetingState {

    public static final class Meeting {
        public final String alias;
        /** The PIN apply_host accepts ("" = no PIN makes a participant host). */
        public volatile String hostPin = "";
        /** set_presentation_policy: 0 anyone may share, 1 host gives the floor, 2 nobody but the host. */
        public volatile int presentationPolicy;
        /** chat_permission % 4: 0 nobody chats, 1 free, 2 public only, 3 guests only privately with the host. */
        public volatile int chatPermission = 1;
        public volatile boolean allowUnmuteSelf = true;
        /** allow_guest_call */
        public volatile boolean enableGuest = true;
        /** allow_come_in: newcomers are let straight in (no waiting room). */
        public volatile boolean allowComeIn = true;
        public volatile boolean live;
        public volatile boolean record;
        /** The meeting's start (seconds) and length in seconds (0 = not timed); extend adds to it. */
        public volatile long createDtm = System.currentTimeMillis() / 1000;
        public volatile long duration;
        public volatile boolean whiteboard;
        /** The participant who started the whiteboard. */
        public volatile String whiteboardOwner = "";
        public volatile boolean whiteboardMark;
        public volatile boolean whiteboardShared;
        /** The whiteboard's background picture as uploaded (start_whiteboard / new_whiteboard_background). */
        public volatile byte[] whiteboardImage = new byte[0];
        /** cmdid -> drawing payload, in order. */
        public final Map<Integer, JsonObject> whiteboardPayloads = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
        /** The last override_layout body. */
        public volatile JsonObject layout = new JsonObject();
        /** Chat messages the server accepted, in order. */
        public final List<Chat> chats = new CopyOnWriteArrayList<>();
        /** Every moderation request, as "action" or "participant-action:uuid", in order. */
        public final List<String> requests = new CopyOnWriteArrayList<>();

        Meeting(String alias) {
            this.alias = alias;
        }

        /** Chats whose text is the given one. */
        public List<Chat> chatsSaying(String text) {
            List<Chat> out = new ArrayList<>();
            for (Chat c : chats) {
                if (c.text.equals(text)) {
                    out.add(c);
                }
            }
            return out;
        }
    }

    /** One chat message: who sent it (participant uuid and name), to whom (empty = everyone), the text. */
    public static final class Chat {
        public final String fromUuid;
        public final String fromName;
        public final List<String> to;
        public final String text;

        Chat(String fromUuid, String fromName, List<String> to, String text) {
            this.fromUuid = fromUuid;
            this.fromName = fromName;
            this.to = to;
            this.text = text;
        }
    }

    public final Map<String, Meeting> meetings = new ConcurrentHashMap<>();

    /** The meeting of this alias, made on first use. */
    public Meeting meeting(String alias) {
        return meetings.computeIfAbsent(alias, Meeting::new);
    }
}
