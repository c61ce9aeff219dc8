/*
 * Maps the three emoji placeholder strings to their expression drawables. getIcon needs an exact
 * match, and any other message returns 404.
 */
package com.pelrolin.util

import com.pelrolin.R

object ICONUtil {

    const val OK = "{emoji_ok}"
    const val APPLAUSE = "{emoji_applause}"
    const val GOOD = "{emoji_good}"

    fun getIcon(message: String): Int {
        return when (message) {
            APPLAUSE -> R.drawable.icon_expression_applaud
            OK -> R.drawable.icon_expression_ok
            GOOD -> R.drawable.icon_expression_good
            else -> "404".toInt()
        }
    }
}
