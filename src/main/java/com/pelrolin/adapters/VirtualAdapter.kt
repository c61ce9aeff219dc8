package com.pelrolin.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pelrolin.R
import com.pelrolin.databinding.ItemVirtualBinding
import com.pelrolin.parser.ImageModule

/** 虚拟背景图片列表：每项一张图，选中的一项加高亮边框，点击交给 OnItemClickListener。 */
class VirtualAdapter(
    private val images: List<ImageModule>,
    private val context: Context?,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<VirtualAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int, imageModule: ImageModule)
    }

    class Holder(val binding: ItemVirtualBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemVirtualBinding.inflate(LayoutInflater.from(context ?: parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val module = images[position]
        Glide.with(holder.binding.ivSrc).load(module.imageFile).into(holder.binding.ivSrc)
        if (module.hasSelect) {
            holder.binding.ivSrc.setBackgroundResource(R.drawable.background_virtual_main_shape)
        } else {
            holder.binding.ivSrc.background = null
        }
        holder.itemView.setOnClickListener { listener.onItemClick(holder.adapterPosition, module) }
    }

    override fun getItemId(position: Int): Long = images[position].imageFile.absolutePath.hashCode().toLong()

    override fun getItemCount(): Int = images.size
}
