/*
 * Adds extension helpers for showing fragments through a FragmentManager, passing SDP text through
 * SDPTransform, showing a toast and toggling EditText input. It also gives Boolean branches that
 * return an Else for a chained elseLet.
 */
package com.pelrolin.util

import android.content.Context
import android.text.InputType
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.selbemex.SDPTransform
import com.pelrolin.R

fun Fragment.showFragment(manager: FragmentManager, flag: String, id: Int, stuck: Boolean) {
    val fragmentTransaction = manager.beginTransaction()
        .setCustomAnimations(
            R.anim.pop_right_in,
            R.anim.pop_left_out,
            R.anim.pop_left_in,
            R.anim.pop_right_out
        )
        .add(id, this, flag)
    // With stuck true, Back removes the fragment again. commitAllowingStateLoss lets the commit
    // proceed after state is saved, though the transaction may then be lost on restore.
    if (stuck) {
        fragmentTransaction.addToBackStack(null)
    }
    fragmentTransaction.commitAllowingStateLoss()
}

fun Fragment.showFragmentNoAnim(manager: FragmentManager, flag: String, id: Int, stuck: Boolean) {
    val fragmentTransaction = manager.beginTransaction()
        .add(id, this, flag)
    if (stuck) {
        fragmentTransaction.addToBackStack(null)
    }
    fragmentTransaction.commitAllowingStateLoss()
}

fun String.mutateAnswerSDP(): String {
    // The list gives the codec order handed to SDPTransform. The offer version below passes only
    // the two H264 entries.
    return SDPTransform.rearrangeAnswerPayloadOrder(
        this,
        ArrayList<String>().apply {
            add("H264_BASE")
            add("VP8")
            add("VP9")
            add("H264_PROFILE")
        }).takeIf { it.isNotEmpty() } ?: ""
}

fun String.mutateOfferSDP(): String {
    return SDPTransform.uniformOfferSDPCodecsPayload(
        this,
        ArrayList<String>().apply {
            add("H264_BASE")
            add("H264_PROFILE")
        }).takeIf { it.isNotEmpty() } ?: ""
}

fun String.showToast(context: Context) {
    Toast.makeText(context, this, Toast.LENGTH_SHORT).show()
}

fun String.sdpPbToUpByBitmap(): String {
    return ""
}

fun EditText.enableEdit(enable: Boolean, hintContent: String) {
    isFocusable = enable
    isFocusableInTouchMode = enable
    isLongClickable = enable
    // Turning focus off together with TYPE_NULL blocks typing and the soft keyboard. The hint is
    // replaced in both states.
    inputType = if (enable) InputType.TYPE_CLASS_TEXT else InputType.TYPE_NULL
    hint = hintContent
}

inline fun Boolean.trueLet(trueBlock: (Boolean) -> Unit): Else {
    // trueBlock runs inline only when the receiver is true. The function returns NotDoElse when
    // the block ran and DoElse when it did not.
    return if (this) {
        trueBlock(this)
        NotDoElse(
            this
        )
    } else {
        DoElse(
            this
        )
    }
}

inline fun Boolean.falseLet(falseBlock: (Boolean) -> Unit): Else {
    // This mirrors trueLet: the block runs only for false, and the same NotDoElse or DoElse choice
    // follows from whether it ran.
    return if (this.not()) {
        falseBlock(this)
        NotDoElse(
            this
        )
    } else {
        DoElse(
            this
        )
    }
}
