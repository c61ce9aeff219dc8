package stubserver;

/** Test-side access to the stand-in server's SDK state (its classes are package-private). */
public final class SdkTestAccess {
    private SdkTestAccess() {
    }

    public static void addUser(StubServer s, String account, String password, String trueName) {
        SdkHandlers.addUser(s, account, password, trueName);
    }

    public static boolean loggedIn(StubServer s, String sessionId) {
        return SdkHandlers.sdk(s).sessions.containsKey(sessionId);
    }

    public static int participants(StubServer s, String alias) {
        return SdkHandlers.conference(s, alias).participants.size();
    }
}
