package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The home part of the stand-in's state: meeting rooms, booked meetings, live streams, and what was asked of
 * them (joins, invitations). Rooms are found by number (sipkey) or alias.
 */
public final class HomeState {
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final AtomicInteger numbers = new AtomicInteger(9100000);

    public final Map<Integer, Room> rooms = new ConcurrentHashMap<>();
    public final Map<Integer, Meet> meets = new ConcurrentHashMap<>();
    public final Map<Integer, Live> lives = new ConcurrentHashMap<>();
    /** Every successful checkJoin / dot_out_call, in order. */
    public final List<Join> joins = new CopyOnWriteArrayList<>();
    /** URL_INVITE: channel (meeting number) -> invited user ids. */
    public final Map<String, List<String>> invited = new ConcurrentHashMap<>();

    /** What the join check reports of a room or meeting: where its media runs and what it offers. */
    public static final class Media {
        /** "viazijing": the enterprise platform's simulcast media (JoinMeetFragment); any other: MeetingFragment. */
        public volatile String platform = "viazijing";
        /** "public" or a private MCU. */
        public volatile String mcuType = "public";
        /** On the enterprise platform: one mixed picture instead of simulcast (MediaShiTongFragment). */
        public volatile boolean forbidSimulcast;
        /** The meeting may be recorded (the host's record button). */
        public volatile boolean record;
    }

    public static final class Room {
        public int id;
        public String name = "";
        public String desc = "";
        public String sipkey = "";
        public String alias = "";
        /** The directory department the room belongs to (0: the company's top department). */
        public int department;
        public final Media media = new Media();
        public String hostPwd = "";
        public String guestPwd = "";
        public String livePwd = "";
        /** Account aliases and user ids whose rooms these are (URL_GETMEETINGS). */
        public final Set<String> owners = new LinkedHashSet<>();
        public int maxSquare = 16;
        public int type = 1;
        public boolean allowGuests = true;
        public boolean locked;
        /** A meeting is going on in it / it is being streamed (room_state). */
        public volatile boolean living;
        public volatile boolean subLived;
        public long createTime = System.currentTimeMillis() / 1000;
    }

    public static final class Meet {
        public int id;
        public String account = "";
        public String theme = "";
        public String introduction = "";
        public String visitorIds = "";
        public String startDate = "";
        public String endDate = "";
        public String startTime = "";
        public String endTime = "";
        public long startDtm;
        public long endDtm;
        public String hostPwd = "";
        public String visitorPwd = "";
        public int pid;
        public int isLiveSchema;
        public int autoInvite;
        public String isAutoOpen = "no";
        public String sipkey = "";
        public String meetName = "";
        public final Media media = new Media();
        /** The booking user's id (createSubscriber.id): only the booker may edit or cancel. */
        public int createrId;

        /** Whether the user of the id is among the invited (visitorIds: user ids, comma-separated). */
        boolean invites(String userId) {
            return List.of(visitorIds.split(",")).contains(userId);
        }
    }

    public static final class Live {
        public int id;
        public String account = "";
        public String theme = "";
        public String introduction = "";
        public String startDate = "";
        public String endDate = "";
        public String startTime = "";
        public String endTime = "";
        /** 0 open, 1 password, 2 paid. */
        public int watchLimit;
        public String watchLimitContent = "";
        public int pid;
        public String sipkey = "";
        public String hostPwd = "";
        public String visitorPwd = "";
        /** The account id of the user who created it (0: none). */
        public int createrId;
        public volatile boolean living;
    }

    public static final class Join {
        public final String joinAccount;
        public final String participantName;
        public final boolean host;

        Join(String joinAccount, String participantName, boolean host) {
            this.joinAccount = joinAccount;
            this.participantName = participantName;
            this.host = host;
        }
    }

    /** Adds a meeting room owned by the given accounts / user ids; its number is generated when empty. */
    public Room addRoom(String name, String sipkey, String hostPwd, String guestPwd, String... owners) {
        Room r = new Room();
        r.id = ids.incrementAndGet();
        r.name = name;
        r.sipkey = sipkey == null || sipkey.isEmpty() ? String.valueOf(numbers.incrementAndGet()) : sipkey;
        r.alias = r.sipkey;
        r.hostPwd = hostPwd == null ? "" : hostPwd;
        r.guestPwd = guestPwd == null ? "" : guestPwd;
        Collections.addAll(r.owners, owners);
        rooms.put(r.id, r);
        return r;
    }

    int nextId() {
        return ids.incrementAndGet();
    }

    String nextNumber() {
        return String.valueOf(numbers.incrementAndGet());
    }

    /** The room with this number or alias (a "number@host" is cut at '@'). */
    public Room room(String address) {
        String a = bare(address);
        for (Room r : rooms.values()) {
            if (a.equals(r.sipkey) || a.equals(r.alias)) {
                return r;
            }
        }
        return null;
    }

    public Meet meetByNumber(String address) {
        String a = bare(address);
        for (Meet m : meets.values()) {
            if (a.equals(m.sipkey)) {
                return m;
            }
        }
        return null;
    }

    public List<Room> roomsOf(String owner) {
        List<Room> out = new ArrayList<>();
        for (Room r : rooms.values()) {
            if (r.owners.contains(owner)) {
                out.add(r);
            }
        }
        out.sort((a, b) -> Integer.compare(a.id, b.id));
        return out;
    }

    static String bare(String address) {
        if (address == null) {
            return "";
        }
        int at = address.indexOf('@');
        return at < 0 ? address.trim() : address.substring(0, at).trim();
    }
}
