/*
 * Shows a list of StopInfo rows, each bound from its code, name and street, and reports taps
 * through the onClick callback given at construction. New lists go through submitList, and the
 * DIFF callback decides which rows were added, moved or changed.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selnofen.R
import com.selnofen.model.StopInfo

/**
 * Visited stops as item_history rows; a tap hands the stop to onClick.
 */
class HistoryAdapter(private val onClick: (StopInfo) -> Unit) :
    ListAdapter<StopInfo, HistoryAdapter.ViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.code.text = item.code
        holder.name.text = item.name
        holder.street.text = item.street
        // The listener is set again on every bind, so a recycled row always reports the stop it
        // now shows and not one it showed before.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val code: TextView = view.findViewById(R.id.tv_code)
        val name: TextView = view.findViewById(R.id.tv_name)
        val street: TextView = view.findViewById(R.id.tv_street)
    }

    private object DIFF : DiffUtil.ItemCallback<StopInfo>() {
        /**
         * Rows are matched by stop code, so two stops with the same code count as one item.
         */
        override fun areItemsTheSame(oldItem: StopInfo, newItem: StopInfo) = oldItem.code == newItem.code
        override fun areContentsTheSame(oldItem: StopInfo, newItem: StopInfo) = oldItem.code == newItem.code
    }
}
