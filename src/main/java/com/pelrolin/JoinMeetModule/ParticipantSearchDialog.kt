/*
 * Shows a bottom sheet that searches the conference's participants by display name and lists the
 * matches in a ListView through ParticipantAdapter2. configureDialog copies
 * ZJConferenceActivity.participants into a private ConcurrentHashMap, builds the adapter over the
 * matches list and wires the search box. Every text change and every setParticipants call reruns
 * filterParticipants. The adapter receives selbemex only when it is created, so setSelbemex has to
 * come before configureDialog for the adapter to get it.
 */
package com.pelrolin.JoinMeetModule


import com.pelrolin.R
import aichat.BaseBottomSheetFragment
import aichat.MeetingModuleBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ListView
import app.ui.ParticipantAdapter2
import com.selbemex.SELBEMEX
import com.selbemex.entities.Participant
import com.selbemex.entities.Stage
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class ParticipantSearchDialog : BaseBottomSheetFragment() {
    private var stages: List<Stage>? = null
    private var selbemex: SELBEMEX? = null
    private var query: String = ""
    private var adapter: ParticipantAdapter2? = null
    private var participants: ConcurrentHashMap<String, Participant>? = null
    /**
     * Passed to the adapter and refilled in place by filterParticipants; configureDialog replaces
     * it with a new, empty list.
     */
    private var matches: MutableList<Participant> = ArrayList()

    fun setParticipants(participants: ConcurrentHashMap<String, Participant>) {
        // Does nothing before configureDialog has created the map. Entries missing from the new
        // map are dropped, and the rest are added or overwritten.
        this.participants?.let {
            it.keys.retainAll(participants.keys)
            it.putAll(participants)
        }
        filterParticipants()
    }

    private fun filterParticipants() {
        // While the sheet is not showing, updates from setParticipants change only the map, and
        // the list is left as it was.
        if (getBottomSheetDialog() == null || !getBottomSheetDialog()!!.isShowing) {
            return
        }
        matches.clear()
        participants?.let {
            // Matching is case-insensitive under the default locale. An empty query matches
            // nothing, so the list stays empty until the user types.
            for (key in it.keys) {
                val text = it[key]!!.overlay_text.lowercase(Locale.getDefault())
                if (text.contains(query.lowercase(Locale.getDefault())) && query !=""){
                    // chairs are listed first
                    if (participants!![key]!!.role == "chair"){
                        // Each chair is inserted at index 0, so chairs come ahead of the others
                        // but in reverse of the map's iteration order among themselves.
                        participants!![key]?.let { participant -> matches.add(0, participant) }
                    }else{
                        participants!![key]?.let { participant -> matches.add(participant) }
                    }
                }
            }
        }
        adapter?.let {
            it.setParticipants(matches)
            it.setStages(stages)
            it.notifyDataSetChanged()
        }
    }

    fun setSelbemex(zjrtc: SELBEMEX) {
        selbemex = zjrtc
    }

    override fun configureDialog() {
        if (getBottomSheetDialog() == null) return
        getBottomSheetDialog()!!.setContentView(R.layout.participants_search_view)
        val viewList = getBottomSheetDialog()!!.findViewById<ListView>(R.id.participants_list)
        val searchBox = getBottomSheetDialog()!!.findViewById<EditText>(R.id.search_input)
        // A new map is made on each configuration, so later changes to
        // ZJConferenceActivity.participants reach this dialog only through setParticipants.
        participants = ConcurrentHashMap()
        participants!!.putAll(ZJConferenceActivity.participants)
        getBottomSheetDialog()!!.findViewById<View>(R.id.close_panel)?.setOnClickListener { getBottomSheetDialog()?.dismiss() }
        getBottomSheetDialog()!!.findViewById<View>(R.id.search_clear)?.setOnClickListener { searchBox?.setText("") }
        matches = ArrayList()
        val meetingModuleBinder = MeetingModuleBinder(this)
        // The adapter gets whatever selbemex has been set so far and starts on the empty matches
        // list.
        adapter = ParticipantAdapter2(
            activity,
            selbemex,
            "",
            meetingModuleBinder
        ).apply {
            setParticipants(matches)
        }
        adapter?.setStages(stages)
        viewList?.adapter = adapter
        if (searchBox != null) {
            searchBox.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                    query = searchBox.text.toString()
                    filterParticipants()
                }
            })
        }
    }

}
