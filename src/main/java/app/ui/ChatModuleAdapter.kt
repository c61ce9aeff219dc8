/*
 * Renders a list of ChatModule messages in a RecyclerView, picking one of three row layouts from
 * each message's type and filling in the sender line and the message text. getItemViewType passes
 * the type to onCreateViewHolder, which inflates the matching layout. onBindViewHolder then builds
 * the name label and marks private messages with a colored suffix through highlightSuffix. A long
 * press on a message body is forwarded to the listener given to setOnItemClickListener, so that
 * setter has to run before any long press.
 */
package app.ui


import com.pelrolin.R
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelrolin.bean.ChatModule

class ChatModuleAdapter(private var chatModuleList: List<ChatModule>, private var context: Context?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives long presses on message bodies; being lateinit, reading it before
     * setOnItemClickListener has run throws UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickListener: OnItemClickListener

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * The message's own type doubles as the view type, so the same value later selects the layout
     * in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return chatModuleList[position].getType()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): ChatViewHolder {
        // Type 0 uses the left layout and 1 the center layout; any other value falls through to
        // the right layout.
        if (type == 0) {
            return ChatViewHolder(
                LayoutInflater.from(
                    context
                ).inflate(R.layout.chat_left_item, viewGroup, false)
            )
        } else if (type == 1) {
            return ChatViewHolder(
                LayoutInflater.from(
                    context
                ).inflate(R.layout.chat_center_item, viewGroup, false)
            )
        }
        return ChatViewHolder(
            LayoutInflater.from(
                context
            ).inflate(R.layout.chat_right_item, viewGroup, false)
        )
    }

    override fun onBindViewHolder(holderRaw: RecyclerView.ViewHolder, position: Int) {
        if (holderRaw is ChatViewHolder) {
            val holder = holderRaw
            // A layout without tv_name leaves nameView null, so the label step is skipped for
            // those rows.
            if (holder.getNameView() != null) {
                var isPrivateStr: CharSequence? = ""
                // Private type 0 messages show the sender name plus the suffix, while other
                // private ones show the recipient after the prefix; e.g. name "Ann" gives
                // "Ann(私聊)", seven chars, with chars 3 to 7 colored.
                if (chatModuleList[position].isPrivate()) {
                    if (chatModuleList.get(position).getType() == 0) {
                        isPrivateStr = (chatModuleList.get(position).getName() + "(私聊)")
                        isPrivateStr = SpannableString(isPrivateStr).highlightSuffix()
                    } else {
                        isPrivateStr =
                            ("发送至" + chatModuleList.get(position).getToName() + "(私聊)")
                        isPrivateStr = SpannableString(isPrivateStr).highlightSuffix()
                    }
                } else {
                    // Public messages show the plain name with no span.
                    isPrivateStr = chatModuleList.get(position).getName()
                }
                holder.getNameView()!!.text = isPrivateStr
            }
            if (holder.getContentView() != null) holder.getContentView()!!
                .text = chatModuleList.get(position).getChatContent()
            // Returning true marks the long press as handled; the listener gets the content view
            // and the position captured at bind time.
            holder.getContentView()?.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View?): Boolean {
                    onItemClickListener.onItemClick(holder.getContentView()!!, position)
                    return true
                }
            })
        } else if (holderRaw is SystemViewHolder) {
            val holder = holderRaw
            if (holder.getTextView() != null) holder.getTextView()!!
                .text = chatModuleList.get(position).getName()
        }
    }

    override fun getItemCount(): Int {
        return chatModuleList.size
    }

    class ChatViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        private val nameView: TextView?
        private val contentView: TextView?

        init {
            nameView = itemView!!.findViewById(R.id.tv_name)
            contentView = itemView.findViewById(R.id.content_view)
        }

        fun getNameView(): TextView? {
            return nameView
        }

        fun getContentView(): TextView? {
            return contentView
        }
    }

    class SystemViewHolder protected constructor(view: View) : RecyclerView.ViewHolder(view) {
        private var textView: TextView? = null

        fun getTextView(): TextView? {
            return textView
        }
    }

    // Colors the trailing "(私聊)" marker
    fun SpannableString.highlightSuffix(): SpannableString {
        // Assumes the text ends with the suffix, because the span covers exactly the last four
        // chars, whatever they are; SPAN_EXCLUSIVE_EXCLUSIVE keeps text later added at either edge
        // uncolored.
        val suffixLength = "(私聊)".length
        setSpan(
            ForegroundColorSpan(Color.parseColor("#FF605C")),
            length - suffixLength,
            length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return this
    }
}
