@file:JvmName("ScheduleUtilKt")

package com.pelrolin.util

import android.provider.CalendarContract

/**
 * These values identify the calendar that addCalendarAccount creates.
 */
internal const val CALENDARS_NAME = "detonation_product"

/**
 * Same value as CalendarContract.ACCOUNT_TYPE_LOCAL, so the calendar is not synced to a server.
 */
internal const val CALENDARS_ACCOUNT_TYPE = "LOCAL"

internal const val CALENDARS_ACCOUNT_NAME = "calendar@localhost.com"

internal const val CALENDARS_DISPLAY_NAME = "日程"

internal val CALENDER_URL = CalendarContract.Calendars.CONTENT_URI

internal val CALENDER_EVENT_URL = CalendarContract.Events.CONTENT_URI

internal val CALENDER_REMIDER_URL = CalendarContract.Reminders.CONTENT_URI
