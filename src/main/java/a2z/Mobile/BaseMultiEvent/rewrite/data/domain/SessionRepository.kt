package a2z.Mobile.BaseMultiEvent.rewrite.data.domain

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.ApiClientProvider
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import com.squareup.sqldelight.SqlDelightStatement
import io.reactivex.Observable

/**
 * Reads sessions from the event database. The observables emit again when the tables change;
 * a missing database gives an error.
 */
class SessionRepository(private val serviceLocator: ServiceLocator) {

    /** Parent sessions that match the query (or that have a matching child); "" gives all. */
    fun getParentSessions(eventId: Int, query: String, withChildren: Boolean): Observable<List<ParentSession>> =
        parents(eventId, if (query.isEmpty()) Session.FACTORY.selectAll() else Session.FACTORY.search(query), withChildren)

    /** Parent sessions linked to a date (typeCode 333) or a track (334); other codes give an empty list. */
    fun getParentSessionsByType(eventId: Int, typeCode: Int, typeId: Int, withChildren: Boolean): Observable<List<ParentSession>> =
        when (typeCode) {
            // 333 selects by date and 334 by track; any other code gives one empty list that never
            // updates.
            333 -> parents(eventId, Session.FACTORY.selectByDate(typeId), withChildren)
            334 -> parents(eventId, Session.FACTORY.selectByTrack(typeId), withChildren)
            else -> Observable.just(emptyList())
        }

    private fun parents(eventId: Int, statement: SqlDelightStatement, withChildren: Boolean): Observable<List<ParentSession>> =
        Observable.defer {
            ApiClientProvider.getInstance(serviceLocator.context()).getClient(eventId.toString())
                .createQuery(statement.tables, statement.statement, *statement.args)
                .mapToList(Session.MAPPER)
                .map { sessions ->
                    val children = sessions.filter { it.ParentID() != 0 }.groupBy { it.ParentID() }
                    // Only ParentID 0 rows become entries; a child whose parent is not in the
                    // result is dropped.
                    sessions.filter { it.ParentID() == 0 }.map {
                        ParentSession(it, if (withChildren) children[it.SessionID()].orEmpty() else emptyList())
                    }
                }
        }
}
