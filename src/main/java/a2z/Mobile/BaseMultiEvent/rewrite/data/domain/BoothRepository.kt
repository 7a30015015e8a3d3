package a2z.Mobile.BaseMultiEvent.rewrite.data.domain

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.ApiClientProvider
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import android.database.Cursor
import com.squareup.sqlbrite2.BriteDatabase
import io.reactivex.Observable
import io.reactivex.functions.Function
import timber.log.Timber

/** A row of the event's Booth table: an exhibitor. */
data class Booth(val id: Int, val name: String?, val contactEmail: String?)

/** A row of the event's ProductCategory table. */
data class ProductCategory(val name: String?)

/**
 * Reads booths and product categories from the event database. The observables emit again when
 * the tables change.
 */
class BoothRepository(private val serviceLocator: ServiceLocator) {

    /**
     * Rows.number gives 0 for a null BoothID, so such a booth gets id 0.
     */
    private val boothMapper = Function<Cursor, Booth> {
        Booth(Rows.number(it, "BoothID"), Rows.text(it, "Name"), Rows.text(it, "ContactEmail"))
    }

    /** The booth with the id; emits nothing when there is none or the database cannot be read (logged). */
    fun getBooth(eventId: Int, boothId: Int): Observable<Booth> =
        database(eventId)
            .flatMap { it.createQuery("Booth", "SELECT * FROM Booth WHERE BoothID = ?", boothId.toString()).mapToList(boothMapper) }
            .concatMapIterable { it }
            .onErrorResumeNext { e: Throwable -> Timber.e(e); Observable.empty() }

    /** Every booth by name; a missing database gives an error. */
    fun getBooths(eventId: Int): Observable<List<Booth>> =
        database(eventId).flatMap {
            // BoothID breaks ties between names equal apart from case, so the order stays the same
            // on every emission.
            it.createQuery("Booth", "SELECT * FROM Booth ORDER BY Name COLLATE NOCASE, BoothID").mapToList(boothMapper)
        }

    /** Every product category by name; a missing database gives an error. */
    fun getProductCategories(eventId: Int): Observable<List<ProductCategory>> =
        database(eventId).flatMap {
            // CategoryID breaks ties between names equal apart from case, so equal names keep a
            // fixed order.
            it.createQuery("ProductCategory", "SELECT * FROM ProductCategory ORDER BY Name COLLATE NOCASE, CategoryID")
                .mapToList { c -> ProductCategory(Rows.text(c, "Name")) }
        }

    /**
     * fromCallable opens the database only on subscription, so getClient's IOException reaches the
     * subscriber as an error instead of being thrown here.
     */
    private fun database(eventId: Int): Observable<BriteDatabase> = Observable.fromCallable {
        ApiClientProvider.getInstance(serviceLocator.context()).getClient(eventId.toString())
    }
}
