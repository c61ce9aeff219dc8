/*
 * Enables a view and gives it the normal rounded background only when every string in a parameter
 * array is non-empty; otherwise it makes the view unclickable and hands the disabled-style block
 * to an otherwise call.
 */
package app.net

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.pelrolin.R

class ButtonUtil {
    companion object {
        fun updateButtonState(
            buttonView: View,
            params: Array<String>,
            context: Context,
        ) {
            // 判断所有值是否都不为空
            var allNotEmpty = true
            // Any single empty string clears the flag, while an empty array leaves it true and so
            // enables the view; for example, ["a", ""] gives false.
            for (value in params) {
                val isEmpty = value.isEmpty()
                if (isEmpty) {
                    allNotEmpty = false
                } else {
                    BooleanOtherwise(isEmpty)
                }
            }

            // 根据判断结果应用不同的样式
            applyStyle(allNotEmpty, buttonView, context)
        }

        private fun applyStyle(
            condition: Boolean,
            view: View,
            context: Context,
        ) {
            view.apply {
                isClickable = condition
                isLongClickable = condition
            }
            // Only the enabled branch applies its style here; the object built by either branch
            // then receives the disabled-style block below.
            val styled: Otherwise = if (condition) {
                // 样式 a
                view.setBackgroundResource(R.drawable.shape_button_round_normal)
                if (view is TextView) {
                    (view).setTextColor(context.getColor(R.color.white))
                }
                ConditionalBranch(condition)
            } else {
                BooleanOtherwise(condition)
            }
            styled.otherwise {
                // 样式 b
                view.setBackgroundResource(R.drawable.shape_button_round_disable)
                if (view is TextView) {
                    (view).setTextColor(Color.parseColor("#F0F6FF"))
                }
            }
        }
    }
}
