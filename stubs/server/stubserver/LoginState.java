package stubserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the login, registration and password endpoints (LoginHandlers) know: the accounts, the codes
 * the server has sent or shown, the sessions and tokens it has given out. Tests add accounts and
 * read the SMS codes here (State.login).
 */
public final class LoginState {
    private final SecureRandom random = new SecureRandom();

    /** Accounts by login id. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone number. LoginHandlers also logs each one it sends. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The text of each picture code by its date_time. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** code_verify_result values given for a solved picture code (each allows one SMS). */
    public final Map<String, Boolean> codeVerifyResults = new ConcurrentHashMap<>();
    /** re_auth_token -> phone it was given for. */
    public final Map<String, String> reAuthTokens = new ConcurrentHashMap<>();
    /** Registration tokens of the new register APIs (check_code's data) -> phone. */
    public final Map<String, String> registerTokens = new ConcurrentHashMap<>();
    /** Single sign-on codes -> login id (URL_CHECKCODE). */
    public final Map<String, String> ssoCodes = new ConcurrentHashMap<>();
    /** access_token -> login id, given for a single sign-on code. */
    public final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    /** Enterprise domains that exist besides "" (no domain). */
    public final Map<String, Boolean> domains = new ConcurrentHashMap<>();
    /** The password rule sent for a domain (a regular expression) and its example password. */
    public volatile String pwdRegulation = "^[A-Za-z0-9]{6,16}$";
    public volatile String examplePwd = "Abc12345";
    /** Milliseconds before another SMS code may be sent to the same phone (0 = no wait). */
    public volatile long smsResendMillis = 0;
    public final Map<String, Long> smsSentAt = new ConcurrentHashMap<>();
    private int nextId = 1000;

    public static final class Account {
        public volatile int id;
        public final String account;
        public volatile String password;
        public volatile String phone;
        public volatile String name;
        public volatile int companyId = 1;
        public volatile String companyName = "";
        /** On the cloud platform: a cloud-conference account (IsPublicModel); false: a virtual-MCU one. */
        public volatile boolean publicModel;

        Account(int id, String account, String password, String phone, String name) {
            this.id = id;
            this.account = account;
            this.password = password;
            this.phone = phone;
            this.name = name;
        }
    }

    /** Adds (or replaces) an account. */
    public synchronized Account addAccount(String account, String password, String phone, String name) {
        Account a = new Account(nextId++, account, password, phone, name);
        accounts.put(account, a);
        return a;
    }

    /** The account with this login id ("id@domain" also matches "id"), or the one bound to this phone. */
    public Account find(String loginIdOrPhone) {
        if (loginIdOrPhone == null || loginIdOrPhone.isEmpty()) {
            return null;
        }
        Account a = accounts.get(loginIdOrPhone);
        if (a == null && loginIdOrPhone.contains("@")) {
            a = accounts.get(loginIdOrPhone.substring(0, loginIdOrPhone.indexOf('@')));
        }
        if (a == null) {
            a = byPhone(loginIdOrPhone);
        }
        return a;
    }

    public Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** Digits, e.g. for an SMS code (6) or a picture code (4). */
    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }
}
