package co.vellezo.offerwall

/** The offerwall server the SDK talks to (Constants' URL set of the same name). */
enum class Server { Production, Staging, Development }
