/*
 * Inflates activity_history with no parent and looks up its RecyclerView once; the root must be a
 * LinearLayout or the cast throws.
 */
package databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.selnofen.R

/**
 * The views of activity_history.
 */
class ActivityHistoryBinding(val root: LinearLayout) {
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityHistoryBinding(inflater.inflate(R.layout.activity_history, null) as LinearLayout)
    }
}
