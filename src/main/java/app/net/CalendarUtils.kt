/*
 * Syncs the signed-in user's scheduled video meetings into the device calendar.
 * fetchAndScheduleMeets sends the meeting request. ScheduleResponseHandler parses the reply, and
 * on success it starts an IO coroutine that first deletes earlier meeting events and then inserts
 * one event per meeting. Events go into a local-account calendar, which getOrCreateCalendarId
 * finds by account name and type or creates when it is missing. Deleting before inserting, in the
 * same coroutine, keeps a refreshed list from producing duplicate events.
 */
package app.net

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import session.UserSession
import com.pelrolin.parser.Parser
import com.pelrolin.parser.Protocol
import com.pelrolin.parser.ScheduleMeet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object CalendarUtils {

    private const val TAG = "CalendarUtils"

    private val CALENDAR_URI: Uri = CalendarContract.Calendars.CONTENT_URI
    private val EVENT_URI: Uri = CalendarContract.Events.CONTENT_URI
    private val REMINDER_URI: Uri = CalendarContract.Reminders.CONTENT_URI

    /**
     * Inserts a calendar owned by the local account and returns the new row id parsed from the
     * returned URI, or -1 when the provider returns null. The calendar provider accepts inserts
     * into Calendars only from a sync adapter, so the URI carries CALLER_IS_SYNCADAPTER together
     * with the account name and type. Those account values must match the selection in
     * queryCalendarId, or the new calendar would never be found.
     */
    private fun createLocalCalendar(context: Context): Long {
        val timezone = TimeZone.getDefault()
        val value = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, "detonation_product")
            put(CalendarContract.Calendars.ACCOUNT_NAME, "calendar@localhost.com")
            put(
                CalendarContract.Calendars.ACCOUNT_TYPE,
                CalendarContract.ACCOUNT_TYPE_LOCAL
            )
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "日程")
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
            put(
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER
            )
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            // The calendar takes the device's default time zone at the moment it is created.
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timezone.id)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, "calendar@localhost.com")
            put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
        }

        var calendarUri = CALENDAR_URI
        calendarUri = calendarUri.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "calendar@localhost.com")
            .appendQueryParameter(
                CalendarContract.Calendars.ACCOUNT_TYPE,
                CalendarContract.ACCOUNT_TYPE_LOCAL
            )
            .build()

        val result = context.contentResolver.insert(calendarUri, value)
        return if (result == null) -1 else ContentUris.parseId(result)
    }

    /**
     * Adds one meeting event and its reminder to the app calendar. It returns without writing
     * anything when no calendar id is available, and it returns before the reminder step when the
     * event insert yields null.
     */
    private fun insertEvent(
        context: Context,
        name: String,
        introduction: String,
        startDtm: Long,
        endDtm: Long,
        shortAddress: String
    ) {
        val calId = getOrCreateCalendarId(context)
        if (calId < 0) {
            return
        }
        val event = ContentValues().apply {
            // deleteMeetingEvents finds events by this title prefix, so changing the prefix here
            // means earlier events are no longer cleaned up.
            put(CalendarContract.Events.TITLE, "视频会议： $name")
            put(
                CalendarContract.Events.DESCRIPTION,
                StringBuilder(introduction).run {
                    // The description is the introduction, a newline, the label, and then the
                    // short address with no separator, for example "Intro\n会议链接abc".
                    append("\n")
                    append("会议链接")
                    append(shortAddress)
                    toString()
                })
            put(CalendarContract.Events.CALENDAR_ID, calId)
        }

        val calendar = Calendar.getInstance()    // 秒转为毫秒
        // Start and end arrive in seconds and are multiplied by 1000, so 90 becomes 90000 ms;
        // passing the value through Calendar gives back the same milliseconds.
        calendar.timeInMillis = startDtm * 1000
        val beginTime = calendar.time.time
        calendar.timeInMillis = endDtm * 1000
        val endTime = calendar.time.time
        event.put(CalendarContract.Events.DTSTART, beginTime)
        event.put(CalendarContract.Events.DTEND, endTime)
        event.put(CalendarContract.Events.HAS_ALARM, 1)
        // The calendar provider requires EVENT_TIMEZONE when inserting an event, so the device
        // default is used here.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        val newEvent = context.contentResolver.insert(EVENT_URI, event) //添加event
            ?: return
        val eventId = ContentUris.parseId(newEvent)
        //！！！！！ 添加Reminder ！！！！
        val values = ContentValues().apply {
            put(
                CalendarContract.Reminders.EVENT_ID,
                eventId
            )                        //要提醒的 eventID
            // A reminder is added only when the start is at least 300000 ms away; a meeting
            // starting in 240000 ms gets no reminder row. The insert passes the ContentValues
            // being built, as this.
            if (beginTime - System.currentTimeMillis() >= 5 * 60 * 1000) {
                put(CalendarContract.Reminders.MINUTES, 5)    //提前５ minutes 提醒 如果小于5分钟 就不提醒了
                put(
                    CalendarContract.Reminders.METHOD,
                    CalendarContract.Reminders.METHOD_ALERT
                )    //提醒的方式
                context.contentResolver.insert(REMINDER_URI, this)
            }
        }
    }

    //如果没有找到可用账户，则返回Id值 -1
    private fun getOrCreateCalendarId(context: Context): Int {
        val calendarId = queryCalendarId(context)

        return if (calendarId > 0) {
            calendarId
        } else {
            val isCreateCalendarSuccess = createLocalCalendar(context)
            if (isCreateCalendarSuccess > 0) {
                queryCalendarId(context)
            } else -1
        }
    }

    /**
     * getColumnIndex can return -1, and that lint warning is suppressed here rather than checked.
     */
    @SuppressLint("Range")
    private fun queryCalendarId(context: Context): Int {
        var cursor: Cursor? = null
        var identity = -1
        try {
            // Takes the first calendar row of the app's local account, or -1 when the cursor is null or empty.
            cursor = context.contentResolver.query(
                CALENDAR_URI, null,
                "${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
                arrayOf("calendar@localhost.com", CalendarContract.ACCOUNT_TYPE_LOCAL), null
            )
            // A null cursor returns -1 at once; finally still runs and skips the close because
            // cursor is null.
            cursor ?: return -1
            if (cursor.count > 0) {
                cursor.moveToFirst()
                identity = cursor.getInt(cursor.getColumnIndex("_id"))
            }
        } finally {
            cursor?.close()
        }
        return identity
    }

    // 删除与视频会议相关的日历
    private fun deleteMeetingEvents(context: Context) {
        // Removes every event in the app's calendar whose title starts with the meeting prefix, so
        // a later fetch replaces them without duplicates.
        var cursor = context.contentResolver.query(
            EVENT_URI, null, "${CalendarContract.Events.CALENDAR_ID} = ?",
            arrayOf(queryCalendarId(context).toString()), null
        )
        cursor?.use {
            if (it.count > 0) {
                it.moveToFirst()
                // Walks every row from the first until past the last. When queryCalendarId gave
                // -1, the selection asks for calendar id -1.
                while (!it.isAfterLast) {
                    val title = it.getString(it.getColumnIndex(CalendarContract.Events.TITLE))
                    // A null title fails this test, so such rows are skipped.
                    if (title?.startsWith("视频会议：") == true) {
                        val identity = it.getInt(it.getColumnIndex("_id")).toLong()
                        val uri = ContentUris.withAppendedId(EVENT_URI, identity)
                        val rows = context.contentResolver.delete(uri, null, null)
                        // A count of -1 ends the scan early; use still closes the cursor on that
                        // return.
                        if (rows == -1) {
                            return
                        }
                    }
                    it.moveToNext()
                }
            }
        }
        if (cursor != null && !cursor.isClosed) {
            cursor.close()
        }
    }

    /**
     * Inserts the meetings in list order with no duplicate check, so a refresh needs
     * deleteMeetingEvents first. An empty list inserts nothing. All provider I/O runs on the
     * caller's thread.
     */
    fun insertMeetEvents(context: Context, data: ArrayList<ScheduleMeet>) {
        for (meet in data) {
            val name = meet.name
            val introduction = meet.introduction
            val startDtm = meet.startDtm
            val endDtm = meet.endDtm
            val shortAddress = meet.shortAddress
            insertEvent(context, name, introduction, startDtm, endDtm, shortAddress)
        }
    }

    /**
     * Does nothing when logged out. Formats the user id into the URL template with the default
     * locale and passes the session id under sessionId; the reply goes to ScheduleResponseHandler.
     */
    fun fetchAndScheduleMeets(context: Context) {
        if (!UserSession.instance().isLoggedIn) return
        val url = String.format(Locale.getDefault(), Protocol.URL_SCHEDULE_MEETS, UserSession.instance().getUserId())
        val map = HashMap<String, String>().apply {
            put("sessionId", UserSession.instance().getSessionId())
        }
        LocalHttpClient.getInstance().getWithParams(url, map, ScheduleResponseHandler(context))
    }

    /**
     * Keeps the Context so the asynchronous callback can reach the calendar provider.
     */
    class ScheduleResponseHandler(private val context: Context) : LocalHttpClient.ResponseCallback {

        override fun onSuccess(body: String?) {
            if (body != null) {
                val data = ArrayList<ScheduleMeet>()
                val response = Parser.parseScheduleMeets(body, 200, data)
                if (response.isSuccess()) {
                    // Moves the provider work off the callback thread. Delete and insert run one
                    // after the other in a single coroutine, so the inserts never overlap the
                    // deletion.
                    GlobalScope.launch(Dispatchers.IO) {
                        deleteMeetingEvents(context)
                        insertMeetEvents(context, data)
                    }
                }
            }
        }

        /**
         * Errors are ignored and the calendar is left as it was.
         */
        override fun onError(message: String?) {
        }
    }


}
