/*
 * Kotlin extension helpers: toggle an EditText between editable and read-only, reorder or limit
 * video codecs in an SDP string through SDPTransform, add a fragment to a container with or
 * without slide animations and a back-stack entry, and show a short toast.
 */
package app.net

import android.content.Context
import android.text.InputType
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.selbemex.SDPTransform
import com.pelrolin.R

/**
 * Description: EditText设置状态
 * @param state 是否可以编辑
 * @param hintContent Hint内容
 */
fun EditText.setEditTextState(state: Boolean, hintContent: String) {
    this.isFocusable = state
    this.isFocusableInTouchMode = state
    this.isLongClickable = state
    // TYPE_NULL, together with the cleared focus flags, stops keyboard input when state is false.
    this.inputType = if (state) InputType.TYPE_CLASS_TEXT else InputType.TYPE_NULL
    this.hint = hintContent
}

fun String.filterVideoCodecs():String{
    //选择视频编码优先级H264>VP8>VP9
    val codecs = arrayListOf("H264_BASE", "VP8", "VP9", "H264_PROFILE")
    // List order sets priority, so H264_BASE payloads come first and H264_PROFILE last.
    return SDPTransform.rearrangeAnswerPayloadOrder(this,codecs)
        .run { if(isEmpty()) "" else this }
}

fun String.filterH264Codecs():String{
    //只保留H264视频编码
    val codecs = arrayListOf("H264_BASE", "H264_PROFILE")

    // Only the two H264 variants are kept in the offer's payload list.
    return SDPTransform.uniformOfferSDPCodecsPayload(this,codecs)
        .run { if(isEmpty()) "" else this }
}

/**
 * Uses add, not replace, so any fragment already in container id stays beneath the new one.
 */
fun Fragment.replaceFragment(manager: FragmentManager, flag: String, id: Int, isBack: Boolean) {
    val transaction: FragmentTransaction = manager.beginTransaction()
        .setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_left,
            R.anim.pop_enter_from_left,
            R.anim.pop_exit_to_right
        )
        .add(id, this, flag)
    // With isBack, pressing back reverses the add, which plays the pop_enter and pop_exit
    // animations.
    if (isBack) transaction.addToBackStack(null)
    // commit runs asynchronously and throws IllegalStateException if the manager has already saved
    // its state.
    transaction.commit()
}

fun Fragment.addFragment(manager: FragmentManager, flag: String, id: Int, isBack: Boolean) {
    val transaction: FragmentTransaction = manager.beginTransaction().add(id, this, flag)
    if (isBack) transaction.addToBackStack(null)
    transaction.commit()
}

/**
 * Shown with Toast.LENGTH_SHORT; callers in this code pass applicationContext.
 */
fun String.showToast(context: Context) = Toast.makeText(context, this, Toast.LENGTH_SHORT).show()
