/*
 * Shows chat messages in a RecyclerView, one chat_item row per message. onCreateViewHolder
 * inflates a row and its holder looks up both bubbles once; onBindViewHolder then shows either the
 * received or the sent bubble, depending on the message type.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.R;
import com.pelrolin.bean.MsgBean;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    /**
     * This is the caller's list itself, not a copy, so changes to it appear only after the caller
     * notifies the adapter.
     */
    private List<MsgBean> messages;

    public ChatAdapter(List<MsgBean> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        MsgBean message = messages.get(position);
        // Rows are reused, so each case sets the visibility of both layouts. A type other than
        // RECEIVED or SENT leaves the row as it was last bound.
        switch (message.getType()) {
            case RECEIVED:
                holder.receivedLayout.setVisibility(View.VISIBLE);
                holder.sentLayout.setVisibility(View.GONE);
                holder.receivedText.setText(message.getContent());
                break;
            case SENT:
                holder.receivedLayout.setVisibility(View.GONE);
                holder.sentLayout.setVisibility(View.VISIBLE);
                holder.sentText.setText(message.getContent());
                break;
        }
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item, parent, false);
        return new ChatViewHolder(view);
    }

    /**
     * Holds the four views of one row so that binding does not search the layout again.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        LinearLayout receivedLayout;
        LinearLayout sentLayout;
        TextView receivedText;
        TextView sentText;

        public ChatViewHolder(View itemView) {
            super(itemView);
            receivedLayout = itemView.findViewById(R.id.received);
            sentLayout = itemView.findViewById(R.id.sent);
            receivedText = itemView.findViewById(R.id.receivedText);
            sentText = itemView.findViewById(R.id.sentText);
        }
    }
}
