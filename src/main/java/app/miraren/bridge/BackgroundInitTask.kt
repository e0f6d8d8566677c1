/*
 * Runs one of three background jobs picked by the id stored with its target, and passes the target
 * to the messaging module for any other id. Id 0 runs channel setup tasks one at a time. Id 1
 * restores a cached access token and profile from preferences, notifies the init callback, then
 * runs the logging and app link steps. Id 2 writes changed key/value metadata to a session file.
 * The type the target must have depends on the id, so a mismatched pair throws a
 * ClassCastException when call runs.
 */
package app.miraren.bridge

import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log

import com.facebook.AccessToken
import com.facebook.Profile
import com.google.firebase.messaging.FirebaseMessaging

import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingModule

import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.Writer
import java.util.concurrent.Callable

import org.json.JSONException
import org.json.JSONObject

import crashutil.IoUtils
import metadata.MetadataStore
import metadata.SessionMetadata
import shield.CrashShield
import social.AppLinkChecker
import social.ProfileStore
import social.SocialSdk
import social.TokenManager
import storage.LoggerTask
import support.ChannelDefinition
import tasks.Task

class BackgroundInitTask (@JvmField val target: Any?, @JvmField val id: Int): Callable<Any?> {
    
	override fun call(): Any? {
		return when(id) {
			0 -> {
				val channelModels = target as List<ChannelDefinition>
				for (channelModel in channelModels) {
					// Each ChannelTask is awaited before the next one is submitted, so channels
					// are set up in list order, and an empty list does nothing.
					Task.await(Task.call(ChannelTasks.executor, ChannelTask(channelModel, 0)))
				}
				null
			}
			1 -> {
				val listener = (target as SocialSdk.InitCallback?)
				val tokenManager = TokenManager.holder.getInstance()
				val tokenCache = tokenManager.cache
				val token: AccessToken? =
					if (tokenCache.preferences.contains("com.facebook.AccessTokenManager.CachedAccessToken")) {
						val cachedToken = tokenCache.preferences.getString(
							"com.facebook.AccessTokenManager.CachedAccessToken",
							null
						)
						if (cachedToken != null) {
							try {
								AccessToken.L.a(JSONObject(cachedToken))
							} catch (e: JSONException) {
								null
							}
						} else {
							null
						}
					} else {
						null
					}
				if (token != null) {
					tokenManager.setCurrentToken(token, false)
				}
				val profileStore = ProfileStore.holder.getInstance()
				val cachedProfile = profileStore.cache.preferences.getString(
					"com.facebook.ProfileManager.CachedProfile",
					null
				)
				val profile: Profile? =
					if (cachedProfile != null) {
						try {
							Profile(JSONObject(cachedProfile))
						} catch (e: JSONException) {
							null
						}
					} else {
						null
					}
				if (profile != null) {
					profileStore.setCurrentProfile(profile, false)
				}
				// Profile.b_2.a() runs only when AccessToken.L.c() is true and no profile was
				// restored from the cache or set before.
				if (AccessToken.L.c()) {
					if (ProfileStore.holder.getInstance().currentProfile == null) {
						Profile.b_2.a()
					}
				}
				// The callback fires after the cached token and profile are applied, but before
				// the logging and app link steps below.
				listener?.onInitialized()
				val context = SocialSdk.getContext()
				val applicationId = SocialSdk.applicationId
				if (SocialSdk.isLoggingEnabled()) {
					val logger = com.facebook.appevents.n_2(context, applicationId, null)
					val executor = checkNotNull(com.facebook.appevents.n_2.b())
					executor.execute(LoggerTask(context, logger, 1))
				}
				// The check is skipped while CrashShield reports AppLinkChecker as crashing, and
				// any throw other than NameNotFoundException goes to CrashShield.handleThrowable
				// instead of escaping call.
				if (!CrashShield.isCrashing(AppLinkChecker::class.java)) {
					try {
						val appContext = SocialSdk.getContext()
						val applicationInfo = appContext.packageManager
							.getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
						// Nothing is recorded unless the manifest meta-data exists and sets
						// com.facebook.sdk.AutoAppLinkEnabled to true, which defaults to false.
						if (applicationInfo?.metaData != null
							&& applicationInfo.metaData.getBoolean("com.facebook.sdk.AutoAppLinkEnabled", false)
						) {
							val logger = com.facebook.appevents.n_2(appContext, null, null)
							val bundle = Bundle()
							// The warning goes into the bundle and to Logcat only when m0_2.z() is
							// false; otherwise the event is sent with an empty bundle.
							if (!com.facebook.internal.m0_2.z()) {
								bundle.putString(
									"SchemeWarning",
									"You haven't set the Auto App Link URL scheme: fb<YOUR APP ID> in AndroidManifest"
								)
								Log.w(
									AppLinkChecker.TAG,
									"You haven't set the Auto App Link URL scheme: fb<YOUR APP ID> in AndroidManifest"
								)
							}
							if (SocialSdk.isLoggingEnabled()) {
								logger.g("fb_auto_applink", bundle)
							}
						}
					} catch (e: PackageManager.NameNotFoundException) {
						// package info unavailable: nothing to check
					} catch (e: Throwable) {
						CrashShield.handleThrowable(e, AppLinkChecker::class.java)
					}
				}
				com.facebook.appevents.n_2(SocialSdk.getContext().applicationContext, null, null).e()
				null
			}
			2 -> {
				val keyStore = target as SessionMetadata.KeyStore
				// Cleared before the keys are read, so a change made after this point finds no
				// pending write recorded.
				keyStore.pendingWrite.set(null)
				val map: Map<String, String>? = synchronized(keyStore) {
					// The mark is read and cleared under the same lock, so two updates made before
					// this runs produce one file write, and an update made after the clear marks
					// the keys again.
					if (keyStore.keys.isMarked) {
						val keys = keyStore.keys.reference.getKeys()
						val reference = keyStore.keys
						reference.set(reference.reference, false)
						keys
					} else {
						null
					}
				}
				if (map != null) {
					val metadata = keyStore.owner
					val store = metadata.metaDataStore
					val sessionId = metadata.sessionId
					val file = if (keyStore.isInternal) {
						store.files.getSessionFile(sessionId, "internal-keys")
					} else {
						store.files.getSessionFile(sessionId, "keys")
					}
					var writer: Writer? = null
					try {
						val json = JSONObject(map).toString()
						writer = BufferedWriter(OutputStreamWriter(FileOutputStream(file), MetadataStore.CHARSET))
						writer.write(json)
						writer.flush()
					} catch (e: Exception) {
						// Serialization and I/O failures are logged instead of thrown, so call
						// still returns null.
						Log.e("FirebaseCrashlytics", "Error serializing key/value metadata.", e)
					} finally {
						IoUtils.closeOrLog(writer, "Failed to close key/value metadata file.")
					}
				}
				null
			}
			else -> ReactNativeFirebaseMessagingModule.e((target as FirebaseMessaging?))
		}
	}

}
