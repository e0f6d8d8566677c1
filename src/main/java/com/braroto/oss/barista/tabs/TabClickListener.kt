/*
 * Handles a tap on one tab view of ANTabBar. A tap on the tab that is already selected reports a
 * reselect. Any other tap makes this tab selected, which rebuilds the bar, and then reports the
 * old tab as unselected before the new one as selected.
 */
package com.braroto.oss.barista.tabs

import android.view.View

import tabbar.TabItem

class TabClickListener(
    val tab: TabItem,
    val bar: ANTabBar,
    tabRidList: ArrayList<Int>
) : View.OnClickListener {

    override fun onClick(v: View) {
        val old = bar.selectedItem
        if (old == tab) {
            if (old != null) {
                val onTabSelectedListener: ANTabBar.OnTabSelectedListener?
                onTabSelectedListener = bar.onTabSelectedListener
                onTabSelectedListener?.onTabReselected(tab)
            }
        } else {
            // The selection changes before any callback runs, so listeners already see the new
            // selectedItem.
            bar.selectedItem = tab
            if (old != null) {
                val onTabSelectedListener: ANTabBar.OnTabSelectedListener?
                onTabSelectedListener = bar.onTabSelectedListener
                onTabSelectedListener?.onTabUnselected(old)
            }
            val onTabSelectedListener: ANTabBar.OnTabSelectedListener?
            onTabSelectedListener = bar.onTabSelectedListener
            onTabSelectedListener?.onTabSelected(tab)
        }
    }

}
