/*
 * Fills a simple list screen with the names of the current event's product categories. The
 * categories are fetched from the booth repository on an io thread, then handed on the main thread
 * to TextRowAdapter, where a null name becomes an empty row. The load starts in onViewCreated and
 * is disposed in onDestroyView, and errors are only logged.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.product_category

import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.TextRowAdapter
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.Event5208.R
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/** The event's product categories by name. */
class ProductCategoryListFragment : Fragment() {

    /**
     * The category load in flight. onDestroyView cancels it so its result is not handed to the
     * adapter of a destroyed view.
     */
    private var loading: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_simple_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = TextRowAdapter()
        val list = view.findViewById<RecyclerView>(R.id.simpleList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        val locator = ServiceLocator.instance()
        loading = locator.boothRepository().getProductCategories(locator.eventId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ categories -> adapter.show(categories.map { it.name.orEmpty() }) }, Timber::e)
    }

    override fun onDestroyView() {
        loading?.dispose()
        super.onDestroyView()
    }
}
