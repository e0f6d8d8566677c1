package co.vellezo.offerwall

/** Runs the block on the SDK once it is initialized; before that it does nothing and gives null. */
internal fun <T> runWithShared(block: VellezoInternal.() -> T): T? = VellezoInternal.shared?.run(block)
