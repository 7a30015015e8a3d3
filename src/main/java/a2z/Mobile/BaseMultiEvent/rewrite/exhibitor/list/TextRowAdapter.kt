/*
 * Shows a list of strings as one-line rows. show swaps in the whole list and redraws every row,
 * and each row displays the string at its position.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

/** A list of one-line text rows (the exhibitor and product category lists). */
class TextRowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var rows = listOf<String>()

    fun show(rows: List<String>) {
        this.rows = rows
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    /**
     * The root of simple_list_item_1 is the TextView that onBindViewHolder casts itemView to.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = rows[position]
    }
}
