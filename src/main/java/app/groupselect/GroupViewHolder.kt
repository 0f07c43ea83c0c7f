/*
 * Looks up the four views of a group row once, at construction, so GroupAdapter can bind them
 * directly.
 */
package app.groupselect

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.cofile.R

class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val ivSelect: ImageView = view.findViewById(R.id.ivSelect)
    val tvName: TextView = view.findViewById(R.id.tvName)
    val tvCountState: TextView = view.findViewById(R.id.tvCountState)
    val ivIn: ImageView = view.findViewById(R.id.ivIn)
}
