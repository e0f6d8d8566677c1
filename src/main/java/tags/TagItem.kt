package tags

import android.view.View

/** One tag chip of ANTagListView; button is the chip's view from the last layout pass. */
data class TagItem(val tagName: String, val slug: String) {
    var button: View? = null

    fun select() {
        button?.isSelected = true
    }

    fun unselect() {
        button?.isSelected = false
    }
}
