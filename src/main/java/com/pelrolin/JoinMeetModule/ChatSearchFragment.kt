/*
 * Shows a searchable dialog of meeting participants from which the user picks a chat target.
 * initView decides whether only chairs may be listed, builds the first list and attaches a text
 * watcher. Every text change reruns searchPeople and passes the filtered list to the adapter.
 * Picking an entry writes that participant into the controller's chat scope and label, dispatches
 * event 0 and closes the dialog. Closing dispatches event 1 when the needSendEvent argument was
 * true.
 */
package com.pelrolin.JoinMeetModule

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.selbemex.entities.Participant
import com.pelrolin.R
import app.ui.ChatSearchAdapter
import app.meeting.ConferenceViewController
import com.pelrolin.manager.EventDispatcher
import com.pelrolin.manager.EventModule
import com.pelrolin.parser.ChatSearchModel
import app.net.KeyboardUtil
import app.widget.ListDividerDecoration

class ChatSearchFragment : BaseDialogFragment() {
    /**
     * Read from the arguments in onStart and used only in onDismiss; it stays false unless
     * newInstance received true.
     */
    private var needSendEvent: Boolean = false
    private lateinit var rvSearch: RecyclerView
    private var conferenceManager: ConferenceViewController? = null
    private var onlyShowHost: Boolean = false
    private var adapter: ChatSearchAdapter? = null

    private var searchKeyPop: String = ""

    override fun onStart() {
        super.onStart()
        arguments?.let { needSendEvent = it.getBoolean("needSendEvent") }
    }

    override fun initView() {
        dialog?.setContentView(R.layout.pop_chat_search)
        dialog?.let { localDialog ->
            conferenceManager = ZJConferenceActivity.getInstance().controls
            if (conferenceManager != null) {
                val chatPM = conferenceManager!!.chatStatus % 4
                // Only chairs are listed when the local user is not host and the conference
                // permission is 3. For example, chatStatus 7 gives 7 % 4 = 3.
                onlyShowHost = !ZJConferenceActivity.isHost && chatPM == 3
            }
            rvSearch = localDialog.findViewById<RecyclerView>(R.id.rv_search)!!
            val etSearch = localDialog.findViewById<EditText>(R.id.search_edit)
            localDialog.findViewById<View>(R.id.tv_back)?.setOnClickListener {
                dialog?.dismiss()
            }
            localDialog.findViewById<View>(R.id.ivDelete)?.setOnClickListener {
                // Clearing the text fires afterTextChanged, which reruns searchPeople with an
                // empty key and so restores the unfiltered list.
                etSearch?.setText("")
                KeyboardUtil.hideKeyboard(ZJConferenceActivity.getInstance())
            }
            etSearch?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    searchKeyPop = etSearch.text.toString()
                    searchPeople(searchKeyPop)
                }
            })
            // Unlike searchPeople, this first list keeps participants whose overlay_text is null
            // or empty.
            val chatSearchModelList: MutableList<Participant> = ArrayList<Participant>()
            for (participant in ZJConferenceActivity.participants) {
                if (participant.value.uuid == ZJConferenceActivity.getInstance().currentUuid) continue
                if (onlyShowHost) {
                    if ("chair" == participant.value.role) {
                        chatSearchModelList.add(participant.value)
                    }
                } else {
                    chatSearchModelList.add(participant.value)
                }
            }
            // On selection the controller gets the participant's uuid as chatScope and its
            // overlay_text as everyoneLabel. Both are set before event 0 is dispatched and the
            // mute listener runs, so anything they trigger reads the new target.
            adapter = ChatSearchAdapter(chatSearchModelList, onlyShowHost, conferenceManager!!.chatScope, ZJConferenceActivity.getInstance(), object : ChatSearchAdapter.OnParticipantSelectedListener {
                    override fun onSelected(model: ChatSearchModel) {
                        conferenceManager?.chatScope = model.participant.uuid
                        conferenceManager?.everyoneLabel = model.participant.overlay_text
                        EventDispatcher.sendMessage(EventModule(0))
                        conferenceManager?.muteListener?.onMute()
                        dialog?.dismiss()
                    }
                })
            rvSearch.addItemDecoration(ListDividerDecoration(ZJConferenceActivity.getInstance()))
            rvSearch.adapter = adapter
        }
    }

    /**
     * The event is dispatched before the superclass handles the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (needSendEvent) {
            EventDispatcher.sendMessage(EventModule(1))
        }
        super.onDismiss(dialog)
    }

    private fun searchPeople(key: String) {
        val searchList: MutableList<Participant> = ArrayList()
        for (participant in ZJConferenceActivity.participants) {
            if (participant.value.uuid == ZJConferenceActivity.getInstance().currentUuid) continue
            // Entries without overlay_text are dropped even for an empty key, so the result can be
            // shorter than the first list.
            val isEmpty = participant.value.overlay_text.isNullOrEmpty()
            if (isEmpty) continue
            // Matching is a case-sensitive substring test. For example, key "an" matches "Dan" but
            // not "Anna", and an empty key matches every remaining name.
            if (participant.value.overlay_text.contains(key)) {
                if (onlyShowHost) {
                    if ("chair" == participant.value.role) {
                        searchList.add(participant.value)
                    }
                } else {
                    searchList.add(participant.value)
                }
            }
        }
        // The final argument tells the adapter whether the search key is empty.
        adapter?.updateList(searchList, onlyShowHost, conferenceManager!!.chatScope, key.isEmpty())
    }

    companion object {
        /**
         * The flag travels in the arguments bundle, which Android keeps when the fragment is
         * recreated, and onStart reads it back; it defaults to false.
         */
        fun newInstance(needSendEvent: Boolean = false): ChatSearchFragment {
            val chatPermissionFragment = ChatSearchFragment()
            val bundle = Bundle()
            bundle.putBoolean("needSendEvent", needSendEvent)
            chatPermissionFragment.arguments = bundle
            return chatPermissionFragment
        }
    }

}
