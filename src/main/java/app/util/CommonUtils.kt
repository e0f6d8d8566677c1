/*
 * Collects helpers, exposed to Java as @JvmStatic companion functions, for ASCII case handling,
 * scanning byte grids, resolving theme attributes, blending colors, filling MediaFormat keys,
 * turning Firebase auth credentials into zzxe objects, dispatching React Native events and
 * building a Cast TextTrackStyle from a ReadableMap. Each of these helpers works only on its
 * arguments; the one lazily created shared object lives in instance and is handed out by
 * getInstance. The instance methods build JavaScript calls to the page's omidBridge object, run
 * them in a WebView on that view's own thread, and read an integer from remote config.
 */
package app.util

import android.content.Context
import android.graphics.Color
import android.media.MediaFormat
import android.os.Looper
import android.view.View
import android.webkit.WebView

import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.Event
import com.google.android.gms.cast.TextTrackStyle
import com.google.android.gms.internal.firebase_auth_api.zzxe
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthCredential
import com.google.firebase.auth.GithubAuthCredential
import com.google.firebase.auth.GoogleAuthCredential
import com.google.firebase.auth.PlayGamesAuthCredential
import com.google.firebase.auth.TwitterAuthCredential
import com.google.firebase.auth.zze

import ff.RemoteConfigHolder

import j2.BitMatrix

import d0.ColorUtils

import jj.ColorParser

import w5.JsonConverter

import lg.AttrResolver

import mf.IntProvider
import mf.LogSink

import nk.ScriptRunnable

import org.json.JSONObject

import java.nio.ByteBuffer

class CommonUtils() : WebBridge, IntProvider {

    constructor(first: String?, second: String?, value: Int) : this()

    /**
     * getInstance fills instance lazily, while defaultInstance and alternateInstance are separate
     * objects created when the companion is initialized.
     */
    companion object {
        @JvmField
        var instance: CommonUtils? = null

        @JvmField
        val defaultInstance = CommonUtils()

        @JvmField
        var alternateInstance = CommonUtils()

        @JvmStatic
        fun isAsciiLower(c: Char): Boolean {
            // Only the 26 ASCII letters match; accented or other non-ASCII lowercase letters
            // return false.
            return c in 'a'..'z'
        }

        @JvmStatic
        fun isAsciiUpper(c: Char): Boolean {
            return c in 'A'..'Z'
        }

        @JvmStatic
        fun isRowClear(row: ByteArray, from: Int, to: Int): Boolean {
            // The range is clamped to [0, row.size), so out-of-range bounds never throw, and an
            // empty or inverted range returns true.
            var from = Math.max(from, 0)
            val end = Math.min(to, row.size)
            while (from < end) {
                // Only the byte value 1 counts as set; every other value, including 0, is treated
                // as clear.
                if (row[from] == 1.toByte()) {
                    return false
                }
                from++
            }
            return true
        }

        @JvmStatic
        fun isColumnClear(grid: Array<ByteArray>, column: Int, from: Int, to: Int): Boolean {
            var from = Math.max(from, 0)
            // Only the row range is clamped; column is used as given and must be a valid index in
            // every row visited.
            val end = Math.min(to, grid.size)
            while (from < end) {
                if (grid[from][column] == 1.toByte()) {
                    return false
                }
                from++
            }
            return true
        }

        // Penalty for runs of five or more equal cells along rows or columns.
        @JvmStatic
        fun computeRunPenalty(matrix: BitMatrix, isHorizontal: Boolean): Int {
            val outerLength = if (isHorizontal) matrix.height else matrix.width
            val innerLength = if (isHorizontal) matrix.width else matrix.height
            // Rows are indexed first, so a horizontal scan reads bits[i][j] and a vertical scan
            // swaps the indices to bits[j][i].
            val bits = matrix.bits as Array<ByteArray>
            var penalty = 0
            for (i in 0 until outerLength) {
                // -1 matches no 0 or 1 cell, so the first cell of each line starts a fresh run.
                var lastBit = (-1).toByte()
                var repeatCount = 0
                for (j in 0 until innerLength) {
                    val bit = if (isHorizontal) bits[i][j] else bits[j][i]
                    if (bit == lastBit) {
                        repeatCount++
                    } else {
                        if (repeatCount >= 5) {
                            // A closed run of length n of at least 5 adds n - 2: five equal cells
                            // add 3 and seven add 5, while shorter runs add nothing.
                            penalty += repeatCount - 5 + 3
                        }
                        lastBit = bit
                        repeatCount = 1
                    }
                }
                // The run still open at the end of a line has no differing cell to close it, so it
                // is scored here.
                if (repeatCount >= 5) {
                    penalty += repeatCount - 5 + 3
                }
            }
            return penalty
        }

        @JvmStatic
        fun equalsIgnoreAsciiCase(a: CharSequence, b: CharSequence): Boolean {
            val len = a.length
            if (a === b) {
                return true
            }
            if (len != b.length) {
                return false
            }
            for (i in 0 until len) {
                val charA = a[i]
                val charB = b[i]
                if (charA != charB) {
                    // OR-ing with 0x20 folds 'A'..'Z' onto 'a'..'z', and subtracting 97 gives
                    // 0..25 for letters: 'Q' (81) and 'q' (113) both give 16. Non-letters fall
                    // outside: '@' is 64, 64 | 0x20 = 96, and 96 - 97 wraps to a char near 0xFFFF,
                    // failing the check below.
                    val cA = ((charA.code or 0x20) - 97).toChar()
                    if (cA.code >= 26 || cA != ((charB.code or 0x20) - 97).toChar()) {
                        return false
                    }
                }
            }
            return true
        }

        @JvmStatic
        fun buildPerformanceConsoleUrl(projectId: String, appId: String): String {
            // Joins the Firebase console base address with projectId and appId into the app's
            // Android performance page path; neither id is checked or escaped.
            return String.format("%s/project/%s/performance/app/android:%s", "https://console.firebase.google.com", projectId, appId)
        }

        @JvmStatic
        fun resolveAttrDataOr(context: Context, attributeId: Int, defaultId: Int): Int {
            // A null result from AttrResolver.resolve falls back to defaultId; otherwise the
            // resolved value's raw data field is returned.
            val typedValue = AttrResolver.resolve(context, attributeId)
            return typedValue?.data ?: defaultId
        }

        @JvmStatic
        fun resolveViewAttr(view: View, attributeId: Int): Int {
            return AttrResolver.resolveOrThrow(view.context, attributeId, view.javaClass.canonicalName)
        }

        @JvmStatic
        fun blendColor(from: Int, to: Int, optOriginalColorAlpha: Float): Int {
            // The target color's alpha is scaled and rounded before it is composited with from: an
            // alpha of 200 with a factor of 0.5 becomes 100.
            return ColorUtils.compositeColors(ColorUtils.withAlpha(to, Math.round(Color.alpha(to) * optOriginalColorAlpha)), from)
        }

        @JvmStatic
        fun setIntegerIfSet(mediaFormat: MediaFormat, key: String, value: Int) {
            // -1 marks an unset value, so the key is left absent instead of being written.
            if (value != -1) {
                mediaFormat.setInteger(key, value)
            }
        }

        @JvmStatic
        fun setCodecSpecificData(mediaFormat: MediaFormat, initializationData: List<*>) {
            for (i in initializationData.indices) {
                // Entries become csd-0, csd-1 and so on in list order; each must be a ByteArray or
                // the cast throws, and ByteBuffer.wrap shares the array instead of copying it.
                mediaFormat.setByteBuffer("csd-$i", ByteBuffer.wrap(initializationData[i] as ByteArray))
            }
        }

        @JvmStatic
        fun requireExact(exact: Boolean) {
            if (!exact) {
                throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
            }
        }

        @JvmStatic
        fun objectsEqual(a: Any?, b: Any?): Boolean {
            // Two nulls are equal through ===; a null paired with a non-null gives false without
            // calling equals.
            return a === b || a != null && a == b
        }

        @JvmStatic
        fun toProviderCredential(credential: AuthCredential, providerId: String): zzxe {
            // isAssignableFrom also matches subclasses, and the checks run in this order, so the
            // first matching type wins; every branch passes providerId in the same argument slot
            // together with a fixed provider domain.
            if (GoogleAuthCredential::class.java.isAssignableFrom(credential.javaClass)) {
                val googleAuthCredential = credential as GoogleAuthCredential
                return zzxe(googleAuthCredential.a, googleAuthCredential.b, "google.com", null, null, providerId, null, null)
            }
            if (FacebookAuthCredential::class.java.isAssignableFrom(credential.javaClass)) {
                return zzxe(null, (credential as FacebookAuthCredential).a, "facebook.com", null, null, providerId, null, null)
            }
            if (TwitterAuthCredential::class.java.isAssignableFrom(credential.javaClass)) {
                val twitterAuthCredential = credential as TwitterAuthCredential
                return zzxe(null, twitterAuthCredential.a, "twitter.com", twitterAuthCredential.b, null, providerId, null, null)
            }
            if (GithubAuthCredential::class.java.isAssignableFrom(credential.javaClass)) {
                return zzxe(null, (credential as GithubAuthCredential).a, "github.com", null, null, providerId, null, null)
            }
            if (PlayGamesAuthCredential::class.java.isAssignableFrom(credential.javaClass)) {
                return zzxe(null, null, "playgames.google.com", null, (credential as PlayGamesAuthCredential).a, providerId, null, null)
            }
            // A credential that is none of the types above and not a zze is rejected.
            if (!zze::class.java.isAssignableFrom(credential.javaClass)) {
                throw IllegalArgumentException("Unsupported credential type.")
            }
            val genericCredential = credential as zze
            val existing = genericCredential.f
            // A non-null f is returned as it is, so providerId is not applied in that case.
            return if (existing != null) {
                existing
            } else {
                zzxe(genericCredential.b, genericCredential.d, genericCredential.a, genericCredential.s, null, providerId, genericCredential.o, genericCredential.t)
            }
        }

        @JvmStatic
        fun toAsciiLowerCase(s: String): String {
            val len = s.length
            var i = 0
            while (i < len) {
                // The scan stops at the first ASCII uppercase letter; if there is none, the same
                // String instance is returned without copying.
                if (isAsciiUpper(s[i])) {
                    val charArray = s.toCharArray()
                    while (i < len) {
                        val c = charArray[i]
                        if (isAsciiUpper(c)) {
                            // XOR with 0x20 turns 'A'..'Z' into 'a'..'z', for example 'C' (67)
                            // into 'c' (99); characters before i are already known to need no
                            // change.
                            charArray[i] = (c.code xor 0x20).toChar()
                        }
                        i++
                    }
                    return String(charArray)
                }
                i++
            }
            return s
        }

        @JvmStatic
        fun toAsciiUpperCase(s: String): String {
            val len = s.length
            var i = 0
            while (i < len) {
                if (isAsciiLower(s[i])) {
                    val charArray = s.toCharArray()
                    while (i < len) {
                        val c = charArray[i]
                        // Mirrors toAsciiLowerCase: XOR with 0x20 turns 'a'..'z' into 'A'..'Z',
                        // for example 'q' (113) into 'Q' (81).
                        if (isAsciiLower(c)) {
                            charArray[i] = (c.code xor 0x20).toChar()
                        }
                        i++
                    }
                    return String(charArray)
                }
                i++
            }
            return s
        }

        @JvmStatic
        fun sendEventToUiManager(context: ReactContext, event: Event<*>) {
            try {
                val uIManagerModule = context.getNativeModule(UIManagerModule::class.java)
                // A missing module makes !! throw NullPointerException, which is rethrown inside a
                // plain Exception with a message; a NullPointerException raised inside
                // dispatchEvent is wrapped the same way.
                uIManagerModule!!.eventDispatcher.dispatchEvent(event)
            } catch (e: NullPointerException) {
                throw Exception("Couldn't get an instance of UIManagerModule. Gesture Handler is unable to send an event.", e)
            }
        }

        @JvmStatic
        fun buildTextTrackStyle(textTrackStyleJson: ReadableMap?): TextTrackStyle? {
            // A null map gives a null style; otherwise only keys present in the map are applied to
            // a fresh TextTrackStyle, and the rest keep its defaults.
            if (textTrackStyleJson == null) {
                return null
            }
            val builder = TextTrackStyle()
            if (textTrackStyleJson.hasKey("backgroundColor")) {
                builder.d = ColorParser.parseColor(textTrackStyleJson.getString("backgroundColor"))
            }
            if (textTrackStyleJson.hasKey("customData")) {
                builder.M = JsonConverter.toJsonObject(textTrackStyleJson.getMap("customData"))
            }
            if (textTrackStyleJson.hasKey("edgeColor")) {
                builder.o = ColorParser.parseColor(textTrackStyleJson.getString("edgeColor"))
            }
            if (textTrackStyleJson.hasKey("edgeType")) {
                // Each enum-like string maps to a fixed integer code; an unknown value throws
                // IllegalArgumentException, and a key that is present but holds null fails the !!
                // with NullPointerException.
                val str = textTrackStyleJson.getString("edgeType")!!
                when (str) {
                    "outline" -> builder.f = 1
                    "raised" -> builder.f = 3
                    "depressed" -> builder.f = 4
                    "none" -> builder.f = 0
                    "dropShadow" -> builder.f = 2
                    else -> throw IllegalArgumentException("invalid edgeType")
                }
            }
            if (textTrackStyleJson.hasKey("fontFamily")) {
                builder.I = textTrackStyleJson.getString("fontFamily")
            }
            if (textTrackStyleJson.hasKey("fontGenericFamily")) {
                val str2 = textTrackStyleJson.getString("fontGenericFamily")!!
                when (str2) {
                    "smallCaps" -> builder.J = 6
                    "monoSerif" -> builder.J = 3
                    "casual" -> builder.J = 4
                    "monoSansSerif" -> builder.J = 1
                    "serif" -> builder.J = 2
                    "cursive" -> builder.J = 5
                    "sansSerif" -> builder.J = 0
                    else -> throw IllegalArgumentException("invalid fontGenericFamily")
                }
            }
            if (textTrackStyleJson.hasKey("fontScale")) {
                // The double from the map is narrowed to Float.
                builder.a = textTrackStyleJson.getDouble("fontScale").toFloat()
            }
            if (textTrackStyleJson.hasKey("foregroundColor")) {
                builder.b = ColorParser.parseColor(textTrackStyleJson.getString("foregroundColor"))
            }
            if (textTrackStyleJson.hasKey("windowColor")) {
                builder.t = ColorParser.parseColor(textTrackStyleJson.getString("windowColor"))
            }
            if (textTrackStyleJson.hasKey("windowCornerRadius")) {
                val i = textTrackStyleJson.getInt("windowCornerRadius")
                // Zero is allowed; only negative radii are rejected.
                if (i < 0) {
                    throw IllegalArgumentException("invalid windowCornerRadius")
                }
                builder.w = i
            }
            if (textTrackStyleJson.hasKey("windowType")) {
                val str3 = textTrackStyleJson.getString("windowType")!!
                when (str3) {
                    "none" -> builder.s = 0
                    "normal" -> builder.s = 1
                    "rounded" -> builder.s = 2
                    else -> throw IllegalArgumentException("invalid windowType")
                }
            }
            return builder
        }

        @JvmStatic
        @Synchronized
        fun getInstance(): CommonUtils {
            // The lock is on the companion, so concurrent first calls create only one object;
            // instance is a public var, so an assignment elsewhere changes what later calls
            // return.
            if (instance == null) {
                instance = CommonUtils()
            }
            return instance!!
        }
    }

    override fun onMessage(onMessageListener: MessageListener) {
    }

    fun callOmidBridge(webView: WebView?, functionName: String, vararg args: Any?) {
        // A null WebView makes the call do nothing.
        if (webView != null) {
            val sb = StringBuilder(128)
            sb.append("javascript: if(window.omidBridge!==undefined){omidBridge.")
            sb.append(functionName)
            sb.append("(")
            // A null argument becomes an empty string literal, a String starting with "{" is
            // inserted raw as an object literal, other Strings are quoted with backslashes and
            // quotes escaped, and anything else is appended through toString. For example, the
            // arguments x"y, null and 3 produce ("x\"y","",3).
            if (args.size > 0) {
                for (arg in args) {
                    if (arg == null) {
                        sb.append("\"\"")
                    } else if (arg is String) {
                        val argString = arg.toString()
                        if (argString.startsWith("{")) {
                            sb.append(argString)
                        } else {
                            sb.append("\"")
                            sb.append(argString.replace("\\", "\\\\").replace("\"", "\\\""))
                            sb.append("\"")
                        }
                    } else {
                        sb.append(arg)
                    }
                    sb.append(",")
                }
                val length = sb.length
                // Drops the comma after the last argument; with no arguments this is skipped, so
                // the opening parenthesis survives.
                sb.setLength(length - 1)
            }
            sb.append(")}")
            val string = sb.toString()
            val handler = webView.handler
            // With no handler, or when already on the view's looper, the script loads directly;
            // otherwise a ScriptRunnable with this object, the view and the script is posted to
            // the view's handler.
            if (handler == null || Looper.myLooper() == handler.looper) {
                webView.loadUrl(string)
            } else {
                handler.post(ScriptRunnable(this, webView, string))
            }
        }
    }

    override fun getRemoteIntValue(): Any {
        LogSink.sink
        // The stored long is truncated with toInt, so values outside the Int range wrap, and the
        // result is returned boxed as Any.
        return RemoteConfigHolder.instance.getConfig().getLongValue().toInt()
    }

    fun publishMediaEvent(webView: WebView?, eventRef: String?, data: JSONObject?) {
        // A JSONObject is not a String, so callOmidBridge appends its toString JSON text; with
        // null data the call gets only eventRef, and a null eventRef becomes an empty string
        // literal.
        if (data != null) {
            this.callOmidBridge(webView, "publishMediaEvent", eventRef, data)
        } else {
            this.callOmidBridge(webView, "publishMediaEvent", eventRef)
        }
    }
}
