/*
 * Decides from the device's Build.MODEL whether to use software rather than hardware encoding, by
 * exact match against a fixed model list.
 */
package com.pelrolin.util

import android.os.Build
import android.util.Log

/**
 * 使用软编码的手机黑名单，不走硬编
 */
class SoftEncoderList {
    companion object{
        private val blackList = arrayOf("GLK-AL00","ELS-AN00")
        fun needsSoftEncoder():Boolean{
            Log.d("SoftEncoderList", "checkWhite: ${Build.MODEL}")
            return blackList.contains(Build.MODEL)
        }
    }
}
