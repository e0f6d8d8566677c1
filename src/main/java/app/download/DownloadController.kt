/*
 * Sets up download storage and starts add and remove requests on GarratorDownloadService through
 * intents. The controller builds its database provider, download directory, cache and queue
 * manager with ClockSource.create, and each later one reads the earlier ones through .value.
 * DownloadPrepareCallback runs once a DownloadHelper has prepared: it clears and reapplies track
 * selections per renderer, turns the helper's media info and selections into a DownloadRequest,
 * and sends it with the ADD_DOWNLOAD action. A failed prepare is only logged, so no request is
 * sent for it.
 */
package app.download

import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.upstream.e
import com.google.common.collect.n0_2

import downloads.DownloadQueueManager

import eviction.DefaultEvictor

import java.io.File
import java.io.IOException

import garrator.net.downloader.GarratorDownloadService

import lazyinit.ClockSource

import media.ColorParser

import storage.TokenRunnable

import util.Checks

class DownloadController(val context: Context) {
    val metadata = HashMap<String, String>()
    val eventListener = e.b_2()
    val databaseProvider = ClockSource.create { TokenRunnable(context) }
    /**
     * Uses the app's external files directory when it is available, otherwise the internal files
     * directory, with a "downloads" subfolder under either one.
     */
    val downloadDirectory = ClockSource.create { File(context.getExternalFilesDir(null) ?: context.filesDir, "downloads") }
    /**
     * The cache needs both the directory and the database provider, so both are read here through
     * .value.
     */
    val downloadCache = ClockSource.create { SimpleCache(downloadDirectory.value, DefaultEvictor(), databaseProvider.value) }
    /**
     * Runnable::run is a function that runs any Runnable it is given directly, in the caller's
     * thread.
     */
    val downloadManager = ClockSource.create { DownloadQueueManager(context, databaseProvider.value, downloadCache.value, eventListener, Runnable::run) }

    init {
        // Reading downloadCache.value here also reads downloadDirectory and databaseProvider, so
        // constructing the controller already requires all three.
        ColorParser.cache = downloadCache.value
    }

    /**
     * The download to remove is named only by the content_id extra, and the service is started
     * with foreground set to false.
     */
    fun removeDownload(id: String) {
        context.startService(Intent(context, GarratorDownloadService::class.java)
            .setAction("com.google.android.exoplayer.downloadService.action.REMOVE_DOWNLOAD")
            .putExtra("foreground", false)
            .putExtra("content_id", id))
    }

    /**
     * cid becomes the DownloadRequest's id, and trackType filters the formats of type-2 renderers.
     */
    class DownloadPrepareCallback(val context: Context, val trackType: Int, val cid: String): DownloadHelper.Callback {
        override fun onPrepared(helper: DownloadHelper) {
            Checks.checkState(helper.g)
            val mappingTrackSelector = helper.k[0]
            Checks.checkState(helper.g)

            // These lists are emptied before the loop below adds new selections, and they are the
            // same lists gathered into trackSelections further down.
            for (index in helper.d.indices) {
                helper.l[0][index].clear()
            }

            val paramBuilder = DownloadHelper.getDefaultTrackSelectorParameters(context)

            // Every format that passes the filter gets its own override and its own parameter
            // build. For example, a type-1 renderer with one group of two formats applies (group
            // 0, format 0) and then (group 0, format 1).
            for(rendererIndex in 0 until mappingTrackSelector.a) {
                val rendererType = mappingTrackSelector.b[rendererIndex]
                val trackGroupType = mappingTrackSelector.c[rendererIndex]
                for(groupIndex in 0 until trackGroupType.a) {
                    val trackGroup = trackGroupType.b[groupIndex]
                    for(formatIndex in 0 until trackGroup.a) {
                        val format = trackGroup.b[formatIndex]
                        // Video renderers (type 2) only keep tracks matching the requested value
                        if(rendererType != 2 || format.R == trackType) {
                            val overrides = listOf(DefaultTrackSelector.SelectionOverride(groupIndex, formatIndex))
                            Checks.checkState(helper.g)
                            val builder = paramBuilder.a()

                            // With 3 renderers and rendererIndex 1, builder.d receives (0, true),
                            // (1, false) and (2, true).
                            for(index in 0 until (helper.k[0]).a) {
                                builder.d(index, index != rendererIndex)
                            }

                            if(overrides.isEmpty()) {
                                val parameters = builder.b()
                                Checks.checkState(helper.g)
                                helper.c.i(parameters)
                                helper.b(0)
                            } else {
                                val trackGroups = helper.k[0].c[rendererIndex]
                                // overrides always holds exactly one entry, so this body runs once
                                // for each passing format.
                                for(selectionOverride in overrides.indices) {
                                    val override = overrides[selectionOverride]
                                    builder.e(rendererIndex, trackGroups, override)
                                    val parameters = builder.b()
                                    Checks.checkState(helper.g)
                                    helper.c.i(parameters)
                                    helper.b(0)
                                }
                            }
                        }
                    }
                }
            }

            // Build the download request
            val contentId = cid
            val fixedData= ByteArray(10)
            val info = helper.a

            // The request id is the constructor's cid, unchanged.
            val key = contentId
            val uri = info.uri
            val customCacheKey = info.mimeType
            val drmInitData = info.drmConfiguration
            // The safe call leaves drmInitByte null when the media info has no DRM configuration.
            val drmInitByte = drmInitData?.copyKeySetId()
            val data = info.customCacheKey
            val streamKeys: List<StreamKey>
            // The lists under each index of helper.l are merged and handed to helper.i.I[i].d, and
            // the results build up across all indices. trackSelections is cleared for each index,
            // so entries never carry over from one index to the next.
            if(helper.b != null) {
                Checks.checkState(helper.g)
                val streamKeyList = ArrayList<StreamKey>()
                val trackSelections = ArrayList<com.google.android.exoplayer2.trackselection.b_2>()

                for (i in helper.l.indices) {
                    trackSelections.clear()
                    for (mappedOverridesIndex in helper.l[i].indices) {
                        val list = helper.l[i][mappedOverridesIndex]
                        trackSelections.addAll(list)
                    }
                    streamKeyList.addAll(helper.i.I[i].d(trackSelections))
                }
                streamKeys = streamKeyList
            }
            else {
                streamKeys = n0_2.o as List<StreamKey>
            }
            val downloadRequest: DownloadRequest = DownloadRequest(key, uri, customCacheKey, streamKeys, drmInitByte, data, fixedData)

            // Send request
            context.startService(Intent(context, GarratorDownloadService::class.java)
                .setAction("com.google.android.exoplayer.downloadService.action.ADD_DOWNLOAD")
                .putExtra("foreground", false)
                .putExtra("download_request", downloadRequest)
                .putExtra("stop_reason", 0))
            val downloadHelper = helper.i
            // J is set before message 3 is sent, so a later pass with the same helper finds J true
            // and sends nothing.
            if (downloadHelper != null && !downloadHelper.J) {
                downloadHelper.J = true
                downloadHelper.t.sendEmptyMessage(3)
            }
        }

        /**
         * The error is only logged under GarratorDownloadCallback with its message; no intent is
         * sent and nothing is retried.
         */
        override fun onPrepareError(loadHelper: DownloadHelper, e: IOException) {
            Log.e("GarratorDownloadCallback", "[onPrepareError]" + e.message)
        }
    }
}
