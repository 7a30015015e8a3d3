package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEvent
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ParentSession
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Session
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.TimeUtils
import a2z.Mobile.BaseMultiEvent.utils.v2.BaseViewModel
import a2z.Mobile.BaseMultiEvent.utils.v2.StateHolder
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory
import a2z.Mobile.BaseMultiEvent.utils.v2.ViewUtils
import a2z.Mobile.BaseMultiEvent.utils.v2.storage.Appointment
import android.text.format.DateUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale

/**
 * Holds the session list state. Config is pushed in via [configure], which kicks off
 * the data load (parent sessions, by type, or itinerary appointments).
 */
class SessionListViewModel : BaseViewModel() {

    private val state = StateHolder(ListState(items = emptyList(), childrenExpanded = false))
    fun state(): StateHolder<ListState> = state

    // services
    private val repository = ServiceLocator.instance().sessionRepository()
    private val eventId = ServiceLocator.instance().eventId()
    private val appDataStore = ServiceLocator.instance().appDataStore()
    private val context = ServiceLocator.instance().context()
    private val userRepository = ServiceLocator.instance().userRepository()
    private val analyticsLogger = ServiceLocator.instance().analyticsLogger()
    private val analyticsTracker = ServiceLocator.instance().analyticsTracker()

    // cached source data + filter state
    private val allItems = mutableListOf<SessionItem>()
    private val appointmentItems = mutableListOf<SessionItem>()
    private var searchText = ""
    private var parentOnly = true
    private var itineraryOnly = false
    private val sessionListDisplay: String? = appDataStore.getString("SessionListDisplay")
    private var expandedChildren: Boolean =
        sessionListDisplay == "parentChildExpanded"

    init {
        // rebuild once the user's registered and itinerary session ids have loaded
        GlobalScope.launch(Dispatchers.Main) {
            val registeredSessionIds = userRepository.getRegisteredSessionIds()
            val itinerarySessionIds = userRepository.getItinerarySessionIds()
            // A failed load, for example when offline, keeps the ids stored so far.
            try {
                registeredSessionIds.await()
                itinerarySessionIds.await()
            } catch (e: Exception) {
            }
            // Rebuilds only when sessions have already been cached. If the load completes later,
            // setParentSessions rebuilds with the ids that are loaded by then.
            if (allItems.isNotEmpty()) {
                rebuild()
            }
        }
    }

    fun configure(config: SessionListFragment.Config) {
        when {
            // The first non-null option wins in this order: query, track, date, itinerary.
            // itineraryOnly is set only in that branch, so it stays false for the other modes.
            config.query != null -> loadParentSessions(config.query)
            config.trackId != null -> loadParentSessionsByType("id_type_track", config.trackId)
            config.dateId != null -> loadParentSessionsByType("id_type_date", config.dateId)
            config.itineraryOnly -> {
                loadAppointments()
                // The flag is set after the asynchronous load starts; it is read only when a
                // rebuild runs, after the appointments have arrived.
                itineraryOnly = true
            }
            else -> loadParentSessions("")
        }
        parentOnly = config.parentOnly
        // Expanded when the config asks for it or the stored display mode is expanded, so the
        // config can turn expansion on but never off.
        expandedChildren = config.expanded || sessionListDisplay == "parentChildExpanded"
    }

    /** Adds the session to the itinerary or removes it, then updates the list and logs the change. */
    fun toggleItinerary(item: SessionItem) {
        ViewUtils.awaitResult(userRepository.updateItinerary(item.code, !item.isSelected), Dispatchers.Main)
            { success -> if (success) events().post(ShowMessage(
                FragmentFactory.getString(if (!item.isSelected) 6483 else 6484))) }
        // The list is updated locally right away, without waiting for the itinerary call to
        // finish. A failed call only skips the message; it does not roll this change back.
        val updated = item.copy(isSelected = !item.isSelected)
        // parentId is null for top-level rows, so a child row is replaced
        // inside its parent's children list.
        if (item.parentId == null) replaceItem(updated) else replaceItemAt(item.parentId, updated)
        analyticsLogger.log(
            AnalyticsEvent.builder().action(if (!item.isSelected) "AddToItinerary" else "RemoveFromItinerary")
                .category("SessionDetail")
                .label(AnalyticsEvent.formatLabel("SessionDetail", "SessionID", item.code.toString()))
                .value(item.code.toString())
                .build()
        )
        analyticsTracker.track("(null)", if (!item.isSelected) "ADDTOITINERARY" else "REMOVEFROMITINERARY",
            "SessionDetails", 0, 0, item.code, "SessionDetails")
    }

    fun search(searchText: String) {
        this.searchText = searchText
        rebuild()
    }

    /** Load the user's appointments, keep them sorted, then reload the parent sessions. */
    private fun loadAppointments() {
        ViewUtils.awaitResult(userRepository.getAppointments(), Dispatchers.Main)
            { appointments ->
                val items = appointments
                    .filter { it.status != 3 }
                    .map { toItem(it) }
                appointmentItems.clear()
                appointmentItems.addAll(items.sortedBy { it.entryStartTime })
                // Parent sessions are reloaded after the appointments are cached, so the rebuild
                // that follows includes them.
                loadParentSessions("")
            }
    }

    /** Replace the top-level item with the same id. */
    private fun replaceItem(updated: SessionItem) {
        allItems.replaceAll { if (it.code == updated.code) updated else it }
        rebuild()
    }

    /** Replace the child with the same id inside the parent with the given id. */
    private fun replaceItemAt(parentId: Int, updated: SessionItem) {
        allItems.replaceAll { parent ->
            if (parent.code == parentId) {
                parent.copy(children = parent.children.map { if (it.code == updated.code) updated else it })
            } else {
                parent
            }
        }
        rebuild()
    }

    private fun loadParentSessions(query: String) {
        // load errors are ignored
        disposables().add(repository.getParentSessions(eventId, query, true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .take(1)
            .subscribe({ parentSessions -> setParentSessions(parentSessions) }, { }))
    }

    private fun loadParentSessionsByType(type: String, typeId: Int) {
        // load errors are ignored
        disposables().add(repository.getParentSessionsByType(eventId, typeCode(type), typeId, true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .take(1)
            .subscribe({ parentSessions -> setParentSessions(parentSessions) }, { }))
    }

    /**
     * Unknown type names map to -1.
     */
    private fun typeCode(type: String): Int = when (type) {
        "id_type_date" -> 333
        "id_type_track" -> 334
        else -> -1
    }

    private fun setParentSessions(parentSessions: List<ParentSession>) {
        allItems.clear()
        allItems.addAll(parentSessions.map { parent ->
            val item = toItem(parent.session())
            item.copy(children = parent.childList.map { toItem(it) })
        })
        rebuild()
    }

    /** Builds the displayed list from the cached data and the current filters. */
    private fun rebuild() {
        // Display modes not listed here give an empty list, so only appointments can appear in
        // that case.
        var list: List<SessionItem> = when (sessionListDisplay) {
            "parentChildCollapsed", "parentChildExpanded" -> expandedMatches()
            "parentChildIndividually" -> flattenAll()
            "parentOnly" -> collapseToParents()
            else -> emptyList()
        }

        // keep rows where the row or one of its children matches the search text
        list = list.filter { item ->
            ViewUtils.containsQuery(item.nameKey, searchText)
                || item.children.any { ViewUtils.containsQuery(it.nameKey, searchText) }
        }

        list = mapWithSelections(list)
        list = appendAppointments(list)

        list = if (itineraryOnly) filterItinerary(list) else list
        // Sorting has to come after appending appointments, so appointments are placed among
        // sessions by start time and not left at the end; collapseByDate relies on this order.
        list = sortByTime(list)
        // Date headers are added last, after filtering and sorting, so no filter or sort ever sees
        // or moves a header row.
        if (parentOnly) list = collapseByDate(list)

        state.set(state.get().copy(items = list, childrenExpanded = expandedChildren))
    }

    // ---- list shape ----

    /** Keeps sessions in the user's itinerary; a parent stays when it or one of its children is in it. */
    private fun filterItinerary(list: List<SessionItem>): List<SessionItem> {
        val schedule = userRepository.getCurrentUser().itinerarySessionIds
        val result = mutableListOf<SessionItem>()
        for (p in list) {
            // rows whose appointment id is set are always kept
            if (p.appointmentId != -1) result.add(p)
            val children = p.children.filter { schedule.contains(it.code) }
            // A parent that is not itself in the itinerary stays when at least one child is, and
            // keeps only those children; for example, children 11, 12 and 13 with only 12
            // scheduled leave the parent with child 12 alone.
            if (children.isEmpty() && !schedule.contains(p.code)) continue
            result.add(p.copy(children = children))
        }
        return result
    }

    /** Sort by start time. */
    private fun sortByTime(list: List<SessionItem>): List<SessionItem> =
        list.sortedBy { it.entryStartTime }

    /** Merge appointments into the session list. */
    private fun appendAppointments(list: List<SessionItem>): List<SessionItem> =
        list + appointmentItems

    /** Insert a date header row before each distinct date group. */
    private fun collapseByDate(list: List<SessionItem>): List<SessionItem> {
        val out = list.toMutableList()
        val iterator = out.listIterator()
        var lastDate: String? = null
        while (iterator.hasNext()) {
            val item = iterator.next()
            val time = item.entryStartTime
            // Rows with no start time get no header and do not reset lastDate, so the group they
            // fall in stays the same.
            if (time != null) {
                val grouper = toItemForTime(time)
                if (grouper.title != lastDate) {
                    // The header is inserted before the row just returned by the iterator, which
                    // the next call to next() does not visit again. Only a change of day title
                    // adds a header, so the rows must already be sorted by time.
                    ViewUtils.insertBefore(iterator, grouper)
                    lastDate = grouper.title
                }
            }
        }
        return out
    }

    private fun collapseToParents(): List<SessionItem> =
        allItems.map { it.copy(children = emptyList()) }

    private fun expandedMatches(): List<SessionItem> {
        // each parent keeps only the children that match the search text
        return allItems.flatMap { parent ->
            val children = parent.children.filter { ViewUtils.containsQuery(it.nameKey, searchText) }
            // A parent is kept even when none of its children match; the search filter in rebuild
            // then decides whether the row stays.
            listOf(parent.copy(children = children))
        }.distinct()
    }

    // ---- selection status ----

    /** Marks rows and their children as in the itinerary or registered for the current user. */
    private fun mapWithSelections(list: List<SessionItem>): List<SessionItem> {
        val itinerary = userRepository.getCurrentUser().itinerarySessionIds
        val registered = userRepository.getCurrentUser().registeredSessionIds
        return list.map { p ->
            p.copy(
                isSelected = itinerary.contains(p.code),
                isRegistered = registered.contains(p.code),
                children = p.children.map {
                    // Every child is marked as well as its parent, so toggleItinerary can flip a
                    // child's flag using its current isSelected value.
                    it.copy(isSelected = itinerary.contains(it.code),
                        isRegistered = registered.contains(it.code))
                },
            )
        }
    }

    /** Every parent and every child as separate rows in one flat list. */
    private fun flattenAll(): List<SessionItem> =
        allItems.flatMap { parent ->
            listOf(parent.copy(children = emptyList())) + parent.children
        }.distinct()

    // Maps a session to a list row.
    private fun toItem(session: Session): SessionItem {
        // A ParentID of 0 means a top-level session, which is stored as a null parentId.
        val parentId = if (session.ParentID() == 0) null else session.ParentID()
        // The search key combines id, title, location and keywords, so the search text can match
        // any of these fields.
        val nameKey = "${session.SessionID()}${session.Title().orEmpty()}${session.Location().orEmpty()}${session.Keywords().orEmpty()}"
        val starts = sessionTime(session, true)
        val ends = sessionTime(session, false)
        return SessionItem(parentId = parentId, code = session.SessionID(), title = session.Title(),
            date = dateRange(session), location = locationLabel(session),
            entryStartTime = starts, entryEndTime = ends,
            nameKey = nameKey)
    }

    // Maps an appointment to a list row.
    private fun toItem(appointment: Appointment): SessionItem {
        val typeLabel = when (appointment.appointmentType) {
            "Appointment", "MyAppointment" -> FragmentFactory.getString(6525)
            else -> FragmentFactory.getString(6526)
        }
        return SessionItem(
            appointmentId = appointment.id, title = appointment.title, date = appointmentRange(appointment),
            entryStartTime = appointment.startTime.time, entryEndTime = appointment.endTime.time,
            appointmentColor = appointment.color, typeLabel = typeLabel)
    }

    /** A date header row for the given time (used by collapseByDate). */
    private fun toItemForTime(time: Long): SessionItem = SessionItem(
        title = timeText(time),
        entryStartTime = time, entryEndTime = time)

    /** Weekday and date for the given time, null if blank. */
    private fun timeText(time: Long): String? =
        DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY)
            .let { if (it.isNullOrBlank()) null else it }

    /** Label text followed by the session's location, null if the location is blank. */
    private fun locationLabel(session: Session): String? =
        if (session.Location().isNullOrBlank()) null
        else FragmentFactory.getString(6351) + " " + session.Location()

    /** Formatted start-end time range of a session, null if blank. */
    private fun dateRange(session: Session): String? {
        val startDate = session.SessionDate() + "-" + session.StartTime()
        val endDate = session.SessionDate() + "-" + session.EndTime()
        // The pattern is applied to text built as "<date>-<time>", so the literal '-' between the
        // date and the time parts must match.
        val starts = TimeUtils.toMillis(startDate, "cccc', 'd' 'MMMM' 'yyyy'-'h':'m' 'a")
        val ends = TimeUtils.toMillis(endDate, "cccc', 'd' 'MMMM' 'yyyy'-'h':'m' 'a")
        return DateUtils.formatDateRange(context, starts,
            ends, DateUtils.FORMAT_SHOW_TIME).let { if (it.isNullOrBlank()) null else it }
    }

    /** Formatted start-end time range of an appointment, null if blank. */
    private fun appointmentRange(appointment: Appointment): String? =
        DateUtils.formatDateRange(context, appointment.startTime.time, appointment.endTime.time,
            DateUtils.FORMAT_SHOW_TIME).let { if (it.isNullOrBlank()) null else it }

    /** Combine a session's date + start/end time to epoch millis. */
    private fun sessionTime(session: Session, start: Boolean): Long {
        val dateStr = session.SessionDate()
        val timeStr = if (start) session.StartTime() else session.EndTime()
        // Both the parsers use the default locale, so day and month names in the session data have
        // to be in that locale's language, or parsing fails.
        val datePart = java.text.SimpleDateFormat("EEEE, dd MMMMM yyyy", Locale.getDefault())
        val timePart = java.text.SimpleDateFormat("hh:mm a", Locale.getDefault())
        val d = datePart.parse(dateStr)
        val t = timePart.parse(timeStr)
        val cal = Calendar.getInstance()
        cal.timeInMillis = d.time
        // The result starts from the current time. Only year, day of year, hour and minute are
        // overwritten, so the current seconds and milliseconds remain in the value.
        val result = Calendar.getInstance()
        result.set(Calendar.YEAR, cal.get(Calendar.YEAR))
        result.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR))
        val tc = Calendar.getInstance()
        tc.timeInMillis = t.time
        result.set(Calendar.HOUR_OF_DAY, tc.get(Calendar.HOUR_OF_DAY))
        result.set(Calendar.MINUTE, tc.get(Calendar.MINUTE))
        return result.timeInMillis
    }

    fun onItemClick(item: SessionItem) {
    }
}
