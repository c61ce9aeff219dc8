package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrolin.parser.Protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts: the enterprise directory (departments and users under /rest/v1/app1/manager/sessions/<sid>/, each
 * reply a set of parallel arrays, every array present), the cloud contacts and departments, and the members
 * awaiting activation. All answered from {@link ContactsState}.
 */
final class ContactsHandlers {
    private static final String DIR = "/rest/v1/app1/manager/sessions/{sid}/";

    private ContactsHandlers() {
    }

    static void register(StubServer s) {
        s.route("POST", DIR + "departments/department_ids/search", ContactsHandlers::searchDepartments);
        s.route("POST", DIR + "departments/department_ids", ContactsHandlers::subscribeDepartments);
        s.route("POST", DIR + "departments/children_ids", ContactsHandlers::children);
        s.route("POST", DIR + "usrs/usr_id/search", ContactsHandlers::searchUsers);
        s.route("POST", DIR + "usrs/usr_ids", ContactsHandlers::subscribeUsers);
        s.route("POST", DIR + "usrs/get_usr_online_status", ContactsHandlers::onlineStatus);
        s.route("POST", StubServer.pathOf(Protocol.URL_CONTACT_CLOUD), ContactsHandlers::cloudUsers);
        s.route("POST", StubServer.pathOf(Protocol.URL_CONTACT_DEPARTMENT_CLOUD), ContactsHandlers::cloudDepartments);
        s.route("POST", StubServer.pathOf(Protocol.URL_UNACTIVITION), ContactsHandlers::unactivated);
        s.route("POST", StubServer.pathOf(Protocol.URL_SUB_INVITE), ContactsHandlers::subInvite);
    }

    private static ContactsState dir(Request r) {
        return r.state.contacts;
    }

    /** filter_type/filter_value pairs: "senior_id" (departments under it, -1 the company's top) or "department_name". */
    static Response searchDepartments(Request r) {
        JsonObject body = r.json();
        JsonArray types = arr(body, "filter_type");
        JsonArray values = arr(body, "filter_value");
        JsonArray ids = new JsonArray();
        dir(r).roots();
        for (ContactsState.Department d : sorted(dir(r))) {
            boolean match = true;
            for (int i = 0; i < types.size() && i < values.size(); i++) {
                String type = types.get(i).getAsString();
                if ("senior_id".equals(type)) {
                    match &= d.parent == values.get(i).getAsInt();
                } else if ("department_name".equals(type)) {
                    match &= d.name.contains(values.get(i).getAsString());
                }
            }
            if (match) {
                ids.add(d.id);
            }
        }
        return Response.json(Json.obj("cmdid", "search_department", "department_ids", ids));
    }

    static Response subscribeDepartments(Request r) {
        JsonArray ids = new JsonArray();
        JsonArray names = new JsonArray();
        JsonArray paths = new JsonArray();
        for (JsonElement e : arr(r.json(), "department_ids")) {
            ContactsState.Department d = dir(r).departments.get(e.getAsInt());
            if (d != null) {
                ids.add(d.id);
                names.add(d.name);
                paths.add(Json.tree(dir(r).path(d.id)));
            }
        }
        return Response.json(Json.obj("cmdid", "subscribe_department", "department_ids", ids,
                "department_names", names, "belong_to_dep_names", paths));
    }

    /**
     * A department's sub-departments and users (option "account") or rooms (option "room": the rooms of the
     * department; those of no department belong to the company's top one).
     */
    static Response children(Request r) throws InterruptedException {
        Thread.sleep(dir(r).childrenDelayMs);
        JsonObject body = r.json();
        int id = body.has("department_id") ? body.get("department_id").getAsInt() : -1;
        JsonArray depIds = new JsonArray();
        JsonArray depNames = new JsonArray();
        for (ContactsState.Department d : dir(r).children(id)) {
            depIds.add(d.id);
            depNames.add(d.name);
        }
        JsonObject reply = Json.obj("cmdid", "get_department", "department_id", id,
                "department_ids", depIds, "department_names", depNames);
        if ("room".equals(str(body, "option"))) {
            for (String key : new String[]{"room_ids", "room_names", "room_join_pwds", "room_ctrl_pwds", "room_cuids",
                    "room_types", "room_max_calls"}) {
                reply.add(key, new JsonArray());
            }
            List<ContactsState.Department> roots = dir(r).roots();
            int top = roots.isEmpty() ? -1 : roots.get(0).id;
            List<HomeState.Room> rooms = new ArrayList<>(r.state.home.rooms.values());
            rooms.sort((a, b) -> Integer.compare(a.id, b.id));
            for (HomeState.Room room : rooms) {
                if (room.department == id || room.department == 0 && id == top) {
                    reply.getAsJsonArray("room_ids").add(room.id);
                    reply.getAsJsonArray("room_names").add(room.name);
                    reply.getAsJsonArray("room_join_pwds").add(room.guestPwd);
                    reply.getAsJsonArray("room_ctrl_pwds").add(room.hostPwd);
                    reply.getAsJsonArray("room_cuids").add(room.sipkey);
                    reply.getAsJsonArray("room_types").add(room.type);
                    reply.getAsJsonArray("room_max_calls").add(room.maxSquare);
                }
            }
            return Response.json(reply);
        }
        JsonArray usrIds = new JsonArray();
        JsonArray nicks = new JsonArray();
        JsonArray logins = new JsonArray();
        JsonArray endpoints = new JsonArray();
        JsonArray cuids = new JsonArray();
        JsonArray online = new JsonArray();
        for (ContactsState.User u : dir(r).members(id)) {
            usrIds.add(u.id);
            nicks.add(u.nickName);
            logins.add(u.loginId);
            endpoints.add(Integer.parseInt(u.endpoint));
            cuids.add(u.cuid);
            online.add(u.onlineStatus);
        }
        reply.add("usr_ids", usrIds);
        reply.add("usr_nick_names", nicks);
        reply.add("usr_login_ids", logins);
        reply.add("usr_is_endpoints", endpoints);
        reply.add("usr_cuid", cuids);
        reply.add("usr_online_status", online);
        return Response.json(reply);
    }

    /** filter "nick_name": users whose name holds the text (users of other domains too; the app hides them). */
    static Response searchUsers(Request r) {
        JsonObject body = r.json();
        JsonArray values = arr(body, "filter_value");
        String key = values.size() > 0 ? values.get(0).getAsString() : "";
        dir(r).userSearches.add(key);
        JsonArray ids = new JsonArray();
        for (ContactsState.User u : sortedUsers(dir(r))) {
            if (u.nickName.contains(key)) {
                ids.add(u.id);
            }
        }
        return Response.json(Json.obj("cmdid", "search_usr", "usr_ids", ids));
    }

    static Response subscribeUsers(Request r) throws InterruptedException {
        Thread.sleep(dir(r).subscribeDelayMs);
        String[] keys = {"usr_ids", "nick_names", "is_endpoints", "login_ids", "current_department", "duties",
                "belong_to_dep_names", "emails", "cuids", "online_status", "priv_room_cuids"};
        JsonObject reply = Json.obj("cmdid", "subscribe_usr");
        for (String key : keys) {
            reply.add(key, new JsonArray());
        }
        for (JsonElement e : arr(r.json(), "usr_ids")) {
            ContactsState.User u = dir(r).users.get(e.getAsInt());
            if (u == null) {
                continue;
            }
            JsonArray paths = new JsonArray();
            for (int d : u.departments) {
                paths.add(Json.tree(dir(r).path(d)));
            }
            reply.getAsJsonArray("usr_ids").add(u.id);
            reply.getAsJsonArray("nick_names").add(u.nickName);
            reply.getAsJsonArray("is_endpoints").add(Integer.parseInt(u.endpoint));
            reply.getAsJsonArray("login_ids").add(u.loginId);
            reply.getAsJsonArray("current_department").add(Json.tree(new ArrayList<>(u.departments)));
            reply.getAsJsonArray("duties").add(u.duties);
            reply.getAsJsonArray("belong_to_dep_names").add(paths);
            reply.getAsJsonArray("emails").add(u.email);
            reply.getAsJsonArray("cuids").add(u.cuid);
            reply.getAsJsonArray("online_status").add(u.onlineStatus);
            reply.getAsJsonArray("priv_room_cuids").add(u.privRoomCuid);
        }
        return Response.json(reply);
    }

    static Response onlineStatus(Request r) {
        JsonArray ids = new JsonArray();
        JsonArray status = new JsonArray();
        for (JsonElement e : arr(r.json(), "usr_ids")) {
            ContactsState.User u = dir(r).users.get(e.getAsInt());
            if (u != null) {
                ids.add(u.id);
                status.add(u.onlineStatus);
            }
        }
        return Response.json(Json.obj("cmdid", "get_usr_online_status", "usr_ids", ids, "online_status", status));
    }

    /** Cloud users of a department (0: those in none), or with "trueName" the company's users so named. */
    static Response cloudUsers(Request r) {
        JsonObject body = r.json();
        String name = str(body, "trueName");
        int department = body.has("departmentId") ? body.get("departmentId").getAsInt() : 0;
        if (name != null) {
            dir(r).userSearches.add(name);
        }
        JsonArray data = new JsonArray();
        for (ContactsState.User u : sortedUsers(dir(r))) {
            if ("2".equals(u.endpoint)) {
                continue;
            }
            boolean match = name != null ? u.nickName.contains(name)
                    : department == 0 ? u.departments.isEmpty() : u.departments.contains(department);
            if (!match) {
                continue;
            }
            int dep = u.departments.isEmpty() ? 0 : u.departments.get(0);
            data.add(Json.obj("subscriberId", u.id, "account", u.loginId, "type", "1".equals(u.endpoint) ? "terminal" : "user",
                    "trueName", u.nickName, "sipKey", u.cuid, "position", u.duties, "departmentId", dep,
                    "departmentNamePath", Json.tree(dir(r).path(dep))));
        }
        return Response.json(Json.obj("code", 200, "data", data));
    }

    /** Cloud departments under a department (0: the roots), or with "departmentName" those so named. */
    static Response cloudDepartments(Request r) {
        JsonObject body = r.json();
        String name = str(body, "departmentName");
        int parent = body.has("departmentId") ? body.get("departmentId").getAsInt() : 0;
        JsonArray data = new JsonArray();
        for (ContactsState.Department d : sorted(dir(r))) {
            if (name != null ? d.name.contains(name) : d.parent == (parent == 0 ? -1 : parent)) {
                data.add(Json.obj("id", d.id, "name", d.name, "namePath", Json.tree(dir(r).path(d.id))));
            }
        }
        return Response.json(Json.obj("code", 200, "data", data));
    }

    static Response unactivated(Request r) {
        int company = r.json().has("cid") ? r.json().get("cid").getAsInt() : 0;
        JsonArray data = new JsonArray();
        for (ContactsState.Pending p : dir(r).pending) {
            if (p.companyId == company) {
                data.add(Json.obj("companyId", p.companyId, "companyName", p.companyName,
                        "createTime", String.valueOf(p.createTime), "csId", 0, "email", p.email, "id", p.id,
                        "partnerId", 0, "phone", p.phone, "state", p.state, "trueName", p.trueName,
                        "userName", p.userName));
            }
        }
        return Response.json(Json.obj("code", 200, "data", data));
    }

    /** action 1 agrees (the member is activated), 0 rejects (the request goes). */
    static Response subInvite(Request r) {
        JsonObject body = r.json();
        int id = body.has("subId") ? body.get("subId").getAsInt() : 0;
        int action = body.has("action") ? body.get("action").getAsInt() : 0;
        for (ContactsState.Pending p : dir(r).pending) {
            if (p.id == id) {
                if (action == 1) {
                    p.state = 1;
                } else {
                    dir(r).pending.remove(p);
                }
                return Response.json(Json.obj("code", 200, "msg", "success"));
            }
        }
        return Response.json(404, Json.obj("code", 404, "msg", "no such request", "result", "no such request"));
    }

    private static List<ContactsState.Department> sorted(ContactsState s) {
        List<ContactsState.Department> out = new ArrayList<>(s.departments.values());
        out.sort((a, b) -> Integer.compare(a.id, b.id));
        return out;
    }

    private static List<ContactsState.User> sortedUsers(ContactsState s) {
        List<ContactsState.User> out = new ArrayList<>(s.users.values());
        out.sort((a, b) -> Integer.compare(a.id, b.id));
        return out;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
