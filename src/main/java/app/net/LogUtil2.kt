/*
 * Writes tagged debug lines through LogUtils, each made of a fixed tag, "===" and the message.
 * @JvmStatic exposes the methods as static to Java, and a null message throws NullPointerException
 * at !! before anything is logged.
 */
package app.net

object LogUtil2 {
    @JvmStatic
    fun logGuard(message:String?) {
        LogUtils.debug("guard_log"+"===" + message!!)
    }

    @JvmStatic
    fun logParticipant(message:String?) {
        LogUtils.debug("participant_log"+"===" + message!!)
    }

    @JvmStatic
    fun logPresentation(message:String?) {
        LogUtils.debug("presentation_log"+"===" + message!!)
    }

    @JvmStatic
    fun logRefreshUi(message:String?) {
        LogUtils.debug("refresh_ui_log"+"===" + message!!)
    }

    @JvmStatic
    fun logShowPeople(message:String?) {
        LogUtils.debug("showPeople_log" +"===" + message!!)
    }

}
