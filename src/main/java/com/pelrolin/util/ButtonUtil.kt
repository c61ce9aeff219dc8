/*
 * Enables or disables a button-like view according to the state of its input strings. Both public
 * checks compute one flag and pass it to a private helper, which sets clickability, background
 * and, for text views, text colour together.
 */
package com.pelrolin.util

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.pelrolin.R

class ButtonUtil {
    companion object {
        /**
         * Enabled views get btn_press and the zj_white colour, and disabled ones get
         * btn_press_enable and a fixed light colour, so background and text always change
         * together.
         */
        private fun setButtonClickable(enable: Boolean, buttonView: View, context: Context) {
            buttonView.isClickable = enable
            buttonView.isLongClickable = enable
            if (enable) {
                buttonView.setBackgroundResource(R.drawable.btn_press)
                if (buttonView is TextView) {
                    buttonView.setTextColor(context.getColor(R.color.zj_white))
                }
            } else {
                buttonView.setBackgroundResource(R.drawable.btn_press_enable)
                if (buttonView is TextView) {
                    buttonView.setTextColor(Color.parseColor("#F0F6FF"))
                }
            }
        }

        fun checkParams(buttonView: View, params: Array<out String>, context: Context) {
            var enable = true
            // return@map leaves the lambda only for that item, so every string is still visited
            // and any empty one clears the flag. An empty array leaves the button enabled.
            params.map {
                if (it.isEmpty()) {
                    enable = false
                    return@map
                }
            }

            setButtonClickable(enable, buttonView, context)
        }

        fun checkParamsByOriginContent(buttonView: View, originList: List<String>, currentList: List<String>, context: Context) {
            var enable = true
            currentList.map {
                if (it.isEmpty()) {
                    enable = false
                    return@map
                }
            }

            if (enable) {
                var hasChanged = true

                currentList.forEachIndexed { index, s ->
                    if (originList.size != currentList.size || s != originList[index]) {
                        hasChanged = false
                    }
                }

                // The button is enabled only when no entry is empty and the list differs from the
                // origin. For example, origin [a] with current [a] disables it, and current [b]
                // enables it. An empty currentList skips the loop and ends disabled.
                if (!hasChanged) {
                    enable = true
                } else {
                    enable = false
                }
            }
            setButtonClickable(enable, buttonView, context)
        }
    }
}
