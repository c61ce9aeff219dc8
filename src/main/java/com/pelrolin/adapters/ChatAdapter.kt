/*
 * Shows chat messages from a list of ChatModule in a RecyclerView. Each item's type picks its
 * layout: 0 is a remote message, 1 is a local message and any other value is a system notice.
 * Private messages get a name label ending in a red "(私聊)" tag. The list is read directly on every
 * bind, so after changing it the caller must notify the adapter.
 */
package com.pelrolin.adapters

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelrolin.R
import com.pelrolin.bean.ChatModule

class ChatAdapter(var chatModuleList: List<ChatModule>, var context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        // viewType is the item's type as returned by getItemViewType.
        return when(viewType){
            0 -> ChatViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_remote, parent, false))
            1 -> ChatViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_local, parent, false))
            else -> ChatViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_system_notify, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return chatModuleList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ChatViewHolder){
            // For a private message, type 0 shows the sender's name and other types show "发送至"
            // plus the recipient's name, both with the tag; non-private messages show the plain
            // name.
            holder.tvName?.text = if (chatModuleList[position].isPrivate)
                (
                    if (chatModuleList[position].type == 0)
                        SpannableString(chatModuleList[position].name + "(私聊)").convert()
                    else
                        SpannableString("发送至" + chatModuleList[position].toName + "(私聊)").convert())
                else chatModuleList[position].name

            holder.tvContent?.text = chatModuleList[position].chatContent
        }else if (holder is ChatSystemHolder){
            holder.tvContent?.text = chatModuleList[position].name
        }
    }

    // 末尾的“(私聊)”标记显示为红色
    fun SpannableString.convert(): SpannableString {
        // The last four characters are exactly "(私聊)"; for "Ann(私聊)" the length is 7, so the span
        // covers indexes 3 to 7.
        this.setSpan(ForegroundColorSpan(Color.parseColor("#FF605C")),this.length - 4, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    override fun getItemViewType(position: Int): Int {
        return chatModuleList[position].type
    }

    /**
     * The non-null assertion throws if a null view is passed.
     */
    class ChatViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val tvName: TextView? = itemView?.findViewById(R.id.tv_name)
        val tvContent: TextView? = itemView?.findViewById(R.id.tv_content)
    }

    /**
     * Holds only a content view; when bound, it shows the item's name as its text.
     */
    class ChatSystemHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val tvContent: TextView? = itemView?.findViewById(R.id.tv_content)
    }
}
