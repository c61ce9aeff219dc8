/*
 * Holds nullable session, user, meeting, room and token strings plus a logged-in flag, all read
 * through getters. setLoggedIn is the only mutator, so the flag is the only value callers can
 * change.
 */
package app.net

class ConfigSnapshot {
    private var sessionId: String? = null
    private var userId: String? = null
    private var meetingId: String? = null
    private var roomId: String? = null
    private var token: String? = null
    /**
     * Starts false until setLoggedIn is called.
     */
    private var loggedIn = false

    fun getSessionId(): String? {
        return meetingId
    }

    fun getRoomId(): String? {
        return roomId
    }

    fun getToken(): String? {
        return token
    }

    fun getUserId(): String? {
        return userId
    }

    fun getMeetingId(): String? {
        return sessionId
    }

    fun isLoggedIn(): Boolean {
        return loggedIn
    }

    fun setLoggedIn(loggedIn: Boolean) {
        this.loggedIn = loggedIn
    }

}
