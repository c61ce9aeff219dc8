/*
 * Mirrors the account's scheduled meetings into a local calendar on the device. initDailyEvent
 * fetches and parses the meetings, then on an IO coroutine deletes the previously written meeting
 * events and inserts fresh ones, so each sync replaces the earlier set. Adding an event first
 * finds or creates the local calendar account by its fixed account name and type. It then inserts
 * the event and, when the start is far enough ahead, a five-minute alert reminder.
 */
package com.pelrolin.util

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.provider.CalendarContract
import android.text.TextUtils
import app.net.LocalHttpClient
import com.pelrolin.ZjPreferences
import com.pelrolin.parser.Parser
import com.pelrolin.parser.Protocol
import com.pelrolin.parser.ScheduleMeet
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object CalendarUtils {

    private val TAG = CalendarUtils::class.java.simpleName

    /**
     * These values identify the app's own local calendar, and checkCalendarAccount matches on the
     * account name and type.
     */
    private val CALENDARS_NAME = "detonation_product"
    private val CALENDARS_ACCOUNT_NAME = "calendar@localhost.com"
    private val CALENDARS_ACCOUNT_TYPE = "LOCAL"
    private val CALENDARS_DISPLAY_NAME = "日程"

    private val CALENDER_URL = CalendarContract.Calendars.CONTENT_URI
    private val CALENDER_EVENT_URL = CalendarContract.Events.CONTENT_URI
    private val CALENDER_REMIDER_URL = CalendarContract.Reminders.CONTENT_URI

    fun initDailyEvent(context: Context) {
        // Nothing is requested unless the daily preference is on.
        if (!ZjPreferences.instance().daily) {
            return
        }

        // The schedule URL template is filled with the account alias, and the session id is sent
        // as a request parameter.
        val url = String.format(Locale.getDefault(), Protocol.URL_SCHEDULE_MEETS, ZjPreferences.instance().accountAlias);

        val params = HashMap<String, String>()
        params["sessionId"] = ZjPreferences.instance().sessionId
        LocalHttpClient.getInstance().getWithParams(url, params, object : LocalHttpClient.ResponseCallback {
            override fun onSuccess(response: String?) {
                if (response != null) {
                    val list = ArrayList<ScheduleMeet>()
                    // Only a successful parse triggers the rewrite. A null response or a failed
                    // parse leaves existing calendar events untouched.
                    if (Parser.parseScheduleMeets(response, 200, list).isSuccess) {
                        // Clearing and adding run in order on one IO coroutine, so old meeting
                        // events are deleted before the new list is inserted, and the
                        // content-provider work runs off the callback.
                        GlobalScope.launch(Dispatchers.IO) {
                            clearAllDaily(context)
                            addAll(context, list)
                        }
                    }
                }
            }

            // Errors are ignored, and the calendar stays as it was.
            override fun onError(message: String?) {
            }
        })
    }

    /**
     * Scans events in this app's calendar and deletes those whose title starts with the prefix that
     * addCalendarEvent writes.
     */
    private fun clearAllDaily(context: Context) {
        // Only events in the local calendar are scanned. If that calendar does not exist, the id
        // -1 matches no rows.
        val eventCursor = context.contentResolver.query(CALENDER_EVENT_URL, null, "${CalendarContract.Events.CALENDAR_ID} = ?",
                arrayOf(checkCalendarAccount(context).toString()), null)
        eventCursor.use { cursor ->
            cursor?.let {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    while (!cursor.isAfterLast) {
                        val eventTitle = cursor.getString(cursor
                                .getColumnIndex("title"))
                        // This prefix matches the title that addCalendarEvent writes, so events in
                        // the same calendar with other titles are kept.
                        if (eventTitle?.startsWith("视频会议") == true) {
                            val id = cursor.getInt(cursor
                                    .getColumnIndex(CalendarContract.Calendars._ID))
                            val deleteUri = ContentUris.withAppendedId(CALENDER_EVENT_URL, id.toLong())
                            val rows = context.contentResolver.delete(deleteUri, null, null)
                            // A failed delete stops the scan and leaves any later matching events
                            // in place.
                            if (rows == -1) {
                                //事件删除失败
                                return
                            }
                        }
                        cursor.moveToNext()
                    }
                }
            } ?: return
        }
        if (eventCursor != null && !eventCursor.isClosed) {
            eventCursor.close()
        }
    }

    /**
     * Each meeting's start and end are passed unchanged, and addCalendarEvent treats them as
     * seconds.
     */
    fun addAll(context: Context, data: java.util.ArrayList<ScheduleMeet>) {
        data?.forEach {
            addCalendarEvent(context = context, title = it.name, description = it.introduction, beginTime = it.startDtm, endTime = it.endDtm, url = it.shortAddress)
        }
    }

    /**
     * Unlike clearAllDaily, this scans events from every calendar and deletes exact title matches.
     * An empty title deletes nothing.
     */
    private fun remove(context: Context, title: String) {
        val eventCursor = context.contentResolver.query(CALENDER_EVENT_URL, null, null, null, null)
        eventCursor.use { cursor ->
            cursor?.let {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    while (!cursor.isAfterLast) {
                        val eventTitle = cursor.getString(cursor
                                .getColumnIndex("title"))
                        if (!TextUtils.isEmpty(title) && title == eventTitle) {
                            val id = cursor.getInt(cursor
                                    .getColumnIndex(CalendarContract.Calendars._ID))
                            val deleteUri = ContentUris.withAppendedId(CALENDER_EVENT_URL, id.toLong())
                            val rows = context.contentResolver.delete(deleteUri, null, null)
                            if (rows == -1) {
                                //事件删除失败
                                return
                            }
                        }
                        cursor.moveToNext()
                    }
                }
            }
        }
    }

    /**
     * Returns the id of this app's local calendar, or -1 when there is none or the query returns
     * null.
     */
    private fun checkCalendarAccount(context: Context): Int {
        // A null cursor also yields -1, so callers handle a failed query and a missing calendar
        // the same way.
        val cursor = context.contentResolver.query(CALENDER_URL, null,
                "${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
                arrayOf(CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE), null) ?: return -1
        cursor.use {
            val count = it.count

            // 存在现有账户，取第一个账户的id返回
            if (count > 0) {
                //取第一个账户的id返回
                it.moveToFirst()
                // If several calendars share the account name and type, only the first one's id is
                // returned.
                return it.getInt(it.getColumnIndex(CalendarContract.Calendars._ID))
            } else {
                return -1
            }
        }
    }

    private fun addCalendarAccount(context: Context): Long {
        val timeZone = TimeZone.getDefault()

        val value = ContentValues()
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME)
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME)
        value.put(CalendarContract.Calendars.VISIBLE, 1)
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.id)
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME)
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)

        var calendarUri = CALENDER_URL
        // Creating a calendar through the provider must be done as a sync adapter, so the URI
        // carries the caller flag plus the account name and type.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build()


        val result = context.contentResolver.insert(calendarUri, value)
        // A null insert result maps to -1. Otherwise the new row id is parsed from the returned
        // URI.
        return if (result == null) -1 else ContentUris.parseId(result)
    }

    private fun checkAndAddCalendarAccount(context: Context): Int {
        var oldId = checkCalendarAccount(context)
        // An id of 0 or below counts as missing. After a successful insert, the id is read again
        // by query rather than taken from the insert result.
        if (oldId > 0) {
            return oldId

        } else {
            val addResult = addCalendarAccount(context)
            if (addResult > 0) {
                oldId = checkCalendarAccount(context)
                return oldId

            } else {
                return -1
            }
        }
    }

    private fun addCalendarEvent(context: Context, title: String, description: String, beginTime: Long, endTime: Long, url: String) {
        val calendarId = checkAndAddCalendarAccount(context)
        // Without a calendar id, the event is skipped with no error reported.
        if (calendarId < 0) {
            return
        }
        val event = ContentValues()
        // clearAllDaily looks for this title prefix on the next sync.
        event.put(CalendarContract.Events.TITLE, "视频会议： $title")
        event.put(CalendarContract.Events.DESCRIPTION, StringBuilder(description).append("\n").append("会议链接").append(url).toString())
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        val mCalendar = Calendar.getInstance()
        // Times arrive in seconds, so a beginTime of 90 becomes 90000 ms for DTSTART.
        mCalendar.timeInMillis = 1000 * beginTime
        val start = mCalendar.time.time
        mCalendar.timeInMillis = 1000 * endTime
        val end = mCalendar.time.time

        event.put(CalendarContract.Events.DTSTART, start)
        event.put(CalendarContract.Events.DTEND, end)
        event.put(CalendarContract.Events.HAS_ALARM, 1)
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)

        val newEvent = context.contentResolver.insert(CALENDER_EVENT_URL, event) ?:// 添加日历事件失败直接返回
                return
        val eventId = ContentUris.parseId(newEvent)
        // 日历事件提醒
        if (start - System.currentTimeMillis() >= 5 * 60_000) {
            val values = ContentValues()
            values.put(CalendarContract.Reminders.EVENT_ID, eventId)
            //提前5分钟有提醒
            values.put(CalendarContract.Reminders.MINUTES, 5)
            //提醒方式方式为通知
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            val uri = context.contentResolver.insert(
                    CalendarContract.Reminders.CONTENT_URI, values)
            // A failed reminder insert is ignored, and the event itself remains.
            if (uri == null) {
                // 添加闹钟提醒失败直接返回
            }
        }
    }
}
