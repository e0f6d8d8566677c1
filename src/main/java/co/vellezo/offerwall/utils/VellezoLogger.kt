package co.vellezo.offerwall.utils

import android.util.Log

/** The offerwall's log, under the tag "VelleZo"; each level can be switched off. */
object VellezoLogger {
    var useInfoLog = true
    var useTraceLog = true
    var useWarnLog = true
    var useErrorLog = true

    private fun format(fmt: String?, args: Array<out Any?>) = if (args.isEmpty()) fmt.toString() else String.format(fmt.toString(), *args)

    fun i(fmt: String?, vararg args: Any?) {
        if (useInfoLog) Log.i("VelleZo", format(fmt, args))
    }

    fun e(fmt: String?, vararg args: Any?) {
        if (useErrorLog) Log.e("VelleZo", format(fmt, args))
    }
}
