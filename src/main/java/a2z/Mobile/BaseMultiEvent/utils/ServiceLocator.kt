/*
 * Holds the app's shared objects, one locator per A2zApplication object. instance() replaces the
 * locator when the application object changes. Event settings such as base URL, event ids and
 * theme colour are re-read from AppDataStore on every call. Storage and repositories are built
 * lazily once per locator and receive the locator itself, so they read the same settings.
 * Generated ids are kept in SharedPreferences and survive restarts.
 */
package a2z.Mobile.BaseMultiEvent.utils

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsLogger
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.BoothRepository
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.SessionRepository
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.Database
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.EventRepository
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository
import a2z.Mobile.BaseMultiEvent.utils.v2.storage.LocalStorage
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import java.util.UUID

/**
 * Hands out the app's shared objects. One per application: a new application gets a new locator,
 * with new repositories.
 */
class ServiceLocator private constructor(private val app: A2zApplication) {

    /**
     * Each lazy value is created on first access and then reused for this locator's life; Kotlin's
     * default lazy is synchronized.
     */
    private val storage by lazy { LocalStorage(this) }
    private val users by lazy { UserRepository(this) }
    private val events by lazy { EventRepository(this) }
    private val sessions by lazy { SessionRepository(this) }
    private val booths by lazy { BoothRepository(this) }

    fun context(): Context = app

    fun appDataStore(): AppDataStore = AppDataStore.getInstance()

    /** AppDataStore "BaseUrl", ending in "/". */
    fun baseUrl(): String = appDataStore().getString("BaseUrl").let { if (it.endsWith("/")) it else "$it/" }

    /**
     * toInt throws NumberFormatException when the stored EventId is not a decimal integer.
     */
    fun eventId(): Int = appDataStore().getString("EventId").toInt()

    fun externalEventId(): Int = appDataStore().getString("ExternalEventId").toInt()

    fun accentColor(): Int = appDataStore().getColor("ThemeColor")

    /**
     * The preferences are named by the event id, so each event has its own set, and sessionId
     * differs per event.
     */
    fun eventSharedPrefs(): SharedPreferences = Database.getInstance(app).getPreferences(eventId().toString())

    /** The API session token of this install for the current event, made once. */
    @Synchronized
    fun sessionId(): String = storedId(eventSharedPrefs(), "session_id")

    /** ANDROID_ID, or an id made once for this install. */
    @Synchronized
    fun deviceId(): String = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
        ?.takeIf { it.isNotEmpty() }
        ?: storedId(app.getSharedPreferences("common_prefs", Context.MODE_PRIVATE), "device_id")

    private fun storedId(prefs: SharedPreferences, key: String): String =
        prefs.getString(key, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(key, it).apply() }

    fun localStorage(): LocalStorage = storage

    fun userRepository(): UserRepository = users

    fun eventRepository(): EventRepository = events

    fun sessionRepository(): SessionRepository = sessions

    fun boothRepository(): BoothRepository = booths

    fun analyticsLogger(): AnalyticsLogger = AnalyticsLogger.getInstance(app)

    fun analyticsTracker(): AnalyticsTracker = AnalyticsTracker.getInstance()

    companion object {
        private var current: ServiceLocator? = null

        @JvmStatic
        @Synchronized
        fun instance(): ServiceLocator {
            val app = A2zApplication.getInstance()
            // Compares by identity, so a locator built for an earlier application object is
            // dropped and rebuilt.
            return current?.takeIf { it.app === app } ?: ServiceLocator(app).also { current = it }
        }
    }
}
