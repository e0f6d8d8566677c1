package co.vellezo.offerwall

/**
 * Set through Vellezo.setConfig like the base config; it adds only startButtonName.
 */
class VellezoGiftOfwConfig : VellezoConfig() {
    // 시작 버튼에 표시할 이름
    var startButtonName: String? = null
}
