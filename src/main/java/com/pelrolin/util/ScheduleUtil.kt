/*
 * Syncs remote meeting schedules into the device calendar through Android's CalendarContract
 * provider. synchronizeSchedule waits 500 ms on the main looper, requests calendar read and write
 * permission, and once both are granted fetches the meeting list over HTTP with the stored session
 * id. After a successful parse it deletes the events under the local account, turns each meeting's
 * date and time strings into epoch milliseconds, and inserts it as an event with a five-minute
 * alert reminder. The calendar is found by account name and type, and is created as a sync-adapter
 * calendar when none exists.
 */
@file:JvmName("ScheduleUtilKt")

package com.pelrolin.util

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.util.Log
import android.widget.Toast

import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.selbemex.utils.OkHttpUtil
import com.pelrolin.ZjPreferences
import com.pelrolin.parser.Parser
import com.pelrolin.parser.Protocol
import com.pelrolin.parser.ScheduleMeet

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal const val CALENDARS_NAME = "detonation_product"

internal const val CALENDARS_ACCOUNT_TYPE = "LOCAL"

/**
 * Account name and type together identify this app's calendar and events when querying, creating
 * and deleting, so changing either leaves earlier rows unmatched.
 */
internal const val CALENDARS_ACCOUNT_NAME = "calendar@localhost.com"

internal const val CALENDARS_DISPLAY_NAME = "日程"

internal val CALENDER_URL = CalendarContract.Calendars.CONTENT_URI

internal val CALENDER_EVENT_URL = CalendarContract.Events.CONTENT_URI

internal val CALENDER_REMIDER_URL = CalendarContract.Reminders.CONTENT_URI

object ScheduleUtil {
    // 删除日历中的所有事件
    internal fun remove(context: Context) {
        // Deletes every event row that belongs to this app's calendar account.
        val query = context.contentResolver.query(
            CALENDER_EVENT_URL, null,
            "${CalendarContract.Events.ACCOUNT_NAME} = ? AND ${CalendarContract.Events.ACCOUNT_TYPE} = ?",
            arrayOf(CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE), null
        )
        // A null cursor means nothing is deleted and no toast is shown.
        query?.use {
            if (it.count > 0) {
                it.moveToFirst()
                while (!it.isAfterLast) {
                    // The cursor comes from the Events table, but Calendars._ID and Events._ID are
                    // both the BaseColumns "_id" column, so this reads the event id.
                    val index = it.getColumnIndex(CalendarContract.Calendars._ID)
                    val eventId = it.getInt(index)
                    val deleteUri =
                        ContentUris.withAppendedId(CALENDER_EVENT_URL, eventId.toLong())
                    val rows: Int = context.contentResolver.delete(deleteUri, null, null)
                    // A -1 result stops the loop with a toast, and the remaining events stay in
                    // the calendar.
                    if (rows == -1) {
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show()
                        return
                    }
                    it.moveToNext()
                }
            }
        }
    }

    // 检查是否已经存在日历账户，存在则返回第一个账户的id，否则返回-1
    private fun checkCalendarAccount(context: Context): Int {
        val cursor = context.contentResolver.query(
            CALENDER_URL, null,
            "${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
            arrayOf(CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE), null
        )
        cursor?.use {
            // The return happens inside use, so the cursor is closed before the id or -1 reaches
            // the caller.
            return if (it.count > 0) {  //存在现有账户，取第一个账户的id返回
                //获取第一个日历账户
                it.moveToFirst()
                it.getInt(it.getColumnIndex(CalendarContract.Calendars._ID))
            } else {
                -1
            }
        }

        // Reached only when the query returned a null cursor.
        return -1
    }

    // 添加日历账户
    private fun addCalendarAccount(context: Context): Long {

        val tz = TimeZone.getDefault()
        val value = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, CALENDARS_NAME)  //日历的本地账户名称
            put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)  //日历的账户名称
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)  //日历的账户类型
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME)  //用户看到的日历账户名称
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, tz.id)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME)
            put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
        }

        var uri = CALENDER_URL
        // The provider accepts new Calendars rows only from a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER plus the matching account name and type.
        uri = uri.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
            .build()
        val result = context.contentResolver.insert(uri, value)
        // parseId reads the trailing numeric segment of the returned row URI; a null URI yields
        // -1.
        return result?.run { ContentUris.parseId(this) } ?: -1
    }

    // 检查是否已有日历账户，没有则先添加一个日历账户再查询
    private fun checkAndAddCalendarAccount(context: Context): Int {
        val oldId = checkCalendarAccount(context)
        // Only ids above zero count as existing, so an id of 0 would be treated as missing.
        return if (oldId > 0) {
            oldId
        } else {
            val addId = addCalendarAccount(context)
            if (addId > 0) {
                // The id returned by the insert is only tested for success; the caller gets the id
                // from a fresh lookup of the same account.
                checkCalendarAccount(context)
            } else {
                -1
            }
        }
    }

    private fun addCalendarEvent(
        context: Context,
        title: String,
        description: String,
        beginTime: Long,
        endTime: Long
    ) {
        val calId = checkAndAddCalendarAccount(context) //获取日历账户的id
        // The -1 from checkAndAddCalendarAccount means the lookup or the insert failed, so no
        // event is written.
        if (calId < 0) { //获取账户id失败直接返回，添加日历事件失败
            Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show()
            return
        }

        val event = ContentValues().apply {
            put(CalendarContract.Events.TITLE, title)  //事件标题
            put(CalendarContract.Events.DESCRIPTION, description)  //事件描述
            put(CalendarContract.Events.CALENDAR_ID, calId)  //事件所属日历账户id
            val mCalendar: Calendar = Calendar.getInstance()
            mCalendar.timeInMillis = beginTime  //设置事件开始时间
            // Setting and reading back the millis leaves the value unchanged; a beginTime of 1000
            // gives a start of 1000.
            val start: Long = mCalendar.time.time
            mCalendar.timeInMillis = endTime  //设置事件结束时间
            val end: Long = mCalendar.time.time
            put(CalendarContract.Events.DTSTART, start)  //事件的开始时间
            put(CalendarContract.Events.DTEND, end)  //事件的结束时间
            put(CalendarContract.Events.HAS_ALARM, 1) //是否有闹钟提醒
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)  //时区
        }
        val newEvent = context.contentResolver.insert(CALENDER_EVENT_URL, event)
        if (newEvent == null) {
            Toast.makeText(context, "添加失败---", Toast.LENGTH_SHORT).show()
            return
        }

        // 事件提醒的设定
        val values = ContentValues().apply {
            // The event id parsed from the inserted row's URI links this reminder to that event.
            put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent))
            put(CalendarContract.Reminders.MINUTES, 5)// 提前5分钟有提醒
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }
        val uri = context.contentResolver.insert(CALENDER_REMIDER_URL, values)
        // A failed reminder insert only shows a toast; the event already inserted is kept.
        uri ?: Toast.makeText(context, "添加闹钟失败---", Toast.LENGTH_SHORT).show()
    }

    internal fun addSchedule(
        context: Context,
        title: String,
        description: String,
        startTime: Long,
        endTime: Long
    ) {
        addCalendarEvent(context, title, description, startTime, endTime)
    }

    private fun getScheduleList(context: Context) {
        // The account alias fills the placeholder in the URL template, and the default locale
        // controls its formatting.
        val url = String.format(Locale.getDefault(), Protocol.URL_SCHEDULE_MEETS, ZjPreferences.instance().accountAlias)
        val map = hashMapOf<String, String>()
        map.put("sessionId", ZjPreferences.instance().sessionId)

        val dataAll = mutableListOf<ScheduleMeet?>()
        OkHttpUtil.doGet(url, map, object : Callback {
            override fun onFailure(call: Call, e: IOException) {}

            override fun onResponse(call: Call, response: Response) {
                val list = ArrayList<ScheduleMeet>()
                // The non-null assertion throws if the response has no body; the parser fills list
                // and reports success or failure.
                val result = Parser.parseScheduleMeets(response.body!!.string(), response.code, list)
                if (result.isSuccess) {
                    dataAll.addAll(list)
                } else {
                    // On a failed parse the method returns before remove, so existing calendar
                    // events are kept.
                    return
                }
                // Clearing runs only after a successful parse.
                remove(context)
                dataAll.forEach {
                    // Null entries are skipped and do not stop the loop.
                    if (it == null) return@forEach
                    try {
                        val startTime = it.startDate + " " + it.startTime
                        // startDate in yyyy-MM-dd and startTime in HH:mm are joined with one space
                        // to match the pattern, then read in the default time zone.
                        val begin = stringToLong(startTime, "yyyy-MM-dd HH:mm")
                        val endTime = it.endDate + " " + it.endTime
                        val end = stringToLong(endTime, "yyyy-MM-dd HH:mm")
                        addSchedule(context, it.theme,
                            "${it.introduction}\n${it.shortAddress}",
                            begin,
                            end)
                    } catch (e: Exception) {
                        Log.i("Schedule", "日程添加失败: $e")
                    }
                }
            }
        })
    }

    @Throws(ParseException::class)
    private fun stringToDate(strTime: String, formatType: String): Date {
        // A new formatter is built on each call, using the default locale and time zone.
        val simpleDateFormat = SimpleDateFormat(formatType)
        // Throws ParseException when the start of the text does not match the pattern.
        return simpleDateFormat.parse(strTime)
    }

    @Throws(ParseException::class)
    internal fun stringToLong(time: String, formatType: String): Long {
        return stringToDate(time, formatType).time
    }

    fun synchronizeSchedule(context: Context) {
        //需要检查读写日历权限
        checkPermission(context)
    }

    private fun checkPermission(context: Context) {
        // The permission request runs on the main thread, 500 ms after this call.
        Handler(Looper.getMainLooper()).postDelayed({
            SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR
                ),
                object : CheckRequestPermissionsListener {
                    // The fetch starts only after both calendar permissions are granted.
                    override fun onAllPermissionOk(allPermissions: Array<out Permission>?) {
                        getScheduleList(context)
                    }

                    // A denial ends the flow: nothing is fetched, deleted or added.
                    override fun onPermissionDenied(refusedPermissions: Array<out Permission>?) {}
                })
        }, 500)
    }
}
