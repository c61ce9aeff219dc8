/*
 * Shows a bottom sheet for picking whom to chat with from the conference's participants, filtering
 * the list as the user types. configureDialog builds the unfiltered list, wires the search box and
 * the close and clear buttons, and creates the adapter. Each text change then calls runSearch,
 * which rebuilds the list and hands it to that adapter. Picking a participant stores its uuid and
 * overlay_text on the shared ConferenceViewController, posts IntHolder(0) and closes the sheet.
 * The chairChat flag is set once in configureDialog and limits both lists to participants whose
 * role is "chair".
 */
package com.pelrolin.JoinMeetModule


import com.pelrolin.R
import aichat.BaseBottomSheetFragment
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.meeting.ConferenceViewController
import app.meeting.EventBusHelper
import app.meeting.IntHolder
import app.net.KeyboardUtil
import app.ui.ChatSearchAdapter
import app.widget.ListDividerDecoration
import com.selbemex.entities.Participant
import com.pelrolin.parser.ChatSearchModel
import java.util.ArrayList

class ChatSearchDialog : BaseBottomSheetFragment() {

    private var conferenceManager: ConferenceViewController? = null
    private lateinit var recyclerView: RecyclerView
    private var searchAdapter: ChatSearchAdapter? = null
    /**
     * Read from the "needSendEvent" argument in onStart; it decides whether dismissing the sheet
     * posts IntHolder(1).
     */
    private var sendEvent: Boolean = false
    /**
     * For a non-host, a chatStatus of 7 gives 7 % 4 = 3, which turns this on; a status of 5 gives
     * 1 and leaves it off.
     */
    private var chairChat = false

    private var query: String = ""

    /**
     * Matching uses a case-sensitive contains on overlay_text. An empty term therefore keeps every
     * named participant other than the current user, and the adapter is told whether the term was
     * empty.
     */
    private fun runSearch(searchTerm: String) {
        val participants: MutableList<Participant> = ArrayList()
        for (entry in ZJConferenceActivity.participants.entries) {
            val participant = entry.value
            // The current user never appears in either list.
            if (participant.uuid != ZJConferenceActivity.getInstance().currentUuid) {
                // participants without a display name are left out of the search
                if (!participant.overlay_text.isNullOrEmpty()) {
                    if (participant.overlay_text.contains(searchTerm)) {
                        if(chairChat) {
                            if ("chair" == participant.role){
                                participants.add(participant)
                            }
                        }else{
                            participants.add(participant)
                        }
                    }
                }
            }
        }
        // chatScope is read with !!, so this needs configureDialog to have found a
        // ConferenceViewController.
        searchAdapter?.updateList(participants, chairChat, conferenceManager!!.chatScope, searchTerm.isEmpty())
    }

    override fun onDismiss(dialog: DialogInterface) {
        // notify that the dialog was dismissed
        if (sendEvent) EventBusHelper.post(IntHolder(1))
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Without arguments, sendEvent stays false and dismissing posts nothing.
        arguments?.let { args ->
            sendEvent = args.getBoolean("needSendEvent")
        }
    }

    override fun configureDialog() {
        if (getBottomSheetDialog() == null) return
        getBottomSheetDialog()?.setContentView(R.layout.participants_chat_view)
        conferenceManager = ZJConferenceActivity.getInstance().controls
        conferenceManager?.chatStatus?.let {
            // in mode 3 only chairs are listed, unless the user is a chair
            chairChat = !ZJConferenceActivity.isHost && it % 4 == 3
        }
        // The result is asserted non-null, so the layout must contain participants_search_list.
        recyclerView = getBottomSheetDialog()!!.findViewById<RecyclerView>(R.id.participants_search_list)!!
        val searchBox = getBottomSheetDialog()!!.findViewById<EditText>(R.id.search_input)
        getBottomSheetDialog()!!.findViewById<View>(R.id.close_chat_panel)?.setOnClickListener { getBottomSheetDialog()?.dismiss() }
        getBottomSheetDialog()!!.findViewById<View>(R.id.search_clear)?.setOnClickListener {
            // Clearing the text fires afterTextChanged, so runSearch rebuilds the list for the
            // empty term.
            searchBox?.setText("")
            KeyboardUtil.hideKeyboard(ZJConferenceActivity.getInstance())
        }
        if (searchBox != null) {
            searchBox.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                }

                override fun afterTextChanged(editable: Editable) {
                    query = searchBox.text.toString()
                    runSearch(query)
                }
            })
        }
        // Unlike runSearch, this starting list also keeps participants whose overlay_text is null
        // or empty.
        val defaultList: MutableList<Participant> = ArrayList()
        for (entry in ZJConferenceActivity.participants.entries) {
            val participant = entry.value
            if (participant.uuid != ZJConferenceActivity.getInstance().currentUuid) {
                if(chairChat) {
                    if ("chair" == participant.role){
                        defaultList.add(participant)
                    }
                }else{
                    defaultList.add(participant)
                }
            }
        }
        val chatScope = conferenceManager!!.chatScope
        val context = ZJConferenceActivity.getInstance()
        searchAdapter = ChatSearchAdapter(defaultList, chairChat, chatScope, context, object : ChatSearchAdapter.OnParticipantSelectedListener {
            // The chosen uuid becomes the chat scope and its overlay_text the label. IntHolder(0)
            // is posted before the mute listener runs and the sheet is dismissed.
            override fun onSelected(model: ChatSearchModel) {
                conferenceManager?.chatScope = model.participant.uuid
                conferenceManager?.everyoneLabel = model.participant.overlay_text
                EventBusHelper.post(IntHolder(0))
                conferenceManager?.muteListener?.onMute()
                getBottomSheetDialog()?.dismiss()
            }

        })
        recyclerView.addItemDecoration(ListDividerDecoration(ZJConferenceActivity.getInstance()))
        recyclerView.adapter = searchAdapter
    }

    companion object {

        /**
         * The flag goes into the arguments bundle so that onStart can read it back.
         */
        fun newInstance(needSendEvent:Boolean): ChatSearchDialog {
            val dialog = ChatSearchDialog()
            val bundle = Bundle()
            bundle.putBoolean("needSendEvent", needSendEvent)
            dialog.arguments = bundle
            return dialog
        }
    }
}
