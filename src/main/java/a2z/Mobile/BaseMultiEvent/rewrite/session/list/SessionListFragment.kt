/*
 * Builds the session list screen. onCreate gets this fragment's SessionListViewModel and hands it
 * the Config, and onViewCreated wires the list, the search field and two observers. Each ListState
 * goes to the inner adapter, which flattens parents and opened children into rows, and each
 * ShowMessage event becomes a toast. A row tap opens an appointment overlay, expands a parent
 * locally, or passes the item to the view model. A star tap passes the item to toggleItinerary.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import a2z.Mobile.BaseMultiEvent.rewrite.planner.AppointmentDetailFragment
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.Event5208.R
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import kotlinx.android.parcel.Parcelize

/**
 * The session list (or the itinerary): rows of [SessionItem] from [SessionListViewModel], date
 * header rows, a star per session that toggles it in the itinerary, and a search field.
 */
class SessionListFragment : Fragment() {

    /** The first of query, trackId, dateId, itineraryOnly that is set picks what is loaded. */
    @Parcelize
    data class Config(
        val headerText: String? = null,
        val prompt: String? = null,
        val subject: String? = null,
        val query: String? = null,
        val trackId: Int? = null,
        val dateId: Int? = null,
        val itineraryOnly: Boolean = false,
        val parentOnly: Boolean = true,
        val expanded: Boolean = false
    ) : Parcelable

    /**
     * Read from the arguments at each use. With no "config" entry the defaults apply: header and
     * prompt are null and parentOnly is true.
     */
    private val config: Config get() = arguments?.getParcelable("config") ?: Config()
    private lateinit var viewModel: SessionListViewModel
    private val adapter = SessionAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders returns the same view model across configuration changes, so
        // configure runs again with the same Config on each recreation.
        viewModel = ViewModelProviders.of(this).get(SessionListViewModel::class.java)
        viewModel.configure(config)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_session_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showText(view.findViewById(R.id.sessionListHeader), config.headerText)
        val empty = view.findViewById<TextView>(R.id.sessionListEmpty)
        empty.text = config.prompt
        val list = view.findViewById<RecyclerView>(R.id.sessionList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        view.findViewById<EditText>(R.id.sessionSearch).addTextChangedListener(object : TextWatcher {
            // Every edit sends the full current text, including an empty one after clearing. A
            // null Editable becomes an empty query.
            override fun afterTextChanged(s: Editable?) = viewModel.search(s?.toString().orEmpty())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Tied to viewLifecycleOwner, so updates stop reaching the old views once the view is
        // destroyed while the fragment lives on.
        viewModel.state().observe(viewLifecycleOwner, Observer { state ->
            if (state != null) {
                adapter.show(state)
                // For example, an empty itinerary with a prompt shows the prompt; with a blank
                // prompt the empty view stays hidden.
                empty.visibility = if (state.items.isEmpty() && !config.prompt.isNullOrBlank()) View.VISIBLE else View.GONE
            }
        })
        viewModel.events().observe(viewLifecycleOwner, Observer { event ->
            if (event is ShowMessage) Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
        })
    }

    private fun onRowClick(item: SessionItem) {
        // Appointment rows are checked first and open the appointment overlay with their id,
        // whatever children they have.
        if (item.appointmentId != -1) {
            val intent = OverlayActivity.OverlayLauncher(OverlayActivity.APPOINTMENT).title(item.title).intent(activity!!)
            startActivity(intent.putExtra("config", AppointmentDetailFragment.Config(apptId = item.appointmentId)))
        } else if (item.children.isNotEmpty() && !adapter.childrenExpanded) {
            adapter.toggle(item.code)
        } else {
            viewModel.onItemClick(item)
        }
    }

    /**
     * Shows the rows of the state; the children of a parent follow it when the state says
     * childrenExpanded or the parent was opened by a tap.
     */
    private inner class SessionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var state = ListState(emptyList(), false)
        /**
         * Codes of parents opened by a tap. They persist across show calls, so a parent stays open
         * when a new state keeps its code.
         */
        private val opened = mutableSetOf<Int>()
        private var rows = listOf<SessionItem>()
        val childrenExpanded get() = state.childrenExpanded

        fun show(state: ListState) {
            this.state = state
            rebuild()
        }

        fun toggle(code: Int) {
            // remove returns false when the code was not open, so one call opens a parent and the
            // next closes it.
            if (!opened.remove(code)) opened.add(code)
            rebuild()
        }

        private fun rebuild() {
            // For example, items A (children a1, a2) and B, with A opened, give rows A, a1, a2, B.
            // Only one level of children is added.
            rows = state.items.flatMap { item ->
                if (state.childrenExpanded || item.code in opened) listOf(item) + item.children else listOf(item)
            }
            notifyDataSetChanged()
        }

        override fun getItemCount() = rows.size

        /**
         * The layout id doubles as the view type, so onCreateViewHolder inflates it directly.
         */
        override fun getItemViewType(position: Int) =
            if (rows[position].isHeader) R.layout.item_session_header else R.layout.item_session

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = rows[position]
            val row = holder.itemView
            // The root of a header row is a TextView holding the title; headers get no click
            // listener and no star.
            if (item.isHeader) {
                (row as TextView).text = item.title
                return
            }
            row.findViewById<TextView>(R.id.sessionTitle).text = item.title
            showText(row.findViewById(R.id.sessionDate), item.date)
            // Falls back to typeLabel only when location is null. A blank location still wins, and
            // showText then hides the line.
            showText(row.findViewById(R.id.sessionLocation), item.location ?: item.typeLabel)
            row.setOnClickListener { onRowClick(item) }
            val star = row.findViewById<ImageView>(R.id.sessionStar)
            // Only non-appointment rows show the star, and its drawable follows isSelected.
            star.visibility = if (item.appointmentId == -1) View.VISIBLE else View.GONE
            star.isSelected = item.isSelected
            star.setImageResource(if (item.isSelected) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
            star.setOnClickListener { viewModel.toggleItinerary(item) }
        }
    }

    /**
     * Hides the view when the text is null or blank, so an empty line takes no space.
     */
    private fun showText(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    }
}
