/*
 * Lets the user filter conference participants by display text and act on a raised hand from the
 * results. initView fills the dialog, copies ZJConferenceActivity.participants into a private map,
 * and wires the search box so every edit stores the key and calls refreshPopListView.
 * refreshPopListView rebuilds popShowList and pushes it to ParticipantsAdapter. refresh lets the
 * caller resync that map and refilter. A hand tap on a row opens showHandsOptions, which calls
 * zjrtc to lower the hand, optionally unmuting the participant.
 */
package com.pelrolin.JoinMeetModule

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.selbemex.SELBEMEX
import com.selbemex.entities.Participant
import com.selbemex.entities.Stage
import com.pelrolin.R
import com.pelrolin.adapters.ParticipantsAdapter

import java.util.concurrent.ConcurrentHashMap
import java.util.Locale

class SearchDialogFragment : BaseDialogFragment() {
    private var participants: ConcurrentHashMap<String, Participant>? = null
    private var zjrtc: SELBEMEX? = null
    private var popAdapter: ParticipantsAdapter? = null
    /**
     * Rows handed to the adapter; refreshPopListView clears and refills it on every search or
     * refresh.
     */
    private var popShowList: MutableList<Participant> = ArrayList();
    private var vadStage: List<Stage>? = null
    /**
     * An empty key matches no rows, so the list starts empty and stays empty until text is typed.
     */
    private var searchKeyPop: String = ""

    fun setZjrtc(zjrtc: SELBEMEX) {
        this.zjrtc = zjrtc
    }

    override fun initView() {
        val dialog = dialog

        dialog?.let {
            it.setContentView(R.layout.pop_meet_search)
            val searchListView = it.findViewById<ListView>(R.id.lvSearch)
            val searchEdit = it.findViewById<EditText>(R.id.search_edit)
            // A separate map, so refresh edits this copy and not the activity's map.
            participants = ConcurrentHashMap<String, Participant>()
            participants!!.putAll(ZJConferenceActivity.participants)
            val tvCancel = it.findViewById<View>(R.id.tvCancel)

            tvCancel?.setOnClickListener {
                dialog?.dismiss()
            }

            val ivDelete = it.findViewById<View>(R.id.ivDelete)
            // Clearing the text fires afterTextChanged with an empty key, which empties the result
            // list.
            ivDelete?.setOnClickListener {
                searchEdit?.setText("")
            }

            popShowList = ArrayList<Participant>()
            popAdapter = ParticipantsAdapter(activity, zjrtc, "", object :
                ParticipantsAdapter.OnHandClickListener {
                override fun onHandClick(participant: Participant?) {
                    if (participant != null) {
                        showHandsOptions(participant)
                    }
                }
            })

            popAdapter!!.setShowList(popShowList)
            popAdapter!!.setVadStage(vadStage)
            searchListView?.adapter = popAdapter
            if (searchEdit != null) {
                searchEdit.addTextChangedListener(object: TextWatcher{
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int){

                    }
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int){

                    }
                    // Each edit reruns the whole filter against the current participant map.
                    override fun afterTextChanged(s: Editable){
                        searchKeyPop = searchEdit.text.toString()
                        refreshPopListView()
                    }
                })
            }

        }
    }

    private fun refreshPopListView() {
        // While the dialog is hidden, refresh only updates the map; the list is rebuilt on the
        // next text change.
        if (dialog == null || !dialog!!.isShowing) {
            return
        }
        popShowList.clear()
        if (participants != null) {
            for (uuid in participants!!.keys) {
                // Case-insensitive substring match in the default locale: key "AN" matches overlay
                // text "Dana" since "dana" contains "an".
                val isContainsSearchKey: Boolean = participants!![uuid]!!.getOverlay_text()
                    .lowercase(Locale.getDefault()).contains(searchKeyPop.lowercase(Locale.getDefault()))

                if (isContainsSearchKey && "" != searchKeyPop) {

                    // Chairs are inserted at index 0, so they come before all other matches, and
                    // among several chairs the one iterated last ends up first.
                    if (participants!![uuid]!!.getRole() == "chair") {
                        val participant = participants!![uuid] ?: continue
                        popShowList.add(0, participant)
                    } else {
                        val participant = participants!![uuid] ?: continue
                        popShowList.add(participant)
                    }
                }
            }
        }

        if (popAdapter != null) {
            // The adapter receives the same list again before being told the data changed.
            popAdapter!!.setShowList(popShowList)
            popAdapter!!.setVadStage(vadStage)
            popAdapter!!.notifyDataSetChanged()
        }

    }

    fun refresh(participants: ConcurrentHashMap<String, Participant>) {
        // Entries are synced: matching uuids are overwritten, and entries missing from the
        // argument are removed. Before initView the map is null and nothing is stored.
        this.participants?.keys?.retainAll(participants.keys)
        this.participants?.putAll(participants)
        refreshPopListView();
    }

    private fun showHandsOptions(participant: Participant) {
        val view: View = LayoutInflater.from(activity).inflate(R.layout.pop_participant_hand, null)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // A full-screen transparent popup at the bottom of this fragment's view; because it is
        // focusable, it takes input until it is dismissed.
        popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.transparent))
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = false
        popupWindow.showAtLocation(this.view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvReleaseMute = view.findViewById<TextView>(R.id.tv_release_mute)
        val tvHandDown = view.findViewById<TextView>(R.id.tv_hand_down)
        tvName.text = participant.overlay_text
        tvCancel.setOnClickListener { popupWindow.dismiss() }
        // Release mute lowers the hand and then unmutes the participant; zjrtc must be set through
        // setZjrtc before any of these taps.
        tvReleaseMute.setOnClickListener {
            zjrtc!!.clearHand(participant.uuid)
            zjrtc!!.setParticipantMute(participant.uuid, false)
            popupWindow.dismiss()
        }
        // Hand down only lowers the hand and leaves the mute state alone.
        tvHandDown.setOnClickListener {
            zjrtc!!.clearHand(participant.uuid)
            popupWindow.dismiss()
        }
        // Tapping anywhere on the popup's own backdrop closes it.
        view.setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()
        })
    }

}
