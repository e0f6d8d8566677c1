package co.vellezo.offerwall.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import co.vellezo.offerwall.R
import java.net.URL

/** Loads an image URL into an ImageView off the main thread; a view reused for another URL meanwhile keeps the newer one. */
object ImageLoader {
    fun downloadFileAsync(context: Context, url: String?, imageView: ImageView) {
        imageView.setTag(R.id.thumbnail, url)
        if (url.isNullOrBlank()) return
        Thread {
            val bitmap = try { URL(url).openStream().use { BitmapFactory.decodeStream(it) } } catch (e: Exception) { null }
            imageView.post { if (bitmap != null && imageView.getTag(R.id.thumbnail) == url) imageView.setImageBitmap(bitmap) }
        }.start()
    }
}
