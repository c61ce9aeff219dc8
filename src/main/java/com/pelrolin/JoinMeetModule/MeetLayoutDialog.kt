/*
 * Shows a bottom sheet for choosing the chat permission from four modes plus an on/off label flag,
 * and sends the combined value through SELBEMEX. configureDialog inflates the view and picks up
 * the shared SELBEMEX and ConferenceViewController. It then calls notifyChatStatus, which splits
 * the controller's current chatStatus into mode and flag and ticks the matching icons. Each click
 * in onClick updates the ticks and calls setChatStatus, which stores both fields, packs them into
 * one integer and posts IntHolder(2). The packed value is mode + 4 when the flag is 1 and just the
 * mode otherwise, so it runs from 0 to 7.
 */
package com.pelrolin.JoinMeetModule


import com.pelrolin.R
import aichat.BaseBottomSheetFragment
import android.view.LayoutInflater
import android.view.View
import app.meeting.ConferenceViewController
import app.meeting.EventBusHelper
import app.meeting.IntHolder
import com.selbemex.SELBEMEX
import com.pelrolin.databinding.FragmentChatPermissionBinding

class MeetLayoutDialog : BaseBottomSheetFragment(), View.OnClickListener {
    private var selbemex: SELBEMEX? = null
    private var conferenceManager: ConferenceViewController? = null
    private lateinit var binding: FragmentChatPermissionBinding
    /**
     * Mode, from 0 to 3. It starts at 1 until notifyChatStatus overwrites it with the controller's
     * value.
     */
    private var chatStatus: Int = 1
    /**
     * Label flag, 0 or 1. Each click on cl_permission_live flips it.
     */
    private var chatLabel = 1
    override fun configureDialog() {
        binding = FragmentChatPermissionBinding.inflate(LayoutInflater.from(activity))
        getBottomSheetDialog()?.setContentView(binding.root)
        selbemex = ZJConferenceActivity.getInstance().selbemex
        conferenceManager = ZJConferenceActivity.getInstance().controls
        // If the controller or its chatStatus is null, both fields keep their default of 1 and the
        // icons keep their layout visibility.
        conferenceManager?.chatStatus?.let { notifyChatStatus(chatStatus = it) }
        binding.tvReturn.setOnClickListener(this)
        binding.clPermissionFree.setOnClickListener(this)
        binding.clPermissionPublic.setOnClickListener(this)
        binding.clPermissionHost.setOnClickListener(this)
        binding.clPermissionNone.setOnClickListener(this)
        binding.clPermissionLive.setOnClickListener(this)


    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_return -> dismiss()
            // Each mode option hides all four mode ticks before showing its own, so only the
            // chosen tick is visible afterwards.
            R.id.cl_permission_free -> {
                binding.ivPermissionFree.visibility = View.INVISIBLE
                binding.ivPermissionPublic.visibility = View.INVISIBLE
                binding.ivPermissionHost.visibility = View.INVISIBLE
                binding.ivPermissionNone.visibility = View.INVISIBLE
                binding.ivPermissionFree.visibility = View.VISIBLE
                chatStatus = 1
                // The current chatLabel is sent along, so changing the mode keeps the label flag.
                setChatStatus(chatStatus, chatLabel)
            }
            R.id.cl_permission_public -> {
                binding.ivPermissionFree.visibility = View.INVISIBLE
                binding.ivPermissionPublic.visibility = View.INVISIBLE
                binding.ivPermissionHost.visibility = View.INVISIBLE
                binding.ivPermissionNone.visibility = View.INVISIBLE
                binding.ivPermissionPublic.visibility = View.VISIBLE
                chatStatus = 2
                setChatStatus(chatStatus, chatLabel)
            }
            R.id.cl_permission_host -> {
                binding.ivPermissionFree.visibility = View.INVISIBLE
                binding.ivPermissionPublic.visibility = View.INVISIBLE
                binding.ivPermissionHost.visibility = View.INVISIBLE
                binding.ivPermissionNone.visibility = View.INVISIBLE
                binding.ivPermissionHost.visibility = View.VISIBLE
                chatStatus = 3
                setChatStatus(chatStatus, chatLabel)
            }
            R.id.cl_permission_none -> {
                binding.ivPermissionFree.visibility = View.INVISIBLE
                binding.ivPermissionPublic.visibility = View.INVISIBLE
                binding.ivPermissionHost.visibility = View.INVISIBLE
                binding.ivPermissionNone.visibility = View.INVISIBLE
                binding.ivPermissionNone.visibility = View.VISIBLE
                chatStatus = 0
                setChatStatus(chatStatus, chatLabel)
            }
            // Flips the flag without touching the mode. For example, mode 2 with the flag on sends
            // 6, and one click then sends 2.
            R.id.cl_permission_live -> {
                if (chatLabel == 1) {
                    binding.ivPermissionLive.visibility = View.INVISIBLE
                    chatLabel = 0
                    setChatStatus(chatStatus, chatLabel)
                } else {
                    binding.ivPermissionLive.visibility = View.VISIBLE
                    chatLabel = 1;
                    setChatStatus(chatStatus, chatLabel)
                }
            }
        }
    }

    /**
     * The chatLabel parameter shadows the field, hence the this.chatLabel assignment. For example,
     * mode 3 with label 1 sends 3 + 4 = 7.
     */
    private fun setChatStatus(mode: Int, chatLabel: Int) {
        var status = mode
        chatStatus = mode
        this.chatLabel = chatLabel
        // the chat label flag is sent as bit 2 of the permission value
        if (chatLabel == 1) {
            status = mode + 4
        }
        selbemex?.setChatPermission(status)
        // Posted only after the permission is handed to selbemex, whether or not selbemex is set.
        EventBusHelper.post(IntHolder(2))

    }

    /**
     * Reverses the packing: 7 gives mode 7 % 4 = 3 and label 7 / 4 = 1. Values above 7 give a
     * label of 2 or more, which leaves the live icon unchanged. Negative values give a mode
     * outside 0 to 3, which ticks no mode icon.
     */
    private fun notifyChatStatus(chatStatus: Int) {
        binding.ivPermissionFree.visibility = View.INVISIBLE
        binding.ivPermissionPublic.visibility = View.INVISIBLE
        binding.ivPermissionHost.visibility = View.INVISIBLE
        binding.ivPermissionNone.visibility = View.INVISIBLE
        chatStatus.let {
            val mode = it % 4
            this.chatStatus = mode
            this.chatLabel = it / 4
            when (mode) {
                0 -> binding.ivPermissionNone.visibility = View.VISIBLE
                1 -> binding.ivPermissionFree.visibility = View.VISIBLE
                2 -> binding.ivPermissionPublic.visibility = View.VISIBLE
                3 -> binding.ivPermissionHost.visibility = View.VISIBLE
                else -> {}
            }
            // This reads the field that was just set, not the parameter, which is named
            // chatStatus.
            when (chatLabel) {
                0 -> binding.ivPermissionLive.visibility = View.INVISIBLE
                1 -> binding.ivPermissionLive.visibility = View.VISIBLE
                else -> {}
            }
        }
    }

    companion object {
        fun newInstance():MeetLayoutDialog {
            return MeetLayoutDialog()
        }
    }
}
