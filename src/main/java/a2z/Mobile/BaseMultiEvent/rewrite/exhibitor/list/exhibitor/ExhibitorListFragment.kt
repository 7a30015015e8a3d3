/*
 * Fills a simple list screen with the names of the current event's booths. The booths load on an
 * io thread and are narrowed, when favourites only is set, to those whose id is in the current
 * user's favoritedExhibitors. The names are then shown on the main thread, and errors are only
 * logged. The load starts in onViewCreated and is disposed in onDestroyView, so no result reaches
 * a destroyed view.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor

import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.TextRowAdapter
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.Event5208.R
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.parcel.Parcelize
import timber.log.Timber

/** The event's booths by name; with showMyExhibitorsOnly, only the user's favourite exhibitors. */
class ExhibitorListFragment : Fragment() {

    @Parcelize
    data class Config(
        val showMyExhibitorsOnly: Boolean = false,
        val headerText: String? = null,
        val prompt: String? = null,
        val subject: String? = null
    ) : Parcelable

    /**
     * Read again from the arguments at each access. With no "config" entry every field takes its
     * default: the header is hidden, there is no prompt, and nothing is filtered.
     */
    private val config: Config get() = arguments?.getParcelable("config") ?: Config()
    /**
     * The running booth load, which onDestroyView cancels. It is null until onViewCreated runs.
     */
    private var loading: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_simple_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val header = view.findViewById<TextView>(R.id.simpleListHeader)
        header.text = config.headerText
        header.visibility = if (config.headerText.isNullOrBlank()) View.GONE else View.VISIBLE
        val empty = view.findViewById<TextView>(R.id.simpleListEmpty)
        empty.text = config.prompt
        val adapter = TextRowAdapter()
        val list = view.findViewById<RecyclerView>(R.id.simpleList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter

        val locator = ServiceLocator.instance()
        // Copied into a local before the stream starts, so the map step on the io thread reads a
        // plain value.
        val favouritesOnly = config.showMyExhibitorsOnly
        loading = locator.boothRepository().getBooths(locator.eventId())
            .map { booths ->
                if (!favouritesOnly) booths
                else locator.userRepository().getCurrentUser().favoritedExhibitors.let { ids -> booths.filter { it.id in ids } }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ booths ->
                adapter.show(booths.map { it.name.orEmpty() })
                // The prompt shows only when no names remain and prompt text exists. For example,
                // favourites only with an empty favourite list gives zero rows and shows the
                // prompt.
                empty.visibility = if (booths.isEmpty() && !config.prompt.isNullOrBlank()) View.VISIBLE else View.GONE
            }, Timber::e)
    }

    override fun onDestroyView() {
        loading?.dispose()
        super.onDestroyView()
    }
}
