/*
 * Shows a dialog for choosing who may chat in the conference, plus a separate live toggle. The
 * controller's chatStatus packs both settings into one integer. The remainder of division by 4 is
 * the conference permission, which selects the none, free, public or host icon for 0 to 3. The
 * quotient is the live flag. initView decodes this value into the check icons, each click updates
 * the icons, and setPermission packs the pair again, sends it through selbemex and dispatches
 * event 2.
 */
package com.pelrolin.JoinMeetModule

import android.view.LayoutInflater
import android.view.View
import com.selbemex.SELBEMEX
import com.pelrolin.R
import com.pelrolin.databinding.FragmentChatPermissionBinding
import app.meeting.ConferenceViewController
import com.pelrolin.manager.EventDispatcher
import com.pelrolin.manager.EventModule

class ChatPermissionFragment : BaseDialogFragment(), View.OnClickListener {
    private lateinit var binding: FragmentChatPermissionBinding
    private var selbemex: SELBEMEX? = null
    private var conferenceManager: ConferenceViewController? = null
    /**
     * Both halves start at 1. They stay at 1 until refreshSetting or a click replaces them.
     */
    private var conferencePermission = 1
    private var livePermission = 1

    companion object {
        fun newInstance(): ChatPermissionFragment {
            return ChatPermissionFragment()
        }
    }

    override fun initView() {
        binding = FragmentChatPermissionBinding.inflate(LayoutInflater.from(activity))
        dialog?.setContentView(binding.root)
        selbemex = ZJConferenceActivity.getInstance().selbemex
        conferenceManager = ZJConferenceActivity.getInstance().controls
        // Without a controller, refreshSetting is skipped. The fields keep their defaults and the
        // icons stay as the layout sets them.
        conferenceManager?.let { refreshSetting(it.chatStatus) }
        binding.tvReturn.setOnClickListener(this)
        binding.clPermissionFree.setOnClickListener(this)
        binding.clPermissionPublic.setOnClickListener(this)
        binding.clPermissionHost.setOnClickListener(this)
        binding.clPermissionNone.setOnClickListener(this)
        binding.clPermissionLive.setOnClickListener(this)
    }

    private fun refreshSetting(chatPermission: Int) {
        clearSelect()
        // Example: chatStatus 6 gives conference 6 % 4 = 2, so the public icon shows, and live 6 /
        // 4 = 1, so the live icon shows.
        conferencePermission = chatPermission % 4
        livePermission = chatPermission / 4
        when (conferencePermission) {
            0 -> binding.ivPermissionNone.visibility = View.VISIBLE
            1 -> binding.ivPermissionFree.visibility = View.VISIBLE
            2 -> binding.ivPermissionPublic.visibility = View.VISIBLE
            3 -> binding.ivPermissionHost.visibility = View.VISIBLE
        }
        // A quotient other than 0 or 1, such as 2 from chatStatus 8, leaves the live icon as it
        // was.
        if (livePermission == 0) {
            binding.ivPermissionLive.visibility = View.INVISIBLE
        } else if (livePermission == 1) {
            binding.ivPermissionLive.visibility = View.VISIBLE
        }
    }

    /**
     * Only the four conference icons are hidden here, so the live icon keeps its state across
     * conference choices.
     */
    private fun clearSelect() {
        binding.ivPermissionFree.visibility = View.INVISIBLE
        binding.ivPermissionPublic.visibility = View.INVISIBLE
        binding.ivPermissionHost.visibility = View.INVISIBLE
        binding.ivPermissionNone.visibility = View.INVISIBLE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_return -> {
                dismiss()
            }
            R.id.cl_permission_free -> {
                clearSelect()
                binding.ivPermissionFree.visibility = View.VISIBLE
                // Each conference choice passes the current live flag, so changing one half of the
                // packed value never resets the other.
                setPermission(1, livePermission)
            }
            R.id.cl_permission_public -> {
                clearSelect()
                binding.ivPermissionPublic.visibility = View.VISIBLE
                setPermission(2, livePermission)
            }
            R.id.cl_permission_host -> {
                clearSelect()
                binding.ivPermissionHost.visibility = View.VISIBLE
                setPermission(3, livePermission)
            }
            R.id.cl_permission_none -> {
                clearSelect()
                binding.ivPermissionNone.visibility = View.VISIBLE
                setPermission(0, livePermission)
            }
            R.id.cl_permission_live -> {
                // Any value other than 1 counts as off, so this click turns live on from 0 or from
                // an unexpected value.
                if (livePermission == 1) {
                    binding.ivPermissionLive.visibility = View.INVISIBLE
                    setPermission(conferencePermission, 0)
                } else {
                    binding.ivPermissionLive.visibility = View.VISIBLE
                    setPermission(conferencePermission, 1)
                }
            }
        }
    }

    /**
     * Both fields are updated before packing so later clicks combine with the latest choice. For
     * example, host (3) with live on sends 3 + 4 = 7. If selbemex is null nothing is sent, but the
     * fields still change and event 2 is still dispatched.
     */
    private fun setPermission(conferencePM: Int, livePM: Int) {
        conferencePermission = conferencePM
        livePermission = livePM
        // the live permission is encoded as an offset of 4 on top of the conference permission
        var chatPM = conferencePM
        if (livePM == 1) {
            chatPM += 4
        }
        selbemex?.setChatPermission(chatPM)
        EventDispatcher.sendMessage(EventModule(2))
    }

}
