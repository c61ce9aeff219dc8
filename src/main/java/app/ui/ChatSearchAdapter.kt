/*
 * Lists chat recipients for a single-choice picker: a synthetic first entry for everyone or the
 * host, followed by the meeting participants minus cloud robots. Each entry is wrapped in a
 * ChatSearchModel whose hasCheck flag drives the check icon. The initializer and updateList build
 * the list the same way, except that updateList can leave out the synthetic entry. A row tap goes
 * through handleItemClick, which moves the check to that row, reports the model to
 * OnParticipantSelectedListener and redraws every row.
 */
package app.ui


import com.pelrolin.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.selbemex.entities.Participant
import com.pelrolin.parser.ChatSearchModel

class ChatSearchAdapter(
    list: List<Participant>,
    isHost: Boolean,
    hasCheckUUID: String,
    context: Context,
    listener: OnParticipantSelectedListener
) : RecyclerView.Adapter<ChatSearchAdapter.ParticipantViewHolder>() {
    private var models: MutableList<ChatSearchModel>
    private var context: Context? = context
    private var listener: OnParticipantSelectedListener? = listener

    init {
        models = ArrayList<ChatSearchModel>()
        // The "host" / "all" target always comes first
        val participant: Participant = Participant()
        // isHost picks both the label and the uuid: true gives uuid "host", false gives "all".
        participant.setOverlay_text(if (isHost) "会中主持人" else "所有人")
        participant.setUuid(if (isHost) "host" else "all")
        // The synthetic entry is checked when hasCheckUUID is either "host" or "all", whatever
        // isHost is; e.g. isHost false with hasCheckUUID "host" yields an entry with uuid "all"
        // shown as checked.
        models.add(
            0, ChatSearchModel(
                hasCheckUUID == "host" || hasCheckUUID == "all", participant
            )
        )
        // Cloud robot participants are not offered as targets
        for (item in list) {
            if (!item.getDisplay_name().contains("_Cloud_robot_")
                && !item.getOverlay_text().contains("_Cloud_robot_")
            ) {
                // A participant starts checked only when its uuid equals hasCheckUUID.
                models.add(ChatSearchModel(item.uuid == hasCheckUUID, item))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_chat_search, parent, false)
        return ParticipantViewHolder(view)
    }

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        // INVISIBLE rather than GONE keeps the space of the icon and the badge, so the row layout
        // does not shift between checked and unchecked rows.
        holder.getCheckIcon().setVisibility(if (models.get(position).hasCheck) View.VISIBLE else View.INVISIBLE)
        holder.getNameView().setText(models.get(position).participant.getOverlay_text())
        // The host badge shows only for participants whose role is "chair".
        holder.getHostView().setVisibility(if ("chair" == models.get(position).participant.getRole()) View.VISIBLE else View.INVISIBLE)
        // The listener captures the position bound here and passes it to handleItemClick.
        holder.getLayout().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                handleItemClick(position, v)
            }
        })
    }

    override fun getItemCount(): Int {
        return models.size
    }

    fun updateList(
        list: List<Participant>,
        isHost: Boolean,
        hasCheckUUID: String,
        showHost: Boolean
    ) {
        // Clearing first rebuilds the list from scratch; with showHost false the synthetic entry
        // is dropped, so every row is a real participant.
        models.clear()
        if (showHost) {
            val participant: Participant = Participant()
            participant.setOverlay_text(if (isHost) "会中主持人" else "所有人")
            participant.setUuid(if (isHost) "host" else "all")
            models.add(
                0, ChatSearchModel(
                    hasCheckUUID == "host" || hasCheckUUID == "all", participant
                )
            )
        }
        for (item in list) {
            if (!item.getDisplay_name().contains("_Cloud_robot_")
                && !item.getOverlay_text().contains("_Cloud_robot_")
            ) {
                models.add(ChatSearchModel(item.uuid == hasCheckUUID, item))
            }
        }
        // The list may change in length and order, so a full refresh is signalled rather than
        // item-level changes.
        notifyDataSetChanged()
    }

    interface OnParticipantSelectedListener {
        fun onSelected(model: ChatSearchModel)
    }

    inner class ParticipantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var layoutRoot: ConstraintLayout
        private var checkIcon: ImageView
        private var nameView: TextView

        private var hostView: TextView

        init {
            this.layoutRoot = itemView.findViewById(R.id.ctl_parent)
            checkIcon = itemView.findViewById(R.id.iv_check)
            nameView = itemView.findViewById(R.id.tv_name)
            hostView = itemView.findViewById(R.id.tv_host)
        }

        fun getCheckIcon(): ImageView {
            return checkIcon
        }

        fun getNameView(): TextView {
            return nameView
        }

        fun getHostView(): TextView {
            return hostView
        }

        fun getLayout(): ConstraintLayout {
            return layoutRoot
        }
    }

    private fun handleItemClick(position: Int, view: View?) {
        // Clearing every flag before setting one leaves exactly one row checked after any tap.
        for (model in models) {
            if (model.hasCheck) {
                model.hasCheck = false
            }
        }
        models.get(position).hasCheck = true
        // The listener sees the model after its flag has been set.
        listener?.onSelected(models.get(position))
        // Every row is rebound because the previously checked row can be anywhere in the list.
        notifyItemRangeChanged(0, models.size)
    }
}
