/*
 * Feeds a list of previewable media to full-screen pop-up holders. setPreviewables or setWebPage
 * stores the message id and submits the items. Each bind gives the holder that id, its item,
 * whether it sits at the activated position, and the shared volume flag. changePosition and
 * changeVolume update that state and request rebinds.
 */
package io.channel.plugin.android.feature.popup.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.dordavel.channel.plugin.android.model.entity.Previewable
import com.dordavel.channel.plugin.android.model.rest.WebPage

import io.channel.plugin.android.base.adapter.BaseListAdapter

internal class FullScreenPopUpListAdapter(
    private val clickListener: () -> Unit
) : BaseListAdapter<Previewable, FullScreenPopUpViewHolder>(
    FullScreenPopUpDiffCallback()
) {
    private var messageId: String? = null
    private var activatedPosition: Int = 0
    private var volumeOn: Boolean = false

    /**
     * Rebinds only the previously and newly activated rows. If both positions are equal, the same
     * row is notified twice.
     */
    fun changePosition(position: Int) {
        val before = activatedPosition
        activatedPosition = position

        notifyItemChanged(before)
        notifyItemChanged(activatedPosition)
    }

    fun changeVolume(isOn: Boolean) {
        this.volumeOn = isOn

        // Volume applies to every item, so the whole range is rebound.
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * Resets state without notifying or touching the list, so bound rows change only when they are
     * next rebound.
     */
    fun clear() {
        this.messageId = null
        this.activatedPosition = 0
        this.volumeOn = false
    }

    fun setPreviewables(messageId: String, previewables: List<Previewable>) {
        this.messageId = messageId
        submitList(previewables)
    }

    fun setWebPage(messageId: String, webPage: WebPage) {
        setPreviewables(messageId, listOf(webPage))
    }

    override fun onBindViewHolder(holder: FullScreenPopUpViewHolder, position: Int) {
        holder.bind(messageId, getItem(position), activatedPosition == position, volumeOn)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FullScreenPopUpViewHolder {
        return FullScreenPopUpViewHolder.newInstance(parent, clickListener)
    }

    internal class FullScreenPopUpDiffCallback : DiffUtil.ItemCallback<Previewable>() {
        override fun areItemsTheSame(oldItem: Previewable, newItem: Previewable): Boolean {
            // Items are matched by url. Contents also compare width and height, so changes in any
            // other field do not count as a content change.
            return oldItem.url == newItem.url
        }

        override fun areContentsTheSame(oldItem: Previewable, newItem: Previewable): Boolean {
            return oldItem.url == newItem.url && oldItem.width == newItem.width && oldItem.height == newItem.height
        }
    }
}
