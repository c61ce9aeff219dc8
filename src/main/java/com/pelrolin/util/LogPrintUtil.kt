/*
 * Sends debug messages to Android Log under one fixed tag per topic, so each topic can be filtered
 * on its own in logcat.
 */
package com.pelrolin.util

import android.util.Log

import kotlin.jvm.JvmStatic

/**
 * @description:log打印
 */
object LogPrintUtil {

    private const val PRESENTATION_LOG = "presentation_log"
    private const val PARTICIPANT_LOG = "participant_log"
    private const val REFRESH_UI_LOG = "refresh_ui_log"
    private const val SHOWPEOPLES_LOG = "showPeople_log"
    private const val GUARD_LOG = "guard_log"

    @JvmStatic
    fun printPresentationLog(content: String?){
        Log.d(PRESENTATION_LOG, content!!)
    }

    @JvmStatic
    fun printParticipantLog(content: String?){
        Log.d(PARTICIPANT_LOG, content!!)
    }

    @JvmStatic
    fun printRefreshUILog(content: String?){
        Log.d(REFRESH_UI_LOG, content!!)
    }

    @JvmStatic
    fun printShowPeoplesLog(content: String?){
        Log.d(SHOWPEOPLES_LOG, content!!)
    }

    @JvmStatic
    fun printGuardLog(content: String?){
        Log.d(GUARD_LOG, content!!)
    }

}
