package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The contacts part of the stand-in's state: the company directory (departments, users, terminals) that the
 * enterprise directory and the cloud contacts are both answered from, and the members awaiting activation.
 * A department with parent -1 is a root. Tests build it with the add* methods.
 */
public final class ContactsState {
    private final AtomicInteger ids = new AtomicInteger(100);

    public final Map<Integer, Department> departments = new ConcurrentHashMap<>();
    public final Map<Integer, User> users = new ConcurrentHashMap<>();
    /** The texts users were searched by (usr_id/search, cloud trueName), in order. */
    public final List<String> userSearches = new CopyOnWriteArrayList<>();
    /** Members awaiting activation (URL_UNACTIVITION), in the order they asked. */
    public final List<Pending> pending = new CopyOnWriteArrayList<>();
    /** The company's name: its top department's where the directory has none yet. */
    public volatile String companyName = "测试企业";
    /** How long the users' details (usrs/usr_ids, subscribe_usr) take to come back, in ms. */
    public volatile long subscribeDelayMs;
    /** How long a department's children (departments/children_ids) take to come back, in ms. */
    public volatile long childrenDelayMs;

    public static final class Department {
        public int id;
        public String name = "";
        /** The parent department's id, -1 for a root. */
        public int parent = -1;
    }

    /** A user ("0"), a terminal ("1") or a user of another domain ("2", never listed). */
    public static final class User {
        public int id;
        public String nickName = "";
        public String loginId = "";
        public String endpoint = "0";
        public String cuid = "";
        public String duties = "";
        public String email = "";
        /** The meeting number of the user's own room. */
        public String privRoomCuid = "";
        /** 0 offline, 1 online, 2 in a meeting. */
        public volatile int onlineStatus = 1;
        public final List<Integer> departments = new CopyOnWriteArrayList<>();
    }

    public static final class Pending {
        public int id;
        public int companyId;
        public String companyName = "";
        public String trueName = "";
        public String userName = "";
        public String phone = "";
        public String email = "";
        public long createTime = System.currentTimeMillis();
        /** 3 waiting, 1 agreed, 0 expired. */
        public volatile int state = 3;
    }

    public Department addDepartment(String name, int parent) {
        Department d = new Department();
        d.id = ids.incrementAndGet();
        d.name = name;
        d.parent = parent;
        departments.put(d.id, d);
        return d;
    }

    public User addUser(int id, String nickName, String endpoint, int... departmentIds) {
        User u = new User();
        u.id = id;
        u.nickName = nickName;
        u.loginId = "u" + id;
        u.endpoint = endpoint;
        u.cuid = String.valueOf(8000000 + id);
        for (int d : departmentIds) {
            u.departments.add(d);
        }
        users.put(u.id, u);
        return u;
    }

    public Pending addPending(int companyId, String trueName, String phone) {
        Pending p = new Pending();
        p.id = ids.incrementAndGet();
        p.companyId = companyId;
        p.trueName = trueName;
        p.userName = phone;
        p.phone = phone;
        pending.add(p);
        return p;
    }

    /** Names from the root down to the department itself. */
    public List<String> path(int departmentId) {
        List<String> names = new ArrayList<>();
        Department d = departments.get(departmentId);
        while (d != null && names.size() < departments.size()) {
            names.add(d.name);
            d = departments.get(d.parent);
        }
        Collections.reverse(names);
        return names;
    }

    /**
     * The user's departments as the login answers them (allSeniorDepIds / allSeniorDepNames): for each, the ids
     * (or names) from the department up to its root, then the root's senior: -1, the company.
     */
    public List<List<Object>> seniors(int userId, boolean names) {
        List<List<Object>> out = new ArrayList<>();
        User u = users.get(userId);
        for (int id : u == null ? List.<Integer>of() : u.departments) {
            List<Object> chain = new ArrayList<>();
            Department d = departments.get(id);
            while (d != null && chain.size() < departments.size()) {
                chain.add(names ? d.name : d.id);
                d = departments.get(d.parent);
            }
            chain.add(names ? companyName : -1);
            out.add(chain);
        }
        return out;
    }

    /** The company's top departments (parent -1), in id order; a company always has one, named after it. */
    public synchronized List<Department> roots() {
        if (departments.isEmpty()) {
            addDepartment(companyName, -1);
        }
        return children(-1);
    }

    /** Departments under parent (-1: the roots), in id order. */
    public List<Department> children(int parent) {
        List<Department> out = new ArrayList<>();
        for (Department d : departments.values()) {
            if (d.parent == parent) {
                out.add(d);
            }
        }
        out.sort((a, b) -> Integer.compare(a.id, b.id));
        return out;
    }

    /** Users of a department, in id order. */
    public List<User> members(int departmentId) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) {
            if (u.departments.contains(departmentId)) {
                out.add(u);
            }
        }
        out.sort((a, b) -> Integer.compare(a.id, b.id));
        return out;
    }
}
