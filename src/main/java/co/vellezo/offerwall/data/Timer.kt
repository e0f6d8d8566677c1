package co.vellezo.offerwall.data

/**
 * 이벤트 타이머입니다.
 *
 * @property eventStartTimer  이벤트 시작 시간 타이머입니다.
 * @property eventEndTimer 이벤트 종료 시간 타이머입니다.
 */
data class Timer(
    val eventStartTimer: EventStartTimer?,
    val eventEndTimer: EventEndTimer?
)
