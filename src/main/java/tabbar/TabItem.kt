package tabbar

/** One tab of ANTabBar: its title and the slug of the offer tab it stands for. */
data class TabItem(val title: String?, val tag: String?)
