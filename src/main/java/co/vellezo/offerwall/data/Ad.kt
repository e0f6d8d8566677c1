/*
 * Models an offer and its detail-screen content with a default for every field, so any key missing
 * from the server's answer keeps its default: visible, attendable, call to action enabled, no tags
 * or tabs. AdRepository counts an offer towards reward totals only when isCompleted, adStatus and
 * isCallToActionEnabled say it is open.
 */
package co.vellezo.offerwall.data

import com.google.gson.annotations.JsonAdapter
import java.util.Date

/**
 * One offer of the list, as the server sends it (snake_case keys). tabSlugs names the tabs the offer
 * is listed under; tagIds the tags it carries.
 */
class Ad(
    var id: Int = 0,
    var viewUrl: String? = null,
    var titleBar: String? = null,
    var title: String? = null,
    var subtitle: String? = null,
    var subtitle2: String? = null,
    var callToAction: String? = null,
    var thumbImage: String? = null,
    var rewardText: String? = null,
    var parsedRewardText: String? = null,
    var reward: Int = 0,
    var rewardTypeId: Int = 0,
    var accumulableReward: Int = 0,
    @JsonAdapter(RandomPriorityAdapter::class) var priority: Float = 0f,
    var startAt: Date? = null,
    var nextParticipateAt: Long = 0,
    var delayCompleteAt: Long = 0,
    var isCompleted: Boolean = false,
    var isAttendable: Boolean = true,
    var isNew: Boolean = false,
    var isVisible: Boolean = true,
    var isPassedTargetPackages: Boolean = true,
    var callToActionEnabled: Boolean = true,
    var tagIds: List<Int> = emptyList(),
    var tabSlugs: List<String> = emptyList(),
    var adStatus: AdStatus = AdStatus.NONE,
    var viewItemsInfo: ViewItemsInfo? = null
) {
    /**
     * Read-only view of callToActionEnabled; AdRepository filters on this when it totals rewards.
     */
    val isCallToActionEnabled: Boolean get() = callToActionEnabled

    /**
     * An offer belongs on the all tab only when its tabSlugs include "all" explicitly; an empty
     * list keeps it off.
     */
    fun showOnAllTab(): Boolean = tabSlugs.contains("all")

    enum class AdStatus { NONE, NORMAL }

    enum class SortType(val value: Int, val parsedName: String) {
        RECOMMAND(0, "추천순"), RECENT(1, "최신순"), BIG(2, "높은 적립순"), SMALL(3, "낮은 적립순");

        companion object {
            /**
             * Unknown sort values fall back to the recommended order, so fromValue(9) gives
             * RECOMMAND.
             */
            fun fromValue(value: Int): SortType = values().firstOrNull { it.value == value } ?: RECOMMAND
        }
    }

    /** What the detail screen shows. */
    class ViewItemsInfo(
        var image: String? = null,
        var title: String? = null,
        var subtitle: String? = null,
        var eventNotice: String? = null,
        var callToAction: String? = null,
        var noticeDetail: String? = null,
        var eventNoticeImage: String? = null,
        var titleBar: String? = null,
        var callToActionEnabled: Boolean = true
    )
}
