package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrolin.parser.Protocol;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The schedule's calendar: URL_GETDAILY, the meetings and lives of an account that overlap a time
 * window, computed from the booked meetings and lives in State.home. (The meeting/live lists,
 * details, modify and cancel are served by HomeHandlers over the same state.)
 */
final class ScheduleHandlers {

    private ScheduleHandlers() {
    }

    static void register(StubServer s) {
        s.route("POST", StubServer.pathOf(Protocol.URL_GETDAILY), ScheduleHandlers::daily);
    }

    /**
     * Body {companyId, account, startTime, endTime (ms), page, limit}: data.list of the account's
     * meetings (booked, or invited to: its user id among the visitor ids) and lives overlapping the
     * window, by start, one page of limit.
     */
    static Response daily(Request r) {
        JsonObject body = r.json();
        String account = str(body, "account");
        long from = num(body, "startTime") / 1000;
        long to = num(body, "endTime") / 1000;
        int page = Math.max(1, (int) num(body, "page"));
        int limit = body.has("limit") ? (int) num(body, "limit") : 200;
        LoginState.Account a = r.state.login.find(account);
        List<JsonObject> items = new ArrayList<>();
        for (HomeState.Meet m : r.state.home.meets.values()) {
            boolean sees = account.equals(m.account)
                    || a != null && m.invites(String.valueOf(a.id));
            if (sees && m.startDtm <= to && m.endDtm >= from) {
                items.add(item(m.id, m.theme, m.startDtm, m.endDtm, m.createrId, m.account, "meet"));
            }
        }
        for (HomeState.Live l : r.state.home.lives.values()) {
            long start = seconds(l.startDate, l.startTime, 0);
            long end = seconds(l.endDate, l.endTime, 0);
            if (account.equals(l.account) && start <= to && end >= from) {
                items.add(item(l.id, l.theme, start, end, 0, l.account, "live"));
            }
        }
        items.sort(Comparator.comparingLong(o -> o.get("startTime").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < items.size() && i < page * limit; i++) {
            list.add(items.get(i));
        }
        return Response.json(Json.obj("code", 200, "data", Json.obj("list", list, "total", items.size(),
                "page", page, "limit", limit)));
    }

    private static JsonObject item(int id, String title, long start, long end, int bookerId, String booker, String type) {
        return Json.obj("meetingId", id, "meetingTitle", title, "startTime", start * 1000, "endTime", end * 1000,
                "createSubscriberId", bookerId, "createSubscribername", booker,
                "state", end * 1000 < System.currentTimeMillis() ? "end" : "wait", "meetingType", type);
    }

    private static long seconds(String date, String time, long otherwise) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(date + " " + time).getTime() / 1000;
        } catch (ParseException e) {
            return otherwise;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }
}
