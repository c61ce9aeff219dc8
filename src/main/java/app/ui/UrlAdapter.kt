/*
 * Lists ConfigSnapshot entries as single text rows that show each meeting ID, and marks a row
 * selected when its snapshot reports a logged-in state. A tap goes through handleClick, which
 * hands the position and its snapshot to the OnUrlClickListener passed to the constructor.
 */
package app.ui

import com.pelrolin.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.net.ConfigSnapshot

class UrlAdapter(
    private var urlList: List<ConfigSnapshot>,
    private var context: Context?,
    listener: OnUrlClickListener
) : RecyclerView.Adapter<UrlAdapter.UrlViewHolder>() {
    private var listener: OnUrlClickListener? = listener

    interface OnUrlClickListener {
        fun onUrlClick(position: Int, item: ConfigSnapshot)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): UrlViewHolder {
        return UrlViewHolder(
            LayoutInflater.from(
                context
            ).inflate(R.layout.url_item, viewGroup, false)
        )
    }

    override fun onBindViewHolder(holder: UrlViewHolder, position: Int) {
        // Each step re-checks the TextView because a layout without tv_name yields null, and then
        // the whole bind does nothing.
        if (holder.getTextView() != null) holder.getTextView()!!
            .setText(urlList.get(position).getMeetingId())
        // setSelected puts the view in the selected state, which state-list drawables or colors
        // can react to.
        if (holder.getTextView() != null) holder.getTextView()!!
            .setSelected(urlList.get(position).isLoggedIn())
        if (holder.getTextView() != null) holder.getTextView()!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    handleClick(position, v)
                }
            })
    }

    override fun getItemCount(): Int {
        return urlList.size
    }

    class UrlViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        private val textView: TextView?

        init {
            textView = itemView!!.findViewById<TextView>(R.id.tv_name)
        }

        fun getTextView(): TextView? {
            return textView
        }
    }

    /**
     * Looks up the snapshot by the position captured at bind time; the safe call skips the
     * callback when listener is null.
     */
    private fun handleClick(position: Int, view: View?) {
        listener?.onUrlClick(position, urlList.get(position))
    }
}
