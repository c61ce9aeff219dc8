/*
 * Shows a list of image Uris, loading each one into its ImageView with Glide and giving every item
 * a close icon. Taps on that icon go through handleClick to the OnImageClickListener set by
 * setOnItemClickListener, which receives the close view and the item position. The adapter itself
 * never changes its items.
 */
package app.ui


import com.pelrolin.R
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

class ImageAdapter(private val items: List<Uri>, private val activity: FragmentActivity?) :
    RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {
    interface OnImageClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Being lateinit, a close tap before setOnItemClickListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickListener: OnImageClickListener

    fun setOnItemClickListener(listener: OnImageClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view: View = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_image, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val uri = items.get(position)
        // Glide.with(activity) ties the load to the activity lifecycle; activity must be non-null
        // by bind time or the !! throws.
        Glide.with(activity!!).load(uri).into(holder.getImageView())
        holder.getCloseView().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                handleClick(holder, position, v)
            }
        })
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView
        private val closeView: ImageView

        init {
            imageView = itemView.findViewById(R.id.iv_image1)
            closeView = itemView.findViewById(R.id.iv_close1)
        }

        fun getCloseView(): ImageView {
            return closeView
        }

        fun getImageView(): ImageView {
            return imageView
        }
    }

    private fun handleClick(holder: ImageViewHolder, position: Int, view: View?) {
        // Reports the holder's close view, not the tapped view, together with the bound position.
        onItemClickListener.onItemClick(holder.getCloseView(), position)
    }
}
