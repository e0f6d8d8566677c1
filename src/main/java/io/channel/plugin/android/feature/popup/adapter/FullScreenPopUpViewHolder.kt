/*
 * Holds one full-screen pop-up item. newInstance inflates the binding, and bind forwards the item,
 * activation and volume flags to the root view with caching turned off. onRecycled calls reset on
 * that view before the holder is reused.
 */
package io.channel.plugin.android.feature.popup.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.dordavel.channel.plugin.android.databinding.ChHolderFullScreenPopUpBinding
import com.dordavel.channel.plugin.android.model.entity.Previewable

import io.channel.plugin.android.base.view.BaseViewHolder

internal class FullScreenPopUpViewHolder(
    itemView: ChHolderFullScreenPopUpBinding,
    private val listener: () -> Unit
) : BaseViewHolder<ChHolderFullScreenPopUpBinding>(itemView) {
    companion object {
        fun newInstance(
            parent: ViewGroup,
            clickListener: () -> Unit
        ): FullScreenPopUpViewHolder {
            // attachToRoot is false because the RecyclerView attaches item views itself.
            return ChHolderFullScreenPopUpBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ).let {
                FullScreenPopUpViewHolder(it, clickListener)
            }
        }
    }

    fun bind(messageId: String?, previewableMedia: Previewable, isTarget: Boolean, volumeOn: Boolean) {
        // Caching is always turned off for pop-up media here, and the click listener is the one
        // handed in by the adapter.
        binding.root.bind(
            messageId = messageId,
            previewable = previewableMedia,
            isTarget = isTarget,
            volumeOn = volumeOn,
            isCacheable = false,
            listener = listener
        )
    }

    override fun onRecycled() {
        binding.root.reset()
    }
}
