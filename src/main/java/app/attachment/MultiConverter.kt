/*
 * One class implements several single-method interfaces: a JSON parser for file attachments, an
 * enum-to-string converter, a stream Function, an ExoPlayer extractor factory and a DRM event.
 * Only apply reads kind. Kind 4 polls a queue, kind 5 goes through AbsHostMessageHolder.f, and
 * every other kind parses a MediaType. The other methods behave the same for any kind.
 */
package app.attachment

import android.support.v4.media.session.d_2
import android.util.Base64
import android.util.JsonReader

import com.dordavel.channel.plugin.android.activity.chat.model.SendItem
import com.dordavel.channel.plugin.android.activity.chat.viewholder.AbsHostMessageHolder
import com.dordavel.com.annimon.stream.function.Function
import com.dordavel.com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener
import com.dordavel.com.google.android.exoplayer2.extractor.Extractor
import com.dordavel.com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.dordavel.com.google.android.exoplayer2.extractor.mp4.Mp4Extractor
import com.dordavel.com.google.android.exoplayer2.util.EventDispatcher
import com.dordavel.okhttp3.MediaType

import java.io.IOException
import java.util.Objects
import java.util.Queue

import payload.PipActionReceiver

import conversion.ValueConverter

import serialization.JsonSerializer

import transform.JsonTransform

/** Implements several single-method interfaces in one class; [kind] selects what [apply] does.
 *
 * @property kind Defines what type of converter this instance is.
 */
class MultiConverter(@JvmField val kind: Int) : JsonTransform.ObjectParser,
    ValueConverter,
    Function<Any?, Any?>, EventDispatcher.Event<Any?>, ExtractorsFactory {

    // JsonTransform.ObjectParser
    @Throws(IOException::class)
    override fun readFileContents(reader: JsonReader): Any? {
        val encoder = JsonTransform.encoder
        // Keys may come in any order. Unknown keys are skipped, and a repeated key keeps its last
        // value.
        reader.beginObject()
        var filename: String? = null
        var contents: ByteArray? = null
        while (reader.hasNext()) {
            val name = reader.nextName()
            Objects.requireNonNull(name)
            if (name != "filename") {
                if (name != "contents") {
                    reader.skipValue()
                    continue
                }
                // Flag 2 is Base64.NO_WRAP. Malformed Base64 makes decode throw
                // IllegalArgumentException.
                contents = Base64.decode(reader.nextString(), 2)
                Objects.requireNonNull(contents, "Null contents")
                continue
            }
            filename = reader.nextString()
            Objects.requireNonNull(filename, "Null filename")
        }
        reader.endObject()
        // A key that never appeared puts its name into the error text, and the check below throws
        // IllegalStateException instead of returning a partial result.
        var missing = if (filename == null) " filename" else ""
        if (contents == null) {
            missing = d_2.j(missing, " contents")
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException(d_2.j("Missing required properties:", missing))
        }
        // Both values are non-null here, and the third argument is always null.
        return PipActionReceiver(filename, contents, null)
    }

    // ValueConverter
    override fun convert(value: Any?): Any {
        // A non-Enum value throws ClassCastException. Dropping the first and last characters turns
        // a JSON string such as "ACTIVE", quotes included, into ACTIVE.
        val stringType = value as Enum<*>
        return JsonSerializer.instance.toJson(stringType).run {
            substring(1, this.length - 1)
        }
    }

    // com.dordavel.com.annimon.stream.function.Function
    override fun apply(t: Any?): Any? = when (kind) {
        // Poll returns null on an empty queue, and a head that is not a SendItem fails the cast.
        // Kinds 2, 3 and 6 to 8 all reach the else branch.
        4 -> (t as Queue<*>).poll() as SendItem?
        5 -> AbsHostMessageHolder.f(t as String?)
        else -> MediaType.parse(t as String?)
    }

    // com.dordavel.com.google.android.exoplayer2.extractor.ExtractorsFactory
    override fun createExtractors(): Array<Extractor> {
        return Mp4Extractor.a()
    }

    // com.dordavel.com.google.android.exoplayer2.util.EventDispatcher.Event
    override fun sendTo(target: Any?) {
        (target as DefaultDrmSessionEventListener).onDrmKeysRestored()
    }

    /**
     * Behavior follows the kind number alone, not the field name.
     */
    companion object {
        @JvmField val mediaTypeParser = MultiConverter(2)
        @JvmField val queuePoller = MultiConverter(3)
        @JvmField val hostMessageParser = MultiConverter(4)
        @JvmField val hostMessageParserB = MultiConverter(5)
        @JvmField val mediaTypeParserB = MultiConverter(6)
        @JvmField val mediaTypeParserC = MultiConverter(7)
        @JvmField val mediaTypeParserD = MultiConverter(8)
    }
}
